/*
 * Runs a timer that fires once a second on its own thread. Each run binds or unbinds the beacon,
 * geofence, Wi-Fi, magnetic, log and sensor services to match flags in ICSettings. It then passes
 * the shared beacon, geofence and Wi-Fi data to ICWorkflowService, and, when enabled, to
 * ICLogService and to a messenger. onCreate publishes the instance, resets the public static data
 * stores, binds the workflow service and starts the timer; onDestroy clears the stores and cancels
 * the timer. Each bound service has a boolean flag that its bind and unbind methods check and set,
 * so repeated calls from every run do not bind or unbind twice.
 */
package com.meltara.icignalmain;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.meltara.device.beaconservice.ICBeaconService;
import com.meltara.device.geofenceservice.ICGeofenceAccuracyService;
import com.meltara.device.geofenceservice.ICGeofenceService;
import com.meltara.device.logservice.ICLogService;
import com.meltara.device.magneticservice.ICMxService;
import com.meltara.device.sensorservice.ICSensorService;
import com.meltara.device.wifiservice.ICWifiService;
import com.meltara.workflow.ICWorkflowService;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.WifiDataInfo;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MeltaRa internal service (ICWorkflowService, ICSensorService, ICLogService, ICBeaconService, ...) control class
 * Data collection is performed every 1 second interval and data is processed through the ICWorkflowService
 */
public class ICDeviceService extends Service {

    private final static String TAG = ICDeviceService.class.getSimpleName();

    /**
     * Set only by the context-taking constructor; stays null when Android creates the service
     * through the no-argument constructor.
     */
    protected Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; onCreate
     * overwrites it with the Android-created service and onDestroy clears it.
     */
    protected static volatile ICDeviceService uniqueInstance = null;

    //LocalBinder
    private final IBinder mBinder = new LocalBinder();

    /**
     * ICBeacon information
     */
    public static ConcurrentHashMap<String, BeaconDataInfo> beaconDataInfoHashMap;

    /**
     * Geofence information
     */
    public static Location geofenceDataInfo;

    /**
     * IWifi information
     */
    public static ConcurrentHashMap<String, WifiDataInfo> wifiDataInfoHashMap;
    public static boolean needToWifiDataClear = false;

    private Timer deviceRangingTimer;
    private TimerTask deviceRangingTimerTask;
    /**
     * Period between runs of the ranging task; with deviceRangingDelayTime at 0 the first run
     * starts as soon as the timer is scheduled.
     */
    private int deviceRangingTime = 1000; // ms
    private int deviceRangingDelayTime = 0; // ms


    /**
     * Used when Android instantiates the service itself, which needs a public no-argument
     * constructor.
     */
    public ICDeviceService() {

    }

