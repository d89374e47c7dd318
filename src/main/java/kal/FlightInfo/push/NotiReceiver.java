package kal.FlightInfo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.activities.SplashActivity;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.fcmservice.FcmService;

/**
 * Receives the tap on a push notification: the app's own, whose extra "pushData" holds the push
 * payload as JSON, or the push SDK's (its click receiver, manifest noti_click_receiver), whose
 * extras are the push's (notiTitle, i, t...). A running app gets the push's "linkUrl" and the
 * extras on its main screen, which opens the link or the message's detail, and the opening is
 * reported to the marketing service here; otherwise the app starts from the splash screen with the
 * extras, and the main screen reports the opening and opens the link or the detail.
 */
public class NotiReceiver extends BroadcastReceiver {
    private static final String TAG = NotiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String pushData = intent.getStringExtra("pushData");
        LogControl.d(TAG, "notification tapped: " + pushData);

        if (!KoreanAirApp.isActivityVisible()) {
            Intent launch = new Intent(context, SplashActivity.class);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launch.putExtras(intent);
            context.startActivity(launch);
            return;
        }

        Intent main = new Intent(context, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        main.putExtras(intent);
        try {
            JSONObject payload = pushData != null ? new JSONObject(pushData) : extrasAsJson(intent);
            main.putExtra("linkUrl", payload.optString("linkUrl", ""));
            String messageId = payload.optString("_mId", "");
            if (TextUtils.isDigitsOnly(messageId) && !messageId.isEmpty()) {
                FcmService.notifyOpeningNeolane(context, payload.optString("_dId", ""), messageId);
            }
        } catch (JSONException | NullPointerException e) {
            LogControl.e(TAG, "unreadable pushData: " + e);
        }
        context.startActivity(main);
    }

    private static JSONObject extrasAsJson(Intent intent) throws JSONException {
        JSONObject json = new JSONObject();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    json.put(key, String.valueOf(value));
                }
            }
        }
        return json;
    }
}
