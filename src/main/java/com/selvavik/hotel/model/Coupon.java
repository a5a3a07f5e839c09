package com.selvavik.hotel.model;

import java.io.Serializable;

/**
 * A coupon used on an order; it is kept with the order in the local store.
 */
public class Coupon implements Serializable {
}
