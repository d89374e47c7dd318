/*
 * Lists what a camera client offers: configuration and requests such as focus, capture, preview
 * frames and zoom, events of the camera's life such as onCameraOpened and onReleaseCamera, and
 * responseXxx callbacks that receive results as Messages. MLCameraHandler calls the responseXxx
 * methods on the main thread, and CameraUtilities reports an empty size list through
 * onCameraError(String).
 */
package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * The camera's client: it drives the camera (requests) and receives the camera's events and
 * results (callbacks and responseXxx with the handler's messages).
 */
public interface MLCameraModule {
    void initCamera();

    void setCameraOrientation(CameraConstants.MLCameraMode orientation);

    void onCameraError();

    /**
     * errType is a short description, such as the "no preview size supported" that CameraUtilities
     * passes.
     */
    void onCameraError(String errType);

    void onStartCameraFailed();

    void onStartCameraPreview();

    void onStopCameraPreview();

    void onCameraOpened();

    void onReleaseCamera();

    View getPreview();

    View getPreviewTexture();

    int getZoom();

    int getMaxZoom();

    void setZoom(int zoom);

    Camera.Size getPreviewPictureSize();

    int getPreviewFormat();

    Point getPictureSize();

    Point getPreviewSize();

    CameraProfile getCameraProfile();

    void prepareTakePicture(int type);

    void takePicture();

    void prepareTakePictureImmediately();

    void takePictureImmediately();

    void prepareAutoFocus();

    /**
     * For a request with forCapture true, MLCameraHandler tags the matching responseAutoFocus
     * message with arg1 FOCUS_FOR_CAPTURE.
     */
    void requestAutoFocus(boolean forCapture);

    void prepareAreaAutoFocus(Activity activity, int x, int y);

    void requestAreaAutoFocus(Activity activity, int x, int y, boolean forCapture);

    void setFlashMode(String flashMode);

    void startCameraPreview();

    void stopCameraPreview();

    void releaseCamera();

    void changeCameraSide();

    void prepareTakePreviewPicture();

    void prepareOneShotTakePreviewPicture();

    void takeOneShotPreviewPicture();

    void takePreviewPictureRecog();

    void responseShake();

    /**
     * MLCameraHandler calls this right after responseTakePicture for the same picture.
     */
    void responseTakePictureComplete();

    /**
     * Called when the camera refuses a picture request, or refuses a focus requested for a
     * capture.
     */
    void responseTakePictureFailed();

    void responseTakePicture(Message msg);

    void responsePreviewPicture(Message msg);

    void responseOneShotPreviewPicture(Message msg);

    void responseTakePreviewPictureRecog(Message msg);

    void responseAutoFocus(Message msg);

    void requestMovedAutoFocus();

    void responseMovedAutoFocus(Message msg);

    void notifyPreviewChanged(int prevWidth, int prevHeight);

    /**
     * Unlike responseShake, MLCameraHandler delivers this even after unregisterCallbackHandler.
     */
    void responseSensorSideChange(CameraConstants.SensorSide side);

    void setDebugable(boolean debugable);

    void setToastMessage(boolean showToast);

    void setUseZoomInit(boolean initZoom);

    void setMovedAutoFocusFlashEnabled(boolean enabled);

    Point getPreviewResolution();

    void requestAutoFocusCancel();

    void setPictureSizeMaxWidth(int maxWidth);

    void setPreviewSizeMaxWidth(int maxWidth);

    List<Point> getPictureResolutionList();

    void changePictureResolution(Point selectSize);

    void onResume();

    void onPause();

    void setPictureDesireResolution(int desireResolution);

    void setPictureMaxResolution(int maxResolution);

    void setPictureMinResolution(int minResolution);

    void setUseHighQualityCamera(boolean enable);
}
