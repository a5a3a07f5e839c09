package com.selvavik.hotel.model;

import java.util.ArrayList;

/**
 * The wallet screen's rows.
 */
public class UserWallet extends BaseModel {
	public ArrayList<ItemModel> walletList;
}
