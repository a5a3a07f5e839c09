/*
 * Part of the stand-in for the app's server: booking, payment, coupons and order upload.
 */
package com.selvavik.stubserver;

final class OrderRoutes {

	static void register(StubServer server) {
	}
}
