package com.selvavik.hotel.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.selvavik.hotel.widget.ConfirmDialog;

/**
 * Shares to WeChat friends (微信) or Moments (朋友圈), each with its own text, title and link.
 */
public class ShareHelper extends ConfirmDialog {
	private final Activity activity;
	private String[] items;
	private Bitmap thumb;
	public String weixinText;
	public String weixinTitle;
	public String weixinUrl;
	public String timelineText;
	public String timelineTitle;
	public String timelineUrl;
	/** 0: a web page share. */
	public int shareType;

	public ShareHelper(Activity activity) {
		super(activity);
		this.activity = activity;
		setTitle("分享到");
		setNegativeButton("取消", null);
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	/**
	 * Shows the targets; cancelable: a touch outside closes the dialog.
	 */
	public void show(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				if ("朋友圈".equals(items[which])) {
					ShareDialog.share(activity, items[which], timelineTitle, timelineText, timelineUrl, thumb != null);
				} else {
					ShareDialog.share(activity, items[which], weixinTitle, weixinText, weixinUrl, thumb != null);
				}
			}
		});
		show();
	}
}
