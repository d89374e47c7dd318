/*
 * Tests the app's KALFcmPushService from an incoming FCM message to what the device ends up with:
 * notifications, stored messages, the launcher badge and started services. Each test starts from
 * SdkTestSupport.start and sets the sender id that incoming messages claim. It then feeds in a
 * RemoteMessage built by fcm() and idles the main looper. Picture downloads finish later than the
 * message is received, so those tests serve a PNG from a local image server and wait with
 * idleUntil.
 */
package com.valtarel.sdk.push;

import static com.valtarel.sdk.SdkTestSupport.fcm;
import static com.valtarel.sdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.fcmservice.KALFcmPushService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FCMPushServiceTest {

    private Application app;
    private KALFcmPushService service;
    private NotificationManager nm;
    private APMS apms;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.buildService(KALFcmPushService.class).create().get();
        apms = APMS.getInstance(app);
        // Matches the from value that fcm() puts on every message; pushFromAnotherSenderIsIgnored
        // changes it to show that a mismatch drops the push.
        apms.setFirebaseSenderId(SdkTestSupport.SENDER);
    }

    private void receive(String... payload) {
        service.onMessageReceived(fcm(payload));
        // Idles the main looper so work the service posts there runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textPushIsShownStoredAndCounted() {
        // The i value is what the stored message is found by below; notiTitle and notiMsg become
        // the notification's title and text.
        receive("i", "m1", "t", "T", "notiTitle", "Hello", "notiMsg", "World");

        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(PmsDatabase.getInstance(app).findMsgById("m1"));
        // One shown push sets the badge to 1.
        assertEquals(1, apms.getLauncherBadgeValue());
        // The app's PushReceiver (manifest noti_event_receiver) is handed the push and sends the badge.
        Intent badge = null;
        // Keeps the last badge broadcast if several were sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                badge = i;
            }
        }
        // The broadcast names the app's main activity class and carries the unread count from
        // selectNewMsgCnt.
        assertEquals("kal.FlightInfo.activities.MainActivity", badge.getStringExtra("badge_count_class_name"));
        assertEquals(apms.selectNewMsgCnt(), badge.getIntExtra("badge_count", -1));
        // Reading with a default of true and getting false shows that the push marked the push box
        // unread.
        assertFalse(PrefManager.getPushBoxReadStatus(app, true));
    }

    @Test
    public void imagePushWithPictureStyleShowsTheDownloadedPicture() throws Exception {
        HttpServer images = SdkTestSupport.imageServer();
        try {
            receive("i", "m2", "t", "T", "notiTitle", "Sale", "notiMsg", "Look",
                    "style", "I", "notiImg", SdkTestSupport.urlOf(images, "/sale.png"));
            // The picture is fetched from the local server before posting, so the notification
            // appears only later; the server stays up until it does.
            idleUntil(() -> shadowOf(nm).size() == 1);
        } finally {
            images.stop(0);
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // EXTRA_PICTURE is filled by BigPictureStyle, so the picture style was used with the
        // downloaded image.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void imagePushWithAnUnknownStyleIsShownAsAPicture() throws Exception {
        HttpServer images = SdkTestSupport.imageServer();
        try {
            receive("i", "m6", "t", "T", "notiTitle", "Sale", "notiMsg", "Look",
                    "style", "Z", "notiImg", SdkTestSupport.urlOf(images, "/sale.png"));
            // The badge is counted just after the notification is posted, on the download's thread.
            idleUntil(() -> apms.getLauncherBadgeValue() == 1);
        } finally {
            images.stop(0);
        }
        // With the app in the foreground a group summary may be posted beside it.
        boolean shown = false;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Scans every notification, since the pushed one and a summary may come in either
            // order.
            shown |= "Sale".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(shown);
    }

    @Test
    public void animatedPushRunsTheAnimatedServiceWhichPostsItsNotification() {
        shadowOf(app).grantPermissions("android.permission.FOREGROUND_SERVICE");
        receive("i", "m3", "t", "T", "notiTitle", "Anim", "notiMsg", "Frames", "category", "A",
                "c", "{\"img\":\"[\\\"http://127.0.0.1:9/a.png\\\",\\\"http://127.0.0.1:9/b.png\\\"]\"}");

        // The push is not posted directly; instead NotificationAnimatedService is started, with
        // the title passed on in the intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationAnimatedService.class.getName(), started.getComponent().getClassName());
        assertEquals("Anim", started.getStringExtra("notiTitle"));
        assertEquals(1, apms.getLauncherBadgeValue());

        // Robolectric only records the service start, so the service is built with that intent and
        // run by hand.
        Robolectric.buildService(NotificationAnimatedService.class, started).create().startCommand(0, 1);
        // The animated service posts its notification under id 236.
        assertNotNull(shadowOf(nm).getNotification(236));
    }

    @Test
    public void slidePushRunsTheSlideServiceWhichPostsItsNotification() {
        shadowOf(app).grantPermissions("android.permission.FOREGROUND_SERVICE");
        receive("i", "m4", "t", "T", "notiTitle", "Slides", "notiMsg", "Pages", "category", "S",
                "c", "{\"img\":\"[\\\"http://127.0.0.1:9/a.png\\\",\\\"http://127.0.0.1:9/b.png\\\"]\"}");

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationSlideService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(NotificationSlideService.class, started).create().startCommand(0, 1);
        // The slide service posts its notification under id 235.
        assertNotNull(shadowOf(nm).getNotification(235));
    }

    @Test
    public void ringAndVibrateOffGiveASilentNotification() {
        // With ring and vibrate both off, the notification must have no sound, no DEFAULT_VIBRATE
        // bit, and a channel without sound.
        apms.setRingMode(false);
        apms.setVibeMode(false);
        receive("i", "m5", "t", "T", "notiTitle", "Quiet", "notiMsg", "Shh");

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertNull(n.sound);
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
        // The channel is checked as well, since on Android 8.0 and later the channel's sound, not
        // the notification's, is what plays.
        assertNull(nm.getNotificationChannel(n.getChannelId()).getSound());
    }

    @Test
    public void pushInTheDoNotDisturbWindowIsStoredButNotShown() {
        // Quiet hours from 0000 to 2359, ends included, cover every minute of the day, so the push
        // arrives inside them whatever the clock shows.
        PrefStore.putString(app, "etq_start", "0000");
        PrefStore.putString(app, "etq_end", "2359");
        receive("i", "m7", "t", "T", "notiTitle", "Night", "notiMsg", "Sleep");

        assertEquals(0, shadowOf(nm).size());
        // Held back from display but still stored.
        assertNotNull(PmsDatabase.getInstance(app).findMsgById("m7"));
    }

    @Test
    public void sameMessageTwiceIsShownOnce() {
        receive("i", "m8", "t", "T", "notiTitle", "Once", "notiMsg", "Only");
        // The same i value twice leaves the badge at 1, so the second copy is dropped.
        receive("i", "m8", "t", "T", "notiTitle", "Once", "notiMsg", "Only");

        assertEquals(1, apms.getLauncherBadgeValue());
    }

    @Test
    public void pushFromAnotherSenderIsIgnored() {
        // The configured sender no longer matches the 1234 that fcm() sets, so nothing is shown or
        // stored.
        apms.setFirebaseSenderId("9999");
        receive("i", "m9", "t", "T", "notiTitle", "Stranger", "notiMsg", "Hi");

        assertEquals(0, shadowOf(nm).size());
        assertNull(PmsDatabase.getInstance(app).findMsgById("m9"));
    }
}
