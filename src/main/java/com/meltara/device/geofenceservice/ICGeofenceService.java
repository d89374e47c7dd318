/*
 * Keeps one circular geofence centered on the device's last accurate position, and falls back to
 * network-provider location updates whenever the geofence cannot be used. Network fixes arrive in
 * locationListenerNetwork. The first fix more precise than the configured accuracy distance is
 * saved into the shared ICDeviceService.geofenceDataInfo, network updates stop, and
 * geofenceApiInit builds a GoogleApiClient whose onConnected registers the geofence. Add and
 * remove calls both report to onResult, which re-registers a geofence around the saved location
 * after a successful removal and goes back to network updates when the geofence API is
 * unavailable. clearGeofenceData wipes the saved location, geofence-triggered workflows, geofence
 * log data and the geofence database table, which are state that the workflow and log services
 * also hold.
 */
package com.meltara.device.geofenceservice;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.meltara.device.logservice.ICLogService;
import com.meltara.icignalmain.ICDeviceService;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.notifier.ICGeofenceTriggerNotifier;
import com.meltara.workflow.ICWorkflowService;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;
import com.meltara.wrapper.logging.ICLogManager;

import java.util.ArrayList;

/**
 * The service is its own GoogleApiClient connection listener and the result callback for both
 * geofence add and remove calls, so onResult can only tell the two apart through mGeofencesAdded.
 */
public class ICGeofenceService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status> {

    private static final String TAG = ICGeofenceService.class.getSimpleName();

    /**
     * Every client that binds gets this same binder, and callers in this package reach the running
     * instance through LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        ICGeofenceService getService() {
            return ICGeofenceService.this;
        }
    }

    public ICGeofenceService() {

    }

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");

        super.onCreate();

        // Both helpers and the LocationManager must be assigned before the steps below, because
        // each of those steps uses them.
        mICMainManager = ICMainManager.getInstance(this);
        mICDatabaseHelper = ICDatabaseHelper.getInstance(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Emptying the geofence table at creation means a new service instance starts with no
        // geofence rows from an earlier run.
        mICDatabaseHelper.clearGeofenceTable();

        // Requests network-provider fixes at most every 20000 ms (20 s) with no minimum distance;
        // the geofence is set up only after one of these fixes is accurate enough.
        startNetwork(20000);

        // Registers the callbacks through which geofence triggers and geofence unavailability come
        // back to this service.
        geofenceNotifier();
    }

    @Override
    public void onDestroy() {
        ICLogManager.i(TAG, "[onDestroy]");

        super.onDestroy();

        // Network updates are stopped first. Geofences are removed only while the client is still
        // connected, and they are removed before it disconnects, because the remove call needs a
        // live client.
        stopNetwork();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            removeGeofencesHandler();
            mGoogleApiClient.disconnect();
        }

        // Drops the saved location, geofence workflows and geofence rows when the service is
        // destroyed.
        clearGeofenceData();
    }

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


    private ICMainManager mICMainManager = null;
    private ICDatabaseHelper mICDatabaseHelper = null;

    /**
     * Both callbacks decide between staying on the geofence path and going back to network
     * location updates.
     */
    private void geofenceNotifier() {
        mICMainManager.setGeofenceTriggerNotifier(new ICGeofenceTriggerNotifier() {

            @Override
            public void onGeofenceTrigger() {
                if(ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[geofenceNotifier][onGeofenceTrigger] received");
                }

                // reStartNetwork returns false only while the client is connected. In that case
                // the geofence is removed, and onResult then sees a success with mGeofencesAdded
                // false and re-adds a geofence around the latest saved location. When the client
                // is not connected, network updates restart instead and nothing is removed.
                if(!reStartNetwork()){
                    removeGeofencesHandler();
                }
            }

            @Override
            public void onGeofenceApiNotAvailable() {
                if(ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[geofenceNotifier][onGeofenceApiNotAvailable] received");
                }

                // With the geofence API unusable, all geofence state is dropped and the service
                // waits again for a network fix, requested every 20 s.
                clearGeofenceData();
                startNetwork(20000);
            }
        });
    }

