/*
 * Draws the 26 letters in equal rows filling the view's height and maps a touch's y to the row
 * under it, calling the listener only when the letter changes during a gesture.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z; touching or sliding over it tells the listener the letter under
 * the finger.
 */
public class SideNavBarView extends View {

	public interface OnNavListener {
		void onNav(String letter);
	}

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnNavListener listener;
	private int current = -1;

	public SideNavBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#0aaad2"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setNavListener(OnNavListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rows share the height equally: with a height of 520 each row is 20, the text size 14 and
		// A's baseline at 16.
		float row = getHeight() / (float) LETTERS.length();
		paint.setTextSize(row * 0.7f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, row * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Forgetting the letter lets the next gesture report the same letter again.
			current = -1;
			return true;
		}
		// Row from the touch's fraction of the height, clamped so a finger above or below the view
		// gives A or Z; at y 130 of 520 the index is 6, so G.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		index = Math.max(0, Math.min(LETTERS.length() - 1, index));
		if (index != current && listener != null) {
			listener.onNav(LETTERS.substring(index, index + 1));
		}
		current = index;
		return true;
	}
}
