package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * The city of the place the map was panned to: it goes to the place searched and the title. A
 * failed lookup changes nothing.
 */
final class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
	final HotelMapFragment fragment;

	GeocodeListener(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		if (code != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		String city = result.getRegeocodeAddress().getCity();
		if (TextUtils.isEmpty(city) || fragment.searchState.location == null) {
			return;
		}
		fragment.searchState.location.setCity(city);
		if (fragment.getActivity() instanceof HotelSearchActivity) {
			((HotelSearchActivity) fragment.getActivity()).sendCityMessage(city);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {
	}
}
