package com.selvavik.hotel.model;

/**
 * One notice: its date, text, whether it was new ("1") when listed, and the page it opens.
 */
public class NoticeModel {
	public String dt;
	public String msg;
	public String isnew;
	public String url;

	public boolean clickAble() {
		return url != null && url.length() > 0;
	}
}
