/*
 * Single-method callback contract that hands one string to its implementer.
 */
package com.meltara.notifier;

public interface ICMotionDataGeofenceAccuracyServiceNotifier {
    void onMotionDataGeofenceAccuracyServiceNotifier(String input);
}
