/*
 * Scans for Bluetooth beacons through the AltBeacon library and publishes one reading per beacon
 * into the static map held by ICDeviceService. Creation clears the beacon tables, sets scan timing
 * and a single parser layout, registers a motion notifier and a Bluetooth state receiver, and
 * binds to the beacon manager. Once the manager connects, monitor and range callbacks are
 * installed and one region per configured UUID is monitored. Entering a region starts ranging it,
 * and each ranged beacon's RSSI is smoothed by a per-beacon rolling buffer before storage. A still
 * motion status stops ranging, and leaving the last region, Bluetooth turning off or destruction
 * clears the collected data.
 */
package com.meltara.device.beaconservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meltara.device.sensorservice.ICSensorService;
import com.meltara.icignalmain.ICDeviceService;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.notifier.ICBeaconServiceNotifier;
import com.meltara.workflow.ICWorkflowLogic;
import com.meltara.workflow.ICWorkflowService;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.NormalizeObject;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.util.ICKalmanFilter;
import com.meltara.wrapper.util.ICUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import static com.meltara.wrapper.configure.ICSettings.BEACONLOG;

public class ICBeaconService extends Service implements BeaconConsumer {
    private static final String TAG = ICBeaconService.class.getSimpleName();

    /**
     * Static so other classes can read it; set true by any range callback that sees at least one
     * beacon, and set false when the last ranged region is exited or the service is destroyed.
     */
    public static boolean isRangingBeacon = false;
    /**
     * Time in milliseconds when the shared beacon map was last emptied by the range callback;
     * starting at 0 makes the first callback with beacons always clear the map and take a fresh
     * timestamp.
     */
    private long didRangeFirstTime = 0;

    private Context mApplicationContext;
    private BeaconManager beaconManager;
    private Region iCignalBeaconsRegion;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Regions built by beaconsInRegion and passed to startMonitoringBeaconsInRegion;
     * stopRangingBeacons walks this list rather than the ranged list.
     */
    private ArrayList<Region> mMonitorBeaconsInRegionList = new ArrayList<>();
    /**
     * Regions currently entered, with no duplicates; startRangingBeacons resumes ranging for
     * exactly these, and an empty list means no region is in range.
     */
    private ArrayList<Region> mRangeBeaconsInRegionList = new ArrayList<>();
    private ICKalmanFilter mKalmanFilter;
    /**
     * Kalman filter per beacon key, created lazily by normalizeRssiKalmanfilter and emptied
     * whenever the RSSI buffers are emptied.
     */
    private HashMap<String, ICKalmanFilter> kalmanFilterHashMap;
    /**
     * Rolling RSSI buffer and sample count per beacon key (UUID + major + minor), used by
     * normalizeRssi.
     */
    private HashMap<String, NormalizeObject> normalizerMap;

    private ICMainManager mICMainManager;

    private ICDatabaseHelper mICDatabaseHelper;

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");
        super.onCreate();

        mICMainManager = ICMainManager.getInstance(this);
        mICDatabaseHelper = ICDatabaseHelper.getInstance(this);

        // Tables are emptied at start so rows left from an earlier run of the service are not
        // mixed with new scans.
        mICDatabaseHelper.clearBeaconTable();
        mICDatabaseHelper.clearBeaconLogTable();

        kalmanFilterHashMap = new HashMap<>();
        normalizerMap = new HashMap<>();

        // Registers the motion callback with ICMainManager, so a later STILL or moving status
        // stops or resumes ranging.
        motionDataNotifier();

        mApplicationContext = getApplicationContext();
        beaconManager = BeaconManager.getInstanceForApplication(mApplicationContext);

