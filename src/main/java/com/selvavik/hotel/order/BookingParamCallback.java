/*
 * Receives the action params fetched for a booking attempt and routes the order by booking type.
 * Type 0 needs a web login for the brand. If CookieCleaner already reports one for the given
 * logintype, the order goes to OrderValidator.verifyOrder. Otherwise WebLoginHelper logs in, and
 * LoginResultCallback continues afterwards with the same params and dialog. Type 1 goes straight
 * to OrderSubmitter, and other types take no action here.
 */
package com.selvavik.hotel.order;

import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.protocol.model.HotelDetailResult.RoomBooking;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;
import com.selvavik.hotel.webhacker.WebLoginHelper;
import com.selvavik.hotel.widget.LoadingDialog;
import com.selvavik.hotel.widget.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

final class BookingParamCallback
  implements ActionParamListener
{
  final RoomOrderBooker owner;
  final Room room;
  final RoomBooking booking;
  
  BookingParamCallback(RoomOrderBooker owner, Room room, RoomBooking booking)
  {
    this.owner = owner;
    this.room = room;
    this.booking = booking;
  }
  
  @Override
  public final void onActionParam(ActionParam actionParam, LoadingDialog dialog)
  {
    // The first server-supplied booking type is used whether one or several come back. When the
    // list is empty, a new BookingType carries the type from the room's own booking.
    ActionParam.BookingType bookingType = null;
    ArrayList bookingTypes = actionParam.getBookings();
    if (ListUtil.size(bookingTypes) > 1) {
      bookingType = (ActionParam.BookingType)bookingTypes.get(0);
    } else if (ListUtil.size(bookingTypes) == 1) {
      bookingType = (ActionParam.BookingType)bookingTypes.get(0);
    } else {
      bookingType = new ActionParam.BookingType();
      bookingType.bookingType = booking.getBookingType();
    }
    if ((bookingType != null) && (actionParam != null))
    {
      // The chosen type is written to the order before branching, so the validator, the login
      // helper and the submitter all see it.
      owner.order.setBookingType(bookingType.bookingType);
      if (bookingType.bookingType == 0)
      {
        // logintype stays empty unless the param map has a "logintype" key, and the same value is
        // later re-checked by LoginResultCallback.
        String logintype = "";
        HashMap loginParams;
        if ((actionParam.getParams() != null) && ((loginParams = actionParam.getParamMap()) != null) && (loginParams.containsKey("logintype"))) {
          logintype = loginParams.get("logintype").toString();
        }
        CookieCleaner cookieCleaner = CookieCleaner.getInstance(owner.activity, BrandUtil.getBrandId(owner.hotel.getGroupId()));
        if (cookieCleaner.isLoggedIn(logintype))
        {
          AnalyticsLogger.logEvent("ordervalidation", AnalyticsLogger.buildParams("bindWhether", "已登录"));
          new OrderValidator(owner.activity, owner.order, owner.hotel).verifyOrder(actionParam, dialog);
        }
        else
        {
          // The "from" marker is added to the map that is given to the WebLoginHelper constructor.
          HashMap paramMap = actionParam.getParamMap();
          if (paramMap != null) {
            paramMap.put("from", "order");
          }
          WebLoginHelper loginHelper = new WebLoginHelper(owner.activity, BrandUtil.getBrandId(owner.hotel.getGroupId()), paramMap, true, null, owner.order, owner.hotel, room, actionParam);
          // The callback keeps logintype, room, params and loading dialog, so it can re-check the
          // login and carry on verification once the web login finishes.
          loginHelper.login(actionParam.getParamMap(), new LoginResultCallback(owner, logintype, room, actionParam, dialog), dialog);
        }
      }
      else if (bookingType.bookingType == 1)
      {
        new OrderSubmitter(owner.activity, owner.order, owner.hotel, room).submitOrder();
      }
    }
    else
    {
      ToastHelper.makeText(owner.activity, "程序出错,请稍后重试~", ToastHelper.TYPE_WARNING).show();
    }
  }
}
