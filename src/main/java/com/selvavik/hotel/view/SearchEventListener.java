package com.selvavik.hotel.view;

/**
 * The search screen as its fragments see it (InnFragment.host): it opens the filter screen and
 * takes a LocationResult to search at.
 */
public interface SearchEventListener {
	void openFunnel();

	void onResult(Object result);
}
