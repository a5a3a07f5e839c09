package com.selvavik.hotel.event;

/**
 * The user's profile changed (signed in, new avatar): the map redraws the user's marker.
 */
public class UserInfoEvent {
}
