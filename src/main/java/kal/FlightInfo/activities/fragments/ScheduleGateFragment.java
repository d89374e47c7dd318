/*
 * Drives a two-tab screen: a weekly schedule search (one-way or round trip) and a flight status
 * search (by route or by flight number), each validated and sent through Retrofit, with the
 * results drawn into scroll panes that replace the search form. The four Airport fields and the
 * yyyy-MM-dd text of the date TextViews are the shared state: airport dialogs, recent-route
 * dialogs, deep-link arguments and the date picker write them, and the submit methods read them
 * back. A schedule search runs from a click through checkSystemAlert, then the airport notice
 * popup, then submitSchedule, then showResultSchedule and setScheduleListView; a flight search
 * goes from checkSystemAlert through submitFlight to showResultFlight. The ll_wait overlay and its
 * seek bar are shown by setProgressDelay and hidden by setProgressComplete or by any of the error
 * and no-result handlers. Views are found through rootView, so nothing here may run before
 * onCreateView has inflated the layout.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.DatePickerActivity;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.ErrorUtils;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.SoftKeyboardHelper;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.airport.Airport;
import kal.FlightInfo.entities.airport.AirportAlert;
import kal.FlightInfo.entities.airport.AirportList;
import kal.FlightInfo.entities.schedule.DateTime;
import kal.FlightInfo.entities.schedule.FlightDetail;
import kal.FlightInfo.entities.schedule.FlightReq;
import kal.FlightInfo.entities.schedule.FlightRes;
import kal.FlightInfo.entities.schedule.FlightStatus;
import kal.FlightInfo.entities.schedule.Itinerary;
import kal.FlightInfo.entities.schedule.ScheduleReq;
import kal.FlightInfo.entities.schedule.ScheduleRes;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for the schedule and flight status screens; it also listens for session checks and
 * reruns its setup when one succeeds.
 */
public class ScheduleGateFragment extends BaseFragment implements SessionCheckListener{
    /**
     * Log tag used by every LogControl call in this class.
     */
    static String TAG = "ScheduleGateFragment";

    /**
     * Inflated layout set in onCreateView; every findViewById in this class goes through it, so it
     * must be set before onActivityCreated runs init.
     */
    private View rootView;
    /**
     * Taken from the root view and used for new views, keyboard hiding, preferences and intents.
     */
    private Context context;
    private MainActivity mainActivity;
    /**
     * Scroll container of the search form, found in onActivityCreated and given a scroll listener
     * in init.
     */
    ScrollView scrollView;
    /**
     * Wait overlay: shown by setProgressDelay and hidden by the completion, no-result and error
     * paths and by the airport list load.
     */
    LinearLayout ll_wait;
    /**
     * Progress bar inside the overlay; it is disabled so the user cannot drag it.
     */
    SeekBar seekBar;

    /**
     * Schedule-tab airports stay null until the user picks one, a recent route is chosen, or a
     * deep link is resolved; validateSchedule treats null as missing and blocks the search.
     */
    private Airport scheduleDepartAirport;
    private Airport scheduleArrivalAirport;
    /**
     * Flight-tab airports are kept apart from the schedule pair, so switching tabs keeps each
     * tab's own choice; only the by-route mode reads them.
     */
    private Airport flightDepartAirport;
    private Airport flightArrivalAirport;

    /**
     * Request codes for the date picker, matched again in onActivityResult to decide which date
     * fields the result fills.
     */
    private final int SCHEDULE_DATE_PICK_RESULT = 2;
    private final int FLIGHT_DATE_PICK_RESULT = 3;
    // Required empty public constructor
    public ScheduleGateFragment() {}

