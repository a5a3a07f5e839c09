package com.selvavik.hotel.protocol.model;

import com.selvavik.hotel.model.BaseModel;
import com.selvavik.hotel.model.UserCenterItem;

import java.util.ArrayList;

/**
 * The user centre's rows; kept in the file cache as it is.
 */
public class UserCenterResult extends BaseModel {
	public ArrayList<UserCenterItem> items;

	public ArrayList<UserCenterItem> getItems() {
		return items;
	}
}
