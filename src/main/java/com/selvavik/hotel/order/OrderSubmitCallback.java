package com.selvavik.hotel.order;

/**
 * Told whether the server accepted an order it was asked to check.
 */
public interface OrderSubmitCallback {
	void onVerifyResult(boolean success);
}
