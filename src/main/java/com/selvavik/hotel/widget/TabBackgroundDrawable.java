/*
 * Draws a bar in the theme colour along the bottom of its bounds while the checked state is set,
 * and nothing otherwise.
 */
package com.selvavik.hotel.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.svnday.view.R;

/**
 * A tab's background: a theme-coloured line under the tab while it is checked.
 */
public class TabBackgroundDrawable extends Drawable {
	private final Paint paint = new Paint();
	private boolean checked;

	public TabBackgroundDrawable() {
		paint.setColor(InnmallApp.getInstance().getResources().getColor(R.color.theme_blue));
	}

	@Override
	public void draw(Canvas canvas) {
		if (checked) {
			Rect bounds = getBounds();
			// Bar height is three times the display density, e.g. 6 pixels at a density of 2.
			float line = 3 * InnmallApp.getInstance().getResources().getDisplayMetrics().density;
			canvas.drawRect(bounds.left, bounds.bottom - line, bounds.right, bounds.bottom, paint);
		}
	}

	@Override
	public boolean isStateful() {
		// Without this the view would not pass its state on, and onStateChange would never see
		// checked.
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean now = false;
		for (int s : state) {
			now |= s == android.R.attr.state_checked;
		}
		// Only a change of checked redraws and reports the state as changed.
		if (now == checked) {
			return false;
		}
		checked = now;
		invalidateSelf();
		return true;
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
		return PixelFormat.TRANSLUCENT;
	}
}
