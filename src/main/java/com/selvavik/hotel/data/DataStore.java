package com.selvavik.hotel.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: server answers kept by key for the next start (the filter form). close()
 * is SQLiteOpenHelper's; the store opens again on the next use.
 */
public final class DataStore extends SQLiteOpenHelper {
	private static DataStore instance;

	private DataStore(Context context) {
		super(context.getApplicationContext(), "datastore.db", null, 1);
	}

	public static synchronized DataStore getInstance(Context context) {
		if (instance == null) {
			instance = new DataStore(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void put(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The value kept under the key, or null.
	 */
	public synchronized String get(String key) {
		Cursor cursor = getReadableDatabase().query("cache", new String[] { "value" }, "key = ?", new String[] { key },
				null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
