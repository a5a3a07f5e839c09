/*
 * Backs the agreement-company expandable list from a JSON array of groups, each with a letter and
 * a companies array of id and name objects. Every count and row reads groups directly, so
 * replacing that field and setting the adapter again shows the new data. A company row's checked
 * state comes from the activity's proStatus, and a tap toggles that company there, marking the
 * screen's result OK only when the toggle is accepted.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvavik.svnday.view.R;

/**
 * The agreement companies by initial ([{letter, companies: [{id, name}]}]), the chosen ones
 * checked; a tap picks or drops a company.
 */
final class HighProAdapterHolder extends BaseExpandableListAdapter implements View.OnClickListener {
	final HighStarLevelProActivity activity;
	/**
	 * Starts empty, so every count is 0 until groups are loaded.
	 */
	JSONArray groups = new JSONArray();

	HighProAdapterHolder(HighStarLevelProActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getJSONArray("companies").size();
	}

	@Override
	public JSONObject getGroup(int groupPosition) {
		return groups.getJSONObject(groupPosition);
	}

	@Override
	public JSONObject getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getJSONArray("companies").getJSONObject(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are just positions, so they do not follow a company across reloads.
		return false;
	}

	/**
	 * The index of the group with this initial, or -1.
	 */
	int indexOf(String letter) {
		for (int i = 0; i < groups.size(); i++) {
			// The first group whose letter equals the argument wins; for groups A, B, C, "B" gives
			// 1.
			if (letter.equals(getGroup(i).getString("letter"))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.high_pro_group_item, parent, false));
		view.setText(getGroup(groupPosition).getString("letter"));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.high_pro_item, parent, false));
		JSONObject company = getChild(groupPosition, childPosition);
		view.setText(company.getString("name"));
		// Read from proStatus on each bind, so a row shows the current choice when redrawn.
		view.setChecked(activity.proStatus.isSelected(company.getString("id")));
		// The id travels as the tag because one listener serves every row.
		view.setTag(company.getString("id"));
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View view) {
		// toggle returns false when a fourth company is refused, so the result is not set then.
		if (activity.proStatus.toggle((String) view.getTag())) {
			activity.setResult(Activity.RESULT_OK);
		}
	}
}
