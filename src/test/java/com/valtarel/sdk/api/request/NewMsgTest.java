/*
 * Tests that NewMsg fetches a device's queued inbox from the test push server across several pages
 * and answers only once the last page is stored. Three messages are queued and requested two to a
 * page, starting from -1 ids. The stored inbox is then checked for its count, its largest id and
 * its content.
 */
package com.valtarel.sdk.api.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.ServerTestSupport;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewMsgTest extends ServerTestSupport {

    private static JSONObject msg(String title) throws Exception {
        return new JSONObject().put("pushTitle", title).put("pushMsg", title).put("msgText", title);
    }

    @Test
    public void downloadsTheInboxPageByPageAndAnswersAfterTheLast() throws Exception {
        PushServer.Device dev = register();
        server.queueForDevice(dev.appUserId, msg("one"));
        server.queueForDevice(dev.appUserId, msg("two"));
        long last = server.queueForDevice(dev.appUserId, msg("three"));

        Answer a = new Answer();
        // Three messages in pages of two need two fetches, and the single answer must come after
        // both are stored, because the checks below read the database straight away.
        new NewMsg(app).request("P", "-1", "-1", "1", "2", a);
        assertEquals("000", a.await().code);

        // queueForDevice returns the server's userMsgId, so the last message queued must be the
        // largest id stored.
        assertEquals(String.valueOf(last), APMS.getInstance(app).getMaxUserMsgId());
        try (Cursor c = APMS.getInstance(app).selectMsgList(1, 10)) {
            assertEquals(3, c.getCount());
        }
        // The stored row for the last id carries that message's own title, so pages were not mixed
        // up.
        assertEquals("three", PmsDatabase.getInstance(app).findMsgByUserId(String.valueOf(last)).pushTitle);
    }
}
