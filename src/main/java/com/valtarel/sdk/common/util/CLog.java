package com.valtarel.sdk.common.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log. Debug and info lines are written only while debug mode is on (the default, as in
 * APMS.Builder); warnings and errors always are.
 */
public class CLog {

    private static boolean debugMode = true;
    private static String tag = "APMS";

    public static void setDebugMode(Context context, boolean mode) {
        debugMode = mode;
    }

    public static void setDebugName(Context context, String name) {
        if (!StringUtil.isEmpty(name)) {
            tag = name;
        }
    }

    public static void d(String msg) {
        if (debugMode) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (debugMode) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
