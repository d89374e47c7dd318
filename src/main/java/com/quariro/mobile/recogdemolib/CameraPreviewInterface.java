/*
 * Connects a host Activity to a CameraHandler.CameraInterface. It places the camera preview in a
 * FrameLayout, sizes that layout from the preview resolution and the screen, and sends camera
 * events back to listeners the host supplies. The constructor checks the license. onCreate
 * registers the callbacks and configures the camera and the native reader, initLayout attaches the
 * views, and onResume/onPause follow the activity lifecycle. Once the preview starts, a delayed
 * runnable picks one of three paths: preview-frame recognition, a one-shot preview capture, or a
 * plain autofocus. Full pictures end in a crop rectangle passed to
 * MoveToRecognizeActivityListener.callback. Preview frames feed recognition tasks, and
 * previewRecogInProgress lets only one task run at a time.
 */
package com.quariro.mobile.recogdemolib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.izmobilereader.IZMobileReaderLicenseJNI;
import com.quariro.mobile.camera.CameraHandler;
import com.quariro.mobile.camera.module.CameraConstants;
import com.quariro.mobile.camera.module.CameraStatus;
import com.quariro.mobile.data.IDCardRecognizeResult;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recognize.PassportPreviewRecogTask;
import com.quariro.mobile.recognize.PreviewRecogTask;
import com.quariro.mobile.util.BeepSoundPool;
import com.quariro.mobile.util.CommonUtils;
import com.quariro.mobile.view.overlay.CameraOverlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Implements OnClickListener because initLayout(View, ...) registers this instance as the click
 * listener of the take button, so its clicks arrive in onClick.
 */
