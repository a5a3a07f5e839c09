/*
 * Holds the logged-in user's profile as private fields with plain accessors; as a BaseModel it
 * also carries an answer's stat and msg. UserAuthResult nests it as user, filled on a login.
 */
package com.selvavik.hotel.model;

/**
 * The logged-in user. bindingPhoneAndWx: 1 phone bound, 2 WeChat bound, 3 both.
 */
public class User extends BaseModel {
	private String userId;
	private String name;
	private String phone;
	private String wxNick;
	private String wxHeadImg;
	private String userImg;
	/**
	 * 0, Java's default, is the value until set, and it matches none of the codes 1 to 3.
	 */
	private int bindingPhoneAndWx;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWxNick() {
		return wxNick;
	}

	public void setWxNick(String wxNick) {
		this.wxNick = wxNick;
	}

	public String getWxHeadImg() {
		return wxHeadImg;
	}

	public void setWxHeadImg(String wxHeadImg) {
		this.wxHeadImg = wxHeadImg;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public int getBindingPhoneAndWx() {
		return bindingPhoneAndWx;
	}

	public void setBindingPhoneAndWx(int bindingPhoneAndWx) {
		this.bindingPhoneAndWx = bindingPhoneAndWx;
	}
}
