package com.selvavik.hotel.protocol.model;

import com.selvavik.hotel.model.BaseModel;
import com.selvavik.hotel.model.HotelCard;

import java.util.ArrayList;

/**
 * The cards bound to the user.
 */
public class CardListResult extends BaseModel {
	public ArrayList<HotelCard> binding;
}
