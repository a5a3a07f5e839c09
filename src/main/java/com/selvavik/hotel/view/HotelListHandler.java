package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvavik.hotel.data.HotelSearchEvent;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list fragment's screen updates. 273: a search answer (obj, a HotelSearchEvent): a new one
 * replaces the rows, the one held shows its next page; 2 and 3: the list stopped or started
 * scrolling, the toolbar shows or hides; 4: the footer is idle; 20, 21, 22: the city, stay and
 * keyword labels.
 */
final class HotelListHandler extends Handler {
	static final int PAGE = 5;
	final HotelListFragment fragment;

	HotelListHandler(HotelListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.listView == null) {
			return;
		}
		switch (msg.what) {
		case 273:
			showPage((HotelSearchEvent) msg.obj);
			break;
		case 2:
			fragment.toolbar.setVisibility(View.VISIBLE);
			break;
		case 3:
			fragment.toolbar.setVisibility(View.GONE);
			break;
		case 4:
			fragment.footerProgress.setVisibility(View.GONE);
			break;
		case 20:
			fragment.cityText.setText((String) msg.obj);
			break;
		case 21:
			fragment.dateText.setText((String) msg.obj);
			break;
		case 22:
			String keyword = (String) msg.obj;
			fragment.keywordText.setText(keyword);
			fragment.keywordImage.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
			break;
		}
	}

	private void showPage(HotelSearchEvent event) {
		if (event != fragment.searchResult || fragment.hotels == null) {
			fragment.searchResult = event;
			fragment.hotels = new ArrayList<Hotel>();
		}
		List<Hotel> all = event.result.getHotels();
		int shown = fragment.hotels.size();
		if (all != null) {
			fragment.hotels.addAll(all.subList(shown, Math.min(all.size(), shown + PAGE)));
		}
		fragment.adapter.notifyDataSetChanged();
		boolean more = all != null && fragment.hotels.size() < all.size();
		fragment.footerProgress.setVisibility(View.GONE);
		((TextView) fragment.listView.findViewById(R.id.listview_foot_more)).setText(more ? "加载更多" : "已全部加载");
		fragment.listView.setTag(more ? 1 : 2);
	}
}
