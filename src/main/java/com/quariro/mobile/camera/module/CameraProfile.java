package com.quariro.mobile.camera.module;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Requested camera settings. CameraManager applies those the device supports when the preview
 * is set up and falls back to the device's first supported value otherwise.
 */
public class CameraProfile {
    public String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    public String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    public String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    public String antiBanding = Camera.Parameters.ANTIBANDING_AUTO;
    public String scene = Camera.Parameters.SCENE_MODE_AUTO;
    public String colorEffect = Camera.Parameters.EFFECT_NONE;
    public int zoom = 0;

    /** Degrees the preview is turned by; set from the orientation mode. */
    public int previewRotation = 0;
    public int previewFormat = ImageFormat.NV21;

    /**
     * Preview frame rate range in frames per second times 1000. The defaults take the device's
     * first supported range as it is.
     */
    public int previewFpsMin = 0;
    public int previewFpsMax = Integer.MAX_VALUE;

    public int pictureFormat = ImageFormat.JPEG;
    public int pictureJpegQuality = 100;

    /** Picture size targets in pixels; a maximum of 0 means no limit. */
    public int pictureDesireResolution = 3000000;
    public int pictureMinResolution = 0;
    public int pictureMaxResolution = 0;

    /** Picture sizes the device supports, filled when the preview is set up. */
    public List<Point> pictureResolutionList;
}
