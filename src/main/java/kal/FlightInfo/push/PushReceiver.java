/*
 * Reads the SDK's new-message count on each push and broadcasts it as a launcher badge update,
 * flags the push box as unread, and tells any open message list to refresh. When an activity is
 * visible, it also shows the my-page badge on the main thread.
 */
package kal.FlightInfo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.IAPMSConsts;

import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;

public class PushReceiver extends BroadcastReceiver implements IAPMSConsts{
    @Override
    public void onReceive(final Context context, Intent intent) {
        LogControl.d("PushReceiver", "on Receive");
        int count = APMS.getInstance(context).selectNewMsgCnt();
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        // This hard-coded name must match MainActivity's fully qualified name, so it needs
        // updating if that class moves.
        badgeIntent.putExtra("badge_count_class_name", "kal.FlightInfo.activities.MainActivity");
        badgeIntent.putExtra("badge_count", count);
        context.sendBroadcast(badgeIntent);
        // This is set to false on every push, even when the count is zero.
        PrefManager.setPushBoxReadStatus(context, false);
        // An open message box (MessageListFragment) fetches the new messages on this.
        context.sendBroadcast(new Intent("com.valtarel.sdk.push").setPackage(context.getPackageName()));


        /* ============= Activity 화면 상태 확인 ============= */
        if(KoreanAirApp.isActivityVisible()){
            // Posting to the main looper keeps the view change on the UI thread and runs it after
            // onReceive returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This writes to a static view field and only ever makes the badge visible;
                    // nothing here hides it again.
                    MainActivity.iv_mypage_badge.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
