package com.meltara.wrapper.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import com.google.gson.Gson;
import com.meltara.wrapper.configure.ICPreference;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;

import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.PatternSyntaxException;

/**
 * Helpers shared by the SDK: text, JSON, device checks and the URLs of task web views.
 */
public class ICUtils {

    /**
     * Lowest Android version the SDK runs on (4.0.3, the first with the APIs it uses).
     */
    private static final int MIN_SDK_VERSION = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

    public static String nullCheck(String value) {
        return value == null ? "" : value;
    }

    public static String convertObjToJSon(Object object) {
        return new Gson().toJson(object);
    }

    public static void icignalSetDebugLog(boolean enabled) {
        ICLogManager.setDebugLog(enabled);
    }

    public static boolean isICignalSupportOsVersion() {
        return Build.VERSION.SDK_INT >= MIN_SDK_VERSION;
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * True when the device can scan for beacons: Bluetooth LE (Android 4.3 on) and an adapter.
     */
    public static boolean isBeaconServiceDeviceSupportAble(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getBluetoothAdapter() != null;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the whole text matches the pattern; a null text or a broken pattern matches nothing.
     */
    public static boolean matchesString(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        try {
            return text.matches(pattern);
        } catch (PatternSyntaxException e) {
            ICLogManager.e("ICUtils", "[matchesString] pattern: " + pattern + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Drops the double quotes Android puts around an SSID.
     */
    public static String deleteQuotesString(String text) {
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    /**
     * The device's current offset from GMT, e.g. "+09:00".
     */
    public static String getGMTOffset() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * The battery level in percent, or -1 when the system does not tell it.
     */
    public static int getBatteryPercentage(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
    }

    /**
     * A task URL given as a path on the SDK's server ("/...") is made absolute against it; any
     * other URL is returned as it is.
     */
    public static String changeUrl(String url) {
        if (url != null && url.startsWith("/")) {
            return ICSettings.ICignalConstants.SERVER_CONTEXT_URL + url;
        }
        return url;
    }

    /**
     * The URL a feedback or coupon web view opens: the task's URL with the device, member and API
     * key added as query parameters, so the page knows whom it serves.
     */
    public static String generateWebViewUrl(Context context, String url) {
        String base = nullCheck(changeUrl(url));
        return base + (base.contains("?") ? "&" : "?")
                + "uuid=" + Uri.encode(ICPreference.getDeviceIdFromPreference(context))
                + "&memId=" + Uri.encode(ICPreference.getUserIdFromPreference(context))
                + "&apiKey=" + Uri.encode(ICSettings.ICignalConstants.API_KEY)
                + "&osType=" + ICSettings.ICignalConstants.MOBILE_TYPE;
    }
}
