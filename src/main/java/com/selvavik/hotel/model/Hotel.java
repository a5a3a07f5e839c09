package com.selvavik.hotel.model;

import com.selvavik.hotel.protocol.model.HotelDetailResult;

import java.io.Serializable;

/**
 * A hotel as the search and the detail answers give it. hid is "<groupId>_<number>", groupId the
 * brand key. price is the lowest nightly price for the dates searched, star 1 (economy) to 4
 * (luxury), distance the metres from the point searched. Two hotels are equal when their hids are.
 */
public class Hotel implements Serializable {
	public String hid;
	public String name;
	public String logo;
	public String phone;
	public String address;
	public String brand;
	public String groupId;
	public String city;
	public String sheshiUrl;
	public int isFavorite;
	public double lat;
	public double lnt;
	public int price;
	public int star;
	public double score;
	public int distance;
	public HotelDetailResult.HotelImg hotelImg;
	public HotelDetailResult roomGroup;

	public String getHid() {
		return hid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBrand() {
		return brand;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getSheshiUrl() {
		return sheshiUrl;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLnt() {
		return lnt;
	}

	public void setLnt(double lnt) {
		this.lnt = lnt;
	}

	public HotelDetailResult.HotelImg getHotelImg() {
		return hotelImg;
	}

	public HotelDetailResult getRoomGroup() {
		return roomGroup;
	}

	public void setRoomGroup(HotelDetailResult roomGroup) {
		this.roomGroup = roomGroup;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Hotel && hid != null && hid.equals(((Hotel) o).hid);
	}

	@Override
	public int hashCode() {
		return hid == null ? 0 : hid.hashCode();
	}
}