    private LocationManager locationManager;
    /**
     * Returns without requesting anything when neither fine nor coarse location permission is
     * granted, or when the device has no network provider. updateTime is the minimum interval
     * between fixes, in milliseconds.
     */
    private void startNetwork(int updateTime) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Request updates only if the network provider exists
        if(locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateTime, 0, locationListenerNetwork);
        }
    }

    /**
     * Uses the same permission check as startNetwork before removing the listener's updates.
     */
    private void stopNetwork() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationManager.removeUpdates(locationListenerNetwork);
    }

    /**
     * Receives the network-provider fixes requested by startNetwork. A provider that is switched
     * off clears all geofence state.
     */
    private LocationListener locationListenerNetwork = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if(ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerNetwork] provider changed = " + provider + " status = " + status);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if(ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerNetwork] 사용가능");
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if(ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerNetwork] 사용불가");
            }

            // When the network provider is disabled, the saved location and the geofence workflows
            // are cleared.
            clearGeofenceData();
        }

        @Override
        public void onLocationChanged(Location location) {

            if(ICSettings.GEOFENCELOG) {
                ICLogManager.d(TAG, "[locationListenerNetwork][onLocationChanged] location: " + location);
            }

            // Location.getAccuracy is a radius in meters, so a smaller value is better. For
            // example, with geofenceAccuracyDistance at 100, a fix with accuracy 30 is used, while
            // a fix with accuracy 150 is ignored and updates keep arriving.
            if(ICSettings.ICignalPreferences.geofenceAccuracyDistance > location.getAccuracy()) {

                if(ICSettings.GEOFENCELOG) {
                    ICLogManager.d(TAG, "[locationListenerNetwork][onLocationChanged] location getAccuracy: " + Double.valueOf(location.getAccuracy()));
                }

                // While the device geofence service flag is off, accurate fixes are dropped and
                // network updates keep running.
                if(!ICSettings.ICignalDeviceServiceStatus.isDeviceGeofenceService) return;

                // The saved fix becomes the center of the geofence, and its accuracy becomes the
                // radius in populateGeofenceList.
                saveGeofenceData(location);

                if(ICSettings.isGeofenceScanningDataUpload) {
                    sendGeofenceData(getGeofenceData());
                }

                // Network updates stop once a good fix is saved. They restart only through the
                // fallback paths, such as a failed connection, a failed add or an unavailable
                // geofence API.
                stopNetwork();

                // Must come after saveGeofenceData, because geofenceApiInit builds the geofence
                // from the saved location.
                geofenceApiInit();
            }
        }
    };

    /**
     * Holds at most one geofence: geofenceApiInit creates the list empty, and populateGeofenceList
     * clears it before adding one.
     */
    protected ArrayList<Geofence> mGeofenceList;                // Geofence 서비스 리스트.
    private PendingIntent mGeofencePendingIntent;
    /**
     * Set to true right after an add call and to false right after a remove call, before onResult
     * arrives; onResult re-adds a geofence only when this is false.
     */
    private boolean mGeofencesAdded;                            // Geofence add 여부.
    protected GoogleApiClient mGoogleApiClient;                 // Geofence GoogleApiClient.

    /**
     * The list is filled before connecting, so onConnected can add the geofence at once. Any
     * earlier client is disconnected before a new one replaces it. A saved location must already
     * exist, because populateGeofenceList reads it.
     */
    protected void geofenceApiInit() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[geofenceApiInit]");
        }

        mGeofenceList = new ArrayList<>();

        mGeofencePendingIntent = null;

        mGeofencesAdded = false;

        populateGeofenceList();

        // Kick off the request to build GoogleApiClient
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        buildGoogleApiClient();
        mGoogleApiClient.connect();
    }

    /**
     * Builds a GoogleApiClient.
     */
    protected synchronized void buildGoogleApiClient() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[buildGoogleApiClient]");
        }

        // The client carries only the LocationServices API, and its connection outcome goes to
        // onConnected or onConnectionFailed in this service.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[onConnected] to GoogleApiClient: " + "mGeofencesAdded: " + mGeofencesAdded);
        }

        // Each new connection registers the geofence list that geofenceApiInit built.
        addGeofencesHandler();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if(ICSettings.GEOFENCELOG) {
            ICLogManager.e(TAG, "[onConnectionFailed] errorCode: " + connectionResult.getErrorCode());
        }
        // A failed connection falls back to network fixes. An accurate enough fix then leads to
        // another geofenceApiInit.
        startNetwork(20000);
    }

    /**
     * Runs when the GoogleApiClient is temporarily in a suspended state.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if(ICSettings.GEOFENCELOG) {
            ICLogManager.i(TAG, "[onConnectionSuspended]");
        }
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[getGeofencingRequest]");
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // DwellingEvent.
        builder.setInitialTrigger(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);
        // Return a GeofencingRequest.

        return builder.build();
    }

    private void addGeofencesHandler() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[addGeofencesHandler] addGeofences");
        }

        // Check that the API client is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try{
                LocationServices.GeofencingApi.addGeofences(
                        mGoogleApiClient,
                        getGeofencingRequest(),
                        getGeofencePendingIntent()
                ).setResultCallback(this);
                // Set before the result arrives, so onResult treats a later success as an add
                // rather than a remove.
                mGeofencesAdded = true;
            }catch (SecurityException | NullPointerException se){
                Log.e(TAG, "[logSecurityException] Invalid location permission. " + "You need to use ACCESS_FINE_LOCATION with geofences", se);
                startNetwork(20000);
            }
        }else {
            if(ICSettings.GEOFENCELOG){
                ICLogManager.e(TAG, "[addGeofencesHandler] GoogleApiClient no yet connected. Try again.");
            }
            startNetwork(20000);
        }
    }


    private void removeGeofencesHandler() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[removeGeofencesHandler]");
        }

        try{
            // Removes the geofences registered with this PendingIntent. The result goes to
            // onResult, where the cleared flag turns a successful removal into a fresh add.
            LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient,
                    getGeofencePendingIntent()
            ).setResultCallback(this);
            mGeofencesAdded = false;
        }catch (SecurityException | NullPointerException se){
            Log.e(TAG, "[logSecurityException] Invalid location permission. " + "You need to use ACCESS_FINE_LOCATION with geofences", se);
        }
    }

    /**
     * Returns false while the client is connected and leaves the geofence in charge. Otherwise it
     * restarts network updates every 20 s and returns true.
     */
    private boolean reStartNetwork(){
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            return false;
        }else {
            if(ICSettings.GEOFENCELOG){
                ICLogManager.e(TAG, "[reStartNetwork] GoogleApiClient no yet connected. network location reStart");
            }

            startNetwork(20000);
            return true;
        }
    }

    @Override
    public void onResult(Status status) {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[onResult] status.isSuccess: " + status.isSuccess());
        }

        if (status.isSuccess()) {
            if(ICSettings.GEOFENCELOG){
                ICLogManager.i(TAG, "[onResult] mGeofencesAdded: " + mGeofencesAdded);
            }

            if(!mGeofencesAdded && getGeofenceData() != null){
                populateGeofenceList();
                addGeofencesHandler();
            }
        } else {
            String errorMessage;
            // Get the status code for the error and log it using a user-friendly message.
            switch(status.getStatusCode()){
                // Only this error code returns the service to network updates; the other codes are
                // logged and leave the state unchanged.
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    errorMessage = "geofence_not_available";
                    clearGeofenceData();
                    startNetwork(20000);
                    break;

                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                    errorMessage = "geofence_too_many_geofences";
                    break;

                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                    errorMessage = "geofence_too_many_pending_intents";
                    break;

                default:
                    errorMessage = "unknown_geofence_error";
                    break;
            }
            if(ICSettings.GEOFENCELOG){
                ICLogManager.e(TAG, "[onHandleIntent] errorMessage: " + errorMessage);
            }
        }
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     *
     * @return A PendingIntent for the IntentService that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[getGeofencePendingIntent]");
        }

        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // The intent targets ICGeofenceTransitionsIntentService with request code 0. The add and
        // remove calls must pass matching PendingIntents for a removal to reach the registered
        // geofence.
        Intent intent = new Intent(this, ICGeofenceTransitionsIntentService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addGeofences() and removeGeofences().
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Loitering delay for the dwell transition, in milliseconds.
    private int LOITERING_DELAY_MS = 2000;

    /**
     * Builds a single geofence around the last saved location, using its accuracy as the radius.
     */
    public void populateGeofenceList() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[populateGeofenceList]");
        }

        // Locks on the shared saved location, which must be non-null. mGeofenceList must already
        // exist, since geofenceApiInit creates it. For example, a saved fix with accuracy 35 gives
        // a geofence of radius 35 m around that fix, with id LocationPoint.
        synchronized (ICDeviceService.geofenceDataInfo) {
            if(mGeofenceList.size() > 0){
                mGeofenceList.clear();
            }

            // The request ID is the same on every rebuild, so at most one geofence with this ID is
            // registered.
            mGeofenceList.add(new Geofence.Builder()
                    // Set the request ID of the geofence. This is a String to identify this
                    // geofence.
                    .setRequestId("LocationPoint")

                    // Set the circular region of this geofence.
                    .setCircularRegion(
                            ICDeviceService.geofenceDataInfo.getLatitude(),
                            ICDeviceService.geofenceDataInfo.getLongitude(),
                            ICDeviceService.geofenceDataInfo.getAccuracy()
                    )

                    // The geofence never expires.
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)

                    // Set the transition types of interest: enter, exit and dwell.
                    .setTransitionTypes(
                            Geofence.GEOFENCE_TRANSITION_ENTER
                                    | Geofence.GEOFENCE_TRANSITION_EXIT
                                    | Geofence.GEOFENCE_TRANSITION_DWELL
                    )

                    // Create the geofence.
                    .setLoiteringDelay(LOITERING_DELAY_MS)
                    .build());

            if(ICSettings.GEOFENCELOG){
                ICLogManager.e(TAG,
                        "[populateGeofenceList]"
                                + " id: "+ mGeofenceList.get(0).getRequestId()
                                + ", "+ ICDeviceService.geofenceDataInfo.getLatitude()
                                + ", "+ ICDeviceService.geofenceDataInfo.getLongitude()
                                + ", acc: " + ICDeviceService.geofenceDataInfo.getAccuracy()
                                + ", timestamp: " + ICDeviceService.geofenceDataInfo.getTime());
            }
        }
    }

    private static double testLatitude = 0;
    private static int testcount = 0;

    /* Geofence 데이터 관련 메서드 */
    public static void saveGeofenceData(Location geofenceDataInfo) {
        long timestamp = System.currentTimeMillis();

        try {
            if(geofenceDataInfo != null){
                geofenceDataInfo.setTime(timestamp);
            }
            ICDeviceService.geofenceDataInfo = geofenceDataInfo;

            if(ICSettings.GEOFENCELOG){
                if(ICDeviceService.geofenceDataInfo != null ) {
                    ICLogManager.e(TAG,
                            "[saveGeofenceData]"
                                    +" geofenceDataInfo = "
                                    + "location: " + ICDeviceService.geofenceDataInfo.getLatitude()
                                    + ", " + ICDeviceService.geofenceDataInfo.getLongitude() + "    "
                                    + "acc: " + ICDeviceService.geofenceDataInfo.getAccuracy() + "    "
                                    + "timestamp: " + ICDeviceService.geofenceDataInfo.getTime()
                    );
                }else {
                    ICLogManager.e(TAG, "[saveGeofenceData] geofenceDataInfo = null");
                }
            }
        }catch (NullPointerException e){
            Log.e(TAG, "[saveGeofenceData] NullPointerException e : " + e.getMessage());
        }
    }

    /**
     * Returns the shared saved location, which is null after clearGeofenceData.
     */
    public static Location getGeofenceData() {
        return ICDeviceService.geofenceDataInfo;
    }

    /**
     * Resets geofence state held in static fields of the workflow, log and device services, and
     * empties the database table. It needs mICDatabaseHelper, which onCreate assigns.
     */
    public void clearGeofenceData() {
        if(ICWorkflowService.lastNottingWorkflowRequestLocationPoint != null) {
            synchronized (ICWorkflowService.lastNottingWorkflowRequestLocationPoint) {
                ICWorkflowService.lastNottingWorkflowRequestLocationPoint = null;
            }
        }

        if(ICWorkflowService.lastWorkflowRequestLocationPoint != null){
            synchronized (ICWorkflowService.lastWorkflowRequestLocationPoint) {
                ICWorkflowService.lastWorkflowRequestLocationPoint = null;
            }
        }

        // workflowScheduleList 중 Geofence 트리거 리스트는 일괄 삭제
        synchronized (ICWorkflowService.workflowScheduleList) {
            // Iterating over a copy lets items be removed from the real list without disturbing
            // the loop. Every workflow whose trigger type is GEOFENCE is removed, and all other
            // workflows stay.
            ArrayList<Workflow> copyWorkflowList = new ArrayList<>();
            copyWorkflowList.addAll(ICWorkflowService.workflowScheduleList);
            for(Workflow item : copyWorkflowList){
                if(ICSettings.GEOFENCELOG) {
                    ICLogManager.e(TAG, "[clearGeofenceData] workflowScheduleList.size: %s",
                            ICWorkflowService.workflowScheduleList.size());
                }

                if(item.getTriggerType().equals(ENUM_TRIGGER_TYPE.GEOFENCE)) {
                    ICWorkflowService.workflowScheduleList.remove(item);
                }
            }
        }

        // Geofence Log 정보 삭제
        if(ICLogService.geofenceLogDataInfo != null) {
            synchronized (ICLogService.geofenceLogDataInfo) {
                ICLogService.geofenceLogDataInfo = null;
            }
        }

        // ICDeviceService Geofence Data 삭제
        saveGeofenceData(null);

        // DB Geofence 테이블 초기화
        mICDatabaseHelper.clearGeofenceTable();
    }

    public static void sendGeofenceData(Location location) {
        // A null location sends nothing.
        if(location == null) return;

        ICLogManager.e(TAG, "[sendGeofenceData] Provider: %s, "+
                                "    Location: %s, %s"+
                                "    Accuracy: %s (m)" +
                                "   Time: %s",
                location.getProvider(),
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                location.getTime()
        );

        // ICDeviceService 에게 메시지 전송
        Message msgGeofenceData;
        // The fix is sent to ICMainManager.mMessengerService as the obj of a message with what
        // 712103; a RemoteException is only logged.
        msgGeofenceData = Message.obtain(null, 712103, 0, 0);
        msgGeofenceData.obj = location;

        if(msgGeofenceData != null) {
            try {
                ICMainManager.mMessengerService.send(msgGeofenceData);
            } catch (RemoteException e) {
                Log.e(TAG, "[sendGeofenceData] MSG_GEOFENCE_DATA sending RemoteException");
            }
        }
    }

    /**
     * The first call records the fix's latitude. Each later call moves the stored latitude 0.009
     * degrees lower and writes it into the given fix, for example 37.5, then 37.491, then 37.482,
     * and testcount counts the calls.
     */
    private static void debugTestLocation(Location location) {

        if(testLatitude == 0){
            testLatitude = location.getLatitude();
        }else {
            testLatitude = testLatitude - 0.009;
            location.setLatitude(testLatitude);
        }

        testcount ++;
    }
}
