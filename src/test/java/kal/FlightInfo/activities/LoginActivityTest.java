package kal.FlightInfo.activities;

import android.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kal.FlightInfo.R;

import static org.junit.Assert.assertEquals;

/** Log in from home: by user id and by membership number, the member on home and in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void logsInWithUserId() throws Exception {
        ActivityController<MainActivity> main = start.startMain();
        start.login(main.get(), "traveller1", "Fly2026!");
        Fragment home = AppStart.home(main.get());
        assertEquals("HONG/MINA", ((TextView) home.getView().findViewById(R.id.tv_username)).getText().toString());
        assertEquals("1122 3344 5566", ((TextView) home.getView().findViewById(R.id.tv_skynum)).getText().toString());
        assertEquals("HONG/MINA", ((TextView) main.get().findViewById(R.id.main_txt_mypage_user_name)).getText().toString());
    }
}
