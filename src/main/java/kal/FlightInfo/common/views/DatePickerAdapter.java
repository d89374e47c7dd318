/*
 * Builds a swipeable month calendar for a date picker. init turns two yyyy-MM-dd strings into a
 * list of first-of-month Calendars, one per page, and instantiateItem draws each page as a weekday
 * header over a 7×7 grid of day TextViews, starting on the Sunday on or before the month's first
 * day. Days outside the from–to bounds are greyed and disabled, and the rest get colours and
 * circle backgrounds through the setBackground overloads and ColorCircleDrawable. The constructor
 * chosen fixes single or range mode, and taps are reported to OnSelectListener or
 * OnMultiSelectListener. The selection fields are set only in the constructors, so the
 * highlighting reflects the values given there.
 */
package kal.FlightInfo.common.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.DatePickerActivity;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;

public class DatePickerAdapter extends PagerAdapter {
    private static final String TAG = DatePickerActivity.class.getSimpleName();
    private Activity activity;

    /**
     * One Calendar per pager page, each set to day 1 of its month; filled by init and read by
     * getCount and instantiateItem.
     */
    private List<Calendar> range;
    /**
     * Exact selectable bounds parsed in init; a day equal to either bound is still enabled,
     * because only before/after disables it.
     */
    private Calendar from;
    private Calendar to;
    /**
     * Range-mode selection drawn on the grid; selectedTo may be null while only a start day is
     * chosen.
     */
    private Calendar selectedFrom;
    private Calendar selectedTo;
    private OnSelectListener onSelectListener;
    private OnMultiSelectListener onMultiSelectListener;

    /**
     * Single-mode selection; when it is null, no selection or today background is set in that mode
     * beyond the plain today stroke.
     */
    private Calendar selectedDate;
    /**
     * Set by the constructor used; it decides both how cells are highlighted and which listener a
     * tap reaches.
     */
    private boolean isMulti;


    /**
     * Single mode with no preselected day.
     */
    public DatePickerAdapter(Activity activity, String from, String to) {
        this(activity, from, to, null);
    }

    /**
     * Single-selection mode: selectedDate, if not null, is drawn as a filled circle.
     */
    public DatePickerAdapter(Activity activity, String from, String to, Calendar selectedDate) {
        this.activity = activity;
        this.range = new ArrayList<>();
        this.from = Calendar.getInstance();
        this.to = Calendar.getInstance();
        this.selectedDate = selectedDate;
        isMulti = false;

        init(from, to);
    }

    /**
     * Range mode: the days from selectedFrom to selectedTo are drawn as a band with filled end
     * circles.
     */
    public DatePickerAdapter(Activity activity, String from, String to, Calendar selectedFrom, Calendar selectedTo) {
        this.activity = activity;
        this.range = new ArrayList<>();
        this.from = Calendar.getInstance();
        this.to = Calendar.getInstance();
        this.selectedFrom = selectedFrom;
        this.selectedTo = selectedTo;
        isMulti = true;

        init(from, to);
    }

