package com.selvavik.hotel.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.selvavik.svnday.view.R;

/**
 * The sort choices of the hotel list, the current one checked. Each item is {key, label}; the key
 * is what the search sends as "sort" (empty: nearest first).
 */
public class SortAdapter extends BaseAdapter {
	public static final String[][] SORT_ITEMS = { { "", "距离最近" }, { "price", "价格最低" }, { "price_desc", "价格最高" },
			{ "score", "评分最高" } };

	private final Context context;
	private final String[][] items;
	private final String current;

	public SortAdapter(Context context, String[][] items, String current) {
		this.context = context;
		this.items = items;
		this.current = current == null ? "" : current;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String[] getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.sort_item, parent, false));
		view.setText(items[position][1]);
		view.setChecked(TextUtils.equals(items[position][0], current));
		return view;
	}
}
