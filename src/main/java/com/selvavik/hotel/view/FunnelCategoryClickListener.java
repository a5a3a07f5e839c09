package com.selvavik.hotel.view;

import android.view.View;

import java.util.HashSet;

/**
 * A tab of the filter screen tapped: it becomes the tab shown, with none of its items chosen yet
 * ("all" when the form has it), which applies at once.
 */
final class FunnelCategoryClickListener implements View.OnClickListener {
	final FunnelActivity fragment;

	FunnelCategoryClickListener(FunnelActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		int index = fragment.titleRadioGroup.indexOfChild(view);
		if (index < 0 || index == fragment.selectedPosition) {
			return;
		}
		fragment.selectedPosition = index;
		fragment.selectedSet = new HashSet<String>();
		fragment.searchOption.categoty = index;
		fragment.onFormLoaded(fragment.funnelForm);
	}
}
