package kal.FlightInfo.passport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recognize.PassportPreviewRecogTask;
import com.quariro.mobile.recognize.PreviewRecogTask;
import com.quariro.mobile.util.CommonUtils;

import java.util.Vector;

import kal.FlightInfo.common.util.LogControl;

/**
 * Reads the still picture CameraPreviewActivity took (kept in RecognizeResult) and returns to it.
 * The picture goes to the SDK's reader as one camera frame, the way preview frames do, so the
 * outcome lands in RecognizeResult, where the caller reads it (its return value tells success
 * from failure). Once the reader has run, the result is RESULT_OK with the extras this screen was
 * started with (ROI rects and recog_type). Without a picture it is the SDK's init failure code.
 */
public class RecognizeActivity extends Activity {
    private static final String TAG = RecognizeActivity.class.getSimpleName();
    private static final int REQUEST_INIT_FAIL = -1979019264;

    private IZMobileReaderJNI reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent request = getIntent();
        int recogType = request.getIntExtra("recog_type", 10);

        Bitmap picture = RecognizeResult.getInstance().getOriginImage();
        if (picture == null) {
            setResult(REQUEST_INIT_FAIL);
            finish();
            return;
        }

        reader = new IZMobileReaderJNI();
        LogControl.d(TAG, "reader init " + reader.init(this));
        Vector<String> crmFileNames = new Vector<>();
        Vector<String> lexFileNames = new Vector<>();
        crmFileNames.add(CommonUtils.saveDataFile(this, CommonUtils.getCrmFileName(this), false));
        lexFileNames.add(CommonUtils.saveDataFile(this, MIDReaderProfile.getInstance().LEX_FILE_NAME, false));
        // The same domains CameraPreviewInterface sets: 50 passport, 10 ID card, 11 other cards.
        reader.setDomain(recogType == 10 ? 50 : recogType == 1 ? 10 : 11, crmFileNames, lexFileNames);

        int width = picture.getWidth() & ~1;
        int height = picture.getHeight() & ~1;
        byte[] frame = toNv21(picture, width, height);
        PassportPreviewRecogTask.RecognitionCallback done = isSuccess -> {
            LogControl.d(TAG, "recognition done " + isSuccess);
            setResult(RESULT_OK, new Intent().putExtras(request));
            finish();
        };
        if (recogType == 10) {
            PassportPreviewRecogTask task = new PassportPreviewRecogTask(this, frame, width, height, reader);
            task.setCallback(done);
            task.setGuideRect((Rect) request.getParcelableExtra("guide_roi"), (Rect) request.getParcelableExtra("screen_roi"));
            task.execute();
        } else {
            PreviewRecogTask task = new PreviewRecogTask(this, frame, width, height, reader);
            task.setCallback(done);
            task.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reader != null) {
            reader.release();
        }
    }

    /**
     * The picture's top-left width x height pixels (both even) as an NV21 frame, the camera
     * preview format: one luma byte per pixel, then one V,U byte pair per 2x2 block (BT.601).
     */
    static byte[] toNv21(Bitmap picture, int width, int height) {
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                nv21[y * width + x] = clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uv++] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static byte clamp(int value) {
        return (byte) Math.max(0, Math.min(255, value));
    }
}
