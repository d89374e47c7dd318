/*
 * Logs in from home through AppStart.openLogin and login, against the airline and push servers
 * that AppStart runs. It covers login by user id and by membership number, a double tap that must
 * send only one login, refused logins, a server time signed with another key, and a dormant member
 * who is woken with a birthday. Each test builds a new AppStart in setUp and stops it in tearDown.
 * The main field is set by each test as it starts MainActivity.
 */
package kal.FlightInfo.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.entities.SkypassInfo;
import stubs.airlineserver.PushUserApi;
import stubs.airlineserver.MemberApi;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in from home (job 5): by user id, by membership number, refused logins, a dormant member. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppStart start;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    /**
     * Reads a TextView's text under root; a view of another type there throws ClassCastException.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void logsInWithUserId() throws Exception {
        main = start.startMain().get();
        // login returns only once the session is logged in and home shows the member block.
        start.login(main, "traveller1", "Fly2026!");
        View home = AppStart.home(main).getView();
        assertEquals("HONG/MINA", text(home, R.id.tv_username));
        assertEquals("1122 3344 5566", text(home, R.id.tv_skynum));
        // The tier label is compared with the language pack's entry rather than fixed text, so the
        // check holds for whichever language pack is loaded.
        assertEquals(KoreanAirApp.getLangPack().get("mileage-class-mptitle"), text(home, R.id.tv_skytier));
        assertEquals("HONG/MINA", text(main.getWindow().getDecorView(), R.id.main_txt_mypage_user_name));
        // PMS login on the push server, then the push-user login on the airline server.
        await(() -> start.push.deviceOfUser("112233445566"));
        // The airline server's push-user calls must include one carrying this user id.
        await(() -> PushUserApi.received().stream().anyMatch(c -> "traveller1".equals(MemberApi.str(c, "userId"))));
    }

    @Test
    public void logsInWithMembershipNumber() throws Exception {
        main = start.startMain().get();
        start.login(main, "112233445566", "Fly2026!");
        assertEquals("1122 3344 5566", text(AppStart.home(main).getView(), R.id.tv_skynum));
    }

    @Test
    public void aSecondTapWhileLoggingInSendsNoSecondLogin() throws Exception {
        main = start.startMain().get();
        // openLogin has already pressed login once; this second press comes while that login is
        // still under way.
        ActivityController<LoginActivity> login = start.openLogin(main, "traveller1", "Fly2026!");
        login.get().findViewById(R.id.btn_login).performClick();
        await(login.get()::isFinishing);
        await(start::callsDone);
        // Only one session on the server shows the second press sent nothing.
        assertEquals(1, start.airline.getMembers().sessions());
    }

    @Test
    public void refusesAnEmptyFieldAndAWrongPassword() throws Exception {
        main = start.startMain().get();
        // With an empty password, focus moves to the password field and no progress spinner shows,
        // so nothing was sent.
        ActivityController<LoginActivity> login = start.openLogin(main, "traveller1", "");
        assertTrue(login.get().findViewById(R.id.et_passwd).hasFocus());
        assertFalse(login.get().findViewById(R.id.progress_circular).getVisibility() == View.VISIBLE);

        // A second login screen is opened; a wrong password shows the failure label, leaves the
        // screen open and creates no session.
        login = start.openLogin(main, "traveller1", "wrong");
        TextView failed = login.get().findViewById(R.id.tv_msg_failed_login);
        await(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(KoreanAirApp.getLangPack().get("unauthorized-login-label"), failed.getText().toString());
        assertFalse(login.get().isFinishing());
        assertEquals(0, start.airline.getMembers().sessions());
    }

    @Test
    public void refusesAServerTimeNotSignedWithTheAppsKey() throws Exception {
        // Ends setUp's start first, so the next AppStart, built while the property is set, can
        // take the same ports.
        start.stop();
        // The stand-in signs its time with another key than the app's.
        System.setProperty("airline.edgeauth.key", "00112233445566778899aabbccddeeff");
        try {
            start = new AppStart();
        } finally {
            System.clearProperty("airline.edgeauth.key");
        }
        main = start.startMain().get();
        TextView failed = start.openLogin(main, "traveller1", "Fly2026!").get().findViewById(R.id.tv_msg_failed_login);
        await(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(KoreanAirApp.getLangPack().get("unauthorized-login-label"), failed.getText().toString());
        // A refused server time means the login never created a session.
        assertEquals(0, start.airline.getMembers().sessions());
    }

    @Test
    public void dormantMemberIsToldThenWokenWithTheBirthday() throws Exception {
        main = start.startMain().get();
        // By user id: logged in, and the dormancy popup tells of the state.
        ActivityController<LoginActivity> login = start.openLogin(main, "sleeper7", "Nap2026!");
        // Waits for a dialog that has tv_message3, which marks the dormancy popup apart from any
        // earlier dialog; getLatestDialog may still be null at first.
        Dialog popup = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message3) != null
                ? ShadowDialog.getLatestDialog() : null);
        popup.findViewById(R.id.btn_no).performClick();
        await(login.get()::isFinishing);
        // The login screen returns the member as a SkypassInfo parcelable under "RETURN_SKYPASS"
        // in its result intent.
        SkypassInfo info = shadowOf(login.get()).getResultIntent().getParcelableExtra("RETURN_SKYPASS");
        assertEquals("Sleeping", info.getSkypassMemberStatusCode());

        // By membership number: "Sleep Member" until woken with the right birthday.
        login = start.openLogin(main, "998877665544", "Nap2026!");
        // The birthday dialog is recognised by its ll_birthday row.
        Dialog birthday = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_birthday) != null ? ShadowDialog.getLatestDialog() : null);
        // updateDate takes a zero-based month, so 10 is the eleventh month. This first pick is one
        // day later than the one the next step succeeds with, and it must show the wake-up
        // failure.
        pickDate(birthday, 1975, 10, 4);
        birthday.findViewById(R.id.btn_ok).performClick();
        await(() -> birthday.findViewById(R.id.tv_msg_failed_wakeup).getVisibility() == View.VISIBLE);
        pickDate(birthday, 1975, 10, 3);
        birthday.findViewById(R.id.btn_ok).performClick();
        Activity screen = login.get();
        await(screen::isFinishing);
        info = shadowOf(screen).getResultIntent().getParcelableExtra("RETURN_SKYPASS");
        assertEquals("Active", info.getSkypassMemberStatusCode());
        assertEquals("998877665544", info.getSkypassNumber());
    }

    /**
     * Opens the date picker from the birthday row, sets the date and presses its positive button.
     * Idling the looper afterwards lets the picked date reach the birthday dialog before its OK is
     * pressed.
     */
    private static void pickDate(Dialog dialog, int year, int month, int day) {
        dialog.findViewById(R.id.ll_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
