/*
 * Stand-in for the reader engine's licence check (a native library that cannot be had here).
 * Like a licence server that grants nothing, it always refuses: the package licence fails and no
 * recognition type is licensed. No key, setting or class makes it pass.
 */
package com.quariro.izmobilereader;

import android.content.Context;

public class IZMobileReaderLicenseJNI {
    /** Result of checkLicense: the package (application id) licence failed. */
    public static final int PACKAGE_LICENSE_FAILED = 1;

    public static int checkLicense(Context context) {
        return PACKAGE_LICENSE_FAILED;
    }

    /** The recognition types the licence grants: none. */
    public static int[] getRecognitionType() {
        return new int[0];
    }
}
