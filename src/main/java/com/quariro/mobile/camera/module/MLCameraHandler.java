/*
 * Couples one MLCameraModule to a CameraManager that it creates. The module's calls go to the
 * manager as requests that name this handler and an MSG_ code, and the camera's answers come back
 * as messages on the main looper, where handleMessage turns them into responseXxx calls. A static
 * mCameraState, shared by every instance, gates capture: takePictureImmediately refuses while
 * focusing or capturing, and each focus result puts the state back to STATE_PREVIEW before the
 * module hears of it. mCallbacksRegistered is set again by requests that focus, capture, start the
 * preview or ask for frames, and cleared by unregisterCallbackHandler, so stale frames and shakes
 * are dropped in between.
 */
package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.util.List;

/**
 * Runs the camera for an MLCameraModule on the main thread: it forwards the module's requests to
 * CameraManager and hands the camera's results (pictures, focus, preview frames, sensor) back to
 * the module's responseXxx methods.
 */
public class MLCameraHandler extends Handler {
    /**
     * Message codes: each request hands one to CameraManager together with this handler, and
     * handleMessage dispatches on it.
     */
    static final int MSG_TAKE_PICTURE = 1;
    static final int MSG_AUTO_FOCUS = 2;
    static final int MSG_MOVED_AUTO_FOCUS = 3;
    static final int MSG_ONE_SHOT_PREVIEW = 4;
    static final int MSG_PREVIEW_RECOG = 5;
    static final int MSG_SENSOR = 6;

    /** arg1 of a focus result whose request was part of taking a picture. */
    public static final int FOCUS_FOR_CAPTURE = 11;

    /**
     * Values of mCameraState; STATE_PREVIEW and STATE_CAPTURE equal the 2 and 3 that
     * CameraStatus.cameraState uses.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_CAPTURE = 3;

    /** Half-size of a touch focus area, in the camera's -1000..1000 area units. */
    private static final int FOCUS_RANGE = 100;

    /** One of the STATE_ values; no picture is taken while focusing or capturing. */
    public static int mCameraState = STATE_STOPPED;

    private final MLCameraModule mModule;
    private final CameraManager mCameraManager;

    /** False after unregisterCallbackHandler until the next request: late frames are dropped. */
    private boolean mCallbacksRegistered = true;
    /**
     * Set when an accepted focus request was made for a capture; read and cleared by the next
     * MSG_AUTO_FOCUS result or by requestAutoFocusCancel.
     */
    private boolean mFocusForCapture;
    private boolean mMovedFocusFlash;
    /** Flash mode to restore after a moved focus that used the torch. */
    private String mFlashBeforeMovedFocus;

