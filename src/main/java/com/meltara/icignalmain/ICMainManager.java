/*
 * Acts as the SDK's process-wide entry point. It is a lazily created singleton that saves
 * configuration through ICPreference, sets static switches in ICSettings, and forwards work to
 * ICMessengerService as android.os.Message objects. Callers get the instance with getInstance and
 * then call connectionMeltaRa, which binds ICMessengerService. When that connection arrives, its
 * Messenger is published in the static mMessengerService and ICMainService is bound in turn. Push
 * handling, preference refresh and resumeNextTask all send through that shared Messenger, and a
 * send made before the connection exists is only logged. A foreground listener registered in the
 * constructor re-requests preferences once the stored interval has passed, and single-slot
 * notifier fields let other components look up callbacks.
 */
package com.meltara.icignalmain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.meltara.notifier.ICBeaconServiceNotifier;
import com.meltara.notifier.ICGeofenceTriggerNotifier;
import com.meltara.notifier.ICMotionDataGeofenceAccuracyServiceNotifier;
import com.meltara.notifier.ICPreferenceCallNotifier;
import com.meltara.notifier.ICPreferenceInfoResultNotifier;
import com.meltara.notifier.ICResumeNextTaskNotifier;
import com.meltara.notifier.ICServiceDataNotifier;
import com.meltara.notifier.ICTaskResultNotifier;
import com.meltara.wrapper.bean.ENUM_PUSH_TYPE;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;
import com.meltara.wrapper.bean.PreferencesResponseDTO;
import com.meltara.wrapper.bean.Task;
import com.meltara.wrapper.configure.ICPreference;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.network.ICNetwork;
import com.meltara.wrapper.util.ICUtils;

public class ICMainManager  {

    private static final String TAG = ICMainManager.class.getSimpleName();

    /**
     * Set to true before bindService runs, not when the connection arrives, so a second
     * connectionMeltaRa made before the callback does not bind twice.
     */
    private boolean mICMessengerServiceBound = false;
    /**
     * Follows the same pattern for ICMainService: it is set before bindService and cleared by
     * unbindMainService and by the connection's onServiceDisconnected.
     */
    private boolean mICMainServiceBound = false;
    /**
     * Marked volatile so that the unlocked first read in getInstance, made by another thread, sees
     * a fully constructed object and not a partly built one.
     */
    private static volatile ICMainManager uniqueInstance = null;

    /**
     * Static and shared by every sender in this class. It is null until
     * iCMessengerServiceConnection.onServiceConnected runs and again after onServiceDisconnected,
     * so each send catches NullPointerException as well as RemoteException.
     */
    public static Messenger mMessengerService;
    protected Context mContext;
    /**
     * Static copy of the application context, so that static methods and the foreground listener
     * can reach a Context without an instance argument. It stays null until the first getInstance
     * call constructs the object.
     */
    private static Context applicationContext;
    private ICDatabaseHelper mICDatabaseHelper;


    /**
     * Keeps the application context, so the singleton never holds an Activity passed in by the
     * caller. The database helper is assigned before the listener is registered because
     * onBecameForeground reads mICDatabaseHelper. The listener field is already non-null here
     * because field initializers run before the constructor body.
     */
    protected ICMainManager(Context context) {
        mContext = context.getApplicationContext();
        applicationContext = mContext.getApplicationContext();
        ICLogManager.i(TAG, "applicationContext : "+applicationContext);

        mICDatabaseHelper =  ICDatabaseHelper.getInstance(mContext);
        ICAppForegroundStatus.get(mContext).addListener(appForegroundStatusListener);
    }

    /**
     * Only the context from the first call that creates the instance is used; later calls return
     * the existing object and ignore their argument. Debug logging is configured inside the lock,
     * so it happens once, just before construction.
     */
    public static ICMainManager getInstance(Context context) {
        //Double-Checked Locking
        if(uniqueInstance == null) {
            synchronized (ICMainManager.class) {
                if(uniqueInstance == null) {
                    ICUtils.icignalSetDebugLog(ICSettings.DEBUGMODE);
                    ICLogManager.i(TAG, "instance creation");

                    uniqueInstance = new ICMainManager(context);
                }
            }
        }
        return uniqueInstance;
    }


