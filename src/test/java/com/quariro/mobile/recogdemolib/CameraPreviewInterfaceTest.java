package com.quariro.mobile.recogdemolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.camera.module.CameraPreview;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

import kal.FlightInfo.R;
import kal.FlightInfo.passport.CameraPreviewActivity;

/**
 * The passport preview job as the app's passport screen (CameraPreviewActivity) drives the
 * reader; Robolectric plays the device and its camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CameraPreviewInterfaceTest.ShadowOpenedCamera.class)
public class CameraPreviewInterfaceTest {

    /** Robolectric's camera, remembering the camera the reader opened. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        /**
         * Static so the test can reach the camera opened inside the screen; it is replaced on each
         * open.
         */
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to Robolectric's own open, so the returned camera keeps its shadow
            // behaviour.
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A single back-facing camera with id 0, mounted at 90 degrees.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Any AsyncTask the reader starts runs at once on the calling thread, so its work is done
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        // Reset in case the screen switched the shared profile to portrait.
        MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = false;
        RecognizeResult.getInstance().cleanRecogData();
    }

    @Test
    public void passportPreviewRunsUntilTheRefusedLicenceEndsItWithResultOne() {
        // The extras MainActivity's passport scan gives the screen.
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("preview_enabled", true).putExtra("recog_type", 10).putExtra("orientation", 1);
        // setup() takes the activity through create, start and resume, so the preview view exists
        // afterwards.
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class, scan).setup();
        CameraPreviewActivity screen = controller.get();

        // The preview surface comes up: the camera opens and previews on it.
        FrameLayout preview = screen.findViewById(R.id.camera_preview);
        CameraPreview surface = (CameraPreview) preview.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // The callback list is copied, so callbacks that change it while running do not disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ShadowOpenedCamera.opened;
        ShadowCamera shadowCamera = Shadow.extract(camera);
        // The reader opened the camera and started previewing on this holder.
        assertTrue(shadowCamera.isPreviewing());
        assertEquals(holder, shadowCamera.getPreviewDisplay());

        // 500 ms plus the screen's 1000 ms later the reader asks for frames to recognise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // With the camera turned 90 degrees, the layout's height to width matches the preview's
        // width to height, to within about one pixel of layout size.
        assertEquals(size.width * preview.getLayoutParams().width,
                size.height * preview.getLayoutParams().height, size.width);
        // A YUV 4:2:0 frame such as the default NV21 takes 1.5 bytes per pixel: a full-size luma
        // plane plus two quarter-size chroma planes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowCamera.invokePreviewCallback(frame);
        shadowCamera.invokePreviewCallback(frame);
        // Runs whatever the frames posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // A frame went to the passport recognition, which the unlicensed engine refused ...
        assertEquals(IZMobileReaderJNI.ERR_LICENSE, RecognizeResult.getInstance().getRetValue());

        // ... which ended the screen with result 1 ...
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());

        // ... and closing it stops the preview and releases the camera.
        controller.pause().stop().destroy();
        assertFalse(shadowCamera.isPreviewing());
        assertTrue(shadowCamera.isReleased());
    }
}
