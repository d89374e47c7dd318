package com.valtarel.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.common.util.AppPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.pushserver.PushServer;

/**
 * Base of the tests against the push server stand-in: before each test it starts the stand-in and
 * points the SDK at it, after each test it stops it.
 */
public abstract class ServerTestSupport {

    /** The app key of the manifest's settings. */
    public static final String APP_KEY = "flightinfo-push";

    protected Application app;
    protected PushServer server;

    /** Also gives the device the permission and Android id the SDK makes the device's UUID from. */
    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.resetSdk();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server = new PushServer(APP_KEY);
        server.start(0);
        AppPrefs.setServerUrl(app, "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** One API answer, as the SDK's callback hands it over. */
    public static class Answer implements APIManager.APICallback {
        public volatile String code;
        public volatile JSONObject json;

        @Override
        public void response(String code, JSONObject json) {
            this.json = json;
            this.code = code;
        }

        public Answer await() throws InterruptedException {
            SdkTestSupport.idleUntil(() -> code != null);
            return this;
        }
    }

    /** Certifies the device as MainActivity.startInit does; returns its record on the server. */
    protected PushServer.Device register() throws Exception {
        Answer a = new Answer();
        new DeviceCert(app).request(null, a);
        assertEquals(String.valueOf(a.await().json), "000", a.code);
        return server.deviceByUuid(AppPrefs.getUuid(app));
    }
}
