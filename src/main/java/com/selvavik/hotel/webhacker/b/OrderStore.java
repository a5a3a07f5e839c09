package com.selvavik.hotel.webhacker.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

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

    public static OrderStore getInstance(Context context){
        if(instance==null) {
            instance = new OrderStore(context);
        }
        return instance;
    }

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
            Cursor c = null;
            c = db.query(OrderDbOpenHelper.ORDER_TABLE, OrderColumns.projection,
                    null, null, null, null, OrderColumns._ID + " DESC", "20");
            if (c != null) {
                orders= new ArrayList<Order>(c.getCount());
                if (c.moveToFirst()) {
                    Date d=new Date();
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    while (!c.isAfterLast()) {
                        Order order = OrderColumns.fromCursor(c);
                        String cin=order.getCheckIn();
                        if( !TextUtils.isEmpty(cin)){
                            Date din=sdf.parse(cin, new ParsePosition(0));
                            if(din!=null){
                               long diff= d.getTime()- din.getTime();
                                if(diff<(7 * 24 * 3600 * 1000)){
                                    orders.add(order);
                                }
                            }
                        }
                        c.moveToNext();
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            LogUtils.error("OrderDBHelper", "getTop10ValideOrder" + e.toString());
        }
        return orders;
    }

    public synchronized void updateOrder(Order order){
        ContentValues cv=new ContentValues();
        cv.put(OrderColumns.ORDER_STATUS,order.getStatus());
        cv.put(OrderColumns.ORDER_STATUS_DESC,order.getStatusDesc());
        cv.put(OrderColumns.ORDER_ID,order.getOrderId());
        try {
            String where  = ListUtil.concat("(", OrderColumns.OUT_ORDER_ID, " = ?) AND (",
                    OrderColumns.HOTEL_ID, " = ?)");
            String[] whereArgs = {String.valueOf(order.getOutOid()), String.valueOf(order.getHid())};
            helper.getWritableDatabase().update(OrderDbOpenHelper.ORDER_TABLE,cv,where,whereArgs);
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
