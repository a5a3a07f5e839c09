package com.selvavik.hotel.model;

/**
 * One wallet row: title, icon URL, type (wallet: the balance, card: a shared card page, url: a web
 * page), URL and a note with its colour (#RRGGBB).
 */
public class ItemModel {
	public String name;
	public String icon;
	public String type;
	public String url;
	public Note note;

	public static class Note {
		public String name;
		public String color;
	}

	/**
	 * Whether this version can open rows of this type.
	 */
	public boolean isTypeSuitable() {
		return "wallet".equals(type) || "card".equals(type) || "url".equals(type);
	}
}
