package com.selvavik.hotel.model;

import java.io.Serializable;

/**
 * A label and its value, e.g. a phone's name and number.
 */
public class KeyValueModel implements Serializable {
	public String key;
	public String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
