/*
 * Adds the Checkable contract to RemoteImageView by keeping a checked flag and merging
 * state_checked into the drawable state, so state-list drawables react to it.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * A remote image that can be checked: its drawable state carries state_checked, so a selector
 * background shows it.
 */
public class CheckableRemoteImageView extends RemoteImageView implements Checkable {
	private static final int[] CHECKED = { android.R.attr.state_checked };
	private boolean checked;

	public CheckableRemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			// Only a real change rebuilds the drawable state, which calls onCreateDrawableState
			// again.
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
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved because mergeDrawableStates needs room in the array for
		// state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED);
		}
		return state;
	}
}
