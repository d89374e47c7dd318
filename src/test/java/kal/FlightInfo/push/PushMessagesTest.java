/*
 * Drives the app's push features end to end. The app is started by AppStart, whose PushServer and
 * PushUserApi record what the app sends. Each test first hands FCM's token to KALFcmPushService,
 * then waits in registered until the push server holds the device with that token. Pushes are fed
 * through the same service as Firebase bundles, and notification taps are replayed by sending
 * their content intents. The resulting activity start is delivered to the running MainActivity
 * with newIntent, or the activity is built when the app was not running. The tests check consent
 * flags, member login and logout, the message box, notifications, SDK popups, the badge and a
 * requery race.
 */
package kal.FlightInfo.push;

import com.google.gson.JsonObject;
import com.neolane.android.v1.Neolane;
import com.valtarel.sdk.common.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.APMSPopup;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.fragments.MessageListFragment;

import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.activities.SplashActivity;
import kal.FlightInfo.fcmservice.KALFcmPushService;
import stubs.airlineserver.PushUserApi;
import stubs.pushserver.PushServer;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push messages in the app, from its start with the airline and push stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * The token every test hands the app; the calls sent to the push user API and push
     * registration must carry it.
     */
    private static final String TOKEN = "fcm-token-1";
    /**
     * A campaign link; loaded URLs are compared by prefix, so anything the app appends after it
     * still passes.
     */
    private static final String LINK = "http://127.0.0.1:18080/promotion.html";
    private AppStart start;
    /**
     * Kept so tearDown can pause, stop and destroy whichever main activity a test last built.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
        // FCM hands the app its token, as on a device with a network.
        Robolectric.buildService(KALFcmPushService.class).create().get().onNewToken(TOKEN);
    }

    @After
    public void tearDown() {
        // main stays null in tests that never store their controller.
        if (main != null) {
            main.pause().stop().destroy();
        }
        start.stop();
    }

    @Test
    public void startUpRegistersTheDeviceWithTheConsentGiven() throws Exception {
        main = start.startMain(new Intent(start.app, MainActivity.class), true);

        // The device exists once start-up registration has run with the token.
        PushServer.Device dev = registered();
        assertTrue(dev.calls.contains("setConfig.m"));
        assertEquals("Y", dev.mktFlag);
        // The update call to the push user API carries the token and both consent flags as Y.
        JsonObject update = await(() -> call("update"));
        assertEquals(TOKEN, update.get("appTokenId").getAsString());
        assertEquals("Y", update.get("pushAgreeYn").getAsString());
        assertEquals("Y", update.get("marketAgreeYn").getAsString());
        assertEquals("Y", Neolane.getInstance().registration(TOKEN).get("marketing_agr_yn"));
    }

    @Test
    public void aMemberIsThePushUserFromLogInToLogOut() throws Exception {
        // Stores the controller for tearDown and keeps the activity for the steps.
        MainActivity main = (this.main = start.startMain()).get();
        PushServer.Device dev = registered();
        start.login(main, "traveller1", "Fly2026!");
        JsonObject login = await(() -> call("login"));
        assertEquals("traveller1", login.get("userId").getAsString());
        assertEquals(TOKEN, login.get("appTokenId").getAsString());
        // The member number reaches the device after login, so it is awaited rather than asserted.
        await(() -> "112233445566".equals(dev.custId));
        assertEquals("traveller1", Neolane.getInstance().registration(TOKEN).get("userKey"));

        // A web page logs the member out of the push service through the app's bridge.
        Object bridge = shadowOf(main.getWebViewFrame().getWebView()).getJavascriptInterface("androidInterface");
        // getMethod finds the public pmsLogout; setAccessible lets it run when the bridge's class
        // itself is not public.
        Method logout = bridge.getClass().getMethod("pmsLogout");
        logout.setAccessible(true);
        logout.invoke(bridge);
        assertEquals(TOKEN, await(() -> call("logout")).get("appTokenId").getAsString());
        // Logout clears the member number on the push server's device.
        await(() -> dev.custId.isEmpty());
    }

    @Test
    public void messageBoxListsRefreshesDeletesAndOpensMessages() throws Exception {
        MainActivity main = (this.main = start.startMain()).get();
        PushServer.Device dev = registered();
        // Queued before the box opens, so the first load returns one message.
        start.push.queueForDevice(dev.appUserId, message("7001", "Gate change"));
        main.findViewById(R.id.ll_new_push_msg).performClick();
        MessageListFragment box = await(() -> (MessageListFragment) main.getFragmentManager().findFragmentByTag("fragment_push_list"));
        // The adapter is null until the first load completes.
        await(() -> box.mAdapter != null && box.mAdapter.getCount() == 1);

        // A pull on the list fetches what the server queued since.
        start.push.queueForDevice(dev.appUserId, message("7002", "Boarding"));
        View pulled = box.getView().findViewById(R.id.msg_list);
        // MotionEvent arguments are down time, event time, action, x 10, the y from the pair, and
        // no meta state. A 400-pixel drag down from the top releases as a pull to refresh.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        await(() -> box.mAdapter.getCount() == 2);

        // Edit mode: select the newest and delete it.
        Button edit = box.getView().findViewById(R.id.btn_edit);
        // The first click enters edit mode, the row click marks the newest message, and the second
        // click asks to delete. The confirm dialog's positive button then deletes it.
        edit.performClick();
        row(box, 0).performClick();
        edit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> box.mAdapter.getCount() == 1);

        // A row opens the message, whose read reaches the server; the list hears of it.
        row(box, 0).performClick();
        await(() -> main.getFragmentManager().findFragmentByTag("fragment_push_detail"));
        await(() -> start.push.entries().get(0).read);
        TextView count = box.getView().findViewById(R.id.new_msg_count);
        await(() -> count.getText().toString().contains("0"));
    }

    @Test
    public void pushesAreNotifiedAndTheirTapsOpenTheLinkOrTheDetail() throws Exception {
        MainActivity main = (this.main = start.startMain()).get();
        PushServer.Device dev = registered();
        NotificationManager nm = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A campaign push: the app's notification, whose tap opens the link and records the opening.
        receive("_mId", "555", "_dId", "dlv-1", "title", "Sale", "_msg", "Fares from 99", "linkUrl", LINK);
        // Notifications use the _mId value as their id. Sending the tap's PendingIntent records an
        // activity start, which is handed to the running activity as a new intent.
        shadowOf(nm).getNotification(555).contentIntent.send();
        this.main.newIntent(await(() -> shadowOf(start.app).getNextStartedActivity()));
        await(() -> String.valueOf(shadowOf(main.getWebViewFrame().getWebView()).getLastLoadedUrl()).startsWith(LINK));
        // The opening is recorded with the message and delivery ids in its path.
        await(() -> Neolane.getInstance().openings().stream().anyMatch(o -> o.endsWith("/m/555/dlv-1/opened")));

        // A push server's push: the SDK stores and notifies it; its tap opens the message's detail,
        // which fetches the message's text from the server.
        start.push.queueForDevice(dev.appUserId, message("8001", "Gate change"));
        receive("i", "8001", "t", "T", "notiTitle", "Gate change", "notiMsg", "Gate 12");
        // The SDK stores an i-type push under its message id before notifying.
        assertNotNull(APMS.getInstance(start.app).selectMsgWhereMsgId("8001"));
        // The SDK's notification id is not known here, so the notification is found by title.
        sdkNotification(nm, "Gate change").contentIntent.send();
        this.main.newIntent(await(() -> shadowOf(start.app).getNextStartedActivity()));
        awaitDetailText(main, "Gate change text");
    }

    @Test
    public void eachOfTwoShownPushesOpensItsOwnLink() throws Exception {
        MainActivity main = (this.main = start.startMain()).get();
        registered();
        NotificationManager nm = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String hotels = "http://127.0.0.1:18080/hotels.html";

        receive("_mId", "557", "_dId", "dlv-3", "title", "Sale", "_msg", "Fares from 99", "linkUrl", LINK);
        receive("_mId", "558", "_dId", "dlv-4", "title", "Hotels", "_msg", "Stay for less", "linkUrl", hotels);
        // the user taps the older of the two
        shadowOf(nm).getNotification(557).contentIntent.send();
        this.main.newIntent(await(() -> shadowOf(start.app).getNextStartedActivity()));
        // Waits for either link, then asserts which one loaded, so opening the wrong link fails
        // quickly instead of timing out.
        String loaded = await(() -> {
            String url = String.valueOf(shadowOf(main.getWebViewFrame().getWebView()).getLastLoadedUrl());
            return url.startsWith(LINK) || url.startsWith(hotels) ? url : null;
        });
        assertTrue(loaded, loaded.startsWith(LINK));
        await(() -> Neolane.getInstance().openings().stream().anyMatch(o -> o.endsWith("/m/557/dlv-3/opened")));
    }

    /** The push SDK's notification of a message with this title. */
    private static Notification sdkNotification(NotificationManager nm, String title) {
        // Scans the active notifications. String.valueOf lets a notification without a title be
        // compared, and a missing match throws an AssertionError.
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if (title.equals(String.valueOf(n.getNotification().extras.get(Notification.EXTRA_TITLE)))) {
                return n.getNotification();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static void awaitDetailText(MainActivity main, String text) throws InterruptedException {
        Fragment detail = await(() -> main.getFragmentManager().findFragmentByTag("fragment_push_detail"));
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            // The detail view is filled asynchronously, so the search repeats until some view
            // shows the text.
            detail.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    @Test
    public void aPushAskingForAPopupShowsTheSdkPopupWhoseOpenButtonShowsTheDetail() throws Exception {
        MainActivity main = (this.main = start.startMain()).get();
        registered();
        // A popupFlag of Y makes the SDK start its PopupActivity instead of only notifying.
        receive("i", "8101", "t", "T", "notiTitle", "Boarding", "notiMsg", "Gate 3 now", "popupFlag", "Y");
        Intent shown = await(() -> shadowOf(start.app).getNextStartedActivity());
        assertEquals(APMSPopup.PopupActivity.class.getName(), shown.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(APMSPopup.PopupActivity.class, shown).setup().get();
        // The popup's views carry tags rather than resource ids, so they are found by tag.
        assertEquals("Boarding", ((TextView) popup.getWindow().getDecorView().findViewWithTag("popup_title")).getText().toString());

        // The popup's second button opens the message detail in the main activity and finishes the
        // popup.
        popup.getWindow().getDecorView().findViewWithTag("button2").performClick();
        this.main.newIntent(await(() -> shadowOf(start.app).getNextStartedActivity()));
        await(() -> main.getFragmentManager().findFragmentByTag("fragment_push_detail"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aTapWhileTheAppIsNotRunningStartsItThroughTheSplash() throws Exception {
        ActivityController<MainActivity> running = start.startMain();
        PushServer.Device dev = registered();
        // the user leaves a home that has loaded
        start.awaitCallsDone();
        running.pause().stop().destroy();
        receive("_mId", "556", "_dId", "dlv-2", "title", "Sale", "_msg", "Fares from 99", "linkUrl", LINK);
        NotificationManager nm = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no main activity running, the tap starts SplashActivity, whose setup in turn starts
        // MainActivity with the link.
        shadowOf(nm).getNotification(556).contentIntent.send();

        Intent splash = await(() -> shadowOf(start.app).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // Reassigned to main so tearDown destroys this instance.
        main = Robolectric.buildActivity(MainActivity.class, await(() -> shadowOf(start.app).getNextStartedActivity())).setup();
        await(() -> String.valueOf(shadowOf(main.get().getWebViewFrame().getWebView()).getLastLoadedUrl()).startsWith(LINK));
        await(() -> Neolane.getInstance().openings().stream().anyMatch(o -> o.endsWith("/m/556/dlv-2/opened")));

        // a push server's push tapped with the app not running: the detail fetches its text
        start.awaitCallsDone();
        main.pause().stop().destroy();
        start.push.queueForDevice(dev.appUserId, message("8002", "Delay"));
        receive("i", "8002", "t", "T", "notiTitle", "Delay", "notiMsg", "Delay!");
        sdkNotification(nm, "Delay").contentIntent.send();
        main = Robolectric.buildActivity(MainActivity.class, await(() -> shadowOf(start.app).getNextStartedActivity())).setup();
        awaitDetailText(main.get(), "Delay text");
    }

    @Test
    public void aPushShowsTheBadgeAndAnOpenMessageBoxFetchesIt() throws Exception {
        MainActivity main = (this.main = start.startMain()).get();
        PushServer.Device dev = registered();
        View badge = main.findViewById(R.id.mypage_badge);
        // The badge starts hidden, before any push.
        assertNotEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.ll_new_push_msg).performClick();
        MessageListFragment box = await(() -> (MessageListFragment) main.getFragmentManager().findFragmentByTag("fragment_push_list"));
        await(() -> box.mAdapter != null);

        start.push.queueForDevice(dev.appUserId, message("7003", "Delay"));
        // A push while the box is open makes the box fetch the queued message and shows the badge.
        receive("i", "7003", "t", "T", "notiTitle", "Delay", "notiMsg", "Delay!");
        await(() -> box.mAdapter.getCount() == 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Any badge-count broadcast sent must name this app's package.
        for (Intent i : shadowOf(start.app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                assertEquals(start.app.getPackageName(), i.getStringExtra("badge_count_package_name"));
            }
        }
    }

    @Test
    public void aRequeryBeforeTheFirstLoadStillFillsTheMessageBox() throws Exception {
        MainActivity main = (this.main = start.startMain()).get();
        PushServer.Device dev = registered();
        start.push.queueForDevice(dev.appUserId, message("7004", "Gate change"));
        MessageListFragment box;
        // The push server answers the box's first load only after a message read elsewhere has
        // asked the box to requery.
        synchronized (start.push) {
            main.findViewById(R.id.ll_new_push_msg).performClick();
            box = await(() -> (MessageListFragment) main.getFragmentManager().findFragmentByTag("fragment_push_list"));
            main.sendBroadcast(new Intent("receiver_list_requery"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> box.mAdapter.getCount() == 1);
    }

    /** The last push-user call of this kind the airline stand-in got, or null. */
    private static JsonObject call(String kind) {
        // Scans every recorded call and keeps the last one of this kind, or null when none was
        // made.
        JsonObject last = null;
        for (JsonObject c : PushUserApi.received()) {
            last = kind.equals(c.get("call").getAsString()) ? c : last;
        }
        return last;
    }

    /** An FCM message from the push SDK's sender, as Firebase hands it to the app's service. */
    private void receive(String... data) {
        // Arguments are key and value pairs; an odd count makes data[i + 1] throw. A new service
        // instance handles each message, and the idle runs the work it posts to the main thread.
        Bundle b = new Bundle();
        b.putString("from", "flightinfo-sender");
        for (int i = 0; i < data.length; i += 2) {
            b.putString(data[i], data[i + 1]);
        }
        Robolectric.buildService(KALFcmPushService.class).create().get().onMessageReceived(new RemoteMessage(b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device on the push stand-in once the start-up has handed it the token. */
    private PushServer.Device registered() throws Exception {
        // The device is looked up by the SDK's stored UUID. At least two cert calls and the
        // matching token mean start-up has handed it the token.
        PushServer.Device dev = await(() -> start.push.deviceByUuid(AppPrefs.getUuid(start.app)));
        await(() -> dev.certCount >= 2 && TOKEN.equals(dev.pushToken));
        return dev;
    }

    private static JSONObject message(String msgId, String title) throws Exception {
        // The push text is the title plus "!", and the detail text is the title plus " text",
        // which the later checks wait for.
        return new JSONObject().put("msgId", msgId).put("pushTitle", title).put("pushMsg", title + "!").put("msgText", title + " text");
    }

    private static View row(MessageListFragment box, int position) {
        ListView list = box.getView().findViewById(R.id.msg_list).findViewById(android.R.id.list);
        // A fresh row is built through the adapter with no recycled view, and its row_main view is
        // the part that reacts to clicks.
        return box.mAdapter.getView(position, null, list).findViewById(R.id.row_main);
    }
}
