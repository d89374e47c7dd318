/*
 * Turns scanned beacon, Wi-Fi and location signals into timed workflow executions. processData
 * asks three collectors for workflows. The beacon and Wi-Fi collectors merge each scan into static
 * maps of last-seen signals, record them in the local database and either fetch stored workflows
 * or ask the network for rules. The geofence collector reads stored location workflows, or
 * requests new rules when the device has moved far enough or enough time has passed. Each workflow
 * gets an execution date from its timestamp plus a wait time and is merged by workflow id into the
 * shared static schedule list; a single Timer fires at the earliest date, runs every due workflow
 * through ICWorkflowLogic and rearms itself for the rest. The schedule list's monitor guards the
 * schedule and the timer, and onDestroy empties both maps and the list.
 */
package com.meltara.workflow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.meltara.device.logservice.ICLogService;
import com.meltara.icignalmain.ICDeviceService;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.icignalmain.ICMainService;
import com.meltara.notifier.ICResumeNextTaskNotifier;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.ENUM_DEVICE_STATUS;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.LocationPolygon;
import com.meltara.wrapper.bean.WifiDataInfo;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.network.ICNetwork;
import com.meltara.wrapper.util.ICUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound service whose data lives in static fields, so every instance sees the same maps and
 * schedule list. The framework-created instance answers onBind through LocalBinder, while
 * getInstance builds a separate instance through the context constructor.
 */
public class ICWorkflowService extends Service {

    private static final String TAG = "ICWorkflowService";
    // Support for binding to this service
    private final IBinder mBinder = new LocalBinder();
    /**
     * Volatile so the double-checked test in getInstance sees a fully built instance once another
     * thread has published it.
     */
    protected volatile static ICWorkflowService uniqueInstance = null;
    /**
     * Set only by the context constructor, so it stays null on the instance the framework creates.
     */
    protected Context mContext;
    /**
     * Assigned only in onCreate; resumeNextTaskNotifier registers its callback on it.
     */
    private ICMainManager mICMainManager;

    /**
     * The pending one-shot task and the Timer that runs it. Each arming creates both anew, because
     * a cancelled java.util.Timer cannot schedule again.
     */
    private TimerTask workflowScheduleListTimerTask;
    private Timer workflowScheduleListTimer;


    // Data saved as static.
    public static ConcurrentHashMap<String, BeaconDataInfo> beaconDataInfoListMap = new ConcurrentHashMap<>();

    /**
     * Raised when a location rule request is sent. While it is true, getActiveGeofenceWorkflowlist
     * neither starts another request nor reads the local database, so it returns an empty list.
     */
    public static boolean isNetworkRequestingGeofence = false;

    public static boolean isRealMaxDistanceToWorkflowSetting = false;

    /**
     * Reference points for the move and age tests in getActiveGeofenceWorkflowlist. The first is
     * used whenever it is set, and the second only when the first is null. This class never
     * assigns either beyond the initial null.
     */
    public static Location lastWorkflowRequestLocationPoint = null;
    public static Location lastNottingWorkflowRequestLocationPoint = null;

    /**
     * Smallest and largest signed geofence distance in meters among the geofence workflows
     * classified in one processData pass. Both are reset to 0 before each round, and 0 also means
     * not yet set.
     */
    public static int realMinDistance = 0;
    public static int realMaxDistance = 0;

    /**
     * Last-seen Wi-Fi networks keyed by BSSID. Only networks whose SSID matches a configured
     * pattern are kept.
     */
    public static ConcurrentHashMap<String, WifiDataInfo> wifiDataInfoListMap = new ConcurrentHashMap<>();

    /**
     * Pending executions, with at most one entry per workflow id because processData adds an id
     * only when it is not already present. Its own monitor is the lock for the schedule and for
     * the timer.
     */
    public static ArrayList<Workflow> workflowScheduleList = new ArrayList<Workflow>();
    /**
     * Day of month of the last daily Wi-Fi reset. It starts at 0, which matches no real day, so
     * the first Wi-Fi pass at or after 03:00 resets.
     */
    private static int wifiStartDay = 0;