    /**
     * Returns the running service once Android has created it (onCreate stores it). Before that,
     * creates at most one instance on the given context, guarded by the class lock; Android's
     * lifecycle methods such as onCreate do not run for that one.
     */
    public static ICDeviceService getInstance(Context context) {
        // The first check skips the lock once an instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if(uniqueInstance == null) {
            synchronized ( ICDeviceService.class ) {
                if(uniqueInstance == null) {
                    ICLogManager.i(TAG, "instance creation");
                    uniqueInstance = new ICDeviceService(context);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Keeps the given context in mContext and uses it as the base context for context calls.
     */
    public ICDeviceService(Context context) { this.mContext = context; attachBaseContext(context); }

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");
        super.onCreate();
        // Replaces any instance made through getInstance(context), so later getInstance calls
        // return the live service.
        uniqueInstance = this;

        // These instances are held directly; the timer task calls processData and setLoglist on
        // them without going through a binder.
        mICWorkflowService = ICWorkflowService.getInstance(this);
        mICLogService = ICLogService.getInstance(this);

        //IBeacon information
        beaconDataInfoHashMap = new ConcurrentHashMap<>();

        //Geofence information
        geofenceDataInfo = null;

        //IWifi information
        wifiDataInfoHashMap = new ConcurrentHashMap<String, WifiDataInfo>();

        //ICWorkflowService binding
        bindWorkflowService();

        // Started last because the first run has no delay and immediately reads the maps created
        // above.
        deviceRangingTimerStart();

    }

    @Override
    public void onDestroy() {
        ICLogManager.i(TAG, "[onDestroy]");
        super.onDestroy();
        // Cleared only when it still points at this object, so a newer instance published by
        // another onCreate is kept.
        if (uniqueInstance == this) uniqueInstance = null;

        //IBeacon information
        synchronized ( beaconDataInfoHashMap ) {
            // Clearing in place empties the map for any code still holding a reference to it.
            if ( beaconDataInfoHashMap.size() > 0 ) {
                beaconDataInfoHashMap.clear();
            }
        }
        //Geofence information
        if ( geofenceDataInfo != null ) {
            // Nulls the shared static; the next getGeofenceDataInfo returns null until a new
            // location is stored.
            synchronized ( geofenceDataInfo ) {
                geofenceDataInfo = null;
            }
        }
        //IWifi information
        if ( wifiDataInfoHashMap != null ) {
            synchronized ( wifiDataInfoHashMap ) {
                // getWifiDataInfoHashMap later replaces the null with a new empty map, so callers
                // never receive null from it.
                wifiDataInfoHashMap = null;
            }
        }

        // Timer.cancel stops future runs but does not interrupt a run already executing on the
        // timer thread.
        deviceRangingTimerStop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        ICLogManager.i(TAG, "[onBind]");
        // In-process clients cast this to LocalBinder and call getService to reach this instance.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ICLogManager.i(TAG, "[onUnbind]");
        // The default implementation returns false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }

    /**
     * binder class
     */
    public class LocalBinder extends Binder {

        /**
         * Package-private, so only code in this package can get the service object from the
         * binder.
         */
        ICDeviceService getService() {
            return ICDeviceService.this;
        }
    }

    /**
     * Device Ranging Timer
     * Refresh interval timer
     * deviceRangingTime (1000 ms)
     *
     */
    private void deviceRangingTimerStart() {

        // run executes on the Timer's own background thread, not the main thread, once per period.
        deviceRangingTimerTask = new TimerTask() {
            @Override
            public void run() {
                ICLogManager.d(TAG, "[deviceRangingTimerStart]");

                //ICBeaconService binding
                if ( ICSettings.ICignalDeviceServiceStatus.isDeviceBeaconService ) {
                    // A restart takes two runs: this run only unbinds and clears the flag; the
                    // enable flag is still true, so the next run about 1000 ms later binds again.
                    if ( ICSettings.isBeaconServiceRestart ) {
                        unbindBeaconService();
                        ICSettings.isBeaconServiceRestart = false;
                    } else {
                        bindBeaconService();
                    }
                } else {
                    unbindBeaconService();
                }

                //ICGeofenceService binding
                if ( ICSettings.ICignalDeviceServiceStatus.isDeviceGeofenceService ) {
                    // Each enable flag is read on every run, so switching a flag takes effect
                    // within one period.
                    bindGeofenceService();
                } else {
                    unbindGeofenceService();
                }


                //IWifiService binding
                if ( ICSettings.ICignalDeviceServiceStatus.isDeviceWifiService ) {
                    bindWifiService();
                } else {
                    unbindWifiService();
                }

                //ICMxService binding (magnetic data)
                if ( ICSettings.ICignalDeviceServiceStatus.isDeviceMxService ) {
                    bindMxService();
                } else {
                    unbindMxService();
                }

                //ICLogService binding
                if ( ( ICSettings.ICignalPreferences.sendLogFlag ) && ( ( isBindBeaconService() ) || ( isBindGeofenceService() ) || ( isBindWifiService() ) ) )  {
                    bindLogService();
                } else {
                    unbindLogService();
                }

                //ICSensorService binding
                if ( !isBindBeaconService() && !isBindGeofenceService() ) {
                    unbindSensorService();
                } else {
                    bindSensorService();
                }

                //ICWorkflowService execution
                synchronized ( ICWorkflowService.workflowScheduleList ) {
                    mICWorkflowService.processData(getBeaconDataInfoHashMap(), getGeofenceDataInfo(), getWifiDataInfoHashMap());
                }

                //Add device data to ICLogService
                if( isBindLogService() ) {
                    mICLogService.setLoglist(getBeaconDataInfoHashMap(), isBeaconRangingMode(), getGeofenceLogDataInfo(), getWifiDataInfoHashMap(), isWifiRangingMode());
                }

                // The uploads do not depend on any binding; they run every period while their
                // ICSettings flags are set.
                if ( ICSettings.isBeaconScanningDataUpload ) {
                    sendBeaconData(getBeaconDataInfoHashMap());
                }

                if ( ICSettings.isWifiScanningDataUpload ) {
                    sendWifiData(getWifiDataInfoHashMap());
                }

            }
        };

        deviceRangingTimer = new Timer();
        // Fixed-delay scheduling: each run is timed from when the previous one actually began, so
        // a late run shifts every later run instead of being caught up.
        deviceRangingTimer.schedule(deviceRangingTimerTask, deviceRangingDelayTime, deviceRangingTime);
    }

    private void deviceRangingTimerStop() {

        if (deviceRangingTimer != null){
            // A cancelled Timer cannot be rescheduled; deviceRangingTimerStart creates a new Timer
            // each time it runs.
            deviceRangingTimer.cancel();

        }
    }

    /**
     * Return concurrentHashMap containing beaconDataInfoHashMap
     *
     * @return ConcurrentHashMap<String, BeaconDataInfo> beacon information hash map
     */
    protected ConcurrentHashMap<String, BeaconDataInfo> getBeaconDataInfoHashMap() {

        // Returns the live shared map, not a copy; the lock is released on return, so callers
        // iterate it without holding it.
        synchronized (beaconDataInfoHashMap) {

            return beaconDataInfoHashMap;
        }
    }

    /**
     * Return geofenceDataInfo
     *
     * @return Location geofence information
     */
    protected Location getGeofenceDataInfo() {

        // Null before any location is stored, after the geofence service is unbound, and after
        // onDestroy.
        return geofenceDataInfo;
    }

    /**
     * Return concurrentHashMap containing wifiDataInfoHashMap
     *
     * @return ConcurrentHashMap<String, WifiDataInfo> wifi information hash map
     */
    protected ConcurrentHashMap<String, WifiDataInfo> getWifiDataInfoHashMap() {

        // After onDestroy nulls the map, a new empty map is created and stored here, so the
        // workflow and log calls get an empty map instead of null.
        if ( wifiDataInfoHashMap != null) {
            synchronized (wifiDataInfoHashMap) {

                return wifiDataInfoHashMap;
            }
        } else {
            wifiDataInfoHashMap = new ConcurrentHashMap<>();

            return wifiDataInfoHashMap;
        }
    }

    /**
     * Logging Log-Scale Geofence Information
     *
     * @return logging log-scale Geofence Information
     */
    protected Location getGeofenceLogDataInfo() {

        // Reads the static location kept by ICLogService, not geofenceDataInfo, for the log
        // entries.
        return ICLogService.geofenceLogDataInfo;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * ICWorkflowService
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    private ICWorkflowService mICWorkflowService;
    private boolean mICWorkflowServiceBound = false;

    /**
     * ICWorkflowService binding
     */
    public void bindWorkflowService() {

        // The flag is set before bindService so that a second call made before onServiceConnected
        // arrives does not bind again.
        if ( !mICWorkflowServiceBound ) {
            ICLogManager.i(TAG, "ICWorkflowService: Connection");

            mICWorkflowServiceBound = true;

            Intent intent = new Intent(this, ICWorkflowService.class);
            bindService(intent, iCWorkflowServiceConnection, Context.BIND_AUTO_CREATE);

            return;
        }
    }

    /**
     * ICWorkflowService release
     */
    public void unbindWorkflowService() {

        if ( mICWorkflowServiceBound ) {
            ICLogManager.i(TAG, "ICWorkflowService: Disconnection");

            mICWorkflowServiceBound = false;

            // Uses the same connection object passed to bindService, which Android needs to
            // identify the binding.
            unbindService(iCWorkflowServiceConnection);
        }
    }

    /**
     * ICWorkflowService connection interface
     */
    private ServiceConnection iCWorkflowServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The same flag is also set by the bind and unbind methods, so it tracks requests as
            // well as connections.
            mICWorkflowServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            // Called by Android when the connection to the service is lost; clearing the flag lets
            // the next bind call request a new binding.
            mICWorkflowServiceBound = false;
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * LogService
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    private ICLogService mICLogService;
    private boolean mICLogServiceBound = false;

    /**
     * ICLogService binding
     */
    protected void bindLogService() {

        if ( !mICLogServiceBound ) {

            // Same request-flag pattern as the workflow binding: set before bindService, cleared
            // before unbindService.
            mICLogServiceBound = true;

            Log.i(TAG, "ILogService: Connection");

            Intent intent = new Intent(this, ICLogService.class);
            bindService(intent, iCLogServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * ICLogService unbinding
     */
    protected void unbindLogService() {

        if ( mICLogServiceBound ) {

            mICLogServiceBound = false;

            Log.i(TAG, "ICLogService: Disconnection");

            unbindService(iCLogServiceConnection);
        }
    }

    /**
     * Check ICLogService binding status
     *
     * @return boolean ICLogService binding status
     */
    public boolean isBindLogService() {

        // Reports the request flag, so it is true from the moment bindLogService runs, before the
        // service has connected.
        return mICLogServiceBound;
    }

    /**
     * ICLogService connection interface
     */
    private ServiceConnection iCLogServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mICLogServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mICLogServiceBound = false;
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Sensor Service
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean mICSensorServiceBound = false;

    /**
     * ICSensorService binding
     */
    public void bindSensorService() {

        if ( !mICSensorServiceBound ) {

            // Sensor binding uses the same flag-first pattern; the ranging task decides it from
            // the beacon and geofence flags.
            mICSensorServiceBound = true;

            Log.i(TAG, "ICSensorServiceBound: Connection");

            Intent intent = new Intent(this, ICSensorService.class);
            bindService(intent, iCSensorServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * ICSensorService unbinding
     */
    public void unbindSensorService() {

        if ( mICSensorServiceBound ) {

            mICSensorServiceBound = false;

            Log.i(TAG, "ICSensorServiceBound: Disconnection");

            unbindService(iCSensorServiceConnection);
        }
    }

    /**
     * Check ICSensorService binding status
     *
     * @return boolean ICSensorService binding status
     */
    public boolean isBindSensorService() {

        return mICSensorServiceBound;
    }

    /**
     * ICSensorService connection interface
     */
    private ServiceConnection iCSensorServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mICSensorServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mICSensorServiceBound = false;
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Beacon Service
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean mICBeaconServiceBound = false;

    /**
     * Beacon service binding
     */
    public void bindBeaconService() {

        if ( !mICBeaconServiceBound ) {

            // Set first so the ranging task, which calls this every period while beacons are
            // enabled, requests the binding only once.
            mICBeaconServiceBound = true;

            Log.i(TAG, "ICBeaconService: Connection");

            Intent intent = new Intent(this, ICBeaconService.class);
            bindService(intent, iCBeaconServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Beacon service unbinding
     */
    public void unbindBeaconService() {

        if ( mICBeaconServiceBound ) {

            mICBeaconServiceBound = false;

            Log.i(TAG, "ICBeaconService: Disconnection");

            unbindService(iCBeaconServiceConnection);
        }
    }

    /**
     * Check ICBeaconService binding status
     *
     * @return boolean ICBeaconService binding status
     */
    public boolean isBindBeaconService() {

        return mICBeaconServiceBound;
    }

    /**
     * Check the Ranging status of iBeacon
     *
     * @return boolean true while ranging or while beacon data is present
     */
    public boolean isBeaconRangingMode() {

        synchronized (beaconDataInfoHashMap) {

            // True if the beacon service reports ranging or the map still holds data; e.g.
            // isRangingBeacon false with 2 map entries still gives true.
            if ( ( ICBeaconService.isRangingBeacon ) || ( beaconDataInfoHashMap.size() != 0 ) ) {

                return true;

            } else {

                return false;

            }
        }
    }


    /**
     * Beacon service connection interface
     */
    private ServiceConnection iCBeaconServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mICBeaconServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mICBeaconServiceBound = false;
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Geofence Service
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean mICGeofenceServiceBound = false;

    /**
     * Geofence service binding
     * ICGeofenceService OR ICGeofenceAccuracyService
     */
    public void bindGeofenceService() {

        if ( !mICGeofenceServiceBound ) {

            mICGeofenceServiceBound = true;

            Intent intent;

            // The service class is chosen when binding; a later change of geofenceAccuracyFlag
            // takes effect only after an unbind and rebind. Both classes share one connection
            // object.
            if ( ICSettings.ICignalPreferences.geofenceAccuracyFlag ) {
                Log.i(TAG, "ICGeofenceAccuracyService: Connection");

                intent = new Intent(this, ICGeofenceAccuracyService.class);

            } else {
                Log.i(TAG, "ICGeofenceService: Connection");

                intent = new Intent(this, ICGeofenceService.class);

            }

            bindService(intent, iCGeofenceServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Geofence service unbinding
     */
    public void unbindGeofenceService() {

        if ( mICGeofenceServiceBound ) {
            mICGeofenceServiceBound = false;

            Log.i(TAG, "Geofence Service: Disconnection");

            // Dropping the location on unbind keeps the next workflow run from receiving a
            // location from the service just released.
            if ( geofenceDataInfo != null ) {
                synchronized ( geofenceDataInfo ) {
                    geofenceDataInfo = null;
                }
            }
            unbindService(iCGeofenceServiceConnection);
        }
    }

    /**
     * Check ICGeofenceService binding status
     *
     * @return boolean ICGeofenceService binding status
     */
    public boolean isBindGeofenceService() {

        return mICGeofenceServiceBound;
    }

    /**
     * Geofence service connection interface
     */
    private ServiceConnection iCGeofenceServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mICGeofenceServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mICGeofenceServiceBound = false;
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Wifi Service
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean mICWifiServiceBound = false;

    /**
     * Wifi service binding
     */
    public void bindWifiService() {

        // The same flag-first pattern as the other services.
        if ( !mICWifiServiceBound ) {

            mICWifiServiceBound = true;

            Log.i(TAG, "ICWifiService: Connection");

            Intent intent = new Intent(this, ICWifiService.class);
            bindService(intent, iCWifiServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Wifi service unbinding
     */
    public void unbindWifiService() {

        if ( mICWifiServiceBound ) {
            mICWifiServiceBound = false;

            Log.i(TAG, "ICWifiService: Disconnection");

            unbindService(iCWifiServiceConnection);
        }
    }

    /**
     * Check ICWifiService binding status
     *
     * @return boolean ICWifiService binding status
     */
    public boolean isBindWifiService() {

        return mICWifiServiceBound;
    }

    /**
     * Check ICWifiService Ranging Status
     *
     * @return boolean ICWifiService ranging status
     */
    public boolean isWifiRangingMode() {

        // Unlike isBeaconRangingMode, only the Wi-Fi service's static ranging flag is read; the
        // map contents are not considered.
        return ICWifiService.isRangingWifi;
    }

    /**
     * Wifi service connection interface
     */
    private ServiceConnection iCWifiServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mICWifiServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mICWifiServiceBound = false;
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////



    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Magnetic Service
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean mICMxServiceBound = false;

    /**
     * Magnetic service binding
     */
    public void bindMxService() {

        if ( !mICMxServiceBound ) {

            // The magnetic service has no data getter here; the ranging task only binds or unbinds
            // it.
            mICMxServiceBound = true;

            Log.i(TAG, "ICMxService: Connection");

            Intent intent = new Intent(this, ICMxService.class);
            bindService(intent, iCMxServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Magnetic service unbinding
     */
    public void unbindMxService() {

        if ( mICMxServiceBound ) {
            mICMxServiceBound = false;

            Log.i(TAG, "ICMxService: Disconnection");

            unbindService(iCMxServiceConnection);
        }
    }

    /**
     * Check ICMxService binding status
     *
     * @return boolean ICMxService binding status
     */
    public boolean isBindMxService() {

        return mICMxServiceBound;
    }


    /**
     * Magnetic service connection interface
     */
    private ServiceConnection iCMxServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mICMxServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mICMxServiceBound = false;
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Send beacon data to MessengerService
     */
    private void sendBeaconData( ConcurrentHashMap<String, BeaconDataInfo> beaconData ) {

        // Taken from the global Message pool with no target handler; the two send methods differ
        // only in the what code and in the map put in obj.
        Message msg = Message.obtain(null, 712102, 0, 0);

        // The live shared map is passed by reference, so the receiver sees later changes to it.
        msg.obj = beaconData;

        if ( msg != null) {
            try {
                // A RemoteException is caught and logged, and that run's data is not sent again.
                ICMainManager.mMessengerService.send(msg);

            } catch (RemoteException e) {
                Log.e(TAG, "[sendBeaconData] MSG_BEACON_DATA sending RemoteException");
            }
        }
    }

    /**
     * Send wifi data to MessengerService
     *
     * @param wifiData wifi information hash map
     */
    protected void sendWifiData( ConcurrentHashMap<String , WifiDataInfo> wifiData ) {

        // Same message layout as sendBeaconData, with its own what code and the Wi-Fi map as obj.
        Message msg = Message.obtain(null, 712104, 0, 0);

        msg.obj = wifiData;

        if ( msg != null) {
            try {
                // Uses the same static messenger as sendBeaconData; a failed send is only logged.
                ICMainManager.mMessengerService.send(msg);

            } catch (RemoteException e) {
                Log.e(TAG, "[sendWifiData] MSG_WIFI_DATA sending RemoteException");
            }
        }
    }


}
