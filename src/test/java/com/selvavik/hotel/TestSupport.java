package com.selvavik.hotel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.stubserver.StubServer;
import com.selvavik.svnday.view.R;

import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the server replacement on the app's server_url port, a GPS fix, and waiting
 * for the app's background work to reach the main thread.
 */
public final class TestSupport {

	/** App singletons that hold the context or files of the test that made them. */
	private static final String[] SINGLETONS = {
			"com.selvavik.hotel.log.debuglog.LogSourceHolder#source",
			"com.selvavik.hotel.webhacker.b.OrderStore#instance",
			"com.selvavik.hotel.webhacker.cache.FileCache#instance",
			"com.selvavik.hotel.task.PullManager#instance",
			"com.selvavik.hotel.app.AppServices#instance",
			"com.selvavik.hotel.data.FunnelCache#instance",
			"com.selvavik.hotel.data.DataStore#instance",
	};

	/** Drops the app's singletons, so that each test starts on its own files and database. */
	public static void resetSingletons() {
		for (String name : SINGLETONS) {
			String[] parts = name.split("#");
			try {
				java.lang.reflect.Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// The hotel detail's slides left running; their frames went with the last test's looper.
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	public static StubServer server() {
		String url = InnmallApp.getInstance().getString(R.string.server_url);
		return StubServer.start(URI.create(url).getPort());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting");
	}

	/** Gives the device a GPS position. */
	public static void giveFix(double lat, double lng) {
		LocationManager manager = (LocationManager) InnmallApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}
}
