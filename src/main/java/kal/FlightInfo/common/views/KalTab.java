/*
 * Radio-button tab that draws its left or right compound drawable and its text as one horizontally
 * centered group. onDraw shifts the canvas before the normal drawing. When checked, the left icon
 * is opaque and icon plus text are centered together. When unchecked, the left icon is fully
 * transparent and the shift centers the text alone, ignoring the icon's room.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class KalTab extends RadioButton {
    public KalTab(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public KalTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KalTab(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // ~ Center the left/right drawable together with the text
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            int drawableWidth = 0;
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is left and 2 is
            // right.
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            if (drawableLeft != null || drawableRight != null) {

                // ~ transparent effect
                if (drawableLeft != null) {
                    if (this.isChecked()) {
                        drawableLeft.setAlpha(255);
                    } else {
                        drawableLeft.setAlpha(0);
                    }
                }
                float bodyWidth = this.getPaint().measureText(this.getText().toString());

                int drawablePadding = this.getCompoundDrawablePadding();

                // Only one drawable's width is counted, and the left one takes precedence.
                if (drawableLeft != null) {
                    drawableWidth = drawableLeft.getIntrinsicWidth();
                } else if (drawableRight != null) {
                    drawableWidth = drawableRight.getIntrinsicWidth();
                }

                if (this.isChecked()) {
                    // ICON + TEXT
                    float bodyDrawableWidth = bodyWidth + drawableWidth + drawablePadding;
                    // Example: width 200, text 80, icon 24 and padding 8 give a group width of 112
                    // and a shift of 44.
                    canvas.translate((this.getWidth() - (bodyDrawableWidth)) / 2, 0);
                } else {
                    // TEXT center
                    float bodyDrawableWidth = drawableWidth + drawablePadding - (this.getWidth() - bodyWidth) / 2;
                    canvas.translate(-(bodyDrawableWidth), 0);

                }
            }
        }

        // Runs after the translate, so the default drawing of icon and text is shifted by the
        // computed amount.
        super.onDraw(canvas);
    }
}
