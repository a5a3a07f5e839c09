package com.selvavik.hotel.protocol.model;

import com.selvavik.hotel.model.BaseModel;

import java.util.ArrayList;

/**
 * The brands whose card the user has not bound yet: economy (fast) and star hotel brands.
 */
public class UnbindCardResult extends BaseModel {
	public ArrayList<UnbindCard> fast;
	public ArrayList<UnbindCard> star;

	public static class UnbindCard {
		public String card_type;
		public String name;
		public String logo;
	}
}
