/*
 * Part of the stand-in for the app's server: the hotel brands' own websites (member login, cards, points, bookings) and the app's card binding.
 */
package com.selvavik.stubserver;

final class BrandSites {

	static void register(StubServer server) {
	}
}
