/*
 * Lists what a camera backend provides: preview views and sizes, picture size and resolution
 * targets, zoom, flash, focus, JPEG quality, orientation, and starting, stopping and releasing the
 * camera. It is an abstract class, not an interface, so the abstract methods without public are
 * package-private. Only classes in this package can implement or call those, while the public ones
 * are open to other code. Calls that answer later take a Handler and a message id and reply
 * through a message instead of a return value.
 */
package com.quariro.mobile.camera.module;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import java.util.List;

/**
 * What MLCameraHandler needs from the device camera; CameraManager implements it on the
 * android.hardware.Camera API. Requests that answer asynchronously post their result to the
 * given handler with the given message id.
 */
public abstract class CameraManagerAccessor {
    /**
     * One getter for each kind of view the preview can be drawn on, a SurfaceView-based
     * CameraPreview or a TextureView-based CameraPreviewTexture.
     */
    public abstract View getPreview();

    public abstract View getPreviewTexture();

    abstract Point getPreviewSize();

    abstract CameraProfile getConfigureCameraProfile();

    abstract void setFlashMode(String flashMode);

    abstract void setFocusMode(String focusMode);

    public abstract void setZoom(int zoom);

    abstract void setSmoothZoom(int zoom);

    abstract int getZoom();

    abstract boolean getZoomSupported();

    abstract boolean getSmoothZoomSupported();

    abstract int getMaxZoom();

    public abstract void setPictureSizeMaxWidth(int maxWidth);

    public abstract void setPreviewSizeMaxWidth(int maxWidth);

    public abstract Camera.Size getPreviewPictureSize();

    abstract int requestTakePicture(Handler handler, int messageId);

    abstract void requestCancelAutoFocus();

    abstract int requestAutoFocus(Handler handler, int messageId);

    abstract int requestRetryAutoFocus(Handler handler, int messageId, CameraManager.AreaFocusData areaFocusData);

    abstract Point getPictureSize();

    abstract void requestPreviewFrame(Handler handler, int messageId);

    abstract void requestOneShotPreviewFrame(Handler handler, int messageId);

    abstract void registerSensorCallbackHandler(Handler handler, int messageId);

    abstract void unregisterSensorCallbackHandler();

    public abstract void releaseCamera();

    public abstract void changePreviewOrientation(int displayOrientation);

    public abstract String getFlashMode();

    public abstract int getJpegQuality();

    public abstract void setJpegQuality(int quality);

    abstract int getCameraId();

    abstract void setCameraOrientation(CameraConstants.MLCameraMode mode);

    public abstract int getPreviewOrientation();

    public abstract Point getPreviewResolution();

    public abstract boolean isInitCamera();

    public abstract void changeCameraSide();

    public abstract int getDeviceOrientation();

    abstract void stopPreview();

    abstract void startPreview();

    /**
     * Resolution targets are counted in pixels, as in CameraProfile, where a maximum of 0 means no
     * limit.
     */
    public abstract void setPictureDesireResolution(int pictureDesireResolution);

    public abstract void setPictureMaxResolution(int pictureMaxResolution);

    public abstract void setPictureMinResolution(int pictureMinResolution);

    public abstract int getPreviewFormat();

    public abstract void changePictureResolution(Point point);

    public abstract List<Point> getPictureResolutionList();

    public abstract void setCameraState(int cameraState);
}
