/*
 * Creates and versions the SQLite database holding the orders table, whose columns OrderColumns
 * names. SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored version
 * is older than DATABASE_VERSION.
 */
package com.selvavik.hotel.webhacker.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvavik.hotel.utility.ListUtil;

final class OrderDbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "OrderDB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so the schema in
     * onCreate must match the new version.
     */
    private static final int DATABASE_VERSION = 10;
    public static final String ORDER_TABLE= "orders";


    OrderDbOpenHelper (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this method after dropping the table. Because _ID is
        // INTEGER PRIMARY KEY, SQLite assigns it on insert, normally one more than the largest
        // existing value. Lat and lnt have INTEGER affinity, which still keeps fractional doubles
        // as REAL.
        db.execSQL(ListUtil.concat("CREATE TABLE IF NOT EXISTS ", ORDER_TABLE, " (",
                OrderColumns._ID, " INTEGER PRIMARY KEY,", OrderColumns.ORDER_ID, " TEXT,", OrderColumns.OUT_ORDER_ID,
                " TEXT,", OrderColumns.GUEST_NAME, " TEXT,", OrderColumns.GUEST_PHONE, " TEXT,", OrderColumns.HOTEL_ADDRESS,
                " TEXT,", OrderColumns.HOTEL_ID, " TEXT,", OrderColumns.HOTEL_GID, " TEXT,",OrderColumns.HOTEL_NAME,
                " TEXT,", OrderColumns.HOTEL_TEL, " TEXT,", OrderColumns.HOTEL_BRAND, " TEXT,", OrderColumns.CHECK_IN,
                " TEXT,", OrderColumns.HOTEL_LAT, " INTEGER,",OrderColumns.HOTEL_LNT, " INTEGER,", OrderColumns.CHECK_OUT,
                " TEXT,", OrderColumns.PAYMENT, " TEXT,", OrderColumns.RATE_PLAN_ID, " TEXT,", OrderColumns.USER_RANK,
                " TEXT,", OrderColumns.ROOM_NUM, " INTEGER,", OrderColumns.ROOM_TYPE, " TEXT,", OrderColumns.HOTEL_400,
                " TEXT,",OrderColumns.ORDER_STATUS_DESC, " TEXT,", OrderColumns.CREATE_TIME, " TEXT,",OrderColumns.WEB_ORDER_INFO,
                " BLOB,", OrderColumns.WEBORDER_ROWS, " BLOB,", OrderColumns.ORDER_COUPON, " BLOB,", OrderColumns.WEB_HOTEL_ID,
                " TEXT,", OrderColumns.ORDER_STATUS, " INTEGER,", OrderColumns.ROOMTYPE_NAME, " TEXT,",OrderColumns.TOTAL_PRICE,
                " TEXT",");"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("OrderDBHelper", "Upgrading database from version "
                + oldVersion + " to " + newVersion);
        if (oldVersion == newVersion) return;
        // Any database older than version 10 is dropped and rebuilt from onCreate, so its stored
        // orders are lost rather than migrated.
        if(oldVersion<10) {
            db.execSQL("DROP TABLE IF EXISTS " + ORDER_TABLE);
            onCreate(db);
            return;
        }
        if (oldVersion > newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + ORDER_TABLE);
            onCreate(db);
        }
    }
}
