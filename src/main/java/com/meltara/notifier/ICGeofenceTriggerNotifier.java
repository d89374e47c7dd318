/*
 * Callback contract with two argument-free signals: geofence trigger and geofence API unavailable.
 */
package com.meltara.notifier;

public interface ICGeofenceTriggerNotifier {
    void onGeofenceTrigger();
    void onGeofenceApiNotAvailable();
}
