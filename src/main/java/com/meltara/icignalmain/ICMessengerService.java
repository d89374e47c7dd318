/*
 * Runs a bound service whose Messenger accepts Message objects and routes each one, by its what
 * code, to a callback interface fetched from the ICMainManager singleton. A client binds, receives
 * the Messenger's binder from onBind and sends messages, which IncomingHandler processes one at a
 * time on its Looper. Before routing, each message reloads all eight notifiers from the manager
 * into this service's fields, so a notifier set or cleared there applies from the next message on.
 * The payload in msg.obj is cast to the type that code expects; when the target notifier is null
 * the message is only logged.
 */
package com.meltara.icignalmain;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.meltara.notifier.ICBeaconServiceNotifier;
import com.meltara.notifier.ICGeofenceTriggerNotifier;
import com.meltara.notifier.ICMotionDataGeofenceAccuracyServiceNotifier;
import com.meltara.notifier.ICPreferenceCallNotifier;
import com.meltara.notifier.ICPreferenceInfoResultNotifier;
import com.meltara.notifier.ICResumeNextTaskNotifier;
import com.meltara.notifier.ICServiceDataNotifier;
import com.meltara.notifier.ICTaskResultNotifier;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;
import com.meltara.wrapper.bean.PreferencesResponseDTO;
import com.meltara.wrapper.bean.Task;
import com.meltara.wrapper.bean.WifiDataInfo;
import com.meltara.wrapper.logging.ICLogManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Lifecycle methods only log; all real work happens in the handler reached through the binder
 * returned by onBind.
 */
public class ICMessengerService extends Service {

    private static final String TAG = "ICMessengerService";