        BeaconManager.setDebug(false);
        // Foreground and background use the same scan and idle periods, so ranging cadence does
        // not change when the app goes to the background.
        beaconManager.setForegroundScanPeriod(ICSettings.ICignalPreferences.beaconScanInterval);
        beaconManager.setForegroundBetweenScanPeriod(ICSettings.ICignalPreferences.beaconIdleInterval);
        beaconManager.setBackgroundScanPeriod(ICSettings.ICignalPreferences.beaconScanInterval);
        beaconManager.setBackgroundBetweenScanPeriod(ICSettings.ICignalPreferences.beaconIdleInterval);
        // The exit period is static on BeaconManager, so it applies to every region this library
        // instance monitors.
        BeaconManager.setRegionExitPeriod(ICSettings.ICignalPreferences.beaconRegionExitInterval);
        ICLogManager.i(TAG, "[onCreate] Beacon region exit period : %s [ms]", BeaconManager.getRegionExitPeriod());
        // The library's default parsers are removed so only beacons matching this one layout are
        // detected; getId1, getId2 and getId3 in the range callback rely on its three identifier
        // fields.
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
        // The library's scanning service is bound rather than run as scheduled jobs (its default
        // from Android 8 on), because range results are only taken while it is bound (isBound).
        beaconManager.setEnableScheduledScanJobs(false);
        // Binding triggers onBeaconServiceConnect asynchronously; no region is monitored before
        // that callback runs.
        beaconManager.bind(this);

        /*
         * Listen for Bluetooth on/off changes
        */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver stays registered for the service's whole life and is unregistered in
        // onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        ICLogManager.i(TAG, "[onDestroy]");
        super.onDestroy();

        // Unbinding first stops further range callbacks, because didRangeBeaconsInRegion ignores
        // results once isBound is false.
        beaconManager.unbind(this);
        isRangingBeacon = false;
        unregisterReceiver(mReceiver);

        if (mMonitorBeaconsInRegionList.size() > 0) {
            mMonitorBeaconsInRegionList.clear();
        }

        if (mRangeBeaconsInRegionList.size() > 0) {
            mRangeBeaconsInRegionList.clear();
        }

        if (kalmanFilterHashMap.size() > 0) {
            kalmanFilterHashMap.clear();
        }

        if (normalizerMap.size() > 0) {
            normalizerMap.clear();
        }
        // Each shared map is cleared while holding its own lock, the same lock the range callback
        // takes before writing.
        synchronized (ICDeviceService.beaconDataInfoHashMap) {
            if (ICDeviceService.beaconDataInfoHashMap.size() > 0) {
                ICDeviceService.beaconDataInfoHashMap.clear();
            }
        }
        synchronized (ICWorkflowService.beaconDataInfoListMap) {
            if (ICWorkflowService.beaconDataInfoListMap.size() > 0) {
                ICWorkflowService.beaconDataInfoListMap.clear();
            }
        }

