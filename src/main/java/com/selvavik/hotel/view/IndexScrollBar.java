/*
 * Draws a vertical strip of 28 index labels (two fixed labels, then A to Z) and, while touched,
 * shows the label under the finger in a toast at the centre of the screen. onDraw splits the
 * height evenly and stores itemHeight, and dispatchTouchEvent divides the touch y by that value,
 * so the touch lookup relies on a draw having happened first.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavik.svnday.view.R;

public class IndexScrollBar extends View {

	private static final String[] indexLabels = { "当前", "热门", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	int measuredHeight;
	float itemHeight;
	Paint paint = new Paint();
	float textSize;

	TextView toastText;
	Toast toast;

	public IndexScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#0aaad2"));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = inflater.inflate(R.layout.scroll_toastview, null);
		toastText = (TextView) toastView.findViewById(R.id.text);

		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastView);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		measuredHeight = getMeasuredHeight();
		int measuredWidth = getMeasuredWidth();
		// This is integer division before the float assignment. For example, 700 / 28 and 710 / 28
		// both give 25, so any remainder is left empty at the bottom.
		itemHeight = measuredHeight / indexLabels.length;
		// With itemHeight 25, textSize is 18.75, and label i has its baseline at 25 * i + 18.75.
		textSize = itemHeight * 3 / 4;
		paint.setTextSize(textSize);
		for (int i = 0; i < indexLabels.length; i++) {
			float currentY = itemHeight * i + textSize;
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(indexLabels[i], measuredWidth / 2, currentY, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN
				|| me.getAction() == MotionEvent.ACTION_MOVE) {
			setBackgroundResource(R.drawable.scrollbarbackground);
			// Out-of-range positions are clamped. For example, with itemHeight 25, y = -5 gives
			// index 0, and y = 800 gives 32, which is clamped to 27.
			int index = (int) (me.getY() / itemHeight);
			index = Math.min(index, indexLabels.length - 1);
			index = Math.max(index, 0);
			String currentText = indexLabels[index];
			toastText.setText(currentText);
			toast.show();
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			setBackgroundResource(android.R.color.transparent);
			toast.cancel();
		}
		// Returns true for every event, so this view keeps the whole gesture.
		return true;
	}
}
