package com.valtarel.sdk.common.util;

import android.content.Context;

/**
 * Typed access to the SDK's preference file (PrefStore) for one context: the badge count, resend
 * counters, times and the other values kept between receivers. Numbers are stored as their
 * decimal text, so every key stays readable through PrefStore and AppPrefs too.
 */
public class BadgeCounter {

    private final Context context;

    public BadgeCounter(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        return PrefStore.getString(context, key);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        PrefStore.putString(context, key, value);
    }

    public void set(String key, String value) {
        putString(key, value);
    }

    public void setValue(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getStoredInt(String key) {
        return getInt(key, 0);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public Double getDouble(String key) {
        try {
            return Double.valueOf(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public void putDouble(String key, double value) {
        putString(key, String.valueOf(value));
    }
}
