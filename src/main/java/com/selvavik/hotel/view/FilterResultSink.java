package com.selvavik.hotel.view;

/**
 * Receives the filter screen's choice: a HashMap from condition type to the chosen items, and the
 * index of the tab it was made on.
 */
public interface FilterResultSink {
	void onFunnelApplied(Object funnels, int category);
}
