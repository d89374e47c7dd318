package com.quariro.mobile.camera.module;

import android.os.Build;

/**
 * Camera features that depend on the Android version.
 */
public class CameraAPILevelHelper {

    /** Focus and metering areas came with API 14. */
    public static boolean isSupportAreaFocus() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /** From API 14 the parameters can be changed while the preview runs. */
    public static boolean isSupportAPI14() {
        return Build.VERSION.SDK_INT >= 14;
    }
}
