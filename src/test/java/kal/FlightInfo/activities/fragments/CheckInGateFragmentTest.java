/*
 * Drives the check-in screen of an app run under Robolectric. Each test builds a fresh app with
 * AppStart before it and stops it after, then opens the screen from its home button through
 * TripSteps.open. The list test logs in first. The form tests stay logged out and use fill to
 * enter a reservation, a spinner date, a name and the agreement. Results are read by waiting,
 * through openedPage or await, for the address the web view loads or the warning text, since the
 * screen answers only after its requests return.
 */
package kal.FlightInfo.activities.fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.MainActivity;

import static kal.FlightInfo.activities.AppStart.await;
import static kal.FlightInfo.activities.fragments.TripSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Online check-in from home: the member's list, or the form by reservation or ticket number. */
@RunWith(RobolectricTestRunner.class)
public class CheckInGateFragmentTest {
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
    public void listOpensTheCheckInPage() throws Exception {
        // Logs in before the screen opens, because the next assertion expects the logged-in list
        // rather than the form.
        start.login(main, "traveller1", "Fly2026!");
        View root = open(main, R.id.btn_checkin, CheckInGateFragment.class).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_check_in_gate_after_login).getVisibility());
        // Only the reservations with a flight to come and not cancelled are listed, by their next flight.
        row(root, R.id.list_check_in_gate, 1).performClick();
        // openedPage waits until the web view's last loaded address holds this path. The address
        // must carry the reservation number and tomorrow's date at UTC+9, which seoulDate(1)
        // gives.
        String page = openedPage(main, "booking/check-in.html");
        assertTrue(page, page.contains("#checkin/1021094821/departureDate/" + seoulDate(1)));
        // row has already waited for the adapter to be set and row 1 to be bound, so the count
        // read here is of a filled list.
        assertEquals(4, ((android.support.v7.widget.RecyclerView) root.findViewById(R.id.list_check_in_gate)).getAdapter().getItemCount());
        // ZXC789 flew from Jeju yesterday; its flight back to Jeju leaves in two days.
        View back = row(root, R.id.list_check_in_gate, 2);
        assertEquals("(CJU)", ((TextView) back.findViewById(R.id.tv_check_in_gate_list_arrival_code)).getText().toString());
        back.performClick();
        // Matches on the reservation number only, so the address loaded by the first tap cannot
        // satisfy the wait.
        page = openedPage(main, "#checkin/1021094822/");
        assertTrue(page, page.contains("/departureDate/" + seoulDate(2)));
    }

    @Test
    public void formByReservationAndByTicketOpensTheCheckInPage() throws Exception {
        View root = open(main, R.id.btn_checkin, CheckInGateFragment.class).getView();
        String tomorrow = seoulDate(1);
        // The names are typed in mixed case, and the expected address has them upper-cased.
        fill(root, "QWE123", tomorrow);
        root.findViewById(R.id.btn_check_in_gate_next).performClick();
        String page = openedPage(main, "booking/check-in.html");
        assertTrue(page, page.contains("#checkin/QWE123/departureDate/" + tomorrow + "/firstName/GILDONG/lastName/HONG"));

        // By ticket: the ticket's reservation is looked up first.
        main.getWebViewFrame().getWebView().loadUrl("about:blank");
        // The same next button now submits the ticket number. The expected address holds the
        // form's reservation and names, so the ticket must resolve to that reservation.
        root.findViewById(R.id.tab_check_in_gate_ticket).performClick();
        type(root, R.id.et_check_in_gate_ticket, "1802300000001");
        root.findViewById(R.id.btn_check_in_gate_next).performClick();
        page = openedPage(main, "booking/check-in.html");
        assertTrue(page, page.contains("#checkin/QWE123/departureDate/" + tomorrow + "/firstName/GILDONG/lastName/HONG"));
    }

    @Test
    public void closedCheckInAndMissingAgreementAreRefused() throws Exception {
        View root = open(main, R.id.btn_checkin, CheckInGateFragment.class).getView();
        TextView warning = root.findViewById(R.id.tv_check_in_gate_warn);
        TextView firstName = root.findViewById(R.id.et_check_in_gate_first_name);
        // The empty text before the pipe shows the field starts blank, with only its hint.
        assertEquals("|First name (e.g. GILDONG)", firstName.getText() + "|" + firstName.getHint());
        // fill taps the agreement text, and the agree-button tap that follows leaves the agreement
        // unset, which is the state the first warning expects.
        fill(root, "ZXC789", seoulDate(-1));
        root.findViewById(R.id.btn_check_in_gate_agree).performClick();
        root.findViewById(R.id.btn_check_in_gate_next).performClick();
        assertEquals("You must agree to continue.", warning.getText().toString());

        // The flight left yesterday: the stand-in says check-in is closed, the screen says why.
        root.findViewById(R.id.btn_check_in_gate_agree).performClick();
        root.findViewById(R.id.btn_check_in_gate_next).performClick();
        // Waits for the text, because this refusal arrives after a request rather than at once.
        await(() -> warning.getText().toString().equals("Online check-in closes 1 hour before departure."));
        assertEquals(View.VISIBLE, warning.getVisibility());
    }

    /**
     * The loop selects the last spinner item equal to date. If the spinner lacks that date,
     * nothing is selected and the assertion below fails before any name is typed.
     */
    private static void fill(View root, String reservation, String date) {
        type(root, R.id.et_check_in_gate_res, reservation);
        Spinner dates = root.findViewById(R.id.spinner_check_in_gate_depart);
        for (int i = 0; i < dates.getCount(); i++) {
            if (dates.getItemAtPosition(i).equals(date)) {
                dates.setSelection(i);
            }
        }
        assertEquals(date, dates.getSelectedItem());
        type(root, R.id.et_check_in_gate_first_name, "Gildong");
        type(root, R.id.et_check_in_gate_last_name, "Hong");
        // Taps the agreement's label rather than its button, which ticks the agreement for the
        // form.
        root.findViewById(R.id.tv_check_in_gate_agree).performClick();
    }
}
