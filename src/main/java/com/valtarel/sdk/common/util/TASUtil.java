/*
 * Provides static helpers for configuration values, device and battery details, a per-process
 * session id and byte conversions. Configuration getters read the properties file through
 * ProPertiesFileUtil, and only the channel key also falls back to a database key written by
 * setChannelKey. The device getters query Android system services and format their answers as
 * strings.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valtarel.sdk.IAPMSConsts;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class TASUtil implements IAPMSConsts {

    /**
     * Held for the life of the loaded class: it is created on the first getSSID call and never
     * persisted, so a new process gets a new value.
     */
    private static String mSSID = null;

    public static void setChannelKey(Context ctx, String key) {
        // Writes only the database copy. getChannelKey prefers the properties file, so a non-empty
        // file value hides what is stored here.
        DataKeyUtil.setDBKey(ctx, "tas_channel_key", key);
    }

    public static String getChannelKey(Context ctx) {
        String strChannelKey = "";
        try {
            // The database is consulted only when the property is empty, and any exception leaves
            // "".
            strChannelKey = ProPertiesFileUtil.getString(ctx, "tas_channel_key");

            if(StringUtil.isEmpty(strChannelKey)) {
                strChannelKey = DataKeyUtil.getDBKey(ctx, "tas_channel_key");
            }

        } catch(Exception e) {
            e.printStackTrace();
            strChannelKey = "";
        }
        return strChannelKey;
    }

    public static String getServerUrl(Context ctx) {
        String strUrl = "";
        try {
            strUrl = ProPertiesFileUtil.getString(ctx, "tas_server_url");
            // Normalises a null property to ""; an exception from the lookup also leaves the
            // initial "".
            if(strUrl == null || strUrl.equals("")) {
                strUrl = "";
             }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return strUrl;
    }

    public static String getImageName(Context ctx) {
        String strImageName = "";
        try {
            strImageName = ProPertiesFileUtil.getString(ctx, "tas_image_name");
            // Same null-to-empty rule as getServerUrl.
            if(strImageName == null || strImageName.equals("")) {
                strImageName = "";
             }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return strImageName;
    }

    public static String getOperatorName(Context ctx) {
        TelephonyManager teleMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = teleMgr.getNetworkOperatorName();

        // Only null becomes "none"; an empty operator name is returned as is.
        if(operator == null)
            operator = "none";

        return operator;
    }

    public static String getLocale(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Gives language then country, e.g. "en-US"; a locale without a country yields a trailing
        // hyphen, such as "en-".
        String strLocale = language + "-" + country;

        return strLocale;
    }

    public static String getBatteryPercentage(Context ctx) {
        // A null receiver registers nothing and just returns the current sticky battery broadcast.
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Dividing as floats avoids integer truncation before scaling: level 57 of scale 100 gives
        // 57%, and level 1 of 3 gives 33%. If both extras are missing, -1 / -1 gives 100%.
        int percentage = (int) ( (float)level / scale * 100.0f);
        String strPercentage = percentage+"%";

        return strPercentage;
    }

    public static String getBatteryType(Context ctx) {
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int plug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        String retChargingStatus = "알수없음";

        switch (status)
        {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                retChargingStatus = "충전중";
                break;

            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                retChargingStatus = "배터리 사용중";
                break;

            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                retChargingStatus = "충전되지 않음";
                break;

            case BatteryManager.BATTERY_STATUS_FULL:
                retChargingStatus = "충전완료";
                break;
            default:
                retChargingStatus = "알수없음";
        }

        String retUsbStatus = "Unknown";
        switch (plug)
        {
            case 0:
                retUsbStatus  = "Unplugged";
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                retUsbStatus = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                retUsbStatus = "USB";
                break;
            // Plug values are bit flags, so AC and USB together arrive as their OR; any other
            // value falls to Unknown.
            case BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB:
                retUsbStatus = "AC and USB";
                break;
            default:  retUsbStatus = "Unknown";
        }

        // The result is the plug label, a space, then the status label, e.g. "USB" followed by the
        // charging text.
        retChargingStatus = retUsbStatus + " " + retChargingStatus;

        return retChargingStatus;
    }

    public static String getBoardName() {
        return Build.BOARD;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getSSID() {
        if (mSSID == null)
            mSSID = UUID.randomUUID().toString();

        return mSSID;
    }

    /**
     * Reads serialized objects one after another, casting each to String, until a null object, the
     * end of the stream or an error. It returns null only when the stream header cannot be read,
     * because the list is created after the ObjectInputStream; otherwise it returns the strings
     * read so far.
     */
    public static ArrayList byteToArrayList(byte[] byteObj)
    {
        ArrayList arrayObj = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(byteObj);
        ObjectInputStream ois = null;

        try
        {
            ois = new ObjectInputStream(bais);
            arrayObj = new ArrayList();

            while(true)
            {
                Object obj = ois.readObject();
                if(obj == null)
                    break;
                else
                    arrayObj.add((String)obj);
            }

        }
        catch(EOFException e) {

            System.out.println("End of file reached.");
        }
        catch(ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch(FileNotFoundException fnfe) {

            fnfe.printStackTrace();
        }
        catch(IOException ioe) {

            ioe.printStackTrace();
        }
        catch(Throwable t) {
            // any other failure keeps the items read so far
        }
        finally
        {
            // The stream is closed on every path, and a failure while closing is only logged.
            try
            {
                if(ois != null)
                    ois.close();
            }
            catch(IOException e) {

                e.printStackTrace();
            }
        }

        return arrayObj;
    }


    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte; an empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte into 0..255 so the shift indexes the table
            // correctly, e.g. byte -1 becomes 255 and yields "FF", while 0x0A yields "0A".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
