/*
 * Draws an animated curved arrow from (x1,y1) toward (x2,y2), with an arrowhead at the moving tip
 * and, for TYPE_ROUND, a second one at the start. init must run before the first draw because it
 * creates the Paint, Path and Matrix and records startTime. onDraw places the tip by elapsed time
 * and keeps scheduling redraws about every 16 ms until animationDuration has passed.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import kal.FlightInfo.common.util.KalUtil;

public class MapArrowLine extends View {
	
	public static final int TYPE_ONE_WAY = 1;
	public static final int TYPE_ROUND = 2;

	int width;
	
	/**
	 * Endpoints in view pixels. The float init overload truncates them to int.
	 */
	int x1, y1, x2, y2;

	Paint paint;
	Path path;
	Matrix matrix;
	int type;
	
	/**
	 * 이 값은 애니메이션의 시간을 조정하는데 사용한다.
	 */
	float animationDuration = 500f;
	
	/**
	 * 애니메이션의 동작 시간을 저장해둔다. 
	 */
	long startTime;
	
	/**
	 * 애니메이션 프레임 재생수를 저장해둔다.
	 */
	int framesPerSecond = 60;
	
	public MapArrowLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MapArrowLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MapArrowLine(Context context) {
		super(context);
	}
	
	public void init(float x1, float y1, float x2, float y2, int type) {
		init((int)x1, (int)y1, (int)x2, (int)y2, type);
	}
	
	public void init(int x1, int y1, int x2, int y2, int type) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.type = type;
		
		paint = new Paint();
		matrix = new Matrix();
		path = new Path();
		
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(5f);
		
		// Resets the clock, so calling init again restarts the animation.
		startTime = System.currentTimeMillis();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		long elapsed = (System.currentTimeMillis()-startTime);
		
		// Linear interpolation by the elapsed fraction. With x1=0, x2=200 and 250 ms of 500,
		// currentX is 100.
		float currentX = (int) (x1+(double)(x2-x1)*(elapsed/animationDuration));
		float currentY = (int) (y1+(double)(y2-y1)*(elapsed/animationDuration));
		
		// After the duration the fraction would exceed 1 and overshoot, so the tip is clamped to
		// the end point.
		if (elapsed > animationDuration) {
			currentX = x2;
			currentY = y2;
		}
		
		// The arc bulge is one eighth of the chord drawn so far. A 160 px chord gives a 20 px
		// offset.
		int arcOffset = (int) Math.abs(Math.sqrt((currentX - x1)*(currentX-x1) + (currentY-y1)*(currentY-y1)));
		
		arcOffset = arcOffset/8;
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(KalUtil.convertDpToPx(getContext(), 2));
		paint.setColor(Color.BLACK);
		
		float middleX = x1+(currentX-x1)/2;
		float middleY = (y1+(currentY-y1)/2);
		
		// The chord's direction minus 90 degrees gives a perpendicular. The midpoint is pushed
		// that way by arcOffset to become the curve's control point.
		double radiant = Math.atan2(middleY-y1, middleX-x1);
		double degreesOffset = radiant * (180 / Math.PI) - 90;
		
		radiant = Math.toRadians(degreesOffset);
		
		middleX = (float) (middleX + arcOffset*Math.cos(radiant));
		middleY = (float) (middleY + arcOffset*Math.sin(radiant));
		
		path.reset();
		path.moveTo(x1, y1);
		path.cubicTo(x1, y1, middleX, middleY, currentX, currentY);
		canvas.drawPath(path, paint);
		
		// atan of the slope only covers -90 to 90 degrees, so the x1 > x2 test adds or subtracts
		// 90 degrees to face the arrow along the travel direction. The two template strokes form a
		// V pointing toward negative y before rotation.
		double angle = Math.atan((currentY-y1)/(currentX-x1));
		
		if (x1 > x2) {
			angle = angle - Math.PI/2;
		} else {
			angle = angle + Math.PI/2;
		}
		
		// A tilt of 10 degrees (pi/18) is added to the tip arrow.
		double limit = Math.PI/18;
		
		angle +=  limit;
		int foffset = KalUtil.convertDpToPx(getContext(), 5);
		path.reset();
		path.moveTo(currentX, currentY);
		path.lineTo(currentX - foffset, currentY + foffset);
		path.moveTo(currentX, currentY);
		path.lineTo(currentX + foffset, currentY + foffset);
		matrix.reset();
		matrix.postRotate((float)toDegree(angle), currentX, currentY);
		path.transform(matrix);
		canvas.drawPath(path, paint);
		
		if (type == TYPE_ROUND) {
			path.reset();
			path.moveTo(x1, y1);
			path.lineTo(x1 - foffset, y1 + foffset);
			path.moveTo(x1, y1);
			path.lineTo(x1 + foffset, y1 + foffset);
			matrix.reset();
			// The start arrow points the opposite way (plus pi), and the tilt is mirrored by
			// taking off twice the limit.
			matrix.postRotate((float)toDegree(angle+Math.PI-limit*2), x1, y1);
			path.transform(matrix);
			canvas.drawPath(path, paint);
		}
		
		if (elapsed < animationDuration) {
			// 1000/60 is integer division, so redraws are posted every 16 ms.
			postInvalidateDelayed(1000/framesPerSecond);
		}
	}
	
	private double toDegree(double rad) {
		return (rad / Math.PI) * 180;
	}
	
}
