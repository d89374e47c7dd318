package com.valtarel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;
import com.valtarel.sdk.push.PushReceiver;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the push SDK's tests. */
public final class SdkTestSupport {

    public static final String SENDER = "1234";

    private SdkTestSupport() {
    }

    /**
     * A fresh SDK as the app finds it after device certification: a push token stored and
     * notifications turned on by the push server.
     */
    public static Application start() throws Exception {
        resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        PrefStore.putString(app, "registration_id", "token-1");
        PrefStore.putString(app, "noti_flag", "Y");
        return app;
    }

    /** A push arriving at the SDK's PushReceiver as FCMPushService forwards it. */
    public static void push(Application app, JSONObject payload) {
        Intent intent = new Intent(app, PushReceiver.class).setAction("com.google.android.fcm.intent.RECEIVE");
        intent.putExtra("org.mosquitto.android.mqtt.MSG", payload.toString());
        new PushReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the SDK's singletons, which would otherwise keep the previous test's context. */
    public static void resetSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{PmsDatabase.class, APMS.class, APMSPopup.class, APIManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** An FCM message from the configured sender with the given payload keys and values. */
    public static RemoteMessage fcm(String... keyValues) {
        Bundle b = new Bundle();
        b.putString("from", SENDER);
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(b);
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Serves a PNG picture over HTTP on this machine; returns its URL. Stop the server after. */
    public static HttpServer imageServer() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_sdk_warning.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        return server;
    }

    public static String urlOf(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
