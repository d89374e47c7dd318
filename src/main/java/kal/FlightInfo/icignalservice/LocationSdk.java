package kal.FlightInfo.icignalservice;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meltara.icignalmain.ICMainManager;
import com.meltara.notifier.ICPreferenceInfoResultNotifier;
import com.meltara.notifier.ICTaskResultNotifier;
import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;
import com.meltara.wrapper.bean.Task;
import com.meltara.wrapper.configure.ICInstallation_UUID;
import com.valtarel.sdk.common.util.AppPrefs;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;

/**
 * The app's side of the location SDK: starts it against the location server of the app's settings,
 * turns on the detection channels its preferences allow, and shows what it hands out: a task in
 * TaskPopupActivity (closing it resumes the SDK's task queue), a message in PushPopupActivity.
 * A task or message with a page opens as a web view, one without as an alert of its text.
 */
public class LocationSdk implements ICPreferenceInfoResultNotifier, ICTaskResultNotifier {

    private static final String TAG = "LocationSdk";

    private final Context context;

    private LocationSdk(Context context) {
        this.context = context;
    }

    /** Called by the application at its start. */
    public static void start(Application app) {
        ICMainManager manager = ICMainManager.getInstance(app);
        manager.setHttpServerContext(app.getString(R.string.location_server_url));
        manager.setApiKey(app.getString(R.string.location_api_key));
        manager.setDeviceId(ICInstallation_UUID.getDeviceId(app));
        // the push token and the member the push SDK knows, as far as they are known yet
        manager.setRegId(app, AppPrefs.getPushToken(app));
        ICMainManager.setUserId(app, AppPrefs.getCustId(app));
        manager.setAppName(app.getString(R.string.app_name));
        manager.setAppVersion(KalUtil.getVersionName(app));
        LocationSdk notifier = new LocationSdk(app);
        manager.setPreferenceNotifier(notifier);
        manager.setTaskNotifier(notifier);
        manager.connectionMeltaRa();
    }

    @Override
    public void onPreferenceServiceEnable(boolean enabledBle, boolean enabledWifi, boolean enabledLocation) {
        ICMainManager manager = ICMainManager.getInstance(context);
        if (enabledBle) {
            manager.connectionBeaconService();
        } else {
            ICMainManager.disconnectionBeaconService();
        }
        if (enabledWifi) {
            manager.connectionWifiService();
        } else {
            ICMainManager.disconnectionWifiService();
        }
        if (enabledLocation) {
            manager.connectionGeofenceService();
        } else {
            ICMainManager.disconnectionGeofenceService();
        }
    }

    @Override
    public void onPreferenceReceivedFailure(String result) {
        LogControl.e(TAG, "location SDK preferences not received: " + result);
    }

    @Override
    public void onSuccessTaskReceived(Task task) {
        show(new Intent(context, TaskPopupActivity.class)
                .putExtra("task", ICMainManager.convertObjToJSon(task))
                .putExtra("title", task.getTaskName()), task.getTaskContent(), task.getTaskUrl());
    }

    @Override
    public void onSuccessTaskReceivedInTimeOut(Task task) {
        // only a popup still showing closes; one already closed has resumed the queue
        TaskPopupActivity popup = (TaskPopupActivity) TaskPopupActivity.mTaskPopupActivity;
        if (popup != null && !popup.isFinishing()) {
            popup.taskReceivedInTimeout(task.getTaskId());
        }
    }

    @Override
    public void onSuccessEmPushReceived(ICEmPushMsgResponseDTO push) {
        show(new Intent(context, PushPopupActivity.class), push.getContent(), push.getPushUrl());
    }

    @Override
    public void onFailureTaskReceived(String message) {
        LogControl.e(TAG, "location SDK task not received: " + message);
    }

    private void show(Intent popup, String contents, String targetUrl) {
        context.startActivity(popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("contents", contents)
                .putExtra("targetUrl", targetUrl)
                .putExtra("isDialogPopup", TextUtils.isEmpty(targetUrl)));
    }
}
