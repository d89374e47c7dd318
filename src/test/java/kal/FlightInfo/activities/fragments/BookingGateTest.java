/*
 * Robolectric tests that drive the booking gate from home's buttons through airports, dates,
 * travellers, alerts and the discount screen, then check the JavaScript the app loads into its web
 * view. Each test gets a fresh AppStart and MainActivity in setUp and waits with await, because
 * screens, dialogs and scripts arrive after the tap that caused them. finishDummyPage completes
 * the page load the app is waiting on and returns the script it then loads as the last URL.
 * jsLiteral pulls the JSON draft out of that script, and answer feeds a value back through the
 * page bridge's callback so the app's flow can go on.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.DatePickerActivity;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.views.DatePickerViewPager;
import kal.FlightInfo.common.views.NumberPicker;
import kal.FlightInfo.dictionary.LangPack;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking a flight from home's booking buttons, against the airline stand-in. Under Robolectric the
 * web view runs no script, so the test plays the dummy page: it finishes the page load and answers
 * the androidInterface bridge as the page would, and reads the script the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingGateTest {
    /**
     * Starts and stops the app for each test; tearDown stops it before the activity is torn down.
     */
    private AppStart start;
    /**
     * Controller of the main activity, kept so tearDown can run its lifecycle to the end.
     */
    private ActivityController<MainActivity> main;
    /**
     * The running activity: source of the web view frame, the fragment manager, the preferences
     * and started-activity results.
     */
    private MainActivity m;

    /**
     * Runs before every test, so no test sees another's activity or web view.
     */
    @Before
    public void setUp() throws Exception {
        start = new AppStart();
        main = start.startMain();
        m = main.get();
    }

    /**
     * Stops the app helper first, then the activity.
     */
    @After
    public void tearDown() {
        start.stop();
        // Null when startMain did not return, so there is no activity to close.
        if (main != null) {
            // Pause, stop, destroy follows the order Android itself uses when an activity goes
            // away.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void internationalRoundTripWritesTheDraftAndOpensTheBookingPage() throws Exception {
        BookingGateFragment gate = openGate(R.id.btn_out_int);
        pickAirport(gate, R.id.tv_booking_gate_depart_loc, "Seoul/Incheon (ICN)");
        pickAirport(gate, R.id.tv_booking_gate_arrival_loc, "Tokyo/Narita (NRT)");
        Calendar dep = Calendar.getInstance();
        Calendar ret = (Calendar) dep.clone();
        // The return day is three days on but never past the month's last day, so both days sit on
        // the picker's first page, the only one tapDay reads; on the 30th of a 31-day month it is
        // the 31st.
        ret.set(Calendar.DAY_OF_MONTH, Math.min(dep.get(Calendar.DAY_OF_MONTH) + 3, dep.getActualMaximum(Calendar.DAY_OF_MONTH)));
        DatePickerActivity picker = openPicker(gate, R.id.ll_booking_gate_depart_date);
        tapDay(picker, dep);
        tapDay(picker, ret);
        // A round trip needs both taps before confirm, which then fills the departure and return
        // dates.
        confirm(picker);
        // One child on top of the default single adult, which is why travellers reads ADULT,CHILD
        // below.
        plus(gate, R.id.np_booking_gate_revenue_child);
        ((Spinner) gate.getView().findViewById(R.id.spinner_booking_gate_cabin_class)).setSelection(1);

        tap(gate, R.id.btn_booking_gate_next);
        // The first confirmation dialog has to be accepted before the route alerts appear.
        dialogWith(R.id.tv_message1).findViewById(R.id.btn_yes).performClick();
        // The route's alerts: today's notice for ICN-NRT, not the one that ended.
        Dialog alerts = dialogWith(R.id.checkbox_noshow);
        assertEquals("Narita terminal 1 is under works: allow extra time.", text(alerts.findViewById(R.id.tv_message)).trim());
        alerts.findViewById(R.id.btn_yes).performClick();

        // The script the app ran on the finished page; it carries the draft and the next page's
        // address.
        String script = finishDummyPage();
        // The draft is the JSON literal handed to sessionStorage.setItem under the prefill key.
        JsonObject draft = new JsonParser().parse(jsLiteral(script, "setItem('bookingGate.prefillDatas','")).getAsJsonObject();
        assertEquals("roundtrip", draft.get("tripType").getAsString());
        assertFalse(draft.get("isDomestic").getAsBoolean());
        JsonObject out = draft.getAsJsonArray("bounds").get(0).getAsJsonObject();
        JsonObject back = draft.getAsJsonArray("bounds").get(1).getAsJsonObject();
        // Joining the fields into one string lets a single assertion show every wrong value of the
        // outbound bound at once.
        assertEquals("ICN-NRT " + day(dep) + "T00:00:00Z prestige false", out.get("departureAirport").getAsString() + "-"
                + out.get("arrivalAirport").getAsString() + " " + out.get("departure").getAsString() + " "
                + out.get("cabinClass").getAsString() + " " + out.get("arrivalOnline").getAsBoolean());
        // The return bound swaps the airports and starts on the return day.
        assertEquals("NRT-ICN " + day(ret) + "T00:00:00Z Northeast Asia KOR", back.get("departureAirport").getAsString() + "-"
                + back.get("arrivalAirport").getAsString() + " " + back.get("departure").getAsString() + " "
                + back.get("departureRegion").getAsString() + " " + back.get("arrivalRegion").getAsString());
        assertEquals("ADULT,CHILD", draft.getAsJsonArray("travellers").get(0).getAsJsonObject().get("type").getAsString()
                + "," + draft.getAsJsonArray("travellers").get(1).getAsJsonObject().get("type").getAsString());
        // Captures the digits and dashes after KE_STRG; (?s) lets .* cross line breaks in the
        // script.
        String key = script.replaceAll("(?s).*'KE_STRG([\\d-]+)'.*", "$1");
        // The booking page is opened with the same key the draft was stored under.
        assertTrue(script, script.endsWith("ibe/revenue-intl.html#paramStrgKey/" + key + "';"));
        // The recent international itinerary keeps the departure code before the arrival code.
        assertTrue(PrefUtils.getString(m, "recentItineraryIntl").matches(".*\"code\":\"ICN\".*\"code\":\"NRT\".*"));
    }

    @Test
    public void awardTripWithCompanions() throws Exception {
        // Award booking lists the member's companions, so a login comes first.
        start.login(m, "traveller1", "Fly2026!");
        BookingGateFragment gate = openGate(R.id.btn_dom);
        tap(gate, R.id.tab_booking_gate_award);
        // The member is on the ticket; of the family, the adult and the child are picked.
        ViewGroup users = gate.getView().findViewById(R.id.ll_booking_gate_award_users);
        // The companion list is filled after the award tab shows; three rows must be there before
        // any is picked.
        await(() -> users.getChildCount() == 3);
        find(users, "HONG SUJIN", true).performClick();
        find(users, "HONG JIHO \"JAY\"", true).performClick();
        // Two taps, two infants; they appear in the draft by number, not by name.
        plus(gate, R.id.np_dom_booking_gate_mem_infants);
        plus(gate, R.id.np_dom_booking_gate_mem_infants);
        pickAirport(gate, R.id.tv_booking_gate_depart_loc, "Seoul/Gimpo (GMP)");
        pickAirport(gate, R.id.tv_booking_gate_arrival_loc, "Jeju (CJU)");
        tap(gate, R.id.btn_booking_gate_next);
        // Accepting the confirmation is what sends the draft to the page.
        dialogWith(R.id.tv_message1).findViewById(R.id.btn_yes).performClick();

        // A domestic award goes on to the discount screen with the draft.
        String script = finishDummyPage();
        JsonObject draft = new JsonParser().parse(jsLiteral(script, "setItem('bookingGate.prefillDatas','")).getAsJsonObject();
        StringBuilder travellers = new StringBuilder();
        for (JsonElement t : draft.getAsJsonArray("travellers")) {
            JsonObject o = t.getAsJsonObject();
            // Infants carry a number instead of a name and member number, so they read as INFANT 1
            // and INFANT 2.
            travellers.append(o.get("type").getAsString()).append(' ').append(o.has("number") ? o.get("number").getAsString() : o.get("latinFirstName").getAsString()
                    + " " + o.get("frequentFlyerNumber").getAsString()).append(';');
        }
        assertEquals("ADULT MINA 112233445566;ADULT SUJIN 112233445577;CHILD JIHO \"JAY\" 112233445588;INFANT 1;INFANT 2;", travellers.toString());
        // Two adults (member and one companion), one child, two infants.
        assertEquals("true 2 1 2", draft.get("award").getAsBoolean() + " " + draft.get("adults").getAsInt() + " "
                + draft.get("children").getAsInt() + " " + draft.get("infants").getAsInt());
        // A null answer ends the page's script, and the gate moves on to the discount screen.
        answer(null);
        await(() -> AppStart.home(m) instanceof BookingGateDiscountFragment);
    }

    @Test
    public void discountPerTravellerKeepsTheCompanionRuleAndStoresTheDraftUnderANewKey() throws Exception {
        BookingGateFragment gate = openGate(R.id.btn_out_int);
        pickAirport(gate, R.id.tv_booking_gate_depart_loc, "Seoul/Incheon (ICN)");
        pickAirport(gate, R.id.tv_booking_gate_arrival_loc, "Beijing (PEK)");
        // A second adult, so the discount screen gets two traveller rows.
        plus(gate, R.id.np_booking_gate_revenue_adult);
        tap(gate, R.id.btn_booking_gate_next);
        // Two adults from Korea: the gate stores the draft and the page hands over to the discount screen.
        String gateScript = finishDummyPage();
        // The key the gate stored its draft under; the discount screen must read it back.
        String stamp = gateScript.replaceAll("(?s).*'KE_STRG([\\d-]+)'.*", "$1");
        // Answering hands over from the gate to the discount screen.
        answer(null);
        // await returns the discount fragment once home shows it, retrying while the lambda gives
        // null.
        BookingGateDiscountFragment discount = await(() -> AppStart.home(m) instanceof BookingGateDiscountFragment ? (BookingGateDiscountFragment) AppStart.home(m) : null);
        // The discount screen's first script asks the page for the draft saved under the gate's
        // key.
        assertTrue(finishDummyPage().contains("sessionStorage.getItem('KE_STRG" + stamp + "')"));
        // Replies with the exact JSON the gate wrote, read from the gate's own script.
        answer(jsLiteral(gateScript, "KE_STRG" + stamp + "',encodeURIComponent('"));

        ViewGroup rows = discount.getView().findViewById(R.id.ll_inter_booking_gate_discount_discount_passenger);
        // One row per adult, built after the draft arrives.
        await(() -> rows.getChildCount() == 2);
        assertEquals("No discount, Disabled passenger, Disabled passenger's companion", labels(spinner(rows, 0)));
        // Both travellers as companions only: the screen must refuse this.
        choose(rows, 0, "DAJ");
        choose(rows, 1, "DAJ");
        // The URL now loaded, to prove below that the refused tap loads nothing.
        String before = shadowOf(m.getWebViewFrame().getWebView()).getLastLoadedUrl();
        discount.getView().findViewById(R.id.btn_inter_booking_gate_discount_next).performClick();
        // The warning shows and the web view stays on the same page.
        assertEquals(View.VISIBLE, discount.getView().findViewById(R.id.tv_booking_gate_discount_warn).getVisibility());
        assertEquals(before, shadowOf(m.getWebViewFrame().getWebView()).getLastLoadedUrl());

        // One disabled passenger makes the other's companion discount valid.
        choose(rows, 1, "DIS");
        discount.getView().findViewById(R.id.btn_inter_booking_gate_discount_next).performClick();
        String script = finishDummyPage();
        String key = script.replaceAll("(?s).*'KE_STRG([\\d-]+)'.*", "$1");
        // The updated draft is saved under a new key, not over the gate's one.
        assertFalse(key.equals(stamp));
        // Here the draft is read from the encodeURIComponent argument of the discount screen's
        // script.
        JsonObject draft = new JsonParser().parse(jsLiteral(script, "encodeURIComponent('")).getAsJsonObject();
        assertEquals("DAJ,DIS", draft.getAsJsonArray("travellers").get(0).getAsJsonObject().get("discountType").getAsString()
                + "," + draft.getAsJsonArray("travellers").get(1).getAsJsonObject().get("discountType").getAsString());
        // The back link returns to the discount page under the gate's original key.
        assertEquals("ibe/discountSelect.html#paramStrgKey/" + stamp, draft.getAsJsonObject("stepInfo").get("backUrl").getAsString());
        assertTrue(script, script.endsWith("ibe/revenue-intl.html#paramStrgKey/" + key + "';"));
    }

    @Test
    public void domesticTripOnTheMapDimsAndRefusesAirportsWithNoFlight() throws Exception {
        BookingGateFragment gate = openGate(R.id.btn_dom);
        tap(gate, R.id.tv_dom_booking_gate_map_search);
        // The map dialog is found by its fragment tag once it is added.
        DomMapDialogFragment map = await(() -> (DomMapDialogFragment) m.getFragmentManager().findFragmentByTag("fragment_booking_dom_map"));
        // Waits until the Gimpo marker exists and is enabled, then taps it as departure.
        await(() -> find(map.getView(), "GMP", true)).performClick();
        // From Gimpo there is no flight to Wonju: its marker is dimmed and takes no taps.
        assertFalse(find(map.getView(), "WJU", false).isEnabled());
        find(map.getView(), "CJU", true).performClick();
        // Confirm takes taps only once both ends are chosen.
        assertTrue(map.getView().findViewById(R.id.btn_dom_map_confirm).isClickable());
        map.getView().findViewById(R.id.btn_dom_map_confirm).performClick();
        // The gate fills its fields after the map confirms, so the first one is awaited.
        await(() -> "GMP".equals(text(gate.getView().findViewById(R.id.tv_booking_gate_depart_loc))));
        assertEquals("CJU", text(gate.getView().findViewById(R.id.tv_booking_gate_arrival_loc)));

        // The airport list refuses Wonju the same way.
        gate.getView().findViewById(R.id.tv_booking_gate_arrival_loc).performClick();
        // The airport list is the dialog whose content view is showing; row climbs to the tappable
        // list row.
        View wonju = row(find(dialogWith(android.R.id.content).getWindow().getDecorView(), "Wonju (WJU)", true));
        // A dimmed airport row is drawn at 0.4 alpha.
        assertEquals(0.4f, wonju.getAlpha(), 0.01f);
        wonju.performClick();
        // Tapping the dimmed row shows a message instead of picking it.
        assertEquals("There is no flight to this airport.", text(dialogWith(R.id.tv_message).findViewById(R.id.tv_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The arrival field still holds the airport chosen before.
        assertEquals("CJU", text(gate.getView().findViewById(R.id.tv_booking_gate_arrival_loc)));

        tap(gate, R.id.btn_booking_gate_next);
        String script = finishDummyPage();
        // A domestic search marks the draft domestic and opens the domestic booking page.
        assertTrue(new JsonParser().parse(jsLiteral(script, "setItem('bookingGate.prefillDatas','")).getAsJsonObject().get("isDomestic").getAsBoolean());
        assertTrue(script, script.matches("(?s).*document.location.href='[^']*ibe/revenue-dom.html#paramStrgKey/[\\d-]+';"));
    }

    @Test
    public void sameDepartureAndArrivalIsRefused() throws Exception {
        BookingGateFragment gate = openGate(R.id.btn_out_int);
        pickAirport(gate, R.id.tv_booking_gate_depart_loc, "Seoul/Incheon (ICN)");
        // Picking the same airport twice is accepted by the list; the check happens on next.
        pickAirport(gate, R.id.tv_booking_gate_arrival_loc, "Seoul/Incheon (ICN)");
        String page = shadowOf(m.getWebViewFrame().getWebView()).getLastLoadedUrl();
        tap(gate, R.id.btn_booking_gate_next);
        // Both fields show the same warning.
        for (int warn : new int[] {R.id.tv_booking_gate_depart_loc_warn, R.id.tv_booking_gate_arrival_loc_warn}) {
            assertEquals(View.VISIBLE, gate.getView().findViewById(warn).getVisibility());
            assertTrue(text(gate.getView().findViewById(warn)).endsWith("Departure and arrival must differ."));
        }
        // No page is loaded when the search is refused.
        assertEquals(page, shadowOf(m.getWebViewFrame().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void blockingAlertStopsTheBookingAndAnAlertNotToShowAgainIsSkipped() throws Exception {
        BookingGateFragment gate = openGate(R.id.btn_out_int);
        pickAirport(gate, R.id.tv_booking_gate_depart_loc, "Seoul/Incheon (ICN)");
        pickAirport(gate, R.id.tv_booking_gate_arrival_loc, "London/Heathrow (LHR)");
        String page = shadowOf(m.getWebViewFrame().getWebView()).getLastLoadedUrl();
        tap(gate, R.id.btn_booking_gate_next);
        // The blocking alert for this route has only a yes button.
        Dialog blocking = dialogWith(R.id.checkbox_noshow);
        assertEquals("Heathrow strike: confirm before booking.", text(blocking.findViewById(R.id.tv_message)).trim());
        assertEquals(View.GONE, blocking.findViewById(R.id.btn_no).getVisibility());
        blocking.findViewById(R.id.btn_yes).performClick();
        // Accepting a blocking alert does not go on to the page.
        assertEquals(page, shadowOf(m.getWebViewFrame().getWebView()).getLastLoadedUrl());

        // A route whose alert can be turned off.
        pickAirport(gate, R.id.tv_booking_gate_arrival_loc, "Tokyo/Narita (NRT)");
        plus(gate, R.id.np_booking_gate_revenue_child);
        tap(gate, R.id.btn_booking_gate_next);
        dialogWith(R.id.tv_message1).findViewById(R.id.btn_yes).performClick();
        Dialog alert = dialogWith(R.id.checkbox_noshow);
        ((CheckBox) alert.findViewById(R.id.checkbox_noshow)).setChecked(true);
        alert.findViewById(R.id.btn_yes).performClick();
        // The first search completes so the second starts from a finished page.
        finishDummyPage();
        // Asked again, the gate shows no alert (one would wait for its button) and writes the draft.
        tap(gate, R.id.btn_booking_gate_next);
        dialogWith(R.id.tv_message1).findViewById(R.id.btn_yes).performClick();
        // The second search goes straight to the international booking page.
        assertTrue(finishDummyPage().contains("revenue-intl.html"));
    }

    @Test
    public void datePickerTakesASingleDateOrARangeWithItsEnd() throws Exception {
        BookingGateFragment gate = openGate(R.id.btn_out_int);
        Calendar day = Calendar.getInstance();
        Calendar end = (Calendar) day.clone();
        // The month's last day, still on the picker's first page.
        end.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        // One way: one date.
        ((Spinner) gate.getView().findViewById(R.id.spinner_booking_gate_trip_type)).setSelection(1);
        DatePickerActivity picker = openPicker(gate, R.id.ll_booking_gate_depart_date);
        // The range end row is hidden for a single date.
        assertEquals(View.GONE, picker.findViewById(R.id.ll_datepicker_selected_to).getVisibility());
        tapDay(picker, end);
        confirm(picker);
        // The chosen day is written into the departure date field.
        assertEquals(day(end), text(gate.getView().findViewById(R.id.tv_booking_gate_depart_date)));

        // Round trip: confirm waits for the end of the range.
        ((Spinner) gate.getView().findViewById(R.id.spinner_booking_gate_trip_type)).setSelection(0);
        picker = openPicker(gate, R.id.ll_booking_gate_depart_date);
        tapDay(picker, day);
        // Confirm stays off until the end of the range is picked.
        assertFalse(picker.findViewById(R.id.btn_datepicker_confirm).isEnabled());
        tapDay(picker, end);
        assertTrue(picker.findViewById(R.id.btn_datepicker_confirm).isEnabled());
        confirm(picker);
        // The range start goes to the departure date and its end to the return date.
        assertEquals(day(day) + " " + day(end), text(gate.getView().findViewById(R.id.tv_booking_gate_depart_date))
                + " " + text(gate.getView().findViewById(R.id.tv_booking_gate_arrival_date)));
    }

    @Test
    public void earlierDraftIsLoadedBack() throws Exception {
        // The draft the dummy page gives back, as if an earlier search had stored it.
        BookingGateFragment gate = openGate(R.id.btn_out_int, "{\"tripType\":\"oneway\",\"isDomestic\":false,\"award\":false,"
                + "\"bounds\":[{\"departureAirport\":\"ICN\",\"arrivalAirport\":\"NRT\",\"departure\":\"2031-05-20T00:00:00Z\"}],"
                + "\"adults\":2,\"children\":1,\"infants\":1,\"isFlex\":true,\"upgradeableCabin\":true}");
        View v = gate.getView();
        // The fields are filled after the draft is read, so the first one is awaited.
        await(() -> "Seoul/Incheon (ICN)".equals(text(v.findViewById(R.id.tv_booking_gate_depart_loc))));
        assertEquals("Tokyo/Narita (NRT) 2031-05-20 oneway", text(v.findViewById(R.id.tv_booking_gate_arrival_loc)) + " "
                + text(v.findViewById(R.id.tv_booking_gate_depart_date)) + " "
                + ((BookingGateFragment.AdapterItem) ((Spinner) v.findViewById(R.id.spinner_booking_gate_trip_type)).getSelectedItem()).getValue());
        // The counts come back from the draft's adults, children and infants.
        assertEquals("2 1 1", ((NumberPicker) v.findViewById(R.id.np_booking_gate_revenue_adult)).getValue() + " "
                + ((NumberPicker) v.findViewById(R.id.np_booking_gate_revenue_child)).getValue() + " "
                + ((NumberPicker) v.findViewById(R.id.np_booking_gate_revenue_infant)).getValue());
        // Searched again, the draft keeps its flex and upgrade choices and the flex page opens.
        tap(gate, R.id.btn_booking_gate_next);
        dialogWith(R.id.tv_message1).findViewById(R.id.btn_yes).performClick();
        // The route alert for ICN-NRT has to be accepted too.
        dialogWith(R.id.checkbox_noshow).findViewById(R.id.btn_yes).performClick();
        String script = finishDummyPage();
        JsonObject draft = new JsonParser().parse(jsLiteral(script, "setItem('bookingGate.prefillDatas','")).getAsJsonObject();
        // Flex and upgrade flags pass through from the loaded draft.
        assertEquals("true true", draft.get("isFlex").getAsBoolean() + " " + draft.get("upgradeableCabin").getAsBoolean());
        // A flex draft opens the flex booking page.
        assertTrue(script, script.matches("(?s).*ibe/revenue-flex.html#paramStrgKey/[\\d-]+';"));
    }

    // ------------------------------------------------------------------ driving the screens

    private BookingGateFragment openGate(int homeButton) throws Exception {
        // Opens the gate with no stored draft.
        return openGate(homeButton, null);
    }

    /** Opens the gate from home; the dummy page gives back the draft it holds (none: null). */
    private BookingGateFragment openGate(int homeButton, String draft) throws Exception {
        // The gate's texts come from the language pack, so its category has to be loaded first.
        await(() -> KoreanAirApp.getLangPack().isLoaded(LangPack.CATEGORY.BKG_GATE));
        AppStart.home(m).getView().findViewById(homeButton).performClick();
        // Home's content changes after the tap, so the gate is awaited.
        BookingGateFragment gate = await(() -> AppStart.home(m) instanceof BookingGateFragment ? (BookingGateFragment) AppStart.home(m) : null);
        // The airport list has come when the airport fields take taps.
        await(() -> gate.getView().findViewById(R.id.tv_booking_gate_depart_loc).hasOnClickListeners());
        // The gate's first script asks the page for any stored draft and returns it through the
        // bridge.
        assertTrue(finishDummyPage().endsWith("callback(sessionStorage.getItem('bookingGate.prefillDatas'));"));
        // Answers that request; null means nothing is stored.
        answer(draft);
        return gate;
    }

    /**
     * Opens the field's airport list, taps the row with the label and checks the field now shows
     * it.
     */
    private void pickAirport(Fragment gate, int field, String label) throws InterruptedException {
        gate.getView().findViewById(field).performClick();
        // Only an enabled label is matched, so dimmed airports can't be picked here.
        row(find(dialogWith(android.R.id.content).getWindow().getDecorView(), label, true)).performClick();
        assertEquals(label, text(gate.getView().findViewById(field)));
    }

    /** The dialog on top once it shows a view with this id. */
    private static Dialog dialogWith(int id) throws InterruptedException {
        // Retries until the latest dialog is showing and has the view, so a dialog still being
        // built is not used.
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
        });
    }

    /** Taps a view of the gate that its shared click listener serves, once it takes taps again. */
    private static void tap(Fragment gate, int id) throws Exception {
        // The gate shares one listener object; its isClicking flag blocks taps while one is being
        // handled.
        Object listener = field(gate, "onClickListener");
        // Waits for the flag to clear; a tap made while it is set could be ignored.
        await(() -> !(boolean) field(listener, "isClicking"));
        gate.getView().findViewById(id).performClick();
    }

    /**
     * In the picker's layout the third child holds the plus button as its first child.
     */
    private static void plus(Fragment gate, int picker) {
        ((ViewGroup) ((ViewGroup) gate.getView().findViewById(picker)).getChildAt(2)).getChildAt(0).performClick();
    }

    /** The discount spinner of the traveller's row. */
    private static Spinner spinner(ViewGroup rows, int traveller) {
        // Each row's second child holds the spinner as its first child.
        return (Spinner) ((ViewGroup) ((ViewGroup) rows.getChildAt(traveller)).getChildAt(1)).getChildAt(0);
    }

    /**
     * Joins the spinner's items with commas, in spinner order.
     */
    private static String labels(Spinner spinner) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            labels.append(i > 0 ? ", " : "").append(spinner.getItemAtPosition(i));
        }
        return labels.toString();
    }

    /**
     * Selects the item whose code matches; when several match the last one wins, and when none
     * match the selection is unchanged.
     */
    private static void choose(ViewGroup rows, int traveller, String code) {
        Spinner spinner = spinner(rows, traveller);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (code.equals(((BookingGateDiscountFragment.AdapterItem) spinner.getItemAtPosition(i)).getValue())) {
                spinner.setSelection(i);
            }
        }
        // Runs the main looper so the spinner's selection callback has happened before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The picker is started for a result; Robolectric records the intent and the test builds the
     * activity from it.
     */
    private DatePickerActivity openPicker(Fragment gate, int field) throws Exception {
        tap(gate, field);
        Intent intent = shadowOf(m).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
    }

    /** Taps the day in the month the picker shows (its first page). */
    private static void tapDay(Activity picker, Calendar day) {
        // Child 0 of the pager is taken as the first page, the month shown on opening.
        ViewGroup page = (ViewGroup) ((DatePickerViewPager) picker.findViewById(R.id.vp_datepicker_calendar_body)).getChildAt(0);
        // Only enabled cells match, so a disabled cell with the same number is skipped.
        find(page, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), true).performClick();
    }

    /** Confirms the picker and hands its result to the screen that asked for it. */
    private void confirm(Activity picker) {
        // Confirming sets the picker's result and result intent.
        picker.findViewById(R.id.btn_datepicker_confirm).performClick();
        ShadowActivity shadow = shadowOf(picker);
        // Delivers that result to the main activity as if the picker had finished, matched to the
        // start request.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Finishes loading the dummy page the app opened and returns the script it ran there. */
    private String finishDummyPage() throws InterruptedException {
        WebView web = m.getWebViewFrame().getWebView();
        ShadowWebView shadow = shadowOf(web);
        // The app first loads dummy.html; the page must be loaded before it can be finished.
        String page = await(() -> shadow.getLastLoadedUrl() != null && shadow.getLastLoadedUrl().endsWith("/dummy.html") ? shadow.getLastLoadedUrl() : null);
        // Calling onPageFinished triggers the app to run its script, which Robolectric records as
        // the next loaded URL.
        shadow.getWebViewClient().onPageFinished(web, page);
        // That URL is the script, not a page address.
        return shadow.getLastLoadedUrl();
    }

    /** The page answers the app's script through the androidInterface bridge. */
    private void answer(String value) throws Exception {
        // The object the app registered under androidInterface on the web view.
        Object bridge = shadowOf(m.getWebViewFrame().getWebView()).getJavascriptInterface("androidInterface");
        // callback may be non-public, so it is found by name and made accessible.
        Method callback = bridge.getClass().getDeclaredMethod("callback", String.class);
        callback.setAccessible(true);
        // Invokes it on the test thread, as the page would with its value.
        callback.invoke(bridge, value);
    }

    // ------------------------------------------------------------------ reading

    /** The first text view showing exactly this text (enabled, if asked), or null. */
    private static View find(View v, String text, boolean enabled) {
        // Checks the view itself first: a text view matches on exact text, and when enabled is
        // asked it must be enabled too.
        if (v instanceof TextView && (v.isEnabled() || !enabled) && text.equals(text(v))) {
            return v;
        }
        // Then searches the children depth first, in child order, returning the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, enabled);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row that holds the view: the view or the parent that takes its taps. */
    private static View row(View v) {
        // Climbs parents until one has a click listener; that is the view that takes the tap.
        return v.hasOnClickListeners() ? v : row((View) v.getParent());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String day(Calendar c) {
        // Calendar months start at zero, so January (0) prints as 01.
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The value of the single-quoted JS string literal that starts right after the prefix, as JS reads it. */
    private static String jsLiteral(String script, String prefix) {
        StringBuilder value = new StringBuilder();
        // Reads from just after the prefix up to the first unescaped single quote.
        for (int i = script.indexOf(prefix) + prefix.length(); script.charAt(i) != '\''; i++) {
            char c = script.charAt(i);
            // A backslash makes the next character literal, so \' becomes a quote and does not end
            // the string.
            if (c == '\\') {
                c = script.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(script.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            value.append(c);
        }
        return value.toString();
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at its superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
