package com.selvavik.hotel.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selvavik.hotel.model.OrderFormItem;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.widget.ConfirmDialog;

/**
 * A tap on an order form row: a "tel" row dials its number, a "window" row opens its text.
 */
final class FormItemClickListener implements View.OnClickListener
{
	final Activity activity;

	FormItemClickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		OrderFormItem item = (OrderFormItem)v.getTag();
		if (TextUtils.equals("tel", item.getType()))
		{
			AppUtil.dial(activity, item.tel);
		}
		else if (TextUtils.equals("window", item.getType()))
		{
			ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(item.window_title);
			dialog.setMessage(item.window_detail);
			dialog.setPositiveButton("知道了", null);
			dialog.show();
		}
	}
}
