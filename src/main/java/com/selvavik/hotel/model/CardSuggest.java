package com.selvavik.hotel.model;

import java.util.ArrayList;

/**
 * The cards the server suggests binding at once, each with the brand login it has stored.
 */
public class CardSuggest extends BaseModel {
	public ArrayList<HotelCard> canbinding;
}
