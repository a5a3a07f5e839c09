/*
 * Caches the child views of a list row, so that each id is searched with findViewById only once
 * per row. get attaches one holder to the row's tag, and getView fills the holder's SparseArray
 * the first time an id is asked for.
 */
package com.selvavik.hotel.utility;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The child views of a list row, found once and kept in the row's tag.
 */
public final class ViewHolder {
	private final View row;
	private final SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(View row) {
		this.row = row;
	}

	public static ViewHolder get(View row) {
		ViewHolder holder = (ViewHolder) row.getTag();
		if (holder == null) {
			holder = new ViewHolder(row);
			row.setTag(holder);
		}
		return holder;
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			// A missing id stores null, so the next call for that id searches the row again.
			view = row.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public void setText(int id, CharSequence text) {
		((TextView) getView(id)).setText(text);
	}
}
