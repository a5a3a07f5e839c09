package com.selvavik.hotel.event;

/**
 * Posted once a review is sent: the screens of the review flow close (the tag editor) or reload
 * (the hotel's reviews).
 */
public class CloseEvent {
}
