/*
 * Tests that SetConfig sends the notification and marketing consent flags and the quiet hours to
 * the server. Once answered 000, it must store the same values on the device. Registration first
 * turns notifications on, as the opening assertion confirms.
 */
package com.valtarel.sdk.api.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.ServerTestSupport;
import com.valtarel.sdk.common.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetConfigTest extends ServerTestSupport {

    @Test
    public void turnsConsentOffAndSetsTheQuietHoursOnTheServerAndTheDevice() throws Exception {
        PushServer.Device dev = register();
        assertEquals("Y", APMS.getInstance(app).getNotiFlag());

        Answer a = new Answer();
        // The second and third flags, both N, become notiFlag and mktFlag; 0300 and 0301 are the
        // quiet-hours start and end, as the assertions below match them.
        new SetConfig(app).request("Y", "N", "N", "0300", "0301", a);

        assertEquals("000", a.await().code);
        assertEquals("N", dev.notiFlag);
        assertEquals("N", dev.mktFlag);
        assertEquals("0300", dev.etqStart);
        assertEquals("0301", dev.etqEnd);
        assertEquals("N", APMS.getInstance(app).getNotiFlag());
        assertEquals("N", APMS.getInstance(app).getMktFlag());
        // Quiet hours are kept under etq_start and etq_end, the same keys FCMPushServiceTest sets
        // to hold pushes back.
        assertEquals("0300", PrefStore.getString(app, "etq_start"));
        assertEquals("0301", PrefStore.getString(app, "etq_end"));
    }
}
