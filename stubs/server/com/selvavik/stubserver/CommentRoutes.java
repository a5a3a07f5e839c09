/*
 * Part of the stand-in for the app's server: hotel reviews and photo tags.
 */
package com.selvavik.stubserver;

final class CommentRoutes {

	static void register(StubServer server) {
	}
}
