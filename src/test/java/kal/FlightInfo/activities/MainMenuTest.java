package kal.FlightInfo.activities;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.fragments.CheckInGateFragment;
import kal.FlightInfo.activities.fragments.SettingFragment;
import kal.FlightInfo.activities.fragments.WebViewFrame;
import kal.FlightInfo.entities.KalMenu;

import static kal.FlightInfo.activities.AppStart.await;
import static kal.FlightInfo.activities.AppStart.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's my-page and site menus: the server's menus in the app's language, groups, pages and settings. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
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
    public void siteAndMyPageMenusOpenGroupsPagesAndSettings() throws Exception {
        MainActivity main = start.startMain().get();
        start.login(main, "traveller1", "Fly2026!");
        WebViewFrame frame = main.getWebViewFrame();

        main.findViewById(R.id.header_btn_mypage).performClick();
        ExpandableListView myPage = main.findViewById(R.id.main_list_mypage);
        ExpandableListAdapter pages = await(myPage::getExpandableListAdapter);
        assertEquals(2, pages.getGroupCount());
        assertEquals(1, pages.getChildrenCount(0));
        click(myPage, 0);
        assertTrue(myPage.isGroupExpanded(0));
        click(myPage, 0);
        await(() -> !myPage.isGroupExpanded(0));
        click(myPage, 0);
        click(myPage, 1);
        await(() -> shadowOf(frame.getWebView()).getLastLoadedUrl().contains("/global/en/mileage/history.html"));

        main.findViewById(R.id.header_btn_menu).performClick();
        ExpandableListView menu = main.findViewById(R.id.main_list_category);
        ExpandableListAdapter menus = await(menu::getExpandableListAdapter);

        // English entries only; depth 1 are the groups, depth 2 the children of their parent.
        assertEquals(3, menus.getGroupCount());
        assertEquals("Settings", ((KalMenu) menus.getGroup(2)).getMenuName());
        assertEquals(3, menus.getChildrenCount(0));

        click(menu, 0);
        assertTrue(menu.isGroupExpanded(0));
        click(menu, 0);
        await(() -> !menu.isGroupExpanded(0));

        click(menu, 0);
        click(menu, 1);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(shadowOf(frame.getWebView()).getLastLoadedUrl().contains("/global/en/booking/international.html"));

        // A native page's link opens its screen, not the web page.
        main.findViewById(R.id.header_btn_menu).performClick();
        click(menu, 3);
        await(() -> home(main) instanceof CheckInGateFragment);

        main.findViewById(R.id.header_btn_menu).performClick();
        click(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)));
        await(() -> home(main) instanceof SettingFragment);
    }

    /** Taps the list's row at the flat position, then lets the animations and the tap guard run out. */
    static void click(ExpandableListView list, int flat) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
