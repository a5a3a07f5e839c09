package com.selvavik.hotel.order;

/**
 * Posted when the pay screen leaves, the order's state kept in the local store.
 */
public class OrderStateEvent {
}
