/*
 * Holds one location record and moves it between a JSON object and the BadgeCounter key store,
 * under the keys geo_id, latitude, longitude, created_at and InOut. The Context constructor loads
 * a saved record, the JSON constructor parses one, and either SetPrefData overload writes the
 * fields back, so a save followed by a Context load gives back the same values.
 */
package com.valtarel.sdk.bean;

import android.content.Context;

import com.valtarel.sdk.common.util.BadgeCounter;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationData {

    /**
     * These defaults stay in place whenever a source lacks a field; id is never set by any
     * constructor or save method here.
     */
    public String id = "-1";
    public String geo_id = "";
    public Double latitude = 0.0;
    public Double longitude = 0.0;
    public String reg_date = "";
    public String in_out = "";

    private static final String GEO_ID = "geo_id";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String REG_DATE = "created_at";
    private static final String IN_OUT = "InOut";

    public LocationData() {
    }

    /**
     * A null context leaves every field at its default; the strings that are read are trimmed, the
     * two doubles are not.
     */
    public LocationData(Context context) {
        if (context == null) {
            return;
        }

        BadgeCounter prefs = new BadgeCounter(context);

        geo_id = prefs.getString(GEO_ID).trim();
        latitude = prefs.getDouble(LATITUDE);
        longitude = prefs.getDouble(LONGITUDE);
        in_out = prefs.getString(IN_OUT).trim();
        reg_date = prefs.getString(REG_DATE).trim();
    }

    public LocationData(JSONObject object) {
        // Each key is optional, but a value of the wrong type throws and stops parsing at that
        // field, so {"geo_id":"g1","latitude":"abc"} sets geo_id to g1 while latitude, longitude,
        // in_out and reg_date keep their defaults.
        try {
            if (object.has(GEO_ID)) geo_id = object.getString(GEO_ID);
            if (object.has(LATITUDE)) latitude = object.getDouble(LATITUDE);
            if (object.has(LONGITUDE)) longitude = object.getDouble(LONGITUDE);
            if (object.has(IN_OUT)) in_out = object.getString(IN_OUT);
            if (object.has(REG_DATE)) reg_date = object.getString(REG_DATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SetPrefData(Context context) {
        if (context == null) {
            return;
        }

        BadgeCounter prefs = new BadgeCounter(context);

        // Only non-empty strings and non-zero coordinates are written, so a field left at its
        // default keeps whatever the store already held; a coordinate of exactly 0.0 cannot be
        // saved this way.
        if (geo_id != null && !"".equals(geo_id)) prefs.putString(GEO_ID, geo_id);
        if (latitude != 0.0) prefs.putDouble(LATITUDE, latitude);
        if (longitude != 0.0) prefs.putDouble(LONGITUDE, longitude);
        if (in_out != null && !"".equals(in_out)) prefs.putString(IN_OUT, in_out);
        if (reg_date != null && !"".equals(reg_date)) prefs.putString(REG_DATE, reg_date);
    }

    // recv_date is accepted but not stored; the sixth argument is saved as the creation date
    public void SetPrefData(Context context, String geo_id, double latitude, double longitude, String state, String message, String recv_date) {
        if (context == null) {
            return;
        }

        BadgeCounter prefs = new BadgeCounter(context);

        // Unlike the other overload, any non-null string is saved after trimming, so "  " replaces
        // the stored value with ""; coordinates still skip 0.0.
        if (geo_id != null) prefs.putString(GEO_ID, geo_id.trim());
        if (latitude != 0.0) prefs.putDouble(LATITUDE, latitude);
        if (longitude != 0.0) prefs.putDouble(LONGITUDE, longitude);
        if (state != null) prefs.putString(IN_OUT, state.trim());
        if (message != null) prefs.putString(REG_DATE, message.trim());
    }
}
