package com.quariro.mobile.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.util.CommonUtils;

/**
 * Searches a preview frame for a card's edges inside the guide rect with the reader engine, off
 * the main thread, and hands the outcome to onFindEdgeFinish on the main thread (unless
 * cancelled). The frame is the camera's NV21 preview image; the guide rect and the found points
 * are in overlay view coordinates, which are mapped onto the frame and back.
 */
public abstract class FindEdgePointsTask extends AsyncTask<Void, Void, FindEdgeResult> {
    private final IZMobileReaderJNI mReader;
    private final Point mImageSize;
    private final Point mOverlaySize;
    private final Rect mGuideRect;
    private final float mThreshold;
    private final byte[] mFrame;

    public FindEdgePointsTask(IZMobileReaderJNI reader, Point imageSize, Point overlaySize, Rect guideRect,
                              float threshold, byte[] frame) {
        mReader = reader;
        mImageSize = imageSize;
        mOverlaySize = overlaySize;
        mGuideRect = guideRect;
        mThreshold = threshold;
        mFrame = frame;
    }

    public abstract void onFindEdgeFinish(FindEdgeResult result);

    @Override
    protected FindEdgeResult doInBackground(Void... params) {
        if (mReader == null || mFrame == null || mImageSize == null
                || mOverlaySize.x <= 0 || mOverlaySize.y <= 0) {
            return new FindEdgeResult(false, null);
        }
        Rect roi = CommonUtils.convertDisplayROIToPictureROI(mOverlaySize, mImageSize, mImageSize, mGuideRect);
        int[] corners = new int[8];
        int ret = mReader.findEdgePoints(mFrame, mImageSize.x, mImageSize.y, roi, mThreshold, corners);
        if (ret != 0) {
            CommonUtils.log("d", "edge search result " + ret);
            return new FindEdgeResult(false, null);
        }
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            points[i] = toOverlay(corners[i * 2], corners[i * 2 + 1]);
        }
        return new FindEdgeResult(true, points);
    }

    /** Inverse of the overlay-to-frame mapping of CommonUtils.convertDisplayROIToPictureROI. */
    private Point toOverlay(int x, int y) {
        if (mOverlaySize.x < mOverlaySize.y && mImageSize.x > mImageSize.y) {
            return new Point(mOverlaySize.x - y * mOverlaySize.x / mImageSize.y, x * mOverlaySize.y / mImageSize.x);
        }
        return new Point(x * mOverlaySize.x / mImageSize.x, y * mOverlaySize.y / mImageSize.y);
    }

    @Override
    protected void onPostExecute(FindEdgeResult result) {
        if (!isCancelled()) {
            onFindEdgeFinish(result);
        }
    }
}
