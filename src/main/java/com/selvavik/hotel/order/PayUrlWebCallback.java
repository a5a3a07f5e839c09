/*
 * Opens the payment page the server returned for OrderPayActivity. On global code 1 it reads
 * pay_url: for "alipay" it sends the URL to the Alipay app by intent, and for "alipay_wap" or
 * "alipay_www" it opens it inside WebViewActivity. Any non-empty pay_url sets awaitingPayment,
 * even for a pay type that opens nothing.
 */
package com.selvavik.hotel.order;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.view.WebViewActivity;
import com.selvavik.hotel.webhacker.WebHackCallback;
import com.selvavik.hotel.widget.ToastHelper;

import java.net.URLEncoder;
import java.util.Map;

final class PayUrlWebCallback implements WebHackCallback
{
	final OrderPayActivity activity;
	final String payType;

	PayUrlWebCallback(OrderPayActivity activity, String payType)
	{
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public void onWebResult(Map<String, Object> result, AsyncLoadTask asyncLoadtask, int globalCode, String errorMsg)
	{
		if(globalCode == 1)
		{
			String payUrl = ListUtil.getString(result, "pay_url");
			if(!TextUtils.isEmpty(payUrl))
			{
				if(TextUtils.equals("alipay", payType))
				{
					try
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// web pay urls are handed to the Alipay app through its QR code scheme
						if(payUrl.startsWith("http"))
						{
							payUrl = "alipayqr://platformapi/startapp?said=10000007&clientversion=3.7.0.0718&?_s=web-other&qrcode=" + payUrl;
							// Both branches pin the intent to the same package, so a missing app
							// raises ActivityNotFoundException, which is caught below and shown as
							// a toast.
							intent.setPackage("com.eg.android.AlipayGphone");
						}
						else
						{
							intent.setPackage("com.eg.android.AlipayGphone");
						}						
						Uri url = Uri.parse(payUrl);
						intent.setData(url);
						activity.startActivity(intent);
					}
					catch(ActivityNotFoundException e)
					{
						ToastHelper.showToast(activity, "还没有安装支付宝钱包，你还可以选择其他支付方式~");
					}
				}
				else if(TextUtils.equals("alipay_wap", payType) || TextUtils.equals("alipay_www", payType))
				{
					// URL-encoding lets pay_url travel as a single query parameter.
					WebViewActivity.start(activity, "https://h.hotelmall.example/hotelMallWeb/hotelMallMemRegister/test/test.toHtml?toAliPay&content=" + URLEncoder.encode(payUrl));
				}
				activity.awaitingPayment = true;
			}
			else
			{
				// Outside debug builds, the toast text is empty.
				ToastHelper.showToast(activity, AppConfig.debug ? "缺少pay_url" : "");
			}
		}
		else
		{
			ToastHelper.showToast(activity, errorMsg);
		}
	}
}
