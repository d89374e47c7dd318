/*
 * Tests how APIManager handles requests according to the licence and block state the test push
 * server reports, and according to how long the session has been idle. Each test registers the
 * device first, then changes the server's state or the stored last-call time. It then sends a
 * SetConfig, DeviceCert or LoginPms request and waits on an Answer for the result code. The device
 * record's call list and certification counter show whether a request actually reached the server.
 */
package com.valtarel.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.api.request.LoginPms;
import com.valtarel.sdk.api.request.SetConfig;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APIManagerTest extends ServerTestSupport {

    /**
     * Sends a fixed set of settings only to read the result code; the values themselves are not
     * checked here.
     */
    private String setConfig() throws Exception {
        Answer a = new Answer();
        new SetConfig(app).request("Y", "Y", "Y", "0300", "0301", a);
        return a.await().code;
    }

    private String deviceCert() throws Exception {
        Answer a = new Answer();
        new DeviceCert(app).request(null, a);
        return a.await().code;
    }

    @Test
    public void expiredLicenceStopsEveryCallWith907() throws Exception {
        server.setLicense("E");
        PushServer.Device dev = register();

        assertEquals("907", setConfig());
        // With an expired licence, the call is answered 907 and setConfig.m never reaches the
        // server.
        assertFalse(dev.calls.contains("setConfig.m"));
    }

    @Test
    public void blockFlagStopsEveryCallWith907() throws Exception {
        server.setBlocked(true);
        PushServer.Device dev = register();

        Answer login = new Answer();
        new LoginPms(app).request("traveller1", null, login);
        assertEquals("907", login.await().code);
        assertEquals("907", deviceCert());
        // The registration itself still certified with 000; after it, neither the login nor the
        // second certification reaches the server, so the count stays at one.
        assertEquals(1, dev.certCount);
    }

    @Test
    public void pendingLicenceAllowsOneDeviceCertADayAndNothingElse() throws Exception {
        server.setLicense("P");
        PushServer.Device dev = register();

        assertEquals("906", setConfig());
        assertEquals("000", deviceCert());
        assertEquals("906", deviceCert());
        // Registration and the next certification both answer 000 and reach the server, making
        // certCount 2; the third certification is refused with 906 without being counted.
        assertEquals(2, dev.certCount);
    }

    @Test
    public void sessionIdleForMoreThanThirtyMinutesIsCertifiedAgainBeforeTheCall() throws Exception {
        PushServer.Device dev = register();
        // Backdates the stored last-call time by 31 minutes (31 × 60 × 1000 ms), past the thirty
        // minutes in the test name, so the next call has to certify first.
        new BadgeCounter(app).set("pref_last_api_time", "" + (System.currentTimeMillis() - 31 * 60 * 1000L));

        assertEquals("000", setConfig());
        // Two certifications: the registration's, and the one made before setConfig.
        assertEquals(2, dev.certCount);
    }

    @Test
    public void idleSessionWhoseCertificationIsRefusedAnswersTheCallWithTheRefusal() throws Exception {
        register();
        new BadgeCounter(app).set("pref_last_api_time", "" + (System.currentTimeMillis() - 31 * 60 * 1000L));
        // A different app key makes the renewed certification fail, and setConfig is then answered
        // with that refusal's code, 102.
        AppPrefs.setServerAppKey(app, "another-app");

        assertEquals("102", setConfig());
    }
}
