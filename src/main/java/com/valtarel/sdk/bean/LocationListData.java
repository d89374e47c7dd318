/*
 * Plain mutable latitude/longitude pair; the no-argument constructor leaves both at 0.0 until the
 * setters run, and nothing here checks the range of either value.
 */
package com.valtarel.sdk.bean;

public class LocationListData {

    private double mDblLat = 0.0;
    private double mDblLng = 0.0;

    public LocationListData() {
    }

    public LocationListData(double lat, double lng) {
        mDblLat = lat;
        mDblLng = lng;
    }

    public double getLatitude() {
        return mDblLat;
    }

    public double getLongitude() {
        return mDblLng;
    }

    public void setLatitude(double lat) {
        mDblLat = lat;
    }

    public void setLongitude(double lng) {
        mDblLng = lng;
    }

}
