/*
 * Wraps a KalWebView in a frame layout that the app shows over its native screens, loads pages
 * into it and reacts to what those pages do. Each constructor calls init, which inflates the
 * layout, attaches the WebViewClient, the WebChromeClient and the JavaScript bridge, and then
 * hides the frame; open and close later show and blank it. Page callbacks drive a shared loading
 * indicator, record load times, sync language cookies, trigger auto-login and push native gate
 * fragments when certain URLs finish loading. Scripts on the page call back through the
 * androidInterface bridge, which hands UI work to mainActivity's main thread. A pending script in
 * scriptStr and a one-shot ScriptCallBack tie native callers to the next finished page and the
 * next bridge callback.
 */
package kal.FlightInfo.activities.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.activities.OfflineActivity;
import kal.FlightInfo.common.FlightSchedule;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.CalendarHandler;
import kal.FlightInfo.common.util.KalConnection;
import kal.FlightInfo.common.util.KalParser;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LoadingDialog;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.util.WebScript;
import kal.FlightInfo.common.views.KalAlert;
import kal.FlightInfo.common.views.KalWebView;
import kal.FlightInfo.entities.KalSchedule;
import kal.FlightInfo.entities.SkypassInfo;
import kal.FlightInfo.fcmservice.FcmService;

import org.json.JSONException;

public class WebViewFrame extends FrameLayout {

    private static String TAG = "WebViewFrame";

    private static String saved_base_url = "";

    /**
     * Full-frame wait overlay: shown on every page start and hidden when a page finishes, fails
     * SSL or hits an error.
     */
    LinearLayout ll_wait;

    TextView tv_waitmsg;
    SeekBar seekBar;
    /**
     * Static, so every frame shares one instance, and each init replaces it with
     * FcmService.createInstance; the bridge's pmsLogin and pmsLogout use it.
     */
    static FcmService fcm;

    /**
     * Set by goLogoutAndFinish and cleared by logOutFinished, so the app exits only after a logout
     * this frame started itself.
     */
    private boolean isFinishing = false;
    boolean isLogIning = false;

    /**
     * Running sum of page load times in milliseconds; divided by countLoad to log an average in
     * onPageFinished.
     */
    long averLoadingTime = 0;
    int countLoad = 0;

    /**
     * Stamped in onPageStarted and read in onPageFinished, so a finish with no recorded start
     * throws inside that method's try and is skipped.
     */
    Date loadStart;
    Date loadFinish;
    long crtloadTime;

    private String transferUrl;
    KalWebView mWebView;
    View rootView;

    OfflineActivity offlineActivity;

    MainActivity mainActivity;

    /**
     * Script waiting for the next finished page; onPageFinished runs it once and then empties it.
     */
    String scriptStr;
    /**
     * Callback handed to the bridge; it stays null until setScriptCallBack is called, so the
     * bridge built in init has none.
     */
    ScriptCallBack scriptCallBack;

    public WebViewFrame(Context context) {
        super(context);
        // mainActivity is set only when the context is a MainActivity; init and both web clients
        // use it without a null check.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        init();
    }

