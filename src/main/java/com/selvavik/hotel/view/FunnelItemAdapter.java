/*
 * Backs one filter tab's grid, capped at CELLS cells, with the checked state of each cell read
 * from the selections array the fragment passes in.
 */
package com.selvavik.hotel.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.selvavik.hotel.model.FunnelForm.FunnelItem;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * The filter grid of one tab: at most 12 cells, the items with their chosen flags (selections);
 * with more items the last cell, "其他", stands for the rest.
 */
final class FunnelItemAdapter extends BaseAdapter {
	static final int CELLS = 12;
	final FunnelActivity fragment;
	public final ArrayList<FunnelItem> items;
	/**
	 * The array reference is kept, not copied, and indexed by cell position; it needs at least
	 * getCount() entries.
	 */
	public final boolean[] selections;
	final int type;

	FunnelItemAdapter(FunnelActivity fragment, ArrayList<FunnelItem> items, boolean[] selections, int type) {
		this.fragment = fragment;
		// A null item list becomes empty, giving zero cells.
		this.items = items == null ? new ArrayList<FunnelItem>() : items;
		this.selections = selections;
		this.type = type;
	}

	@Override
	public int getCount() {
		// For example, 20 items give 12 cells and 5 items give 5.
		return Math.min(items.size(), CELLS);
	}

	@Override
	public FunnelItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: fragment.getActivity().getLayoutInflater().inflate(R.layout.funnel_grid_item, parent, false));
		// Only when there are more than 12 items does cell 11 read "其他"; with exactly 12 every
		// cell shows its item's name.
		view.setText(position == CELLS - 1 && items.size() > CELLS ? "其他" : items.get(position).name);
		view.setChecked(selections[position]);
		return view;
	}
}
