package com.selvavik.hotel.model;

import java.io.Serializable;

/**
 * A city of the city list: its name, the pinyin initial it is listed under, whether it is a hot
 * city, and the coordinates of its centre (as text).
 */
public class City implements Serializable {
	public String cityName;
	public String letter;
	public boolean hot;
	public String latitude;
	public String longitude;
}
