package com.valtarel.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's fixed SDK settings: the <meta-data> entries of the <application> in its manifest (the
 * code also knew this helper as FallbackStore). Values set at run time through AppPrefs and
 * PrefStore come first; these are read when none is set. A missing entry reads as "".
 */
public class ProPertiesFileUtil {

    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            CLog.e("ProPertiesFileUtil: " + e.getMessage());
        }
        return "";
    }
}