    public MLCameraHandler(Activity activity, MLCameraModule module) {
        this(activity, module, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * @param cameraSide the facing of the camera to open (Camera.CameraInfo.CAMERA_FACING_BACK or
     *                   CAMERA_FACING_FRONT)
     */
    public MLCameraHandler(Activity activity, MLCameraModule module, int cameraSide) {
        // Bound to the main looper, so every result is handled on the main thread whichever thread
        // posts it.
        super(Looper.getMainLooper());
        mModule = module;
        mCameraManager = new CameraManager(activity, module, cameraSide);
    }

    @Override
    public void handleMessage(Message msg) {
        if (MIDReaderProfile.getInstance().DEBUGABLE) {
            CommonUtils.log("d", "camera message " + msg.what);
        }
        switch (msg.what) {
            case MSG_TAKE_PICTURE:
                // A shutter notice carries no data: only CameraStatus.cameraState moves to capture
                // (3) and the module is not told; any other picture message reaches
                // responseTakePicture and then responseTakePictureComplete, in that order.
                if (msg.obj == null && msg.arg1 == CameraCallBack.CameraShutterCallback.KIND_SHUTTER) {
                    CameraStatus.cameraState = 3;
                    return;
                }
                mModule.responseTakePicture(msg);
                mModule.responseTakePictureComplete();
                break;
            case MSG_AUTO_FOCUS:
                // The state returns to preview before the module is called, so a
                // takePictureImmediately made from within responseAutoFocus is not turned away as
                // still focusing.
                focusEnded();
                // arg1 is overwritten to tag the result; the flag is then cleared so a later plain
                // focus is not taken as one for capture.
                msg.arg1 = mFocusForCapture ? FOCUS_FOR_CAPTURE : 0;
                mFocusForCapture = false;
                mModule.responseAutoFocus(msg);
                break;
            case MSG_MOVED_AUTO_FOCUS:
                focusEnded();
                // Non-null only while requestMovedAutoFocus has the torch on; the saved mode is
                // restored and forgotten so the next moved focus can save again.
                if (mFlashBeforeMovedFocus != null) {
                    mCameraManager.setFlashMode(mFlashBeforeMovedFocus);
                    mFlashBeforeMovedFocus = null;
                }
                mModule.responseMovedAutoFocus(msg);
                break;
            case MSG_ONE_SHOT_PREVIEW:
                if (mCallbacksRegistered) mModule.responseOneShotPreviewPicture(msg);
                break;
            case MSG_PREVIEW_RECOG:
                if (mCallbacksRegistered) mModule.responseTakePreviewPictureRecog(msg);
                break;
            case MSG_SENSOR:
                // Shakes count only while callbacks are registered and the camera is open; side
                // changes reach the module in every case, with obj holding the new
                // CameraConstants.SensorSide.
                if (msg.arg1 == CameraCallBack.CameraSensorCallback.KIND_SHAKE) {
                    if (mCallbacksRegistered && mCameraManager.isInitCamera()) mModule.responseShake();
                } else {
                    mModule.responseSensorSideChange((CameraConstants.SensorSide) msg.obj);
                }
                break;
        }
    }

    private void focusEnded() {
        // Keeps the manager's state and the shared static in step.
        mCameraManager.setCameraState(STATE_PREVIEW);
        mCameraState = STATE_PREVIEW;
    }

    /** Drops pending results and stops frame delivery until the next request. */
    public void unregisterCallbackHandler() {
        mCallbacksRegistered = false;
        // Frames already queued are removed too, so none reaches the module after this returns.
        removeMessages(MSG_ONE_SHOT_PREVIEW);
        removeMessages(MSG_PREVIEW_RECOG);
        // The null handler goes to the manager only while the camera is open.
        if (mCameraManager.isInitCamera()) {
            mCameraManager.requestPreviewFrame(null, 0);
        }
    }

    public void setCameraOrientation(CameraConstants.MLCameraMode mode) {
        mCameraManager.setCameraOrientation(mode);
    }

    public View getPreview() {
        return mCameraManager.getPreview();
    }

    public View getPreviewTexture() {
        return mCameraManager.getPreviewTexture();
    }

    public int getZoom() {
        return mCameraManager.getZoom();
    }

    public int getMaxZoom() {
        return mCameraManager.getMaxZoom();
    }

    public void setZoom(int zoom) {
        mCameraManager.setZoom(zoom);
    }

    public Camera.Size getPreviewPictureSize() {
        return mCameraManager.getPreviewPictureSize();
    }

    public int getPreviewFormat() {
        return mCameraManager.getPreviewFormat();
    }

    public Point getPictureSize() {
        return mCameraManager.getPictureSize();
    }

    public Point getPreviewSize() {
        return mCameraManager.getPreviewSize();
    }

    public CameraProfile getCameraProfile() {
        return mCameraManager.getConfigureCameraProfile();
    }

    /**
     * Takes a picture once the camera is focused: without a successful focus a focus for capture
     * is requested first, and its result (arg1 FOCUS_FOR_CAPTURE) lets the module take it.
     */
    public void takePicture() {
        // isFocusSuccess is cleared whenever a focus is accepted, so a picture asked for right
        // after a new focus waits for that focus's result.
        if (!CameraStatus.isFocusSuccess) {
            requestAutoFocus(true);
            return;
        }
        takePictureImmediately();
    }

    public void takePictureImmediately() {
        // A call made while a capture or focus is pending is ignored, with no callback at all.
        if (mCameraState == STATE_CAPTURE || mCameraState == STATE_FOCUSING) return;
        mCallbacksRegistered = true;
        // The state is set before the request so a call made meanwhile is turned away; a non-zero
        // return means the camera refused, and the state falls back to preview with
        // responseTakePictureFailed.
        mCameraState = STATE_CAPTURE;
        if (mCameraManager.requestTakePicture(this, MSG_TAKE_PICTURE) != 0) {
            mCameraState = STATE_PREVIEW;
            mModule.responseTakePictureFailed();
        }
    }

    /**
     * @param forCapture whether the focus is part of taking a picture; its result then carries
     *                   arg1 FOCUS_FOR_CAPTURE. Such a request that the camera turns down counts
     *                   as a failed picture.
     */
    public void requestAutoFocus(boolean forCapture) {
        startFocus(forCapture, mCameraManager.requestAutoFocus(this, MSG_AUTO_FOCUS));
    }

    public void requestAreaAutoFocus(Activity activity, int x, int y, boolean forCapture) {
        // The focus area is centred on the touch point (x, y) with half-size FOCUS_RANGE; its
        // result arrives as an ordinary MSG_AUTO_FOCUS.
        CameraManager.AreaFocusData area = new CameraManager.AreaFocusData(x, y, FOCUS_RANGE, true, new Point(x, y), false);
        startFocus(forCapture, mCameraManager.requestRetryAutoFocus(this, MSG_AUTO_FOCUS, area));
    }

    /**
     * rc is the manager's return code, 0 meaning accepted. An accepted focus clears isFocusSuccess
     * and marks STATE_FOCUSING; a refused plain focus changes nothing and reports nothing, while a
     * refused capture focus reports a failed picture.
     */
    private void startFocus(boolean forCapture, int rc) {
        mCallbacksRegistered = true;
        if (rc == 0) {
            CameraStatus.isFocusSuccess = false;
            mFocusForCapture = forCapture;
            mCameraState = STATE_FOCUSING;
        } else if (forCapture) {
            mModule.responseTakePictureFailed();
        }
    }

    /**
     * Refocuses on the centre after the device moved, with the torch on meanwhile when
     * setMovedAutoFocusFlashEnabled(true) was called.
     */
    public void requestMovedAutoFocus() {
        if (!mCameraManager.isInitCamera()) return;
        // The area is centred on the preview: a 1280x720 preview gives a focus area centred at
        // (640, 360).
        Point size = mCameraManager.getPreviewSize();
        boolean torchSet = false;
        // The mode is saved only when none is saved yet, so a second moved focus before the first
        // result does not overwrite the original mode with the torch.
        if (mMovedFocusFlash && mFlashBeforeMovedFocus == null) {
            torchSet = true;
            mFlashBeforeMovedFocus = mCameraManager.getConfigureCameraProfile().flashMode;
            mCameraManager.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        CameraManager.AreaFocusData area = new CameraManager.AreaFocusData(size.x / 2, size.y / 2, FOCUS_RANGE, true,
                new Point(size.x / 2, size.y / 2), false);
        // When the camera refuses, the torch is turned off again only if this call turned it on; a
        // mode saved by an earlier pending request stays for that request's result.
        if (mCameraManager.requestRetryAutoFocus(this, MSG_MOVED_AUTO_FOCUS, area) == 0) {
            CameraStatus.isFocusSuccess = false;
            mCameraState = STATE_FOCUSING;
        } else if (torchSet) {
            mCameraManager.setFlashMode(mFlashBeforeMovedFocus);
            mFlashBeforeMovedFocus = null;
        }
    }

    public void requestAutoFocusCancel() {
        mCameraManager.requestCancelAutoFocus();
        // Removing queued results keeps a focus that finished just before the cancel from reaching
        // responseAutoFocus.
        removeMessages(MSG_AUTO_FOCUS);
        mFocusForCapture = false;
        // Only an open camera is put back to preview.
        if (mCameraManager.isInitCamera()) focusEnded();
    }

    public void setFlashMode(String flashMode) {
        mCameraManager.setFlashMode(flashMode);
    }

    public void startCameraPreview() {
        mCallbacksRegistered = true;
        mCameraManager.startCameraPreview();
        // The shared state becomes preview only if the camera is open once the start returns.
        if (mCameraManager.isInitCamera()) mCameraState = STATE_PREVIEW;
    }

    public void stopCameraPreview() {
        mCameraManager.stopCameraPreview();
        mCameraState = STATE_STOPPED;
    }

    public void releaseCamera() {
        // Every pending message of this handler is dropped, so no result arrives after the
        // release; the sensor is unregistered before the camera goes.
        removeCallbacksAndMessages(null);
        mCameraManager.unregisterSensorCallbackHandler();
        mCameraManager.releaseCamera();
        mCameraState = STATE_STOPPED;
    }

    public void changeCameraSide() {
        mCameraManager.changeCameraSide();
    }

    /** Asks for the next single preview frame; it arrives in responseOneShotPreviewPicture. */
    public void takeOneShotPreviewPicture() {
        mCallbacksRegistered = true;
        mCameraManager.requestOneShotPreviewFrame(this, MSG_ONE_SHOT_PREVIEW);
    }

    /** Asks for every preview frame; they arrive in responseTakePreviewPictureRecog. */
    public void takePreviewPictureRecog() {
        mCallbacksRegistered = true;
        mCameraManager.requestPreviewFrame(this, MSG_PREVIEW_RECOG);
    }

    public Point getPreviewResolution() {
        return mCameraManager.getPreviewResolution();
    }

    public int getPreviewOrientation() {
        return mCameraManager.getPreviewOrientation();
    }

    public void changePreviewOrientation(int degree) {
        mCameraManager.changePreviewOrientation(degree);
    }

    public void setDebugable(boolean debugable) {
        // Writes the profile singleton, so the setting applies to every user of MIDReaderProfile,
        // including the message log in handleMessage.
        MIDReaderProfile.getInstance().DEBUGABLE = debugable;
    }

    public void setToastMessage(boolean showToast) {
        MIDReaderProfile.getInstance().ENABLE_TOAST = showToast;
    }

    public void setUseZoomInit(boolean initZoom) {
        // USE_ZOOM_INIT and USE_HIGH_QUALITY_CAMERA are static flags of CameraConstants, shared by
        // every handler.
        CameraConstants.USE_ZOOM_INIT = initZoom;
    }

    public void setMovedAutoFocusFlashEnabled(boolean enabled) {
        mMovedFocusFlash = enabled;
    }

    public void setPictureSizeMaxWith(int maxWidth) {
        mCameraManager.setPictureSizeMaxWidth(maxWidth);
    }

    public void setPreviewSizeMaxWidth(int maxWidth) {
        mCameraManager.setPreviewSizeMaxWidth(maxWidth);
    }

    public List<Point> getPictureResolutionList() {
        return mCameraManager.getPictureResolutionList();
    }

    public void changePictureResolution(Point size) {
        mCameraManager.changePictureResolution(size);
    }

    /** Starts watching the device's movement. */
    public void onResume() {
        // Sensor results arrive here as MSG_SENSOR, with arg1 telling a shake from a side change.
        mCameraManager.registerSensorCallbackHandler(this, MSG_SENSOR);
    }

    public void onPause() {
        mCameraManager.unregisterSensorCallbackHandler();
        // Sensor messages already queued are dropped as well, so none arrives while paused.
        removeMessages(MSG_SENSOR);
    }

    public void setPictureDesireResolution(int resolution) {
        mCameraManager.setPictureDesireResolution(resolution);
    }

    public void setPictureMaxResolution(int resolution) {
        mCameraManager.setPictureMaxResolution(resolution);
    }

    public void setPictureMinResolution(int resolution) {
        mCameraManager.setPictureMinResolution(resolution);
    }

    public void setUseHighQualityCamera(boolean enable) {
        CameraConstants.USE_HIGH_QUALITY_CAMERA = enable;
    }
}
