/*
 * A horizontal integer stepper built entirely in code from a minus button, a centred value label
 * and a plus button, where each click moves the value by one within [min, max]. The label text is
 * the only place the value is stored: getValue parses it back, and setValue rewrites it and
 * notifies the optional listener. The bounds start at the full int range, and setMin and setMax
 * clamp the current value when it falls outside them.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalUtil;

public class NumberPicker extends LinearLayout {

    private TextView textViewValue;
    int min;
    int max;
    private OnChangedListener onChangedListener;

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so all three build the same children. The closing setValue(0)
     * runs before any listener can be attached, so it triggers no callback.
     */
    public void init() {
        min = Integer.MIN_VALUE;
        max = Integer.MAX_VALUE;

        setBackgroundResource(R.drawable.bg_btn_number_round_box);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(KalUtil.convertDpToPx(getContext(), 1),
                KalUtil.convertDpToPx(getContext(), 1),
                KalUtil.convertDpToPx(getContext(), 1),
                KalUtil.convertDpToPx(getContext(), 1));

        LinearLayout left = new LinearLayout(getContext());
        left.setBackgroundResource(R.drawable.bg_btn_member_minus);
        left.setGravity(Gravity.CENTER);
        // The button containers match the parent height so their backgrounds fill the full height
        // of the box.
        left.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(left);

        ImageButton btnLeft = new ImageButton(getContext());
        btnLeft.setBackgroundResource(R.drawable.number_minus);
        btnLeft.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnLeft.setOnClickListener(view -> add(-1));
        left.addView(btnLeft);

        textViewValue = new TextView(getContext());
        textViewValue.setTextColor(Color.BLACK);
        textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        textViewValue.setGravity(Gravity.CENTER);

        // Zero width with weight 1 lets the label take all the width left between the two button
        // containers.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        textViewValue.setLayoutParams(layoutParams);

        addView(textViewValue);

        LinearLayout right = new LinearLayout(getContext());
        right.setBackgroundResource(R.drawable.bg_btn_member_plus);
        right.setGravity(Gravity.CENTER);
        right.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(right);

        ImageButton btnRight = new ImageButton(getContext());
        btnRight.setBackgroundResource(R.drawable.number_plus);
        btnRight.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnRight.setOnClickListener(view -> add(1));
        right.addView(btnRight);

        setValue(0);
    }

    public void add(int value) {
        // Summing in a long keeps the bound check correct at the int edges. At Integer.MAX_VALUE
        // plus 1 the long is 2147483648, which fails tmp <= max, so the value stays put instead of
        // wrapping to Integer.MIN_VALUE.
        long tmp = getValue();
        tmp += value;
        if (tmp >= min && tmp <= max) {
            setValue((int) tmp);
        }
    }

    public int getValue() {
        try {
            // Text that is not a valid int, such as an empty label, reads as 0.
            return Integer.parseInt(textViewValue.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(int value) {
        textViewValue.setText(value + "");

        // The listener fires on every call, including when the value is unchanged and when setMin
        // or setMax clamp it.
        if (onChangedListener != null) {
            onChangedListener.onChanged(value);
        }
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        // Only the current value is checked against the new minimum; min is never compared with
        // max.
        this.min = min;

        if (getValue() < min) {
            setValue(min);
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;

        if (getValue() > max) {
            setValue(max);
        }
    }

    public interface OnChangedListener {

        void onChanged(int value);

    }

}