    /**
     * Public, but it appends to range and overwrites from/to, so a second call adds more pages
     * rather than replacing them.
     */
    public void init(String fromTime, String toTime) {

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar fromCal = Calendar.getInstance();
        Calendar toCal = Calendar.getInstance();
        try {
            fromCal.setTime(sdf.parse(fromTime));
            toCal.setTime(sdf.parse(toTime));

            // from/to keep the exact days, while fromCal/toCal are moved to month boundaries just
            // below to drive the page loop.
            from.setTime(sdf.parse(fromTime));
            to.setTime(sdf.parse(toTime));

            fromCal.set(Calendar.DAY_OF_MONTH, 1);
            // Day 2 of the last month keeps that month's day 1 strictly before toCal, so it is
            // included. For example, the 15th of one month to the 10th of two months later gives
            // fromCal on day 1 and toCal on day 2 of the last month: the loop adds three pages and
            // stops when day 1 of the following month is no longer before toCal.
            toCal.set(Calendar.DAY_OF_MONTH, 2);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the page loop still runs with
            // whatever dates were set before the failure.
            e.printStackTrace();
        }
        // Each page gets its own Calendar copy, because fromCal keeps being advanced by one month.
        while (fromCal.before(toCal)) {
            Calendar temp = Calendar.getInstance();
            temp.setTime(fromCal.getTime());
            range.add(temp);
            fromCal.add(Calendar.MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        // One page per month in range.
        return range.size();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The month this page shows; its time is midnight of day 1, which is what the grid walk
        // below starts from.
        final Calendar month = range.get(position);

        LinearLayout wholeLayout = new LinearLayout(activity);
        wholeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        wholeLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout daysLayout = new LinearLayout(activity);
        daysLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        daysLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The header order Sunday to Saturday matches Calendar.DAY_OF_WEEK values 1 to 7, which
        // the grid start below relies on.
        for (int i = 0; i < 7; i++) {
            TextView day = new TextView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1f;
            day.setLayoutParams(lp);
            day.setTextColor(Color.rgb(153, 153, 153));
            day.setGravity(Gravity.CENTER);
            switch (i) {
                case 0:
                    day.setText("SUN");
                    break;
                case 1:
                    day.setText("MON");
                    break;
                case 2:
                    day.setText("TUE");
                    break;
                case 3:
                    day.setText("WED");
                    break;
                case 4:
                    day.setText("THU");
                    break;
                case 5:
                    day.setText("FRI");
                    break;
                case 6:
                    day.setText("SAT");
                    break;
            }
            int padding = KalUtil.convertDpToPx(activity, 5);
            day.setPadding(padding, padding, padding, padding);
            daysLayout.addView(day);
        }

        LinearLayout weeksLayout = new LinearLayout(activity);
        weeksLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        weeksLayout.setOrientation(LinearLayout.VERTICAL);

        Calendar cal = Calendar.getInstance();
        cal.setTime(month.getTime());
        // Steps back DAY_OF_WEEK − 1 days to the Sunday of the first week; for example, if day 1
        // is a Wednesday (value 4), the walk starts 3 days earlier.
        cal.add(Calendar.DATE, -cal.get(Calendar.DAY_OF_WEEK) + 1);
        Calendar today = Calendar.getInstance();

        // Always 7 rows of 7 cells (49 days), so the leading and trailing cells show days of the
        // neighbouring months.
        for (int i = 0; i < 7; i++) {
            LinearLayout weekLayout = new LinearLayout(activity);
            weekLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            weekLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < 7; j++) {
                TextView text = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1f;
                text.setLayoutParams(lp);
                text.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.BLACK);
                // Only the first six rows get padding; the seventh row is laid out without it.
                if (i < 6) {
                    int padding = KalUtil.convertDpToPx(activity, 5);
                    text.setPadding(padding, padding, padding, padding);
                }

                // Out-of-bounds days: a light red for Sundays (DAY_OF_WEEK 1) and light grey
                // otherwise, and disabled so they cannot be tapped.
                if (cal.before(from) == true || cal.after(to) == true) {
                    if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                        text.setTextColor(Color.rgb(240, 204, 204));
                    } else {
                        text.setTextColor(Color.rgb(213, 213, 213));
                    }
                    // 선택 가능 범위 밖의 날짜는 선택하지 못하도록
                    text.setEnabled(false);
                } else {
                    // Selectable days of the page's own month are black, or red on Sundays;
                    // selectable spill-over days from the neighbouring months use muted colours.
                    if (cal.get(Calendar.YEAR) == month.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                            text.setTextColor(Color.rgb(208, 2, 2));
                        } else {
                            text.setTextColor(Color.BLACK);
                        }
                    } else {
                        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                            text.setTextColor(Color.rgb(229, 144, 141));
                        } else {
                            text.setTextColor(Color.rgb(92, 92, 92));
                        }
                    }
                }

