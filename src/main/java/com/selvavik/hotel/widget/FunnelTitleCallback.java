package com.selvavik.hotel.widget;

/**
 * Marks the owner of an InnDragIgnoreView (the filter screen); the view asks nothing of it.
 */
public interface FunnelTitleCallback {
}