    /**
     * Returns null if getInstance has not yet been called in this process.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }


    /*********************************************************************************************************************
     * bind/unbind Service & meltara 연동 및 해제 method
     *********************************************************************************************************************/
    // Service & meltara bind/unbind
    protected void bindMainService() {
        // Called from the ICMessengerService connection callback, so ICMainService is bound only
        // after the Messenger exists. Binding through the application context matches the context
        // used by unbindMainService.
        if(mICMainServiceBound == false) {
            Log.i(TAG, "ICMainService: BIND");
            mICMainServiceBound = true;
            mContext.getApplicationContext().bindService(new Intent(mContext, ICMainService.class), iCMainServiceConnection,  Context.BIND_AUTO_CREATE);
        }
    }

    // Service & meltara bind/unbind
    protected void unbindMainService() {
        // Reached from DisconnectionMeltaRa. It does nothing when the flag is already false.
        if(mICMainServiceBound) {
            Log.i(TAG, "ICMainService: UNBIND");
            mICMainServiceBound = false;
            mContext.getApplicationContext().unbindService(iCMainServiceConnection);
        }
    }

    // ICMessengerService & meltara bind/unbind
    public boolean connectionMeltaRa() {
        /* 지원하는 OS 버전이면 MeltaRa 를 연결한다. */
        if (ICUtils.isICignalSupportOsVersion()) {
            if (mICMessengerServiceBound == false) {
                ICLogManager.i(TAG, "ICMessengerService: BIND");
                mICMessengerServiceBound = true;
                // This binds with mContext, the application context taken from the first getInstance
                // call, and the unbind in DisconnectionMeltaRa uses the same context.
                mContext.bindService(new Intent(mContext, ICMessengerService.class), iCMessengerServiceConnection, Context.BIND_AUTO_CREATE);
            }
            // True means the OS check passed, whether this call issued bindService or a bind was
            // already pending or live.
            return true;
        }
        // On an unsupported OS no bind is attempted and mMessengerService stays null, so later
        // sends are only logged.
        return false;
    }

    // ICMessengerService & meltara bind/unbind
    public void DisconnectionMeltaRa() {
        // The messenger service is unbound first and then ICMainService. Each step checks its own
        // flag, so a repeated call, or a call made before connecting, skips the unbind.
        if (mICMessengerServiceBound) {
            ICLogManager.i(TAG, "ICMessengerService: UNBIND");
            mICMessengerServiceBound = false;
            mContext.unbindService(iCMessengerServiceConnection);
        }

        // Unbind ICMainService
        unbindMainService();
    }


    /********************************************************************************
     * SDK 필수 설정 method
     ********************************************************************************/
    public void setDeviceId(String deviceId) {
        // The setters in this block write through mContext and log the value read back from
        // storage. The matching getters read through whatever context the caller passes.
        ICPreference.setDeviceIdToPreference(mContext, deviceId);
        ICLogManager.d(TAG, "DEVICE_ID : " + ICPreference.getDeviceIdFromPreference(mContext));
    }

    public String getDeviceId(Context context) {
        return ICPreference.getDeviceIdFromPreference(context);
    }

    public void setHttpServerContext(String url) {
        ICPreference.setServerContextUrlToPreference(mContext, url);
        // Keeps two copies. The preference gets the argument as passed, while the static
        // ICSettings constant gets it after ICUtils.nullCheck, and that second copy is what the
        // log line prints.
        ICSettings.ICignalConstants.SERVER_CONTEXT_URL = ICUtils.nullCheck(url);
        ICLogManager.d(TAG, "SERVER_CONTEXT_URL : " + ICSettings.ICignalConstants.SERVER_CONTEXT_URL);
    }

    public String getHttpServerContext(Context context) {
        return ICPreference.getServerContextUrlFromPreference(context);
    }