    public WebViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        init();
    }

    public WebViewFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        init();
    }

    /**
     * Clears history first so Back cannot return to the previous page; the dummy page is loaded
     * plainly, any other URL through loadUrlWithAppData.
     */
    public void open(String url) {
        mWebView.clearHistory();
        if (isDummyPage(url)) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrlWithAppData(url);
        }
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Loading about:blank drops the page, and onPageFinished returns early for that URL, so
     * closing never fires routing or auto-login.
     */
    public boolean close() {
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");
        boolean isVisible = this.getVisibility() == View.VISIBLE;
        this.setVisibility(View.GONE);
        // Returns whether the frame was visible before, so a caller can tell whether the close
        // actually dismissed something.
        return isVisible;
    }

    public void init() {
        // Remote WebView debugging is turned on only for debug logging builds on KitKat or later.
        if(LogControl.D && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Inflated without a parent and added to this frame further down, so rootView and
        // getRootView refer to the inflated layout, not this frame.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.frame_webview, null);
        ll_wait = rootView.findViewById(R.id.ll_wait);
        tv_waitmsg = rootView.findViewById(R.id.tv_waitmsg);
        // The wait text falls back to the layout's own string when no language pack has been
        // loaded.
        if (!KoreanAirApp.isLangPackEmpty()) {
            tv_waitmsg.setText(KoreanAirApp.getLangPack().get("wait-while-processing"));
        }
        seekBar = rootView.findViewById(R.id.seekbar);
        // The seek bar only shows load progress; disabling it stops the user from dragging it.
        seekBar.setEnabled(false);

        mWebView = rootView.findViewById(R.id.webview);
        // Must come after mWebView is found, because setWebView attaches both clients and the
        // bridge to it.
        setWebView();

        fcm = FcmService.createInstance(mainActivity);
        String currentCookie = KalUtil.getCookieString(mainActivity);

        LogControl.i(TAG, "Cookie == " + currentCookie);

        PrefManager.setVersionInfo(mainActivity, KalUtil.getVersionName(mainActivity));

        this.addView(rootView);


        // Diagnostic log only; the password is masked as "****" or "none" and never logged, and
        // any failure reading the session is swallowed.
        try {
            LogControl.i(TAG, "[## onCreateView] isLogin = " + KalSession.getInstace().isLogin + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none") +
                    ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****") + "\n## AutoLogin = " + PrefManager.getAutoLogin(mainActivity, true) +
                    ", isLogining = " + isLogIning + ", userLogout = " + KalSession.getInstace().isUserLogout );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaves the new frame hidden and blank, and clears the stored last-loaded URL.
        close();
        PrefManager.setLastLoadUrl(mainActivity, "");

    }

    private WebViewClient webViewClient  = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogControl.i(TAG, "shouldOverrideUrlLoading " + "url = " + url);
            return WebScript.runScript(mainActivity, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // D-pad left and right move back and forward through history when possible; other keys
            // go to the page.
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && view.canGoBack()) {
                view.goBack();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && view.canGoForward()) {
                view.goForward();
                return true;
            }
            return false;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Always resends the form data without asking the user when a POST page is reloaded.
            resend.sendToTarget();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            String curUrl = view.getUrl();
            curUrl.indexOf("//mobile.inicis.com");

            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // URLs ending in .apk are handed to the system with ACTION_VIEW rather than downloaded
            // inside the WebView.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            }

            // Loading a resource from this fixed external URL prefix shows the loading dialog
            // while that external step runs.
            if (url.contains("https://mpi.dacom.net/XMPI")) {
                LoadingDialog.showLoading(mainActivity);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any certificate error, and both loading indicators are
            // cleared so the screen is not stuck waiting.
            handler.cancel();
            LoadingDialog.hideLoading();
            ll_wait.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The dummy page is kept hidden while it loads; any other page makes the WebView
            // visible again.
            if(url != null && isDummyPage(url)){
                view.setVisibility(View.GONE);
            }else {
                view.setVisibility(View.VISIBLE);
            }

            LogControl.i(TAG, " url loading start = " + url);

            // Cookie dump for the log only; a failure here is logged and loading continues.
            try {
                HashMap<String, String> list = KalUtil.getCookie(mainActivity);

                int count = 1;
                Iterator<String> keys = list.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();

                    LogControl.c(TAG, "cookie webview before: [" + count + "]" + key + "=" + list.get(key));

                    count++;
                }

                LogControl.c(TAG, "cookie basic = " + KalUtil.getCookieString(KoreanAirApp.getAppContext(), getResources().getString(R.string.url_domain)));
                LogControl.c(TAG, "cookie domain cookie = " + KalUtil.getCookieString(KoreanAirApp.getAppContext(), getResources().getString(R.string.url_cookie_domain)));

            } catch (Exception e) {
                LogControl.d(TAG, "Exception get hash");
            }

            LoadingDialog.showLoading(mainActivity);
            ll_wait.setVisibility(View.VISIBLE);

            // Only the booking gate page and the per-language landing pages start a last-modified
            // check, so the cache check runs when those entry pages load.
            if (url.matches(".*/bookingGate.html.*|.*/ko.html.*|.*/en.html.*|.*/de.html.*|.*/es.html.*|.*/fr.html.*|.*/id.html.*|.*/ja.html.*|.*/pt_br.html.*|.*/ru.html.*|.*/th.html.*|.*/vi.html.*|.*/zh_hk.html.*|.*/zh_cn.html.*")) {
                getLastModified();
                LogControl.i(TAG, "bookingGate or koreanair-mobile");
            }

            try {
                LogControl.i(TAG, "[## onPageStart] isLogin = " + KalSession.getInstace().isLogin + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none") +
                        ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****") + "\n## AutoLogin = " + PrefManager.getAutoLogin(mainActivity, true) +
                        ", isLogining = " + isLogIning + ", userLogout = " + KalSession.getInstace().isUserLogout);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Start time for the load-time figures computed in onPageFinished.
            loadStart = new Date(System.currentTimeMillis());
        }

        // Compares the server's last-modified stamp with the stored one; a change clears the web cache.
        private void getLastModified() {
            // The network call runs on a new thread; its outcome goes back through mHandler so
            // that the cache clear happens on the thread that owns the handler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String url = mainActivity.getString(R.string.url_get_getlastmodified);
                        KalConnection kalConnect = KalConnection.getInstance();
                        String lastModified = kalConnect.getJson(url, true);

                        String oldLastModified = PrefManager.getLastModified(mainActivity, "");
                        LogControl.i(TAG, "PrefManager.getLastModified : " + oldLastModified);
                        LogControl.i(TAG, "KalConnection.getInstance().getLastModified(url) : " + lastModified);
                        boolean isIntegrintyfail = false;
                        // Example: stored "" and server "A" stores "A" with no clear; stored "A"
                        // and server "b" stores "b" and flags a clear; "A" against "a" matches
                        // ignoring case and changes nothing; a null or empty server value also
                        // changes nothing.
                        if (lastModified != null && !lastModified.equals("")) {
                            if (!oldLastModified.equalsIgnoreCase(lastModified)) {
                                if (oldLastModified.equals("")) {
                                    PrefManager.setLastModified(mainActivity, lastModified);
                                } else {
                                    PrefManager.setLastModified(mainActivity, lastModified);
                                    isIntegrintyfail = true;
                                }
                            }
                        }
                        LogControl.i(TAG, "getLastModified() " + Boolean.toString(isIntegrintyfail));

                        // The flag travels under the key "message" and is read back under the same
                        // key in handleMessage.
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("message", isIntegrintyfail);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // Created while the frame is being constructed, so it posts to the constructing thread's
        // looper, normally the main thread.
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                boolean isIntegrityfail = msg.getData().getBoolean("message");
                LogControl.i(TAG, "handleMessage() " + Boolean.toString(isIntegrityfail));
                if (isIntegrityfail) {
                    webViewCacheClear();
                }
            }
        };

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The loading dialog is hidden for every error code, including codes this switch does
            // not list.
            LoadingDialog.hideLoading();

            // The cases fall through, so a listed code logs its own name and every name below it,
            // then reaches setBundle, which shows the offline page; codes not listed only hide the
            // dialog.
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION:
                    LogControl.i(TAG, "onReceiveError : ERROR_AUTHENTICATION");
                case WebViewClient.ERROR_BAD_URL:
                    LogControl.i(TAG, "onReceiveError : ERROR_BAD_URL");
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    LogControl.i(TAG, "onReceiveError : ERROR_FAILED_SSL_HANDSHAKE");
                case WebViewClient.ERROR_FILE:
                    LogControl.i(TAG, "onReceiveError : ERROR_FILE");
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                    LogControl.i(TAG, "onReceiveError : ERROR_FILE_NOT_FOUND");
                case WebViewClient.ERROR_HOST_LOOKUP:
                    LogControl.i(TAG, "onReceiveError : ERROR_HOST_LOOKUP");
                case WebViewClient.ERROR_IO:
                    LogControl.i(TAG, "onReceiveError : ERROR_IO");
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    LogControl.i(TAG, "onReceiveError : ERROR_PROXY_AUTHENTICATION");
                case WebViewClient.ERROR_REDIRECT_LOOP:
                    LogControl.i(TAG, "onReceiveError : ERROR_REDIRECT_LOOP");
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    LogControl.i(TAG, "onReceiveError : ERROR_TOO_MANY_REQUESTS");
                case WebViewClient.ERROR_UNKNOWN:
                    LogControl.i(TAG, "onReceiveError : ERROR_UNKNOWN");
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    LogControl.i(TAG, "onReceiveError : ERROR_UNSUPPORTED_AUTH_SCHEME");
                case WebViewClient.ERROR_CONNECT:
                    LogControl.i(TAG, "onReceiveError : ERROR_CONNECT");
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    LogControl.i(TAG, "onReceiveError : ERROR_UNSUPPORTED_SCHEME");
                    setBundle();
                    break;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogControl.d(TAG, "onPageFinished:" + url);
            // Skipped for about:blank, which close loads, so blanking the frame does not run
            // auto-login, cookie sync or routing.
            if ("about:blank".equals(url)) {
                return;
            }

            // Runs on each finished page; it only acts when stored auto-login credentials are
            // complete.
            goSetAutoLoginToWeb();




            try {
                // Example: loads of 300 ms and then 500 ms leave averLoadingTime at 800 and
                // countLoad at 2, so the log shows an average of 400.
                loadFinish = new Date(System.currentTimeMillis());
                crtloadTime = loadFinish.getTime() - loadStart.getTime();
                countLoad++;
                averLoadingTime += crtloadTime;
                LogControl.i(TAG, "@@ aver : " + averLoadingTime / countLoad + ", current : " + crtloadTime + ", time : " + countLoad);
            } catch (Exception e) {

            }


            try {

                HashMap<String, String> list = KalUtil.getCookie(mainActivity);
                String currLang = list.get("lang");
                // If the page's lang cookie no longer matches the app language, lang, region and
                // country are saved to preferences and the app restarts to apply them; otherwise
                // only the cookie set is refreshed and the loaders are hidden.
                if (currLang != null && !currLang.equals(KalUtil.getLangNew())) {
                    String currCountry = list.get("country");
                    String currRegion = list.get("region");
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_lang", currLang);
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_region", currRegion);
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_country", currCountry);
                    KalUtil.setCookieHashSet();
                    KalUtil.restartApp(KoreanAirApp.getAppContext());
                } else {
                    KalUtil.setCookieHashSet();
                    LoadingDialog.hideLoading();
                    ll_wait.setVisibility(View.GONE);
                }
                // On pages with the #skypet hash, the page is reloaded after one second if the pet
                // view object has not appeared.
                if (url.endsWith("#skypet")) {
                    loadUrl("javascript:setTimeout(function(){if(!koreanair.Profile.FlyingPet.Router.PetView) location.reload();}, 1000);");
                }

                String currentDomainCookieUrl = KoreanAirApp.getAppContext().getResources().getString(R.string.url_domain);
                String currentCookie = CookieManager.getInstance().getCookie(currentDomainCookieUrl);
                // A cookie that is present but empty, written either as an empty quoted string or
                // with nothing after '=', is removed through the page's own cookie helper.
                if (currentCookie.contains("s_ci=\"\";") || currentCookie.contains("s_ci=;")) {
                    loadUrl("javascript:koreanair.Cookie.remove('s_ci');");
                }
                if (currentCookie.contains("S=\"\";") || currentCookie.contains("S=;")) {
                    loadUrl("javascript:koreanair.Cookie.remove('S');");
                }

            } catch (Exception e) {
                // Any failure above, including a missing cookie string for the domain, still hides
                // both loading indicators.
                LogControl.e(TAG, e.toString());
                LoadingDialog.hideLoading();
                ll_wait.setVisibility(View.GONE);
            }
            try {
                // Matches only the main landing page for the current language, under either the
                // current region or global, for example <domain>/mobile/R/L.html or
                // <domain>/mobile/global/L.html, and sends the app to its native main screen.
                if (url.matches("^" + getResources().getString(R.string.url_domain) + "/mobile/(" + KalUtil.getRegion(KoreanAirApp.getAppContext()) + "|global)/" + KalUtil.getLanguage(KoreanAirApp.getAppContext()) + "\\.html$")) {
                    mainActivity.loadMain();
                } else if (url.matches("^(.*)(booking\\/reservation\\-search.html)(\\?[\\w%=_\\-&\\.]*)?(#(viewReservations)?)?$")) {
                    // If the native gate is already the top of a stack of more than one fragment,
                    // the web frame closes and the gate re-initialises; otherwise a new gate
                    // fragment is pushed.
                    if (mainActivity.getFragmentList().size() > 1 && "fragment_reservation_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag())) {
                        close();
                        if (mainActivity.getLastFragment() instanceof ReservationGateFragment) {
                            ((ReservationGateFragment) mainActivity.getLastFragment()).init();
                        }
                    } else {
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, new ReservationGateFragment(), "fragment_reservation_gate", true);
                    }
                } else if (url.matches("^(.*)(booking\\/check\\-in.html)(\\?[\\w%=_\\-&\\.]*)?(#(search)?)?$")) {
                    // Same rule as the reservation gate: close when the check-in gate is already
                    // on top, else push it.
                    if (mainActivity.getFragmentList().size() > 1 && "fragment_check_in_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag())) {
                        close();
                    } else {
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, new CheckInGateFragment(), "fragment_check_in_gate", true);
                    }
                } else if (url.matches("^(.*)(schedule-flight\\-search.html)(\\?[\\w%=_\\-&\\.]*)?(#(flight\\-search|schedule\\-search)?)?$")) {
                    // Matches both the flight-search and schedule-search hashes, or no hash at
                    // all.
                    if (mainActivity.getFragmentList().size() > 1 && "fragment_schedule_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag())) {
                        close();
                    } else {
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, new ScheduleGateFragment(), "fragment_schedule_gate", true);
                    }

                } else if (url.matches("^(.*)(bookingGate.html)(\\?[\\w%=_\\-&\\.]*isDomestic=true.*)(#.*)?$")) {
                    // Either booking fragment on top counts as already shown, since the discount
                    // screen sits over the booking gate.
                    if (mainActivity.getFragmentList().size() > 1 &&
                            ("fragment_booking_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag()) ||
                                    "fragment_booking_discount".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag()))) {
                        close();
                    } else {
                        BookingGateFragment fragment = new BookingGateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDomestic", true);
                        fragment.setArguments(bundle);
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, fragment, "fragment_booking_gate", true);
                    }

                } else if (url.matches("^(.*)(bookingGate.html)(\\?[\\w%=_\\-&\\.]*)?(#.*)?$")) {
                    if (mainActivity.getFragmentList().size() > 1 &&
                            ("fragment_booking_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag()) ||
                                    "fragment_booking_discount".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag()))) {
                        close();
                    } else {
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, new BookingGateFragment(), "fragment_booking_gate", true);
                    }

                } else if (url.matches("^(.*)(discountSelect.html)(\\?[\\w%=_\\-&\\.]*)?(#.*)?$")) {
                    // When the discount fragment is already on top nothing happens and the web
                    // frame stays open.
                    if (mainActivity.getFragmentList().size() > 1 && "fragment_booking_discount".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size() - 1).getTag())) {
                    } else {
                        BookingGateDiscountFragment fragment = new BookingGateDiscountFragment();
                        // 14 is the length of "#paramStrgKey/"; example:
                        // "...discountSelect.html#paramStrgKey/abc" passes "abc" as "stamp", while
                        // an empty key or a URL without the marker gets no arguments.
                        if (url.indexOf("#paramStrgKey/") > 0 && url.length() > url.indexOf("#paramStrgKey/") + 14) {
                            String paramStrgKey = url.substring(url.indexOf("#paramStrgKey/") + 14);
                            LogControl.d(TAG, "hash tag = " + paramStrgKey);
                            Bundle bundle = new Bundle();
                            bundle.putString("stamp", paramStrgKey);
                            fragment.setArguments(bundle);

                        }
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, fragment, "fragment_booking_discount", true);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            // Pending script runs once on the next finished page; on the dummy page the body text
            // is cleared first so its contents are not shown.
            if (!TextUtils.isEmpty(scriptStr)) {
                String prefix = isDummyPage(url) ? "javascript:document.body.innerText = '';" : "javascript:";
                view.loadUrl(prefix + scriptStr);
                scriptStr = "";
            }
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            LogControl.d(TAG, "### onCreateWindow()");
            // The hit-test extra is the link under the touch; it is opened in an external app, and
            // returning false means no new WebView window is created.
            String data = view.getHitTestResult().getExtra();

            LogControl.d(TAG, "### onCreateWindow() data " + data);
            if (data != null) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Animates the progress change on Android N and later; older versions jump straight to
            // the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(newProgress, true);

            } else {
                seekBar.setProgress(newProgress);

            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Not cancelable, so the only way out is the confirm button and the JsResult is always
            // resolved; returning true tells the WebView the app shows the alert.
            new KalAlert(mainActivity)
                    .setMessage(message)
                    .setPositiveButton(mainActivity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm and cancel map to result.confirm and result.cancel; with back-dismiss
            // disabled, the page always gets one of the two.
            new KalAlert(mainActivity)
                    .setMessage(message)
                    .setPositiveButton(mainActivity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogControl.i(TAG, "onJsConfirm");
                            result.confirm();
                        }
                    })
                    .setNegativeButton(mainActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();


            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Dexter asks for the camera asynchronously; the chooser below is built right away, so
            // the camera option appears only when permission was already held, or on versions
            // before M.
            Dexter.withActivity(mainActivity)
                    .withPermission(Manifest.permission.CAMERA)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            LogControl.d(TAG, "onShowFileChooser::onPermissionGranted");
                        }
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            LogControl.d(TAG, "onShowFileChooser::PermissionDeniedResponse");
                            if (permissionDeniedResponse.isPermanentlyDenied()) {
                                popForceRequestCamera();
                            }
                        }
                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            LogControl.d(TAG, "onShowFileChooser::onPermissionRationaleShouldBeShown");
                            permissionToken.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError dexterError) {
                            LogControl.d(TAG, "onShowFileChooser::onError" + dexterError);
                        }
                    })
                    .check();

            // Any earlier file callback is answered with null first, so the page waiting on it is
            // released before the new callback replaces it.
            if (mainActivity.getmFilePathCallback() != null) {
                mainActivity.getmFilePathCallback().onReceiveValue(null);
            }
            mainActivity.setmFilePathCallback(filePathCallback);

            boolean cameraGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || mainActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            Intent takePictureIntent = cameraGranted ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE) : null;
            if (takePictureIntent != null && takePictureIntent.resolveActivity(mainActivity.getPackageManager()) != null) {

                File photoFile = null;

                try {
                    // A failed file creation drops the camera intent, leaving only the image
                    // picker.
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mainActivity.getmCameraPhotoPath());
                } catch (IOException ex) {
                    Log.e(TAG, "Unable to create Image File", ex);
                }

                if (photoFile != null) {
                    // The path is stored with a "file:" prefix, while the camera receives a
                    // FileProvider URI under the package name plus ".apms.provider" authority.
                    mainActivity.setmCameraPhotoPath("file:" + photoFile.getAbsolutePath());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".apms.provider", photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                // An empty array still gives a valid chooser that only offers content selection.
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // The chosen image comes back to mainActivity under request code 10000, which now also
            // holds the file path callback.
            mainActivity.startActivityForResult(chooserIntent, 10000);

            return true;
        }

        // Shown after a permanent camera denial; one button just closes it and the other opens the
        // app's system settings, where the permission can be granted again.
        private void popForceRequestCamera() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            LayoutInflater li = mainActivity.getLayoutInflater();
            View view = li.inflate(R.layout.dialog_com, null);
            TextView textview = view.findViewById(R.id.tv_message);
            Button no = view.findViewById(R.id.btn_no);
            Button yes = view.findViewById(R.id.btn_yes);
            String message = "";
            message = String.format(getResources().getString(R.string.permission_pop_param_message),
                    getResources().getString(R.string.permission_pop_camera));
            textview.setText(message);
            no.setText(android.R.string.ok);
            yes.setText(R.string.permission_request_again);
            builder.setView(view);
            builder.setTitle(R.string.permission_rationale_title);
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    KalUtil.startInstalledAppDetailsActivity(mainActivity);
                }
            });
            dialog.show();
        }

    };

    private void setWebView() {
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        // Built while scriptCallBack is still null; setScriptCallBack replaces this interface
        // under the same "androidInterface" name to pass a real callback.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(this, scriptCallBack), "androidInterface");
    }

    private static class MyJavascriptInterface {

        private WebViewFrame webViewFrame;
        private ScriptCallBack scriptCallBack;

        public MyJavascriptInterface(WebViewFrame webViewFrame) {
            this.webViewFrame = webViewFrame;
        }

        public MyJavascriptInterface(WebViewFrame webViewFrame, ScriptCallBack scriptCallBack) {
            this.webViewFrame = webViewFrame;
            this.scriptCallBack = scriptCallBack;
        }

        @JavascriptInterface
        public void callback(String value) {
            // One-shot: the callback runs for the first value only and is then dropped, so later
            // calls do nothing until a new interface is installed.
            if (this.scriptCallBack != null) {
                this.scriptCallBack.run(value);
            }
            scriptCallBack = null;
        }

        @JavascriptInterface
        public void localeChange(String lang, String country, String region, String jasonfileName) {
            LogControl.d(TAG, "다국어처리 ----");

            LogControl.d(TAG, "다국어처리 lang :" + "\t" + lang);
            LogControl.d(TAG, "다국어처리 country :" + "\t" + country);
            LogControl.d(TAG, "다국어처리 region :" + "\t" + region);
            LogControl.d(TAG, "다국어처리 jsonfileName :" + "\t" + jasonfileName);

            // Stores the language JSON file name in preferences and hides the WebView on the UI
            // thread; the other arguments are only logged.
            PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_lang_jsonfile", jasonfileName);

            webViewFrame.mainActivity.runOnUiThread(() -> webViewFrame.mWebView.setVisibility(View.INVISIBLE));
        }

        @JavascriptInterface
        public void getScheduleJsonData(final String strJson) {
            LogControl.i(TAG, "일정추가 버튼 클릭!");
            // Calendar events are written only when both read and write permissions are granted; a
            // permanent denial reports "E" back to the page, and any other denial does nothing.
            Dexter.withActivity(webViewFrame.mainActivity)
                    .withPermissions(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        insertCaledar(strJson);
                    } else if (report.isAnyPermissionPermanentlyDenied()) {
                        permissionPermanentlyDenied();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    permissionToken.continuePermissionRequest();
                }
            }).withErrorListener(error -> {
            }).check();
        }

        private void insertCaledar(String jObjStr) {
            FlightSchedule fh = new FlightSchedule(webViewFrame.mainActivity);
            fh.setSchedules(jObjStr);
            List<KalSchedule> scheduleList = fh.getKalSchedules();

            // Resets the shared progress counter and sets the total to the number of parsed
            // schedules; an empty list sets the total to 0 and inserts nothing.
            MainActivity.calCnt = 0;
            if (scheduleList.size() < 1) {
                MainActivity.calTotal = 0;
                return;
            }
            MainActivity.calTotal = scheduleList.size();
            for (int i = 0; i < scheduleList.size(); i++) {
                String title = scheduleList.get(i).getSubject();

                // Start and end strings are split on "T" into date and time by
                // StringUtil.strDT2long before each event is inserted.
                long startMills = StringUtil.strDT2long(scheduleList.get(i).getStartdt(), "T");
                long endMills = StringUtil.strDT2long(scheduleList.get(i).getEnddt(), "T");
                String desc = scheduleList.get(i).getDesc();

                CalendarHandler.insertEvent(webViewFrame.mainActivity, startMills, endMills, title, desc);
            }

        }

        private void permissionPermanentlyDenied() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String javascript = "koreanair.appCompleteCallback('E')";
                // evaluateJavascript exists only from KitKat, so older versions send no error to
                // the page; the script's return value is ignored.
                webViewFrame.getmWebView().evaluateJavascript(javascript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        }

        @JavascriptInterface
        public void setScreenBrightnessMaximum() {
            LogControl.i(TAG, "setScreenBrightnessMaximum");
            KalUtil.setScreenBrightnessMaximum(webViewFrame.mainActivity);
        }

        @JavascriptInterface
        public void setScreenBrightnessOriginal() {
            LogControl.i(TAG, "setScreenBrightnessOriginal");
            KalUtil.setScreenBrightnessOriginal(webViewFrame.mainActivity);
        }

        @JavascriptInterface
        public void isLogin(boolean isLogin) {
            LogControl.i(TAG, "## isLogin = " + (isLogin ? "true" : "false"));

            // The session flag is changed on the UI thread together with the My Page views; a
            // login also fetches the member info through goSkypass.
            if (isLogin) {
                webViewFrame.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KalSession.getInstace().isLogin = true;
                        webViewFrame.mainActivity.goSkypass();
                        webViewFrame.mainActivity.showMyPage();
                    }
                });
            } else {
                webViewFrame.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KalSession.getInstace().isLogin = false;
                        webViewFrame.mainActivity.hideMyPage();
                    }
                });
            }
        }

        @JavascriptInterface
        public void goMyMenu(boolean isLogin) {
            LogControl.i(TAG, "isLogin = " + (isLogin ? "true" : "false"));

            if (isLogin) {
                webViewFrame.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewFrame.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webViewFrame.mainActivity.openRightDrawer();
                            }
                        });

                    }
                });
            }else{
                webViewFrame.mainActivity.runOnUiThread(() -> {
                    // When the message list is showing, it is popped and the layout id set to the
                    // detail view before the login window opens.
                    if(MainActivity.VIEW_FLAG.MSG_LIST.id == MainActivity.mLayoutId){
                        webViewFrame.mainActivity.popFragment(webViewFrame.mainActivity.getFragmentManager());
                        MainActivity.mLayoutId = MainActivity.VIEW_FLAG.MSG_DETAIL.id;
                    }
                    webViewFrame.openLoginWindow();
                });
            }
        }

        @JavascriptInterface
        public void skypassInfo(final String json) {
            LogControl.i(TAG, "SkyPass Info = " + json);
            try {
                // The same JSON is read twice: Gson fills the object used for the views, and
                // KalParser fills the session fields that are saved to preferences.
                Gson gson = new Gson();
                final SkypassInfo skypassInfo = gson.fromJson(json, SkypassInfo.class);
                webViewFrame.mainActivity.setSkypassInfo(skypassInfo);
                KalParser.parseSkypassInfo(json);
                PrefManager.setSkypassNo(webViewFrame.mainActivity, KalSession.getInstace().skypassNumber);
                PrefManager.setSkypassTier(webViewFrame.mainActivity, KalSession.getInstace().skypassTier);
                PrefManager.setEncodedS(webViewFrame.mainActivity, KalSession.getInstace().encodedS);

                webViewFrame.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView mypageUserName = webViewFrame.mainActivity.findViewById(R.id.main_txt_mypage_user_name);
                        LogControl.i(TAG, "Textview " + mypageUserName);
                        LogControl.i(TAG, "instance " + KalSession.getInstace());

                        // Korean last and first names, joined with no separator, are used only
                        // when both are present and the saved language is "ko"; otherwise the
                        // Latin names are shown as "Last/First".
                        if (!TextUtils.isEmpty(skypassInfo.getKoreanLastName()) && !TextUtils.isEmpty(skypassInfo.getKoreanFirstName()) && PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang").equals(("ko"))) {
                            mypageUserName.setText(skypassInfo.getKoreanLastName() + skypassInfo.getKoreanFirstName());
                        } else {
                            mypageUserName.setText(skypassInfo.getLatinLastName() + "/" + skypassInfo.getLatinFirstName());
                        }

                        TextView mypageSkypascNo = webViewFrame.mainActivity.findViewById(R.id.main_txt_mypage_skypass_info);
                        mypageSkypascNo.setText(skypassInfo.getSkypassNumber());

                        TextView useableMileage = webViewFrame.mainActivity.findViewById(R.id.main_txt_mypage_useable_mileage);
                        useableMileage.setText(R.string.menu_mypage_useable_mileage);
                        TextView mileage = webViewFrame.mainActivity.findViewById(R.id.main_txt_mypage_mileage);
                        mileage.setText(KalUtil.toMileageNum(KalSession.getInstace().skypassMiles));

                        final ImageView card_image = webViewFrame.mainActivity.findViewById(R.id.main_image_mycard);
                        // Tier codes "MM", "MP" and "MC" choose their own card images; a null or
                        // any other tier shows the default card.
                        if (KalSession.getInstace().skypassTier == null) {
                            card_image.setImageResource(R.drawable.card_skypass);
                        } else if (KalSession.getInstace().skypassTier.equals("MM")) {
                            card_image.setImageResource(R.drawable.card_millionmiler);
                        } else if (KalSession.getInstace().skypassTier.equals("MP")) {
                            card_image.setImageResource(R.drawable.card_premium);
                        } else if (KalSession.getInstace().skypassTier.equals("MC")) {
                            card_image.setImageResource(R.drawable.card_morningcalm);
                        } else {
                            card_image.setImageResource(R.drawable.card_skypass);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getLoginInfo(String json) {
            Gson gson = new Gson();
            SkypassInfo skypassInfo = gson.fromJson(json, SkypassInfo.class);

            webViewFrame.mainActivity.getFragmentList();
            // Only the first fragment tagged fragment_renewal_main that is a MainRenewalFragment
            // gets the login info; its UI update runs on the UI thread once the personal login
            // completes.
            for (Fragment fragment : webViewFrame.mainActivity.getFragmentList()) {
                if (fragment.getTag().equals("fragment_renewal_main") && fragment instanceof MainRenewalFragment) {
                    MainRenewalFragment renewalFragment = (MainRenewalFragment) fragment;
                    renewalFragment.personalLoginStart(skypassInfo, () -> {
                        fragment.getActivity().runOnUiThread(() -> renewalFragment.afterLoginUIUpdate(skypassInfo,true));

                    });
                    break;
                }
            }
            // The cookie set is refreshed even when no matching fragment is found.
            KalUtil.setCookieHashSet();
        }

        @JavascriptInterface
        public void pmsInfoBySkypass(String json) {
            try {
                // A JSON failure is only logged, and login still goes ahead with whatever number
                // the session holds afterwards.
                KalParser.parseSkypassInfo(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webViewFrame.mainActivity.pmsLogin(KalSession.getInstace().skypassNumber);
        }

        @JavascriptInterface
        public void getUserMemberLevel(String memberLevel) {
            LogControl.d(TAG, "#getUserMemberLevel(" + memberLevel + ")");
            PrefManager.setUserMemgerLevel(webViewFrame.mainActivity, memberLevel);
        }

        @JavascriptInterface
        public void isWebBackEnable(final boolean enable) {
            try {
                webViewFrame.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // true means the page handles Back itself and is only logged; false hands
                        // Back to the native screen.
                        if (enable == true) {
                            LogControl.i(TAG, "BackKey Script : " + enable);
                        } else {
                            LogControl.i(TAG, "BackKey Script : " + enable);
                            webViewFrame.mainActivity.nativeBack();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void isWebBackEnable(final String enable) {
            try {
                webViewFrame.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogControl.i(TAG, "BackKey Script (String) : " + enable);
                        // "destory" triggers a native Back and "MAIN_PAGE" loads the native main
                        // screen; any other string is only logged.
                        if ("destory".equals(enable)) {
                            webViewFrame.mainActivity.nativeBack();
                        } else if ("MAIN_PAGE".equals(enable)) {
                            webViewFrame.mainActivity.loadMain();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getWebLocalStorage(String strKey, String strValue) {
            // Only these two keys are stored: auto-login becomes true just for "Y", and a null or
            // empty saved ID is stored as "".
            if ("koreanair.mobileLoginStorage.LOCALSTORAGE_AUTO_LOGIN".equals(strKey)) {
                boolean isAutoLogin = "Y".equals(strValue) ? true : false;
                PrefManager.setAutoLogin(webViewFrame.mainActivity, isAutoLogin);
            } else if ("koreanair.mobileLoginStorage.LOCALSTORAGE_SAVE_ID".equals(strKey)) {
                if (strValue != null && strValue.length() >= 1) {
                    PrefManager.setSaveID(webViewFrame.mainActivity, strValue);
                } else {
                    PrefManager.setSaveID(webViewFrame.mainActivity, "");
                }
            }
        }

        @JavascriptInterface
        public void pmsLogin(String skypassNo) {
            LogControl.i(TAG, "fcmLogin id = " + skypassNo);
            // Registers the member number with the shared FCM instance and then with
            // mainActivity's own push login.
            fcm.fcmLogin(skypassNo);

            webViewFrame.mainActivity.pmsLogin(skypassNo);
        }

        @JavascriptInterface
        public void pmsLogout() {
            LogControl.i(TAG, "fcmLogOut");
            fcm.fcmLogOut();
            webViewFrame.mainActivity.pmsLogOut();
        }

        @JavascriptInterface
        public String getAppVersion() {
            return KalUtil.getVersionName(webViewFrame.mainActivity);
        }

    }

    /**
     * Intent extra key constant exposed to other classes.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";

    public void openLoginWindow() {
        mWebView.openLoginWindow();
    }
    public void openLogoutWindow() {
        mWebView.goLogoutPopup();
    }

    public void closeExternalPaymentWindow(String payStatus) {
        mWebView.closeExternalPaymentWindow(payStatus);
    }

    public void  loadUrl(String url) {
        LogControl.i(TAG, "url = "+url);
        if(mWebView != null){
            LogControl.i(TAG, "webview is not null");
        }else {
            LogControl.i(TAG, "webview is null");
        }
        // Logs whether mWebView exists but loads through it either way.
        mWebView.loadUrl(url);
    }

    public void loadUrlWithAppData(String url) {
        LogControl.i(TAG, "url = "+url);
        mWebView.loadUrlWithAppData(url);
    }

    /**
     * Deletes the webviewCache folder and then the whole app cache directory; the second delete
     * also covers the first, since that folder lies inside it.
     */
    private void webViewCacheClear(){
        File dir = new File(mainActivity.getCacheDir().getAbsolutePath());
        LogControl.d(TAG, "appCacheDir path="+dir.getAbsolutePath());
        File webviewCacheDir = new File(mainActivity.getCacheDir().getAbsolutePath()+"/webviewCache");
        LogControl.d(TAG, "webviewCacheDir path="+webviewCacheDir.getAbsolutePath());

        if(webviewCacheDir.exists())
            deleteFile(webviewCacheDir);
        if(dir.exists())
            deleteFile(dir);

        LogControl.i(TAG, "mWebView Cache Clear");
    }

    /**
     * Deletes depth-first: files go first, a directory is emptied and then removed; any exception
     * is logged and ends the walk.
     */
    public void deleteFile(File file) {
        LogControl.i(TAG, "delete file path=" + file.getAbsolutePath());
        try {
            if(file.exists()) {
                if(file.isFile()) {
                    file.delete();
                }else if(file.isDirectory()) {
                    File[] files = file.listFiles();
                    for(int i=0; i<files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
                file.delete();
            }else {
                LogControl.e(TAG, "delete file no exists " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTransferUrl() {
        return transferUrl;
    }

    public KalWebView getmWebView() {

        return mWebView;
    }

    public void setTransferUrl(String transferUrl) {
        this.transferUrl = transferUrl;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void goSessionCallback() {
        mWebView.checkSessionLogin();
    }

    /**
     * Called from the error callback to switch the activity to its offline page.
     */
    public void setBundle() {
        mainActivity.showOfflinePage(true);
    }

    public void goLogout() {
        mWebView.menuLogout();
    }

    /**
     * These are the two keys that the bridge's getWebLocalStorage stores to preferences.
     */
    public void checkSessionStorage(){
        mWebView.getWebLocalStorage("koreanair.mobileLoginStorage.LOCALSTORAGE_AUTO_LOGIN");
        mWebView.getWebLocalStorage("koreanair.mobileLoginStorage.LOCALSTORAGE_SAVE_ID");
    }

    /**
     * Sets isFinishing before the web logout starts, so the following logOutFinished call exits
     * the app instead of just finishing a logout.
     */
    public void goLogoutAndFinish() {
        isFinishing = true;
        LogControl.i(TAG, "goLogoutAndFinish");

        LoadingDialog.showLoading(mainActivity);
        PrefManager.setLastLogin(KoreanAirApp.getAppContext(),false);
        mWebView.logout();
    }

    /**
     * Does nothing unless goLogoutAndFinish started the logout; the flag is reset before exiting.
     */
    public void logOutFinished() {
        if (isFinishing) {
            isFinishing = false;
            LoadingDialog.hideLoading();
            mainActivity.exitApp();
        }
    }

    public void goSkypass() {
        mWebView.getSkypassInfomation();
    }

    public void getLoginInfo() {
        mWebView.getLoginInfo();
    }

    public void goPmsLogin() {
        mWebView.pmsLogin();
    }

    public void isWebBackEnable() {
        if (mWebView != null) {
            mWebView.isWebBackEnable();
        }
    }

    public KalWebView getWebView() {
        return mWebView;
    }

    public void goMyMenu() {
        mWebView.goMyMenu();
    }

    public void checkIsLogin() {
        mWebView.checkIsLogin();
    }

    public void goSetAutoLoginToWeb() {
        LogControl.i(TAG, "[test goSetAutoLoginToWeb  ] isLogin = " + KalSession.getInstace().isLogin
                + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none")
                + ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****")
                + ", AutoLogin getActivity= " + PrefManager.getAutoLogin(mainActivity, true)
                + ", AutoLogin mainActivity= " + PrefManager.getAutoLogin(mainActivity, true)
                + ", LastLogin getActivity= " + PrefManager.getLastLogin(mainActivity, true)
                + ", LastLogin mainActivity= " + PrefManager.getLastLogin(mainActivity, true));
        // Auto-login is pushed to the page only when auto-login is on (on by default) and the ID,
        // password and login type are all saved.
        if (!PrefManager.getAutoLogin(mainActivity, true)
                || PrefManager.getLogInID(mainActivity, "").isEmpty()
                || PrefManager.getLoginPW(mainActivity, "").isEmpty()
                || PrefManager.getLoginType(mainActivity, "").isEmpty()) {
            return;
        }
        LogControl.i(TAG, "[test  goSetAutoLoginToWeb ] true ");

        mWebView.setAutoLoginToWeb(true);
        LogControl.i(TAG, "web link// Go SetAutoLoginToWeb");
    }

    public void goAutoLoginCallback(String value) {
        mWebView.goAutoLoginCallback(value);
        LogControl.i(TAG, "web link// GoAutoLoginCallback");
    }

    public void goLogin() {
        mWebView.login(PrefManager.getLoginType(mainActivity, ""), PrefManager.getLogInID(mainActivity, ""), PrefManager.getLoginPW(mainActivity, ""));
        LogControl.i(TAG, "web link// Go Login");
    }

    public void goMenuLinkLogin() {
        if (loginState()) {
            goLogin();
        }
    }

    /**
     * The target URL is parked in WebScript before the session check starts, so the handler that
     * runs after the check can load it.
     */
    public void loadAfterSessionCheck(String afterUrl) {
        LoadingDialog.showLoading(mainActivity);

        WebScript.isAfterSessioncheckLoad = true;
        WebScript.afterSessionCheckUrl = afterUrl;
        mWebView.checkSessionLogin();
    }

    public void goMenuLinkLogin(String afterLoginLoadUrl) {
        LogControl.i(TAG, "goMenuLinkLogin");
        // With no usable stored login, or when already logged in, the URL is handed to WebScript
        // and loaded directly if WebScript does not take it.
        if (!loginState()||KalSession.getInstace().isLogin) {
            if(!WebScript.runScript(mainActivity, afterLoginLoadUrl)) {
                loadUrl(afterLoginLoadUrl);
            }
            return;
        }
        LogControl.i(TAG, "goMenuLinkLoginc loginState=true ");


        LoadingDialog.showLoading(mainActivity);

        // Set before goLogin so that the post-login handler finds the URL to load once the login
        // finishes.
        WebScript.isLoginAfterLoad = true;
        WebScript.loginAfterUrl = afterLoginLoadUrl;
        goLogin();
    }

    public boolean loginState() {
        LogControl.i(TAG, "[test loginState 1 ] isLogin = " + KalSession.getInstace().isLogin
                + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none")
                + ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****")
                + ", AutoLogin getActivity= " + PrefManager.getAutoLogin(mainActivity, false)
                + ", AutoLogin mainActivity= " + PrefManager.getAutoLogin(mainActivity, false)
                + ", LastLogin getActivity= " + PrefManager.getLastLogin(mainActivity, true)
                + ", LastLogin mainActivity= " + PrefManager.getLastLogin(mainActivity, true));
        // Same credential checks as goSetAutoLoginToWeb, and also false after an explicit user
        // logout.
        if (!PrefManager.getAutoLogin(mainActivity, true)
                || PrefManager.getLogInID(mainActivity, "").isEmpty()
                || PrefManager.getLoginPW(mainActivity, "").isEmpty()
                || PrefManager.getLoginType(mainActivity, "").isEmpty()
                || KalSession.getInstace().isUserLogout) {
            LogControl.i(TAG, "[test loginState 3 ] false ");
            return false;
        }
        // A last-login flag stored as false also blocks automatic login; a missing value counts as
        // true.
        if (!PrefManager.getLastLogin(mainActivity, true)) {
            LogControl.i(TAG, "[test loginState 3 ] false ");
            return false;
        }
        LogControl.i(TAG, "[test loginState 2 ] true ");
        return true;
    }

    private File createImageFile() throws IOException {
        // Produces names such as "JPEG_<yyyyMMdd_HHmmss>_<random>.jpg" in the public Pictures
        // directory; createTempFile adds the random part so names do not collide within one
        // second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        return imageFile;
    }

    public ScriptCallBack getScriptCallBack() {
        return scriptCallBack;
    }

    /**
     * Replaces the bridge so the new callback is the one the page reaches; the old interface is
     * removed first because its callback was fixed when it was built.
     */
    public void setScriptCallBack(ScriptCallBack scriptCallBack) {
        this.scriptCallBack = scriptCallBack;
        this.mWebView.removeJavascriptInterface("androidInterface");
        this.mWebView.addJavascriptInterface(new MyJavascriptInterface(this, scriptCallBack), "androidInterface");
    }

    public interface ScriptCallBack {
        void run(String value);
    }

    public String getScriptStr() {
        return scriptStr;
    }

    public void setScriptStr(String scriptStr) {
        this.scriptStr = scriptStr;
    }

    /**
     * Only an exact match with the domain plus the dummy path counts; a failure reading the
     * resources is logged and returns false.
     */
    public boolean isDummyPage(String url) {

        try {
            String dummyUrl = getResources().getString(R.string.url_domain) + getResources().getString(R.string.url_dummy);
            if (dummyUrl.equals(url)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
