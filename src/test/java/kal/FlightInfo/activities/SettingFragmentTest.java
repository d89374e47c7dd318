/*
 * Drives the settings screen reached from the side menu and checks each toggle against both
 * PrefManager and the servers. Every consent change must appear in the push server's device flags
 * and in the last "update" call that PushUserApi received. openSettings first waits for the device
 * to be registered with mktFlag "N", so the first start's answer is in place before any toggle is
 * read. tap sends real touch events and then drains the main looper, so a toggle's handlers have
 * run before its assertions.
 */
package kal.FlightInfo.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.valtarel.sdk.common.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.fragments.SettingFragment;
import kal.FlightInfo.common.util.PrefManager;
import stubs.airlineserver.PushUserApi;
import stubs.pushserver.PushServer;

import static kal.FlightInfo.activities.AppStart.await;
import static kal.FlightInfo.activities.AppStart.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: auto-login, push consent kept on both servers, the store link. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Built anew before each test and stopped after each, so server and app state from one test is
     * not reused by the next.
     */
    private AppStart start;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void togglesAreStoredAndSentAndTheVersionRowOpensTheStore() throws Exception {
        View screen = openSettings();
        View autoLogin = screen.findViewById(R.id.btn_setting_auto_login);
        View noti = screen.findViewById(R.id.btn_setting_noti_push);
        View mkt = screen.findViewById(R.id.btn_setting_mkt_push);
        // The first start's question was answered no: notifications on, marketing off.
        assertTrue(noti.isSelected());
        assertFalse(mkt.isSelected());

        tap(autoLogin);
        // True is passed as the fallback, so reading false shows that the tap really stored
        // auto-login as off.
        assertFalse(PrefManager.getAutoLogin(start.app, true));

        tap(mkt);
        // Marketing is switched on while noti is already on, so both servers must end at Y for
        // both flags.
        awaitConsent("Y", "Y");

        tap(noti);
        // Turning noti off also clears mkt, both on screen and on both servers.
        assertFalse(mkt.isSelected());
        awaitConsent("N", "N");

        // Notifications back on go through the marketing question.
        tap(noti);
        // await keeps polling until the latest dialog is showing, and only then hands it back to
        // be answered.
        Dialog question = await(() -> ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        question.findViewById(R.id.btn_yes).performClick();
        assertTrue(mkt.isSelected());
        awaitConsent("Y", "Y");

        // Installed 1.0, the server's latest 1.0.0.
        tap(screen.findViewById(R.id.linear_setting_versionLatest));
        // Polls until an activity start has been recorded; the store link must match the
        // url_play_store string resource.
        Intent store = await(() -> shadowOf(start.app).getNextStartedActivity());
        assertEquals(start.app.getString(R.string.url_play_store), store.getDataString());
    }

    @Test
    public void notificationsBlockedBySystemTurnBothOffOnBothServers() throws Exception {
        // Set before the screen is opened, so the settings fragment finds notifications blocked
        // when it sets up its toggles.
        shadowOf(start.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        View screen = openSettings();
        View noti = screen.findViewById(R.id.btn_setting_noti_push);
        View mkt = screen.findViewById(R.id.btn_setting_mkt_push);

        // Passes only if all four are false: both toggles are off and both are disabled, so
        // neither can be switched back on while the system blocks notifications.
        assertFalse(noti.isSelected() || mkt.isSelected() || noti.isEnabled() || mkt.isEnabled());
        awaitConsent("N", "N");
    }

    private View openSettings() throws Exception {
        MainActivity main = start.startMain().get();
        // Waits until the push server knows this device and holds the first-start answer (mktFlag
        // N), so the settings screen starts from a known consent.
        await(() -> device() != null && "N".equals(device().mktFlag));
        main.findViewById(R.id.header_btn_menu).performClick();
        ExpandableListView menu = main.findViewById(R.id.main_list_category);
        await(menu::getExpandableListAdapter);
        // Group 2 of the side menu opens the settings; the view is returned only once
        // SettingFragment is the home fragment.
        MainMenuTest.click(menu, 2);
        return await(() -> home(main) instanceof SettingFragment ? home(main).getView() : null);
    }

    /** Waits until the push server and the airline server both hold this consent. */
    private void awaitConsent(String noti, String mkt) throws InterruptedException {
        // Both servers are checked in one condition, so await retries until both of them hold the
        // expected pair at the same time.
        await(() -> {
            List<JsonObject> updates = PushUserApi.received();
            // Calls of other kinds are dropped, so the last entry left is the newest update.
            updates.removeIf(call -> !"update".equals(call.get("call").getAsString()));
            JsonObject last = updates.isEmpty() ? null : updates.get(updates.size() - 1);
            return noti.equals(device().notiFlag) && mkt.equals(device().mktFlag) && last != null
                    && noti.equals(last.get("pushAgreeYn").getAsString()) && mkt.equals(last.get("marketAgreeYn").getAsString());
        });
    }

    private PushServer.Device device() {
        // Looked up by the app's uuid; the result is null until the push server has registered the
        // device, which openSettings waits for.
        return start.push.deviceByUuid(AppPrefs.getUuid(start.app));
    }

    /** A finger's tap: only a clickable view takes it. */
    private static void tap(View v) {
        // Down and up share the same down time and are 50 ms apart, well under the long-press
        // timeout, so the view registers a click.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs pending main-thread work, so listeners and posted updates finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
