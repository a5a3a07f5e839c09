/*
 * Groups hotel photos by their type string into an expandable list. The constructor sorts the
 * photos into buckets once, and every adapter method then reads those buckets by position. Each
 * group row shows its type and photo count, and each child row loads one photo's URL. Ids are
 * plain positions, so they are not stable.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvavik.hotel.protocol.model.HotelDetailResult.HotelImgItem;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * The hotel's photos grouped by their type, in the order the types first come.
 */
final class HotelPhotoAdapter extends BaseExpandableListAdapter {
	private final Context context;
	/**
	 * Parallel to groups: types.get(i) labels groups.get(i), and only the constructor adds to
	 * either list.
	 */
	private final ArrayList<String> types = new ArrayList<String>();
	private final ArrayList<ArrayList<HotelImgItem>> groups = new ArrayList<ArrayList<HotelImgItem>>();

	HotelPhotoAdapter(Context context, ArrayList<HotelImgItem> photos) {
		this.context = context;
		for (HotelImgItem photo : photos) {
			// indexOf matches with equals, so photos typed A, B, A give types [A, B] and groups
			// [[p1, p3], [p2]]; a null type gets its own group as well.
			int group = types.indexOf(photo.type);
			if (group < 0) {
				types.add(photo.type);
				groups.add(new ArrayList<HotelImgItem>());
				// The new bucket was just appended, so its index is the last one.
				group = groups.size() - 1;
			}
			groups.get(group).add(photo);
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is unique only within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root view must be a TextView because of the cast below.
			convertView = LayoutInflater.from(context).inflate(R.layout.hotelphoto_group_item, parent, false);
		}
		((TextView) convertView).setText(types.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotelphoto_child_item, parent, false);
		}
		((RemoteImageView) convertView).setImageUrl(groups.get(groupPosition).get(childPosition).url);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
