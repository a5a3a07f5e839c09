package com.selvavik.hotel.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * The markers of the search map: the hotels (drawn a few at a time so the map stays responsive;
 * pause, resume and stop control the drawing), the user's position with the avatar, and the centre
 * of the search. A tap on a hotel's info window goes to the listener.
 */
public class MapManager implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {
	private static final int BATCH = 10;

	private final HuoliMapView mapView;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Hotel> pending = new ArrayList<Hotel>();
	private final ArrayList<Marker> hotelMarkers = new ArrayList<Marker>();
	private MapGestureListener listener;
	private Marker userMarker;
	private Marker centerMarker;
	private boolean paused;

	private final Runnable drawer = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < BATCH && !pending.isEmpty(); i++) {
				Hotel hotel = pending.remove(0);
				Marker marker = mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(hotel.getLat(), hotel.getLnt()))
						.title(hotel.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_hotel_normal)));
				marker.setObject(hotel);
				hotelMarkers.add(marker);
			}
			schedule();
		}
	};

	public MapManager(HuoliMapView mapView, Activity activity) {
		this.mapView = mapView;
		this.activity = activity;
		AMap map = mapView.getMap();
		map.setInfoWindowAdapter(this);
		map.setOnInfoWindowClickListener(this);
		map.setOnMarkerClickListener(this);
	}

	public void setListener(MapGestureListener listener) {
		this.listener = listener;
	}

	private void schedule() {
		handler.removeCallbacks(drawer);
		if (!paused && !pending.isEmpty()) {
			handler.post(drawer);
		}
	}

	/**
	 * Replaces the hotel markers with these hotels (none for null).
	 */
	public void showHotels(ArrayList<Hotel> hotels) {
		clearMarkers();
		if (hotels != null) {
			pending.addAll(hotels);
		}
		schedule();
	}

	public boolean hasVisibleMarkers() {
		return !hotelMarkers.isEmpty();
	}

	public void clearMarkers() {
		stop();
		for (Marker marker : hotelMarkers) {
			marker.remove();
		}
		hotelMarkers.clear();
	}

	/**
	 * Takes the hotels and the search centre off the map.
	 */
	public void hideOverlays() {
		clearMarkers();
		if (centerMarker != null) {
			centerMarker.remove();
			centerMarker = null;
		}
	}

	/**
	 * Marks the user's position, with the avatar when it is loaded.
	 */
	public void updateUserMarker(InnLocation location) {
		if (userMarker != null) {
			userMarker.remove();
		}
		User user = SessionUtil.getUser();
		String url = TextUtils.isEmpty(user.getUserImg()) ? user.getWxHeadImg() : user.getUserImg();
		Bitmap avatar = InnmallApp.getInstance().getImageLoader().getCached(url);
		int size = AppUtil.dip2px(activity, 36F);
		BitmapDescriptor icon = avatar != null ? BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(avatar, size, size, true))
				: BitmapDescriptorFactory.fromResource(R.drawable.map_user);
		userMarker = mapView.getMap().addMarker(new MarkerOptions()
				.position(new LatLng(location.getLatitude(), location.getLongitude())).icon(icon));
	}

	/**
	 * Marks the place searched, titled with its short address (or address).
	 */
	public void setCenterMarker(InnLocation location) {
		if (centerMarker != null) {
			centerMarker.remove();
		}
		String title = TextUtils.isEmpty(location.getShortAddress()) ? location.getAddress() : location.getShortAddress();
		centerMarker = mapView.getMap().addMarker(new MarkerOptions()
				.position(new LatLng(location.getLatitude(), location.getLongitude())).title(title)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_center)));
		if (!TextUtils.isEmpty(title)) {
			centerMarker.showInfoWindow();
		}
	}

	/**
	 * Stops drawing the hotels not drawn yet.
	 */
	public void stop() {
		pending.clear();
		handler.removeCallbacks(drawer);
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(drawer);
	}

	public void resume() {
		paused = false;
		schedule();
	}

	/**
	 * A hotel's window shows its name and price; other markers use the map's own window.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		if (!(marker.getObject() instanceof Hotel)) {
			return null;
		}
		Hotel hotel = (Hotel) marker.getObject();
		View view = activity.getLayoutInflater().inflate(R.layout.map_hotel_info_window, null);
		((TextView) view.findViewById(R.id.map_info_name)).setText(hotel.getName());
		((TextView) view.findViewById(R.id.map_info_price)).setText("¥" + hotel.price + "起");
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (listener != null && marker.getObject() instanceof Hotel) {
			listener.onMarkerInfoClick((Hotel) marker.getObject());
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return true;
	}
}
