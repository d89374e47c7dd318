/*
 * Hosts the SDK camera preview for document capture and returns a result to whoever started it.
 * onCreate reads the launch extras, sets the shared profile orientation flag and configures the
 * SDK preview object before inflating the layout. The anonymous listeners turn SDK events into
 * either a finished result or a hand-off to RecognizeActivity, whose result onActivityResult
 * passes straight back. For recognition type 10 the passport overlay supplies the guide, screen
 * and MRZ rectangles that are sent to the SDK and returned as extras. A repeating three-second
 * countdown runs beside the preview and, after enough expirations, shows a give-up dialog that
 * closes the screen.
 */
package kal.FlightInfo.passport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recogdemolib.CameraPreviewInterface;
import com.quariro.mobile.view.overlay.CameraOverlayView;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.LogControl;

public class CameraPreviewActivity extends Activity implements View.OnClickListener {
    protected static final String TAG = CameraPreviewActivity.class.getSimpleName();
    private static final int DENIED_CAMERA = 0;
    private static final int REQUEST_CAMERA = 1;
    /**
     * Current countdown; startTimer sets it and stopTimer cancels it and sets it to null, so
     * stopping twice does nothing.
     */
    CountDownTimer waitTimer;
    private Context context;
    private CameraPreviewInterface mCameraPreviewInterface;
    private int mRecogType;
    private int mOrientation;
    private boolean mIsFocusNTakePictureChecked;
    private PassportTypeOverlayView mPassportOverlayView;
    private CameraOverlayView mOverlayView;
    /**
     * Read from the launch intent; when true the SDK recognizes from preview frames through
     * mPreviewRecognizeListener instead of capturing automatically.
     */
    private boolean previewEnabled = false;

    private TextView tvCameraGuide;
    private Button btTakePicture;
    private Button btCancel;
    /**
     * Each countdown lasts 3000 ms with one tick per second, and each expiry counts toward
     * MAX_RETRY_COUNT.
     */
    private final long MILLISINFUTURE = 3 * 1000;
    private final long COUNT_DOWN_INTERVAL = 1000;
    private final int MAX_RETRY_COUNT = 3;
    /**
     * Counts countdown expirations; the fourth expiry exceeds MAX_RETRY_COUNT (3), triggers the
     * give-up alert and resets this to 0.
     */
    private int retrycnt = 0;
    private int ALERT_GIVEUP = 0;
    private int ALERT_RETRY = 1;
    /**
     * Schedules the delayed timer restart; onDestroy clears its queue so no restart runs after the
     * screen is gone.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Receives SDK capture outcomes. Flag 6 only shows a toast and keeps the preview open, and
     * flag -1979019264 is passed back unchanged as the result code. Otherwise type 7 finishes with
     * the flag as the result code, and any other type opens RecognizeActivity for a result.
     */
    private CameraPreviewInterface.MoveToRecognizeActivityListener mMoveToRecognizeActivityListener = new CameraPreviewInterface.MoveToRecognizeActivityListener() {

        @Override
        public void callback(Rect rect, int flag) {
            if (flag == 6) {
                Toast.makeText(CameraPreviewActivity.this, R.string
                        .str_not_support_function, Toast.LENGTH_LONG).show();
                return;
            } else if (flag == -1979019264) {
                setResult(-1979019264);
                finish();
                return;
            }
            if (mRecogType == 7) {
                setResult(flag);
                finish();
            } else {
                Intent recognizeActivityIntent = new Intent(CameraPreviewActivity.this,
                        RecognizeActivity.class);
                // Only type 10 has a passport overlay, so the ROI extras are added only then; the
                // rects are the ones stored by the overlay's most recent draw.
                if (mRecogType == 10) {
                    recognizeActivityIntent.putExtra("picture_roi",
                            mPassportOverlayView.getRoiOnSnapshot());
                    recognizeActivityIntent.putExtra("screen_roi",
                            mPassportOverlayView.getScreenRoi());
                    recognizeActivityIntent.putExtra("guide_roi",
                            mPassportOverlayView.getGuideRoi());
                }
                recognizeActivityIntent.putExtra("recog_type", mRecogType);
                recognizeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The reply arrives in onActivityResult, which forwards it to this activity's
                // caller.
                startActivityForResult(recognizeActivityIntent, REQUEST_CAMERA);
            }
        }

        @Override
        public void onCameraStarted() {
        }
    };
    //Preview Setting Start
    private CameraPreviewInterface.PreviewRecognizeListener mPreviewRecognizeListener = new
            CameraPreviewInterface.PreviewRecognizeListener() {
                @Override
                public void onRecognitionStarted() {
                    // At the start of each recognition the guide and screen rects are sent again,
                    // so the SDK gets the geometry from the overlay's latest draw rather than the
                    // values set during layout.
                    Log.d(TAG, "onRecognitionStarted().");
                    if (mPassportOverlayView != null) {
                        Log.e(TAG, "mleader guideroi = " + mPassportOverlayView.getGuideRoi() +
                                " screenroi = " + mPassportOverlayView.getScreenRoi());

                        mCameraPreviewInterface.setGuideRect(mPassportOverlayView.getGuideRoi(),
                                mPassportOverlayView.getScreenRoi());
                    }
                }

                @Override
                public void onRecognitionEnded() {
                    Log.d(TAG, "onRecognitionEnded().");
                    // Only type 10 is handled here: a passport number of exactly 9 characters
                    // counts as success, and anything else restarts preview recognition to wait
                    // for another frame.
                    if (mRecogType == 10) {
                        if (RecognizeResult
                                .getInstance()
                                .getPassportRecognizeResult()
                                .getPassportNumber()
                                .length() == 9) {
                            // Vibrates for 200 ms to signal capture, then returns the overlay
                            // rects and the type with RESULT_OK.
                            Vibrator v = (Vibrator) CameraPreviewActivity.this
                                    .getSystemService(VIBRATOR_SERVICE);
                            v.vibrate(200);

                            Intent i = new Intent();

                            i.putExtra("picture_roi", mPassportOverlayView
                                    .getRoiOnSnapshot());
                            i.putExtra("screen_roi", mPassportOverlayView
                                    .getScreenRoi());
                            i.putExtra("guide_roi", mPassportOverlayView
                                    .getGuideRoi());
                            i.putExtra("recog_type", mRecogType);
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            mCameraPreviewInterface.setContinuePreviewRecognition();
                        }
                    }
                }
            };

