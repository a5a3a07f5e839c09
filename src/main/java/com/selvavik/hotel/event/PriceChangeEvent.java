package com.selvavik.hotel.event;

/**
 * Posted when the user's balance changed; the wallet reloads.
 */
public class PriceChangeEvent {
}
