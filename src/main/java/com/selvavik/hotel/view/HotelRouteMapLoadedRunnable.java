package com.selvavik.hotel.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.map.MapHelper;
import com.selvavik.svnday.view.R;

/**
 * Runs once the hotel-location map has loaded: the hotel's marker, its window open, the camera at
 * street level over it; a tap on the marker opens the window again.
 */
final class HotelRouteMapLoadedRunnable implements Runnable {
	final HotelRouteActivity activity;

	HotelRouteMapLoadedRunnable(HotelRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		AMap map = activity.mapView.getMap();
		map.setOnMarkerClickListener(activity);
		Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(activity.hotel.getLat(), activity.hotel.getLnt()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_hotel_normal)));
		marker.setTitle("hotel");
		marker.showInfoWindow();
		MapHelper.moveCamera(activity.mapView, new InnLocation(activity.hotel.getLat(), activity.hotel.getLnt()), 17F);
	}
}
