package com.selvavik.hotel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvavik.hotel.widget.badge.Badge;

/**
 * An ImageView that can carry a badge at its top right corner.
 */
public class InnImageView extends ImageView {
	private Badge badge;

	public InnImageView(Context context) {
		super(context);
	}

	public InnImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * null removes the badge.
	 */
	public void setBadge(Badge badge) {
		this.badge = badge;
		invalidate();
	}

	public Badge getBadge() {
		return badge;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (badge != null) {
			badge.draw(canvas, getWidth());
		}
	}
}