    private CameraPreviewInterface.StartCameraFailedListener mStartCameraFailedListener = new
            CameraPreviewInterface
                    .StartCameraFailedListener() {
                // The SDK could not start the camera, so the screen closes without setting an
                // explicit result.
                @Override
                public void callback() {
                    finish();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "passportOCR CameraPreviewActivity");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A restored instance finishes at once instead of rebuilding the camera session.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        context = this;
        Intent intent = getIntent();
        // Without extras the fields keep their Java defaults (type 0, landscape, both flags
        // false); with extras, missing keys fall back to type 1 and orientation 0.
        if (intent != null && intent.getExtras() != null) {
            mIsFocusNTakePictureChecked = intent.getBooleanExtra("isFocusNTakePictureChecked", false);
            mRecogType = intent.getIntExtra("recog_type", 1);
            mOrientation = intent.getIntExtra("orientation", 0);
            previewEnabled = intent.getBooleanExtra("preview_enabled", false);
        }
        /**
         *  사용자가 지정한 orientation에 맞추어 SDK 화면을 구성한다.
         *
         *   (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT == false) 일 경우 가로 화면,
         *   (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT == true)  일 경우 세로 화면으로 구성되다.
         */
        if (mOrientation == 0) {
            // This profile flag is global state that the overlay reads on every draw, so it is set
            // here together with the requested orientation; orientation 0 means landscape and any
            // other value means portrait.
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Every SDK setting below is applied before mCameraPreviewInterface.onCreate(), and
        // initLayout runs after that call because it hands views to the same object.
        mCameraPreviewInterface = new CameraPreviewInterface(this, mMoveToRecognizeActivityListener);
        mCameraPreviewInterface.setPictureDesireResolution(6000000);
        mCameraPreviewInterface.setRecogType(mRecogType);
        mCameraPreviewInterface.setFocusAndTakePictureEnable
                (mIsFocusNTakePictureChecked);
        mCameraPreviewInterface.setStartCameraFailedListener(mStartCameraFailedListener);
        mCameraPreviewInterface.setTakePictureDelayTime(1000);

        // Preview recognition replaces automatic capture: the listener receives frame results and
        // auto capture is turned off.
        if (previewEnabled) {
            mCameraPreviewInterface.setPreviewRecognizeListener(mPreviewRecognizeListener);
            mCameraPreviewInterface.setAutoCaptureEnable(false);
            mCameraPreviewInterface.setPreviewPictureRecogEnable(true);
        }

        mCameraPreviewInterface.onCreate();

        initLayout();

        // The countdown starts only once the preview and layout are set up.
        startTimer();
    }

    /**
     * 안내 문구를 Drawing한다.
     * mCameraPreviewInterface.initLayout(btTakePicture, mOverlayView, R.id.camera_preview) 호출로 SDK
     * 화면이 구성된다.
     */
    private void initLayout() {
        // The layout follows the same orientation rule as onCreate.
        if (mOrientation == 0) {
            setContentView(R.layout.activity_camera_preview);
        } else {
            setContentView(R.layout.activity_camera_preview_port);
        }

        // SDK 연동 후 가이드 메시지 Drawing
        tvCameraGuide = findViewById(R.id.txt_camera_guide);

        // SDK 기본 레이아웃 구성
        btTakePicture = findViewById(R.id.button_take_camera);

        // 인식타입에 맞는 overlayview
        mOverlayView = getOverlayView(mRecogType);

        // Hands the capture button and the overlay to the SDK; the overlay is null for every type
        // except 10.
        mCameraPreviewInterface.initLayout(btTakePicture, mOverlayView, R.id.camera_preview);

        btCancel = findViewById(R.id.button_cancel_camera);
        btCancel.setOnClickListener(this);

        if (mRecogType == 10) {
            tvCameraGuide.setText(R.string.str_passport);
            tvCameraGuide.setText("");
            tvCameraGuide.setTextColor(Color.YELLOW);

            // The overlay was just created, so its stored rects stay empty until its first draw;
            // onRecognitionStarted sends the guide and screen rects again later.
            mCameraPreviewInterface.setMrzRoi(mPassportOverlayView.getRoiOnSnapshot());
            mCameraPreviewInterface.setGuideRect(mPassportOverlayView.getGuideRoi(), mPassportOverlayView.getScreenRoi());

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The SDK follows the activity lifecycle, so onResume and onPause are forwarded to it
        // after the superclass calls.
        mCameraPreviewInterface.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mCameraPreviewInterface.onPause();
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.button_cancel_camera:
                // RESULT_CANCELED is set before onBackPressed, which finishes the activity with
                // that result.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever RecognizeActivity returns, including its data Intent, becomes this activity's
        // result regardless of requestCode, and this screen closes so the caller receives it
        // directly.
        setResult(resultCode, data);
        finish();
    }

    /**
     * Creates the overlay for the passed recognition type.
     *
     * @param aType recognition type
     * @return type Passport일 때 여권 overlay, 그 외에는 null
     */
    private CameraOverlayView getOverlayView(int aType) {
        // Only type 10 creates an overlay. It is also kept in mPassportOverlayView, which the
        // listeners and initLayout read for the ROIs.
        switch (aType) {
            case 10:
                mPassportOverlayView = new PassportTypeOverlayView(this);
                return mPassportOverlayView;

            default:
                return null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void startTimer() {
        // Each run creates a new timer object; sec counts the ticks of that run only and is reset
        // when it finishes.
        waitTimer = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL) {

            int sec = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                sec++;
                LogControl.d(TAG, "timer onTick " + sec);
            }

            @Override
            public void onFinish() {
                LogControl.d(TAG, "timer finish " + sec);
                // Trace: expirations 1 to 3 take the retry path, which restarts the countdown a
                // second later; the 4th gives up, resets retrycnt and does not restart the timer.
                retrycnt++;
                if (retrycnt > MAX_RETRY_COUNT) {
                    retrycnt = 0;
                    showAlert(ALERT_GIVEUP);
                } else {
                    showAlert(ALERT_RETRY);
                }

                // The timer has already finished here, and the restart scheduled by showAlert
                // replaces it with a new one.
                if (waitTimer != null) {
                    waitTimer.cancel();
                }
                sec = 0;
            }
        }.start();
    }

    private void stopTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    private void showAlert(int type) {

        String msg = "";

        // The retry path shows nothing on screen: it posts a restart one second later and returns,
        // so the dialog built below is only used for give-up.
        if (type == ALERT_RETRY) {
            msg = context.getResources().getString(R.string.str_camera_retry_message);


            retryHandler.postDelayed(new Runnable() {
                public void run() {
                    stopTimer();
                    startTimer();
                }
            }, 1000);

            return;
        } else if (type == ALERT_GIVEUP) {
            msg = context.getResources().getString(R.string.str_camera_giveup_message);

        }

        // The dialog uses a custom layout and is made non-cancelable, so only its OK button closes
        // it.
        LayoutInflater lf = LayoutInflater.from(context);
        View v = lf.inflate(R.layout.dialog_camera_retry, null);
        final AlertDialog ad = new AlertDialog.Builder(context).create();

        ((TextView) (v.findViewById(R.id.tv_message))).setText(msg);

        ad.setView(v);
        ad.setCancelable(false);

        // define listener
        if (type == ALERT_RETRY) {

            v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    stopTimer();
                    startTimer();

                }
            });

        } else if (type == ALERT_GIVEUP) {

            // The give-up OK pauses the SDK and stops the timer before finishing, so nothing
            // restarts while the activity closes.
            v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ad.dismiss();

                    mCameraPreviewInterface.onPause();
                    stopTimer();
                    finish();

                }
            });

        }


        // Any exception thrown by show is only printed; the screen then stays open with no dialog.
        try {

            ad.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending restarts are removed before the timer is stopped, so a queued Runnable cannot
        // start a new timer after destruction; the SDK is released last.
        retryHandler.removeCallbacksAndMessages(null);
        stopTimer();

        if (mCameraPreviewInterface != null) mCameraPreviewInterface.release();
    }
}
