/*
 * Tests device certification through DeviceCert. It checks which stored values the request
 * parameters are read from, what registration stores from the server's answer, and the follow-up
 * uploads of saved clicks and the previous day's logs. Values are first put where FCMPushService,
 * APMS or the preference stores keep them. register() then certifies against the test push server,
 * and the server's device record is compared with the SDK's stored state. The follow-up uploads
 * finish after the answer arrives, so the tests wait on them with idleUntil.
 */
package com.valtarel.sdk.api.request;

import static com.valtarel.sdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.ServerTestSupport;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;
import com.valtarel.sdk.push.FCMPushService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceCertTest extends ServerTestSupport {

    @Test
    public void certificationSendsWhatTheAppAndFirebaseStoredUnderTheirOwnNames() throws Exception {
        // The token goes in through FCMPushService.onNewToken, as Firebase delivers it, so the
        // test covers the key it is actually stored under rather than a key written by hand.
        Robolectric.buildService(FCMPushService.class).create().get().onNewToken("token-7");
        APMS apms = APMS.getInstance(app);
        apms.setServerAppKey("app-key-1");
        apms.setCustId("alice");

        // Builds only the JSON body of the request, so no server call is made for this test.
        JSONObject param = new DeviceCert(app).getParam(null);

        assertEquals("app-key-1", param.getString("appKey"));
        assertEquals("token-7", param.getString("pushToken"));
        assertEquals("alice", param.getString("custId"));
    }

    @Test
    public void certGivesTheDeviceItsIdAndKeyAndSendsStoredClicks() throws Exception {
        Robolectric.buildService(FCMPushService.class).create().get().onNewToken("token-1");
        // A stored click list holding one entry, msgId 77, which certification is expected to
        // send.
        new BadgeCounter(app).setValue("click_list", "[{\"msgId\":\"77\"}]");

        PushServer.Device dev = register();

        assertEquals("token-1", dev.pushToken);
        // The appUserId and encKey the server assigned to this device must be the ones stored in
        // AppPrefs.
        assertEquals(dev.appUserId, AppPrefs.getAppUserId(app));
        assertEquals(dev.encKey, AppPrefs.getEncKey(app));
        assertEquals("Y", PrefStore.getString(app, "noti_flag"));
        // Clicks are sent after the certification answer, so the test first waits until the server
        // holds one, then until the stored list is empty.
        idleUntil(() -> dev.clicks.size() == 1);
        assertEquals("77", dev.clicks.get(0).optString("msgId"));
        idleUntil(() -> AppPrefs.getJsonArray(app, "click_list").length() == 0);
    }

    @Test
    public void certUploadsThePreviousDaysLogsWhenTheServerCollectsThem() throws Exception {
        // Yesterday's date as yyyyMMdd, taken from now minus 86,400,000 ms, which is one day.
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        // Stored under the yesterday key; after the upload the SDK moves this key to today's date,
        // which the last wait checks.
        PrefStore.putString(app, "yesterday", yesterday);
        Logs log = new Logs();
        log.date = yesterday;
        log.time = "101500";
        log.logFlag = "A";
        log.api = "newMsg";
        log.param = "{}";
        log.result = "{\"code\":\"000\"}";
        PmsDatabase.getInstance(app).insertLog(log);
        // Sets the log flags the server returns at certification; in this test the server is
        // collecting logs with this setting.
        server.setLogFlags("Y", "N");

        PushServer.Device dev = register();

        idleUntil(() -> dev.logs.size() == 1);
        // The upload groups logs by day: apiLogs maps the date string to an array of that day's
        // log entries.
        JSONObject day = dev.logs.get(0).getJSONObject("apiLogs");
        assertEquals("newMsg", day.getJSONArray(yesterday).getJSONObject(0).getString("api"));
        idleUntil(() -> DateUtil.getToday().equals(PrefStore.getString(app, "yesterday")));
        // Yesterday's logs of type A are removed from the database once they have been uploaded.
        assertTrue(!PmsDatabase.getInstance(app).getLogsByTypeAndDate("A", yesterday).moveToFirst());
    }
}
