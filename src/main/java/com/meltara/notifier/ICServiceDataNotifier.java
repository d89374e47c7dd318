/*
 * Callback contract delivering scan results: a geofence location, a current location tagged with a
 * caller string, and beacon and Wi-Fi results as concurrent maps keyed by string.
 */
package com.meltara.notifier;

import android.location.Location;

import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.WifiDataInfo;

import java.util.concurrent.ConcurrentHashMap;

public interface ICServiceDataNotifier {
    void onGeofenceScanningData(Location geofenceLocation);
    void onCurrentLocationData(Location currentLocation, String caller);
    void onBeaconsScanningData(ConcurrentHashMap<String, BeaconDataInfo> beaconList);
    void onWifiScanningData(ConcurrentHashMap<String, WifiDataInfo> wifiList);
}
