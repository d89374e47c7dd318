/*
 * Stand-in for the crypto library's licence check (native, cannot be had here). Like a licence
 * server that grants nothing, it always refuses; no key or setting makes it pass.
 */
package com.quariro.util;

import android.content.Context;

public class CommonJNI {
    /** Negative: the licence check failed. */
    public static final int LICENSE_REFUSED = -1;

    public static int CheckLicenseForAndroid(Context context) {
        return LICENSE_REFUSED;
    }
}
