/*
 * Checks that APMS.setPushServiceToken, run on a separate worker thread after the device is
 * registered with the test push server, stores the token on the server's device record and in the
 * SDK. The helper starts the worker and keeps any exception it throws in a volatile field. It then
 * pumps the main looper until the worker ends, so work the SDK posts to the main looper can still
 * run during the call. With the server stopped, the call must throw so the caller can try again
 * later.
 */
package com.valtarel.sdk;

import static com.valtarel.sdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.valtarel.sdk.api.APIException;
import com.valtarel.sdk.api.ServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.pushserver.PushServer;

/** APMS.setPushServiceToken as MainActivity calls it: on a worker thread, after the device cert. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APMSPushServiceTokenTest extends ServerTestSupport {

    private PushServer.Device dev;
    /**
     * Written by the worker and read by the test thread once the worker has ended; volatile so the
     * test sees the worker's write. Stays null when the call succeeds.
     */
    private volatile Exception failure;

    @Before
    public void setUp() throws Exception {
        dev = register();
    }

    private void setTokenOffTheMainThread(String token) throws Exception {
        final APMS apms = APMS.getInstance(app);
        Thread worker = new Thread(() -> {
            try {
                apms.setPushServiceToken(token);
            } catch (Exception e) {
                failure = e;
            }
        });
        worker.start();
        // Idles the main looper in short steps rather than joining the thread, so any work the SDK
        // posts there while the worker waits can run; fails after five seconds.
        idleUntil(() -> !worker.isAlive());
    }

    @Test
    public void handsTheTokenToThePushServer() throws Exception {
        setTokenOffTheMainThread("token-2");

        assertNull(failure);
        assertEquals("token-2", dev.pushToken);
        assertEquals("token-2", APMS.getInstance(app).getPushToken());
    }

    @Test
    public void throwsWhileTheServerCannotBeReachedSoTheCallerTriesAgain() throws Exception {
        server.stop();

        setTokenOffTheMainThread("token-2");

        // With the server stopped, the call must throw, and the failure must be an APIException
        // carrying code 902.
        assertEquals("902", ((APIException) failure).getCode());
    }
}
