/*
 * Opens the URL fixed at construction in WebViewActivity, started from OrderSuccessActivity, each
 * time the attached view is tapped.
 */
package com.selvavik.hotel.order;

import android.view.View;

import com.selvavik.hotel.view.WebViewActivity;

final class WebLinkClickListener implements View.OnClickListener
{
	final OrderSuccessActivity activity;
	final String url;

	WebLinkClickListener(OrderSuccessActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v)
	{
		WebViewActivity.start(activity, url);
	}
}
