package com.selvavik.hotel.map;

import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.selvavik.hotel.model.Hotel;

/**
 * What the user does on the map: a tap, a pan (with the centre before it), and a tap on a hotel's
 * info window.
 */
public interface MapGestureListener {
	void onMapTouch(MotionEvent event);

	void onMapCenterChanged(LatLng oldCenter);

	void onMarkerInfoClick(Hotel hotel);
}
