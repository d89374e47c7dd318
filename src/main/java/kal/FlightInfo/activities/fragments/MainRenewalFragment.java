/*
 * Runs the app's home screen. It inflates the main layout, then fires asynchronous Retrofit calls
 * for the top banner list, urgent alerts and footer social links, shows the stored boarding-pass
 * card and tries an automatic login. A login, automatic or returned from LoginActivity, runs
 * through personalLoginStart, afterLoginUIUpdate, the personal-history call and
 * personalBannerCall, which fetches personalised offers for the bottom banner and the top slider
 * and reports contact and accept events back. Shared state includes topBanners, which a worker
 * thread polls until the first banner response sets it, plus skypassInfo, mLoginSession and the
 * static isPersonalApiSending flag. Navigation goes to the host activity through four listener
 * interfaces captured in onAttach, and a pending deep link in KalSession.customSchemePath is
 * dispatched and cleared when a login path ends.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.LoginActivity;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.activities.TopAlertActivity;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LoadingDialog;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.util.edgeauth.EdgeAuth;
import kal.FlightInfo.common.util.edgeauth.EdgeAuthBuilder;
import kal.FlightInfo.common.util.edgeauth.EdgeAuthException;
import kal.FlightInfo.common.views.AlertListAdapter;
import kal.FlightInfo.common.views.SquareLayout;
import kal.FlightInfo.common.views.TopBannerSliderAdapter;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.Alert;
import kal.FlightInfo.entities.Footer;
import kal.FlightInfo.entities.LoginById;
import kal.FlightInfo.entities.LoginSession;
import kal.FlightInfo.entities.Offer;
import kal.FlightInfo.entities.PersonalBannerReq;
import kal.FlightInfo.entities.PersonalBannerRes;
import kal.FlightInfo.entities.Promotion;
import kal.FlightInfo.entities.SkypassInfo;
import kal.FlightInfo.entities.TopAlert;
import kal.FlightInfo.entities.TopBanner;
import kal.FlightInfo.entities.coupon.CouponIssueReq;
import kal.FlightInfo.entities.coupon.CouponIssueRes;
import kal.FlightInfo.entities.coupon.Route;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on its own buttons and item clicks on both alert lists. Through
 * SessionCheckListener the host can push session state into sessionChecked, which redraws the
 * boarding pass and either refreshes the member card or asks the host to show the logged-out
 * state.
 */
public class MainRenewalFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SessionCheckListener {
    static final String TAG = MainRenewalFragment.class.getSimpleName();

    /**
     * Delay in milliseconds between auto-advance steps of the top banner slider, used both for the
     * first post and for every repost in initTopBannerHandler. It is static and not final, so it
     * is one value shared by every instance.
     */
    private static int BANNER_INTERVAL = 5000;
    /**
     * Static, so one flag covers every instance of this fragment. It is set to true just before an
     * accept POST_EVENT is sent from a personal banner click, and while it is true a further
     * banner click is only logged, not sent. The inline callback in makeBanner clears it on
     * response and on failure.
     */
    static boolean isPersonalApiSending = false;
    /**
     * Created with the fragment, so it posts to the thread that built the fragment, normally the
     * main thread. It drives the top banner auto-advance, and onDestroy removes all of its pending
     * callbacks.
     */
    private final Handler topBannerHandler = new Handler();
    /**
     * Request code for LoginActivity; onActivityResult matches it to decide whether to run
     * loginResult or, on a non-OK result, drop skypassInfo.
     */
    private final int LOGIN_RESULT = 1;
    /**
     * Request code for TopAlertActivity; a RESULT_OK reply carries a URL that is opened in the
     * in-app web page when URLUtil accepts it.
     */
    private final int ALERT_RESULT = 2;
    /**
     * Taken from the inflated view in onCreateView and cast to MainActivity in several callbacks,
     * so this fragment can only be hosted by MainActivity.
     */
    private Context context;
    /**
     * Volatile because makePersonalTopBanner polls it from a background thread. Null means the
     * first top banner request has not finished yet. Both the response and failure callbacks leave
     * it non-null, using an empty list on a null body or a failure, so the polling thread always
     * ends once that request settles.
     */
    private volatile List<TopBanner> topBanners;
    private List<TopBanner> personalTopBanners;
    /**
     * Built once in onCreateView with only the language and country read from preferences at that
     * moment. It feeds the alert request and the logged-in branch of getPersonalBannerReq.
     */
    private LoginSession mLoginSession;
    /**
     * Latest member profile, set by loginCall, refreshSkyPassInfo and loginResult, and cleared
     * when LoginActivity returns without RESULT_OK. Click lambdas read this field when the click
     * happens, not when the banner was built.
     */
    private SkypassInfo skypassInfo;
    /**
     * The four listener fields stay null unless the host implements the matching interface, and
     * every call on them is unguarded, so the host must implement all four.
     */
    private OnLoginListener onLoginListener;
    private OnMenuClickListener onMenuClickListener;
    OnGotoWebPageListener onGotoWebPageListener;
    private OnRecoverOrRegClickListener onRecoverOrRegClickListener;
    private ViewPager viewPager;
    private Timer mTimer;

    /**
     * Index of the next alert row the ticker in makeAlertBanner selects; it counts up to the alert
     * count and then wraps to 0.
     */
    private int topPosition = 0;
    private SquareLayout btn_out_int, btn_dom, btn_reservation, btn_checkin, btn_flight;
    private View btn_main_banner_arrow_left, btn_main_banner_arrow_right;
    private ImageButton btn_out_int_label, btn_dom_label, btn_reservation_label, btn_checkin_label, btn_flight_label;
    private TextView btn_login_label, btn_register_label, btn_ticket_label, txt_out_int_label, txt_dom_label, txt_reservation_label, txt_checkin_label, txt_flight_label;
    //skypass nobody
    private LinearLayout ll_skypass_before_login, btn_login, btn_signup;
    //skypass after login
    private LinearLayout ll_skypass_after_login, ll_no_ticket, ll_ticket;
    private FrameLayout frm_boardingpass;
    private TextView tv_boarding_dep, tv_boarding_des, tv_boarding_time, tv_boarding_firstname, tv_boarding_lastname;
    private TextView tv_username, tv_skynum, tv_skytier;
    private FrameLayout frm_skypass, ll_top_alert_more;
    private LinearLayout ll_top_alert_less, ll_expand_more, ll_expand_less, ll_bottom_personal;
    private ListView lv_alert_less, lv_alert_more;
    private ContentLoadingProgressBar mProgress_circular;
    private TextView tv_personal_msg;
    //footer
    private ImageView iv_sns_facebook, iv_sns_twitter, iv_sns_instagram, iv_sns_youtube, iv_sns_googleplus;
    private Space iv_sns_youtube_space;
    private TextView tv_prv_process, tv_pc_ver;
    //top alert
    private List<Alert> mTopAlert;

    /**
     * Domain resource plus a trailing slash, set in onCreate before any view exists. It is the
     * base URL for most Retrofit clients here, and makePersonalBanner strips the slash again when
     * joining it to a path that starts with one.
     */
    String strDomainUrl;

    /**
     * Holds strong references to pending Picasso targets, because Picasso keeps only a weak
     * reference to a Target, and a target referenced nowhere else could be collected before its
     * bitmap arrives. Any load that finishes clears the whole list.
     */
    private List<Target> targetList = new ArrayList<>();

    public MainRenewalFragment() {
    }

