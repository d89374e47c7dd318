package com.valtarel.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;

/**
 * Starts the private push service: "MQTT.START" connects it if it is not connected yet,
 * "MQTT.FORCE_START" makes it connect anew. Nothing starts while private push is off.
 */
public class RestartReceiver extends BroadcastReceiver {

    public static final String ACTION_START = "MQTT.START";
    public static final String ACTION_FORCE_START = "MQTT.FORCE_START";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ACTION_START.equals(action) && !ACTION_FORCE_START.equals(action)) {
            return;
        }
        if (!"Y".equals(AppPrefs.isPrivateEnabled(context))) {
            CLog.i("RestartReceiver: private push is off");
            return;
        }
        Intent service = new Intent(context, MQTTService.class);
        service.setAction(action);
        try {
            context.startService(service);
        } catch (IllegalStateException e) {
            // the app is in the background; the next start request tries again
            CLog.e("RestartReceiver: " + e.getMessage());
        }
    }
}
