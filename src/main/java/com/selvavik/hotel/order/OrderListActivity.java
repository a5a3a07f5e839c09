/*
 * Lists the orders from OrderStore.getRecentOrders in an OrderListAdapter and shows the empty text
 * when there are none. The list is read once in onCreate, so changes to the store while this page
 * is open do not appear until it is reopened.
 */
package com.selvavik.hotel.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.webhacker.b.OrderStore;
import com.selvavik.svnday.view.R;

/**
 * The orders kept on this phone whose stay began at most a week ago, newest first.
 */
public class OrderListActivity extends InnBaseActivity
{
	@InjectView(R.id.order_list)
	ListView listView;
	@InjectView(R.id.order_empty_tv)
	TextView emptyText;

	/**
	 * Any Context can open the list; the transition is applied to that same context.
	 */
	public static void start(Context context)
	{
		context.startActivity(new Intent(context, OrderListActivity.class));
		ActivityAnimUtils.applyTransition(context);
	}

	@Override
	protected String getPageName()
	{
		return "订单列表页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.order_list, false);
		setHeaderTitle("我的订单");
		OrderListAdapter adapter = new OrderListAdapter(this);
		adapter.orders = OrderStore.getInstance(this).getRecentOrders();
		listView.setAdapter(adapter);
		// The empty text shows only when ListUtil.size reports zero orders; otherwise it is
		// hidden.
		emptyText.setVisibility(ListUtil.size(adapter.orders) == 0 ? View.VISIBLE : View.GONE);
	}
}
