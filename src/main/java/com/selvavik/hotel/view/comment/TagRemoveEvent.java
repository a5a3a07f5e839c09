package com.selvavik.hotel.view.comment;

/**
 * Posted by TagListActivity: the tag being named is removed from the photo.
 */
public class TagRemoveEvent {
}
