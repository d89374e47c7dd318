package com.valtarel.sdk.api.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.ServerTestSupport;
import com.valtarel.sdk.api.ServerTestSupport.Answer;
import com.valtarel.sdk.common.util.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetConfigTest {

    private Application app;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void turnsConsentOffAndSetsTheQuietHoursOnTheServerAndTheDevice() throws Exception {
        PushServer.Device dev = ServerTestSupport.register(app, server);
        assertEquals("Y", APMS.getInstance(app).getNotiFlag());

        Answer a = new Answer();
        new SetConfig(app).request("Y", "N", "N", "0300", "0301", a);

        assertEquals("000", a.await().code);
        assertEquals("N", dev.notiFlag);
        assertEquals("N", dev.mktFlag);
        assertEquals("0300", dev.etqStart);
        assertEquals("0301", dev.etqEnd);
        assertEquals("N", APMS.getInstance(app).getNotiFlag());
        assertEquals("N", APMS.getInstance(app).getMktFlag());
        assertEquals("0300", PrefStore.getString(app, "etq_start"));
        assertEquals("0301", PrefStore.getString(app, "etq_end"));
    }
}
