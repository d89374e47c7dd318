package com.quariro.mobile.recognize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.util.CommonUtils;

/**
 * Recognises one preview frame with the reader engine off the main thread and stores the outcome
 * in RecognizeResult: the parsed result on success, the engine's return value (and any image it
 * gave) otherwise. The callback then hears on the main thread whether it succeeded, unless the
 * task was cancelled.
 *
 * The guide rect (where the passport is held, in the coordinates of the screen rect, which is
 * the preview's size on screen) limits the search to that part of the frame.
 */
public class PassportPreviewRecogTask extends AsyncTask<Void, Void, Boolean> {
    /** The engine's return value for a successful recognition. */
    public static final int RECOGNITION_SUCCEEDED = 353637664;

    public interface RecognitionCallback {
        void onComplete(boolean isSuccess);
    }

    private final Context mContext;
    private final byte[] mFrame;
    private final int mWidth;
    private final int mHeight;
    private final IZMobileReaderJNI mReader;
    private RecognitionCallback mCallback;
    private Rect mGuideRect;
    private Rect mScreenRect;

    public PassportPreviewRecogTask(Activity activity, byte[] frame, int width, int height, IZMobileReaderJNI reader) {
        mContext = activity.getApplicationContext();
        mFrame = frame;
        mWidth = width;
        mHeight = height;
        mReader = reader;
    }

    public void setCallback(RecognitionCallback callback) {
        mCallback = callback;
    }

    public void setGuideRect(Rect guideRect, Rect screenRect) {
        mGuideRect = guideRect;
        mScreenRect = screenRect;
    }

    /** The guide rect on the frame, or null (the whole frame) without a usable guide and screen rect. */
    static Rect frameRoi(Rect guide, Rect screen, int frameWidth, int frameHeight) {
        if (guide == null || screen == null || guide.isEmpty() || screen.isEmpty()) {
            return null;
        }
        Rect onScreen = new Rect(guide);
        onScreen.offset(-screen.left, -screen.top);
        Point frame = new Point(frameWidth, frameHeight);
        Rect roi = CommonUtils.convertDisplayROIToPictureROI(new Point(screen.width(), screen.height()), frame, frame, onScreen);
        return roi.intersect(0, 0, frameWidth, frameHeight) ? roi : null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (mReader == null || mFrame == null) {
            CommonUtils.log("e", "no reader or frame to recognise");
            return false;
        }
        long start = SystemClock.elapsedRealtime();
        IZMobileReaderResult result = new IZMobileReaderResult();
        int ret = mReader.recognizeNV21(mFrame, mWidth, mHeight, frameRoi(mGuideRect, mScreenRect, mWidth, mHeight), result);
        float elapsedMs = SystemClock.elapsedRealtime() - start;
        CommonUtils.log("d", "preview recognition result " + ret + " in " + elapsedMs + " ms");
        if (ret == RECOGNITION_SUCCEEDED) {
            result.guideRect = mGuideRect;
            result.screenRect = mScreenRect;
            RecognizeResult.getInstance().setRecognizeResult(mContext, ret, result, elapsedMs);
            return true;
        }
        RecognizeResult.getInstance().setRecognizeResultFail(mContext, ret, result, elapsedMs);
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!isCancelled() && mCallback != null) {
            mCallback.onComplete(success);
        }
    }
}
