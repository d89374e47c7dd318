/*
 * Runs the app's real start in Robolectric against the airline server held by AppStart. The splash
 * activity is built, the activity it starts is taken from the application's recorded starts, and
 * MainActivity is built from that same intent. One test prints the screen it reaches, then checks
 * what the server's English data yields: button labels and counts of banners and side-menu groups.
 * The other tests change the server before the splash starts, either setting a maintenance page or
 * serving a notice file switched to open. They check that the splash stays on that page, or that
 * it shows the notice whose OK button opens the Play Store.
 */
package kal.FlightInfo.activities;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.fragments.MainRenewalFragment;
import kal.FlightInfo.common.views.TopBannerSliderAdapter;
import stubs.airlineserver.AirlineServer;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, splash to home, against the airline server's stand-in. Also the README's start
 * command: it prints the screen the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private AppStart start;
    /**
     * Kept apart from start.airline because one test swaps in a different server; stopServer stops
     * whichever server is current.
     */
    private AirlineServer server;

    @Before
    public void startServer() throws Exception {
        start = new AppStart();
        server = start.airline;
    }

    @After
    public void stopServer() {
        start.stop();
        // Stopped on its own as well, since after a swap this server is no longer the one AppStart
        // holds.
        server.stop();
    }

    @Test
    public void startsFromSplashToHome() throws Exception {
        Application app = start.app;

        // Splash: new-app notice, maintenance, permissions, language pack, then MainActivity.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the splash has started its next activity; that intent is reused to build
        // MainActivity, so MainActivity receives the same extras.
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Waits for the splash's outstanding server calls before the splash is destroyed.
        start.awaitCallsDone();
        splash.pause().stop().destroy();

        // Main: minimum version check, then on a first start the marketing push question.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        Dialog pushQuestion = await(ShadowDialog::getLatestDialog);
        // On a first start the latest dialog is the marketing push question; answering no lets the
        // start go on to the home fragment.
        pushQuestion.findViewById(R.id.btn_no).performClick();

        // The home fragment reaches content_frame only after the dialogs, so it is awaited rather
        // than read at once.
        Fragment home = await(() -> main.getFragmentManager().findFragmentById(R.id.content_frame));
        ViewPager banners = home.getView().findViewById(R.id.banner_slider1);
        // Banners, alerts and menus are all filled from server answers, so each adapter is awaited
        // before any count is read.
        await(banners::getAdapter);

        ListView alerts = home.getView().findViewById(R.id.lv_alert_less);
        await(alerts::getAdapter);
        ExpandableListView sideMenu = main.findViewById(R.id.main_list_category);
        await(sideMenu::getExpandableListAdapter);

        TextView domestic = home.getView().findViewById(R.id.txt_dom_label);
        // The banner adapter repeats its items LOOPS_COUNT times to loop the slider, so dividing
        // gives the real count: two banners give a count of 2 * LOOPS_COUNT, which divides back to
        // 2.
        int bannerCount = banners.getAdapter().getCount() / TopBannerSliderAdapter.LOOPS_COUNT;
        int menuCount = sideMenu.getExpandableListAdapter().getGroupCount();
        // Printed before the asserts, so the screen that was reached is shown even when an assert
        // fails.
        System.out.println("Reached " + main.getClass().getSimpleName() + " showing " + home.getClass().getSimpleName()
                + ": buttons '" + domestic.getText() + "', '"
                + ((TextView) home.getView().findViewById(R.id.txt_out_int_label)).getText() + "', '"
                + ((TextView) home.getView().findViewById(R.id.txt_checkin_label)).getText() + "'; "
                + bannerCount + " top banners, " + alerts.getAdapter().getCount() + " alerts, "
                + menuCount + " side menu groups");

        assertTrue(home instanceof MainRenewalFragment);
        // What the server holds for English: a language pack label, the banners on now, the menus.
        assertEquals("Domestic", domestic.getText().toString());
        assertEquals(2, bannerCount);
        assertEquals(4, menuCount);
        mainController.pause().stop().destroy();
    }

    @Test
    public void maintenanceKeepsTheSplashOnTheMaintenancePage() throws Exception {
        String page = "http://micro.carrier.example/maintenance.html";
        // The server reports maintenance with this page before the splash starts, so the splash
        // meets it on its first call.
        server.setMaintenancePage(page);
        Application app = start.app;

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewGroup root = splash.get().findViewById(R.id.splash_root);
        // The page is shown in a WebView added as the last child of splash_root; the poll returns
        // that child once it is a WebView.
        WebView shown = await(() -> root.getChildAt(root.getChildCount() - 1) instanceof WebView
                ? (WebView) root.getChildAt(root.getChildCount() - 1) : null);

        assertEquals(page, shadowOf(shown).getLastLoadedUrl());
        // No next activity was started and the splash is not finishing, so the app stays on the
        // maintenance page.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());
        splash.pause().stop().destroy();
    }

    @Test
    public void newAppNoticeInTheAppsLanguageLeadsToTheStore() throws Exception {
        // The notice data with the notice on: the splash shows it, keyed by the app's language.
        File data = Files.createTempDirectory("airline").toFile();
        // Reads the shared notice data from the working directory and writes a copy into a temp
        // directory with "close" turned to "open", leaving the shared file unchanged.
        String notice = new String(Files.readAllBytes(Paths.get("stubs/data/airline/notice.json")), StandardCharsets.UTF_8);
        Files.write(new File(data, "notice.json").toPath(), notice.replace("\"close\"", "\"open\"").getBytes(StandardCharsets.UTF_8));
        // The server from AppStart is stopped, and one serving the temp data takes the port named
        // in url_domain, so the app reaches it without any change.
        server.stop();
        server = new AirlineServer(data);
        Application app = start.app;
        server.start(URI.create(app.getString(R.string.url_domain)).getPort());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        View ok = dialog.findViewById(R.id.btn_yes);
        // The OK button must be visible, since it is what leads to the store.
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=kal.FlightInfo", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