public class CameraPreviewInterface implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two accepted take-button clicks, measured with
     * SystemClock.elapsedRealtime in onClick.
     */
    private static final long TAKE_DELAIED_TIME = 1000;

    private Activity mActivity;
    private CameraHandler.CameraInterface mCameraInterface;
    private FrameLayout mCameraPreviewLayout;
    private CameraOverlayView mOverlay;
    private MoveToRecognizeActivityListener mMoveToRecognizeActivityListener;
    private PreviewCallbackListener mPreviewCallbackListener;

    private View mTakeButton;
    /**
     * Set true in onCameraOpened and false in onCameraReleased. The runnable posted by
     * initLayout(View, ...) reads it to decide whether sizing can run now.
     */
    private boolean mIsCameraReady;
    /**
     * Set when the posted sizing pass ran before the camera opened. Cleared by whichever of
     * onCameraOpened or onStartCameraPreview runs initLayout() first, so the deferred pass runs at
     * most once.
     */
    private boolean mIsInitLayoutPended;
    /**
     * Starts at 1 in init. Compared against several type codes across this class to choose crop,
     * recognition and resolution behaviour.
     */
    private int mRecogType;
    private int mRecogLanguage;
    private long mLastClickTime = 0;
    /**
     * Delay in milliseconds before the capture chosen at preview start. Zero means the capture is
     * requested at once inside the same runnable.
     */
    public int TAKE_PICTURE_DELAY_TIME = 0;
    public float AUTO_CAPTUREING_THRESHOLD = 0.1f;
    public int AUTO_CAPTRUE_WAIT_TIME = 1000;
    private boolean mJustFindEdgeEnable;
    private boolean mAutoCaptureEnable;
    private boolean mFocusNCaptureEnable;
    /**
     * Region in overlay/display coordinates. For recognition type 10 it is converted into picture
     * coordinates as the crop rectangle.
     */
    private Rect mMrzRoi;
    /**
     * Both rectangles are handed to each new PassportPreviewRecogTask through setGuideRect.
     */
    private Rect mGuideRect, mScreenRect;
    private CameraConstants.MLCameraMode mInitOrientation;
    /**
     * Created in onCreate only for type 10, or for preview recognition with type 1 or 3. It is
     * shared with every recognition task and released in release().
     */
    private IZMobileReaderJNI mobilereader;
    private boolean mUseZoomInit;
    /**
     * Recognition types the license allows. When it is null or empty, onCreate skips the type
     * check; init sets it to null for license codes 3 and 4.
     */
    private int[] mRecogTypeArray;
    private boolean mPreviewPictureRecog;
    private TakePictureFailedListener mTakePictureFailedListener;
    private StartCameraFailedListener mStartCameraFailListener;
    private CameraFocusListener mFocusListener;
    private PreviewRecognizeListener mPreviewRecognizeListener;
    /**
     * Only the type-10 path stores its task here, so release() can cancel that task while it is
     * running.
     */
    private PassportPreviewRecogTask previewRecogTask;
    /**
     * Gates preview recognition. While it is true, incoming frames start no new task. It is
     * cleared by mRecogCallback on failure or rejection, or by setContinuePreviewRecognition.
     */
    boolean previewRecogInProgress = false;

    private CameraHandler.PreviewStartNotificationListener mPreviewStartNotificationListener = new CameraHandler.PreviewStartNotificationListener() {
        @Override
        public void onStartCameraPreview() {
            // The preview resolution is known by now, so a sizing pass deferred earlier can finish
            // here.
            if (mIsInitLayoutPended) {
                mIsInitLayoutPended = false;
                initLayout();
            }
            // new Handler() binds to the Looper of the thread that delivers onStartCameraPreview,
            // so that thread needs a Looper; the capture decision then runs 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Priority order: preview recognition or a frame listener wins over auto
                    // capture or edge finding, which wins over plain autofocus. Example:
                    // recognition off, no frame listener, auto capture on, delay 300 gives
                    // takeOneShotPreviewPicture about 800 ms after preview start.
                    if (mPreviewPictureRecog || mPreviewCallbackListener != null) {
                        if (TAKE_PICTURE_DELAY_TIME != 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCameraInterface.takePreviewPictureRecog();
                                }
                            }, TAKE_PICTURE_DELAY_TIME);
                        } else {
                            mCameraInterface.takePreviewPictureRecog();
                        }
                    } else {
                        if (mAutoCaptureEnable || mJustFindEdgeEnable) {
                            if (TAKE_PICTURE_DELAY_TIME != 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCameraInterface.takeOneShotPreviewPicture();
                                    }
                                }, TAKE_PICTURE_DELAY_TIME);
                            } else {
                                mCameraInterface.takeOneShotPreviewPicture();
                            }
                        } else {
                            mCameraInterface.requestAutoFocus(false);
                        }
                    }
                    // The shared CameraStatus statics are reset right after scheduling, so delayed
                    // captures fire after this reset.
                    CameraStatus.isFocusSuccess = false;
                    CameraStatus.cameraState = 2;

                    // Called without a null check, so the listener given to the constructor must
                    // not be null.
                    mMoveToRecognizeActivityListener.onCameraStarted();
                }
            }, 500);
        }

        @Override
        public void onCameraOpened() {
            mIsCameraReady = true;

            // Completes a sizing pass that the posted runnable deferred because the camera was not
            // yet open. The preview resolution is chosen only when the preview starts, so while it
            // is still null the pass stays pending for onStartCameraPreview.
            if (mIsInitLayoutPended && mCameraInterface.getPreviewResolution() != null) {
                mIsInitLayoutPended = false;
                initLayout();
            }
        }

        @Override
        public void onCameraReleased() {
            mIsCameraReady = false;
        }
    };

    /**
     * Runs after a full picture is taken. It optionally dumps the image, then works out a crop
     * rectangle in picture coordinates and reports it with a result code through
     * mMoveToRecognizeActivityListener.
     */
    private CameraHandler.PictureCallbackListener mPictureCallbackListener = new CameraHandler.PictureCallbackListener() {

        @Override
        public void callback() {

            // Decodes the stored origin bytes and writes them as raw RGB into a RecogData folder.
            // Width and height go into the file name, e.g. a 1920x1080 image ends in
            // _1920_1080.raw.
            if (MIDReaderProfile.getInstance().SAVE_IMAGE_MODE) {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecogData");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Bitmap test = BitmapFactory.decodeByteArray(RecognizeResult.getInstance().origin(), 0, RecognizeResult.getInstance().origin().length);
                byte[] testArr = CommonUtils.convertBitmapToRgb(test);
                int width = test.getWidth();
                int height = test.getHeight();
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                // The pattern gives a second-resolution stamp, so two dumps within the same second
                // share one file name and the later one replaces the earlier.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String strDate = sdf.format(date);

                File file = new File(dir + "/Android_testImage" + strDate + "_" + width + "_" + height + ".raw");
                try {

                    // When createNewFile reports that the file already exists, the old file is
                    // deleted and created again, so the write starts from a fresh file.
                    if (!file.createNewFile()) file.delete();
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(testArr);
                    } finally {
                        fos.close();
                    }
                } catch (Exception e) {
                    if (MIDReaderProfile.getInstance().DEBUGABLE) {
                        e.printStackTrace();
                    } else {
                        CommonUtils.log("e", "error 1");

                    }
                }
            }


            // Capture-only mode ends the activity with result 123456 before any crop math, and the
            // move-to-recognize listener is not called.
            if (MIDReaderProfile.getInstance().ONLY_CAPTURE_IMAGE_MODE) {
                mActivity.setResult(123456);
                mActivity.finish();
                return;
            }
            Rect rect = new Rect();
            try {
                Bitmap mImage = RecognizeResult.getInstance().getOriginImage();

                if (MIDReaderProfile.getInstance().SAVE_IMAGE_ALL) {
                    CommonUtils.saveFile(mActivity.getApplicationContext(), CommonUtils.bitmapToByteArray(mImage), MIDReaderProfile.getInstance().SAVE_IMAGE_FOLDER, "origin_image.jpg");
                }

                // A missing image is reported with the empty rectangle and the same negative code
                // the catch block uses.
                if (mImage == null) {
                    mMoveToRecognizeActivityListener.callback(rect, -1979019264);
                    return;
                }

                int pictureWidth = mImage.getWidth();
                int pictureHeight = mImage.getHeight();
                Point mPictureSize = new Point(pictureWidth, pictureHeight);

                // Type 10 maps mMrzRoi from overlay size, through the preview resolution, into
                // picture coordinates. mOverlay is dereferenced here, so a null overlay lands in
                // the catch block and reports the error code.
                if (mRecogType == 10) {
                    rect = CommonUtils.convertDisplayROIToPictureROI(new Point(mOverlay.getWidth(), mOverlay.getHeight()),
                            new Point(mCameraInterface.getPreviewResolution()),
                            new Point(mPictureSize.x, mPictureSize.y),
                            mMrzRoi);
                    mMoveToRecognizeActivityListener.callback(rect, -1);
                    return;
                }

                // Without an overlay, the crop rectangle is the whole picture, and a centred
                // region in layout coordinates is stored in the profile. Example in portrait with
                // a 1080x1920 layout: width 6480/7=925, height (int)(925*0.63)=582,
                // x=(1080-925)/2=77, y=(1920-582)/2=669.
                if (mOverlay == null) {
                    // no overlay: crop a centered ID-card-shaped area of the preview layout
                    int cropWidth, cropHeight;

                    if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
                        cropWidth = (mCameraPreviewLayout.getWidth() * 6) / 7;
                    } else {
                        cropWidth = (mCameraPreviewLayout.getWidth() * 2) / 3;
                    }
                    // The height is 0.63 of the width in both orientations. Only the width
                    // fraction changes: 6/7 in portrait, 2/3 otherwise.
                    cropHeight = (int) (cropWidth * 0.63f);
                    int cropX = (mCameraPreviewLayout.getWidth() - cropWidth) / 2;
                    int cropY = (mCameraPreviewLayout.getHeight() - cropHeight) / 2;
                    rect = new Rect(0, 0, mPictureSize.x, mPictureSize.y);
                    MIDReaderProfile.getInstance().CROP_POINT_RECT = new Rect(cropX, cropY, cropX + cropWidth, cropY + cropHeight);
                } else {
                    // With an overlay, its guide rectangle is converted into picture coordinates
                    // for the callback, while CROP_POINT_RECT keeps the unconverted display-space
                    // guide rectangle.
                    rect = CommonUtils.convertDisplayROIToPictureROI(new Point(mOverlay.getWidth(), mOverlay.getHeight()),
                            new Point(mCameraInterface.getPreviewResolution()),
                            new Point(mPictureSize.x, mPictureSize.y),
                            mOverlay.getGuideRect());
                    MIDReaderProfile.getInstance().CROP_POINT_RECT = mOverlay.getGuideRect();
                }

                // For type 7 the computed crop is replaced by the sentinel (-1,-1,-1,-1).
                // CROP_POINT_RECT has already been set above.
                if (mRecogType == 7) {
                    rect = new Rect(-1, -1, -1, -1);
                    mMoveToRecognizeActivityListener.callback(rect, -1);
                    return;
                }
                mMoveToRecognizeActivityListener.callback(rect, -1);
            } catch (Exception e) {
                mMoveToRecognizeActivityListener.callback(rect, -1979019264);

                if (MIDReaderProfile.getInstance().DEBUGABLE) {
                    e.printStackTrace();
                } else {
                    CommonUtils.log("e", "error 2");

                }
            }
        }
    };
    /**
     * Receives preview frames. Type 10 uses passport tasks; otherwise frames go to the frame
     * listener if one is set, or to a generic recognition task.
     */
    private CameraHandler.PreviewPictureCallbackListener mTakePreviewCallbackListener = new CameraHandler.PreviewPictureCallbackListener() {
        @Override
        public void callback(byte[] mImage) {
            if (mRecogType == 10) {
                // A task is built and executed only when no recognition is in progress.
                // onRecognitionStarted fires once per executed task.
                if (!previewRecogInProgress) {
                    previewRecogTask = new PassportPreviewRecogTask(
                            mActivity,
                            mImage, getPreviewResolution().x, getPreviewResolution().y, mobilereader
                    );
                    previewRecogTask.setCallback(mRecogCallback);
                    // mPreviewRecognizeListener is called without a null check, so
                    // setPreviewRecognizeListener must be called before preview recognition
                    // starts.
                    mPreviewRecognizeListener.onRecognitionStarted();
                    previewRecogTask.setGuideRect(mGuideRect, mScreenRect);
                    previewRecogTask.execute();
                    // The flag stays true after an accepted result, so no further frames are
                    // recognised until setContinuePreviewRecognition clears it.
                    previewRecogInProgress = true;
                }
            } else {
                // The frame listener receives every frame with the preview size; the in-progress
                // flag does not gate this path.
                if (mPreviewCallbackListener != null) {
                    mPreviewCallbackListener.onPreviewImage(
                            mImage, getPreviewResolution().x, getPreviewResolution().y
                    );
                } else {
                    // A task is built for each frame, but it is executed only when no recognition
                    // is in progress; otherwise it is dropped without running.
                    PreviewRecogTask task = new PreviewRecogTask(
                            mActivity,
                            mImage, getPreviewResolution().x, getPreviewResolution().y, mobilereader
                    );
                    task.setCallback(mRecogCallback);
                    if (!previewRecogInProgress) {
                        mPreviewRecognizeListener.onRecognitionStarted();
                        task.execute();
                        previewRecogInProgress = true;
                    }
                }
            }
        }
    };
    /**
     * Decides, for both task types, whether a finished recognition ends the preview loop or
     * whether the flag is cleared so the next frame is tried.
     */
    private PassportPreviewRecogTask.RecognitionCallback mRecogCallback = new PassportPreviewRecogTask.RecognitionCallback() {
        @Override
        public void onComplete(boolean isSuccess) {
            RecognizeResult mResult = RecognizeResult.getInstance();
            // Under CHECK_VALIDATION, type 10 or 12 results are accepted only when the
            // issue-office rectangle has a positive right edge and the ratio lies strictly between
            // 0.69 and 1. Example: face right 900, office right 300, RRN width 700 gives
            // 600/700=0.857, accepted.
            if (isSuccess && MIDReaderProfile.getInstance().CHECK_VALIDATION
                    && (mResult.getRecogType() == 10 || mResult.getRecogType() == 12)) {
                IDCardRecognizeResult IdResult = mResult.getIDCardRecognizeResult();
                // A result without a face rectangle is treated as a failed frame, so recognition
                // resumes on the next frame.
                if (IdResult == null || IdResult.getPhotoFaceRect() == null) {
                    previewRecogInProgress = false;
                    return;
                }
                // The division is done in float, so an RRN width of 0 gives Infinity or NaN; both
                // fail the range test and the frame is retried.
                float ratio = ((float) IdResult.getPhotoFaceRect().right - (float) IdResult.getIssueOfficeRect().right) / IdResult.getRrnRect().width();
                if (IdResult.getIssueOfficeRect().right > 0 && ratio > 0.69 && ratio < 1) {
                    mPreviewRecognizeListener.onRecognitionEnded();
                } else {
                    previewRecogInProgress = false;
                }
            } else if ((isSuccess && !MIDReaderProfile.getInstance().CHECK_VALIDATION)
                    || (isSuccess && mResult.getRecogType() == 11)) {
                mPreviewRecognizeListener.onRecognitionEnded();
            } else {
                previewRecogInProgress = false;
            }
        }
    };

    /**
     * Forwards the camera's failure to the optional host listener. Nothing happens when no
     * listener has been set.
     */
    private CameraHandler.TakePictureFailedCallbackListener mTakePictureFailedCallbackListener = new CameraHandler.TakePictureFailedCallbackListener() {
        @Override
        public void callback() {
            if (mTakePictureFailedListener != null) {
                mTakePictureFailedListener.callback();
            }
        }
    };

    /**
     * Forwards a camera start failure to the optional host listener, with the same null check as
     * above.
     */
    private CameraHandler.StartCameraFailedCallbackListener mStartCameraFailedCallbackListener = new CameraHandler.StartCameraFailedCallbackListener() {
        @Override
        public void callback() {
            if (mStartCameraFailListener != null) {
                mStartCameraFailListener.callback();
            }
        }
    };

    /**
     * init runs first so mActivity is set before the camera interface is built. init may already
     * have finished the activity on a license failure, but construction still completes.
     */
    public CameraPreviewInterface(Activity activity,
                                  MoveToRecognizeActivityListener moveToRecognizeActivityListener) {

        init(activity, moveToRecognizeActivityListener);
        mCameraInterface = new CameraHandler.CameraInterface(mActivity, this);

    }

    /**
     * Same as the other constructor, but passes cameraId on to the camera interface.
     */
    public CameraPreviewInterface(Activity activity,
                                  MoveToRecognizeActivityListener moveToRecognizeActivityListener, int cameraId) {

        init(activity, moveToRecognizeActivityListener);
        mCameraInterface = new CameraHandler.CameraInterface(mActivity, this, cameraId);
    }

    /**
     * Needed after onRecognitionEnded, because accepted results leave previewRecogInProgress true
     * and block further frames.
     */
    public void setContinuePreviewRecognition() {
        previewRecogInProgress = false;
    }

    /**
     * Replaces the preview layout's children with the camera preview and stores the button and
     * overlay. Sizing is posted to run after the layout pass; if the camera is not open yet, it is
     * marked pending instead.
     */
    public void initLayout(View view, CameraOverlayView overlayView, int previewLayoutId) {
        mTakeButton = view;
        mTakeButton.setOnClickListener(this);

        mOverlay = overlayView;

        mCameraPreviewLayout = mActivity.findViewById(previewLayoutId);
        mCameraPreviewLayout.removeAllViews();
        mCameraPreviewLayout.addView(mCameraInterface.getPreview());
        // Cleared here so a pending flag left by an earlier call does not trigger an extra pass
        // before this call's posted runnable decides.
        mIsInitLayoutPended = false;
        mCameraPreviewLayout.post(new Runnable() {

            @Override
            public void run() {
                if (!mIsCameraReady) {
                    mIsInitLayoutPended = true;
                    return;
                }

                initLayout();
            }
        });
    }

    /**
     * Resizes the preview container to the preview's aspect ratio, re-adds the overlay on top and
     * installs tap-to-focus. It returns silently while the preview resolution is still unknown.
     */
    public void initLayout() {

        Point m_targetSize = mCameraInterface.getPreviewResolution();

        if (m_targetSize == null) {
            return;
        }

        int m_cameraWidth = m_targetSize.x;
        int m_cameraHeight = m_targetSize.y;
        CommonUtils.log("d", "camera preview resolution Width : (" + m_cameraWidth + "),  Height : (" + m_cameraHeight + ")");
        CommonUtils.log("d", "camera picture resolution Width : (" + mCameraInterface.getPictureSize().x + "), Height :("+mCameraInterface.getPictureSize().y);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics, available from API 17, reports the full display including system bars;
        // older versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= 17) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        int mScreenWidth = metrics.widthPixels;
        int mScreenHeight = metrics.heightPixels;
        CommonUtils.log("d", "camera preview layout Width : (" + mScreenWidth + "), Height : (" + mScreenHeight + ")");

        ViewGroup.LayoutParams m_LayoutParams = mCameraPreviewLayout.getLayoutParams();
        // Full-screen mode matches the container to the screen's long side and scales the other
        // side, so it can exceed the screen. Example in portrait, preview 1920x1080, screen
        // 1080x2340: width 1080*2340/1920=1316, height 2340.
        if (MIDReaderProfile.getInstance().SET_FORCE_FIT_CAMERA_FULL_SCREEN) {
            if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
                // The else branches handle metrics reported in the other orientation by using the
                // other metric as the long or short side.
                if (mScreenWidth < mScreenHeight) {
                    m_LayoutParams.width = (m_cameraHeight * mScreenHeight / m_cameraWidth);
                    m_LayoutParams.height = mScreenHeight;
                } else {
                    m_LayoutParams.width = (m_cameraHeight * mScreenWidth / m_cameraWidth);
                    m_LayoutParams.height = mScreenWidth;
                }
            } else {
                if (mScreenWidth > mScreenHeight) {
                    m_LayoutParams.width = mScreenWidth;
                    m_LayoutParams.height = (mScreenWidth * m_cameraHeight / m_cameraWidth);
                } else {
                    m_LayoutParams.width = mScreenHeight;
                    m_LayoutParams.height = (mScreenHeight * m_cameraHeight / m_cameraWidth);
                }
            }
        } else {
            // Fit mode matches the short side instead. Example in portrait, preview 1920x1080,
            // screen 1080x2340: width 1080, height 1080*1920/1080=1920, which fits within the
            // screen.
            if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
                if (mScreenWidth < mScreenHeight) {
                    m_LayoutParams.width = mScreenWidth;
                    m_LayoutParams.height = (mScreenWidth * m_cameraWidth / m_cameraHeight);
                } else {
                    m_LayoutParams.width = mScreenHeight;
                    m_LayoutParams.height = (mScreenHeight * m_cameraWidth / m_cameraHeight);
                }

            } else {
                // Landscape fit example with screen 2340x1080 and preview 1920x1080: width
                // 1920*1080/1080=1920, height 1080.
                if (mScreenWidth > mScreenHeight) {
                    m_LayoutParams.width = (m_cameraWidth * mScreenHeight / m_cameraHeight);
                    m_LayoutParams.height = mScreenHeight;
                } else {
                    m_LayoutParams.width = (m_cameraWidth * mScreenWidth / m_cameraHeight);
                    m_LayoutParams.height = mScreenWidth;
                }
            }
        }

        mCameraPreviewLayout.setLayoutParams(m_LayoutParams);

        try {
            if (mOverlay != null) {
                // A view that already has a parent cannot be added again, so the overlay is
                // removed first. If its parent is another view, addView throws and the catch block
                // reports the error.
                if (mOverlay.getParent() == mCameraPreviewLayout) {
                    mCameraPreviewLayout.removeView(mOverlay);
                }
                mCameraPreviewLayout.addView(mOverlay);
            }
        } catch (Exception e) {
            // This failure is reported with a null crop rectangle, unlike the picture callback,
            // which passes a Rect.
            mMoveToRecognizeActivityListener.callback(null, -1979019264);


            if (MIDReaderProfile.getInstance().DEBUGABLE) {
                e.printStackTrace();
            } else {
                CommonUtils.log("e", "error 2.5");

            }
        }

        // Every event is consumed because retval is always true. Only ACTION_DOWN does work: an
        // area autofocus at the touch point in layout coordinates.
        mCameraPreviewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Masking removes the pointer-index bits. Additional fingers arrive as
                // ACTION_POINTER_DOWN, so only the first finger requests focus.
                int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                boolean retval = true;
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isButton(view)) {
                            CommonUtils.log("d", "button event - request areafocus and take picture");
                            mCameraInterface.requestAreaAutoFocus(mActivity, (int) motionEvent.getX(), (int) motionEvent.getY(), false);
                        }

                        retval = true;
                        break;
                }

                return retval;
            }

            private boolean isButton(View view) {
                if (view == mTakeButton) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Returns the short side divided by the long side of the display, always in (0, 1]. Example:
     * 1080x1920 gives 0.5625.
     */
    private float getDisplayRatio() {

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        float ratio;

        if (width >= height)
            ratio = (float) height / (float) width;
        else
            ratio = (float) width / (float) height;

        return ratio;
    }

    public void setPreviewRecognizeListener(PreviewRecognizeListener previewRecognizeListener) {
        mPreviewRecognizeListener = previewRecognizeListener;
    }

    public void setPreviewCallbackListener(PreviewCallbackListener previewCallbackListener) {
        mPreviewCallbackListener = previewCallbackListener;
    }

    public void setRecogType(int type) {
        mRecogType = type;
    }

    public void setLanguageType(int type) {
        mRecogLanguage = type;
    }

    /**
     * Null-checked so it is safe to call before initLayout has attached a button.
     */
    public void setButtonsEnabled(boolean buttonsEnabled) {

        if (buttonsEnabled) {
            if (mTakeButton != null) {
                mTakeButton.setEnabled(true);
            }
        } else {
            if (mTakeButton != null) {
                mTakeButton.setEnabled(false);
            }
        }

    }

    /**
     * Accepts a click only when at least TAKE_DELAIED_TIME ms have passed since the last accepted
     * one. Example: clicks at 5000 and 5600 ms elapsed; the second is ignored because 600 < 1000.
     */
    @Override
    public void onClick(View view) {

        if (view == mTakeButton) {

            // 클릭 이벤트 연속 발생을 막는 기능
            if (SystemClock.elapsedRealtime() - mLastClickTime < TAKE_DELAIED_TIME) {
                return;
            }

            // Only accepted clicks update the timestamp, so the window always counts from the last
            // accepted click.
            mLastClickTime = SystemClock.elapsedRealtime();

            // The button stays disabled after a click; onRestart, or the host through
            // setButtonsEnabled(true), turns it back on.
            setButtonsEnabled(false);

            mCameraInterface.takePicture();
        }
    }

    /**
     * If the beep pool cannot be created, the shared profile flag is switched off for later code
     * too. Next-shot mode is enabled only for type 2.
     */
    public void onResume() {

        if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
            if (!BeepSoundPool.getInstance().createSoundPool(mActivity.getApplicationContext())) {
                MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND = false;
            }
        }

        RecognizeResult.getInstance().setEnableNextShot(mRecogType == 2);

        CommonUtils.log("i", "mleader onResume StartPreview");
        mCameraInterface.startCameraPreview();
        mCameraInterface.setCameraPreviewOrientation();
        mCameraInterface.requestAutoFocus(false);
        mCameraInterface.onResume();
    }

    /**
     * Clears the beep flag in the shared profile when releasing the pool. onResume re-creates the
     * pool only while that flag is true, so the beep stays off after a pause unless the flag is
     * set again.
     */
    public void onPause() {
        mCameraInterface.unRegisterCameraCallback();
        mCameraInterface.stopCameraPreview();

        mCameraInterface.onPause();
        if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
            MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND = false;
            BeepSoundPool.getInstance().releaseSoundPool();
        }
    }

    /**
     * Turns preview recognition off, cancels the passport task only if it is RUNNING, then
     * releases the native reader and the camera. Finally it blocks the calling thread for 500 ms.
     */
    public void release() {
        setPreviewPictureRecogEnable(false);

        if (previewRecogTask != null) {
            if (previewRecogTask.getStatus() == AsyncTask.Status.RUNNING) {
                previewRecogTask.cancel(true);
                previewRecogTask.setCallback(null);
                previewRecogTask = null;
                // The frame listener is cleared only when a running task was cancelled; otherwise
                // it stays registered.
                mPreviewCallbackListener = null;
            }
        }

        if(mobilereader != null){
            mobilereader.release();
        }

        if(mCameraInterface != null) {
            mCameraInterface.releaseCamera();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after construction and before the preview starts, since it registers every camera
     * callback. A type the license does not allow sets result 6 and finishes the activity, but
     * configuration still continues.
     */
    public void onCreate() {
        CommonUtils.log("v", "os version : " + Build.VERSION.SDK_INT);
        CommonUtils.log("v", "model : " + Build.MODEL);

        // Time-lock licenses and a failed native license check leave the array null, which skips
        // this check.
        if (mRecogTypeArray != null && mRecogTypeArray.length > 0) {
            CommonUtils.log("e", "mleader mRecogType = " + mRecogType);

            boolean isContainsType = false;
            for (int i : mRecogTypeArray) {
                if (i == mRecogType) {
                    CommonUtils.log("d", "mleader type = " + i);
                    isContainsType = true;
                }
            }

            if (!isContainsType) {
                CommonUtils.log("e", "LICENSE_ERR_UNSUPPORTED_RECOGNITION_TYPE");
                mActivity.setResult(6);
                mActivity.finish();
            }
        }

        mCameraInterface.setPictureCallbackListener(mPictureCallbackListener);
        mCameraInterface.setPreviewPictureCallbackListener(mTakePreviewCallbackListener);
        mCameraInterface.setPreviewStartNotificationListener(mPreviewStartNotificationListener);
        mCameraInterface.setTakePictureFailedCallbackListener(mTakePictureFailedCallbackListener);
        mCameraInterface.setStartCameraFailedCallbackListener(mStartCameraFailedCallbackListener);

        // Applies values captured earlier: the orientation chosen in init and the auto-capture
        // flag, whose setter may have run before onCreate.
        mCameraInterface.setCameraOrientation(mInitOrientation);
        mCameraInterface.setAutoCaptureEnable(mAutoCaptureEnable);
        mCameraInterface.setDebugable(MIDReaderProfile.getInstance().DEBUGABLE);
        mCameraInterface.setToastMessage(MIDReaderProfile.getInstance().ENABLE_TOAST);
        mCameraInterface.setUseZoomInit(mUseZoomInit);
        mCameraInterface.setFlashMode(MIDReaderProfile.getInstance().FLASH_MODE);
        mCameraInterface.setRecogType(mRecogType);


        if (mRecogType == 10) {
            mobilereader = new IZMobileReaderJNI();
            CommonUtils.log("d", "mleader mIZMobileReader initialize result :" + mobilereader.init(mActivity));

            Vector<String> crmFileNames = new Vector<>();
            Vector<String> lexFileNames = new Vector<>();

            // The values returned by saveDataFile become the file lists passed to setDomain.
            crmFileNames.add(CommonUtils.saveDataFile(mActivity, CommonUtils.getCrmFileName(mActivity), false));
            lexFileNames.add(CommonUtils.saveDataFile(mActivity, MIDReaderProfile.getInstance().LEX_FILE_NAME, false));

            CommonUtils.log("d", "mleader setDomain resultInt = " + mobilereader.setDomain(50, crmFileNames, lexFileNames));
        } else if (mPreviewPictureRecog && (mRecogType == 1 || mRecogType == 3)) {
            if (MIDReaderProfile.getInstance().USE_DEEP_LEARNING) {
                CommonUtils.saveDataFile(mActivity, "DeepModel_TFLITE_DriveLIC.tflite", true);
                CommonUtils.saveDataFile(mActivity, "DeepModel_TFLITE_IssueDate.tflite", true);
                CommonUtils.saveDataFile(mActivity, "DeepModel_TFLITE_SSN.tflite", true);
            }

            mobilereader = new IZMobileReaderJNI();
            CommonUtils.log("d", "mleader mIZMobileReader initialize result :" + mobilereader.init(mActivity));

            Vector<String> crmFileNames = new Vector<>();
            Vector<String> lexFileNames = new Vector<>();
            MIDReaderProfile setting = MIDReaderProfile.getInstance();

            crmFileNames.add(CommonUtils.saveDataFile(mActivity, CommonUtils.getCrmFileName(mActivity), false));
            lexFileNames.add(CommonUtils.saveDataFile(mActivity, setting.LEX_FILE_NAME, false));
            if (mRecogType == 1) {
                mobilereader.setDomain(10, crmFileNames, lexFileNames);
            } else if (mRecogType == 3 || mRecogType == 8) {
                mobilereader.setDomain(11, crmFileNames, lexFileNames);
            } else if (mRecogType == 4) {
                // Overwrites LEX_FILE_NAME in the shared profile, so every later reader of that
                // field sees the language-specific name.
                if (mRecogLanguage == 1) {
                    mobilereader.setLanguageCode(10, 31);
                    setting.LEX_FILE_NAME = "InzBrLt.lex";
                } else if (mRecogLanguage == 2) {
                    mobilereader.setLanguageCode(50, 31);
                    setting.LEX_FILE_NAME = "InzBrCn.lex";
                } else if (mRecogLanguage == 0) {
                    mobilereader.setLanguageCode(0, 31);
                    setting.LEX_FILE_NAME = "InzBrKr.lex";
                }
                Vector<String> crmFileNames2 = new Vector<>();
                Vector<String> lexFileNames2 = new Vector<>();
                crmFileNames2.add(CommonUtils.saveDataFile(mActivity, CommonUtils.getCrmFileName(mActivity), false));
                lexFileNames2.add(CommonUtils.saveDataFile(mActivity, setting.LEX_FILE_NAME, false));
                mobilereader.setDomain(20, crmFileNames2, lexFileNames2);
            }

            // Only type 8 is configured with "paper"; every other type in this branch uses "card".
            if (mRecogType == 8) {
                mobilereader.setConfigurations(10, 5002, "paper");
            } else {
                mobilereader.setConfigurations(10, 5002, "card");
            }
        }

        // Types 5 and 6 allow preview widths up to 4208. Others use 2048, except flexible
        // resolution below API 21, which uses 1280 plus a 900000 picture target.
        if (mRecogType != 6 && mRecogType != 5) {
            if (MIDReaderProfile.getInstance().SET_USE_FLEXIBLE_RESOLUTION) {
                if (Build.VERSION.SDK_INT >= 21) {
                    mCameraInterface.setPreviewSizeMaxWidth(2048);
                } else {
                    mCameraInterface.setPreviewSizeMaxWidth(1280);
                    mCameraInterface.setPictureDesireResolution(900000);
                }
            } else {
                mCameraInterface.setPreviewSizeMaxWidth(2048);
            }
        } else {
            mCameraInterface.setPreviewSizeMaxWidth(4208);
        }
        // Type 16 copies its form data files; any exception ends the activity with result 6.
        if (mRecogType == 16) {
            try {
                CommonUtils.saveDataFile(mActivity, "F0100873901.xml", false);
                CommonUtils.saveDataFile(mActivity, "F0100883901.xml", false);
                CommonUtils.saveDataFile(mActivity, "F0100893901.xml", false);
                CommonUtils.saveDataFile(mActivity, "fieldCategory.xml", false);
                CommonUtils.saveDataFile(mActivity, MIDReaderProfile.getInstance().USE_FORM_LIST, false);
                CommonUtils.saveDataFile(mActivity, "model.xml", false);
                CommonUtils.saveDataFile(mActivity, "StringContents.xml", false);
                CommonUtils.saveDataFile(mActivity, "StringContentsCorrection.xml", false);
            } catch (Exception e) {
                CommonUtils.log("e", "mleader error " + e.getMessage());
                mActivity.setResult(6);
                mActivity.finish();
            }
        }
    }

    /**
     * Runs a full pause and resume cycle, then re-enables the button that onClick disabled.
     */
    public void onRestart() {
        onPause();
        onResume();

        setButtonsEnabled(true);
    }

    public void takePicture() {

        mCameraInterface.takePicture();
    }

    public void setTakePictureFailedListener(TakePictureFailedListener takePictureFailedListener) {
        mTakePictureFailedListener = takePictureFailedListener;
    }

    public void setStartCameraFailedListener(StartCameraFailedListener startCameraFailListener) {
        mStartCameraFailListener = startCameraFailListener;
    }

    public void setResponseAutoFocusListener(CameraFocusListener responseListener) {
        mFocusListener = responseListener;
    }

    public CameraFocusListener getCameraFocusListener() {
        return mFocusListener;
    }

    private void setCameraInitOrientation(CameraConstants.MLCameraMode orientationType) {
        mInitOrientation = orientationType;
    }

    /**
     * Requests pass through the version filter before reaching the camera. Example on API 19
     * without flexible resolution: 5000000 becomes 3000000; with flexible resolution, any value
     * becomes 900000; API 21 and later pass unchanged.
     */
    public void setPictureDesireResolution(int resolution) {
        int ret = filterPictureDesireResolutionValidation(resolution);
        mCameraInterface.setPictureDesireResolution(ret);
    }

    private int filterPictureDesireResolutionValidation(int resolution) {
        if (Build.VERSION.SDK_INT < 21) {
            if (MIDReaderProfile.getInstance().SET_USE_FLEXIBLE_RESOLUTION) {
                return 900000;
            } else {
                if (resolution > 3000000) {
                    return 3000000;
                }
            }
        }
        return resolution;
    }

    public void setPictureMaxResolution(int resolution) {
        mCameraInterface.setPictureMaxResolution(resolution);
    }

    public CameraOverlayView getOverlayView() {
        return mOverlay;
    }

    public Point getPictureSize() {
        return mCameraInterface.getPictureSize();
    }

    public Point getPreviewResolution() {
        return mCameraInterface.getPreviewResolution();
    }

    public void setPictureMinResolution(int resolution) {
        mCameraInterface.setPictureMinResolution(resolution);
    }

    public void setUseHighQualityCamera(boolean isHighQuality) {
        mCameraInterface.setUseHighQualityCamera(isHighQuality);
    }

    public List<Point> getPictureResolutionList() {
        return mCameraInterface.getPictureResolutionList();
    }

    public void changePictureResolution(Point pictureSize) {
        mCameraInterface.changePictureResolution(pictureSize);
    }

    /**
     * Sets defaults and runs the license check. Codes 1 and 3 finish the activity with that code
     * as the result, codes 3 and 4 drop the type list, and unlisted codes do nothing.
     */
    private void init(Activity activity,
                      MoveToRecognizeActivityListener moveToRecognizeActivityListener) {

        mActivity = activity;
        mRecogType = 1;
        mMoveToRecognizeActivityListener = moveToRecognizeActivityListener;

        if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
            setCameraInitOrientation(CameraConstants.MLCameraMode.PORTRAIT_FIXED_MODE);
        } else {
            setCameraInitOrientation(CameraConstants.MLCameraMode.LANDSCAPE_FIXED_MODE);
        }

        try {
            // If checkLicense throws UnsatisfiedLinkError, getRecognitionType is never called and
            // mRecogTypeArray stays null.
            int isLicense = IZMobileReaderLicenseJNI.checkLicense(mActivity.getApplicationContext());
            CommonUtils.log("d", "mleader isLicense = " + isLicense);

            mRecogTypeArray = IZMobileReaderLicenseJNI.getRecognitionType();


            switch (isLicense) {
                case 1: // 서비스 패키지 라이센스 인증 실패
                    Log.e("license", "mleader Package License Failed.");
                    mActivity.setResult(isLicense);
                    mActivity.finish();
                    break;

                case 2: // 서비스 패키지 라이센스 인증 성공
                    CommonUtils.log("d", "mleader Package Suceeded");
                    break;

                case 3: // 사용 시간제한 라이센스 인증 실패
                    Log.e("license", "mleader Time Lock Failed");
                    mRecogTypeArray = null;
                    mActivity.setResult(isLicense);
                    mActivity.finish();
                    break;

                case 4: // 사용 시간제한 라이센스 인증 성공
                    mRecogTypeArray = null;
                    CommonUtils.log("d", "mleader Time Lock Suceeded");
                    break;

                case 5:
                    CommonUtils.log("d", "mleader Package Site Suceeded");
                    break;
            }
        } catch (UnsatisfiedLinkError error) {
            Log.e("RECOG_LIB", "not found checkLicense()");
        }
    }

    /**
     * 자동 촬영을 통한 촬영 여부 셋팅 하는 부분
     */
    public void setAutoCaptureEnable(boolean autoCaptureEnable) {
        // Also stores the flag, because onCreate and the preview-start runnable read the field
        // rather than the camera interface.
        if (mCameraInterface != null)
            mCameraInterface.setAutoCaptureEnable(autoCaptureEnable);
        mAutoCaptureEnable = autoCaptureEnable;
    }

    /**
     * 촬영 시 edge 만 찾을지 여부를 셋팅 하는 부분
     */
    public void setJustFindEdgeEnable(boolean justfindEdgeOnly) {
        // The stored flag also routes the preview-start runnable toward a one-shot preview
        // capture.
        if (mCameraInterface != null)
            mCameraInterface.setFindEdgeOnlyEnable(justfindEdgeOnly);
        mJustFindEdgeEnable = justfindEdgeOnly;
    }

    /**
     * 프리뷰 이미지를 인식하는 기능
     */
    public void setPreviewPictureRecogEnable(boolean enable) {
        // Read in onCreate to decide native reader setup and at preview start, so it must be set
        // before onCreate for recognition to be configured.
        mPreviewPictureRecog = enable;
    }

    public void setFocusAndTakePictureEnable(boolean enable) {
        mFocusNCaptureEnable = enable;
    }

    public void setAutoCaptureThreshold(float thresh) {
        AUTO_CAPTUREING_THRESHOLD = thresh;
    }

    /**
     * Applies only to the capture requested when the preview starts, not to button or touch
     * actions.
     */
    public void setTakePictureDelayTime(int mTakePictureDelayTime) {
        TAKE_PICTURE_DELAY_TIME = mTakePictureDelayTime;
    }

    public void setAutoCaptureWaitTime(int milli) {
        AUTO_CAPTRUE_WAIT_TIME = milli;
    }

    /**
     * Set the flash mode.
     */
    public void setFlashMode(String mFlashMode) {
        mCameraInterface.setFlashMode(mFlashMode);
    }

    /**
     * Used only for type 10 as the display-space region converted into the picture crop.
     */
    public void setMrzRoi(Rect mrzRoi) {
        mMrzRoi = mrzRoi;
    }

    /**
     * Read when each passport task is built, so a change affects only tasks started afterwards.
     */
    public void setGuideRect(Rect guideRect, Rect screenRect) {
        mGuideRect = guideRect;
        mScreenRect = screenRect;
    }

    /**
     * Writes the bitmap as JPEG at quality 100. Exceptions are logged, not thrown, and the stream
     * is closed in finally.
     */
    public void saveBitmapToFile(Bitmap bitmap, String fileName) {
        File cached = new File(fileName);
        OutputStream out = null;
        try {
            // The result of createNewFile is ignored; FileOutputStream truncates an existing file
            // anyway.
            cached.createNewFile();
            out = new FileOutputStream(cached);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            if (MIDReaderProfile.getInstance().DEBUGABLE) {
                e.printStackTrace();
            } else {
                CommonUtils.log("e", "error 3");

            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                if (MIDReaderProfile.getInstance().DEBUGABLE) {
                    e.printStackTrace();
                } else {
                    CommonUtils.log("e", "error 4");

                }
            }
        }
    }

    public void adjustCameraPreviewOrientation() {
    }

    /**
     * Stored by setResponseAutoFocusListener and returned by getCameraFocusListener.
     */
    public interface CameraFocusListener {
        public void responseAutoFocus(boolean success);
    }

    /**
     * result is -1 on the success paths and a negative error code on failure. cropRect can be
     * empty, the (-1,-1,-1,-1) sentinel, or null when overlay attachment fails.
     */
    public interface MoveToRecognizeActivityListener {
        public void callback(Rect cropRect, int result);

        public void onCameraStarted();
    }

    public interface TakePictureFailedListener {
        public void callback();
    }

    public interface StartCameraFailedListener {
        public void callback();
    }

    /**
     * onRecognitionStarted fires just before a task executes. onRecognitionEnded fires only for an
     * accepted result, after which frames stay blocked until setContinuePreviewRecognition.
     */
    public interface PreviewRecognizeListener {
        public void onRecognitionStarted();

        public void onRecognitionEnded();
    }

    public interface PreviewPassportRecognizeListener {
        public void callback();
    }

    /**
     * Receives each raw preview frame with the preview resolution's width and height; no
     * recognition task runs while this listener is set.
     */
    public interface PreviewCallbackListener {
        public void onPreviewImage(byte[] image, int width, int height);
    }

}
