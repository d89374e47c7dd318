/*
 * Tests the inbox queries of APMS against messages written straight into PmsDatabase, after
 * SdkTestSupport.start resets the SDK before each test. Stored messages are built from JSON the
 * way the server's list is parsed. Paging, the unread count and the largest userMsgId are then
 * read back. A push delivered through PushReceiver is added beside them to show that it does not
 * appear as an inbox row.
 */
package com.valtarel.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APMSTest {

    private Application app;
    private APMS apms;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        apms = APMS.getInstance(app);
    }

    /** Stores an inbox message as NewMsg stores the server's list. */
    private void stored(String userMsgId, String readYn, String regDate) throws Exception {
        Msg msg = new Msg(new JSONObject().put("userMsgId", userMsgId).put("msgId", "s" + userMsgId)
                .put("pushTitle", "Title " + userMsgId).put("msgType", "T").put("msgGrpCd", "10")
                .put("readYn", readYn).put("regDate", regDate).put("expireDate", "20991231000000"));
        // Set apart from the JSON and marked not deleted, so the row is one the inbox list is
        // expected to return.
        msg.delYn = "N";
        PmsDatabase.getInstance(app).saveMsg(msg);
    }

    @Test
    public void inboxGivesTheStoredMessagesButNotThePushPlaceholders() throws Exception {
        stored("11", "Y", "20240101090000");
        stored("12", "N", "20240102090000");
        SdkTestSupport.push(app, new JSONObject().put("i", "p1").put("t", "T")
                .put("notiTitle", "New").put("notiMsg", "Pushed"));

        // Page 1 with room for 10 gives only the two stored messages, not the pushed one; message
        // 12, the later of the two, comes first.
        Cursor page = apms.selectMsgList(1, 10);
        try {
            assertEquals(2, page.getCount());
            page.moveToFirst();
            assertEquals("Title 12", new Msg(page).pushTitle);
        } finally {
            page.close();
        }
        // Page 2 with one row per page skips message 12 and gives message 11, so pages are counted
        // from 1.
        Cursor second = apms.selectMsgList(2, 1);
        try {
            second.moveToFirst();
            assertEquals("11", new Msg(second).userMsgId);
        } finally {
            second.close();
        }
        // Only message 12 has readYn N, so one message is unread; 12 is also the largest stored
        // userMsgId.
        assertEquals(1, apms.selectNewMsgCnt());
        assertEquals("12", apms.getMaxUserMsgId());
    }

    @Test
    public void emptyInboxHasNoMaxUserMsgId() {
        // With no rows, the largest id is reported as the string -1 rather than null, and the
        // unread count is zero.
        assertEquals("-1", apms.getMaxUserMsgId());
        assertEquals(0, apms.selectNewMsgCnt());
    }
}
