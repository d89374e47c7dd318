/*
 * Shows a reservation lookup screen with two modes: a list of the signed-in user's reservations,
 * or a search form for guests. onActivityCreated binds the views and calls init. init checks the
 * session and a language-pack flag, then either requests the reservation list or opens the login
 * screen and falls back to showForm. Both paths end with a PNR request whose reply yields a record
 * locator, which is turned into a web URL for the host's OnGotoWebPageListener. The wait overlay
 * (ll_wait) and the seek bar are shared progress state that every network callback shows, advances
 * or hides.
 */
package kal.FlightInfo.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.DatePickerActivity;
import kal.FlightInfo.activities.LoginActivity;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.SoftKeyboardHelper;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.views.ReservationListAdapter;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.CheckIn;
import kal.FlightInfo.entities.ReservationInfo;
import kal.FlightInfo.entities.airport.AirportList;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that switches between ll_reservation_gate_after_login (the reservation list) and
 * ll_reservation_gate_before_login (the search form). It reruns init whenever a session check or a
 * login result reports a signed-in user.
 */
public class ReservationGateFragment extends BaseFragment implements SessionCheckListener {

    static String TAG = "ReservationGateFragment";

    /**
     * Holds the signed-in user's reservations, and is driven by a LinearLayoutManager set in init.
     */
    RecyclerView recyclerView;
    /**
     * Scroll container for the guest form; its scroll offset decides whether the top button shows.
     */
    ScrollView scrollView;
    /**
     * Progress indicator inside the wait overlay, moved only through setProgress and disabled so
     * it cannot be dragged.
     */
    SeekBar seekBar;
    /**
     * Wait overlay shown while a request is in flight; each callback path hides it again.
     */
    LinearLayout ll_wait;
    /**
     * Taken from the inflated root in onCreateView, so it is null until the view exists.
     */
    Context context;
    private MainActivity mainActivity;
    private View rootView;
    /**
     * Request code for LoginActivity, matched in onActivityResult.
     */
    private final int LOGIN_RESULT = 1;
    /**
     * Request code for DatePickerActivity, matched in onActivityResult.
     */
    private final int DATE_PICK_RESULT = 2;


