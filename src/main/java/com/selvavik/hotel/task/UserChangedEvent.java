package com.selvavik.hotel.task;

/**
 * The user or the user's unread counts changed: the user-centre button redraws its badge.
 */
public class UserChangedEvent {
}
