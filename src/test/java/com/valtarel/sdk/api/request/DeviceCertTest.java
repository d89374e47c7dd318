package com.valtarel.sdk.api.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.push.FCMPushService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceCertTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void certificationSendsWhatTheAppAndFirebaseStoredUnderTheirOwnNames() throws Exception {
        Robolectric.buildService(FCMPushService.class).create().get().onNewToken("token-7");
        APMS apms = APMS.getInstance(app);
        apms.setServerAppKey("app-key-1");
        apms.setCustId("alice");

        JSONObject param = new DeviceCert(app).getParam(null);

        assertEquals("app-key-1", param.getString("appKey"));
        assertEquals("token-7", param.getString("pushToken"));
        assertEquals("alice", param.getString("custId"));
    }
}
