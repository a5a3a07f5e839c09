/*
 * Part of the stand-in for the app's server: hotel detail, rooms, favourites and company agreements.
 */
package com.selvavik.stubserver;

final class DetailRoutes {

	static void register(StubServer server) {
	}
}
