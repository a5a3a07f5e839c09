package com.selvavik.hotel.model;

import java.io.Serializable;

/**
 * A room tag: its text (content) and kind (type, e.g. "onlyOneRoom").
 */
public class TagModel implements Serializable {
	public String type;
	public String content;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
