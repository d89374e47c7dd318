/*
 * Drives the Android legacy Camera API: it opens the camera whose facing matches the requested
 * side, configures it from a CameraProfile, and shows its preview on either a SurfaceView-based or
 * TextureView-based view. The caller first gets that view from getPreview or getPreviewTexture,
 * and the attached surface callback opens the camera once the surface exists and calls
 * startCameraPreview. That call runs setupCamera to choose preview and picture sizes, modes, frame
 * rate and rotation before the surface is attached and the preview starts. Focus, picture,
 * preview-frame and sensor requests forward their results through CameraCallBack objects to a
 * caller's Handler under a message id. Lifecycle events and errors go to the MLCameraModule
 * listener, and display size and rotation are also written into the shared MIDReaderProfile.
 */
package com.quariro.mobile.camera.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.quariro.mobile.camera.module.CameraConstants.MLCameraMode;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class has Camera control function.<br>
 * Showing camera preview and setting other camera environment
 * framework의 Camera Class를 사용하고 있다.
 *
 */
public class CameraManager extends CameraManagerAccessor{
	private static final String TAG = CameraManager.class.getSimpleName();	
	
	/**
	 * Values for mCameraState. An auto-focus request moves the state to FOCUSING, and a request
	 * that arrives while it is FOCUSING cancels focus and moves it to IDLE instead of starting a
	 * new focus.
	 */
	private final int FOCUSING = 1;
	private final int IDLE = 2;
	
	/**
	 * Chosen by setupPreviewSettings and setupPictureSettings each time setupCamera runs. They
	 * stay null until the first preview start, so getPictureSize must not be called before then.
	 */
	private Point mBestPreviewSize;
	private Point mBestPictureSize;
	private int mPictureSizeMaxWidth = 2048;
	/**
	 * Passed as the width cap to CameraUtilities.determineBestPreviewSize, so a new value takes
	 * effect at the next startCameraPreview.
	 */
	private int mPreviewSizeMaxWidth = 2048;
	
	/**
	 * Non-null from a successful Camera.open in a surface callback or changeCameraSide until
	 * releaseCamera. Most methods test it and do nothing, or return -1 or null, while it is null.
	 */
	private Camera mCamera;
	public CameraProfile mCameraProfile;
	/** Camera Preview 화면 */
	private View mPreviewView;
	
	/**
	 * Index from findCameraId, or -1 when no camera has the requested facing.
	 */
	private int mCameraId = -1;
	/**
	 * Starts at 0, which is neither FOCUSING nor IDLE, so the first focus request starts a focus
	 * rather than cancelling one.
	 */
	private int mCameraState;
	
	private SensorManager mSensorManager;
	private final Sensor mAccelerometer;
	/**
	 * Holds the magnetic field sensor. It is registered on the same listener as the accelerometer.
	 */
	private final Sensor mOrientation;
	/**
	 * Only read here, by getDeviceOrientation. Being public, it keeps its value of 0 until code
	 * outside this class writes it.
	 */
	public int mDeviceOrientation = 0;
	/**
	 * Non-null exactly while a sensor listener is registered, which keeps
	 * registerSensorCallbackHandler from registering a second one.
	 */
	SensorEventListener mSensorCallbackHandler;
	
	private Activity mActivity;
	private MLCameraModule mListener;
	/**
	 * Only one of these two is set, depending on which preview view was created. Both are written
	 * under the lock on this manager so that the synchronized startCameraPreview reads a complete
	 * value.
	 */
	private SurfaceHolder mSurfaceHolder;
	private SurfaceTexture mSurfaceTexture;
	private CameraSurfaceTextureListener mSurfaceTextureListener;

	/**
	 * Compared directly with Camera.CameraInfo.facing in findCameraId, so 0 selects a back camera
	 * and 1 a front camera. changeCameraSide flips it between the two.
	 */
	private int mCameraSide = 0;
	private SurfaceHolderCallBack mSurfaceHolderCallback;
	
	/** Camera 시작 재시도 횟수 */
	private int retryCnt = 0;
	
