/*
 * Shows an image with four corner markers joined into a closed outline, lets the user drag the
 * corners with up to four fingers while in crop mode, and reports the corners in the source
 * bitmap's pixel scale. Corners live in mPointList in view coordinates, ordered left-top,
 * right-top, right-bottom, left-bottom as the N_ indices name them, and onMeasure seeds them from
 * the profile's CROP_POINT_RECT when the list is empty. onTouchEvent maps each pointer id to its
 * nearest corner, movePoint moves that corner by either the free or the rectangle rule, and onDraw
 * repaints lines and markers. setCropDotImage and setCropLineColor belong before measuring and
 * drawing, since measuring reads the marker size they set and lines are drawn with their paint.
 */
package com.quariro.mobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.util.Vector;

public class CardPointView extends ImageView {
	
	// Detect manual crop points
	public static final int TYPE_POINT_FREE	                    = 0;
	public static final int TYPE_POINT_RECT				        = 1;
	
	// Display mode
	public static final int MODE_NONE 						= 0;
	/**
	 * Modes sit in the upper nibble (0x10, 0x20) so MODE_MASK can separate them from low-nibble
	 * bits such as those covered by ZOOM_MASK; setViewMode and onTouchEvent compare only the
	 * masked value.
	 */
	public static final int MODE_CROP 						= 1 << 4;
	public static final int MODE_ZOOM 						= 2 << 4;
	public static final int MODE_MASK 						= 0xF0;
	
	// Visibility
	public static final int VISIBLE 						= 0;
	/**
	 * VISIBLE and GONE reuse the values of View.VISIBLE and View.GONE, but they only switch marker
	 * and line drawing, not the view's own visibility.
	 */
	public static final int GONE 							= 8;

	/**
	 * Intrinsic size of the normal marker, set by setCropDotImage; being static, every instance
	 * shares the last value set, and it stays 0 until then. onMeasure uses it as the desired size.
	 */
	private static int SIZE_WIDTH;
	private static int SIZE_HEIGHT;

	// Point indices
	public static final int N_LEFT_TOP	 					= 0;
	public static final int N_RIGHT_TOP	 					= 1;
	public static final int N_RIGHT_BOTTOM	 				= 2;
	public static final int N_LEFT_BOTTOM	 				= 3;
	/**
	 * Minimum pixel gap movePoint keeps between a dragged corner and the corners it must not
	 * cross.
	 */
	public static final int N_NOT_OVER_GAP					= 2;
	
	// Scalable image mode setting
	public static final int ATTR_NONE 						= 0;
	public static final int ATTR_DRAG 						= 1;
	public static final int ATTR_ZOOM						= 2;
	
	public static final int ZOOM_MASK 						= 0x0F;
	
	private Paint mLinePaint;
	private Drawable mNormal; 
	private Drawable mSelected;
	
	private int contentWidth;   // image's original width
	private int contentHeight;
	private int mDrawPointType;
	private int mVisibilityDrawPoint;
	private int mode;
	/**
	 * Corner positions in view pixels; movePoint edits these Point objects in place, so a vector
	 * or points handed in through setCropPoints or setPoint see the drags.
	 */
	private Vector<Point> mPointList = new Vector<Point>();
	Point[] convertedPoints = null;

	private final int DEFAULT_MODE = MODE_CROP;

	/**
	 * Latest touch position per pointer id (0 to 3), written on ACTION_MOVE and read by movePoint.
	 */
	private int[] x = new int[4];
	private int[] y = new int[4];
	/**
	 * Corner index each pointer id is dragging, or -1 once that pointer is lifted; drawPoint also
	 * reads it to pick the selected marker.
	 */
	private int[] arrNearestPoint = new int[4];
	/**
	 * Free mode step between the last and current touch position, reset to 0 on release; rectangle
	 * mode adds it to the touch position.
	 */
	private int distanceX = 0, distanceY = 0;
	/**
	 * pointerId is shared state: movePoint and drawPoint both act on the pointer id last stored
	 * here.
	 */
	private int pointerIndex = 0, pointerId = 0, pointerCount = 0;
	/**
	 * True while a drag is live; movePoint writes the new position only when it is set.
	 */
	private boolean onDragging = false;
	/**
	 * Last touch position per corner index, not per pointer id, used as the base for free mode
	 * deltas.
	 */
	private Point[] startPoint = new Point[4];
	
	private String mCardPointType = "";

