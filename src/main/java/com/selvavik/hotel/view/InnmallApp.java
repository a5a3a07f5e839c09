package com.selvavik.hotel.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selvavik.hotel.location.InnLocationManager;
import com.selvavik.hotel.utility.ImageLoader;

import java.util.HashMap;

/**
 * The application: the app-wide context, the main-thread handler, the image loader and the
 * location service.
 */
public class InnmallApp extends Application {
	private static InnmallApp instance;

	public InnLocationManager locationManager;
	private ImageLoader imageLoader;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<Class<?>, Object> screenData = new HashMap<Class<?>, Object>();

	public static InnmallApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationManager = new InnLocationManager(this);
		imageLoader = new ImageLoader();
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Keeps data handed to the screen of the given class, replacing what it had.
	 */
	public void putData(Object data, Class<?> screen) {
		screenData.put(screen, data);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
