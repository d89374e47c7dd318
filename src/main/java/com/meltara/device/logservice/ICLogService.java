/*
 * Turns the once-a-second signal snapshots into stored trace samples and periodic uploads.
 * setLoglist is the single working path. Two timestamps and a row counter on the instance decide
 * whether a call samples and whether it sends. Rows go to the database helper held by
 * ICMainService. A send marks the stored rows, then passes the beacon, location and Wi-Fi lists to
 * ICNetwork.traceLog. The timers live on the object, so callers must keep using the one instance
 * getInstance returns for the intervals to hold.
 */
package com.meltara.device.logservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.meltara.icignalmain.ICMainService;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.LogBeaconData;
import com.meltara.wrapper.bean.WifiDataInfo;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.network.ICNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Trace log. While it is bound, ICDeviceService hands it the current signals every second
 * (setLoglist). Every logInterval seconds the ranged beacons, the last geofence location and the
 * strongest wifiLogMaxSize access points are stored as samples; every sendWaitTime seconds, or
 * once logBufferSize samples wait, the stored samples go to the server (traceLog.do).
 */
public class ICLogService extends Service {

    private static final String TAG = ICLogService.class.getSimpleName();

    /**
     * The location the geofence workflows were last judged at; the geofence services clear it.
     */
    public static Location geofenceLogDataInfo;

    /**
     * Volatile so that the double-checked creation in getInstance never lets another thread see a
     * half-built instance.
     */
    protected static volatile ICLogService uniqueInstance;
    private final IBinder mBinder = new Binder();

    /**
     * Zero makes the first call sample at once, since the current epoch time minus zero exceeds
     * any interval.
     */
    private long lastSampleTime = 0;
    /**
     * Zero means no send window has started yet. The first call sets it to its own time, so the
     * first upload waits a full sendWaitTime instead of firing on the first sample.
     */
    private long lastSendTime = 0;
    /**
     * Counts stored rows, not rounds: a round with 4 beacons, a location and 3 access points adds
     * 8.
     */
    private int bufferedSamples = 0;

    /**
     * Like the other SDK services, the instance returned here is not the one Android binds; it
     * holds the sampling state that setLoglist works on.
     */
    public static ICLogService getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (ICLogService.class) {
                if (uniqueInstance == null) {
                    ICLogManager.i(TAG, "instance creation");
                    uniqueInstance = new ICLogService();
                }
            }
        }
        return uniqueInstance;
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

    @Override
    public IBinder onBind(Intent intent) {
        ICLogManager.i(TAG, "[onBind]");
        return mBinder;
    }

    public synchronized void setLoglist(ConcurrentHashMap<String, BeaconDataInfo> beaconDataInfoHashMap, boolean beaconRanging,
                                        Location geofenceLog, ConcurrentHashMap<String, WifiDataInfo> wifiDataInfoHashMap, boolean wifiRanging) {
        ICDatabaseHelper db = ICMainService.mICDatabaseHelper;
        long now = System.currentTimeMillis();
        if (lastSendTime == 0) {
            lastSendTime = now;
        }

        // Intervals are in seconds, and the long literal keeps the product in long. With
        // logInterval 5, a call samples only if 5000 ms have passed since the last round.
        if (now - lastSampleTime >= ICSettings.ICignalPreferences.logInterval * 1000L) {
            // Stamped before the inserts, so the next round is timed from this round's start
            // rather than its end.
            lastSampleTime = now;
            if (beaconRanging) {
                for (BeaconDataInfo beacon : beaconDataInfoHashMap.values()) {
                    LogBeaconData log = new LogBeaconData();
                    log.setUuid(beacon.getUuid());
                    // Major and minor arrive as text. A null or non-numeric value makes parseInt
                    // throw NumberFormatException, which ends this call before the remaining
                    // samples and the send check.
                    log.setMajor(Integer.parseInt(beacon.getMajor()));
                    log.setMinor(Integer.parseInt(beacon.getMinor()));
                    log.setSignal(beacon.getRssi());
                    log.setTxPower(beacon.getTxPower());
                    db.insertBeaconLogData(log, ICSettings.ICignalPreferences.logInterval);
                    bufferedSamples++;
                }
            }
            if (geofenceLog != null) {
                db.insertGeofenceLogData(geofenceLog, ICSettings.ICignalPreferences.logInterval);
                bufferedSamples++;
            }
            if (wifiRanging) {
                // Copied into a list because the map's values cannot be sorted in place.
                ArrayList<WifiDataInfo> wifis = new ArrayList<>(wifiDataInfoHashMap.values());
                Collections.sort(wifis, new Comparator<WifiDataInfo>() {
                    public int compare(WifiDataInfo a, WifiDataInfo b) {
                        // Putting b before a sorts by descending rssi, so -45 comes ahead of -70.
                        return Integer.compare(b.getRssi(), a.getRssi());
                    }
                });
                // Keeps at most wifiLogMaxSize of the strongest. With 7 access points and a limit
                // of 5, the two weakest are dropped; with 3, all are stored.
                for (WifiDataInfo wifi : wifis.subList(0, Math.min(wifis.size(), ICSettings.wifiLogMaxSize))) {
                    db.insertWifiLogData(wifi, ICSettings.ICignalPreferences.logInterval);
                    bufferedSamples++;
                }
            }
        }

        // Sends only when rows wait, and then either on time or on volume. With sendWaitTime 60
        // and logBufferSize 50, 50 rows send at once; fewer wait until 60000 ms after the last
        // send.
        if (bufferedSamples > 0 && (now - lastSendTime >= ICSettings.ICignalPreferences.sendWaitTime * 1000L
                || bufferedSamples >= ICSettings.ICignalPreferences.logBufferSize)) {
            ICLogManager.d(TAG, "[setLoglist] send %s samples", bufferedSamples);
            // Timer and counter are reset before the upload, so they are already cleared whatever
            // traceLog does.
            lastSendTime = now;
            bufferedSamples = 0;
            // The three status updates run before the three lists are read, so the lists passed on
            // reflect those updates.
            db.updateBeaconLogStatus();
            db.updateGeofenceLogStatus();
            db.updateWifiLogStatus();
            ICNetwork.traceLog(db.getBeaconLogList(), db.getGeofenceLogList(), db.getWifiLogList());
        }
    }
}
