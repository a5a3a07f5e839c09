package com.selvavik.hotel.widget;

/**
 * Marks a listener of the room strip's scrolling; it has no calls of its own.
 */
public interface OnRoomScrollListener {
}
