/*
 * Walks from home through the drawer to settings and then the region and language screen, and
 * checks both spinners as filled from the airline server. It then picks a region and language,
 * applies them, and checks the stored preferences and the language cookie. Finally it checks that
 * home and the drawer menu come back in the new language. Each test gets a fresh AppStart in setUp
 * and stops it in tearDown.
 */
package kal.FlightInfo.activities;

import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.fragments.ChangeLangFragment;
import kal.FlightInfo.activities.fragments.MainRenewalFragment;
import kal.FlightInfo.activities.fragments.SettingFragment;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.entities.KalMenu;

import static kal.FlightInfo.activities.AppStart.await;
import static kal.FlightInfo.activities.AppStart.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Region and language: the server's lists, then the app restarted in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLangFragmentTest {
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
    public void newRegionAndLanguageRestartHomeInThatLanguage() throws Exception {
        MainActivity main = start.startMain().get();
        // Lets home's start-up calls finish, so their answers do not land while the test is moving
        // between screens.
        start.awaitCallsDone();
        main.findViewById(R.id.header_btn_menu).performClick();
        ExpandableListView menu = main.findViewById(R.id.main_list_category);
        // The adapter is only set once the menu data has arrived; await keeps idling the looper
        // until it is no longer null.
        await(menu::getExpandableListAdapter);
        // With no group expanded, flat position 2 is group 2, the settings entry.
        MainMenuTest.click(menu, 2);
        // Returns the fragment's view once SettingFragment has replaced home in the content frame;
        // a null result keeps await polling.
        View settings = await(() -> home(main) instanceof SettingFragment ? home(main).getView() : null);
        settings.findViewById(R.id.linear_setting_region).performClick();
        View screen = await(() -> home(main) instanceof ChangeLangFragment ? home(main).getView() : null);
        Spinner region = screen.findViewById(R.id.spinner_setting_region);
        Spinner language = screen.findViewById(R.id.spinner_setting_language);
        await(region::getAdapter);

        // Country names in the app's language, by name with Korea first; no stored country picks the first.
        assertEquals("Korea|United Kingdom|United States", items(region));
        assertEquals("한국어|English", items(language));
        assertEquals("English", language.getSelectedItem());

        // The language list follows the region. Picking United Kingdom narrows it to English, and
        // going back to Korea restores both languages; await idles the looper so the selection
        // listener runs.
        region.setSelection(1);
        await(() -> "English".equals(items(language)));
        region.setSelection(0);
        await(() -> "한국어|English".equals(items(language)));
        language.setSelection(0);
        // Delivers the language selection before the apply button reads it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_setting_chg_language).performClick();

        assertEquals("ko", PrefUtils.getString(start.app, "pref_cookies_lang"));
        assertEquals("korea", PrefUtils.getString(start.app, "pref_cookies_region"));
        assertEquals("kr", PrefUtils.getString(start.app, "pref_cookies_country"));
        assertTrue(CookieManager.getInstance().getCookie(start.app.getString(R.string.url_domain)).contains("lang=ko"));
        // Applying the change puts a new MainRenewalFragment into the content frame, so the test
        // waits for its view to exist before taking the label.
        TextView domestic = await(() -> home(main) instanceof MainRenewalFragment && home(main).getView() != null
                ? home(main).getView().findViewById(R.id.txt_dom_label) : null);
        await(() -> "국내선".equals(domestic.getText().toString()));
        // The drawer menu is reloaded, still with 4 groups, and its settings group now has its
        // Korean name.
        await(() -> menu.getExpandableListAdapter().getGroupCount() == 4
                && "설정".equals(((KalMenu) menu.getExpandableListAdapter().getGroup(2)).getMenuName()));
    }

    /**
     * Joins the adapter's items with "|". For example, three items give "Korea|United
     * Kingdom|United States", and an empty adapter gives "".
     */
    private static String items(Spinner s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : "|").append(s.getAdapter().getItem(i));
        }
        return b.toString();
    }
}
