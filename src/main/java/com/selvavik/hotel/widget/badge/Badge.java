package com.selvavik.hotel.widget.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * A red round mark drawn at the top right corner of a view, with its text when it has one.
 */
public final class Badge {
	final String text;
	final int color;
	final int radius;

	Badge(String text, int color, int radius) {
		this.text = text;
		this.color = color;
		this.radius = radius;
	}

	public String getText() {
		return text;
	}

	public void draw(Canvas canvas, int width) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		float r = TextUtils.isEmpty(text) ? radius : radius * 3;
		canvas.drawCircle(width - r, r, r, paint);
		if (!TextUtils.isEmpty(text)) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(r * 1.4f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, width - r, r * 1.5f, paint);
		}
	}
}