    /**
     * Both onAttach overloads are kept. Newer platforms call the Context version, which in turn
     * calls the Activity version when there is a host activity, and older platforms call only the
     * Activity version. The assignments are repeatable, so running both does no harm.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast is guarded by instanceof, so a host that lacks an interface leaves that field
        // null instead of throwing here.
        if (context instanceof OnMenuClickListener) {
            onMenuClickListener = (OnMenuClickListener) context;
        }

        if (context instanceof OnLoginListener) {
            onLoginListener = (OnLoginListener) context;
        }

        if (context instanceof OnGotoWebPageListener) {
            onGotoWebPageListener = (OnGotoWebPageListener) context;
        }

        if (context instanceof OnRecoverOrRegClickListener) {
            onRecoverOrRegClickListener = (OnRecoverOrRegClickListener) context;
        }
    }

    /**
     * Same capture as the Context overload, for platforms that deliver only the Activity callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnMenuClickListener) {
            onMenuClickListener = (OnMenuClickListener) activity;
        }

        if (activity instanceof OnLoginListener) {
            onLoginListener = (OnLoginListener) activity;
        }

        if (activity instanceof OnGotoWebPageListener) {
            onGotoWebPageListener = (OnGotoWebPageListener) activity;
        }

        if (activity instanceof OnRecoverOrRegClickListener) {
            onRecoverOrRegClickListener = (OnRecoverOrRegClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed here rather than in onCreateView so every network call, including those started
        // before the view exists, has a base URL.
        strDomainUrl = getResources().getString(R.string.url_domain) + "/";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied, and the
        // container decides the size.
        View v = inflater.inflate(R.layout.fragment_main_renewal, null);
        // This context belongs to the host activity's view hierarchy and is later cast to
        // MainActivity.
        context = v.getContext();

        //Skypass nobody
        btn_login = v.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        //top banner 1
        viewPager = v.findViewById(R.id.banner_slider1);

        //Skypass nobody
        btn_signup = v.findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(this);

        //skypass, top alert
        ll_skypass_before_login = v.findViewById(R.id.ll_skypass_before_login);
        ll_skypass_after_login = v.findViewById(R.id.ll_skypass_after_login);
        ll_top_alert_less = v.findViewById(R.id.ll_top_alert_less);
        ll_top_alert_more = v.findViewById(R.id.ll_top_alert_more);
        lv_alert_less = v.findViewById(R.id.lv_alert_less);
        lv_alert_more = v.findViewById(R.id.lv_alert_more);
        ll_expand_more = v.findViewById(R.id.ll_expand_more);
        ll_expand_less = v.findViewById(R.id.ll_expand_less);

        btn_main_banner_arrow_left = v.findViewById(R.id.btn_main_banner_arrow_left);
        btn_main_banner_arrow_right = v.findViewById(R.id.btn_main_banner_arrow_right);

        //button 1
        btn_out_int = v.findViewById(R.id.btn_out_int);
        btn_out_int.setOnClickListener(this);
        btn_out_int_label = v.findViewById(R.id.btn_out_int_label);
        txt_out_int_label = v.findViewById(R.id.txt_out_int_label);

        //button 2
        btn_dom = v.findViewById(R.id.btn_dom);
        btn_dom.setOnClickListener(this);
        btn_dom_label = v.findViewById(R.id.btn_dom_label);
        txt_dom_label = v.findViewById(R.id.txt_dom_label);

        //button 3
        btn_reservation = v.findViewById(R.id.btn_reservation);
        btn_reservation.setOnClickListener(this);
        btn_reservation_label = v.findViewById(R.id.btn_reservation_label);
        txt_reservation_label = v.findViewById(R.id.txt_reservation_label);

        //button 4
        btn_checkin = v.findViewById(R.id.btn_checkin);
        btn_checkin.setOnClickListener(this);
        btn_checkin_label = v.findViewById(R.id.btn_checkin_label);
        txt_checkin_label = v.findViewById(R.id.txt_checkin_label);

        //button 5
        btn_flight = v.findViewById(R.id.btn_flight);
        btn_flight.setOnClickListener(this);
        btn_flight_label = v.findViewById(R.id.btn_flight_label);
        txt_flight_label = v.findViewById(R.id.txt_flight_label);

        btn_login_label = v.findViewById(R.id.btn_login_label);
        btn_register_label = v.findViewById(R.id.btn_register_label);

        //after login
        ll_skypass_after_login.setOnClickListener(this);
        frm_boardingpass = v.findViewById(R.id.frm_boardingpass);
        btn_ticket_label = v.findViewById(R.id.btn_ticket_label);
        ll_no_ticket = v.findViewById(R.id.ll_no_ticket);
        ll_no_ticket.setOnClickListener(this);
        ll_ticket = v.findViewById(R.id.ll_ticket);
        ll_ticket.setOnClickListener(this);
        tv_boarding_dep = v.findViewById(R.id.tv_boarding_dep);
        tv_boarding_des = v.findViewById(R.id.tv_boarding_des);
        tv_boarding_time = v.findViewById(R.id.tv_boarding_time);
        tv_boarding_firstname = v.findViewById(R.id.tv_boarding_firstname);
        tv_boarding_lastname = v.findViewById(R.id.tv_boarding_lastname);

        //skypass
        tv_username = v.findViewById(R.id.tv_username);
        tv_skynum = v.findViewById(R.id.tv_skynum);
        tv_skytier = v.findViewById(R.id.tv_skytier);
        frm_skypass = v.findViewById(R.id.frm_skypass);

        //bottom personalization banner
        ll_bottom_personal = v.findViewById(R.id.ll_bottom_personal);
        mProgress_circular = v.findViewById(R.id.progress_circular);
        tv_personal_msg = v.findViewById(R.id.tv_personal_msg);

        //footer
        iv_sns_facebook = v.findViewById(R.id.iv_sns_facebook);
        iv_sns_facebook.setOnClickListener(this);
        iv_sns_twitter = v.findViewById(R.id.iv_sns_twitter);
        iv_sns_twitter.setOnClickListener(this);
        iv_sns_instagram = v.findViewById(R.id.iv_sns_instagram);
        iv_sns_instagram.setOnClickListener(this);
        iv_sns_youtube = v.findViewById(R.id.iv_sns_youtube);
        iv_sns_youtube.setOnClickListener(this);
        iv_sns_youtube_space = v.findViewById(R.id.iv_sns_youtube_space);
        iv_sns_googleplus = v.findViewById(R.id.iv_sns_googleplus);
        iv_sns_googleplus.setOnClickListener(this);
        tv_prv_process = v.findViewById(R.id.tv_prv_process);
        tv_prv_process.setOnClickListener(this);
        tv_pc_ver = v.findViewById(R.id.tv_pc_ver);
        tv_pc_ver.setOnClickListener(this);

        // The language and country stored in preferences drive the footer, the text sizes and the
        // request parameters. Other methods re-read these preferences instead of using
        // mLoginSession.
        String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
        String country = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");

        mLoginSession = new LoginSession();
        mLoginSession.setLanguage(lang);
        mLoginSession.setCountry(country);

        // The social footer row and its spacer are hidden only when the language is exactly zh-cn
        // and the country is exactly cn; any other pair shows them.
        if (("zh-cn").equals(lang) && ("cn").equals(country)) {
            v.findViewById(R.id.ll_footer_sns).setVisibility(View.GONE);
            v.findViewById(R.id.space_footer_sns).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.ll_footer_sns).setVisibility(View.VISIBLE);
            v.findViewById(R.id.space_footer_sns).setVisibility(View.VISIBLE);
        }

        // These are exact matches on the full language value, while setButtonLabel tests prefixes,
        // so a value such as pt-br is shrunk there but not here.
        if ("ru".equals(lang) || "es".equals(lang) || "vi".equals(lang)) {
            tv_prv_process.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv_pc_ver.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        // Runs during view creation and calls the web page listener and MainActivity's web frame,
        // so the host must be ready to load pages by this point.
        setDefaultVersionName();

        return v;
    }

    /**
     * Fills the quick-menu, login and footer labels from the language pack and picks text sizes by
     * language prefix. For example, lang pt-br starts with pt, so the five menu labels become
     * 10sp, and lang ja makes the login and register labels 11sp; an empty language keeps 13sp
     * everywhere.
     */
    private void setButtonLabel() {
        LangPack pack = KoreanAirApp.getLangPack();

        LogControl.d(TAG, "### setButtonLabel()");

        KalUtil.setTextFromLang(txt_dom_label, "m_domestic-flight-label");
        KalUtil.setTextFromLang(txt_out_int_label, "m_international-flight-label");
        KalUtil.setTextFromLang(txt_reservation_label, "m_reservation-search-label");
        KalUtil.setTextFromLang(txt_checkin_label, "m_check-in-label");
        KalUtil.setTextFromLang(txt_flight_label, "m_schedule-flight-label");
        String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
        // Default menu label size; it stays 13 unless the language prefix check below matches.
        int size = 13;
        if (!TextUtils.isEmpty(lang) && (lang.startsWith("es") || lang.startsWith("ru") || lang.startsWith("pt") ||
                lang.startsWith("vi"))) {
            size = 10;
        }
        txt_dom_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txt_out_int_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txt_reservation_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txt_checkin_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txt_flight_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        KalUtil.setTextFromLang(btn_login_label, "log-in-label");
        KalUtil.setTextFromLang(btn_register_label, "m_registration-label");
        size = 13;
        // The login and register labels use a separate rule in which only a ja prefix shrinks
        // them.
        if (!TextUtils.isEmpty(lang) && lang.startsWith("ja")) {
            size = 11;
        }
        btn_login_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        btn_register_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        // Posted so it runs after layout, when getLineCount reflects the wrapped text; before
        // layout it would report 0. If the register label wraps onto two or more lines, the signup
        // button's height is set to 47dp converted to pixels, and nothing shrinks it back
        // afterwards.
        btn_register_label.post(() -> {
            if (btn_register_label.getLineCount() > 1) {
                ViewGroup.LayoutParams lp = btn_signup.getLayoutParams();
                lp.height = KalUtil.convertDpToPx(KoreanAirApp.getAppContext(), 47);
                btn_signup.setLayoutParams(lp);
            }
        });


        KalUtil.setTextFromLang(this.btn_ticket_label, "m_boarding-pass-label");
        tv_pc_ver.setText(pack.get("m_view-pc-web-label"));
        tv_prv_process.setText(pack.get("common.mobile.privacy-policy-label"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Labels are set once the activity exists, before any network call, because the later
        // callbacks only update data views.
        setButtonLabel();

        String domainUrl = strDomainUrl;
        IApi iApi = null;

        // The top banner and alert requests share this client. The footer request below builds a
        // second client from the same domain resource plus a slash, which is the same string as
        // strDomainUrl.
        IApi api = APIClient.getClient(KoreanAirApp.getAppContext(), domainUrl).create(IApi.class);
        String country = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");
        String language = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
        // The top banner endpoint takes country then language, whereas getAlert below takes
        // language then country; the order of the arguments matters.
        Call<List<TopBanner>> TopCall = api.getTopbanner(country, language);

        TopCall.enqueue(new Callback<List<TopBanner>>() {
            @Override
            public void onResponse(Call<List<TopBanner>> call, Response<List<TopBanner>> response) {
                LogControl.d(TAG, "" + response.body());

                List<TopBanner> topBanners = response.body();

                // Retrofit gives a null body for non-2xx responses. In that case an empty list is
                // stored and no slider is built, but because the field is now non-null, a waiting
                // makePersonalTopBanner thread can still go on and show the personal offers.
                if (topBanners == null) {
                    MainRenewalFragment.this.topBanners = new ArrayList<>();
                    return;
                }

                // The same list object is stored and then passed to makeBanner, so when the list
                // is empty the fallback banner added there also ends up in this field, and any
                // later merge with personal offers includes it.
                MainRenewalFragment.this.topBanners = topBanners;

                makeBanner(topBanners);
            }

            @Override
            public void onFailure(Call<List<TopBanner>> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
                // On failure an empty list is stored so the polling thread in
                // makePersonalTopBanner does not wait forever.
                MainRenewalFragment.this.topBanners = new ArrayList<>();
            }
        });

        LoginSession ls = mLoginSession;

        // A millisecond timestamp is sent as the last parameter, so every request has a distinct
        // URL.
        Call<TopAlert> topAlertCall = api.getAlert(ls.getLanguage(), ls.getCountry(), System.currentTimeMillis() + "");
        topAlertCall.enqueue(new Callback<TopAlert>() {
            @Override
            public void onResponse(Call<TopAlert> call, Response<TopAlert> response) {
                // Only 2xx responses are handled, and the body and its alert list are expected to
                // be non-null, because makeAlertBanner calls size() on the list.
                if (response.isSuccessful()) {
                    TopAlert body = response.body();
                    LogControl.d(TAG, "Top alert response !");

                    List<Alert> alerts = body.getAlerts();
                    makeAlertBanner(alerts);
                }
            }

            @Override
            public void onFailure(Call<TopAlert> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });

        domainUrl = getResources().getString(R.string.url_domain) + "/";
        iApi = APIClient.getClient(KoreanAirApp.getAppContext(), domainUrl).create(IApi.class);

        // Footer social links are fetched by language only; the result is stored as view tags that
        // onClick reads.
        Call<Footer> footerCall = iApi.getFooterSns2(language, System.currentTimeMillis() + "");
        footerCall.enqueue(new Callback<Footer>() {
            @Override
            public void onResponse(Call<Footer> call, Response<Footer> response) {
                if (response.isSuccessful()) {
                    Footer body = response.body();
                    makeFooterSns(body);
                }
            }

            @Override
            public void onFailure(Call<Footer> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });

        // The boarding pass card comes only from stored preferences and needs no network, so it is
        // drawn before the login attempt.
        boardingpassUI();

        // autoLogin runs last because it may hide the loading dialog and dispatch a pending deep
        // link.
        autoLogin();
    }

    /**
     * Logs in with the stored credentials only when the auto-login preference (default true) is on
     * and the session is not marked as user-logged-out. On every other path it requests anonymous
     * personal banners, hides the loading dialog and dispatches any pending deep link.
     */
    private void autoLogin() {
        boolean pref_auto_login = PrefManager.getAutoLogin(KoreanAirApp.getAppContext(), true);
        boolean isUserLogout = KalSession.getInstace().isUserLogout;

        // Both conditions must hold; a user who logged out by hand stays logged out even when
        // auto-login is on.
        if (pref_auto_login && !isUserLogout) {
            //값 가져와서 로그인
            String loginId = PrefManager.getLogInID(KoreanAirApp.getAppContext(), "");
            String loginPW = PrefManager.getLoginPW(KoreanAirApp.getAppContext(), "");

            // Both the stored ID and password must be non-empty. When they are, the deep link is
            // dispatched later, by personalLoginStart or by a loginCall failure path.
            if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginPW)) {
                loginCall(loginId, loginPW, true);
            } else {
                personalBannerCall(null);
                LoadingDialog.hideLoading();

                // The deep link is dispatched once and then reset to an empty string, so a later
                // path does not open it again.
                if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                    ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                    KalSession.getInstace().customSchemePath = "";
                }
            }
        } else {
            personalBannerCall(null);
            LoadingDialog.hideLoading();

            if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                KalSession.getInstace().customSchemePath = "";
            }
        }
    }

