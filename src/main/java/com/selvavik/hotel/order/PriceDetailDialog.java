/*
 * Full-screen dialog listing an order's price breakdown. The constructor only keeps the two raw
 * price strings. onCreate builds the content with the static createPriceView, which parses the
 * strings through PriceListAdapter, and then makes the backpg view close the dialog.
 */
package com.selvavik.hotel.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.svnday.view.R;

public final class PriceDetailDialog extends Dialog
{
	private String priceInfo;
	private String extraPriceInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs after the constructor has stored the strings, so the list is built from the values
		// given at construction.
		setContentView(createPriceView(getContext(), priceInfo, extraPriceInfo));
		
		View backpg = findViewById(R.id.backpg);
		backpg.setOnClickListener(new PriceDetailCloseListener(this));
	}
	
	public static View createPriceView(Context context, String priceInfo, String extraPriceInfo)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.order_price_summery, null);
		TextView titleText = (TextView)view.findViewById(R.id.popup_title);
		titleText.setText("房费明细");

		ListView listView = (ListView)view.findViewById(R.id.price_list);
		listView.setSelector(R.color.transparent);
		PriceListAdapter adapter = new PriceListAdapter(context, priceInfo, extraPriceInfo);
		listView.setAdapter(adapter);
		
		return view;
	}

	public PriceDetailDialog(Context context, String priceInfo, String extraPriceInfo)
	{
		super(context, R.style.fullscreenDialog);
		this.priceInfo = priceInfo;
		this.extraPriceInfo = extraPriceInfo;
	}
}
