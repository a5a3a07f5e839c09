package com.selvavik.hotel.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.selvavik.hotel.location.InnLocation;

/**
 * Camera moves on the app's map views: moveTo goes there with an animation, moveCamera at once.
 */
public final class MapHelper {
	/** The margin, in pixels, kept around hotels zoomed to. */
	private static final int BOUNDS_PADDING = 80;

	/**
	 * The app's map look: no zoom buttons, no compass, a scale bar.
	 */
	public static void setup(HuoliMapView mapView) {
		UiSettings settings = mapView.getMap().getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setCompassEnabled(false);
		settings.setScaleControlsEnabled(true);
	}

	public static void moveTo(HuoliMapView mapView, InnLocation location, float zoom) {
		mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(location), zoom));
	}

	/**
	 * Moves the camera to the place, keeping the zoom, then tells the callback.
	 */
	public static void moveTo(HuoliMapView mapView, InnLocation location, AMap.CancelableCallback callback) {
		mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(toLatLng(location)));
		callback.onFinish();
	}

	public static void zoomToBounds(HuoliMapView mapView, LatLngBounds bounds, AMap.CancelableCallback callback) {
		mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING), callback);
	}

	public static void moveCamera(HuoliMapView mapView, CameraUpdate update) {
		mapView.getMap().moveCamera(update);
	}

	public static void moveCamera(HuoliMapView mapView, InnLocation location, float zoom) {
		mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(location), zoom));
	}

	private static LatLng toLatLng(InnLocation location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}
}
