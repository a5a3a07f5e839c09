package com.selvavik.hotel.event;

/**
 * Posted when the user's data changed (the phone number); the profile shows it again.
 */
public class UserUpdateEvent {
	public boolean success;
}
