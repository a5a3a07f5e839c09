package com.selvavik.hotel.pay;

/**
 * Told on the main thread whether a payment went through.
 */
public abstract class PayListener {
	public abstract void onPayResult(boolean success);
}
