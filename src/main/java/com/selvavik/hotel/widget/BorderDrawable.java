/*
 * Draws a solid rectangle with a one-pixel frame: it paints the whole bounds in the border colour,
 * then paints the inner rectangle in the fill colour.
 */
package com.selvavik.hotel.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled box with a one-pixel border.
 */
public class BorderDrawable extends Drawable {
	private final Paint paint = new Paint();
	private final int borderColor;
	private final int fillColor;

	public BorderDrawable(int borderColor, int fillColor) {
		this.borderColor = borderColor;
		this.fillColor = fillColor;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(borderColor);
		// The inner rectangle is inset by one pixel on each side. For bounds 0,0,100,40 it covers
		// 1,1,99,39, leaving the border colour only on the outer ring.
		canvas.drawRect(bounds, paint);
		paint.setColor(fillColor);
		canvas.drawRect(bounds.left + 1, bounds.top + 1, bounds.right - 1, bounds.bottom - 1, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
