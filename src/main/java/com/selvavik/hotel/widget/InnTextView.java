/*
 * A TextView implementing Checkable: setChecked and toggle change a flag, and
 * onCreateDrawableState adds state_checked to the view's states while the flag is set.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A TextView that can be checked, for tabs; its checked state drives the state-list drawables.
 */
public class InnTextView extends TextView implements Checkable {
	private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
	private boolean checked;

	public InnTextView(Context context) {
		super(context);
	}

	public InnTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			// The drawable state is rebuilt only when the flag changes.
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks the parent for one spare slot so state_checked can be merged into the array it
		// returns.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE);
		}
		return state;
	}
}
