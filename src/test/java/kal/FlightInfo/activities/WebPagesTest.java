package kal.FlightInfo.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Collections;

import com.valtarel.sdk.common.util.PrefStore;

import kal.FlightInfo.R;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.views.KalWebView;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages in the app's web frame, the page's bridge and its app scripts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private AppStart start;
    private String domain;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
        domain = start.app.getString(R.string.url_domain);
    }

    @After
    public void tearDown() {
        start.stop();
    }

    /** MainActivity started with a page to open, as a push message's link opens it. */
    private MainActivity open(String path) throws InterruptedException {
        MainActivity main = start.startMain(new Intent(start.app, MainActivity.class).putExtra("linkUrl", domain + path), false).get();
        await(() -> web(main).getLastLoadedUrl() != null && web(main).getLastLoadedUrl().startsWith(domain + path));
        return main;
    }

    static ShadowWebView web(MainActivity main) {
        return shadowOf((WebView) main.getWebViewFrame().getWebView());
    }

    /** The page calls the app's androidInterface bridge. */
    static Object js(MainActivity main, String name, Object... args) throws Exception {
        Object bridge = web(main).getJavascriptInterface("androidInterface");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && (args.length == 0 || (m.getParameterTypes()[0] == boolean.class ? Boolean.class : m.getParameterTypes()[0]).isInstance(args[0]))) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge call " + name);
    }

    /** The page follows a link (or runs an app script): true when the app took it. */
    static boolean link(MainActivity main, String url) {
        WebView view = main.getWebViewFrame().getWebView();
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void pageCarriesAppDataAndCookiesAndTheBridgeAnswers() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(start.app).edit()
                .putStringSet("pref_cookies_all", Collections.singleton("sci=7f3a9")).commit();
        MainActivity main = open("/mobile/global/en/index.html");
        assertEquals(domain + "/mobile/global/en/index.html?" + KalWebView.getParameters(), web(main).getLastLoadedUrl());
        assertTrue(KalSession.getInstace().appVersionName.length() > 0);
        assertTrue(CookieManager.getInstance().getCookie(domain).contains("sci=7f3a9"));

        assertEquals(KalUtil.getVersionName(main), js(main, "getAppVersion"));
        js(main, "isLogin", true);
        await(() -> main.findViewById(R.id.main_layout_mypage).getVisibility() != View.GONE);
        assertTrue(web(main).getLastLoadedUrl().startsWith("javascript:window.androidInterface.skypassInfo("));
        js(main, "skypassInfo", "{\"skypassNumber\":\"112233445566\",\"latinLastName\":\"KIM\",\"latinFirstName\":\"MINSU\",\"skypassTier\":\"MP\"}");
        await(() -> "112233445566".equals(((TextView) main.findViewById(R.id.main_txt_mypage_skypass_info)).getText().toString()));
        assertEquals("KIM/MINSU", ((TextView) main.findViewById(R.id.main_txt_mypage_user_name)).getText().toString());
        js(main, "isLogin", false);
        await(() -> main.findViewById(R.id.main_layout_mypage).getVisibility() == View.GONE);

        js(main, "pmsLogin", "112233445566");
        await(() -> "112233445566".equals(PrefStore.getString(main, "logined_cust_id")));
        js(main, "pmsLogout");
        await(() -> "".equals(PrefStore.getString(main, "logined_cust_id")));

        js(main, "getWebLocalStorage", KalWebView.VAR_SCRIPT_AUTO_LOGIN, "N");
        assertFalse(PrefManager.getAutoLogin(main, true));
        js(main, "localeChange", "ko", "kr", "korea", "ko-kr.json");
        assertEquals("ko-kr.json", PrefUtils.getString(main, "pref_lang_jsonfile"));
        await(() -> main.getWebViewFrame().getWebView().getVisibility() == View.INVISIBLE);

        js(main, "isWebBackEnable", true);
        js(main, "isWebBackEnable", "MAIN_PAGE");
        await(() -> main.getWebViewFrame().getVisibility() == View.GONE);
        assertEquals("fragment_renewal_main", main.getLastFragment().getTag());
    }
}
