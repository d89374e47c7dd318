package kal.FlightInfo.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KoreanAirApp;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's links to the trip screens, at a cold start and into the running app. */
@RunWith(RobolectricTestRunner.class)
public class TripDeepLinkTest {
    private AppStart start;

    @Before
    public void stand() throws Exception {
        start = new AppStart();
    }

    @After
    public void stop() {
        start.stop();
    }

    @Test
    public void linksOpenTheirScreenFilled() throws Exception {
        String day = LocalDate.now().plusDays(3).toString();
        // A cold start by the link; the screens open once the language pack is in, so the user
        // answers the first start's push question after that.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link("airline://schSearch?schInfo=oneWay%7CICN%7CNRT%7C" + day)).setup();
        await(() -> KoreanAirApp.getLangPack().isLoaded());
        await(ShadowDialog::getLatestDialog).findViewById(R.id.btn_no).performClick();
        View schedule = await(() -> screen(main, ScheduleGateFragment.class));
        assertTrue(((RadioButton) schedule.findViewById(R.id.radio_schedule_gate_schedule1)).isChecked());
        assertEquals(day, text(schedule, R.id.tv_schedule_gate_schedule_depart_date));
        await(() -> "Seoul/Incheon (ICN)".equals(text(schedule, R.id.tv_schedule_gate_schedule_depart_loc)));
        assertEquals("Tokyo/Narita (NRT)", text(schedule, R.id.tv_schedule_gate_schedule_arrival_loc));

        // Into the running app: each opens its screen over the one shown.
        into(main, link("airline://checkIn"));
        await(() -> screen(main, CheckInGateFragment.class));
        into(main, link("airline://rsvSearch"));
        await(() -> screen(main, ReservationGateFragment.class));
        into(main, link("airline://fltStatus?fltInfo=byFlight|KE703|" + day));
        View byFlight = await(() -> screen(main, ScheduleGateFragment.class));
        assertTrue(((RadioButton) byFlight.findViewById(R.id.tab_schedule_gate_flight)).isChecked());
        assertEquals("KE703", text(byFlight, R.id.et_schedule_gate_flight_flight_name));
        assertEquals(day, text(byFlight, R.id.tv_schedule_gate_flight_depart_date));

        // A link naming an airport the app's list lacks: the screen fills the airport it knows.
        into(main, link("airline://schSearch?schInfo=oneWay%7CGMP%7CSYD%7C" + day));
        await(() -> screen(main, ScheduleGateFragment.class) != null
                && "Seoul/Gimpo (GMP)".equals(text(screen(main, ScheduleGateFragment.class), R.id.tv_schedule_gate_schedule_depart_loc)));
    }

    /** A link into the running app: Android pauses it, hands it the intent and resumes it. */
    private static void into(ActivityController<MainActivity> main, Intent link) {
        main.pause().newIntent(link).resume();
    }

    private Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri), start.app, MainActivity.class);
    }

    /** The screen's view once the app shows that screen on top. */
    private static View screen(ActivityController<MainActivity> main, Class<?> type) {
        android.app.Fragment last = main.get().getLastFragment();
        return type.isInstance(last) && last.getView() != null ? last.getView() : null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
