/*
 * Handles push-notification broadcasts. onReceive stores the delivered context and intent and logs
 * the action. For the key extra "A" or "S" it also stops the animated or the slide notification
 * service. The other public methods read that stored intent later, so they work only after
 * onReceive has run; before that they log an error and return null or do nothing. getPushMsg and
 * getAppLink build a PushMsg from the intent extras on each call, and requestReadMsg sends that
 * message's id through ReadMsg.
 */
package com.valtarel.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.CLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This BroadcastReceiver receives notification information
 */
public class NotificationReceiver extends BroadcastReceiver implements IAPMSConsts {
    /**
     * Both are set by onReceive and kept for the later accessor calls; they stay null until then,
     * which is what the guard checks in each accessor test.
     */
    private Context context;
    private Intent intent;

    /**
     * @return appLink url
     */
    public String getAppLink() {
        String appLinkUrl = null;

        if (this.context != null && this.intent != null) {
            PushMsg pushMsg = new PushMsg(this.intent.getExtras());
            String data = pushMsg.data;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String string = dataObject.getString("l");
                    if (!TextUtils.isEmpty(string)) {
                        appLinkUrl = string;
                    } else {
                        CLog.e("[NotificationReceiver] getPushMsg() appLinkUrl is null");
                    }
                } catch (JSONException e) {
                    CLog.e("[NotificationReceiver] getPushMsg() onParsed error");
                }
            } else {
                CLog.e("[NotificationReceiver] getPushMsg() onParsed error");
            }
        } else {
            CLog.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
        }
        return appLinkUrl;
    }

    /**
     * @return PushMsg
     */
    public PushMsg getPushMsg() {

        PushMsg pushMsg = null;

        if (this.context != null && this.intent != null) {
            // A new PushMsg is built on each call, so separate calls return separate objects made
            // from the same stored extras.
            pushMsg = new PushMsg(this.intent.getExtras());
        } else {
            CLog.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
        }

        return pushMsg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        StringBuilder sb = new StringBuilder();
        sb.append("[NotificationReceiver] onReceive()");
        if (!TextUtils.isEmpty(intent.getAction())) {
            sb.append(" action=" + intent.getAction());
        }
        // Only the exact keys "A" and "S" stop a service; any other value is only added to the log
        // line.
        String notificationKey = intent.getStringExtra("com.valtarel.sdk.push");
        if (!TextUtils.isEmpty(notificationKey)) {
            sb.append(" notificationKey=" + notificationKey);
            if ("A".equals(notificationKey)) {
                Intent serviceIntent = new Intent(context, NotificationAnimatedService.class);
                context.stopService(serviceIntent);
            } else if ("S".equals(notificationKey)) {
                Intent serviceIntent = new Intent(context, NotificationSlideService.class);
                context.stopService(serviceIntent);
            }
        }
        CLog.i(sb.toString());
    }

    /**
     * Notify to SDK Server that the push message is read
     * @param callback
     */
    public void requestReadMsg(final APIManager.APICallback callback) {
        // Holds the info-level reason for skipping the request. It stays null when the request is
        // sent, or when the missing-onReceive error is logged instead.
        String message = null;
        if (this.context != null && this.intent != null) {
            if (callback != null) {
                PushMsg pushMsg = new PushMsg(this.intent.getExtras());
                String msgId = pushMsg.msgId;
                if (!TextUtils.isEmpty(msgId)) {
                    ReadMsg readMsg = new ReadMsg(this.context);
                    // The wrapper passes the ReadMsg result on to the caller's callback unchanged.
                    readMsg.request(msgId, new APIManager.APICallback() {
                        @Override
                        public void response(String callUrl, JSONObject jsonObject) {
                            callback.response(callUrl, jsonObject);
                        }
                    });
                } else {
                    message = "[NotificationReceiver] requestReadMsg() msgId is null";
                }
            } else {
                message = "[NotificationReceiver] requestReadMsg() callback is null";
            }
        } else {
            CLog.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
        }

        if (!TextUtils.isEmpty(message)) {
            CLog.i(message);
        }
    }
}
