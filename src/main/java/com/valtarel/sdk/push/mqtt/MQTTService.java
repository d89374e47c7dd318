/*
 * Keeps one MQTT subscription open for private push and relays each message to PushReceiver as a
 * broadcast. onStartCommand checks the two preference gates, the server uri and the topic, then
 * queues connect on a single worker thread. connect and close run only from that worker, so the
 * client and topic fields change on that thread alone. Paho's callbacks resubscribe after an
 * automatic reconnect and forward each payload, and onDestroy queues a last close before it shuts
 * the worker down.
 */
package com.valtarel.sdk.push.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.push.PushReceiver;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's private push: one MQTT connection to the private server (AppPrefs.getPrivateUri),
 * subscribed to the topic named by the device's appUserId. Each message's payload (the push JSON)
 * goes to PushReceiver as "org.mosquitto.android.mqtt.MSGRECVD", the way FCM payloads do.
 * It runs only while private push is enabled and the server's privateFlag is "Y".
 */
public class MQTTService extends Service implements MqttCallbackExtended {

    public static final String ACTION_MSGRECVD = "org.mosquitto.android.mqtt.MSGRECVD";
    public static final String EXTRA_MSG = "org.mosquitto.android.mqtt.MSG";

    /**
     * Paho pings the server when the link has been idle this many seconds, here 240, which is four
     * minutes.
     */
    private static final int KEEP_ALIVE_SECONDS = 240;
    /**
     * QoS 1 is at-least-once delivery, so the same push can reach PushReceiver twice.
     */
    private static final int QOS = 1;

    /**
     * One thread runs the queued connects and closes one at a time, in the order the start
     * commands arrived.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private MqttClient client;
    private String topic;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both values must be exactly "Y". An absent key reads as "", which also stops the
        // service.
        if (!"Y".equals(AppPrefs.isPrivateEnabled(this))
                || !"Y".equals(PrefStore.getPref(this, "private_flag"))) {
            CLog.i("MQTTService: private push is off");
            stopSelf();
            return START_NOT_STICKY;
        }
        // A null intent, as in a sticky restart, counts as a plain start.
        final boolean force = intent != null && RestartReceiver.ACTION_FORCE_START.equals(intent.getAction());
        final String uri = AppPrefs.getPrivateUri(this);
        final String userTopic = AppPrefs.getAppUserId(this);
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(userTopic)) {
            CLog.e("MQTTService: no private server uri or appUserId");
            stopSelf();
            return START_NOT_STICKY;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                connect(uri, userTopic, force);
            }
        });
        // If the system restarts the service, the intent is null, so it only reconnects when it is
        // not connected.
        return START_STICKY;
    }

    private void connect(String uri, String userTopic, boolean force) {
        // A plain start is skipped only while connected to the same uri and topic. For example, a
        // changed appUserId builds a new client.
        if (client != null && client.isConnected() && !force
                && uri.equals(client.getServerURI()) && userTopic.equals(topic)) {
            return;
        }
        // The old client is closed before the new one connects under the same id.
        close();
        try {
            topic = userTopic;
            // The client id is the topic itself. With a kept session, the server holds the
            // subscription and queued QoS 1 messages for that id.
            client = new MqttClient(uri, userTopic, new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(false);
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
            client.connect(options);
            client.subscribe(topic, QOS);
            CLog.i("MQTTService: connected to " + uri + " topic " + topic);
        } catch (MqttException e) {
            // stays down until the next MQTT.FORCE_START
            CLog.e("MQTTService: connect failed " + e.getMessage());
        }
    }

    private void close() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            CLog.e("MQTTService: close failed " + e.getMessage());
        }
        // Cleared even when closing throws, so the next connect always builds a new client.
        client = null;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // The first connect subscribes in connect itself, so only automatic reconnects subscribe
        // here.
        if (reconnect) {
            try {
                client.subscribe(topic, QOS);
            } catch (MqttException e) {
                CLog.e("MQTTService: subscribe failed " + e.getMessage());
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        CLog.w("MQTTService: connection lost " + (cause != null ? cause.getMessage() : ""));
    }

    @Override
    public void messageArrived(String fromTopic, MqttMessage message) {
        Intent intent = new Intent(this, PushReceiver.class);
        intent.setAction(ACTION_MSGRECVD);
        intent.addCategory(getPackageName());
        // The payload bytes are decoded as UTF-8.
        intent.putExtra(EXTRA_MSG, new String(message.getPayload(), StandardCharsets.UTF_8));
        sendBroadcast(intent);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // the service only subscribes; a delivery report can only be for nothing it sent
        CLog.d("MQTTService: delivery complete " + token.getMessageId());
    }

    @Override
    public void onDestroy() {
        // Queued behind any pending connect, so a connect that is still waiting cannot outlive the
        // close.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        worker.shutdown();
        super.onDestroy();
    }
}
