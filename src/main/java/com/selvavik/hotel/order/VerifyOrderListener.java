package com.selvavik.hotel.order;

/**
 * Told on the main thread how the brand site's check of an order went: on success the order holds
 * its forms, price and the site's order info; on failure the site's message (may be empty).
 */
public interface VerifyOrderListener
{
	void onOrderVerified();

	void onVerifyFailed(String errorMsg);
}
