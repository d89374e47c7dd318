/*
 * Connects an Android camera screen to edge detection and capture: CameraHandler is the
 * message-handling camera controller, and its nested CameraInterface both owns one handler and is
 * handed to it as the module that receives its callbacks. Most public CameraInterface methods
 * forward straight to that handler, while the response methods turn results into listener calls,
 * focus retries and UI button state. In auto-capture, find-edge-only or beep mode, each preview
 * frame goes to a FindEdgePointsTask whose result handler calls takeOneShotPreviewPicture again,
 * so detection runs frame after frame until a picture is taken. Two static timestamps, shared by
 * every instance, measure how long edges have been found in a row. Captured JPEG bytes are stored
 * in RecognizeResult off the UI thread before the picture listener fires.
 */
package com.quariro.mobile.camera;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.camera.module.CameraConstants;
import com.quariro.mobile.camera.module.CameraProfile;
import com.quariro.mobile.camera.module.CameraStatus;
import com.quariro.mobile.camera.module.MLCameraHandler;
import com.quariro.mobile.camera.module.MLCameraModule;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recogdemolib.CameraPreviewInterface;
import com.quariro.mobile.util.BeepSoundPool;
import com.quariro.mobile.util.CommonUtils;
import com.quariro.mobile.view.overlay.CameraOverlayView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Camera controller built by CameraInterface with that interface as its callback module;
 * handleMessage defers every message to MLCameraHandler.
 */
public class CameraHandler extends MLCameraHandler {
	/**
	 * Start of the current auto-capture wait window; it is set to now on every frame that fails
	 * detection or focus, and to 0 when preview stops. Static, so all instances share it.
	 */
	private static long firstTimeStamp;
	/**
	 * Time of the latest frame that passed both edge detection and focus; a capture happens once
	 * it is at least AUTO_CAPTRUE_WAIT_TIME after firstTimeStamp.
	 */
	private static long secTimeStamp;

	public CameraHandler(Activity activity, CameraInterface cameraInterface) {
		super(activity, cameraInterface);
	}

