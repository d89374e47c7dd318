/*
 * Sets up a JavaScript-enabled WebView and rewrites every URL given to its three load methods
 * before WebView loads it. Each load first runs urlChangeForGlobalKorean. The Map overload and
 * loadUrlWithAppData then append the app query parameters from getParameters. All three add a
 * no-home view mode for the micro-page host and keep any fragment at the very end. Stored cookies
 * are then replayed into the cookie store, except on the account-recovery and registration pages.
 * The other public methods drive the page by loading javascript: URLs through loadUrl(String), so
 * they go through the same steps, and several expect an answer through window.androidInterface
 * callbacks.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LocaleWrapper;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.StringUtil;

public class KalWebView extends WebView {
	
	/**
	 * Application context set by init. urlChangeForGlobalKorean reads the region cookie string and
	 * string resources through it.
	 */
	Context context;
	static final String TAG = "KalWebView";

    /**
     * Kept in encoded form because getParameters concatenates it into the query string as the
     * mobileAppData value without encoding it again.
     */
    public static final String APP_DATA = "%7B%22Channel%22%3A%22ANDROID%22%7D"; // {"Channel":"ANDROID"}

    /**
     * Written as a JavaScript property path, not a key string. setWebLocalStorage and
     * getWebLocalStorage splice cookieName into the script unquoted, so the page evaluates it.
     */
    public static final String VAR_SCRIPT_AUTO_LOGIN = "koreanair.mobileLoginStorage.LOCALSTORAGE_AUTO_LOGIN";
    public static final String VAR_SCRIPT_SAVE_ID = "koreanair.mobileLoginStorage.LOCALSTORAGE_SAVE_ID";
	
	public KalWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only this constructor passes the context through LocaleWrapper.wrap before init. The view
	 * itself is still built with the unwrapped context.
	 */
	public KalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(LocaleWrapper.wrap(context));
	}

	public KalWebView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Runs from each constructor. It keeps only the application context, so the given context is
	 * used here just for its cache directory.
	 */
	@SuppressWarnings("deprecation")
	public void init(Context context) {
		this.context = context.getApplicationContext();
		getSettings().setJavaScriptEnabled(true);
		setVerticalScrollbarOverlay(true);
		this.setFocusable(true);
		getSettings().setBuiltInZoomControls(true);
		this.requestFocus();

		WebSettings webSettings = this.getSettings();
		// The same cache directory path serves both the app cache and the web database storage.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		String cacheDirPath = context.getCacheDir().getAbsolutePath();
		LogControl.d(TAG, "cacheDirPath=" + context.getCacheDir().getAbsolutePath());
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setSavePassword(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Pins page text zoom at 100 percent.
		webSettings.setTextZoom(100);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // Mixed-content mode and third-party cookie acceptance are API 21 calls, so older devices
        // skip both and keep the platform defaults.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

	}

	/**
	 * Global + Korea  변경 처리
	 * @param url: 원본 url
	 * @return: 변경된 url
     */
	private String urlChangeForGlobalKorean(String url){
		// The cookie string decides the rewrite. An empty or null value, or one containing
		// country=kr, leaves the URL unchanged.
		String regionStr = KalUtil.getCookieString(context);
		LogControl.i(TAG, "before url : " + url);
		if (!url.contains(context.getResources().getString(R.string.url_dummy2)) &&
                !StringUtil.emptyIfNull(regionStr).equals("") &&
                !StringUtil.emptyIfNull(regionStr).contains("country=kr") &&
                StringUtil.emptyIfNull(url).startsWith("http")){
			if (StringUtil.emptyIfNull(url).contains("korea/ko")){
				url = url.replace("korea/ko", "global/ko");
			}
		}
		return url;
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		url = urlChangeForGlobalKorean(url);

        // url without hashtag and app parameters
        String pageUrl = url;
        // The fragment is split off only when '#' is past index 0, so it can be put back after the
        // query parameters are added.
        String hashtag = "";
        if (url.startsWith("http")) {
            if (url.indexOf("#") > 0 ) {
                hashtag = url.substring(url.indexOf("#"));
                url = url.substring(0, url.indexOf("#"));
            }
            // pageUrl keeps the URL without fragment or app parameters. The micro-page check and
            // the cookie exclusions test this, not the decorated URL.
            pageUrl = url;

            if (url.indexOf("?") == -1) {
                url = (url + "?" + getParameters());
            } else {
                String param1 = url.substring(url.indexOf("?"));
                if (param1.length() < 2) {
                    url = (url + getParameters());
                } else {

                    if (!param1.contains("mobileAppData")) {
                        url = (url + "&" + getParameters());
                    }
                }
            }

            // 마이크로 페이지 일때 header 없도록 처리
            if (pageUrl.contains("micro.airline.example")) {
                // A '?' is always present by this point, so the view mode is joined with '&'.
                url = url + "&viewMode=noHome";
            }

            // Put back last so the fragment follows the query; a fragment placed earlier would
            // swallow the parameters.
            url = url + hashtag;
        }


        // For non-http URLs pageUrl is the full URL including any fragment. Cookie replay runs on
        // every load except these two pages, including javascript: calls.
        if(pageUrl != null && !pageUrl.contains("/mobile/korea/ko/profile/account-recovery.html")
                && !pageUrl.contains("mobile/korea/ko/profile/registration-page.html")) {
            loadCookieFromStorage();
        }
        LogControl.i(TAG, "laod url with Map = " + url);
        super.loadUrl(url, additionalHttpHeaders);
	}

	@Override
	public void loadUrl(String url) {
        // Unlike the Map overload, this path never adds the app parameters. It only adds the
        // no-home view mode for the micro-page host.
        url = urlChangeForGlobalKorean(url);

        // 마이크로 페이지 일때 header 없도록 처리
        if (url.contains("micro.airline.example")) {
            String hashtag = "";
            int hashIndex = url.indexOf("#");
            if (hashIndex > 0) {
                hashtag = url.substring(hashIndex);
                url = url.substring(0, hashIndex);
            }
            if (url.indexOf("?") == -1) {
                url = url + "?viewMode=noHome";
            } else {
                url = url + "&viewMode=noHome";
            }
            url = url + hashtag;
        }

        LogControl.i(TAG, "laod url without Map = " + url);

        // Here the exclusion test sees the URL after the view mode was appended, not a separate
        // page URL.
        if(url != null && !url.contains("/mobile/korea/ko/profile/account-recovery.html")
                && !url.contains("mobile/korea/ko/profile/registration-page.html")){
            loadCookieFromStorage();
        }

        super.loadUrl(url);
	}

    /**
     *  쿠키 정보를 저장소로 부터 로드한다.
	 */
    private void loadCookieFromStorage() {
        // Reads the string set stored under pref_cookies_all from the default shared preferences.
        // A missing set becomes an empty one, so nothing is replayed.
        HashSet<String> cookiesSet = (HashSet<String>) PreferenceManager.getDefaultSharedPreferences(KoreanAirApp.getAppContext()).getStringSet("pref_cookies_all", new HashSet<String>());

        LogControl.c(TAG, "Load Cookie From Storage Start");
        Iterator<String> iterator = cookiesSet.iterator();
        while(iterator.hasNext()) {
            String cookies = iterator.next();
            // Each stored entry may hold several ';'-separated pieces. Each piece is trimmed and
            // handed to KalUtil.setCookieByDomain on its own.
            String[] sCookieArray = cookies.split(";");
            for (int j = 0; j < sCookieArray.length; j++) {
                String cookieString = sCookieArray[j].trim();
                LogControl.c(TAG, "cookiestring:\t" + cookieString);
                KalUtil.setCookieByDomain(cookieString);
            }
        }

        LogControl.c(TAG, "Load Cookie From Storage End");
    }

	/**
	 * Unlike loadUrl(String, Map), this appends the app parameters to any scheme and even when
	 * mobileAppData is already present.
	 */
	public void loadUrlWithAppData(String url) {
        url = urlChangeForGlobalKorean(url);

        String hashtag = "";
        int index = url.indexOf("#");
        if (index > 0 ) {
            hashtag = url.substring(url.indexOf("#"));
            url = url.substring(0, url.indexOf("#"));
        }
        // url without hashtag and app parameters
        String pageUrl = url;

        String viewMode = "";
        // 마이크로 페이지 일때 header 없도록 처리
        if (url.contains("micro.airline.example")) {
            // The view mode is added after the parameters, so it is always joined with '&'.
            viewMode = "&viewMode=noHome";
        }

        if(url.indexOf("?") == -1)
            url = (url+ "?" + getParameters() + viewMode);
        else
            url = (url+ "&" + getParameters() + viewMode);

        url = url + hashtag;
        LogControl.i(TAG, "laod url = " + url);
        if(pageUrl != null && !pageUrl.contains("/mobile/korea/ko/profile/account-recovery.html")
                && !pageUrl.contains("mobile/korea/ko/profile/registration-page.html")) {
            loadCookieFromStorage();
        }
		super.loadUrl(url);
	}

    /**
     * 마이홈 로그인 함수 호출
     * @param id
     * @param password
     * @param saveId
     */
    public void login(String id, String password, String saveId) {
        // Returns without loading anything when password or saveId is empty. id is not checked.
        if (password.isEmpty() ||
                saveId.isEmpty())
            return;
        LogControl.i("TEST", "callLoginService()");
        // Each argument is escaped so a quote or backslash in it cannot end the single-quoted
        // JavaScript string early.
        loadUrl("javascript:koreanair.Login."+"callLoginService('" + escapeJsString(id) + "','" + escapeJsString(password) + "','" + escapeJsString(saveId) + "');");

    }

    /**
     * JavaScript 작은따옴표 문자열 안에 넣을 수 있도록 escape 한다.
     */
    private static String escapeJsString(String value) {
        // A null result concatenated into a quoted literal becomes the text null, so callers send
        // 'null' as a string.
        if (value == null)
            return null;
        // Backslashes are doubled before quotes are escaped. The reverse order would double the
        // backslash added for each quote and reopen the string. Example: it's becomes it\'s, and
        // a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 마이홈 로그인 함수 호출
     */
    public void openLoginWindow() {
        // Passes a Deferred created by the page's own jQuery, so the page must have $ loaded.
        String url = "javascript:koreanair.mobileLoginModal($.Deferred());";
        loadUrl(url);
    }

    /**
     * closeAppPopUp(appEvent)
     * 결제 팝업을 닫는 JavaScript callback 을 전송한다.
     *
     * @param  appEvent
     */
    public void closeExternalPaymentWindow (String appEvent) {
        loadUrl("javascript:koreanair.PaymentScreenView.paymentStaticFunc.closeAppPopUp('" + escapeJsString(appEvent) + "');");
    }
    /**
     * 마이홈 로그인 상태 확인 함수 호출
     * 이 함수를 호출하면 callback 으로  window.androidInterface.isLogin(결과값)를 호출한다.
     */
    public void checkIsLogin() {
        LogControl.i("TEST", "checkIsLogin"+" skypass.authenticated()");
        loadUrl("javascript:window.androidInterface.isLogin(koreanair.skypass.authenticated())");
    }

    /**
     * 마이홈 로그인 세션 상태를 웹에 요청한다.
     */
    public void checkSessionLogin() {
        LogControl.i("TEST", "appSessionCheck()");
        loadUrl("javascript:koreanair.Login.appSessionCheck()");
	}

    /**
     * goMyMenu
     * 이 함수를 호출하면  callback 으로  window.androidInterface.goMyMenu(결과값)를 호출한다.
     */
    public void goMyMenu() {
        LogControl.i("TEST", "goMyMenu"+" skypass.authenticated()");
        loadUrl("javascript:window.androidInterface.goMyMenu(koreanair.skypass.authenticated())");
	}

    /**
     * getSkypassInfomation
     * 이 함수를 호출하면  callback 으로  window.androidInterface.skypassInfo(결과값)를 호출한다
     */
    public void getSkypassInfomation() {
        LogControl.i("TEST", "getSkypassInfomation"+" skypass.getUserData()");
        loadUrl("javascript:window.androidInterface.skypassInfo(koreanair.skypass.getUserData())");
    }

    /**
     * getLoginInfo
     * 이 함수를 호출하면  callback 으로  window.androidInterface.getLoginInfo(결과값)를 호출한다.
     */
    public void getLoginInfo() {
        LogControl.i("TEST", "getSkypassInfomation"+" skypass.getUserData()");
        loadUrl("javascript:window.androidInterface.getLoginInfo(koreanair.skypass.getUserData())");
    }

    /**
     * pmsLogin
     * 스카이패스 회원 정보를 window.androidInterface.pmsInfoBySkypass 로 전달한다.
     */
    public void pmsLogin() {
        LogControl.i("TEST", "pmsLogin");
        loadUrl("javascript:window.androidInterface.pmsInfoBySkypass(koreanair.skypass.getUserData())");
    }

    /**
     * goLogoutPopup
     * 이 함수를 호출하면  JScript 로 로그아웃 팝업 출력
     */
    public void goLogoutPopup() {
        loadUrl("javascript:koreanair.Login."+"mobilelogoutUser()");
    }

    /**
	 * 웹의 localStorage에 값을 저장하는 함수
	 * @param cookieName
	 * @param pCookie
	 */
	public void setWebLocalStorage(String cookieName, String pCookie) {
		String param = pCookie;
		// A null or empty value becomes the JavaScript null literal; anything else becomes an
		// escaped single-quoted string.
		if (pCookie == null || pCookie.length() < 1) {
			param = "null";
		} else {
			param = "'" + escapeJsString(pCookie) + "'";
		}
		
		// The value comes first and the key second. The key is inserted unquoted, so it must be a
		// valid JavaScript expression such as VAR_SCRIPT_AUTO_LOGIN.
		loadUrl("javascript:koreanair.mobileLoginStorage."+"setLocalStorage(" + param + ", " + cookieName + ")");
	}

    /**
     * 마이홈 로그인 정보 쿠키를 웹에 요청하고 callback으로
	 * window.androidInterface.getWebLocalStorage를 호출한다.
	 */
	public void getWebLocalStorage(String cookieName) {
		// cookieName appears twice: escaped and quoted as the label passed back to the callback,
		// and unquoted as the expression the page looks up.
		loadUrl("javascript:window.androidInterface.getWebLocalStorage(" + "'" + escapeJsString(cookieName) + "', " +
		"koreanair.mobileLoginStorage." + "getLocalStorage(" + cookieName + "))");
	}

    /**
     * isWebBackEnable
     * 웹의 BackEventHandler 결과값을 callback 으로 window.androidInterface.isWebBackEnable 에 반환 한다.
     * 오류가 나면 false 를 반환한다.
     */
    public void isWebBackEnable() {
        // The try/catch sets isWebBack to false if the handler is missing or throws, so the
        // callback is always invoked.
        loadUrl("javascript:var isWebBack; try{" +
                "\t\tisWebBack = koreanair.BackEventHandler();" +
                "} catch(err) {" +
                "isWebBack=false;}" +
                "window.androidInterface.isWebBackEnable(isWebBack)");
	}

    /**
     * 마이홈 로그 아웃 함수 호출
	 */
	public void logout() {
        loadUrl("javascript:koreanair.Login."+"logoutMin();");
	}

    /**
     * 마이홈 로그 아웃 함수 호출
     */
    public void menuLogout() {
        loadUrl("javascript:koreanair.Login."+"logoutUser();");
    }

    /**
	 * autoLogin 상태 웹에 셋팅한다.
     * appSettingGate('autoLogin', Boolean 값)함수 를 호출해 줌으로 셋팅 가능
	 */
	public void setAutoLoginToWeb(boolean autoLogin) {
		LogControl.i(TAG, "appSettingGate ");
        // The boolean concatenates as the JavaScript literal true or false.
        loadUrl("javascript:koreanair.MobileApp."+"appSettingGate('autoLogin', " + autoLogin +");");
	}

    /**
     * autoLogin callback
     * autoLoginCallback(data) 함수를 호출한다.
     * @param data
     */
	public void goAutoLoginCallback(String data) {
		LogControl.i(TAG, "goAutoLoginCallback " + data);
        loadUrl("javascript:koreanair.autoLoginCallback('" + escapeJsString(data) + "');");
	}
	
	/**
	 * Read on every call, so the version comes from the KalSession instance at load time. The
	 * version name is appended without encoding.
	 */
	public static String getParameters() {
		return "mobileAppData="+APP_DATA + "&appVersion=" + KalSession.getInstace().appVersionName;
	}

}