                // 오늘 날짜 표시 먼저
                if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                    setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.STROKE);
                }

                // 선택된 날짜 표시
                if (isMulti) {
                    if (selectedFrom != null) {
                        // A range whose start and end fall on the same day is drawn as a single
                        // filled circle, with no half band.
                        if (selectedTo != null && selectedFrom.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && selectedFrom.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && selectedFrom.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)
                                && selectedTo.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && selectedTo.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && selectedTo.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                            setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.FILL);
                            text.setTextColor(Color.WHITE);
                            text.setSelected(true);
                        } else if (selectedFrom.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && selectedFrom.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && selectedFrom.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {

                            if (selectedTo != null) {
                                // The start day of a complete range gets a filled circle plus a
                                // pale band on its right half, which joins the band of the
                                // following days.
                                setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.FILL, ColorCircleDrawable.STYLE_LEFT_HALF, Color.rgb(215, 236, 242));
                            } else {
                                setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.FILL);
                            }
                            text.setTextColor(Color.WHITE);
                            text.setSelected(true);
                        } else if (selectedTo != null && selectedTo.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && selectedTo.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && selectedTo.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                            // The end day gets the mirror image: a pale band on its left half
                            // under the filled circle.
                            setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.FILL, ColorCircleDrawable.STYLE_RIGHT_HALF, Color.rgb(215, 236, 242));
                            text.setTextColor(Color.WHITE);
                            text.setSelected(true);
                        } else if (selectedTo != null && selectedFrom.before(cal) && cal.before(selectedTo)) {
                            if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                                setBackground(text, Color.rgb(215, 236, 242), Paint.Style.FILL, ColorCircleDrawable.STYLE_LEFT_HALF);
                            } else if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
                                setBackground(text, Color.rgb(215, 236, 242), Paint.Style.FILL, ColorCircleDrawable.STYLE_RIGHT_HALF);
                            } else {
                                text.setBackgroundColor(Color.rgb(215, 236, 242));
                            }
                        } else if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                            setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.STROKE);
                        } else {
                            // A transparent drawable replaces any earlier background on a day with
                            // no role in the selection.
                            setBackground(text, Color.TRANSPARENT, Paint.Style.FILL);
                        }
                    }
                } else {
                    if (selectedDate != null) {
                        if (selectedDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && selectedDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && selectedDate.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                            setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.FILL);
                            text.setTextColor(Color.WHITE);
                            text.setSelected(true);
                        } else if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                            setBackground(text, activity.getResources().getColor(R.color.theme_bg), Paint.Style.STROKE);
                        } else {
                            setBackground(text, Color.TRANSPARENT, Paint.Style.FILL);
                        }
                    }
                }

                // A copy is needed because cal keeps advancing after this cell; the lambda must
                // capture this cell's own day.
                final Calendar now = Calendar.getInstance();
                now.setTime(cal.getTime());

                text.setOnClickListener((v) -> {
                    if (isMulti) {
                        // Range taps: a new start is reported as (tapped day, null) when a full
                        // range already exists, when there is no start yet, or when the tap is
                        // before the start; otherwise the range (start, tapped day) is reported.
                        v.setSelected(!v.isSelected());

                        // With a complete range already chosen, or a tap before the start, the
                        // tapped day starts a new selection. Otherwise it closes the range. If
                        // selectedFrom is null, the tapped day also starts a new selection.
                        if (selectedTo != null || selectedFrom == null) {
                            if (onMultiSelectListener != null) {
                                onMultiSelectListener.onMultiSelect(now, null);
                            }
                        } else if (now.before(selectedFrom)) {
                            if (onMultiSelectListener != null) {
                                onMultiSelectListener.onMultiSelect(now, null);
                            }
                        } else {
                            if (onMultiSelectListener != null) {
                                onMultiSelectListener.onMultiSelect(selectedFrom, now);
                            }
                        }

                    } else {

                        // Single mode: a tap on an unselected day marks it and reports it with
                        // true; a tap on an already selected day returns without any report.
                        if (!v.isSelected()) {
                            v.setSelected(!v.isSelected());
                        } else {
                            return;
                        }
                        if (v.isSelected()) {
                            if (onSelectListener != null) {
                                onSelectListener.onSelect(v.isSelected(), now);
                            }
                        } else {
                            if (onSelectListener != null) {
                                onSelectListener.onSelect(v.isSelected(), null);
                            }
                        }

                    }
                });

                // Advances to the next cell's day; this must come after the listener captured its
                // own copy in now.
                cal.add(Calendar.DAY_OF_MONTH, 1);
                weekLayout.addView(text);
            }
            weeksLayout.addView(weekLayout);
        }
        wholeLayout.addView(daysLayout);
        wholeLayout.addView(weeksLayout);
        // ViewPager requires the page to be added to the container here; the same view is returned
        // as the page key.
        container.addView(wholeLayout);
        return wholeLayout;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // The key from instantiateItem is the page view itself, so it can be removed directly.
        view.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page belongs to the view because instantiateItem returns the view itself as its key.
        return arg1 == arg0;
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, int color) {
        setBackground(view, color, Paint.Style.FILL);
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, int stroke, Paint.Style style) {
        setBackground(view, stroke, style, ColorCircleDrawable.STYLE_FULL);
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, int backgroundColor, Paint.Style style, String circleStyle) {
        setBackground(view, backgroundColor, style, circleStyle, backgroundColor);
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, int strokeColor, Paint.Style strokeStyle, String circleStyle, int backgroundColor) {
        // setBackground(Drawable) needs API 16; older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(new ColorCircleDrawable(strokeColor, strokeStyle, circleStyle, backgroundColor));
        } else {
            view.setBackground(new ColorCircleDrawable(strokeColor, strokeStyle, circleStyle, backgroundColor));
        }
    }

    public List<Calendar> getRange() {
        return range;
    }

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnMultiSelectListener(OnMultiSelectListener onMultiSelectListener) {
        this.onMultiSelectListener = onMultiSelectListener;
    }

    /**
     * Draws a circle that fills the smaller side of the cell, optionally over a rectangle that
     * covers half of the cell's width. LEFT_HALF fills the right half and RIGHT_HALF fills the
     * left half, so that a range end joins the band beside it.
     */
    class ColorCircleDrawable extends Drawable {
        public static final String STYLE_FULL = "FULL";
        public static final String STYLE_LEFT_HALF = "LEFT_HALF";
        public static final String STYLE_RIGHT_HALF = "RIGHT_HALF";
        private final Paint mPaint;
        private final Paint mBackgroundPaint;
        private String circleStyle;
        /**
         * Zero until onBoundsChange runs, so the circle has no size before bounds are set.
         */
        private int mRadius = 0;

        public ColorCircleDrawable(int color, Paint.Style style, String circleStyle, int backgroundColor) {
            this.circleStyle = circleStyle;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color);
            mPaint.setStyle(style);
            mPaint.setStrokeWidth(KalUtil.convertDpToPx(KoreanAirApp.getAppContext(), 1));

            mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBackgroundPaint.setColor(backgroundColor);
            mBackgroundPaint.setStyle(Paint.Style.FILL);
        }

        public ColorCircleDrawable(int color, Paint.Style style, String circleStyle) {
            this(color, style, circleStyle, color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The half rectangle is drawn first so the circle paints over it.
            if (ColorCircleDrawable.STYLE_LEFT_HALF.equals(circleStyle)) {
                canvas.drawRect((float) bounds.centerX(), 0, (float) bounds.right, bounds.bottom, mBackgroundPaint);
            } else if (ColorCircleDrawable.STYLE_RIGHT_HALF.equals(circleStyle)) {
                canvas.drawRect(0, 0, (float) bounds.centerX(), (float) bounds.bottom, mBackgroundPaint);
            }

            canvas.drawCircle(bounds.centerX(), bounds.centerY(), mRadius, mPaint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The radius is half the smaller side; for example, a 120×80 px cell gives a 40 px
            // radius, so the circle always fits.
            final int minDiameter = Math.min(bounds.width(), bounds.height());
            mRadius = minDiameter / 2;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter affect only the circle paint, not the half-band paint.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * isSelect is true when selectedDate is the day that was tapped.
     */
    public interface OnSelectListener {
        void onSelect(boolean isSelect, Calendar selectedDate);
    }

    /**
     * to is null when the tapped day starts a new range.
     */
    public interface OnMultiSelectListener {
        void onMultiSelect(Calendar from, Calendar to);
    }


}