	public CameraHandler(Activity activity, CameraInterface cameraInterface, int recogType) {
		super(activity, cameraInterface, recogType);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	public void setFocusAndTakePictureEnable (boolean enable) {

	}

	/**
	 * Module that owns a CameraHandler, forwards camera commands to it and handles the results it
	 * reports back, including the frame-by-frame edge detection loop.
	 */
	public static class CameraInterface implements MLCameraModule {
		/**
		 * Attempt counter for responseAutoFocus; it starts at 0 but is set back to 1 after a
		 * success or after giving up, so the first failed round can retry once more than later
		 * rounds.
		 */
		protected int mFocusCount = 0;
		protected int mMovedFocusCount = 0; //총 3번의 시도를 한다.
		private Activity mActivity = null;
		private PictureCallbackListener mPictureCallbackListener = null;
		private PreviewPictureCallbackListener mPreviewPictureCallbackListener = null;
		private PreviewStartNotificationListener mPreviewStartNotificationListener = null;
		private TakePictureFailedCallbackListener mTakePictureFailedListener = null;
		private StartCameraFailedCallbackListener mStartCameraFailedListener = null;
		private CameraPreviewInterface mCameraPreviewInterface = null;
		/**
		 * The single pending edge-detection task; each new frame cancels the previous one before
		 * replacing it.
		 */
		private FindEdgePointsTask mFindEdgePointsTask;
		/**
		 * Last display rotation applied by setCameraPreviewOrientation; it starts at 0, which
		 * equals Surface.ROTATION_0.
		 */
		private int mRotation;
		private boolean isAutoCaptureEnable;
		private boolean isFindEdgeOnlyEnable;
		private boolean isFocusNCaptureEnable;
		/**
		 * Chooses the reader domain and configuration in initFindEdge; it stays -1 unless
		 * setRecogType is called, since the three-argument constructor passes recogType only to
		 * the handler.
		 */
		private int mRecogType = -1;

		/**
		 * Frames still to skip before one is processed; both preview response methods count it
		 * down and reload it from the profile after processing. With PASS_FRAMES_PER_USE of 2,
		 * frames one and two are skipped and frame three is processed.
		 */
		private int mPassPreviewFrameCnt = MIDReaderProfile.getInstance().PASS_FRAMES_PER_USE;
		
		/**
		 * Native reader passed to every FindEdgePointsTask; a new one is built on each onResume.
		 */
		private IZMobileReaderJNI mIZMobileReader;

		private MLCameraHandler mCameraHandler = null;

		public CameraInterface (Activity activity, CameraPreviewInterface cameraPreviewInterface) {
			// The handler is given this object as its module, so its results come back through the
			// response methods below.
			mCameraHandler = new CameraHandler(activity, this);
			mActivity = activity;
			mCameraPreviewInterface = cameraPreviewInterface;
		}

		public CameraInterface (Activity activity, CameraPreviewInterface cameraPreviewInterface, int recogType) {
			mCameraHandler = new CameraHandler(activity, this, recogType);
			mActivity = activity;
			mCameraPreviewInterface = cameraPreviewInterface;
		}

		/**
		 * takePicture() 호출후 JPEG format 이미지 촬영을 완료했을때 호출된다.
		 * @param pictureCallbackListener
		 */
		public void setPictureCallbackListener(PictureCallbackListener	pictureCallbackListener) {
			mPictureCallbackListener = pictureCallbackListener;
		}

		/**
		 * takePreviewPictureRecog() 호출후 Preview format 이미지 촬영을 완료했을때 호출된다.
		 * @param previewPictureCallbackListener
		 */
		public void setPreviewPictureCallbackListener(PreviewPictureCallbackListener previewPictureCallbackListener) {
			mPreviewPictureCallbackListener = previewPictureCallbackListener;
		}

		/**
		 * 카메라 프리뷰가 시작시에 호출된다.
		 * @param previewStartNotificationListener
		 */
		public void setPreviewStartNotificationListener(PreviewStartNotificationListener previewStartNotificationListener) {
			mPreviewStartNotificationListener = previewStartNotificationListener;
		}

		/**
		 * takePicture() 호출후 이미지 촬영에 실패했을때 호출된다.
		 * @param failedListener
		 */
		public void setTakePictureFailedCallbackListener(TakePictureFailedCallbackListener failedListener){
			mTakePictureFailedListener = failedListener;
		}

		/**
		 * 카메라 오픈이 실패했을때 호출된다.
		 * @param startCameraFailed
		 */
		public void setStartCameraFailedCallbackListener(StartCameraFailedCallbackListener startCameraFailed){
			mStartCameraFailedListener = startCameraFailed;
		}

		/**
		 * 카메라 촬영에 대한 callback listener들을 해제한다.
		 */
		public void unRegisterCameraCallback() {
			mCameraHandler.unregisterCallbackHandler();
		}

		@Override
		public void initCamera() {
		}

		@Override
		public void setCameraOrientation(CameraConstants.MLCameraMode orientaion){
			mCameraHandler.setCameraOrientation(orientaion);
		}

		@Override
		public void onCameraError(){
			CommonUtils.log("e", "onCameraError");
			unRegisterCameraCallback();
		}

		@Override
		public void onCameraError(String errType){
			CommonUtils.log("e", "onCameraError " + errType);
			unRegisterCameraCallback();
		}

		@Override
		public void onStartCameraFailed() {
			// The start-failed listener is told before the handler's callbacks are unregistered.
			CommonUtils.log("e", "StartCameraFailed");
			if (mStartCameraFailedListener != null) {
				mStartCameraFailedListener.callback();
			}
			unRegisterCameraCallback();
		}

		@Override
		public void onStartCameraPreview() {
			if (mPreviewStartNotificationListener != null) {
				mPreviewStartNotificationListener.onStartCameraPreview();
			}
		}

		@Override
		public void onStopCameraPreview() {
			mCameraHandler.unregisterCallbackHandler();

			// Clearing both timestamps makes the next good focused frame start a fresh wait window
			// instead of measuring from an old run.
			firstTimeStamp = 0;
			secTimeStamp = 0;
		}
		
		@Override
		public void onCameraOpened() {
			if (mPreviewStartNotificationListener != null) mPreviewStartNotificationListener.onCameraOpened();
		}
		
		@Override
		public void onReleaseCamera() {
			if (mPreviewStartNotificationListener != null) mPreviewStartNotificationListener.onCameraReleased();
		}

		@Override
		public View getPreview() {
			return mCameraHandler.getPreview();
		}

		@Override
		public View getPreviewTexture() {
			return mCameraHandler.getPreviewTexture();
		}

		@Override
		public int getZoom() {
			return mCameraHandler.getZoom();
		}
		
		@Override
		public int getMaxZoom() {
			return mCameraHandler.getMaxZoom();
		}

		@Override
		public void setZoom(int subProgress) {
			mCameraHandler.setZoom(subProgress);
		}

		@Override
		public Camera.Size getPreviewPictureSize() {
			return mCameraHandler.getPreviewPictureSize();
		}

		@Override
		public int getPreviewFormat() {
			return mCameraHandler.getPreviewFormat();
		}

		@Override
		public Point getPictureSize() {
			return mCameraHandler.getPictureSize();
		}

		@Override
		public Point getPreviewSize() {
			return mCameraHandler.getPreviewSize();
		}

		@Override
		public CameraProfile getCameraProfile() {
			return mCameraHandler.getCameraProfile();
		}

		@Override
		public void prepareTakePicture(int type) {
		}

		@Override
		public void takePicture() {
			mCameraHandler.takePicture();
		}

		@Override
		public void prepareTakePictureImmediately() {
		}

		@Override
		public void takePictureImmediately(){
			mCameraHandler.takePictureImmediately();
		}

		@Override
		public void prepareAutoFocus() {
		}

		@Override
		public void requestAutoFocus(boolean updateOnly) {
			// The focus listener is told false before the new attempt, so it shows an unfocused
			// state until responseAutoFocus reports the real result.
			if(mCameraPreviewInterface.getCameraFocusListener() != null) mCameraPreviewInterface.getCameraFocusListener().responseAutoFocus(false);
			mCameraHandler.requestAutoFocus(updateOnly);
		}

		@Override
		public void prepareAreaAutoFocus(Activity activity, int x, int y) {
		}

		@Override
		public void requestAreaAutoFocus(Activity activity, int x, int y, boolean updateOnly) {
			mCameraHandler.requestAreaAutoFocus(activity, x, y, updateOnly);
		}

		@Override
		public void setFlashMode(String flashMode) {
			mCameraHandler.setFlashMode(flashMode);
		}

		@Override
		public void startCameraPreview() {
			mCameraHandler.startCameraPreview();
		}

		@Override
		public void stopCameraPreview() {
			mCameraHandler.stopCameraPreview();
		}

		@Override
		public void releaseCamera() {
			mCameraHandler.releaseCamera();
		}

		@Override
		public void changeCameraSide() {
			mCameraHandler.changeCameraSide();
		}

		@Override
		public void prepareTakePreviewPicture() {
		}

		@Override
		public void prepareOneShotTakePreviewPicture() {
		}

		@Override
		public void takeOneShotPreviewPicture() {
			mCameraHandler.takeOneShotPreviewPicture();
		}

		@Override
		public void takePreviewPictureRecog() {
			mCameraHandler.takePreviewPictureRecog();
		}

		@Override
		public void responseShake(){
			requestMovedAutoFocus();
		}
		
		@Override
		public void responseTakePictureComplete(){
			mCameraHandler.stopCameraPreview();
		}
		
		@Override
		public void responseTakePictureFailed(){
			// The failure listener always runs; the frame loop restarts only in auto-capture or
			// find-edge-only mode, and buttons are re-enabled in every case.
			if (mTakePictureFailedListener != null)
				mTakePictureFailedListener.callback();
			if(isAutoCaptureEnable || isFindEdgeOnlyEnable)
				takeOneShotPreviewPicture();
			mCameraPreviewInterface.setButtonsEnabled(true);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void responseTakePicture(Message msg){
			// Buttons stay disabled on the empty-data path below, where only the failure listener
			// is called.
			mCameraPreviewInterface.setButtonsEnabled(false);

			byte[] data = (byte[]) msg.obj;
			if (data == null || data.length == 0) {
				if (mTakePictureFailedListener != null)
					mTakePictureFailedListener.callback();
				return;
			}

			final ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// THREAD_POOL_EXECUTOR runs this task on the shared pool rather than the default
			// serial executor, so it does not queue behind other AsyncTasks; onPostExecute runs on
			// the UI thread after storing finishes.
			new AsyncTask<ByteArrayInputStream, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					if (mPictureCallbackListener != null) {
						mPictureCallbackListener.callback();
					}
					super.onPostExecute(result);
				}

				@Override
				protected Void doInBackground(ByteArrayInputStream... paramArrayOfParams) {
					// Earlier results are cleared unless enableNextShot reports that they should
					// be kept for another shot.
					if (!RecognizeResult.getInstance().enableNextShot()) {
						RecognizeResult.getInstance().clean();
					}
					RecognizeResult.getInstance().storeOrigin(mActivity.getApplicationContext(), paramArrayOfParams[0]);
					try {
						// The stream is closed only after storeOrigin has read from it.
						paramArrayOfParams[0].close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bais);
		}
		
		@Override
		public void responsePreviewPicture(Message msg) {
			
		}

		@Override
		public void responseOneShotPreviewPicture(Message msg) {
			// Without a preview resolution the frame is dropped and no further frame is requested.
			if(mCameraHandler.getPreviewResolution() == null) return;
			
			if(mPassPreviewFrameCnt > 0) {
				// A skipped frame still requests the next one, keeping the detection loop alive.
				mPassPreviewFrameCnt--;
				takeOneShotPreviewPicture();

				return;
			}else{
				mPassPreviewFrameCnt = MIDReaderProfile.getInstance().PASS_FRAMES_PER_USE;
			}
			
			// The beep flag wins over the other modes; once the beep path takes a picture it
			// clears this flag, so later frames go to findEdge or findEdgeAndTakePicture.
			if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
				findEdgeAndTakePictureWithBeepSound((byte[]) msg.obj);
			} else if (isFindEdgeOnlyEnable)
				findEdge((byte[]) msg.obj);
			else
				findEdgeAndTakePicture((byte[]) msg.obj);
		}
		
		@Override
		public void responseTakePreviewPictureRecog(Message msg){
			if(mCameraHandler.getPreviewResolution() == null) return;
			
			if(mPassPreviewFrameCnt > 0) {
				// Unlike the one-shot path, a skipped frame here does not request another frame.
				mPassPreviewFrameCnt--;

				return;
			}else{
				mPassPreviewFrameCnt = MIDReaderProfile.getInstance().PASS_FRAMES_PER_USE;
			}
			
			// Autofocus is requested only when the shared status reports state 2 without a focus
			// success; the frame is delivered to the listener either way.
			if(!CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2)
				requestAutoFocus(false);

			takePreviewPictureRecog((byte[]) msg.obj);
		}

		@Override
		public void responseAutoFocus(Message msg) {
			// The message carries the focus result as a Boolean in obj; an arg1 of 11 selects the
			// branch that takes a picture on success and retries plain autofocus on failure.
			boolean focusPass = (Boolean) msg.obj;
			if(mCameraPreviewInterface.getCameraFocusListener() != null) mCameraPreviewInterface.getCameraFocusListener().responseAutoFocus(focusPass);

			if (focusPass) {
				CommonUtils.log("d", "focus success");
				// Success resets the counter to 1, not 0, which leaves two retries for the next
				// failed round.
				mFocusCount = 1;
				if(msg.arg1 == 11) {
					mCameraHandler.takePicture();
				} else {
					mCameraPreviewInterface.setButtonsEnabled(true);
				}
			} else {
				if(msg.arg1 == 11) {
					// Retries plain autofocus while the count is below 3; after that the user gets
					// a toast, buttons are re-enabled and, in auto-capture mode, the frame loop
					// restarts.
					if( mFocusCount < 3 ) {
						mCameraHandler.requestAutoFocus(true);
						CommonUtils.log("d", "STATE_CAPTURE focus try count : " + mFocusCount);
						mFocusCount++;
					} else {
						mCameraPreviewInterface.setButtonsEnabled(true);
						CommonUtils.showToastMessage(mActivity, "str_focus_error");
						CommonUtils.log("e", "STATE_CAPTURE focus failed!!!!!!");
						mFocusCount = 1;
						if(isAutoCaptureEnable)
							takeOneShotPreviewPicture();
					}
				} else {
					if( mFocusCount < 3 ) {
						// Each retry focuses a different point on the line two thirds down, with x
						// at width*count/3 in integer division. For a 1280x720 preview, counts 0,
						// 1 and 2 give x of 0, 426 and 853, all at y 480.
						mCameraHandler.requestAreaAutoFocus(mActivity, getPreviewSize().x*mFocusCount/3, getPreviewSize().y*2/3,false);
						CommonUtils.log("d", "focus try count : " + mFocusCount);
						mFocusCount++;
					} else {
						CommonUtils.log("e", "focus failed!!!!!!");
						// After the last attempt the counter returns to 1 and no further focus is
						// requested.
						mFocusCount = 1;
					}
				}
				CommonUtils.log("d", "focus fail");
			}
		}

		@Override
		public void requestMovedAutoFocus() {
			if(mCameraPreviewInterface.getCameraFocusListener() != null) mCameraPreviewInterface.getCameraFocusListener().responseAutoFocus(false);
			mCameraHandler.requestMovedAutoFocus();
		}

		@Override
		public void responseMovedAutoFocus(Message msg) {
			boolean focusPass = (Boolean) msg.obj;
			Log.i("", "responseMovedAutoFocus:" + focusPass);

			if(this.mCameraPreviewInterface.getCameraFocusListener() != null) this.mCameraPreviewInterface.getCameraFocusListener().responseAutoFocus(focusPass);

			if  ( focusPass ) {
				mMovedFocusCount = 1;
			} else	{
				// Retries area autofocus at the point width*mFocusCount/3, height*2/3 while the
				// moved count is below 3, then sets the count back to 1 without another request.
				if( this.mMovedFocusCount < 3 ) {
					this.mCameraHandler.requestAreaAutoFocus(mActivity, getPreviewSize().x*mFocusCount/3, getPreviewSize().y*2/3,false);
					CommonUtils.log("d", "moved focus try count : " + this.mMovedFocusCount);
					this.mMovedFocusCount++;
				} else {
					CommonUtils.log("e", "moved focus failed!!!!!!");
					this.mMovedFocusCount = 1;
				}
			}
		}

		public void setCameraPreviewOrientation() {
			int nRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
			// Returns early when the display rotation is unchanged; because mRotation starts at 0,
			// a first call in natural orientation changes nothing.
			if (mRotation == nRotation) {
				return;
			}
			mRotation = nRotation;
			
			int degree = 0;
			switch (nRotation) {
			case Surface.ROTATION_0:
				degree = 0;
				break;
			case Surface.ROTATION_90:
				degree = 90;
				break;
			case Surface.ROTATION_180:
				degree = 180;
				break;
			case Surface.ROTATION_270:
				degree = 270;
				break;
			}
			int cameraOrientation = mCameraHandler.getPreviewOrientation();
			// Adding 360 before the modulo keeps the result non-negative. For a sensor orientation
			// of 90 and a display at ROTATION_270, (360 + 90 - 270) % 360 gives 180.
			int rotationDegree = (360 + cameraOrientation - degree) % 360;

			mCameraHandler.changePreviewOrientation(rotationDegree);
			// Any pending focus is cancelled after the change and buttons are re-enabled, the same
			// steps notifyPreviewChanged takes.
			mCameraHandler.requestAutoFocusCancel();
		    mCameraPreviewInterface.setButtonsEnabled(true);
		}

		@Override
		public void notifyPreviewChanged(int prevWidth, int prevHeight) {
			mCameraHandler.requestAutoFocusCancel();
			mCameraPreviewInterface.setButtonsEnabled(true);
		}

		@Override
		public void responseSensorSideChange(CameraConstants.SensorSide side) {
			
		}

		@Override
		public void setDebugable(boolean debugable){
			mCameraHandler.setDebugable(debugable);
		}

		@Override
		public void setToastMessage(boolean showToast){
			mCameraHandler.setToastMessage(showToast);
		}

		@Override
		public void setUseZoomInit(boolean initZoom){
			mCameraHandler.setUseZoomInit(initZoom);
		}

		@Override
		public void setMovedAutoFocusFlashEnabled(boolean enabled){
			mCameraHandler.setMovedAutoFocusFlashEnabled(enabled);
		}
		
		@Override
		public Point getPreviewResolution() {
			return mCameraHandler.getPreviewResolution();
		}

		@Override
		public void requestAutoFocusCancel() {
			mCameraHandler.requestAutoFocusCancel();
		}

		@Override
		public void setPictureSizeMaxWidth(int maxWidth) {
			mCameraHandler.setPictureSizeMaxWith(maxWidth);
		}
		
		@Override
		public void setPreviewSizeMaxWidth(int maxWidth) {
			mCameraHandler.setPreviewSizeMaxWidth(maxWidth);
		}

		@Override
		public List<Point> getPictureResolutionList() {
			return mCameraHandler.getPictureResolutionList();
		}

		@Override
		public void changePictureResolution(Point selectSize) {
			mCameraHandler.changePictureResolution(selectSize);			
		}

		@Override
		public void onResume(){
			// The native reader is rebuilt before the handler's onResume runs, so it exists before
			// frames arrive through the handler.
			initFindEdge();
			
			mCameraHandler.onResume();
		}
		
		@Override
		public void onPause(){
			mCameraHandler.onPause();
		}

		@Override
		public void setPictureDesireResolution(int desireResolution) {
			mCameraHandler.setPictureDesireResolution(desireResolution);
		}
		@Override
		public void setPictureMaxResolution(int maxResolution) {
			mCameraHandler.setPictureMaxResolution(maxResolution);
		}
		@Override
		public void setPictureMinResolution(int minResolution) {
			mCameraHandler.setPictureMinResolution(minResolution);
		}

		@Override
		public void setUseHighQualityCamera(boolean enable) {
			mCameraHandler.setUseHighQualityCamera(enable);
		}


		/*-------------------------------------------------------------------------------------------------
		* Auto Capture
		--------------------------------------------------------------------------------------------------*/
		private boolean initFindEdge(){

			mIZMobileReader = new IZMobileReaderJNI();
			int ret = mIZMobileReader.init(mActivity.getBaseContext());
			// A nonzero code from init or setDomain is logged and the method returns false at
			// once, skipping the remaining setup steps.
			if (ret != 0) {
				CommonUtils.log("d", "initFindEdge() :: ZMobileReader init failed : " + ret);
				return false;
			}

			// The two vectors are parallel: one data file path paired with one auth key entry,
			// which is empty here.
			Vector<String> dataFilePaths = new Vector<String>();
			Vector<String> authKeys = new Vector<String>();

			// saveDataFile receives the data file name for this activity and returns the path
			// handed to the reader.
			dataFilePaths.add(CommonUtils.saveDataFile(mActivity, CommonUtils.getCrmFileName(mActivity), false));
			authKeys.add("");

			// With mRecogType left at -1, the defaults apply: domain 10 and the card
			// configuration.
			int domain = 10;
			if (mRecogType == 16) {
				domain = 60;
			}

			ret = mIZMobileReader.setDomain(domain, dataFilePaths, authKeys);
			if (ret != 0) {
				CommonUtils.log("d", "initFindEdge() :: IZMobileReader set domain failed : " + ret);
				return false;
			}

			if(mRecogType == 8)
				mIZMobileReader.setConfigurations(10, 5002, "paper");
			else
				mIZMobileReader.setConfigurations(10, 5002, "card");
			return true;

		}
		
		/**
		 * Runs edge detection on one preview frame and, in auto-capture mode, takes a picture once
		 * edges have been found while focused for at least AUTO_CAPTRUE_WAIT_TIME; every other
		 * outcome calls takeOneShotPreviewPicture to go on with the next frame. The task receives
		 * the preview resolution, overlay size and guide rect, and its result supplies edge points
		 * on the overlay view.
		 */
		public void findEdgeAndTakePicture(byte[] byteArray){
			final CameraOverlayView overlayView = mCameraPreviewInterface.getOverlayView();
			Point realImageSize = getPreviewResolution();
			
			Point cameraOverlayViewSize = new Point(overlayView.getWidth(), overlayView.getHeight());
			Rect guideRect = overlayView.getGuideRect();

			float similarityThresHold = mCameraPreviewInterface.AUTO_CAPTUREING_THRESHOLD;

			// At most one task is referenced; an older one is cancelled before the field is
			// overwritten.
			cancelCurrentFindEdgeTask();
			
			mFindEdgePointsTask = new FindEdgePointsTask(mIZMobileReader, realImageSize, cameraOverlayViewSize, guideRect, similarityThresHold, byteArray) {
				@Override
				public void onFindEdgeFinish(FindEdgeResult result) {
					if(isAutoCaptureEnable){
						if(result.isSuccess()){
							// Found edges are not enough on their own: the shared focus status
							// must also report success in state 2.
							if(CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2){
								secTimeStamp = System.currentTimeMillis();
								overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());
								// With a wait time of 1000 ms: a first good frame at t finds
								// firstTimeStamp 0, sets both stamps to t and asks for another
								// frame; good frames at t+400 and t+1100 update only secTimeStamp,
								// and the second of them reaches the limit and captures.
								if(secTimeStamp != 0 && firstTimeStamp != 0){
									if((secTimeStamp - firstTimeStamp) >= mCameraPreviewInterface.AUTO_CAPTRUE_WAIT_TIME){
										// 카메라 상태가 1 또는 3이면 촬영하지 않고 프리뷰를 다시 요청한다.
										if(MLCameraHandler.mCameraState == 1 || MLCameraHandler.mCameraState == 3)
											takeOneShotPreviewPicture();
										else
											takePicture();
									}else{
										takeOneShotPreviewPicture();
									}
								}else{
									firstTimeStamp = System.currentTimeMillis();
									secTimeStamp = System.currentTimeMillis();
									takeOneShotPreviewPicture();
								}
							}else{
								// Edges found but not focused: autofocus is requested in state 2,
								// and the wait window restarts from now.
								if(!CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2)
									requestAutoFocus(false);
								firstTimeStamp = System.currentTimeMillis();
								secTimeStamp = System.currentTimeMillis();

								takeOneShotPreviewPicture();
							}
						}else{
							// A miss restarts the wait window, so the required time must pass in
							// one unbroken run of good frames.
							firstTimeStamp = System.currentTimeMillis();
							secTimeStamp = System.currentTimeMillis();
							overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
							takeOneShotPreviewPicture();
						}
					}else{
						// With auto-capture off the overlay is always told no edge was found,
						// though detection still runs on every frame.
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
						takeOneShotPreviewPicture();
					}
				}
			};
			mFindEdgePointsTask.execute();
		}
		
		/**
		 * Same detection as findEdgeAndTakePicture but never captures: in find-edge-only mode the
		 * overlay shows the real result, and autofocus is requested when the status shows no focus
		 * success in state 2 while mCameraState is neither 1 nor 3.
		 */
		public void findEdge(byte[] byteArray){
			final CameraOverlayView overlayView = mCameraPreviewInterface.getOverlayView();
			Point realImageSize = getPreviewResolution();
			
			Point cameraOverlayViewSize = new Point(overlayView.getWidth(), overlayView.getHeight());
			Rect guideRect = overlayView.getGuideRect();

			float similarityThresHold = mCameraPreviewInterface.AUTO_CAPTUREING_THRESHOLD;

			cancelCurrentFindEdgeTask();
			mFindEdgePointsTask = new FindEdgePointsTask(mIZMobileReader, realImageSize, cameraOverlayViewSize, guideRect, similarityThresHold, byteArray) {
				@Override
				public void onFindEdgeFinish(FindEdgeResult result) {
					if(isFindEdgeOnlyEnable){
						overlayView.foundEdgeCallBack(result.isSuccess(), result.getEdgePointsOnOverlayView());
						// The next frame is requested before the focus request is made.
						takeOneShotPreviewPicture();
						if (MLCameraHandler.mCameraState != 1
								&& MLCameraHandler.mCameraState != 3
								&&!CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2)
							requestAutoFocus(false);
					}else{
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
						takeOneShotPreviewPicture();
					}
				}
			};
			mFindEdgePointsTask.execute();
		}

		/**
		 * Variant used while the profile's beep flag is set: the threshold is fixed at 0.1 instead
		 * of AUTO_CAPTUREING_THRESHOLD, and a beep plays or resumes on good focused frames and
		 * pauses on misses; timing and capture follow findEdgeAndTakePicture.
		 */
		public void findEdgeAndTakePictureWithBeepSound(byte[] byteArray) {
			final CameraOverlayView overlayView = mCameraPreviewInterface.getOverlayView();
			Point realImageSize = getPreviewResolution();

			Point cameraOverlayViewSize = new Point(overlayView.getWidth(), overlayView.getHeight());
			Rect guideRect = overlayView.getGuideRect();

			float similarityThresHold = 0.1f;

			cancelCurrentFindEdgeTask();

			mFindEdgePointsTask = new FindEdgePointsTask(mIZMobileReader, realImageSize, cameraOverlayViewSize, guideRect, similarityThresHold, byteArray) {
				@Override
				public void onFindEdgeFinish(FindEdgeResult result) {
					if (isAutoCaptureEnable) {
						if (result.isSuccess()) {
							if(CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2){
								secTimeStamp = System.currentTimeMillis();
								// The sound starts only when it has not played yet; later good
								// frames resume it only if a miss paused it.
								if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND && !BeepSoundPool.getInstance().isPlayed()) {
									BeepSoundPool.getInstance().playBeepSound();
								} else if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND && BeepSoundPool.getInstance().isPaused()) {
									BeepSoundPool.getInstance().resumeBeepSound();
								}
								overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());
								if (secTimeStamp != 0 && firstTimeStamp != 0) {
									if ((secTimeStamp - firstTimeStamp) >= mCameraPreviewInterface.AUTO_CAPTRUE_WAIT_TIME) {
										// 카메라 상태가 1 또는 3이면 촬영하지 않고 프리뷰를 다시 요청한다.
										if (MLCameraHandler.mCameraState == 1 || MLCameraHandler.mCameraState == 3)
											takeOneShotPreviewPicture();
										else {
											if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
												// Before capture the sound pool is released and the
												// shared beep flag cleared, so later frames are
												// routed to the other detection methods unless the
												// flag is set again.
												BeepSoundPool.getInstance().releaseSoundPool();
												MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND = false;
											}
											takePicture();
										}
									} else {
										takeOneShotPreviewPicture();
									}
								} else {
									firstTimeStamp = System.currentTimeMillis();
									secTimeStamp = System.currentTimeMillis();
									takeOneShotPreviewPicture();
								}
							} else {
								if (!CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2)
									requestAutoFocus(false);
								firstTimeStamp = System.currentTimeMillis();
								secTimeStamp = System.currentTimeMillis();

								takeOneShotPreviewPicture();
							}
						} else {
							firstTimeStamp = System.currentTimeMillis();
							secTimeStamp = System.currentTimeMillis();

							// Pauses only a sound that has played and is not already paused.
							if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND && BeepSoundPool.getInstance().isPlayed() && !BeepSoundPool.getInstance().isPaused()) {
								BeepSoundPool.getInstance().pauseBeepSound();
							}
							overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
							takeOneShotPreviewPicture();
						}
					} else {
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
						takeOneShotPreviewPicture();
					}
				}
			};
			mFindEdgePointsTask.execute();
		}

		private void takePreviewPictureRecog(byte[] byteArray){
			// Hands the raw preview bytes straight to the registered preview listener.
			mPreviewPictureCallbackListener.callback(byteArray);
		}
		
		private void cancelCurrentFindEdgeTask(){
			// A task that is already cancelled is left as it is.
			if(mFindEdgePointsTask != null && !mFindEdgePointsTask.isCancelled())
				mFindEdgePointsTask.cancel(true);
		}
		
		/**
		 * Read by the edge callbacks, responseAutoFocus and responseTakePictureFailed to decide
		 * whether to capture or restart the frame loop.
		 */
		public void setAutoCaptureEnable(boolean enable){
			isAutoCaptureEnable = enable;
		}
		
		/**
		 * Makes responseOneShotPreviewPicture choose findEdge when the beep flag is off.
		 */
		public void setFindEdgeOnlyEnable(boolean enable){
			isFindEdgeOnlyEnable = enable;
		}
		
		/**
		 * Takes effect at the next onResume, when initFindEdge reads it.
		 */
		public void setRecogType(int recogType){
			mRecogType = recogType;
		}
	}

	/**
	 * Called on the UI thread after a captured JPEG has been stored in RecognizeResult.
	 */
	public interface PictureCallbackListener {
		public void callback();
	}

	/**
	 * Receives each processed preview frame from responseTakePreviewPictureRecog.
	 */
	public interface PreviewPictureCallbackListener {
		public void callback(byte[] previewPicture);
	}

	/**
	 * Told when preview starts, when the camera opens and when it is released.
	 */
	public interface PreviewStartNotificationListener {
		public void onStartCameraPreview();
		public void onCameraOpened();
		public void onCameraReleased();
	}

	/**
	 * Called for empty capture data and for failed captures.
	 */
	public interface TakePictureFailedCallbackListener{
		public void callback();
	}

	public interface StartCameraFailedCallbackListener{
		public void callback();
	}
}
