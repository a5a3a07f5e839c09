package com.selvavik.hotel.task;

/**
 * The badge counts (PullManager) changed: the screens showing them refresh.
 */
public class CardCountEvent {
}
