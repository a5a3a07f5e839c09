/*
 * List adapter over the records one LogView page produced, one record per requestEnd-separated
 * entry. Each row is a TextView showing at most 200 characters, and tapping a row opens a
 * ConfirmDialog with the full record.
 */
package com.selvavik.hotel.log.debuglog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.widget.ConfirmDialog;

import java.util.List;

final class LogAdapter extends BaseAdapter implements View.OnClickListener {
	private List<String> logs;
	final LogView owner;

	LogAdapter(LogView owner, List<String> logs) {
		this.owner = owner;
		this.logs = logs;
	}

	@Override
	public final int getCount() {
		return ListUtil.size(logs);
	}

	@Override
	public final Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view = null;
		// New rows are styled once here; recycled rows are cast back to TextView and only get new
		// text.
		if (convertView == null) {
			view = new TextView(owner.getContext());
			view.setTextColor(-593416);
			view.setTextSize(13);
			convertView = view;
		} else {
			view = (TextView) convertView;
		}
		String log = (String) getItem(position);
		// Example: a 350-character record shows its first 200 characters, while the tag set below
		// keeps all 350 for the dialog.
		if (!TextUtils.isEmpty(log) && log.length() > 200) {
			log = log.substring(0, 200);
		}
		view.setText(log);
		convertView.setTag(getItem(position));
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		// The tag holds the untrimmed record stored in getView.
		String tag = (String) v.getTag();
		ConfirmDialog dialog = new ConfirmDialog(owner.getContext());
		dialog.setMessage(tag);
		dialog.show();
	}

}
