/*
 * Drives a flight search form: the user picks trip type, airports, dates, cabin class, passengers
 * and currency, and can switch between a revenue tab and an award tab. Network callbacks bind the
 * airport pickers, load the logged-in user's companions and fetch route alerts. On NEXT the form
 * is validated and passes through a chain of confirmation dialogs. The choices are then serialized
 * to JSON, written into a web view's sessionStorage, and the user moves on to a web page or the
 * discount fragment. The first-leg and second-leg airport fields, the award counters and
 * selectedAwardUsers are shared state read by listeners, validation and serialization. init must
 * run after onActivityCreated, and the airport list must arrive before any location field responds
 * to taps.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.DatePickerActivity;
import kal.FlightInfo.activities.LoginActivity;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.SoftKeyboardHelper;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.views.NumberPicker;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.BookingPrefill;
import kal.FlightInfo.entities.Companion;
import kal.FlightInfo.entities.User;
import kal.FlightInfo.entities.airport.Airport;
import kal.FlightInfo.entities.airport.AirportAlert;
import kal.FlightInfo.entities.airport.AirportList;
import kal.FlightInfo.entities.airport.Region;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Also implements SessionCheckListener, so a positive session check re-runs init and rebuilds
 * labels, spinners, pickers and the airport request.
 */
public class BookingGateFragment extends BaseFragment implements SessionCheckListener {
    private static String TAG = "BookingGateFragment";

    /**
     * Request codes shared by startActivityForResult and setTargetFragment; onActivityResult
     * branches on them, so each value must stay unique within this fragment.
     */
    private static final int LOGIN_RESULT = 1;
    private static final int DATE_PICK_RESULT = 2;
    private static final int AIRPORT_RESULT = 3;

    /**
     * Trip type values carried by the trip spinner's AdapterItems and written into BookingPrefill.
     * onActivityResult and prefill turn them back into spinner positions 0, 1 and 2, which only
     * holds while setLabels adds round, one-way and multi in that order.
     */
    public static final String TRIP_TYPE_ROUND = "roundtrip";
    public static final String TRIP_TYPE_ONE_WAY = "oneway";
    public static final String TRIP_TYPE_MULTI = "multi";
    public static final String TRIP_TYPE_MULTI_MORE = "multimore";

    /**
     * Age categories returned by getAgeCalResult; results are compared against them and they are
     * stored as each traveller's type when the prefill is serialized.
     */
    public static final String USER_TYPE_ADULT = "ADULT";
    public static final String USER_TYPE_CHILD = "CHILD";
    public static final String USER_TYPE_INFANT = "INFANT";

    public static final String SELECT_NONE = "";

    /**
     * Cabin class values for the cabin spinner; setLabels adds first class only on the
     * international form, and showSystemPopup lets first-class searches past one system notice.
     */
    public static final String CLASS_TYPE_PRESTIGE = "prestige";
    public static final String CLASS_TYPE_FIRST = "first";
    public static final String CLASS_TYPE_ECONOMY = "economy";

    /**
     * Scrolled back to the top after submitGate switches the form to domestic.
     */
    ScrollView scrollView;

    /**
     * Taken from the inflated root view in onCreateView; used for adapters, the dynamically built
     * companion rows and preference access.
     */
    private Context context;
    private View rootView;
    /**
     * Host activity cast in onActivityCreated; used for fragment navigation, the web view bridge
     * and starting browser intents.
     */
    private MainActivity mainActivity;

    /**
     * Launcher for the domestic map dialog, assigned only inside a successful airport list
     * response on the domestic form. It stays null before then and on the international form,
     * which is why the map search click checks for null.
     */
    private showDomMap showDomMap;

	/**
	 * First-leg airports plus the second leg used by multi-city trips. Round trips never fill the
	 * second pair; saveAndGo builds the return bound by swapping departureAirport and
	 * arrivalAirport instead.
	 */
	private Airport departureAirport;
    private Airport arrivalAirport;
    private Airport departureAirport2;
    private Airport arrivalAirport2;

    /**
     * Read from the isDomestic argument. It decides which sections, cabin classes, age limits and
     * validation rules apply; submitGate can flip it to true and re-run init.
     */
    private boolean isDomestic = false;

    /**
     * Award-tab traveller tallies kept incrementally by checkAwardUsers and reset when the
     * companion list loads. cntAwardPickerInfant remembers the infant picker's last value, so each
     * picker change adds only the difference to cntAwardInfant.
     */
    private int cntAwardAdult = 0;
    private int cntAwardChild = 0;
    private int cntAwardInfant = 0;
    private int cntAwardPickerInfant = 0;

    /**
     * Users currently checked on the award tab, rebuilt for each companion response;
     * showChildrenPopup and saveAndGo read it to count and serialize award travellers.
     */
    private List<User> selectedAwardUsers;

    /**
     * Host callback for opening web pages, set in onAttach only when the host implements it; every
     * navigation out of this form goes through it.
     */
    private MainRenewalFragment.OnGotoWebPageListener onGotoWebPageListener;

    /**
     * Kept as fields because the cabin class listener and prefill change the upgradable box from
     * outside the click handler.
     */
    private CheckBox cbAddOpt;
    private CheckBox cbUpgradable;

    /**
     * Wait overlay and its progress bar. onActivityCreated hides the overlay and disables the bar,
     * and a successful airport list response hides the overlay again.
     */
    LinearLayout ll_wait;
    SeekBar seekBar;


	/**
	 * Only inflates the layout and reads the arguments; view lookups and init run later in
	 * onActivityCreated, once the host activity can be cast.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_gate, container, false);
        context = rootView.getContext();

        if (getArguments() != null) {
            isDomestic = getArguments().getBoolean("isDomestic", false);
        }

        return rootView;
    }

	/**
	 * Single click handler for every view registered in setOnClickListener, dispatching on the
	 * view id. The anonymous class holds an isClicking flag, so taps that arrive within 500 ms of
	 * an accepted tap are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		boolean isClicking = false;

		@Override
		public void onClick(View v) {
			// Debounce gate: the flag is set before any work and cleared only by the delayed
			// thread in the finally block.
			if (isClicking) return;
			isClicking = true;
			try {
				// Hides the soft keyboard first so it does not cover the dialog or activity that
				// the tap opens.
				SoftKeyboardHelper.hide(context, v);

                LangPack langPack = KoreanAirApp.getLangPack();

                Intent intent;
                Calendar cal;
				switch (v.getId()) {
                    // Tapping the multi info label shows the stopover explanation in a dialog
                    // whose only button closes it.
                    case R.id.tv_booking_gate_multi_info :
                        KalUtil.showCommonDialog(getActivity(),
                                null,
                                langPack.get("multi-stopover-info-label"),
                                null,
                                langPack.get("common.mobile.close-label"),
                                null
                        );
                    break;
					case R.id.ll_booking_gate_depart_date:
						// Builds the calendar range for the date picker. PARAM_CAL_FROM is today
						// in the device zone; PARAM_CAL_TO is today plus 361 days, read in the
						// departure airport's timezone when the airport has one.
						intent = new Intent(context, DatePickerActivity.class);

                        cal = Calendar.getInstance();
                        // Calendar.MONTH is zero-based, so +1 is needed, and %02d pads to two
                        // digits so the string keeps the yyyy-MM-dd shape that the picker and
                        // validation parse; a zero-based month index of 2 becomes 03.
                        intent.putExtra("PARAM_CAL_FROM", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

                        // With no departure airport, or one without a timezone, the upper bound
                        // stays in the device zone.
                        if (departureAirport != null) {
                            // The timezone is applied after FROM has been read, so only the upper
                            // bound is computed in the airport's local calendar.
                            if (!StringUtils.isEmpty(departureAirport.getTimezone())) {
                                cal.setTimeZone(TimeZone.getTimeZone(departureAirport.getTimezone()));
                            }
                        }

                        // Calendar.add rolls over month and year boundaries, so the upper bound is
                        // always a valid calendar day.
                        cal.add(Calendar.DAY_OF_MONTH, 361);
                        intent.putExtra("PARAM_CAL_TO", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

                        // Round and multi trips need a second date, so the picker gets its own
                        // upper bound, computed the same way but in the arrival airport's
                        // timezone.
                        intent.putExtra("PARAM_CAL_MULTI", !isOneWayTrip());
                        if (!isOneWayTrip()) {
                            cal = Calendar.getInstance();
                            // A fresh Calendar is taken because the previous one has already been
                            // moved 361 days ahead and switched to the departure zone.
                            if (arrivalAirport != null) {
                                if (!StringUtils.isEmpty(arrivalAirport.getTimezone())) {
                                    cal.setTimeZone(TimeZone.getTimeZone(arrivalAirport.getTimezone()));
                                }
                            }
                            cal.add(Calendar.DAY_OF_MONTH, 361);
                            intent.putExtra("PARAM_CAL_MULTI_TO", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                        }
                        // The currently chosen date is passed so the picker opens on it rather
                        // than on today.
                        intent.putExtra("PARAM_CAL_SELECTED", ((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString());

                        startActivityForResult(intent, DATE_PICK_RESULT);
					break;
                    case R.id.ll_booking_gate_arrival_date:
                        // Same range construction as the departure branch; only the preselected
                        // value differs. Both branches share DATE_PICK_RESULT, and
                        // onActivityResult applies whichever dates the picker returns.
                        intent = new Intent(context, DatePickerActivity.class);

                        cal = Calendar.getInstance();
                        intent.putExtra("PARAM_CAL_FROM", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

                        if (departureAirport != null) {
                            if (!StringUtils.isEmpty(departureAirport.getTimezone())) {
                                cal.setTimeZone(TimeZone.getTimeZone(departureAirport.getTimezone()));
                            }
                        }

                        cal.add(Calendar.DAY_OF_MONTH, 361);
                        intent.putExtra("PARAM_CAL_TO", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

                        intent.putExtra("PARAM_CAL_MULTI", !isOneWayTrip());
                        if (!isOneWayTrip()) {
                            cal = Calendar.getInstance();
                            if (arrivalAirport != null) {
                                if (!StringUtils.isEmpty(arrivalAirport.getTimezone())) {
                                    cal.setTimeZone(TimeZone.getTimeZone(arrivalAirport.getTimezone()));
                                }
                            }
                            cal.add(Calendar.DAY_OF_MONTH, 361);
                            intent.putExtra("PARAM_CAL_MULTI_TO", cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                        }
                        intent.putExtra("PARAM_CAL_SELECTED", ((TextView) rootView.findViewById(R.id.tv_booking_gate_arrival_date)).getText().toString());

                        startActivityForResult(intent, DATE_PICK_RESULT);
                    break;
                    // Passenger labels carry a '?' marker from setLabels; tapping one shows its
                    // age rule text from the language pack with a single close button.
                    case R.id.tv_booking_gate_revenue_mem_adu_label :
                        KalUtil.showCommonDialog(getActivity(),
                                null,
                                langPack.get("m-adult-domestic-label"),
                                null,
                                langPack.get("common.mobile.close-label"),
                                null
                        );
                    break;
                    case R.id.tv_booking_gate_revenue_mem_child_label :
                        KalUtil.showCommonDialog(getActivity(),
                                null,
                                langPack.get("children-info-label"),
                                null,
                                langPack.get("common.mobile.close-label"),
                                null
                        );
                    break;
                    case R.id.tv_booking_gate_revenue_mem_infants_label :
                        KalUtil.showCommonDialog(getActivity(),
                                null,
                                langPack.get("infant-info-label"),
                                null,
                                langPack.get("common.mobile.close-label"),
                                null
                        );
                    break;
                    case R.id.tv_dom_booking_gate_mem_infants_label :
                        KalUtil.showCommonDialog(getActivity(),
                                null,
                                langPack.get("infant-info-award-label"),
                                null,
                                langPack.get("common.mobile.close-label"),
                                null
                        );
                    break;
                    // A CheckBox flips its checked state itself on click. The selected state is
                    // flipped here as well because saveAndGo reads isSelected for the upgradeable
                    // flag, while checkUpgradable reads isChecked.
                    case R.id.cb_inter_booking_gate_add_option_upgradable :
                        v.setSelected(!v.isSelected());
                        checkUpgradable();
                    break;
                    case R.id.tv_inter_booking_gate_add_option_upgradable :
                        showInfoPopup("opt_upgradable");
                    break;
                    case R.id.cb_inter_booking_gate_add_option :
                        v.setSelected(v.isSelected());
                        // selectAddOpt reads the checked state, which the click has already
                        // flipped, to collapse or expand the options block.
                        selectAddOpt();
                    break;
                    case R.id.tv_inter_booking_gate_add_option_isflex :
                        KalUtil.showCommonDialog(getActivity(),
                                null,
                                langPack.get("flex-mobile-info-label"),
                                null,
                                langPack.get("common.mobile.close-label"),
                                null
                        );
                    break;
                    case R.id.cb_inter_booking_gate_add_option_isflex :
                        // Flex is tracked through the selected state, which goNextStep and
                        // saveAndGo read to pick the flex page and to set the flag.
                        v.setSelected(!v.isSelected());
                    break;
                    case R.id.tv_inter_booking_gate_add_option_depart_time_select :
                        showSelectTime();
                    break;

                    case R.id.tv_inter_booking_gate_recently :
                        // The recent routes dialog returns an airport pair that replaces the first
                        // leg; this path refreshes only the two city labels.
                        KalUtil.showRecentlyRoutesDialog(getActivity(), isDomestic, isAward(), (dep, arr) -> {
                            departureAirport = dep;
                            arrivalAirport = arr;

                            ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_loc)).setText(KalUtil.getCityLabel(dep.getCode()));
                            ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_loc)).setText(KalUtil.getCityLabel(arr.getCode()));
                        });
                    break;
                    case R.id.tv_booking_gate_award_help3 :
                        // Builds the FAQ address from the domain resource and the middle path
                        // segment, then lets the host open it.
                        String url = getResources().getString(R.string.url_domain) + StringUtil.middleUrl() + "customer-support/faq.html?sectionName=faqs&_charset_=UTF8&mode=id&category=mc2&subject=sb2#faqs";
                        onGotoWebPageListener.onGotoWebPageListener(url);
                    break;
                    case R.id.tv_booking_gate_revenue_age_cal:
                        showInfoPopupAge();
                    break;
                    case R.id.tv_booking_gate_revenue_child_infant_disc:
                        showInfoTitlePopup("child_infant");
                    break;
                    case R.id.tv_booking_gate_revenue_only_child_disc:
                        showInfoTitlePopup("only_child");
                    break;
                    case R.id.tv_booking_gate_award_child_infant_disc:
                        showInfoTitlePopup("child_infant");
                    break;
                    case R.id.tv_booking_gate_award_only_child_disc:
                        showInfoTitlePopup("only_child");
                    break;
                    case R.id.tv_dom_booking_gate_map_search:
                        // showDomMap is null until the airport list has loaded on a domestic form,
                        // so taps before then do nothing.
                        if(showDomMap != null) {
                            showDomMap.show();
                        }
                    break;
                    // The award tab needs a logged-in session. Without one, LoginActivity opens;
                    // onActivityResult then shows the award form on success or falls back to
                    // revenue.
                    case R.id.tab_booking_gate_award:
                        if (KalSession.getInstace().isLogin) {
                            showForm(true);

                        } else {
                            intent = new Intent(context, LoginActivity.class);
                            startActivityForResult(intent, LOGIN_RESULT);
                        }
                    break;
                    case R.id.tab_booking_gate_revenue:
                        showForm(false);
                    break;
                    case R.id.btn_booking_gate_next:
                        // submitGate runs validation and then the popup chain before anything is
                        // saved.
                        submitGate();
                    break;
                    case R.id.fragment_header_back:
                        mainActivity.popFragment(mainActivity.getFragmentManager());
                    break;
				}
			} catch (Exception e) {
				// errors while handling a click are logged
				LogControl.e(TAG, String.valueOf(e.getMessage()));
            } finally {
                // The flag is cleared on a background thread after 500 ms. Because this sits in
                // finally, it is reset even when the handler throws.
                Thread t = new Thread(() -> {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isClicking = false;
                });
                t.start();
            }
		}
	};

	/**
	 * Both onAttach overloads capture the listener because which one the framework calls depends
	 * on the platform version; the assignment is the same either way.
	 */
	@Override
	public void onAttach(Context context) {
        super.onAttach(context);
    	if (context instanceof MainRenewalFragment.OnGotoWebPageListener) {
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
	 * Caches the host as MainActivity and looks up the wait overlay views before init, because
	 * init and the network callbacks use them.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        scrollView = rootView.findViewById(R.id.sc_booking_gate);
        ll_wait = rootView.findViewById(R.id.ll_wait);
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_waitmsg), "wait-while-processing");
        seekBar = rootView.findViewById(R.id.seekbar);
        seekBar.setEnabled(false);
        ll_wait.setVisibility(View.GONE);

