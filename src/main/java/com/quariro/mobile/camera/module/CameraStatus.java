package com.quariro.mobile.camera.module;

/**
 * Camera state shared between the camera layer and the preview interface.
 */
public class CameraStatus {
    /** Whether the last autofocus succeeded; cleared when a new focus starts. */
    public static boolean isFocusSuccess = false;

    /** 2 once the preview runs; 3 from the shutter until the preview runs again. */
    public static int cameraState = 0;
}
