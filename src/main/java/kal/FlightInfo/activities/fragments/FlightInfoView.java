/*
 * Shows today's delayed and cancelled flights for either Korean departures or arrivals. Each of
 * the two parts is a vertical pager that auto-advances every three seconds. The host must call
 * init with an activity and a map of four flight lists; init inflates the layout, fills the
 * labels, wires one shared click listener and binds the lists picked by the departure/arrival
 * radio buttons. Radio clicks and reattachment rebuild both pagers from the same map, while the
 * up, down and pause buttons drive a separate Handler chain for each pager. The view-all buttons
 * open a dialog that lists every flight in the current list.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.views.FlightStatusAdapter;
import kal.FlightInfo.common.views.VerticalViewPager;
import kal.FlightInfo.entities.schedule.FlightStatus;

public class FlightInfoView extends LinearLayout {
    private static final String TAG = "FlightInfoView";
    /**
     * Static, so every FlightInfoView in the process shares it. It is set when a view-all dialog
     * is requested and cleared only by that dialog's dismiss listener, so a second dialog cannot
     * open while one is showing.
     */
    private static boolean isOpened = false;

    private Activity activity;

    /**
     * Must hold non-null lists under koreanDepFlightsDelayed, koreanDepFlightsCanceled,
     * koreanArrFlightsDelayed and koreanArrFlightsCanceled. initDailyFlightStatus calls size() on
     * the two lists it picks, so a missing key throws NullPointerException.
     */
    Map<String, List<FlightStatus>> dailyFlightStatus;

    /**
     * Each pager has its own Handler, so clearing one chain with removeCallbacksAndMessages leaves
     * the other pager's auto-advance running.
     */
    private final Handler delayedHandler = new Handler();
    private final Handler canceledHandler = new Handler();

    /**
     * Tells the ten controls wired in setOnclickListener apart by view id. A selected pause button
     * means paused, so up and down restart auto-advance only while it is not selected. A manual
     * move therefore also resets the 3-second countdown.
     */
    private OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_flight_section_flight_info_view_delayed_all:
                // isOpened is set before the dialog is built, so a second tap before dismissal
                // does nothing.
                if (!isOpened) {
                    isOpened = true;
                    // Only the departure radio is checked here; any other state means the arrival
                    // list is shown.
                    if (((RadioButton) findViewById(R.id.radio_flight_section_flight_info_korea_depart)).isChecked()) {
                        showFlightStatusDialog("flights-delayed-pop-tit", "flights-delayed-pop-notice", dailyFlightStatus.get("koreanDepFlightsDelayed"), false);
                    } else {
                        showFlightStatusDialog("flights-delayed-pop-tit", "flights-delayed-pop-notice", dailyFlightStatus.get("koreanArrFlightsDelayed"), false);
                    }
                }
                break;
            case R.id.tv_flight_section_flight_info_view_canceled_all:
                if (!isOpened) {
                    isOpened = true;
                    if (((RadioButton) findViewById(R.id.radio_flight_section_flight_info_korea_depart)).isChecked()) {
                        // Cancelled dialogs pass an empty message key, which makes
                        // showFlightStatusDialog hide the message line.
                        showFlightStatusDialog("flights-canceled-pop-tit", "", dailyFlightStatus.get("koreanDepFlightsCanceled"), true);
                    } else {
                        showFlightStatusDialog("flights-canceled-pop-tit", "", dailyFlightStatus.get("koreanArrFlightsCanceled"), true);
                    }
                }
                break;
            case R.id.radio_flight_section_flight_info_korea_depart:
            case R.id.radio_flight_section_flight_info_korea_arrival:
                // Radio clicks that arrive before init has stored a map are ignored. Otherwise
                // both pagers are rebuilt for the newly checked direction.
                if (dailyFlightStatus != null) {
                    initDailyFlightStatus();
                }
                break;
            // Moves one page up and does not wrap past the first page. It then restarts
            // auto-advance unless paused, so the next automatic step comes a full 3 seconds later.
            case R.id.tv_flight_section_flight_info_delayed_up: {
                final VerticalViewPager viewPager = findViewById(R.id.viewpager_flight_section_flight_info_delayed);
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
                toggleHandler(viewPager, delayedHandler, !findViewById(R.id.tv_flight_section_flight_info_delayed_pause).isSelected());
            }
            break;
            case R.id.tv_flight_section_flight_info_delayed_down: {
                final VerticalViewPager viewPager = findViewById(R.id.viewpager_flight_section_flight_info_delayed);
                // Example: with 4 flights the count is 4, so down moves from page 2 to page 3 but
                // does nothing on page 3.
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                toggleHandler(viewPager, delayedHandler, !findViewById(R.id.tv_flight_section_flight_info_delayed_pause).isSelected());
            }
            break;
            case R.id.tv_flight_section_flight_info_delayed_pause: {
                final VerticalViewPager viewPager = findViewById(R.id.viewpager_flight_section_flight_info_delayed);
                // Flips between paused (selected, play icon shown) and running (not selected,
                // pause icon shown). toggleHandler then cancels the chain and restarts it only
                // when running.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    ((ImageButton) view).setImageResource(R.drawable.status_navi_play);
                } else {
                    ((ImageButton) view).setImageResource(R.drawable.status_navi_pause);
                }
                toggleHandler(viewPager, delayedHandler, !view.isSelected());
            }
            break;
            case R.id.tv_flight_section_flight_info_canceled_up: {
                final VerticalViewPager viewPager = findViewById(R.id.viewpager_flight_section_flight_info_canceled);
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
                toggleHandler(viewPager, canceledHandler, !findViewById(R.id.tv_flight_section_flight_info_canceled_pause).isSelected());
            }
            break;
            case R.id.tv_flight_section_flight_info_canceled_down: {
                final VerticalViewPager viewPager = findViewById(R.id.viewpager_flight_section_flight_info_canceled);
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                toggleHandler(viewPager, canceledHandler, !findViewById(R.id.tv_flight_section_flight_info_canceled_pause).isSelected());
            }
            break;
            case R.id.tv_flight_section_flight_info_canceled_pause: {
                final VerticalViewPager viewPager = findViewById(R.id.viewpager_flight_section_flight_info_canceled);
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    ((ImageButton) view).setImageResource(R.drawable.status_navi_play);
                } else {
                    ((ImageButton) view).setImageResource(R.drawable.status_navi_pause);
                }
                toggleHandler(viewPager, canceledHandler, !view.isSelected());
            }
            break;
        }
    };

    /**
     * The constructors only call super. The child views the rest of the class looks up exist only
     * after init has inflated the layout.
     */
    public FlightInfoView(Context context) {
        super(context);
    }

    public FlightInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed every pending auto-advance callback, so reattaching rebuilds the
        // pagers and restarts any chain that is not paused. The null check skips views whose init
        // has not run yet.
        if (dailyFlightStatus != null) {
            initDailyFlightStatus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears both chains before detaching. Without this, the self-reposting runnables would
        // keep running and keep holding the pagers after the view leaves the window.
        delayedHandler.removeCallbacksAndMessages(null);
        canceledHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Call after construction and before any interaction. The order of steps matters: setLabels,
     * setOnclickListener and initDailyFlightStatus all look up children of the layout inflated
     * here.
     */
    public void init(Activity activity, Map<String, List<FlightStatus>> dailyFlightStatus) {
        this.activity = activity;
        this.dailyFlightStatus = dailyFlightStatus;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null root, so its root's layout attributes are not
        // applied. It is added under this LinearLayout with default layout params.
        addView(inflater.inflate(R.layout.view_flight_info, null));
        setLabels();
        setOnclickListener();
        initDailyFlightStatus();
    }

    private void setLabels() {
        // The subtitle gets the current date as year-month-day digits joined by hyphens, using the
        // device's default time zone. It is formatted once, when init runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Each label is set through KalUtil.setTextFromLang with a text key rather than a literal
        // string.
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_label), "flight-status-actualtime-label");
        ((TextView) findViewById(R.id.tv_flight_section_flight_info_text1)).setText(Html.fromHtml(StringUtil.bindMutiTextByParams("flight-status-actualtime-subtext", sdf.format(new Date()))));
        KalUtil.setTextFromLang(findViewById(R.id.radio_flight_section_flight_info_korea_depart), "flight-status-actualtime-korea-depature");
        KalUtil.setTextFromLang(findViewById(R.id.radio_flight_section_flight_info_korea_arrival), "flight-status-actualtime-korea-arrive");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_delayed), "flights-delayed-label");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_view_delayed_all), "view-all");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_flight), "flight-label");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_departure), "departure-status");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_arrival), "arrival-status");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_canceled), "flights-canceled-label");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_view_canceled_all), "view-all");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_flight2), "flight-label");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_departure2), "departure-status");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_arrival2), "arrival-status");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_delayed_empty_label), "delayed-flight-empty-label");
        KalUtil.setTextFromLang(findViewById(R.id.tv_flight_section_flight_info_canceled_empty_label), "canceled-flight-empty-label");
    }

    private void setOnclickListener() {
        // One listener object serves every control and tells them apart by view id.
        findViewById(R.id.tv_flight_section_flight_info_delayed_up).setOnClickListener(onClickListener);
        findViewById(R.id.tv_flight_section_flight_info_delayed_down).setOnClickListener(onClickListener);
        findViewById(R.id.tv_flight_section_flight_info_delayed_pause).setOnClickListener(onClickListener);
        findViewById(R.id.tv_flight_section_flight_info_canceled_up).setOnClickListener(onClickListener);
        findViewById(R.id.tv_flight_section_flight_info_canceled_down).setOnClickListener(onClickListener);
        findViewById(R.id.tv_flight_section_flight_info_canceled_pause).setOnClickListener(onClickListener);
        findViewById(R.id.tv_flight_section_flight_info_view_delayed_all).setOnClickListener(onClickListener);
        findViewById(R.id.tv_flight_section_flight_info_view_canceled_all).setOnClickListener(onClickListener);
        findViewById(R.id.radio_flight_section_flight_info_korea_depart).setOnClickListener(onClickListener);
        findViewById(R.id.radio_flight_section_flight_info_korea_arrival).setOnClickListener(onClickListener);
    }

    private void initDailyFlightStatus() {
        Map<String, List<FlightStatus>> datedFlightStatus = dailyFlightStatus;

        List<FlightStatus> delayedStatus;
        List<FlightStatus> canceledStatus;
        // Example: with departure checked, the two koreanDep lists are used. With arrival checked,
        // or with neither radio checked, the koreanArr lists are used.
        if (((RadioButton) findViewById(R.id.radio_flight_section_flight_info_korea_depart)).isChecked()) {
            delayedStatus = datedFlightStatus.get("koreanDepFlightsDelayed");
            canceledStatus = datedFlightStatus.get("koreanDepFlightsCanceled");
        } else {
            delayedStatus = datedFlightStatus.get("koreanArrFlightsDelayed");
            canceledStatus = datedFlightStatus.get("koreanArrFlightsCanceled");
        }

        final VerticalViewPager vpDelayed = findViewById(R.id.viewpager_flight_section_flight_info_delayed);
        final VerticalViewPager vpCanceled = findViewById(R.id.viewpager_flight_section_flight_info_canceled);

        // The up, down and pause controls and the view-all link appear only for more than one
        // flight. With one flight or none they are hidden and no auto-advance chain is started
        // from here.
        if (delayedStatus.size() > 1) {
            findViewById(R.id.ll_flight_section_flight_info_delayed_control).setVisibility(VISIBLE);
            // Auto-advance starts before the adapters are set below. This works because the
            // runnable first reads the adapter 3000 ms later, after it has been set.
            toggleHandler(vpDelayed, delayedHandler, !findViewById(R.id.tv_flight_section_flight_info_delayed_pause).isSelected());
            findViewById(R.id.tv_flight_section_flight_info_view_delayed_all).setVisibility(VISIBLE);
            findViewById(R.id.img_flight_section_flight_info_view_delayed_all).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ll_flight_section_flight_info_delayed_control).setVisibility(GONE);
            findViewById(R.id.tv_flight_section_flight_info_view_delayed_all).setVisibility(GONE);
            findViewById(R.id.img_flight_section_flight_info_view_delayed_all).setVisibility(GONE);
        }
        if (canceledStatus.size() > 1) {
            findViewById(R.id.ll_flight_section_flight_info_canceled_control).setVisibility(VISIBLE);
            toggleHandler(vpCanceled, canceledHandler, !findViewById(R.id.tv_flight_section_flight_info_canceled_pause).isSelected());
            findViewById(R.id.tv_flight_section_flight_info_view_canceled_all).setVisibility(VISIBLE);
            findViewById(R.id.img_flight_section_flight_info_view_canceled_all).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ll_flight_section_flight_info_canceled_control).setVisibility(GONE);
            findViewById(R.id.tv_flight_section_flight_info_view_canceled_all).setVisibility(GONE);
            findViewById(R.id.img_flight_section_flight_info_view_canceled_all).setVisibility(GONE);
        }

        // The empty-state message shows only for a list of size zero. A single flight shows
        // neither the empty message nor the paging controls.
        if (delayedStatus.size() > 0) {
            findViewById(R.id.tv_flight_section_flight_info_delayed_empty).setVisibility(GONE);
        } else {
            findViewById(R.id.tv_flight_section_flight_info_delayed_empty).setVisibility(VISIBLE);
        }

        if (canceledStatus.size() > 0) {
            findViewById(R.id.tv_flight_section_flight_info_canceled_empty).setVisibility(GONE);
        } else {
            findViewById(R.id.tv_flight_section_flight_info_canceled_empty).setVisibility(VISIBLE);
        }

        // Each call builds a new FlightStatusAdapter, which replaces the pager's pages. The
        // boolean argument marks the cancelled list.
        vpDelayed.setAdapter(new FlightStatusAdapter(activity, delayedStatus, false));
        vpCanceled.setAdapter(new FlightStatusAdapter(activity, canceledStatus, true));
        // Both adapters are set a second time in messages posted to vpCanceled's queue, so they
        // are replaced again once the current main-thread message has finished. The lambdas
        // capture the same two lists chosen above.
        vpCanceled.post(() -> vpDelayed.setAdapter(new FlightStatusAdapter(activity, delayedStatus, false)));
        vpCanceled.post(() -> vpCanceled.setAdapter(new FlightStatusAdapter(activity, canceledStatus, true)));
    }

    // Advances the pager every 3 seconds while enabled.
    private void toggleHandler(final VerticalViewPager viewPager, final Handler handler, boolean enable) {
        // Clearing first keeps at most one chain per handler, so repeated up, down, pause or radio
        // clicks do not stack extra 3-second timers.
        handler.removeCallbacksAndMessages(null);
        if (enable) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int current = viewPager.getCurrentItem();
                    // With an adapter of 0 pages, current is 0 and 0 <= -1 is false, so the chain
                    // stops without reposting. For any page index from 0 to count-1 the test
                    // passes and the pager is asked for the next page.
                    if (current <= viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(current + 1, true);
                        // The runnable posts itself again every 3000 ms. Only
                        // removeCallbacksAndMessages, above or on detach, ends the chain.
                        handler.postDelayed(this, 3000);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Builds and shows a modal list of every flight in flightStatusList. The caller has already
     * set isOpened, and the dismiss listener added after show clears it. headingLabel and texLabel
     * are text keys; isCanceled switches the estimated columns to dashes.
     */
    private void showFlightStatusDialog(String headingLabel, String texLabel, List<FlightStatus> flightStatusList, boolean isCanceled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.pop_web_theme).setInverseBackgroundForced(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_flight_status, null);
        Button yesBtn = dialogView.findViewById(R.id.btn_yes);
        ImageView closeBtn = dialogView.findViewById(R.id.btn_close);

        KalUtil.setTextFromLang(dialogView.findViewById(R.id.tv_title), headingLabel);
        KalUtil.setTextFromLang(dialogView.findViewById(R.id.tv_flight_section_flight_info_flight), "flight-label");
        KalUtil.setTextFromLang(dialogView.findViewById(R.id.tv_flight_section_flight_info_departure), "departure-status");
        KalUtil.setTextFromLang(dialogView.findViewById(R.id.tv_flight_section_flight_info_arrival), "arrival-status");
        KalUtil.setTextFromLang(dialogView.findViewById(R.id.btn_yes), "ok-label");
        // An empty or null message key hides the message line instead of looking up text.
        if (TextUtils.isEmpty(texLabel)) {
            dialogView.findViewById(R.id.tv_message).setVisibility(GONE);
        } else {
            KalUtil.setTextFromLang(dialogView.findViewById(R.id.tv_message), texLabel);
        }

        LinearLayout llfsContianer = dialogView.findViewById(R.id.ll_flight_status_content);
        // An empty list leaves the content area empty, but the dialog still opens with its
        // headings and buttons.
        for (FlightStatus fs : flightStatusList) {
            View fsItemView = inflater.inflate(R.layout.flight_status_adapter, null);

            final TextView flightNoTV = fsItemView.findViewById(R.id.tv_flight_status_flight_name);
            final TextView routeTV = fsItemView.findViewById(R.id.tv_flight_status_flight_route);
            final TextView deptScheduledTV = fsItemView.findViewById(R.id.tv_flight_status_flight_dept_scheduled);
            final TextView deptEstimatedTV = fsItemView.findViewById(R.id.tv_flight_status_flight_dept_estimated);
            final TextView arriScheduledTV = fsItemView.findViewById(R.id.tv_flight_status_flight_arri_scheduled);
            final TextView arriEstimatedTV = fsItemView.findViewById(R.id.tv_flight_status_flight_arri_estimated);

            flightNoTV.setText("KE" + fs.getFlightNumber());
            routeTV.setText(KalUtil.getCityLabel(fs.getDepartureAirportCode()) + " -> " + KalUtil.getCityLabel(fs.getArrvalAirportCode()));
            deptScheduledTV.setText(ScheduleGateFragment.getTime(fs.getDepartureDatetime().getScheduled()));
            arriScheduledTV.setText(ScheduleGateFragment.getTime(fs.getArrivalDatetime().getScheduled()));
            // For cancelled lists both estimated fields show a dash, while the scheduled times
            // still come from the flight.
            if (isCanceled) {
                deptEstimatedTV.setText("-");
                arriEstimatedTV.setText("-");
            } else {
                // For delayed lists the departure column shows the actual time and the arrival
                // column the estimated time, matching the labels set just below.
                deptEstimatedTV.setText(ScheduleGateFragment.getTime(fs.getDepartureDatetime().getActual()));
                arriEstimatedTV.setText(ScheduleGateFragment.getTime(fs.getArrivalDatetime().getEstimated()));
            }

            KalUtil.setTextFromLang(fsItemView.findViewById(R.id.tv_flight_status_flight_dept_scheduled_label), "flight-status-scheduled");
            if (isCanceled) {
                KalUtil.setTextFromLang(fsItemView.findViewById(R.id.tv_flight_status_flight_dept_estimated_label), "estimated");
            } else {
                KalUtil.setTextFromLang(fsItemView.findViewById(R.id.tv_flight_status_flight_dept_estimated_label), "actual");
            }
            KalUtil.setTextFromLang(fsItemView.findViewById(R.id.tv_flight_status_flight_arri_scheduled_label), "flight-status-scheduled");
            KalUtil.setTextFromLang(fsItemView.findViewById(R.id.tv_flight_status_flight_arri_estimated_label), "estimated");

            // A status code of DLD overrides the departure column with the estimated time and the
            // estimated label, in either list. Because this runs after the branches above, it
            // replaces both the actual time and the dash.
            if ("DLD".equals(fs.getStatus().get("code"))) {
                KalUtil.setTextFromLang(fsItemView.findViewById(R.id.tv_flight_status_flight_dept_estimated_label), "estimated");
                deptEstimatedTV.setText(ScheduleGateFragment.getTime(fs.getDepartureDatetime().getEstimated()));
            }

            llfsContianer.addView(fsItemView);

            // A 1 dp divider follows every row, including the last one.
            final LinearLayout divider = new LinearLayout(getContext());
            divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, KalUtil.convertDpToPx(getContext(), 1)));
            divider.setBackgroundColor(Color.rgb(06, 06, 06));
            llfsContianer.addView(divider);
        }

        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();

        // Both the close image and the OK button just dismiss. Since the dialog is cancelable, the
        // back key dismisses it as well, and every one of these paths reaches the dismiss
        // listener.
        closeBtn.setOnClickListener(v -> alertDialog.dismiss());
        yesBtn.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog.show();
        // The listener is attached after show. This still works because dismissal needs a later
        // user action on the main thread. Clearing isOpened here is what lets the next view-all
        // tap open a dialog.
        alertDialog.setOnDismissListener(dialogInterface -> isOpened = false);
    }
}
