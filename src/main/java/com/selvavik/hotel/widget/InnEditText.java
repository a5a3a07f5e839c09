/*
 * Shows the clear icon as the right compound drawable whenever clearing is enabled and the field
 * holds text. A touch released over that icon empties the field.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selvavik.svnday.view.R;

/**
 * An input field with a clear button at its end while it holds text (unless clearing is off).
 */
public class InnEditText extends EditText {
	private Drawable clearIcon;
	private boolean clearEnabled = true;

	public InnEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(R.drawable.inn_edit_clear);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
	}

	public void setClearEnabled(boolean enabled) {
		clearEnabled = enabled;
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// The TextView constructor can change the text before clearIcon is assigned, so this
		// method can run then with a null icon.
		if (clearIcon != null) {
			setCompoundDrawables(null, null, clearEnabled && length() > 0 ? clearIcon : null, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable. Only an ACTION_UP within the icon's width of the right
		// padding edge counts.
		if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