    public void setApiKey(String Api_Key) {
        ICPreference.setApiKeyToPreference(mContext, Api_Key);
        // Uses the same two-copy pattern as setHttpServerContext: the raw key goes to the
        // preference and the checked key goes to the static constant.
        ICSettings.ICignalConstants.API_KEY = ICUtils.nullCheck(Api_Key);
        ICLogManager.d(TAG, "API_KEY : " + ICSettings.ICignalConstants.API_KEY);
    }

    public String getApiKey(Context context) {
        return ICPreference.getApiKeyFromPreference(context);
    }

    public void setBatteryLogSendingToServer(Boolean flag) {
        ICPreference.setBatteryLogFlagSetting(mContext, flag);
        ICLogManager.d(TAG, "SEND_BATTERYLOG_FLAG : " + ICPreference.getBatteryLogFlagSetting(mContext));
    }

    public boolean getBatteryLogSendingToServer(Context context) {
        return ICPreference.getBatteryLogFlagSetting(context);
    }

    public void setAppName(String app_name) {
        ICPreference.setAppNameToPreference(mContext, app_name);
        ICLogManager.d(TAG, "APP_NAME: " + ICPreference.getAppNameFromPreference(mContext));
    }

    public String getAppName(Context context) {
        return ICPreference.getAppNameFromPreference(context);
    }

    public void setAppVersion(String app_version) {
        ICPreference.setAppVersionToPreference(mContext, app_version);
        ICLogManager.d(TAG, "APP_VERSION: " + ICPreference.getAppVersionFromPreference(mContext));
    }

    public String getAppVersion(Context context) {
        return ICPreference.getAppVersionFromPreference(context);
    }


    /********************************************************************************
     * SDK 필수 설정 method
     ********************************************************************************/
    public void setRegId(Context context, String regId) {
        // Unlike the setters above, this one writes through the caller's context rather than
        // mContext.
        ICPreference.setRegIdToPreference(context, regId);
        ICLogManager.d(TAG, "[setRegId] REG_ID: " + ICPreference.getRegIdFromPreference(context));
    }

    public String getRegId(Context context) {
        return ICPreference.getRegIdFromPreference(context);
    }

    public static void setUserId(Context context, String userId) {
        // Static, so it can run without an instance and before getInstance has stored any context.
        ICPreference.setUserIdToPreference(context, userId);
        ICLogManager.d(TAG, "[setUserId] MEM_ID: " + ICPreference.getUserIdFromPreference(context));
    }

    public static String getUserId(Context context) {
        return ICPreference.getUserIdFromPreference(context);
    }


    /********************************************************************************
     * Setting
     ********************************************************************************/
    // Service All Alarm 설정
    public static void setAllServiceAlarmSetting(Context context, boolean isChecked) {
        // Only saves the flag and logs the argument; nothing else in this class reads it back.
        ICPreference.setAllServiceAlarmSetting(context, isChecked);
        ICLogManager.d(TAG, "[setAllServiceAlarmSetting] isChecked: " + isChecked);
    }

    // Service All Alarm 설정 확인
    public static boolean getAllServiceAlarmSetting(Context context) {
        return ICPreference.getAllServiceAlarmSetting(context);
    }