    private void makeBanner(List<TopBanner> topBanners) {
        // Builds the top slider from the given list, which it may change. An empty list gets one
        // built-in check-in help banner appended in place, so the slider is never left without
        // pages.
        String country;

        // add manual top banner to the banner list
        if (topBanners.size() == 0) {
            // The country read here is not used in the banner below; only the language affects the
            // fallback URL and image.
            country = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");

            String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
            // The replacements run in sequence. For example ko becomes kr, ja becomes jp, pt-br
            // becomes pt and zh-cn becomes cn, and the result becomes the suffix of the help page
            // URL.
            lang = lang.replace("ko", "kr");
            lang = lang.replace("ja", "jp");
            lang = lang.replace("pt-br", "pt");
            lang = lang.replace("zh-", "");
            lang = lang.replace("ja-", "");

            TopBanner topBanner = new TopBanner();
            topBanner.setUrl("https://micro.airline.example/webcheckin-help/help-mobilecheckin_" + lang + ".html");
            topBanner.setTarget("_self");
            topBanner.setOnTime("2020-01-01 00:00:00");
            topBanner.setOffTime("2099-12-31 00:00:00");
            topBanner.setDisplayOrder(0);

            // The raw language is read again because the variable was rewritten above. The image
            // names match the unmodified preference value, and any language not listed keeps the
            // English image.
            lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
            String imageFileName = "checkin_2en_m";
            if (lang.equals("ko")) {
                imageFileName = "checkin_kr_m";
            } else if (lang.equals("en")) {
                imageFileName = "checkin_2en_m";
            } else if (lang.equals("ja")) {
                imageFileName = "checkin_3jp_m";
            } else if (lang.equals("zh-cn") || lang.equals("zh_cn") || lang.equals("cn")) {
                imageFileName = "checkin_4cn_m";
            } else if (lang.equals("zh-hk") || lang.equals("zh_hk") || lang.equals("hk")) {
                imageFileName = "checkin_5hk_m";
            } else if (lang.equals("th")) {
                imageFileName = "checkin_6th_m";
            } else if (lang.equals("vi")) {
                imageFileName = "checkin_7vn_m";
            } else if (lang.equals("id")) {
                imageFileName = "checkin_8id_m";
            } else if (lang.equals("de")) {
                imageFileName = "checkin_9de_m";
            } else if (lang.equals("fr")) {
                imageFileName = "checkin_10fr_m";
            } else if (lang.equals("es")) {
                imageFileName = "checkin_11es_m";
            } else if (lang.equals("pt") || lang.equals("pt-br") || lang.equals("pt_br")) {
                imageFileName = "checkin_12pt_m";
            } else if (lang.equals("ru")) {
                imageFileName = "checkin_13ru_m";
            }

            topBanner.setBannerImagePath(imageFileName);

            // Appends to the caller's list instead of a copy; see the note in the top banner
            // response.
            topBanners.add(topBanner);
        }

        // make banner slider based on the banner list
        String domainUrl = getResources().getString(R.string.url_domain);
        // Relative banner URLs are joined to the domain without adding a slash, so a path such as
        // /help becomes the domain followed by /help, while a URL starting with http is used
        // unchanged.
        TopBannerSliderAdapter topBannerSliderAdapter = new TopBannerSliderAdapter(getActivity(), topBanners,
                banner -> {
                    // Opens a banner: target _blank starts an external ACTION_VIEW, target _self
                    // opens the in-app web page, and any other target does nothing. The comparison
                    // is case-sensitive on the banner's value, since only the constant is
                    // lower-cased.
                    KalUtil.CommonCallback callback1 = () -> {
                        String url = banner.getUrl();
                        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                            url = domainUrl + url;
                        }

                        if ("_blank".toLowerCase().equals(banner.getTarget())) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url)));
                        } else if ("_self".toLowerCase().equals(banner.getTarget())) {
                            onGotoWebPageListener.onGotoWebPageListener(url);
                        }
                    };

                    // A personal banner without at least one code ignores the click completely.
                    // When it has codes, it navigates first and then reports the accept event with
                    // only the first code.
                    if (banner.isPersonalBanner()) {
                        if (banner.getCode() != null && banner.getCode().size() > 0) {
                            LogControl.d(TAG, "### Start personal Banner click");
                            // While a previous accept event is in flight, the click neither
                            // navigates nor reports; it only logs.
                            if (!isPersonalApiSending) {
                                isPersonalApiSending = true;
                                callback1.run();

                                // The request is built from the skypassInfo held at click time, so
                                // an anonymous session sends the logged-out fields.
                                PersonalBannerReq req = getPersonalBannerReq(skypassInfo);
                                req.setCommand("POST_EVENT");
                                req.setEvent("accept");
                                req.setTreatmentCode(banner.getTreatmentCode());
                                req.setOffercode(banner.getCode().get(0));

                                APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).tagCouponIssue(req).enqueue(new Callback<CouponIssueRes>() {
                                    @Override
                                    public void onResponse(Call<CouponIssueRes> call, Response<CouponIssueRes> response) {
                                        LogControl.d(TAG, "" + String.valueOf(response.body()));
                                        // The flag is cleared before the result is checked, so a
                                        // failed or non-S response does not block later clicks.
                                        isPersonalApiSending = false;

                                        if (response.isSuccessful()) {
                                            CouponIssueRes res = response.body();
                                            LogControl.d(TAG, "" + String.valueOf(response.body()));

                                            // A result of S, compared case-insensitively, opens
                                            // the coupon details dialog; any other result is only
                                            // logged.
                                            if ("S".compareToIgnoreCase(res.getResult()) == 0) {
                                                popCouponIssue(res);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<CouponIssueRes> call, Throwable t) {
                                        LogControl.e(TAG, t.getMessage());
                                        isPersonalApiSending = false;
                                    }
                                });
                            } else {
                                LogControl.d(TAG, "### Top banner Now loading...");
                            }
                        }
                    } else {
                        callback1.run();
                    }
                });
        // Setting a new adapter replaces the pages, so a later makeBanner call with the merged
        // list redraws the slider from scratch.
        viewPager.setAdapter(topBannerSliderAdapter);

        // Every scroll tick, state change and selection calls initTopBannerHandler, which
        // refreshes the arrows and restarts the auto-advance delay, so a manual swipe always buys
        // a full interval before the next automatic step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                initTopBannerHandler(topBannerSliderAdapter);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                initTopBannerHandler(topBannerSliderAdapter);
            }

            @Override
            public void onPageSelected(int position) {
                initTopBannerHandler(topBannerSliderAdapter);
            }
        });
    }

    /**
     * Turns each personalisation offer into a personal TopBanner that opens in the in-app web
     * page, keeping the offer's target URL, background image, text colour, treatment code and
     * codes.
     */
    private List<TopBanner> convertOffersToBanners(List<Offer> offers) {
        List<TopBanner> banners = new ArrayList<>();
        LangPack pack = KoreanAirApp.getLangPack();

        // The output has one banner per offer, in the same order, so an empty offer list gives an
        // empty banner list.
        for (Offer offer : offers) {
            TopBanner banner = new TopBanner();
            // The title and caption are language-pack templates. Html.fromHtml plus an empty
            // string turns the markup into plain text before up to three title or six caption
            // parameters are bound into it.
            if (!TextUtils.isEmpty(offer.getMulLanTitleIDM())) {
                String[] titleParams = {offer.getTtlData0M(), offer.getTtlData1M(), offer.getTtlData2M()};
                banner.setTitle(StringUtil.bindTextByParams(Html.fromHtml(pack.get(offer.getMulLanTitleIDM())) + "", titleParams));
            }
            if (!TextUtils.isEmpty(offer.getMulLanTxtIDM())) {
                String[] textParams = {offer.getTxtData0M(), offer.getTxtData1M(), offer.getTxtData2M(), offer.getTxtData3M(), offer.getTxtData4M(), offer.getTxtData5M()};
                banner.setCaption(StringUtil.bindTextByParams(Html.fromHtml(pack.get(offer.getMulLanTxtIDM())) + "", textParams));
            }

            // Codes are copied only when present. Banners left without codes ignore clicks in
            // makeBanner.
            if (offer.getCode() != null && offer.getCode().size() > 0) {
                banner.setCode(offer.getCode());
            }
            banner.setTreatmentCode(offer.getTreatmentCode());
            banner.setTarget("_self");
            banner.setUrl(offer.getTargetURLM());
            banner.setBannerImagePath(offer.getBackgroundURLM());
            banner.setPersonalBanner(true);
            banner.setTextColor(offer.getTxtColorM());

            banners.add(banner);
        }
        return banners;
    }

    /**
     * Puts personal offers in front of the regular top banners. For example, two offers and three
     * regular banners make five pages, with the offers at positions 0 and 1.
     */
    public void makePersonalTopBanner(List<Offer> offers) {
        // The conversion runs on the caller's thread; only the wait for topBanners moves to a
        // worker.
        final List<TopBanner> personalBanners = convertOffersToBanners(offers);

        //topBanners 로드가 끝날 때까지 대기
        new Thread(() -> {
            // Polls once a second until the regular banner request has stored a list. An interrupt
            // ends the thread without merging.
            while (topBanners == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            //Main 쓰레드에 param 으로 전달 후 makeBanner() 수행
            try {
                // If the fragment has been detached, getActivity() returns null; the resulting
                // exception is caught and printed and no merge happens.
                getActivity().runOnUiThread(() -> {
                    // The merge builds a new list, so the one stored in topBanners is not changed
                    // here.
                    List<TopBanner> mergedList = new ArrayList<>(personalBanners);
                    mergedList.addAll(topBanners);
                    makeBanner(mergedList);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).start();
    }


    /**
     * Logs in with an ID and password in three chained requests. It fetches an epoch time with its
     * hash, checks them with EdgeAuth.checkEpochTime, builds a URL token for /api/skypass that
     * ends at that epoch time, and then posts the credentials with the token as a query parameter.
     * Most early exits dispatch and clear the pending deep link.
     */
    public void loginCall(final String loginId, final String loginPW, boolean isAutoLogin) {
        final IApi iApi = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class);
        Call<String> callEpoch = iApi.getLoginHash();

        callEpoch.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String epochEdgeauth = response.body();

                    LogControl.d(TAG, "check Login Hash value : " + epochEdgeauth);

                    try {
                        // The body is parsed as JSON with epochTime and hashedTime fields; a parse
                        // error lands in the outer catch, which dispatches the deep link.
                        JSONObject response_data = new JSONObject(epochEdgeauth);
                        long epochtime = response_data.getLong("epochTime");
                        boolean v_epoch = EdgeAuth.checkEpochTime(epochtime, response_data.getString("hashedTime"));
                        LogControl.d(TAG, "EdgeAuth validate : " + v_epoch);

                        // If the check fails, the login stops silently after handling the deep
                        // link; the user simply stays logged out.
                        if (!v_epoch) {
                            if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                                ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                                KalSession.getInstace().customSchemePath = "";
                            }
                            return;
                        }

                        // The token goes in as a query parameter named by auth.getTokenName().
                        HashMap<String, String> queryParams = new HashMap<>();

                        try {
                            EdgeAuth auth = new EdgeAuthBuilder()
                                    .key()
                                    .endTime(epochtime)
                                    .escapeEarly(true)
                                    .build();
                            // The token is bound to the /api/skypass path, so it is only meant for
                            // the member-info request below.
                            String authToken = auth.generateURLToken("/api/skypass");
                            LogControl.d(TAG, "EdgeAuthToken generated");
                            queryParams.put(auth.getTokenName(), authToken);

                        } catch (EdgeAuthException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The isAutoLogin flag travels in the request body with the credentials.
                        Call<SkypassInfo> skypassInfoCall = iApi.getStringScalarById(new LoginById(loginId, loginPW, isAutoLogin), queryParams);
                        skypassInfoCall.enqueue(new Callback<SkypassInfo>() {
                            @Override
                            public void onResponse(Call<SkypassInfo> call, Response<SkypassInfo> response) {
                                if (response.isSuccessful()) {
                                    // The body is expected non-null on a 2xx response.
                                    skypassInfo = response.body();

                                    // The tier is set to an empty string because
                                    // afterLoginUIUpdate switches on it, and a switch on a null
                                    // String throws NullPointerException.
                                    if (skypassInfo.getSkypassTier() == null) {
                                        skypassInfo.setSkypassTier("");
                                    }

                                    // The personalisation session is started before the card is
                                    // drawn. Its callback runs on both success and failure, so the
                                    // UI update always follows.
                                    personalLoginStart(skypassInfo, () -> {
                                        afterLoginUIUpdate(skypassInfo, true);
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Call<SkypassInfo> call, Throwable t) {
                                LogControl.e(TAG, t.getMessage());

                                if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                                    ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                                    KalSession.getInstace().customSchemePath = "";
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                            ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                            KalSession.getInstace().customSchemePath = "";
                        }
                    }

                } else {
                    LogControl.d(TAG, "check Login Hash fail : " + response);

                    if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                        ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                        KalSession.getInstace().customSchemePath = "";
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());

                if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                    ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                    KalSession.getInstace().customSchemePath = "";
                }
            }
        });
    }

    /**
     * Reloads the member profile from the current session, with no credentials. It does nothing
     * while the app context or strDomainUrl is still null, that is, before onCreate.
     */
    public void refreshSkyPassInfo() {
        // strDomainUrl is set in onCreate, so this guard covers calls that arrive from the host
        // before then.
        if (KoreanAirApp.getAppContext() != null && strDomainUrl != null) {
            IApi iApi = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class);
            // A timestamp parameter gives each refresh a distinct URL.
            Call<SkypassInfo> skypassInfoCall = iApi.getStringScalar(System.currentTimeMillis() + "");
            skypassInfoCall.enqueue(new Callback<SkypassInfo>() {
                @Override
                public void onResponse(Call<SkypassInfo> call, Response<SkypassInfo> response) {
                    if (response.isSuccessful()) {
                        skypassInfo = response.body();
                        if (skypassInfo != null && skypassInfo.getSkypassTier() == null) {
                            skypassInfo.setSkypassTier("");
                        }
                        // Passes isLogin false through the one-argument overload, so a refresh
                        // never checks promotions; a null profile is ignored there.
                        afterLoginUIUpdate(skypassInfo);
                    }
                }

                @Override
                public void onFailure(Call<SkypassInfo> call, Throwable t) {
                    LogControl.e(TAG, t.getMessage());
                }
            });
        }
    }

    public void afterLoginUIUpdate(SkypassInfo skypassInfo) {
        afterLoginUIUpdate(skypassInfo, false);
    }

    /**
     * Switches the member area to the logged-in card and fills in the name, number, tier and card
     * art. It then fetches the personal history, which on success triggers personalBannerCall.
     * isLogin true also checks for promotions, and finally the host is notified with onLogin.
     */
    public void afterLoginUIUpdate(SkypassInfo skypassInfo, boolean isLogin) {
        // A null profile leaves the screen unchanged and notifies nobody.
        if (skypassInfo == null) return;

        LogControl.d(TAG, "afterLoginUIUpdate()");

        // The anonymous block is hidden and the member block shown before any field is filled, so
        // even partly empty data shows the logged-in layout.
        ll_skypass_before_login.setVisibility(View.GONE);
        ll_skypass_after_login.setVisibility(View.VISIBLE);

        //ui 업데이트
        if (!TextUtils.isEmpty(skypassInfo.getKoreanLastName())
                && !TextUtils.isEmpty(skypassInfo.getKoreanFirstName())
                && PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang").equals("ko")) {
            // The Korean name is used only when both of its parts are non-empty and the language
            // is exactly ko, giving last and first name joined with no space, such as AB.
            // Otherwise the Latin name is shown as LAST/FIRST.
            tv_username.setText(skypassInfo.getKoreanLastName() + skypassInfo.getKoreanFirstName());
        } else {
            tv_username.setText(skypassInfo.getLatinLastName() + "/" + skypassInfo.getLatinFirstName());
        }
        tv_skynum.setText(KalUtil.toMembershipNum(skypassInfo.getSkypassNumber()));
        // Tier TB shows no tier label. Every other code, including an empty one, goes through
        // StringUtil.clubCode2Name.
        if ("TB".equals(skypassInfo.getSkypassTier())) {
            tv_skytier.setText("");
        } else {
            tv_skytier.setText(StringUtil.clubCode2Name(skypassInfo.getSkypassTier()));
        }
        // Only MC, MM and MP have their own card art; any other code, including an empty string,
        // uses the default card.
        switch (skypassInfo.getSkypassTier()) {
            case "MC":
                frm_skypass.setBackgroundResource(R.drawable.skypass_card_mc);
                break;
            case "MM":
                frm_skypass.setBackgroundResource(R.drawable.skypass_card_mm);
                break;
            case "MP":
                frm_skypass.setBackgroundResource(R.drawable.skypass_card_pr);
                break;
            default:
                frm_skypass.setBackgroundResource(R.drawable.skypass_card);
                break;
        }

        // Personal banners are requested only after the history call returns 2xx; a failed history
        // call means no personal banners for this login.
        Call<String> personalHistoryCall = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).getPersonalHistory(System.currentTimeMillis() + "");
        personalHistoryCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LogControl.d(TAG, "" + response.body());

                if (response.isSuccessful()) {
                    personalBannerCall(skypassInfo);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });

        // Only a fresh login (loginCall or loginResult) checks promotions; refreshes and session
        // checks pass false.
        if (isLogin) {
            //Coupon(Promotion) call, 로그인시에만 수행
            promotionCall();
        }

        // Called synchronously, before the history request has returned.
        onLoginListener.onLogin(skypassInfo);
    }

    /**
     * Shows the promotion popup unless the user has opted out. A permanent opt-out always stops
     * it; a 24-hour opt-out stops it until 24 whole hours have passed since the saved time.
     */
    private void promotionCall() {
        boolean isCouponNoShow = PrefUtils.getBoolean(KoreanAirApp.getAppContext(), "PREF_COUPON_IS_PERMANENT_NOSHOW");
        boolean isCouponNoShow24 = PrefUtils.getBoolean(KoreanAirApp.getAppContext(), "PREF_COUPON_IS_24HOUR_NOSHOW");
        String noShowTime = PrefUtils.getString(KoreanAirApp.getAppContext(), "PREF_NOSHOW_DATETIME");

        // The permanent flag wins over everything else and leaves all stored preferences as they
        // are.
        if (isCouponNoShow) return;

        // For example, a time saved ten hours ago gives 10 and returns, while thirty hours gives
        // 30 and goes on. Integer division truncates, so 23 hours 59 minutes gives 23 and is still
        // suppressed.
        if (isCouponNoShow24) {
            Date nowTime = new Date();
            try {
                Date oldTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(noShowTime);

                long diffTime = nowTime.getTime() - oldTime.getTime();
                // Milliseconds become whole hours: divide by 1000, then by 60 twice more.
                diffTime = diffTime / 1000 / 60 / 60;
                if (diffTime < 24) return;

            } catch (ParseException e) {
                LogControl.e(TAG, e.getMessage());
            }
        }

        // Once past the checks, all three opt-out preferences are removed, so the popup can show
        // again until the user picks an option.
        PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_NOSHOW_DATETIME");
        PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_COUPON_IS_24HOUR_NOSHOW");
        PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_COUPON_IS_PERMANENT_NOSHOW");

        Call<List<Promotion>> promotionCall = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).getPromotion(System.currentTimeMillis() + "");
        promotionCall.enqueue(new Callback<List<Promotion>>() {
            @Override
            public void onResponse(Call<List<Promotion>> call, Response<List<Promotion>> response) {
                LogControl.d(TAG, "" + String.valueOf(response.body()));

                if (response.isSuccessful()) {
                    List<Promotion> promotionList = response.body();

                    makePromotion(promotionList);
                }
            }

            @Override
            public void onFailure(Call<List<Promotion>> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });
    }

    /**
     * Shows the promotion popup at most once, for the first promotion with uses left that is
     * active, not expired and whose status is not N. For example, max 3 and used 3 leave 0
     * remaining, and that promotion is skipped.
     */
    private void makePromotion(List<Promotion> promotions) {
        for (Promotion promotion : promotions) {
            // A null or empty list never shows the popup; a null list throws at the loop.
            if ((promotion.getMaxUseCount() - promotion.getUseCount()) > 0 &&
                    promotion.getActive() && !promotion.getExpired() && !"N".equals(promotion.getStatus())) {
                popPromotion();
                break;
            }
        }
    }

    /**
     * Fills and shows the issued-coupon dialog from the coupon-issue response and hides the bottom
     * personal banner. The confirm and close buttons refresh the member card, and the guide button
     * opens the coupon guide page.
     */
    final void popCouponIssue(final CouponIssueRes couponIssueRes) {
        // The bottom banner is hidden because its offer has just been acted on.
        ll_bottom_personal.setVisibility(View.GONE);

        final LangPack pack = KoreanAirApp.getLangPack();

        android.app.AlertDialog.Builder couponDialogBuilder = new android.app.AlertDialog.Builder(getActivity(), R.style.pop_web_theme).setInverseBackgroundForced(true);

        View promotion_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_coupon_issue, null);
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_title), "my-coupon-registered");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_desc), "pop-discount-coupon-sub");

        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_no_label), "my-coupon-register-label");
        String couponTitle = couponIssueRes.getPromotionTitle();

        ((TextView) promotion_view.findViewById(R.id.tv_coupon_no)).setText(couponTitle);
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_outbound_label), "my-coupon-outbound");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_outbound_route_label), "my-coupon-bound-routes", true);

        // Outbound routes are joined with a comma and a space. A route whose departure and
        // destination are both WWW shows the unlimited label instead of airport names.
        String routeText = "";
        for (int i = 0; i < couponIssueRes.getOutboundRoutes().size(); i++) {
            if (i > 0) {
                routeText += ", ";
            }
            Route route = couponIssueRes.getOutboundRoutes().get(i);
            // WWW at both ends is the only case that shows the unlimited text; WWW on one side
            // alone still goes through getAirportLabel.
            if ("WWW".equals(route.getDepartureLocation()) && "WWW".equals(route.getDestinationLocation())) {
                routeText += pack.get("my-coupon-cost-unlimited");
            } else {
                routeText += KalUtil.getAirportLabel(route.getDepartureLocation(), route.getDepartureLocationLvl()) + " - " + KalUtil.getAirportLabel(route.getDestinationLocation(), route.getDestinationLocationLvl());
            }
        }
        ((TextView) promotion_view.findViewById(R.id.tv_coupon_outbound_route)).setText(routeText);
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_outbound_date_label), "my-coupon-bound-dates", true);
        ((TextView) promotion_view.findViewById(R.id.tv_coupon_outbound_date)).setText(couponIssueRes.getOutboundDepartureStart() + " ~ " + couponIssueRes.getOutboundDepartureEnd());
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_outbound_dow_label), "my-coupon-bound-dow", true);
        // Days are listed only when fewer than seven are given; a null list or all seven show the
        // unlimited text.
        if (couponIssueRes.getOutboundDayOfWeek() != null && couponIssueRes.getOutboundDayOfWeek().size() < 7) {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_outbound_dow), TextUtils.join(", ", KalUtil.convertDayOfWeek(couponIssueRes.getOutboundDayOfWeek())));
        } else {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_outbound_dow), "my-coupon-bound-dates-unlimited");
        }

        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_inbound_label), "my-coupon-inbound");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_inbound_route_label), "my-coupon-bound-routes", true);

        routeText = "";
        for (int i = 0; i < couponIssueRes.getInboundRoutes().size(); i++) {
            if (i > 0) {
                routeText += ", ";
            }
            Route route = couponIssueRes.getInboundRoutes().get(i);
            if ("WWW".equals(route.getDepartureLocation()) && "WWW".equals(route.getDestinationLocation())) {
                routeText += pack.get("my-coupon-cost-unlimited");
            } else {
                routeText += KalUtil.getAirportLabel(route.getDepartureLocation(), route.getDepartureLocationLvl()) + " - " + KalUtil.getAirportLabel(route.getDestinationLocation(), route.getDestinationLocationLvl());
            }
        }
        ((TextView) promotion_view.findViewById(R.id.tv_coupon_inbound_route)).setText(routeText);
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_inbound_date_label), "my-coupon-bound-dates", true);
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_inbound_date), "my-coupon-bound-dates");
        ((TextView) promotion_view.findViewById(R.id.tv_coupon_inbound_date)).setText(couponIssueRes.getInboundDepartureStart() + " ~ " + couponIssueRes.getInboundDepartureEnd());
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_inbound_dow_label), "my-coupon-bound-dow", true);
        if (couponIssueRes.getInboundDayOfWeek() != null && couponIssueRes.getInboundDayOfWeek().size() < 7) {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_inbound_dow), TextUtils.join(", ", KalUtil.convertDayOfWeek(couponIssueRes.getInboundDayOfWeek())));
        } else {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_inbound_dow), "my-coupon-bound-dates-unlimited");
        }

        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_discount_label), "my-coupon-list-discount", true);
        // Type R shows the rate template and type A shows currency then amount. Any other code
        // leaves the discount view as it was inflated.
        if ("R".equals(couponIssueRes.getDiscountTypeCode())) {
            ((TextView) promotion_view.findViewById(R.id.tv_coupon_discount)).setText(StringUtil.bindMutiTextByParams("my-coupon-discount-rate", couponIssueRes.getDiscountRate()));
        } else if ("A".equals(couponIssueRes.getDiscountTypeCode())) {
            ((TextView) promotion_view.findViewById(R.id.tv_coupon_discount)).setText(couponIssueRes.getCurrency() + " " + couponIssueRes.getDiscountAmount());
        }
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_date_label), "my-coupon-list-date", true);
        ((TextView) promotion_view.findViewById(R.id.tv_coupon_date)).setText(couponIssueRes.getValidStart() + " ~ " + couponIssueRes.getValidEnd());
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_date_avail_label), "my-coupon-list-avail", true);
        // 9999999999 means unlimited uses and 1 means single use. Any other numeric value is bound
        // into the limited template, such as 5 giving the template with 5. A non-numeric value is
        // printed and leaves the view blank.
        if ("9999999999".equals(couponIssueRes.getMaxUseCount())) {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_date_avail), "my-coupon-avail-unlimited");
        } else if ("1".equals(couponIssueRes.getMaxUseCount())) {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_date_avail), "my-coupon-avail-single-use");
        } else {
            try {
                int maxCount = Integer.parseInt(couponIssueRes.getMaxUseCount());
                ((TextView) promotion_view.findViewById(R.id.tv_coupon_date_avail)).setText(StringUtil.bindMutiTextByParams("my-coupon-avail-limited", maxCount + ""));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_device_label), "my-coupon-list-device", true);
        if ("PCW".equals(couponIssueRes.getDevice())) {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_device), "my-coupon-usable-device-pc");
        } else if ("PHW".equals(couponIssueRes.getDevice())) {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_device), "my-coupon-usable-device-mobile");
        } else {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_device), "my-coupon-usable-device-both");
        }
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_man_label), "my-coupon-list-man", true);
        // Type A coupons whose number has CMS at positions 1 to 3 are shown as for the member
        // only. substring(1, 4) needs a coupon number of at least four characters.
        if ("A".equals(couponIssueRes.getDiscountTypeCode()) && "CMS".equals(couponIssueRes.getCouponNumber().substring(1, 4))) {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_man), "my-coupon-only-for-me");
        } else {
            List<String> manList = new ArrayList<>();
            // When other use is allowed and a family count above zero is set, only the family text
            // is added. Otherwise the with-me and family texts are each added on their own
            // conditions.
            if (couponIssueRes.isOtherUsePossible() && couponIssueRes.isFamilyInclusive() && couponIssueRes.getMinFamilyPaxCount() != null && couponIssueRes.getMinFamilyPaxCount() > 0) {
                manList.add(StringUtil.bindMutiTextByParams("my-coupon-man-with-family", couponIssueRes.getMinFamilyPaxCount() + ""));
            } else {
                if (couponIssueRes.isOtherUsePossible()) {
                    manList.add(pack.get("my-coupon-man-with-me"));
                }
                if (couponIssueRes.isFamilyInclusive() && couponIssueRes.getMinFamilyPaxCount() != null && couponIssueRes.getMinFamilyPaxCount() > 0) {
                    manList.add(StringUtil.bindMutiTextByParams("my-coupon-man-with-family", couponIssueRes.getMinFamilyPaxCount() + ""));
                }
            }
            // Both passenger bounds must be non-empty and numeric; a parse failure silently leaves
            // the headcount text out.
            if (!TextUtils.isEmpty(couponIssueRes.getMinPassenger()) && !TextUtils.isEmpty(couponIssueRes.getMaxPassenger())) {
                try {
                    int minCnt = Integer.parseInt(couponIssueRes.getMinPassenger());
                    int maxCnt = Integer.parseInt(couponIssueRes.getMaxPassenger());
                    // The range 1 to 27 is treated as no limit and omitted. For example, min 2 and
                    // max 9 add the headcount text with 2 and 9.
                    if (minCnt != 1 || maxCnt != 27) {
                        manList.add(StringUtil.bindMutiTextByParams("my-coupon-man-headcount", minCnt + "", maxCnt + ""));
                    }
                } catch (NumberFormatException ex) {
                }
            }
            // If no condition added text, the unlimited label is shown, and the items are joined
            // with single spaces.
            if (manList.size() < 1) {
                manList.add(pack.get("my-coupon-man-unlimited"));
            }
            ((TextView) promotion_view.findViewById(R.id.tv_coupon_man)).setText(TextUtils.join(" ", manList));
        }
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_class_label), "my-coupon-list-class", true);
        // Excluded booking classes take priority over included ones; with neither, the unlimited
        // label is used.
        if (couponIssueRes.getExcludedBookingClasses() != null && couponIssueRes.getExcludedBookingClasses().size() > 0) {
            ((TextView) promotion_view.findViewById(R.id.tv_coupon_class)).setText(StringUtil.bindMutiTextByParams("my-coupon-class-exclude", TextUtils.join(", ", couponIssueRes.getExcludedBookingClasses())));
        } else if (couponIssueRes.getIncludedBookingClasses() != null && couponIssueRes.getIncludedBookingClasses().size() > 0) {
            ((TextView) promotion_view.findViewById(R.id.tv_coupon_class)).setText(TextUtils.join(", ", couponIssueRes.getIncludedBookingClasses()));
        } else {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_class), "my-coupon-class-unlimited");
        }
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_cost_label), "my-coupon-list-cost", true);
        // Fare bases follow the same priority: the exclude list first, then the include list, then
        // unlimited.
        if (couponIssueRes.getExcludeFareBasis() != null && couponIssueRes.getExcludeFareBasis().size() > 0) {
            ((TextView) promotion_view.findViewById(R.id.tv_coupon_cost)).setText(StringUtil.bindMutiTextByParams("my-coupon-cost-exclude", TextUtils.join(", ", couponIssueRes.getExcludeFareBasis())));
        } else if (couponIssueRes.getIncludeFareBasis() != null && couponIssueRes.getIncludeFareBasis().size() > 0) {
            ((TextView) promotion_view.findViewById(R.id.tv_coupon_cost)).setText(TextUtils.join(", ", couponIssueRes.getIncludeFareBasis()));
        } else {
            KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_cost), "my-coupon-cost-unlimited");
        }

        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_notice_title), "my-coupon-notice");

        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_notice_desc1), "my-coupon-notice-list1");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_notice_desc2), "my-coupon-notice-list2");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_notice_desc3), "my-coupon-notice-list3");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_notice_desc4), "my-coupon-notice-list4");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_notice_desc5), "my-coupon-notice-list5");
        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.tv_coupon_notice_desc6), "my-coupon-notice-list6");

        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.btn_coupon_guide), "my-coupon-guide");

        KalUtil.setTextFromLang(promotion_view.findViewById(R.id.btn_coupon_confirm), "my-coupon-confirm");

        couponDialogBuilder.setView(promotion_view);

        // The dialog must exist before the button listeners below, because each of them dismisses
        // it.
        final android.app.AlertDialog couponDialog = couponDialogBuilder.create();

        //이용방법 버튼 누른 경우
        promotion_view.findViewById(R.id.btn_coupon_guide).setOnClickListener(v -> {
            // The guide opens in the in-app web page before the dialog is dismissed.
            onGotoWebPageListener.onGotoWebPageListener(getResources().getString(R.string.url_coupon_guide));
            couponDialog.dismiss();
        });

        // Confirm refreshes the member card while logged in; otherwise it asks MainActivity, if
        // that is the host, to show the logged-out state.
        promotion_view.findViewById(R.id.btn_coupon_confirm).setOnClickListener(v -> {
            if (KalSession.getInstace().isLogin) {
                refreshSkyPassInfo();
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).afterLogoutUIUpdate(false);
            }
            couponDialog.dismiss();
        });

        // Close always refreshes the member card, with no session check.
        promotion_view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            refreshSkyPassInfo();
            couponDialog.dismiss();
        });

        couponDialog.show();

    }

    /**
     * Shows the discount-coupon popup with a coupon button and two opt-out radio options. The
     * radio change listeners only log. The choice is read when the dialog is dismissed, so it is
     * saved however the popup closes: close button, coupon button or back.
     */
    private void popPromotion() {
        LangPack pack = KoreanAirApp.getLangPack();

        LogControl.d(TAG, "할인 쿠폰 팝압창 호출");
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity(), R.style.pop_web_theme).setInverseBackgroundForced(true);

        View layout_dialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_coupon, null);
        TextView tv_title = layout_dialog.findViewById(R.id.tv_title);
        TextView tv_message1 = layout_dialog.findViewById(R.id.tv_message1);
        TextView tv_message2 = layout_dialog.findViewById(R.id.tv_message2);
        TextView btn_coupon = layout_dialog.findViewById(R.id.btn_coupon);
        RadioGroup rdoNoShow = layout_dialog.findViewById(R.id.rdoNoShow);
        RadioButton btn_noshow_24h = layout_dialog.findViewById(R.id.rdoNoShow24hour);
        RadioButton btn_noshow_fovever = layout_dialog.findViewById(R.id.rdoNoShowPermanent);
        ImageView btn_close = layout_dialog.findViewById(R.id.btn_close);

        //다이얼글 글소스 세팅
        tv_title.setText(pack.get("promotion-discount-coupon-label"));
        tv_message1.setText(pack.get("promotion-discount-coupon-desc1"));
        tv_message2.setText(pack.get("promotion-discount-coupon-desc2"));
        btn_coupon.setText(pack.get("promotion-discount-coupon-btn"));
        btn_noshow_24h.setText(pack.get("promotion-discount-coupon-session-24hours"));
        btn_noshow_fovever.setText(pack.get("promotion-discount-coupon-session-nomoresee"));
        alert_confirm.setView(layout_dialog);

        final android.app.AlertDialog alert = alert_confirm.create();

        // 닫기버튼
        btn_close.setOnClickListener(v -> alert.dismiss());

        // These listeners only log; storing the choice happens in the dismiss listener through
        // noShowPopup.
        btn_noshow_24h.setOnCheckedChangeListener((buttonView, isChecked) -> LogControl.d(TAG, "24시간 동안 안보이기 구현"));

        btn_noshow_fovever.setOnCheckedChangeListener((buttonView, isChecked) -> LogControl.d(TAG, "절대 안 보이도록"));

        // 쿠폰 버튼
        btn_coupon.setOnClickListener(v -> {
            LogControl.d(TAG, "쿠폰 페이지로 이동하기");

            // The coupon page URL is the domain, then StringUtil.middleUrl(), then a slash and the
            // coupon path resource.
            String url = getResources().getString(R.string.url_domain) + StringUtil.middleUrl() + "/" + getString(R.string.url_coupon);

            onGotoWebPageListener.onGotoWebPageListener(url);

            alert.dismiss();

        });

        //팝업 리스너
        alert.setOnDismissListener(dialog -> {
            // The checked id is read at dismiss time; -1 means no option was chosen, and nothing
            // is stored.
            LogControl.d(TAG, "할인쿠폰 창닫기");

            // RadioGroup reports the checked button's id, which is matched against the two layout
            // ids in noShowPopup.
            int checkedRadio = rdoNoShow.getCheckedRadioButtonId();
            if (checkedRadio == -1) return;
            noShowPopup(checkedRadio);

        });


        alert.show();

    }

    /**
     * Saves the current time as yyyy-MM-dd HH:mm:ss, then sets the 24-hour or permanent flag that
     * promotionCall reads. The time is saved for any id, even one that matches neither case.
     */
    private void noShowPopup(int radiobuttonID) {
        Date nowTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String simpleDateNowTime = sdf.format(nowTime);
        // Written in the same pattern that promotionCall parses, so the two must stay in step.
        PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_NOSHOW_DATETIME", simpleDateNowTime);
        Boolean booleanValue = true;
        switch (radiobuttonID) {
            case R.id.rdoNoShow24hour: {
                PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_COUPON_IS_24HOUR_NOSHOW", booleanValue);
            }
            break;
            case R.id.rdoNoShowPermanent: {
                PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_COUPON_IS_PERMANENT_NOSHOW", booleanValue);
            }
            break;
        }
    }

    /**
     * Builds the common personalisation request. It uses the member branch when both skypassInfo
     * and mLoginSession are non-null, and otherwise the anonymous branch with mileage 0, empty
     * tier and names, age 0 and language and country from preferences. Callers then set command,
     * event, category and codes.
     */
    final PersonalBannerReq getPersonalBannerReq(SkypassInfo skypassInfo) {
        LoginSession loginSession = mLoginSession;
        PersonalBannerReq personalBannerReq = new PersonalBannerReq();
        // mLoginSession is set in onCreateView, so before that every request is built as
        // anonymous.
        if (skypassInfo != null && loginSession != null) {
            personalBannerReq.setLogin("Y");
            personalBannerReq.setMileage(skypassInfo.getSkypassMiles());
            personalBannerReq.setTier(skypassInfo.getSkypassTier());
            personalBannerReq.setLang(loginSession.getLanguage());
            personalBannerReq.setCountry(loginSession.getCountry());
            personalBannerReq.setCategory("default");
            personalBannerReq.setDevice("A");
            personalBannerReq.setFirstname(skypassInfo.getLatinFirstName());
            personalBannerReq.setLastname(skypassInfo.getLatinLastName());
            // The age is computed from the member's yyyy-MM-dd birth date and sent as a string.
            personalBannerReq.setAge(ageConvert(skypassInfo.getDateOfBirth()) + "");
            personalBannerReq.setResegFlag("Y");
        } else {
            //login false
            personalBannerReq.setLogin("N");
            // Anonymous requests still carry the current preference language and country, read
            // when the request is built.
            personalBannerReq.setMileage("0");
            personalBannerReq.setTier("");
            personalBannerReq.setLang(PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang"));
            personalBannerReq.setCountry(PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country"));
            personalBannerReq.setCategory("default");
            personalBannerReq.setDevice("A");
            personalBannerReq.setFirstname("");
            personalBannerReq.setLastname("");
            personalBannerReq.setAge("0");
            personalBannerReq.setResegFlag("Y");
        }
        return personalBannerReq;
    }

    /**
     * Starts a personalisation session with command START_SESSION and category login, then runs
     * the callback whether the request succeeds or fails. Only the success path reloads a visible
     * web page and dispatches the pending deep link.
     */
    public void personalLoginStart(SkypassInfo skypassInfo, KalUtil.CommonCallback callback) {
        PersonalBannerReq personalBannerReq = getPersonalBannerReq(skypassInfo);
        // These override the defaults from getPersonalBannerReq for this request only.
        personalBannerReq.setCommand("START_SESSION");
        personalBannerReq.setCategory("login");

        // Retrofit delivers the callbacks on the main thread, which the view and web frame calls
        // below rely on.
        Call<PersonalBannerRes> personalBannerResCall = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).getPersonalStart(personalBannerReq);
        personalBannerResCall.enqueue(new Callback<PersonalBannerRes>() {
            @Override
            public void onResponse(Call<PersonalBannerRes> call, Response<PersonalBannerRes> response) {
                LogControl.d(TAG, "" + String.valueOf(response.body()));

                if (response.isSuccessful()) {
                    PersonalBannerRes personalBannerRes = response.body();
                    LogControl.d(TAG, "" + String.valueOf(response.body()));

                    // On SDK 19 and above, when the web frame is showing, it runs a script that
                    // fetches /api/skypass with a timestamp and reloads the page when that request
                    // completes, so the open page is loaded again after the login.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (((MainActivity) context).getWebViewFrame().getVisibility() == View.VISIBLE) {
                            LogControl.d(TAG, "afterLogin run script : javascript:($.get('/api/skypass?_=\" + System.currentTimeMillis() + \"' , function() {document.location.reload();}))");
                            ((MainActivity) context).getWebViewFrame().loadUrl("javascript:($.get('/api/skypass?_=" + System.currentTimeMillis() + "' , function() {document.location.reload();}))");
                        }
                    }
                }

                // Runs on every delivered response, including non-2xx ones, so a pending deep link
                // opens once the session attempt is answered.
                if (KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
                    ((MainActivity) context).schemeActivate(KalSession.getInstace().customSchemePath);
                    KalSession.getInstace().customSchemePath = "";
                }

                // The callback is optional; loginCall and loginResult use it to draw the member
                // card afterwards.
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(Call<PersonalBannerRes> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());

                // On a transport failure the callback still runs, so the card is drawn even
                // without a personalisation session.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * 개인화 배너 정보 요청
     */
    private void personalBannerCall(final SkypassInfo skypassInfo) {
        // Reads the saved hide-until time for the local bottom banner; 0 means none was ever
        // saved.
        long expireTime = PrefManager.getLocalBannerTime(KoreanAirApp.getAppContext(), 0);

        LogControl.d(TAG, "### Check bottom banner : " + new Date(expireTime).toLocaleString());

        // 저장된 만료 시간이 없거나 지났으면 true
        boolean timeCheck = (expireTime == 0 || expireTime < System.currentTimeMillis()) ? true : false;

        // These language-pack entries configure the built-in bottom banner: the hide duration, the
        // banner text, the landing link and the list of countries where it applies.
        String manual_banner_develop = KoreanAirApp.getLangPack().get("m-newskypass-fastcheck-develop");
        String manual_banner_key = KoreanAirApp.getLangPack().get("m-newskypass-fastcheck-mainbtm");
        String manual_banner_url = KoreanAirApp.getLangPack().get("m-mainbtm-landinglink");
        String country_check = KoreanAirApp.getLangPack().get("m-mainbtm-country").toLowerCase();
        String current_country_check = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");

        // 현재 국가가 포함되고 모든 키 값이 유효할 때만 로컬 배너 노출
        timeCheck = ("".equals(country_check) || "m-mainbtm-country".equals(country_check) || !country_check.contains(current_country_check)) ? false : timeCheck;
        // timeCheck starts true when no hide time is stored or it has passed, and each step can
        // only turn it false. The country list must be non-empty, differ from its own key name and
        // contain the current country; for example, a list of kr,jp with current country jp
        // passes. The other three entries must each be non-empty and differ from their key names.
        timeCheck = ("".equals(manual_banner_develop) || "m-newskypass-fastcheck-develop".equals(manual_banner_develop)) ? false : timeCheck;
        timeCheck = ("".equals(manual_banner_key) || "m-newskypass-fastcheck-mainbtm".equals(manual_banner_key)) ? false : timeCheck;
        timeCheck = ("".equals(manual_banner_url) || "m-mainbtm-landinglink".equals(manual_banner_url)) ? false : timeCheck;
        // One request object serves both the bottom and the top calls; only GoIpName changes
        // between them.
        PersonalBannerReq personalBannerReq = getPersonalBannerReq(skypassInfo);
        personalBannerReq.setCommand("GET_OFFERS");
        personalBannerReq.setScLastScheduleDrivenYN("N");

        // When the local banner applies, the server bottom banner is not requested at all; the top
        // marquee request below is sent either way.
        if (timeCheck) {
            makeLocalBanner();
        } else {
            // GoIpName tells the server which placement the offers are for, here the bottom
            // banner.
            personalBannerReq.setGoIpName("MOBILE_Main Bottom banner");
            APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).getPersonalBanner(personalBannerReq).enqueue(new Callback<PersonalBannerRes>() {
                @Override
                public void onResponse(Call<PersonalBannerRes> call, Response<PersonalBannerRes> response) {
                    LogControl.d(TAG, "" + String.valueOf(response.body()));

                    if (response.isSuccessful()) {
                        final PersonalBannerRes personalBannerRes = response.body();
                        LogControl.d(TAG, "" + String.valueOf(response.body()));

                        makePersonalBanner(personalBannerRes, skypassInfo);

                        // Only the first offer is reported as a contact, matching the single offer
                        // the bottom banner shows.
                        if (personalBannerRes.getOffers() != null && personalBannerRes.getOffers().size() > 0) {
                            sendOfferContact(Arrays.asList(personalBannerRes.getOffers().get(0)), skypassInfo);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PersonalBannerRes> call, Throwable t) {
                    LogControl.e(TAG, t.getMessage());
                }
            });
        }

        // The top marquee request is sent for both logged-in and anonymous sessions.
        personalBannerReq.setGoIpName("MOBILE_Main Marquee banner");
        Call<PersonalBannerRes> personalTopBannerResCall = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).getPersonalTopBanner(personalBannerReq);
        personalTopBannerResCall.enqueue(new Callback<PersonalBannerRes>() {
            @Override
            public void onResponse(Call<PersonalBannerRes> call, Response<PersonalBannerRes> response) {
                LogControl.d(TAG, "" + String.valueOf(response.body()));

                if (response.isSuccessful()) {
                    PersonalBannerRes personalBannerRes = response.body();
                    LogControl.d(TAG, "" + String.valueOf(response.body()));

                    // Without offers nothing is merged, so the slider keeps only the regular
                    // banners.
                    if (personalBannerRes == null || personalBannerRes.getOffers() == null) return;

                    makePersonalTopBanner(personalBannerRes.getOffers());
                    sendOfferContact(personalBannerRes.getOffers(), skypassInfo);
                }
            }

            @Override
            public void onFailure(Call<PersonalBannerRes> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });
    }

    /**
     * Reports a contact event for each offer that has a code, one request per offer, using the
     * offer's first code and treatment code. It stops before sending anything when the home
     * fragment is not the host's last fragment or the web frame is showing.
     */
    private void sendOfferContact(final List<Offer> offers, SkypassInfo skypassInfo) {
        PersonalBannerReq personalBannerReq = getPersonalBannerReq(skypassInfo);
        personalBannerReq.setCommand("POST_EVENT");
        personalBannerReq.setEvent("contact");

        // Contacts are reported only while this home screen is the one in front; with a web page
        // open over it, nothing is sent.
        if (!(((MainActivity)context).getLastFragment() instanceof MainRenewalFragment) ||
                ((MainActivity)context).getWebViewFrame().getVisibility() == View.VISIBLE) {
            LogControl.d(TAG, "### stop sendOfferContact");
            return;
        }

        for (Offer offer : offers) {
            LogControl.d(TAG, "### check offer : " + offer.getCode() + " " + offer.getDesc());
            // Offers with a null or empty code list are skipped; they have nothing to report.
            if (offer.getCode() == null || offer.getCode().size() < 1) continue;

            // The same request object is updated for each offer before its call is enqueued.
            personalBannerReq.setTreatmentCode(offer.getTreatmentCode());
            personalBannerReq.setOffercode(offer.getCode().get(0));
            Call<PersonalBannerRes> personalBannerResCall = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).getPersonalTopBanner(personalBannerReq);
            personalBannerResCall.enqueue(new Callback<PersonalBannerRes>() {
                @Override
                public void onResponse(Call<PersonalBannerRes> call, Response<PersonalBannerRes> response) {
                    LogControl.d(TAG, "" + String.valueOf(response.body()));

                    if (response.isSuccessful()) {
                        LogControl.d(TAG, "### sendOfferContact onReponse : " + String.valueOf(response.body()) + ", " + response.body().getOfferCount());
                    } else {
                        LogControl.d(TAG, "### sendOfferContact onReponse FAIL!!!!");
                    }
                }

                @Override
                public void onFailure(Call<PersonalBannerRes> call, Throwable t) {
                    LogControl.e(TAG, "#### sendOfferContact onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Shows the built-in bottom banner: a fixed image under the domain with the language-pack text
     * in white. Clicking stores a hide-until time and opens the landing link. The banner stays
     * hidden until the image has loaded.
     */
    private void makeLocalBanner() {
        ll_bottom_personal.setVisibility(View.GONE);
        mProgress_circular.setVisibility(View.GONE);

        // The landing link and banner text are read again here instead of being passed in from
        // personalBannerCall.
        String manual_banner_url = KoreanAirApp.getLangPack().get("m-mainbtm-landinglink");
        String manual_banner_img = KoreanAirApp.getAppContext().getResources().getString(R.string.url_domain) + "/content/dam/airline/Global/Personalization/Mobile_Main%20bottom%20banner/mpz-b-banner-fastcheck.png";
        final String manual_banner_key = KoreanAirApp.getLangPack().get("m-newskypass-fastcheck-mainbtm");

        // Repeats one of personalBannerCall's checks, so a missing text entry keeps the banner
        // hidden.
        if ("".equals(manual_banner_key) || "m-newskypass-fastcheck-mainbtm".equals(manual_banner_key)) return;

        // This replaces any click listener set earlier, including the fragment itself, so
        // onClick's ll_bottom_personal case is not reached once this runs.
        ll_bottom_personal.setOnClickListener(v -> {
            // 클릭 시 설정된 시간 동안 배너 숨김
            try {
                String manual_banner = KoreanAirApp.getLangPack().get("m-newskypass-fastcheck-develop");
                // The hide duration is the whole number before the first slash in the develop
                // entry. For example, 12/... stores now plus 12 × 3,600,000 = 43,200,000 ms. A
                // non-numeric value is printed and no time is stored, but the link still opens.
                long hour = Long.parseLong(manual_banner.split("/")[0]);
                long milliseconds = System.currentTimeMillis();
                milliseconds += (hour * 60 * 60 * 1000);
                PrefManager.setLocalBannerTime(KoreanAirApp.getAppContext(), milliseconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onGotoWebPageListener.onGotoWebPageListener(manual_banner_url);
        });

        // Picasso calls onPrepareLoad before loading, then one of the other two; the view changes
        // therefore happen on the main thread.
        final Target tmpKey = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                LogControl.d(TAG, "onBitmapLoaded()");
                // Clears every held target, not just this one, which is safe only while a single
                // banner image is in flight at a time.
                targetList.clear();
                ll_bottom_personal.setVisibility(View.VISIBLE);
                tv_personal_msg.setVisibility(View.VISIBLE);
                ll_bottom_personal.setBackground(new BitmapDrawable(getActivity().getResources(),
                        bitmap));
                tv_personal_msg.setText(Html.fromHtml(manual_banner_key));
                int textColor = Color.WHITE;

                tv_personal_msg.setTextColor(textColor);

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                targetList.clear();
                ll_bottom_personal.setVisibility(View.GONE);

                LogControl.e(TAG, e.getMessage());
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                LogControl.d(TAG, "onPrepareLoad()");

                tv_personal_msg.setText("");
                ll_bottom_personal.setBackgroundColor(0x00FFFFFF);

            }
        };

        // Added before load starts so the target cannot be collected while Picasso holds only a
        // weak reference.
        targetList.add(tmpKey);

        // The returned bitmap becomes the banner background at whatever size the view has.
        Picasso.get().load(manual_banner_img).into(tmpKey);
    }

    /**
     * Draws the first server offer as the bottom banner: image, bound text and colour, and a click
     * action. Purchase_CPN offers issue a coupon on click; all others open a URL and report an
     * accept event. A count of zero leaves the banner's visibility unchanged.
     */
    private void makePersonalBanner(PersonalBannerRes personalBannerRes, SkypassInfo skypassInfo) {
        // The body is expected non-null; offer 0 is used only when the count is positive.
        if (personalBannerRes.getOfferCount() > 0) {
            ll_bottom_personal.setVisibility(View.VISIBLE);
            mProgress_circular.setVisibility(View.VISIBLE);

            final Offer offer = personalBannerRes.getOffers().get(0);
            String imgUrl;

            LogControl.d(TAG, offer.getBackgroundURLM());

            String offerMsg = offer.getMulLanTxtIDM();
            LangPack pack = KoreanAirApp.getLangPack();
            String setTextColor = offer.getTxtColorM();
            String text = "";

            // The text stays empty when the offer's text id has no language-pack entry, and up to
            // six parameters are bound when it does.
            if (!pack.isEmpty(offerMsg)) {
                text = StringUtil.bindTextByParams(pack.get(offerMsg), offer.getTxtData0M(),
                        offer.getTxtData1M(), offer.getTxtData2M(), offer.getTxtData3M(), offer.getTxtData4M(), offer.getTxtData5M());
            }

            String url = "";

            // The mobile target URL is preferred; an empty value or the string 0 falls back to the
            // web target URL.
            if (TextUtils.isEmpty(offer.getTargetURLM()) || "0".equals(offer.getTargetURLM())) {
                url = offer.getTargetURLW();
            } else {
                url = offer.getTargetURLM();
            }

            // Coupon offers send a coupon-issue request built from the offer's fields, where 0 in
            // an airport or date field becomes an empty string. They do not use the URL computed
            // above.
            if ("Purchase_CPN".equals(offer.getConvRespType())) {
                ll_bottom_personal.setOnClickListener(v -> {
                    CouponIssueReq req = new CouponIssueReq();
                    req.setSkypassMemberNumber(skypassInfo.getSkypassNumber());
                    req.setPromotionId(offer.getCpnMasterCd());
                    req.setOutboundDepartureLocationCode("0".equals(offer.getDepAirCd()) ? "" : offer.getDepAirCd());
                    req.setOutboundArrivalLocationCode("0".equals(offer.getArrAirCd()) ? "" : offer.getArrAirCd());
                    req.setOutboundDepartureDate("0".equals(offer.getDepDt()) ? "" : offer.getDepDt());
                    req.setInboundDepartureDate("0".equals(offer.getArrDt()) ? "" : offer.getArrDt());
                    req.setSpecificDate(offer.getCpnSpecDate());
                    req.setTreatmentCode(offer.getTreatmentCode());

                    // Captures the current skypassInfo parameter, which for anonymous banners is
                    // null, so the click handler reads getSkypassNumber on it.
                    APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).triggerCouponIssue(req).enqueue(new CouponIssueCallback(this, offer, skypassInfo));

                });
            } else {
                // Relative URLs are joined to the domain with exactly one slash. For example, the
                // domain with its trailing slash plus /offer becomes the domain followed by
                // /offer, with the extra slash dropped.
                if (!url.startsWith("http") && !url.startsWith(strDomainUrl)) {
                    if (strDomainUrl != null) {
                        if (strDomainUrl.endsWith("/")) {
                            url = strDomainUrl.substring(0, strDomainUrl.length() - 1) + url;
                        } else {
                            url = strDomainUrl + url;
                        }
                    }
                }

                final String clickUrl = url;
                ll_bottom_personal.setOnClickListener(v -> {
                    LogControl.d(TAG, "### Start personal bottom Banner click " + offer.getCode());
                    // Offers without codes ignore clicks, the same rule as personal top banners.
                    if (offer.getCode() == null || offer.getCode().size() <= 0) {
                        return;
                    }

                    // Navigation and the accept event happen only when no other accept is in
                    // flight; the flag is shared with the top slider.
                    if (!isPersonalApiSending) {
                        onGotoWebPageListener.onGotoWebPageListener(clickUrl);

                        isPersonalApiSending = true;
                        PersonalBannerReq req = getPersonalBannerReq(skypassInfo);
                        req.setCommand("POST_EVENT");
                        req.setEvent("accept");
                        req.setTreatmentCode(offer.getTreatmentCode());
                        req.setOffercode(offer.getCode().get(0));

                        APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).tagCouponIssue(req).enqueue(new BottomBannerAcceptCallback(this));
                    } else {
                        LogControl.d(TAG, "### Now loading...");
                    }
                });
            }

            // The mobile image is used unless it is the string 0, in which case the web image is
            // used.
            imgUrl = "0".equals(offer.getBackgroundURLM()) ?
                    offer.getBackgroundURLW() :
                    offer.getBackgroundURLM();


            final String bannerTxt = text;
            final String bannerTxtColor = setTextColor;
            // Shows the progress spinner while the image loads, then swaps it for the background
            // and text.
            final Target tmpTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    LogControl.d(TAG, "onBitmapLoaded()");
                    targetList.clear();
                    mProgress_circular.setVisibility(View.GONE);
                    tv_personal_msg.setVisibility(View.VISIBLE);
                    ll_bottom_personal.setBackground(new BitmapDrawable(getActivity().getResources(),
                            bitmap));

                    tv_personal_msg.setText(Html.fromHtml(bannerTxt));

                    // Text is black by default; navy maps to rgb(27, 96, 124) and white to white,
                    // and any other value stays black.
                    int textColor = 0xFF000000; //Color Black 기본값

                    if ("navy".equals(bannerTxtColor)) {
                        textColor = Color.rgb(27, 96, 124); //Color Navy.
                    } else if ("white".equals(bannerTxtColor)) {
                        textColor = Color.WHITE;
                    }

                    tv_personal_msg.setTextColor(textColor);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    targetList.clear();
                    ll_bottom_personal.setVisibility(View.GONE);

                    LogControl.e(TAG, e.getMessage());
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    LogControl.d(TAG, "onPrepareLoad()");
                    mProgress_circular.setVisibility(View.VISIBLE);

                    tv_personal_msg.setText("");
                    ll_bottom_personal.setBackgroundColor(0x00FFFFFF);
                }
            };
            targetList.add(tmpTarget);

            Picasso.get().load(imgUrl).into(tmpTarget);
        }
    }

    /**
     * Parses a yyyy-MM-dd birth date and passes year, month and day to StringUtil.getAge.
     * Calendar.MONTH is zero-based (January is 0) and is passed as it is.
     */
    private int ageConvert(String birthday) {
        Date baseDate = StringUtil.str2date(birthday, "yyyy-MM-dd");
        Calendar baseCal = Calendar.getInstance();
        baseCal.setTime(baseDate);

        // Calendar.DATE is the day of the month.
        return StringUtil.getAge(baseCal.get(Calendar.YEAR), baseCal.get(Calendar.MONTH), baseCal.get(Calendar.DATE));
    }

    /**
     * Shows urgent alerts in a one-row list with a ticker and an expandable full list; both lists
     * share one adapter. With no alerts, both areas are hidden.
     */
    private void makeAlertBanner(final List<Alert> topAlerts) {
        if (topAlerts.size() > 0) {
            mTopAlert = topAlerts;
            ll_top_alert_less.setVisibility(View.VISIBLE);

            // One adapter backs both lists, so a clicked position means the same alert in either
            // list.
            AlertListAdapter alertListAdapter = new AlertListAdapter(context, topAlerts);

            lv_alert_less.setOnItemClickListener(this);
            lv_alert_more.setOnItemClickListener(this);

            lv_alert_less.setAdapter(alertListAdapter);
            lv_alert_more.setAdapter(alertListAdapter);


            //버튼 추가
            ll_expand_more.setOnClickListener(this);
            ll_expand_less.setOnClickListener(this);

            // The expand control appears only with two or more alerts, since one alert already
            // fits the short list.
            if (topAlerts.size() > 1) {
                ll_expand_more.setVisibility(View.VISIBLE);
            } else {
                ll_expand_more.setVisibility(View.GONE);
            }

            // 1초마다 다음 공지로 이동
            final Handler mHandler = new Handler();
            // A Timer thread fires every 1000 ms from the start and posts the step to the
            // main-thread handler, because list views may only be changed on that thread.
            // onDestroy cancels it.
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(() -> {
                        // With three alerts, the ticks select rows 0, 1 and 2; the fourth tick
                        // only resets to 0, so the last alert stays up for two seconds before the
                        // cycle repeats.
                        if (topPosition >= topAlerts.size()) {
                            topPosition = 0;
                        } else {
                            lv_alert_less.clearFocus();
                            lv_alert_less.setSelection(topPosition);
                            topPosition++;
                        }

                    });
                }
            }, 0, 1000);
        } else {
            ll_top_alert_less.setVisibility(View.GONE);
            ll_top_alert_more.setVisibility(View.GONE);
        }
    }


    /**
     * Both alert lists are routed to topAlertCall with the clicked position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Matches on the parent list's id; clicks from any other list are ignored.
        switch (parent.getId()) {
            case R.id.lv_alert_less:
            case R.id.lv_alert_more:
                topAlertCall(position);
                break;
        }
    }

    /**
     * Opens the tapped alert. General alerts with a _blank link open the decoded link in an
     * external browser. All other alerts have their HTML fragment fetched and shown in
     * TopAlertActivity behind a loading dialog.
     */
    private void topAlertCall(int position) {
        List<Alert> alerts = mTopAlert;
        final Alert alert = alerts.get(position);

        // Both conditions must match; a general alert with another link type still goes through
        // the HTML fetch.
        if ("_blank".equals(alert.getPcLinkType()) && "general".equals(alert.getAlertType())) {
            String link = alert.getLink();

            try {
                // The link is URL-decoded as UTF-8 first. A link not starting with http gets the
                // domain prepended with no slash added. Any exception is printed and nothing
                // opens.
                link = URLDecoder.decode(link, "UTF-8");
                String decUrl = link;

                // Only an http prefix is tested, so https links also pass unchanged.
                if (!decUrl.startsWith("http")) {
                    decUrl = getResources().getString(R.string.url_domain) + decUrl;
                }
                LogControl.i(TAG, "### Urgent Notice External Browser url : " + decUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(decUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // The loading dialog is hidden in both callbacks below, including failure.
        LoadingDialog.showLoading(getActivity());

        // Requests the alert's node HTML for the mob variant, in the current language, with a
        // timestamp.
        Call<ResponseBody> topAlertCall = APIClient.getClient(KoreanAirApp.getAppContext(), strDomainUrl).create(IApi.class).getHtml(alert.getNodeName(), "mob", KalUtil.getLangNew(), System.currentTimeMillis() + "");
        topAlertCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingDialog.hideLoading();
                if (response.isSuccessful()) {
                    ll_top_alert_more.setVisibility(View.GONE);

                    try {
                        String htmlStr = response.body().string();
                        readyPopTopAlert(htmlStr);
                    } catch (IOException e) {
                        LogControl.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());

                ll_top_alert_more.setVisibility(View.GONE);
                LoadingDialog.hideLoading();
            }
        });
    }

    /**
     * Wraps the alert fragment in a minimal page that loads the site's script and stylesheet from
     * the domain, then opens TopAlertActivity for a result. Any returned link is handled in
     * onActivityResult.
     */
    private void readyPopTopAlert(String html) {
        String domainUrl = getResources().getString(R.string.url_domain) + "/";

        Intent intent = new Intent(getActivity(), TopAlertActivity.class);
        // The HTML is passed as an intent extra, so it must stay within the size an intent can
        // carry.
        intent.putExtra("ALERT_HTML", "<html><head><script src=\"" + domainUrl + "etc/clientlibs/airline/libs/head.41f8948b81c0319e178892808ee869a0.js" + "\"></script>" +
                "<link rel=\"stylesheet\" href=\"" + domainUrl + "etc/clientlibs/airline/mobile/libs/homepage.c0c5e85e667ce553bb2ec0e87df15c50.css\" type=\"text/css\">" +
                "</head><body><div class=\"alert-popup-wrap\"></head><body>" +
                html +
                "</body></html>");
        // ALERT_RESULT lets onActivityResult tell this reply apart from a login reply.
        startActivityForResult(intent, ALERT_RESULT);
    }

    /**
     * Handles data returned from LoginActivity. A member profile starts the personalisation
     * session and then draws the card with isLogin true, which checks promotions; it then opens My
     * Page when goMyPage was set. With no profile, a recovery or registration code other than -1
     * is forwarded to the host.
     */
    public void loginResult(Intent data) {
        skypassInfo = data.getParcelableExtra("RETURN_SKYPASS");
        // -1 is the default and means no recovery or registration was chosen.
        int recovOrReg = data.getIntExtra("RETURN_RECOVERY_OR_REGISTER", -1);

        // The profile is stored before this check, so a null here also clears any earlier
        // skypassInfo.
        if (skypassInfo != null) {
            personalLoginStart(skypassInfo, () -> {
                afterLoginUIUpdate(skypassInfo, true);

                // My Page opens only after the card update, inside the session callback, so it
                // runs whether or not the session start succeeded.
                if (data.getBooleanExtra("goMyPage", false)) {
                    String url = getResources().getString(R.string.url_domain) + StringUtil.middleUrl() + getString(R.string.url_my_page);
                    onGotoWebPageListener.onGotoWebPageListener(url);
                }
            });
        } else if (recovOrReg != -1) {
            // Forwards the chosen code to the host.
            onRecoverOrRegClickListener.onRecoverOrRegClick(recovOrReg);
        }
    }

    /**
     * Dispatches results by request code. Only RESULT_OK runs the handlers; a login that is not OK
     * drops skypassInfo.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogControl.d(TAG, "onActivityResult() call");

        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent with RESULT_OK would throw in either handler, so both activities must
        // return data with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN_RESULT:
                    loginResult(data);
                    break;

                case ALERT_RESULT:
                    String link = data.getStringExtra("ALERT_RETURL_URL");
                    LogControl.d(TAG, link);

                    // The returned link opens in the in-app web page only when URLUtil accepts it
                    // as a valid URL; null or malformed values are ignored.
                    if (URLUtil.isValidUrl(link)) {
                        onGotoWebPageListener.onGotoWebPageListener(link);
                    }

                    break;
            }
        } else {
            // Cancelling login forgets the profile so later banner requests are built as
            // anonymous.
            if (requestCode == LOGIN_RESULT) {
                skypassInfo = null;
            }
        }
    }

    /**
     * Stores each social URL as the matching icon's tag, which onClick reads. YouTube's icon and
     * spacer are hidden when its URL is null; the other icons are always shown. The footer is
     * expected non-null.
     */
    private void makeFooterSns(Footer footer) {
        LogControl.d(TAG, "here");
        iv_sns_facebook.setTag(footer.getFacebook());
        iv_sns_twitter.setTag(footer.getTwitter());
        iv_sns_instagram.setTag(footer.getInstagram());

        // Only YouTube's visibility depends on the response.
        if (footer.getYoutube() == null) {
            iv_sns_youtube.setVisibility(View.GONE);
            iv_sns_youtube_space.setVisibility(View.GONE);
        } else {
            iv_sns_youtube.setVisibility(View.VISIBLE);
            iv_sns_youtube_space.setVisibility(View.VISIBLE);
        }

        iv_sns_youtube.setTag(footer.getYoutube());
        iv_sns_googleplus.setTag(footer.getGooglePlus());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogControl.d(TAG, "### onResume() call");
    }

    /**
     * Shows the stored boarding pass. All five preference values must be non-empty for the ticket
     * card; if any is missing, the empty-ticket card is shown instead.
     */
    public void boardingpassUI() {
        String m_FirstName, m_LastName, m_Dep, m_Des, m_DepartTime;

        m_FirstName = PrefUtils.getString(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_FIRST_NAME");
        m_LastName = PrefUtils.getString(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_LAST_NAME");
        m_Dep = PrefUtils.getString(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DEP");
        m_Des = PrefUtils.getString(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DES");
        m_DepartTime = PrefUtils.getString(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DEPART_TIME");


        // One empty field is enough to fall back to the empty card; partial data is never shown.
        if (TextUtils.isEmpty(m_FirstName) || TextUtils.isEmpty(m_LastName)
                || TextUtils.isEmpty(m_Dep) || TextUtils.isEmpty(m_Des) || TextUtils.isEmpty(m_DepartTime)) {

            frm_boardingpass.setBackgroundResource(R.drawable.boardingpass2);
            ll_no_ticket.setVisibility(View.VISIBLE);
            ll_ticket.setVisibility(View.GONE);
        } else {
            frm_boardingpass.setBackgroundResource(R.drawable.boardingpass);
            ll_no_ticket.setVisibility(View.GONE);
            ll_ticket.setVisibility(View.VISIBLE);

            tv_boarding_dep.setText(m_Dep);
            tv_boarding_des.setText(m_Des);
            tv_boarding_time.setText(m_DepartTime);
            // The last name carries a trailing slash so the two fields read as LAST / FIRST.
            tv_boarding_lastname.setText(m_LastName + " /");
            tv_boarding_firstname.setText(m_FirstName);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the alert ticker and clears any pending banner auto-advance so neither touches views
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Timer threads are not tied to the lifecycle, so without cancel the ticker would keep
        // posting to the handler.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // Passing null removes every pending callback and message on this handler.
        topBannerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Routes clicks from the menu, login, member, ticket, footer and alert-expand views. Each
     * clicked view is disabled for 500 ms to absorb double taps, and footer icons open the URL
     * stored in their tag.
     */
    @Override
    public void onClick(View view) {
        // prevent dup-click
        String strUrl = "";
        // Only the footer icons carry a tag; for them it holds the social URL set in
        // makeFooterSns.
        if (view.getTag() != null) {
            strUrl = view.getTag().toString();
        }
        // findViewById on a view with its own id returns that view, so this disables the clicked
        // view itself.
        view.findViewById(view.getId()).setEnabled(false);
        // The view is enabled again on the main thread after 500 ms.
        new Handler().postDelayed(() -> view.findViewById(view.getId()).setEnabled(true), 500);
        switch (view.getId()) {
            case R.id.btn_out_int:
                onMenuClickListener.onMenuClick(R.id.btn_out_int);
                break;

            case R.id.btn_dom:
                onMenuClickListener.onMenuClick(R.id.btn_dom);
                break;

            case R.id.btn_reservation:
                onMenuClickListener.onMenuClick(R.id.btn_reservation);
                break;

            case R.id.btn_checkin:
                onMenuClickListener.onMenuClick(R.id.btn_checkin);
                break;

            case R.id.btn_flight:
                onMenuClickListener.onMenuClick(R.id.btn_flight);
                break;

            case R.id.btn_login:
                LogControl.d(TAG, "로그인 버튼 클릭");

                startActivityForResult(new Intent(context, LoginActivity.class), LOGIN_RESULT);
                break;

            case R.id.btn_signup:

                LangPack langPack = KoreanAirApp.getLangPack();

                // When KalUtil.isAvailableFlag accepts the operation flag from the language pack,
                // a notice dialog is shown instead of forwarding the signup click.
                if (KalUtil.isAvailableFlag(langPack.get("system-skypass-operation-flag"))) {
                    KalUtil.showCommonDialog(getActivity(), "", langPack.get("skypass-invalid-label"), langPack.get("confirm-label"), null, null);
                } else {
                    onRecoverOrRegClickListener.onRecoverOrRegClick(R.id.btn_signup);
                }
                break;

            case R.id.ll_skypass_after_login:
                onMenuClickListener.onMenuClick(R.id.ll_skypass_after_login);
                break;

            case R.id.ll_no_ticket:
                LogControl.d(TAG, "탑승권이 없는 상태");
                onMenuClickListener.onMenuClick(R.id.ll_no_ticket);
                break;
            case R.id.ll_ticket:
                onMenuClickListener.onMenuClick(R.id.ll_ticket);
                break;

            case R.id.ll_bottom_personal:
                // The banner's tag is used as the URL; nothing happens when it has no tag.
                if (ll_bottom_personal.getTag() != null) {
                    onGotoWebPageListener.onGotoWebPageListener(ll_bottom_personal.getTag().toString());
                }

                break;

            // Social links open in an external ACTION_VIEW; an empty tag gives an empty URI.
            case R.id.iv_sns_facebook:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strUrl)));
                break;

            case R.id.iv_sns_twitter:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strUrl)));
                break;

            case R.id.iv_sns_instagram:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strUrl)));
                break;

            case R.id.iv_sns_youtube:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strUrl)));
                break;
            case R.id.iv_sns_googleplus:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strUrl)));
                break;
            case R.id.tv_prv_process:

                onMenuClickListener.onMenuClick(R.id.tv_prv_process);
                break;
            case R.id.tv_pc_ver:
                // The PC site URL is the slash-terminated domain plus the PC path resource, opened
                // externally.
                String domainUrl = strDomainUrl;
                String url = domainUrl + this.getString(R.string.url_main_pc);

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
                break;

            case R.id.ll_expand_more:
                LogControl.d(TAG, "더보기 클릭");

                // Expanding shows the full alert list over the short one; collapsing hides it
                // again.
                ll_top_alert_more.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_expand_less:
                LogControl.d(TAG, "축소보기 클릭");

                ll_top_alert_more.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Shows the slider arrows only with two or more pages, binds them to move one page within
     * bounds, and for the ko language with kr country restarts a repeating five-second
     * auto-advance. The page change listener calls this, so every swipe restarts the delay.
     */
    private void initTopBannerHandler(final TopBannerSliderAdapter adapter) {
        // With zero or one page the arrows are hidden; their listeners are still bound below.
        if (adapter.getCount() < 2) {
            btn_main_banner_arrow_left.setVisibility(View.GONE);
            btn_main_banner_arrow_right.setVisibility(View.GONE);
        } else {
            btn_main_banner_arrow_left.setVisibility(View.VISIBLE);
            btn_main_banner_arrow_right.setVisibility(View.VISIBLE);
        }

        // The left arrow does nothing on the first page, and the right arrow does nothing on the
        // last.
        btn_main_banner_arrow_left.setOnClickListener(view -> {
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });
        btn_main_banner_arrow_right.setOnClickListener(view -> {
            // getCount() minus 1 is the last valid index, which bounds the move.
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        String language = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
        String country = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");

        // Both language ko and country kr are needed; any other pair keeps manual paging only.
        if (!("ko").equals(language) || !("kr").equals(country)) {
            //배너광고 기능은 한국에서만 동작
            return;
        }

        // Earlier runnables are removed first, so repeated calls leave only one pending step.
        topBannerHandler.removeCallbacksAndMessages(null);
        topBannerHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // For example, with three pages from page 0, steps go to 1 and then 2, five
                // seconds apart.
                int nextPosition = viewPager.getCurrentItem();

                if (nextPosition > adapter.getCount() - 1) {
                    return;
                }

                // ViewPager clamps an index beyond the last page, so on the last page this call
                // leaves the page where it is.
                viewPager.setCurrentItem(nextPosition + 1, true);

                // The runnable reposts itself, so auto-advance continues until onDestroy or the
                // next restart.
                topBannerHandler.postDelayed(this, BANNER_INTERVAL);
            }
        }, BANNER_INTERVAL);
    }

    /**
     * Writes the app version into the web view's localStorage by loading a placeholder page with a
     * script, then hides the web frame so the home screen stays in front. Values in localStorage
     * are per origin, so later pages from the same domain can read the key.
     */
    private void setDefaultVersionName() {
        LogControl.d(TAG, "### setDefaultVersionName() " + KalUtil.getVersionName(context));

        // The version is placed inside single quotes in the script; a version containing a quote
        // would break the script.
        String jsTxt = "localStorage.setItem('koreanairMobileAppVersion', '" + KalUtil.getVersionName(context) + "');";
        // The three-argument listener call passes the script with no callback.
        onGotoWebPageListener.onGotoWebPageListener(getResources().getString(R.string.url_domain) + getResources().getString(R.string.url_dummy2), jsTxt, null);
        ((MainActivity) context).getWebViewFrame().setVisibility(View.GONE);
    }

    /**
     * onLogin 이벤트를 연결하기 위한 인터페이스
     */
    public interface OnLoginListener {
        /**
         * Receives the profile after every member card update, whether from a fresh login or a
         * refresh.
         */
        void onLogin(SkypassInfo skypassInfo);
    }

    /**
     * Receives the id of the tapped menu view; the host decides what each id opens.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int menuId);
    }

    /**
     * The one-argument form opens a URL in the in-app web page. The three-argument form also runs
     * a script, with an optional callback, as setDefaultVersionName uses it.
     */
    public interface OnGotoWebPageListener {
        void onGotoWebPageListener(String url);

        /**
         * The callback may be null, as setDefaultVersionName passes it.
         */
        void onGotoWebPageListener(String url, String javascript, WebViewFrame.ScriptCallBack callback);
    }

    /**
     * Receives R.id.btn_signup from the signup button, or the code returned by LoginActivity.
     */
    public interface OnRecoverOrRegClickListener {
        void onRecoverOrRegClick(int menuId);
    }

    /**
     * Redraws the boarding pass, then refreshes the member card when logged in. Otherwise, if
     * MainActivity is the host, it asks it to show the logged-out state.
     */
    @Override
    public void sessionChecked(boolean isWeb, boolean isLogin, boolean isApp) {
        boardingpassUI();

        if (isLogin) {
            refreshSkyPassInfo();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).afterLogoutUIUpdate(false);
        }
    }

}