    /**
     * @return ICWorkflowService instance
     */
    public static ICWorkflowService getInstance(Context context) {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the second test stops two threads that both saw null from each building one.
        if (uniqueInstance == null) {
            synchronized (ICWorkflowService.class) {
                if (uniqueInstance == null) {
                    ICLogManager.i(TAG, "instance creation");
                    // The context constructor sets only mContext, and the framework does not run
                    // onCreate on an object built with new, so this instance's mICMainManager
                    // stays null.
                    uniqueInstance = new ICWorkflowService(context);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * No-argument constructor, the one Android uses when it instantiates the service itself.
     */
    public ICWorkflowService() {

    }

    public ICWorkflowService(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");
        super.onCreate();

        // Must come before resumeNextTaskNotifier, which registers its callback on this manager.
        mICMainManager = ICMainManager.getInstance(this);

        ICWorkflowLogic.accountId = null;

        resumeNextTaskNotifier();
    }

    @Override
    public void onDestroy() {
        ICLogManager.i(TAG, "[onDestroy]");
        super.onDestroy();

        // Clear workflow lists.
        synchronized (beaconDataInfoListMap) {
            // The maps are locked here as well, so a collector pass that holds the same lock
            // cannot interleave with the clear.
            if (beaconDataInfoListMap.size() > 0) {
                beaconDataInfoListMap.clear();
            }
        }

        synchronized (wifiDataInfoListMap) {
            if (wifiDataInfoListMap.size() > 0) {
                wifiDataInfoListMap.clear();
            }
        }

        synchronized (workflowScheduleList) {
            // The schedule timer is armed on the instance processData runs on, the one getInstance returns.
            if (uniqueInstance != null) {
                uniqueInstance.stopScheduleListTimer();
            }
            // This clear still runs under the list lock. A timer task that has already fired and
            // is waiting on this lock will then find the list empty, so it will not rearm.
            if (workflowScheduleList.size() > 0) {
                workflowScheduleList.clear();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ICLogManager.i(TAG, "[onBind]");
        // Same-process clients get the service object through LocalBinder.getService.
        return mBinder;
    }

    /*
     * Returns true if you would like to have the service's onRebind(Intent)
     * method later called when new clients bind to it.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        ICLogManager.i(TAG, "[onUnbind]");
        return super.onUnbind(intent);
    }

    /**
     * Builds the schedule from one round of signals. geofenceDataInfo may be null, which skips the
     * location collector, but both maps are locked, so they must not be null. The schedule lock is
     * held for the whole call, so no timer task can run between the merge and the rearm.
     */
    public void processData(ConcurrentHashMap<String, BeaconDataInfo> beaconDataInfoHashMap, Location geofenceDataInfo, ConcurrentHashMap<String, WifiDataInfo> wifiDataInfoHashMap) {
        synchronized (workflowScheduleList) {
            ArrayList<Workflow> activeWorkflowList = new ArrayList<Workflow>();
            synchronized (beaconDataInfoHashMap) {
                // The schedule lock is always taken before any map lock here, as it is in the
                // timer task.
                activeWorkflowList.addAll(getActiveBeaconWorkflowList(beaconDataInfoHashMap));
            }
            if (geofenceDataInfo != null) {
                synchronized (geofenceDataInfo) {
                    activeWorkflowList.addAll(getActiveGeofenceWorkflowlist(geofenceDataInfo));
                }
            }
            synchronized (wifiDataInfoHashMap) {
                activeWorkflowList.addAll(getActiveWifiWorkflowList(wifiDataInfoHashMap));
            }

            ICLogManager.e(TAG, "[processData] activeWorkflowList.size: %s", activeWorkflowList.size());


            ICLogManager.i(TAG, "[processData] Make schedule list ====================== START");
            /**
             * Manage workflows what have detected signal(current).
             */
            for (Workflow workflow : activeWorkflowList) {

                // Verify data
                if (workflow.getWfId() == null || workflow.getWfId().equals("") ||
                        workflow.getWfId().length() == 0) {
                    // Workflows without an id are dropped, since the merge below matches entries
                    // on it.
                    continue;
                }

                // Verify geofence data
                if (workflow.getTriggerType().equals(ENUM_TRIGGER_TYPE.GEOFENCE)) {
                    // Sets the workflow's timestamp to the fix time and its status to ENTER, EXIT
                    // or OTHER before the execution date is computed from them.
                    decisionGeofenceWorkflowStatus(workflow, geofenceDataInfo);
                }

                // Set ExecutionDate using data
                Calendar currentDate = Calendar.getInstance();
                // Execution date is the signal timestamp plus a wait in seconds chosen by case.
                // For example, an ENTER stamped 12:00:00 with signalWaitTime 30 is scheduled for
                // 12:00:30.
                currentDate.setTimeInMillis(workflow.getTimeStamp());

                // -999 matches the RSSI the collectors assign to signals missing from the latest
                // scan. Such workflows wait the global beaconSignalTimeout instead of their own
                // wait times.
                if (workflow.getRssi() == -999) {
                    currentDate.add(Calendar.SECOND, ICSettings.ICignalPreferences.beaconSignalTimeout);
                    workflow.setExecutionDate(currentDate.getTimeInMillis());
                } else {
                    // Any other status, such as OTHER from the geofence check, leaves the
                    // execution date as it was.
                    if (workflow.getDetectedStatus().equals(ENUM_DEVICE_STATUS.ENTER.toString())) {
                        currentDate.add(Calendar.SECOND, workflow.getSignalWaitTime());
                        workflow.setExecutionDate(currentDate.getTimeInMillis());
                    } else if (workflow.getDetectedStatus().equals(ENUM_DEVICE_STATUS.EXIT.toString())) {
                        currentDate.add(Calendar.SECOND, workflow.getBreakSignalWaitTime());
                        workflow.setExecutionDate(currentDate.getTimeInMillis());
                    }
                }

                ICLogManager.d(TAG, "[processData] workflow.getDetectedStatus = %s    workflow.getExecutionDate = %s", workflow.getDetectedStatus(), workflow.getExecutionDate());

                // Merge by workflow id. A changed status replaces the entry together with its new
                // date. An unchanged status keeps the older entry, so repeated detections do not
                // push its date later: an ENTER set for 12:00:30 stays there even if the next scan
                // computes 12:00:40.
                boolean isWorkflowFound = false;
                for (int i = 0; i < workflowScheduleList.size(); i++) {
                    if (workflow.getWfId().equals(workflowScheduleList.get(i).getWfId())) {
                        if (!workflow.getDetectedStatus().equals(workflowScheduleList.get(i).getDetectedStatus())) {
                            workflowScheduleList.set(i, workflow);
                        }
                        isWorkflowFound = true;
                    }
                }
                if (!isWorkflowFound) {
                    workflowScheduleList.add(workflow);
                }
            }

            ICLogManager.d(TAG, "[processData] workflowScheduleList.size= %s", workflowScheduleList.size());
            // Rearms so the timer targets the current earliest date. startScheduleListTimer reads
            // element 0, hence the size check.
            if (workflowScheduleList.size() > 0) {
                stopScheduleListTimer();
                startScheduleListTimer();
            }
            ICLogManager.i(TAG, "[processData] Make schedule list ====================== END");
        }
    }

    /**
     * Beacon pass. It merges the scan into beaconDataInfoListMap, marks entries missing from the
     * scan as lost, syncs each entry with the database and returns the stored workflows. The
     * disappearance test looks up each unique id in the scan map, so that map must be keyed by
     * unique id.
     */
    private ArrayList<Workflow> getActiveBeaconWorkflowList(ConcurrentHashMap<String, BeaconDataInfo> beaconDataInfoHashMap) {
        ArrayList<BeaconDataInfo> disappearedBeaconDataInfoList = new ArrayList<BeaconDataInfo>();
        ArrayList<Workflow> activeBeaconWorkflowList = new ArrayList<Workflow>();

        ICLogManager.i(TAG, "[getActiveBeaconWorkflowList] beaconDataInfoHashMap.size: " +
                beaconDataInfoHashMap.size());

        for (String uniqueId : beaconDataInfoHashMap.keySet()) {
            BeaconDataInfo beaconDataInfo = new BeaconDataInfo();
            beaconDataInfo = beaconDataInfoHashMap.get(uniqueId);

            ICLogManager.d(TAG, "[getActiveBeaconWorkflowList] " +
                            "beaconDataInfoMap: (size: %s)   (UniqueId: %s)   (Rssi: %s)  (TimeStamp: %s)",
                    beaconDataInfoHashMap.size(), beaconDataInfo.getUniqueId(), beaconDataInfo.getRssi(), beaconDataInfo.getTimeStamp());

            synchronized (beaconDataInfoListMap) {
                // Current readings replace the previous ones for the same unique id. Entries
                // missing from this scan stay in the map for the check below.
                beaconDataInfoListMap.put(beaconDataInfo.getUniqueId(), beaconDataInfo);
            }
        }

        synchronized (beaconDataInfoListMap) {
            ICLogManager.i(TAG, "[getActiveBeaconWorkflowList] " +
                    "beaconDataInfoList.size: " + beaconDataInfoListMap.size());
            if (beaconDataInfoListMap.size() > 0) {
                long currentTime = new Date().getTime();
                Iterator<String> removeDataInfoListMapIterator = beaconDataInfoListMap.keySet().iterator();

                while (removeDataInfoListMapIterator.hasNext()) {
                    BeaconDataInfo beaconDataInfo = new BeaconDataInfo();
                    String key = removeDataInfoListMapIterator.next();
                    beaconDataInfo = beaconDataInfoListMap.get(key);

                    // Missing from this scan: RSSI -999 and the current time mark the entry as
                    // lost. The put only replaces the value under an existing key, which
                    // ConcurrentHashMap allows while its key set is being iterated.
                    if (!beaconDataInfoHashMap.containsKey(beaconDataInfo.getUniqueId())) {
                        ICLogManager.e(TAG, "[getActiveBeaconWorkflowList] " +
                                "Disappeared beaconDataInfo.getUniqueId()" +
                                beaconDataInfo.getUniqueId());
                        beaconDataInfo.setRssi(-999);
                        beaconDataInfo.setTimeStamp(currentTime);
                        beaconDataInfoListMap.put(beaconDataInfo.getUniqueId(), beaconDataInfo);
                    }

                    // Zero rows updated means the database has no row for this beacon yet.
                    int updateRow = ICMainService.mICDatabaseHelper.updateBeaconTableForSignalInfo(beaconDataInfo.getUniqueId(), beaconDataInfo.getRssi(), beaconDataInfo.getTimeStamp());

                    if (updateRow == 0) {
                        // First sighting: the beacon is stored and its workflow rule is requested
                        // from the network. No workflow is returned for it in this pass.
                        ICMainService.mICDatabaseHelper.insertBeaconTableForSignalInfo(beaconDataInfo);
                        ICNetwork.getWorkFlowRule(beaconDataInfo, ENUM_TRIGGER_TYPE.BEACON);
                    } else {
                        ArrayList<Workflow> workflowList = new ArrayList<Workflow>();
                        workflowList.addAll(ICMainService.mICDatabaseHelper.getWorkflowInfoList(beaconDataInfo.getUniqueId(), beaconDataInfo.getTimeStamp(), ENUM_TRIGGER_TYPE.BEACON));

                        // A known beacon with no workflows for its timestamp is removed from the
                        // map after the loop. Its database row remains, so a later sighting takes
                        // the update path again.
                        if (workflowList.size() > 0) {
                            activeBeaconWorkflowList.addAll(workflowList);
                            ICLogManager.d(TAG, "[getActiveBeaconWorkflowList][ADD] " +
                                            "beaconDataInfoListMap: (size: %s)   (UniqueId: %s)   (Rssi: %s)  (TimeStamp: %s)",
                                    beaconDataInfoListMap.size(), beaconDataInfo.getUniqueId(), beaconDataInfo.getRssi(), beaconDataInfo.getTimeStamp());

                        } else {
                            disappearedBeaconDataInfoList.add(beaconDataInfo);
                        }
                    }
                }

                // Delete Disappeared BeaconDataInfo
                for (BeaconDataInfo beaconDataInfo : disappearedBeaconDataInfoList) {
                    // Removal happens only after the iteration has finished, so the key set does
                    // not change during the loop.
                    beaconDataInfoListMap.remove(beaconDataInfo.getUniqueId());
                    ICLogManager.e(TAG, "[getActiveBeaconWorkflowList][REMOVE] " +
                                    "beaconDataInfoListMap: (size: %s)   (UniqueId: %s)   (Rssi: %s)  (TimeStamp: %s)",
                            beaconDataInfoListMap.size(), beaconDataInfo.getUniqueId(), beaconDataInfo.getRssi(), beaconDataInfo.getTimeStamp());
                }

            }

            return activeBeaconWorkflowList;
        }
    }

    /**
     * Location pass. It decides whether the position has moved or aged enough to ask the network
     * for location rules, and otherwise reads location workflows from the local database. It
     * returns an empty list when it starts a request and also while a request is pending.
     */
    private ArrayList<Workflow> getActiveGeofenceWorkflowlist(Location geofenceDataInfo) {
        float distanceFromWorkflowToGeofenceDataInfo = 0;
        float distanceFromWorkflowToBetterLocation = 0;

        ArrayList<Workflow> activeGeofenceWorkflowList = new ArrayList<Workflow>();
        float resultMeter[] = new float[1];

        boolean networkRequesting = false;

        // If no request point is stored, the fallback point is used for the tests. If neither
        // exists, this is the first request.
        if (lastWorkflowRequestLocationPoint == null) {
            if (lastNottingWorkflowRequestLocationPoint == null) {
                networkRequesting = true;
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] 최초요청");
                }
            } else {
                Location.distanceBetween(lastNottingWorkflowRequestLocationPoint.getLatitude(), lastNottingWorkflowRequestLocationPoint.getLongitude(), geofenceDataInfo.getLatitude(), geofenceDataInfo.getLongitude(), resultMeter);

                distanceFromWorkflowToBetterLocation = resultMeter[0];

                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 없고 distanceFromWorkflowToBetterLocation : " + (int) distanceFromWorkflowToBetterLocation + " 미터");
                }

                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 없고 workflow 를 전달 받은 시점으로 부터 " + (geofenceDataInfo.getTime() - lastNottingWorkflowRequestLocationPoint.getTime()) / 60000 + " 분 소요");
                }

                // Moving at least geofenceLimitDistance meters from the reference point triggers a
                // request. For example, with a limit of 500, a move of 620 m triggers one.
                if (distanceFromWorkflowToBetterLocation >= ICSettings.ICignalPreferences.geofenceLimitDistance) {
                    if (ICSettings.GEOFENCELOG) {
                        ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 없고 " + ICSettings.ICignalPreferences.geofenceLimitDistance + " (m) 를 벗어남");
                    }
                    networkRequesting = true;
                }

                // 3600000 ms is one hour since the reference fix. Either this test or the distance
                // test is enough on its own to request.
                if (geofenceDataInfo.getTime() - lastNottingWorkflowRequestLocationPoint.getTime() >= 3600000) {
                    if (ICSettings.GEOFENCELOG) {
                        ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 없고 workflow 를 받아온 시점으로 부터 1시간 소요");
                    }
                    networkRequesting = true;
                }
            }

        } else {
            // Same distance and age tests, measured against the point of the last request.
            Location.distanceBetween(lastWorkflowRequestLocationPoint.getLatitude(), lastWorkflowRequestLocationPoint.getLongitude(), geofenceDataInfo.getLatitude(), geofenceDataInfo.getLongitude(), resultMeter);

            distanceFromWorkflowToGeofenceDataInfo = resultMeter[0];
            if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 있고 distanceFromWorkflowToGeofenceDataInfo: " + (int) distanceFromWorkflowToGeofenceDataInfo + " realMaxDistance:" + realMaxDistance);
            }

            if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 있고 workflow 를 요청한 시점으로 부터 " + (geofenceDataInfo.getTime() - lastWorkflowRequestLocationPoint.getTime()) / 60000 + " 분 소요");
            }

            if (distanceFromWorkflowToGeofenceDataInfo >= ICSettings.ICignalPreferences.geofenceLimitDistance) {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 있고  " + ICSettings.ICignalPreferences.geofenceLimitDistance + " (m) 를 벗어남");
                }
                networkRequesting = true;
            }

            if (geofenceDataInfo.getTime() - lastWorkflowRequestLocationPoint.getTime() >= 3600000) {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[getActiveGeofenceWorkflowlist] workflow 가 있고 workflow 를 받아온 시점으로 부터 1시간 소요");
                }
                networkRequesting = true;
            }
        }

        // Reset here because processData then calls decisionGeofenceWorkflowStatus for each
        // returned workflow, which refills both values.
        realMinDistance = realMaxDistance = 0;

        // Only one request runs at a time: the flag is raised before the call. The remaining case,
        // a request already pending, adds nothing to the list.
        if (isNetworkRequestingGeofence == false && networkRequesting) {
            isNetworkRequestingGeofence = true;
                // Keeps the fix for ICLogService.
                ICLogService.geofenceLogDataInfo = geofenceDataInfo;
                ICNetwork.getWorkflowLocationRule(geofenceDataInfo);
        } else if (!isNetworkRequestingGeofence) {
                // Local DB read
                activeGeofenceWorkflowList.addAll(ICMainService.mICDatabaseHelper.getWorkflowLocationInfoList());
        }

        if (activeGeofenceWorkflowList.size() > 0) {
                ICLogService.geofenceLogDataInfo = geofenceDataInfo;
        }

        return activeGeofenceWorkflowList;
    }


    /**
     * Classifies one geofence workflow against the fix and widens realMinDistance and
     * realMaxDistance. Distances are signed meters, negative inside the area. An OTHER result
     * returns early, so it does not count toward the range.
     */
    private void decisionGeofenceWorkflowStatus(Workflow workflow, Location geofenceDataInfo) {
        int distance = 0;
        float resultMeter[] = new float[1];
        double resultPolygonMeter = 0.0;

        // Stamped with the fix time so processData computes the execution date from when the
        // location was taken.
        workflow.setTimeStamp(geofenceDataInfo.getTime());

        if (ICSettings.GEOFENCELOG) {
            ICLogManager.e(TAG, "[decisionGeofenceWorkflowStatus] ---------------------------------------------------------------------------");
        }

        if (ICSettings.GEOFENCELOG) {
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] location type: " + workflow.getLocationType());
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] Workflow division: " + workflow.getWfDivision());
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] Workflow type: " + workflow.getWfType());
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] Workflow status: " + workflow.getStatus());
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] workflow ID: " + workflow.getLocationId() + "_" + workflow.getWfId());

            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] SignalWaitTime: " + workflow.getSignalWaitTime());
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] BreakSignalWaitTime: " + workflow.getBreakSignalWaitTime());
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] TimeStamp: " + workflow.getTimeStamp());

            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] geofenceDataInfo Accuracy: " + geofenceDataInfo.getAccuracy() + " 미터");
            ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus] geofenceDataInfo getTime: " + geofenceDataInfo.getTime());
        }

        // The type is compared as a string. A type other than RADIAL or POLYGONAL leaves the
        // status unchanged and the distance at 0.
        if (workflow.getLocationType().equals("RADIAL")) {
            Location.distanceBetween(geofenceDataInfo.getLatitude(), geofenceDataInfo.getLongitude(), workflow.getLatitude(), workflow.getLongitude(), resultMeter);

            // Meters to the center minus the radius, so the value is negative inside the circle.
            // For example, radius 100 and 40 m from the center gives -60.
            distance = (int) resultMeter[0] - workflow.getRadius();

            if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus][RADIAL] " +
                        "워크플로우 지점 : " + workflow.getLatitude() + ", " + workflow.getLongitude() + ", 반경: " + workflow.getRadius() + " 미터");
            }
            if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus][RADIAL] Distance from geofenceDataInfo to RADIAL: " + distance + " (m)");
            }
            // ENTER needs the fix to be inside by more than signalStrength. EXIT needs it to be
            // outside by more than breakSignalStrength plus the fix accuracy. With signalStrength
            // 50, -60 enters; with breakSignalStrength 30 and accuracy 20, 80 exits and 45 is
            // OTHER.
            if (distance < 0 && -distance > workflow.getSignalStrength()) {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.i(TAG, "[decisionGeofenceWorkflowStatus][RADIAL] ENTER");
                }
                workflow.setDetectedStatus(ENUM_DEVICE_STATUS.ENTER.toString());
            } else if (distance > 0 && distance > workflow.getBreakSignalStrength() + geofenceDataInfo.getAccuracy()) {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.i(TAG, "[decisionGeofenceWorkflowStatus][RADIAL] EXIT");
                }
                workflow.setDetectedStatus(ENUM_DEVICE_STATUS.EXIT.toString());
            } else {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.i(TAG, "[decisionGeofenceWorkflowStatus][RADIAL] OTHER");
                }
                workflow.setDetectedStatus("OTHER");
                // Borderline fixes are OTHER. processData gives OTHER a new execution date only
                // when its RSSI is -999.
                return;
            }
        } else if (workflow.getLocationType().equals("POLYGONAL")) {
            // Polygon vertices are loaded from the database by location id.
            ArrayList<LocationPolygon> locationPolygonList = ICMainService.mICDatabaseHelper.getPolygonLocationInfo(workflow.getLocationId());

            if (ICSettings.GEOFENCELOG) {
                for (LocationPolygon locationPolygon : locationPolygonList) {
                    ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus][POLYGONAL] polygon Point: " + locationPolygon.toString());
                }
            }

            // Unsigned distance to the nearest edge; the inside test below supplies the sign. This
            // call takes latitude first, while pointInPolygon takes longitude first.
            resultPolygonMeter = ICPointToLineDistance.minimumDistance(locationPolygonList, geofenceDataInfo.getLatitude(), geofenceDataInfo.getLongitude());

            if (ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[decisionGeofenceWorkflowStatus][POLYGONAL] Distance from geofenceDataInfo to POLYGONAL: " + resultPolygonMeter + " (m)");
            }
            // Inside and farther than signalStrength from the nearest edge counts as ENTER, and
            // the distance is negated to match the radial sign.
            if (ICPointInPolygon.pointInPolygon(locationPolygonList, geofenceDataInfo.getLongitude(), geofenceDataInfo.getLatitude()) && resultPolygonMeter > workflow.getSignalStrength()) {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.i(TAG, "[decisionGeofenceWorkflowStatus][POLYGONAL] ENTER");
                }
                resultPolygonMeter = -resultPolygonMeter;
                workflow.setDetectedStatus(ENUM_DEVICE_STATUS.ENTER.toString());
            } else if (!ICPointInPolygon.pointInPolygon(locationPolygonList, geofenceDataInfo.getLongitude(), geofenceDataInfo.getLatitude()) && resultPolygonMeter > workflow.getBreakSignalStrength() + geofenceDataInfo.getAccuracy()) {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.i(TAG, "[decisionGeofenceWorkflowStatus][POLYGONAL] EXIT");
                }
                workflow.setDetectedStatus(ENUM_DEVICE_STATUS.EXIT.toString());
            } else {
                if (ICSettings.GEOFENCELOG) {
                    ICLogManager.i(TAG, "[decisionGeofenceWorkflowStatus][POLYGONAL] OTHER");
                }
                workflow.setDetectedStatus("OTHER");
                return;
            }

            // The signed distance is truncated to whole meters.
            distance = (int) resultPolygonMeter;

        }

        // 0 counts as unset, so the first classified workflow sets both bounds.
        if (realMinDistance == 0 || realMinDistance > distance) {
            realMinDistance = distance;
        }
        if (realMaxDistance == 0 || realMaxDistance < distance) {
            realMaxDistance = distance;
        }

        if (ICSettings.GEOFENCELOG) {
            ICLogManager.e(TAG, "[decisionGeofenceWorkflowStatus] realMinDistance: " + realMinDistance + " 미터, realMaxDistance: " + realMaxDistance + " 미터");
        }

        if (ICSettings.GEOFENCELOG) {
            ICLogManager.e(TAG, "[decisionGeofenceWorkflowStatus] ---------------------------------------------------------------------------");
        }
    }

    /**
     * Wi-Fi pass. It resets stored Wi-Fi data once a day and keeps networks whose SSID matches a
     * configured pattern. It then runs the same lost, update and fetch cycle as the beacon pass,
     * keyed by BSSID. The disappearance test looks up each BSSID in the scan map, so that map must
     * be keyed by BSSID.
     */
    private ArrayList<Workflow> getActiveWifiWorkflowList(ConcurrentHashMap<String, WifiDataInfo> wifiDataInfoHashMap) {
        synchronized (wifiDataInfoHashMap) {
            ArrayList<WifiDataInfo> disappearedWifiDataInfoList = new ArrayList<>();
            ArrayList<Workflow> activeWifiWorkflowList = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            ICLogManager.i(TAG, "[getActiveWifiWorkflowList] wifiStartDay = " + wifiStartDay + "   currentDay = " + currentDay + "   currentHour = " + currentHour);

            // Daily reset at or after 03:00. With wifiStartDay 4, a call on day 5 at 02:50 does
            // nothing, while one at 03:10 resets and stores 5. Only the day of month is compared.
            if (wifiStartDay != currentDay && currentHour >= 3) {
                wifiStartDay = currentDay;
                ICDeviceService.needToWifiDataClear = true;
            }

            // Also runs when ICDeviceService.needToWifiDataClear is already true on entry. The
            // flag is lowered first, then the table and the map are cleared.
            if (ICDeviceService.needToWifiDataClear) {
                ICLogManager.e(TAG, "[getActiveWifiWorkflowList] Clear wifi data");
                ICDeviceService.needToWifiDataClear = false;
                ICMainService.mICDatabaseHelper.clearWifiTable();
                if (wifiDataInfoListMap.size() > 0) {
                    wifiDataInfoListMap.clear();
                }
            }

            if (ICSettings.WIFILOG)
                ICLogManager.i(TAG, "[getActiveWifiWorkflowList] wifiDataInfoListMap.size: " + wifiDataInfoListMap.size());
            if (ICSettings.WIFILOG)
                ICLogManager.i(TAG, "[getActiveWifiWorkflowList] wifiDataInfoHashMap.size: " + wifiDataInfoHashMap.size());

            for (String key : wifiDataInfoHashMap.keySet()) {
                WifiDataInfo wifiDataInfo = new WifiDataInfo();
                wifiDataInfo = wifiDataInfoHashMap.get(key);

                ICLogManager.d(TAG, "[getActiveWifiWorkflowList] wifiDataInfoHashMap: (size: %s)   (Ssid: %s)   (Bssid: %s)   (Rssi: %s)  (TimeStamp: %s)",
                        wifiDataInfoHashMap.size(), wifiDataInfo.getSsid(), wifiDataInfo.getBssid(), wifiDataInfo.getRssi(), wifiDataInfo.getTimeStamp());

                synchronized (wifiDataInfoListMap) {
                    // Networks without a BSSID are not stored, and neither is any network when the
                    // pattern list is null or empty. A network that matches several patterns is
                    // put once per match, always under the same key.
                    if (wifiDataInfo.getBssid() != null && ICSettings.ICignalPreferences.wifiMatchSsidList != null
                            && ICSettings.ICignalPreferences.wifiMatchSsidList.size() > 0) {
                        for (String matchSsidString : ICSettings.ICignalPreferences.wifiMatchSsidList) {
                            if (ICUtils.matchesString(wifiDataInfo.getSsid(), matchSsidString)) {
                                wifiDataInfoListMap.put(wifiDataInfo.getBssid(), wifiDataInfo);
                            }
                        }
                    }
                }
            }

            synchronized (wifiDataInfoListMap) {
                ICLogManager.i(TAG, "[getActiveWifiWorkflowList] wifiDataInfoListMap.size: " + wifiDataInfoListMap.size());
                if (wifiDataInfoListMap.size() > 0) {
                    long currentTime = new Date().getTime();
                    // Mark disappeared wifiDataInfo
                    Iterator<String> removeDataInfoListMapIterator = wifiDataInfoListMap.keySet().iterator();

                    while (removeDataInfoListMapIterator.hasNext()) {
                        WifiDataInfo wifiDataInfo = new WifiDataInfo();
                        String key = removeDataInfoListMapIterator.next();
                        wifiDataInfo = wifiDataInfoListMap.get(key);

                        // Lost networks get RSSI -999 and the current time, as lost beacons do.
                        if (!wifiDataInfoHashMap.containsKey(wifiDataInfo.getBssid())) {
                            ICLogManager.e(TAG, "[getActiveWifiWorkflowList] Disappeared wifiDataInfo.getBssid()" + wifiDataInfo.getBssid());
                            wifiDataInfo.setRssi(-999);
                            wifiDataInfo.setTimeStamp(currentTime);
                            wifiDataInfoListMap.put(wifiDataInfo.getBssid(), wifiDataInfo);
                        }

                        int updateRow = ICMainService.mICDatabaseHelper.updateWifiTableForSignalInfo(wifiDataInfo.getBssid(), wifiDataInfo.getRssi(), wifiDataInfo.getTimeStamp());

                        if (updateRow == 0) {
                            // If this Wi-Fi data does not exist in the local database, get a workflow for the wi-fi from the server.
                            ICMainService.mICDatabaseHelper.insertWifiTableForSignalInfo(wifiDataInfo);
                            ICNetwork.getWorkflowWifiRule(wifiDataInfo, ENUM_TRIGGER_TYPE.WIFI);
                        } else {
                            ArrayList<Workflow> workflowList = new ArrayList<Workflow>();
                            workflowList.addAll(ICMainService.mICDatabaseHelper.getWorkflowInfoListWifi(wifiDataInfo.getBssid(), wifiDataInfo.getTimeStamp(), ENUM_TRIGGER_TYPE.WIFI));

                            if (workflowList.size() > 0) {
                                activeWifiWorkflowList.addAll(workflowList);
                                ICLogManager.d(TAG, "[getActiveWifiWorkflowList][ADD] wifiDataInfoListMap: (size: %s)   (Bssid: %s)   (Rssi: %s)  (TimeStamp: %s)",
                                        wifiDataInfoListMap.size(), wifiDataInfo.getBssid(), wifiDataInfo.getRssi(), wifiDataInfo.getTimeStamp());
                            } else {
                                // A known network with no workflows is removed from the map after
                                // the loop.
                                disappearedWifiDataInfoList.add(wifiDataInfo);
                            }
                        }
                    }

                    // Delete Disappeared wifiDataInfo
                    for (WifiDataInfo wifiDataInfo : disappearedWifiDataInfoList) {
                        wifiDataInfoListMap.remove(wifiDataInfo.getBssid());
                        ICLogManager.e(TAG, "[getActiveWifiWorkflowList][REMOVE] wifiDataInfoListMap: (size: %s)   (Bssid: %s)   (Rssi: %s)  (TimeStamp: %s)",
                                wifiDataInfoListMap.size(), wifiDataInfo.getBssid(), wifiDataInfo.getRssi(), wifiDataInfo.getTimeStamp());
                    }
                }
            }
            return activeWifiWorkflowList;
        }
    }

    /**
     * Timer that can perform each workflow's schedule.
     */
    private void startScheduleListTimer() {
        // Precondition: the list is not empty, since element 0 is read. Sorting puts the earliest
        // execution date first, and the delay is clamped to 0 for dates already past, so a date 5
        // s ago runs at once.
        synchronized (workflowScheduleList) {
            sortWorkflowScheduleList(workflowScheduleList);

            long currentTimeMillis = new Date().getTime();
            long setScheduleTime = workflowScheduleList.get(0).getExecutionDate() - currentTimeMillis;

            if (setScheduleTime < 0) {
                setScheduleTime = 0;
            }

            ICLogManager.e(TAG, "[startScheduleListTimer] workflowScheduleList.size()= %s    setScheduleTime= %s", workflowScheduleList.size(), setScheduleTime);

            // One-shot task: it runs every due workflow, then rearms for the next earliest date.
            workflowScheduleListTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // Waits on the same lock as processData, so it never runs in the middle of a
                    // merge.
                    synchronized (workflowScheduleList) {
                        long currentTime = new Date().getTime();
                        ArrayList<Workflow> removeScheduleList = new ArrayList<Workflow>();

                        for (Workflow workflow : workflowScheduleList) {
                            // Due means the execution date has been reached. Several entries can
                            // fall due in the same run.
                            if (currentTime >= workflow.getExecutionDate()) {
                                removeScheduleList.add(workflow);
                            }
                        }

                        // Due entries are gathered first and removed in this second loop, because
                        // removing from the ArrayList while iterating it would throw
                        // ConcurrentModificationException.
                        for (Workflow workflow : removeScheduleList) {
                            ICLogManager.v(TAG, "[startScheduleListTimer] workflow:"
                                            + "    [TriggerType= %s]    Wfid= %s    Major= %s    Minor= %s    Rssi= %s    BeforeStatus= %s  ->  DetectedStatus= %s    ExecutionDate= %s    SignalWaitTime= %s    currentTime= %s",
                                    workflow.getTriggerType(), workflow.getWfId(), workflow.getMajor(), workflow.getMinor(), Integer.toString(workflow.getRssi()),
                                    workflow.getBeforeStatus(), workflow.getDetectedStatus(), workflow.getExecutionDate(), workflow.getSignalWaitTime(), currentTime);

                            // Runs through ICWorkflowLogic while still holding the schedule lock.
                            ICWorkflowLogic.executeWorkflow(workflow);

                            // Drop the signal data of exited workflows.
                            if (workflow.getDetectedStatus().equals(ENUM_DEVICE_STATUS.EXIT.toString())) {
                                synchronized (beaconDataInfoListMap) {
                                    if (beaconDataInfoListMap.containsKey(workflow.getUniqueId())) {
                                        beaconDataInfoListMap.remove(workflow.getUniqueId());
                                    }
                                }
                                synchronized (wifiDataInfoListMap) {
                                    if (wifiDataInfoListMap.containsKey(workflow.getUniqueId())) {
                                        wifiDataInfoListMap.remove(workflow.getUniqueId());
                                    }
                                }
                            }

                            workflowScheduleList.remove(workflow);
                        }

                        if (workflowScheduleList.size() > 0) {
                            // java.util.Timer allows cancel from inside its own task; the running
                            // task finishes, and a new Timer is built for the next date.
                            stopScheduleListTimer();
                            startScheduleListTimer();
                        }
                    }
                }
            };

            // Each Timer owns one background thread, and a fresh one is needed here because the
            // previous one may have been cancelled.
            workflowScheduleListTimer = new Timer();
            workflowScheduleListTimer.schedule(workflowScheduleListTimerTask, setScheduleTime);
        }
    }

    /**
     * Cancels the current Timer if one was ever created. Cancelling an already cancelled Timer has
     * no further effect.
     */
    public void stopScheduleListTimer() {
        if (workflowScheduleListTimer != null) {
            workflowScheduleListTimer.cancel();
        }
    }

    /**
     * Sorts in ascending execution-date order. Explicit comparisons avoid the overflow that
     * casting a long difference to int could cause.
     */
    private void sortWorkflowScheduleList(ArrayList<Workflow> workflowScheduleList) {
        Collections.sort(workflowScheduleList, new Comparator<Workflow>() {
            public int compare(Workflow srcWorkflowInfo, Workflow dstWorkflowInfo) {
                if (srcWorkflowInfo.getExecutionDate() < dstWorkflowInfo.getExecutionDate()) {
                    return -1;
                } else if (srcWorkflowInfo.getExecutionDate() > dstWorkflowInfo.getExecutionDate()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Registers a callback on the main manager that passes each task JSON string to
     * ICWorkflowQueue.resumeNextTask. It depends on mICMainManager, which onCreate sets first.
     */
    private void resumeNextTaskNotifier() {
        mICMainManager.setResumeNextTaskNotifier(new ICResumeNextTaskNotifier() {
            @Override
            public void onResumeNextTaskNotifier(String taskJsonString) {
                ICLogManager.i(TAG, "[resumeNextTaskNotifier][onResumeNextTaskNotifier] taskJsonString: " + taskJsonString);

                ICWorkflowQueue.resumeNextTask(taskJsonString);
            }
        });
    }

    /**
     * Gives same-process clients the instance the framework created, which can differ from the one
     * getInstance returns.
     */
    public class LocalBinder extends Binder {
        ICWorkflowService getService() {
            return ICWorkflowService.this;
        }
    }
}
