/*
 * Caches the views of one order row so OrderListAdapter.getView avoids repeated findViewById
 * lookups when a row is recycled.
 */
package com.selvavik.hotel.order;

import android.view.View;
import android.widget.TextView;

final class OrderListViewHolder
{
	final OrderListAdapter adapter;
	View contentView;
	TextView hotelNameText;
	TextView checkInText;
	TextView statusText;
	TextView addressText;
	TextView telText;
	
	OrderListViewHolder(OrderListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
