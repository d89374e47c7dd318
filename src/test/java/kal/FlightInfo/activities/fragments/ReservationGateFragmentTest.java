/*
 * Tests the reservation lookup screen opened from home, with a fresh app per test. Logged in, the
 * list rows are awaited one by one, and a tap must load the detail page with the record locator.
 * Logged out, the screen starts the login activity with its skip option. The form is then filled
 * through the TripSteps helpers and submitted twice: first incomplete to raise the warnings, then
 * complete to load the page.
 */
package kal.FlightInfo.activities.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.LoginActivity;
import kal.FlightInfo.activities.MainActivity;

import static kal.FlightInfo.activities.fragments.TripSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Looking up a reservation from home: the member's list when logged in, the form when logged out. */
@RunWith(RobolectricTestRunner.class)
public class ReservationGateFragmentTest {
    private AppStart start;
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        start = new AppStart();
        main = start.startMain().get();
    }

    @After
    public void stop() {
        start.stop();
    }

    @Test
    public void listOpensTheReservationPage() throws Exception {
        start.login(main, "traveller1", "Fly2026!");
        View root = open(main, R.id.btn_reservation, ReservationGateFragment.class).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_reservation_gate_after_login).getVisibility());
        // By departure: yesterday's domestic flight, tomorrow's to Tokyo, the cancelled one in 20 days.
        View cancelled = row(root, R.id.list_reservation_gate, 3);
        assertEquals("1021-094823", ((TextView) cancelled.findViewById(R.id.tv_check_in_gate_list_resno)).getText().toString());
        assertEquals("Cancelled", ((TextView) cancelled.findViewById(R.id.tv_check_in_gate_list_time)).getText().toString());
        View tokyo = row(root, R.id.list_reservation_gate, 2);
        // The row's arrival code is read after the tap, and openedPage then waits for the page the
        // tap loads.
        tokyo.performClick();
        assertEquals("(NRT)", ((TextView) tokyo.findViewById(R.id.tv_check_in_gate_list_arrival_code)).getText().toString());
        String page = openedPage(main, "booking/reservation-search.html");
        assertTrue(page, page.contains("#reservation-detail?reservationCode=1021094821&recordLocator=QWE123"));
    }

    @Test
    public void formOpensTheReservationPage() throws Exception {
        ReservationGateFragment screen = open(main, R.id.btn_reservation, ReservationGateFragment.class);
        View root = screen.getView();
        // Logged out: the log-in screen is offered (with its skip) over the form.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("showSkip", false));

        type(root, R.id.et_reservation_gate_res, "1021094821");
        // The tap starts the date picker, and pickDate answers it with tomorrow in Seoul and no
        // return date.
        root.findViewById(R.id.tv_reservation_gate_depart).performClick();
        pickDate(main, seoulDate(1), null);
        type(root, R.id.et_reservation_gate_last_name, "Hong");
        pickAirport(root.findViewById(R.id.tv_reservation_gate_depart_loc), "ICN");
        pickAirport(root.findViewById(R.id.tv_reservation_gate_arrival_loc), "NRT");

        // Form mistakes the code checks: the first name left untouched, no agreement; no request.
        root.findViewById(R.id.btn_reservation_gate_next).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_reservation_gate_first_name_warn).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_reservation_gate_agree_warn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_reservation_gate_res_warn).getVisibility());

        type(root, R.id.et_reservation_gate_first_name, "Gildong");
        root.findViewById(R.id.tv_reservation_gate_agree).performClick();
        root.findViewById(R.id.btn_reservation_gate_next).performClick();
        String page = openedPage(main, "booking/reservation-search.html");
        // searchNum repeats the number typed in the form, after the record locator the lookup
        // found.
        assertTrue(page, page.contains("#reservation-detail?reservationCode=1021094821&recordLocator=QWE123&searchNum=1021094821"));
    }
}
