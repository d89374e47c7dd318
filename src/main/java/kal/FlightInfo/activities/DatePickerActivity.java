/*
 * Full-screen date picker. It reads a date range and an optional preselected yyyy-MM-dd date from
 * intent extras, shows months in a ViewPager through DatePickerAdapter, and returns the chosen
 * dates as yyyy-MM-dd strings. Single mode picks one date; multi mode picks a departure and a
 * return date. Each pick builds a new adapter around the new selection, restores the visible page,
 * and registers the same listener again on the new adapter. The selectedFrom and selectedTo fields
 * are shared by the selection callbacks, setSelectedDate and the confirm button, which copies them
 * into the result intent.
 */
package kal.FlightInfo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.views.DatePickerAdapter;
import kal.FlightInfo.common.views.DatePickerViewPager;

public class DatePickerActivity extends Activity {
    private static final String TAG = DatePickerActivity.class.getSimpleName();

    /**
     * Every DatePickerAdapter gets from and to as its range bounds. In multi mode, multiTo
     * replaces to as the upper bound only while a departure is chosen and no return is.
     */
    private String from;
    private String to;
    private String multiTo;
    /**
     * Chooses the adapter constructor, the listener type, which setSelectedDate overload runs, and
     * whether the return-date row is shown.
     */
    private boolean isMulti;

    /**
     * The current selection. Confirm writes each non-null one into the result.
     */
    private Calendar selectedFrom;
    private Calendar selectedTo;

