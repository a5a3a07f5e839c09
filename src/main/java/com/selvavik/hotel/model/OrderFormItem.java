package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of an order's form; the rows come in named groups.
 */
public class OrderFormItem implements Serializable {

	public static class OrderFormItemGroup implements Serializable {
		private ArrayList<OrderFormItem> items;

		public ArrayList<OrderFormItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<OrderFormItem> items) {
			this.items = items;
		}
	}
}
