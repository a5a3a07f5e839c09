package com.selvavik.hotel.view;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.Hotels;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

/**
 * The answer of a search at a place picked on the map: the hotels go to the map; a failure only
 * shows a toast, the map stays usable.
 */
final class LocationSearchListener implements ResultCallback {
	final HotelSearchActivity activity;

	LocationSearchListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		Hotels hotels = (Hotels) result;
		if (hotels == null || hotels.getStat() != 1) {
			ToastHelper.makeText(activity, hotels != null ? hotels.getMsg() : HttpErrorHandler.getErrorMessage(activity, e),
					ToastHelper.TYPE_WARNING).show();
			return;
		}
		SearchResultListener.showHotels(activity, hotels);
	}
}