    /**
     * Notifier fields are overwritten at the start of every handleMessage call, so they are null
     * until the first message and become null again whenever the manager returns null.
     */
    private ICPreferenceInfoResultNotifier mICPreferenceInfoResultNotifier;
    private ICServiceDataNotifier mICServiceDataNotifier;
    private ICTaskResultNotifier mICTaskResultNotifier;
    private ICResumeNextTaskNotifier mICResumeNextTaskNotifier;
    private ICBeaconServiceNotifier mICBeaconServiceNotifier;
    private ICMotionDataGeofenceAccuracyServiceNotifier mICMotionDataGeofenceAccuracyServiceNotifier;
    private ICGeofenceTriggerNotifier mICGeofenceServiceNotifier;
    private ICPreferenceCallNotifier mICPreferenceCallNotifier;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, so
     * every incoming message is handled serially on that thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Android creates services through a public no-argument constructor, so this must stay even
     * though it is empty.
     */
    public ICMessengerService() {
    }

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ICLogManager.i(TAG, "[onDestroy]");
        super.onDestroy();
    }

    /**
     * Every client gets the same binder, so all bound clients feed one handler and one set of
     * notifiers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        ICLogManager.i(TAG, "[onBind]");
        return mMessenger.getBinder();

    }

    /**
     * Returning the base result keeps the default behaviour, under which onRebind is not called
     * when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        ICLogManager.i(TAG, "[onUnbind]");
        return super.onUnbind(intent);
    }

    /**
     * Inner, non-static class so it can write the service's notifier fields and call
     * getApplicationContext.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {


            // Reloading before the switch, rather than once in onCreate, means a notifier
            // registered with the manager after binding is still reached; each of the eight
            // lookups goes through getInstance again.
            mICPreferenceInfoResultNotifier = ICMainManager.getInstance(getApplicationContext()).getPreferenceNotifier();
            mICServiceDataNotifier = ICMainManager.getInstance(getApplicationContext()).getServiceDataNotifier();
            mICTaskResultNotifier = ICMainManager.getInstance(getApplicationContext()).getTaskNotifier();
            mICResumeNextTaskNotifier = ICMainManager.getInstance(getApplicationContext()).getResumeNextTaskNotifier();
            mICBeaconServiceNotifier = ICMainManager.getInstance(getApplicationContext()).getBeaconServiceNotifier();
            mICMotionDataGeofenceAccuracyServiceNotifier = ICMainManager.getInstance(getApplicationContext()).getMotionDataGeofenceAccuracyServiceNotifier();
            mICGeofenceServiceNotifier = ICMainManager.getInstance(getApplicationContext()).getGeofenceTriggerNotifier();
            mICPreferenceCallNotifier = ICMainManager.getInstance(getApplicationContext()).getPreferenceCallNotifier();

            // Logs seven of the eight notifiers; the task-result notifier is reloaded but not
            // printed here.
            ICLogManager.i(TAG,
                    "[handleMessage]   mICPreferenceInfoResultNotifier context: %s %n   mICServiceDataNotifier context: %s %n   mICResumeNextTaskNotifier context: %s %n" +
                            "   mICBeaconServiceNotifier context: %s %n   mICMotionDataGeofenceAccuracyServiceNotifier context: %s %n   mICGeofenceServiceNotifier context: %s %n" +
                            "   mICPreferenceCallNotifier context: %s %n",
                    mICPreferenceInfoResultNotifier, mICServiceDataNotifier, mICResumeNextTaskNotifier, mICBeaconServiceNotifier, mICMotionDataGeofenceAccuracyServiceNotifier,
                    mICGeofenceServiceNotifier, mICPreferenceCallNotifier);

            // Each case casts msg.obj to a fixed type, so a sender must attach exactly that type
            // for the code or the cast throws ClassCastException.
            switch (msg.what) {

                case 710101:
                    // Cast of a null obj yields null, which is passed straight on to the notifier.
                    String msgStr = (String) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_RESUME_NEXT_TASK] %s", msgStr);
                    if (mICResumeNextTaskNotifier != null) {
                        mICResumeNextTaskNotifier.onResumeNextTaskNotifier(msgStr);
                    }
                    break;

                case 714101:
                    PreferencesResponseDTO preferencesResponseDTO = (PreferencesResponseDTO) msg.obj;
                    // The log prints beacon, geofence, wifi and ultrasonic flags, while the call
                    // below passes beacon, wifi, geofence in that order and leaves the ultrasonic
                    // flag out.
                    ICLogManager.d(TAG, "[handleMessage][MSG_PREFERNCE_RESULT_RECEIVED_ENABLED]" +
                                    "isActiveBeaconFlag = %s   isActiveGeofenceFlag = %s   isActiveWifiFlag = %s   " +
                                    "isActiveUltraSonicFlag = %s"
                            , preferencesResponseDTO.isActiveBeaconFlag(), preferencesResponseDTO.isActiveGeofenceFlag(),
                            preferencesResponseDTO.isActiveWifiFlag(), preferencesResponseDTO.isActiveUltraSonicFlag());
                    if (mICPreferenceInfoResultNotifier != null) {
                        // A null payload for this code would throw NullPointerException already in
                        // the log call above, before this check is reached.
                        mICPreferenceInfoResultNotifier.onPreferenceServiceEnable(preferencesResponseDTO.isActiveBeaconFlag(), preferencesResponseDTO.isActiveWifiFlag(), preferencesResponseDTO.isActiveGeofenceFlag());
                    }


                    break;

                case 714102:

                    String resultResponse = (String) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_PREFERNCE_RESULT_RECEIVED_FAILED] %s", resultResponse);
                    if (mICPreferenceInfoResultNotifier != null) {
                        mICPreferenceInfoResultNotifier.onPreferenceReceivedFailure(resultResponse);
                    }

                    break;

                case 712104:
                    ICLogManager.d(TAG, "[handleMessage][MSG_WIFI_DATA]");
                    // Unchecked generic cast: only the map type is checked at runtime, not its key
                    // and value types, so a mismatched map fails later inside the notifier.
                    ConcurrentHashMap<String, WifiDataInfo> wifiMap = (ConcurrentHashMap<String, WifiDataInfo>) msg.obj;

                    if (mICServiceDataNotifier != null) {
                        mICServiceDataNotifier.onWifiScanningData(wifiMap);
                    }


                    break;

                case 712102:
                    ICLogManager.d(TAG, "[handleMessage][MSG_BEACON_DATA]");
                    // Same unchecked cast as the Wi-Fi case, with BeaconDataInfo values.
                    ConcurrentHashMap<String, BeaconDataInfo> beaconMap = (ConcurrentHashMap<String, BeaconDataInfo>) msg.obj;
                    if (mICServiceDataNotifier != null) {
                        mICServiceDataNotifier.onBeaconsScanningData(beaconMap);
                    }

                    break;

                case 712103:

                    // Location is concatenated into the log with its toString, so a null prints as
                    // "null" and is still forwarded.
                    Location location = (Location) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_GEOFENCE_DATA] location: " + location);
                    if (mICServiceDataNotifier != null) {
                        mICServiceDataNotifier.onGeofenceScanningData(location);
                    }

                    break;

                case 712101:

                    // One motion string is delivered to two independent notifiers; either may be
                    // null without affecting the other.
                    String motion = (String) msg.obj;

                    ICLogManager.d(TAG, "[handleMessage][MSG_SENSOR_MOTION_TRIGGER] %s", motion);
                    if (mICBeaconServiceNotifier != null) {
                        mICBeaconServiceNotifier.onMotionDataBeaconServiceNotifier(motion);
                    }
                    if (mICMotionDataGeofenceAccuracyServiceNotifier != null) {
                        mICMotionDataGeofenceAccuracyServiceNotifier.onMotionDataGeofenceAccuracyServiceNotifier(motion);
                    }
                    break;

                case 711451:
                    // Task success and timeout both carry a Task payload but reach different
                    // notifier methods, so the receiver tells them apart by the method, not the
                    // object.
                    Task tasks = (Task) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_TASK_RECEIVED_SUCCESS] %s", tasks);
                    if (mICTaskResultNotifier != null) {
                        mICTaskResultNotifier.onSuccessTaskReceived(tasks);
                    }
                    break;

                case 711452:
                    // Logged as the FCM push case; the payload goes to onSuccessEmPushReceived on
                    // the same task notifier.
                    ICEmPushMsgResponseDTO emPushTasks = (ICEmPushMsgResponseDTO) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_FCMPUSH_RECEIVED_SUCCESS] %s", emPushTasks);
                    if (mICTaskResultNotifier != null) {
                        mICTaskResultNotifier.onSuccessEmPushReceived(emPushTasks);
                    }
                    break;
                case 711453:
                    Task tasksTimeOut = (Task) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_TASK_RECEIVED_TIMEOUT] %s", tasksTimeOut);
                    if (mICTaskResultNotifier != null) {
                        mICTaskResultNotifier.onSuccessTaskReceivedInTimeOut(tasksTimeOut);
                    }
                    break;

                case 711454:
                    // Failure carries only a message string, no Task.
                    String resultMsg = (String) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_TASK_RECEIVED_FAILURE] %s", resultMsg);
                    if (mICTaskResultNotifier != null) {
                        mICTaskResultNotifier.onFailureTaskReceived(resultMsg);
                    }

                    break;


                case 712105:
                    Location locationData = (Location) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_CURRENT_LOCATION_DATA] locationData: " + locationData);

                    if (mICServiceDataNotifier != null) {
                        // Success and failure share onCurrentLocationData: here the location is
                        // set and the message is the empty string, while the failure case passes a
                        // null location with the error text, so the receiver can branch on the
                        // null location.
                        mICServiceDataNotifier.onCurrentLocationData(locationData, "");
                    }
                    break;

                case 712106:
                    String faileMessage = (String) msg.obj;
                    ICLogManager.d(TAG, "[handleMessage][MSG_CURRENT_LOCATION_DATA_FAIL] faileMessage: " + faileMessage);
                    if (mICServiceDataNotifier != null) {
                        // Example: a failure message "x" arrives as onCurrentLocationData(null,
                        // "x").
                        mICServiceDataNotifier.onCurrentLocationData(null, faileMessage);
                    }
                    break;

                case 713101:
                    // Both geofence codes carry no payload; msg.obj is ignored.
                    ICLogManager.d(TAG, "[handleMessage][MSG_GROFENCE_TRIGGER]");
                    if (mICGeofenceServiceNotifier != null) {
                        mICGeofenceServiceNotifier.onGeofenceTrigger();
                    }
                    break;
                case 713102:
                    ICLogManager.d(TAG, "[handleMessage][MSG_GROFENCE_GEOFENCEAPI_NOT_AVAILABLE]");
                    if (mICGeofenceServiceNotifier != null) {
                        mICGeofenceServiceNotifier.onGeofenceApiNotAvailable();
                    }
                    break;


                case 715101:
                    // Payload-free signal; only the what code matters.
                    ICLogManager.d(TAG, "[handleMessage][MSG_PREFERNCE_CALL]");
                    if (mICPreferenceCallNotifier != null) {
                        mICPreferenceCallNotifier.onPreferenceCallNotifier();
                    }
                    break;

                default:
                    // Unknown codes fall to Handler's default handleMessage, which does nothing,
                    // so they are dropped after the notifiers have been reloaded and logged.
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
