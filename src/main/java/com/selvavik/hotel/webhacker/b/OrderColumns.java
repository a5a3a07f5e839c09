/*
 * Maps an Order to and from a row of the local orders table. toContentValues builds the values
 * that OrderStore inserts, fromCursor rebuilds an Order from a row read with projection, and the
 * string constants are the column names shared with the table definition. Map, coupon and
 * form-list fields are stored as bytes serialized by ListUtil and cast back when read.
 */
package com.selvavik.hotel.webhacker.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.selvavik.hotel.model.Coupon;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.utility.ListUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements BaseColumns for the _ID column, which the table uses as its integer primary key and
 * OrderStore sorts on to get the newest rows first.
 */
public final class OrderColumns implements BaseColumns {
    /**
     * Guest name and phone take the real check-in values when these are non-empty and fall back to
     * the booking guest's otherwise. fromCursor reads them back only into the real check-in
     * fields.
     */
    public static ContentValues toContentValues(Order so) {
        ContentValues rs =new ContentValues();
        rs.put(ORDER_ID, so.getOrderId());
        rs.put(OUT_ORDER_ID, so.getOutOid());
        rs.put(TOTAL_PRICE, so.getTotalPrice());
        rs.put(CHECK_IN, so.getCheckIn());
        rs.put(CHECK_OUT, so.getCheckOut());
        rs.put(RATE_PLAN_ID, so.getRatePlanId());
        rs.put(PAYMENT, so.getPayment());
        String realCheckName=so.getRealCheckName();
        rs.put(GUEST_NAME, TextUtils.isEmpty(realCheckName)?so.getGuestName():realCheckName);
        String realCheckPhone=so.getRealCheckPhone();
        rs.put(GUEST_PHONE, TextUtils.isEmpty(realCheckPhone)?so.getGuestPhone():realCheckPhone);
        rs.put(HOTEL_LAT, so.getLat());
        rs.put(HOTEL_LNT, so.getLnt());
        rs.put(ROOM_NUM, so.getRoomNum());
        rs.put(HOTEL_ADDRESS, so.getHotelAddress());
        rs.put(HOTEL_ID, so.getHid());
        rs.put(HOTEL_NAME, so.getHotelName());
        rs.put(HOTEL_BRAND, so.getHotelBrand());
        rs.put(ROOMTYPE_NAME, so.getRoomTypeName());
        rs.put(ROOM_TYPE, so.getRoomType());
        rs.put(HOTEL_TEL, so.getHotelTel());
        rs.put(ORDER_STATUS_DESC, so.getStatusDesc());
        rs.put(USER_RANK, so.getUserRank());
        rs.put(HOTEL_400, so.getTel400());
        // The create time is the moment of conversion, not a value taken from the order, formatted
        // as yyyy-MM-dd HH:mm:ss in the default time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        rs.put(CREATE_TIME, sdf.format(new Date()));
        // The map, coupon and form list go into BLOB columns as serialized bytes, and fromCursor
        // casts the deserialized objects back to HashMap, Coupon and ArrayList.
        rs.put(WEB_ORDER_INFO, ListUtil.serialize(so.getWebOrderInfo()));
        rs.put(WEB_HOTEL_ID, so.getWebHotelId());
        rs.put(ORDER_STATUS, so.getStatus());
        rs.put(ORDER_COUPON, ListUtil.serialize(so.getCouponEngine()));
        rs.put(WEBORDER_ROWS, ListUtil.serialize((Serializable) so.getWeborderForms()));
        return  rs;
    }

