/*
 * A fixed name and value pair that the server post helpers send as one parameter.
 */
package com.selvavik.hotel.protocol;

/**
 * One request parameter.
 */
public final class NameValue {
	public final String name;
	public final Object value;

	public NameValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
