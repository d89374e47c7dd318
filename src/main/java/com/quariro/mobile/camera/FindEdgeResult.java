package com.quariro.mobile.camera;

import android.graphics.Point;

/**
 * Outcome of an edge search on a preview frame: whether the card's four corners were found, and
 * where they lie on the overlay view.
 */
public class FindEdgeResult {
    private final boolean mSuccess;
    private final Point[] mEdgePoints;

    public FindEdgeResult(boolean success, Point[] edgePointsOnOverlayView) {
        mSuccess = success;
        mEdgePoints = edgePointsOnOverlayView;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    /** The four corners clockwise from the top left, or null when none were found. */
    public Point[] getEdgePointsOnOverlayView() {
        return mEdgePoints;
    }
}
