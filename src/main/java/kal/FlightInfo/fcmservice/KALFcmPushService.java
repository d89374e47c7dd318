/*
 * Receives push messages through the FCM-based service it extends and turns each data payload into
 * a system notification through FcmService.handleNotification. The send, error and token callbacks
 * only log and defer to the parent class.
 */
package kal.FlightInfo.fcmservice;

import android.os.Bundle;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.push.FCMPushService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import kal.FlightInfo.common.util.LogControl;

import org.json.JSONObject;

/**
 * Firebase 가 사용되는 경우 사용하는 FCM Push Service Class
 */

public class KALFcmPushService extends FCMPushService implements IAPMSConsts{

    private static final String TAG = "KALFcmPushService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The parent's handling runs first; the code below reads the same data map on its own.
        super.onMessageReceived(remoteMessage);
        try {
            LogControl.d(TAG, "Receive message from: " + remoteMessage.getFrom());
            remoteMessage.getData();

            JSONObject msg = new JSONObject(remoteMessage.getData());

            // Each field stays null when its key is absent; a missing _mId makes
            // handleNotification fail while parsing and post nothing, since it catches its own
            // exceptions.
            String pushMessage = null, pushTitle = null, pushImage = null, pushMessageId = null, pushChannelId = null;

            if (msg.has("_msg")) { pushMessage = msg.get("_msg").toString(); }
            if (msg.has("title")) { pushTitle = msg.get("title").toString(); }
            if (msg.has("imgUrl")) { pushImage = msg.get("imgUrl").toString(); }
            if (msg.has("_mId")) { pushMessageId = msg.get("_mId").toString(); }
            if (msg.has("_dId")) { pushChannelId = msg.get("_dId").toString(); }

            //APMS 서버로 부터 받은 Push Data를 Bundle 에 저장한다.
            Bundle data = new Bundle();
            // The whole data map, serialized as one JSON string under pushData, becomes the extras
            // NotiReceiver gets when the notification is tapped.
            data.putString("pushData", new JSONObject(remoteMessage.getData()).toString());


            //전달 받은 Push Message를 Notification Bar 에 보여준다.

            FcmService.handleNotification(this, pushMessage, pushTitle, pushImage, pushMessageId, pushChannelId, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        LogControl.e(TAG,"onMessageSent() " + msgId);
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        LogControl.e(TAG,"onSendError() " + msgId + ", " + e.toString());
        super.onSendError(msgId, e);
    }



    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
            // Logs the token read from FirebaseInstanceId, not the s argument.
            LogControl.i(TAG, "Device registered onNewToken, registration ID = " + FirebaseInstanceId.getInstance().getToken() );
    }
}
