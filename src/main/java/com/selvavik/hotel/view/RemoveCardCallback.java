/*
 * Compares a card's brand type with a filter string for ItemMatcher callers.
 */
package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.utility.ItemMatcher;

/**
 * Matches the card of a brand type.
 */
final class RemoveCardCallback implements ItemMatcher {
	final MemberCardActivity activity;

	RemoveCardCallback(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public int match(Object item, Object filter) {
		// 0 means a match and 1 means none; TextUtils.equals counts two nulls as equal.
		return TextUtils.equals(((HotelCard) item).getBrandType(), (String) filter) ? 0 : 1;
	}
}
