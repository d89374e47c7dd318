package com.quariro.mobile.camera.module;

import android.graphics.Point;
import android.hardware.Camera;

import com.quariro.mobile.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses preview and picture sizes among those the camera supports.
 */
public class CameraUtilities {
    /** Aspect ratios closer than this count as equal. */
    private static final double RATIO_TOLERANCE = 0.05;
    /** Preview ratios closer than this are equally good; the larger size wins. */
    private static final double RATIO_EPSILON = 0.01;

    public static List<Point> convertCameraSizeToPoint(List<Camera.Size> sizes) {
        List<Point> points = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                points.add(new Point(size.width, size.height));
            }
        }
        return points;
    }

    private static double ratio(int a, int b) {
        return (double) Math.max(a, b) / Math.min(a, b);
    }

    /**
     * The size at most maxWidth wide whose aspect ratio is closest to the display's (long side
     * over short side), the larger one among equally close sizes. Without any size within
     * maxWidth the smallest size is taken; without sizes at all the module hears of the error
     * and the display size is returned.
     */
    public static Point determineBestPreviewSize(List<Point> sizes, int maxWidth, MLCameraModule module,
                                                 int displayWidth, int displayHeight, boolean isLandscape) {
        if (sizes == null || sizes.isEmpty()) {
            module.onCameraError("no preview size supported");
            return new Point(displayWidth, displayHeight);
        }
        double target = ratio(displayWidth, displayHeight);
        Point best = null;
        double bestDiff = Double.MAX_VALUE;
        Point smallest = sizes.get(0);
        for (Point size : sizes) {
            if ((long) size.x * size.y < (long) smallest.x * smallest.y) smallest = size;
            if (size.x > maxWidth) continue;
            double diff = Math.abs(ratio(size.x, size.y) - target);
            boolean closer = diff < bestDiff - RATIO_EPSILON;
            boolean asClose = Math.abs(diff - bestDiff) <= RATIO_EPSILON;
            if (best == null || closer || (asClose && (long) size.x * size.y > (long) best.x * best.y)) {
                best = size;
                bestDiff = diff;
            }
        }
        Point chosen = best != null ? best : smallest;
        CommonUtils.log("d", "preview size " + chosen.x + "x" + chosen.y + " for "
                + (isLandscape ? "landscape" : "portrait") + " display " + displayWidth + "x" + displayHeight);
        return new Point(chosen);
    }

    /**
     * The size with the preview's aspect ratio whose pixel count is closest to desire, within
     * min and max (a max of 0 or less means no limit). When no size has the preview's ratio, all
     * sizes are considered; when none lies within the limits, the largest size is taken.
     */
    public static Point determineBestPictureSize(List<Point> sizes, MLCameraModule module, int previewWidth,
                                                 int previewHeight, int desire, int min, int max) {
        if (sizes == null || sizes.isEmpty()) {
            module.onCameraError("no picture size supported");
            return new Point(previewWidth, previewHeight);
        }
        double target = ratio(previewWidth, previewHeight);
        List<Point> candidates = new ArrayList<>();
        for (Point size : sizes) {
            if (Math.abs(ratio(size.x, size.y) - target) <= RATIO_TOLERANCE) candidates.add(size);
        }
        if (candidates.isEmpty()) candidates = sizes;

        Point best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Point size : candidates) {
            long pixels = (long) size.x * size.y;
            if (pixels < min || (max > 0 && pixels > max)) continue;
            long diff = Math.abs(pixels - desire);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best != null ? new Point(best) : getMaximumPictureSize(candidates);
    }

    public static Point getMaximumPictureSize(List<Point> sizes) {
        Point best = null;
        for (Point size : sizes) {
            if (best == null || (long) size.x * size.y > (long) best.x * best.y) best = size;
        }
        return best == null ? null : new Point(best);
    }
}
