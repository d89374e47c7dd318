/*
 * Gathers device, battery, network and locale facts as plain strings and stores or reads SDK
 * settings. Channel key and server URL are read from PrefStore first and then from
 * ProPertiesFileUtil, and are written only to PrefStore, so a setter's value hides the file value
 * on later reads. Battery details come from the last battery-changed broadcast the system keeps,
 * and the UUID is made once and kept in a static field.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtils implements IAPMSConsts {

    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * PrefStore wins when it holds a non-empty key; otherwise ProPertiesFileUtil is asked. Any
     * exception yields "".
     */
    public static String getChannelKey(Context context) {
        try {
            String key = PrefStore.getString(context, "tas_channel_key");
            if (!StringUtil.isEmpty(key)) { return key; }

            return ProPertiesFileUtil.getString(context, "tas_channel_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setChannelKey(Context c, String v) {
        PrefStore.putString(c, "tas_channel_key", v);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Same lookup order as getChannelKey: a non-empty PrefStore value wins, otherwise the
     * properties file is read, and any exception yields "".
     */
    public static String getServerUrl(Context context) {
        try {
            String key = PrefStore.getString(context, "tas_server_url");
            if (!TextUtils.isEmpty(key)) { return key; }

            return ProPertiesFileUtil.getString(context, "tas_server_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setServerUrl(Context c, String v) {
        PrefStore.putString(c, "tas_server_url", v);
    }

    /**
     * Held only in memory, so each new process gets a different UUID; nothing here saves it.
     */
    private static String cachedUuid;
    /**
     * The first call creates the UUID and every later call in the same process returns that same
     * string.
     */
    public static String getUuid() {
        if (cachedUuid == null) {
            cachedUuid = UUID.randomUUID().toString();
        }
        return cachedUuid;
    }

    public static String getImageName(Context context) {
        try {
            String id = ProPertiesFileUtil.getString(context, "tas_image_name");

            // Both null and "" come back as "", so callers never get null from this path.
            if (id == null || id.equals("")) {
                id = "";
            }

            return id;
        }
        catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String carrierName = manager.getNetworkOperatorName();

        // Only null is replaced with "Unknown"; an empty operator name is returned as it is.
        if (carrierName == null) {
            carrierName = "Unknown";
        }
        return carrierName;
    }

    public static String getLocale(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Builds language-country, for example "en" and "US" give "en-US"; a locale with no
        // country gives "en-".
        return language + "-" + country;
    }

    /**
     * 현재 남아있는 배터리 잔량을 백분율 문자열로 반환합니다.
     */

    public static String getBatteryLevel(Context context) {
        // A null receiver registers nothing and just returns the sticky battery-changed intent the
        // system last sent.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // The float cast avoids integer division; level 57 with scale 100 gives 0.57, and the int
        // cast truncates, so 0.999 gives 99, not 100, and the result here is "57%".
        float batteryPct = level / (float) scale;
        int percent = (int)(batteryPct * 100);
        return percent + "%";
    }

    public static String getBatteryStatus(Context context) {

        String chargerType = "";
        String batteryStatus = "Unknown";

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        // EXTRA_PLUGGED is a bit set, so AC and USB together match the OR case; any other value,
        // such as a wireless flag, falls to "Unknown".
        switch(chargePlug) {
            case 0:
                chargerType = "Unplugged";
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                chargerType = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                chargerType = "USB";
                break;
            case BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB:
                chargerType = "AC and USB";
                break;
            default:
                chargerType = "Unknown";
        }

        // Each status maps to a fixed Korean label, with a Korean fallback label for any other
        // value.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus = "충전중";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus = "배터리 사용중";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus = "충전완료";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus = "충전되지 않음";
                break;
            default:
                batteryStatus = "알수없음";
                break;
        }

        // Joins the charger type and the label with one space, for example "AC" followed by the
        // charging label.
        return chargerType + " " + batteryStatus;
    }

    public static String getTrimmedChannelKey(Context context) {
        // Reads only PrefStore, without the ProPertiesFileUtil lookup that getChannelKey uses. Hyphens
        // are removed before the 16-character cap, so a 36-character UUID-style key becomes 32
        // characters and then its first 16.
        String channel = PrefStore.getString(context, "tas_channel_key").replace("-", "");

        if (channel.length() > 16) {
            channel = channel.substring(0, 16);
        }

        return channel;
    }
}