	private double mLeftScale = -1;
	private double mTopScale = -1;
	private double mRightScale = -1;
	private double mBottomScale = -1;
	
	public CardPointView(Context context) {
		this(context, null);
	}
	
	public CardPointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CardPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setViewMode(DEFAULT_MODE);
		setDrawPointType(TYPE_POINT_FREE);
	}

	/**
	 * Set crop point marker resources.
	 * 
	 * @param normal drawable ID for point
	 * @param selected drawable ID for selected point
	 */
	public void setCropDotImage(int normal, int selected) {
		// Resources.getDrawable throws when the ID is not found; the selected drawable is later
		// drawn at its own intrinsic size, while the measured size comes from the normal one only.
		Resources res = getResources();
		mNormal = res.getDrawable(normal);
		mSelected = res.getDrawable(selected);

		SIZE_WIDTH = mNormal.getIntrinsicWidth();
		SIZE_HEIGHT = mNormal.getIntrinsicHeight();
	}

	/**
	 * Set crop line color.
	 * 
	 * @param flag Paint flags
	 * @param A The component A of a 32 bit ARGB color
	 * @param R The component R of a 32 bit ARGB color
	 * @param G The component G of a 32 bit ARGB color
	 * @param B The component B of a 32 bit ARGB color
	 * @param width line stroke width
	 */
	public void setCropLineColor(int flag, int A, int R, int G, int B, float width) {
		mLinePaint = new Paint(flag);
		mLinePaint.setARGB(A, R, G, B);
		mLinePaint.setStrokeWidth(width);
	}
	
	/**
	 * Set PointList.
	 * 
	 * @param data crop points
	 */
	public void setCropPoints(Vector<Point> data) {
		// Keeps the caller's vector itself, not a copy.
		mPointList = data;
	}
	
	/**
	 * Set point and line visibility.
	 * 
	 * @param visibility drawing point and line Settings
	 */
	private void setVisibilityDrawPoint(int visibility) {
		mVisibilityDrawPoint = visibility;
	}
	
	/**
	 * Returns point and line visibility.
	 */
	private int getVisibilityDrawPoint() {
		return mVisibilityDrawPoint;
	}
	
	/**
	 * Drawing point type Setting.<br><br>
	 * 
	 * @param type {@link CardPointView#TYPE_POINT_FREE} - each of the 4 points moves alone,
	 * {@link CardPointView#TYPE_POINT_RECT} - moving a corner also moves the adjacent corners.
	 */
	public void setDrawPointType(int type) {
		mDrawPointType = type;
	}
		
	/**
	 * Returns the point drawing type.
	 * @return TYPE_POINT_FREE, TYPE_POINT_RECT.
	 */
	public int getDrawPointType() {
		return mDrawPointType;
	}

	/**
	 * ViewMode Setting {@link CardPointView#MODE_CROP} 
	 * {@link CardPointView#MODE_ZOOM}
	 * 
	 * @param mode view mode
	 */
	public void setViewMode(int mode) {
		this.mode = mode;
		
		// Only the upper nibble decides, so MODE_CROP combined with low bits such as ATTR_DRAG
		// still shows points, while MODE_ZOOM or MODE_NONE hides them.
		if ((mode & MODE_MASK) == MODE_CROP)
			setVisibilityDrawPoint(VISIBLE);
		else
			setVisibilityDrawPoint(GONE);
	}

	public void setCardPointType(String cardPointType) {
		mCardPointType = cardPointType;
	}
	
	public void makeCardPointScale(double left, double top, double right, double bottom){
		mLeftScale = left;
		mTopScale = top;
		mRightScale = right;
		mBottomScale = bottom;
	}
	
	public void setPoint(Point[] points) {
		// Clears in place, so when the list is a vector passed to setCropPoints the caller's
		// vector is emptied and refilled.
		mPointList.removeAllElements();
		for (int i = 0; i < points.length; i++)
			mPointList.add(points[i]);
	}

	public int getViewMode() {
		return mode; 
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (null == bitmap)			return;
		if (bitmap.isRecycled())	return;
		
		final Bitmap resized;
		// Bitmaps wider or taller than 2048 px are halved in both dimensions before display, e.g.
		// 4000x3000 becomes 2000x1500.
		if (bitmap.getWidth()>2048 || bitmap.getHeight()>2048) {
			resized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
		} else {
			resized = bitmap;
		}
		
		// Content size comes from the bitmap passed in, not the halved copy, so for the 4000x3000
		// example getPointList scales to 4000x3000.
		contentWidth = bitmap.getWidth();
		contentHeight = bitmap.getHeight();
		
		super.setImageBitmap(resized);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap cannot be drawn, so the whole frame is skipped.
		if (getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			if(drawable.getBitmap().isRecycled()){
				return;
			}
		}

		try {
			// An exception while drawing the image also skips the outline and markers for this
			// frame.
			super.onDraw(canvas);
		} catch (Exception e) {
			CommonUtils.log("e", "mleader onDrawing Error" + e.getMessage());
			return;
		}

		for (int i = 0; i < mPointList.size(); i++) {
			Point point = mPointList.get(i);
			Point next;
			// Pairs each point with the one before it, and point 0 with the last, so the lines
			// close the outline.
			if (i > 0)
				next = mPointList.get(i - 1);
			else
				next = mPointList.get(mPointList.size() - 1);

			if (point == null || next == null) {
				continue;
			}

			drawLine(canvas, next, point);
		}

		if (getDrawPointType() == TYPE_POINT_RECT) { // Rectangle: corners 1 and 3 only
			drawPoint(canvas, 1);
			drawPoint(canvas, 3);
		} else { // Free: every point
			for (int i = 0; i < mPointList.size(); i++) {
				drawPoint(canvas, i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Action index and pointer count are kept on the object because movePoint reads
		// pointerCount.
		pointerIndex = event.getActionIndex();
		pointerCount = event.getPointerCount();

		// MODE_CROP 이 아니면 무시
		if ((getViewMode()&MODE_MASK)!=MODE_CROP) {
			return super.onTouchEvent(event);
		}

		// At most four pointers are tracked, matching the four-slot x, y and arrNearestPoint
		// arrays indexed by pointer id.
		if(pointerCount>4){
			return false;			
		}
		
		if(pointerIndex>3)
			return false;
		
		// Checks the id stored by the previous event; the MOVE branch resets it to 0 after seeing
		// a high id so later events are not all rejected here.
		if(pointerId>3)
			return false;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A down picks the corner nearest the touch at any distance and records the touch
				// as that corner's start point; returning true lets the view receive the rest of
				// the gesture.
				onDragging = true;
				pointerId = event.getPointerId(pointerIndex);
				if(pointerId > 3)
					return false;
				
				arrNearestPoint[pointerId] = findNearestPoint((int)event.getX(pointerIndex), (int)event.getY(pointerIndex));
				
				// -1 comes back only when there are no points.
				if (arrNearestPoint[pointerId] == -1) 
					return false;

				startPoint[arrNearestPoint[pointerId]] = new Point((int)event.getX(pointerIndex), (int)event.getY(pointerIndex));
				
				invalidate();

				return true;
				
			case MotionEvent.ACTION_MOVE:
				// Each active pointer updates its own slot and moves its own corner; pointerId is
				// set per pointer because movePoint reads it.
				for(int i=0;i<pointerCount;i++){
					pointerId = event.getPointerId(i);

					if(pointerId > 3) {
						pointerId = 0;
						return false;
					}
					x[pointerId] = (int)event.getX(i);
					y[pointerId] = (int)event.getY(i);
					
					if(arrNearestPoint[pointerId] != -1)
						movePoint();
				}
							
				invalidate();
				
				return super.onTouchEvent(event);
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				// A POINTER_UP leaves the other fingers dragging, while UP and CANCEL end the
				// drag.
				onDragging = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
				// Clears the drag slot of the lifted pointer id and resets the free-mode
				// delta, so the next drag starts from zero.
				int upId = event.getPointerId(pointerIndex);
				if(upId<4)
					arrNearestPoint[upId] = -1;
				distanceX = 0;
				distanceY = 0;
				invalidate();
				
				return false;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		float ratioX = 1;
		float ratioY = 1;
		
		// The marker's intrinsic size is the desired size; when a bounded spec is smaller, both
		// sides shrink by the smaller ratio. Example: marker 100x80 with AT_MOST 50x200 gives
		// ratioX 0.5 and ratioY 1, so 50x40 is requested.
		if (widthMode!=MeasureSpec.UNSPECIFIED && widthSize<SIZE_WIDTH) {
			ratioX = (float)widthSize / (float)SIZE_WIDTH;
		}
		if (heightMode!=MeasureSpec.UNSPECIFIED && heightSize<SIZE_HEIGHT) {
			ratioY = (float)heightSize / (float)SIZE_HEIGHT;
		}

		float ratio = Math.min(ratioX, ratioY);
		
		setMeasuredDimension(
				resolveSize((int)(SIZE_WIDTH*ratio), widthMeasureSpec),
				resolveSize((int)(SIZE_HEIGHT*ratio), heightMeasureSpec));  

		// Seeds default corners only when none exist, so points set before measuring are kept; the
		// order matches N_LEFT_TOP through N_LEFT_BOTTOM.
		Rect boundBox = MIDReaderProfile.getInstance().CROP_POINT_RECT;

		if(mPointList.isEmpty()) {
			mPointList.removeAllElements();
			mPointList.add(new Point(boundBox.left, boundBox.top));
			mPointList.add(new Point(boundBox.right, boundBox.top));
			mPointList.add(new Point(boundBox.right, boundBox.bottom));
			mPointList.add(new Point(boundBox.left, boundBox.bottom));
		}
	}
		
	public Vector<Point> getPointList() {
		if (getDrawable()==null)	return null;
		if (contentWidth<=0 || contentHeight<=0)	return null;
			
		Vector<Point> points = new Vector<Point>();
		
		// Maps view pixels to content pixels by the ratio of content size to view size, rounding
		// to nearest. Example: content 4000 wide in a view 1000 wide gives ratio 4, so x 123
		// becomes 492.
		float ratioX = (float)contentWidth / (float)getWidth();
		float ratioY = (float)contentHeight / (float)getHeight();
		
		for (int i=0;i<mPointList.size();i++) {
			Point srcPoint = mPointList.get(i);
			int frontX = (int)(srcPoint.x*ratioX + 0.5f);
			int frontY = (int)(srcPoint.y*ratioY + 0.5f);

			// Negative results are clamped to 0; values past the content size are left as they
			// are.
			if (frontX < 0) frontX = 0;
			if (frontY < 0) frontY = 0;
				
			points.add(new Point(frontX, frontY));
		}
			
		return points;
	}
	
	public int getContentWidth() {
		// Returns 0 while no drawable is set, else the size recorded by setImageBitmap.
		if ( getDrawable()==null || getDrawable().getBounds()==null) {
			return 0;
		} else {
			return contentWidth;
		}
	}
		
	public int getContentHeight() {
		if ( getDrawable()==null || getDrawable().getBounds()==null) {
			return 0;
		} else {
			return contentHeight;
		}
	}

	/**
	 * Returns the live Point objects and needs at least four points in the list, or Vector.get
	 * throws.
	 */
	public Point[] getCurrentCardPoints(){
		Point[] points = new Point[4];
		for(int i=0; i<4; i++)
			points[i] = mPointList.get(i);
		
		return points;
	}
	
	private void movePoint() {
		if (arrNearestPoint[pointerId] != -1) {
			int p0, p1;
			int ax, ay;
			
			// Rectangle mode: position is the touch plus distanceX/Y, clamped to the view, then
			// kept N_NOT_OVER_GAP from the opposite sides; the two neighbours each take one
			// coordinate so the edges stay axis-aligned.
			if (getDrawPointType() == TYPE_POINT_RECT) {
				ax = x[pointerId] + distanceX;
				ay = y[pointerId] + distanceY;
				
				if (ax<0) 			ax = 0;
				if (ay<0) 			ay = 0;
				if (ax>getWidth())	ax = getWidth();
				if (ay>getHeight()) ay = getHeight();
				
				switch (arrNearestPoint[pointerId]) {
					// Example: left-top dragged to (50, 40) with right-top at (300, 30) and
					// left-bottom at (40, 400) sets left-bottom x to 50 and right-top y to 40; the
					// dragged corner itself is written after the switch.
					case N_LEFT_TOP:
						p0 = mPointList.get(1).x - N_NOT_OVER_GAP;
						p1 = mPointList.get(3).y - N_NOT_OVER_GAP;
						if (ax > p0)	ax = p0;
						if (ay > p1)	ay = p1;
						mPointList.get(N_LEFT_BOTTOM).x = ax;
						mPointList.get(N_RIGHT_TOP).y = ay;
						break;
					case N_RIGHT_TOP:
						p0 = mPointList.get(0).x + N_NOT_OVER_GAP;
						p1 = mPointList.get(2).y - N_NOT_OVER_GAP;
						if (ax < p0) ax = p0;
						if (ay > p1) ay = p1;
						mPointList.get(N_RIGHT_BOTTOM).x = ax;
						mPointList.get(N_LEFT_TOP).y = ay;
						break;
					case N_RIGHT_BOTTOM:
						p0 = mPointList.get(N_LEFT_BOTTOM).x + N_NOT_OVER_GAP;
						p1 = mPointList.get(N_RIGHT_TOP).y + N_NOT_OVER_GAP;
						if (ax < p0) ax = p0;
						if (ay < p1) ay = p1;
						mPointList.get(N_RIGHT_TOP).x = ax;
						mPointList.get(N_LEFT_BOTTOM).y = ay;
						break;
					case N_LEFT_BOTTOM:
						p0 = mPointList.get(N_RIGHT_BOTTOM).x - N_NOT_OVER_GAP;
						p1 = mPointList.get(N_LEFT_TOP).y + N_NOT_OVER_GAP;
						if (ax > p0) ax = p0;
						if (ay < p1) ay = p1;
						mPointList.get(N_LEFT_TOP).x = ax;
						mPointList.get(N_RIGHT_BOTTOM).y = ay;
						break;
				}
			}
			
			else { // Free point
				// Free mode moves the corner by the finger's step since the last event rather than
				// snapping it under the finger. Example: start (100, 100) and touch (110, 95) give
				// distance (-10, 5), so a corner at (20, 20) goes to (30, 15), and the start
				// becomes (110, 95).
				distanceX = startPoint[arrNearestPoint[pointerId]].x - x[pointerId];
				distanceY = startPoint[arrNearestPoint[pointerId]].y - y[pointerId];
				startPoint[arrNearestPoint[pointerId]].x = x[pointerId];
				startPoint[arrNearestPoint[pointerId]].y = y[pointerId];

				ax = mPointList.get(arrNearestPoint[pointerId]).x - distanceX;
				ay = mPointList.get(arrNearestPoint[pointerId]).y - distanceY;

				if (ax<0) 			ax = 0;
				if (ay<0) 			ay = 0;
				if (ax>getWidth())	ax = getWidth();
				if (ay>getHeight()) 	ay = getHeight();
				
				// The corner is written here before the neighbour limits and again after them, so
				// the stored value ends up limited.
				if(onDragging) {
					for(int i=0; i<pointerCount; i++) {
						mPointList.get(arrNearestPoint[pointerId]).x = ax;
						mPointList.get(arrNearestPoint[pointerId]).y = ay;
					}
				}
				
				// Each case limits against the nearer neighbour on each axis; left-top must stay
				// N_NOT_OVER_GAP left of the smaller right-side x and above the smaller bottom y,
				// and the other corners mirror this.
				switch (arrNearestPoint[pointerId]) {
					case N_LEFT_TOP:
						p0 = mPointList.get(1).x > mPointList.get(2).x ? mPointList.get(2).x : mPointList.get(1).x;
						p1 = mPointList.get(3).y > mPointList.get(2).y ? mPointList.get(2).y : mPointList.get(3).y;
						
						p0 -= N_NOT_OVER_GAP;
						p1 -= N_NOT_OVER_GAP;
						if (ax > p0) ax = p0;
						if (ay > p1) ay = p1;
						break;
					case N_RIGHT_TOP:
						p0 = mPointList.get(0).x > mPointList.get(3).x ? mPointList.get(0).x : mPointList.get(3).x;
						p1 = mPointList.get(2).y > mPointList.get(3).y ? mPointList.get(3).y : mPointList.get(2).y;
												
						p0 += N_NOT_OVER_GAP;
						p1 -= N_NOT_OVER_GAP;
						if (ax < p0) ax = p0;
						if (ay > p1) ay = p1;
						break;
					case N_RIGHT_BOTTOM:
						p0 = mPointList.get(3).x > mPointList.get(0).x ? mPointList.get(3).x : mPointList.get(0).x;
						p1 = mPointList.get(1).y > mPointList.get(0).y ? mPointList.get(1).y : mPointList.get(0).y;
												
						p0 += N_NOT_OVER_GAP;
						p1 += N_NOT_OVER_GAP;
						if (ax < p0) ax = p0;
						if (ay < p1) ay = p1;
						break;
					case N_LEFT_BOTTOM:
						p0 = mPointList.get(2).x > mPointList.get(1).x ? mPointList.get(1).x : mPointList.get(2).x;
						p1 = mPointList.get(0).y > mPointList.get(1).y ? mPointList.get(0).y : mPointList.get(1).y;
						
						p0 -= N_NOT_OVER_GAP;
						p1 += N_NOT_OVER_GAP;
						if (ax > p0) ax = p0;
						if (ay < p1) ay = p1;
						break;	
				}					
			}
			
			// Final write of the limited position to the dragged corner, shared by both modes and
			// skipped when no drag is live.
			if(onDragging) {
				for(int i=0; i<pointerCount; i++) {
					mPointList.get(arrNearestPoint[pointerId]).x = ax;
					mPointList.get(arrNearestPoint[pointerId]).y = ay;
				}
			}
		}
	}
	
	private void drawPoint(Canvas canvas, int index) {
		Point point = mPointList.get(index);
			
		/* Nothing to draw without a point image */
		if(null == mNormal)
			return;
		
		Drawable drawable = mNormal;
		// The corner dragged by the last stored pointer id gets the selected marker, if one was
		// set.
		if (index == arrNearestPoint[pointerId]) {
			if (mSelected != null)
				drawable = mSelected;
		}

		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		int left = point.x;
		int top = point.y;
		// Centres the marker on the point; halving by integer division makes odd sizes one pixel
		// smaller, e.g. width 31 spans x-15 to x+15.
		int drawLeft = left - (intrinsicWidth / 2);
		int drawTop = top - (intrinsicHeight / 2);
		int drawRight = left + (intrinsicWidth / 2);
		int drawBottom = top + (intrinsicHeight / 2);
		
		drawable.setBounds(drawLeft, drawTop, drawRight, drawBottom);
		// Bounds are set even while hidden; only the draw call depends on visibility.
		if (getVisibilityDrawPoint() == VISIBLE) {
			drawable.draw(canvas);
		}
	}

	/**
	 * Draws a line between two points with the line paint.
	 */
	private void drawLine(Canvas canvas, Point pointF, Point pointT) {
		if (getVisibilityDrawPoint() == VISIBLE) {
			try {
				// A NullPointerException here is printed in debug profiles or logged otherwise,
				// instead of ending the frame.
				canvas.drawLine(pointF.x, pointF.y, pointT.x, pointT.y, mLinePaint);
			} catch (NullPointerException e) {
				if (MIDReaderProfile.getInstance().DEBUGABLE)
					e.printStackTrace();
				else
					CommonUtils.log("e", "error 1");
			}
		}
	}
	
	/**
	 * Finds the index of the point nearest to the given position.
	 * 
	 * @param x event's x
	 * @param y event's y
	 * @return point index, or -1 when there are no points
	 */
	private int findNearestPoint(int x, int y) {
		double distance = Double.MAX_VALUE;
		int movePoint = -1;

		for (int i = 0; i < mPointList.size(); i++) {
			// Euclidean distance; the strict comparison keeps the lower index on ties.
			double newPoint = Math.sqrt(Math.pow(x - mPointList.get(i).x, 2) + Math.pow(y - mPointList.get(i).y, 2));
			if (distance > newPoint) {
				distance = newPoint;
				movePoint = i;
			}
		}
		return movePoint;
	}

	/**
	 * Builds a text description of a touch event for debugging.
	 * @param event
	 */
	private void dumpEvent(MotionEvent event) {
	    // Indexed by the masked action code; codes 7 to 9 have placeholder names, and a larger
	    // code would index past the array.
	    String names[] = {"DOWN","UP","MOVE","CANCEL","OUTSIDE","POINTER_DOWN","POINTER_UP","7?","8?","9?"};
	   
	    StringBuilder sb = new StringBuilder();
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append("event ACTION_").append(names[actionCode]);
	   
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
	        // Both branches shift the action right to read the pointer field, the older one using
	        // the literal 8.
	        if(Build.VERSION.SDK_INT < 16){
	            sb.append("(pid ").append(action >> 8).append(")");
	        }else {
	            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT).append(")");
	        }
	    }
	   
	    sb.append("[");
	    // Appends each pointer as #index(pid id)=x,y separated by semicolons, e.g. [#0(pid
	    // 0)=12,34;#1(pid 1)=56,78].
	    for (int i = 0; i < event.getPointerCount(); i++) {
	        sb.append("#").append(i);
	        sb.append("(pid ").append(event.getPointerId(i));
	        sb.append(")=").append((int) event.getX(i));
	        sb.append(",").append((int) event.getY(i));
	        if (i + 1 < event.getPointerCount())
	            sb.append(";");
	    }
	    sb.append("]");
	}
}
