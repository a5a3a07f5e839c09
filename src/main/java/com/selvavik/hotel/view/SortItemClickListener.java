package com.selvavik.hotel.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.adapters.SortAdapter;

/**
 * A sort picked in the list's sort popup: it is kept ("hotel_sort") and, when it changed, the
 * hotels are searched again in that order.
 */
final class SortItemClickListener implements AdapterView.OnItemClickListener {
	final HotelListFragment fragment;
	final HotelSearchActivity activity;
	final PopupWindow popup;

	SortItemClickListener(HotelListFragment fragment, HotelSearchActivity activity, PopupWindow popup) {
		this.fragment = fragment;
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popup.dismiss();
		String sort = SortAdapter.SORT_ITEMS[position][0];
		if (TextUtils.equals(sort, activity.getSort())) {
			return;
		}
		activity.setSort(sort);
		SessionUtil.putString(activity, "hotel_sort", sort);
		activity.searchOption.showDialog = true;
		activity.searchHotels(activity.searchOption);
	}
}
