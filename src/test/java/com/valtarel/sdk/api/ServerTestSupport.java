package com.valtarel.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.common.util.AppPrefs;

import org.json.JSONObject;

import stubs.pushserver.PushServer;

/** Starts the push server stand-in for a test and points the SDK at it. */
public final class ServerTestSupport {

    /** The app key of the manifest's settings. */
    public static final String APP_KEY = "flightinfo-push";

    private ServerTestSupport() {
    }

    /** Also gives the device the permission and Android id the SDK makes the device's UUID from. */
    public static PushServer start(Application c) throws Exception {
        SdkTestSupport.resetSdk();
        shadowOf(c).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        PushServer server = new PushServer(APP_KEY);
        server.start(0);
        AppPrefs.setServerUrl(c, "http://127.0.0.1:" + server.getPort() + "/");
        return server;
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
    public static PushServer.Device register(Context c, PushServer server) throws Exception {
        Answer a = new Answer();
        new DeviceCert(c).request(null, a);
        assertEquals(String.valueOf(a.await().json), "000", a.code);
        return server.deviceByUuid(AppPrefs.getUuid(c));
    }
}
