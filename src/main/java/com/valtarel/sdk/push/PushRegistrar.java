package com.valtarel.sdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.PrefStore;

/**
 * Fetches the Firebase push token for a sender id off the main thread and stores it where
 * FCMPushService.onNewToken stores it. The callback always runs, on the main thread: with the new
 * token, or when Firebase cannot give one, with whatever token is stored (possibly empty).
 */
public class PushRegistrar {

    public interface RegisterCallback {
        void onRegistered(boolean success, String token);
    }

    private final Context mContext;
    private final String mSenderId;
    private final RegisterCallback mCallback;

    public PushRegistrar(Context context, String senderId, RegisterCallback callback) {
        mContext = context;
        mSenderId = senderId;
        mCallback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    token = FirebaseInstanceId.getInstance().getToken(mSenderId, "FCM");
                } catch (Exception e) {
                    CLog.e("PushRegistrar: no token from Firebase (" + e.getMessage() + ")");
                }

                final boolean success = !TextUtils.isEmpty(token);
                if (success) {
                    PrefStore.putString(mContext, "registration_id", token);
                }
                final String stored = AppPrefs.getPushToken(mContext);
                CLog.i("PushRegistrar: success=" + success + " token=" + stored);

                if (mCallback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onRegistered(success, stored);
                        }
                    });
                }
            }
        }, "PushRegistrar").start();
    }
}
