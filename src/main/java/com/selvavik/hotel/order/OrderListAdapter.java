/*
 * Feeds a ListView of orders, with each row showing hotel name, stay dates, status, address and
 * phone. Rows are recycled through an OrderListViewHolder kept in the row's tag. Each row's order
 * is stored as the tag of its address and phone views, so the adapter's single onClick can open a
 * route to that hotel or dial it.
 */
package com.selvavik.hotel.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.view.HotelRouteActivity;
import com.selvavik.hotel.widget.BorderDrawable;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.Calendar;

public final class OrderListAdapter extends BaseAdapter implements View.OnClickListener
{
	Context context;
	LayoutInflater inflater;
	/**
	 * When null, the list shows no rows and getItem returns null.
	 */
	ArrayList<Order> orders;
	
	public OrderListAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position)
	{
		return orders == null ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OrderListViewHolder holder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.order_list_item, null);
			holder = new OrderListViewHolder(this);
			holder.contentView = convertView.findViewById(R.id.content);
			holder.hotelNameText = (TextView)convertView.findViewById(R.id.hotelName_tv);
			holder.checkInText = (TextView)convertView.findViewById(R.id.checkInDate_tv);
			holder.statusText = (TextView)convertView.findViewById(R.id.orderStats_tv);
			holder.addressText = (TextView)convertView.findViewById(R.id.address_tv);
			holder.telText = (TextView)convertView.findViewById(R.id.tel_tv);
			
			// The adapter handles clicks for both views itself, and the listeners are attached
			// once per inflated row, not on every bind.
			holder.telText.setOnClickListener(this);
			holder.addressText.setOnClickListener(this);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (OrderListViewHolder)convertView.getTag();
		}
		
		Order order = orders.get(position);
		holder.hotelNameText.setText(order.getHotelName());
		String starTime = order.getCheckIn();
		String endTime = order.getCheckOut();
		StringBuffer sb = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		// Each date has '/' swapped for '-' and is parsed as yyyy-MM-dd. Calendar.MONTH counts
		// from 0, hence the +1, so a March date shows its month as 3. A missing check-out leaves
		// the text ending in ' - ', and a missing check-in leaves only the end date.
		if(!TextUtils.isEmpty(starTime))
		{
			calendar.setTime(DateUtil.parseDate(starTime.replace("/", "-"), "yyyy-MM-dd"));
			sb.append(calendar.get(Calendar.MONTH) + 1).append("月").append(calendar.get(Calendar.DATE)).append("日 - ");
		}
		if(!TextUtils.isEmpty(endTime))
		{
			calendar.setTime(DateUtil.parseDate(endTime.replace("/", "-"), "yyyy-MM-dd"));
			sb.append(calendar.get(Calendar.MONTH) + 1).append("月").append(calendar.get(Calendar.DATE)).append("日");
		}
		holder.checkInText.setText(sb.toString());
		// The text is always the order's statusDesc, and only the color depends on the code. Codes
		// 0, 2 and 5 share one color, code 1 gets another, and any other code gets gray.
		if(order.getStatus() == 0)
		{
			holder.statusText.setText(order.getStatusDesc());
			holder.statusText.setTextColor(0xff73c018);
		}
		else if(order.getStatus() == 1)
		{
			holder.statusText.setText(order.getStatusDesc());
			holder.statusText.setTextColor(0xfff55603);
		}
		else if(order.getStatus() == 2)
		{
			holder.statusText.setText(order.getStatusDesc());
			holder.statusText.setTextColor(0xff73c018);
		}
		else if(order.getStatus() == 5)
		{
			holder.statusText.setText(order.getStatusDesc());
			holder.statusText.setTextColor(0xff73c018);
		}
		else
		{
			holder.statusText.setText(order.getStatusDesc());
			holder.statusText.setTextColor(0xff666666);
		}
		
		// Tags are reset on every bind, so a recycled row's address and phone clicks act on the
		// order now shown.
		holder.addressText.setTag(order);
		holder.telText.setTag(order);
		holder.contentView.setBackgroundDrawable(new BorderDrawable(context.getResources().getColor(R.color.sepline), Color.WHITE));
		
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// A new Hotel holding only the order's coordinates, name and address is enough for
		// HotelRouteActivity.launch.
		case R.id.address_tv:
			Order order = (Order)v.getTag();
			if(order != null)
			{
				Hotel hotel = new Hotel();
				hotel.setLat(order.getLat());
				hotel.setLnt(order.getLnt());
				hotel.setName(order.getHotelName());
				hotel.setAddress(order.getHotelAddress());
				HotelRouteActivity.launch(context, hotel);
			}
			break;
		case R.id.tel_tv:
			order = (Order)v.getTag();
			if(order != null)
			{
				AppUtil.dial(context, order.getHotelTel());
			}
			break;
		}
	}
}