    /**
     * Host callback that opens a web page, taken from onAttach only when the host implements the
     * interface. The success paths call it without a null check, so the host must implement it.
     */
    MainRenewalFragment.OnGotoWebPageListener onGotoWebPageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reservation_gate, container, false);
        // Saves the layout context for the adapters, dialogs, intents and dp conversion used
        // later.
        context = rootView.getContext();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assigns the listener only if the host implements the interface; otherwise it stays null.
        if (context instanceof MainRenewalFragment.OnGotoWebPageListener) {
            onGotoWebPageListener = (MainRenewalFragment.OnGotoWebPageListener) context;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // The framework also calls this Activity overload, so either path leaves the same listener
        // assigned when the host implements the interface.
        super.onAttach(activity);
        if (activity instanceof MainRenewalFragment.OnGotoWebPageListener) {
            onGotoWebPageListener = (MainRenewalFragment.OnGotoWebPageListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cast to MainActivity, which the back button and the login result handling
        // both need.
        mainActivity = (MainActivity) getActivity();

        // All of these lookups must finish before init runs, because init and its callbacks use
        // these fields directly.
        scrollView = rootView.findViewById(R.id.sc_reservation_gate);
        recyclerView = rootView.findViewById(R.id.list_reservation_gate);
        ll_wait = rootView.findViewById(R.id.ll_wait);
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_waitmsg), "wait-while-processing");
        seekBar = rootView.findViewById(R.id.seekbar);
        // The seek bar only shows progress, so touch input is turned off.
        seekBar.setEnabled(false);
        // The overlay starts hidden; init shows it again only when a request is sent.
        ll_wait.setVisibility(View.GONE);

        init();
    }



    /**
     * Shows the scroll-to-top button in either of two cases, since && binds tighter than ||. One
     * case is the form being visible and scrolled more than 10 dp. The other is the list being
     * visible with its first visible item at position 2 or later. Example: if the list is showing
     * and position 1 is at the top, the button stays hidden.
     */
    private void controlTopButtonVisible() {
        // The cast holds because init installs a LinearLayoutManager before any scroll listener
        // can fire.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (rootView.findViewById(R.id.ll_reservation_gate_before_login).getVisibility() == View.VISIBLE
                && scrollView.getScrollY() > KalUtil.convertDpToPx(context, 10)
                ||
                rootView.findViewById(R.id.ll_reservation_gate_after_login).getVisibility() == View.VISIBLE
                        && layoutManager.findFirstVisibleItemPosition() > 1) {
            rootView.findViewById(R.id.btn_reservation_gate_top).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.btn_reservation_gate_top).setVisibility(View.GONE);
        }
    }

    /**
     * Sets labels and click handlers, hooks both scroll views to controlTopButtonVisible, then
     * picks a mode. A signed-in user with the ODS flag clear gets the reservation list. Everyone
     * else gets the form, with the login screen opened first unless the ODS flag is set. Each call
     * adds new scroll listeners and item decorations.
     */
    public void init() {
        setLabels();
        setOnClickListener(rootView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> controlTopButtonVisible());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(() -> controlTopButtonVisible());

        // The ODS operation flag comes from the language pack; when it is set, the list request
        // and the login prompt are both skipped.
        boolean systemDownFlag = KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-ODS-operation-flag"));
        if (KalSession.getInstace().isLogin && !systemDownFlag) {

            ll_wait.setVisibility(View.VISIBLE);
            // Progress moves 30, then 60 when the list arrives, then 70 when a PNR reply succeeds.
            setProgress(30);
            rootView.findViewById(R.id.ll_reservation_gate_before_login).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_reservation_gate_after_login).setVisibility(View.VISIBLE);
            String domain = getResources().getString(R.string.url_domain);

            // The current time in milliseconds is passed as a request parameter, so each call
            // sends a different value.
            APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class).getReservationList(System.currentTimeMillis() + "").enqueue(new Callback<Map<String, CheckIn>>() {
                @Override
                public void onResponse(Call<Map<String, CheckIn>> call, Response<Map<String, CheckIn>> response) {
                    LogControl.d(TAG, response.body() + "");
                    if (response.isSuccessful()) {
                        setProgress(60);
                        // The map's keys are dropped and only its CheckIn values are listed; a
                        // null body leaves the list empty.
                        Map<String, CheckIn> body = response.body();
                        List<CheckIn> items = new ArrayList<>();
                        if (body != null) {
                            for (String key : body.keySet()) {
                                items.add(body.get(key));
                            }
                        }

                        // Order reservations by the departure of their first segment
                        Collections.sort(items, (o1, o2) -> {
                            // A reservation with no segments sorts by the empty string, so it
                            // comes before every reservation that has a departure. Departures are
                            // compared as plain strings, character by character.
                            String dep1 = o1.getReservationInfoList().size() > 0 ? o1.getReservationInfoList().get(0).getDeparture() : "";
                            String dep2 = o2.getReservationInfoList().size() > 0 ? o2.getReservationInfoList().get(0).getDeparture() : "";
                            return dep1.compareTo(dep2);
                        });
                        // A divider is added on each successful response, because the decoration
                        // is added here and not once in init.
                        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                        if (body != null) {
                            // The adapter is built only when the body was non-null. When the body
                            // is null, the list keeps whatever adapter it had before.
                            ReservationListAdapter adapter = new ReservationListAdapter(KoreanAirApp.getAppContext(), items);
                            recyclerView.setAdapter(adapter);
                            adapter.setClickListener((view, position) -> {
                                // While the 1A operation flag is set, every row tap shows the
                                // system-down dialog and sends no request.
                                if (KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-operation-1A-flag"))) {
                                    KalUtil.showCommonDialog(getActivity(), "",
                                            KoreanAirApp.getLangPack().get("1A-system-down-message"),
                                            KoreanAirApp.getLangPack().get("common.mobile.button-NEXT"), null, null);
                                    return;
                                }
                                // The first and last adapter positions are not reservations. A
                                // tapped position p maps to item p - 1, so a tap on row 1 opens
                                // item 0.
                                if (position <= 0 || position >= adapter.getItemCount() - 1) {
                                    return;
                                }
                                try {
                                    // Any exception while reading the item or building the request
                                    // is printed and the tap is ignored; the overlay may stay
                                    // visible if the exception comes after it is shown.
                                    CheckIn item = adapter.getItem(position - 1);
                                    ll_wait.setVisibility(View.VISIBLE);
                                    String timestamp = System.currentTimeMillis() + "";

                                    // The reservation number is passed in two argument slots,
                                    // along with the item's record locator and a fresh timestamp.
                                    APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class).getReservationPnr(item.getReservationNumber(), item.getReservationNumber(), item.getRecLocNumber(), timestamp).enqueue(new Callback<Map<String, Object>>() {
                                        @Override
                                        public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                                            LogControl.d(TAG, response.body() + "");
                                            if (response.isSuccessful()) {
                                                setProgress(70);
                                                Map<String, Object> pnrInfo = response.body();
                                                // The page opens only when recordLocator is present
                                                // and its text is not empty. Any other body goes to
                                                // displayError, which hides the overlay and shows an
                                                // error dialog.
                                                if (pnrInfo != null && pnrInfo.get("recordLocator") != null && !TextUtils.isEmpty(pnrInfo.get("recordLocator") + "")) {
                                                    // The detail URL is the domain plus
                                                    // StringUtil.middleUrl(), followed by the booking
                                                    // page fragment with reservationCode and
                                                    // recordLocator as query values.
                                                    onGotoWebPageListener.onGotoWebPageListener(domain + StringUtil.middleUrl() + "booking/reservation-search.html#reservation-detail?reservationCode=" + item.getReservationNumber() + "&recordLocator=" + pnrInfo.get("recordLocator"));
                                                    ll_wait.setVisibility(View.GONE);
                                                } else {
                                                    displayError(response);
                                                }
                                            } else {
                                                displayError(response);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                                            // A network failure only logs and hides the overlay;
                                            // no dialog is shown, unlike the error-response path.
                                            LogControl.e(TAG, t.getMessage());
                                            ll_wait.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                            // The adapter's other click action switches this screen to the guest
                            // form.
                            adapter.setOtherClickListener(clickView -> showForm());
                        }

                        ll_wait.setVisibility(View.GONE);
                    } else {
                        // An unsuccessful list response shows an empty adapter instead of an error
                        // dialog.
                        ll_wait.setVisibility(View.GONE);

                        List<CheckIn> items = new ArrayList<>();
                        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                        ReservationListAdapter adapter = new ReservationListAdapter(KoreanAirApp.getAppContext(), items);
                        recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Call<Map<String, CheckIn>> call, Throwable t) {
                    ll_wait.setVisibility(View.GONE);
                }
            });
        } else {
            if (!systemDownFlag) {
                // The showSkip extra is passed to LoginActivity; a successful login comes back
                // through onActivityResult with LOGIN_RESULT.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("showSkip", true);
                startActivityForResult(intent, LOGIN_RESULT);
            }

            // The form is shown right away, even while the login screen is opened on top of it.
            showForm();
        }
    }

    /**
     * Switches to the form and loads the airport list. The two airport pickers work only after
     * that list has arrived, because their click listeners are attached inside the success
     * callback. Until then, tapping the airport fields does nothing.
     */
    final void showForm() {
        rootView.findViewById(R.id.ll_reservation_gate_before_login).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_reservation_gate_after_login).setVisibility(View.GONE);

        ll_wait.setVisibility(View.VISIBLE);
        setProgress(30);
        String domain = getResources().getString(R.string.url_domain);

        // The airport list request is parameterised by the language JSON file name stored in
        // preferences.
        APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class).getAirportList(PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_lang_jsonfile")).enqueue(new Callback<AirportList>() {
            @Override
            public void onResponse(Call<AirportList> call, Response<AirportList> response) {
                LogControl.d(TAG, response.body() + "");
                if (response.isSuccessful()) {
                    AirportList body = response.body();

                    LogControl.d(TAG, response.body() + "");
                    // Choosing a departure airport shows its city label and stores its code in a
                    // separate code view. validate and submit read that code view, not the visible
                    // label.
                    rootView.findViewById(R.id.tv_reservation_gate_depart_loc).setOnClickListener(view -> KalUtil.showAirportDialog(getActivity(), body, "revenue", "departure", false, false, airport -> {
                        ((TextView) rootView.findViewById(R.id.tv_reservation_gate_depart_loc)).setText(KalUtil.getCityLabel(airport.getCode()));
                        ((TextView) rootView.findViewById(R.id.tv_reservation_gate_depart_loc_code)).setText(airport.getCode());
                    }));
                    // The arrival picker stores its code the same way, but the visible text comes
                    // from getAirportPopupLabel instead of the city label.
                    rootView.findViewById(R.id.tv_reservation_gate_arrival_loc).setOnClickListener(view -> KalUtil.showAirportDialog(getActivity(), body, "revenue", "arrival", false, false, airport -> {
                        ((TextView) rootView.findViewById(R.id.tv_reservation_gate_arrival_loc)).setText(KalUtil.getAirportPopupLabel(airport));
                        ((TextView) rootView.findViewById(R.id.tv_reservation_gate_arrival_loc_code)).setText(airport.getCode());
                    }));
                    ll_wait.setVisibility(View.GONE);
                } else {
                    displayError(response);
                }
            }

            @Override
            public void onFailure(Call<AirportList> call, Throwable t) {
                // On failure the pickers stay unset, so the form cannot pass validation until
                // showForm runs again.
                LogControl.e(TAG, t.getMessage());
                ll_wait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills every visible string from the language pack by key. Some views are set twice in this
     * method, and the later key's text is the one that remains.
     */
    private void setLabels() {
        LangPack langPack = KoreanAirApp.getLangPack();
        ((TextView) rootView.findViewById(R.id.frag_header_title)).setText(langPack.get("m_reservation-search-label"));
        ((TextView) rootView.findViewById(R.id.et_reservation_gate_res)).setHint(Html.fromHtml("<b>" + langPack.get("reservation-reservationnumber-placeholder") + "</b>"));
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_depart), "wmci-departure-date");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_depart_label), "wmci-departure-date");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_first_name_label), "wmci-search-nonmember-firstname");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.et_reservation_gate_first_name), "wmci-search-nonmember-firstname-ph");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_last_name_label), "wmci-search-nonmember-lastname");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.et_reservation_gate_last_name), "wmci-search-nonmember-lastname-ph");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_agree), "wmci-search-reservation-confirm");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_reservation_gate_next), "next-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_notice_title), "common.mobile.notice-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_notice_desc1), "search-counter-close-time-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_notice_desc2), "search-gate-close-time-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_res_label), "reservation-num-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_depart_loc_label), "rsrv-search-nonmember-from");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_arrival_loc_label), "rsrv-search-nonmember-to");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_agree), "rsrv-search-nonmember-permission-to-search");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_reservation_gate_next), "search-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_depart_loc), "map-depart-airport-select-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_reservation_gate_arrival_loc), "map-arrive-airport-select-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_dialog_airport_title), "common.mobile.lostandfound-select-airport");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_dialog_airport_desc), "m_required-airport-select");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one shared click handler and attaches it to the header, form and list controls, plus
     * a focus listener to the three text fields. The focus listener field is set up when the
     * fragment is constructed, so it already exists when init calls this method.
     */
    @SuppressWarnings("deprecation")
    public void setOnClickListener(View v) {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every handled click before the switch. Clicks on the
                // form background fall through to default, so tapping there only hides the
                // keyboard.
                SoftKeyboardHelper.hide(context, v);
                switch (v.getId()) {
                    // The back control is cast to ViewGroup below, so the layout must declare it
                    // as a container.
                    case R.id.fragment_header_back:
                        mainActivity.popFragment(mainActivity.getFragmentManager());
                        break;
                    case R.id.btn_reservation_gate_top:
                        // Both containers are scrolled to the top, because either of them may be
                        // the one showing.
                        scrollView.smoothScrollTo(0, 0);
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                        break;
                    case R.id.btn_reservation_gate_agree:
                    case R.id.tv_reservation_gate_agree:
                        // The label and the button both toggle the button's selected state, and
                        // validate reads that state as consent.
                        View viewById = rootView.findViewById(R.id.btn_reservation_gate_agree);
                        viewById.setSelected(!viewById.isSelected());
                        break;
                    case R.id.tv_reservation_gate_depart:
                        Intent intent = new Intent(context, DatePickerActivity.class);
                        Calendar instance = Calendar.getInstance();
                        // The date picker's range starts today, formatted yyyy-MM-dd. Calendar
                        // months start at 0, so January becomes "01" after the + 1 and zero
                        // padding.
                        intent.putExtra("PARAM_CAL_FROM", instance.get(Calendar.YEAR) + "-" + String.format("%02d", instance.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", instance.get(Calendar.DATE)));
                        // The end of the range is the same month and day ten years later.
                        // Calendar.add adjusts days that do not exist in the target year, such as
                        // February 29.
                        instance.add(Calendar.YEAR, 10);
                        intent.putExtra("PARAM_CAL_TO", instance.get(Calendar.YEAR) + "-" + String.format("%02d", instance.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", instance.get(Calendar.DATE)));
                        startActivityForResult(intent, DATE_PICK_RESULT);
                        break;
                    case R.id.btn_reservation_gate_next:
                        submit();
                        break;
                    default:
                        break;
                }
            }
        };

        ((ViewGroup) v.findViewById(R.id.fragment_header_back)).setOnClickListener(onClickListener);
        v.findViewById(R.id.btn_reservation_gate_agree).setOnClickListener(onClickListener);
        v.findViewById(R.id.tv_reservation_gate_agree).setOnClickListener(onClickListener);
        v.findViewById(R.id.btn_reservation_gate_next).setOnClickListener(onClickListener);
        v.findViewById(R.id.btn_reservation_gate_top).setOnClickListener(onClickListener);
        v.findViewById(R.id.ll_reservation_gate_before_login).setOnClickListener(onClickListener);
        v.findViewById(R.id.et_reservation_gate_res).setOnFocusChangeListener(onFocusChangeListener);
        v.findViewById(R.id.et_reservation_gate_first_name).setOnFocusChangeListener(onFocusChangeListener);
        v.findViewById(R.id.et_reservation_gate_last_name).setOnFocusChangeListener(onFocusChangeListener);
        v.findViewById(R.id.tv_reservation_gate_depart).setOnClickListener(onClickListener);
    }

    /**
     * Runs only when validate passes. While the 1A operation flag is set, it shows the system-down
     * dialog and sends nothing. Otherwise it reads the form and asks for the PNR.
     */
    private void submit() {
        if (validate()) {
            if (KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-operation-1A-flag"))) {
                KalUtil.showCommonDialog(getActivity(), "",
                        KoreanAirApp.getLangPack().get("1A-system-down-message"),
                        KoreanAirApp.getLangPack().get("common.mobile.button-NEXT"), null, null);
                return;
            }
            // Resetting to 0 before 30 makes the bar start from empty on each new search.
            setProgress(0);
            ll_wait.setVisibility(View.VISIBLE);

            setProgress(30);
            String resvNum = ((TextView) rootView.findViewById(R.id.et_reservation_gate_res)).getText().toString();
            String departDate = ((TextView) rootView.findViewById(R.id.tv_reservation_gate_depart)).getText().toString();
            // Both names are sent in upper case whatever the user typed.
            String firstName = ((TextView) rootView.findViewById(R.id.et_reservation_gate_first_name)).getText().toString().toUpperCase();
            String lastName = ((TextView) rootView.findViewById(R.id.et_reservation_gate_last_name)).getText().toString().toUpperCase();
            // Airports are sent as the codes saved by the pickers in showForm, not as their
            // display labels.
            String depart = ((TextView) rootView.findViewById(R.id.tv_reservation_gate_depart_loc_code)).getText().toString();
            String arrival = ((TextView) rootView.findViewById(R.id.tv_reservation_gate_arrival_loc_code)).getText().toString();
            String domain = getResources().getString(R.string.url_domain);

            APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class).getReservationPnr(resvNum, resvNum, departDate, firstName, lastName, depart, arrival, System.currentTimeMillis() + "").enqueue(new Callback<Map<String, Object>>() {
                @Override
                public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                    LogControl.d(TAG, response.body() + "");
                    if (response.isSuccessful()) {
                        setProgress(70);
                        Map<String, Object> pnrInfo = response.body();
                        // The page opens only when both recordLocator and reservationNumber are
                        // present and not empty. A reply with just one of them is treated as an
                        // error.
                        if (pnrInfo != null && pnrInfo.get("recordLocator") != null && pnrInfo.get("reservationNumber") != null && !TextUtils.isEmpty(pnrInfo.get("recordLocator") + "") && !TextUtils.isEmpty(pnrInfo.get("reservationNumber") + "")) {

                            // A six-character entry is searched again by the returned
                            // recordLocator; an entry of any other length is searched by the
                            // returned reservationNumber.
                            String searchNum = resvNum.length() == 6 ? pnrInfo.get("recordLocator").toString() : pnrInfo.get("reservationNumber").toString();
                            onGotoWebPageListener.onGotoWebPageListener(domain + StringUtil.middleUrl() + "booking/reservation-search.html#reservation-detail?reservationCode=" + pnrInfo.get("reservationNumber") + "&recordLocator=" + pnrInfo.get("recordLocator") + "&searchNum=" + searchNum);
                            ll_wait.setVisibility(View.GONE);
                        } else {
                            displayError(response);
                        }
                    } else {
                        displayError(response);
                    }
                }

                @Override
                public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                    LogControl.e(TAG, t.getMessage());
                    ll_wait.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shared error path: hides the overlay and lets KalUtil build the dialog from the raw
     * response.
     */
    final void displayError(Response response) {
        ll_wait.setVisibility(View.GONE);
        KalUtil.showErrorDialog(response, getActivity());
    }

    /**
     * Checks every required field without stopping at the first failure. Each field's warning is
     * shown or hidden to match its state, so all problems show at once. Returns true only when the
     * error count is zero.
     */
    private boolean validate() {

        int errorCount = 0;

        if (isEmpty(R.id.et_reservation_gate_res)) {
            showWarning(R.id.tv_reservation_gate_res_warn);
            ++errorCount;
        } else {
            rootView.findViewById(R.id.tv_reservation_gate_res_warn).setVisibility(View.GONE);
        }

        if (isEmpty(R.id.et_reservation_gate_last_name)) {
            showWarning(R.id.tv_reservation_gate_last_name_warn);
            ++errorCount;
        } else {
            rootView.findViewById(R.id.tv_reservation_gate_last_name_warn).setVisibility(View.GONE);
        }

        if (isEmpty(R.id.et_reservation_gate_first_name)) {
            showWarning(R.id.tv_reservation_gate_first_name_warn);
            ++errorCount;
        } else {
            rootView.findViewById(R.id.tv_reservation_gate_first_name_warn).setVisibility(View.GONE);
        }

        if (isEmpty(R.id.tv_reservation_gate_depart)) {
            showWarning(R.id.tv_reservation_gate_depart_warn);
            ++errorCount;
        } else {
            String dateText = ((TextView) rootView.findViewById(R.id.tv_reservation_gate_depart)).getText().toString();
            // The departure date must look exactly like dddd-dd-dd, which is the form the date
            // picker supplies. For example, a four-digit year, dash, two-digit month, dash,
            // two-digit day passes, while a one-digit month fails. Only the shape is checked, not
            // whether the date is real.
            Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
            if (pattern.matcher(dateText).matches()) {
                rootView.findViewById(R.id.tv_reservation_gate_depart_warn).setVisibility(View.GONE);
            } else {
                showWarning(R.id.tv_reservation_gate_depart_warn);
                ++errorCount;
            }
        }

        if (isEmpty(R.id.tv_reservation_gate_depart_loc_code)) {
            showWarning(R.id.tv_reservation_gate_depart_loc_warn);
            ++errorCount;
        } else {
            rootView.findViewById(R.id.tv_reservation_gate_depart_loc_warn).setVisibility(View.GONE);
        }

        if (isEmpty(R.id.tv_reservation_gate_arrival_loc_code)) {
            showWarning(R.id.tv_reservation_gate_arrival_loc_warn);
            ++errorCount;
        } else {
            rootView.findViewById(R.id.tv_reservation_gate_arrival_loc_warn).setVisibility(View.GONE);
        }

        // Consent is read from the agree button's selected state, which the click handler toggles.
        if (!rootView.findViewById(R.id.btn_reservation_gate_agree).isSelected()) {
            showWarning(R.id.tv_reservation_gate_agree_warn);
            ++errorCount;
        } else {
            rootView.findViewById(R.id.tv_reservation_gate_agree_warn).setVisibility(View.GONE);
        }

        return errorCount < 1;
    }

    /**
     * Treats a text view as empty when its text is empty, and an ImageButton as empty when it is
     * not selected. Any other view, or a missing id (null fails every instanceof), counts as
     * filled.
     */
    private boolean isEmpty(int viewId) {

        View view = rootView.findViewById(viewId);
        // EditText is a subclass of TextView, so the first two branches give the same result for
        // EditText views.
        if (view instanceof EditText) {
            return TextUtils.isEmpty(((EditText) view).getText());
        } else if (view instanceof TextView) {
            return TextUtils.isEmpty(((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            return !((ImageButton) view).isSelected();
        } else {
            return false;
        }
    }

    @SuppressLint("NewApi")
    final void setProgress(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            seekBar.setProgress(progress, true);
        else
            seekBar.setProgress(progress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGIN_RESULT) {
                // Looks for the main fragment tagged fragment_renewal_main among the host's
                // fragments. Only when it is found is the login data passed on and init rerun,
                // which switches this screen to the list.
                List<Fragment> fragmentList = mainActivity.getFragmentList();

                for (Fragment fragment : fragmentList) {
                    if (fragment.getTag().equals("fragment_renewal_main") && fragment instanceof MainRenewalFragment) {
                        ((MainRenewalFragment) fragment).loginResult(data);
                        init();
                        break;
                    }
                }
            } else if (requestCode == DATE_PICK_RESULT) {
                // The picker's chosen date is placed in the field that validate checks against the
                // yyyy-MM-dd pattern.
                String returnDate = data.getStringExtra("RETURN_CAL_FROM");
                ((TextView) rootView.findViewById(R.id.tv_reservation_gate_depart)).setText(returnDate);
            }
        }
    }

    /**
     * Hides the soft keyboard when one of the three text fields loses focus.
     */
    private View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> {
        if (!hasFocus) {
            SoftKeyboardHelper.hide(context, v);
        }
    };

    /**
     * Every warning view gets the same text: a red oval with "!", five spaces, and the language
     * pack's required-error message, after which the view is made visible.
     */
    public void showWarning(int viewId) {
        TextView viewById = rootView.findViewById(viewId);
        viewById.setText(TextUtils.concat(StringUtil.getOvalSpanned("!", Color.RED, Color.WHITE), "     " + KoreanAirApp.getLangPack().get("required-error-message")));
        rootView.findViewById(viewId).setVisibility(View.VISIBLE);
    }

    /**
     * Reloads only when a session check reports a signed-in user; a logout leaves the current mode
     * as it is.
     */
    @Override
    public void sessionChecked(boolean isLogin, boolean isLoginChange, boolean isLanguageChange) {
        if (isLogin) {
            init();
        }
    }
}
