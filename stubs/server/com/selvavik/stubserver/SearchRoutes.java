/*
 * Part of the stand-in for the app's server: hotel search, cities, places, filters, notices and agreement companies.
 */
package com.selvavik.stubserver;

final class SearchRoutes {

	static void register(StubServer server) {
	}
}