    private TextView textViewMonth;
    private TextView textViewYear;
    private DatePickerViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datepicker);

        // The window is sized to match the parent so the picker fills the screen whatever size the
        // theme would give it.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        from = getIntent().getStringExtra("PARAM_CAL_FROM");
        to = getIntent().getStringExtra("PARAM_CAL_TO");
        multiTo = getIntent().getStringExtra("PARAM_CAL_MULTI_TO");

        isMulti = getIntent().getBooleanExtra("PARAM_CAL_MULTI", false);

        String selectedDate = getIntent().getStringExtra("PARAM_CAL_SELECTED");
        // Both calendars start on the preselected date, so in multi mode departure and return
        // first show the same day.
        if (!TextUtils.isEmpty(selectedDate)) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            selectedFrom = Calendar.getInstance();
            selectedTo = Calendar.getInstance();

            // If parsing fails, the exception is thrown before setTime runs, so both calendars
            // keep the current time from getInstance and the picker falls back to today.
            try {
                selectedFrom.setTime(format.parse(selectedDate));
                selectedTo.setTime(format.parse(selectedDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            selectedFrom = Calendar.getInstance();
            selectedTo = Calendar.getInstance();
        }

        textViewMonth = findViewById(R.id.tv_datepicker_month);
        textViewYear = findViewById(R.id.tv_datepicker_year);

        viewPager = findViewById(R.id.vp_datepicker_calendar_body);

        final DatePickerAdapter adapter;

        if (isMulti) {
            adapter = new DatePickerAdapter(this, from, to, selectedFrom, selectedTo);
        } else {
            adapter = new DatePickerAdapter(this, from, to, selectedFrom);
        }

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE, so the month and year header updates
                // only once a swipe has settled. getRange() is indexed by page position.
                if (state == 0) {
                    int currentDatePickerPos = viewPager.getCurrentItem();
                    Calendar calendar = ((DatePickerAdapter) viewPager.getAdapter()).getRange().get(currentDatePickerPos);

                    textViewMonth.setText(String.format("%02d", calendar.get(Calendar.MONTH) + 1));
                    textViewYear.setText(calendar.get(Calendar.YEAR) + "");
                }
            }
        });

        if(isMulti) {
            adapter.setOnMultiSelectListener(new DatePickerAdapter.OnMultiSelectListener() {
                @Override
                public void onMultiSelect(Calendar from, Calendar to) {
                    String adjustedTo = "";

                    // 기본 - to = to
                    if(from == null && to != null) {
                        adjustedTo = DatePickerActivity.this.to;

                        // 노출 - to = multito
                    } else if(from != null && to == null) {
                        adjustedTo = multiTo;

                    }

                    if(adjustedTo == null || "".equals(adjustedTo)) {
                        adjustedTo = DatePickerActivity.this.to;
                    }

                    // The page position is read before the adapter swap and restored after it, so
                    // the pager stays on the month the user was viewing.
                    int currentDatePickerPos = viewPager.getCurrentItem();
                    DatePickerAdapter newAdapter = new DatePickerAdapter(DatePickerActivity.this, DatePickerActivity.this.from, adjustedTo, from, to);
                    viewPager.setAdapter(newAdapter);
                    viewPager.setCurrentItem(currentDatePickerPos);

                    setSelectedDate(from, to);

                    // The new adapter gets this same listener instance; without it, picks made
                    // after the first one would not be handled.
                    newAdapter.setOnMultiSelectListener(this);
                }
            });
        } else {
            adapter.setOnSelectListener(new DatePickerAdapter.OnSelectListener() {
                @Override
                public void onSelect(boolean update, Calendar calendar) {
                    // Same swap-and-restore cycle as in multi mode, with the fixed from/to range.
                    int currentDatePickerPos = viewPager.getCurrentItem();

                    DatePickerAdapter newAdapter = new DatePickerAdapter(DatePickerActivity.this, from, to, calendar);
                    viewPager.setAdapter(newAdapter);
                    viewPager.setCurrentItem(currentDatePickerPos);

                    setSelectedDate(calendar);

                    // The listener is registered again on the replacement adapter so that later
                    // picks keep working.
                    newAdapter.setOnSelectListener(this);
                }
            });
        }

        // Moves the pager to the month of the initial departure date before the selection labels
        // are filled in.
        initControl(selectedFrom, adapter);

        // In multi mode this also sets the confirm button's state from whether a return date
        // exists.
        if (isMulti) {
            setSelectedDate(selectedFrom, selectedTo);
        } else {
            setSelectedDate(selectedFrom);
        }

        setLabels();

        findViewById(R.id.btn_datepicker_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.ll_back).setOnClickListener(onClickListener);
        findViewById(R.id.btn_datepicker_prev).setOnClickListener(onClickListener);
        findViewById(R.id.btn_datepicker_next).setOnClickListener(onClickListener);
        findViewById(R.id.btn_datepicker_confirm).setOnClickListener(onClickListener);

        // The return-date row is made visible only in multi mode.
        if (isMulti) {
            findViewById(R.id.ll_datepicker_selected_to).setVisibility(View.VISIBLE);
        }
    }

    private void setLabels() {
        KalUtil.setTextFromLang(findViewById(R.id.tv_datepicker_selected_from_label), "calendar-departure-label");

        KalUtil.setTextFromLang(findViewById(R.id.tv_datepicker_selected_to_label), "calendar-return-label");

        KalUtil.setTextFromLang(findViewById(R.id.btn_datepicker_cancel), "cancel-confirm-label");

        KalUtil.setTextFromLang(findViewById(R.id.btn_datepicker_confirm), "select-label");

        KalUtil.setTextFromLang(findViewById(R.id.tv_datepicker_selected_to_date_dummy), "UWA-calendar-reselect");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * One handler serves cancel, back, prev, next and confirm, switching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_datepicker_cancel:
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.btn_datepicker_prev:
                    // Prev and next stay within pages 0 to getCount()-1, so pressing at either end
                    // does nothing.
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    }
                    break;
                case R.id.btn_datepicker_next:
                    if (viewPager.getCurrentItem() < (viewPager.getAdapter().getCount() - 1)) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                    break;
                // Month is 0-based in Calendar, hence the +1, and month and day are zero-padded.
                // For example, month index 2 and day 5 give "-03-05".
                case R.id.btn_datepicker_confirm:
                    Intent dataIntent = new Intent();

                    // In single mode selectedTo keeps the value it got in onCreate, so
                    // RETURN_CAL_TO is still sent alongside RETURN_CAL_FROM.
                    if (selectedFrom != null) {
                        dataIntent.putExtra("RETURN_CAL_FROM",
                                (selectedFrom.get(Calendar.YEAR) + "-") +
                                (String.format("%02d",(selectedFrom.get(Calendar.MONTH) + 1)) + "-") +
                                (String.format("%02d",selectedFrom.get(Calendar.DAY_OF_MONTH))));
                    }

                    if (selectedTo != null) {
                        dataIntent.putExtra("RETURN_CAL_TO",
                                (selectedTo.get(Calendar.YEAR) + "-") +
                                (String.format("%02d",(selectedTo.get(Calendar.MONTH) + 1)) + "-") +
                                (String.format("%02d",selectedTo.get(Calendar.DAY_OF_MONTH))));
                    }
                    setResult(RESULT_OK, dataIntent);

                    finish();
                    break;
            }
        }
    };

    /**
     * Finds the first page whose year and month match selectedDate and uses page 0 if none does.
     * The header always shows selectedDate's month and year, even when that month is outside the
     * range. selectedDate must not be null.
     */
    public void initControl(Calendar selectedDate, DatePickerAdapter adapter) {
        int targetPos = 0;
        for (int i = 0; i < adapter.getRange().size(); i++) {
            Calendar calendar = adapter.getRange().get(i);

            if(calendar.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                targetPos = i;
                break;
            }
        }

        textViewMonth.setText(String.format("%02d", selectedDate.get(Calendar.MONTH) + 1));
        textViewYear.setText(selectedDate.get(Calendar.YEAR) + "");

        viewPager.setCurrentItem(targetPos);
    }

    /**
     * Stores the value as selectedFrom even when it is null. The labels change only for a non-null
     * date: "year.MM", a line break and the localized weekday, with the day shown as two digits.
     */
    private void setSelectedDate(Calendar selected) {
        selectedFrom = selected;

        if (selected != null) {
            runOnUiThread(() -> {
                TextView m = findViewById(R.id.tv_datepicker_selected_from_month);
                m.setText(
                    (selected.get(Calendar.YEAR) + ".") +
                    (String.format("%02d",(selected.get(Calendar.MONTH) + 1)) + "\n") +
                    (KalUtil.getLocalizedDow(getBaseContext(), selected))
                );

                TextView d = findViewById(R.id.tv_datepicker_selected_from_date);
                d.setText(
                    String.format("%02d",selected.get(Calendar.DAY_OF_MONTH))
                );
            });
        }
    }

    /**
     * Only this overload changes the confirm button. A null return date shows the placeholder text
     * and a white, grey-text, disabled button. A non-null one shows the date and an enabled teal
     * button, so in multi mode confirming needs both dates.
     */
    private void setSelectedDate(Calendar from, Calendar to) {
        setSelectedDate(from);

        selectedTo = to;

        if (to != null) {
            runOnUiThread(() -> {
                TextView month = findViewById(R.id.tv_datepicker_selected_to_month);
                month.setText(
                        to.get(Calendar.YEAR) + "." +
                            (String.format("%02d",(to.get(Calendar.MONTH) + 1)) + "\n") +
                            (KalUtil.getLocalizedDow(getBaseContext(), to))
                );

                TextView date = findViewById(R.id.tv_datepicker_selected_to_date);
                date.setText(String.format("%02d",to.get(Calendar.DAY_OF_MONTH)));
            });

            // The visibility and button changes run directly, while the text updates are posted
            // through runOnUiThread.
            findViewById(R.id.ll_datepicker_selected_to_date_content).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_datepicker_selected_to_date_dummy).setVisibility(View.INVISIBLE);

            findViewById(R.id.btn_datepicker_confirm).setBackgroundColor(Color.rgb(1, 153, 163));
            ((Button)findViewById(R.id.btn_datepicker_confirm)).setTextColor(Color.rgb(255, 255, 255));
            findViewById(R.id.btn_datepicker_confirm).setEnabled(true);
        } else {
            findViewById(R.id.tv_datepicker_selected_to_date_dummy).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_datepicker_selected_to_date_content).setVisibility(View.INVISIBLE);

            findViewById(R.id.btn_datepicker_confirm).setBackgroundColor(Color.rgb(255, 255, 255));
            ((Button)findViewById(R.id.btn_datepicker_confirm)).setTextColor(Color.rgb(193, 193, 193));
            findViewById(R.id.btn_datepicker_confirm).setEnabled(false);
        }
    }
}
