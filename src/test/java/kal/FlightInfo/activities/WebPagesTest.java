/*
 * Exercises MainActivity's web frame from the app's start. open launches MainActivity with a
 * linkUrl extra and waits for the frame to load that page; the tests then act as the page would.
 * js calls a method on the "androidInterface" object registered with the WebView, by reflection.
 * link hands a URL to the frame's WebViewClient, which is how app-scheme scripts such as
 * newWindow, closeWindow or paymentWindow reach the app. Results are read from the shadow
 * WebView's last loaded URL or evaluated script, and from views, preferences, fragments found by
 * tag and the push server. controller holds the running MainActivity, and tearDown destroys it
 * before stopping AppStart.
 */
package kal.FlightInfo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.WindowManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.PrefStore;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;
import com.quariro.mobile.data.RecognizeResult;

import kal.FlightInfo.R;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.util.KalConnection;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.views.KalWebView;
import kal.FlightInfo.passport.CameraPreviewActivity;

import stubs.pushserver.PushServer;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages in the app's web frame, the page's bridge and its app scripts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private AppStart start;
    private String domain;
    /**
     * The MainActivity under test; tearDown destroys it only when a test has started one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
        // Base address of every page; page URLs and expected URLs are both built as domain plus
        // path.
        domain = start.app.getString(R.string.url_domain);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        start.stop();
    }

    /** MainActivity started with a page to open, as a push message's link opens it. */
    private MainActivity open(String path) throws InterruptedException {
        controller = start.startMain(new Intent(start.app, MainActivity.class).putExtra("linkUrl", domain + path), false);
        MainActivity main = controller.get();
        // The URL is matched by prefix because the frame appends the app's parameters to every
        // page it loads.
        await(() -> web(main).getLastLoadedUrl() != null && web(main).getLastLoadedUrl().startsWith(domain + path));
        return main;
    }

    static ShadowWebView web(MainActivity main) {
        // Taken as a plain WebView so that Robolectric's shadow can report its loads, scripts and
        // clients.
        return shadowOf((WebView) main.getWebViewFrame().getWebView());
    }

    /** The page calls the app's androidInterface bridge. */
    static Object js(MainActivity main, String name, Object... args) throws Exception {
        Object bridge = web(main).getJavascriptInterface("androidInterface");
        for (Method m : bridge.getClass().getMethods()) {
            // Picks the first public method with the given name and argument count whose first
            // parameter accepts the first argument. A boolean parameter is compared as Boolean,
            // since the arguments arrive boxed. This lets a call with true and a call with a
            // String reach different methods of the same name; parameters after the first are not
            // compared.
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && (args.length == 0 || (m.getParameterTypes()[0] == boolean.class ? Boolean.class : m.getParameterTypes()[0]).isInstance(args[0]))) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // With no matching method the test fails here, rather than calling nothing and going on.
        throw new AssertionError("no bridge call " + name);
    }

    /** The page follows a link (or runs an app script): true when the app took it. */
    static boolean link(MainActivity main, String url) {
        WebView view = main.getWebViewFrame().getWebView();
        // Returns the client's own decision: true means the app handled the URL itself, and the
        // WebView does not load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void pageCarriesAppDataAndCookiesAndTheBridgeAnswers() throws Exception {
        // A cookie is saved in preferences before the start; after open it must appear in
        // CookieManager for the domain.
        PreferenceManager.getDefaultSharedPreferences(start.app).edit()
                .putStringSet("pref_cookies_all", Collections.singleton("sci=7f3a9")).commit();
        MainActivity main = open("/mobile/global/en/index.html");
        // With no query in the URL, the app's parameters are appended after a "?".
        assertEquals(domain + "/mobile/global/en/index.html?" + KalWebView.getParameters(), web(main).getLastLoadedUrl());
        assertTrue(KalSession.getInstace().appVersionName.length() > 0);
        assertTrue(CookieManager.getInstance().getCookie(domain).contains("sci=7f3a9"));
        WebView view = main.getWebViewFrame().getWebView();
        view.loadUrl(domain + "/mobile/seat.html?seg=1#map", Collections.emptyMap());
        // With a query and a fragment, the parameters join the query with "&" before the "#":
        // seat.html?seg=1 plus #map becomes seat.html?seg=1&parameters#map.
        assertEquals(domain + "/mobile/seat.html?seg=1&" + KalWebView.getParameters() + "#map", web(main).getLastLoadedUrl());
        view.loadUrl(domain + "/mobile/seat.html?" + KalWebView.getParameters(), Collections.emptyMap());
        // A URL that already carries the parameters is loaded unchanged, with no second copy
        // added.
        assertEquals(domain + "/mobile/seat.html?" + KalWebView.getParameters(), web(main).getLastLoadedUrl());

        assertEquals(KalUtil.getVersionName(main), js(main, "getAppVersion"));
        // Reporting a login shows the my-page area and makes the app ask the page for the member's
        // data through the skypassInfo script.
        js(main, "isLogin", true);
        await(() -> main.findViewById(R.id.main_layout_mypage).getVisibility() != View.GONE);
        assertTrue(web(main).getLastLoadedUrl().startsWith("javascript:window.androidInterface.skypassInfo("));
        // The page's answer fills the my-page views: the number as given and the name as
        // last/first.
        js(main, "skypassInfo", "{\"skypassNumber\":\"112233445566\",\"latinLastName\":\"KIM\",\"latinFirstName\":\"MINSU\",\"skypassTier\":\"MP\"}");
        await(() -> "112233445566".equals(((TextView) main.findViewById(R.id.main_txt_mypage_skypass_info)).getText().toString()));
        assertEquals("KIM/MINSU", ((TextView) main.findViewById(R.id.main_txt_mypage_user_name)).getText().toString());
        js(main, "isLogin", false);
        await(() -> main.findViewById(R.id.main_layout_mypage).getVisibility() == View.GONE);

        // pmsLogin is sent only once the encryption key exists; the customer id is then awaited in
        // PrefStore, and pmsLogout empties it.
        await(() -> !AppPrefs.getEncKey(main).isEmpty()); // the device is certified
        js(main, "pmsLogin", "112233445566");
        await(() -> "112233445566".equals(PrefStore.getString(main, "logined_cust_id")));
        js(main, "pmsLogout");
        await(() -> "".equals(PrefStore.getString(main, "logined_cust_id")));

        // Storing the auto-login local-storage value "N" turns auto-login off in PrefManager.
        js(main, "getWebLocalStorage", KalWebView.VAR_SCRIPT_AUTO_LOGIN, "N");
        assertFalse(PrefManager.getAutoLogin(main, true));
        // A locale change stores the given json file name and leaves the WebView invisible.
        js(main, "localeChange", "ko", "kr", "korea", "ko-kr.json");
        assertEquals("ko-kr.json", PrefUtils.getString(main, "pref_lang_jsonfile"));
        await(() -> main.getWebViewFrame().getWebView().getVisibility() == View.INVISIBLE);

        // isWebBackEnable with MAIN_PAGE takes the user from the web frame back to home: the frame
        // is hidden and the last fragment is the renewal main.
        js(main, "isWebBackEnable", true);
        js(main, "isWebBackEnable", "MAIN_PAGE");
        await(() -> main.getWebViewFrame().getVisibility() == View.GONE);
        assertEquals("fragment_renewal_main", main.getLastFragment().getTag());
    }

    /**
     * Windows are found by their tags, fragment_new_window_webview and
     * fragment_external_payment_window_webview; null means the window is closed.
     */
    static android.app.Fragment fragment(MainActivity main, String tag) {
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    /** A link the window's page follows. */
    static boolean link(android.webkit.WebViewFragment window, String url) {
        // Same as the frame's link, but sent to the window fragment's own WebView and client.
        return shadowOf(window.getWebView()).getWebViewClient().shouldOverrideUrlLoading(window.getWebView(), url);
    }

    @Test
    public void newWindowOpensAndClosesBackToThePage() throws Exception {
        MainActivity main = open("/mobile/global/en/index.html");
        // The target URL is encoded into the newWindow query so that its own query survives, and
        // the window loads it decoded.
        assertTrue(link(main, Constants.APP_SCHEME + "newWindow?" + Uri.encode(domain + "/mobile/event.html?id=7")));
        android.webkit.WebViewFragment window = await(() -> (android.webkit.WebViewFragment) fragment(main, "fragment_new_window_webview"));
        assertEquals(domain + "/mobile/event.html?id=7", shadowOf(window.getWebView()).getLastLoadedUrl());
        PushServer.Device dev = await(() -> start.push.deviceByUuid(AppPrefs.getUuid(start.app)));
        // The logout count is taken before the close, so the await below detects a new logout and
        // not an earlier one.
        int logouts = pushLogouts(dev);
        assertTrue(link(window, Constants.APP_SCHEME + "closeWindow"));
        await(() -> fragment(main, "fragment_new_window_webview") == null);
        assertEquals(View.VISIBLE, main.getWebViewFrame().getVisibility());
        assertTrue(web(main).getLastLoadedUrl().startsWith(domain + "/mobile/global/en/index.html"));
        // the closing's session check finds home, which logs the logged-out user out of the push service and
        // then shows the web frame, closing what is open: the next window opens once that is done
        await(() -> pushLogouts(dev) > logouts);
        start.awaitCallsDone();
        // a move-page link opens its page in the web frame and closes the window
        assertTrue(link(main, Constants.APP_SCHEME + "newWindow?" + Uri.encode(domain + "/mobile/event.html?id=7")));
        android.webkit.WebViewFragment again = await(() -> (android.webkit.WebViewFragment) fragment(main, "fragment_new_window_webview"));
        assertTrue(link(again, Constants.APP_SCHEME + "movepage/mobile/event-entry.html"));
        await(() -> web(main).getLastLoadedUrl().startsWith(domain + "/mobile/event-entry.html"));
        assertEquals(null, fragment(main, "fragment_new_window_webview"));
        // the app's own deep link on a page goes the way other apps' links go
        assertTrue(link(main, "airline://rsvSearch"));
        // The frame does not load the deep link itself; an activity is started with the link as
        // its data.
        assertEquals("airline://rsvSearch", shadowOf(start.app).getNextStartedActivity().getDataString());
    }

    private int pushLogouts(PushServer.Device dev) {
        synchronized (start.push) {
            return Collections.frequency(dev.calls, "logoutPms.m");
        }
    }

    @Test
    public void externalPaymentOpensActsAndReturnsIntoTheApp() throws Exception {
        controller = start.startMain(
                new Intent(start.app, MainActivity.class).putExtra("linkUrl", domain + "/booking/payment.html"), false);
        MainActivity main = controller.get();
        String pay = "https://pay.example/checkout?order=A1";
        assertTrue(link(main, Constants.APP_SCHEME + "paymentWindow?" + Uri.encode(pay)));
        android.webkit.WebViewFragment window = await(() -> (android.webkit.WebViewFragment) fragment(main, "fragment_external_payment_window_webview"));
        // The web frame is hidden while the payment window is open; closing the window shows the
        // frame again.
        assertEquals(View.GONE, main.getWebViewFrame().getVisibility());
        assertEquals(pay, shadowOf(window.getWebView()).getLastLoadedUrl());
        // the close-window script closes it and tells the page the payment's status
        assertTrue(link(window, Constants.APP_SCHEME + "closeWindow?S"));
        await(() -> fragment(main, "fragment_external_payment_window_webview") == null);
        assertEquals(View.VISIBLE, main.getWebViewFrame().getVisibility());
        // The status after the "?" in closeWindow, S here, is passed into the page's closeAppPopUp
        // script.
        assertTrue(web(main).getLastLoadedUrl().contains("closeAppPopUp('S')"));
        // the move-page script opens a page of the site in the web frame, once the closing's session check is answered
        start.awaitCallsDone();
        assertTrue(link(main, Constants.APP_SCHEME + "paymentWindow?" + Uri.encode(pay)));
        android.webkit.WebViewFragment again = await(() -> (android.webkit.WebViewFragment) fragment(main, "fragment_external_payment_window_webview"));
        assertTrue(link(again, Constants.APP_SCHEME + "movepage/booking/payment-result.html"));
        await(() -> (domain + "/booking/payment-result.html").equals(web(main).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, main.getWebViewFrame().getVisibility());

        // the payment app returns into the running app with the booking's session cookie
        CookieManager.getInstance().setCookie(domain, "JSESSIONID=pay42");
        controller.pause();
        CookieManager.getInstance().removeAllCookies(null);
        // The callback's path after isp-callback is loaded on the domain with the parameters
        // added, keeping the "#done" fragment at the end.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("airline://isp-callback/booking/payment-result.html#done"))).resume();
        await(() -> web(main).getLastLoadedUrl().startsWith(domain + "/booking/payment-result.html?" + KalWebView.getParameters()));
        assertTrue(web(main).getLastLoadedUrl().endsWith("#done"));
        assertTrue(CookieManager.getInstance().getCookie(domain).contains("JSESSIONID=pay42"));
        // the return is handled once: a later page stays after the app is left and resumed
        main.getWebViewFrame().getWebView().loadUrl(domain + "/mobile/global/en/index.html");
        controller.pause().resume();
        start.awaitCallsDone();
        assertTrue(web(main).getLastLoadedUrl().startsWith(domain + "/mobile/global/en/index.html"));

        // a ChinaPay form whose payment server can't be reached: the window closes back to the page
        int closedPort;
        // Binding to port 0 takes a free port, and the socket is closed at once, so nothing
        // listens there and the payment connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertTrue(link(main, Constants.APP_SCHEME + "paymentWindow?" + Uri.encode("http://127.0.0.1:" + closedPort + "/chinapay/pay|order=A1")));
        // The failed connection closes the window with an empty status, closeAppPopUp('').
        await(() -> web(main).getLastLoadedUrl().contains("closeAppPopUp('')"));
        assertEquals(View.VISIBLE, main.getWebViewFrame().getVisibility());
    }

    @Test
    public void pageSetsBrightnessAddsToTheCalendarAndPicksFiles() throws Exception {
        // 102 out of the 0–255 system range is 0.4, the window brightness that DOWN is expected to
        // give.
        Settings.System.putInt(start.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        MainActivity main = open("/checkin/boarding-pass.html");
        assertTrue(link(main, Constants.APP_SCHEME + "brightness?UP"));
        // UP sets the window to the full-brightness override.
        await(() -> main.getWindow().getAttributes().screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        assertTrue(link(main, Constants.APP_SCHEME + "brightness?DOWN"));
        await(() -> main.getWindow().getAttributes().screenBrightness == 0.4f);

        // the flight added to the device's calendar, with no calendar first (nothing added)
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA);
        // The provider is registered under the calendar authority and its static lists are
        // cleared, since they outlive any single test.
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        TestCalendarProvider.calendars.clear();
        TestCalendarProvider.inserted.clear();
        String flight = "{\"schedule\":[{\"SUBJECT\":\"FX017 ICN-LAX\",\"START_DT\":\"20261220T142000\",\"END_DT\":\"20261220T231000\",\"DESCRIPTION\":\"Seat 32A\"}]}";
        // Sent while no calendar exists, so nothing is inserted; the later size of 2 comes from
        // the second call alone.
        js(main, "getScheduleJsonData", flight);
        TestCalendarProvider.calendars.add(3L);
        js(main, "getScheduleJsonData", flight);
        // The page is told of success through appCompleteCallback('S'), run as evaluated
        // JavaScript.
        await(() -> String.valueOf(web(main).getLastEvaluatedJavascript()).endsWith(".appCompleteCallback('S')"));
        ContentValues event = TestCalendarProvider.inserted.get(0);
        assertEquals(3L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("FX017 ICN-LAX", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(2, TestCalendarProvider.inserted.size()); // the event and its reminder

        // a file picked for the page, then a pick cancelled, then a late answer with no pick open
        WebView view = main.getWebViewFrame().getWebView();
        // A one-slot array lets the callback lambda store the URIs it is given.
        Uri[][] picked = new Uri[1][];
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // A camera app is registered for image capture so that the chooser offers a capture intent
        // alongside it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // as on a device
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, v -> picked[0] = v, null);
        // The chooser is started for a result, and its intent is answered below through
        // receiveResult.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the camera offered beside it writes its photo through the app's provider, not to a file URI
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        Uri photo = Uri.parse("content://media/external/images/media/12");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // The content URI in the result's data reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{photo}, picked[0]);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, v -> picked[0] = v, null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick gives the callback an empty array, not null.
        assertEquals(0, picked[0].length);
        // The test passes as long as this call returns without throwing.
        main.onActivityResult(10000, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void cacheIsClearedWhenTheSiteChanges() throws Exception {
        MainActivity main = open("/mobile/global/en/index.html");
        // An older Last-Modified value is stored first, so the server's value counts as a change.
        PrefManager.setLastModified(main, "Thu, 01 Jan 2026 00:00:00 GMT");
        File cached = new File(main.getCacheDir(), "webviewCache/site.css");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "body{}".getBytes());
        WebView view = main.getWebViewFrame().getWebView();
        // Starting the booking gate page triggers the check; the cached file's removal shows the
        // cache was cleared.
        shadowOf(view).getWebViewClient().onPageStarted(view, domain + "/booking/bookingGate.html", null);
        await(() -> !cached.exists());
        // The stored value is replaced: it is still an HTTP date ending in GMT, but no longer the
        // old one.
        assertTrue(PrefManager.getLastModified(main, "").endsWith(" GMT"));
        assertFalse(PrefManager.getLastModified(main, "").startsWith("Thu, 01 Jan 2026"));
    }

    @Test
    public void offlineBoardingPassIsFetchedShownOnHomeAndOffline() throws Exception {
        MainActivity main = open("/checkin/boarding-pass.html");
        // offlineData takes the transaction sequence after the "?"; the pass is then fetched, its
        // name saved to preferences and its data written as a script under offlinepass.
        assertTrue(link(main, Constants.APP_SCHEME + "offlineData?7001"));
        await(() -> "KIM".equals(PrefUtils.getString(main, "PREF_BOARDINGPASS_LAST_NAME")));
        assertEquals("7001", PrefManager.getOfflineTransactionSeq(main, ""));
        File data = new File(main.getFilesDir(), "offlinepass/data/ticketdata.js");
        assertTrue(new String(Files.readAllBytes(data.toPath())).startsWith("window.boardingPassData=[{\"travellerInformationList\""));
        await(() -> "404".equals(KalConnection.getInstance().get(domain + "/app/offline/data/7001").get("code"))); // deleted once fetched
        // Pausing and resuming makes home show the stored pass, with its departure and time.
        controller.pause().resume();
        await(() -> "ICN".equals(((TextView) main.findViewById(R.id.tv_boarding_dep)).getText().toString()));
        assertEquals("2026.12.20 14:20", ((TextView) main.findViewById(R.id.tv_boarding_time)).getText().toString());

        // started with no connection: the offline page from the app's files, with the pass
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).create();
        Intent next;
        // Each poll takes one recorded start, so earlier ones are skipped until the
        // OfflineActivity intent; a start with no component compares as null.
        do {
            next = shadowOf(start.app).getNextStartedActivity();
        } while (!OfflineActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, next).setup().get();
        // The offline page is loaded from the app's files, and its HTML includes the pass data
        // script.
        assertEquals("file://" + new File(main.getFilesDir(), "offlinepass/index.html"), shadowOf(offline.webView).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(new File(main.getFilesDir(), "offlinepass/index.html").toPath())).contains("data/ticketdata.js"));
    }

    @Test
    public void urgentNoticeShowsUntilHiddenForADay() throws Exception {
        // Korean language and country are set before the start so that the app asks for the notice
        // in that locale.
        PrefUtils.setParam(start.app, "pref_cookies_lang", "ko");
        PrefUtils.setParam(start.app, "pref_cookies_country", "kr");
        // an earlier notice was hidden for a day: a new one still shows
        PrefManager.setUrgentNotice(start.app, true);
        PrefManager.setUrgentNoticeDate(start.app, System.currentTimeMillis());
        // The stored message differs from the server's, so the text shown proves a new notice was
        // fetched and shown despite the earlier hide.
        PrefManager.setUrgentNoticeSendMessage(start.app, "Snow: flights from Sapporo may be cancelled.");
        controller = start.startMain();
        // Waits for an alert dialog with a non-empty message, passing over any alert without one.
        AlertDialog notice = await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog
                .getLatestAlertDialog()).getMessage().length() > 0 ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("Typhoon warning: flights from Jeju may be delayed.", shadowOf(notice).getMessage().toString());
        ((CheckBox) notice.findViewById(R.id.urgent_checkbox_skip)).setChecked(true);
        // Ticking skip and then pressing the negative button hides this notice for a day.
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        start.awaitCallsDone();
        controller.pause().stop().destroy();

        // the same notice within the day stays hidden: the start goes on to the menu's badges
        PrefManager.setBadgeJson(start.app, "");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !PrefManager.getBadgeJson(start.app, "").isEmpty());
        await(() -> controller.get().getLastFragment() != null);
        // The latest alert is still the earlier one, so no new notice dialog was opened.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sessionAndLoginAnswersOpenTheWaitingPageAndLogoutLinksAskForALogin() throws Exception {
        MainActivity main = open("/mobile/global/en/index.html");
        // The page is held back while the current page runs appSessionCheck.
        main.getWebViewFrame().loadAfterSessionCheck(domain + "/member/mypage.html");
        assertTrue(web(main).getLastLoadedUrl().endsWith(".appSessionCheck()"));
        // A session answer of Y loads the held page with the parameters added.
        assertTrue(link(main, Constants.APP_SCHEME + "sessionChecked?Y"));
        await(() -> web(main).getLastLoadedUrl().startsWith(domain + "/member/mypage.html?"));
        main.getWebViewFrame().loadAfterSessionCheck(domain + "/member/coupon.html");
        // A session answer of N opens LoginActivity instead of the held page.
        assertTrue(link(main, Constants.APP_SCHEME + "sessionChecked?N"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PrefManager.setLogInType(main, PrefManager.LOGIN_TYPE_USERNAME);
        PrefManager.setLogInID(main, "kim01");
        PrefManager.setLogInPW(main, "secret1");
        // With a stored username login, the page is asked to log in with the type, id and
        // password, and loginCompleted?Y opens the held page.
        main.getWebViewFrame().goMenuLinkLogin(domain + "/member/coupon.html");
        assertTrue(web(main).getLastLoadedUrl().contains(".callLoginService('username','kim01','secret1')"));
        assertTrue(link(main, Constants.APP_SCHEME + "loginCompleted?Y"));
        await(() -> web(main).getLastLoadedUrl().startsWith(domain + "/member/coupon.html?"));

        // goLogout from the web frame also leads to the login screen.
        assertTrue(link(main, Constants.APP_SCHEME + "goLogout"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passportScanOpensTheReaderAndItsResultsReachThePage() throws Exception {
        shadowOf(start.app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open("/booking/passenger.html");
        assertTrue(link(main, Constants.APP_SCHEME + "passportScan"));
        // Each poll takes one recorded start, so starts other than the reader are discarded until
        // CameraPreviewActivity's intent appears.
        Intent scan = await(() -> {
            ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
            return r != null && r.intent.getComponent().getClassName().equals(CameraPreviewActivity.class.getName()) ? r.intent : null;
        });
        assertEquals(10, scan.getIntExtra("recog_type", 0));
        // the reader's licence is refused: it closes with that code, which the app shows as a failure
        ActivityController<CameraPreviewActivity> reader = Robolectric.buildActivity(CameraPreviewActivity.class, scan).create();
        assertTrue(reader.get().isFinishing());
        assertEquals(1, shadowOf(reader.get()).getResultCode());
        reader.destroy();
        // Result code 1 returned to MainActivity makes it show the recognize-failed toast.
        shadowOf(main).receiveResult(scan, 1, null);
        assertEquals(main.getString(R.string.str_recognize_failed), ShadowToast.getTextOfLatestToast());
        // a passport read (the reader's result as the engine gives it)
        IZMobileReaderResult read = new IZMobileReaderResult();
        read.type = 50;
        String[] fields = {"602", "HONG", "603", "MINA", "604", "M12345678", "606", "KOR", "607", "880412", "609", "F", "610", "300101"};
        // The array holds field codes and texts in pairs, hence the step of 2.
        for (int i = 0; i < fields.length; i += 2) {
            IZMobileReaderResultField field = new IZMobileReaderResultField();
            field.field = Integer.parseInt(fields[i]);
            field.text = fields[i + 1].getBytes("UTF-32LE");
            read.fields.add(field);
        }
        RecognizeResult.getInstance().setRecognizeResult(main, 353637664, read, 0.4f);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent());
        // The page receives resultCode 0, with the name built as surname/given name from the read
        // fields.
        assertTrue(web(main).getLastLoadedUrl().contains(".passportScanResult({\"resultCode\" : '0' ,  \"name\" : 'HONG/MINA' ,  \"gender\" : 'F'"));
        assertTrue(web(main).getLastLoadedUrl().contains("\"passportNumber\" : 'M12345678'"));
        // recreated with saved state, the reader closes without a preview to release
        Robolectric.buildActivity(CameraPreviewActivity.class, scan).create(new Bundle()).destroy();
    }

    @Test
    public void memberPageAnswersSavesTheCardAndLogsOut() throws Exception {
        controller = start.startMain();
        MainActivity main = controller.get();
        start.login(main, "traveller1", "Fly2026!");
        main.loadUrl(domain + "/member/mypage.html");
        // After login the my-page URL is awaited with the parameters appended.
        await(() -> web(main).getLastLoadedUrl().startsWith(domain + "/member/mypage.html?"));
        js(main, "isLogin", true);
        assertTrue(web(main).getLastLoadedUrl().startsWith("javascript:window.androidInterface.skypassInfo("));
        String member = "{\"skypassNumber\":\"112233445566\",\"latinLastName\":\"HONG\",\"latinFirstName\":\"MINA\",\"skypassTier\":\"MP\",\"skypassMiles\":\"58200\",\"dateOfBirth\":\"1988-04-12\"}";
        js(main, "skypassInfo", member);
        // getLoginInfo hands the member to the home fragment, whose tv_username shows last/first.
        js(main, "getLoginInfo", member);
        await(() -> "HONG/MINA".equals(((TextView) AppStart.home(main).getView().findViewById(R.id.tv_username)).getText().toString()));
        assertTrue(KalSession.getInstace().isLogin);
        assertTrue(main.findViewById(R.id.main_layout_mypage).getVisibility() != View.GONE);

        // the membership card saved to the pictures and scanned
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The pictures directory is created so the saved card has a place to go.
        pictures.mkdirs();
        Bitmap card = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The card is a 40x25 blue PNG sent as a base64 data URI and encoded into the saveCard
        // query.
        String dataUri = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        assertTrue(link(main, Constants.APP_SCHEME + "saveCard?" + Uri.encode(dataUri)));
        // The saved file's name ends with the member number from skypassInfo; await returns the
        // first such file once it exists.
        File saved = await(() -> { File[] f = pictures.listFiles((d, n) -> n.endsWith("_112233445566.png")); return f.length > 0 ? f[0] : null; });
        // Saving also passes the file's path to the media scanner.
        await(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));


        // the my-page menu's logout link
        assertTrue(link(main, Constants.APP_SCHEME + "goLogout"));
        // Logout clears the session's login flag and hides the my-page area.
        await(() -> !KalSession.getInstace().isLogin && main.findViewById(R.id.main_layout_mypage).getVisibility() == View.GONE);
    }
}
