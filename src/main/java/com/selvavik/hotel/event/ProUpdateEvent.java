package com.selvavik.hotel.event;

/**
 * The chosen agreement companies changed (HighProStatusHolder).
 */
public class ProUpdateEvent {
}
