package com.selvavik.hotel.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The agreement companies of one brand group (brand_type): key and name of each, and the key of
 * the one the user has bound (bind_key, empty when none).
 */
public class StarHotelCropList extends BaseModel {
	public String brand_type;
	public String bind_key;
	public ArrayList<KeyValueModel> companies;

	/**
	 * The bound company's name, or a hint when none is bound.
	 */
	public String createBindingText() {
		if (!TextUtils.isEmpty(bind_key) && companies != null) {
			for (KeyValueModel company : companies) {
				if (bind_key.equals(company.key)) {
					return company.value;
				}
			}
		}
		return "未绑定";
	}
}
