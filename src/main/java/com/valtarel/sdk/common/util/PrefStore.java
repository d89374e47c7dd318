package com.valtarel.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preference file, by key. AppPrefs and BadgeCounter read and write the same file,
 * so a value written under a key through one of them is read under that key through the others.
 * Values are kept as strings; an absent key reads as "".
 */
public class PrefStore {

    static final String FILE = "apms_pref";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getPref(Context context, String key) {
        return getString(context, key);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void setPref(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void set(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
