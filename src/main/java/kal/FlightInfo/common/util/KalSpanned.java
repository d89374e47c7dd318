/*
 * Draws a span's text on a filled oval whose width is the larger of the text width and the line
 * height, so short text such as a single digit sits in a circle.
 */
package kal.FlightInfo.common.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class KalSpanned extends ReplacementSpan {

    private int backgroundColor;
    private int textColor = Color.WHITE;
    /**
     * Line height from the last draw, -1 until then; measureText uses it as a minimum width, so
     * getSize before the first draw returns the plain text width.
     */
    private float height = -1;

    public KalSpanned(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public KalSpanned(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor =  textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        return Math.round(measureText(paint, text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Stored before measuring, so this draw's oval already uses the current line height.
        height = bottom - top;
        paint.setColor(backgroundColor);
        RectF r = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
        canvas.drawOval(r, paint);
        
        float drawnTextWidth = paint.measureText(text, start, end);
        float rectWidth = measureText(paint, text, start, end);
        paint.setColor(textColor);
        // When the oval is wider than the text, the text is centred in it; otherwise it starts at
        // x.
        if (rectWidth > drawnTextWidth) {
        	canvas.drawText(text, start, end, x + (rectWidth - drawnTextWidth) / 2, y, paint);
        } else {
        	canvas.drawText(text, start, end, x, y, paint);
        }
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
    	
    	Rect bound = new Rect();
    	paint.getTextBounds(text.toString(), start, end, bound);
    	float width = paint.measureText(text, start, end);
        if (height > width) {
        	return height;
        }
        return width;
    }
}
