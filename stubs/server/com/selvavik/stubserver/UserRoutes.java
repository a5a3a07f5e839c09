/*
 * Part of the stand-in for the app's server: login, the user centre, profile, wallet, notices and the More screen.
 */
package com.selvavik.stubserver;

final class UserRoutes {

	static void register(StubServer server) {
	}
}
