package com.quariro.mobile.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.quariro.mobile.data.MIDReaderProfile;

/**
 * View drawn over the camera preview. Subclasses draw their guide in onDrawOverlayView; on top of
 * it this view outlines the card edges that auto-capture found.
 */
public abstract class CameraOverlayView extends View {
    /** Height over width of an ID card (ISO/IEC 7810 ID-1). */
    private static final float CARD_RATIO = 0.63f;

    private final Paint mEdgePaint = new Paint();
    private boolean mEdgeFound;
    private Point[] mEdgePoints;

    public CameraOverlayView(Context context) {
        super(context);
        mEdgePaint.setColor(Color.GREEN);
        mEdgePaint.setStrokeWidth(6);
        mEdgePaint.setStyle(Paint.Style.STROKE);
    }

    protected abstract void onDrawOverlayView(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawOverlayView(canvas);
        if (mEdgeFound && mEdgePoints != null && mEdgePoints.length == 4) {
            for (int i = 0; i < 4; i++) {
                Point a = mEdgePoints[i];
                Point b = mEdgePoints[(i + 1) % 4];
                canvas.drawLine(a.x, a.y, b.x, b.y, mEdgePaint);
            }
        }
    }

    /**
     * The area a card is to be held in, in this view's coordinates: an ID-card shaped rect in the
     * centre, 6/7 of the width in portrait and 2/3 in landscape.
     */
    public Rect getGuideRect() {
        int width = MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT ? getWidth() * 6 / 7 : getWidth() * 2 / 3;
        int height = (int) (width * CARD_RATIO);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Called with each edge search on a preview frame; found edges (four corners in this view's
     * coordinates, clockwise) are outlined until the next call.
     */
    public void foundEdgeCallBack(boolean found, Point[] edgePoints) {
        mEdgeFound = found;
        mEdgePoints = edgePoints;
        invalidate();
    }
}
