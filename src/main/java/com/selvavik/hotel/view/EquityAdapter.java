/*
 * Adapts the benefit strings of the activity's currentCard to list rows, reading the card's equity
 * list again on every call, so a row count change shows once the list redraws.
 */
package com.selvavik.hotel.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.svnday.view.R;

/**
 * The rows of the shown card's benefits.
 */
final class EquityAdapter extends BaseAdapter {
	final MemberCardDetailActivity activity;

	EquityAdapter(MemberCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ListUtil.size(activity.currentCard.equity);
	}

	@Override
	public Object getItem(int position) {
		return activity.currentCard.equity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new one is inflated from the equity item layout,
		// whose root must be a TextView for this cast.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.membercard_equity_item, parent, false));
		// Each benefit entry must be a String, since getItem's value is cast to one.
		row.setText((String) getItem(position));
		return row;
	}
}
