/*
 * Receives Firebase Cloud Messaging callbacks: it saves each new registration token in PrefStore
 * and passes each incoming data message on as app broadcasts. A received message first goes to an
 * optional interceptor broadcast, but only if AppPrefs holds an interceptor class name. It is then
 * forwarded to PushReceiver, but only when the sender matches the stored sender IDs and the
 * receiver is declared in the manifest. Settings come from AppPrefs and PrefStore, which other SDK
 * code shares.
 */
package com.valtarel.sdk.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.PrefStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class FCMPushService extends FirebaseMessagingService implements IAPMSConsts {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        String log = "";

        // An empty or null token is only logged; the stored "registration_id" keeps its old value.
        if (TextUtils.isEmpty(token)) {
            log = "onNewToken() token is null";
        }
        else {
            PrefStore.putString(getApplicationContext(), "registration_id", token);
            log = "onNewToken, registration ID = " + token;
        }

        CLog.i(log);
    }

    @Override
    public void onMessageSent(String s) {
        CLog.e("onMessageSent() " + s);
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        CLog.e("onSendError() " + s + ", " + e.toString());
        super.onSendError(s, e);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String log = "";

        try {
            log = "FCM OnMessageReceived "
                    + "From : " + remoteMessage.getFrom()
                    + "\npayload : " + remoteMessage.getData();
            CLog.i(log);

            // The interceptor step runs first; if it throws, the catch below also skips
            // forwardToPushReceiver for this message.
            if (!TextUtils.isEmpty(AppPrefs.getInterceptorClassName(getApplicationContext()))) {
                broadcastMessage(AppPrefs.toBundle(new JSONObject(remoteMessage.getData())), remoteMessage);
            }

            forwardToPushReceiver(remoteMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void broadcastMessage(final Bundle payload, RemoteMessage msg) {
        // Messages with no data payload are logged and not broadcast.
        if (msg.getData().size() > 0) {
            final String action = AppPrefs.getNotificationAction(getApplicationContext());
            final String className = AppPrefs.getInterceptorClassName(getApplicationContext());

            Intent intent = null;

            // If the class loads, the intent is explicit to it; otherwise it falls back to an
            // intent carrying only the configured action, limited to this app's package.
            if (className != null) {
                try {
                    final Class<?> broadcastReceiver = Class.forName(className);
                    intent = new Intent(getApplicationContext(), broadcastReceiver).putExtras(payload);
                    intent.setAction(action);
                } catch (ClassNotFoundException e) {
                    CLog.i("NotificationInterceptor is not set or cannot found (" + className + ")");
                }
            }

            if (intent == null) {
                CLog.d("innerIntent == null");
                intent = new Intent(action).putExtras(payload);
                intent.setPackage(getPackageName());
            }

            // The whole RemoteMessage is attached too, so the receiver can read fields beyond the
            // data map.
            intent.putExtra("remoteMessage", msg);

            sendBroadcast(intent);
        }
        else {
            CLog.e("RemoteMessage's data is null, getFrom=" + msg.getFrom());
        }
    }

    private void forwardToPushReceiver(RemoteMessage msg) {
        String senderIDs = AppPrefs.getSenderIds(this);
        String ret = "";

        // A String contains check, so the sender matches any substring of the stored sender ID
        // text, not only a whole entry.
        if (senderIDs.contains(msg.getFrom())) {
            // Sending an explicit intent to a receiver that is not in the manifest would reach
            // nothing, so that case is logged instead.
            if (AppPrefs.isReceiverDeclared(getApplicationContext(), PushReceiver.class)) {
                Intent intent = new Intent(getApplicationContext(), PushReceiver.class);
                intent.setAction("com.google.android.fcm.intent.RECEIVE");
                intent.addCategory(getApplication().getPackageName());
                // The data map goes out as one JSON string under this key, along with the message
                // ID, and not as separate extras.
                intent.putExtra("org.mosquitto.android.mqtt.MSG", new JSONObject(msg.getData()).toString());
                intent.putExtra("message_id", msg.getMessageId());

                sendBroadcast(intent);
                return;
            }
            else {
                ret = "you must declare "
                        + PushReceiver.class.getCanonicalName() + " on your AndroidManifest.xml first";
            }
        }
        else {
            ret = "No Match SenderID from:" + msg.getFrom() + " set:" + senderIDs ;
        }
        CLog.e(ret);
    }
}
