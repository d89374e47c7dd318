/*
 * A LinearLayout that sets its height equal to its laid-out width on every layout pass, then lays
 * out its children in that square.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the bounds passed in, so l=0 and r=300 give a height of 300.
        // getLayoutParams must not be null, so the view needs a parent.
        int width = r - l;
        int height = width;

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
        this.setMeasuredDimension(width, height);

        super.onLayout(changed, l, t, r, t + height);
    }
}
