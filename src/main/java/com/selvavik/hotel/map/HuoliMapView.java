package com.selvavik.hotel.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.selvavik.hotel.location.InnLocation;

/**
 * The app's map view. It turns the map's touches and camera moves into gestures for its
 * MapGestureListener: a tap that does not move the map, a pan (the camera settles at a new
 * centre), or a zoom (to a MapZoomListener as well).
 */
public class HuoliMapView extends MapView implements AMap.OnMapTouchListener, AMap.OnCameraChangeListener {
	private MapGestureListener gestureListener;
	private CameraPosition touchStart;
	private float downX;
	private float downY;

	public HuoliMapView(Context context) {
		super(context);
	}

	public HuoliMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureListener(MapGestureListener listener) {
		gestureListener = listener;
		getMap().setOnCameraChangeListener(this);
	}

	/**
	 * Centres the map on the place, keeping the zoom.
	 */
	public void showLocation(InnLocation location, boolean animate) {
		LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
		if (animate) {
			getMap().animateCamera(CameraUpdateFactory.newLatLng(target));
		} else {
			getMap().moveCamera(CameraUpdateFactory.newLatLng(target));
		}
	}

	/**
	 * The place at the centre of the map, or null before the map has a camera.
	 */
	public InnLocation getCenter() {
		CameraPosition position = getMap().getCameraPosition();
		return position == null ? null : new InnLocation(position.target.latitude, position.target.longitude);
	}

	@Override
	public void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			touchStart = getMap().getCameraPosition();
		} else if (event.getAction() == MotionEvent.ACTION_UP && gestureListener != null
				&& Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			touchStart = null;
			gestureListener.onMapTouch(event);
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		CameraPosition start = touchStart;
		touchStart = null;
		if (start == null || gestureListener == null) {
			return;
		}
		if (start.zoom != position.zoom) {
			if (gestureListener instanceof MapZoomListener) {
				((MapZoomListener) gestureListener).onZoomChanged(start.zoom);
			}
		} else if (!start.target.equals(position.target)) {
			gestureListener.onMapCenterChanged(start.target);
		}
	}
}
