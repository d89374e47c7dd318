package com.quariro.mobile.camera.module;

/**
 * Camera modes and switches shared by the camera layer.
 */
public class CameraConstants {

    /** How the preview is held: fixed portrait, fixed landscape, or following the display. */
    public enum MLCameraMode {
        PORTRAIT_FIXED_MODE,
        LANDSCAPE_FIXED_MODE,
        NOT_FIXED_MODE
    }

    /** The edge of the device that points down, as the accelerometer sees it. */
    public enum SensorSide {
        BOTTOM,
        LEFT,
        TOP,
        RIGHT
    }

    /** Apply CameraProfile.zoom when the preview is set up. */
    public static boolean USE_ZOOM_INIT = false;

    /** Size a SurfaceView preview to the preview resolution's aspect ratio. */
    public static boolean MAINTAIN_PREVIEW_ASPECT_RATIO = true;

    /** Take the largest picture size, ignoring the desired, minimum and maximum resolutions. */
    public static boolean USE_HIGH_QUALITY_CAMERA = false;
}
