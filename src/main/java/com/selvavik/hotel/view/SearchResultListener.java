package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.Hotels;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;

/**
 * The answer of the search screen's search: the hotels go to the map (unless the list is shown,
 * which takes them from the HotelSearchEvent); a failure covers the screen with the error and a
 * retry.
 */
final class SearchResultListener implements ResultCallback {
	final HotelSearchActivity activity;

	SearchResultListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		Hotels hotels = (Hotels) result;
		if (hotels == null || hotels.getStat() != 1) {
			activity.showErrorMessage(hotels != null ? hotels.getMsg() : HttpErrorHandler.getErrorMessage(activity, e), null);
			return;
		}
		activity.showContent();
		showHotels(activity, hotels);
		activity.logPageView();
	}

	/**
	 * Keeps the hotels and the city the server found for the place, and shows them on the map.
	 */
	static void showHotels(HotelSearchActivity activity, Hotels hotels) {
		activity.hotels = hotels;
		if (activity.searchOption.loc != null && TextUtils.isEmpty(activity.searchOption.loc.getCity())) {
			activity.searchOption.loc.setCity(hotels.city);
		}
		if (!activity.fragment.isHidden()) {
			activity.updateHotelList(false);
		}
		activity.refreshCity();
	}
}
