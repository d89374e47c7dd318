/*
 * Checks the phone side of the watch link. The app is started and a member logs in before a
 * service is built and a watch peer connects. Each request is sent as a one-field JSON message and
 * the watch's next received message is read as the reply. After a logout the same connected
 * service answers with failure and empty fields. After the next login the reply carries the new
 * member's data. The service keeps no member data of its own between requests, since it is never
 * rebuilt.
 */
package kal.FlightInfo.common;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.entities.KalMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch companion: a paired watch asks the phone for the member logged in in the app. */
@RunWith(RobolectricTestRunner.class)
public class KalProviderServiceTest {
    /**
     * A fresh harness for each test, stopped in tearDown so no app state carries into the next
     * test.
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
    public void answersTheWatchOfTheMemberLoggedIn() throws Exception {
        MainActivity main = start.startMain().get();
        start.login(main, "traveller1", "Fly2026!");
        // The service is built only after login, and the watch connects before any request, so the
        // service has a peer to answer.
        KalProviderService service = Robolectric.buildService(KalProviderService.class).create().get();
        SAPeerAgent watch = new SAPeerAgent("watch");
        service.onServiceConnectionRequested(watch);

        // Each reply names the response kind, a result and a reason. The member data comes as a
        // JSON text under a separate key, so it is compared as a string.
        JSONObject user = ask(watch, SAConst.GET_USER_INFO_REQ);
        assertEquals(SAConst.GET_USER_INFO_RESP, user.getString(SAConst.MSG_ID));
        assertEquals(SAConst.RESULT_SUCCESS, user.getString(SAConst.NAME_RESULT));
        assertEquals(SAConst.REASON_OK, user.getInt(SAConst.NAME_REASON));
        assertEquals("{\"skypass_no\":\"112233445566\",\"member_level\":\"MP\"}", user.getString(SAConst.RESPONSE_NAME_USERINFO));
        JSONObject skypass = ask(watch, SAConst.GET_SKYPASS_INFO_REQ);
        assertEquals(SAConst.GET_SKYPASS_INFO_RESP, skypass.getString(SAConst.MSG_ID));
        assertEquals("{\"skypass_no\":\"112233445566\"}", skypass.getString(SAConst.RESPONSE_NAME_SKYPASS));
        JSONObject effectiveTo = ask(watch, SAConst.GET_EFFECTIVE_TO_REQ);
        assertEquals(SAConst.GET_EFFECTIVE_TO_RESP, effectiveTo.getString(SAConst.MSG_ID));
        assertEquals(SAConst.RESULT_SUCCESS, effectiveTo.getString(SAConst.NAME_RESULT));
        assertEquals("{\"effective_to\":\"2027-12-31\"}", effectiveTo.getString(SAConst.RESPONSE_NAME_EFFECTIVE_TO));

        // Show on device: the phone wakes its screen and opens the app.
        shadowOf(start.app).clearNextStartedActivities();
        // This request is sent directly rather than through ask, because what is checked is the
        // activity it starts. The started-activities queue is cleared first so that an activity
        // left over from startMain or login is not taken for this one.
        watch.send(SAConst.CHANNEL_ID, ("{\"" + SAConst.MSG_ID + "\":\"" + SAConst.SHOW_ON_DEVICE_REQ + "\"}").getBytes());
        Intent open = AppStart.await(() -> shadowOf(start.app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Logged out from the side menu: refused. The next member gets its own tier end date.
        ExpandableListView menu = main.findViewById(R.id.main_list_category);
        // The adapter is awaited because the side menu may not be filled yet when the activity is
        // returned.
        ExpandableListAdapter menus = AppStart.await(menu::getExpandableListAdapter);
        // Every group whose link contains goLogout is clicked, using its group index as both
        // position and id.
        for (int i = 0; i < menus.getGroupCount(); i++) {
            if (((KalMenu) menus.getGroup(i)).getMenulink().contains("goLogout")) {
                menu.performItemClick(null, i, i);
            }
        }
        // Waits for the session flag, so the next request runs against the logged-out session.
        AppStart.await(() -> KalSession.getInstace().isUserLogout);
        user = ask(watch, SAConst.GET_USER_INFO_REQ);
        assertEquals(SAConst.RESULT_FAILURE, user.getString(SAConst.NAME_RESULT));
        assertEquals(SAConst.REASON_DATA_INVALID, user.getInt(SAConst.NAME_REASON));
        assertEquals("{\"skypass_no\":\"\",\"member_level\":\"\"}", user.getString(SAConst.RESPONSE_NAME_USERINFO));
        // The same connected service now answers for the second member, so nothing from the first
        // login is cached.
        start.login(main, "morning3", "Sun2026!");
        effectiveTo = ask(watch, SAConst.GET_EFFECTIVE_TO_REQ);
        assertEquals("{\"effective_to\":\"2027-06-30\"}", effectiveTo.getString(SAConst.RESPONSE_NAME_EFFECTIVE_TO));
    }

    /** Sends the request as the watch does and waits for the phone's answer. */
    private static JSONObject ask(SAPeerAgent watch, String request) throws Exception {
        // The count is taken before sending, so the reply is the message at index n even though
        // earlier replies stay in the list.
        int n = watch.getReceived().size();
        watch.send(SAConst.CHANNEL_ID, ("{\"" + SAConst.MSG_ID + "\":\"" + request + "\"}").getBytes());
        // The lambda yields null until a message at index n exists, so await returns exactly this
        // request's reply bytes.
        return new JSONObject(new String(AppStart.await(() -> watch.getReceived().size() > n ? watch.getReceived().get(n) : null)));
    }
}
