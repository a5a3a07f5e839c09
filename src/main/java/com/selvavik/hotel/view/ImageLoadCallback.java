package com.selvavik.hotel.view;

import android.graphics.Bitmap;

import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.utility.ImageLoader;

/**
 * The user's avatar has loaded: the user's marker is drawn again with it.
 */
final class ImageLoadCallback implements ImageLoader.Callback {
	final HotelMapFragment fragment;

	ImageLoadCallback(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		InnLocation location = InnmallApp.getInstance().locationManager.getLastLocation();
		if (location != null && fragment.mapManager != null) {
			fragment.mapManager.updateUserMarker(location);
		}
	}
}
