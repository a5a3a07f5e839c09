package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A member card of a hotel brand (brandType is the brand key): its look, the member's points, balance
 * and coupons, the card's benefits (equity), the badges still to show (notice: "userpoint",
 * "coupon"), and, in a suggestion, the stored brand login (userinfo). bind: the card is bound to the
 * user.
 */
public class HotelCard extends BaseModel {
	public String brandType;
	public String brandName;
	public String shortName;
	public String cardName;
	public String backImg;
	public String logo;
	public String logos;
	public String phone;
	public String username;
	public String point;
	public String cash;
	public String coupon;
	public String coupon_url;
	public Share share;
	public UserInfo userinfo;
	public ArrayList<String> equity;
	public ArrayList<String> notice;
	public boolean bind;

	/** A brand login the server has stored for the user. */
	public static class UserInfo implements Serializable {
		public String un;
		public String pd;
	}

	public String getBrandType() {
		return brandType;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getCardName() {
		return cardName;
	}

	public String getBackImg() {
		return backImg;
	}

	public String getLogo() {
		return logo;
	}

	public String getLogos() {
		return logos;
	}

	public String getPhone() {
		return phone;
	}

	public String getUsername() {
		return username;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getCash() {
		return cash;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getCoupon_url() {
		return coupon_url;
	}

	public Share getShare() {
		return share;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	/** Whether the card has its details (the detail answer's benefits), not only a list entry's. */
	public boolean isDataFull() {
		return equity != null;
	}

	public void removeNotice(String key) {
		if (notice != null) {
			notice.remove(key);
		}
	}
}
