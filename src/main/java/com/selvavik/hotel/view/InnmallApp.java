package com.selvavik.hotel.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selvavik.hotel.location.InnLocationManager;
import com.selvavik.hotel.utility.ImageLoader;

/**
 * The application: the app-wide context, the main-thread handler, the image loader and the
 * location service.
 */
public class InnmallApp extends Application {
	private static InnmallApp instance;

	public InnLocationManager locationManager;
	private ImageLoader imageLoader;
	private final Handler handler = new Handler(Looper.getMainLooper());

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

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
