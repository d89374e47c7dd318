/*
 * Runs the check-in entry screen, which has two modes chosen by the session's login flag. In the
 * logged-in mode it fetches the user's check-in list, shows it in the RecyclerView, and turns a
 * row tap into a web check-in URL. In the logged-out mode it shows a search form: reservation or
 * ticket number, departure date, first and last name, and an agreement toggle. Submitting the form
 * validates the fields, resolves a ticket number to a reservation number when needed, checks PNR
 * eligibility, and passes the final URL to the host's web-page listener. The ll_wait overlay and
 * the disabled seekBar show progress across these asynchronous calls. init() runs again after a
 * login result or a positive session check.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.LoginActivity;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.ErrorUtils;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.SoftKeyboardHelper;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.views.CheckInListAdapter;
import kal.FlightInfo.common.views.KalTab;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.APIError;
import kal.FlightInfo.entities.CheckIn;
import kal.FlightInfo.entities.GetTicketDetailReq;
import kal.FlightInfo.entities.GetTicketDetailRes;
import kal.FlightInfo.entities.Pnr;
import kal.FlightInfo.entities.ReservationInfo;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInGateFragment extends BaseFragment implements SessionCheckListener {

    /**
     * Log tag passed to every LogControl call in this class.
     */
    private static String TAG = "CheckInGateFragment";
    private View rootView;
    private Context context;
    private MainActivity mainActivity;
    /**
     * Host callback that opens a URL in a web page; every successful check-in path ends by calling
     * it.
     */
    private MainRenewalFragment.OnGotoWebPageListener onGotoWebPageListener;
    ScrollView scrollView;
    RecyclerView recyclerView;
    LinearLayout ll_wait;
    SeekBar seekBar;

    /**
     * Request code for the login screen; onActivityResult acts only when it gets this code back
     * with RESULT_OK.
     */
    final private int LOGIN_RESULT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because every later lookup goes through rootView.findViewById, so
        // nothing else in the class works before this runs.
        rootView = inflater.inflate(R.layout.fragment_check_in_gate, container, false);
        // The context comes from the inflated view and is reused for dp conversion, adapters,
        // dividers and keyboard hiding.
        context = rootView.getContext();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stores the listener only if the host implements it; otherwise it stays null, and the
        // check-in paths that call it would fail.
        if (context instanceof MainRenewalFragment.OnGotoWebPageListener) {
            onGotoWebPageListener = (MainRenewalFragment.OnGotoWebPageListener) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Same assignment as the Context overload, so the listener is also set on platform levels
        // that deliver only the Activity form of this callback.
        if (activity instanceof MainRenewalFragment.OnGotoWebPageListener) {
            onGotoWebPageListener = (MainRenewalFragment.OnGotoWebPageListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes this fragment is always hosted by MainActivity; popFragment,
        // startActivity and getFragmentList all rely on that.
        mainActivity = ((MainActivity) getActivity());
        scrollView = rootView.findViewById(R.id.sc_check_in_gate);
        recyclerView = rootView.findViewById(R.id.list_check_in_gate);
        ll_wait = rootView.findViewById(R.id.ll_wait);
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_waitmsg), "wait-while-processing");
        seekBar = rootView.findViewById(R.id.seekbar);
        // The seek bar is only a progress indicator, so user dragging is turned off.
        seekBar.setEnabled(false);
        // The wait overlay starts hidden, and init() shows it again only when it starts the
        // logged-in list request.
        ll_wait.setVisibility(View.GONE);

        // Views must be looked up before init(), because init and its listeners use these fields
        // right away.
        init();
    }

    /**
     * Shows the scroll-to-top button once the user has moved away from the top of whichever layout
     * is visible, and hides it otherwise.
     */
    private void controlTopButtonVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Logged-out form: visible after scrolling more than 10dp. Logged-in list: visible only
        // when the first visible item is at position 2 or later, so it stays hidden while
        // positions 0 or 1 are still on screen.
        if ((rootView.findViewById(R.id.ll_check_in_gate_before_login).getVisibility() == View.VISIBLE && scrollView.getScrollY() > KalUtil.convertDpToPx(context, 10))
                || (rootView.findViewById(R.id.ll_check_in_gate_after_login).getVisibility() == View.VISIBLE && layoutManager.findFirstVisibleItemPosition() > 1)
                ) {
            rootView.findViewById(R.id.btn_check_in_gate_top).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.btn_check_in_gate_top).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up labels, listeners and layout, then picks a mode from the session's login flag; it is
     * re-entered after login and after a positive session check.
     */
    private void init() {

        setLabels();
        setOnClickListener(rootView);
        // Both the scroll view and the recycler view report scroll changes here, so the top button
        // follows whichever one the user moves.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> controlTopButtonVisible());

        //////////////////
        // recyclerView
        //////////////////

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // This is the same listener as on the scroll view; controlTopButtonVisible itself decides
        // which layout's position counts.
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(() -> controlTopButtonVisible());

        // Logged in: shows the wait overlay at 30%, swaps to the list layout, and loads the
        // check-in list asynchronously.
        if (KalSession.getInstace().isLogin) {

            ll_wait.setVisibility(View.VISIBLE);
            setProgress(30);

            rootView.findViewById(R.id.ll_check_in_gate_before_login).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_check_in_gate_after_login).setVisibility(View.VISIBLE);

            // When the language pack's operation flag is on, an information dialog with a single
            // confirm button is shown before the list loads.
            if (KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-ODS-operation-flag"))) {
                KalUtil.showCommonDialog(getActivity(), "", KoreanAirApp.getLangPack().get("system-ODS-WMCI-operation-info"), KoreanAirApp.getLangPack().get("confirm-label"), null, null);
            }

            final String domain = getResources().getString(R.string.url_domain);
            IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class);
            // The current time in milliseconds is sent as a string, so each request carries a
            // different value.
            Call<Map<String, CheckIn>> call = api.getCheckInList(System.currentTimeMillis() + "");

            call.enqueue(new Callback<Map<String, CheckIn>>() {
                @Override
                public void onResponse(Call<Map<String, CheckIn>> call, Response<Map<String, CheckIn>> response) {

                    LogControl.d(TAG, response.body() + "");

                    if (response.isSuccessful()) {

                        // Progress moves to 60 once a successful response arrives, before the
                        // adapter is built.
                        setProgress(60);

                        final Map<String, CheckIn> checkInListMap = response.body();

                        // The divider is added on every response, both successful and not.
                        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

                        // A null body leaves the recycler without an adapter, but the wait overlay
                        // is still hidden below.
                        if (checkInListMap != null) {

                            final CheckInListAdapter adapter = new CheckInListAdapter(KoreanAirApp.getAppContext(), checkInListMap);
                            recyclerView.setAdapter(adapter);
                            adapter.setClickListener((view, position) -> {
                                // Positions 0 and itemCount-1 are excluded, and data rows are read
                                // at position-1. For example, with itemCount 4, taps on positions
                                // 1 and 2 map to items 0 and 1, while positions 0 and 3 do
                                // nothing.
                                if (position > 0 && position < adapter.getItemCount() - 1) {

                                    final CheckIn item = adapter.getItem(position - 1);
                                    final List<ReservationInfo> reservationInfoList = item.getReservationInfoList();

                                    // A URL is built only when the first reservation has a
                                    // departure string longer than 10 characters. Its first ten
                                    // characters, the length of a yyyy-MM-dd value, become the
                                    // date segment of the URL.
                                    if (reservationInfoList != null && reservationInfoList.size() > 0 && reservationInfoList.get(0).getDeparture().length() > 10) {
                                        final String url = domain + StringUtil.middleUrl() + "booking/check-in.html#checkin/" + item.getReservationNumber() + "/departureDate/" + reservationInfoList.get(0).getDeparture().substring(0, 10);
                                        onGotoWebPageListener.onGotoWebPageListener(url);
                                    }
                                }
                            });
                            // The adapter's other action switches back to the search form and
                            // hides both login-prompt descriptions, since the user is already
                            // logged in.
                            adapter.setOtherClickListener(view -> {

                                rootView.findViewById(R.id.ll_check_in_gate_before_login).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.ll_check_in_gate_after_login).setVisibility(View.GONE);

                                rootView.findViewById(R.id.tv_check_in_gate_desc1).setVisibility(View.GONE);
                                rootView.findViewById(R.id.tv_check_in_gate_desc2).setVisibility(View.GONE);
                            });
                        }

                        ll_wait.setVisibility(View.GONE);

                    } else {
                        LogControl.d(TAG, "### response is NOT successFul");
                        ll_wait.setVisibility(View.GONE);
                        // An unsuccessful response still installs an adapter over an empty map, so
                        // the list is reset rather than left stale.
                        Map<String, CheckIn> checkInListMap = new HashMap<String, CheckIn>();
                        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                        final CheckInListAdapter adapter = new CheckInListAdapter(KoreanAirApp.getAppContext(), checkInListMap);
                        recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Call<Map<String, CheckIn>> call, Throwable t) {
                    // On network failure only the wait overlay is hidden; the list area keeps
                    // whatever adapter it had.
                    ll_wait.setVisibility(View.GONE);
                }
            });

        } else {
            // Logged out: only the search form is shown, and no request is made.
            rootView.findViewById(R.id.ll_check_in_gate_before_login).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_check_in_gate_after_login).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard when any registered input field loses focus; gaining focus does
     * nothing.
     */
    private View.OnFocusChangeListener onFocusChangeListener = (view, b) -> {
        if (!b) {
            SoftKeyboardHelper.hide(context, view);
        }
    };

    /**
     * Fills every visible label, hint and button from the shared language pack, and builds the
     * departure-date choices.
     */
    private void setLabels() {

        final LangPack langPack = KoreanAirApp.getLangPack();

        ((TextView) rootView.findViewById(R.id.frag_header_title)).setText(langPack.get("checkin-to-your-flight"));
        ((TextView) rootView.findViewById(R.id.tv_check_in_gate_desc1)).setText(TextUtils.concat(Html.fromHtml(langPack.get("checkin-not-logged-in-input-number")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));
        // This text is replaced on the next statement by a version that puts the login label, in
        // its own color, in front of the same language text.
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_desc2), "checkin-not-logged-in");
        ((TextView) rootView.findViewById(R.id.tv_check_in_gate_desc2)).setText(TextUtils.concat(Html.fromHtml("<font color=\"#39a1bc\">" + langPack.get("login-search-label") + "</font>"), " ", Html.fromHtml(langPack.get("checkin-not-logged-in"))));

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_check_in_gate_res), "checkin-search-reservation-number");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_check_in_gate_ticket), "checkin-search-ticket-number");
        ((TextView) rootView.findViewById(R.id.et_check_in_gate_res)).setHint(Html.fromHtml("<b>" + langPack.get("reservation-reservationnumber-placeholder") + "</b>"));
        ((TextView) rootView.findViewById(R.id.et_check_in_gate_ticket)).setHint(Html.fromHtml("<b>" + langPack.get("checkin-search-ticket-number-label") + "</b>"));

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_depart_label), "wmci-departure-date");
        {

            final Spinner spinner = rootView.findViewById(R.id.spinner_check_in_gate_depart);
            // Development and staging builds offer 15 dates; other builds offer 5.
            final int arrSize = (KalUtil.isDev() || KalUtil.isStg()) ? 15 : 5;
            final String[] items = new String[arrSize];
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // The list starts one day before today. With 5 entries that gives yesterday, today,
            // and the next three days, each formatted as yyyy-MM-dd.
            cal.add(Calendar.DATE, -1);
            for (int i = 0; i < arrSize; i++) {
                items[i] = df.format(cal.getTime());
                cal.add(Calendar.DATE, 1);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, items);
            spinner.setAdapter(adapter);
            // Index 1 is today, because index 0 is yesterday.
            spinner.setSelection(1);
        }

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_first_name_label), "wmci-search-nonmember-firstname");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.et_check_in_gate_first_name), "wmci-search-nonmember-firstname-ph");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_last_name_label), "wmci-search-nonmember-lastname");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.et_check_in_gate_last_name), "wmci-search-nonmember-lastname-ph");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_agree), "wmci-search-reservation-confirm");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_check_in_gate_next), "next-label");
        ((TextView) rootView.findViewById(R.id.tv_check_in_gate_help)).setText(TextUtils.concat(StringUtil.getSpannedImage(context, R.drawable.link_check), " ", Html.fromHtml(langPack.get("mobile-checkin-guide-link"))));

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_notice_title), "common.mobile.notice-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_notice_desc1), "search-counter-close-time-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_check_in_gate_notice_desc2), "search-gate-close-time-info");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_check_in_gate_another), "show-search-options");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The keyboard is hidden on every click, including clicks on views with no case below,
            // such as the logged-out layout background.
            SoftKeyboardHelper.hide(context, view);

            switch (view.getId()) {
                case R.id.fragment_header_back:
                    mainActivity.popFragment(mainActivity.getFragmentManager());
                    break;

                case R.id.tab_check_in_gate_res:
                    // The two tabs only toggle which number field is shown; submit() and
                    // validate() decide which field to read by asking the reservation tab whether
                    // it is checked.
                    rootView.findViewById(R.id.et_check_in_gate_res).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.et_check_in_gate_ticket).setVisibility(View.GONE);
                    break;

                case R.id.tab_check_in_gate_ticket:
                    rootView.findViewById(R.id.et_check_in_gate_res).setVisibility(View.GONE);
                    rootView.findViewById(R.id.et_check_in_gate_ticket).setVisibility(View.VISIBLE);
                    break;

                case R.id.tv_check_in_gate_desc1:
                    showInfoPopup();
                    break;

                case R.id.tv_check_in_gate_desc2:
                    // Opens the login screen for a result; onActivityResult takes over when it
                    // returns with LOGIN_RESULT.
                    Intent access_login = new Intent(mCon, LoginActivity.class);
                    startActivityForResult(access_login, LOGIN_RESULT);
                    break;

                case R.id.btn_check_in_gate_agree:
                case R.id.tv_check_in_gate_agree:
                    final View btn_agere = rootView.findViewById(R.id.btn_check_in_gate_agree);
                    // The agreement state is kept as the selected flag of the image button, and
                    // tapping either the button or its label flips it. isEmpty() reads this same
                    // flag.
                    btn_agere.setSelected(!btn_agere.isSelected());
                    break;

                case R.id.btn_check_in_gate_next:
                    submit();
                    break;

                case R.id.tv_check_in_gate_help:
                    goHelp();
                    break;

                case R.id.btn_check_in_gate_top:
                    // Both containers are scrolled to the top, because only one of them is visible
                    // in each mode.
                    scrollView.smoothScrollTo(0, 0);
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    break;
            }
        }
    };


    /**
     * Wires the one shared click listener and focus listener to every interactive view; the
     * onClick switch sorts the clicks by view id.
     */
    public void setOnClickListener(final View rootView) {
        ((ViewGroup) rootView.findViewById(R.id.fragment_header_back)).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_check_in_gate_res).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_check_in_gate_ticket).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_check_in_gate_desc1).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_check_in_gate_desc2).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_check_in_gate_agree).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_check_in_gate_agree).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_check_in_gate_next).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_check_in_gate_help).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_check_in_gate_top).setOnClickListener(onClickListener);

        // The logged-out layout has no case in the switch, so tapping its background only hides
        // the keyboard.
        rootView.findViewById(R.id.ll_check_in_gate_before_login).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.et_check_in_gate_res).setOnFocusChangeListener(onFocusChangeListener);
        rootView.findViewById(R.id.et_check_in_gate_first_name).setOnFocusChangeListener(onFocusChangeListener);
        rootView.findViewById(R.id.et_check_in_gate_last_name).setOnFocusChangeListener(onFocusChangeListener);
        rootView.findViewById(R.id.et_check_in_gate_ticket).setOnFocusChangeListener(onFocusChangeListener);
    }

    private void goHelp() {

        // Maps the saved language code to the help page's language suffix; for example, "ja"
        // becomes "jp" and "pt-br" becomes "pt".
        final Map<String, String> langCheckInHelpMap = new HashMap<String, String>() {{
            put("ko", "kr");
            put("en", "en");
            put("zh-hk", "hk");
            put("ru", "ru");
            put("ja", "jp");
            put("zh-cn", "cn");
            put("es", "es");
            put("fr", "fr");
            put("pt-br", "pt");
        }};

        final String langKey = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
        // A language that is missing or not listed gets null from the map, which TextUtils.isEmpty
        // treats as empty, so no page is opened.
        if (!TextUtils.isEmpty(langCheckInHelpMap.get(langKey))) {
            String url = "http://help.example/webcheckin-help/help-mobilecheckin_" + langCheckInHelpMap.get(langKey) + ".html";
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Runs validate() first. It then starts progress at 0 and 30, reads the upper-cased names and
     * the selected date, and goes straight to the PNR check in reservation mode, or looks up the
     * ticket first in ticket mode.
     */
    private void submit() {

        if (validate()) {

            setProgress(0);
            ll_wait.setVisibility(View.VISIBLE);
            setProgress(30);

            final String domain = getResources().getString(R.string.url_domain);
            KalTab tab_resv = rootView.findViewById(R.id.tab_check_in_gate_res);
            // Names are upper-cased before they are sent to the API and put into the URL.
            final String lastName = ((EditText) rootView.findViewById(R.id.et_check_in_gate_last_name)).getText().toString().toUpperCase();
            final String firstName = ((EditText) rootView.findViewById(R.id.et_check_in_gate_first_name)).getText().toString().toUpperCase();
            final String departureDate = ((Spinner) rootView.findViewById(R.id.spinner_check_in_gate_depart)).getSelectedItem().toString();

            if (tab_resv.isChecked()) {
                //resv
                String resv = ((EditText) rootView.findViewById(R.id.et_check_in_gate_res)).getText().toString();

                nextWithResvNum(resv, departureDate, firstName, lastName);
            } else {
                //ticket
                IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class);
                GetTicketDetailReq getTicketDetailReq = new GetTicketDetailReq();
                // The ticket lookup asks for neither check-in nor boarding-pass ability; it is
                // used only to get the record locator.
                getTicketDetailReq.setCanCheckIn(false);
                getTicketDetailReq.setCanPrintBoardingPass(false);
                getTicketDetailReq.setDepartureDate(departureDate);
                getTicketDetailReq.setSearchType("ticket");
                getTicketDetailReq.setTicketNumber(((EditText) rootView.findViewById(R.id.et_check_in_gate_ticket)).getText().toString());
                Call<List<GetTicketDetailRes>> call = api.getTicketDetails(getTicketDetailReq);


                call.enqueue(new Callback<List<GetTicketDetailRes>>() {
                    @Override
                    public void onResponse(Call<List<GetTicketDetailRes>> call, Response<List<GetTicketDetailRes>> response) {

                        LogControl.d(TAG, response.body() + "");

                        if (response.isSuccessful()) {

                            setProgress(70);

                            final List<GetTicketDetailRes> responseList = response.body();
                            // Only the first record's locator is used. An empty list or a blank
                            // locator just hides the wait overlay, and no warning is shown.
                            if (responseList != null && responseList.size() > 0 && !TextUtils.isEmpty(responseList.get(0).getRecLocNumber())) {
                                nextWithResvNum(responseList.get(0).getRecLocNumber(), departureDate, firstName, lastName);
                            } else {
                                ll_wait.setVisibility(View.GONE);
                            }

                        } else {
                            // An HTTP error response is turned into a language-pack warning by
                            // displayError.
                            displayError(response);
                        }

                    }

                    @Override
                    public void onFailure(Call<List<GetTicketDetailRes>> call, Throwable t) {
                        LogControl.e(TAG, t.getMessage());
                        // On network failure only the wait overlay is hidden, and no warning is
                        // shown.
                        ll_wait.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Checks whether the reservation can be checked in. If so, it builds the web check-in URL from
     * the reservation number, date and names, and hands it to the host.
     */
    private void nextWithResvNum(final String resvNum, final String departureDate, final String firstName, final String lastName) {
        final String domain = getResources().getString(R.string.url_domain);
        IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class);
        Call<Pnr> call = api.getCheckInPnr(resvNum, departureDate, firstName, lastName, System.currentTimeMillis() + "");
        call.enqueue(new Callback<Pnr>() {
            @Override
            public void onResponse(Call<Pnr> call, Response<Pnr> response) {

                LogControl.d(TAG, response.body() + "");

                if (response.isSuccessful()) {

                    Pnr pnr = response.body();

                    LogControl.d(TAG, response.body() + "");

                    // Eligibility is the string "true" compared by equals, so null or any other
                    // value, including a different letter case, counts as not eligible and shows
                    // an error.
                    if (pnr != null && "true".equals(pnr.getPnrEligible())) {

                        setProgress(100);

                        // The names are URI-encoded because they become path segments after the
                        // hash; the reservation number and date are inserted as they are.
                        final String url = domain + StringUtil.middleUrl() + "booking/check-in.html#checkin/" + resvNum + "/departureDate/" + departureDate + "/firstName/" + Uri.encode(firstName) + "/lastName/" + Uri.encode(lastName);
                        onGotoWebPageListener.onGotoWebPageListener(url);
                        ll_wait.setVisibility(View.GONE);
                    } else {
                        displayError(response);
                    }

                } else {
                    displayError(response);
                }
            }

            @Override
            public void onFailure(Call<Pnr> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
                ll_wait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the wait overlay, then shows the language-pack text for the parsed error code. For
     * example, a code of X looks up the key "error-IBE-X".
     */
    private void displayError(Response response) {
        ll_wait.setVisibility(View.GONE);

        final APIError apiError = ErrorUtils.parseError(response);

        final LangPack langPack = KoreanAirApp.getLangPack();
        final TextView tv_warn = rootView.findViewById(R.id.tv_check_in_gate_warn);

        tv_warn.setText(Html.fromHtml(langPack.get("error-IBE-" + apiError.getCode())));
        tv_warn.setVisibility(View.VISIBLE);
    }

    /**
     * Counts the missing inputs. The reservation or ticket field is checked, depending on the tab,
     * followed by both names and the agreement.
     */
    private boolean validate() {

        KalTab tab_resv = rootView.findViewById(R.id.tab_check_in_gate_res);
        TextView tv_warn = rootView.findViewById(R.id.tv_check_in_gate_warn);

        int errCnt = 0;

        if (tab_resv.isChecked()) {
            if (isEmpty(R.id.et_check_in_gate_res)) {
                errCnt++;
                KalUtil.setTextFromLang(tv_warn, "all-fields-required");
            }
        } else {
            if (isEmpty(R.id.et_check_in_gate_ticket)) {
                errCnt++;
                KalUtil.setTextFromLang(tv_warn, "all-fields-required");
            }
        }

        if (isEmpty(R.id.et_check_in_gate_first_name)) {
            errCnt++;
            KalUtil.setTextFromLang(tv_warn, "all-fields-required");
        }

        if (isEmpty(R.id.et_check_in_gate_last_name)) {
            errCnt++;
            KalUtil.setTextFromLang(tv_warn, "all-fields-required");
        }

        // The agreement check runs last, so its message overwrites "all-fields-required". With an
        // empty first name and no agreement, errCnt is 2 and the warning reads "you-must-agree".
        if (isEmpty(R.id.btn_check_in_gate_agree)) {
            errCnt++;
            KalUtil.setTextFromLang(tv_warn, "you-must-agree");
        }

        // The warning is hidden on success, so a message left from an earlier failed attempt is
        // cleared.
        if (errCnt > 0) {
            tv_warn.setVisibility(View.VISIBLE);
        } else {
            tv_warn.setVisibility(View.GONE);
        }
        return (errCnt < 1) ? true : false;
    }

    /**
     * A view is empty if it is an EditText with no text, or an ImageButton that is not selected.
     * Any other view type, or a missing view, counts as not empty.
     */
    private boolean isEmpty(int rsc) {

        View view = rootView.findViewById(rsc);

        if (view instanceof EditText) {
            return TextUtils.isEmpty(((EditText) view).getText());
        } else if (view instanceof ImageButton) {
            return !((ImageButton) view).isSelected();
        }

        return false;
    }


    /**
     * The animated overload is available only from API level N, so older levels set the value
     * without animation.
     */
    private void setProgress(final int p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(p, true);
        } else {
            seekBar.setProgress(p);
        }
    }

    /**
     * Builds a cancelable dialog from the common layout with the search info text; both the yes
     * button and the close icon only dismiss it.
     */
    private void showInfoPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_common, null);

        final TextView tv_message = dialogView.findViewById(R.id.tv_message);
        final Button btn_yes = dialogView.findViewById(R.id.btn_yes);
        final ImageButton btn_close = dialogView.findViewById(R.id.btn_close);

        KalUtil.setTextFromLang(tv_message, "mobile-checkin-infotext-search");
        KalUtil.setTextFromLang(btn_yes, "common.mobile.close-label");

        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();

        btn_yes.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        btn_close.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        dialog.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGIN_RESULT) {

                // Scans the host's fragments for the one tagged "fragment_renewal_main" and passes
                // it the login result. It then re-runs init() so this screen switches to the
                // logged-in list.
                List<Fragment> fragments = mainActivity.getFragmentList();
                for (Fragment f : fragments) {
                    if (f.getTag().equals("fragment_renewal_main") && f instanceof MainRenewalFragment) {
                        ((MainRenewalFragment) f).loginResult(data);
                        init();
                        // Stops after the first match. If no matching fragment is found, init() is
                        // not re-run.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void sessionChecked(boolean isLogin, boolean isSocialSignUp, boolean isAlertShow) {
        // Only a logged-in result re-runs init(); a logged-out result leaves the current layout as
        // it is.
        if (isLogin) {
            init();
        }
    }
}
