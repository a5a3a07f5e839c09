package com.selvavik.hotel.location;

import java.io.Serializable;

/**
 * A place: coordinates, with the city and address when known. Type 1 is the user's position,
 * 2 a city centre, 3 a place picked by keyword or on the map. Two locations are equal when
 * their coordinates are.
 */
public class InnLocation implements Serializable {
	private double latitude;
	private double longitude;
	private String city;
	private String address;
	private String shortAddress;
	private int type;

	public InnLocation() {
	}

	public InnLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShortAddress() {
		return shortAddress;
	}

	public void setShortAddress(String shortAddress) {
		this.shortAddress = shortAddress;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InnLocation)) {
			return false;
		}
		InnLocation other = (InnLocation) o;
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return latitude + "," + longitude + (city == null ? "" : " " + city);
	}
}
