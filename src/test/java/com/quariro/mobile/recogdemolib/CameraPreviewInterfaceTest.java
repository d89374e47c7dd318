package com.quariro.mobile.recogdemolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.camera.module.CameraPreview;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.view.overlay.CameraOverlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The passport preview job as the app's passport screen drives the reader; Robolectric plays the
 * device and its camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CameraPreviewInterfaceTest.ShadowOpenedCamera.class)
public class CameraPreviewInterfaceTest {

    /** Robolectric's camera, remembering the camera the reader opened. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }

    /** Plays kal.FlightInfo.passport.CameraPreviewActivity's part with the reader. */
    public static class PassportScreen extends Activity {
        final List<String> events = new ArrayList<>();
        CameraPreviewInterface reader;
        FrameLayout preview;
        CameraOverlayView overlay;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
            reader = new CameraPreviewInterface(this, new CameraPreviewInterface.MoveToRecognizeActivityListener() {
                @Override
                public void callback(Rect cropRect, int result) {
                    events.add("callback " + result);
                }

                @Override
                public void onCameraStarted() {
                    events.add("camera started");
                }
            });
            reader.setPictureDesireResolution(6000000);
            reader.setRecogType(10);
            reader.setFocusAndTakePictureEnable(false);
            reader.setStartCameraFailedListener(() -> events.add("start failed"));
            reader.setTakePictureDelayTime(1000);
            reader.setPreviewRecognizeListener(new CameraPreviewInterface.PreviewRecognizeListener() {
                @Override
                public void onRecognitionStarted() {
                    events.add("recognition started");
                    reader.setGuideRect(overlay.getGuideRect(), new Rect(0, 0, overlay.getWidth(), overlay.getHeight()));
                }

                @Override
                public void onRecognitionEnded() {
                    events.add("recognition ended");
                }
            });
            reader.setAutoCaptureEnable(false);
            reader.setPreviewPictureRecogEnable(true);
            reader.onCreate();

            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Button take = new Button(this);
            preview = new FrameLayout(this);
            preview.setId(android.view.View.generateViewId());
            root.addView(take);
            root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            overlay = new CameraOverlayView(this) {
                @Override
                protected void onDrawOverlayView(Canvas canvas) {
                    canvas.drawRect(getGuideRect(), new android.graphics.Paint());
                }
            };
            reader.initLayout(take, overlay, preview.getId());
        }

        @Override
        protected void onResume() {
            super.onResume();
            reader.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            reader.onPause();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            reader.release();
        }
    }

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
        RecognizeResult.getInstance().cleanRecogData();
    }

    @Test
    public void passportPreviewRunsUntilTheRefusedLicenceEndsItWithResultOne() {
        ActivityController<PassportScreen> controller = Robolectric.buildActivity(PassportScreen.class).setup();
        PassportScreen screen = controller.get();

        // The preview surface comes up: the camera opens and previews on it.
        CameraPreview surface = (CameraPreview) screen.preview.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ShadowOpenedCamera.opened;
        ShadowCamera shadowCamera = Shadow.extract(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertEquals(holder, shadowCamera.getPreviewDisplay());

        // 500 ms plus the screen's 1000 ms later the reader asks for frames to recognise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(screen.events.contains("camera started"));
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(size.width * screen.preview.getLayoutParams().width,
                size.height * screen.preview.getLayoutParams().height, size.width);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowCamera.invokePreviewCallback(frame);
        shadowCamera.invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();

        // A frame went to the passport recognition, which the unlicensed engine refused.
        assertTrue(screen.events.contains("recognition started"));
        assertFalse(screen.events.contains("recognition ended"));
        assertEquals(IZMobileReaderJNI.ERR_LICENSE, RecognizeResult.getInstance().getRetValue());

        // The refused licence ended the screen with result 1 ...
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());

        // ... and closing it stops the preview and releases the camera.
        controller.pause().stop().destroy();
        assertFalse(shadowCamera.isPreviewing());
        assertTrue(shadowCamera.isReleased());
    }
}
