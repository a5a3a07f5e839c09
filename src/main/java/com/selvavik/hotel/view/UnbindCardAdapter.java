/*
 * Supplies a grid with one cell per bindable brand card, showing its remote logo and its name. The
 * cards list is held by reference and read on each call, and views are inflated through the owning
 * fragment's activity.
 */
package com.selvavik.hotel.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvavik.hotel.protocol.model.UnbindCardResult;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * A grid of brands to bind: each its logo and name.
 */
final class UnbindCardAdapter extends BaseAdapter {
	final MemberCardToBindActivity fragment;
	final ArrayList<UnbindCardResult.UnbindCard> cards;

	UnbindCardAdapter(MemberCardToBindActivity fragment, ArrayList<UnbindCardResult.UnbindCard> cards) {
		this.fragment = fragment;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order rather than any card
		// identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is and only refilled below; a new cell is inflated against
		// the parent for its layout params but not attached, since the grid attaches it.
		View view = convertView != null ? convertView
				: LayoutInflater.from(fragment.getActivity()).inflate(R.layout.membercard_unbind_item, parent, false);
		UnbindCardResult.UnbindCard card = cards.get(position);
		((RemoteImageView) view.findViewById(R.id.unbind_logo)).setImageUrl(card.logo);
		((TextView) view.findViewById(R.id.unbind_name)).setText(card.name);
		return view;
	}
}
