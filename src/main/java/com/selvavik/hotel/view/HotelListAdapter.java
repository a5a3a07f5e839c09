/*
 * Turns the list fragment's hotels field into rows. The count and items are read from that field
 * on every call, so HotelListHandler can grow or replace it and then call notifyDataSetChanged. A
 * null list counts as zero rows.
 */
package com.selvavik.hotel.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.svnday.view.R;

/**
 * The rows of the hotel list: the hotels the list fragment has shown so far.
 */
final class HotelListAdapter extends BaseAdapter {
	final HotelListFragment fragment;

	HotelListAdapter(HotelListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.hotels == null ? 0 : fragment.hotels.size();
	}

	@Override
	public Hotel getItem(int position) {
		return fragment.hotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every field below is set again on each bind.
		View view = convertView != null ? convertView
				: fragment.getActivity().getLayoutInflater().inflate(R.layout.hotel_list_item, parent, false);
		// Score is followed by 分; a distance under 1000 shows in metres, otherwise in km with one
		// decimal, so 850 reads "850m" and 2500 reads "2.5km"; a price of 268 reads "¥268起".
		Hotel hotel = getItem(position);
		RemoteImageView logo = (RemoteImageView) view.findViewById(R.id.hotel_item_logo);
		// The default image is set before the URL on every bind.
		logo.setDefaultImage(R.drawable.hotel_default);
		logo.setImageUrl(hotel.getLogo());
		((TextView) view.findViewById(R.id.hotel_item_name)).setText(hotel.getName());
		((TextView) view.findViewById(R.id.hotel_item_address)).setText(hotel.getAddress());
		((TextView) view.findViewById(R.id.hotel_item_score)).setText(hotel.score + "分");
		((TextView) view.findViewById(R.id.hotel_item_distance)).setText(hotel.distance < 1000 ? hotel.distance + "m"
				: String.format("%.1fkm", hotel.distance / 1000f));
		((TextView) view.findViewById(R.id.hotel_item_price)).setText("¥" + hotel.price + "起");
		return view;
	}
}
