/*
 * Keeps orders in the local database through one shared OrderStore. saveOrder inserts a full row
 * built by OrderColumns, getRecentOrders reads rows back and keeps those with recent check-ins,
 * and updateOrder and deleteOrder find rows by web order id and hotel id. Each data method is
 * synchronized on the single instance, so those calls run one at a time.
 */
package com.selvavik.hotel.webhacker.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.LogUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class OrderStore {

    private static OrderStore instance=null;
    OrderDbOpenHelper helper =null;

    private OrderStore(Context context){
        helper=new OrderDbOpenHelper(context);
    }

    /**
     * Lazily creates the single instance from the first context passed in; contexts passed on
     * later calls are ignored.
     */
    public static OrderStore getInstance(Context context){
        if(instance==null) {
            instance = new OrderStore(context);
        }
        return instance;
    }

    /**
     * Returns true when insert gives a row id. A failure reported as -1 or a thrown exception,
     * which is logged, gives false.
     */
    public synchronized boolean saveOrder(Order order) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = OrderColumns.toContentValues(order);
            return db.insert(OrderDbOpenHelper.ORDER_TABLE, OrderColumns.ORDER_ID, values) != -1;
        } catch (Exception e) {
            LogUtils.log("OrderDBHelper", "======saveOrder error=======\n" + e);
        }
        return false;
    }

    public synchronized ArrayList<Order> getRecentOrders() {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Order> orders = null;
        try {
            // At most 20 rows are fetched, newest _ID first, before the date filter runs. The
            // result can therefore hold fewer than 20 orders even when older rows would pass the
            // filter.
            Cursor cursor = db.query(OrderDbOpenHelper.ORDER_TABLE, OrderColumns.projection,
                    null, null, null, null, OrderColumns._ID + " DESC", "20");
            if (cursor != null) {
                orders= new ArrayList<Order>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    Date now=new Date();
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    while (!cursor.isAfterLast()) {
                        Order order = OrderColumns.fromCursor(cursor);
                        String checkIn=order.getCheckIn();
                        if( !TextUtils.isEmpty(checkIn)){
                            Date checkInDate=sdf.parse(checkIn, new ParsePosition(0));
                            if(checkInDate!=null){
                               // Keeps orders whose check-in is less than a week before now, or in
                               // the future. For example, a check-in 3 days ago is kept and one 8
                               // days ago is dropped; rows with empty or unparseable dates are
                               // dropped too.
                               long diff= now.getTime()- checkInDate.getTime();
                                if(diff<DateUtils.WEEK_IN_MILLIS){
                                    orders.add(order);
                                }
                            }
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.error("OrderDBHelper", "getTop10ValideOrder" + e.toString());
        }
        // Null when the query throws or returns no cursor, and an empty list when no row passes
        // the filter.
        return orders;
    }

    public synchronized void updateOrder(Order order){
        ContentValues values=new ContentValues();
        values.put(OrderColumns.ORDER_STATUS,order.getStatus());
        values.put(OrderColumns.ORDER_STATUS_DESC,order.getStatusDesc());
        values.put(OrderColumns.ORDER_ID,order.getOrderId());
        try {
            String where  = ListUtil.concat("(", OrderColumns.OUT_ORDER_ID, " = ?) AND (",
                    OrderColumns.HOTEL_ID, " = ?)");
            // Rows must match both the web order id and the hotel id. Every matching row gets the
            // new status, status description and order id.
            String[] whereArgs = {String.valueOf(order.getOutOid()), String.valueOf(order.getHid())};
            helper.getWritableDatabase().update(OrderDbOpenHelper.ORDER_TABLE,values,where,whereArgs);
        }catch (Exception e){
            LogUtils.error("OrderDBHelper", "updateOrder" + e.toString());
        }
    }

    public synchronized void deleteOrder(Order order) {
        if (order == null) return;
        try {
            String    where  = ListUtil.concat("(", OrderColumns.OUT_ORDER_ID, " = ?) AND (",
                    OrderColumns.HOTEL_ID, " = ?)");
            String[] whereArgs = {String.valueOf(order.getOutOid()), String.valueOf(order.getHid())};
            helper.getWritableDatabase().delete(OrderDbOpenHelper.ORDER_TABLE,where,whereArgs);
        } catch (Exception e) {
            LogUtils.error("OrderDBHelper", "updateOrder" + e.toString());
        }
    }
}
