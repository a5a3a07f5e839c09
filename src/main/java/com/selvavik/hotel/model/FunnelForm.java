package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The filter form for a place. contitions holds lists of conditions by group; group 3 is the
 * filter screen's tabs. Each condition is one kind of filter (its type) with its items; an item
 * with an empty key stands for "all".
 */
public class FunnelForm extends BaseModel {
	public HashMap<Integer, ArrayList<Condition>> contitions;

	public HashMap<Integer, ArrayList<Condition>> getContitions() {
		return contitions;
	}

	public static class Condition implements Serializable {
		public String title;
		public int type;
		public ArrayList<FunnelItem> condition;

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public ArrayList<FunnelItem> getCondition() {
			return condition;
		}
	}

	/**
	 * One choice: its key as the search sends it (a brand key, a price range "low-high", a star
	 * level), the label, the type of its condition, and whether several may be chosen together.
	 */
	public static class FunnelItem implements Serializable {
		public String key;
		public String name;
		public int type;
		public boolean mutiChoise;

		public String getKey() {
			return key;
		}

		public int getType() {
			return type;
		}

		public boolean allowMutiChoise() {
			return mutiChoise;
		}
	}
}
