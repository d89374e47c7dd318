/*
 * A broadcast receiver that stores the context and intent from onReceive. This lets its methods
 * later read the push payload as a PushMsg or a Firebase RemoteMessage. Both methods return null
 * and log an error unless onReceive ran first.
 */
package com.valtarel.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.CLog;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationInterceptor extends BroadcastReceiver {

    /**
     * Kept from the last onReceive, and null until then.
     */
    private Context context;
    private Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * get custom data from push message
     * @return PushMsg(Bundle)
     */
    public PushMsg getPushMsg() {
        // Builds the PushMsg from the received intent's extras.
        if (context != null && intent != null) {
            return new PushMsg(intent.getExtras());
        } else {
            CLog.e("[NotificationInterceptor] must be declared \"super.onReceive(context, intent);\" first");
            return null;
        }
    }

    public RemoteMessage getRemoteMessage() {
        String errMsg;
        if (context != null && intent != null) {
            try {
                // Reads the "remoteMessage" extra. Any exception, such as a failed cast, is
                // logged, and the method returns null.
                return (RemoteMessage) intent.getParcelableExtra("remoteMessage");
            } catch (Exception e) {
                errMsg = e.toString();
            }
        } else {
            errMsg = "[NotificationInterceptor] must be declared \"super.onReceive(context, intent);\" first";
        }
        CLog.e(errMsg);
        return null;
    }
}
