package com.selvavik.hotel.model;

/**
 * The answer to a login or a phone change: the new login token and, on a login, the user.
 */
public class UserAuthResult extends BaseModel {
	public String token;
	public User user;

	public String getToken() {
		return token;
	}
}
