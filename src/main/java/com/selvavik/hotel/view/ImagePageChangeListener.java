/*
 * Updates the "i/N" counter of the hotel image pager on each page change.
 */
package com.selvavik.hotel.view;

import android.support.v4.view.ViewPager;

/**
 * Keeps the "i/N" counter of the hotel's image pager.
 */
final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
	private final HotelDetailActivity fragment;

	ImagePageChangeListener(HotelDetailActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// Positions start at 0, so the first page reads "1/N", with N read fresh from the adapter.
		fragment.picNavigateText.setText((position + 1) + "/" + fragment.hotelImagePager.getAdapter().getCount());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
