/*
 * One holder, created when the class loads. Its getter and setter synchronize on it, so any thread
 * reads the latest mode.
 */
package com.quariro.mobile.camera.module;

/**
 * Holds the orientation mode the preview was fixed to.
 */
public class CameraOrientationMode {
    private static final CameraOrientationMode INSTANCE = new CameraOrientationMode();

    /**
     * Starts as NOT_FIXED_MODE, so until it is set the preview follows the display.
     */
    private CameraConstants.MLCameraMode mOrientationFixedMode = CameraConstants.MLCameraMode.NOT_FIXED_MODE;

    public static CameraOrientationMode getInstance() {
        return INSTANCE;
    }

    public synchronized CameraConstants.MLCameraMode getOrientationFixedMode() {
        return mOrientationFixedMode;
    }

    public synchronized void setOrientationFixedMode(CameraConstants.MLCameraMode mode) {
        mOrientationFixedMode = mode;
    }
}
