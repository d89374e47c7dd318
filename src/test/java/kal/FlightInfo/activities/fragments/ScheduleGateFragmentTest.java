/*
 * Tests the schedule and flight-status screen. startApp opens the screen before each test, so
 * every test starts on it. Searches are made by picking airports and dates through TripSteps and
 * tapping search. The result lists are waited for through cards, which gives null while a list is
 * empty, and rows are read with text. The status test also reads the two daily delay views shown
 * beneath the search.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.MainActivity;

import static kal.FlightInfo.activities.AppStart.await;
import static kal.FlightInfo.activities.fragments.TripSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Schedules and flight status from home, on the stand-in's timetable. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleGateFragmentTest {
    private AppStart start;
    private MainActivity main;
    /**
     * Set in startApp. cards reads its lists from this view.
     */
    private View root;

    @Before
    public void startApp() throws Exception {
        start = new AppStart();
        main = start.startMain().get();
        root = open(main, R.id.btn_flight, ScheduleGateFragment.class).getView();
    }

    @After
    public void stop() {
        start.stop();
    }

    @Test
    public void roundTripAndOneWayShowTheWeeksFlightsAndTheAircraft() throws Exception {
        // Round trip (the screen's first choice): the return date from the picker, a tab per leg.
        pickAirport(root.findViewById(R.id.tv_schedule_gate_schedule_depart_loc), "GMP");
        pickAirport(root.findViewById(R.id.tv_schedule_gate_schedule_arrival_loc), "CJU");
        root.findViewById(R.id.ll_schedule_gate_schedule_depart_date).performClick();
        // Uses the device's zone, unlike seoulDate. The return leg is picked seven days after
        // today.
        String back = LocalDate.now().plusDays(7).toString();
        pickDate(main, LocalDate.now().toString(), back);
        assertEquals(back, text(root, R.id.tv_schedule_gate_schedule_arrival_date));
        root.findViewById(R.id.btn_schedule_gate_schedule_search).performClick();
        // cards returns null until rows exist, so the await passes only once the inbound list is
        // filled.
        ViewGroup inbound = await(() -> cards(R.id.ll_schedule_gate_result_schedule_arrival_content));
        assertEquals("KE1202", text(inbound.getChildAt(0), R.id.tv_schedule_item_flight_name));
        assertEquals("KE1204", text(inbound.getChildAt(1), R.id.tv_schedule_item_flight_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.radio_schedule_gate_result_schedule).getVisibility());

        // One way: KE1201 flies daily, KE1203 on Monday, Wednesday and Friday; the grids (Sunday
        // first) show so.
        root.findViewById(R.id.btn_schedule_gate_result_schedule_other).performClick();
        root.findViewById(R.id.radio_schedule_gate_schedule1).performClick();
        root.findViewById(R.id.btn_schedule_gate_schedule_search).performClick();
        // The outbound list may still hold the round trip's rows, so the wait is on the leg tabs
        // going GONE instead.
        await(() -> root.findViewById(R.id.radio_schedule_gate_result_schedule).getVisibility() == View.GONE);
        ViewGroup outbound = cards(R.id.ll_schedule_gate_result_schedule_depart_content);
        assertEquals("KE1201", text(outbound.getChildAt(0), R.id.tv_schedule_item_flight_name));
        // row2 holds one cell per weekday, Sunday first. KE1203's first cell shows "-" because it
        // does not fly on Sunday.
        ViewGroup ke1203 = outbound.getChildAt(1).findViewById(R.id.ll_schedule_item_flight_body_row2);
        assertEquals("KE1203", text(outbound.getChildAt(1), R.id.tv_schedule_item_flight_name));
        assertEquals("-", ((TextView) ((ViewGroup) ke1203.getChildAt(0)).getChildAt(0)).getText().toString());

        // The aircraft of a day: its details from the fleet data, once its image is found.
        find(ke1203.getChildAt(1), TextView.class, "Airbus A330-300").performClick();
        // Waits for a dialog that holds tv_date, so an earlier dialog still counted as latest is
        // not taken.
        Dialog aircraft = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_date) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Aircraft of the day", text(aircraft.getWindow().getDecorView(), R.id.tv_date));
        assertTrue(aircraft.isShowing());
    }

    @Test
    public void flightStatusByRouteAndByNumberAndTodaysDelays() throws Exception {
        // Today's delayed and cancelled flights, from Korea and (second choice) to Korea.
        View daily = root.findViewById(R.id.view_schedule_gate_flight_info1);
        // The daily list fills from a request, so KE703 is awaited before the heading date is
        // checked.
        await(() -> find(daily, TextView.class, "KE703"));
        assertEquals("Actual times as of " + LocalDate.now(), text(daily, R.id.tv_flight_section_flight_info_text1));
        assertNotNull(find(daily, TextView.class, "KE1201"));
        daily.findViewById(R.id.radio_flight_section_flight_info_korea_arrival).performClick();
        // After switching to flights into Korea, the list is refilled. KE012 is awaited before
        // KE706 is looked up.
        await(() -> find(daily, TextView.class, "KE012"));
        assertNotNull(find(daily, TextView.class, "KE706"));
        assertNotNull(find(root.findViewById(R.id.view_schedule_gate_flight_info2), TextView.class, "KE1201"));

        root.findViewById(R.id.tab_schedule_gate_flight).performClick();
        pickAirport(root.findViewById(R.id.tv_schedule_gate_flight_depart_loc), "GMP");
        pickAirport(root.findViewById(R.id.tv_schedule_gate_flight_arrival_loc), "CJU");
        root.findViewById(R.id.tv_schedule_gate_flight_depart_date).performClick();
        pickDate(main, LocalDate.now().plusDays(2).toString(), null);
        root.findViewById(R.id.btn_schedule_gate_flight_section_schedule_search).performClick();
        ViewGroup flights = await(() -> cards(R.id.ll_schedule_gate_result_flight_content));
        assertEquals("KE1201", text(flights.getChildAt(0), R.id.tv_schedule_item_flight_name));
        assertEquals("Scheduled", text(flights.getChildAt(0), R.id.tv_schedule_item_status));

        root.findViewById(R.id.btn_schedule_gate_result_other).performClick();
        root.findViewById(R.id.radio_schedule_gate_flight2).performClick();
        root.findViewById(R.id.btn_schedule_gate_flight_section_schedule_search).performClick();
        // Searching by number with the field empty shows the warning.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_schedule_gate_flight_flight_name_warn).getVisibility());
        // Typed as KE17, while the result row reads KE017, padded to three digits.
        type(root, R.id.et_schedule_gate_flight_flight_name, "KE17");
        root.findViewById(R.id.btn_schedule_gate_flight_section_schedule_search).performClick();
        await(() -> "KE017".equals(text(cards(R.id.ll_schedule_gate_result_flight_content).getChildAt(0), R.id.tv_schedule_item_flight_name)));
        assertEquals("(ICN)", text(root, R.id.tv_schedule_gate_flight_result_depart_code));
    }

    /** The result list once it holds rows. */
    private ViewGroup cards(int id) {
        ViewGroup list = root.findViewById(id);
        // Returning null while the list is empty keeps await waiting.
        return list.getChildCount() > 0 ? list : null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
