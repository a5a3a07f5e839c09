package com.selvavik.hotel.widget.badge;

import android.graphics.Color;
import android.view.View;

public final class BadgeFactory {

	/**
	 * A badge for the view with the text (empty for a plain dot) in the given colour, 0 meaning
	 * red, and the dot radius in pixels.
	 */
	public static Badge create(View view, String text, int color, int radius) {
		return new Badge(text, color == 0 ? Color.RED : color, radius);
	}
}
