/*
 * Holds a current and a minimum version string and reports whether an update is required.
 * mustUpdate is true only when both strings are non-empty and versionCompare ranks the current one
 * lower, for example "1.9" against "1.10".
 */
package kal.FlightInfo.common.util;

import android.content.Context;

public class UptoDateVer {
    private static final String TAG = UptoDateVer.class.getSimpleName();
    Context ctx;
    String curVersion;
    String minVersion;

    public UptoDateVer(Context context, String currentVer, String minimumVer) {
        ctx = context;
        curVersion = currentVer;
        minVersion = minimumVer;
    }

    public boolean mustUpdate() {
        if (curVersion != null && minVersion != null && !curVersion.isEmpty() && !minVersion.isEmpty() && StringUtil.versionCompare(curVersion, minVersion) < 0) {
            return true;
        }
        return false;
    }
}
