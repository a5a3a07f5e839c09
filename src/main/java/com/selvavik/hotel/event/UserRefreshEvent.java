package com.selvavik.hotel.event;

/**
 * Posted when the user's data changed; the user centre reloads on success.
 */
public class UserRefreshEvent {
	public boolean success;
}