        // The list is copied first so entries can be removed from the shared schedule while
        // iterating the copy; removing inside a loop over the list itself would throw
        // ConcurrentModificationException.
        synchronized (ICWorkflowService.workflowScheduleList) {
            ArrayList<Workflow> tempWorkflowList = new ArrayList<>();
            tempWorkflowList.addAll(ICWorkflowService.workflowScheduleList);
            for (Workflow wf : tempWorkflowList) {
                if (BEACONLOG)ICLogManager.e(TAG, "[onDestroy] workflowScheduleList.size: %s", ICWorkflowService.workflowScheduleList.size());
                if (wf.getTriggerType().equals(ENUM_TRIGGER_TYPE.BEACON)) {
                    ICWorkflowService.workflowScheduleList.remove(wf);
                }
            }
        }
        // Tables are cleared again so nothing collected during this run survives the service.
        mICDatabaseHelper.clearBeaconTable();
        mICDatabaseHelper.clearBeaconLogTable();
    }

    @Override
    public IBinder onBind(Intent intent) {
        ICLogManager.i(TAG, "[onBind]");

        // Returns the same LocalBinder on every bind, so all clients reach this one service
        // instance.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ICLogManager.i(TAG, "[onUnbind]");
        return super.onUnbind(intent);
    }

    @Override
    public void onBeaconServiceConnect() {
        // Monitoring drives ranging: entering a region adds it to the range list and starts
        // ranging, exiting removes it and stops ranging for that region only.
        beaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                try {
                    // Ranging starts here directly, and startRangingBeacons below then resumes any
                    // other entered region that the manager is not ranging.
                    beaconManager.startRangingBeaconsInRegion(region);
                    if (BEACONLOG)ICLogManager.d(TAG, "[didEnterRegion] starting ranging: " + region);
                    if (BEACONLOG)ICLogManager.d(TAG, "[didEnterRegion] beaconManager.getRangedRegions.size" + beaconManager.getRangedRegions().size());
                    if(!mRangeBeaconsInRegionList.contains(region)){
                        mRangeBeaconsInRegionList.add(region);
                    }
                    // Also switches a STILL motion status to MOVING, because a beacon region was
                    // just entered.
                    startRangingBeacons();
                } catch (RemoteException e) {
                    Log.e(TAG, "[didEnterRegion] Cannot start ranging");
                }
            }

            @Override
            public void didExitRegion(Region region) {
                try {
                    if (BEACONLOG)ICLogManager.e(TAG, "[didExitRegion] Stop ranging and Starting monitoring: " + region);
                    beaconManager.stopRangingBeaconsInRegion(region);

                    if(mRangeBeaconsInRegionList.contains(region)){
                        mRangeBeaconsInRegionList.remove(region);
                    }

                    if (BEACONLOG)ICLogManager.d(TAG, "[didExitRegion] mRangeBeaconsInRegionList.size == "+ mRangeBeaconsInRegionList.size());

                    // Per-beacon state is dropped only when no region remains entered; while any
                    // region is still ranged, its beacons keep their buffers and map entries.
                    if (mRangeBeaconsInRegionList.size() == 0) {
                        isRangingBeacon = false;
                        synchronized (ICDeviceService.beaconDataInfoHashMap) {
                            if (BEACONLOG)ICLogManager.i(TAG, "[didExitRegion] beaconDataInfoHashMap.size: " + ICDeviceService.beaconDataInfoHashMap.size());
                            if (ICDeviceService.beaconDataInfoHashMap.size() > 0) {
                                ICDeviceService.beaconDataInfoHashMap.clear();
                            }
                        }

                        if (kalmanFilterHashMap.size() > 0) {
                            kalmanFilterHashMap.clear();
                        }

                        if (normalizerMap.size() > 0) {
                            normalizerMap.clear();
                        }
                    }

                } catch (RemoteException e) {
                    Log.e(TAG, "Cannot stop monitoring");
                }
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                if (BEACONLOG)ICLogManager.i(TAG, "[didDetermineStateForRegion] Region : " + region);
                if (BEACONLOG)ICLogManager.i(TAG, "[didDetermineStateForRegion] I have just switched from seeing/not seeing beacons: " + state);
            }
        });

        // Runs on every scan cycle for each ranged region; results are stored only while Bluetooth
        // is on and this service is still bound to the manager.
        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                if (BEACONLOG)ICLogManager.i(TAG, "[didRangeBeaconsInRegion] beaconManager.isBound : %s,   beacons.size : %s,   region : %s", beaconManager.isBound(ICBeaconService.this), beacons.size(), region);
                if (ICUtils.getBluetoothAdapter().isEnabled() && beaconManager.isBound(ICBeaconService.this)) {
                    // The whole update runs under the map's lock so readers never see a map that
                    // is half cleared or half filled.
                    synchronized (ICDeviceService.beaconDataInfoHashMap) {
                        long newCalDate = new Date().getTime();
                        if (beacons.size() > 0) {
                            isRangingBeacon = true;

                            // start a fresh set of beacon data once per scan interval
                            if (newCalDate - didRangeFirstTime >= ICSettings.ICignalPreferences.beaconScanInterval) {
                                if (ICDeviceService.beaconDataInfoHashMap.size() > 0) {
                                    ICDeviceService.beaconDataInfoHashMap.clear();
                                }
                                // For example, with a scan interval of 1000 ms, a callback at t =
                                // 1000 clears and restamps, one at t = 1600 adds to the same map,
                                // and one at t = 2000 clears again, so beacons not seen during the
                                // current interval drop out.
                                didRangeFirstTime = new Date().getTime();
                            }

                            BeaconDataInfo beaconDataInfo;
                            // A beacon already in the map is replaced by its newest reading, since
                            // the key is the same.
                            for (Beacon beacon : beacons) {
                                String name = beacon.getBluetoothName();
                                String macAddress = beacon.getBluetoothAddress();
                                String uuid = beacon.getId1().toString().toUpperCase();

                                String major = beacon.getId2().toString();
                                String minor = beacon.getId3().toString();
                                int rssi = beacon.getRssi();
                                int txPower = beacon.getTxPower();
                                double distance = beacon.getDistance();
                                // The key joins identifiers without separators, for example UUID
                                // "ABC…", major "1" and minor "23" give "ABC…123".
                                String uniqueKey = beacon.getId1().toString().toUpperCase() + beacon.getId2().toString() + beacon.getId3().toString();
                                long timeStamp = new Date().getTime();

                                int normalizedRssi = normalizeRssi(uniqueKey, rssi, ICSettings.ICignalPreferences.normBufferSize);    // averaged over the latest buffered rssi values
                                if (BEACONLOG)ICLogManager.d(TAG, "[didRangeBeaconsInRegion] (uniqueId = %s)  (rssi = %s)  (distance = %s)", uniqueKey, normalizedRssi, distance);

                                beaconDataInfo = new BeaconDataInfo();
                                beaconDataInfo.setName(name);
                                beaconDataInfo.setMacAddress(macAddress);
                                beaconDataInfo.setUuid(uuid);
                                beaconDataInfo.setMajor(major);
                                beaconDataInfo.setMinor(minor);
                                beaconDataInfo.setRssi(normalizedRssi);
                                beaconDataInfo.setTxPower(txPower);
                                beaconDataInfo.setDistance(distance);
                                beaconDataInfo.setUniqueId(uniqueKey);
                                beaconDataInfo.setTimeStamp(timeStamp);

                                // Only the smoothed RSSI is stored; distance is the library's
                                // estimate and is not smoothed here.
                                ICDeviceService.beaconDataInfoHashMap.put(beaconDataInfo.getUniqueId(), beaconDataInfo);
                            }
                        }
                    }
                }
            }
        });

        // Regions are set up only after both notifiers are installed, so no enter event can arrive
        // without a callback to handle it.
        beaconsInRegion();
    }

    /**
     * Starts monitoring the configured manufacturer UUIDs, or a default set when none are configured.
     */
    private void beaconsInRegion() {
        // Both lists are reset because this runs on every service connect and regions from an
        // earlier connect should not stay listed.
        if (mMonitorBeaconsInRegionList.size() > 0) {
            mMonitorBeaconsInRegionList.clear();
        }
        if (mRangeBeaconsInRegionList.size() > 0) {
            mRangeBeaconsInRegionList.clear();
        }

        // A null or empty configured list falls back to the built-in UUIDs in the else branch.
        if (ICSettings.ICignalPreferences.manufacturerList != null && ICSettings.ICignalPreferences.manufacturerList.size() > 0) {
            if (BEACONLOG)ICLogManager.i(TAG, "[beaconsInRegion]");
            for (BeaconDataInfo beaconDataInfo : ICSettings.ICignalPreferences.manufacturerList) {
                String uuid = beaconDataInfo.getUuid().toUpperCase();
                // Entries whose UUID fails all three format checks are skipped without building a
                // region.
                if (!formatValid(uuid)) {
                    continue;
                }
                // Each region gets a random id with the dashes removed, so two configured entries
                // with the same UUID still form separate regions; major and minor are null, so any
                // major and minor match.
                iCignalBeaconsRegion = new Region(UUID.randomUUID().toString().replaceAll("-", ""), Identifier.parse(uuid), null, null);
                mMonitorBeaconsInRegionList.add(iCignalBeaconsRegion);
                if (BEACONLOG)ICLogManager.i(TAG, "[beaconsInRegion] beaconName: " + beaconDataInfo.getName() + " iCignalBeaconsRegion: " + iCignalBeaconsRegion);

                try {
                    if (BEACONLOG)ICLogManager.e(TAG, "[onBeaconServiceConnect] startMonitoringBeaconsInRegion");
                    beaconManager.startMonitoringBeaconsInRegion(iCignalBeaconsRegion);
                } catch (RemoteException e) {
                    Log.e(TAG, "Cannot start monitoring");
                }
            }
        } else {
            // The fallback builds five fixed regions first and starts monitoring them in the loop
            // below, whereas the configured branch starts each region as it is built.
            iCignalBeaconsRegion = new Region(UUID.randomUUID().toString().replaceAll("-", ""), Identifier.parse("B9407F30-F5F8-466E-AFF9-25556B57FE6D".toUpperCase()), null, null);
            mMonitorBeaconsInRegionList.add(iCignalBeaconsRegion);

            iCignalBeaconsRegion = new Region(UUID.randomUUID().toString().replaceAll("-", ""), Identifier.parse("D5756247-57A2-4344-915D-9599497940A7".toUpperCase()), null, null);
            mMonitorBeaconsInRegionList.add(iCignalBeaconsRegion);

            iCignalBeaconsRegion = new Region(UUID.randomUUID().toString().replaceAll("-", ""), Identifier.parse("24DDF411-8CF1-440C-87CD-E368DAF9C93E".toUpperCase()), null, null);
            mMonitorBeaconsInRegionList.add(iCignalBeaconsRegion);

            iCignalBeaconsRegion = new Region(UUID.randomUUID().toString().replaceAll("-", ""), Identifier.parse("1FDBCC00-13EE-11E4-9B6C-0002A5D5C51B".toUpperCase()), null, null);
            mMonitorBeaconsInRegionList.add(iCignalBeaconsRegion);

            iCignalBeaconsRegion = new Region(UUID.randomUUID().toString().replaceAll("-", ""), Identifier.parse("F074F0D4-655E-4FA6-B5EB-5C60A2CFD2A9".toUpperCase()), null, null);
            mMonitorBeaconsInRegionList.add(iCignalBeaconsRegion);

            for (Region region : mMonitorBeaconsInRegionList) {
                try {
                    if (BEACONLOG)ICLogManager.i(TAG, "[onBeaconServiceConnect] manufacturerList = 0   startMonitoringBeaconsInRegion " + region);
                    beaconManager.startMonitoringBeaconsInRegion(region);
                } catch (RemoteException e) {
                    Log.e(TAG, "Cannot start monitoring");
                }
            }
        }
    }

    private void startRangingBeacons() {
        // Entering a region or receiving a non-still motion event counts as movement, so a STILL
        // status is switched to MOVING and the sensor service's still-time flag is reset.
        if (ICSettings.ICignalMotionStatus.MOTIONSTATUS.equals(ICSettings.ICignalMotionStatus.STILL)) {
            ICSettings.ICignalMotionStatus.MOTIONSTATUS = ICSettings.ICignalMotionStatus.MOVING;
            ICSensorService.RunnigMotionStillTime = false;
        }

        if (mRangeBeaconsInRegionList.size() > 0) {
            for (Region region : mRangeBeaconsInRegionList){
                try {
                    // Regions the manager is already ranging are skipped so ranging is not started
                    // twice for the same region.
                    if (!beaconManager.getRangedRegions().contains(region)) {
                        if (BEACONLOG)ICLogManager.d(TAG, "[startRangingBeacons] Start beacon ranging: " + region);
                        beaconManager.startRangingBeaconsInRegion(region);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "[startRangingBeacons] Cannot start beacon ranging");
                }
            }
        }
    }

    private void stopRangingBeacons() {
        // Stops ranging for every monitored region, but leaves mRangeBeaconsInRegionList intact so
        // startRangingBeacons can resume the same regions later.
        for (Region region : mMonitorBeaconsInRegionList) {
            try {
                if (BEACONLOG)ICLogManager.d(TAG, "[stopRangingBeacons] Stop beacon ranging: " + region);
                beaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                Log.e(TAG, "[stopRangingBeacons] Cannot stop beacon ranging");
            }
        }
    }

    /**
     * calculate rssi for beacon as per kalman filter algo
     * @param uniqueKey beacon's unique id
     * @param rssi beacon's rssi
     * @return normalized rssi
     */
    private int normalizeRssiKalmanfilter(String uniqueKey, int rssi) {
        // One filter per key is created on first use, seeded with 0.0; mKalmanFilter only holds
        // the most recently created filter.
        if (kalmanFilterHashMap.get(uniqueKey) == null) {
            mKalmanFilter = new ICKalmanFilter(0.0);
            kalmanFilterHashMap.put(uniqueKey, mKalmanFilter);
        }
        // Each call feeds the raw value into that key's filter, so the result depends on every
        // earlier value passed for the same key.
        return kalmanFilterHashMap.get(uniqueKey).update(rssi);
    }

    /**
     * Normalizes the beacon's rssi over its latest buffered values.
     * @param uniqueId beacon's unique id
     * @param rssi beacon's raw rssi
     * @param kalmanBufferSize number of rssi values kept per beacon
     * @return normalized rssi
     */
    private int normalizeRssi(String uniqueId, int rssi, int kalmanBufferSize) {
        LinkedList<Integer> rssis = null;
        NormalizeObject normalize;

        /*
         * keep the latest n raw values per beacon; with enough values the highest and lowest are left out of the average
         */
        if (normalizerMap.get(uniqueId) != null) {
            normalize = normalizerMap.get(uniqueId);
            rssis = normalizerMap.get(uniqueId).getList();
        } else {
            normalize = new NormalizeObject();
        }
        // 「rssis」 only be null at the first beacon carrying
        if (rssis == null) {
            rssis = new LinkedList<>();
        }
        // drop the oldest value once the buffer is full
        if (rssis.size() >= kalmanBufferSize) {
            // Removing the head keeps the buffer in arrival order, oldest first; for example, with
            // a size of 5 and five values held, a sixth value replaces the oldest.
            rssis.remove(0);
        }
        rssis.add(rssi);
        // The count grows with every sample and is reset to 0 below once it reaches the configured
        // log interval.
        normalize.setCount(normalize.getCount() + 1);
        normalize.setList(rssis);
        normalizerMap.put(uniqueId, normalize);

        // snapshot of the buffered raw rssi values
        @SuppressWarnings("unchecked") LinkedList<Integer> rssiList = (LinkedList<Integer>) rssis.clone();
        int size = rssiList.size();
        // The buffer always holds at least the value just added, so reading index 0 is safe here.
        int min = rssiList.get(0);
        int max = rssiList.get(0);

        int rnt = 0;
        if (size > 0) {
            // The averaging depends on how many values are buffered: one value is returned as is,
            // two or three are averaged, four or more are averaged without the extremes.
            switch (size) {
                case 1:
                    rnt = rssi;
                    break;

                // Integer division truncates toward zero, for example values -70 and -71 sum to
                // -141 and give -70.
                case 2:
                case 3:
                    int tempRnt = 0;
                    for (int i = 0; i < size; i++) {
                        tempRnt += rssiList.get(i);
                    }
                    rnt = tempRnt / size;
                    break;

                // The loop tracks the highest and lowest values and one copy of each is removed
                // before averaging, for example -70, -72, -68, -80 sum to -290, removing -68 and
                // -80 leaves -142, and dividing by 2 gives -71.
                default:
                    int temp = 0;
                    for (int i = 0; i < rssiList.size(); i++) {
                        if (min < rssiList.get(i)) {
                            min = rssiList.get(i);
                        }

                        if (max > rssiList.get(i)) {
                            max = rssiList.get(i);
                        }

                        temp += rssiList.get(i);
                        if (BEACONLOG)ICLogManager.d(TAG, "[normalizeRssi] list: " + rssiList.get(i) + " rtnValue: " + temp);
                    }
                    rnt = (temp - min - max) / (rssiList.size() - 2);
                    break;
            }
        } else {
            rnt = 0;
        }
        if (BEACONLOG)ICLogManager.d(TAG, "[normalizeRssi] uniqueId: " + uniqueId + " size: " + size + " rtnValue: " + rnt);

        // The count only cycles between 0 and the log interval here; nothing in this method reads
        // it beyond that.
        if (normalizerMap.get(uniqueId) != null && (normalizerMap.get(uniqueId).getCount() >= ICSettings.ICignalPreferences.logInterval)) {
            normalizerMap.get(uniqueId).setCount(0);
        }
        return rnt;
    }

    /**
     * Stops or restarts beacon ranging when the motion status changes.
     */
    private void motionDataNotifier() {
        // Replaces any beacon notifier previously set on ICMainManager; events are ignored while
        // Bluetooth is off.
        mICMainManager.setBeaconServiceNotifier(new ICBeaconServiceNotifier() {
            @Override
            public void onMotionDataBeaconServiceNotifier(String action) {
                if (BEACONLOG)ICLogManager.i(TAG, "[onMotionDataBeaconServiceNotifier] action: %s", action);
                if (ICUtils.getBluetoothAdapter().isEnabled()) {
                    // STILL stops ranging and drops all per-beacon smoothing state, so readings
                    // after movement resumes start from empty buffers.
                    if (action.equals(ICSettings.ICignalMotionStatus.STILL)) {
                        stopRangingBeacons();
                        if (kalmanFilterHashMap.size() > 0) {
                            kalmanFilterHashMap.clear();
                        }
                        if (normalizerMap.size() > 0) {
                            normalizerMap.clear();
                        }

                        mICDatabaseHelper.updateBeaconSuspendStatus();
                    } else {
                        // Any action other than STILL resumes ranging for the regions currently
                        // entered.
                        startRangingBeacons();
                    }
                }
            }

            @Override
            public void onBeaconReRanging() {
                if (BEACONLOG)ICLogManager.i(TAG, "[onBeaconReRanging]");
                ICUtils.getBluetoothAdapter().isEnabled();
            }
        });
    }

    /**
     * A UUID string passes if it satisfies any one of the decimal, hex or UUID checks.
     */
    private static boolean formatValid(String uuid) {
        return isDecimal(uuid) || isHex(uuid) || isUuid(uuid);
    }

    /**
     * Accepts a non-empty string that DECIMAL_PATTERN finds a match in and whose integer value is
     * at most 65535.
     */
    private static boolean isDecimal(String uuid) {
        if (uuid.length() == 0) {
            return false;
        }
        if (!ICSettings.DECIMAL_PATTERN.matcher(uuid).find()) {
            return false;
        }
        int intValue = Integer.parseInt(uuid);
        return intValue <= 65535;
    }

    /**
     * Strings shorter than four characters are rejected before HEX_PATTERN is tried.
     */
    private static boolean isHex(String uuid) {
        if (uuid.length() < 4) {
            return false;
        }
        return ICSettings.HEX_PATTERN.matcher(uuid).find();
    }

    /**
     * Passes whenever UUID_PATTERN finds a match anywhere in the string, because find is used
     * rather than matches.
     */
    private static boolean isUuid(String uuid) {
        return ICSettings.UUID_PATTERN.matcher(uuid).find();
    }

    /**
     * Resumes ranging when Bluetooth turns on and clears beacon data when it turns off.
    */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BEACONLOG)ICLogManager.i(TAG, "[mReceiver] Action : " + intent.getAction());
            // The filter registers only ACTION_STATE_CHANGED, so this is the one action handled.
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra yields BluetoothAdapter.ERROR, which matches neither
                    // case below and so does nothing.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (BEACONLOG)ICLogManager.i(TAG, "[mReceiver] state : " + state);
                    switch (state) {
                        // Ranging resumes only for regions that were entered before Bluetooth went
                        // off, since the range list is kept.
                        case BluetoothAdapter.STATE_ON:
                            startRangingBeacons();
                            break;

                        // Turning Bluetooth off clears the same state as onDestroy and also sets
                        // the workflow account id to null, but leaves the manager bound and the
                        // region lists unchanged.
                        case BluetoothAdapter.STATE_OFF:
                            if (kalmanFilterHashMap.size() > 0) {
                                kalmanFilterHashMap.clear();
                            }
                            if (normalizerMap.size() > 0) {
                                normalizerMap.clear();
                            }
                            synchronized (ICDeviceService.beaconDataInfoHashMap) {
                                if (ICDeviceService.beaconDataInfoHashMap.size() > 0) {
                                    ICDeviceService.beaconDataInfoHashMap.clear();
                                }
                            }
                            synchronized (ICWorkflowService.beaconDataInfoListMap) {
                                if (ICWorkflowService.beaconDataInfoListMap.size() > 0) {
                                    ICWorkflowService.beaconDataInfoListMap.clear();
                                }
                            }
                            // As in onDestroy, iterating a copy allows beacon-triggered workflows
                            // to be removed from the shared list safely.
                            synchronized (ICWorkflowService.workflowScheduleList) {
                                ArrayList<Workflow> tempWorkflowList = new ArrayList<>();
                                tempWorkflowList.addAll(ICWorkflowService.workflowScheduleList);
                                for (Workflow wf : tempWorkflowList) {
                                    if (BEACONLOG)ICLogManager.e(TAG, "[BroadcastReceiver][BluetoothAdapter.STATE_OFF] workflowScheduleList.size: %s", ICWorkflowService.workflowScheduleList.size());
                                    if (wf.getTriggerType().equals(ENUM_TRIGGER_TYPE.BEACON)) {
                                        ICWorkflowService.workflowScheduleList.remove(wf);
                                    }
                                }
                            }

                            ICWorkflowLogic.accountId = null;
                            mICDatabaseHelper.clearBeaconTable();
                            mICDatabaseHelper.clearBeaconLogTable();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Gives in-process clients a direct reference to the service through getService, which is
     * package-private.
     */
    public class LocalBinder extends Binder {
        ICBeaconService getService() {
            return ICBeaconService.this;
        }
    }
}
