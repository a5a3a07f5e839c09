package com.selvavik.hotel.model;

/**
 * One badge count from the server: the key (msglist, sharecard, coupon, activity) and how many new
 * items it has.
 */
public class PullModel {
	public String type;
	public int count;

	public int getCount() {
		return count;
	}
}
