/*
 * Checks that tapping or dismissing a posted push notification lowers the launcher badge, and that
 * the app's receiver is told only on a tap. setUp starts the SDK and registers AppClickReceiver
 * both with Robolectric's package manager and as the SDK's click listener. It then pushes one
 * message and clears the broadcasts that push sent, so each test starts with one posted
 * notification and nothing broadcast. The last test sets and clears the badge directly through
 * APMS.
 */
package com.valtarel.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.common.util.NotificationConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiverTest {

    /** The app's receiver of notification taps, built on the SDK's NotificationReceiver. */
    public static class AppClickReceiver extends NotificationReceiver {
    }

    private Application app;
    private NotificationManager nm;
    private APMS apms;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        apms = APMS.getInstance(app);
        // Makes the receiver known to Robolectric's package manager, as an installed app's
        // manifest would; the config on the next line names it as the target of taps with that
        // action.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(new ComponentName(app, AppClickReceiver.class));
        apms.setNotificationConfig(new NotificationConfig().setClickListener("kal.FlightInfo.PUSH_CLICK", AppClickReceiver.class));

        // The "d" field is itself a JSON string whose "l" entry is the app link that the tap test
        // later reads back through getAppLink; this push raises the badge to 1.
        SdkTestSupport.push(app, new JSONObject()
                .put("i", "m1").put("t", "T").put("notiTitle", "Gate change").put("notiMsg", "Now gate 12")
                .put("d", "{\"l\":\"airline://flight/KE123\"}"));
        // Drops broadcasts sent while pushing, so clickBroadcast only finds what the test's own
        // tap or dismiss caused.
        shadowOf(app).clearBroadcastIntents();
    }

    /**
     * The notification posted by setUp's push, taken as the first one the shadow notification
     * manager holds.
     */
    private Notification posted() {
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /**
     * Looks for a broadcast aimed explicitly at AppClickReceiver by class name; null means none
     * was sent, which the dismiss test asserts.
     */
    private Intent clickBroadcast() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getComponent() != null && AppClickReceiver.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void tapLowersTheBadgeAndHandsThePushToTheAppsReceiver() throws Exception {
        assertEquals(1, apms.getLauncherBadgeValue());

        posted().contentIntent.send();
        // Runs what sending the PendingIntent queued on the main looper, so the SDK's handling is
        // done before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, apms.getLauncherBadgeValue());
        Intent click = clickBroadcast();
        assertEquals("kal.FlightInfo.PUSH_CLICK", click.getAction());
        // The recorded broadcast is passed to a new receiver by hand so its getters can show what
        // the SDK put into the intent.
        AppClickReceiver receiver = new AppClickReceiver();
        receiver.onReceive(app, click);
        assertEquals("m1", receiver.getPushMsg().msgId);
        assertEquals("airline://flight/KE123", receiver.getAppLink());
    }

    @Test
    public void dismissLowersTheBadgeWithoutTellingTheApp() throws Exception {
        posted().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, apms.getLauncherBadgeValue());
        assertEquals(null, clickBroadcast());
    }

    @Test
    public void launcherBadgeIsSetAndClearedThroughApms() {
        apms.setLauncherBadgeValue(5);
        // Lets any work the badge call posted to the main looper run before reading the value
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, apms.getLauncherBadgeValue());

        apms.clearLauncherBadgeValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, apms.getLauncherBadgeValue());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
