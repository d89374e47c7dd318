/*
 * Tracks the device's position for geofence workflows as an Android service, keeping network
 * location updates running and turning on a low-power GPS request only when the nearest geofence
 * distance is 70 m or less. Each fix from either listener must pass isBestLocation against the
 * stored fix and the preference accuracy limit, then goes through isBetterLocation, which saves
 * the most accurate buffered fix into the shared ICDeviceService.geofenceDataInfo.
 * locationIntervalTimeChange then derives the GPS and network intervals from the distance. Two
 * timers limit GPS: the stop timer removes GPS after 15 s without a GPS fix, and the restart timer
 * clears isGpsRestart 10 min later so a later near-distance update can start GPS again. Motion
 * notifications stop GPS when the action is not MOVING, and restart network updates on MOVING
 * after a stop.
 */
package com.meltara.device.geofenceservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.meltara.device.logservice.ICLogService;
import com.meltara.device.sensorservice.ICSensorService;
import com.meltara.icignalmain.ICDeviceService;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.notifier.ICMotionDataGeofenceAccuracyServiceNotifier;
import com.meltara.workflow.ICWorkflowService;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;
import com.meltara.wrapper.logging.ICLogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class ICGeofenceAccuracyService extends Service {
    private static final String TAG = ICGeofenceAccuracyService.class.getSimpleName();
    /**
     * Returned from onBind; LocalBinder.getService hands in-process callers this service instance.
     */
    private final IBinder mBinder = new LocalBinder();
    private LocationManager locationManager;
    private ICMainManager mICMainManager;
    private ICDatabaseHelper mICDatabaseHelper;
    /**
     * Each arm creates a new Timer, because a cancelled java.util.Timer cannot schedule again; the
     * task fields are kept so a stop task can tell whether it has been superseded.
     */
    private Timer gpsRestartTimer;
    private Timer gpsStopTimer;
    private TimerTask gpsRestartTimerTask;
    private TimerTask gpsStopTimerTask;
    private int toWorkflowFiveKM = 5000;
    private int toWorkflowThreeKM = 3000;
    private int toWorkflowOneKM = 1000;
    private int toWorkflowOnehundredM = 100;
    /**
     * Distance in meters at or below which GPS is requested; distances above it stop GPS.
     */
    private int SEVENTY_METER = 70;
    private int toWorkflowFiftyM = 50;
    private int toWorkflowTwentyM = 20;
    private int toWorkflowTenM = 10;
    private int MAX_COMPARE_TIMES = 5000;
    /**
     * With a count of 1, the buffer in isBetterLocation already has one entry after each add, so
     * every call flushes and saves at once.
     */
    private int MAX_COMPARE_COUNT = 1;
    /**
     * Divisor in setLocationIntervalTime: distance * 1000 / 28 gives the milliseconds needed to
     * cover the distance at 28 m per second.
     */
    private int MAXSPEED_SEC = 28;               // 28m
    /**
     * Floor for the GPS interval; shorter derived intervals are raised to 1000 ms.
     */
    private int GPSMININTERVAL_TIME =  1000;      // 1 sec
    /**
     * Floor for the network interval, and the interval used when network updates first start.
     */
    private int NETWORKMININTERVAL_TIME =  20000; // 20 sec
    private int GPSRESTART_TIME = 600000;        // 10 min
    private int GPSSTOP_TIME = 15000;            // 15 sec
    private int mLastGpsPower;
    /**
     * One Criteria object is reused, and startGPS overwrites its settings on every call.
     */
    private Criteria criteria = new Criteria();
    /**
     * Static buffer of candidate fixes, kept sorted by accuracy so index 0 is the smallest
     * accuracy radius.
     */
    private static ArrayList<Location> betterLocationList;
    /**
     * Time of the first fix added to an empty buffer; isBetterLocation uses it for its
     * MAX_COMPARE_TIMES window.
     */
    private long firstLocationtime = 0L;

    /**
     * True from the moment GPS is requested near a geofence until it is stopped; while true, near
     * updates do not request GPS again, and the stop timer is re-armed on each GPS fix.
     */
    private boolean isGpsRestart = false;
    /**
     * Set by startBestLocation and cleared by stopGpsLocation; a MOVING notification restarts
     * network updates only while it is false.
     */
    private boolean isAllLocationStart = false;
	/**
	 * Motion notifications are acted on only while this is true; it is set at creation and updated
	 * by both listeners' provider callbacks.
	 */
	private boolean isLocationEnable = false;

    public class LocalBinder extends Binder {
        ICGeofenceAccuracyService getService() {
            return ICGeofenceAccuracyService.this;
        }
    }

    // - Life Cycle
    @Override
    public void onCreate() {
	    ICLogManager.i(TAG, "[onCreate]");

        super.onCreate();

        // locationManager must be set before stopGpsLocation, which does nothing while it is null.
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        this.mICMainManager = ICMainManager.getInstance(ICGeofenceAccuracyService.this);
        // Must come before clearGeofenceData, which calls clearGeofenceTable on this helper.
        this.mICDatabaseHelper = ICDatabaseHelper.getInstance(ICGeofenceAccuracyService.this);
        // Removes any earlier listener registrations, cancels timers and clears shared geofence
        // state before new updates start.
        this.stopGpsLocation();
        this.stopNetwork();
        this.clearGeofenceData();
        betterLocationList = new ArrayList<Location>();

        // A snapshot taken at creation; later changes arrive through the listeners'
        // onProviderEnabled and onProviderDisabled.
        isLocationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        motionDataNotifier();
        // Only network updates start here; GPS is requested later by locationIntervalTimeChange
        // once a geofence is within 70 m.
        startBestLocation();
    }

    @Override
    public void onDestroy() {
	    ICLogManager.i(TAG, "[onDestroy]");

	    super.onDestroy();

        // Unregisters both listeners and cancels both timers so no callback or task runs after the
        // service is gone.
        stopGpsLocation();
        stopNetwork();
        clearGeofenceData();
        if(betterLocationList.size() > 0) {
            betterLocationList.clear();
        }
    }
    // ------------------------------------------------------------

	// - Binder
    @Override
    public IBinder onBind(Intent intent) {
	    ICLogManager.i(TAG, "[onBind]");
	    return mBinder;
    }
    @Override
    public boolean onUnbind(Intent intent) {
	    ICLogManager.i(TAG, "[onUnbind]");
        return super.onUnbind(intent);
    }
	// ------------------------------------------------------------

    /**
     * GPS 재시작 되는 시점을 정의하는 메소드.
     *
     */
    private void gpsRestartTimer() {
        // When this fires 10 min after GPS was stopped for inactivity, it only clears
        // isGpsRestart; GPS starts again on the next update at 70 m or less.
        gpsRestartTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (ICSettings.GEOFENCELOG) ICLogManager.d(TAG, "[gpsRestartTimer] GPS restart");
                synchronized (ICGeofenceAccuracyService.this) {
                    isGpsRestart = false;
                }
            }
        };

        gpsRestartTimer = new Timer();
        gpsRestartTimer.schedule(gpsRestartTimerTask, GPSRESTART_TIME);
    }

    /**
     * 소비전력 관련 : GPS 타이머 중지 메소드.
     *
     */
    private void gpsRestartTimerStop() {
        // cancel discards any scheduled task; the field is not reset, so the null check matters
        // only before the first arm.
        if (gpsRestartTimer != null) {
            gpsRestartTimer.cancel();
        }
    }

    /**
     * 소비전력 관련 : GPS 10분 후 타이머 정지 GPS 재시작 되는 시점을 정의하는 메소드.
     *
     */
    private void gpsStopTimer() {
        // Armed on each GPS start and re-armed on each GPS fix, so it fires only after 15 s with
        // no GPS fix.
        gpsStopTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (ICSettings.GEOFENCELOG) ICLogManager.d(TAG, "[gpsStopTimer] GPS not event and GPS stop");
                synchronized (ICGeofenceAccuracyService.this) {
                    // A superseded task, or one firing after GPS left the near state, returns
                    // without stopping anything, because cancelling a Timer cannot stop a task
                    // already running.
                    if (gpsStopTimerTask != this || !isGpsRestart) {
                        return;
                    }
                    // GPS is removed but isGpsRestart stays true, so near updates do not request
                    // GPS again until the restart timer clears the flag.
                    stopGPS();
                    gpsRestartTimerStop();
                    gpsRestartTimer();
                }
            }
        };

        gpsStopTimer = new Timer();
        gpsStopTimer.schedule(gpsStopTimerTask, GPSSTOP_TIME);
    }

    /**
     * 인식 상태 : GPS 타이머 중지 메소드.
     *
     */
    private void gpsStopTimerStop() {
        if (gpsStopTimer != null) {
            gpsStopTimer.cancel();
        }
    }

    /**
     * 인식 상태 : 인식 상태에 따라 GPS & 높은 정확도 시작 유무에 대한 메소드.
     *
     */
    private void motionDataNotifier() {
        mICMainManager.setMotionDataGeofenceAccuracyServiceNotifier(new ICMotionDataGeofenceAccuracyServiceNotifier() {
            @Override
            public void onMotionDataGeofenceAccuracyServiceNotifier(String action) {
				if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[motionDataNotifier] action: %s", action);

	            // Motion events are ignored while no provider is enabled. Any action other
	            // than MOVING stops GPS but leaves network updates running.
	            if(isLocationEnable) {
		            // action must be non-null, since equals is called on it.
		            if (action.equals(ICSettings.ICignalMotionStatus.MOVING)) {
			            // Network updates are still registered unless stopGpsLocation has run, so
			            // they are restarted only after such a stop.
			            if (!isAllLocationStart) {
				            if (ICSettings.GEOFENCELOG) ICLogManager.d(TAG, "[motionDataNotifier] MOVING location restart");
				            startBestLocation();
			            }
		            } else {
			            // Stops GPS and its timers but leaves network updates registered; clearing
			            // isAllLocationStart lets the next MOVING call startBestLocation.
			            stopGpsLocation();
		            }
	            }
            }
        });
    }

    /**
     * GPS 시작 메소드.
     *
     */
    private void startGPS(int powerRequirement, int intervalTime) {
        // Without fine-location permission the call returns silently and no GPS update is
        // requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        criteria.setAccuracy(criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(powerRequirement);
        criteria.setAltitudeRequired(false); //고도
        criteria.setBearingRequired(false); //방향
        criteria.setSpeedRequired(true); // 속도
        // Only enabled providers are considered, and updates are requested only when the best one
        // is GPS; otherwise only the network updates keep running.
        String strProvider = locationManager.getBestProvider(criteria, true);
        if (ICSettings.GEOFENCELOG) ICLogManager.d(TAG, "[startGPS] getBestProvider: "+strProvider);

        if (strProvider != null && !strProvider.equals("")) {
            if (strProvider.equals(LocationManager.GPS_PROVIDER)) {
                if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[startGPS] intervaltime: %s", intervalTime);

                if (locationManager.getAllProviders().contains(strProvider)){
                    // A minimum distance of 0 means updates are driven by the interval alone.
                    locationManager.requestLocationUpdates(strProvider, intervalTime /* millis */, 0 /* Minimum change in distance in meters */, locationListenerGps);
                }

                // locationIntervalTimeChange sets isGpsRestart before calling here, so each GPS
                // start arms the 15 s stop timer, cancelling any earlier one first.
                if (isGpsRestart) {
                    gpsStopTimerStop();
                    gpsStopTimer();
                }
            }
        }
    }

    /**
     * GPS 정지 메소드
     *
     */
    private void stopGPS() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[stopGPS] Stop GPS");
        // Removes only the GPS listener; network updates continue.
        locationManager.removeUpdates(locationListenerGps);
    }

    /**
     * 모든 location 설정 false 메소드
     *
     */
    private synchronized void stopGpsLocation() {
        if (locationManager != null) {
            if (ICSettings.GEOFENCELOG) ICLogManager.e(TAG, "[stopGpsLocation]");
            // Clearing isGpsRestart also makes a stop task that is already running return at its
            // check.
            isAllLocationStart = false;
            isGpsRestart = false;
            gpsRestartTimerStop();
            gpsStopTimerStop();
            stopGPS();
        }
    }

    /**
     * GPS_Network 시작 메소드
     *
     */
    private void startNetwork(int intervalTime) {
        // Just ask for use network to get location
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

	    if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[startNetwork] intervaltime: %s", intervalTime);

        // Each call registers the network listener with the given interval;
        // locationIntervalTimeChange calls this on every accepted fix with the newly derived
        // interval.
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)){
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalTime /* millis */, 0 /* Minimum change in distance in meters */, locationListenerNetwork);
        }
    }
    /**
     * GPS_Network 정지 메소드
     *
     */
    private void stopNetwork() {
        // Simply stop using the NETWORK_PROVIDER for requesting location updates
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[stopNetwork] Stop network");
        locationManager.removeUpdates(locationListenerNetwork);
    }

    /**
     * 거리에 따른 location time interval 변화 메소드
     *
     */
    private synchronized void locationIntervalTimeChange(int distanceMeter) {
        // Example: 500 m gives 500000 / 28 = 17857 ms; as 500 > 70, GPS is stopped, and the
        // network uses 20000 ms because 17857 is below the floor. At 20 m, 714 ms becomes a 1000
        // ms GPS interval and a 20000 ms network interval.
        int intervalTimeSec = setLocationIntervalTime(distanceMeter);
        int gpsIntervalTimeSec = 0;
        if (intervalTimeSec < GPSMININTERVAL_TIME) {
            gpsIntervalTimeSec = GPSMININTERVAL_TIME;
        } else {
            gpsIntervalTimeSec = intervalTimeSec;
        }

        if (ICSettings.GEOFENCELOG) ICLogManager.d(TAG, "[locationIntervalTimeChange] distanceMeter: %s, intervalTimeSec: %s, isGpsRestart: %s, gpsIntervalTimeSec: %s",
                distanceMeter, intervalTimeSec, isGpsRestart, gpsIntervalTimeSec);

        // GPS is requested only on the move into range; while isGpsRestart stays true, later near
        // updates keep the interval chosen at that first request. Exactly 70 m counts as near.
        if (distanceMeter <= SEVENTY_METER && !isGpsRestart) {
            isGpsRestart = true;

            mLastGpsPower = Criteria.POWER_LOW;

            startGPS(mLastGpsPower, gpsIntervalTimeSec);
        } else if (distanceMeter > SEVENTY_METER) {
            isGpsRestart = false;
            stopGPS();
            gpsRestartTimerStop();
            gpsStopTimerStop();
        }

        // The network interval is floored at 20 s; above that it follows the distance, so 1000 m
        // gives 35714 ms.
        if (intervalTimeSec < NETWORKMININTERVAL_TIME) {
            intervalTimeSec = NETWORKMININTERVAL_TIME;
        }

        startNetwork(intervalTimeSec);
    }

    /**
     * 거리(m)에 따라서 MAXSPEED_SEC(28m)를 나누어 계산하여서 Location interval time 설정 메소드
     *
     */
    private int setLocationIntervalTime(int distanceMeter) {
        // Integer math: 1000 m gives 1000000 / 28 = 35714 ms. Products above Integer.MAX_VALUE,
        // meaning distances over 2147483 m, wrap around.
        return (distanceMeter * 1000) / MAXSPEED_SEC;
    }

    /**
     * 모든 location 설정 true 메소드
     *
     */
    private void startBestLocation() {
    	if (ICSettings.GEOFENCELOG) ICLogManager.e(TAG, "[startBestLocation]");

        if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[startBestLocation] network Provider enabled");
        startNetwork(NETWORKMININTERVAL_TIME);

        isAllLocationStart = true;
    }

    /**
     * GPS provider 에 대한 location 설정 리스너  메소드
     *
     */
    private LocationListener locationListenerGps = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
			if (ICSettings.GEOFENCELOG) {
				ICLogManager.d(TAG, "[locationListenerGps] provider changed = " + provider + " status = " + status);
			}
        }

        @Override
        public void onProviderEnabled(String provider) {
			if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerGps] \uc0ac\uc6a9\uac00\ub2a5");
			}

			// Either provider becoming available re-enables motion handling and turns a STILL
			// motion status into MOVING.
			isLocationEnable = true;
			startMotion();
        }

        @Override
        public void onProviderDisabled(String provider) {
			if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerGps] \uc0ac\uc6a9\ubd88\uac00");
			}

			isLocationEnable = false;
			// Losing a provider drops the stored fix, the geofence workflows and the table, then
			// empties the buffer, creating it if it is null.
			clearGeofenceData();


	        if (betterLocationList != null) {
		        if (betterLocationList.size() > 0) {
			        betterLocationList.clear();
		        }
	        } else {
		        betterLocationList = new ArrayList<Location>();
	        }
        }

        @Override
        public void onLocationChanged(Location location) {
			if (ICSettings.GEOFENCELOG) ICLogManager.d(TAG, "[locationListenerGps] onLocationChanged : " + location.getLatitude() + ", " + location.getLongitude());

	        // Each GPS fix pushes the 15 s stop deadline forward while GPS is in the near state.
	        synchronized (ICGeofenceAccuracyService.this) {
		        if (isGpsRestart) {
			        gpsStopTimerStop();
			        gpsStopTimer();
		        }
	        }

	        // getAccuracy is a radius in meters, so a fix is kept only if its radius is strictly
	        // below geofenceAccuracyDistance.
	        if (isBestLocation(location, getGeofenceData())
                    && ICSettings.ICignalPreferences.geofenceAccuracyDistance > location.getAccuracy()) {

                if (isBetterLocation(location)) {

                    // GPS fixes change the intervals only when a workflow request point exists;
                    // unlike the network listener, there is no fallback distance.
                    if (isGeofenceWorkflow()) {
                        // Uses ICWorkflowService.realMinDistance as the distance to the nearest
                        // geofence.
                        locationIntervalTimeChange(ICWorkflowService.realMinDistance);
                    }
                }
            }
        }
    };

    private LocationListener locationListenerNetwork = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
			if (ICSettings.GEOFENCELOG) {
				ICLogManager.d(TAG, "[locationListenerNetwork] provider changed = " + provider + " status = " + status);
			}
        }

        @Override
        public void onProviderEnabled(String provider) {
			if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerNetwork] \uc0ac\uc6a9\uac00\ub2a5");
			}

			isLocationEnable = true;
			startMotion();
        }

        @Override
        public void onProviderDisabled(String provider) {
			if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerNetwork] \uc0ac\uc6a9\ubd88\uac00");
			}

			isLocationEnable = false;
	        clearGeofenceData();

	        if (betterLocationList != null) {
		        if (betterLocationList.size() > 0) {
			        betterLocationList.clear();
		        }
	        } else {
		        betterLocationList = new ArrayList<Location>();
	        }
        }

        @Override
        public void onLocationChanged(Location location) {
	        if (ICSettings.GEOFENCELOG) ICLogManager.d(TAG, "[locationListenerNetwork][onLocationChanged] location: " + location);

	        if (isBestLocation(location, getGeofenceData())
                    && ICSettings.ICignalPreferences.geofenceAccuracyDistance > location.getAccuracy()) {

                if (isBetterLocation(location)) {

		            if (isGeofenceWorkflow()) {
			            locationIntervalTimeChange(ICWorkflowService.realMinDistance);
		            } else {
			            // Without a workflow request point, the preference limit distance is
			            // truncated to int and used instead.
			            locationIntervalTimeChange((int) ICSettings.ICignalPreferences.geofenceLimitDistance);
		            }
	            }
            }
        }
    };

    /**
     * Location 좌표 체크하여서 알맞은 좌표를 설정 메소드
     *
     */
    protected boolean isBestLocation(Location location, Location currentBestLocation) {
        // With no stored fix, such as after clearGeofenceData, any fix is accepted.
        if (currentBestLocation == null) {
            return true;
        }

        // Times are in milliseconds, so more than 120000 ms newer is accepted outright and more
        // than 120000 ms older is rejected, regardless of accuracy.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;
        if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[location] timeDelta: "+timeDelta+" location.getTime: "+location.getTime()+" currentBestLocation.getTime: "+currentBestLocation.getTime());

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // The difference is truncated toward zero, so 12.7 against 12.2 gives 0 and counts as
        // neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        if (ICSettings.GEOFENCELOG) ICLogManager.e(TAG, "[location] accuracyDelta: "+accuracyDelta+" location.getAccuracy: "+location.getAccuracy()+" currentBestLocation.getAccuracy: "+currentBestLocation.getAccuracy());

        // Example: a fix 5 s newer with accuracy 30 against 20 gives a delta of 10; it is accepted
        // only if both come from the same provider.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Treats two null provider names as equal.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * 정확도에 따른 Location 좌표 설정및 설정 후 클리어하는 메소드
     *
     */
    protected boolean isBetterLocation(Location location) {
        // The window start resets whenever the buffer is empty, which is the case after every
        // flush.
        if (betterLocationList.size() <= 0) {
            firstLocationtime = location.getTime();
        }

        betterLocationList.add(location);
        sortBetterLocationList(betterLocationList);

        if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[isBetterLocation] start ---------------------------------------- betterLocationList.size: " + betterLocationList.size());
        for (Location locate : betterLocationList) {
            if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[isBetterLocation] locate.getAccuracy: " + locate.getAccuracy() + " locate.getTime" + locate.getTime() + " locate.getProvider: " + locate.getProvider());
            }
        }
        if (ICSettings.GEOFENCELOG) ICLogManager.i(TAG, "[isBetterLocation] end -------------------------------------------------------------------");

        // The buffer is flushed when it reaches the count, when MAX_COMPARE_TIMES ms have passed
        // since its first fix, or when no fix is stored yet.
        if (betterLocationList.size() >= MAX_COMPARE_COUNT || MAX_COMPARE_TIMES <= (location.getTime() - firstLocationtime) || getGeofenceData() == null) {

            if (betterLocationList != null) {
                // Saves the most accurate buffered fix, at index 0 after sorting, then empties the
                // buffer for the next round.
                saveGeofenceData(betterLocationList.get(0));
                if (betterLocationList.size() > 0) {
                    betterLocationList.clear();
                }
            }
            return true;
        } else {
            return false;
        }
    }
    private void sortBetterLocationList(ArrayList<Location> betterLocationList) {
        Collections.sort(betterLocationList, new Comparator<Location>() {
            @Override
            public int compare(Location lhs, Location rhs) {
                // Orders by ascending accuracy radius, so smaller, more precise radii come first.
                if (lhs.getAccuracy() < rhs.getAccuracy()) {
                    return -1;
                } else if (lhs.getAccuracy() > rhs.getAccuracy()) {
                    return 1;
                }
                return 0;
            }
        });
    }

	/**
	 * 중복되는 좌표의 경우에 대한 구분을 위한 Location 좌표 데이터 저장 메소드
	 *
	 */
	private static void saveGeofenceData(Location geofenceDataInfo) {
		// Writes the fix into the static field on ICDeviceService that getGeofenceData and
		// isBestLocation read; passing null clears it.
		try {
			//geofenceDataInfo 최초 끊김이 없는 체제에서 좌표 중복클리어 확인을 위한 저장.
			ICDeviceService.geofenceDataInfo = geofenceDataInfo;

			// Uploads only non-null fixes, and only while the scanning-data upload flag is on.
			if(ICDeviceService.geofenceDataInfo != null && ICSettings.isGeofenceScanningDataUpload) {
				//sdk -> apk Geofence Scanning Data Upload
				sendGeofenceData(ICDeviceService.geofenceDataInfo);
			}

			if (ICSettings.GEOFENCELOG) {
				if (ICDeviceService.geofenceDataInfo != null) {
					ICLogManager.e(TAG, "[saveGeofenceData] geofenceDataInfo = location: " + ICDeviceService.geofenceDataInfo.getLatitude() + ", " + ICDeviceService.geofenceDataInfo.getLongitude() + "    acc: " + ICDeviceService.geofenceDataInfo.getAccuracy() + "    timestamp: " + ICDeviceService.geofenceDataInfo.getTime());
				} else {
					ICLogManager.e(TAG, "[saveGeofenceData] geofenceDataInfo = null");
				}
			}

		} catch(NullPointerException e) {
			Log.e(TAG, "[saveGeofenceData] NullPointerException e : " + e.getMessage());
		}
	}

	/**
	 * 설정된 중복되지 않는 위치정보 Location 리턴해주는 메소드
	 *
	 */
	public static Location getGeofenceData() {
		// May return null before the first saved fix or after clearGeofenceData.
		return ICDeviceService.geofenceDataInfo;
	}

	/**
	 * Geofence 데이터 초기화 메소드
	 *
	 */
	private void clearGeofenceData() {
		if(ICWorkflowService.lastNottingWorkflowRequestLocationPoint != null) {
			synchronized (ICWorkflowService.lastNottingWorkflowRequestLocationPoint) {
				ICWorkflowService.lastNottingWorkflowRequestLocationPoint = null;
			}
		}

		if(ICWorkflowService.lastWorkflowRequestLocationPoint != null) {
			synchronized (ICWorkflowService.lastWorkflowRequestLocationPoint) {
				ICWorkflowService.lastWorkflowRequestLocationPoint = null;
			}
		}

		// Iterates over a copy, so removing from the shared list inside the loop does not break
		// iteration.
		synchronized (ICWorkflowService.workflowScheduleList) {
			@SuppressWarnings("unchecked")
			ArrayList<Workflow> list = new ArrayList<Workflow>();
			list.addAll(ICWorkflowService.workflowScheduleList);

			for (Workflow workflow : list) {
				if(ICSettings.GEOFENCELOG) ICLogManager.e(TAG, "[clearGeofenceData] workflowScheduleList.size: %s", ICWorkflowService.workflowScheduleList.size());
				// Only workflows with a GEOFENCE trigger are removed; all others stay scheduled.
				if (workflow.getTriggerType().equals(ENUM_TRIGGER_TYPE.GEOFENCE)) {
					ICWorkflowService.workflowScheduleList.remove(workflow);
				}
			}
		}

		if(ICLogService.geofenceLogDataInfo != null) {
			synchronized (ICLogService.geofenceLogDataInfo) {
				ICLogService.geofenceLogDataInfo = null;
			}
		}

		// Clearing the stored fix makes the next isBestLocation call accept any fix.
		saveGeofenceData(null);
		mICDatabaseHelper.clearGeofenceTable();
	}

	/**
	 * Geofence 워크플로우 리스트 여부 검사하는 메소드
	 *
	 */
    private boolean isGeofenceWorkflow() {
        boolean result = false;

        // True exactly when ICWorkflowService holds a last workflow request point.
        if(ICWorkflowService.lastWorkflowRequestLocationPoint != null) {
            result = true;
        } else {
            result = false;
        }
	    if (ICSettings.GEOFENCELOG) ICLogManager.e(TAG, "[isGeofenceWorkflow] result: %s", result);
        return result;
    }

	/**
	 * Activity / Service 통신을 위한 Messenger로 Geofence Scanning Data 전달 메소드
	 */
	private static void sendGeofenceData(Location location) {
		if(location != null) {
			@SuppressLint("Recycle")
			Message message = Message.obtain(null, 712103, 0, 0);
			message.obj = location;

			if(message != null) {
				try {
					// Sends through the static messenger on ICMainManager; a null messenger throws
					// into saveGeofenceData's catch.
					ICMainManager.mMessengerService.send(message);
				} catch (RemoteException e) {
					Log.e(TAG, "[sendGeofenceData] MSG_GEOFENCE_DATA sending RemoteException");
				}
			}
		}
	}

	/**
	 * 움직임이 아닌 IDLE 상태에서 움직임으로 설정하는 메소드
	 *
	 */
	private void startMotion() {
		// Changes only a STILL status to MOVING and clears the sensor service's still-time flag;
		// any other status is left unchanged.
		if ( ICSettings.ICignalMotionStatus.MOTIONSTATUS.equals(ICSettings.ICignalMotionStatus.STILL) ) {
			ICSettings.ICignalMotionStatus.MOTIONSTATUS = ICSettings.ICignalMotionStatus.MOVING;
			ICSensorService.RunnigMotionStillTime = false;
		}
	}

	private static double testLatitude = 0;
	private static int testcount = 0;
	/**
	 * The first call records the fix's latitude and leaves the fix unchanged; each later call
	 * lowers the stored latitude by 0.009 degrees and writes it into the fix, so successive fixes
	 * step south. A recorded value of 0 acts as unset.
	 */
	private static void debugTestLocation(Location location) {
		if(testLatitude == 0) {
			testLatitude = location.getLatitude();
		} else {
			testLatitude = testLatitude - 0.009;
			location.setLatitude(testLatitude);
		}

		testcount++;
	}
}
