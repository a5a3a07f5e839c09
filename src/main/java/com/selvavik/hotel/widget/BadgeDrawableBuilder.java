/*
 * Draws a filled circle with a centred text label, sized from the text size. The nested Builder
 * holds the font, size, colour and bold settings. buildRound copies them into the drawable's two
 * paints, so later changes to the builder do not alter badges already built, and one builder can
 * make several badges with different labels and fill colours.
 */
package com.selvavik.hotel.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A round badge with a short text, as a drawable: builder().beginConfig() sets the text's font,
 * size, colour and weight, endConfig() closes the settings, buildRound(text, colour) makes it.
 */
public class BadgeDrawableBuilder extends Drawable {
	private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String label;

	private BadgeDrawableBuilder(Builder builder, String label, int color) {
		this.label = label;
		circle.setColor(color);
		text.setColor(builder.textColor);
		text.setTextSize(builder.fontSize);
		text.setTypeface(builder.bold ? Typeface.create(builder.font, Typeface.BOLD) : builder.font);
		text.setTextAlign(Paint.Align.CENTER);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		Typeface font = Typeface.DEFAULT;
		/**
		 * Used when fontSize is not called; textColor stays 0, fully transparent in Android's
		 * colour ints, unless it is set.
		 */
		int fontSize = 24;
		int textColor;
		boolean bold;

		public Builder beginConfig() {
			return this;
		}

		public Builder useFont(Typeface font) {
			this.font = font;
			return this;
		}

		public Builder fontSize(int size) {
			fontSize = size;
			return this;
		}

		public Builder textColor(int color) {
			textColor = color;
			return this;
		}

		public Builder bold() {
			bold = true;
			return this;
		}

		public Builder endConfig() {
			return this;
		}

		public BadgeDrawableBuilder buildRound(String label, int color) {
			return new BadgeDrawableBuilder(this, label, color);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, circle);
		// The baseline is shifted so the text's box is centred. Ascent is negative, so with ascent
		// -22 and descent 6 the baseline sits 8 px below the centre.
		canvas.drawText(label, bounds.exactCenterX(), bounds.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
	}

	@Override
	public int getIntrinsicWidth() {
		// A square 1.8 times the text size; for example, 24 px text gives (int) 43.2 = 43 px.
		return (int) (text.getTextSize() * 1.8f);
	}

	@Override
	public int getIntrinsicHeight() {
		return getIntrinsicWidth();
	}

	@Override
	public void setAlpha(int alpha) {
		circle.setAlpha(alpha);
		text.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		circle.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