        init();
	}

	/**
	 * Builds the whole form. Labels and spinners come first, default dates next, then the airport
	 * list request, whose response binds the location fields. The number pickers are configured
	 * last. It runs again from sessionChecked and after submitGate switches to domestic,
	 * recreating adapters and listeners each time.
	 */
	private void init() {
        setLabels();
        setToday();

        // The callback runs only at the end of prefill handling inside loadPrefill. It then opens
        // the domestic map automatically when the form is domestic and KalUtil.isKoKr() holds.
        getAirportInfo(true, () -> {
            if(isDomestic && KalUtil.isKoKr()) {
                showDomMap.show();
            }
        });

        setOnClickListener(rootView);

        NumberPicker npAdult = rootView.findViewById(R.id.np_booking_gate_revenue_adult);
        NumberPicker npChild = rootView.findViewById(R.id.np_booking_gate_revenue_child);
        NumberPicker npInfant = rootView.findViewById(R.id.np_booking_gate_revenue_infant);
        NumberPicker npAwdInfant = rootView.findViewById(R.id.np_dom_booking_gate_mem_infants);

        // Each change of one picker sets the other's maximum so the two fit within 9: after
        // picking 3 adults, children are capped at 6, and after picking 4 children, adults are
        // capped at 5.
        npAdult.setMin(0);
        npAdult.setMax(9);
        npAdult.setValue(1);
        npAdult.setOnChangedListener(newVal -> {
            npChild.setMax(9-newVal);
            // Allows at most one infant per adult; lowering adults to 0 also drops the infant
            // maximum to 0. The initial infant maximum of 1 matches the default single adult.
            npInfant.setMax(newVal);
            checkPassenger();
        });

        npChild.setMin(0);
        npChild.setMax(9);
        npChild.setValue(0);
        npChild.setOnChangedListener(newVal -> {
            npAdult.setMax(9-newVal);
            checkPassenger();
        });

        npInfant.setMin(0);
        npInfant.setMax(1);
        npInfant.setValue(0);
        npInfant.setOnChangedListener(newVal -> checkPassenger());

        // The award infant picker has its own cap of 9 and reports changes to checkAwardUsers with
        // a null user, which means that only the picker delta is applied.
        npAwdInfant.setMin(0);
        npAwdInfant.setMax(9);
        npAwdInfant.setValue(0);
        npAwdInfant.setOnChangedListener(newVal -> checkAwardUsers(null, true));

        // Cached for the cabin class listener, prefill, checkUpgradable and selectAddOpt.
        cbAddOpt = rootView.findViewById(R.id.cb_inter_booking_gate_add_option);
        cbUpgradable = rootView.findViewById(R.id.cb_inter_booking_gate_add_option_upgradable);

        // Scroll changes of the form are forwarded to controlTopButtonVisible.
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnScrollChangedListener(() -> controlTopButtonVisible());
	}

	/**
	 * Enables or disables a view and every descendant recursively. setEnabled on a ViewGroup alone
	 * does not reach its children, so disabling the return date row needs this walk.
	 */
	private void setEnableSubviews(ViewGroup view, boolean enable) {
        view.setEnabled(enable);
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setEnabled(enable);

            if (view.getChildAt(i) instanceof ViewGroup) {
                setEnableSubviews((ViewGroup) view.getChildAt(i), enable);
            }
        }
    }

	/**
	 * Fills every static label from the language pack and builds the trip type, cabin class and
	 * currency spinners with their listeners. Labels that end in an oval '?' span are the ones
	 * setOnClickListener makes tappable for an info dialog.
	 */
	private void setLabels() {
        LangPack langPack = KoreanAirApp.getLangPack();
        KalUtil.setTextFromLang(rootView.findViewById(R.id.frag_header_title), "m_book-flight-label");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_booking_gate_revenue), "m_standard-booking-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tab_booking_gate_award), "m_award-booking-label");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_depart_loc), "redeem-limo-selectbox-departure");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_arrival_loc), "redeem-limo-selectbox-downtown");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_recently), "bookinggate-recent-search");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_dom_booking_gate_map_search), "bookinggate-search-in-map");

        // The map search row is shown only on the domestic form; otherwise it keeps its layout
        // default.
        if (isDomestic) {
            rootView.findViewById(R.id.ll_booking_gate_map_search_only_dom).setVisibility(View.VISIBLE);
        }

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_depart_date_label), "calendar-departure-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_arrival_date_label), "calendar-return-label");

        // Only the domestic adult label gets the '?' marker, matching the adult info dialog in the
        // click handler.
        if (isDomestic) {
            ((TextView) rootView.findViewById(R.id.tv_booking_gate_revenue_mem_adu_label)).setText(TextUtils.concat(Html.fromHtml(langPack.get("adult-label")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));
        } else {
            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_revenue_mem_adu_label), "adult-label");
        }
        ((TextView) rootView.findViewById(R.id.tv_booking_gate_revenue_mem_child_label)).setText(TextUtils.concat(Html.fromHtml(langPack.get("m_children-label-international")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));
        ((TextView) rootView.findViewById(R.id.tv_booking_gate_revenue_mem_infants_label)).setText(TextUtils.concat(Html.fromHtml(langPack.get("m_infants-label-international")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_revenue_age_cal), "bookinggate-age-calculator");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_revenue_child_infant_disc), "booking-info-adultchild-title-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_revenue_only_child_disc), "booking-info-onlychild-titie-label");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc), "booking-info-adultchild-title-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_award_only_child_disc), "booking-info-onlychild-titie-label");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.btn_booking_gate_next), "common.mobile.button-NEXT");
        // The section shared by both international tabs is shown or hidden here from isDomestic
        // alone; showForm adjusts it again for each tab.
        if (!isDomestic) {
            rootView.findViewById(R.id.ll_booking_gate_inter_only_common).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_booking_gate_inter_only_common).setVisibility(View.GONE);
        }
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_add_option_label), "gate-additional-option");
        ((TextView) rootView.findViewById(R.id.tv_inter_booking_gate_add_option_isflex)).setText(TextUtils.concat(Html.fromHtml(langPack.get("flex-dates-selection-label")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));
        ((TextView) rootView.findViewById(R.id.tv_inter_booking_gate_add_option_upgradable)).setText(TextUtils.concat(Html.fromHtml(langPack.get("bonus-upgrade-fare-find-label")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_add_option_upgradable_info_text1), "m-bonusupgrade-commt-1");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_add_option_upgradable_info_text2), "m-bonusupgrade-commt-2");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_add_option_upgradable_info_text3), "m-bonusupgrade-commt-3");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_add_option_depart_time), "depart-airport-time-select-option-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_add_option_depart_time_select), "placeholder-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_inter_booking_gate_add_option_currency), "change-payment-currency-app");

        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_award_help1), "bonus-passenger-info-warning-label");
        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_award_help2), "pe-notice-bonus-login");
        ((TextView) rootView.findViewById(R.id.tv_booking_gate_award_help3)).setText(TextUtils.concat(Html.fromHtml(langPack.get("m-pe-notice-bonus-detail-info-link")), " ", StringUtil.getColoredText(langPack.get("ASR-more-detail-btn"), Color.rgb(24, 102, 134))));
        ((TextView) rootView.findViewById(R.id.tv_dom_booking_gate_mem_infants_label)).setText(TextUtils.concat(Html.fromHtml(langPack.get("m_infants-label-international")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));

        ((TextView) rootView.findViewById(R.id.tv_booking_gate_multi_info)).setText(TextUtils.concat(Html.fromHtml(langPack.get("ojt-define-tit")), " ", StringUtil.getOvalSpanned("?", Color.GRAY, Color.WHITE)));

        // Trip Type Spinner
        Spinner tripTypeSpinner = rootView.findViewById(R.id.spinner_booking_gate_trip_type);
        // Item order fixes the spinner positions used by setSelection in onActivityResult and
        // prefill: 0 is round trip, 1 is one-way, 2 is multi.
        List<AdapterItem> item = new ArrayList<>();
        item.add(new AdapterItem(BookingGateFragment.TRIP_TYPE_ROUND, langPack.get("roundtrip-label")));
        item.add(new AdapterItem(BookingGateFragment.TRIP_TYPE_ONE_WAY, langPack.get("one-way-label")));
        item.add(new AdapterItem(BookingGateFragment.TRIP_TYPE_MULTI, langPack.get("schedule-search-multi-label")));

        // ArrayAdapter displays AdapterItem.toString, which returns the label, while the code
        // reads getValue.
        ArrayAdapter<AdapterItem> tripTypeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, item);
        tripTypeSpinner.setAdapter(tripTypeAdapter);
        tripTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs for every selection, including the one the Spinner reports after the adapter is
            // first set. It reconfigures the location placeholders and the return date row.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One-way disables the return date row and hides the second-leg block.
                // Placeholders are restored only for airports that are still unset, so airports
                // already chosen keep their labels.
                if (BookingGateFragment.TRIP_TYPE_ONE_WAY.equals(((AdapterItem)parent.getSelectedItem()).getValue())) {
                    if (departureAirport == null) {
                        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_depart_loc), "redeem-limo-selectbox-departure");
                    }
                    if (arrivalAirport == null) {
                        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_arrival_loc), "redeem-limo-selectbox-downtown");
                    }
                    setEnableSubviews(rootView.findViewById(R.id.ll_booking_gate_arrival_date), false);

                    rootView.findViewById(R.id.tv_booking_gate_multi_info).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_booking_gate_dom_only_multi).setVisibility(View.GONE);
                } else if (BookingGateFragment.TRIP_TYPE_ROUND.equals(((AdapterItem)parent.getSelectedItem()).getValue())) {
                    if (departureAirport == null) {
                        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_depart_loc), "redeem-limo-selectbox-departure");
                    }
                    if (arrivalAirport == null) {
                        KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_arrival_loc), "redeem-limo-selectbox-downtown");
                    }
                    setEnableSubviews(rootView.findViewById(R.id.ll_booking_gate_arrival_date), true);

                    rootView.findViewById(R.id.tv_booking_gate_multi_info).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_booking_gate_dom_only_multi).setVisibility(View.GONE);
                } else if (BookingGateFragment.TRIP_TYPE_MULTI.equals(((AdapterItem)parent.getSelectedItem()).getValue())) {
                    // Only the domestic form handles multi-city here: it enables the return row,
                    // shows the second-leg block and gives unset fields leg-specific placeholders.
                    if (isDomestic) {
                        setEnableSubviews(rootView.findViewById(R.id.ll_booking_gate_arrival_date), true);

                        if (departureAirport == null) {
                            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_depart_loc), "ojt-depart-label01");
                        }
                        if (arrivalAirport == null) {
                            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_arrival_loc), "ojt-depart-label02");
                        }
                        if (departureAirport2 == null) {
                            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_depart_loc2), "ojt-return-label01");
                        }
                        if (arrivalAirport2 == null) {
                            KalUtil.setTextFromLang(rootView.findViewById(R.id.tv_booking_gate_arrival_loc2), "ojt-return-label02");
                        }

                        rootView.findViewById(R.id.tv_booking_gate_multi_info).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ll_booking_gate_dom_only_multi).setVisibility(View.VISIBLE);
                    } else {
                        // International multi-city is handled on the web. The dialog's NEXT opens
                        // the award or revenue multi page depending on the active tab, and the
                        // spinner is reset to round trip at once, whatever the user picks.
                        KalUtil.showCommonDialog(getActivity(),
                                langPack.get("multi-noti-pop-tit"),
                                langPack.get("multi-noti-pop-desc"),
                                langPack.get("common.mobile.button-NEXT"),
                                langPack.get("common.mobile.button-CANCEL"),
                                () -> {
                                    if (isAward()) {
                                        onGotoWebPageListener.onGotoWebPageListener(
                                                getResources().getString(R.string.url_domain) + StringUtil.middleUrl() + "ibe/multiGate-award.html"
                                        );
                                    } else {
                                        onGotoWebPageListener.onGotoWebPageListener(
                                                getResources().getString(R.string.url_domain) + StringUtil.middleUrl() + "ibe/multiGate-revenue.html"
                                        );
                                    }
                                });
                        parent.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Cabin Class Spinner
        Spinner cabinClassSpinner = rootView.findViewById(R.id.spinner_booking_gate_cabin_class);
        List<AdapterItem> item2 = new ArrayList<>();
        // Economy and prestige are always offered; first class is added only for international
        // searches.
        item2.add(new AdapterItem(BookingGateFragment.CLASS_TYPE_ECONOMY, langPack.get("economy-label")));
        item2.add(new AdapterItem(BookingGateFragment.CLASS_TYPE_PRESTIGE, langPack.get("prestige-label")));
        if (!isDomestic) {
            item2.add(new AdapterItem(BookingGateFragment.CLASS_TYPE_FIRST, langPack.get("first-label")));
        }

        ArrayAdapter<AdapterItem> cabinClassAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, item2);
        cabinClassSpinner.setAdapter(cabinClassAdapter);

        cabinClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The upgradable option applies only to international economy. Choosing prestige or
            // first hides it and clears both its checked and selected state, so saveAndGo sends
            // false and the info block collapses.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogControl.d(TAG, "### Check select item " + ((AdapterItem)parent.getSelectedItem()).getValue());
                if (!isDomestic) {
                    LogControl.d(TAG, "### Upgradable only for INTERNATIONAL");
                    if (CLASS_TYPE_ECONOMY.equals(((AdapterItem)parent.getSelectedItem()).getValue())) {
                        rootView.findViewById(R.id.ll_inter_booking_gate_add_option_upgradable).setVisibility(View.VISIBLE);
                    } else if (CLASS_TYPE_PRESTIGE.equals(((AdapterItem)parent.getSelectedItem()).getValue())) {
                        rootView.findViewById(R.id.ll_inter_booking_gate_add_option_upgradable).setVisibility(View.GONE);
                        cbUpgradable.setChecked(false);
                        cbUpgradable.setSelected(false);
                        checkUpgradable();
                    } else if (CLASS_TYPE_FIRST.equals(((AdapterItem)parent.getSelectedItem()).getValue())) {
                        rootView.findViewById(R.id.ll_inter_booking_gate_add_option_upgradable).setVisibility(View.GONE);
                        cbUpgradable.setChecked(false);
                        cbUpgradable.setSelected(false);
                        checkUpgradable();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        // Currency Spinner
        initCurrency();

        // The currency spinner starts with a single placeholder from initCurrency and stays
        // disabled until a departure airport exists, because its choices depend on that airport's
        // country.
        if (departureAirport == null) {
            setEnableSubviews(rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select), false);
        } else {
            setEnableSubviews(rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select), true);
        }
	}

	/**
	 * Writes default dates: departure is today, and the return is today plus 5 days on the
	 * international form or today on the domestic form. Each date fills month, weekday and day
	 * views plus a yyyy-MM-dd text that validation, the age checks and saveAndGo parse.
	 */
	private void setToday() {
        Calendar cal = Calendar.getInstance();

        // 왕복 출발 날짜 = 오늘
        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH)+1));
        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date)).setText(
                cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))
        );

        // 돌아오는 날 = 오늘 + 5일 (국제선), 국내선은 오늘
        if (!isDomestic) {
            // Calendar.add rolls over month ends, so the 28th of a 30-day month becomes the 3rd of
            // the next month.
            cal.add(Calendar.DAY_OF_MONTH, 5);
        }
        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_month)).setText(cal.get(Calendar.YEAR) + "." + String.format("%02d", cal.get(Calendar.MONTH)+1));
        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal));
        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_date)).setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date)).setText(
                cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))
        );
	}

    /**
     * Reloads airports without a callback. showForm uses it with loadPrefill false, so switching
     * tabs rebinds the location handlers without replaying the prefill.
     */
    private void getAirportInfo(boolean loadPrefill) {
        getAirportInfo(loadPrefill, null);
    }

    /**
     * Requests the airport list for the language file stored in preferences. A successful response
     * binds all four location fields to the airport dialog over the fetched list, builds the
     * domestic map launcher, optionally replays the saved prefill and hides the wait overlay. A
     * failure or an error response only logs, leaving the location fields without handlers and the
     * callback unrun.
     */
    private void getAirportInfo(boolean loadPrefill, KalUtil.CommonCallback callback) {
        String baseUrl = getResources().getString(R.string.url_domain);
        Retrofit retrofit = APIClient.getClient(KoreanAirApp.getAppContext(), baseUrl);
        IApi apiInterface = retrofit.create(IApi.class);
        String pref_lang_jsonfile = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_lang_jsonfile");
        Call<AirportList> call = apiInterface.getAirportList(pref_lang_jsonfile);

        call.enqueue(new Callback<AirportList>() {
            @Override
            public void onResponse(Call<AirportList> call, Response<AirportList> response) {
                LogControl.d(TAG, String.valueOf(response.body()));
               if (response.isSuccessful()) {
                   AirportList ap = response.body();
                   LogControl.d(TAG, String.valueOf(response.body()));

                   // isAward() is evaluated at tap time inside the lambda, so the dialog filters
                   // by whichever tab is active when it opens, not when the list arrived.
                   rootView.findViewById(R.id.tv_booking_gate_depart_loc).setOnClickListener(v -> KalUtil.showAirportDialog(getActivity(),
                            ap,
                            isAward() ? "award" : "revenue",
                            "departure",
                           (!isDomestic && isAward()),
                            isDomestic,
                            true,
                            (airport)-> {
                                // Picking a departure also rebuilds the currency list for that
                                // airport's country, enables the currency spinner, re-checks the
                                // time selector and clears the location warnings.
                                departureAirport = airport;
                                ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_loc)).setText(KalUtil.getAirportPopupLabel(airport));
                                initCurrency(airport);
                                setEnableSubviews(rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select), true);
                               checkTimeSelector();

                               initValidation();
                            }));
                   // The arrival dialog also receives the departure airport as it stands at tap
                   // time, so it can relate arrivals to the chosen origin.
                   rootView.findViewById(R.id.tv_booking_gate_arrival_loc).setOnClickListener(v -> KalUtil.showAirportDialog(getActivity(),
                            ap,
                            isAward() ? "award" : "revenue",
                            "arrival",
                            (!isDomestic && isAward()),
                           isDomestic,
                            departureAirport,
                            (airport)-> {
                                arrivalAirport = airport;
                                ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_loc)).setText(KalUtil.getAirportPopupLabel(airport));
                               checkTimeSelector();

                               initValidation();
                            }));

                   rootView.findViewById(R.id.tv_booking_gate_depart_loc2).setOnClickListener(v -> KalUtil.showAirportDialog(getActivity(),
                            ap,
                            isAward() ? "award" : "revenue",
                            "arrival",
                            (!isDomestic && isAward()),
                           isDomestic,
                            (airport)-> {
                                departureAirport2 = airport;
                                ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_loc2)).setText(KalUtil.getAirportPopupLabel(airport));
                               checkTimeSelector();

                               initValidation();
                            }));
                   rootView.findViewById(R.id.tv_booking_gate_arrival_loc2).setOnClickListener(v -> KalUtil.showAirportDialog(getActivity(),
                            ap,
                            isAward() ? "award" : "revenue",
                            "arrival",
                            (!isDomestic && isAward()),
                           isDomestic,
                            departureAirport2,
                            (airport)-> {
                                arrivalAirport2 = airport;
                                ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_loc2)).setText(KalUtil.getAirportPopupLabel(airport));
                               checkTimeSelector();

                               initValidation();
                            }));

                   if(isDomestic) {
                       // The map launcher passes the arrival-filtered list and the current four
                       // airport codes, with an empty string for any unset airport. Its result
                       // comes back through onActivityResult as AIRPORT_RESULT because this
                       // fragment is set as the target.
                       showDomMap = () -> {
                           DomMapDialogFragment dialogFragment = DomMapDialogFragment.newInstance(ap.filter("arrival", isAward() ? "award" : "revenue", false, true)
                                   , (departureAirport != null) ? departureAirport.getCode() : ""
                                   , (arrivalAirport != null) ? arrivalAirport.getCode() : ""
                                   , (departureAirport2 != null) ? departureAirport2.getCode() : ""
                                   , (arrivalAirport2 != null) ? arrivalAirport2.getCode() : ""
                                   , getTripType());
                           dialogFragment.setTargetFragment(BookingGateFragment.this, AIRPORT_RESULT);
                           dialogFragment.show(getFragmentManager(), "fragment_booking_dom_map");
                       };
                   }

                   // Prefill is replayed only on the first load from init; later loads from
                   // showForm pass false.
                   if (loadPrefill) {
                       loadPrefill(ap, callback);
                   }

                   ll_wait.setVisibility(View.GONE);
               }
            }

            @Override
            public void onFailure(Call<AirportList> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });
    }

	@Override
    public void onResume() {
	    super.onResume();
    }

    /**
     * Chooses which revenue disclaimer link to show. With no adult, any child shows the only-child
     * notice; with an adult, any child or infant shows the accompanied notice. For example, 0
     * adults and 2 children show only-child, and 1 adult with 1 infant shows child-infant.
     */
    private void checkPassenger() {
        int adult = ((NumberPicker)rootView.findViewById(R.id.np_booking_gate_revenue_adult)).getValue();
        int child = ((NumberPicker)rootView.findViewById(R.id.np_booking_gate_revenue_child)).getValue();
        int infant = ((NumberPicker)rootView.findViewById(R.id.np_booking_gate_revenue_infant)).getValue();

        if (adult < 1) {
            if (child >= 1) {
                rootView.findViewById(R.id.tv_booking_gate_revenue_child_infant_disc).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_booking_gate_revenue_only_child_disc).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tv_booking_gate_revenue_only_child_disc).setVisibility(View.GONE);
            }
        } else {
            if (child+infant >= 1) {
                rootView.findViewById(R.id.tv_booking_gate_revenue_only_child_disc).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_booking_gate_revenue_child_infant_disc).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tv_booking_gate_revenue_child_infant_disc).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the award counters in step with checkbox toggles and the infant picker, then applies
     * the same disclaimer rule as checkPassenger to the award notices. A null user means the
     * picker moved: going from 1 to 3 with cntAwardPickerInfant at 1 adds 2 to cntAwardInfant. A
     * real user is classified by age on the current departure date and counted up or down.
     */
    private void checkAwardUsers(User user, boolean isSelected) {
        String birth;
        if (user == null) {
            int pickerInfant = ((NumberPicker)rootView.findViewById(R.id.np_dom_booking_gate_mem_infants)).getValue();
            cntAwardInfant += pickerInfant - cntAwardPickerInfant;
            cntAwardPickerInfant = pickerInfant;
        } else {
            birth = user.getDateOfBirth();
            String depDate = ((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString();
            // Users are classified against the departure date text, so the same person can count
            // as a child or an adult depending on the chosen date.
            String ageInfo = getAgeCalResult(birth, depDate);

            if (isSelected) {
                // matches uses ageInfo as a regex; the category strings are plain letters, so this
                // acts as an equality test.
                if (USER_TYPE_ADULT.matches(ageInfo)) {
                    cntAwardAdult++;
                } else if (USER_TYPE_CHILD.matches(ageInfo)) {
                    cntAwardChild++;
                } else if (USER_TYPE_INFANT.matches(ageInfo)) {
                    cntAwardInfant++;
                }
            } else {
                if (USER_TYPE_ADULT.matches(ageInfo)) {
                    cntAwardAdult--;
                } else if (USER_TYPE_CHILD.matches(ageInfo)) {
                    cntAwardChild--;
                } else if (USER_TYPE_INFANT.matches(ageInfo)) {
                    cntAwardInfant--;
                }
            }
        }

        if (cntAwardAdult < 1) {
            if (cntAwardChild >= 1) {
                rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_booking_gate_award_only_child_disc).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tv_booking_gate_award_only_child_disc).setVisibility(View.GONE);
            }
        } else {
            if (cntAwardChild+cntAwardInfant >= 1) {
                rootView.findViewById(R.id.tv_booking_gate_award_only_child_disc).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc).setVisibility(View.GONE);
            }
        }
	}

	/**
	 * Routes taps from every interactive view on the form to the shared onClickListener, whose
	 * switch decides the action for each id.
	 */
	public void setOnClickListener(View rootView) {
    	((ViewGroup) rootView.findViewById(R.id.fragment_header_back)).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_booking_gate_revenue).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tab_booking_gate_award).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.tv_booking_gate_multi_info).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ll_booking_gate_depart_date).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ll_booking_gate_arrival_date).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btn_booking_gate_next).setOnClickListener(onClickListener);

		rootView.findViewById(R.id.tv_booking_gate_award_help3).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.tv_booking_gate_revenue_mem_adu_label).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_booking_gate_revenue_mem_child_label).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_booking_gate_revenue_mem_infants_label).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.tv_booking_gate_revenue_age_cal).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.tv_booking_gate_revenue_child_infant_disc).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_booking_gate_revenue_only_child_disc).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_booking_gate_award_only_child_disc).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.tv_dom_booking_gate_map_search).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_inter_booking_gate_recently).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.tv_inter_booking_gate_add_option_isflex).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.cb_inter_booking_gate_add_option_upgradable).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_inter_booking_gate_add_option_upgradable).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_dom_booking_gate_mem_infants_label).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.cb_inter_booking_gate_add_option).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.cb_inter_booking_gate_add_option_isflex).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_inter_booking_gate_add_option_depart_time).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_inter_booking_gate_add_option_depart_time_select).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btn_inter_booking_gate_add_option_currency).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.btn_booking_gate_next).setOnClickListener(onClickListener);

    }

    /**
     * Shows the upgrade information block only while the upgradable box is checked.
     */
    private void checkUpgradable() {
        if (cbUpgradable.isChecked()) {
            rootView.findViewById(R.id.ll_inter_booking_gate_add_option_upgradable_info_text).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_inter_booking_gate_add_option_upgradable_info_text).setVisibility(View.GONE);
        }
    }

    /**
     * Checking the box collapses the additional-options content; unchecking expands it.
     */
    private void selectAddOpt() {
        if (cbAddOpt.isChecked()) {
            rootView.findViewById(R.id.ll_booking_gate_add_option_contents).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_booking_gate_add_option_contents).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the departure and arrival time filter dialog from a layout, fills its labels from the
     * language pack and wires the confirm, cancel and close buttons to dismiss it.
     */
    private void showSelectTime() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_booking_select_time , null);

        Button confirmBtn = alertView.findViewById(R.id.btn_confirm);
        Button cancelBtn = alertView.findViewById(R.id.btn_cancel);
        ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

        // 타이틀
        TextView title = alertView.findViewById(R.id.tv_title);
        TextView sub1_title = alertView.findViewById(R.id.tv_sub1_title);

        TextView sub1_cb1 = alertView.findViewById(R.id.cb_sub1_checkbox1);
        TextView sub1_cb2 = alertView.findViewById(R.id.cb_sub1_checkbox2);
        TextView sub1_cb3 = alertView.findViewById(R.id.cb_sub1_checkbox3);
        TextView sub1_cb4 = alertView.findViewById(R.id.cb_sub1_checkbox4);

        TextView sub2_title = alertView.findViewById(R.id.tv_sub2_title);

        TextView sub2_cb1 = alertView.findViewById(R.id.cb_sub2_checkbox1);
        TextView sub2_cb2 = alertView.findViewById(R.id.cb_sub2_checkbox2);
        TextView sub2_cb3 = alertView.findViewById(R.id.cb_sub2_checkbox3);
        TextView sub2_cb4 = alertView.findViewById(R.id.cb_sub2_checkbox4);

        KalUtil.setTextFromLang(title, "depart-airport-time-select-option-label");
        KalUtil.setTextFromLang(sub1_title, "depart-airport-time-select-label");
        KalUtil.setTextFromLang(sub1_cb1, "time-select-any");
        KalUtil.setTextFromLang(sub1_cb2, "time-select-06-after");
        KalUtil.setTextFromLang(sub1_cb3, "time-select-12-after");
        KalUtil.setTextFromLang(sub1_cb4, "time-select-18-after");
        KalUtil.setTextFromLang(sub2_title, "arrive-airport-time-select-label");
        KalUtil.setTextFromLang(sub2_cb1, "time-select-any");
        KalUtil.setTextFromLang(sub2_cb2, "time-select-06-after");
        KalUtil.setTextFromLang(sub2_cb3, "time-select-12-after");
        KalUtil.setTextFromLang(sub2_cb4, "time-select-18-after");

        KalUtil.setTextFromLang(confirmBtn, "confirm-label");
        KalUtil.setTextFromLang(cancelBtn, "common.mobile.close-label");

        alertDialogBuilder.setView(alertView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog dialog  = alertDialogBuilder.create();
        confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        cancelBtn.setOnClickListener(v-> {
            dialog.dismiss();
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Treats an EditText as empty when it has no text and an ImageButton as empty when it is not
     * selected; any other view type counts as filled.
     */
    private boolean isEmpty(int viewId) {
        View view = rootView.findViewById(viewId);

        if (view instanceof EditText) {
            return ((TextUtils.isEmpty(((EditText)view).getText())));
        } else if (view instanceof ImageButton) {
            return !(view.isSelected());
        }

        return false;
    }

    /**
     * Uses the animated setProgress overload where the platform provides it, from API level 24,
     * and the plain one otherwise.
     */
    private void setProgress(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true);
        } else {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Shows a message dialog without a title. Only the 'opt_upgradable' key fills and reveals the
     * three message lines; any other key keeps the layout's default text, and only the close
     * button gets a label.
     */
    private void showInfoPopup(String Gubun) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_booking_notice_notitle, null);

        TextView message1 = alertView.findViewById(R.id.tv_message1);
        TextView message2 = alertView.findViewById(R.id.tv_message2);
        TextView message3 = alertView.findViewById(R.id.tv_message3);
        Button confirmBtn = alertView.findViewById(R.id.btn_confirm);
        ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

        if (Gubun.matches("opt_upgradable")) {
            alertView.findViewById(R.id.tv_message2).setVisibility(View.VISIBLE);
            alertView.findViewById(R.id.tv_message3).setVisibility(View.VISIBLE);

            KalUtil.setTextFromLang(message1, "m-bonusupgrade-commt-1");
            KalUtil.setTextFromLang(message2, "m-bonusupgrade-commt-2");
            KalUtil.setTextFromLang(message3, "m-bonusupgrade-commt-3");
        }
        KalUtil.setTextFromLang(confirmBtn, "common.mobile.close-label");

        alertDialogBuilder.setView(alertView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog dialog  = alertDialogBuilder.create();
        confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
	/**
	 * Shows a titled notice about accompanied children and infants for 'child_infant', and about
	 * unaccompanied minors for any other key. Domestic and international variants use different
	 * language keys. For some messages the link embedded in the HTML text is extracted, so tapping
	 * the message opens it in a browser.
	 */
	private void showInfoTitlePopup(String Gubun) {
        LangPack langPack = KoreanAirApp.getLangPack();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_booking_notice , null);

        Button confirmBtn = alertView.findViewById(R.id.btn_confirm);
        ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

        // 타이틀
        TextView title = alertView.findViewById(R.id.tv_title);
        TextView message1 = alertView.findViewById(R.id.tv_message1);
        TextView message2 = alertView.findViewById(R.id.tv_message2);
        TextView message3 = alertView.findViewById(R.id.tv_message3);
        TextView message4 = alertView.findViewById(R.id.tv_message4);

        if (Gubun.matches("child_infant")) {
            alertView.findViewById(R.id.tv_message4).setVisibility(View.GONE);
            // 보호자 연령 범위 안내
            if (isDomestic) {
                KalUtil.setTextFromLang(title, "booking-info-adultchild-title-label");
                KalUtil.setTextFromLang(message1, "accompanying-adult-18-domestic-label1");

                // Extracts the first absolute link from the HTML label by slicing from 'https' to
                // just before the next '" target'. If 'https' is missing, indexOf returns -1 and
                // substring throws, so the catch leaves message1 without a click handler.
                String str = langPack.get("accompanying-adult-18-domestic-label1");
                try {
                    int sIdx = str.indexOf("https");
                    String linkText = str.substring(sIdx);
                    // eIdx is measured inside linkText, which starts at sIdx, so the end position
                    // in str is sIdx + eIdx.
                    int eIdx = linkText.indexOf("\" target");
                    linkText = str.substring(sIdx, sIdx + eIdx);

                    String finalLinkText = linkText;
                    message1.setOnClickListener(v -> {
                        // Opens the extracted link outside the app with an ACTION_VIEW intent
                        // started from the host activity.
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkText));
                        mainActivity.startActivity(webIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                KalUtil.setTextFromLang(message2, "infants-service-label");
                str = langPack.get("infants-service-label");
                try {
                    // Same extraction, but the slice ends at the next 'class' rather than at the
                    // target attribute.
                    int sIdx = str.indexOf("https");
                    String linkText = str.substring(sIdx);
                    int eIdx = linkText.indexOf("class");
                    linkText = str.substring(sIdx, sIdx + eIdx);

                    String finalLinkText = linkText;
                    message2.setOnClickListener(v -> {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkText));
                        mainActivity.startActivity(webIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                KalUtil.setTextFromLang(message3, "accompanying-adult-18-domestic-label2");
                str = langPack.get("accompanying-adult-18-domestic-label2");
                try {
                    // This label links with a site-relative path, so the slice starts at
                    // '/content' and the domain resource is prefixed before the link is opened.
                    int sIdx = str.indexOf("/content");
                    String linkText = str.substring(sIdx);
                    int eIdx = linkText.indexOf("\" target");
                    linkText = str.substring(sIdx, sIdx + eIdx);

                    String finalLinkText = getResources().getString(R.string.url_domain) + linkText;
                    message3.setOnClickListener(v -> {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkText));
                        mainActivity.startActivity(webIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                KalUtil.setTextFromLang(title, "booking-info-adultchild-title-label");
                KalUtil.setTextFromLang(message1, "accompanying-adult-18-international-label1");
                KalUtil.setTextFromLang(message2, "accompanying-adult-18-international-label2");

                KalUtil.setTextFromLang(message3, "infants-service-label");
                String str = langPack.get("infants-service-label");
                try {
                    int sIdx = str.indexOf("https");
                    String linkText = str.substring(sIdx);
                    int eIdx = linkText.indexOf("class");
                    linkText = str.substring(sIdx, sIdx + eIdx);

                    String finalLinkText = linkText;
                    message3.setOnClickListener(v -> {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkText));
                        mainActivity.startActivity(webIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 미동반소아(Minor) 만 18세이하 안내 (말그대로 혼자타는 어린이)
            if (isDomestic) {
                KalUtil.setTextFromLang(title, "unaccompanied-child-disclaimer-label1");
                KalUtil.setTextFromLang(message1, "unaccompanied-child-disclaimer-domestic-label2");
                KalUtil.setTextFromLang(message2, "unaccompanied-child-disclaimer-domestic-label3");
                KalUtil.setTextFromLang(message3, "unaccompanied-child-disclaimer-domestic-label4");

                String str = langPack.get("unaccompanied-child-disclaimer-domestic-label4");
                try {
                    int sIdx = str.indexOf("https");
                    String linkText = str.substring(sIdx);
                    int eIdx = linkText.indexOf("\" target");
                    linkText = str.substring(sIdx, sIdx + eIdx);

                    String finalLinkText = linkText;
                    message3.setOnClickListener(v -> {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkText));
                        mainActivity.startActivity(webIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                KalUtil.setTextFromLang(message4, "infants-service-label");
                str = langPack.get("infants-service-label");
                try {
                    int sIdx = str.indexOf("https");
                    String linkText = str.substring(sIdx);
                    int eIdx = linkText.indexOf("class");
                    linkText = str.substring(sIdx, sIdx + eIdx);

                    String finalLinkText = linkText;
                    message4.setOnClickListener(v -> {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkText));
                        mainActivity.startActivity(webIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                KalUtil.setTextFromLang(title, "unaccompanied-child-disclaimer-label1");
                KalUtil.setTextFromLang(message1, "unaccompanied-child-disclaimer-label2");
                KalUtil.setTextFromLang(message2, "unaccompanied-child-disclaimer-label3");
                KalUtil.setTextFromLang(message3, "unaccompanied-child-disclaimer-label4");

                KalUtil.setTextFromLang(message4, "infants-service-label");
                String str = langPack.get("infants-service-label");
                try {
                    int sIdx = str.indexOf("https");
                    String linkText = str.substring(sIdx);
                    int eIdx = linkText.indexOf("class");
                    linkText = str.substring(sIdx, sIdx + eIdx);

                    String finalLinkText = linkText;
                    message4.setOnClickListener(v -> {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkText));
                        mainActivity.startActivity(webIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        KalUtil.setTextFromLang(confirmBtn, "confirm-label");

        alertDialogBuilder.setView(alertView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog dialog  = alertDialogBuilder.create();
        confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();

	}

    /**
     * Shows the age calculator dialog. The user picks a birth date through a date picker, and the
     * calculate button classifies it at the form's departure date and, for infants, again at the
     * return date.
     */
    private void showInfoPopupAge() {

        LangPack langPack = KoreanAirApp.getLangPack();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_booking_age , null);

        // 연령 계산기
        LinearLayout age_calculator = alertView.findViewById(R.id.ll_age_calculator);
        TextView year = alertView.findViewById(R.id.tv_age_year);
        TextView month = alertView.findViewById(R.id.tv_age_month);
        TextView day = alertView.findViewById(R.id.tv_age_day);

        // 타이틀
        TextView title = alertView.findViewById(R.id.tv_title);
        TextView sub_title = alertView.findViewById(R.id.tv_sub_title);

        // 에러메세지
        TextView error_msg = alertView.findViewById(R.id.tv_error_msg);

        // 안내
        TextView noti_label = alertView.findViewById(R.id.tv_noti_label);
        TextView noti_desc = alertView.findViewById(R.id.tv_noti_desc);

        Button confirmBtn = alertView.findViewById(R.id.btn_confirm);
        Button calculatorBtn = alertView.findViewById(R.id.btn_calculator);

        ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

        KalUtil.setTextFromLang(confirmBtn, "common.mobile.close-label");
        KalUtil.setTextFromLang(calculatorBtn, "bookinggate-age-calculation");

        year.setHint(langPack.get("UWA-dates-yy-form"));
        month.setHint(langPack.get("UWA-dates-mm-form"));
        day.setHint(langPack.get("UWA-dates-dd-form"));

        KalUtil.setTextFromLang(title, "bookinggate-age-infant-child-label");
        KalUtil.setTextFromLang(sub_title, "bookinggate-age-birthdate");
        KalUtil.setTextFromLang(error_msg, "valid-DOB-required-error-message");
        KalUtil.setTextFromLang(noti_label, "common.mobile.notice-label");
        KalUtil.setTextFromLang(noti_desc, "bookinggate-age-notice-int");

        alertDialogBuilder.setView(alertView);
        alertDialogBuilder.setCancelable(true);

        // Writes the picked date as the year plus zero-padded month and day, so the three fields
        // join into the yyyy-MM-dd form the calculate button parses; a zero-based month of 0
        // becomes 01.
        DatePickerDialog.OnDateSetListener callback = (view, year1, monthOfYear, dayOfMonth) -> {

            String Years = String.valueOf(year1);
            String Months = String.format("%02d", (monthOfYear + 1));
            String Days = String.format("%02d", (dayOfMonth));

            // date text setting
            year.setText(Years);
            month.setText(Months);
            day.setText(Days);
        };

        final AlertDialog dialog  = alertDialogBuilder.create();
        confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        calculatorBtn.setOnClickListener(v -> {
            // An empty year field means no date has been picked yet, since the picker callback
            // fills all three fields together.
            if (TextUtils.isEmpty(year.getText().toString())) {
                alertView.findViewById(R.id.ll_error_msg).setVisibility(View.VISIBLE);
            } else {
                Calendar today = Calendar.getInstance();
                Calendar birth = Calendar.getInstance();
                // Rebuilds the birth date from the three fields; if parsing fails, birth keeps the
                // current time set by getInstance.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String bDay = year.getText().toString() + "-" + month.getText().toString() + "-" + day.getText().toString();
                try {
                    birth.setTime(sdf.parse(bDay));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // compareTo compares exact instants. A parsed birth date falls at midnight, so a
                // birth date of today is earlier than now and passes; only a later day is
                // rejected.
                int difference = birth.compareTo(today);

                if (difference > 0) {
                    // 생년월일이 오늘 이후이면 오류
                    alertView.findViewById(R.id.tv_result).setVisibility(View.GONE);
                    alertView.findViewById(R.id.tv_result2).setVisibility(View.GONE);
                    alertView.findViewById(R.id.ll_error_msg).setVisibility(View.VISIBLE);
                } else {
                    alertView.findViewById(R.id.ll_error_msg).setVisibility(View.GONE);
                    // 출발일 기준 나이 계산
                    String getDate = ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString();
                    // Classification uses the departure date text from the form, so the result
                    // changes when the user picks another date.
                    String getAgeCal = getAgeCalResult(bDay, getDate);

                    String boardStr = langPack.get("boarding-date-cal-label");
                    String startStr = langPack.get("start-date-cal-label");

                    String minorStr = langPack.get("bookinggate-age-standard");
                    CharSequence result = "";

                    TextView resultTv = alertView.findViewById(R.id.tv_result);
                    // Infant results use the boarding-date label, while child and adult results
                    // use the start-date label; each is followed by a colored category name.
                    if (USER_TYPE_INFANT.equals(getAgeCal)) {
                        String minorStr_true = langPack.get("infant-label");
                        result = StringUtil.bindMutiTextByParams(boardStr, getDate, minorStr + " : ");
                        resultTv.setText(TextUtils.concat(result, StringUtil.getColoredText(minorStr_true, Color.rgb(57 ,161 ,188))));
                    } else if (USER_TYPE_CHILD.equals(getAgeCal)) {
                        String minorStr_true = langPack.get("child-label");
                        result = StringUtil.bindMutiTextByParams(startStr, getDate, minorStr + " : ");
                        resultTv.setText(TextUtils.concat(result, StringUtil.getColoredText(minorStr_true, Color.rgb(227,6,19))));
                    } else {
                        String minorStr_true = langPack.get("adult-label");
                        result = StringUtil.bindMutiTextByParams(startStr, getDate, minorStr + " : ");
                        resultTv.setText(TextUtils.concat(result, StringUtil.getColoredText(minorStr_true, Color.rgb(227,6,19))));
                    }
                    resultTv.setVisibility(View.VISIBLE);

                    // An infant at departure may turn 2 before the return flight, so the age is
                    // checked again at the return date. Anyone under 2 at departure is still under
                    // 12 at a return within the picker's range, so the else branch can only mean
                    // child.
                    if (USER_TYPE_INFANT.equals(getAgeCal)) {

                        String getDate2 = ((TextView) rootView.findViewById(R.id.tv_booking_gate_arrival_date)).getText().toString();

                        String getAgeCal2 = getAgeCalResult(bDay, getDate2);

                        TextView resultTv2 = alertView.findViewById(R.id.tv_result2);

                        if (USER_TYPE_INFANT.equals(getAgeCal2)) {
                            String minorStr_true = langPack.get("infant-label");
                            result = StringUtil.bindMutiTextByParams(boardStr, getDate2, minorStr + " : ");
                            resultTv2.setText(TextUtils.concat(result, StringUtil.getColoredText(minorStr_true, Color.rgb(57, 161, 188))));
                        } else { // child
                            String minorStr_true = langPack.get("child-label");
                            result = StringUtil.bindMutiTextByParams(boardStr, getDate2, minorStr + " : ");
                            resultTv2.setText(TextUtils.concat(result, StringUtil.getColoredText(minorStr_true, Color.rgb(227, 6, 19))));
                        }
                        alertView.findViewById(R.id.tv_result2).setVisibility(View.VISIBLE);
                    } else {
                        alertView.findViewById(R.id.tv_result2).setVisibility(View.GONE);
                    }
                }
            }
        });

        // Opens the date picker on the previously picked date when one exists, otherwise on today;
        // the month is converted back to the zero-based value DatePickerDialog expects.
        age_calculator.setOnClickListener(v -> {
            LogControl.d(TAG, "ll_age_calculator click()...");

            Calendar today = Calendar.getInstance();

            int chkYears = today.get(Calendar.YEAR);
            int chkMonths = today.get(Calendar.MONTH);
            int chkDays = today.get(Calendar.DAY_OF_MONTH);

            if (!TextUtils.isEmpty(year.getText().toString())) {
                chkYears = Integer.parseInt(year.getText().toString());
                chkMonths = Integer.parseInt(month.getText().toString()) - 1;
                chkDays = Integer.parseInt(day.getText().toString());
            }

            // Uses the Holo light dialog theme with a transparent window background.
            DatePickerDialog dialog2 = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth, callback, chkYears, chkMonths, chkDays);

            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.show();
        });

        dialog.show();
    }

    /**
     * Classifies a yyyy-MM-dd birth date relative to today; a string that fails to parse falls
     * back to ADULT.
     */
    private String getAgeCalResult(String birth) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Calendar date = Calendar.getInstance();
            date.setTime(sdf.parse(birth));

            return getAgeCalResult(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return USER_TYPE_ADULT;
    }

    private String getAgeCalResult(Calendar birth) {

        Calendar today = Calendar.getInstance();

        return getAgeCalResult(birth, today);
    }

    /**
     * Classifies a yyyy-MM-dd birth date relative to a yyyy-MM-dd reference date; if either string
     * throws a ParseException, the result is ADULT.
     */
    private String getAgeCalResult(String birth, String departure) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Calendar birthDay = Calendar.getInstance();
            birthDay.setTime(sdf.parse(birth));

            Calendar depDate = Calendar.getInstance();
            depDate.setTime(sdf.parse(departure));

            return getAgeCalResult(birthDay, depDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return USER_TYPE_ADULT;
    }

    /**
     * Computes completed years of age at refDay and maps them to a category. Under 2 is INFANT; 2
     * through 12 on the domestic form, or 2 through 11 on the international form, is CHILD;
     * anything else is ADULT. A birth date after refDay gives a negative age and therefore INFANT.
     */
    private String getAgeCalResult(Calendar birth, Calendar refDay) {

        LogControl.d(TAG, "birth = " + birth.get(Calendar.YEAR)+(birth.get(Calendar.MONTH)+1)+birth.get(Calendar.DATE));
        LogControl.d(TAG, "refDay = " + refDay.get(Calendar.YEAR)+(refDay.get(Calendar.MONTH)+1)+refDay.get(Calendar.DATE));

        // 기준 날짜
        int refYear = refDay.get(Calendar.YEAR);
        int refMonth = refDay.get(Calendar.MONTH) + 1;
        int refDate = refDay.get(Calendar.DATE);

        int birthYear = birth.get(Calendar.YEAR);
        int birthMonth = birth.get(Calendar.MONTH) + 1;
        int birthDate = birth.get(Calendar.DATE);

        // 만나이 : 기준날짜 연 - 생일연
        int calCarAge = refYear - birthYear;
        // 기준날짜 (월*100+일) - 생일 (월*100+일) 이 음수이면 생일 전이므로 1살 뺌
        int calCarDate = (refMonth * 100 + refDate) - (birthMonth * 100 + birthDate);

        // birth 가 미래날짜일경우 나이가 음수 나옴. 필요시 체크필요
        if (calCarDate<0) {
            // month*100+day orders dates within a year. For a birth on month 8, day 20 and a
            // reference on month 3, day 5 eight years later, 305 - 820 is negative, so the age
            // becomes 8 - 1 = 7.
            calCarAge = calCarAge - 1;
        }
        String result = USER_TYPE_ADULT;
        if (isDomestic) {
            if (calCarAge < 2) { //유아
                result = USER_TYPE_INFANT;
            } else if (calCarAge <= 12) { // 12살이하는 소아
                result = USER_TYPE_CHILD;
            }
        } else {
            if (calCarAge < 2) { //유아
                result = USER_TYPE_INFANT;
            } else if (calCarAge <= 11) { // 11살이하는 소아
                result = USER_TYPE_CHILD;
            }
        }
        return result;
    }

	/**
	 * Fills a warning view with a red '!' marker followed by the language-pack message rendered
	 * from HTML, then makes the view visible.
	 */
	public void showWarning(int warnViewId, String str) {
        ((TextView)rootView.findViewById(warnViewId)).setText(TextUtils.concat(StringUtil.getOvalSpanned("!", Color.RED, Color.WHITE), "     " + Html.fromHtml(KoreanAirApp.getLangPack().get(str))));
        rootView.findViewById(warnViewId).setVisibility(View.VISIBLE);
	}

    /**
     * Also asks the parent of the related field to bring that field into view, so the user sees
     * which input the warning belongs to.
     */
    public void showWarning(int parentViewId, int warnViewId, String str) {
        showWarning(warnViewId, str);
        rootView.findViewById(parentViewId).getParent().requestChildFocus(rootView.findViewById(parentViewId), rootView.findViewById(parentViewId));
    }

	@Override
	public void sessionChecked(boolean isLoggedIn, boolean isMember, boolean isCancelled) {
		// A confirmed login rebuilds the form; other results leave it unchanged.
		if (isLoggedIn) {
			init();
		}
	}

	/**
	 * Reads the value of the selected trip type item; it relies on the adapter and selection that
	 * setLabels provides.
	 */
	private String getTripType() {
	    Spinner spinner = rootView.findViewById(R.id.spinner_booking_gate_trip_type);
	    return ((AdapterItem)spinner.getSelectedItem()).getValue();
    }

    private boolean isOneWayTrip() {
        Spinner spinner = rootView.findViewById(R.id.spinner_booking_gate_trip_type);
        boolean result = BookingGateFragment.TRIP_TYPE_ONE_WAY.equals(((AdapterItem)spinner.getSelectedItem()).getValue());
        return result;
    }

    /**
     * The award radio tab's checked state is the single source for award versus revenue mode
     * across dialogs, validation and serialization.
     */
    private boolean isAward() {
	    return ((RadioButton)rootView.findViewById(R.id.tab_booking_gate_award)).isChecked();
    }

	/**
	 * Handles results from login, the date picker and the domestic map dialog. Only RESULT_OK
	 * results are applied, except a cancelled login, which switches back to the revenue form.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGIN_RESULT) {
                // After login, the main renewal fragment is found by tag and given the login data
                // before the award form is shown; the loop stops at the first match.
                List<Fragment> fragments = mainActivity.getFragmentList();

                for (Fragment fragment : fragments) {
                    if (fragment.getTag().equals("fragment_renewal_main") && fragment instanceof MainRenewalFragment) {
                        MainRenewalFragment mr = (MainRenewalFragment) fragment;
                        mr.loginResult(data);
                        showForm(true);
                        break;
                    }
                }
            } else if (requestCode == DATE_PICK_RESULT) {
                // The picker returns the departure and return dates separately. Each updates its
                // four views only when present, so a pick that returns no second date leaves the
                // return fields as they were.
                String depDate = data.getStringExtra("RETURN_CAL_FROM");
                String arrDate = data.getStringExtra("RETURN_CAL_TO");

                if (!TextUtils.isEmpty(depDate)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Calendar date = Calendar.getInstance();
                        date.setTime(sdf.parse(depDate));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_month)).setText(date.get(Calendar.YEAR) + "." + String.format("%02d", date.get(Calendar.MONTH)+1));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), date));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_date)).setText(String.format("%02d", date.get(Calendar.DAY_OF_MONTH)));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date)).setText(depDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(arrDate)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Calendar date = Calendar.getInstance();
                        date.setTime(sdf.parse(arrDate));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_month)).setText(date.get(Calendar.YEAR) + "." + String.format("%02d", date.get(Calendar.MONTH)+1));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), date));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_date)).setText(String.format("%02d", date.get(Calendar.DAY_OF_MONTH)));
                        ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date)).setText(arrDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            } else if (requestCode == AIRPORT_RESULT) {
                // The map dialog returns the trip mode and all four airports; the spinner is moved
                // to match the mode, so the trip type listener reconfigures the form.
                String tripType = data.getStringExtra("mode");

                departureAirport = (Airport) data.getSerializableExtra("departure");
                arrivalAirport = (Airport) data.getSerializableExtra("arrival");
                departureAirport2 = (Airport) data.getSerializableExtra("departure2");
                arrivalAirport2 = (Airport) data.getSerializableExtra("arrival2");

                if (TRIP_TYPE_ROUND.equals(tripType)) {
                    ((Spinner)rootView.findViewById(R.id.spinner_booking_gate_trip_type)).setSelection(0);
                } else if (TRIP_TYPE_ONE_WAY.equals(tripType)) {
                    ((Spinner)rootView.findViewById(R.id.spinner_booking_gate_trip_type)).setSelection(1);
                } else if (TRIP_TYPE_MULTI.equals(tripType)) {
                    ((Spinner)rootView.findViewById(R.id.spinner_booking_gate_trip_type)).setSelection(2);
                }

                // After a 200 ms pause on a worker thread, the city labels are written back on the
                // UI thread; the second-leg labels are set only when those airports exist.
                Thread t = new Thread(() -> {
                    try {
                        Thread.sleep(200);
                        getActivity().runOnUiThread( () -> {
                            ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_loc)).setText(KalUtil.getCityLabel(departureAirport.getCode()));
                            ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_loc)).setText(KalUtil.getCityLabel(arrivalAirport.getCode()));
                            if (departureAirport2 != null) {
                                ((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_loc2)).setText(KalUtil.getCityLabel(departureAirport2.getCode()));
                            }
                            if (arrivalAirport2 != null) {
                                ((TextView) rootView.findViewById(R.id.tv_booking_gate_arrival_loc2)).setText(KalUtil.getCityLabel(arrivalAirport2.getCode()));
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });
                t.start();
            }
        } else if (requestCode == LOGIN_RESULT){
            showForm(false);
        }
    }

    /**
     * Switches between the revenue and award forms. It first re-fetches the airport list without
     * prefill so the location handlers are rebound. The revenue switch happens at once; the award
     * switch waits for the companion list and falls back to the revenue form when that request
     * fails or returns an error.
     */
    private void showForm(boolean isAward) {
        getAirportInfo(false);

        if (departureAirport != null) {
            // With an airport already chosen, the currency list is rebuilt, since award and
            // revenue use different currency tables.
            initCurrency(departureAirport);

            LogControl.d(TAG, "isAward : " + isAward + ", departureAirport.getAwardOnline() " + departureAirport.getAwardOnline());
            // On the international award form, a departure airport not flagged for online award
            // booking is cleared along with its label.
            if (isAward && !isDomestic) {
                if (!departureAirport.getAwardOnline()) {
                    departureAirport = null;
                    ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_loc)).setText("");
                }
            }
        }

        // Revenue mode checks the revenue tab, shows the revenue and international sections and
        // hides every award-only section.
        if (!isAward) {
            ((RadioButton) rootView.findViewById(R.id.tab_booking_gate_revenue)).setChecked(true);
            ((RadioButton) rootView.findViewById(R.id.tab_booking_gate_award)).setChecked(false);

            rootView.findViewById(R.id.ll_booking_gate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_booking_gate_revenue_only).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_booking_gate_inter_only_common).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_booking_gate_inter_only_revenue).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_booking_gate_award_only).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_booking_gate_dom_award_only).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_booking_gate_award_only_child_infant_info).setVisibility(View.GONE);
        } else {
            String baseUrl = getResources().getString(R.string.url_domain);

            Retrofit retrofit = APIClient.getClient(KoreanAirApp.getAppContext(), baseUrl);
            IApi apiInterface = retrofit.create(IApi.class);

            long time = System.currentTimeMillis();
            // The request argument is the current time in milliseconds, so it differs on every
            // call.
            Call<Companion> call = apiInterface.getCompainons(time+"");

            call.enqueue(new Callback<Companion>() {
                @Override
                public void onResponse(Call<Companion> call, Response<Companion> response) {

                    if (response.isSuccessful()) {
                        // The counters and the selected list restart from zero because the rows
                        // are rebuilt below and the login user is counted again.
                        selectedAwardUsers = new ArrayList<>();

                        cntAwardAdult = 0;
                        cntAwardChild = 0;
                        cntAwardInfant = 0;
                        cntAwardPickerInfant = 0;

                        Companion companion = response.body();
                        LinearLayout llAwdUsers = rootView.findViewById(R.id.ll_booking_gate_award_users);
                        // Old rows are removed so reloading the companion list does not duplicate
                        // users.
                        llAwdUsers.removeAllViews();

                        // Login User
                        LinearLayout llUser = new LinearLayout(context);
                        LinearLayout.LayoutParams llParamsU = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        llParamsU.setMargins(0, KalUtil.convertDpToPx(context, 10), 0, 0);
                        llUser.setOrientation(LinearLayout.HORIZONTAL);
                        llUser.setLayoutParams(llParamsU);

                        // User Checkbox Button
                        ImageButton checkbox = new ImageButton(context);
                        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        checkbox.setBackgroundResource(R.drawable.selector_checkbox);
                        btnParams.setMargins(0, 0, 0, 0);
                        checkbox.setPadding(0, 0, 0, 0);
                        checkbox.setLayoutParams(btnParams);

                        llUser.addView(checkbox);

                        // User Name
                        TextView txtLabel = new TextView(context);
                        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // Name choice: the Korean family name plus given name, with no space, only
                        // when KalUtil.isKoKr() holds on the domestic form and both parts exist.
                        // Otherwise the Latin names are used, then the plain names, each pair
                        // separated by a space. If no pair is complete, the label stays empty.
                        if (KalUtil.isKoKr() && isDomestic
                                && !TextUtils.isEmpty(companion.getUser().getKoreanLastName()) && !TextUtils.isEmpty(companion.getUser().getKoreanFirstName())) {
                            txtLabel.setText(companion.getUser().getKoreanLastName() + companion.getUser().getKoreanFirstName());
                        } else if (!TextUtils.isEmpty(companion.getUser().getLatinLastName()) && !TextUtils.isEmpty(companion.getUser().getLatinFirstName())) {
                            txtLabel.setText(companion.getUser().getLatinLastName() + " " + companion.getUser().getLatinFirstName());
                        } else if (!TextUtils.isEmpty(companion.getUser().getLastName()) && !TextUtils.isEmpty(companion.getUser().getFirstName())) {
                            txtLabel.setText(companion.getUser().getLastName() + " " + companion.getUser().getFirstName());
                        }
                        txtParams.setMargins(KalUtil.convertDpToPx(context, 8), 0, KalUtil.convertDpToPx(context, 8), 0);
                        txtLabel.setLayoutParams(txtParams);

                        llUser.addView(txtLabel);

                        // The checkbox and the name label toggle the same selected state, and both
                        // keep selectedAwardUsers and the counters in step with it.
                        checkbox.setOnClickListener(v -> {
                            v.setSelected(!v.isSelected());

                            if(v.isSelected()) {
                                selectedAwardUsers.add(companion.getUser());
                                checkAwardUsers(companion.getUser(), true);
                            } else {
                                selectedAwardUsers.remove(companion.getUser());
                                checkAwardUsers(companion.getUser(), false);
                            }
                        });


                        txtLabel.setOnClickListener(v -> {
                            checkbox.setSelected(!checkbox.isSelected());

                            if(checkbox.isSelected()) {
                                selectedAwardUsers.add(companion.getUser());
                                checkAwardUsers(companion.getUser(), true);
                            } else {
                                selectedAwardUsers.remove(companion.getUser());
                                checkAwardUsers(companion.getUser(), false);
                            }
                        });

                        llAwdUsers.addView(llUser);

                        // 신청자 연령계산
                        checkbox.setSelected(true);
                        // The logged-in user starts checked, so they are counted and added once
                        // here without going through the click handler.
                        checkAwardUsers(companion.getUser(), true);
                        selectedAwardUsers.add(companion.getUser());

                        // 동행자 목록
                        for (User user : companion.getFamily()) {
                            // Family members get the same row layout and toggle logic as the login
                            // user but start unchecked.
                            LinearLayout ll = new LinearLayout(context);
                            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            llParams.setMargins(0, KalUtil.convertDpToPx(context, 10), 0, 0);
                            ll.setOrientation(LinearLayout.HORIZONTAL);
                            ll.setLayoutParams(llParams);

                            ImageButton chk = new ImageButton(context);
                            LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            chk.setBackgroundResource(R.drawable.selector_checkbox);
                            btnParams2.setMargins(0, 0, 0, 0);
                            chk.setPadding(0, 0, 0, 0);
                            chk.setLayoutParams(btnParams2);
                            ll.addView(chk);

                            TextView lbl = new TextView(context);
                            LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (KalUtil.isKoKr() && isDomestic
                                    && !TextUtils.isEmpty(user.getKoreanLastName()) && !TextUtils.isEmpty(user.getKoreanFirstName())) {
                                lbl.setText(user.getKoreanLastName() + user.getKoreanFirstName());
                            } else if (!TextUtils.isEmpty(user.getLatinLastName()) && !TextUtils.isEmpty(user.getLatinFirstName())) {
                                lbl.setText(user.getLatinLastName() + " " + user.getLatinFirstName());
                            } else if (!TextUtils.isEmpty(user.getLastName()) && !TextUtils.isEmpty(user.getFirstName())) {
                                lbl.setText(user.getLastName() + " " + user.getFirstName());
                            }
                            txtParams2.setMargins(KalUtil.convertDpToPx(context, 8), 0, KalUtil.convertDpToPx(context, 8), 0);
                            lbl.setLayoutParams(txtParams2);
                            ll.addView(lbl);

                            chk.setOnClickListener(v -> {
                                v.setSelected(!v.isSelected());

                                if(v.isSelected()) {
                                    selectedAwardUsers.add(user);
                                    checkAwardUsers(user, true);
                                } else {
                                    selectedAwardUsers.remove(user);
                                    checkAwardUsers(user, false);
                                }
                            });

                            lbl.setOnClickListener(v -> {
                                chk.setSelected(!chk.isSelected());

                                if(chk.isSelected()) {
                                    selectedAwardUsers.add(user);
                                    checkAwardUsers(user, true);
                                } else {
                                    selectedAwardUsers.remove(user);
                                    checkAwardUsers(user, false);
                                }
                            });

                            llAwdUsers.addView(ll);
                        }

                        // On the domestic award form, the accompanied notice follows the infant
                        // picker: it is visible when the picker is above zero and hidden
                        // otherwise.
                        if (isDomestic) {
                            int cntInf = ((NumberPicker)rootView.findViewById(R.id.np_dom_booking_gate_mem_infants)).getValue();

                            if (cntInf > 0) {
                                rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc).setVisibility(View.GONE);
                                rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc).setVisibility(View.VISIBLE);
                            } else {
                                rootView.findViewById(R.id.tv_booking_gate_award_child_infant_disc).setVisibility(View.GONE);
                            }
                        }
                        ((RadioButton)rootView.findViewById(R.id.tab_booking_gate_revenue)).setChecked(false);
                        ((RadioButton)rootView.findViewById(R.id.tab_booking_gate_award)).setChecked(true);

                        // Award mode shows the award sections, shows the domestic award block only
                        // on the domestic form and the common international block only on the
                        // international form, and hides the revenue-only sections.
                        rootView.findViewById(R.id.ll_booking_gate).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ll_booking_gate_award_only).setVisibility(View.VISIBLE);
                        if (isDomestic) {
                            rootView.findViewById(R.id.ll_booking_gate_dom_award_only).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.ll_booking_gate_dom_award_only).setVisibility(View.GONE);
                        }

                        if (isDomestic) {
                            rootView.findViewById(R.id.ll_booking_gate_inter_only_common).setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.ll_booking_gate_inter_only_common).setVisibility(View.VISIBLE);
                        }
                        rootView.findViewById(R.id.ll_booking_gate_inter_only_revenue).setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_booking_gate_revenue_only).setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_booking_gate_award_only_child_infant_info).setVisibility(View.VISIBLE);
                    } else {
                        // An error response falls back to the revenue form, so the award tab is
                        // never shown without a companion list.
                        showForm(false);
                    }
                }

                @Override
                public void onFailure(Call<Companion> call, Throwable t) {
                    showForm(false);
                }
            });
        }
    }

    /**
     * Builds the currency choices from the departure airport's country field; saveAndGo treats the
     * first entry as the default currency. On the revenue form, unlisted countries start with the
     * airport's own currency followed by KRW and USD, skipping duplicates: a KRW airport gives
     * [KRW, USD] and a EUR airport gives [EUR, KRW, USD].
     */
    private void initCurrency(Airport airport) {
        Spinner spinner = rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select);

        List<AdapterItem> item = new ArrayList<>();

        // The award form uses a shorter table than revenue, and its fallback is always USD
        // followed by KRW.
        if (isAward()) {
            if ("KOREA, REPUBLIC OF".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("INDONESIA".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("IDR"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("JAPAN".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("JPY"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else {
                item.add(new AdapterItem("USD"));
                item.add(new AdapterItem("KRW"));
            }
        } else {
            if ("RUSSIAN FEDERATION".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("EUR"));
                item.add(new AdapterItem("RUB"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("INDONESIA".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("IDR"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("JAPAN".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("JPY"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("CHINA".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("CNY"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("MALAYSIA".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("MYR"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("THAILAND".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("THB"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("CANADA".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("CAD"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("AUSTRALIA".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("AUD"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else if ("CZECH REPUBLIC".equals(airport.getCountry().getCode())) {
                item.add(new AdapterItem("CZK"));
                item.add(new AdapterItem("KRW"));
                item.add(new AdapterItem("USD"));
            } else {
                item.add(new AdapterItem(airport.getCurrency()));
                if (!"KRW".equals(airport.getCurrency())) {
                    item.add(new AdapterItem("KRW"));
                }
                if (!"USD".equals(airport.getCurrency())) {
                    item.add(new AdapterItem("USD"));
                }
            }
        }

        ArrayAdapter<AdapterItem> currencyAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, item);
        spinner.setAdapter(currencyAdapter);

        // The selection is not handled here; saveAndGo reads the selected item directly when
        // submitting.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Placeholder list used before any departure airport is chosen; its only item has an empty
     * value.
     */
    private void initCurrency() {
        LangPack langPack = KoreanAirApp.getLangPack();

        Spinner spinner = rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select);

        List<AdapterItem> item = new ArrayList<>();
        item.add(new AdapterItem("", langPack.get("placeholder-label")));

        ArrayAdapter<AdapterItem> currencyAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, item);
        spinner.setAdapter(currencyAdapter);
    }

    /**
     * Shows the departure time option only when both first-leg airports are marked non-domestic
     * for the active mode; the flags are compared as the string 'false'. With either airport
     * missing, the option keeps its current visibility.
     */
    private void checkTimeSelector() {
        if (departureAirport != null && arrivalAirport != null) {
            if (isAward()) {
                if ("false".equals(departureAirport.getAward().getDomestic()) && "false".equals(arrivalAirport.getAward().getDomestic())) {
                    rootView.findViewById(R.id.ll_inter_booking_gate_add_option_depart_time).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.ll_inter_booking_gate_add_option_depart_time).setVisibility(View.GONE);
                }
            } else {
                if ("false".equals(departureAirport.getRevenue().getDomestic()) && "false".equals(arrivalAirport.getRevenue().getDomestic())) {
                    rootView.findViewById(R.id.ll_inter_booking_gate_add_option_depart_time).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.ll_inter_booking_gate_add_option_depart_time).setVisibility(View.GONE);
                }
            }
        }
	}

    /**
     * Runs validation, then the popup chain. When the international form has both airports in KR,
     * the user is offered a switch to the domestic form instead of continuing. Confirming sets
     * isDomestic, rebuilds the form and scrolls to the top; closing leaves the form as it was.
     */
    private void submitGate() {
        LangPack langPack = KoreanAirApp.getLangPack();
        if (validation()) {
            checkPopups(() -> {
                if (!isDomestic && "KR".equals(departureAirport.getCountry().getCountryCode()) && "KR".equals(arrivalAirport.getCountry().getCountryCode())) {
                    KalUtil.showCommonDialog(getActivity(),
                            null,
                            langPack.get("m-select-domestic-radio-label"),
                            langPack.get("confirm-label"),
                            langPack.get("common.mobile.close-label"),
                            () -> {
                                isDomestic = true;
                                init();
                                scrollView.smoothScrollTo(0, 0);
                            }
                    );
                } else {
                    goNextStep();
                }
            });
        }
    }

    /**
     * Hides the five location warnings; passenger warnings are handled inside validation.
     */
    private void initValidation() {
        rootView.findViewById(R.id.tv_booking_gate_depart_loc_warn).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_booking_gate_arrival_loc_warn).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_booking_gate_city_loc_warn).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_booking_gate_depart_loc_warn2).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_booking_gate_arrival_loc_warn2).setVisibility(View.GONE);
    }

    /**
     * Returns true when no check incremented errCnt. The domestic checks are nested, so each runs
     * only after the previous one passed and at most one location problem shows at a time; the
     * international checks flag departure and arrival independently.
     */
    private boolean validation() {
        initValidation();

        int errCnt = 0;
        LangPack langPack = KoreanAirApp.getLangPack();
        // 왕복/편도 날짜 비교
        String str_depDate = ((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString();
        // Fixed offsets of yyyy-MM-dd: the year is at 0-4, the month at 5-7, the day at 8-10.
        int depY = Integer.parseInt(str_depDate.substring(0, 4));
        int depM = Integer.parseInt(str_depDate.substring(5, 7));
        int depD = Integer.parseInt(str_depDate.substring(8, 10));
        Calendar depCal = Calendar.getInstance();
        // depCal keeps the current time of day. baseDate is today plus 3 days at the current time;
        // the lenient set rolls a day past the month end into the next month.
        depCal.set(depY, depM - 1, depD);

        Calendar baseDate = Calendar.getInstance();
        baseDate.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH) + 3);

        if (isDomestic) {
            if (departureAirport == null) { // 출발지
                showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_depart_loc_warn, "departure-empty-error-message");
                errCnt++;
            } else {
                rootView.findViewById(R.id.tv_booking_gate_depart_loc_warn).setVisibility(View.GONE);
                if (arrivalAirport == null) { // 도착지
                    showWarning(R.id.tv_booking_gate_arrival_loc, R.id.tv_booking_gate_arrival_loc_warn, "arrival-empty-error-message");
                    errCnt++;
                } else {
                    rootView.findViewById(R.id.tv_booking_gate_arrival_loc_warn).setVisibility(View.GONE);
                    // The same airport at both ends marks both warnings and clears the city
                    // warning.
                    if (departureAirport.getCode().matches(arrivalAirport.getCode())) {
                        showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_depart_loc_warn, "bounds-same-error-message");
                        showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_arrival_loc_warn, "bounds-same-error-message");
                        rootView.findViewById(R.id.tv_booking_gate_city_loc_warn).setVisibility(View.GONE);
                        errCnt++;
                    } else {
                        rootView.findViewById(R.id.tv_booking_gate_depart_loc_warn).setVisibility(View.GONE);
                        rootView.findViewById(R.id.tv_booking_gate_arrival_loc_warn).setVisibility(View.GONE);
                        // 왕복/편도
                        if (!TRIP_TYPE_MULTI.equals(getTripType())) {
                            // compareTo returning 1 means the departure instant is after baseDate,
                            // i.e. more than three days out. baseDate is created slightly later,
                            // so a departure exactly three days away still gets the city check.
                            if (depCal.compareTo(baseDate) == 1) { // 출발 날짜가 사흘 뒤를 넘어가면 city 체크 안함.
                                rootView.findViewById(R.id.tv_booking_gate_city_loc_warn).setVisibility(View.GONE);
                            } else if (departureAirport.getCityCode() != null || arrivalAirport.getCityCode() != null) {
                                // Within three days, a 'sel' code at either end is rejected when
                                // at least one airport carries a city code.
                                if ("sel".matches(departureAirport.getCode())
                                        || "sel".matches(arrivalAirport.getCode())
                                ) {
                                    showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_city_loc_warn, "SEL-near-select-error");
                                    errCnt++;
                                }
                            }
                        } else { // Multi
                            // Multi-city needs both second-leg airports; a missing one is reported
                            // on its own warning line.
                            if (departureAirport2 == null) { // 출발지
                                showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_depart_loc_warn2, "departure-empty-error-message");
                                errCnt++;
                            } else if (arrivalAirport2 == null) { // 도착지
                                showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_arrival_loc_warn2, "arrival-empty-error-message");
                                errCnt++;
                            } else {
                                if (depCal.compareTo(baseDate) == 1) { // 출발 날짜가 사흘 뒤를 넘어가면 city 체크 안함.
                                    rootView.findViewById(R.id.tv_booking_gate_city_loc_warn).setVisibility(View.GONE);
                                } else if (departureAirport.getCityCode() != null || arrivalAirport.getCityCode() != null
                                        || (departureAirport2 != null && departureAirport2.getCityCode() != null) || (arrivalAirport2 != null && arrivalAirport2.getCityCode() != null)) {
                                    if ("sel".matches(departureAirport.getCode())
                                            || "sel".matches(arrivalAirport.getCode())
                                            || (departureAirport2 != null && "sel".matches(departureAirport2.getCode()))
                                            || (arrivalAirport2 != null && "sel".matches(arrivalAirport2.getCode()))
                                    ) {
                                        showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_city_loc_warn, "SEL-near-select-error");
                                        errCnt++;
                                    }

                                }
                            }
                        }
                        // 성인/소아 - 국내일때
                        if (isAward()) {
                            // Domestic award bookings need at least one traveller and no more
                            // infants than adults, so 1 adult with 2 infants fails here.
                            int memCnt = cntAwardAdult + cntAwardChild + cntAwardInfant;
                            if (memCnt <= 0) {
                                showWarning(R.id.ll_booking_gate_dom_award_only, R.id.tv_booking_gate_award_mem_warn, "redeem-limo-travelerstable-check");
                                errCnt++;
                            } else if (cntAwardAdult < cntAwardInfant) {
                                showWarning(R.id.ll_booking_gate_dom_award_only, R.id.tv_booking_gate_award_mem_warn, "m_infant-with-adult-disclaimer");
                                errCnt++;
                            } else {
                                rootView.findViewById(R.id.tv_booking_gate_award_mem_warn).setVisibility(View.GONE);
                            }
                        } else {
                            // Revenue counts come straight from the pickers; all zero is the only
                            // failing case.
                            int revAdult = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_adult)).getValue();
                            int revChild = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_child)).getValue();
                            int revInfant = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_infant)).getValue();

                            if (revAdult == 0 && revChild == 0 && revInfant == 0) {
                                showWarning(R.id.np_booking_gate_revenue_adult, R.id.tv_booking_gate_mem_warn, "passenger-counter-error");
                                errCnt++;
                            } else {
                                rootView.findViewById(R.id.tv_booking_gate_mem_warn).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } else {
            // With neither airport chosen on the international form, a dialog is shown and
            // validation ends at once without field warnings.
            if (departureAirport == null && arrivalAirport == null) {
                KalUtil.showCommonDialog(getActivity(),
                        null,
                        langPack.get("select-same-region-airports-rev-error"),
                        null,
                        langPack.get("common.mobile.close-label"),
                        null
                );
                return false;
            } else {
                // 출발지
                if (departureAirport == null) {
                    showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_depart_loc_warn, "required-error-message");
                    errCnt++;
                } else {
                    rootView.findViewById(R.id.tv_booking_gate_depart_loc_warn).setVisibility(View.GONE);
                }
                // 도착지
                if (arrivalAirport == null) {
                    showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_arrival_loc_warn, "required-error-message");
                    errCnt++;
                } else {
                    rootView.findViewById(R.id.tv_booking_gate_arrival_loc_warn).setVisibility(View.GONE);
                }

                if (departureAirport != null && arrivalAirport != null) {
                    if (departureAirport.getCode().matches(arrivalAirport.getCode())) {
                        showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_depart_loc_warn, "bounds-same-error-message");
                        showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_arrival_loc_warn, "bounds-same-error-message");
                        rootView.findViewById(R.id.tv_booking_gate_city_loc_warn).setVisibility(View.GONE);
                        errCnt++;
                    } else {
                        rootView.findViewById(R.id.tv_booking_gate_depart_loc_warn).setVisibility(View.GONE);
                        rootView.findViewById(R.id.tv_booking_gate_arrival_loc_warn).setVisibility(View.GONE);
                        // The city check is skipped for departures more than three days out or
                        // when neither airport has a city code. Otherwise the pair 'sel'-'tyo' in
                        // either direction is checked first, then 'sel' alone, then 'tyo' alone,
                        // so only one city message applies.
                        if (depCal.compareTo(baseDate) == 1 || (departureAirport.getCityCode() == null && arrivalAirport.getCityCode() == null)) { // 출발 날짜가 사흘 뒤를 넘어가면 city 체크 안함.
                            rootView.findViewById(R.id.tv_booking_gate_city_loc_warn).setVisibility(View.GONE);
                        } else if (("sel".matches(departureAirport.getCode()) && "tyo".matches(arrivalAirport.getCode()))
                                || ("tyo".matches(departureAirport.getCode()) && "sel".matches(arrivalAirport.getCode()))
                        ) {
                            showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_city_loc_warn, "SEL-TYO-near-select-error");
                            errCnt++;
                        } else if ("sel".matches(departureAirport.getCode()) || "sel".matches(arrivalAirport.getCode())) {
                            showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_city_loc_warn, "SEL-near-select-error");
                            errCnt++;
                        } else if ("tyo".matches(departureAirport.getCode()) || "tyo".matches(arrivalAirport.getCode())) {
                            showWarning(R.id.tv_booking_gate_depart_loc, R.id.tv_booking_gate_city_loc_warn, "TYO-near-select-error");
                            errCnt++;
                        }
                        // GEO 체크
                        if (departureAirport.getCountry().getCode().equals(arrivalAirport.getCountry().getCode())) {
                            KalUtil.showCommonDialog(getActivity(),
                                    null,
                                    langPack.get("select-same-region-airports-rev-error"),
                                    null,
                                    langPack.get("confirm-label"),
                                    null
                            );
                            errCnt++;
                        }
                        // 성인/소아
                        if (isAward()) {
                            // International award bookings require at least one selected
                            // traveller.
                            int memCnt = cntAwardAdult + cntAwardChild + cntAwardInfant;
                            if (memCnt <= 0) {
                                showWarning(R.id.tv_booking_gate_award_mem_warn, "redeem-limo-travelerstable-check");
                                errCnt++;
                            } else {
                                rootView.findViewById(R.id.tv_booking_gate_award_mem_warn).setVisibility(View.GONE);
                            }
                        } else {
                            int revAdult = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_adult)).getValue();
                            int revChild = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_child)).getValue();
                            int revInfant = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_infant)).getValue();

                            if (revAdult == 0 && revChild == 0 && revInfant == 0) {
                                showWarning(R.id.np_booking_gate_revenue_adult, R.id.tv_booking_gate_mem_warn, "passenger-counter-error");
                                errCnt++;
                            } else {
                                rootView.findViewById(R.id.tv_booking_gate_mem_warn).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        // A single failed check is enough to stop submitGate before any popup appears.
        return (errCnt < 1);
    }

    /**
     * Chooses where to go after the popups. saveAndGo with an empty url stores the prefill and
     * then shows the discount fragment; with a url, it also loads that booking page.
     */
    private void goNextStep() {
        int revAdult = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_adult)).getValue();
        int revChild = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_child)).getValue();
        int revInfant = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_infant)).getValue();

        // 국내 마일리지 : Y (Target : NEXT PAGE)
        if (isDomestic && isAward()) {

            // Domestic award bookings always go to the discount step.
            saveAndGo("");

        // 국제 유상 : Y (Target : 인터뷰 컨펌)
        } else if (!isDomestic && !isAward()
                && (("KR".equals(departureAirport.getCountry().getCountryCode()) && (revAdult < 1 && revChild > 0 || revAdult > 0 && revChild < 1) && revInfant < 1)
                || (("GB".equals(departureAirport.getCountry().getCountryCode()) || "GB".equals(arrivalAirport.getCountry().getCountryCode())) && revAdult > 0))
        ) {
            // International revenue also goes to the discount step when departing KR with exactly
            // one of adults or children and no infants, or when either end is GB with at least one
            // adult. && binds tighter than ||, so for KR with 2 adults, 0 children and 0 infants
            // the condition holds, while 1 adult and 1 child does not.
            saveAndGo("");
        // 그 외 : 예약 페이지로 이동
        } else {
            String path;
            // Flex applies only to international searches and takes precedence over the award and
            // revenue pages.
            if (!isDomestic && (rootView.findViewById(R.id.cb_inter_booking_gate_add_option_isflex).isSelected())) { // 국제:Flex 선택
                path = "ibe/revenue-flex.html";
            } else {
                if (isDomestic) {
                    if (isAward()) {
                        path = "ibe/award-dom.html";
                    } else {
                        path = "ibe/revenue-dom.html";
                    }
                } else {
                    if (isAward()) {
                        path = "ibe/award-intl.html";
                    } else {
                        path = "ibe/revenue-intl.html";
                    }
                }
            }
            String url = getResources().getString(R.string.url_domain) + StringUtil.middleUrl() + path;
            saveAndGo(url);
        }
    }

    /**
     * Chains the three confirmation steps: the children notice, the airport alerts, then the
     * system notices. Each step calls the next only on confirmation, so cancelling or closing any
     * dialog ends the submission.
     */
    private void checkPopups(KalUtil.PopupConfirmedListener listener) {
	    showChildrenPopup(() -> showAirportPopup(() -> {
            showSystemPopup(() -> {
                listener.onConfirmed();
            });
        }));
    }

    /**
     * Counts travellers and shows the matching notice before continuing. Revenue counts come from
     * the pickers. Award counts are recomputed from selectedAwardUsers by age at departure, plus
     * the infant picker, rather than taken from the running counters. In the branches without a
     * notice, the listener is called directly.
     */
    private void showChildrenPopup(KalUtil.PopupConfirmedListener listener) {
        int adult;
        int child;
        int infant;

        if (!isAward()) {
            adult = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_adult)).getValue();
            child = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_child)).getValue();
            infant = ((NumberPicker) rootView.findViewById(R.id.np_booking_gate_revenue_infant)).getValue();
        } else {
            adult = child = infant = 0;
            for (User user : selectedAwardUsers) {
                String birth = user.getDateOfBirth();

                String depDate = ((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString();
                String ageInfo = getAgeCalResult(birth, depDate);

                if (USER_TYPE_ADULT.equals(ageInfo)) {
                    adult++;
                } else if (USER_TYPE_CHILD.equals(ageInfo)) {
                    child++;
                } else if (USER_TYPE_INFANT.equals(ageInfo)) {
                    infant++;
                }
            }
            // Infants from the award picker are added on top of the infants found among the
            // checked users.
            infant += ((NumberPicker)rootView.findViewById(R.id.np_dom_booking_gate_mem_infants)).getValue();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_booking_confirm , null);

        // 타이틀
        TextView title = alertView.findViewById(R.id.tv_title);
        TextView message1 = alertView.findViewById(R.id.tv_message1);
        TextView message2 = alertView.findViewById(R.id.tv_message2);
        TextView message3 = alertView.findViewById(R.id.tv_message3);
        TextView message4 = alertView.findViewById(R.id.tv_message4);
        TextView message5 = alertView.findViewById(R.id.tv_message5);

        if (isDomestic) {
            // On the domestic form without an adult, only children trigger the unaccompanied
            // notice.
            if (adult < 1) {
                if (child > 0) {
                    Button confirmBtn = alertView.findViewById(R.id.btn_yes);
                    Button cancelBtn = alertView.findViewById(R.id.btn_no);
                    ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

                    KalUtil.setTextFromLang(title, "unaccompanied-child-disclaimer-label1");
                    KalUtil.setTextFromLang(message1, "unaccompanied-child-disclaimer-domestic-label2");
                    KalUtil.setTextFromLang(message2, "unaccompanied-child-disclaimer-domestic-label3");
                    KalUtil.setTextFromLang(message3, "unaccompanied-child-disclaimer-domestic-label4");
                    KalUtil.setTextFromLang(message4, "infants-service-label");
                    KalUtil.setTextFromLang(message5, "child-infant-agree-popup-label");

                    KalUtil.setTextFromLang(confirmBtn, "common.mobile.button-NEXT");
                    KalUtil.setTextFromLang(cancelBtn, "common.mobile.button-CANCEL");

                    alertDialogBuilder.setView(alertView);
                    alertDialogBuilder.setCancelable(true);
                    final AlertDialog dialog  = alertDialogBuilder.create();

                    // Confirm dismisses and continues the chain; cancel and close only dismiss,
                    // which stops the submission.
                    confirmBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirmed();
                        }
                    });
                    cancelBtn.setOnClickListener(v-> {
                        dialog.dismiss();
                    });
                    closeBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                }
            } else {
                // On the domestic form with an adult, any child or infant shows the accompanied
                // notice, and otherwise the chain continues at once.
                if (child+infant > 0) {
                    Button confirmBtn = alertView.findViewById(R.id.btn_yes);
                    Button cancelBtn = alertView.findViewById(R.id.btn_no);
                    ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

                    KalUtil.setTextFromLang(title, "booking-info-adultchild-title-label");
                    KalUtil.setTextFromLang(message1, "accompanying-adult-18-domestic-label1");
                    KalUtil.setTextFromLang(message2, "infants-service-label");
                    KalUtil.setTextFromLang(message3, "accompanying-adult-18-domestic-label2");
                    KalUtil.setTextFromLang(message4, "child-infant-agree-popup-label");

                    KalUtil.setTextFromLang(confirmBtn, "common.mobile.button-NEXT");
                    KalUtil.setTextFromLang(cancelBtn, "common.mobile.button-CANCEL");

                    alertDialogBuilder.setView(alertView);
                    alertDialogBuilder.setCancelable(true);
                    final AlertDialog dialog  = alertDialogBuilder.create();

                    confirmBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirmed();
                        }
                    });
                    cancelBtn.setOnClickListener(v-> {
                        dialog.dismiss();
                    });
                    closeBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                } else {
                    listener.onConfirmed();
                }
            }
        } else {
            // On the international form without an adult, the unaccompanied child text is shown
            // and the fifth message line is made visible for the agreement text.
            if (adult < 1) {
                if (child > 0) {
                    alertView.findViewById(R.id.tv_message5).setVisibility(View.VISIBLE);

                    Button confirmBtn = alertView.findViewById(R.id.btn_yes);
                    Button cancelBtn = alertView.findViewById(R.id.btn_no);
                    ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

                    KalUtil.setTextFromLang(title, "unaccompanied-child-disclaimer-label1");
                    KalUtil.setTextFromLang(message1, "unaccompanied-child-disclaimer-label2");
                    KalUtil.setTextFromLang(message2, "unaccompanied-child-disclaimer-label3");
                    KalUtil.setTextFromLang(message3, "unaccompanied-child-disclaimer-label4");
                    KalUtil.setTextFromLang(message4, "infants-service-label");
                    KalUtil.setTextFromLang(message5, "child-infant-agree-popup-label");

                    KalUtil.setTextFromLang(confirmBtn, "common.mobile.button-NEXT");
                    KalUtil.setTextFromLang(cancelBtn, "common.mobile.button-CANCEL");

                    alertDialogBuilder.setView(alertView);
                    alertDialogBuilder.setCancelable(true);
                    final AlertDialog dialog  = alertDialogBuilder.create();

                    confirmBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirmed();
                        }
                    });
                    cancelBtn.setOnClickListener(v-> {
                        dialog.dismiss();
                    });
                    closeBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                } else {
                    listener.onConfirmed();
                }
            } else {
                if (child+infant > 0) {
                    Button confirmBtn = alertView.findViewById(R.id.btn_yes);
                    Button cancelBtn = alertView.findViewById(R.id.btn_no);
                    ImageButton closeBtn = alertView.findViewById(R.id.btn_close);

                    KalUtil.setTextFromLang(title, "booking-info-adultchild-title-label");
                    KalUtil.setTextFromLang(message1, "accompanying-adult-18-international-label1");
                    KalUtil.setTextFromLang(message2, "accompanying-adult-18-international-label2");
                    KalUtil.setTextFromLang(message3, "infants-service-label");
                    KalUtil.setTextFromLang(message4, "child-infant-agree-popup-label");

                    KalUtil.setTextFromLang(confirmBtn, "common.mobile.button-NEXT");
                    KalUtil.setTextFromLang(cancelBtn, "common.mobile.button-CANCEL");

                    alertDialogBuilder.setView(alertView);
                    alertDialogBuilder.setCancelable(true);
                    final AlertDialog dialog  = alertDialogBuilder.create();

                    confirmBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirmed();
                        }
                    });
                    cancelBtn.setOnClickListener(v-> {
                        dialog.dismiss();
                    });
                    closeBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                } else {
                    listener.onConfirmed();
                }
            }
        }
    }

    /**
     * Removes alert messages that should not be shown. A message survives when today lies between
     * its effective and termination dates, the chosen departure date lies between its start and
     * end dates, and its id is not in the user's blocked list. A message whose dates fail to parse
     * is dropped by the catch.
     */
    private void filterAlert(AirportAlert alert) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        List<AirportAlert.Message> revisedList = new ArrayList<>();

        List<String> blockMessages = getBlockMessages(context);

        for (AirportAlert.Message msg : alert.getMessageList()) {
            try {
                Date tDate = sdf.parse(msg.getTerminationDate());
                Date eDate = sdf.parse(msg.getEffectiveDate());

                Date sDate = sdf.parse(msg.getStartDate());
                Date fDate = sdf.parse(msg.getEndDate());
                // The departure date is parsed from the form text for each message.
                Date gDate = sdf.parse(((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString());

                Date cDate = new Date();

                if (cDate.compareTo(eDate) >= 0
                        && cDate.compareTo(tDate) <= 0
                        && gDate.compareTo(sDate) >= 0
                        && gDate.compareTo(fDate) <= 0
                        && !blockMessages.contains(msg.getMessageId())
                ) {
                    revisedList.add(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The alert's list is replaced with the survivors, so callers read the filtered list from
        // the same object.
        alert.setMessageList(revisedList);
    }

    /**
     * Fetches route alerts for the legs of the current trip type, one request after another, and
     * shows them together once all have arrived: round trip queries both directions, one-way the
     * outbound leg, multi both legs.
     */
    private void showAirportPopup(KalUtil.PopupConfirmedListener listener) {
        List<AirportAlert.Message> totalList = new ArrayList<>();

        if (TRIP_TYPE_ROUND.equals(getTripType())) {
            getAirportMessage(isAward(), departureAirport.getCode(), arrivalAirport.getCode(), (airportAlert) -> {
                // ** 팝업 띄위는 기준 **
                // 1. effectiveDate <= 현재일자 <= terminationDate
                // 2. gateStartDate <= 출발 날짜 <= gateEndDate
                filterAlert(airportAlert);
                totalList.addAll(airportAlert.getMessageList());

                // The reverse-direction request starts only after the outbound response, so both
                // lists are in totalList before the popup.
                getAirportMessage(isAward(), arrivalAirport.getCode(), departureAirport.getCode(), (airportAlert1) -> {
                    filterAlert(airportAlert1);
                    totalList.addAll(airportAlert1.getMessageList());

                    showAirportPopup(totalList, listener);
                });
            });
        } else if (TRIP_TYPE_ONE_WAY.equals(getTripType())) {
            getAirportMessage(isAward(), departureAirport.getCode(), arrivalAirport.getCode(), (airportAlert) -> {
                filterAlert(airportAlert);
                totalList.addAll(airportAlert.getMessageList());
                showAirportPopup(totalList, listener);
            });
        } else if (TRIP_TYPE_MULTI.equals(getTripType())) {
            getAirportMessage(isAward(), departureAirport.getCode(), arrivalAirport.getCode(), (airportAlert) -> {
                filterAlert(airportAlert);
                totalList.addAll(airportAlert.getMessageList());

                // The multi branch queries the second leg's own airports instead of the reversed
                // first leg.
                getAirportMessage(isAward(), departureAirport2.getCode(), arrivalAirport2.getCode(), (airportAlert1) -> {
                    filterAlert(airportAlert1);
                    totalList.addAll(airportAlert1.getMessageList());

                    showAirportPopup(totalList, listener);
                });
            });
        }
    }

    /**
     * Merges alert messages into one HTML body of paragraphs, skipping repeated ids. If any
     * message, including a repeated one, is blocking, the dialog has only a submit button and no
     * listener, so the booking flow stops when it closes. Otherwise NEXT continues, CANCEL stops,
     * and the checkbox can hide these ids in future.
     */
    private void showAirportPopup(List<AirportAlert.Message> messages, KalUtil.PopupConfirmedListener listener) {
        List<String> messageIds = new ArrayList<>();
        LangPack langPack = KoreanAirApp.getLangPack();
        boolean requireConfirm = false;

        String contents = "";
        for (AirportAlert.Message msg : messages) {
            if ("true".equals(msg.getBlocking())) {
                requireConfirm = true;
            }

            // Ids are collected even for non-blocking messages so the 'do not show' choice can
            // store them.
            if (messageIds.contains(msg.getMessageId())) continue;

            messageIds.add(msg.getMessageId());

            contents += "<p>";
            contents += msg.getMessage();
            contents += "</p>";
        }

        if (messages.size() > 0) {
            if (requireConfirm) {
                showLocCheckDialog(getActivity(),
                        langPack.get("airport-messages-label"),
                        contents,
                        langPack.get(Constants.LABEL_SUBMIT),
                        "",
                        "",
                        messageIds,
                        null
                );
            } else {
                showLocCheckDialog(getActivity(),
                        langPack.get("airport-messages-label"),
                        contents,
                        langPack.get("common.mobile.button-NEXT"),
                        langPack.get("common.mobile.button-CANCEL"),
                        langPack.get("today-nomore-see"),
                        messageIds,
                        listener
                );
            }
        } else {
            // No messages left after filtering means the chain continues without a dialog.
            listener.onConfirmed();
        }
    }

    /**
     * Requests alerts for one route in award or revenue mode, with the language derived from the
     * stored cookie preferences. Error responses and failures yield an empty alert, so the popup
     * chain does not stall on a network problem.
     */
    private void getAirportMessage(boolean isAward, String depCode, String arrCode, AirportMessageCallback callback) {
        String baseUrl = getResources().getString(R.string.url_domain);
        Retrofit retrofit = APIClient.getClient(KoreanAirApp.getAppContext(), baseUrl);
        IApi apiInterface = retrofit.create(IApi.class);

        Call<AirportAlert> call = apiInterface.getAirportAlert(
                isAward ? "award" : "revenue",
                depCode,
                arrCode,
                KalUtil.getLang2(PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang"), PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country"))
        );

        call.enqueue(new Callback<AirportAlert>() {
            @Override
            public void onResponse(Call<AirportAlert> call, Response<AirportAlert> response) {
                LogControl.d(TAG, String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    callback.run(response.body());
                } else {
                    callback.run(emptyAirportAlert());
                }
            }

            @Override
            public void onFailure(Call<AirportAlert> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
                callback.run(emptyAirportAlert());
            }
        });
    }

    /**
     * An alert with an empty list, so filterAlert and addAll work without null checks.
     */
    private AirportAlert emptyAirportAlert() {
        AirportAlert alert = new AirportAlert();
        alert.setMessageList(new ArrayList<>());
        return alert;
    }

    interface AirportMessageCallback {
        void run(AirportAlert airportAlert);
    }

    /**
     * Checks the system flags from the language pack in a fixed order. The first two flags show a
     * notice whose only button has no listener, so the flow stops there. The third lets award and
     * first-class searches continue and shows a notice to the rest. With no flag set, the chain
     * continues.
     */
    private void showSystemPopup(KalUtil.PopupConfirmedListener listener) {
        LangPack langPack = KoreanAirApp.getLangPack();

        if (KalUtil.isAvailableFlag(langPack.get("system-operation-1A-flag"))) {
            KalUtil.showCommonDialog(getActivity(),
                    "",
                    langPack.get("1A-system-down-message"),
                    langPack.get("common.mobile.button-NEXT"),
                    null,
                    null
            );
        } else if (KalUtil.isAvailableFlag(langPack.get("system-skypass-operation-flag"))) {
            KalUtil.showCommonDialog(getActivity(),
                    "",
                    langPack.get("skypass-invalid-label"),
                    langPack.get("common.mobile.button-NEXT"),
                    null,
                    null
            );
        } else if (KalUtil.isAvailableFlag(langPack.get("system-reacom-flag"))) {
            Spinner spinner = rootView.findViewById(R.id.spinner_booking_gate_cabin_class);
            // First class is read from the selected cabin item's value rather than its position.
            boolean isFirst = CLASS_TYPE_FIRST.equals(((AdapterItem) spinner.getSelectedItem()).getValue());

            if (isAward() || isFirst) {
                listener.onConfirmed();
            } else {
                KalUtil.showCommonDialog(getActivity(),
                        "",
                        langPack.get("system-reacom-message"),
                        langPack.get("common.mobile.button-NEXT"),
                        null,
                        null
                );
            }
        } else {
            listener.onConfirmed();
        }
    }

    /**
     * Spinner item that pairs a submitted value with a display label. ArrayAdapter shows toString,
     * so the label is what the user sees. The one-argument constructor uses the same text for
     * both, as the currency codes do.
     */
    class AdapterItem {
        private String value;
        private String label;

        AdapterItem(String v) {
            value = label = v;
        }

        AdapterItem(String v, String l) {
            value = v;
            label = l;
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

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Serializes the form into a BookingPrefill, writes it as JSON into the web view's
     * sessionStorage, records the route as recent and hands the script to the host. An empty url
     * leads to the discount fragment once the script has run; a non-empty one makes the script
     * navigate to that page.
     */
    private void saveAndGo(String url) {
        BookingPrefill bookingPrefill = new BookingPrefill();

        NumberPicker npRevAdult = rootView.findViewById(R.id.np_booking_gate_revenue_adult);
        NumberPicker npRevChild = rootView.findViewById(R.id.np_booking_gate_revenue_child);
        NumberPicker npRevInfant = rootView.findViewById(R.id.np_booking_gate_revenue_infant);
        Spinner spinnerClass = rootView.findViewById(R.id.spinner_booking_gate_cabin_class);



        bookingPrefill.setTripType(getTripType());
        bookingPrefill.setDomestic(isDomestic);

        bookingPrefill.setFlex(rootView.findViewById(R.id.cb_inter_booking_gate_add_option_isflex).isSelected());
        if (!isAward()) {
            // The upgradeable flag is written only for revenue searches.
            bookingPrefill.setUpgradeableCabin((rootView.findViewById(R.id.cb_inter_booking_gate_add_option_upgradable).isSelected()));
        }
        bookingPrefill.setAward(isAward());

        List<BookingPrefill.Bound> bounds = new ArrayList<>();
        BookingPrefill.Bound obound = new BookingPrefill.Bound();
        obound.setDepartureAirport(departureAirport.getCode());
        // Dates are sent as midnight UTC strings built from the yyyy-MM-dd text; prefill later
        // parses them back with a pattern that ignores the trailing Z.
        obound.setDeparture(((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString() + "T00:00:00Z");
        obound.setCabinClass(((AdapterItem) spinnerClass.getSelectedItem()).getValue());
        obound.setDepartureCity(departureAirport.getCityCode());
        obound.setArrivalCountry(arrivalAirport.getCountry().getCountryCode());
        if (isAward()) {
            // The region is taken from the first element of AirportList.union over a one-element
            // list holding the airport's award or revenue region.
            obound.setDepartureRegion(AirportList.union(Arrays.asList(new Region(departureAirport.getAward().getCode(), departureAirport.getAward().getCode()))).get(0).getCode());
            obound.setArrivalRegion(AirportList.union(Arrays.asList(new Region(arrivalAirport.getAward().getCode(), arrivalAirport.getAward().getCode()))).get(0).getCode());
        } else {
            obound.setDepartureRegion(AirportList.union(Arrays.asList(new Region(departureAirport.getRevenue().getCode(), departureAirport.getRevenue().getCode()))).get(0).getCode());
            obound.setArrivalRegion(AirportList.union(Arrays.asList(new Region(arrivalAirport.getRevenue().getCode(), arrivalAirport.getRevenue().getCode()))).get(0).getCode());
            obound.setDepartureRegion(departureAirport.getRevenue().getCode());
        }
        obound.setArrivalAirport(arrivalAirport.getCode());
        obound.setArrivalCity(arrivalAirport.getCityCode());
        obound.setArrivalOnline(arrivalAirport.getOnline());
        obound.setCheckedInPassenger(false);

        obound.setToBeChanged(false);
        obound.setDepTime("");
        obound.setArrival("");

        bounds.add(obound);

        // Round and multi trips add a second bound: multi uses the second-leg airports, while
        // round trip reverses the first leg. Its date comes from the return date field.
        if (!isOneWayTrip()) {
            BookingPrefill.Bound rbound = new BookingPrefill.Bound();
            Airport dep;
            Airport arr;
            if (TRIP_TYPE_MULTI.equals(getTripType())) {
                dep = departureAirport2;
                arr = arrivalAirport2;
            } else {
                dep = arrivalAirport;
                arr = departureAirport;
            }
            rbound.setCabinClass(((AdapterItem) spinnerClass.getSelectedItem()).getValue());
            rbound.setArrivalCountry(arr.getCountry().getCountryCode());
            rbound.setDepartureAirport(dep.getCode());
            rbound.setDeparture(((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date)).getText().toString() + "T00:00:00Z");
            rbound.setDepartureCity(dep.getCityCode());
            if (isAward()) {
                rbound.setDepTime("");
                rbound.setArrival("");
                rbound.setToBeChanged(false);
                rbound.setCheckedInPassenger(false);
                rbound.setDepartureRegion(AirportList.union(Arrays.asList(new Region(dep.getAward().getName(), dep.getAward().getName()))).get(0).getName());
                rbound.setArrivalRegion(AirportList.union(Arrays.asList(new Region(arr.getAward().getName(), arr.getAward().getName()))).get(0).getName());
            } else {
                rbound.setDepartureRegion(AirportList.union(Arrays.asList(new Region(dep.getRevenue().getName(), dep.getRevenue().getName()))).get(0).getName());
                rbound.setArrivalRegion(AirportList.union(Arrays.asList(new Region(arr.getRevenue().getName(), arr.getRevenue().getName()))).get(0).getName());
            }
            rbound.setArrivalAirport(arr.getCode());
            rbound.setArrivalCity(arr.getCityCode());
            if (isAward()) {
                rbound.setArrivalRegion(arr.getAward().getRegionCode());
            } else {
                rbound.setArrivalRegion(arr.getRevenue().getRegionCode());
            }
            bounds.add(rbound);
        }
        bookingPrefill.setBounds(bounds);

        // Revenue travellers are numbered from 1 within each type: 2 adults and 1 child give ADULT
        // 1, ADULT 2 and CHILD 1.
        List<BookingPrefill.Traveller> tl = new ArrayList<>();
        if (!isAward()) {
            for (int i = 0; i < npRevAdult.getValue(); i++) {
                BookingPrefill.Traveller t = new BookingPrefill.Traveller();

                t.setTravellerNumber(""+(i+1));
                t.setNumber(""+(i+1));
                t.setType(USER_TYPE_ADULT);

                BookingPrefill.PassportDetail p = new BookingPrefill.PassportDetail();
                p.setHasInfant(false);
                p.setLocationTemporary(false);
                p.setTransitOnly(false);
                t.setPassportDetails(p);

                tl.add(t);
            }
            for (int i = 0; i < npRevChild.getValue(); i++) {
                BookingPrefill.Traveller t = new BookingPrefill.Traveller();

                t.setTravellerNumber(""+(i+1));
                t.setNumber(""+(i+1));
                t.setType(USER_TYPE_CHILD);

                BookingPrefill.PassportDetail p = new BookingPrefill.PassportDetail();
                p.setHasInfant(false);
                p.setLocationTemporary(false);
                p.setTransitOnly(false);
                t.setPassportDetails(p);

                tl.add(t);
            }
            for (int i = 0; i < npRevInfant.getValue(); i++) {
                BookingPrefill.Traveller t = new BookingPrefill.Traveller();

                t.setTravellerNumber(""+(i+1));
                t.setNumber(""+(i+1));
                t.setType(USER_TYPE_INFANT);

                BookingPrefill.PassportDetail p = new BookingPrefill.PassportDetail();
                p.setHasInfant(false);
                p.setLocationTemporary(false);
                p.setTransitOnly(false);
                t.setPassportDetails(p);

                tl.add(t);
            }
        } else {
            // Award travellers come from the checked users, typed by age at the departure date,
            // with Latin names falling back to plain names. The Korean name fields get Korean
            // names only when KalUtil.isKoKr() holds on the domestic form, and Latin names
            // otherwise.
            for (User user : selectedAwardUsers) {
                BookingPrefill.Traveller t = new BookingPrefill.Traveller();
                t.setType(getAgeCalResult(user.getDateOfBirth(), ((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_date)).getText().toString()));
                t.setLatinFirstName(TextUtils.isEmpty(user.getLatinFirstName()) ? user.getFirstName() : user.getLatinFirstName());
                t.setLatinLastName(TextUtils.isEmpty(user.getLatinLastName()) ? user.getLastName() : user.getLatinLastName());
                if (KalUtil.isKoKr() && isDomestic) {
                    t.setKoreanFirstName(TextUtils.isEmpty(user.getKoreanFirstName()) ? user.getFirstName() : user.getKoreanFirstName());
                    t.setKoreanLastName(TextUtils.isEmpty(user.getKoreanLastName()) ? user.getLastName() : user.getKoreanLastName());
                } else {
                    t.setKoreanFirstName(TextUtils.isEmpty(user.getLatinFirstName()) ? user.getFirstName() : user.getLatinFirstName());
                    t.setKoreanLastName(TextUtils.isEmpty(user.getLatinLastName()) ? user.getLastName() : user.getLatinLastName());
                }
                t.setDateOfBirth(user.getDateOfBirth());
                t.setForceLatinName(true);
                t.setSelected(false);
                t.setFrequentFlyerNumber(user.getSkypassNumber());
                BookingPrefill.PassportDetail p = new BookingPrefill.PassportDetail();
                p.setHasInfant(false);
                p.setLocationTemporary(false);
                p.setTransitOnly(false);
                t.setPassportDetails(p);

                tl.add(t);
            }

            // Infants from the award picker are added as nameless entries numbered from 1.
            int infCnt = ((NumberPicker)rootView.findViewById(R.id.np_dom_booking_gate_mem_infants)).getValue();
            for (int i = 0; i < infCnt; i++) {
                BookingPrefill.Traveller t = new BookingPrefill.Traveller();
                t.setType(USER_TYPE_INFANT);
                t.setNumber((i + 1) + "");
                t.setLatinLastName("");
                t.setKoreanFirstName("");
                t.setKoreanLastName("");
                t.setDateOfBirth("");
                t.setForceLatinName(true);
                t.setSelected(false);
                t.setFrequentFlyerNumber("");
                BookingPrefill.PassportDetail p = new BookingPrefill.PassportDetail();
                p.setHasInfant(false);
                p.setLocationTemporary(false);
                p.setTransitOnly(false);
                t.setPassportDetails(p);

                tl.add(t);
            }
        }
        bookingPrefill.setTravellers(tl);

        BookingPrefill.ContactPoint cp = new BookingPrefill.ContactPoint();
        bookingPrefill.setContactPoint(cp);
        // One Trip per bound: two for round and multi trips, one for one-way.
        List<BookingPrefill.Trip> trips = new ArrayList<>();
        trips.add(new BookingPrefill.Trip());
        if (!isOneWayTrip()) {
            trips.add(new BookingPrefill.Trip());
        }
        bookingPrefill.setTrips(trips);

        // Domestic searches always use KRW. International searches read the selected currency and
        // treat the first list entry as the default.
        String currency = "KRW"; // default
        String defaultCurrency = "KRW";
        if (!isDomestic) {
            currency = ((AdapterItem)((Spinner)rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select)).getSelectedItem()).getValue();
            defaultCurrency = ((AdapterItem)((Spinner)rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select)).getItemAtPosition(0)).getValue();
        }
        bookingPrefill.setCurrency(currency);
        bookingPrefill.setDefaultCurrency(defaultCurrency);
        bookingPrefill.setOutboundDepartureCountry(departureAirport.getCountry().getCode());
        bookingPrefill.setOutboundDepartureOnline(departureAirport.getOnline() + "");
        bookingPrefill.setOutboundArrivalCountry(arrivalAirport.getCountry().getCode());
        bookingPrefill.setOutboundArrivalOnline(arrivalAirport.getOnline() + "");

        if (!isAward()) {
            bookingPrefill.setAdults(npRevAdult.getValue());
            bookingPrefill.setChildren(npRevChild.getValue());
            bookingPrefill.setInfants(npRevInfant.getValue());
        } else {
            // Award counts use the running counters kept by checkAwardUsers.
            bookingPrefill.setAdults(cntAwardAdult);
            bookingPrefill.setChildren(cntAwardChild);
            bookingPrefill.setInfants(cntAwardInfant);
        }

        BookingPrefill.StepInfo step = new BookingPrefill.StepInfo();
        // The back URL is the booking gate page with the domestic flag as a query parameter; the
        // step counter starts at 1 of 6.
        step.setBackUrl("ibe/bookingGate.html?isDomestic=" + isDomestic);
        step.setCurrentStep(1);
        step.setCurrentStepTitle("");
        step.setStepTotal(6);
        bookingPrefill.setStepInfo(step);

        Gson gson = new Gson();
        // escaped so the JSON text survives inside a single-quoted JS string literal
        String jsonData = gson.toJson(bookingPrefill).replace("\\", "\\\\").replace("'", "\\'");

        // The step key is the current time in milliseconds plus '-0'; it names the second storage
        // entry and is handed to the next step.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String stepKey = timestamp.getTime()+"-0";

        // 세션스토리지용
        String cmd = "window.androidInterface.callback(sessionStorage.setItem('bookingGate.prefillDatas','" + jsonData + "'));";

        // The same JSON is stored a second time under the step key, URI-encoded by the page's
        // encodeURIComponent.
        cmd += "window.androidInterface.callback(sessionStorage.setItem('KE_STRG"+ stepKey + "',encodeURIComponent('" + jsonData + "')));";

        // 최근 검색 경로 저장
        String strKey = isDomestic ? "recentItineraryDom" : "recentItineraryIntl";
        // The route is saved as recent under a domestic or international key before leaving.
        KalUtil.addRecentlyRoute(context, departureAirport, arrivalAirport, strKey);

        // Only a non-empty url adds a navigation to the script, with the step key in the URL
        // fragment.
        if (!TextUtils.isEmpty(url)) {
            cmd += "document.location.href='" + url + "#paramStrgKey/" + stepKey + "';";
        }

        // The host runs the script on its dummy page. Afterwards, on the discount path, the
        // discount fragment is pushed on the UI thread with the step key as its 'stamp' argument.
        onGotoWebPageListener.onGotoWebPageListener(getResources().getString(R.string.url_domain) + getResources().getString(R.string.url_dummy), cmd, (s) -> {

            if(TextUtils.isEmpty(url)) {
                getActivity().runOnUiThread(()-> {
                    BookingGateDiscountFragment fragment = new BookingGateDiscountFragment();
                    Bundle args = new Bundle();
                    args.putString("stamp", stepKey);
                    fragment.setArguments(args);
                    mainActivity.pushFragment(getFragmentManager(), R.id.content_frame, fragment, "fragment_booking_discount", true);
                });
            }
        });
    }

    /**
     * Reads the previous prefill JSON from the web view's sessionStorage through the host and
     * applies it on the UI thread. When nothing is stored, only the callback runs. The web view
     * frame is hidden so the bridge page stays out of sight.
     */
    private void loadPrefill(AirportList ap, KalUtil.CommonCallback callback) {
        String command = "window.androidInterface.callback(sessionStorage.getItem('bookingGate.prefillDatas'));";
        mainActivity.getWebViewFragment(getResources().getString(R.string.url_domain) + getResources().getString(R.string.url_dummy), command, (data)-> {
            Gson gson = new Gson();
            // Gson yields null when the stored value is absent, which selects the no-prefill
            // branch.
            BookingPrefill bookingPrefill = gson.fromJson(data, BookingPrefill.class);
            if (bookingPrefill != null) {
                mainActivity.runOnUiThread(()->{
                    prefill(bookingPrefill, ap, callback);
                });
            } else {
                if (callback != null) {
                    callback.run();
                }
            }
        });
        mainActivity.getWebViewFrame().setVisibility(View.GONE);
    }

    /**
     * Restores a saved search when its domestic flag matches this form; otherwise it only runs the
     * callback. An award prefill first switches to the award form, whose companion request
     * completes later. Passenger pickers, trip type, dates, first-leg airports, flex and upgrade
     * options are then restored in turn, and the callback runs last.
     */
    private void prefill(BookingPrefill bookingPrefill, AirportList ap, KalUtil.CommonCallback callback) {
        if (bookingPrefill.getDomestic() != this.isDomestic) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        if (bookingPrefill.getAward()) {
            showForm(bookingPrefill.getAward());
        }


        NumberPicker npRevAdult = rootView.findViewById(R.id.np_booking_gate_revenue_adult);
        NumberPicker npRevChild = rootView.findViewById(R.id.np_booking_gate_revenue_child);
        NumberPicker npRevInfant = rootView.findViewById(R.id.np_booking_gate_revenue_infant);
        npRevAdult.setValue(bookingPrefill.getAdults());
        npRevChild.setValue(bookingPrefill.getChildren());
        npRevInfant.setValue(bookingPrefill.getInfants());

        // The pattern has no zone part; parse reads only the leading text, so the trailing Z
        // written by saveAndGo is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Calendar cal0 = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();

        Spinner spinner = rootView.findViewById(R.id.spinner_booking_gate_trip_type);

        // Only round-trip and one-way prefills move the spinner; any other trip type keeps the
        // current selection.
        if (TRIP_TYPE_ROUND.equals(bookingPrefill.getTripType())) {
            spinner.setSelection(0);
        } else if (TRIP_TYPE_ONE_WAY.equals(bookingPrefill.getTripType())) {
            spinner.setSelection(1);
        }

        if (bookingPrefill.getBounds().size() > 0) {
            try {
                cal0.setTime(sdf.parse(bookingPrefill.getBounds().get(0).getDeparture()));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_month)).setText(cal0.get(Calendar.YEAR) + "." + String.format("%02d", cal0.get(Calendar.MONTH)+1));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal0));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date_date)).setText(String.format("%02d", cal0.get(Calendar.DAY_OF_MONTH)));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_depart_date)).setText(
                        cal0.get(Calendar.YEAR) + "-" + String.format("%02d", cal0.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal0.get(Calendar.DAY_OF_MONTH))
                );

                // Airports are looked up by code in the freshly loaded list; a code missing from
                // it leaves the field unchanged.
                Airport ar0 = ap.get(bookingPrefill.getBounds().get(0).getDepartureAirport());

                if (ar0 != null) {
                    departureAirport = ar0;

                    ((TextView) rootView.findViewById(R.id.tv_booking_gate_depart_loc)).setText(KalUtil.getAirportPopupLabel(ar0));

                    initCurrency(departureAirport);
                    setEnableSubviews(rootView.findViewById(R.id.spinner_inter_booking_gate_add_option_currency_select), true);
                }

                Airport ar1 = ap.get(bookingPrefill.getBounds().get(0).getArrivalAirport());
                if (ar1 != null) {
                    arrivalAirport = ar1;

                    ((TextView) rootView.findViewById(R.id.tv_booking_gate_arrival_loc)).setText(KalUtil.getAirportPopupLabel(ar1));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A second bound's departure date fills the return date fields.
        if (bookingPrefill.getBounds().size() > 1) {
            try {
                cal1.setTime(sdf.parse(bookingPrefill.getBounds().get(1).getDeparture()));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_month)).setText(cal1.get(Calendar.YEAR) + "." + String.format("%02d", cal1.get(Calendar.MONTH)+1));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_dow)).setText(KalUtil.getLocalizedDow(getActivity(), cal1));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date_date)).setText(String.format("%02d", cal1.get(Calendar.DAY_OF_MONTH)));
                ((TextView)rootView.findViewById(R.id.tv_booking_gate_arrival_date)).setText(
                        cal1.get(Calendar.YEAR) + "-" + String.format("%02d", cal1.get(Calendar.MONTH)+1) + "-" + String.format("%02d", cal1.get(Calendar.DAY_OF_MONTH))
                );
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Flex and upgrade boxes set both checked and selected, because the UI reads one and
        // saveAndGo the other.
        if (bookingPrefill.getFlex()) {
            CheckBox cbFlex = rootView.findViewById(R.id.cb_inter_booking_gate_add_option_isflex);
            cbFlex.setChecked(true);
            cbFlex.setSelected(true);
        }
		if (bookingPrefill.getUpgradeableCabin()) {
            cbUpgradable.setChecked(true);
            cbUpgradable.setSelected(true);
            checkUpgradable();
		}

		if (callback != null) {
		    callback.run();
        }
	}


	/**
	 * Callback type for the domestic map launcher stored in showDomMap.
	 */
	private interface showDomMap {
        void show();
    }

    /**
     * Common dialog used for airport alerts. The title, message, each button and the 'do not show'
     * checkbox are hidden when their text is empty. Confirm dismisses the dialog and calls the
     * listener when one is given.
     */
    public void showLocCheckDialog(Activity activity, String title, String contents, String yesBtn, String noBtn, String noMoreBtn, List<String> id, KalUtil.PopupConfirmedListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View alertView = activity.getLayoutInflater().inflate(R.layout.dialog_common_check, null);

        TextView titleView = alertView.findViewById(R.id.tv_title);
        TextView contentView = alertView.findViewById(R.id.tv_message);

        Button yesButton = alertView.findViewById(R.id.btn_yes);
        Button noButton = alertView.findViewById(R.id.btn_no);
        ImageButton closeBtn = alertView.findViewById(R.id.btn_close);
        CheckBox noShow = alertView.findViewById(R.id.checkbox_noshow);

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
        }

        if (TextUtils.isEmpty(contents)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(contents));
        }

        if (TextUtils.isEmpty(yesBtn)) {
            yesButton.setVisibility(View.GONE);
        } else {
            yesButton.setVisibility(View.VISIBLE);
            yesButton.setText(yesBtn);
        }

        if (TextUtils.isEmpty(noBtn)) {
            noButton.setVisibility(View.GONE);
        } else {
            noButton.setVisibility(View.VISIBLE);
            noButton.setText(noBtn);
        }

        if (TextUtils.isEmpty(noMoreBtn)) {
            noShow.setVisibility(View.GONE);
        } else {
            noShow.setVisibility(View.VISIBLE);
            noShow.setText(noMoreBtn);
        }

        alertDialogBuilder.setView(alertView);
        // The dialog can be cancelled by back or outside taps only when a cancel label exists;
        // blocking alerts pass an empty one.
        boolean isCancelBtn = !TextUtils.isEmpty(noBtn);
        alertDialogBuilder.setCancelable(isCancelBtn);

        final AlertDialog dialog  = alertDialogBuilder.create();
        yesButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirmed();
            }

        });
        noButton.setOnClickListener(v-> {
            dialog.dismiss();
        });
        closeBtn.setOnClickListener(v-> {
            dialog.dismiss();
        });
        noShow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogControl.d(TAG, "더이상 보지 않기");
        });

        // The ids are stored whenever the checkbox is ticked at dismissal, whichever button or
        // gesture closed the dialog.
        dialog.setOnDismissListener(dialog1 -> {
            LogControl.d(TAG, "Dismiss");
            if (noShow.isChecked()) {
                addBlockMessages(context, id);
            }
        });
        dialog.show();
    }

    /**
     * Appends ids to the stored comma-separated block list without removing duplicates: a stored
     * 'a,b' plus ['c'] is saved as 'a,b,c'.
     */
    private void addBlockMessages(Context context, List<String> add) {
        List<String> src  = getBlockMessages(context);
        src.addAll(add);
        String str = "";
        for (int i = 0; i < src.size(); i++) {
            if (i > 0) {
                str += ",";
            }
            str += src.get(i);
        }

        PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_block_msg", str);
    }

    /**
     * Splits the stored comma-separated ids into a new list; an empty or absent value gives an
     * empty list, and callers may modify the result.
     */
    private List<String> getBlockMessages(Context context) {
        String src = PrefUtils.getString(context, "pref_block_msg");

        List<String> result = new ArrayList<>();

        if (!TextUtils.isEmpty(src)) {
            for (String str : src.split(",")) {
                result.add(str);
            }
        }
        return result;
    }

    private void controlTopButtonVisible() {
    }
}
