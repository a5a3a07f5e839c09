/*
 * Part of the stand-in for the hotel brands' own websites: their booking pages (order check,
 * booking, pay link and order status).
 */
package com.selvavik.stubserver;

final class BrandBooking {

	static void register(StubServer server) {
	}
}