    /**
     * Reads the row the cursor is on without moving it, and returns null only for a null cursor.
     * Every column read here must be in the query's projection, because getColumnIndex gives -1
     * for a column that is absent.
     */
    public static Order fromCursor(Cursor c) {
        if (c == null) return null;
        Order so = new Order();
        so.setOrderId(c.getString(c.getColumnIndex(ORDER_ID)));
        so.setOutOid(c.getString(c.getColumnIndex(OUT_ORDER_ID)));
        so.setTotalPrice(c.getString(c.getColumnIndex(TOTAL_PRICE)));
        so.setCheckIn(c.getString(c.getColumnIndex(CHECK_IN)));
        so.setCheckOut(c.getString(c.getColumnIndex(CHECK_OUT)));
        so.setPayment(c.getString(c.getColumnIndex(PAYMENT)));
        so.setRealCheckName(c.getString(c.getColumnIndex(GUEST_NAME)));
        so.setRealCheckPhone(c.getString(c.getColumnIndex(GUEST_PHONE)));
        // Lat and lnt are read as doubles. Their INTEGER-affinity columns keep non-integral values
        // as REAL, so the fractions survive storage.
        so.setLat(c.getDouble(c.getColumnIndex(HOTEL_LAT)));
        so.setLnt(c.getDouble(c.getColumnIndex(HOTEL_LNT)));
        so.setRoomNum(c.getInt(c.getColumnIndex(ROOM_NUM)));
        so.setHotelAddress(c.getString(c.getColumnIndex(HOTEL_ADDRESS)));
        so.setHid(c.getString(c.getColumnIndex(HOTEL_ID)));
        so.setHotelName(c.getString(c.getColumnIndex(HOTEL_NAME)));
        so.setHotelBrand(c.getString(c.getColumnIndex(HOTEL_BRAND)));
        so.setRoomTypeName(c.getString(c.getColumnIndex(ROOMTYPE_NAME)));
        so.setRoomType(c.getString(c.getColumnIndex(ROOM_TYPE)));
        so.setHotelTel(c.getString(c.getColumnIndex(HOTEL_TEL)));
        so.setStatusDesc(c.getString(c.getColumnIndex(ORDER_STATUS_DESC)));
        so.setCreateTime(c.getString(c.getColumnIndex(CREATE_TIME)));
        so.setUserRank(c.getString(c.getColumnIndex(USER_RANK)));
        so.setTel400(c.getString(c.getColumnIndex(HOTEL_400)));
        so.setRatePlanId(c.getString(c.getColumnIndex(RATE_PLAN_ID)));
        so.setWebOrderInfo((HashMap) ListUtil.deserialize(c.getBlob(c.getColumnIndex(WEB_ORDER_INFO))));
        so.setWebHotelId(c.getString(c.getColumnIndex(WEB_HOTEL_ID)));
        so.setStatus(c.getShort(c.getColumnIndex(ORDER_STATUS)));
        so.setCouponEngine((Coupon) ListUtil.deserialize(c.getBlob(c.getColumnIndex(ORDER_COUPON))));
        so.setWeborderForms((ArrayList) ListUtil.deserialize(c.getBlob(c.getColumnIndex(WEBORDER_ROWS))));
        // Booking type, channel description and the local-order flag are set to fixed values for
        // every row, which marks the Order as one read from this store.
        so.setBookingType(0);
        so.setChannelDesc("官网会员预订");
        so.setLocalOrder(true);
        return so;
    }
    /**
     * These strings are the SQL column identifiers used by OrderDbOpenHelper's CREATE TABLE, so
     * renaming one stops it from matching tables already created with the old name.
     */
    public static final String WEBORDER_ROWS = "rows"; // blob object
    public static final String WEB_ORDER_INFO = "weborderinfo"; // blob
    public static final String ORDER_COUPON="coupon"; // blob
    public static final String ORDER_ID = "id"; //订单号
    public static final String OUT_ORDER_ID = "outOId";//网站订单
    public static final String GUEST_NAME = "guestName";//入住人名字
    public static final String GUEST_PHONE = "guestPhone";//入住人电话
    public static final String HOTEL_ADDRESS = "hotelAddress";
    public static final String HOTEL_ID = "hotelId";
    public static final String HOTEL_GID = "hotelGroupId";
    public static final String HOTEL_NAME = "hotelName";
    public static final String HOTEL_TEL = "hotelTel";
    public static final String HOTEL_BRAND = "hotelBrand";
    public static final String CHECK_IN = "inDate";// String
    public static final String HOTEL_LAT = "lat";
    public static final String HOTEL_LNT = "lnt";
    public static final String CHECK_OUT = "outDate";// String
    public static final String PAYMENT = "payment";// String 支付方式
    public static final String RATE_PLAN_ID = "ratePlanId";// String 产品ID
    public static final String USER_RANK = "userrank";// String 会员等级
    public static final String ROOM_NUM = "roomNum";// int
    public static final String ROOM_TYPE = "roomType";// String
    public static final String HOTEL_400 = "tel400";// String
    public static final String ORDER_STATUS_DESC = "statusDesc";// String
    public static final String CREATE_TIME = "createTime";// String
    public static final String WEB_HOTEL_ID = "webHotelId";// String
    public static final String ORDER_STATUS = "status";// int
    public static final String ROOMTYPE_NAME = "roomTypeName";// string
    public static final String TOTAL_PRICE = "totalPrice";// string


    /**
     * Columns requested by OrderStore.getRecentOrders: _ID, every column fromCursor reads, and
     * hotelGroupId. A column added to fromCursor must be added here as well.
     */
    public static final String[] projection={ _ID, ORDER_ID, OUT_ORDER_ID, TOTAL_PRICE, CHECK_IN, CHECK_OUT,
        PAYMENT, GUEST_NAME, GUEST_PHONE, HOTEL_LAT, HOTEL_LNT,ROOM_NUM,HOTEL_ADDRESS,HOTEL_ID,RATE_PLAN_ID, HOTEL_NAME,
                HOTEL_GID, HOTEL_BRAND,ROOM_TYPE,ROOMTYPE_NAME,HOTEL_TEL,ORDER_STATUS,ORDER_STATUS_DESC,CREATE_TIME,USER_RANK,
            HOTEL_400,WEB_ORDER_INFO,WEB_HOTEL_ID,WEBORDER_ROWS,ORDER_COUPON };
}
