package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.view.SurfaceView;

/**
 * SurfaceView the camera preview is drawn on. With an aspect ratio set (long side over short
 * side of the preview resolution) its long side is measured to match its short side.
 */
public class CameraPreview extends SurfaceView {
    private final MLCameraModule mModule;
    private double mAspectRatio;

    public CameraPreview(Activity activity, MLCameraModule module) {
        super(activity);
        mModule = module;
    }

    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio <= 0) throw new IllegalArgumentException("aspect ratio must be positive");
        if (aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio <= 0) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (height > width) {
            height = (int) (width * mAspectRatio);
        } else {
            width = (int) (height * mAspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    /** The module hears of every new preview view size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mModule.notifyPreviewChanged(w, h);
    }
}
