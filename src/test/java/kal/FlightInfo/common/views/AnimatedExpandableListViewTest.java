/*
 * Builds the drawer menu's MenuAdapter in an AnimatedExpandableListView hosted by a bare activity.
 * Each step is followed by an explicit measure and layout. The tests check that an animated expand
 * or collapse shows one placeholder child row until the main looper runs the animation out. A
 * group whose children would lie off screen expands at once. A recycled child row is restyled for
 * its new entry.
 */
package kal.FlightInfo.common.views;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import kal.FlightInfo.R;
import kal.FlightInfo.entities.KalMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's menu list as MainActivity builds it: MenuAdapter groups opened and closed with an
 * animation.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatedExpandableListViewTest {
    private AnimatedExpandableListView list;
    private MenuAdapter adapter;

    /**
     * Two groups: Booking with three children and Settings with none, so the list starts at two
     * rows.
     */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<KalMenu> menus = new ArrayList<>();
        menus.add(menu("Booking", "https://example/booking", "Flights", "Seats", "Baggage"));
        menus.add(menu("Settings", "koreanair://goSetting"));
        adapter = new MenuAdapter(activity, menus, false);
        list = new AnimatedExpandableListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Laid out before any expand, because the list decides from row positions whether the
        // children would be visible.
        layout();
    }

    @Test
    public void groupOpensThroughAStandInRowAndEndsWithItsChildren() {
        list.expandGroupWithAnimation(0);
        layout();
        // While it grows, one stand-in row holds the place of the three children.
        assertEquals(1, adapter.getChildrenCount(0));
        // Two group rows plus the single placeholder row make 3.
        assertEquals(3, list.getCount());

        finishAnimation();
        assertTrue(list.isGroupExpanded(0));
        assertEquals(3, adapter.getChildrenCount(0));
        // Two group rows plus Booking's three children make 5.
        assertEquals(5, list.getCount());

        list.collapseGroupWithAnimation(0);
        layout();
        // While collapsing, the group still counts as expanded and shows only the placeholder,
        // until the animation ends.
        assertTrue(list.isGroupExpanded(0));
        assertEquals(1, adapter.getChildrenCount(0));

        finishAnimation();
        assertFalse(list.isGroupExpanded(0));
        assertEquals(2, list.getCount());
    }

    @Test
    public void groupWhoseChildrenWouldBeOffScreenOpensAtOnce() {
        // Only the group's own row fits; its children would lie below the list.
        list.layout(0, 0, 480, 1);
        list.expandGroupWithAnimation(0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(3, adapter.getChildrenCount(0));
    }

    @Test
    public void rowOfAReadyEntryTakenForAnotherEntryShowsItAsUsual() {
        ArrayList<KalMenu> menus = new ArrayList<>();
        menus.add(menu("Services", "https://example/services", "ready", "Lounges"));
        MenuAdapter services = new MenuAdapter(list.getContext(), menus, false);
        // The usual row for Lounges, as the last child, built from no recycled view, is the
        // reference for text color and background.
        View usual = services.getChildView(0, 1, true, null, list);
        // The entry named ready gets a different row; its view is then passed back as the recycled
        // view for Lounges.
        View ready = services.getChildView(0, 0, false, null, list);
        // The list hands the ready entry's row back for the next entry, as it does when scrolling.
        View reused = services.getChildView(0, 1, true, ready, list);
        TextView name = reused.findViewById(R.id.drawer_category_tree_text);
        assertEquals("Lounges", name.getText().toString());
        assertEquals(((TextView) usual.findViewById(R.id.drawer_category_tree_text)).getCurrentTextColor(), name.getCurrentTextColor());
        assertEquals(usual.getBackground(), reused.getBackground());
    }

    private void layout() {
        // The list needs an explicit measure and layout of 480 by 800 pixels, since the activity
        // is never drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void finishAnimation() {
        // Moves the main looper's clock one second ahead so the expand or collapse animation
        // completes, then lays out the final rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout();
    }

    /**
     * Children get the parent's link plus a slash and their own name, and no children of their
     * own. Every entry shares one icon name.
     */
    private static KalMenu menu(String name, String link, String... children) {
        KalMenu menu = new KalMenu();
        menu.setMenuName(name);
        menu.setMenulink(link);
        menu.setMenuicon("cata_icon_01");
        ArrayList<KalMenu> childMenus = new ArrayList<>();
        for (String child : children) {
            childMenus.add(menu(child, link + "/" + child));
        }
        menu.setChild(childMenus);
        return menu;
    }
}
