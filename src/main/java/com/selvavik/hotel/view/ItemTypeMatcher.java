/*
 * Matches an ItemModel against a key, returning 0 when its type equals the key's toString value
 * and -1 otherwise.
 */
package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.model.ItemModel;
import com.selvavik.hotel.utility.ItemMatcher;

final class ItemTypeMatcher implements ItemMatcher {

	final UserWalletActivity activity;

	ItemTypeMatcher(UserWalletActivity activity2) {
		activity = activity2;
	}

	@Override
	public final int match(Object obj, Object obj2) {
		// obj must be an ItemModel and obj2 non-null.
		return !TextUtils.equals(((ItemModel) obj).type, obj2.toString()) ? -1 : 0;
	}
}