    // 환경정보 다시 Download 하여 SDK 설정을 Update 한다.
    public static void sendPreferenceCall(Context context) {
        ICLogManager.d(TAG, "[sendPreferenceCall]");

        // preference 정보 갱신 요청 값 설정
        PreferencesResponseDTO mPreferencesResponseDTO = new PreferencesResponseDTO();
        // Loads the stored preference row, marks it for re-request and writes it back, so the flag
        // is saved before the message is sent.
        mPreferencesResponseDTO = ICDatabaseHelper.getInstance(context).getPreferenceTableInfo();
        mPreferencesResponseDTO.setReRequestPreference(true);
        ICDatabaseHelper.getInstance(context).insertOrReplacePreference(mPreferencesResponseDTO);

        // Sends what code 715101 with both args 0 and no obj, so the message carries no payload.
        Message msg = Message.obtain(null, 715101, 0, 0);
        // If mMessengerService is null because the service is not connected or the OS is
        // unsupported, the exception is caught and logged, and the re-request flag written above
        // stays set in the database.
        try {
            // Message 전송
            mMessengerService.send(msg);
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "[sendRePreferenceCall] RemoteException | NullPointerException: " + e.getMessage());
        }
    }

    // 앱에서 Beacon Scanning Data 를 Upload 할 것인지를 설정한다.
    public void isBeaconScanningDataUpload(Boolean flag) {
        // These four flags are static fields on ICSettings, so each setting is process-wide rather
        // than tied to this instance.
        ICSettings.isBeaconScanningDataUpload = flag;
    }

    // 앱에서 Geofence Scanning Data 를 Upload 할 것인지를 설정한다.
    public void isGeofenceScanningDataUpload(Boolean flag) {
        ICSettings.isGeofenceScanningDataUpload = flag;
    }

    // 앱에서 WIFI AP Scanning Data 를 Upload 할 것인지를 설정한다.
    public void isWifiScanningDataUpload(Boolean flag) {
        ICSettings.isWifiScanningDataUpload = flag;
    }

    // 앱에서 UltraSonic Scanning Data 를 Upload 할 것인지를 설정한다.
    public void isUltraSonicScanningDataUpload(Boolean flag) {
        ICSettings.isUltraSonicScanningDataUpload = flag;
    }


    /********************************************************************************
     * SDK Util
     ********************************************************************************/
    public static String convertObjToJSon(Object object) {
        // Thin wrapper over ICUtils.convertObjToJSon; resumeNextTask uses the same utility to turn
        // a Task into a string.
        return ICUtils.convertObjToJSon(object);
    }


    /********************************************************************************
     * MeltaRa next()
     ********************************************************************************/
    // next()
    public static void resumeNextTask(Task task) {
        // task 정보 확인
        if (task != null) {
            // A null task is ignored without a log line. A non-null task goes out under what code
            // 710101, with its JSON string in msg.obj.
            Message msg = Message.obtain(null, 710101, 0, 0);
            msg.obj = ICUtils.convertObjToJSon(task);

            try {
                // Message 전송
                mMessengerService.send(msg);
            } catch (RemoteException | NullPointerException e) {
                Log.e(TAG, "[resumeNextTask] RemoteException | NullPointerException: " + e.getMessage());
            }
        }
    }


    /********************************************************************************
     * MeltaRa Push method
     ********************************************************************************/
    // Push(FCM, GCM) 정보 전달
    public void receivedIcignalEmPush(Context context, String emPushType, String emTargetValue, String emContentValue) {
        // Logs all three raw values before any null handling is applied.
        ICLogManager.d(TAG, "[receivedIcignalEmPush] pushType: %s   targetValue: %s   contents: %s ", emPushType, emTargetValue, emContentValue);

        // The type is matched by equality against each enum constant's toString. An empty or
        // unmatched type falls through every branch and is ignored. Only EM_PUSH bypasses the
        // Messenger and calls ICNetwork directly. EM_FEEDBACK and EM_COUPON send the URL from
        // ICUtils.generateWebViewUrl with the literal "&isEM=1" appended. EM_POPUP passes the
        // target value as it is.
        if (!ICUtils.nullCheck(emPushType).isEmpty()) {
            if (emPushType.equals(ENUM_PUSH_TYPE.EM_PUSH.toString())) {
            /* 바로 Push 내용을 display 한다. */
                ICNetwork.getDirectMsg(ICUtils.nullCheck(emTargetValue), ICUtils.nullCheck(emContentValue));
            } else if (emPushType.equals(ENUM_PUSH_TYPE.EM_FEEDBACK.toString())) {
            /* 피드백 URL 을 Push 전송한다. */
                sendFcmPushMessage(emPushType, ICUtils.generateWebViewUrl(context, emTargetValue) + "&isEM=1", ICUtils.nullCheck(emContentValue));
            } else if (emPushType.equals(ENUM_PUSH_TYPE.EM_COUPON.toString())) {
            /* 쿠폰 URL 을 Push 전송한다. */
                sendFcmPushMessage(emPushType, ICUtils.generateWebViewUrl(context, emTargetValue) + "&isEM=1", ICUtils.nullCheck(emContentValue));
            } else if (emPushType.equals(ENUM_PUSH_TYPE.EM_POPUP.toString())) {
            /* 팝업 URL 을 Push 전송한다. */
                sendFcmPushMessage(emPushType, ICUtils.nullCheck(emTargetValue), ICUtils.nullCheck(emContentValue));
            } else if (emPushType.equals(ENUM_PUSH_TYPE.BEACON_SCHEDULE_UPDATE.toString())) {
                // A schedule update asks ICNetwork for new workflow rules for the target value,
                // with the trigger type given as UNKNOWN.
                ICNetwork.getUpdateWorkFlowRule(ICUtils.nullCheck(emTargetValue), ENUM_TRIGGER_TYPE.UNKNOWN);
            } else if(emPushType.equals(ENUM_PUSH_TYPE.EM_PREFERENCE_CALL.toString())){
            /* 환경정보 다시 Download 하여 SDK 설정을 Update 한다.*/
                sendPreferenceCall(context);
            }
        }
    }

    // FCM Push Message 를 외부 App 에 전달하기 위한 method
    // Messenger 를 이용한다.
    private void sendFcmPushMessage(String pushType, String pushUrl, String content) {

        // The DTO itself, not a JSON string, goes into msg.obj, which differs from resumeNextTask.
        // The what code is 711452.
        ICEmPushMsgResponseDTO icEmPushMsgResponseDTO = new ICEmPushMsgResponseDTO();
        icEmPushMsgResponseDTO.setPushType(pushType);
        icEmPushMsgResponseDTO.setPushUrl(pushUrl);
        icEmPushMsgResponseDTO.setContent(content);

        // 전달할 Push 정보 확인
        ICLogManager.d(TAG, "[sendFcmPushMessage] getPushType: "+icEmPushMsgResponseDTO.getPushType()+
                " getPushUrl: "+icEmPushMsgResponseDTO.getPushUrl()+
                " getContent: "+icEmPushMsgResponseDTO.getContent());

        Message msg = Message.obtain(null, 711452, 0, 0);
        msg.obj = icEmPushMsgResponseDTO;

        // This send fails the same way as the others, logged and dropped, when the messenger
        // connection is absent.
        try {
            // Message 전송
            mMessengerService.send(msg);
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "[sendFcmPushMessage] RemoteException | NullPointerException: " + e.getMessage());
        }
    }


    /********************************************************************************
     * MeltaRa Service method
     ********************************************************************************/
    // 현재 위치 가져오기
    public static void getCurrentLocationInfo(int interval) {
        // Delegates to the static ICMainService.getCurrentNetwork and passes the interval through
        // unchanged.
        ICMainService.getCurrentNetwork(interval);
    }

    /**
     * IcignalBeaconService 연동
     */
    public void connectionBeaconService() {
        // 해당 디바이스의 스펙을 확인하여 IcignalBeaconService 를 사용하도록 한다.
        if(ICUtils.isBeaconServiceDeviceSupportAble(mContext) && ICSettings.ICignalPreferences.activeBeaconFlag) {
            // Both the device capability check and activeBeaconFlag must pass. When either fails,
            // isDeviceBeaconService keeps its previous value and is not set to false.
            ICLogManager.d(TAG, "[connectionBeaconService]");
            ICSettings.ICignalDeviceServiceStatus.isDeviceBeaconService = true;
        }
    }

    /**
     * IcignalBeaconService 해제
     */
    public static void disconnectionBeaconService() {
        ICLogManager.d(TAG, "[disconnectionBeaconService]");
        // Clears the status flag unconditionally; it is static, so no instance is needed.
        ICSettings.ICignalDeviceServiceStatus.isDeviceBeaconService = false;
    }

    /**
     * IcignalGeofenceService 연동
     */
    public void connectionGeofenceService() {
        // 해당 디바이스의 스펙을 확인하여 IcignalGeofenceService 를 사용하도록 한다.
        if (Build.VERSION.SDK_INT >= 15 && ICSettings.ICignalPreferences.activeGeofenceFlag) {
            // The only device check is API level 15 or higher, together with activeGeofenceFlag. A
            // failed check leaves the status flag as it was.
            ICLogManager.d(TAG, "[connectionGeofenceService]");
            ICSettings.ICignalDeviceServiceStatus.isDeviceGeofenceService = true;
        }
    }

    /**
     * IcignalGeofenceService 해제
     */
    public static void disconnectionGeofenceService() {
        ICLogManager.d(TAG, "[disconnectionGeofenceService]");
        ICSettings.ICignalDeviceServiceStatus.isDeviceGeofenceService = false;
    }

    /**
     * IcignalWifiService 연동
     */
    public void connectionWifiService() {
        // 해당 디바이스의 스펙을 확인하여 IcignalWifiService 를 사용하도록 한다.
        if (Build.VERSION.SDK_INT >= 15 && ICSettings.ICignalPreferences.activeWifiFlag) {
            // Uses the same rule as geofence: API level 15 or higher plus activeWifiFlag, and a
            // failed check changes nothing.
            ICLogManager.d(TAG, "[connectionWifiService]");
            ICSettings.ICignalDeviceServiceStatus.isDeviceWifiService = true;
        }
    }

    /**
     * IcignalWifiService 해제
     */
    public static void disconnectionWifiService() {
        ICLogManager.d(TAG, "[disconnectionWifiService]");
        ICSettings.ICignalDeviceServiceStatus.isDeviceWifiService = false;
    }

    /**
     * MxService 연동
     */
    public void connectionMxService() {
        // Mobilexnet(이동통신망 정보) 를 사용하도록 한다.
        ICLogManager.d(TAG, "[connectionMxService]");
        // There is no device or preference check, so every call sets the Mx flag.
        ICSettings.ICignalDeviceServiceStatus.isDeviceMxService = true;
    }

    /**
     * MxService 해제
     */
    public static void disconnectionMxService() {
        ICLogManager.d(TAG, "[disconnectionMxService]");
        // Clears the flag with no condition, mirroring the unconditional set in
        // connectionMxService.
        ICSettings.ICignalDeviceServiceStatus.isDeviceMxService = false;
    }

    /**
     * APP Foreground/Background 상태 Listener
     */
    // Foreground 전환 시 sdkOnCreateTime + serviceCallInterval 이 지났는지 확인후 환경정보 요청
    private ICAppForegroundStatus.Listener appForegroundStatusListener =
            new ICAppForegroundStatus.Listener() {
                // On every switch to the foreground, reloads sdkOnCreateTime and
                // serviceCallInterval from the database into static ICSettings fields. It then
                // requests fresh preferences if that interval has elapsed since the stored
                // creation time.
                @Override public void onBecameForeground() {
                    // Called when the app state moves from background to foreground.
                    long currentTime = System.currentTimeMillis();

                    // Preference 에서 SDK 가 최초 동작된 시간 가져오기
                    PreferencesResponseDTO mPreferencesResponseDTO = new PreferencesResponseDTO();
                    mPreferencesResponseDTO = mICDatabaseHelper.getPreferenceTableInfo();
                    // The stored interval is treated as days and converted to milliseconds just
                    // below. The 24L literal makes the product long; 30 days gives
                    // 30*24*60*60*1000 = 2,592,000,000, which is past the int maximum of
                    // 2,147,483,647.
                    ICSettings.sdkOnCreateTime = mPreferencesResponseDTO.getSdkoncreatetime();

                    // Preference 의 ICignalPreferences serviceCallInterval 설정 (밀리초로 계산)
                    ICSettings.ICignalPreferences.serviceCallInterval = (mPreferencesResponseDTO.getServiceCallInterval() * 24L) * 60 * 60 * 1000;

                    // log
                    ICLogManager.v(TAG, "[onBecameForeground] sdkOnCreateTime = %s,   serviceCallInterval = %s,   currentTime = %s,   sdkOnCreateTime+serviceCallInterval = %s",
                            ICSettings.sdkOnCreateTime,
                            ICSettings.ICignalPreferences.serviceCallInterval,
                            currentTime,
                            ICSettings.sdkOnCreateTime + ICSettings.ICignalPreferences.serviceCallInterval);

                    /* 환경정보를 다시 받았는지 체크 후 조건 만족시 환경정보 다시 받음 */
                    if (getApplicationContext() != null && ICSettings.ICignalPreferences.serviceCallInterval > 0 && ICSettings.sdkOnCreateTime >= 0 && currentTime >= (ICSettings.sdkOnCreateTime + ICSettings.ICignalPreferences.serviceCallInterval)) {
                        // Reached only when the interval is positive (zero or negative turns the
                        // refresh off), sdkOnCreateTime is non-negative and the interval has
                        // elapsed. For example, with a creation time of 1,000,000 ms and a 1-day
                        // interval of 86,400,000 ms, the call fires once currentTime reaches
                        // 87,400,000. This listener does not change sdkOnCreateTime itself, so
                        // later checks depend on the value stored in the database.
                        sendPreferenceCall(getApplicationContext());
                    }
                }

                // Only logs; nothing is unbound or paused when the app goes to the background.
                @Override public void onBecameBackground() {
                    // Called when the app state moves from foreground to background.
                    ICLogManager.v(TAG, "[onBecameBackground]");
                }
            };

    /*********************************************************************************************************************
     * ServiceConnection
     *********************************************************************************************************************/
    // ICMessengerService  serviceConnection
    private ServiceConnection iCMessengerServiceConnection = new ServiceConnection() {
        // Wraps the binder in a Messenger and publishes it through the static field, which lets
        // the send calls in this class go through. Only after that is ICMainService bound.
        public void onServiceConnected(ComponentName name, IBinder service) {
            ICLogManager.i(TAG, "ICMessengerService: Connection");
            // Logs the previous Messenger, which is null on a first connection, before it is
            // replaced.
            ICLogManager.e(TAG, "mMessengerService: " + mMessengerService + " service: " + service + " name: " + name);
            mMessengerService = new Messenger(service);
            // Set again here because onServiceDisconnected clears it, and Android can call
            // onServiceConnected again after a restart without a new bindService call.
            mICMessengerServiceBound = true;

            // bind ICMainService 실행
            bindMainService();
        }
        public void onServiceDisconnected(ComponentName name) {
            ICLogManager.i(TAG, "ICMessengerService: Disconnection");
            // Clearing the bound flag here means the next connectionMeltaRa call issues
            // bindService again.
            mMessengerService = null;
            mICMessengerServiceBound = false;
        }
    };

    // ICMainService serviceConnection
    private ServiceConnection iCMainServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "ICMainService: Connection");
            // Only the bound flag is tracked; the binder argument is not kept.
            mICMainServiceBound = true;
        }
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "ICMainService: Disconnection");
            mICMainServiceBound = false;
        }
    };


    // ICignalPreferenceInfoResultNotifier
    private ICPreferenceInfoResultNotifier mICPreferenceInfoResultNotifier;

    // set getICignalPreferenceInfoResultNotifier
    public void setPreferenceNotifier(ICPreferenceInfoResultNotifier mPreferenceNotifier){
        // This class only stores the notifier and never calls it; other code fetches it through
        // getPreferenceNotifier. A later call replaces the earlier notifier, and passing null
        // clears the slot.
        this.mICPreferenceInfoResultNotifier = mPreferenceNotifier;
    }

    // get getICignalPreferenceInfoResultNotifier
    public ICPreferenceInfoResultNotifier getPreferenceNotifier(){
        return mICPreferenceInfoResultNotifier;
    }


    // ICTaskResultNotifier
    private ICTaskResultNotifier mICTaskResultNotifier;

    // set ICTaskResultNotifier
    public void setTaskNotifier(ICTaskResultNotifier mTaskNotifier){
        // Follows the same single-slot pattern: one task result notifier at a time, and each set
        // overwrites the previous one.
        this.mICTaskResultNotifier = mTaskNotifier;
    }

    // get ICTaskResultNotifier
    public ICTaskResultNotifier getTaskNotifier(){
        return mICTaskResultNotifier;
    }


    // ICignalServiceDataNotifier
    private ICServiceDataNotifier mICServiceDataNotifier;

    // set ICignalServiceDataNotifier
    public void setServiceDataNotifier(ICServiceDataNotifier mServiceDataNotifier){
        // Holds a single service data notifier, which is replaced on each call and never invoked
        // here.
        this.mICServiceDataNotifier = mServiceDataNotifier;
    }

    // get ICignalServiceDataNotifier
    public ICServiceDataNotifier getServiceDataNotifier(){
        return mICServiceDataNotifier;
    }


    // ICResumeNextTaskNotifier
    private ICResumeNextTaskNotifier mICResumeNextTaskNotifier;

    // set ICignalResumeNextTaskNotifier
    public void setResumeNextTaskNotifier(ICResumeNextTaskNotifier mResumeNextTaskNotifier){
        // Holds one resume-next-task notifier. It is separate from resumeNextTask, which sends
        // through the Messenger and does not read this field.
        this.mICResumeNextTaskNotifier = mResumeNextTaskNotifier;
    }

    // get ICResumeNextTaskNotifier
    public ICResumeNextTaskNotifier getResumeNextTaskNotifier(){
        return mICResumeNextTaskNotifier;
    }


    // ICignalBeaconServiceNotifier
    private ICBeaconServiceNotifier mICBeaconServiceNotifier;

    // set ICBeaconServiceNotifier
    public void setBeaconServiceNotifier(ICBeaconServiceNotifier mBeaconServiceNotifier){
        // Holds one beacon service notifier. connectionBeaconService and
        // disconnectionBeaconService only change ICSettings flags and do not use it.
        this.mICBeaconServiceNotifier = mBeaconServiceNotifier;
    }

    // get ICignalBeaconServiceNotifier
    public ICBeaconServiceNotifier getBeaconServiceNotifier(){
        return mICBeaconServiceNotifier;
    }


    // ICignalMotionDataGeofenceAccuracyServiceNotifier
    private ICMotionDataGeofenceAccuracyServiceNotifier mICMotionDataGeofenceAccuracyServiceNotifier;

    // set ICMotionDataGeofenceAccuracyServiceNotifier
    public void setMotionDataGeofenceAccuracyServiceNotifier(ICMotionDataGeofenceAccuracyServiceNotifier mMotionDataGeofenceAccuracyServiceNotifier){
        // Holds a single motion data geofence accuracy notifier, which is stored for lookup
        // through the getter only.
        this.mICMotionDataGeofenceAccuracyServiceNotifier = mMotionDataGeofenceAccuracyServiceNotifier;
    }

    // get ICignalMotionDataGeofenceAccuracyServiceNotifier
    public ICMotionDataGeofenceAccuracyServiceNotifier getMotionDataGeofenceAccuracyServiceNotifier(){
        return mICMotionDataGeofenceAccuracyServiceNotifier;
    }


    // ICGeofenceTriggerNotifier
    private ICGeofenceTriggerNotifier mICGeofenceTriggerNotifier;

    // set ICGeofenceTriggerNotifier
    public void setGeofenceTriggerNotifier(ICGeofenceTriggerNotifier mGeofenceTriggerNotifier){
        // Holds one geofence trigger notifier, replaced on each call.
        this.mICGeofenceTriggerNotifier = mGeofenceTriggerNotifier;
    }

    // get ICGeofenceTriggerNotifier
    public ICGeofenceTriggerNotifier getGeofenceTriggerNotifier(){
        return mICGeofenceTriggerNotifier;
    }


    // ICignalPreferenceCallNotifier
    private ICPreferenceCallNotifier mICPreferenceCallNotifier;

    // set ICignalPreferenceCallNotifier
    public void setPreferenceCallNotifier(ICPreferenceCallNotifier mPreferenceCallNotifier){
        // Holds one preference call notifier. sendPreferenceCall does not read it; it only writes
        // the database and sends a message.
        this.mICPreferenceCallNotifier = mPreferenceCallNotifier;
    }

    // get ICignalPreferenceCallNotifier
    public ICPreferenceCallNotifier getPreferenceCallNotifier(){
        return mICPreferenceCallNotifier;
    }


    // SDK 버전 전달
    public static String getSdkVersion() {
        // Returned as a fixed literal, independent of the app version saved by setAppVersion.
        return "2.4.8";
    }
}