    /**
     * Only inflates the layout and records the context; view lookups and network calls wait for
     * onActivityCreated, when the host activity is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_gate, container, false);
        context = rootView.getContext();
        return rootView;
    }

    /**
     * Passes straight to the superclass; nothing is stored here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Older-platform attach overload, also a plain pass-through.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs after the host activity exists, so the MainActivity cast is made here; a different host
     * would throw ClassCastException. The overlay is hidden before init so it shows only once a
     * request starts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        scrollView = rootView.findViewById(R.id.sc_schedule_gate);
        ll_wait = rootView.findViewById(R.id.ll_wait);
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_waitmsg), "wait-while-processing");
        seekBar = rootView.findViewById(R.id.seekbar);
        seekBar.setEnabled(false);
        ll_wait.setVisibility(View.GONE);
        init();
    }

    /**
     * Sets up the whole screen in a fixed order: labels, today's dates, the airport list fetch,
     * click listeners, then the daily status fetch; deep-link arguments come last so their dates
     * and airports overwrite the defaults from setToday. Also called again from sessionChecked.
     */
    private void init(){
        setLabels();
        setToday();
        getAirportInfo();
        setOnClickListener(rootView);
        getFlightStatus();

        // With both flags set, setSchemeFlight runs second and its tab ends up visible.
        if(getArguments() != null) {
            boolean isSchedule = getArguments().getBoolean("isSchedule", false);
            boolean isFlightStatus = getArguments().getBoolean("isFlightSt", false);
            LogControl.d(TAG, "### check is schedule : " + isSchedule);
            LogControl.d(TAG, "### check is isFlightSt : " + isFlightStatus);
            if(isSchedule) {
                setSchemeSchedule();
            }
            if(isFlightStatus) {
                setSchemeFlight();
            }
        }
        // Re-checks the top button state on each scroll of the search form.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener(){
            @Override
            public void onScrollChanged() {
                controlTopButtonVisible();
            }
        });

        // Passing null only shows the system notice when the flag is set; there is nothing to run
        // afterward.
        checkSystemAlert(null);
    }

    /**
     * Enables or disables the group and every descendant, depth first. A disabled view gets no
     * click events, so disabling the return-date block stops it from opening the date picker in
     * one-way mode.
     */
    private void setEnableSubviews(ViewGroup viewGroup, boolean enabled){
        viewGroup.setEnabled(enabled);
        for(int i=0; i < viewGroup.getChildCount(); i++){
            viewGroup.getChildAt(i).setEnabled(enabled);
            if(viewGroup.getChildAt(i) instanceof ViewGroup)
                setEnableSubviews((ViewGroup)viewGroup.getChildAt(i), enabled);
        }
    }

    /**
     * Fills every static label from the language pack by key; keys are used exactly as written,
     * including their spelling.
     */
    private void setLabels(){
        KalUtil.setTextFromLang(rootView.findViewById(R.id.frag_header_title), "m_schedule-flight-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_schedule_gate_schedule), "schedule-search-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_schedule_gate_flight), "flight-status");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.radio_schedule_gate_schedule1), "schedule-seach-one-way-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.radio_schedule_gate_schedule2), "schedule-seach-roundtrip-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_loc), "schedule-search-select-Departure-alt");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_loc), "schedule-search-select-Arr-alt");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_recently), "bookinggate-recent-search");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_label), "calendar-departure-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_label), "calendar-return-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_schedule_gate_schedule_search), "view-flight-status");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_help1), "flight_status_link-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_help2), "schedule-search-date-guide");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_schedule_gate_result_schedule_depart), "schedule-search-departure-flight-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_schedule_gate_result_schedule_arrival), "schedule-search-return-flight-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_prev_week), "ss-button-Previous-weeks-title-mobile");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_next_week), "ss-button-Next-weeks-title-mobile");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_prev_week), "ss-button-Previous-weeks-title-mobile");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_next_week), "ss-button-Next-weeks-title-mobile");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_notice_title), "schedule-search-notes");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_notice_desc1), "schedule-search-notes-txt1");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_notice_desc2), "schedule-search-notes-txt3");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_schedule_gate_result_schedule_other), "edit-search");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.radio_schedule_gate_flight1), "by_route_label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.radio_schedule_gate_flight2), "by_flight_number_label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_depart_loc), "schedule-search-select-Departure-alt");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_arrival_loc), "schedule-search-select-Arr-alt");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.et_schedule_gate_flight_flight_name), "view-flight-status");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date_label), "rsrv-search-nonmember-depdate");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_schedule_gate_flight_section_schedule_search), "find-flights-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_help1), "schedule-flights-delay-cancle-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_help2), "schedule_search_link-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_help3), "m_period-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_help4), "m_only-korean-air-flight");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.ll_schedule_gate_flight_recently), "bookinggate-recent-search");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date), "schedule-search-select-departuredate-label");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_notice_title), "schedule-search-notes");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_notice_desc1), "flight-info-is-displayed");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_notice_desc2), "delay-refers-to-departure");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_notice_desc3), "m_only-korean-air-flight");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_schedule_gate_result_other), "edit-search");
    }

    /**
     * Writes today into both the depart and return date blocks: a year.month header, a localized
     * weekday, a two-digit day, and a yyyy-MM-dd string in the plain _date TextView. That last
     * string is what the submit, picker and week-paging code parse, so its format must stay
     * yyyy-MM-dd. Month 2 from Calendar is shown as 03 because Calendar months start at 0.
     */
    private void setToday(){
        Calendar cal = Calendar.getInstance();
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH) + 1));
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date)).setText(cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH) + 1));
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date)).setText(cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Applies a schedule deep link from the "schInfo" argument, URL-decoded and split on '|'.
     * "oneWay" needs 4 fields (type, from code, to code, depart date) and "roundTrip" needs 5
     * (adding the return date); any other shape leaves only the tab switch done. Every exception,
     * including a date that fails to parse, is caught and printed, so later fields may stay at
     * today's values.
     */
    private void setSchemeSchedule(){
        try {
            ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_schedule)).setChecked(true);
            ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_flight)).setChecked(false);
            rootView.findViewById(R.id.ll_schedule_gate_schedule).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_schedule_gate_flight).setVisibility(View.GONE);
            String schInfo = URLDecoder.decode(getArguments().getString("schInfo"), "utf-8");

            // The '|' check makes split return at least two parts, so reading params[0] cannot go
            // out of range.
            if (schInfo != null && schInfo.contains("|")) {
                String[] params = schInfo.split("\\|");

                if("oneWay".equals(params[0]) && params.length == 4) {
                    // One-way links disable the return-date block, matching what a tap on the
                    // one-way radio does.
                    setEnableSubviews(rootView.findViewById(R.id.ll_schedule_gate_schedule_arrival_date), false);
                    ((RadioButton) rootView.findViewById(R.id.radio_schedule_gate_schedule1)).setChecked(true);
                    ((RadioButton) rootView.findViewById(R.id.radio_schedule_gate_schedule2)).setChecked(false);

                    String from = params[3];
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal = Calendar.getInstance();
                    // A date that is not yyyy-MM-dd throws here and skips the remaining label
                    // updates and the airport lookup.
                    cal.setTime(formatter.parse(from));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH) + 1));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date)).setText(from);
                    // Airports are resolved asynchronously, so the schedule airport fields stay as
                    // they were until the airport list arrives.
                    setAirportInfo(false, params[1], params[2]);

                }else if("roundTrip".equals(params[0]) && params.length == 5) {
                    // Round-trip links enable the return-date block so the picker can be opened
                    // for it.
                    setEnableSubviews(rootView.findViewById(R.id.ll_schedule_gate_schedule_arrival_date), true);
                    ((RadioButton) rootView.findViewById(R.id.radio_schedule_gate_schedule1)).setChecked(false);
                    ((RadioButton) rootView.findViewById(R.id.radio_schedule_gate_schedule2)).setChecked(true);

                    String from = params[3];
                    String to = params[4];
                    LogControl.d(TAG, "### check from to : " + from + " ~ " + to);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal = Calendar.getInstance();

                    // The same Calendar is reused: first set to the depart date for the depart
                    // labels, then reset to the return date.
                    cal.setTime(formatter.parse(from));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH) + 1));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date)).setText(from);

                    cal.setTime(formatter.parse(to));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH) + 1));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date)).setText(to);

                    // Resolves both airport codes into the schedule-tab fields once the list
                    // loads.
                    setAirportInfo(false, params[1], params[2]);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a flight-status deep link from the "fltInfo" argument: "byFlight" needs 3 fields
     * (type, flight number, date) and "byRoute" needs 4 (type, from code, to code, date). The date
     * text is written as given without parsing; validateFlight later rejects it if it is not
     * yyyy-MM-dd. Exceptions are caught and printed.
     */
    private void setSchemeFlight(){
        try {
            ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_schedule)).setChecked(false);
            ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_flight)).setChecked(true);
            rootView.findViewById(R.id.ll_schedule_gate_schedule).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_schedule_gate_flight).setVisibility(View.VISIBLE);
            String fltInfo = URLDecoder.decode(getArguments().getString("fltInfo"), "utf-8");

            if (fltInfo != null && fltInfo.contains("|")) {
                String[] params = fltInfo.split("\\|");

                if("byFlight".equals(params[0]) && params.length == 3)
                {
                    ((RadioButton)rootView.findViewById(R.id.radio_schedule_gate_flight1)).setChecked(false);
                    ((RadioButton)rootView.findViewById(R.id.radio_schedule_gate_flight2)).setChecked(true);
                    // Number mode hides the route inputs and shows the flight number field,
                    // mirroring the radio click handler.
                    rootView.findViewById(R.id.ll_schedule_gate_flight_section_search).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_schedule_gate_flight_flight_name).setVisibility(View.VISIBLE);

                    String flightNo = params[1];
                    String departureDt = params[2];

                    ((EditText)rootView.findViewById(R.id.et_schedule_gate_flight_flight_name)).setText(flightNo);
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).setText(departureDt);
                } else if("byRoute".equals(params[0]) && params.length == 4)
                {
                    ((RadioButton)rootView.findViewById(R.id.radio_schedule_gate_flight1)).setChecked(true);
                    ((RadioButton)rootView.findViewById(R.id.radio_schedule_gate_flight2)).setChecked(false);
                    // Route mode shows the airport section and hides the flight number field.
                    rootView.findViewById(R.id.ll_schedule_gate_flight_section_search).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_schedule_gate_flight_flight_name).setVisibility(View.GONE);

                    String fromAirport = params[1];
                    String toAirport = params[2];
                    String departureDt = params[3];

                    // Fills the flight-tab airport fields asynchronously from the two codes.
                    setAirportInfo(true, fromAirport, toAirport);
                    ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).setText(departureDt);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is refreshed on resume; the form keeps whatever state it had.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Routes every listed view through the one shared onClickListener. The four airport location
     * views are not wired here; getAirportInfo wires them once the airport list has loaded, so
     * until then tapping them does nothing.
     */
    public void setOnClickListener(View rootView) {
        ((ViewGroup)rootView.findViewById(R.id.fragment_header_back)).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.radio_schedule_gate_schedule1).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.radio_schedule_gate_schedule2).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ll_schedule_gate_schedule_depart_date).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ll_schedule_gate_schedule_arrival_date).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_schedule_gate_schedule_search).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_schedule_help1).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_schedule_gate_schedule).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_schedule_gate_flight).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.radio_schedule_gate_flight1).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.radio_schedule_gate_flight2).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_schedule_gate_flight_section_schedule_search).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_schedule_gate_result_other).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_flight_help2).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_schedule_gate_result_schedule_depart).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_schedule_gate_result_schedule_arrival).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_schedule_gate_result_schedule_other).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_prev_week).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_next_week).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_prev_week).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_next_week).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_schedule_gate_schedule_recently).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ll_schedule_gate_flight_recently).setOnClickListener(onClickListener);
    }

    /**
     * Hides the soft keyboard when a view loses focus.
     */
    private View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> {
        if(!hasFocus) {
            SoftKeyboardHelper.hide(context, view);
        }
    };

    /**
     * Single handler for the whole screen, dispatched by view id. It hides the keyboard first on
     * every click. The intent and cal locals declared in the first case share the switch's scope,
     * which is why later cases assign them without declaring them again.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            SoftKeyboardHelper.hide(context, v);
            switch (v.getId()) {
                case R.id.ll_schedule_gate_schedule_depart_date:
                case R.id.ll_schedule_gate_schedule_arrival_date:
                    // Opens the date picker for the schedule tab from either the depart or the
                    // return block; the result returns under SCHEDULE_DATE_PICK_RESULT.
                    Intent intent = new Intent(context, DatePickerActivity.class);

                    Calendar cal = Calendar.getInstance();
                    // Range starts today; adding 359 days sets the last pickable day, so the range
                    // covers 360 calendar days including today.
                    intent.putExtra("PARAM_CAL_FROM", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DATE)));
                    cal.add(Calendar.DATE, 359);
                    intent.putExtra("PARAM_CAL_TO", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DATE)));
                    // Multi-select mode is asked for only when the round-trip radio is checked, so
                    // a one-way pick returns just a start date.
                    intent.putExtra("PARAM_CAL_MULTI", (((RadioButton)rootView.findViewById(R.id.radio_schedule_gate_schedule2)).isChecked()));
                    // The preselected date comes from whichever block was tapped, so the picker
                    // opens on the value already shown there.
                    if(v.getId() == R.id.ll_schedule_gate_schedule_depart_date) {
                        intent.putExtra("PARAM_CAL_SELECTED", ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date)).getText().toString());
                    } else {
                        intent.putExtra("PARAM_CAL_SELECTED", ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date)).getText().toString());
                    }
                    startActivityForResult(intent, SCHEDULE_DATE_PICK_RESULT);
                    break;
                // Back steps out of a visible schedule or flight result pane to the search form
                // first; the fragment is popped only when neither result pane is visible.
                case R.id.fragment_header_back:
                    if(rootView.findViewById(R.id.sc_schedule_gate_result_schedule).getVisibility() == View.VISIBLE) {
                        rootView.findViewById(R.id.sc_schedule_gate_result_schedule).setVisibility(View.GONE);
                        rootView.findViewById(R.id.sc_schedule_gate).setVisibility(View.VISIBLE);
                    } else if(rootView.findViewById(R.id.sc_schedule_gate_result_flight).getVisibility() == View.VISIBLE) {
                        rootView.findViewById(R.id.sc_schedule_gate_result_flight).setVisibility(View.GONE);
                        rootView.findViewById(R.id.sc_schedule_gate).setVisibility(View.VISIBLE);
                    } else {
                        mainActivity.popFragment(mainActivity.getFragmentManager());
                    }
                    break;
                // Result-screen tabs switch between the outbound and return flight lists;
                // goNextSchedule reads the depart tab's checked state to pick which leg to page.
                case R.id.tab_schedule_gate_result_schedule_depart:
                    rootView.findViewById(R.id.ll_schedule_gate_schedule_result_depart).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_schedule_gate_schedule_result_arrival).setVisibility(View.GONE);
                    break;
                case R.id.tab_schedule_gate_result_schedule_arrival:
                    rootView.findViewById(R.id.ll_schedule_gate_schedule_result_arrival).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_schedule_gate_schedule_result_depart).setVisibility(View.GONE);
                    break;
                // One-way disables the whole return-date block; the return date text stays as it
                // is but is only sent for round trips.
                case R.id.radio_schedule_gate_schedule1:
                    setEnableSubviews(rootView.findViewById(R.id.ll_schedule_gate_schedule_arrival_date), false);
                    break;
                case R.id.radio_schedule_gate_schedule2:
                    setEnableSubviews(rootView.findViewById(R.id.ll_schedule_gate_schedule_arrival_date), true);
                    break;
                // Route mode: hide the flight number input and show the airport pickers.
                case R.id.radio_schedule_gate_flight1:
                    rootView.findViewById(R.id.ll_schedule_gate_flight_flight_name).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_schedule_gate_flight_section_search).setVisibility(View.VISIBLE);
                    break;
                // Number mode: hide the airport pickers and show the flight number input.
                case R.id.radio_schedule_gate_flight2:
                    rootView.findViewById(R.id.ll_schedule_gate_flight_section_search).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_schedule_gate_flight_flight_name).setVisibility(View.VISIBLE);
                    break;
                // The help link sets the radio states itself, since showing the panel does not
                // check the tab button.
                case R.id.tv_schedule_gate_flight_help2:
                    ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_schedule)).setChecked(true);
                    ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_flight)).setChecked(false);
                    // falls through to show the schedule tab
                case R.id.tab_schedule_gate_schedule:
                    rootView.findViewById(R.id.ll_schedule_gate_schedule).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_schedule_gate_flight).setVisibility(View.GONE);
                    break;
                case R.id.tv_schedule_gate_schedule_help1:
                    ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_schedule)).setChecked(false);
                    ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_flight)).setChecked(true);
                    // falls through to show the flight tab
                case R.id.tab_schedule_gate_flight:
                    rootView.findViewById(R.id.ll_schedule_gate_flight).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_schedule_gate_schedule).setVisibility(View.GONE);
                    break;
                // A search runs only if checkSystemAlert lets the callback through; the
                // no-argument submitSchedule then shows the airport notice popup before any
                // request is sent.
                case R.id.btn_schedule_gate_schedule_search:
                    checkSystemAlert(ScheduleGateFragment.this::submitSchedule);
                    break;
                // Flight search is gated the same way but sends its request at once, with no
                // notice popup.
                case R.id.btn_schedule_gate_flight_section_schedule_search:
                    checkSystemAlert(ScheduleGateFragment.this::submitFlight);
                    break;
                // Opens the picker for the flight status date, returning under
                // FLIGHT_DATE_PICK_RESULT.
                case R.id.tv_schedule_gate_flight_depart_date:
                    intent = new Intent(context, DatePickerActivity.class);
                    cal = Calendar.getInstance();
                    // Goes back 30 days for the first pickable date, then forward 44 from there,
                    // so the last pickable day is 14 days after today.
                    cal.add(Calendar.DATE, -30);
                    intent.putExtra("PARAM_CAL_FROM", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DATE)));
                    cal.add(Calendar.DATE, 44);
                    intent.putExtra("PARAM_CAL_TO", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DATE)));
                    intent.putExtra("PARAM_CAL_SELECTED", ((TextView)rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).getText().toString());
                    startActivityForResult(intent, FLIGHT_DATE_PICK_RESULT);
                    break;
                // Both edit-search buttons return to the form and hide both result panes; form
                // values and airport fields are kept.
                case R.id.btn_schedule_gate_result_schedule_other:
                case R.id.btn_schedule_gate_result_other:
                    rootView.findViewById(R.id.sc_schedule_gate).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.sc_schedule_gate_result_flight).setVisibility(View.GONE);
                    rootView.findViewById(R.id.sc_schedule_gate_result_schedule).setVisibility(View.GONE);
                    break;
                // Previous and next week buttons of both legs share one handler; goNextSchedule
                // chooses the leg from the checked result tab, not from the button that was
                // pressed.
                case R.id.tv_schedule_gate_schedule_result_arrival_prev_week:
                case R.id.tv_schedule_gate_schedule_result_depart_prev_week:
                    goNextSchedule(-7);
                    break;
                case R.id.tv_schedule_gate_schedule_result_arrival_next_week:
                case R.id.tv_schedule_gate_schedule_result_depart_next_week:
                    goNextSchedule(7);
                    break;
                // The recent-routes dialog fills the schedule pair; the labels use the city name,
                // unlike the airport dialog, which uses getAirportPopupLabel.
                case R.id.tv_schedule_gate_schedule_recently:
                    KalUtil.showRecentlyRoutesDialog(getActivity(), false, true, (departAirport, arrivalAirport) -> {
                        scheduleDepartAirport = departAirport;
                        scheduleArrivalAirport = arrivalAirport;
                        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_loc)).setText(KalUtil.getCityLabel(departAirport.getCode()));
                        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_loc)).setText(KalUtil.getCityLabel(arrivalAirport.getCode()));
                    });
                    break;
                // Same dialog, but it fills the flight-tab pair and that tab's labels.
                case R.id.ll_schedule_gate_flight_recently:
                    KalUtil.showRecentlyRoutesDialog(getActivity(), false, true, (departAirport, arrivalAirport) -> {
                        flightDepartAirport = departAirport;
                        flightArrivalAirport = arrivalAirport;
                        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_flight_depart_loc)).setText(KalUtil.getCityLabel(departAirport.getCode()));
                        ((TextView)rootView.findViewById(R.id.tv_schedule_gate_flight_arrival_loc)).setText(KalUtil.getCityLabel(arrivalAirport.getCode()));
                    });
                    break;
            }
        }
    };

    /**
     * Moves one leg of the shown schedule by the given number of days and resends both legs
     * through the two-argument submitSchedule, skipping the airport notice popup. The leg comes
     * from the checked result tab; the other leg keeps its date. With 7, a depart date on a
     * Tuesday becomes the following Tuesday. If the date label does not parse, the method stops
     * before any request.
     */
    private void goNextSchedule(int day){
        try{
            boolean isDepart = ((RadioButton)rootView.findViewById(R.id.tab_schedule_gate_result_schedule_depart)).isChecked();
            String depart = ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_date)).getText().toString();
            String arrival = ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_date)).getText().toString();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();

            if(isDepart){
                cal.setTime(format.parse(depart));
                cal.add(Calendar.DATE, day);
                ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_date)).setText(format.format(cal.getTime()));
                submitSchedule(format.format(cal.getTime()), arrival);
            }else{
                cal.setTime(format.parse(arrival));
                cal.add(Calendar.DATE, day);
                ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_date)).setText(format.format(cal.getTime()));
                submitSchedule(depart, format.format(cal.getTime()));
            }
        }catch(ParseException pe){
            pe.printStackTrace();
        }
    }

    /**
     * Reads the operation flag from the language pack. When KalUtil.isAvailableFlag reports it
     * set, a system-down dialog is shown, the first flight info view is hidden, and the callback
     * is not run. Otherwise the callback runs if it is not null.
     */
    private void checkSystemAlert(final KalUtil.CommonCallback callback){
        LangPack langPack = KoreanAirApp.getLangPack();
        final boolean isAvailable = KalUtil.isAvailableFlag(langPack.get("system-schedule-operation-flag"));
        if(isAvailable){
            KalUtil.showCommonDialog(getActivity(), "", langPack.get("flight-status-system-down-message"), langPack.get("ok-label"), null, null);
            rootView.findViewById(R.id.view_schedule_gate_flight_info1).setVisibility(View.GONE);
        }else{
            if(callback != null) callback.run();
        }
    }

    /**
     * Reads both form dates at click time into final locals, so the request later sends those
     * values even if the form changes while the notice popup is open. The request goes out only
     * after the user confirms the popup, or at once when there are no notices.
     */
    private void submitSchedule(){
        final String depart = ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date)).getText().toString();
        final String arrival = ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date)).getText().toString();

        showAirportPopup(new KalUtil.PopupConfirmedListener() {
            @Override
            public void onConfirmed() {
                submitSchedule(depart, arrival);
            }
        });
    }

    /**
     * Sends a schedule search for the chosen airports and the given yyyy-MM-dd dates. initValidate
     * clears only the flight-tab warnings; the schedule warnings are reset by validateItem in
     * validateSchedule. Validation guarantees both schedule airports are non-null before getCode
     * is called.
     */
    private void submitSchedule(final String depart, final String arrival) {
        initValidate();
        if(validateSchedule()) {
            // Shows the overlay and moves the bar from 0 to 50 while the request is in flight;
            // setProgressComplete or an error handler hides it.
            setProgressDelay(0, 50);

            final String url = getResources().getString(R.string.url_domain);
            final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);

            String scheduleDepart = scheduleDepartAirport.getCode();
            String scheduleArrival = scheduleArrivalAirport.getCode();
            // The route is saved to the recent list before the request, so it is kept even if the
            // search then fails.
            KalUtil.addRecentlyRoute(context, scheduleDepartAirport, scheduleArrivalAirport, "recentItineraryIntl");

            // Strings of 10 or more characters in yyyy-MM-dd form become yyyyMMdd by keeping
            // characters 0-3, 5-6 and 8-9; shorter strings are sent unchanged.
            String departDate = depart;
            if (departDate.length() > 9)
                departDate = departDate.substring(0, 4) + departDate.substring(5, 7) + departDate.substring(8, 10);

            String arrivalDate = arrival;
            if (arrivalDate.length() > 9)
                arrivalDate = arrivalDate.substring(0, 4) + arrivalDate.substring(5, 7) + arrivalDate.substring(8, 10);

            // Fixed airline code and no-more-next flag; trip type "O" sends one itinerary, "R"
            // sends the outbound leg plus the reverse route on the return date.
            ScheduleReq req = new ScheduleReq();
            req.setAirlineCode("KE");
            req.setHasMoreNext("N");
            RadioButton oneway = rootView.findViewById(R.id.radio_schedule_gate_schedule1);
            if (oneway.isChecked()) {
                req.setTripType("O");
                req.setItineraryInformationList(Arrays.asList(new Itinerary(scheduleDepart, scheduleArrival, departDate)));
            } else {
                req.setTripType("R");
                req.setItineraryInformationList(Arrays.asList(
                        new Itinerary(scheduleDepart, scheduleArrival, departDate),
                        new Itinerary(scheduleArrival, scheduleDepart, arrivalDate)));
            }
            // Expects a map holding "scheduleInformationList": entry 0 is the outbound leg and
            // entry 1 the return leg.
            api.getScheduleList(req).enqueue(new Callback<Map<String, List<ScheduleRes>>>() {
                @Override
                public void onResponse(Call<Map<String, List<ScheduleRes>>> call, Response<Map<String, List<ScheduleRes>>> response) {
                    LogControl.d(TAG, "" + String.valueOf(response.body()));
                    // Progress completes only on a 2xx response; non-2xx and failures go through
                    // displayError, which also hides the overlay.
                    if (response.isSuccessful()) {
                        setProgressComplete();
                        Map<String, List<ScheduleRes>> res = response.body();
                        // An empty or missing list is handled as an error, while a first entry
                        // with no flights or no departure code is handled as no result.
                        if (res != null && res.get("scheduleInformationList") != null && res.get("scheduleInformationList").size() > 0) {
                            if (res.get("scheduleInformationList").get(0).getFlightInformationList() == null || res.get("scheduleInformationList").get(0).getFlightInformationList().size() < 1) {
                                noResult();
                            } else if (res.get("scheduleInformationList").get(0).getDepartureLocationCode() == null){
                                noResult();
                            } else {
                                // The one-way radio is read when the response arrives, so the leg
                                // tabs reflect the radio state at that moment; they are hidden for
                                // one-way results.
                                if(oneway.isChecked()){
                                    rootView.findViewById(R.id.radio_schedule_gate_result_schedule).setVisibility(View.GONE);
                                }else{
                                    rootView.findViewById(R.id.radio_schedule_gate_result_schedule).setVisibility(View.VISIBLE);
                                }

                                // The outbound leg always fills the depart pane. The next if is
                                // not an else, so a round trip with a second entry also fills the
                                // return pane with the return date.
                                if(res.get("scheduleInformationList").size() > 0){
                                    ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_date)).setText(depart);
                                    showResultSchedule(res.get("scheduleInformationList").get(0), true, depart);
                                } if(!oneway.isChecked() && res.get("scheduleInformationList").size() > 1){
                                    ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_date)).setText(arrival);
                                    showResultSchedule(res.get("scheduleInformationList").get(1), false, arrival);
                                }
                            }
                        } else {
                            displayError();
                        }
                    } else {
                        // A non-2xx response is passed on so its error code can pick the message.
                        displayError(response);
                    }
                }

                @Override
                public void onFailure(Call<Map<String, List<ScheduleRes>>> call, Throwable t) {
                    LogControl.e(TAG, t.getMessage());
                    displayError();
                }
            });
        }
    }

    /**
     * Sends a flight status search in route or number mode; both modes share one callback. Route
     * mode reads the flight-tab airports, which validation has made non-null, and saves the route
     * to the recent list; number mode sends the typed flight number. In both modes a yyyy-MM-dd
     * date becomes yyyyMMdd before sending.
     */
    private void submitFlight() {
        initValidate();
        if(validateFlight()) {
            setProgressDelay(0, 50);

            final String url = getResources().getString(R.string.url_domain);
            final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);
            RadioButton flightType = rootView.findViewById(R.id.radio_schedule_gate_flight1);

            // Shared handler: a non-empty "flightList" is drawn; an empty or missing list shows
            // the no-flight message.
            Callback<Map<String, List<FlightRes>>> callback = new Callback<Map<String, List<FlightRes>>>() {
                @Override
                public void onResponse(Call<Map<String, List<FlightRes>>> call, Response<Map<String, List<FlightRes>>> response) {
                    LogControl.d(TAG, "" + String.valueOf(response.body()));
                    if (response.isSuccessful()) {
                        setProgressComplete();
                        Map<String, List<FlightRes>> flightList = response.body();

                        if (flightList != null && flightList.get("flightList") != null && flightList.get("flightList").size() > 0) {
                            showResultFlight(flightList.get("flightList"));
                        } else {
                            noResultForFlight();
                        }
                    } else {
                        displayError(response);
                    }
                }

                @Override
                public void onFailure(Call<Map<String, List<FlightRes>>> call, Throwable t) {
                    LogControl.e(TAG, t.getMessage());
                    displayError();
                }
            };

            // The first flight radio is the route mode, so checked means search by airports.
            if(flightType.isChecked()) {
                String depCode = flightDepartAirport.getCode();
                String arvCode = flightArrivalAirport.getCode();
                String deptDate = ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).getText().toString();
                KalUtil.addRecentlyRoute(context, flightDepartAirport, flightArrivalAirport, "recentItineraryIntl");

                if (deptDate.length() > 9)
                    deptDate = deptDate.substring(0, 4) + deptDate.substring(5, 7) + deptDate.substring(8, 10);

                // Each side of the route goes as a one-element code list.
                FlightReq req = new FlightReq(Arrays.asList(new String[]{depCode}), Arrays.asList(new String[]{arvCode}));
                api.getFlightList(deptDate, req).enqueue(callback);
            } else {
                // The typed flight number is sent as is, with no trimming or prefix.
                String flightNumber = ((EditText)rootView.findViewById(R.id.et_schedule_gate_flight_flight_name)).getText().toString();
                String deptDate = ((TextView)rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).getText().toString();
                if(deptDate.length() > 9) {
                    deptDate = deptDate.substring(0, 4) + deptDate.substring(5, 7) + deptDate.substring(8, 10);
                }
                api.getFlightList(deptDate, flightNumber).enqueue(callback);
            }
        }
    }

    /**
     * Hides the overlay, then parses the server error code from the response. Codes 9913 and 2100
     * share the failed-find-flight-status message, 2101 gets the limited-status message, and any
     * other code falls back to the generic error dialog built from the response.
     */
    final void displayError(Response response) {
        ll_wait.setVisibility(View.GONE);
        String code = ErrorUtils.parseError(response).getCode();
        if("9913".equals(code) || "2100".equals(code)) {
            KalUtil.showConfirmDialog("failed-find-flight-status", getActivity());
        } else if("2101".equals(code)) {
            KalUtil.showConfirmDialog("failed-find-limited-flight-status", getActivity());
        } else {
            KalUtil.showErrorDialog(response, getActivity());
        }
    }

    /**
     * Shown when the schedule response holds no usable flights for the first leg.
     */
    private void noResult() {
        ll_wait.setVisibility(View.GONE);
        KalUtil.showConfirmDialog("schedule-search-no-result", getActivity());
    }

    /**
     * Shown when a flight search returns an empty or missing list.
     */
    private void noResultForFlight() {
        ll_wait.setVisibility(View.GONE);
        KalUtil.showConfirmDialog("failed-find-flight-status", getActivity());
    }

    /**
     * Generic error for network failures and malformed schedule responses; it also hides the
     * overlay.
     */
    final void displayError() {
        ll_wait.setVisibility(View.GONE);
        KalUtil.showErrorDialog(getActivity());
    }

    /**
     * Checks every flight-tab input and shows a warning under each bad one, so all problems appear
     * at once rather than only the first. Route mode checks both airports and number mode checks
     * only the flight number text; the date must be present and match four digits, a dash, two
     * digits, a dash, two digits in full, so a one-digit month fails. Returns true only when the
     * error count is zero.
     */
    private boolean validateFlight() {
        boolean result = false;
        int errCnt = 0;

        RadioButton flightType = rootView.findViewById(R.id.radio_schedule_gate_flight1);
        if(flightType.isChecked()) {
            errCnt += validateItem(flightDepartAirport, R.id.tv_schedule_gate_flight_depart_loc_warn, "departure-empty-error-message");
            errCnt += validateItem(flightArrivalAirport, R.id.tv_schedule_gate_flight_arrival_loc_warn, "arrival-empty-error-message");
        } else {
            errCnt += validateItem(R.id.et_schedule_gate_flight_flight_name, R.id.tv_schedule_gate_flight_flight_name_warn, "flight-number-empty-error-message");
        }

        // An empty date text and a malformed one show the same warning.
        if (isEmpty(R.id.tv_schedule_gate_flight_depart_date)) {
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date_warn), "choose-your-dates");
            rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date_warn).setVisibility(View.VISIBLE);
            errCnt++;
        } else {
            String departDate = ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).getText().toString();
            // matches tests the whole string, so extra text before or after the date fails.
            Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
            Matcher matcher = pattern.matcher(departDate);

            if (matcher.matches()) {
                rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date_warn).setVisibility(View.GONE);
            } else {
                KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date_warn), "choose-your-dates");
                rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date_warn).setVisibility(View.VISIBLE);
                errCnt++;
            }
        }

        return (errCnt < 1);
    }

    /**
     * Only the two airports are checked; the dates always hold a value set by setToday, a deep
     * link or the picker.
     */
    private boolean validateSchedule() {
        int errCnt = 0;
        errCnt += validateItem(scheduleDepartAirport, R.id.tv_schedule_gate_schedule_depart_loc_warn, "departure-empty-error-message");
        errCnt += validateItem(scheduleArrivalAirport, R.id.tv_schedule_gate_schedule_arrival_loc_warn, "arrival-empty-error-message");

        return (errCnt < 1);
    }

    /**
     * Clears the three flight-tab warnings before a new check; the date warning and the schedule
     * warnings are reset by the validators themselves.
     */
    private void initValidate() {
        rootView.findViewById(R.id.tv_schedule_gate_flight_depart_loc_warn).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_schedule_gate_flight_arrival_loc_warn).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_schedule_gate_flight_flight_name_warn).setVisibility(View.GONE);
    }

    /**
     * Returns 1 and shows the warning text when the airport is null, otherwise hides the warning
     * and returns 0, so callers add the results to count errors.
     */
    private int validateItem(Airport airport, int viewId, String langCode) {
        if (airport == null) {
            KalUtil.setTextFromLang(rootView.findViewById(viewId), langCode);
            rootView.findViewById(viewId).setVisibility(View.VISIBLE);
            return 1;
        } else {
            rootView.findViewById(viewId).setVisibility(View.GONE);
            return 0;
        }
    }

    /**
     * Same 1 or 0 contract, but based on whether the first view is empty; the warning goes into
     * the second view.
     */
    private int validateItem(int viewId, int viewId2, String langCode) {
        if (isEmpty(viewId)) {
            KalUtil.setTextFromLang(rootView.findViewById(viewId2), langCode);
            rootView.findViewById(viewId2).setVisibility(View.VISIBLE);
            return 1;
        } else {
            rootView.findViewById(viewId2).setVisibility(View.GONE);
            return 0;
        }
    }


    /**
     * EditText is a TextView subclass, so both text branches test for empty text. An ImageButton
     * counts as empty when it is not selected. Any other view type, or an id with no view, counts
     * as filled.
     */
    private boolean isEmpty(int viewId) {
        View view = rootView.findViewById(viewId);
        if (view instanceof EditText) {
            return TextUtils.isEmpty(((EditText) view).getText());
        } else if (view instanceof TextView) {
            return TextUtils.isEmpty(((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            return !((ImageButton) view).isSelected();
        }

        return false;
    }

    /**
     * Animates the change on API level 24 and up, where the two-argument overload exists; older
     * levels jump straight to the value.
     */
    private void setProgress(int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(value, true);
        } else {
            seekBar.setProgress(value);
        }
    }

    /**
     * Sets the bar to 99, then a background thread waits 500 ms and hides the overlay on the UI
     * thread. If the fragment has been detached by then, getActivity is null and the overlay is
     * left alone.
     */
    final void setProgressComplete() {
        setProgress(99);

        Thread t = new Thread(() -> {
            try {
                Thread.sleep(500);
                if(getActivity() == null) {
                    LogControl.d(TAG, "### getActivity is NULL");
                } else {
                    getActivity().runOnUiThread(()->ll_wait.setVisibility(View.GONE));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        t.start();
    }

    /**
     * Shows the overlay at once, then a background thread sets the bar to from after 100 ms and to
     * to after another 100 ms.
     */
    private void setProgressDelay(final int from, final int to) {
        ll_wait.setVisibility(View.VISIBLE);
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(100);
                setProgress(from);
                Thread.sleep(100);
                setProgress(to);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        t.start();
    }

    /**
     * Builds an info dialog from the common layout; both its button and its close icon just
     * dismiss it.
     */
    private void showInfoPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button btn_yes = dialogView.findViewById(R.id.btn_yes);
        ImageButton btn_close = dialogView.findViewById(R.id.btn_close);
        KalUtil.setTextFromLang(tv_message, "mobile-checkin-infotext-search");
        KalUtil.setTextFromLang(btn_yes, "common.mobile.close-label");

        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        btn_yes.setOnClickListener(view -> dialog.dismiss());
        btn_close.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Called on every scroll change of the search form.
     */
    private void controlTopButtonVisible(){
    }

    /**
     * A successful session check runs init again, which re-fetches the airport list and daily
     * status and registers another scroll listener.
     */
    @Override
    public void sessionChecked(boolean checked, boolean needRefresh, boolean needLogin2LandingPage) {
        if(checked) init();
    }

    /**
     * Fetches the airport list for the language file stored in preferences and looks up both
     * codes; the first match of each search is used. isFlight picks the flight-tab pair, otherwise
     * the schedule pair; a code with no match leaves that field and its label as they were.
     * Failures are only logged.
     */
    private void setAirportInfo(boolean isFlight, final String depCode, final String arvCode) {
        final String url = getResources().getString(R.string.url_domain);
        final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);
        final String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_lang_jsonfile");

        api.getAirportList(lang).enqueue(new Callback<AirportList>() {
            @Override
            public void onResponse(Call<AirportList> call, Response<AirportList> response) {
                if (response.isSuccessful()) {
                    AirportList res = response.body();
                    AirportList departures = res.search(depCode);
                    AirportList arrivals = res.search(arvCode);
                    if(isFlight) {
                        if (departures.size() > 0) {
                            flightDepartAirport = departures.get(0);
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_depart_loc)).setText(KalUtil.getAirportPopupLabel(flightDepartAirport));
                        }
                        if (arrivals.size() > 0) {
                            flightArrivalAirport = arrivals.get(0);
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_arrival_loc)).setText(KalUtil.getAirportPopupLabel(flightArrivalAirport));
                        }
                    } else {
                        if (departures.size() > 0) {
                            scheduleDepartAirport = departures.get(0);
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_loc)).setText(KalUtil.getAirportPopupLabel(scheduleDepartAirport));
                        }
                        if (arrivals.size() > 0) {
                            scheduleArrivalAirport = arrivals.get(0);
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_loc)).setText(KalUtil.getAirportPopupLabel(scheduleArrivalAirport));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AirportList> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });
    }

    /**
     * Loads the airport list once and only then wires the four location views, each opening the
     * airport dialog over this list in revenue mode for departure or arrival. A pick sets both the
     * label and the matching Airport field. On failure, only a log line is written, so the
     * location views stay unwired.
     */
    private void getAirportInfo() {
        final String url = getResources().getString(R.string.url_domain);
        final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);
        final String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_lang_jsonfile");

        api.getAirportList(lang).enqueue(new Callback<AirportList>() {
            @Override
            public void onResponse(Call<AirportList> call, Response<AirportList> response) {
                LogControl.d(TAG, "" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    final AirportList airportList = response.body();
                    LogControl.d(TAG, "" + String.valueOf(response.body()));

                    rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_loc).setOnClickListener(view -> {
                        KalUtil.showAirportDialog(getActivity(), airportList, "revenue", "departure", true, false, airport -> {
                            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_loc)).setText(KalUtil.getAirportPopupLabel(airport));
                            scheduleDepartAirport = airport;
                        });
                    });
                    rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_loc).setOnClickListener(view -> {
                        KalUtil.showAirportDialog(getActivity(), airportList, "revenue", "arrival", true, false, airport -> {
                            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_loc)).setText(KalUtil.getAirportPopupLabel(airport));
                            scheduleArrivalAirport = airport;
                        });
                    });
                    rootView.findViewById(R.id.tv_schedule_gate_flight_depart_loc).setOnClickListener(view -> {
                        KalUtil.showAirportDialog(getActivity(), airportList, "revenue", "departure", true, false, airport -> {
                            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_flight_depart_loc)).setText(KalUtil.getAirportPopupLabel(airport));
                            flightDepartAirport = airport;
                        });
                    });
                    rootView.findViewById(R.id.tv_schedule_gate_flight_arrival_loc).setOnClickListener(view -> {
                        KalUtil.showAirportDialog(getActivity(), airportList, "revenue", "arrival", true, false, airport -> {
                            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_flight_arrival_loc)).setText(KalUtil.getAirportPopupLabel(airport));
                            flightArrivalAirport = airport;
                        });
                    });

                    // The overlay is hidden once the listeners are in place.
                    ll_wait.setVisibility(View.GONE);
                } else {
                    displayError(response);
                }
            }

            @Override
            public void onFailure(Call<AirportList> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });
    }

    /**
     * Only RESULT_OK results are used; a cancelled picker leaves the dates unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            Calendar cal = Calendar.getInstance();

            switch (requestCode) {
                case SCHEDULE_DATE_PICK_RESULT:
                    // The schedule picker may return only a start date, as in one-way mode; each
                    // returned date is applied on its own and an empty one is skipped.
                    String from = intent.getStringExtra("RETURN_CAL_FROM");
                    String to = intent.getStringExtra("RETURN_CAL_TO");
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                    // A date that does not parse is printed and leaves that block's old labels in
                    // place.
                    if (!TextUtils.isEmpty(from)) {
                        try {
                            cal = Calendar.getInstance();
                            cal.setTime(formatter.parse(from));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH) + 1));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date)).setText(from);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(to)) {
                        try {
                            cal = Calendar.getInstance();
                            cal.setTime(formatter.parse(to));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH) + 1));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                            ((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date)).setText(to);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case FLIGHT_DATE_PICK_RESULT:
                    // Reuses the from and formatter locals declared in the earlier case, which
                    // share the switch's scope.
                    from = intent.getStringExtra("RETURN_CAL_FROM");
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        cal = Calendar.getInstance();
                        // Parsing serves only as a check; the text is written only if the date is
                        // valid yyyy-MM-dd.
                        cal.setTime(formatter.parse(from));
                        ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).setText(from);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Reads hour and minute from a stamp whose characters 8-9 are the hour and 10-11 the minute. A
     * 14-digit stamp with 0745 at characters 8-11 gives 07:45; null, empty or 12-character input,
     * or anything shorter, gives the placeholder.
     */
    public static String getTime(String df) {
        if (TextUtils.isEmpty(df) || df.length() <= 12)
            return "--:--";
        return df.substring(8, 10) + ":" + df.substring(10, 12);
    }

    /**
     * Joins the first seven characters of df, a space, the time and the literal text 00'; input
     * that is too short or empty gives the placeholder.
     */
    public static String setTime(String df, String time) {
        if (TextUtils.isEmpty(df) || TextUtils.isEmpty(time) || time.length() <= 3 || df.length() <= 7)
            return "--:--";
        return df.substring(0, 7) + " " + time + "00'";
    }

    /**
     * Fills one leg's result pane and rebuilds its list. isGoing picks the outbound or return
     * views; futureStartDate is the yyyy-MM-dd date of that leg. The result screen is shown and
     * the other panes hidden. Last, each leg's previous-week button is shown or hidden depending
     * on whether its date is already in the past.
     */
    private void showResultSchedule(ScheduleRes scheduleRes, boolean isGoing, String futureStartDate) {
        ((ScrollView)rootView.findViewById(R.id.sc_schedule_gate_result_schedule)).scrollTo(0, 0);
        ViewGroup contentLayout;
        if (isGoing) {
            contentLayout = rootView.findViewById(R.id.ll_schedule_gate_result_schedule_depart_content);
        } else {
            contentLayout = rootView.findViewById(R.id.ll_schedule_gate_result_schedule_arrival_content);
        }

        if (isGoing) {
            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_title)).setText(futureStartDate);
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_depart), KalUtil.getCityLabel(scheduleRes.getDepartureLocationCode(), true));
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_depart_code), "(" + scheduleRes.getDepartureLocationCode() + ")");
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_arrival), KalUtil.getCityLabel(scheduleRes.getArrivalLocationCode(), true));
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_arrival_code), "(" + scheduleRes.getArrivalLocationCode() + ")");
        } else {
            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_title)).setText(futureStartDate);
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_depart), KalUtil.getCityLabel(scheduleRes.getDepartureLocationCode(), true));
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_depart_code), "(" + scheduleRes.getDepartureLocationCode() + ")");
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_arrival), KalUtil.getCityLabel(scheduleRes.getArrivalLocationCode(), true));
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_arrival_code), "(" + scheduleRes.getArrivalLocationCode() + ")");
        }
        // Old cards, and the more button added by setScheduleListView, are removed before the new
        // list is built.
        contentLayout.removeAllViews();

        setScheduleListView(scheduleRes.getFlightInformationList(), contentLayout, futureStartDate, isGoing);
        rootView.findViewById(R.id.sc_schedule_gate_result_schedule).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sc_schedule_gate_result_flight).setVisibility(View.GONE);
        rootView.findViewById(R.id.sc_schedule_gate).setVisibility(View.GONE);

        // The title is replaced with the week-of text, built from the date split on '-' into year,
        // month and day parameters.
        if (isGoing) {
            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_title)).setText(
                    StringUtil.bindMutiTextByParams("schedule-search-weekof", futureStartDate.split("-")));
        } else {
            ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_title)).setText(
                    StringUtil.bindMutiTextByParams("schedule-search-weekof", futureStartDate.split("-")));
        }

        // today holds the current time, but the parsed dates fall at midnight, so a result date of
        // today already counts as before today and hides the previous-week button.
        Calendar today = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Both result date labels are read even for one-way; an empty return label throws here
        // after the depart button has already been set, and the exception is printed.
        String from = ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_date)).getText().toString();
        String to = ((TextView)rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_date)).getText().toString();
        try {
            Calendar selCal = Calendar.getInstance();
            selCal.setTime(formatter.parse(from));
            if(selCal.before(today)) {
                rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_prev_week).setVisibility(View.INVISIBLE);
            } else {
                rootView.findViewById(R.id.tv_schedule_gate_schedule_result_depart_prev_week).setVisibility(View.VISIBLE);
            }

            selCal = Calendar.getInstance();
            selCal.setTime(formatter.parse(to));
            if(selCal.before(today)) {
                rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_prev_week).setVisibility(View.INVISIBLE);
            } else {
                rootView.findViewById(R.id.tv_schedule_gate_schedule_result_arrival_prev_week).setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one expandable card per flight option. Each card has a numbered badge, a head row per
     * segment, and a week grid of the seven days from Sunday to Saturday around selectDate,
     * marking which days the first segment flies and highlighting the form's date for this leg.
     * The first card starts expanded. Only the first 13 cards are shown, and a more button reveals
     * further batches of 13.
     */
    private void setScheduleListView(List<ScheduleRes.FlightInformation> flightInformationList, ViewGroup contentLayout, String selectDate, boolean isGoingFlight) {
        // i numbers the badges, count drives paging and flightNo marks the first card; all three
        // advance together for each card added.
        int i = 1;
        int count = 0;
        int flightNo = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        List<View> views = new ArrayList<>();
        // Null entries and entries with a null segment list are skipped and do not use up a badge
        // number.
        for (ScheduleRes.FlightInformation flightInformation : flightInformationList) {
            if (flightInformation != null && flightInformation.getFlightDetailsList() != null) {
                View v = inflater.inflate(R.layout.schedule_result_item, null);
                ((TextView)v.findViewById(R.id.tv_schedule_item_flight_number)).setText(
                        TextUtils.concat("   ",
                                StringUtil.getOvalSpanned(String.format("%02d", i), Color.rgb(57, 161, 188), Color.rgb(255, 255, 255)), "   "));

                ViewGroup headParent = v.findViewById(R.id.tv_schedule_item_flight_head);
                for (int j = 0; j < flightInformation.getFlightDetailsList().size(); j++) {
                    // A 1 dp grey line separates each segment row after the first.
                    if (j > 0) {
                        LinearLayout dimmedLine = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams dimmedLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, KalUtil.convertDpToPx(context, 1));
                        dimmedLine.setLayoutParams(dimmedLineParam);
                        dimmedLine.setBackgroundColor(Color.rgb(204, 204, 204));
                        headParent.addView(dimmedLine);
                    }

                    FlightDetail flightDetail = flightInformation.getFlightDetailsList().get(j);
                    View va = inflater.inflate(R.layout.schedule_result_item_head, null);
                    ((TextView)va.findViewById(R.id.tv_schedule_item_flight_name)).setText(flightDetail.getAircraftName());
                    // Departure and arrival times come as HHmm, so 0930 and 1405 show as 09:30 -
                    // 14:05; both need at least four characters.
                    CharSequence departureArrivalTime = new SpannedString(flightDetail.getDepartureTime().substring(0, 2) + ":" + flightDetail.getDepartureTime().substring(2, 4) + " - " + flightDetail.getArrivalTime().substring(0, 2) + ":" + flightDetail.getArrivalTime().substring(2, 4));
                    // Dates are compared as yyyyMMdd; a later arrival date adds a colored (+N day)
                    // suffix, and a same-day or earlier arrival adds nothing.
                    int diffDay = KalUtil.getDiffDays(fmt, flightDetail.getDepartureDate(), flightDetail.getArrivalDate());
                    if (diffDay > 0) {
                        departureArrivalTime = TextUtils.concat(departureArrivalTime, StringUtil.getColoredText("(+" + diffDay + KoreanAirApp.getLangPack().get("day") + ")", Color.rgb(57, 161, 188)));
                    }
                    ((TextView)va.findViewById(R.id.tv_schedule_item_flight_time)).setText(departureArrivalTime);
                    // Stop count "0" means nonstop and "1" one stop; any other value, including
                    // null, uses the multi-stop label.
                    if("0".equals(flightDetail.getNumberOfStop())) {
                        KalUtil.setTextFromLang(va.findViewById(R.id.tv_schedule_item_flight_indicator), "schedule-search-result-nonstop");
                    } else if("1".equals(flightDetail.getNumberOfStop())) {
                        KalUtil.setTextFromLang(va.findViewById(R.id.tv_schedule_item_flight_indicator), "schedule-search-result-1-stop");
                    } else {
                        KalUtil.setTextFromLang(va.findViewById(R.id.tv_schedule_item_flight_indicator), "schedule-search-result-ntimes-stop");
                    }
                    ((TextView)va.findViewById(R.id.tv_schedule_item_flight_route)).setText(KalUtil.getCityLabel(flightDetail.getDepartureLocationCode()) + " -> " + KalUtil.getCityLabel(flightDetail.getArrivalLocationCode()));

                    if (!TextUtils.isEmpty(flightDetail.getOperatingCompany())) {
                        va.findViewById(R.id.tv_schedule_item_flight_other_airline).setVisibility(View.VISIBLE);
                        // A text that contains OPERATED BY has that phrase removed and the rest
                        // bound into the label; any other value is treated as a code and looked up
                        // as code-airline-name.
                        if (flightDetail.getOperatingCompany().contains("OPERATED BY")) {
                            ((TextView)va.findViewById(R.id.tv_schedule_item_flight_other_airline)).setText(StringUtil.bindMutiTextByParams("schedule-search-operatedBy", flightDetail.getOperatingCompany().replace("OPERATED BY", "")));
                        } else {
                            ((TextView)va.findViewById(R.id.tv_schedule_item_flight_other_airline)).setText(StringUtil.bindMutiTextByParams("schedule-search-operatedBy",
                                    KoreanAirApp.getLangPack().get(flightDetail.getOperatingCompany() + "-airline-name")));
                        }
                    } else {
                        va.findViewById(R.id.tv_schedule_item_flight_other_airline).setVisibility(View.GONE);
                    }

                    // The total flying time note appears only on the last segment of a connecting
                    // option.
                    if (flightInformation.getFlightDetailsList().size() > 1 && j == flightInformation.getFlightDetailsList().size() - 1) {
                        KalUtil.setTextFromLang(va.findViewById(R.id.tv_schedule_item_flight_duration_help), "total_flying_time-info");
                        va.findViewById(R.id.tv_schedule_item_flight_duration_help).setVisibility(View.VISIBLE);
                    } else {
                        va.findViewById(R.id.tv_schedule_item_flight_duration_help).setVisibility(View.GONE);
                    }

                    // Only the last segment row carries the expand arrow, which the card click
                    // handler swaps between open and close images.
                    if (j == flightInformation.getFlightDetailsList().size() - 1) {
                        va.findViewById(R.id.img_schedule_item_flight_arrow).setVisibility(View.VISIBLE);
                    } else {
                        va.findViewById(R.id.img_schedule_item_flight_arrow).setVisibility(View.GONE);
                    }

                    // Flight time is HHmm, so 1230 fills the label with 12 and 30; values of three
                    // characters or fewer hide the duration row.
                    if (flightDetail.getFlightTime() != null && flightDetail.getFlightTime().length() > 3) {
                        va.findViewById(R.id.ll_schedule_item_flight_duration).setVisibility(View.VISIBLE);
                        ((TextView)va.findViewById(R.id.tv_schedule_item_flight_duration)).setText(StringUtil.bindMutiTextByParams("flight-duration-label {0} {1}", flightDetail.getFlightTime().substring(0, 2), flightDetail.getFlightTime().substring(2, 4)));
                    } else {
                        va.findViewById(R.id.ll_schedule_item_flight_duration).setVisibility(View.GONE);
                    }

                    // aircraft type
                    String langLabel = KoreanAirApp.getLangPack().get(flightDetail.getAircraftType() + "-label");
                    final TextView aircraftView = va.findViewById(R.id.tv_schedule_item_flight_name_detail);
                    // When the lookup gives back the key unchanged there is no translated name, so
                    // the raw type is shown as plain text with no link.
                    if ((flightDetail.getAircraftType() + "-label").equals(langLabel)) {
                        aircraftView.setText(flightDetail.getAircraftType());
                    } else {
                        SpannableString spanStr = new SpannableString(langLabel);
                        spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
                        aircraftView.setTextColor(Color.rgb(24, 102, 134));
                        aircraftView.setText(spanStr);
                        aircraftView.setOnClickListener(clickedView -> {
                            final String url = getResources().getString(R.string.url_domain);
                            final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);
                            // The detail request is keyed by the language-pack value of nb-
                            // followed by the translated name.
                            api.getAircraftTypeDetail(KoreanAirApp.getLangPack().get("nb-" + langLabel)).enqueue(new Callback<Map<String, Object>>() {
                                @Override
                                public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                                    if (response.isSuccessful()) {
                                        // Only the first element of the aircraftTypeDetail list is
                                        // used, converted to a string map.
                                        final Map<String, String> res = KalUtil.convertToStringMap((Map<String, Object>) ((List<Object>) response.body().get("aircraftTypeDetail")).get(0));

                                        // The dialog opens only when the image at the domain plus
                                        // imageUrl exists; otherwise the tap shows nothing.
                                        if (KalUtil.isImageExist(url + res.get("imageUrl"))) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_aicraft_old, null);
                                            final TextView tv_title = dialogView.findViewById(R.id.tv_title);
                                            final WebView webView = dialogView.findViewById(R.id.web_view);
                                            LinearLayout ll_img = dialogView.findViewById(R.id.ll_img);
                                            final ViewFlipper viewFlipper = dialogView.findViewById(R.id.view_flipper);
                                            final Button btn_article_left = dialogView.findViewById(R.id.btn_article_left);
                                            Button btn_article_right = dialogView.findViewById(R.id.btn_article_right);
                                            ImageButton btn_close = dialogView.findViewById(R.id.btn_close);
                                            Button btn_check = dialogView.findViewById(R.id.btn_check);
                                            tv_title.setText(langLabel);

                                            // The description HTML is wrapped in a minimal page
                                            // and loaded with an empty base URL.
                                            webView.loadDataWithBaseURL("",String.format("<html><body>%s</body></html>", res.get("description")), "text/html", "utf-8", "");

                                            webView.setWebViewClient(new WebViewClient() {
                                                @Override
                                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                    return false;
                                                }

                                                @Override
                                                public void onPageFinished(WebView view, String url) {
                                                    // After load, the page's total inner HTML length
                                                    // decides the first paragraph's spacing: under 1200
                                                    // characters it gets zero padding and margin,
                                                    // otherwise 200 px bottom padding and margin.
                                                    view.loadUrl("javascript:var len = document.documentElement.innerHTML.length; if (len < 1200){document.getElementsByTagName('p')[0].style.padding = '0 0 0 0'; document.getElementsByTagName('p')[0].style.margin = '0 0 0 0';}else{document.getElementsByTagName('p')[0].style.padding = '0 0 200px 0'; document.getElementsByTagName('p')[0].style.margin = '0 0 200px 0';}");
                                                }
                                            });
                                            // The image carousel is shown only when all three of
                                            // bay, face and info descriptions are non-empty.
                                            if (TextUtils.isEmpty(res.get("bayDescription")) || TextUtils.isEmpty(res.get("faceDescription")) || TextUtils.isEmpty(res.get("infoDescription"))) {
                                                ll_img.setVisibility(View.GONE);
                                            } else {
                                                ll_img.setVisibility(View.VISIBLE);
                                                // Image paths are joined by a double '|' and sorted
                                                // as strings, so the carousel follows path name
                                                // order.
                                                String[] urlPath = res.get("urlPath").split("\\|\\|");
                                                Arrays.sort(urlPath);

                                                // Here url is each image path, shadowing the domain
                                                // url used above.
                                                for (String url : urlPath) {
                                                    ImageView img = new ImageView(context);
                                                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                    img.setLayoutParams(layoutParams);
                                                    // A bundled drawable shows until Picasso replaces it
                                                    // with the loaded image.
                                                    img.setImageResource(R.drawable.b772baydescription);
                                                    Picasso.get()
                                                            .load(url)
                                                            .noFade()
                                                            .into(img);
                                                    viewFlipper.addView(img);
                                                }
                                            }

                                            builder.setView(dialogView);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();

                                            btn_check.setOnClickListener(view -> dialog.dismiss());
                                            btn_close.setOnClickListener(view -> dialog.dismiss());
                                            // Every touch event is consumed: press shows the left
                                            // arrow and release hides it, so the flipper does not
                                            // pass touches on.
                                            viewFlipper.setOnTouchListener(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                                                        btn_article_left.setVisibility(View.VISIBLE);
                                                        return true;
                                                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                                                        btn_article_left.setVisibility(View.GONE);
                                                        return true;
                                                    }else{
                                                        return true;
                                                    }
                                                }
                                            });
                                            // Left steps back with right-side animations; right
                                            // steps forward with left-side animations.
                                            btn_article_left.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    viewFlipper.setInAnimation(view.getContext(), R.anim.viewflipper_right_in);
                                                    viewFlipper.setOutAnimation(view.getContext(), R.anim.viewflipper_right_out);
                                                    viewFlipper.showPrevious();
                                                }
                                            });
                                            btn_article_right.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    viewFlipper.setInAnimation(view.getContext(), R.anim.viewflipper_left_in);
                                                    viewFlipper.setOutAnimation(view.getContext(), R.anim.viewflipper_left_out);
                                                    viewFlipper.showNext();
                                                }
                                            });

                                            dialog.show();
                                        }

                                    } else {
                                        // A non-2xx detail response shows the network error
                                        // message.
                                        LangPack langPack = KoreanAirApp.getLangPack();
                                        KalUtil.showConfirmDialog(langPack.get(Constants.LABEL_CRA_NET_ERROR), getActivity());
                                    }
                                }

                                @Override
                                public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                                    LogControl.e(TAG, t.getMessage());
                                    LangPack langPack = KoreanAirApp.getLangPack();
                                    KalUtil.showConfirmDialog(langPack.get(Constants.LABEL_CRA_NET_ERROR), getActivity());
                                }
                            });
                        });
                    }
                    // Single-segment options hide the name link in the head row, because their
                    // week grid adds a per-day aircraft link instead.
                    if(flightInformation.getFlightDetailsList().size() < 2) {
                        aircraftView.setVisibility(View.GONE);
                    }
                    headParent.addView(va);
                }

                // Moves back DAY_OF_WEEK minus 1 days to reach Sunday: a Wednesday (4) goes back 3
                // days. selCal is the form's date for this leg, not the result date, and drives
                // the highlight. A parse failure leaves the calendars at the current time.
                Calendar tmpCal2 = Calendar.getInstance();
                Calendar selCal = Calendar.getInstance();
                try {
                    String date = selectDate;
                    tmpCal2.setTime(sdf.parse(date));
                    tmpCal2.add(Calendar.DATE, -tmpCal2.get(Calendar.DAY_OF_WEEK) + 1);

                    if(isGoingFlight) {
                        selCal.setTime(sdf.parse(((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_depart_date)).getText().toString()));
                    } else {
                        selCal.setTime(sdf.parse(((TextView) rootView.findViewById(R.id.tv_schedule_gate_schedule_arrival_date)).getText().toString()));
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // ymd keeps each grid day as yyyy-MM-dd so the aircraft dialog can show the day
                // that was tapped.
                List<String> ymd = new ArrayList<>();
                for (int k = 0; k < 7; k++) {
                    ymd.add(tmpCal2.get(Calendar.YEAR) + "-" + String.format("%02d", tmpCal2.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", tmpCal2.get(Calendar.DATE)));
                    TextView tv = new TextView(context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.weight = 1.0f;
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv.setPadding(0, KalUtil.convertDpToPx(context, 5), 0, KalUtil.convertDpToPx(context, 5));
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(param);
                    // Each column shows a weekday label, a line break and MM.dd.
                    tv.setText(KalUtil.convertDayOfWeek(k) + "\n" + String.format("%02d", tmpCal2.get(Calendar.MONTH) + 1) + "." + String.format("%02d", tmpCal2.get(Calendar.DATE)));
                    ((ViewGroup)v.findViewById(R.id.ll_schedule_item_flight_body_row1)).addView(tv);
                    // The column matching the form date gets the highlight background with white
                    // text.
                    if(selCal.get(Calendar.YEAR) == tmpCal2.get(Calendar.YEAR) && selCal.get(Calendar.MONTH) == tmpCal2.get(Calendar.MONTH) && selCal.get(Calendar.DATE) == tmpCal2.get(Calendar.DATE)) {
                        tv.setBackgroundColor(Color.rgb(57, 161, 188));
                        tv.setTextColor(Color.rgb(255, 255, 255));
                    } else {
                        tv.setTextColor(Color.rgb(67, 67, 67));
                    }
                    tmpCal2.add(Calendar.DATE, 1);
                }

                // Rewinds to the same Sunday for the second row, since the first loop advanced the
                // calendar by seven days.
                try {
                    String date = selectDate;
                    tmpCal2.setTime(sdf.parse(date));
                    tmpCal2.add(Calendar.DATE, -tmpCal2.get(Calendar.DAY_OF_WEEK) + 1);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                for (int k = 0; k < 7; k++) {
                    // the week starts on Sunday, the aircraft type list on Monday
                    int day = k - 1;
                    // So k from 1 to 6 reads list entries 0 to 5 and k = 0 reads entry 6; the list
                    // must hold at least seven entries.
                    if (k < 1) {
                        day = 6;
                    }
                    LinearLayout ll = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_param.weight = 1.0f;
                    ll.setLayoutParams(ll_param);
                    ll.setGravity(Gravity.CENTER);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setPadding(0, KalUtil.convertDpToPx(context, 5), 0, KalUtil.convertDpToPx(context, 5));
                    if(selCal.get(Calendar.YEAR) == tmpCal2.get(Calendar.YEAR) && selCal.get(Calendar.MONTH) == tmpCal2.get(Calendar.MONTH) && selCal.get(Calendar.DATE) == tmpCal2.get(Calendar.DATE)) {
                        ll.setBackgroundColor(Color.rgb(57, 161, 188));
                    }

                    // A non-empty entry for that day shows a plane icon, white on the highlighted
                    // day and blue otherwise; an empty entry shows a dash.
                    if (!TextUtils.isEmpty(flightInformation.getFlightDetailsList().get(0).getAircraftTypeList().get(day))) {
                        ImageView iv = new ImageView(context);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        if(selCal.get(Calendar.YEAR) == tmpCal2.get(Calendar.YEAR) && selCal.get(Calendar.MONTH) == tmpCal2.get(Calendar.MONTH) && selCal.get(Calendar.DATE) == tmpCal2.get(Calendar.DATE)) {
                            iv.setImageResource(R.drawable.flight_white);
                        } else {
                            iv.setImageResource(R.drawable.flight_blue);
                        }
                        ll.addView(iv);

                        // Single-segment options also list the aircraft under the icon as an
                        // underlined link that opens a detail dialog for that day.
                        if (flightInformation.getFlightDetailsList().size() == 1) {
                            TextView aircraftView = new TextView(context);
                            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            aircraftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            aircraftView.setTextColor(Color.rgb(67, 67, 67));
                            aircraftView.setGravity(Gravity.CENTER);
                            aircraftView.setLayoutParams(param2);
                            String aircraftStr = flightInformation.getFlightDetailsList().get(0).getAircraftTypeList().get(day);
                            // The -label suffix is added only when the language pack has that key,
                            // so the display falls back to the raw type key.
                            if(!KoreanAirApp.getLangPack().isEmpty(aircraftStr + "-label")) {
                                aircraftStr += "-label";
                            }
                            SpannableString spanStr = new SpannableString(KoreanAirApp.getLangPack().get(aircraftStr));
                            spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
                            aircraftView.setText(spanStr);
                            // Copied into final locals so the click lambda captures this column's
                            // values.
                            final String dayCopy = ymd.get(k);
                            final String aircraftCopy = aircraftStr;
                            aircraftView.setOnClickListener(v1 -> {
                                final String url = getResources().getString(R.string.url_domain);
                                final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);
                                api.getAircraftTypeDetail(KoreanAirApp.getLangPack().get("nb-" + aircraftCopy)).enqueue(new Callback<Map<String, Object>>() {
                                    @Override
                                    public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                                        if (response.isSuccessful()) {
                                            final Map<String, String> res = KalUtil.convertToStringMap((Map<String, Object>) ((List<Object>) response.body().get("aircraftTypeDetail")).get(0));

                                            if (KalUtil.isImageExist(url + res.get("imageUrl"))) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                // This dialog shows the tapped day as its title and
                                                // the description, with no image carousel.
                                                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_aicraft_effective_old, null);

                                                TextView tv_date = dialogView.findViewById(R.id.tv_date);
                                                TextView tv_title = dialogView.findViewById(R.id.tv_title);
                                                WebView webView = dialogView.findViewById(R.id.web_view);
                                                Button btn_check = dialogView.findViewById(R.id.btn_check);
                                                ImageButton btn_close = dialogView.findViewById(R.id.btn_close);

                                                KalUtil.setTextFromLang(tv_date, "flight-information-time");
                                                tv_title.setText(dayCopy);
                                                webView.loadDataWithBaseURL("",String.format("<html><body>%s</body></html>", res.get("description")), "text/html", "utf-8", "");
                                                webView.setBackgroundColor(Color.TRANSPARENT);

                                                webView.setWebViewClient(new WebViewClient() {
                                                    @Override
                                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public void onPageFinished(WebView view, String url) {
                                                        view.loadUrl("javascript:var len = document.documentElement.innerHTML.length; if (len < 1200){document.getElementsByTagName('p')[0].style.padding = '0 0 0 0'; document.getElementsByTagName('p')[0].style.margin = '0 0 0 0';}else{document.getElementsByTagName('p')[0].style.padding = '0 0 200px 0'; document.getElementsByTagName('p')[0].style.margin = '0 0 200px 0';}");
                                                    }
                                                });

                                                builder.setView(dialogView);
                                                builder.setCancelable(true);
                                                final AlertDialog dialog = builder.create();

                                                btn_check.setOnClickListener(view -> dialog.dismiss());
                                                btn_close.setOnClickListener(view -> dialog.dismiss());

                                                dialog.show();
                                            }

                                        } else {
                                            LangPack langPack = KoreanAirApp.getLangPack();
                                            KalUtil.showConfirmDialog(langPack.get(Constants.LABEL_CRA_NET_ERROR), getActivity());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                                        LogControl.e(TAG, t.getMessage());
                                        LangPack langPack = KoreanAirApp.getLangPack();
                                        KalUtil.showConfirmDialog(langPack.get(Constants.LABEL_CRA_NET_ERROR), getActivity());
                                    }
                                });
                            });
                            ll.addView(aircraftView);

                            // On the highlighted day, a weighted filler view in the highlight
                            // color is added below the text so the color fills the column.
                            if(selCal.get(Calendar.YEAR) == tmpCal2.get(Calendar.YEAR) && selCal.get(Calendar.MONTH) == tmpCal2.get(Calendar.MONTH) && selCal.get(Calendar.DATE) == tmpCal2.get(Calendar.DATE)) {
                                aircraftView.setTextColor(Color.rgb(255, 255, 255));
                                View v2 = new View(context);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                                layoutParams.weight = 1;
                                v2.setLayoutParams(layoutParams);
                                v2.setBackgroundColor(Color.rgb(57, 161, 188));
                                ll.addView(v2);
                            } else {
                                aircraftView.setTextColor(Color.rgb(24, 102, 134));
                            }
                        }
                    } else {
                        // Days without an aircraft show a dash; the highlighted day also gets the
                        // filler view.
                        TextView tv2 = new TextView(context);
                        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tv2.setGravity(Gravity.CENTER);
                        tv2.setLayoutParams(param2);
                        tv2.setText("-");
                        tv2.setPadding(0,0,0,KalUtil.convertDpToPx(context, 5));
                        ll.addView(tv2);
                        if(selCal.get(Calendar.YEAR) == tmpCal2.get(Calendar.YEAR) && selCal.get(Calendar.MONTH) == tmpCal2.get(Calendar.MONTH) && selCal.get(Calendar.DATE) == tmpCal2.get(Calendar.DATE)) {
                            tv2.setTextColor(Color.rgb(255, 255, 255));
                            View v2 = new View(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                            layoutParams.weight = 1;
                            v2.setLayoutParams(layoutParams);
                            v2.setBackgroundColor(Color.rgb(57, 161, 188));
                            ll.addView(v2);
                        } else {
                            tv2.setTextColor(Color.rgb(24, 102, 134));
                        }

                        // On the highlighted day of a single-segment option that has no aircraft
                        // that day, a label is still added, using the last non-empty entry in the
                        // list. Its text color matches its background, so the text does not show.
                        if(flightInformation.getFlightDetailsList().size() == 1 && (selCal.get(Calendar.YEAR) == tmpCal2.get(Calendar.YEAR) && selCal.get(Calendar.MONTH) == tmpCal2.get(Calendar.MONTH) && selCal.get(Calendar.DATE) == tmpCal2.get(Calendar.DATE))) {
                            TextView aircraftView = new TextView(context);
                            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            aircraftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            aircraftView.setTextColor(Color.rgb(67, 67, 67));
                            aircraftView.setGravity(Gravity.CENTER);
                            aircraftView.setLayoutParams(param3);
                            String aircraftStr = "";
                            for(int l=0; l<flightInformation.getFlightDetailsList().get(0).getAircraftTypeList().size(); l++) {
                                if(!TextUtils.isEmpty(flightInformation.getFlightDetailsList().get(0).getAircraftTypeList().get(l))) {
                                    aircraftStr = flightInformation.getFlightDetailsList().get(0).getAircraftTypeList().get(l);
                                }
                            }
                            if(!KoreanAirApp.getLangPack().isEmpty(aircraftStr + "-label")) {
                                aircraftStr += "-label";
                            }
                            SpannableString spanStr = new SpannableString(KoreanAirApp.getLangPack().get(aircraftStr));
                            spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
                            aircraftView.setText(spanStr);
                            aircraftView.setBackgroundColor(Color.rgb(57, 161, 188));
                            aircraftView.setTextColor(Color.rgb(57, 161, 188));
                            ll.addView(aircraftView);
                        }
                    }
                    // Advances to the next day before the next column.
                    tmpCal2.add(Calendar.DATE, 1);
                    ((ViewGroup)v.findViewById(R.id.ll_schedule_item_flight_body_row2)).addView(ll);
                }

                // Tapping a card toggles its selected state, showing or hiding the week grid and
                // swapping the arrow image.
                v.setOnClickListener(view -> {
                    view.setSelected(!view.isSelected());
                    if (view.isSelected()) {
                        view.findViewById(R.id.tv_schedule_item_flight_body).setVisibility(View.VISIBLE);
                        ((ImageView)view.findViewById(R.id.img_schedule_item_flight_arrow)).setImageResource(R.drawable.arrow_close_sky);
                    } else {
                        view.findViewById(R.id.tv_schedule_item_flight_body).setVisibility(View.GONE);
                        ((ImageView)view.findViewById(R.id.img_schedule_item_flight_arrow)).setImageResource(R.drawable.arrow_open_sky);
                    }
                });

                // Only the first card added starts expanded.
                if (flightNo == 0) {
                    v.setSelected(!v.isSelected());
                    v.findViewById(R.id.tv_schedule_item_flight_body).setVisibility(View.VISIBLE);
                    ((ImageView)v.findViewById(R.id.img_schedule_item_flight_arrow)).setImageResource(R.drawable.arrow_close_sky);
                }

                // Cards with count 0 to 12 are visible, so the first 13 show and later ones start
                // hidden.
                if (count < 13) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }


                contentLayout.addView(v);
                views.add(v);
                count++;

                flightNo++;
                i++;
            }
        }

        // Final copy so the more button's lambda can read the card list.
        final List<View> finalViews = views;
        Button btn_more = new Button(context);
        btn_more.setTextColor(Color.rgb(57, 161, 188));
        btn_more.setBackgroundResource(R.drawable.rnd_blue_stroke_button);
        KalUtil.setTextFromLang(btn_more, "schedule-more-search");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, KalUtil.convertDpToPx(context, 20), 0, 0);
        btn_more.setLayoutParams(lp);
        // The more button appears only with 14 or more cards, since 13 or fewer are all already
        // visible.
        if (count > 13) {
            btn_more.setVisibility(View.VISIBLE);
        } else {
            btn_more.setVisibility(View.GONE);
        }
        // Each tap reveals the next 13 hidden cards in order and stops early on the next hidden
        // one. With 30 cards, the first tap reveals cards 13 to 25 and breaks at 26, so the button
        // stays. The second tap reveals 26 to 29 and the loop runs off the end, so the button
        // hides.
        btn_more.setOnClickListener(view -> {
            int j = 0;
            int k = 0;
            for (; j < finalViews.size(); j++) {
                View tmp = finalViews.get(j);
                if (tmp.getVisibility() != View.VISIBLE) {
                    if (k > 13 - 1)
                        break;
                    tmp.setVisibility(View.VISIBLE);
                    k++;
                }
            }

            if (j > finalViews.size() - 1) {
                view.setVisibility(View.GONE);
            }
        });
        contentLayout.addView(btn_more);
    }

    /**
     * Draws the flight status results for the form date. The date is used three ways: the header
     * yyyy.MM.dd with a weekday, a yyyyMMdd000000 base stamp for the day offsets, and the weekday
     * lookup. Route labels come from the first flight. Each flight gets a row whose times, labels,
     * icon and colors depend on its status code. Last, the flight pane is shown and the others
     * hidden.
     */
    private void showResultFlight(List<FlightRes> flightList) {
        rootView.findViewById(R.id.sc_schedule_gate_result_flight).scrollTo(0, 0);
        String dateStr = ((TextView) rootView.findViewById(R.id.tv_schedule_gate_flight_depart_date)).getText().toString();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // A date that does not parse leaves cal at the current time, so the weekday shown is
            // today's.
            cal.setTime(formatter.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String dateLabel = "";
        if (dateStr != null && dateStr.length() > 7) {
            dateLabel = dateStr.substring(0, 4) + dateStr.substring(5, 7) + dateStr.substring(8, 10) + "000000";
            dateStr = dateStr.substring(0, 4) + "." + dateStr.substring(5, 7) + "." + dateStr.substring(8, 10);
        }

        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 gives the 0 to 6 index used by
        // convertDayOfWeek.
        dateStr = dateStr + " (" + KalUtil.convertDayOfWeek(cal.get(Calendar.DAY_OF_WEEK) - 1) + ")";
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_date), dateStr);

        if(flightList != null && flightList.size() > 0) {
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_depart), KalUtil.getCityLabel(flightList.get(0).getDepartureAirportCode(), true));
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_depart_code), "(" + flightList.get(0).getDepartureAirportCode() + ")");

            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_arrival), KalUtil.getCityLabel(flightList.get(0).getArrvalAirportCode(), true));
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_schedule_gate_flight_result_arrival_code), "(" + flightList.get(0).getArrvalAirportCode() + ")");
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        ViewGroup contentLayout = rootView.findViewById(R.id.ll_schedule_gate_result_flight_content);
        contentLayout.removeAllViews();

        for(FlightRes flight : flightList) {
            View v = inflater.inflate(R.layout.flight_result_item, null);
            ((TextView)v.findViewById(R.id.tv_schedule_item_flight_name)).setText("KE" + flight.getFlightNumber());
            ((TextView)v.findViewById(R.id.tv_schedule_item_depart)).setText(flight.getDepartureAirportCode());
            // Diverted and ramp-returned flights show the diversion airport in the arrival slot.
            if("DIV".equals(flight.getStatus().get("code")) || "RTR".equals(flight.getStatus().get("code"))) {
                ((TextView)v.findViewById(R.id.tv_schedule_item_arrival)).setText(flight.getStatus().get("diversionAirport"));
            } else {
                ((TextView)v.findViewById(R.id.tv_schedule_item_arrival)).setText(flight.getArrvalAirportCode());
            }
            KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_depart_row1_label), "scheduled");
            // The row labels come from the status: departure row 2 says estimated or actual, and
            // arrival row 3 gets its header from arriveEstimatedActualFromStatusCodeHeader, which
            // some status branches below overwrite.
            KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_depart_row2_label), departEstimatedActualFromStatusCode(flight.getStatus().get("code"), flight.getDepartureDatetime(), true));
            KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_depart_row3_label), "take-off");

            KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_arrival_row1_label), "scheduled");
            KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_arrival_row2_label), "landing");
            KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_arrival_row3_label), arriveEstimatedActualFromStatusCodeHeader(flight.getStatus().get("code"), flight.getArrivalDatetime(), false));

            // Display times are chosen per status; cancelled-type statuses get "-", which getTime
            // shows as --:-- and getOffsetDate turns into an empty suffix.
            String depTime = getDepartDisplayTime(flight.getStatus().get("code"), flight.getDepartureDatetime());
            String arrTime = getArrivalDisplayTime(flight.getStatus().get("code"), flight.getArrivalDatetime());


            ((TextView)v.findViewById(R.id.tv_schedule_item_depart_row1)).setText(TextUtils.concat(getTime(flight.getDepartureDatetime().getScheduled()), getOffsetDate(dateLabel, flight.getDepartureDatetime().getScheduled(), true)));
            ((TextView)v.findViewById(R.id.tv_schedule_item_depart_row2)).setText(getTime(depTime));
            // The offset suffix for the estimated or actual time goes in its own view, shown only
            // when non-empty.
            SpannableString spanStr = getOffsetDate(dateLabel, depTime, false);
            ((TextView)v.findViewById(R.id.tv_schedule_item_depart_row2_2)).setText(spanStr);
            if(spanStr != null && spanStr.length() > 0) {
                v.findViewById(R.id.tv_schedule_item_depart_row2_2).setVisibility(View.VISIBLE);
            }

            ((TextView)v.findViewById(R.id.tv_schedule_item_depart_row3)).setText(getOffsetTime(flight.getDepartureDatetime().getTakeoffT(),flight.getDepartureDatetime().getDepApoGmtOffset()));

            ((TextView)v.findViewById(R.id.tv_schedule_item_arrival_row1)).setText(TextUtils.concat(getTime(flight.getArrivalDatetime().getScheduled()), getOffsetDate(dateLabel, flight.getArrivalDatetime().getScheduled(), true)));
            ((TextView)v.findViewById(R.id.tv_schedule_item_arrival_row2)).setText(getOffsetTime(flight.getArrivalDatetime().getLandT(),flight.getArrivalDatetime().getArrApoGmtOffset()));
            ((TextView)v.findViewById(R.id.tv_schedule_item_arrival_row3)).setText(getTime(arrTime));
            spanStr = getOffsetDate(dateLabel, arrTime, false);
            ((TextView)v.findViewById(R.id.tv_schedule_item_arrival_row3_2)).setText(spanStr);
            if(spanStr != null && spanStr.length() > 0) {
                v.findViewById(R.id.tv_schedule_item_arrival_row3_2).setVisibility(View.VISIBLE);
            }
            ((TextView)v.findViewById(R.id.tv_schedule_item_status)).setText(KalUtil.getFlightStatusLabel(flight.getStatus().get("code")));
            // Default grey for unknown codes; each known code sets its own icon and color, and
            // BTK, DIV and RTR also overwrite the arrival row 3 label.
            int statusColor = Color.rgb(174, 174, 174);
            if("ARV".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_arv);
                statusColor = Color.rgb(70, 146, 150);
            } else if("BTK".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_btk);
                statusColor= Color.rgb(70, 146, 150);
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_arrival_row3_label), "scheduled");
            } else if("CNL".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_cnl);
                statusColor= Color.rgb(215, 73, 67);
            } else if("DIV".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_div);
                statusColor= Color.rgb(225, 118, 168);
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_arrival_row3_label), "diverted");
            } else if("DLA".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_dld);
                statusColor= Color.rgb(239, 122, 48);
            } else if("DLD".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_dld);
                statusColor= Color.rgb(239, 122, 48);
            } else if("NIL".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_dil);
                statusColor= Color.rgb(191, 191, 191);
            } else if("DIL".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_dil);
                statusColor= Color.rgb(177, 177, 177);
            } else if("RTR".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_div);
                statusColor= Color.rgb(225, 118, 168);
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_schedule_item_arrival_row3_label), "rampreturned");
            } else if("FLT".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_flt);
                statusColor= Color.rgb(0, 0, 0);
            } else if("DLL".equals(flight.getStatus().get("code"))) {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_cnl);
                statusColor= Color.rgb(215, 73, 67);
            } else if("TXG".equals(flight.getStatus().get("code"))) {
                statusColor= Color.rgb(141, 133, 1);
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_txg);
            } else if("DTK".equals(flight.getStatus().get("code"))) {
                statusColor= Color.rgb(70, 146, 150);
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_btk);
            } else {
                ((ImageView)v.findViewById(R.id.img_schedule_item_status)).setImageResource(R.drawable.flight_status_dil);
                statusColor= Color.rgb(177, 177, 177);
            }
            ((TextView)v.findViewById(R.id.tv_schedule_item_status)).setTextColor(statusColor);
            ((TextView)v.findViewById(R.id.tv_schedule_item_status_msg)).setTextColor(statusColor);

            // The status and reason code map to a label key, which is then looked up in the
            // language pack; an empty result hides the message and its divider.
            String statusMsg = KoreanAirApp.getLangPack().get(getStatusMessageLabel(flight.getStatus().get("code"), flight.getStatus().get("messageCode"), flight.getDepartureDatetime(), flight.getArrivalDatetime()));
            LogControl.d(TAG, "### Check status code : " + flight.getStatus().get("code"));
            LogControl.d(TAG, "### Check statusMsg code : " + flight.getStatus().get("messageCode"));
            LogControl.d(TAG, "### Check statusMsg : " + statusMsg);

            if(TextUtils.isEmpty(statusMsg)) {
                v.findViewById(R.id.tv_schedule_item_status_msg).setVisibility(View.GONE);
                v.findViewById(R.id.tv_schedule_item_status_msg_divider).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.tv_schedule_item_status_msg).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tv_schedule_item_status_msg_divider).setVisibility(View.VISIBLE);

                // When a diversion airport is present, it is bound into the message; for DIV and
                // RTR it is first turned into a city label, otherwise the raw value is used.
                if(TextUtils.isEmpty(flight.getStatus().get("diversionAirport"))) {
                    ((TextView)v.findViewById(R.id.tv_schedule_item_status_msg)).setText(statusMsg);
                } else {
                    String diversionAirport = "DIV".equals(flight.getStatus().get("code")) || "RTR".equals(flight.getStatus().get("code")) ? KalUtil.getCityLabel(flight.getStatus().get("diversionAirport")) : flight.getStatus().get("diversionAirport");
                    ((TextView) v.findViewById(R.id.tv_schedule_item_status_msg)).setText(StringUtil.bindTextByParams(statusMsg, diversionAirport));
                }
            }

            // A stop-over code adds a via line with its divider; without one, both are hidden.
            if(!TextUtils.isEmpty(flight.getStopOverAirportCode())) {
                v.findViewById(R.id.tv_schedule_item_stop_over_msg_divider).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tv_schedule_item_stop_over_msg).setVisibility(View.VISIBLE);
                ((TextView)v.findViewById(R.id.tv_schedule_item_stop_over_msg)).setText(StringUtil.bindMutiTextByParams("via-label", flight.getStopOverAirportCode()));
            } else {
                v.findViewById(R.id.tv_schedule_item_stop_over_msg_divider).setVisibility(View.GONE);
                v.findViewById(R.id.tv_schedule_item_stop_over_msg).setVisibility(View.GONE);
            }
            contentLayout.addView(v);
        }

        // Switches to the flight result pane and hides the form and the schedule results.
        rootView.findViewById(R.id.sc_schedule_gate_result_flight).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sc_schedule_gate).setVisibility(View.GONE);
        rootView.findViewById(R.id.sc_schedule_gate_result_schedule).setVisibility(View.GONE);
    }
    
    /**
     * Validates the schedule airports, then fetches airport notices before running the callback. A
     * round trip fetches outbound and then reverse-route notices in series, nested so both lists
     * are merged before the popup. The callback runs only if both requests succeed.
     */
    private void showAirportPopup(final KalUtil.PopupConfirmedListener callback){
        initValidate();
        if(validateSchedule()) {
            final List<AirportAlert.Message> airportMessages = new ArrayList<>();
            if(((RadioButton)rootView.findViewById(R.id.radio_schedule_gate_schedule2)).isChecked()){
                getAirportMessage(scheduleDepartAirport.getCode(), scheduleArrivalAirport.getCode(), new AirportMessageCallback(){
                    @Override
                    public void run(AirportAlert airportAlertGoing) {
                        filterAlert(airportAlertGoing);
                        airportMessages.addAll(airportAlertGoing.getMessageList());
                        getAirportMessage(scheduleArrivalAirport.getCode(), scheduleDepartAirport.getCode(), new AirportMessageCallback(){
                            @Override
                            public void run(AirportAlert airportAlertReturn) {
                                filterAlert(airportAlertReturn);
                                airportMessages.addAll(airportAlertReturn.getMessageList());
                                showAirportPopup(airportMessages, callback);
                            }
                        });
                    }
                });
            } else {
                getAirportMessage(scheduleDepartAirport.getCode(), scheduleArrivalAirport.getCode(), new AirportMessageCallback(){
                    @Override
                    public void run(AirportAlert airportAlert) {
                        filterAlert(airportAlert);
                        airportMessages.addAll(airportAlert.getMessageList());
                        showAirportPopup(airportMessages, callback);
                    }
                });
            }
        }
    }

    /**
     * Keeps only messages in force now and not blocked by the user: now must be before the
     * termination date, after the start date and before the end date. Dates parse to midnight, so
     * a message starting today is kept and one ending today is dropped. A message whose dates fail
     * to parse is dropped, and the filtered list replaces the alert's own list.
     */
    private void filterAlert(AirportAlert airportAlert) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        List<AirportAlert.Message> newMessages = new ArrayList<>();
        List<String> blockedMessageIds = getBlockMessages(context);
        for (AirportAlert.Message message : airportAlert.getMessageList()) {
            try {
                Date terminationDate = formatter.parse(message.getTerminationDate());
                Date startDate = formatter.parse(message.getStartDate());
                Date endDate = formatter.parse(message.getEndDate());
                Date today = new Date();

                if (today.before(terminationDate) && today.after(startDate) && today.before(endDate)
                        && !blockedMessageIds.contains(message.getMessageId())) {
                    newMessages.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        airportAlert.setMessageList(newMessages);
    }

    /**
     * Appends the given ids to the stored comma-separated list without removing duplicates and
     * saves it under pref_block_msg in the app context.
     */
    private void addBlockMessages(Context context, List<String> blockMessageIds) {
        List<String> allBlockIds = getBlockMessages(context);
        allBlockIds.addAll(blockMessageIds);
        String blockedIdsString = "";
        for(int i = 0; i < allBlockIds.size(); i++)	{
            if(i > 0) blockedIdsString += ",";
            blockedIdsString += allBlockIds.get(i);
        }
        PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_block_msg", blockedIdsString);
    }

    /**
     * Splits the stored string on commas into a new mutable list; nothing stored, or an empty
     * string, gives an empty list that callers may add to.
     */
    private List<String> getBlockMessages(Context context) {
        String blockedIdsString = PrefUtils.getString(context, "pref_block_msg");
        List<String> allBlockIds = new ArrayList<>();
        if(!TextUtils.isEmpty(blockedIdsString)) {
            String[] blockIds = blockedIdsString.split(",");
            for (String blockId : blockIds) {
                allBlockIds.add(blockId);
            }
        }
        return allBlockIds;
    }

    /**
     * Orders messages by id as strings, so "10" sorts before "9".
     */
    class AscendingObj implements Comparator<AirportAlert.Message>{
        @Override
        public int compare(AirportAlert.Message obj1, AirportAlert.Message obj2) {
            return obj1.getMessageId().compareTo(obj2.getMessageId());
        }
    }

    /**
     * Gets the airport alert body after a successful notice request.
     */
    interface AirportMessageCallback {
        void run(AirportAlert airportAlert);
    }

    /**
     * Sorts the merged notices by id, keeps the first message for each id, and wraps each in a
     * paragraph for the dialog. Any blocking message, duplicates included, gives a dialog with
     * only a submit button, no callback, no cancel and no checkbox, so the search is not sent.
     * Non-blocking notices offer next, cancel and a do-not-show option, with next running the
     * callback. With no notices the callback runs at once.
     */
    private void showAirportPopup(List<AirportAlert.Message> messages, final KalUtil.PopupConfirmedListener callback){
        Collections.sort(messages, new AscendingObj());
        boolean hasBlockingMsg = false;
        String messageBody = "";
        List<String> messageIds = new ArrayList<>();
        LangPack langPack = KoreanAirApp.getLangPack();

        for(AirportAlert.Message message : messages){
            if("true".equals(message.getBlocking())) {
                hasBlockingMsg = true;
            }
            if(messageIds.contains(message.getMessageId())) {
                continue;
            }
            messageIds.add(message.getMessageId());
            messageBody += "<p>";
            messageBody += message.getMessage();
            messageBody += "</p>";
        }

        if(messages.size() > 0){
            if(hasBlockingMsg) {
                showLocCheckDialog(getActivity(), langPack.get("airport-messages-label"), messageBody, langPack.get(Constants.LABEL_SUBMIT), "","", messageIds,null);
            } else {
                showLocCheckDialog(getActivity(), langPack.get("airport-messages-label"), messageBody, langPack.get("common.mobile.button-NEXT"), langPack.get("common.mobile.button-CANCEL"), langPack.get("today-nomore-see"), messageIds, callback);
            }
        }else{
            callback.onConfirmed();
        }
    }

    /**
     * Requests revenue-type notices for the route in the language built from the stored cookie
     * language and country. The callback runs only on a 2xx response; a failure is only logged, so
     * the waiting search never proceeds.
     */
    private void getAirportMessage(String departCode, String arrivalCode, final AirportMessageCallback airportMessageCallback){
        final String url = getResources().getString(R.string.url_domain);
        final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);

        api.getAirportAlert("revenue", departCode, arrivalCode, KalUtil.getLang2(PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang"), PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country"))).enqueue(new Callback<AirportAlert>() {
            @Override
            public void onResponse(Call<AirportAlert> call, Response<AirportAlert> response) {
                LogControl.d(TAG, "" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    airportMessageCallback.run(response.body());
                }
            }

            @Override
            public void onFailure(Call<AirportAlert> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });
    }

    /**
     * Shows a notice dialog where an empty title, message, button or checkbox text hides that
     * part; title and message are parsed as HTML. It is cancelable only when a left button is
     * present. The right button dismisses and then runs the callback, if any. Because the dismiss
     * listener fires on every close, a checked box stores the ids whichever way the dialog is
     * closed.
     */
    public void showLocCheckDialog(Activity activity, String title, String message, String right_button, String left_button, String check_box, final List<String> blockMessageIds, final KalUtil.PopupConfirmedListener callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_common_check, null);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button btn_yes = dialogView.findViewById(R.id.btn_yes);
        Button btn_no = dialogView.findViewById(R.id.btn_no);
        ImageButton btn_close = dialogView.findViewById(R.id.btn_close);
        CheckBox checkBox = dialogView.findViewById(R.id.checkbox_noshow);

        if(TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(Html.fromHtml(title));
        }
        if(TextUtils.isEmpty(message)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(Html.fromHtml(message));
        }
        if(TextUtils.isEmpty(right_button)) {
            btn_yes.setVisibility(View.GONE);
        } else {
            btn_yes.setVisibility(View.VISIBLE);
            btn_yes.setText(right_button);
        }
        if(TextUtils.isEmpty(left_button)) {
            btn_no.setVisibility(View.GONE);
        } else {
            btn_no.setVisibility(View.VISIBLE);
            btn_no.setText(left_button);
        }
        if(TextUtils.isEmpty(check_box)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(check_box);
        }

        builder.setView(dialogView);
        builder.setCancelable(TextUtils.isEmpty(left_button) ? false : true);
        final AlertDialog dialog = builder.create();

        btn_yes.setOnClickListener(view -> {
            dialog.dismiss();
            if(callback != null){
                callback.onConfirmed();
            }
        });
        btn_no.setOnClickListener(view -> dialog.dismiss());
        btn_close.setOnClickListener(view -> dialog.dismiss());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogControl.d(TAG, "더이상 보지 않기");
        });
        dialog.setOnDismissListener(dialogInterface -> {
            LogControl.d(TAG, "Dismiss");
            if(checkBox.isChecked()) {
                addBlockMessages(context, blockMessageIds);
            }
        });
        dialog.show();
    }

    /**
     * Fetches today's status, passing the current time in ms as a request parameter. On success
     * both FlightInfoView views are initialised with the same map; a non-2xx response or failure
     * shows an error.
     */
    private void getFlightStatus() {
        final String url = getResources().getString(R.string.url_domain);
        final IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), url).create(IApi.class);

        api.getDailyFlightStatus(System.currentTimeMillis()+"").enqueue(new Callback<Map<String, List<FlightStatus>>>() {
            @Override
            public void onResponse(Call<Map<String, List<FlightStatus>>> call, Response<Map<String, List<FlightStatus>>> response) {
                LogControl.d(TAG, "" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    setProgressComplete();

                    Map<String, List<FlightStatus>> flightStatusList = response.body();
                    ((FlightInfoView)rootView.findViewById(R.id.view_schedule_gate_flight_info1)).init(getActivity(), flightStatusList);
                    FlightInfoView fiv = rootView.findViewById(R.id.view_schedule_gate_flight_info2);
                    // The flight result pane is made visible only while the second view is
                    // initialised and left INVISIBLE afterward, which the back handler's VISIBLE
                    // checks treat as closed.
                    rootView.findViewById(R.id.sc_schedule_gate_result_flight).setVisibility(View.VISIBLE);
                    fiv.init(getActivity(), flightStatusList);

                    rootView.findViewById(R.id.sc_schedule_gate_result_flight).setVisibility(View.INVISIBLE);
                } else {
                    displayError(response);
                }
            }

            @Override
            public void onFailure(Call<Map<String, List<FlightStatus>>> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
                displayError();
            }
        });
    }

    /**
     * Treats time as HHmm on today's date and adds gmtOffset minutes, wrapping past midnight: 2330
     * with 90 gives 01:00, and 0300 with -540 gives 18:00. Null, short or non-numeric input gives
     * --:--.
     */
    private String getOffsetTime(String time, String gmtOffset) {
        Calendar cal = Calendar.getInstance();
        String ret = "--:--";
        try {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));

            cal.add(Calendar.MINUTE, Integer.parseInt(gmtOffset));
            ret = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
        } catch(Exception e){}

        return ret;
    }

    /**
     * Returns a "(+N day)" suffix for how many calendar days changedDate lies from selectDate.
     * Both values are parsed as 14-digit yyyyMMddhhmmss stamps. For example, a base of
     * yyyyMMdd000000 and a time two days later gives "(+2day)", with a leading newline when isBr
     * is true. A time two days earlier gives "(-2day)". The same day gives an empty string. A
     * value that does not parse, such as the "-" used for cancelled flights, also gives an empty
     * string.
     */
    private SpannableString getOffsetDate(String selectDate, String changedDate, boolean isBr) {
        try {
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
            cal.setTime(format.parse(selectDate));
            cal2.setTime(format.parse(changedDate));

            // always step the earlier date forward
            int sign = 1;
            if(!cal.before(cal2)) {
                Calendar tmp = cal;
                cal = cal2;
                cal2 = tmp;
                sign = -1;
            }

            int dayOffset = 0;
            while(cal.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) || cal.get(Calendar.MONTH) != cal2.get(Calendar.MONTH) || cal.get(Calendar.DATE) != cal2.get(Calendar.DATE)) {
                cal.add(Calendar.DATE, 1);
                dayOffset += sign;
            }

            SpannableString spanStr;
            if(dayOffset > 0) {
                spanStr = new SpannableString((isBr ? "\n" : "") + "(+" + dayOffset + KoreanAirApp.getLangPack().get("day") + ")");
            } else if(dayOffset < 0) {
                spanStr = new SpannableString((isBr ? "\n" : "") + "(" + dayOffset + KoreanAirApp.getLangPack().get("day") + ")");
            } else {
                spanStr = new SpannableString("");
            }

            if (spanStr.length() > 0)
                spanStr.setSpan(new ForegroundColorSpan(Color.rgb(57, 161, 188)), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spanStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SpannableString("");
    }


    /**
     * Maps a status code and reason code to a language key. It first parses the four stamps and
     * works out departure and arrival delays in whole minutes; an ARV flight that is 30 or more
     * minutes late on either end becomes DLD when the departure delay is larger, otherwise DLA.
     * Empty reasons default to AA for DLD and DLA and to ZZZZ for CNL. An unknown status returns
     * an empty string; a known status with an unknown reason returns null.
     */
    private String getStatusMessageLabel(String status, String statusMsg, DateTime departDateTime, DateTime arrivalDateTime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date departActualTime = formatter.parse(departDateTime.getActual());
            Date departScheduledTime = formatter.parse(departDateTime.getScheduled());
            Date arrivalActualTime = formatter.parse(arrivalDateTime.getActual());
            Date arrivalScheduledTime = formatter.parse(arrivalDateTime.getScheduled());

            // Integer division by 60000 truncates before rounding, so 29 min 59 s late counts as
            // 29 and stays below the 30-minute threshold.
            int diff = Math.round((departActualTime.getTime() - departScheduledTime.getTime()) / 60000);
            int arrDiff = Math.round((arrivalActualTime.getTime() - arrivalScheduledTime.getTime()) / 60000);

            if(statusMsg != null) {
                statusMsg = statusMsg.trim();
            } else {
                statusMsg = "";
            }

            if("ARV".equals(status)) {
                if(diff >= 30 || arrDiff >= 30) {
                    // Departure 45 minutes late and arrival 20 minutes late gives DLD; equal
                    // delays give DLA.
                    if (diff > arrDiff) {
                        status = "DLD";
                    } else {
                        status = "DLA";
                    }
                }
            }

            if("DLD".equals(status)) {
                status = "DLD";
            } else if("DLA".equals(status)) {
                status = "DLA";
            }
            if(("DLD".equals(status) || "DLA".equals(status)) && TextUtils.isEmpty(statusMsg)) {
                statusMsg = "AA";
            } else if("CNL".equals(status) && TextUtils.isEmpty(statusMsg)) {
                statusMsg = "ZZZZ";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The tables are rebuilt on each call; values are language keys and include the literal
        // key "do not display".
        Map<String, Map<String, String>> statusMsgMapper = new HashMap<>();

        // CNL
        statusMsgMapper.put("CNL", new HashMap<String, String>(){{
            put("AIRN", "do not display");
            put("AIRS", "cancelled-airport-condition");
            put("ARPT", "cancelled-airport-condition");
            put("ASGN", "do not display");
            put("AUTH", "cancelled-airport-condition");
            put("AUTO", "do not display");
            put("BIRD", "cancelled-airport-operational");
            put("CCAP", "cancelled-airport-condition");
            put("CCIN", "cancelled-pilot-strike");
            put("CCOP", "cancelled-airport-operational");
            put("CCWX", "cancelled-weather-condition");
            put("COMM", "cancelled-airport-operational");
            put("CREW", "cancelled-airport-operational");
            put("DAMA", "cancelled-airport-operational");
            put("DEFT", "do not display");
            put("EQUI", "cancelled-airport-operational");
            put("EWSR", "do not display");
            put("FUEL", "cancelled-airport-operational");
            put("HOLI", "do not display");
            put("INDU", "cancelled-pilot-strike");
            put("NODE", "cancelled-airport-operational");
            put("OPCO", "cancelled-airport-operational");
            put("OPER", "cancelled-airport-operational");
            put("PERF", "cancelled-airport-operational");
            put("POLI", "cancelled-airport-operational");
            put("POSI", "cancelled-airport-operational");
            put("REPO", "cancelled-airport-operational");
            put("RTNS", "cancelled-airport-operational");
            put("RUNW", "cancelled-airport-condition");
            put("TECH", "cancelled-airport-operational");
            put("WEAT", "cancelled-weather-condition");
            put("WEDE", "departureAirport-Cancelled-weather");
            put("WEAR", "arrivalAirport-Cancelled-weather");
            put("ZZZZ", "cancelled-airport-operational");
        }});

        // DIV
        statusMsgMapper.put("DIV", new HashMap<String, String>(){{
            put("AIRS", "diverted-due-to-airport");
            put("ARPT", "diverted-due-to-airport");
            put("AUTH", "diverted-due-to-airport");
            put("BIRD", "diverted-due-to-aircraft");
            put("COMM", "diverted-due-to-aircraft");
            put("CREW", "diverted-due-to-aircraft");
            put("DAMA", "diverted-due-to-aircraft");
            put("EQUI", "diverted-due-to-aircraft");
            put("FUEL", "diverted-due-to-aircraft");
            put("HOLI", "do not display");
            put("INDU", "diverted-due-to-pilot");
            put("NODE", "diverted-due-to-aircraft");
            put("OPCO", "diverted-due-to-aircraft");
            put("OPER", "diverted-due-to-aircraft");
            put("PERF", "diverted-due-to-aircraft");
            put("POLI", "diverted-due-to-aircraft");
            put("POSI", "diverted-due-to-aircraft");
            put("REPO", "diverted-due-to-aircraft");
            put("RTNS", "diverted-due-to-aircraft");
            put("RUNW", "diverted-due-to-airport");
            put("TECH", "diverted-due-to-aircraft");
            put("WEAT", "diverted-due-to-weather");
        }});

        // RTR
        statusMsgMapper.put("RTR", new HashMap<String, String>(){{
            put("AIRS", "rampreturned-due-to-airport");
            put("ARPT", "rampreturned-due-to-airport");
            put("AUTH", "rampreturned-due-to-airport");
            put("BIRD", "rampreturned-due-to-aircraft");
            put("COMM", "rampreturned-due-to-aircraft");
            put("CREW", "rampreturned-due-to-aircraft");
            put("DAMA", "rampreturned-due-to-aircraft");
            put("EQUI", "rampreturned-due-to-aircraft");
            put("FUEL", "rampreturned-due-to-aircraft");
            put("HOLI", "do not display");
            put("INDU", "rampreturned-due-to-pilot");
            put("NODE", "rampreturned-due-to-aircraft");
            put("OPCO", "rampreturned-due-to-aircraft");
            put("OPER", "rampreturned-due-to-aircraft");
            put("PERF", "rampreturned-due-to-aircraft");
            put("POLI", "rampreturned-due-to-aircraft");
            put("POSI", "rampreturned-due-to-aircraft");
            put("REPO", "rampreturned-due-to-aircraft");
            put("RTNS", "rampreturned-due-to-aircraft");
            put("RUNW", "rampreturned-due-to-airport");
            put("TECH", "rampreturned-due-to-aircraft");
            put("WEAT", "rampreturned-due-to-weather");
        }});

        // DLA
        statusMsgMapper.put("DLA", new HashMap<String, String>(){{
            // The DLA, DLD and DTK tables hold the same entries; the AA default above depends on
            // AA being present in DLA and DLD.
            put("AA", "delayed-airport-condition");
            put("AD", "delayed-airport-condition");
            put("AF", "delayed-airport-condition");
            put("AG", "delayed-airport-condition");
            put("AM", "delayed-airport-condition");
            put("AR", "delayed-airport-condition");
            put("AS", "delayed-airport-condition");
            put("AT", "delayed-airport-condition");
            put("AW", "delayed-airport-condition");
            put("AX", "delayed-airport-condition");
            put("CA", "delayed-aircraft-operational");
            put("CC", "delayed-aircraft-operational");
            put("CD", "delayed-aircraft-operational");
            put("CE", "delayed-aircraft-operational");
            put("CI", "delayed-aircraft-operational");
            put("CL", "delayed-aircraft-operational");
            put("CO", "delayed-aircraft-operational");
            put("CP", "delayed-aircraft-operational");
            put("CU", "delayed-aircraft-operational");
            put("DF", "delayed-aircraft-operational");
            put("DG", "delayed-aircraft-operational");
            put("EC", "delayed-aircraft-operational");
            put("ED", "delayed-aircraft-operational");
            put("EF", "delayed-aircraft-operational");
            put("FA", "delayed-aircraft-operational");
            put("FB", "delayed-aircraft-operational");
            put("FC", "delayed-aircraft-operational");
            put("FF", "delayed-aircraft-operational");
            put("FL", "delayed-aircraft-operational");
            put("FM", "delayed-aircraft-operational");
            put("FP", "delayed-aircraft-operational");
            put("FR", "delayed-aircraft-operational");
            put("FS", "delayed-aircraft-operational");
            put("FT", "delayed-aircraft-operational");
            put("GB", "delayed-aircraft-operational");
            put("GC", "delayed-aircraft-operational");
            put("GD", "delayed-aircraft-operational");
            put("GE", "delayed-aircraft-operational");
            put("GF", "delayed-aircraft-operational");
            put("GL", "delayed-aircraft-operational");
            put("GS", "delayed-aircraft-operational");
            put("GT", "delayed-aircraft-operational");
            put("GU", "delayed-aircraft-operational");
            put("MF", "delayed-aircraft-operational");
            put("MI", "delayed-pilot-strike");
            put("MO", "delayed-ot-pilot-strike");
            put("MS", "delayed-aircraft-operational");
            put("MX", "delayed-aircraft-operational");
            put("NA", "delayed-aircraft-connection");
            put("NB", "delayed-aircraft-connection");
            put("NC", "delayed-aircraft-connection");
            put("ND", "delayed-aircraft-connection");
            put("NE", "delayed-aircraft-connection");
            put("NF", "delayed-aircraft-connection");
            put("NG", "delayed-aircraft-connection");
            put("NP", "delayed-aircraft-connection");
            put("NR", "delayed-aircraft-connection");
            put("NS", "delayed-aircraft-connection");
            put("NT", "delayed-aircraft-connection");
            put("NW", "delayed-aircraft-connection");
            put("PB", "delayed-aircraft-operational");
            put("PC", "delayed-aircraft-operational");
            put("PD", "delayed-aircraft-operational");
            put("PE", "delayed-aircraft-operational");
            put("PG", "delayed-aircraft-operational");
            put("PH", "delayed-aircraft-operational");
            put("PL", "delayed-aircraft-operational");
            put("PO", "delayed-aircraft-operational");
            put("PS", "delayed-aircraft-operational");
            put("RC", "delayed-aircraft-operational");
            put("RL", "delayed-aircraft-operational");
            put("RO", "delayed-aircraft-operational");
            put("RS", "delayed-aircraft-operational");
            put("RT", "delayed-aircraft-operational");
            put("SG", "delayed-aircraft-operational");
            put("TA", "delayed-aircraft-operational");
            put("TC", "delayed-aircraft-operational");
            put("TD", "delayed-aircraft-operational");
            put("TL", "delayed-aircraft-operational");
            put("TM", "delayed-aircraft-operational");
            put("TN", "delayed-aircraft-operational");
            put("TR", "delayed-aircraft-operational");
            put("TS", "delayed-aircraft-operational");
            put("TV", "delayed-aircraft-operational");
            put("WG", "delayed-weather");
            put("WI", "delayed-weather");
            put("WO", "departureAirport-delayed-weather");
            put("WR", "delayed-weather");
            put("WS", "delayed-weather");
            put("WT", "arrivalAirport-delayed-weather");
            put("NI", "delayed-aircraft-connection");
            put("PA", "delayed-aircraft-operational");
            put("PN", "delayed-aircraft-operational");
            put("PW", "delayed-aircraft-operational");
            put("RM", "delayed-aircraft-operational");
            put("RW", "delayed-aircraft-operational");
            put("XX", "do not display");
        }});

        // DLD
        statusMsgMapper.put("DLD", new HashMap<String, String>(){{
            put("AA", "delayed-airport-condition");
            put("AD", "delayed-airport-condition");
            put("AF", "delayed-airport-condition");
            put("AG", "delayed-airport-condition");
            put("AM", "delayed-airport-condition");
            put("AR", "delayed-airport-condition");
            put("AS", "delayed-airport-condition");
            put("AT", "delayed-airport-condition");
            put("AW", "delayed-airport-condition");
            put("AX", "delayed-airport-condition");
            put("CA", "delayed-aircraft-operational");
            put("CC", "delayed-aircraft-operational");
            put("CD", "delayed-aircraft-operational");
            put("CE", "delayed-aircraft-operational");
            put("CI", "delayed-aircraft-operational");
            put("CL", "delayed-aircraft-operational");
            put("CO", "delayed-aircraft-operational");
            put("CP", "delayed-aircraft-operational");
            put("CU", "delayed-aircraft-operational");
            put("DF", "delayed-aircraft-operational");
            put("DG", "delayed-aircraft-operational");
            put("EC", "delayed-aircraft-operational");
            put("ED", "delayed-aircraft-operational");
            put("EF", "delayed-aircraft-operational");
            put("FA", "delayed-aircraft-operational");
            put("FB", "delayed-aircraft-operational");
            put("FC", "delayed-aircraft-operational");
            put("FF", "delayed-aircraft-operational");
            put("FL", "delayed-aircraft-operational");
            put("FM", "delayed-aircraft-operational");
            put("FP", "delayed-aircraft-operational");
            put("FR", "delayed-aircraft-operational");
            put("FS", "delayed-aircraft-operational");
            put("FT", "delayed-aircraft-operational");
            put("GB", "delayed-aircraft-operational");
            put("GC", "delayed-aircraft-operational");
            put("GD", "delayed-aircraft-operational");
            put("GE", "delayed-aircraft-operational");
            put("GF", "delayed-aircraft-operational");
            put("GL", "delayed-aircraft-operational");
            put("GS", "delayed-aircraft-operational");
            put("GT", "delayed-aircraft-operational");
            put("GU", "delayed-aircraft-operational");
            put("MF", "delayed-aircraft-operational");
            put("MI", "delayed-pilot-strike");
            put("MO", "delayed-ot-pilot-strike");
            put("MS", "delayed-aircraft-operational");
            put("MX", "delayed-aircraft-operational");
            put("NA", "delayed-aircraft-connection");
            put("NB", "delayed-aircraft-connection");
            put("NC", "delayed-aircraft-connection");
            put("ND", "delayed-aircraft-connection");
            put("NE", "delayed-aircraft-connection");
            put("NF", "delayed-aircraft-connection");
            put("NG", "delayed-aircraft-connection");
            put("NP", "delayed-aircraft-connection");
            put("NR", "delayed-aircraft-connection");
            put("NS", "delayed-aircraft-connection");
            put("NT", "delayed-aircraft-connection");
            put("NW", "delayed-aircraft-connection");
            put("PB", "delayed-aircraft-operational");
            put("PC", "delayed-aircraft-operational");
            put("PD", "delayed-aircraft-operational");
            put("PE", "delayed-aircraft-operational");
            put("PG", "delayed-aircraft-operational");
            put("PH", "delayed-aircraft-operational");
            put("PL", "delayed-aircraft-operational");
            put("PO", "delayed-aircraft-operational");
            put("PS", "delayed-aircraft-operational");
            put("RC", "delayed-aircraft-operational");
            put("RL", "delayed-aircraft-operational");
            put("RO", "delayed-aircraft-operational");
            put("RS", "delayed-aircraft-operational");
            put("RT", "delayed-aircraft-operational");
            put("SG", "delayed-aircraft-operational");
            put("TA", "delayed-aircraft-operational");
            put("TC", "delayed-aircraft-operational");
            put("TD", "delayed-aircraft-operational");
            put("TL", "delayed-aircraft-operational");
            put("TM", "delayed-aircraft-operational");
            put("TN", "delayed-aircraft-operational");
            put("TR", "delayed-aircraft-operational");
            put("TS", "delayed-aircraft-operational");
            put("TV", "delayed-aircraft-operational");
            put("WG", "delayed-weather");
            put("WI", "delayed-weather");
            put("WO", "departureAirport-delayed-weather");
            put("WR", "delayed-weather");
            put("WS", "delayed-weather");
            put("WT", "arrivalAirport-delayed-weather");
            put("NI", "delayed-aircraft-connection");
            put("PA", "delayed-aircraft-operational");
            put("PN", "delayed-aircraft-operational");
            put("PW", "delayed-aircraft-operational");
            put("RM", "delayed-aircraft-operational");
            put("RW", "delayed-aircraft-operational");
            put("XX", "do not display");
        }});

        // DTK
        statusMsgMapper.put("DTK", new HashMap<String, String>(){{
            put("AA", "delayed-airport-condition");
            put("AD", "delayed-airport-condition");
            put("AF", "delayed-airport-condition");
            put("AG", "delayed-airport-condition");
            put("AM", "delayed-airport-condition");
            put("AR", "delayed-airport-condition");
            put("AS", "delayed-airport-condition");
            put("AT", "delayed-airport-condition");
            put("AW", "delayed-airport-condition");
            put("AX", "delayed-airport-condition");
            put("CA", "delayed-aircraft-operational");
            put("CC", "delayed-aircraft-operational");
            put("CD", "delayed-aircraft-operational");
            put("CE", "delayed-aircraft-operational");
            put("CI", "delayed-aircraft-operational");
            put("CL", "delayed-aircraft-operational");
            put("CO", "delayed-aircraft-operational");
            put("CP", "delayed-aircraft-operational");
            put("CU", "delayed-aircraft-operational");
            put("DF", "delayed-aircraft-operational");
            put("DG", "delayed-aircraft-operational");
            put("EC", "delayed-aircraft-operational");
            put("ED", "delayed-aircraft-operational");
            put("EF", "delayed-aircraft-operational");
            put("FA", "delayed-aircraft-operational");
            put("FB", "delayed-aircraft-operational");
            put("FC", "delayed-aircraft-operational");
            put("FF", "delayed-aircraft-operational");
            put("FL", "delayed-aircraft-operational");
            put("FM", "delayed-aircraft-operational");
            put("FP", "delayed-aircraft-operational");
            put("FR", "delayed-aircraft-operational");
            put("FS", "delayed-aircraft-operational");
            put("FT", "delayed-aircraft-operational");
            put("GB", "delayed-aircraft-operational");
            put("GC", "delayed-aircraft-operational");
            put("GD", "delayed-aircraft-operational");
            put("GE", "delayed-aircraft-operational");
            put("GF", "delayed-aircraft-operational");
            put("GL", "delayed-aircraft-operational");
            put("GS", "delayed-aircraft-operational");
            put("GT", "delayed-aircraft-operational");
            put("GU", "delayed-aircraft-operational");
            put("MF", "delayed-aircraft-operational");
            put("MI", "delayed-pilot-strike");
            put("MO", "delayed-ot-pilot-strike");
            put("MS", "delayed-aircraft-operational");
            put("MX", "delayed-aircraft-operational");
            put("NA", "delayed-aircraft-connection");
            put("NB", "delayed-aircraft-connection");
            put("NC", "delayed-aircraft-connection");
            put("ND", "delayed-aircraft-connection");
            put("NE", "delayed-aircraft-connection");
            put("NF", "delayed-aircraft-connection");
            put("NG", "delayed-aircraft-connection");
            put("NP", "delayed-aircraft-connection");
            put("NR", "delayed-aircraft-connection");
            put("NS", "delayed-aircraft-connection");
            put("NT", "delayed-aircraft-connection");
            put("NW", "delayed-aircraft-connection");
            put("PB", "delayed-aircraft-operational");
            put("PC", "delayed-aircraft-operational");
            put("PD", "delayed-aircraft-operational");
            put("PE", "delayed-aircraft-operational");
            put("PG", "delayed-aircraft-operational");
            put("PH", "delayed-aircraft-operational");
            put("PL", "delayed-aircraft-operational");
            put("PO", "delayed-aircraft-operational");
            put("PS", "delayed-aircraft-operational");
            put("RC", "delayed-aircraft-operational");
            put("RL", "delayed-aircraft-operational");
            put("RO", "delayed-aircraft-operational");
            put("RS", "delayed-aircraft-operational");
            put("RT", "delayed-aircraft-operational");
            put("SG", "delayed-aircraft-operational");
            put("TA", "delayed-aircraft-operational");
            put("TC", "delayed-aircraft-operational");
            put("TD", "delayed-aircraft-operational");
            put("TL", "delayed-aircraft-operational");
            put("TM", "delayed-aircraft-operational");
            put("TN", "delayed-aircraft-operational");
            put("TR", "delayed-aircraft-operational");
            put("TS", "delayed-aircraft-operational");
            put("TV", "delayed-aircraft-operational");
            put("WG", "delayed-weather");
            put("WI", "delayed-weather");
            put("WO", "departureAirport-delayed-weather");
            put("WR", "delayed-weather");
            put("WS", "delayed-weather");
            put("WT", "arrivalAirport-delayed-weather");
            put("NI", "delayed-aircraft-connection");
            put("PA", "delayed-aircraft-operational");
            put("PN", "delayed-aircraft-operational");
            put("PW", "delayed-aircraft-operational");
            put("RM", "delayed-aircraft-operational");
            put("RW", "delayed-aircraft-operational");
            put("XX", "do not display");
        }});


        // DLL
        statusMsgMapper.put("DLL", new HashMap<String, String>(){{
            // DLL maps only these four reasons; any other reason looks up to null.
            put("CCWX","heavydla-ccwx");
            put("CCIN","heavydla-ccin");
            put("CCAP","heavydla-ccap");
            put("CCOP","heavydla-ccop");
        }});

        // The status selects a table and the reason selects the key inside it.
        if(statusMsgMapper.get(status) != null) {
            return statusMsgMapper.get(status).get(statusMsg);
        }
        return "";
    }

    /**
     * Picks the key for departure row 2: CNL, DLD, DLL and unknown codes give estimated; DIV and
     * RTR give actual only when an actual time exists; DLA, BTK, DTK, TXG, FLT and ARV give
     * actual. isDepart switches between departure and arrival wording.
     */
    private String departEstimatedActualFromStatusCode(String status, DateTime dateTime, boolean isDepart) {
        if("CNL".equals(status)) {
            return "estimated";
        } else if("DIV".equals(status)) {
            if(!TextUtils.isEmpty(dateTime.getActual())) {
                return isDepart ? "actual-departure" : "actual-arrival";
            } else {
                return "estimated";
            }
        } else if("RTR".equals(status)) {
            if(!TextUtils.isEmpty(dateTime.getActual())) {
                return isDepart ? "actual-departure" : "actual-arrival";
            } else {
                return "estimated";
            }
        } else if("DLA".equals(status)) {
            return isDepart ? "actual-departure" : "actual-arrival";
        } else if("DLD".equals(status)) {
            return "estimated";
        } else if("BTK".equals(status)) {
            return isDepart ? "actual-departure" : "actual-arrival";
        } else if("DTK".equals(status)) {
            return isDepart ? "actual-departure" : "actual-arrival";
        } else if("TXG".equals(status)) {
            return isDepart ? "actual-departure" : "actual-arrival";
        } else if("FLT".equals(status)) {
            return isDepart ? "actual-departure" : "actual-arrival";
        } else if("ARV".equals(status)) {
            return isDepart ? "actual-departure" : "actual-arrival";
        } else if("DLL".equals(status)){

        }
        return "estimated";
    }

    /**
     * Picks the arrival row 3 header: DIV and RTR get their own labels, BTK and unknown codes get
     * the scheduled label, ARV gets actual, and TXG gets actual when isDepart is false; the rest
     * get estimated.
     */
    private String arriveEstimatedActualFromStatusCodeHeader(String status, DateTime dateTime, boolean isDepart) {
        if("CNL".equals(status)) {
            return "estimated";
        } else if("DIV".equals(status)) {
            return "diverted";
        } else if("RTR".equals(status)) {
            return "rampreturned";
        } else if("DLA".equals(status)) {
            return "estimated";
        } else if("DLD".equals(status)) {
            return "estimated";
        } else if("BTK".equals(status)) {
            return "flight-status-scheduled";
        } else if("DTK".equals(status)) {
            return "estimated";
        } else if("TXG".equals(status)) {
            return isDepart ? "estimated" : "actual-arrival";
        } else if("FLT".equals(status)) {
            return "estimated";
        } else if("ARV".equals(status)) {
            return isDepart ? "actual-departure" : "actual-arrival";
        } else if("DLL".equals(status)){
            return "estimated";
        }
        return "flight-status-scheduled";
    }

    /**
     * Chooses the departure stamp to display: "-" for CNL and DLL, actual with an estimated
     * fallback for DIV and RTR, estimated for DLD and unknown codes, and actual for DLA, BTK, DTK,
     * TXG, FLT and ARV.
     */
    private String getDepartDisplayTime(String status, DateTime dateTime) {
        if("CNL".equals(status) || "DLL".equals(status)) {
            return "-";
        } else if("CNL".equals(status)) {
            return dateTime.getEstimated();
        } else if("DIV".equals(status)) {
            return !TextUtils.isEmpty(dateTime.getActual()) ? dateTime.getActual() : dateTime.getEstimated();
        } else if("RTR".equals(status)) {
            return !TextUtils.isEmpty(dateTime.getActual()) ? dateTime.getActual() : dateTime.getEstimated();
        } else if("DLA".equals(status)) {
            return dateTime.getActual();
        } else if("DLD".equals(status)) {
            return dateTime.getEstimated();
        } else if("BTK".equals(status)) {
            return dateTime.getActual();
        } else if("DTK".equals(status)) {
            return dateTime.getActual();
        } else if("TXG".equals(status)) {
            return dateTime.getActual();
        } else if("FLT".equals(status)) {
            return dateTime.getActual();
        } else if("ARV".equals(status)) {
            return dateTime.getActual();
        } else if("DLL".equals(status)) {
            return dateTime.getEstimated();
        }
        return dateTime.getEstimated();
    }

    /**
     * Chooses the arrival stamp: "-" for CNL, DLL and TXG, actual with an estimated fallback for
     * DIV and RTR, scheduled for BTK and unknown codes, actual for ARV, and estimated for DLA,
     * DLD, DTK and FLT.
     */
    private String getArrivalDisplayTime(String status, DateTime dateTime) {
        if("CNL".equals(status) || "DLL".equals(status) || "TXG".equals(status)) {
            return "-";
        } else if("CNL".equals(status)) {
            return dateTime.getEstimated();
        } else if("DIV".equals(status)) {
            return !TextUtils.isEmpty(dateTime.getActual()) ? dateTime.getActual() : dateTime.getEstimated();
        } else if("RTR".equals(status)) {
            return !TextUtils.isEmpty(dateTime.getActual()) ? dateTime.getActual() : dateTime.getEstimated();
        } else if("DLA".equals(status)) {
            return dateTime.getEstimated();
        } else if("DLD".equals(status)) {
            return dateTime.getEstimated();
        } else if("BTK".equals(status)) {
            return dateTime.getScheduled();
        } else if("DTK".equals(status)) {
            return dateTime.getEstimated();
        } else if("TXG".equals(status)) {
            return dateTime.getEstimated();
        } else if("FLT".equals(status)) {
            return dateTime.getEstimated();
        } else if("ARV".equals(status)) {
            return dateTime.getActual();
        } else if("DLL".equals(status)) {
            return dateTime.getEstimated();
        }
        return dateTime.getScheduled();
    }

    /**
     * Needs both a landing time and the arrival offset; it joins them with the scheduled stamp
     * through setTime and shifts the result by the offset, otherwise it returns --:--.
     */
    private String getLandT(DateTime dateTime) {
        if(!TextUtils.isEmpty(dateTime.getLandT()) && !TextUtils.isEmpty(dateTime.getArrApoGmtOffset())) {
            return getOffsetTime(setTime(dateTime.getScheduled(), dateTime.getLandT()), dateTime.getArrApoGmtOffset());
        } else {
            return "--:--";
        }
    }

    /**
     * Same as getLandT, but with the take-off time and the departure airport's offset.
     */
    private String getTakeOffT(DateTime dateTime) {
        if(!TextUtils.isEmpty(dateTime.getTakeoffT()) && !TextUtils.isEmpty(dateTime.getDepApoGmtOffset())) {
            return getOffsetTime(setTime(dateTime.getScheduled(), dateTime.getTakeoffT()), dateTime.getDepApoGmtOffset());
        } else {
            return "--:--";
        }
    }
}
