package com.selvavik.hotel.utility;

/**
 * A value handed back to a web page's JavaScript callback.
 */
public final class JsResult {
	public final Object value;

	public JsResult(Object value) {
		this.value = value;
	}
}
