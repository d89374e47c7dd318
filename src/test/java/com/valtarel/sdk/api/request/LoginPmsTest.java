/*
 * Tests LoginPms in two ways: as a parameter builder, and as a full login and LogoutPms round trip
 * against the test push server. The first test only builds parameters, reading loginCheck for a
 * customer id stored under cust_id. The second checks that the server's device record and the
 * stored logged-in id follow the login and the logout. It also checks that a later certification
 * keeps them as they are.
 */
package com.valtarel.sdk.api.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valtarel.sdk.api.ServerTestSupport;
import com.valtarel.sdk.common.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPmsTest extends ServerTestSupport {

    /** The loginCheck a login of this customer reports ("Y" the first time). */
    private String loginCheckFor(String custId) throws Exception {
        // Stores the id under cust_id before the parameters are built, as every login in this test
        // does.
        PrefStore.setPref(app, "cust_id", custId);
        return new LoginPms(app).getParam(custId, null).getString("loginCheck");
    }

    @Test
    public void aCustomerIsReportedAsNewOnlyAtTheFirstLogin() throws Exception {
        assertEquals("Y", loginCheckFor("alice"));
        // Bob's first login is Y even right after Alice's, so an id already seen is not mistaken
        // for a new one.
        assertEquals("Y", loginCheckFor("bob"));
        // each is found again, whichever row the table lists first
        assertEquals("N", loginCheckFor("alice"));
        assertEquals("N", loginCheckFor("bob"));
    }

    @Test
    public void logsTheUserInAndOutAndTheNextCertKeepsIt() throws Exception {
        PushServer.Device dev = register();

        Answer in = new Answer();
        new LoginPms(app).request("traveller1", null, in);
        assertEquals("000", in.await().code);
        assertEquals("traveller1", dev.custId);
        // The server now maps traveller1 to this device's appUserId.
        assertEquals(dev.appUserId, server.deviceOfUser("traveller1"));
        assertEquals("traveller1", PrefStore.getString(app, "logined_cust_id"));

        // Certifying again must leave the login on the server unchanged.
        register();
        assertEquals("traveller1", dev.custId);

        Answer out = new Answer();
        new LogoutPms(app).request(out);
        assertEquals("000", out.await().code);
        // Logout leaves an empty custId, not null, both on the server and on the device.
        assertEquals("", dev.custId);
        assertEquals("", PrefStore.getString(app, "logined_cust_id"));

        // A certification after logout does not bring the old customer id back.
        register();
        assertEquals("", dev.custId);
    }
}
