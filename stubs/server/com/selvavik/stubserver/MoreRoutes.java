/*
 * Part of the stand-in for the app's server: the More screen's menu, from data/more.json.
 */
package com.selvavik.stubserver;

final class MoreRoutes {

	static void register(StubServer server) {
		server.route("/more/config", request -> StubServer.data("more.json"));
	}
}
