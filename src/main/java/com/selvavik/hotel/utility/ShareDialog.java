package com.selvavik.hotel.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.stubs.share.SocialShare;

/**
 * Lets the user pick where to share (微信, 朋友圈, 新浪微博, 短信) and hands the share on: SMS to the
 * phone's messaging app, the others to the share services.
 */
public class ShareDialog extends ConfirmDialog {
	private final Activity activity;
	private String[] items = { "微信", "朋友圈", "新浪微博", "短信" };
	public String shareTitle;
	public String shareData;
	public String shareUrl;
	public String smsContent;
	public String weiboContent;
	/** 0: a web page (title, text, link and thumbnail); 2: the image with its title. */
	public int shareMode;
	public Bitmap bitmap;
	/** After a pick: "1" when the share was handed on, "0" when not; null before. */
	public String result;

	public ShareDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setTitle("分享到");
		setNegativeButton("取消", null);
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setShareImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Readies the image for drawing before the dialog shows it.
	 */
	public static void prepareBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.prepareToDraw();
		}
	}

	/**
	 * Shows the targets; cancelable: a touch outside closes the dialog.
	 */
	public void show(boolean cancelable) {
		result = null;
		setCanceledOnTouchOutside(cancelable);
		setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String platform = items[which];
				String text = "新浪微博".equals(platform) ? weiboContent : "短信".equals(platform) ? smsContent : shareData;
				result = share(activity, platform, shareTitle, text == null ? shareTitle : text, shareMode == 2 ? null : shareUrl,
						bitmap != null) ? "1" : "0";
				dismiss();
			}
		});
		show();
	}

	/**
	 * Hands one share on; false (with a message) when the target app is not there.
	 */
	static boolean share(Activity activity, String platform, String title, String text, String url, boolean image) {
		if ("短信".equals(platform)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
			try {
				activity.startActivity(intent);
				return true;
			} catch (android.content.ActivityNotFoundException e) {
				ToastHelper.makeText(activity, "无法发送短信~", ToastHelper.TYPE_WARNING).show();
				return false;
			}
		}
		if (SocialShare.share(platform, title, text, url, image)) {
			return true;
		}
		ToastHelper.makeText(activity, "您还没有安装" + ("新浪微博".equals(platform) ? "微博" : "微信") + "~", ToastHelper.TYPE_WARNING).show();
		return false;
	}
}
