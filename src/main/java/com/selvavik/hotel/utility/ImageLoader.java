/*
 * Checks the memory cache first, then downloads on a two-thread pool. A decoded image is cached
 * before the callback is posted to the main thread. A cache hit or an empty URL calls back at
 * once, on the caller's thread.
 */
package com.selvavik.hotel.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.selvavik.hotel.http.HttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL on a worker thread and keeps them in a memory cache. The callback runs on the
 * main thread, with a null bitmap when the image could not be had.
 */
public final class ImageLoader {

	public interface Callback {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	/**
	 * No sizeOf override, so LruCache counts entries: at most 64 bitmaps, whatever their size.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public boolean isCached(String url) {
		return !TextUtils.isEmpty(url) && cache.get(url) != null;
	}

	public Bitmap getCached(String url) {
		return TextUtils.isEmpty(url) ? null : cache.get(url);
	}

	public void load(final String url, final Callback callback) {
		Bitmap cached = getCached(url);
		// An empty URL calls back with a null bitmap.
		if (cached != null || TextUtils.isEmpty(url)) {
			callback.onImageLoaded(url, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = HttpClient.getInstance().request(url, null).getData();
					// A failed request is logged below. An undecodable body gives a null bitmap.
					// Either way the callback still runs once.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					LogUtils.error("ImageLoader", url + ": " + e);
				}
				// Failures are not cached, so a later load of the URL tries again.
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(url, loaded);
					}
				});
			}
		});
	}
}
