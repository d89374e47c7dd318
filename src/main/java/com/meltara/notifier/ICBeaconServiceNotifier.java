/*
 * Callback contract passing a string result and an argument-free re-ranging signal.
 */
package com.meltara.notifier;

public interface ICBeaconServiceNotifier {
    void onMotionDataBeaconServiceNotifier(String result);
    void onBeaconReRanging();
}
