/*
 * Holds the three text views of one price row. ViewInjector fills the fields tagged group 1 from
 * the row layout, and PriceListAdapter writes the key on the left and the value on the right.
 */
package com.selvavik.hotel.order;

import android.widget.TextView;

import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.StrikThruTextView;
import com.selvavik.svnday.view.R;

final class PriceItemViewHolder
{
	final PriceListAdapter adapter;
	@InjectView(id = R.id.left_tv, group = 1)
	TextView leftText;
	@InjectView(id = R.id.middle_tv, group = 1)
	StrikThruTextView middleText;
	@InjectView(id = R.id.right_tv, group = 1)
	TextView rightText;

	PriceItemViewHolder(PriceListAdapter adapter)
	{
		this.adapter = adapter;
	}

}
