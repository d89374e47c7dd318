/*
 * Loads a booking prefill JSON object from the web view's session storage and shows a trip
 * summary. It then asks the server which discount codes each passenger type may use and builds one
 * dropdown per traveller who has at least one code. A selection writes the chosen code into the
 * traveller's entry inside the same prefill JSON, which checkType reads to show help panels and
 * validation reads before moving on. The call order is onCreateView (reads stamp),
 * onActivityCreated (creates prefillData, calls init), getSessionStorageData, its callback, then
 * drawUi, which calls getDiscount. On Next, the edited JSON is written back to session storage
 * under a new key, and the web page is sent to a booking page picked from the domestic, award,
 * flex and trip-type flags.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.SoftKeyboardHelper;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.User;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingGateDiscountFragment extends BaseFragment implements SessionCheckListener {

    private static String TAG = "BookingGateDiscountFragment";
    private Context context;
    /**
     * Set in onAttach only when the host implements the interface. goNextStep uses it to load a
     * page and run a script there.
     */
    private MainRenewalFragment.OnGotoWebPageListener onGotoWebPageListener;

    private MainActivity mainActivity;
    private View rootView;
    /**
     * Suffix of the session storage key 'KE_STRG' + stamp that holds the prefill JSON. It is empty
     * when the argument is absent, and stays null when the fragment has no arguments at all.
     */
    private String stamp;
    ScrollView scrollView;
    SeekBar seekBar;
    LinearLayout ll_wait;
    /**
     * Shared by every step: the web callback fills it, drawUi and getDiscount read it, spinner
     * selections change its travellers, and goNextStep writes it back. Its inner JSON stays null
     * until the callback runs.
     */
    PrefillJsonObject prefillData;

    private List<User> selectedAwardUsers;


    /**
     * Codes compared with the codes the server returns and with each traveller's discountType. DAJ
     * and DIS also drive the help panels and the validation rule.
     */
    public final String DISCOUNT_BNN = "BNN";
    public final String DISCOUNT_DAJ = "DAJ";
    public final String DISCOUNT_DIS = "DIS";
    public final String DISCOUNT_DCD = "DCD";


    /**
     * Inflates the layout and reads the storage-key suffix. The view's context is kept because
     * getDiscount builds passenger rows from it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_booking_gate_discount, container, false);
        context = rootView.getContext();

        if(getArguments() != null) {
            stamp = getArguments().getString("stamp", "");
        }


        return rootView;
    }

    /**
     * Both onAttach overloads store the listener, so it is set whichever one the platform calls.
     * If the host does not implement the interface, the field keeps its previous value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof MainRenewalFragment.OnGotoWebPageListener) {
            onGotoWebPageListener = (MainRenewalFragment.OnGotoWebPageListener) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof MainRenewalFragment.OnGotoWebPageListener) {
            onGotoWebPageListener = (MainRenewalFragment.OnGotoWebPageListener) activity;
        }
    }

    /**
     * Runs after the host activity exists, which the cast to MainActivity and the web view calls
     * need. prefillData must be created before init, because the session-storage callback writes
     * into it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        scrollView = rootView.findViewById(R.id.sc_inter_booking_gate_discount_fare);
        prefillData = new PrefillJsonObject();

        ll_wait = rootView.findViewById(R.id.ll_wait);
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_waitmsg), "wait-while-processing");
        seekBar = rootView.findViewById(R.id.seekbar);
        // The seek bar is only a progress display, changed through setProgress, so touch input is
        // turned off.
        seekBar.setEnabled(false);
        // The wait overlay starts hidden. getDiscount hides it again after a successful response.
        ll_wait.setVisibility(View.GONE);

        init();
    }

    /**
     * The script reads the stored item, undoes the URI encoding that goNextStep applies when
     * writing, and hands the text to the page's androidInterface.callback, which delivers it to
     * the lambda below. For example, stamp "123-0" reads key 'KE_STRG123-0'.
     */
    private void getSessionStorageData() {
        String script = "window.androidInterface.callback(decodeURIComponent(sessionStorage.getItem('KE_STRG" + stamp + "')));";
        // A page on the site's own domain is loaded first, so the script reads the session storage
        // of that origin.
        mainActivity.getWebViewFragment(getResources().getString(R.string.url_domain) + getResources().getString(R.string.url_dummy), script, result -> {

            try {
                JsonParser jsonParser = new JsonParser();
                // The result must parse to a JSON object; any other value is treated as null. If
                // parsing fails, the callback ends without drawing.
                JsonElement parsed = jsonParser.parse(result);
                JsonObject jsonObject = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;

                // The result is stored even when it is null, so validation later sees no data and
                // returns false.
                prefillData.setPrefillData(jsonObject);

                // View changes are posted with runOnUiThread so they run on the UI thread
                // whichever thread delivers the result.
                mainActivity.runOnUiThread(() -> {
                    if (jsonObject == null) {
                        // Without a usable object there is nothing to show, so the screen is
                        // closed.
                        mainActivity.popFragment(getFragmentManager());

                    } else {
                        drawUi(prefillData);
                    }
                });
            } catch (Exception e) {

            }
        });
        // The hidden web view only exists to run the script. The result arrives later through the
        // callback.
        mainActivity.getWebViewFrame().setVisibility(View.GONE);
    }


    /**
     * Starts the discount request first, then fills the summary while that request is pending. The
     * summary is left untouched when there are no bounds.
     */
    private void drawUi(PrefillJsonObject prefillJsonObject) {

        LangPack lang = KoreanAirApp.getLangPack();

        getDiscount(prefillJsonObject);

        if(prefillJsonObject.getBounds().size() > 0) {
            // Bound dates arrive in the parse pattern and are shown as two-digit month, a dot,
            // then two-digit day.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            DateFormat displayFormat = new SimpleDateFormat("MM.dd");

            TextView departureAirport = rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_depart);
            TextView arriveAirport = rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_arrive);
            TextView departureDate = rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_depart_date);
            TextView arriveDate = rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_arrive_date);
            TextView seatInfo = rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_seat);

            departureAirport.setText(prefillJsonObject.getDepartureAirport());
            arriveAirport.setText(prefillJsonObject.getArrivalAirport());
            try {
                departureDate.setText(displayFormat.format(dateFormat.parse(prefillJsonObject.getFirstDeparture())));
                // With two or more bounds, the second bound's departure date fills the arrive-date
                // slot and the between marker is shown. With one bound the marker is hidden and
                // the arrive date keeps its layout text.
                if(prefillJsonObject.getBounds().size() > 1) {
                    arriveDate.setText(displayFormat.format(dateFormat.parse(prefillJsonObject.getSecondDeparture())));
                    rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_between).setVisibility(View.VISIBLE);
                }else {
                    rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_between).setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An unknown cabin value leaves the label empty, so the seat line starts with a space.
            // For example, prestige with 2 adults and 1 child gives the prestige label then " 3".
            // Infants are not counted.
            String cabinClass = "";
            if("first".equals(prefillJsonObject.getCabinClass())) {
                cabinClass = lang.get("first-label");
            }else if("economy".equals(prefillJsonObject.getCabinClass())) {
                cabinClass = lang.get("economy-label");
            }else if("prestige".equals(prefillJsonObject.getCabinClass())) {
                cabinClass = lang.get("prestige-label");
            }
            seatInfo.setText(cabinClass + " " + (prefillData.getAdults() + prefillData.getChildren()));

            // For a multi-city trip the departure label is replaced by the bound count, for
            // example 3 bounds gives "3 " plus the flights label. The arrival airport and between
            // marker are hidden, and the arrive date shows the last bound's departure.
            if("multi".equals(prefillData.getTripType())) {
                TextView label = rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_depart);
                label.setText(prefillJsonObject.getBounds().size() + " " + lang.get("flights-label"));

                rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_arrive).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_inter_booking_gate_discount_trip_between).setVisibility(View.GONE);

                try {
                    arriveDate.setText(displayFormat.format(dateFormat.parse(prefillJsonObject.getLastDeparture())));
                } catch (ParseException e) {
                }
            }
        }
    }

    /**
     * The session-storage read is asynchronous, so labels and click listeners are set before any
     * data arrives. sessionChecked calls this again, which reloads the data and adds another
     * scroll listener.
     */
    private void init() {

        getSessionStorageData();


        // 라벨 셋팅
        setLabels();

        // 클릭 리스너 셋팅
        setOnClickListener(rootView);



        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            controlTopButtonVisible();
        });
    }

    /**
     * Runs only when validation passes. The page is chosen in this order: domestic trips go to the
     * award or revenue domestic page; multi-city international non-flex trips go to revenue-intl
     * even when award is set; international flex goes to the flex page; the rest go to award-intl
     * or revenue-intl. For example, one-way international with award true and flex false gives
     * award-intl.
     */
    private void goNextStep() {

        String url = "";

        if(validation()) {

            if (prefillData.getDomestic()) {
                //국내선
                if (prefillData.getAward()) {
                    url = "ibe/award-dom.html";
                } else {
                    url = "ibe/revenue-dom.html";
                }
            } else if ("multi".equals(prefillData.getTripType()) && !prefillData.getDomestic() && !prefillData.getFlex()) {
                url = "ibe/revenue-intl.html";
            } else if (!prefillData.getDomestic() && prefillData.getFlex()) {
                //국제선, FLEX
                url = "ibe/revenue-flex.html";
            } else {
                if (prefillData.getAward()) {
                    url = "ibe/award-intl.html";
                } else {
                    url = "ibe/revenue-intl.html";
                }
            }

            // The full address is the domain resource, then StringUtil.middleUrl(), then the page
            // chosen above.
            url = getResources().getString(R.string.url_domain) + StringUtil.middleUrl() + url;

            // The back URL carries the original stamp, so returning to the discount page reads the
            // same stored item.
            String path = "ibe/discountSelect.html#paramStrgKey/" + stamp;
            JsonObject stepInfoJson = new JsonObject();
            stepInfoJson.addProperty("backUrl", path);
            stepInfoJson.addProperty("currentStep", 2);
            stepInfoJson.addProperty("currentStepTitle", 2);
            stepInfoJson.addProperty("stepTotal", 7);
            // stepInfo is added into the prefill JSON itself, so it is part of the text written to
            // storage below.
            prefillData.setStepInfo(stepInfoJson);

            // escaped so the JSON text survives inside a single-quoted JS string literal
            String data = prefillData.getPrefillData().toString().replace("\\", "\\\\").replace("'", "\\'");

            // The new key uses the current milliseconds plus "-0", so it differs from the key this
            // page read. The next page receives it through the #paramStrgKey/ fragment.
            String preStamp = new Timestamp(System.currentTimeMillis()).getTime() + "-0";
            // encodeURIComponent here matches the decodeURIComponent used by
            // getSessionStorageData, so the next page can read this item the same way.
            String script = "sessionStorage.setItem('KE_STRG" + preStamp + "',encodeURIComponent('" + data + "'));";

            if(!TextUtils.isEmpty(url)) {
                script += "document.location.href='" + url + "#paramStrgKey/" + preStamp + "';";
            }

            // The host loads the dummy page on the domain and runs the script there. The script
            // stores the data first, then changes location, so the item exists before the next
            // page reads it.
            onGotoWebPageListener.onGotoWebPageListener(getResources().getString(R.string.url_domain) + getResources().getString(R.string.url_dummy), script, null);
        }

    }

    /**
     * Sends the trip details to the discount API and, on success, rebuilds the passenger rows from
     * the returned map of traveller type to allowed codes. A departure date that fails to parse
     * stops the request before it is sent.
     */
    private void getDiscount(PrefillJsonObject prefillJsonObject) {

        String domain = getResources().getString(R.string.url_domain);
        IApi apiService = APIClient.getClient(KoreanAirApp.getAppContext(), domain).create(IApi.class);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Request dates use month-dash-day, unlike the dot form shown on screen.
        DateFormat displayFormat = new SimpleDateFormat("MM-dd");

        try {

            // The current milliseconds serve as the request id.
            String requestId = System.currentTimeMillis() + "";

            // The arguments follow the parameter order of IApi.getDiscount, which takes the first
            // bound's airports and date twice. Counts are sent as strings, and the domestic flag
            // both as a boolean and as text. The online flags become true only for the exact text
            // "true". The second date is sent empty for single-bound trips.
            Call<Map<String, List<String>>> callFunc = apiService.getDiscount(
                    prefillJsonObject.getDepartureAirport(),
                    prefillJsonObject.getArrivalAirport(),

                    displayFormat.format(dateFormat.parse(prefillJsonObject.getFirstDeparture())),

                    prefillJsonObject.getDepartureAirport(),
                    prefillJsonObject.getArrivalAirport(),

                    displayFormat.format(dateFormat.parse(prefillJsonObject.getFirstDeparture())),

                    prefillJsonObject.getCabinClass(),
                    prefillJsonObject.getAward() ? "AWARD" : "REVENUE",
                    prefillJsonObject.getTripType(), prefillJsonObject.getAdults() + "", prefillJsonObject.getChildren() + "", prefillJsonObject.getInfants() + "",
                    prefillJsonObject.getFlex(),
                    prefillJsonObject.getDomestic(),
                    prefillJsonObject.getDomestic() + "",
                    prefillJsonObject.getOutboundDepartureCountry(),
                    prefillJsonObject.getOutboundArrivalCountry(),
                    "true".equals(prefillJsonObject.getOutboundDepartureOnline()),
                    "true".equals(prefillJsonObject.getOutboundArrivalOnline()),
                    prefillJsonObject.getBounds().size() > 1 ? displayFormat.format(dateFormat.parse(prefillJsonObject.getSecondDeparture())) : "",
                    requestId);

            // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
            // main thread, so views are built directly in them.
            callFunc.enqueue(new Callback<Map<String, List<String>>>() {
                @Override
                public void onResponse(Call<Map<String, List<String>>> call, Response<Map<String, List<String>>> response) {

                    LogControl.d(TAG, "" + response.body());

                    // An unsuccessful response changes nothing: no rows are built and the overlay
                    // is left as it is.
                    if(response.isSuccessful()) {
                        LangPack lang =  KoreanAirApp.getLangPack();

                        Map<String, List<String>> discountCode = response.body();

                        LogControl.d(TAG, "" + response.body());

                        LinearLayout ll_discountPassenger = rootView.findViewById(R.id.ll_inter_booking_gate_discount_discount_passenger);
                        // Old rows are removed first, so running the request again does not
                        // duplicate them.
                        ll_discountPassenger.removeAllViews();

                        // Per-type counters number travellers who have no name. A traveller is
                        // counted even when its row is later skipped for having no codes.
                        int adultCount = 0;
                        int infantCount = 0;
                        int childCount = 0;

                        for (JsonElement traveller1 : prefillJsonObject.getTravellers()) {

                            // Traveller wraps the JsonObject held in the travellers array, so
                            // setDiscountType changes prefillData directly.
                            Traveller traveller = new Traveller(traveller1.getAsJsonObject());

                            // Infants get no dropdown, and their discountType stays as the stored
                            // data has it.
                            if("INFANT".equals(traveller.getType())) {
                                continue;
                            }

                            //전체 컨테이너
                            LinearLayout ll_spinner = new LinearLayout(context);
                            LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll_spinner.setLayoutParams(spinnerParams);
                            spinnerParams.setMargins(0, KalUtil.convertDpToPx(context, 20), 0, 0);
                            ll_spinner.setOrientation(LinearLayout.VERTICAL);

                            // 이름
                            TextView tv_name = new TextView(context);
                            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                            tv_name.setTextColor(Color.BLACK);
                            nameParams.setMargins(0, 0, 0, 0);
                            tv_name.setLayoutParams(nameParams);
                            ll_spinner.addView(tv_name);

                            // spinner, arrow, 컨테이너
                            FrameLayout fl_arrSpinner = new FrameLayout(context);
                            LinearLayout.LayoutParams fl_arrSpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            fl_arrSpinner.setLayoutParams(fl_arrSpinnerParams);

                            // spinner
                            Spinner spinner = new Spinner(context);
                            FrameLayout.LayoutParams spinnerFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            spinner.setPadding(KalUtil.convertDpToPx(context, 6), 0, 0, 0);
                            spinner.setBackgroundResource(R.drawable.dropdown_border);
                            spinner.setLayoutParams(spinnerFrameLayoutParams);
                            fl_arrSpinner.addView(spinner);

                            //arrow
                            ImageView imageView = new ImageView(context);

                            // A 12 by 6 dp arrow is drawn over the spinner's right edge, centred
                            // vertically inside the frame.
                            FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(KalUtil.convertDpToPx(context, 12), KalUtil.convertDpToPx(context, 6));
                            imageParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                            imageView.setImageResource(R.drawable.arrow_down);
                            imageView.setLayoutParams(imageParam);

                            fl_arrSpinner.addView(imageView);

                            ll_spinner.addView(fl_arrSpinner);

                            List<AdapterItem> spinnerList = new ArrayList<>();

                            // Korean names are used only when the locale is Korean and the trip is
                            // domestic; otherwise Latin names are used. A slash is added only when
                            // the first name starts with an ASCII letter or digit. For example,
                            // last "AB" and first "CD" gives "AB/CD", while a first name starting
                            // with Hangul is joined with no slash.
                            String fullName;
                            if(KalUtil.isKoKr() && prefillData.getDomestic()) {
                                fullName = traveller.getKoreanLastName();
                                boolean findKo = Pattern.compile("^[a-zA-Z0-9]").matcher(traveller.getKoreanFirstName()).find();
                                if(findKo) {
                                    fullName += "/";
                                }
                                fullName += traveller.getKoreanFirstName();
                            }else {
                                fullName = traveller.getLatinLastName();
                                boolean findKo = Pattern.compile("^[a-zA-Z0-9]").matcher(traveller.getLatinFirstName()).find();
                                if(findKo) {
                                    fullName += "/";
                                }
                                fullName += traveller.getLatinFirstName();
                            }

                            // Every list starts with this placeholder, whose value is empty. A
                            // list with fewer than 2 entries therefore has no real option, and its
                            // row is skipped.
                            spinnerList.add(new AdapterItem("", lang.get("select-discount")));

                            if("ADULT".equals(traveller.getType())) {
                                adultCount++;
                                // A blank name shows the type label plus the counter. For example,
                                // the second unnamed adult shows the adult label followed by 2.
                                if (TextUtils.isEmpty(fullName.trim())) {
                                    tv_name.setText(lang.get("adult-label") + adultCount);
                                } else {
                                    tv_name.setText(fullName);
                                }

                                List<String> discountList = discountCode.get(traveller.getType());
                                for (String code : discountList) {

                                    // BNN is offered only when the outbound departure or arrival
                                    // country is UNITED KINGDOM and at least one adult is
                                    // travelling.
                                    if(DISCOUNT_BNN.equals(code)) {
                                        if(("UNITED KINGDOM".equals(prefillJsonObject.getOutboundDepartureCountry()) || "UNITED KINGDOM".equals(prefillJsonObject.getOutboundArrivalCountry())) && getTravellerCount(prefillJsonObject.getTravellers(), "ADULT") > 0) {
                                            spinnerList.add(new AdapterItem(code, lang.get(code + "-discount-option")));
                                        }
                                    } else if(DISCOUNT_DAJ.equals(code) || DISCOUNT_DIS.equals(code)) {
                                        // DAJ and DIS need a departure from KOREA, REPUBLIC OF or
                                        // a multi-city trip. They also need no infants, and not
                                        // both adults and children. For example, 2 adults with no
                                        // children or infants qualify, but 1 adult with 1 child
                                        // does not.
                                        if("KOREA, REPUBLIC OF".equals(prefillJsonObject.getOutboundDepartureCountry()) || "multi".equals(prefillData.getTripType())) {
                                            if((getTravellerCount(prefillJsonObject.getTravellers(), "ADULT") < 1 ||
                                                    getTravellerCount(prefillJsonObject.getTravellers(), "CHILD") < 1) &&
                                                    getTravellerCount(prefillJsonObject.getTravellers(), "INFANT") < 1) {
                                                spinnerList.add(new AdapterItem(code, lang.get(code + "-discount-option")));
                                            }
                                        }
                                    } else {
                                        // Any other code is listed as returned. Its label comes
                                        // from the language key formed by the code plus
                                        // "-discount-option".
                                        spinnerList.add(new AdapterItem(code, lang.get(code + "-discount-option")));
                                    }
                                }

                                if(spinnerList.size() < 2) {
                                    continue;
                                }
                            } else if("CHILD".equals(traveller.getType())) {
                                childCount++;
                                if (TextUtils.isEmpty(fullName.trim())) {
                                    tv_name.setText(lang.get("m_children-label-international") + childCount);
                                } else {
                                    tv_name.setText(fullName);
                                }

                                // Every code the server returns for children is listed.
                                List<String> discountList = discountCode.get(traveller.getType());
                                for (String code : discountList) {
                                    if(DISCOUNT_DCD.equals(code)) {
                                        spinnerList.add(new AdapterItem(code, lang.get(code + "-discount-option")));
                                    } else {
                                        spinnerList.add(new AdapterItem(code, lang.get(code + "-discount-option")));
                                    }
                                }

                                if(spinnerList.size() < 2) {
                                    continue;
                                }
                            } else {
                                // This branch covers traveller types other than ADULT, CHILD and
                                // INFANT, because infants were skipped above.
                                infantCount++;
                                if (TextUtils.isEmpty(fullName.trim())) {
                                    tv_name.setText(lang.get("m_infants-label-international") + infantCount);
                                } else {
                                    tv_name.setText(fullName);
                                }

                                List<String> discountList = discountCode.get(traveller.getType());
                                for (String code : discountList) {

                                    // For these travellers BNN is dropped unless the outbound
                                    // departure or arrival country is UNITED KINGDOM. Other codes
                                    // are kept.
                                    if(!("UNITED KINGDOM".equals(prefillJsonObject.getOutboundDepartureCountry()) || "UNITED KINGDOM".equals(prefillJsonObject.getOutboundArrivalCountry())) && DISCOUNT_BNN.equals(code)) {
                                        continue;
                                    } else {
                                        spinnerList.add(new AdapterItem(code, lang.get(code + "-discount-option")));
                                    }
                                }

                                if(spinnerList.size() < 2) {
                                    continue;
                                }
                            }


                            // Each selection writes the item's value into the traveller JSON; the
                            // placeholder writes an empty string. checkType then recomputes the
                            // help panels. The Spinner also reports its initial selection of
                            // position 0 after layout.
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    traveller.setDiscountType(((AdapterItem)parent.getSelectedItem()).getValue());
                                    checkType();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            // ArrayAdapter shows each item through AdapterItem.toString, which
                            // returns the label.
                            spinner.setAdapter(new ArrayAdapter<AdapterItem>(context, android.R.layout.simple_dropdown_item_1line, spinnerList));

                            ll_discountPassenger.addView(ll_spinner);
                        }

                        ll_wait.setVisibility(View.GONE);
                    }


                }

                @Override
                public void onFailure(Call<Map<String, List<String>>> call, Throwable t) {

                    // A failed request is only logged. The rows and the overlay stay as they were.
                    LogControl.e(TAG, t.getMessage());

                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the static texts from language-pack keys. Dynamic texts are set elsewhere, in drawUi
     * and getDiscount.
     */
    private void setLabels() {
        KoreanAirApp.getLangPack();

        KalUtil.setTextFromLang(rootView.findViewById(R.id.frag_header_title), "m_book-flight-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_label), "m_discount-select-page-title-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_page_help1), "passenger-discount-label");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_noti_label), "common.mobile.notice-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_noti_desc1), "discounts-may-not-be-applied-m-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_noti_desc2), "m_discount-same-time");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_inter_booking_gate_discount_next), "common.mobile.button-NEXT");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_help1), "PTC_document_02");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_help2), "DIS-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_discount_help3), "DAJ-label");
    }



    /**
     * Counts travellers whose discountType is DAJ or DIS and shows matching help panels: panel 1
     * when either appears, panel 2 for DIS, panel 3 for DAJ. For example, one DAJ and no DIS shows
     * panels 1 and 3. Each traveller object needs a discountType key, or reading it fails.
     */
    public void checkType() {
        int disCount = 0;
        int dajCount = 0;

        for (JsonElement traveller1 : prefillData.getTravellers()) {

            Traveller traveller = new Traveller(traveller1.getAsJsonObject());

            // matches treats the code as a regular expression. These codes are plain letters, so
            // it acts as a whole-string equality test.
            if(traveller.getDiscountType().matches(DISCOUNT_DAJ)) {
                dajCount++;
            }
            if(traveller.getDiscountType().matches(DISCOUNT_DIS)) {
                disCount++;
            }
        }

        if(disCount > 0 && dajCount > 0) {
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help3).setVisibility(View.VISIBLE);
        } else if(disCount > 0) {
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help3).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help2).setVisibility(View.VISIBLE);
        } else if(dajCount > 0) {
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help2).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help3).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help1).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help2).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_inter_booking_gate_discount_help3).setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pairs the code stored in the traveller JSON with the text shown in the spinner.
     */
    class AdapterItem {
        private String value;
        private String label;

        AdapterItem(String value) {
            this.value = value;
            this.label = value;
        }

        AdapterItem(String value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * ArrayAdapter uses this for the row text, so the label is what users see.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Typed accessors over one traveller's JSON object. Each getter reads its key directly, so a
     * missing key makes the call fail instead of returning a default.
     */
    public class Traveller {
        JsonObject traveller;

        public Traveller(JsonObject traveller) {
            this.traveller = traveller;
        }

        public JsonObject getTraveller() {
            return traveller;
        }

        public void setTraveller(JsonObject traveller) {
            this.traveller = traveller;
        }

        public String getDiscountType() {
            return traveller.get("discountType").getAsString();
        }

        public String getType() {
            return traveller.get("type").getAsString();
        }

        /**
         * Replaces the value in the wrapped object. It is the only write path from the spinners
         * into the prefill data.
         */
        public void setDiscountType(String discountType) {
            traveller.remove("discountType");
            traveller.addProperty("discountType", discountType);
        }

        public String getKoreanLastName() {
            return traveller.get("koreanLastName").getAsString();
        }

        public String getKoreanFirstName() {
            return traveller.get("koreanFirstName").getAsString();
        }

        public String getLatinLastName() {
            return traveller.get("latinLastName").getAsString();
        }

        public String getLatinFirstName() {
            return traveller.get("latinFirstName").getAsString();
        }


    }

    /**
     * Typed accessors over the prefill JSON. The count getters, getTripType and getTravellers need
     * their keys present. The three flags return false and the country and online getters return
     * "" when the key is missing. The bound-based getters return "" when there are too few bounds.
     */
    public class PrefillJsonObject {
        JsonObject prefillData;

        public JsonObject getPrefillData() {
            return prefillData;
        }

        public void setPrefillData(JsonObject prefillData) {
            this.prefillData = prefillData;
        }

        public int getAdults() {
            return prefillData.get("adults").getAsInt();
        }

        public int getChildren() {
            return prefillData.get("children").getAsInt();
        }

        public int getInfants() {
            return prefillData.get("infants").getAsInt();
        }

        public boolean getDomestic() {
            return prefillData.has("isDomestic") && prefillData.get("isDomestic").getAsBoolean();
        }

        public boolean getFlex() {
            return prefillData.has("isFlex") && prefillData.get("isFlex").getAsBoolean();
        }

        public boolean getAward() {
            return prefillData.has("award") && prefillData.get("award").getAsBoolean();
        }

        public void setStepInfo(JsonObject stepInfo) {
            prefillData.add("stepInfo", stepInfo);
        }

        public JsonArray getBounds() {
            // The cast expects "bounds" to be a JSON array.
            return (JsonArray) prefillData.get("bounds");
        }

        public String getDepartureAirport() {
            return (getBounds().size() > 0) ? getBounds().get(0).getAsJsonObject().get("departureAirport").getAsString() : "";
        }

        public String getArrivalAirport() {
            return (getBounds().size() > 0) ? getBounds().get(0).getAsJsonObject().get("arrivalAirport").getAsString() : "";
        }

        /**
         * This needs the key "tripType" and at least one bound, because the debug lines read
         * them before the size check runs.
         */
        public String getFirstDeparture() {

            // These log lines read keys and the first bound before the size check below, which is
            // why the method's precondition holds.
            LogControl.d(TAG, "prefillData.get(\"award\") = " + prefillData.get("award"));
            LogControl.d(TAG, "prefillData.get(\"award\").getAsBoolean() = " + getAward());
            LogControl.d(TAG, "getOutboundDepartureOnline = " + prefillData.get("getOutboundDepartureOnline"));
            LogControl.d(TAG, "getTripType = " + prefillData.get("tripType").getAsString());
            LogControl.d(TAG, "getBounds().get(0).getAsJsonObject().get(\"cabinClass\") = " + ((JsonObject)getBounds().get(0)).get("cabinClass"));

            return (getBounds().size() > 0) ? getBounds().get(0).getAsJsonObject().get("departure").getAsString() : "";
        }

        public String getSecondDeparture() {
            return (getBounds().size() > 1) ? getBounds().get(1).getAsJsonObject().get("departure").getAsString() : "";
        }

        /**
         * The last bound is read by index size minus one. For example, 3 bounds reads index 2,
         * which is the same as the only bound when there is one.
         */
        public String getLastDeparture() {
            return (getBounds().size() > 0) ? getBounds().get(getBounds().size() - 1).getAsJsonObject().get("departure").getAsString() : "";
        }

        public String getCabinClass() {
            return (getBounds().size() > 0) ? getBounds().get(0).getAsJsonObject().get("cabinClass").getAsString() : "";
        }


        public JsonArray getTravellers() {
            return prefillData.get("travellers").getAsJsonArray();
        }

        public String getOutboundDepartureCountry() {
            return prefillData.has("outboundDepartureCountry") ? prefillData.get("outboundDepartureCountry").getAsString() : "";
        }

        public String getOutboundArrivalCountry() {
            return prefillData.has("outboundArrivalCountry") ? prefillData.get("outboundArrivalCountry").getAsString() : "";
        }

        public String getTripType() {
            return prefillData.get("tripType").getAsString();
        }


        public String getOutboundDepartureOnline() {
            return prefillData.has("outboundDepartureOnline") ? prefillData.get("outboundDepartureOnline").getAsString() : "";
        }

        public String getOutboundArrivalOnline() {
            return prefillData.has("outboundArrivalOnline") ? prefillData.get("outboundArrivalOnline").getAsString() : "";
        }
    }

    /**
     * Counts travellers whose type equals the given text exactly. A null type gives 0 without
     * scanning.
     */
    private int getTravellerCount(JsonArray travellers, String type) {
        int typeCount = 0;

        if(type == null) {
            return typeCount;
        }

        for (JsonElement traveller1 : travellers) {
            Traveller traveller = new Traveller(traveller1.getAsJsonObject());

            if(type.equals(traveller.getType())) {
                typeCount++;
            }
        }

        return typeCount;
    }

    /**
     * Attaches the shared click handler to the header back area and the Next button.
     */
    public void setOnClickListener(View view) {

        ViewGroup back = view.findViewById(R.id.fragment_header_back);
        back.setOnClickListener(onClickListener);

        view.findViewById(R.id.btn_inter_booking_gate_discount_next).setOnClickListener(onClickListener);
    }

    /**
     * Back pops this screen. Next runs validation, which shows the warning when the rule fails.
     * goNextStep then proceeds only if validation passes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SoftKeyboardHelper.hide(context, v);

            switch (v.getId()) {
                case R.id.fragment_header_back :
                    mainActivity.popFragment(mainActivity.getFragmentManager());
                    break;
                case R.id.btn_inter_booking_gate_discount_next:
                    validation();
                    goNextStep();
                    break;
            }
        }
    };




    /**
     * Returns false without data. Otherwise it requires at least as many DIS selections as DAJ
     * selections. For example, 1 DAJ and 0 DIS shows the warning and returns false, while 1 DAJ
     * and 1 DIS returns true.
     */
    private boolean validation() {
        if(prefillData == null || prefillData.getPrefillData() == null) {
            return false;
        }

        int disCount = 0;
        int dajCount = 0;

        for (JsonElement traveller1 : prefillData.getTravellers()) {

            Traveller traveller = new Traveller(traveller1.getAsJsonObject());

            if(traveller.getDiscountType().matches(DISCOUNT_DAJ)) {
                dajCount++;
            }
            if(traveller.getDiscountType().matches(DISCOUNT_DIS)) {
                disCount++;
            }
        }

        int failCount = 0;

        if(disCount < dajCount) {
            showWarning(R.id.tv_booking_gate_discount_warn);
            failCount++;
        }

        if(failCount < 1) {
            return true;
        }

        return false;
    }

    /**
     * A valid session restarts the whole load, reading storage again and rebuilding the rows.
     */
    @Override
    public void sessionChecked(boolean isSessionValid, boolean isUserChanged, boolean isLogin) {
        if(isSessionValid) {
            init();
        }
    }

    /**
     * Animated progress is available from Android N, so older versions fall back to the plain
     * setter.
     */
    private void setProgress(int progress) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true);
        } else {
            seekBar.setProgress(progress);
        }
    }

    private void controlTopButtonVisible()
    {
    }

    /**
     * The text is a red oval holding "!", then spaces, then the language-pack error message. The
     * view is then made visible.
     */
    public void showWarning(int id) {
        TextView warn = rootView.findViewById(id);
        warn.setText(TextUtils.concat(StringUtil.getOvalSpanned("!", Color.RED, Color.WHITE), "     " + KoreanAirApp.getLangPack().get("m-only-discount-error")));
        rootView.findViewById(id).setVisibility(View.VISIBLE);
    }
}
