/*
 * Tests ReadMsg reporting a read to the test push server, and its resend path when the report
 * fails. setUp registers a device, queues two messages and downloads them with NewMsg so both
 * exist in the stored inbox. A failed report is kept in the resend array in AppPrefs and an alarm
 * is scheduled. Firing the alarm through ReadMsgResendScheduler retries the report, and the array
 * empties only when the server's answer can be read.
 */
package com.valtarel.sdk.api.request;

import static com.valtarel.sdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.api.RequestQueueManager;
import com.valtarel.sdk.api.ServerTestSupport;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.database.PmsDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadMsgTest extends ServerTestSupport {

    /**
     * The server's record of message 9001; its read flag shows whether a read report arrived.
     */
    private PushServer.Entry entry;

    /** A registered device with two messages in its stored inbox. */
    @Before
    public void setUp() throws Exception {
        PushServer.Device dev = register();
        server.queueForDevice(dev.appUserId, new JSONObject().put("msgId", "9001").put("pushTitle", "Gate"));
        server.queueForDevice(dev.appUserId, new JSONObject().put("msgId", "9002").put("pushTitle", "Seat"));
        // Index 0 is taken as the first message queued, 9001.
        entry = server.entries().get(0);
        Answer fetched = new Answer();
        // Downloads both queued messages so that findMsgById can find them locally.
        new NewMsg(app).request("P", "-1", "-1", "1", "100", fetched);
        assertEquals("000", fetched.await().code);
    }

    @Test
    public void reportsTheReadAndMarksTheMessageRead() throws Exception {
        Answer a = new Answer();
        new ReadMsg(app).request("9001", a);

        assertEquals("000", a.await().code);
        assertTrue(entry.read);
        assertEquals("Y", PmsDatabase.getInstance(app).findMsgById("9001").readYn);
    }

    @Test
    public void aReadTheServerMissedIsResentWhenTheAlarmFires() throws Exception {
        // Keeps the port so the server can be restarted at the same address the SDK points at.
        int port = server.getPort();
        server.stop();

        Answer a = new Answer();
        new ReadMsg(app).request("9001", a);
        assertEquals("902", a.await().code);
        // The failed report is saved for resend, and the alarm may be scheduled asynchronously,
        // hence the wait.
        assertEquals(1, AppPrefs.getResendArray(app).length());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        idleUntil(() -> alarms.peekNextScheduledAlarm() != null);

        server.start(port);
        // A later read, reported at once, leaves the missed one pending.
        Answer later = new Answer();
        new ReadMsg(app).request("9002", later);
        assertEquals("000", later.await().code);
        // Fires the scheduled alarm's PendingIntent by hand, as the system would when the alarm
        // goes off.
        alarms.getNextScheduledAlarm().operation.send();

        // The resend reaches the restarted server, marks 9001 read both there and locally, and
        // empties the resend array.
        idleUntil(() -> entry.read && AppPrefs.getResendArray(app).length() == 0);
        assertEquals("Y", PmsDatabase.getInstance(app).findMsgById("9001").readYn);
    }

    @Test
    public void aResendAnsweredUnreadablyKeepsTheReadPending() throws Exception {
        server.stop();
        Answer missed = new Answer();
        new ReadMsg(app).request("9001", missed);
        assertEquals("902", missed.await().code);
        // Another server at the address, whose answer (a picture) the SDK can't read.
        HttpServer other = SdkTestSupport.imageServer();
        // Points the SDK at a server that answers with a PNG, so the resend gets a reply it cannot
        // parse.
        AppPrefs.setServerUrl(app, SdkTestSupport.urlOf(other, "/"));
        AtomicBoolean answered = new AtomicBoolean();
        // Volley's request-finished listener flags when the resend's request is done, whatever its
        // outcome.
        RequestQueueManager.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered.set(true));

        // Sends the resend action straight to the receiver instead of waiting for an alarm.
        new ReadMsgResendScheduler().onReceive(app, new Intent(app, ReadMsgResendScheduler.class).setAction(ReadMsgResendScheduler.ACTION_RESEND_RESEND));
        idleUntil(answered::get);
        other.stop(0);
        // The read stays in the array because the answer could not be read.
        assertEquals(1, AppPrefs.getResendArray(app).length());
    }
}
