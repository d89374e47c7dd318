package com.valtarel.sdk.api.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.common.util.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPmsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
    }

    /** The loginCheck a login of this customer reports ("Y" the first time). */
    private String loginCheckFor(String custId) throws Exception {
        PrefStore.setPref(app, "cust_id", custId);
        return new LoginPms(app).getParam(custId, null).getString("loginCheck");
    }

    @Test
    public void aCustomerIsReportedAsNewOnlyAtTheFirstLogin() throws Exception {
        assertEquals("Y", loginCheckFor("alice"));
        assertEquals("Y", loginCheckFor("bob"));
        // each is found again, whichever row the table lists first
        assertEquals("N", loginCheckFor("alice"));
        assertEquals("N", loginCheckFor("bob"));
    }
}
