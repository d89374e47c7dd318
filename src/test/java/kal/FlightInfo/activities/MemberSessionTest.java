/*
 * Tests the member's session on home: auto-login from a stored id and password, logging in again
 * on resume after the server ended the session, and being logged out when that fails. It also
 * covers logging out from the drawer, which clears the stored credentials, keeps only the basic
 * cookies and reports the logout to the push-user API. members is the airline server's member
 * store from AppStart, and the tests end or edit its sessions directly.
 */
package kal.FlightInfo.activities;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.entities.KalMenu;
import stubs.airlineserver.PushUserApi;
import stubs.airlineserver.Members;

import com.google.gson.JsonObject;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The member's session on home: auto-login (job 4), keep-alive (job 20), log out from the drawer (job 19). */
@RunWith(RobolectricTestRunner.class)
public class MemberSessionTest {
    private AppStart start;
    private Members members;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
        members = start.airline.getMembers();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    /**
     * The same condition that AppStart.login waits on: the session says logged in and home shows
     * the member block.
     */
    private boolean homeShowsMember(MainActivity main) {
        return KalSession.getInstace().isLogin && AppStart.home(main).getView().findViewById(R.id.ll_skypass_after_login).getVisibility() == View.VISIBLE;
    }

    @Test
    public void logsInOnHomeFromTheStoredIdAndPassword() throws Exception {
        PrefManager.setAutoLogin(start.app, true);
        PrefManager.setLogInID(start.app, "traveller1");
        PrefManager.setLogInPW(start.app, "Fly2026!");
        // The password handed to PrefManager must not appear as a plain value in that preferences
        // file.
        assertFalse(start.app.getSharedPreferences("kal.FlightInfo", 0).getAll().containsValue("Fly2026!"));

        MainActivity main = start.startMain().get();
        await(() -> homeShowsMember(main));
        assertEquals("HONG/MINA", ((TextView) AppStart.home(main).getView().findViewById(R.id.tv_username)).getText().toString());
        // Auto-login made exactly one server session.
        assertEquals(1, members.sessions());
    }

    @Test
    public void logsInAgainWhenTheSessionEndedOrOutWhenThatFails() throws Exception {
        ActivityController<MainActivity> main = start.startMain();
        start.login(main.get(), "traveller1", "Fly2026!");

        // With the server's sessions ended, pause and resume make home check the session again;
        // one session again means the app logged itself back in.
        members.endSessions();
        main.pause().resume();
        await(() -> members.sessions() == 1);
        assertTrue(homeShowsMember(main.get()));

        // Changing the member's password on the server makes the stored password fail, so the app
        // must log out and clear the stored id.
        members.find("userId", "traveller1").addProperty("password", "changed elsewhere");
        members.endSessions();
        main.pause().resume();
        await(() -> !KalSession.getInstace().isLogin);
        assertEquals(View.VISIBLE, AppStart.home(main.get()).getView().findViewById(R.id.ll_skypass_before_login).getVisibility());
        assertEquals("", PrefManager.getLogInID(start.app, ""));
    }

    @Test
    public void logsOutFromTheDrawer() throws Exception {
        MainActivity main = start.startMain().get();
        start.login(main, "traveller1", "Fly2026!");
        // getStringSet's set must not be modified, so it is copied before lang=en is added; the
        // later check needs a language cookie present.
        Set<String> stored = new HashSet<>(PrefUtils.getDefaultSharedPrefs(start.app).getStringSet("pref_cookies_all", new HashSet<>()));
        stored.add("lang=en");
        PrefUtils.getDefaultSharedPrefs(start.app).edit().putStringSet("pref_cookies_all", stored).commit();
        ExpandableListView menu = main.findViewById(R.id.main_list_category);
        ExpandableListAdapter before = await(menu::getExpandableListAdapter);
        // Finds the logout group by its link; if no group links to goLogout, getGroup is called
        // past the end.
        int logout = 0;
        while (!((KalMenu) before.getGroup(logout)).getMenulink().contains("goLogout")) {
            logout++;
        }
        // Taps the logout group through the list's item click, with its group view built from the
        // adapter.
        menu.performItemClick(before.getGroupView(logout, false, null, menu), logout, logout);

        await(() -> !KalSession.getInstace().isLogin && members.sessions() == 0);
        View home = AppStart.home(main).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_skypass_before_login).getVisibility());
        assertEquals("", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("", PrefManager.getLogInID(start.app, ""));
        assertEquals("", PrefManager.getLoginPW(start.app, ""));
        Set<String> cookies = PrefUtils.getDefaultSharedPrefs(start.app).getStringSet("pref_cookies_all", null);
        // Only the sci, lang, region and country cookies may survive logout, and lang=en must be
        // among them; the message shows the set on failure.
        assertTrue(String.valueOf(cookies), cookies.contains("lang=en") && cookies.stream().allMatch(c -> c.matches("(sci|lang|region|country)=.*")));
        // Logging out makes the drawer load a new menu adapter.
        await(() -> menu.getExpandableListAdapter() != before);
        // The latest push-user call must be the logout, and an earlier login call must also have
        // been recorded.
        await(() -> {
            List<JsonObject> calls = PushUserApi.received();
            return "logout".equals(calls.get(calls.size() - 1).get("call").getAsString())
                    && calls.stream().anyMatch(c -> "login".equals(c.get("call").getAsString()));
        });
    }
}
