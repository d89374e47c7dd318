/*
 * Runs as an Android service that prepares the SDK's shared state when it is created: the workflow
 * queue and executor, the database helper, the location manager, a preference re-request callback,
 * a binding to ICDeviceService and a connectivity receiver. Preferences are reloaded from the
 * database on every bind, on every callback from ICMainManager, and on a connectivity change when
 * a re-request is flagged. On first run or when a re-request is flagged, it stamps a new creation
 * time, saves it and asks the server; otherwise it copies the stored values into
 * ICSettings.ICignalPreferences and forwards them through ICMainManager's messenger. Static
 * helpers start a network-provider location search limited by a timeout timer, and report either
 * the fix or a failure reason through the same messenger. The location manager, the timer and the
 * log stream are static, so every instance shares them, and onDestroy releases them.
 */
package com.meltara.icignalmain;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.meltara.R;
import com.meltara.notifier.ICPreferenceCallNotifier;
import com.meltara.workflow.ICWorkflowQueue;
import com.meltara.wrapper.bean.ICLinkedBlockingQueue;
import com.meltara.wrapper.bean.PreferencesResponseDTO;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.network.ICNetwork;
import com.meltara.wrapper.util.ICUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ICMainService extends Service
{
  private static final String TAG = ICMainService.class.getSimpleName();
  /**
   * Filled only through getInstance, using double-checked locking on the class; volatile makes a
   * fully built object visible to other threads. That object comes from the Context constructor
   * and is separate from the instance the framework creates and runs onCreate on.
   */
  protected static volatile ICMainService uniqueInstance;
  protected Context mContext;

  /**
   * Static and null until onCreate runs; the connectivity receiver and initPreferenceInfo read it
   * without checking for null.
   */
  public static ICDatabaseHelper mICDatabaseHelper;
  private PreferencesResponseDTO mPreferencesResponseDTO = new PreferencesResponseDTO();
  private ICMainManager mICMainManager;
  private ICDeviceService mICDeviceService;
  /**
   * Set as soon as bindService is called, not when the connection arrives, so a second
   * bindDeviceService call cannot bind twice.
   */
  private boolean mICDeviceServiceBound =false;

  /**
   * The timer, its task and the location manager are static because the static location helpers
   * use them; locationManager is null until onCreate assigns it, so those helpers need onCreate to
   * have run first.
   */
  private static Timer locationSearchTimeOutTimer;
  private static TimerTask locationSearchTimeOutTimerTask;
  private static LocationManager locationManager;

  /**
   * Opened in append mode by initLogFile only when ICSettings.SAVELOGFILE is set; onDestroy closes
   * it and resets it to null.
   */
  public static FileOutputStream fos;
  // 바인딩 된 서비스 갖기 위한 Binder 객체를 생성
  public class LocalBinder extends Binder {
    /**
     * Returns the outer service itself, so a client bound in the same process calls its methods
     * directly.
     */
    ICMainService getService() {
      return ICMainService.this;
    }
  }

  public static ICMainService getInstance(Context context)
  {
    if (uniqueInstance == null)
    {
      synchronized(ICMainService.class)
      {
        if (uniqueInstance == null)
        {
          ICLogManager.i(TAG, "instance creation");
          uniqueInstance = new ICMainService(context);
        }
      }
    }

    return uniqueInstance;
  }

  /**
   * The framework instantiates services through a public no-argument constructor; this is the path
   * that leads to onCreate.
   */
  public ICMainService() {
  }

  /**
   * Only stores the context; an object built this way goes through no service lifecycle callbacks.
   */
  public ICMainService(Context context)
  {
    mContext = context;
  }

  @Override
  public void onCreate()
  {
    ICLogManager.i(TAG, "[onCreate]");
    super.onCreate();

    if(ICSettings.SAVELOGFILE)
    {
      initLogFile();
    }

    Log.d(TAG, "iCignal SDK VERSION: 2.4.8");

    // The manager must exist before rePreferenceNotifier below, which registers a callback on it,
    // and the database helper must exist before the receiver is registered, because onReceive
    // reads from it.
    mICMainManager = ICMainManager.getInstance(this);
    mICDatabaseHelper = ICDatabaseHelper.getInstance(this);
    initIcignalQueue();

    // Kept in a static constant so other SDK classes can read the host package name.
    ICSettings.ICignalConstants.APPLICATION_PACKAGENAME = getPackageName();
    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    rePreferenceNotifier();
    bindDeviceService();

    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(mReceiver, filter);
  }

  /**
   * Clears any queue left from an earlier creation, which drops its pending work, then installs a
   * fresh queue and a new executor that draws from it.
   */
  private void initIcignalQueue()
  {
    // 큐 초기화
    if(ICWorkflowQueue.queue!=null)
    {
      ICWorkflowQueue.queue.clear();
    }
    ICWorkflowQueue.queue = new ICLinkedBlockingQueue<>();
    ICWorkflowQueue.executor = new ICWorkflowQueue.WorkExecutor(1, 1024, 60, TimeUnit.SECONDS, ICWorkflowQueue.queue);
  }

  /**
   * Releases what onCreate set up: the device binding, the database, any running location search
   * and its timer, the receiver and the log stream. stopLocation does nothing when location
   * permission is missing.
   */
  @Override
  public void onDestroy()
  {
    ICLogManager.i(TAG,"[onDestroy]");
    super.onDestroy();
    unbindDeviceService();

    if(mICDatabaseHelper != null )
    {
      mICDatabaseHelper.closeAll();
    }

    stopLocation();
    locationSearchTimeOutTimerStop();
    unregisterReceiver(mReceiver);

    if (fos != null)
    {
      try {
        fos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      fos = null;
    }
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Every bind reloads preferences before the binder is returned, so a bind can also start a
    // server request.
    ICLogManager.i(TAG, "[onBind]");
    initPreferenceInfo();
    return mBinder;
  }

  @Override
  public boolean onUnbind(Intent intent)
  {
    ICLogManager.i(TAG, "[onUnbind]");
    return super.onUnbind(intent);
  }

  // 클라이언트에 돌려줄 Binder
  private final IBinder mBinder = new LocalBinder();
  protected void bindDeviceService()
  {
    if (!mICDeviceServiceBound)
    {
      ICLogManager.i(TAG, "ICDeviceService: Connection");
      // BIND_AUTO_CREATE starts ICDeviceService if it is not running; the connection object below
      // receives the result.
      bindService( new Intent(this, ICDeviceService.class), iCDeviceServiceConnection, Context.BIND_AUTO_CREATE);
      mICDeviceServiceBound = true;
    }
  }

  public void unbindDeviceService() {
    if (mICDeviceServiceBound) {
      ICLogManager.i(TAG, "ICDeviceService: Disconnection");
      unbindService(iCDeviceServiceConnection);
      mICDeviceServiceBound = false;
    }
  }

  // Bound Service 와 연결
  private ServiceConnection iCDeviceServiceConnection = new ServiceConnection()
  {
    // Ignores the IBinder it receives and takes the instance from ICDeviceService.getInstance
    // instead.
    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
      mICDeviceService = ICDeviceService.getInstance(ICMainService.this);
      mICDeviceServiceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0)
    {
      // The binding remains, so the flag stays set and unbindDeviceService still calls unbindService.
      mICDeviceService = null;
    }
  };

  // 네트워크 연결 상태가 바뀌면 필요한 경우 Preference 재요청
  private BroadcastReceiver mReceiver = new BroadcastReceiver()
  {
    // Reads the preference row again on each connectivity change and re-requests only when all
    // three conditions hold. serviceCallInterval is only written by initPreferenceInfo, so until
    // then it holds ICSettings's initial value.
    @Override
    public void onReceive(Context context, Intent intent)
    {
      Log.i(TAG, "[mReceiver] Action : " + intent.getAction());
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
      {
        mPreferencesResponseDTO = mICDatabaseHelper.getPreferenceTableInfo();
        ICLogManager.i(TAG, "[mReceiver][CONNECTIVITY_CHANGE] serviceCallInterval: %s,    isReRequestPreference: %s",
                ICSettings.ICignalPreferences.serviceCallInterval, mPreferencesResponseDTO.isReRequestPreference());
        if (ICSettings.ICignalPreferences.serviceCallInterval > 0
                && mPreferencesResponseDTO.isReRequestPreference()
                && ICUtils.isOnline(ICMainService.this))
        {
          Log.i(TAG, "[mReceiver][CONNECTIVITY_CHANGE] getPreferences retry");
          initPreferenceInfo();
        }
      }
    }
  };

  public boolean isBindDeviceService(){
    return mICDeviceServiceBound;
  }

  /**
   * Reads the stored preference row, then either requests new values from the server or applies
   * the stored ones; it is the only method in this class that writes serviceCallInterval.
   */
  private void initPreferenceInfo()
  {
    // DB 에서 preference 불러오기
    mPreferencesResponseDTO = mICDatabaseHelper.getPreferenceTableInfo();

    // 가장 첫 설정 값 sdkOnCreateTime 할당
    ICSettings.sdkOnCreateTime = mPreferencesResponseDTO.getSdkoncreatetime();
    // The stored interval is in days and is converted to milliseconds; the 24L literal makes the
    // product long. For example, 30 days gives 2,592,000,000 ms, which is larger than an int can
    // hold (2,147,483,647).
    ICSettings.ICignalPreferences.serviceCallInterval = mPreferencesResponseDTO.getServiceCallInterval() * 24L * 60 * 60 * 1000;
    Log.i(TAG, "[initPreferenceInfo] sdkOnCreateTime = "+ ICSettings.sdkOnCreateTime + "     isReRequestPreference = "+ mPreferencesResponseDTO.isReRequestPreference());

    // 첫 실행이거나 Preference 재요청인 경우 sdkOnCreateTime 를 갱신하고 서버에 Preference 요청한다.
    if(ICSettings.sdkOnCreateTime == 0 || mPreferencesResponseDTO.isReRequestPreference())
    {
      Log.i(TAG, "iCignal SDK getPreferences request to server");
      // Cleared before saving so the connectivity receiver's condition stays false unless the flag
      // is set again. The API key flows from the constant into the database here, the reverse of
      // the else branch.
      mPreferencesResponseDTO.setReRequestPreference(false);
      mPreferencesResponseDTO.setApiKey(ICSettings.ICignalConstants.API_KEY);
      mPreferencesResponseDTO.setSdkversion("2.4.8");
      // Only the saved row gets the new timestamp; ICSettings.sdkOnCreateTime keeps the value read
      // above.
      mPreferencesResponseDTO.setSdkoncreatetime(System.currentTimeMillis());
      mICDatabaseHelper.insertOrReplacePreference(mPreferencesResponseDTO);
      ICNetwork.getPreferences();
    }
    else
    {
      if(mPreferencesResponseDTO != null)
      {
        Log.i(TAG, "iCignal SDK Preferences set for DB Info");

          ICSettings.ICignalPreferences.logInterval = mPreferencesResponseDTO.getLogInterval();
          ICSettings.ICignalPreferences.sendWaitTime = mPreferencesResponseDTO.getSendWaitTime();
          ICSettings.ICignalPreferences.logBufferSize = mPreferencesResponseDTO.getLogBufferSize();
          ICSettings.ICignalPreferences.normBufferSize = mPreferencesResponseDTO.getNormBufferSize();
          // Converts seconds to milliseconds, for example 30 becomes 30000.
          ICSettings.ICignalPreferences.networkTimeout = mPreferencesResponseDTO.getNetworkTimeout() * 1000;// TimeUnit.SECONDS;
          ICSettings.ICignalPreferences.beaconSignalTimeout = mPreferencesResponseDTO.getBeaconSignalTimeout();
          ICSettings.ICignalPreferences.networkRetry = mPreferencesResponseDTO.getNetworkRetry();
          ICSettings.ICignalPreferences.networkRetryInterval = mPreferencesResponseDTO.getNetworkRetryInterval();
          ICSettings.ICignalPreferences.serviceCallInterval = mPreferencesResponseDTO.getServiceCallInterval() * 24L * 60 * 60 * 1000;//TimeUnit.DAYS;
          ICSettings.ICignalPreferences.geofenceLimitSize = mPreferencesResponseDTO.getGeofenceLimitSize();
          ICSettings.ICignalPreferences.wifiTimeout = mPreferencesResponseDTO.getWifiTimeout();
          ICSettings.ICignalPreferences.wifiWFExpiredDate = mPreferencesResponseDTO.getWifiWFExpiredDate();

          // The multiplication is done in double, so fractional seconds survive: 1.5 gives 1500
          // ms, and the cast truncates, so 0.0004 gives 0.
          ICSettings.ICignalPreferences.beaconScanInterval = (long) (1000.0 * mPreferencesResponseDTO.getBeaconScanInterval()); // TimeUnit.SECONDS
          ICSettings.ICignalPreferences.beaconIdleInterval = (long) (1000.0 * mPreferencesResponseDTO.getBeaconIdleInterval());// TimeUnit.SECONDS
          ICSettings.ICignalPreferences.beaconRegionExitInterval = (long) (1000.0 * mPreferencesResponseDTO.getBeaconRegionExitInterval());// TimeUnit.SECONDS

          ICSettings.ICignalPreferences.geofenceLimitDistance = mPreferencesResponseDTO.getGeofenceLimitDistance();
          ICSettings.ICignalPreferences.geofenceAccuracyDistance = mPreferencesResponseDTO.getGeofenceAccuracyDistance();
          ICSettings.ICignalPreferences.geofenceAccuracyFlag = mPreferencesResponseDTO.isGeofenceAccuracyFlag();
          ICSettings.ICignalPreferences.sendLogFlag = mPreferencesResponseDTO.isSendLogFlag();
          ICSettings.ICignalPreferences.activeBeaconFlag = mPreferencesResponseDTO.isActiveBeaconFlag();
          ICSettings.ICignalPreferences.activeGeofenceFlag = mPreferencesResponseDTO.isActiveGeofenceFlag();
          ICSettings.ICignalPreferences.activeWifiFlag = mPreferencesResponseDTO.isActiveWifiFlag();
          ICSettings.ICignalPreferences.activeUltraSonicFlag = mPreferencesResponseDTO.isActiveUltraSonicFlag();

          // A null list leaves the previous manufacturerList in place.
          if(mPreferencesResponseDTO.getManufacturerList() != null)
          {
            ICSettings.ICignalPreferences.manufacturerList = mPreferencesResponseDTO.getManufacturerList();
          }

          // List형 WifiMatchSsid 가져오기 - ICSettings
          if(mPreferencesResponseDTO.getWifiMatchSsidList() != null && mPreferencesResponseDTO.getWifiMatchSsidList().size() > 0)
          {
            ICSettings.ICignalPreferences.wifiMatchSsidList = mPreferencesResponseDTO.getWifiMatchSsidList();
          }
          else
          {
            // A null or empty list falls back to the defaults instead of keeping the previous
            // value, which is not how manufacturerList is handled.
            ICSettings.setWifiMatchSsidDefaultValue();
          }

          // Overwrites the API key constant with the stored key.
          ICSettings.ICignalConstants.API_KEY = mPreferencesResponseDTO.getApiKey();

          ICLogManager.d(TAG, "[initPreferenceInfo] preference DB info : logInterval = " + ICSettings.ICignalPreferences.logInterval
            + ", sendWaitTime = " + ICSettings.ICignalPreferences.sendWaitTime
            + ", logBufferSize = " + ICSettings.ICignalPreferences.logBufferSize
            + ", normBufferSize = " + ICSettings.ICignalPreferences.normBufferSize
            + ", networkTimeout = " + ICSettings.ICignalPreferences.networkTimeout
            + ", beaconSignalTimeout = " + ICSettings.ICignalPreferences.beaconSignalTimeout
            + ", networkRetry = " + ICSettings.ICignalPreferences.networkRetry
            + ", networkRetryInterval = " + ICSettings.ICignalPreferences.networkRetryInterval
            + ", serviceCallInterval = " + ICSettings.ICignalPreferences.serviceCallInterval
            + ", geofenceLimitSize = " + ICSettings.ICignalPreferences.geofenceLimitSize
            + ", WifiTimeout = " + ICSettings.ICignalPreferences.wifiTimeout
            + ", WifiWFExpiredDate = " + ICSettings.ICignalPreferences.wifiWFExpiredDate
            + ", beaconScanInterval = " + ICSettings.ICignalPreferences.beaconScanInterval
            + ", beaconIdleInterval = " + ICSettings.ICignalPreferences.beaconIdleInterval
            + ", beaconRegionExitInterval = " + ICSettings.ICignalPreferences.beaconRegionExitInterval
            + ", geofenceLimitDistance = " + ICSettings.ICignalPreferences.geofenceLimitDistance
            + ", geofenceAccuracyDistance = " + ICSettings.ICignalPreferences.geofenceAccuracyDistance
            + ", geofenceAccuracyFlag = " + ICSettings.ICignalPreferences.geofenceAccuracyFlag
            + ", sendLogFlag = " + ICSettings.ICignalPreferences.sendLogFlag
            + ", activeBeaconFlag = " + ICSettings.ICignalPreferences.activeBeaconFlag
            + ", activeGeofenceFlag = " + ICSettings.ICignalPreferences.activeGeofenceFlag
            + ", activeWifiFlag = " + ICSettings.ICignalPreferences.activeWifiFlag
            + ", activeUltraSonicFlag: " + ICSettings.ICignalPreferences.activeUltraSonicFlag
            + ", manufacturerList = " + ICUtils.convertObjToJSon(ICSettings.ICignalPreferences.manufacturerList)
            + ", wifiMatchSsidList: " + ICUtils.convertObjToJSon(ICSettings.ICignalPreferences.wifiMatchSsidList)
            + ", SDK_VERSION = 2.4.8"
            + ", sdkOnCreateTime = " + ICSettings.sdkOnCreateTime);

          // Runs only in this branch, after ICSettings has been updated, because the sender copies
          // the active flags from ICSettings.
          sendMessageSupportServicePreferenceInfo(mPreferencesResponseDTO);
      }
    }
  }

  // 지원되는 서비스들로 필요한 Preference 정보 전달
  public static void sendMessageSupportServicePreferenceInfo(PreferencesResponseDTO preferenceDTO)
  {
    Message msg = Message.obtain(null, 714101, 0, 0);
    preferenceDTO.setActiveBeaconFlag(ICSettings.ICignalPreferences.activeBeaconFlag);
    preferenceDTO.setActiveGeofenceFlag(ICSettings.ICignalPreferences.activeGeofenceFlag);
    preferenceDTO.setActiveWifiFlag(ICSettings.ICignalPreferences.activeWifiFlag);
    preferenceDTO.setActiveUltraSonicFlag(ICSettings.ICignalPreferences.activeUltraSonicFlag);
    ICLogManager.d(TAG,"[sendMessageSupportServicePreferenceInfo] isActiveBeaconFlag: "+preferenceDTO.isActiveBeaconFlag()+" isActiveGeofenceFlag: "+ preferenceDTO.isActiveGeofenceFlag()+" isActiveWifiFlag: "+preferenceDTO.isActiveWifiFlag()+" isActiveUltraSonicFlag: "+preferenceDTO.isActiveUltraSonicFlag());
    msg.obj = preferenceDTO;

    try
    {
      ICMainManager.mMessengerService.send(msg);
    }
    catch (RemoteException e)
    {
      Log.e(TAG, "[sendMessageSupportServicePreferenceInfo] RemoteException: "+e.getMessage());
    }
  }

  /**
   * Fixes the minimum update time at 20000 ms. locationTimeOut is in milliseconds and is passed to
   * Timer.schedule, so 10000 ends the search after 10 s if no fix has arrived.
   */
  public static void getCurrentNetwork(int locationTimeOut)
  {
    int locationRefreshTime = 20000;
    startLocation(locationRefreshTime, locationTimeOut);
  }

  /**
   * Without coarse location permission, it reports "PERMISSION_DENIED" and starts no timer.
   * Otherwise the timeout is armed before updates are requested. requestLocationUpdates with a
   * listener needs a Looper on the calling thread, and callbacks run on that thread.
   */
  private static void startLocation(int locationRefreshTime, int locationTimeOut)
  {
    // 퍼미션 체크
    if (ActivityCompat.checkSelfPermission(ICMainManager.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
    {
      sendMessageCurrentLocationInfo(null, "PERMISSION_DENIED");
      return;
    }

    locationSearchTimeOutTimerStart(locationTimeOut);

    // 네트워크 프로바이더로부터 위치 요청
    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, locationRefreshTime, 0, locationListenerNetwork);
  }

  /**
   * Skips removeUpdates when permission is not granted, so it is safe to call from onDestroy.
   */
  private static void stopLocation()
  {
    // 퍼미션 체크
    if (ActivityCompat.checkSelfPermission(ICMainManager.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
    {
      return;
    }
    locationManager.removeUpdates(locationListenerNetwork);
  }

  // 위치 검색 제한시간 체크해주는 타이머 시작
  private static void locationSearchTimeOutTimerStart(final int locationTimeOut)
  {
    locationSearchTimeOutTimerStop();
    final Timer timer = new Timer();
    locationSearchTimeOutTimerTask = new TimerTask() {
      // Runs on the Timer's own thread, so stopLocation and the "TimeOut" message come from that
      // background thread; cancelling the timer afterwards ends the thread.
      @Override
      public void run() {
        ICLogManager.d(TAG, "[locationSearchTimeOutTimerStart] networkSearch timeout");
        stopLocation();
        sendMessageCurrentLocationInfo(null, "TimeOut");
        timer.cancel();
      }
    };

    // Stored in the static field so locationSearchTimeOutTimerStop and onDestroy can cancel it.
    // Calling cancel again on an already cancelled Timer has no effect.
    locationSearchTimeOutTimer = timer;
    locationSearchTimeOutTimer.schedule(locationSearchTimeOutTimerTask, locationTimeOut);
  }

  // 위치 검색 타임아웃 타이머 종료
  private static void locationSearchTimeOutTimerStop() {
    if (locationSearchTimeOutTimer != null)
    {
      locationSearchTimeOutTimer.cancel();
    }
  }

  /**
   * Makes each search single-shot: the first fix or a disabled provider reports, stops the timeout
   * and unregisters.
   */
  private static LocationListener locationListenerNetwork = new LocationListener() {
    public void onLocationChanged(Location location)
    {
      ICLogManager.d(TAG, "[locationListenerNetwork][onLocationChanged] location: " +location);
      sendMessageCurrentLocationInfo(location, "");
      locationSearchTimeOutTimerStop();

      stopLocation();
    }

    public void onProviderDisabled(String provider)
    {
      ICLogManager.d(TAG, "[locationListenerNetwork] 사용불가");
      // A disabled provider ends the search with the reason "PROVIDER_DISABLE" instead of waiting
      // for the timeout.
      sendMessageCurrentLocationInfo(null, "PROVIDER_DISABLE");
      locationSearchTimeOutTimerStop();
      stopLocation();
    }

    public void onProviderEnabled(String provider)
    {
      ICLogManager.d(TAG, "[locationListenerNetwork] 사용가능");
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
      ICLogManager.d(TAG, "[locationListenerNetwork] provider changed = " +provider+" status = " +status);
    }
  };

  // 현재위치 정보 전송
  private static void sendMessageCurrentLocationInfo(Location location, String failMessage)
  {
    ICLogManager.e(TAG, "[sendMessageCurrentLocationInfo] failMessage: " + failMessage);
    Message msg;
    if(location != null)
    {
      double lat = location.getLatitude();
      double lng = location.getLongitude();
      ICLogManager.e(TAG, "[sendMessageCurrentLocationInfo] Provider: %s,     Location: %s, %s    Accuracy: %s (m)   Time: %s",
              location.getProvider(), lat, lng, location.getAccuracy(), location.getTime());

      msg = Message.obtain(null, 712105, 0, 0);
      msg.obj = location;
    }
    else
    {
      msg = Message.obtain(null, 712106, 0, 0);
      msg.obj = failMessage;
    }

    try
    {
      ICMainManager.mMessengerService.send(msg);
    }
    catch (RemoteException e)
    {
      Log.e(TAG, "[sendMessageCurrentLocationInfo] RemoteException: "+e.getMessage());
    }
  }

  private void initLogFile()
  {
    // Writes log.txt at the root of external storage; append mode keeps earlier content.
    String rootLoc = Environment.getExternalStorageDirectory().getPath() + "/";

    try {
      File sdcard = new File(rootLoc+"log.txt") ;
      fos = new FileOutputStream(sdcard, true);
    } catch (FileNotFoundException e) {
      // If the file cannot be opened, fos is not assigned and keeps its earlier value.
      e.printStackTrace();
    }
  }

  /**
   * Needs mICMainManager to be set, so onCreate calls it only after ICMainManager.getInstance. The
   * callback reloads preferences the same way a bind does.
   */
  private void rePreferenceNotifier()
  {
    // Preference 재요청 콜백을 받으면 preference 정보를 다시 초기화
    mICMainManager.setPreferenceCallNotifier(new ICPreferenceCallNotifier()
    {
      @Override
      public void onPreferenceCallNotifier()
      {
        ICLogManager.d(TAG, "[rePreferenceNotifier][onPreferenceCallNotifier]");
        initPreferenceInfo();
      }
    });
  }

  // 테스트 메시지 전송 함수
  public static void kanistytesticmainservice() {
    // Sends a bare message with what code 711451 and no payload.
    Message msg = Message.obtain(null, 711451, 0, 0);
    try {
      ICMainManager.mMessengerService.send(msg);
    } catch (RemoteException e) {
      Log.e(TAG, "[kanistytesticmainservice] RemoteException: "+e.getMessage());
    }
  }

  // 팝업 노티피케이션을 보여주는 함수
  public static void kanistycallNotification(String text, boolean isPush) {
    // Does nothing unless DEBUGMODE is set. isPush adds the default sound and vibration. Because
    // the id is always the same, each call replaces the previous notification instead of adding
    // another one.
    if (ICSettings.DEBUGMODE == true) {
      NotificationManager notificationManager = (NotificationManager) ICMainManager.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(ICMainManager.getApplicationContext());
      if (isPush) {
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
      }
      builder.setContentTitle("iCignal 2.0");
      builder.setContentText(text);
      builder.setAutoCancel(true);
      builder.setSmallIcon(R.drawable.ic_launcher_icignal);
      // id 3 으로 노티피케이션 표시
      notificationManager.notify(3, builder.build());
    }
  }
}
