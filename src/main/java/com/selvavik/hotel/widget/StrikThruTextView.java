package com.selvavik.hotel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can be struck through, e.g. a price that no longer applies.
 */
public class StrikThruTextView extends TextView {

	public StrikThruTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enableStrikeThru() {
		setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