	/**
	 * Class constructor.
	 * 
	 * @param activity
	 * 	the Activity which calls Camera Preview.
	 * @param listener
	 * 	a callback event <br> 
	 * 	{@link MLCameraModule#onCameraError(String)} <br>
	 * 	{@link MLCameraModule#onCameraOpened()} <br>
	 * 	{@link MLCameraModule#onStartCameraPreview()} <br>
	 * 	{@link MLCameraModule#onReleaseCamera()}
	 */
	public CameraManager(Activity activity, MLCameraModule listener, int cameraSide) {
		mActivity = activity;
		mListener = listener;
		mCameraSide = cameraSide;
		mCameraProfile = new CameraProfile();
		// The camera id is resolved here, but the camera is opened only later, when the preview
		// surface becomes available.
		mCameraId = findCameraId(mCameraSide);
		mSensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);	
		mCameraSide = cameraSide;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getPreview()
	 */
	@Override
	public View getPreview() {
		// Each call creates a new view and replaces mPreviewView. The camera opens when the holder
		// reports surfaceCreated, not when this method returns.
		mPreviewView = new CameraPreview(mActivity, mListener);
		mSurfaceHolderCallback = new SurfaceHolderCallBack();		
		((CameraPreview)mPreviewView).getHolder().addCallback(mSurfaceHolderCallback);
		return mPreviewView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getPreviewTexture()
	 */
	@Override
	public View getPreviewTexture() {
		// TextureView variant. Here the camera opens in onSurfaceTextureAvailable, and
		// startCameraPreview routes to setPreviewTexture because this view is not a CameraPreview.
		mPreviewView = new CameraPreviewTexture(mActivity);
		mSurfaceTextureListener = new CameraSurfaceTextureListener();		
		((CameraPreviewTexture)mPreviewView).setSurfaceTextureListener(mSurfaceTextureListener);
		return mPreviewView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getPreviewSize()
	 */
	@Override
	Point getPreviewSize() {
		// View size in pixels. It reads 0 by 0 until the view has been laid out.
		return new Point(mPreviewView.getWidth(), mPreviewView.getHeight()); 
	}

	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getConfigureCameraProfile()
	 */
	@Override
	CameraProfile getConfigureCameraProfile() {
		return mCameraProfile;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#setFlashMode(java.lang.String)
	 */
	@Override
	void setFlashMode(String flashMode) {
		// The profile is updated first so that the mode is reapplied by setupCamera at the next
		// preview start, even when no camera is open now.
		getConfigureCameraProfile().flashMode = flashMode;
		if (mCamera != null) {
			try {
				String realFlashMode = findSupportParams(
						mCamera.getParameters().getSupportedFlashModes(),
						mCameraProfile.flashMode,
						"flashMode"
				);
				
				if (!TextUtils.isEmpty(realFlashMode)) {
					// getParameters returns a snapshot, so the change only reaches the camera
					// through the setParameters call that follows.
					Camera.Parameters params = mCamera.getParameters();
					params.setFlashMode(realFlashMode);
					mCamera.setParameters(params);
				}
			} catch (Exception e) {
				mListener.onCameraError("Failed to set flash mode");
			}
		}
	}

	/* 
	 * (non-Javadoc) 
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#setFocusMode(java.lang.String)
	 */
	@Override
	void setFocusMode(String focusMode) {
		// The profile value is what setupCamera applies at the next preview start, after checking
		// it with findSupportParams.
		getConfigureCameraProfile().focusMode = focusMode;
		if (mCamera != null) {			
			mCamera.getParameters().setFocusMode(focusMode);			
		}
	}
	
	/* 
	 * (non-Javadoc) 
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#setZoom(int)
	 */
	@Override 
	public void setZoom(int zoom) {
		// getMaxZoom returns -1 when no camera is open, so every non-negative zoom returns early
		// in that case. With a maximum of 30, a zoom of 40 is ignored and a zoom of 30 proceeds.
		if (getMaxZoom() < zoom) {
			return;
		}
	
		// Smooth zoom is tried first, then a direct parameter write. If neither is supported, the
		// profile zoom is reset to 0 so that setupCamera does not reapply it.
		if (getSmoothZoomSupported()) {
			setSmoothZoom(zoom);
		} else {
			if (getZoomSupported()) {
				// Non-null here because getZoomSupported returned true only with an open camera.
				Camera.Parameters param = getDeviceCameraParameters();
				int curZoom = zoom;
				param.set("zoom", curZoom); // not support smooth zoom
				setDeviceCameraParameters(param);
				CommonUtils.log("e", "not support smooth zoom !!");
			} else {
				getConfigureCameraProfile().zoom = 0;
				CommonUtils.log("e", "not support zoom !!");
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#setSmoothZoom(int)
	 */
	@SuppressLint("InlinedApi")	
	@Override
	void setSmoothZoom(int zoom) {
		// The requested value is kept in the profile unclamped, while the camera receives it
		// clamped to its maximum. The zoom listener only logs.
		getConfigureCameraProfile().zoom = zoom;
		if (mCamera != null) {
			int maxZoom = checkZoomValue(zoom);
			mCamera.startSmoothZoom(maxZoom);
			mCamera.setZoomChangeListener(new OnZoomChangeListener() {
				
				@Override
				public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
					Log.v("ML_CAMERA", "onZoomChange");
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getZoom()
	 */
	@Override
	int getZoom() {
		// -1 stands for no open camera.
		if( mCamera != null) {
			return mCamera.getParameters().getZoom();
		}else {
			return -1;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getZoomSupported()
	 */
	@Override
	boolean getZoomSupported() {
		boolean rc = false;
		if (mCamera != null) {
			rc = mCamera.getParameters().isZoomSupported();
		}
		return rc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getSmoothZoomSupported()
	 */
	@Override
	boolean getSmoothZoomSupported() {
		boolean rc = false;
		if (mCamera != null) {
			rc = mCamera.getParameters().isSmoothZoomSupported();
		}
		return rc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getMaxZoom()
	 */
	@Override
	int getMaxZoom() {
		// The -1 returned without a camera is what setZoom's range check relies on.
		int maxZoomValue = 0;
		if( mCamera != null) {
			maxZoomValue = mCamera.getParameters().getMaxZoom();
		}else {
			CommonUtils.log("e", "mCamera is null");
			maxZoomValue = -1;
		}
		
		return maxZoomValue;
	}

	/**
	 * Clamps only from above: with a maximum of 30, a request of 50 becomes 30. Values below the
	 * maximum, negative ones included, pass through. Needs an open camera.
	 */
	private int checkZoomValue(int zoom) {
		int maxZoom = zoom;
		int maxSupportZoom = mCamera.getParameters().getMaxZoom();
		if (maxSupportZoom < maxZoom) {
			maxZoom = maxSupportZoom;
			
			CommonUtils.log("e", "max zoom is " + maxZoom);
		}
		
		return maxZoom;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#setPictureSizeMaxWidth(int)
	 */
	@Override
	public void setPictureSizeMaxWidth(int maxWidth) {
		mPictureSizeMaxWidth = maxWidth;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#setPreviewSizeMaxWidth(int)
	 */
	@Override
	public void setPreviewSizeMaxWidth(int maxWidth) {
		mPreviewSizeMaxWidth = maxWidth;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getPreviewPictureSize()
	 */
	@Override
	public Camera.Size getPreviewPictureSize() {
		// Needs an open camera. After startCameraPreview this is the size chosen by
		// setupPreviewSettings.
		return mCamera.getParameters().getPreviewSize();
	}
	
	/*
	 * (non-Javadoc) 
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#requestTakePicture(android.os.Handler, int)
	 */
	@Override
	int requestTakePicture(Handler handler, int messageId) {
		// Returns 0 only when takePicture was issued with callbacks. A null handler still triggers
		// a capture, but with no callbacks, and returns -1.
		int rc = 0;
		
		if( mCamera == null ) {
			CommonUtils.log("e", "mCamera is null");
			return -1;
		}
		
		if( handler != null ) {
			CommonUtils.log("d", "requestTakePicture");
			
			try {
				// The shutter and JPEG callbacks share the same handler and message id. No
				// raw-data callback is requested.
				mCamera.takePicture(
						new CameraCallBack.CameraShutterCallback(handler, messageId),	// shutter sound callback
						null,															// raw data callback
						new CameraCallBack.CameraPictureCallback(handler, messageId));		// jpeg callback
			}catch( java.lang.RuntimeException e ) {				
				CommonUtils.log("d", "Runtime Exception. takePicture failed.");
				
				// The failure goes both to the listener and to the caller, which sees -1.
				mListener.onCameraError("Runtime Exception. takePicture failed.");
				
				rc = -1;
			}
		}else {
			mCamera.takePicture(
					null,															// shutter sound callback
					null,															// raw data callback
					null);		// jpeg callback
			rc = -1;
		}
		
		return rc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#requestCancelAutoFocus()
	 */
	@Override
	void requestCancelAutoFocus() {
		// Failures are only logged, so a caller can't tell whether a focus was actually cancelled.
		CommonUtils.log("d", "requestCancelAutoFocus()");
		try{
			if( mCamera != null ) mCamera.cancelAutoFocus();
		}catch( Exception e ) {
			CommonUtils.log("w", "cancel autofocus failed");
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#requestAutoFocus(android.os.Handler, int)
	 */
	@Override
	int requestAutoFocus(Handler handler, int messageId) {
		// Returns 0 only when a new focus started with callbacks. Pending messages with this id
		// are removed first so that a stale focus result is not delivered after the new request.
		int rc = 0;
		
		if( mCamera == null ) {
			CommonUtils.log("d", "mCamera is null");
			return -1;
		}
		
		try{
			if( handler != null ) {
				handler.removeMessages(messageId);
				
				// Acts as a toggle: a first call starts focus, a second call while FOCUSING
				// cancels it and returns -1, and a third call starts it again.
				if (mCameraState == FOCUSING) {
					mCamera.cancelAutoFocus();
					mCameraState = IDLE;
					
					return -1;
				}
				mCamera.autoFocus(new CameraCallBack.CameraAutoFocusCallback(handler, messageId));
				mCameraState = FOCUSING;
				
			} else {
				// Without a handler, focus still runs but no result is delivered, mCameraState is
				// left unchanged and -1 is returned.
				mCamera.autoFocus(null);
				rc = -1;
			}
		}catch( Exception e ) {
			CommonUtils.log("w", "autofocus failed");
			
			rc = -1;
		}
		
		return rc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#requestRetryAutoFocus(android.os.Handler, int, com.quariro.mobile.camera.module.CameraManager.AreaFocusData)
	 */
	@Override
	int requestRetryAutoFocus(Handler handler, int messageId, AreaFocusData areaFocusData) {
		// With area focus support, the focus and metering area from areaFocusData is applied first
		// (setArea writes the parameters at once), and then the same start/cancel toggle as
		// requestAutoFocus runs. The area stays applied even when this call only cancels. Without
		// that support the call falls back to requestAutoFocus.
		int rc = 0;
		
		if( mCamera == null ) {
			CommonUtils.log("d", "mCamera is null");
			return -1;
		}

		try{
			if( handler != null ) {
				if (CameraAPILevelHelper.isSupportAreaFocus()) {
					setAutoFocusArea(areaFocusData);
					
					if (mCameraState == FOCUSING) {
						mCamera.cancelAutoFocus();
						mCameraState = IDLE;
						
						return -1;
					}
					mCamera.autoFocus(new CameraCallBack.CameraAutoFocusCallback(handler, messageId));
					mCameraState = FOCUSING;
					
				} else {
					rc = requestAutoFocus(handler, messageId);
				}
			} else {
				mCamera.autoFocus(null);
				rc = -1;
			}
		}catch( Exception e ) {
			CommonUtils.log("w", "autofocus failed");
			
			rc = -1;
		}
		
		return rc;
	}
	
	/* (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#getPictureSize()
	 */
	@Override
	Point getPictureSize() {
		// Returns a copy so callers can't change the stored size. It needs setupCamera to have
		// run.
		return new Point(mBestPictureSize.x, mBestPictureSize.y);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#requestPreviewFrame(android.os.Handler, int)
	 */
	@Override
	void requestPreviewFrame(Handler handler, int messageId) {
		try{
			if( handler != null ) {
				// The callback fires for every preview frame until it is replaced, or cleared with
				// a null handler.
				mCamera.setPreviewCallback(new CameraCallBack.CameraPreviewCallback(handler, messageId));
			}else {
				mCamera.setPreviewCallback(null);
			}
		}catch( Exception e ) {
			CommonUtils.log("w", "requestPreviewFrame failed");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#requestOneShotPreviewFrame(android.os.Handler, int)
	 */
	@Override
	void requestOneShotPreviewFrame(Handler handler, int messageId) {
		try{
			if( handler != null ) {
				// Delivers only the next preview frame, after which the callback is dropped.
				mCamera.setOneShotPreviewCallback(new CameraCallBack.CameraPreviewCallback(handler, messageId));
			}else {
				mCamera.setOneShotPreviewCallback(null);
			}
		}catch( Exception e ) {
			CommonUtils.log("w", "requestPreviewFrame failed");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#registerSensorCallbackHandler(android.os.Handler, int)
	 */
	@Override
	void registerSensorCallbackHandler(Handler handler, int messageId) {
		// One CameraSensorCallback listens to both sensors at SENSOR_DELAY_GAME. While one is
		// registered, later calls only log, and their handler and messageId are ignored until
		// unregisterSensorCallbackHandler runs.
		if( mSensorManager != null  &&  mSensorCallbackHandler == null ) {
			mSensorCallbackHandler = new CameraCallBack.CameraSensorCallback(handler, messageId); 
			
			mSensorManager.registerListener(
					(CameraCallBack.CameraSensorCallback)mSensorCallbackHandler, 
					mAccelerometer, 
					SensorManager.SENSOR_DELAY_GAME);
			
			mSensorManager.registerListener(mSensorCallbackHandler, 
					mOrientation, 
					SensorManager.SENSOR_DELAY_GAME);
		}else {
			CommonUtils.log("d", "already register sensor callback !!");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.quariro.mobile.camera.module.CameraManagerAccessor#unregisterSensorCallbackHandler()
	 */
	@Override
	void unregisterSensorCallbackHandler() {
		if( mSensorManager != null ) {
			if( mSensorCallbackHandler != null ) {
				// Unregistering the listener object removes it from both sensors. Clearing the
				// field lets a later register call add a new one.
				mSensorManager.unregisterListener(mSensorCallbackHandler);
				mSensorCallbackHandler = null;
			}
		}
	}

	/** Camera Preview를 시작하는 메소드 */
	synchronized void startCameraPreview() {
		// Synchronized on the manager, like the surface callbacks that store the holder or texture
		// this method attaches.
		if (mCamera == null) {
			CommonUtils.log("d", "mCamera is null, not ready 1");
			return;
		}

		// When CameraAPILevelHelper reports no API 14 support, the running preview is stopped
		// before its parameters are rewritten.
		if(!CameraAPILevelHelper.isSupportAPI14()) 
		{
			mCamera.stopPreview();
		}

		// Parameters must be set before the surface is attached and the preview started, because
		// the preview size is chosen here.
		setupCamera();
		setupCallback();
		
		try {
			// A CameraPreview uses the SurfaceHolder. Any other view, including no view at all,
			// takes the SurfaceTexture path.
			if (mPreviewView instanceof CameraPreview) {
				mCamera.setPreviewDisplay(mSurfaceHolder);
			} else {
				mCamera.setPreviewTexture(mSurfaceTexture);
			}
			
			mCamera.startPreview();
			mListener.onStartCameraPreview();
		} catch (IOException e) {
			CommonUtils.log("d", "Can't start camera preview due to IOException");
			e.printStackTrace();
			
			mListener.onCameraError("Can't start camera preview due to IOException");
		} catch (Exception e) {
			mListener.onCameraError("Can't start camera preview");
			e.printStackTrace();
			mListener.onStartCameraFailed();
		}
	}

	/** Camera Preview를 중지하는 메소드 */
	synchronized void stopCameraPreview() {
		// Failures while stopping are logged but not reported to the listener, and the camera
		// stays open.
		if (mCamera == null) {
			CommonUtils.log("d", "mCamera is null, not ready or already release");
			return;
		}

		try {
			mCamera.stopPreview();
			mListener.onStopCameraPreview();
		} catch (Exception e) {
			CommonUtils.log("d", "Exception during stopping camera preview");
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void releaseCamera() {
		try{
			if( mCamera != null) {
				CommonUtils.log("i", "mleader Release Camera");
				mCamera.release();
				mCamera = null;
			}
			
			if (mListener != null)
				mListener.onReleaseCamera();
		}catch( Exception e ) {
			CommonUtils.log("d", "Exception during stopping camera preview");
			e.printStackTrace();
		}
	}
	
	/**
	 * Combines display rotation with the sensor mounting angle to get the degrees for
	 * setDisplayOrientation. A back camera mounted at 90 with the display at ROTATION_0 gives (90
	 * - 0 + 360) % 360 = 90. A front camera mounted at 270 with the display at ROTATION_0 gives
	 * 270, then (360 - 270) % 360 = 90.
	 */
	private int determineDisplayOrientation()
	{
		int orientationDegrees = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, cameraInfo);
		
        // Get rotation of the phone
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        
        CommonUtils.log("e","getRotation() : " + rotation);
        
        switch (rotation)
        {
            case Surface.ROTATION_0:
            	orientationDegrees = 0;
                break;
            case Surface.ROTATION_90:
            	orientationDegrees = 90;
                break;
            case Surface.ROTATION_180:
            	orientationDegrees = 180;
                break;
            case Surface.ROTATION_270:
            	orientationDegrees = 270;
                break;
            default:
                break;
        }
        
        // Compensate the mirror
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			// Front previews are mirrored, so the summed angle is reversed. For a mount of 270 and
			// a rotation of 90 the sum is 0, and (360 - 0) % 360 keeps it at 0 rather than 360.
			orientationDegrees = (cameraInfo.orientation + orientationDegrees) % 360;
			orientationDegrees = (360 - orientationDegrees) % 360;   // compensate the mirror
		} else
		{ // back-facing
			// Adding 360 before the modulo keeps the result non-negative, for example a mount of
			// 90 with a rotation of 270 gives (90 - 270 + 360) % 360 = 180.
			orientationDegrees = (cameraInfo.orientation - orientationDegrees + 360) % 360;
		}

		CommonUtils.log("e", "setDisplayOrientation() : " + orientationDegrees);
		return orientationDegrees;
	}
	
	/**
	 * 화면 회전에 따른 카메라 표시 각도 계산
	 * @return Calculated Camera Orientation Degree
	 */
	private int getDisplayOrientation()
	{
		// Same calculation as determineDisplayOrientation, without the logging.
		int orientationDegrees = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, cameraInfo);
		
        // Get rotation of the phone
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        
        switch (rotation)
        {
            case Surface.ROTATION_0:
            	orientationDegrees = 0;
                break;
            case Surface.ROTATION_90:
            	orientationDegrees = 90;
                break;
            case Surface.ROTATION_180:
            	orientationDegrees = 180;
                break;
            case Surface.ROTATION_270:
            	orientationDegrees = 270;
                break;
            default:
                break;
        }
        
        // Compensate the mirror
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			orientationDegrees = (cameraInfo.orientation + orientationDegrees) % 360;
			orientationDegrees = (360 - orientationDegrees) % 360;   // compensate the mirror
		} else
		{ // back-facing
			orientationDegrees = (cameraInfo.orientation - orientationDegrees + 360) % 360;
		}

		return orientationDegrees;
	}	
	
	/**
	 * 카메라 정보 설정하기
	 */
	@SuppressWarnings("deprecation")
	private void setupCamera() {
		// 기기의 Device Display 설정(Display 너비, 높이)
		Camera.Parameters params = mCamera.getParameters();
		// getRealMetrics reports the full display size, including areas used by system bars.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
		
		int width = 0;
		int height = 0;
		// 가로방향 여부
		boolean isLandscape = true;
		
		// Normalizes so that width is the longer side, while isLandscape records the actual
		// orientation. A portrait display of 1080 by 2340 gives width 2340, height 1080 and
		// isLandscape false.
		if( displayMetrics.widthPixels >=  displayMetrics.heightPixels )
		{
			width = displayMetrics.widthPixels;
			height = displayMetrics.heightPixels;				

			isLandscape = true;
		}			
		else
		{
			width = displayMetrics.heightPixels;
			height = displayMetrics.widthPixels;
			
			isLandscape = false;
		}
		
		// Next the metrics are published to MIDReaderProfile, the preview size is chosen from the
		// normalized display, and the picture size is chosen against that preview size. The
		// preview step therefore has to run first.
		CommonUtils.log("e", "display x = " + displayMetrics.widthPixels + " // y = " + displayMetrics.heightPixels);
		
		// Device Display 화면 설정
		MIDReaderProfile.getInstance().DISPLAY_SIZE = displayMetrics;
		// Preview 화면 최적 화면 크기 설정
		setupPreviewSettings(params, width, height, isLandscape);
		// Picture 최적 화면 크기 설정
		setupPictureSettings(params, mBestPreviewSize.x, mBestPreviewSize.y, mCameraProfile.pictureDesireResolution, mCameraProfile.pictureMinResolution, mCameraProfile.pictureMaxResolution);

		
		CommonUtils.log("e", "[Preview Resolution] Best width = " + mBestPreviewSize.x + " // height = " + mBestPreviewSize.y);
		CommonUtils.log("e", "[Picture Resolution] Best width = " + mBestPictureSize.x + "// height = " + mBestPictureSize.y);

		// Each profile mode goes through findSupportParams. An unsupported mode is replaced by the
		// camera's first supported one, and a null result, meaning the camera lists no such
		// setting, leaves the parameter untouched.
		String focusMode = findSupportParams(params.getSupportedFocusModes(), mCameraProfile.focusMode, "focusMode");
		if (!TextUtils.isEmpty(focusMode)) {
			params.setFocusMode(focusMode);
		}
		
		String flashMode = findSupportParams(params.getSupportedFlashModes(), mCameraProfile.flashMode, "flashMode");
		if (!TextUtils.isEmpty(flashMode)) {
			params.setFlashMode(flashMode);
		}
				
		String whiteBalance = findSupportParams(params.getSupportedWhiteBalance(), mCameraProfile.whiteBalance, "whiteBalance");
		if (!TextUtils.isEmpty(whiteBalance)) {
			params.setWhiteBalance(whiteBalance);
		}
		
		String antiBanding = findSupportParams(params.getSupportedAntibanding(), mCameraProfile.antiBanding, "antiBanding");
		if (!TextUtils.isEmpty(antiBanding)) {
			params.setAntibanding(antiBanding);
		}
		
		String scene = findSupportParams(params.getSupportedSceneModes(), mCameraProfile.scene, "scene");
		if (!TextUtils.isEmpty(scene)) {
			params.setSceneMode(scene);
		}
		
		// zoom 값 설정
		if (CameraConstants.USE_ZOOM_INIT) {
			// Zoom is applied at setup only when CameraConstants.USE_ZOOM_INIT is set, and it is
			// clamped to the camera's maximum.
			if (params.isZoomSupported()) {
				params.setZoom(checkZoomValue(mCameraProfile.zoom));
			}
		}
		
		// 회전시 화면 회전 각도로 미리 보정한다.
		MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE = determineDisplayOrientation();

		String color = findSupportParams(params.getSupportedColorEffects(), mCameraProfile.colorEffect, "colorEffect");
		if (!TextUtils.isEmpty(color)) {
			params.setColorEffect(color);
		}
		// making sure that preview is in straight angle
		params.setRotation(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);
		// The degrees stored in IMAGE_ROTATE_DEGREE serve both as the rotation recorded for
		// captured pictures and as the preview display orientation. Every parameter gathered above
		// reaches the camera in this single setParameters call.
		mCamera.setParameters(params);
		mCamera.setDisplayOrientation(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);
		
	}
	
	@Override
	public void changePreviewOrientation(int displayOrientation) {
		// Stopping first keeps the call valid on platform versions that refuse an orientation
		// change during preview. No listener callbacks fire, and IMAGE_ROTATE_DEGREE is not
		// updated.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(displayOrientation);
			mCamera.startPreview();
		}
	}
	
	/**
	 * 요청한 camera 설정이 지원되지 않는 설정들에 대한 경고 및 기본 설정으로 변경처리시 사용.
	 * @param supportedModes 
	 * 카메라 지원 설정 리스트
	 * @param currentMode
	 *  설정하고자 하는 값
	 * @param reason 
	 * 설정하고자 하는 것의 이름 명
	 * @return
	 * 설정하고자 하는 값이 지원되는 경우 그 값을 반환한다.
	 * 그러나 null 인 경우 카메라가 지원하는 첫번째 설정값을 반환하거나 null인 경우는 처리하지 않는다.(Flash 경우 등)
	 */
	private String findSupportParams(List<String> supportedModes, String currentMode, String reason) {
		// 무의미한 경우 null을 반환한다.(Flash 등의 경우)
		if (supportedModes == null) {
			CommonUtils.log("d", reason + " list null");
			return null;
		}
		
		// camera에 mode가 정상적으로 설정된 경우는 그 값을 반환한다.
		if (supportedModes.contains(currentMode)) {
			CommonUtils.log("d", " mode : " + currentMode);
			return currentMode;
		}
		
		// Example: with supported modes [auto, continuous-picture] and a requested "macro", the
		// result is "auto". A null requested mode is not in the list and also falls back to the
		// first entry, while an empty list yields null.
		CommonUtils.log("d", reason + " mode not supported : " + currentMode);
		// 지원되지 않는 camera인 경우 지원할 수 있는 필드중 첫번째 정보를 사용한다.
		return (supportedModes.size() > 0 ? supportedModes.get(0) : null);
	}
	
	private void setupPictureSettings(
			Camera.Parameters parameters, 
			int displayWidth, 
			int displayHeight,
			int pictureDesireResolution, 
			int pictureMinResolution, 
			int pictureMaxResolution) {
		
		// The display arguments here receive the chosen preview size, so the picture choice
		// follows the preview resolution.
		mBestPictureSize = determineBestPictureSize(
				parameters, 
				displayWidth, 
				displayHeight,
				pictureDesireResolution,
				pictureMinResolution,
				pictureMaxResolution);

		parameters.setPictureSize(mBestPictureSize.x, mBestPictureSize.y);
		
		// Format and JPEG quality are set only when the profile's format is supported. Otherwise
		// both keep the camera's defaults and only a log line records it.
		if (mCamera.getParameters().getSupportedPictureFormats().contains(mCameraProfile.pictureFormat)) {
			parameters.setPictureFormat(mCameraProfile.pictureFormat);
			parameters.setJpegQuality(mCameraProfile.pictureJpegQuality);
		} else {
			CommonUtils.log("e", "not support picture image format, check plz getSupportedPictureFormats()");
		}
	}

	/**
	 * Preview 화면설정함수
	 * @param parameters
	 * @param displayWidth
	 * @param displayHeight
	 * @param isLandscape
	 */
	private void setupPreviewSettings(
			Camera.Parameters parameters, 
			int displayWidth, 
			int displayHeight,
			boolean isLandscape) {
		
		// The size must be one the camera lists, because it goes straight into setPreviewSize.
		mBestPreviewSize = determineBestPreviewSize(
				parameters, 
				displayWidth, 
				displayHeight,
				isLandscape);
		
		parameters.setPreviewSize(mBestPreviewSize.x, mBestPreviewSize.y);
		
		if (CameraConstants.MAINTAIN_PREVIEW_ASPECT_RATIO) {
			if (mPreviewView != null) {
				// For example, 1920 by 1080 gives a ratio of about 1.78. Only a CameraPreview
				// receives it; a texture view keeps its own layout.
				double previewSizeAspectRatio = (double)mBestPreviewSize.x / (double)mBestPreviewSize.y;	
				if (mPreviewView instanceof CameraPreview) {
					((CameraPreview)mPreviewView).setAspectRatio(previewSizeAspectRatio);
				}
			}
		}
		
		if (mCamera.getParameters().getSupportedPreviewFormats().contains(mCameraProfile.previewFormat)) {
			parameters.setPreviewFormat(mCameraProfile.previewFormat);
		} else {
			CommonUtils.log("e", "not support picture image format, check plz getSupportedPictureFormats()");
		}
		
		// 프리뷰를 뽑아내는 프레임의 범위를 설정함.
		List<int[]> supportedPreviewFrameRates = mCamera.getParameters().getSupportedPreviewFpsRange();
		// Only the first range the camera lists is used as the limit, in the platform's units of
		// frames per second times 1000. With {15000, 30000} and a profile of 10000 to 60000, the
		// profile itself is rewritten to 15000 to 30000, and that range is applied.
		int[] hfpsRange = {1, 1};
		if (supportedPreviewFrameRates != null) {
			hfpsRange = supportedPreviewFrameRates.size() > 0 ? supportedPreviewFrameRates.get(0) : hfpsRange;
			if (hfpsRange != null) {
				int minFrameRate = hfpsRange[0];
                int maxFrameRate = hfpsRange[1];
                
                if (mCameraProfile.previewFpsMin < minFrameRate) {
                	mCameraProfile.previewFpsMin = minFrameRate;
                	CommonUtils.log("e", "camera min frame is " + (minFrameRate / 1000) +  " FPS");
                }
                
                if (mCameraProfile.previewFpsMax > maxFrameRate) {
                	mCameraProfile.previewFpsMax = maxFrameRate;
                	CommonUtils.log("e", "camera max frame is " + (maxFrameRate / 1000) + " FPS");
                }
                
                parameters.setPreviewFpsRange(mCameraProfile.previewFpsMin, mCameraProfile.previewFpsMax);
				CommonUtils.log("d", "camera frame is min : " + mCameraProfile.previewFpsMin + " / max : " + mCameraProfile.previewFpsMax);
			}
		}
	}
	
	private Point determineBestPreviewSize(Camera.Parameters parameters, int displayWidth, int displayHeight,
			boolean isLandscape) {
		// Supported sizes are converted to Points and handed to CameraUtilities together with the
		// width cap and the listener.
		List<Point> rawSupportSizeList = CameraUtilities.convertCameraSizeToPoint(parameters.getSupportedPreviewSizes());

		return CameraUtilities.determineBestPreviewSize(
				rawSupportSizeList,
				mPreviewSizeMaxWidth,
				mListener,
				displayWidth, displayHeight, isLandscape);
	}
	
	private Point determineBestPictureSize(Camera.Parameters parameters, int displayWidth, int displayHeight,
			int pictureDesireResolution, int pictureMinResolution, int pictureMaxResolution) {
		
		// The full supported list is kept in the profile, where getPictureResolutionList reads it.
		List<Point> rawSupportSizeList = CameraUtilities.convertCameraSizeToPoint(parameters.getSupportedPictureSizes());
		mCameraProfile.pictureResolutionList = rawSupportSizeList;
		
		// With USE_HIGH_QUALITY_CAMERA, the largest supported size wins, and the desired, minimum
		// and maximum resolutions are ignored.
		if( CameraConstants.USE_HIGH_QUALITY_CAMERA ) {
			return CameraUtilities.getMaximumPictureSize(rawSupportSizeList);
		}
		
		return CameraUtilities.determineBestPictureSize(
				rawSupportSizeList,
				mListener,
				displayWidth, 
				displayHeight, 
				pictureDesireResolution, 
				pictureMinResolution, 
				pictureMaxResolution);
	}
	
	private void setPreviewWillNotDraw(boolean willNotDraw) {
		if (mPreviewView != null)
			mPreviewView.setWillNotDraw(willNotDraw);
	}
	
	@Override
	public String getFlashMode() {
		// Reports the camera's current flash mode, which may be a fallback chosen by
		// findSupportParams rather than the profile value.
		if (mCamera == null) {
			return null;
		}
		
		return mCamera.getParameters().getFlashMode();
	}
	
	private Camera.Parameters getDeviceCameraParameters() {
		if (mCamera != null) {
			return mCamera.getParameters();
		}
		
		return null;
	}

	private void setDeviceCameraParameters(Camera.Parameters parameters) {
		mCamera.setParameters(parameters);
	}

	@Override
	public int getJpegQuality() {
		int quality = -1;
		if (mCamera != null) {
			quality = mCamera.getParameters().getJpegQuality();
		}
		
		return quality;
	}

	@Override
	public void setJpegQuality(int quality) {
		// The quality goes to the camera only, not to the profile, so the next setupCamera may
		// replace it with the profile's pictureJpegQuality.
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters(); 
			
			parameters.setJpegQuality(quality);
			mCamera.setParameters(parameters);
		}
	}
	
	@Override
	int getCameraId() {
		return mCameraId;
	}
	
	private void setArea(
			Camera camera, 
			List<Camera.Area> areas,
			boolean enableFocusModeMacro) {
		Camera.Parameters para = camera.getParameters();
		// A maximum of 0 means the camera can't take that kind of area, so the matching setter is
		// skipped.
		int maxNumFocusAreas = para.getMaxNumFocusAreas();
		int maxNumMeteringAreas = para.getMaxNumMeteringAreas();
		
		CommonUtils.log("d", "Camera support area - " + 
								"maxNumFocusAreas "	+ maxNumFocusAreas + 
								" / maxNumMeteringAreas : " + maxNumMeteringAreas);
		
		if (maxNumFocusAreas > 0)
			para.setFocusAreas(areas);
		
		if (maxNumMeteringAreas > 0)
			para.setMeteringAreas(areas);

		// setting for focus mode macro
		if ((areas != null) && (maxNumFocusAreas > 0) && (maxNumMeteringAreas > 0) && enableFocusModeMacro) {
			if (para.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
				para.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
				
				CommonUtils.log("d", "focus mode macro");
			} else {
				// not support focus mode macro
				para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				
				CommonUtils.log("d", "focus mode auto");
			}
		} else {
			// disable focus mode macro
			para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			
			CommonUtils.log("d", "focus mode auto");		
		}
		
		camera.setParameters(para);
	}

	private void setAutoFocusArea(AreaFocusData areaFocusData) {
		// Maps a touch position in view pixels to the camera area space of -1000 to 1000 on each
		// axis. In a 1080 by 1920 view, a touch at (540, 480) with a range of 100 centres at (0,
		// -500), giving the rectangle (-100, -600, 100, -400).
		int focusAreaWidth = mPreviewView.getWidth();
		int focusAreaHeight = mPreviewView.getHeight();
		
		// 밝기, 포커스를 잡을 지역, 사용자가 터치한 좌표
		int areaX = areaFocusData.posX;
		int areaY = areaFocusData.posY;
		
		// height/width 를 기준
		// x: -1000 ~ 1000, y: -1000 ~ 1000 이다
		int detectedRegionSize = areaFocusData.focusRange;
		CameraOrientationMode.getInstance().getOrientationFixedMode();
		
		boolean enableFocusModeMacro = areaFocusData.enableFocusModeMacro;
		
		// A negative coordinate clears both focus and metering areas instead of setting one.
		if (areaX >= 0 && areaY >= 0) {
			int left = -1000 + (2000 * areaX / focusAreaWidth) - detectedRegionSize;
			int top = -1000 + (2000 * areaY / focusAreaHeight) - detectedRegionSize;
			int right = -1000 + (2000 * areaX / focusAreaWidth) + detectedRegionSize;
			int bottom = -1000 +(2000 * areaY / focusAreaHeight) + detectedRegionSize;
			
			int containLimit = -1000;
			
			// Each edge is clamped into -1000 to 1000, because the camera accepts areas only
			// inside that space.
			left = left < containLimit ? containLimit : left;
			left = left > 1000 ? 1000 : left;
			
			right = right < containLimit ? containLimit : right;
			right = right > 1000 ? 1000 : right;
			
			top = top < containLimit ? containLimit : top;
			top = top > 1000 ? 1000 : top;
			
			bottom = bottom < containLimit ? containLimit : bottom;
			bottom = bottom > 1000 ? 1000 : bottom;
			
			// Clamping can collapse the rectangle when the touch lies outside the view. A centre
			// at 1300 with a range of 100 clamps both edges to 1000, so the left edge is moved
			// back to 900 to keep a non-empty area.
			if (left == right) {
				if (left == 1000) {
					left -= detectedRegionSize;
				} else if (left == -1000) {
					right += detectedRegionSize;
				}
			}
			
			if (top == bottom) {
				if (top == 1000) {
					top -= detectedRegionSize;
				} else if (top == -1000) {
					bottom += detectedRegionSize;
				}
			}
				
			Rect areaRect = new Rect(left, top, right, bottom);
			
			CommonUtils.log("d", "focus Rect Center point (" + areaRect.centerX() + " ," + areaRect.centerY() + ")") ;
			
			List<Camera.Area> focusList = new ArrayList<Camera.Area>();
			// 1000 is the highest weight the platform accepts for an area.
			Camera.Area focusArea = new Camera.Area(areaRect, 1000);
			focusList.add(focusArea);
			
			setArea(mCamera, focusList, enableFocusModeMacro);			
		} else {
			// reset area
			setArea(mCamera, null, enableFocusModeMacro);
		}
	}
	
	private int findCameraId(int camera_type)
	{
		// Returns the lowest id whose facing equals camera_type, or -1 if there is none. With ids
		// 0 back, 1 front and 2 back, type 0 gives 0 and type 1 gives 1.
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo[] cameraInfos = new Camera.CameraInfo[numberOfCameras];

		for (int id = 0; id< numberOfCameras; id++)
		{
			cameraInfos[id] = new Camera.CameraInfo();
			Camera.getCameraInfo(id, cameraInfos[id]);
		}

		int cameraId = -1;

		// 요청한 방향을 가진 첫 번째 카메라 id 찾음
		for (int id = 0; id< numberOfCameras; id++)
		{
			if ((cameraId == -1) && (cameraInfos[id].facing == camera_type))
			{
				cameraId = id;
			}
		}
		
		return cameraId;
	}
	
	@Override
	void setCameraOrientation( MLCameraMode mode ) {
		// Records the fixed-orientation mode in the CameraOrientationMode singleton, then stores a
		// preview rotation in the profile. That rotation depends on the mode, on a few device
		// models matched by Build.MODEL, and, for some of those models, on mCameraSide.
		CameraOrientationMode.getInstance().setOrientationFixedMode(mode);

		CameraProfile cameraProfile = getConfigureCameraProfile();
		if( mode == MLCameraMode.PORTRAIT_FIXED_MODE ) 
		{
			if (Build.MODEL.toLowerCase().equals("nexus 5x")) 
			{
				if( mCameraSide == 1) {
					cameraProfile.previewRotation = 90;
				} else {
					cameraProfile.previewRotation = 270;
					CommonUtils.log("i", "mleader rotated 270");
				}
			}
			else if (Build.MODEL.toLowerCase().equals("mi a1") || Build.MODEL.toLowerCase().equals("nexus 6")) 
			{
				cameraProfile.previewRotation = 90;
			}
			else 
			{
				@SuppressWarnings("static-access")
				int rotation = ((WindowManager)mActivity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
				// For other models in portrait mode, ROTATION_90 and ROTATION_180 give 270, and
				// ROTATION_0 and ROTATION_270 give 90.
				switch (rotation) 
				{			
				case Surface.ROTATION_90:
				case Surface.ROTATION_180:
					cameraProfile.previewRotation = 270;
					break;
				case Surface.ROTATION_0:
				case Surface.ROTATION_270:
					cameraProfile.previewRotation = 90;
					break;
				}
			}

		} else if( mode == MLCameraMode.LANDSCAPE_FIXED_MODE ) 
		{
			if (Build.MODEL.toLowerCase().equals("nexus 5x")) 
			{
				if( mCameraSide == 1) {
					cameraProfile.previewRotation = 0;
				} else {
					CommonUtils.log("i", "mleader rotated 180 2");
					cameraProfile.previewRotation = 180;
				}
			}
			else
			{
				cameraProfile.previewRotation = 0;
			}   
		} else if( mode == MLCameraMode.NOT_FIXED_MODE ) 
		{                 
			if (Build.MODEL.toLowerCase().equals("nexus 5x") || Build.MODEL.toLowerCase().equals("nexus 6")) {
				cameraProfile.previewRotation = 180;
				CommonUtils.log("i", "mleader rotated 180 3");
			} else cameraProfile.previewRotation = 0;
		}
	}

	@Override
	public int getPreviewOrientation() {
		try {
			// Returns the sensor mounting angle. If getCameraInfo throws, for example for a bad
			// id, 0 is returned.
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, cameraInfo);
			
			return cameraInfo.orientation;
		} catch (RuntimeException runtimeException) {
			Log.e("TAG", "RuntimeException when getPreviewOrientation");
			return 0;
		}
	}

	@Override
	public Point getPreviewResolution() {
		// Null while no camera is open, and until setupCamera has chosen mBestPreviewSize.
		if (mCamera == null || mBestPreviewSize == null) {
			return null;
		} else {
			return new Point(mBestPreviewSize.x, mBestPreviewSize.y);
		}
	}
	
	@Override
	public boolean isInitCamera() {
		return mCamera == null ? false : true;
	}

	@Override
	public void changeCameraSide() {
		// camera 해제 및 반전
		stopCameraPreview();
		// Releasing fires onReleaseCamera. The camera is then reopened directly, because the
		// preview surface already exists and no surface callback will run again.
		releaseCamera();

		// Any side other than 0 becomes 0, so the toggle stays between back and front.
		mCameraSide = ((mCameraSide == 0) ? 1 : 0);
		mCameraId = findCameraId(mCameraSide);
		
		// camera open
		try { 
			// On failure, mCamera stays null and the listener gets the error, so no preview
			// starts.
			mCamera = Camera.open(mCameraId);
		} catch (Exception e) {
			CommonUtils.log("e", "Can't open camera with id " + mCameraId);
			e.printStackTrace();
			
			mListener.onCameraError("Can't open camera with id " + mCameraId);
			return;
		}
		
		// Reuses the holder or texture stored by the earlier surface callback.
		startCameraPreview();
	}

	/**
	 * Sensor에서 가져온 Device Orientation을 반환하는 메소드
	 * @return Sensor에서 가져온 Device Orientation 값
	 */
	@Override
	public int getDeviceOrientation() {
		return mDeviceOrientation;
	}

	@Override
	void stopPreview() {
		stopCameraPreview();
	}

	@Override
	void startPreview() {
		startCameraPreview();
	}

	@Override
	public void setPictureDesireResolution(int pictureDesireResolution) {
		// These resolution limits take effect when setupCamera next runs determineBestPictureSize,
		// unless USE_HIGH_QUALITY_CAMERA bypasses them.
		mCameraProfile.pictureDesireResolution = pictureDesireResolution;
	}

	@Override
	public void setPictureMaxResolution(int pictureMaxResolution) {
		mCameraProfile.pictureMaxResolution = pictureMaxResolution;
	}

	@Override
	public void setPictureMinResolution(int pictureMinResolution) {
		mCameraProfile.pictureMinResolution = pictureMinResolution;
	}

	@Override
	public int getPreviewFormat() {
		// Needs an open camera.
		return mCamera.getParameters().getPreviewFormat();
	}

	@Override
	public void changePictureResolution(Point point) {
		// Applied immediately, but mBestPictureSize is not updated, so getPictureSize still
		// reports the earlier choice. The next setupCamera picks again from the profile. Points
		// from getPictureResolutionList are sizes the camera reported as supported.
		Camera.Parameters param = mCamera.getParameters();
		
		CommonUtils.log("e", "[Picture Resolution Changed] width = " + point.x + "// height = " + point.y);
		
		param.setPictureSize(point.x, point.y);
		mCamera.setParameters(param);
	}
	
	@Override
	public List<Point> getPictureResolutionList() {
		// Filled by determineBestPictureSize at each preview start.
		return mCameraProfile.pictureResolutionList;
	}
	
	@Override
	public void setCameraState(int cameraState) {
		// Lets code outside this class set the flag that the focus requests consult, for example
		// returning it to IDLE.
		mCameraState = cameraState;
	}

	/**
	 * The camera is opened only when the surface is created. Changes and destruction of the
	 * surface are ignored, so stopping and releasing are left to the callers.
	 */
	private class SurfaceHolderCallBack implements SurfaceHolder.Callback {
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			synchronized(CameraManager.this) {
				mSurfaceHolder = holder;
			}
			
			// Camera open 
			try{
				// A failed open unregisters the sensor listener and reports the error. No further
				// attempt is made here.
				mCamera = Camera.open(mCameraId);
			}catch( Exception e ) {
				CommonUtils.log("e", "Can't open camera with id " + mCameraId + " cnt = " + retryCnt);
				
				unregisterSensorCallbackHandler();
				mListener.onCameraError("Can't open camera with id " + mCameraId);
				
				return;
			}
			
			// The listener learns the camera is open before the preview starts.
			mListener.onCameraOpened();
			if (mPreviewView != null)
				mPreviewView.setWillNotDraw(false);
			
			setPreviewWillNotDraw(false);
			startCameraPreview();		
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	}
	
	@SuppressLint("NewApi")
	private class CameraSurfaceTextureListener implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface,
				int width, int height) {
			// The texture is stored under the manager's lock so that the synchronized
			// startCameraPreview sees it.
			synchronized (CameraManager.this) {
				mSurfaceTexture = surface;
			}

			try {
				mCamera = Camera.open(mCameraId);
				
			} catch (Exception e) {
				CommonUtils.log("e", "Can't open camera with id " + mCameraId);
				e.printStackTrace();
				
				mListener.onCameraError("Can't open camera with id " + mCameraId);
				return;
			}

			startCameraPreview();

			// After the preview starts, one focus toggle runs, with a callback whose handler is
			// null and id 0. It cancels focus instead if the state is already FOCUSING.
			try {
				if (mCameraState == FOCUSING) {
					mCamera.cancelAutoFocus();
					mCameraState = IDLE;
					
					return;
				}
				mCamera.autoFocus(new CameraCallBack.CameraAutoFocusCallback(null, 0));
				mCameraState = FOCUSING;
			} catch (Exception e) {
				CommonUtils.log("w", "autofocus failed");
			}
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
				int width, int height) {

		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Returning true lets the TextureView release the SurfaceTexture. The camera is not
			// stopped here.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}

	}
	
	private void setupCallback() {
	}
	
	public static class AreaFocusData {
		/**
		 * Touch position in preview-view pixels. A negative value in either coordinate makes
		 * setAutoFocusArea clear the areas.
		 */
		public int posX;
		public int posY;
		
		/**
		 * Half the side of the focus rectangle, in camera area units where the full span is 2000.
		 */
		public int focusRange;
		
		public Point point;
		
		/**
		 * Requests macro focus when an area is set and the camera supports both focus and metering
		 * areas.
		 */
		public boolean enableFocusModeMacro;
		
		public AreaFocusData() {}
		
		public AreaFocusData(int posX,
			int posY,
			int focusRange,
			boolean enableAutoFocusArea,
			Point point,
			boolean enableFocusModeMacro
			) {
				this.posX = posX;
				this.posY = posY;
				
				this.focusRange = focusRange;
				
				this.point = point;
				
				this.enableFocusModeMacro = enableFocusModeMacro;
		}	
	}
}
