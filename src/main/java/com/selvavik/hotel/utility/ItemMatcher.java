package com.selvavik.hotel.utility;

/**
 * Tells whether an item matches a filter: 0 when it does, anything else when not.
 */
public interface ItemMatcher {
	int match(Object item, Object filter);
}
