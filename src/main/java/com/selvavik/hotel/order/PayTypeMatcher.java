/*
 * ItemMatcher that returns 0 when a PayType's type code equals the filter's string form and -1
 * otherwise. The filter must be non-null.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.model.PayOption;
import com.selvavik.hotel.utility.ItemMatcher;

final class PayTypeMatcher implements ItemMatcher
{
	final OrderPayActivity activity;

	PayTypeMatcher(OrderPayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int match(Object item, Object filter)
	{
		return TextUtils.equals(((PayOption.PayType)item).type, filter.toString()) ? 0 : -1;
	}
}
