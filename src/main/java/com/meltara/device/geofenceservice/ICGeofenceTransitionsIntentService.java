/*
 * Handles the intents that Location Services sends through the PendingIntent built in
 * ICGeofenceService, one at a time on the IntentService worker thread. Error events are logged,
 * and geofence unavailability is also reported to ICMainManager's messenger. A dwell or exit
 * transition saves the triggering location as the new shared geofence data and then sends a
 * transition message. An enter transition only uploads the triggering location, and only when it
 * is accurate enough and scanning-data upload is enabled.
 */
package com.meltara.device.geofenceservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;

import java.util.ArrayList;
import java.util.List;

public class ICGeofenceTransitionsIntentService extends IntentService {
    private static final String TAG = ICGeofenceTransitionsIntentService.class.getSimpleName();

    /**
     * The system creates the service through this no-argument constructor when the PendingIntent
     * fires, and the worker thread is named after the class.
     */
    public ICGeofenceTransitionsIntentService() {
        super(TAG);
    }

    /**
     * Creates an IntentService. Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public ICGeofenceTransitionsIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");

        super.onCreate();
    }

    /**
     * Geofence 이벤트가 성립할 경우 onHandleIntent 호출 및 ICGeofenceService 에게 처리 위임.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(ICSettings.GEOFENCELOG) {
            ICLogManager.i(TAG, "[onHandleIntent]");
        }

        // Reads the event that Location Services packed into the intent. Error events return
        // before any location is read.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            String errorMessage;

            switch(geofencingEvent.getErrorCode()){
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    errorMessage = "geofence_not_available";
                    // Only this error code is passed on, as a message with what 713102; the other
                    // codes are only logged.
                    sendMessageGeoNotAvailable();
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

            if(ICSettings.GEOFENCELOG) {
                ICLogManager.e(TAG, "[onHandleIntent] errorMessage: " + errorMessage);
            }

            return;
        }

        // The triggering location is read here only when logging is enabled.
        if(ICSettings.GEOFENCELOG){
            ICLogManager.d(TAG, "[onHandleIntent] "
                    +"geofencingEvent Location:" + geofencingEvent.getTriggeringLocation().getLatitude() + ", "
                    + geofencingEvent.getTriggeringLocation().getLongitude() + ", "
                    +"Accuracy: " + geofencingEvent.getTriggeringLocation().getAccuracy() + ", "
                    +"Provider: " + geofencingEvent.getTriggeringLocation().getProvider() + ", "
                    +"Time: " + geofencingEvent.getTriggeringLocation().getTime()
            );
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if ((geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
                || (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL)
                || (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)){
            String geofenceTransitionDetails = getGeofenceTransitionDetails(this, geofenceTransition, geofencingEvent.getTriggeringGeofences());
            if(ICSettings.GEOFENCELOG) {
                ICLogManager.i(TAG, "[onHandleIntent] geofenceTransitionDetails: " + geofenceTransitionDetails);
            }

            // For dwell and exit, the shared saved location is moved to the triggering fix before
            // the transition message is sent. The message carries no location object, so the fix
            // stored by saveGeofenceData is the only copy this method leaves behind.
            if(geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER) {

                // With the device geofence service flag off, dwell and exit events return here
                // with nothing saved or sent. Enter events never reach this check.
                if(!ICSettings.ICignalDeviceServiceStatus.isDeviceGeofenceService) return;

                ICGeofenceService.saveGeofenceData(geofencingEvent.getTriggeringLocation());
                sendMessageGeoTransition(geofencingEvent.getTriggeringLocation());
            }

            if(geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

                // Uses the same accuracy rule as the network listener: with a threshold of 100, an
                // enter fix with accuracy 30 m is uploaded and one with 150 m is not. An enter
                // event never changes the saved location.
                if ((ICSettings.ICignalPreferences.geofenceAccuracyDistance > geofencingEvent.getTriggeringLocation().getAccuracy())) {

                    if(ICSettings.isGeofenceScanningDataUpload) {
                        ICGeofenceService.sendGeofenceData(geofencingEvent.getTriggeringLocation());
                    }
                }

            }

        } else {
            // Log the error.
            if(ICSettings.GEOFENCELOG) {
                ICLogManager.e(TAG, "[onHandleIntent] Geofence transition error: invalid transition type: " + geofenceTransition);
            }

        }
    }

    /**
     * GeoFence Enter, Exit, Dwell 구분
     */
    private String getGeofenceTransitionDetails(Context context, int geofenceTransition, List<Geofence> triggeringGeofences) {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[getGeofenceTransitionDetails]");
        }

        // Builds a log line such as "Dwelling: LocationPoint" from the transition name and the
        // request IDs of the triggering geofences, joined with ", ".
        String geofenceTransitionString = getTransitionString(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList triggeringGeofencesList = new ArrayList();
        for (Geofence geofence : triggeringGeofences ) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }

        String triggeringGeofencesIdsString = TextUtils.join(", ",  triggeringGeofencesList);

        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }

    /**
     * GeofencingEvent Type
     */
    private String getTransitionString(int transitionType) {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[getTransitionString] " + "transitionType: " + transitionType);
        }

        // Any code other than enter, exit or dwell gives "Unknown Transition".
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Entered";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exited";
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return "Dwelling";
            default:
                return "Unknown Transition";
        }
    }

    /**
     * Notifies that the geofence service is not available.
     */
    private void sendMessageGeoNotAvailable() {
        if(ICSettings.GEOFENCELOG){
            ICLogManager.i(TAG, "[sendMessageGeoNotAvailable]");
        }

        Message msgGeofenceNotAvailable;
        msgGeofenceNotAvailable = Message.obtain(null, 713102, 0, 0);

        // A null ICMainManager.mMessengerService surfaces as the caught NullPointerException, and
        // like a RemoteException it is only logged.
        try {
            ICMainManager.mMessengerService.send(msgGeofenceNotAvailable);
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "[sendMessageGeoNotAvailable] RemoteException | NullPointerException: " + e.getMessage());
        }
    }

    /**
     * Geofence Service Transition Location.
     */
    private void sendMessageGeoTransition(Location triggerLocation) {
        if(ICSettings.GEOFENCELOG){
            Log.i(TAG, "[sendMessageGeoTransition] " + "triggerLocation: " + triggerLocation);
        }

        // 지오펜스 전송 데이터 체크
        if (triggerLocation != null) {
            Message msgGeofenceTransition;
            msgGeofenceTransition = Message.obtain(null, 713101, 0, 0);

            try {
                ICMainManager.mMessengerService.send(msgGeofenceTransition);
            } catch (RemoteException | NullPointerException e) {
                Log.e(TAG, "[sendMessageGeoTransition] RemoteException | NullPointerException: " + e.getMessage());
            }
        } else {
            if(ICSettings.GEOFENCELOG){
                Log.d(TAG, "[sendIntentGeoTransition] location is null ..............." );
            }
        }
    }
}
