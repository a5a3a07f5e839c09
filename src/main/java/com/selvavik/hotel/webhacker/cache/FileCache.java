/*
 * Stores and reads byte data by key as files in a "filecache" folder under the app's cache
 * directory, through one lazily made shared instance. Every method is synchronized on that
 * instance, so put, get and clear calls run one at a time.
 */
package com.selvavik.hotel.webhacker.cache;

import android.content.Context;

import com.selvavik.hotel.utility.ListUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps data by key in files under the app's cache directory.
 */
public final class FileCache {
	private static FileCache instance;
	private final File dir;

	private FileCache(Context context) {
		dir = new File(context.getApplicationContext().getCacheDir(), "filecache");
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context);
		}
		return instance;
	}

	public synchronized void put(String key, InputStream in) throws IOException {
		dir.mkdirs();
		// The key becomes the file name, so a put of an existing key overwrites that file.
		FileOutputStream out = new FileOutputStream(new File(dir, key));
		try {
			out.write(ListUtil.readBytes(in));
		} finally {
			out.close();
		}
	}

	/**
	 * The data kept under the key, or null.
	 */
	public synchronized InputStream get(String key) throws IOException {
		File file = new File(dir, key);
		// The caller owns the returned stream and must close it.
		return file.exists() ? new FileInputStream(file) : null;
	}

	public synchronized void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
