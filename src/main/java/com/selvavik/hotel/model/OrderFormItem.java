package com.selvavik.hotel.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of an order's form; the rows come in named groups. type: "basic" (a label and value),
 * "edit" (an input named name, whose hint is the message when it is left empty), "tel" (its number
 * in tel) or "window" (its full text in window_title and window_detail). icon is an image URL or "drawable:<id>".
 */
public class OrderFormItem implements Serializable {
	public String icon;
	public String type;
	public String key;
	public String value;
	public String name;
	public String hint;
	public String tel;
	public String window_title;
	public String window_detail;

	public OrderFormItem() {
	}

	public OrderFormItem(String icon, String type, String key, String value, String name, String hint) {
		this.icon = icon;
		this.type = type;
		this.key = key;
		this.value = value;
		this.name = name;
		this.hint = hint;
	}

	public OrderFormItem(int iconRes, String type, String key, String value, String name, String hint) {
		this("drawable:" + iconRes, type, key, value, name, hint);
	}

	public OrderFormItem(String type, String key, String value) {
		this.type = type;
		this.key = key;
		this.value = value;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setWindow_title(String window_title) {
		this.window_title = window_title;
	}

	public void setWindow_detail(String window_detail) {
		this.window_detail = window_detail;
	}

	public static JSONObject toJSON(OrderFormItem item) {
		return item == null ? null : (JSONObject) JSON.toJSON(item);
	}

	public static class OrderFormItemGroup implements Serializable {
		public String groupName;
		public String icon;
		private ArrayList<OrderFormItem> items;

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public ArrayList<OrderFormItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<OrderFormItem> items) {
			this.items = items;
		}
	}
}
