package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tags a photo tag can be named with: the common list (tags) and the user's own earlier ones
 * (tagu).
 */
public class TagsListModel extends BaseModel {
	public List<Tags> tags;
	public List<TagU> tagu;

	/**
	 * A tag: a place (type 103, kind where it is) or a price (type 102, kind the amount).
	 */
	public static class Tags implements Serializable {
		public String name;
		public String kind;
		public int type;
	}

	/**
	 * A tag the user placed on an earlier review.
	 */
	public static class TagU extends Tags {
	}
}
