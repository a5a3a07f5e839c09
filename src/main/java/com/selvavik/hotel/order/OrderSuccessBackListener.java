package com.selvavik.hotel.order;

import android.view.View;

final class OrderSuccessBackListener implements View.OnClickListener
{
	final OrderSuccessActivity activity;

	OrderSuccessBackListener(OrderSuccessActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The back control hands navigation to the activity's finishWithAnimation().
		activity.finishWithAnimation();
	}
}
