/*
 * Wraps the platform LocationManager for single fixes. startLocating registers one listener with
 * each enabled non-passive provider and arms a timeout; whichever comes first, a fix or the
 * timeout, runs deliver. deliver cancels both, keeps a non-null fix as lastLocation, and hands the
 * result to a copy of the waiting listeners before they are dropped. The timeout and the location
 * callbacks run on the main looper.
 */
package com.selvavik.hotel.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selvavik.hotel.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device position, from the platform's location providers. startLocating asks for one fix;
 * the waiting listeners get it, or null when none comes within the time limit, and are then
 * dropped.
 */
public final class InnLocationManager {
	private static final long TIMEOUT = 15000L;

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Listeners are one-shot: each is cleared after a single delivery and must be added again for
	 * the next request.
	 */
	private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private InnLocation lastLocation;
	/**
	 * Stops overlapping requests; it is set in startLocating and cleared only by deliver.
	 */
	private boolean locating;

	private final android.location.LocationListener platformListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(toInnLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			deliver(null);
		}
	};

	public InnLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The latest fix, or the platform's last known position when this run has none yet.
	 */
	public InnLocation getLastLocation() {
		// Once a fix is cached, later calls return it without asking the platform; a null result
		// is tried again on the next call.
		if (lastLocation == null) {
			lastLocation = toInnLocation(lastKnown());
		}
		return lastLocation;
	}

	public void addLocationListener(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLocationListener(LocationListener listener) {
		listeners.remove(listener);
	}

	public void startLocating() {
		if (locating) {
			return;
		}
		locating = true;
		boolean requested = false;
		try {
			for (String provider : manager.getProviders(true)) {
				if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					continue;
				}
				manager.requestLocationUpdates(provider, 0L, 0f, platformListener, Looper.getMainLooper());
				requested = true;
			}
		} catch (SecurityException e) {
			LogUtils.error("InnLocationManager", "no location permission: " + e);
		}
		// When no provider was requested (none enabled, or no permission), the timeout runs at
		// once, so listeners still get null and locating is reset.
		handler.postDelayed(timeout, requested ? TIMEOUT : 0L);
	}

	private void deliver(InnLocation location) {
		handler.removeCallbacks(timeout);
		manager.removeUpdates(platformListener);
		locating = false;
		if (location != null) {
			lastLocation = location;
		}
		// The copy lets a listener add itself again from its callback without changing the list
		// being walked.
		List<LocationListener> waiting = new ArrayList<LocationListener>(listeners);
		listeners.clear();
		for (LocationListener listener : waiting) {
			listener.onLocationResult(location);
		}
	}

	private Location lastKnown() {
		try {
			Location best = null;
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// The newest timestamp wins; e.g. a network fix taken after a GPS fix is chosen
				// over it.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			return best;
		} catch (SecurityException e) {
			return null;
		}
	}

	private static InnLocation toInnLocation(Location location) {
		if (location == null) {
			return null;
		}
		InnLocation loc = new InnLocation(location.getLatitude(), location.getLongitude());
		// Every fix from the device is tagged as type 1.
		loc.setType(1);
		return loc;
	}
}
