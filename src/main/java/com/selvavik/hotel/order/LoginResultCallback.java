/*
 * Continues a booking after WebLoginHelper finishes the brand's web login. It re-checks
 * CookieCleaner for a login with the stored logintype. When logged in, it hands the saved action
 * params and loading dialog to OrderValidator.verifyOrder and logs an analytics event. Otherwise
 * it shows an error toast and closes the login task's progress dialog.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;
import com.selvavik.hotel.webhacker.WebLoginCallback;
import com.selvavik.hotel.widget.LoadingDialog;
import com.selvavik.hotel.widget.ToastHelper;

import java.util.Map;

final class LoginResultCallback implements WebLoginCallback
{
  final Room room;
  final ActionParam param;
  final RoomOrderBooker owner;
  final String loginType;
  final LoadingDialog dialog;
  
  LoginResultCallback(RoomOrderBooker roomOrderBooker, String logintype, Room room, ActionParam actionParam, LoadingDialog dialog)
  {
    this.owner = roomOrderBooker;
    this.loginType = logintype;
    this.room = room;
    this.param = actionParam;
    this.dialog = dialog;
  }
  
  @Override
  public final void onLoginResult(AsyncLoadTask task, Map<String, Object> params, String errorMsg)
  {
    CookieCleaner cookieCleaner = CookieCleaner.getInstance(owner.activity, BrandUtil.getBrandId(owner.hotel.getGroupId()));
    if (cookieCleaner.isLoggedIn(loginType))
    {
      new OrderValidator(owner.activity, owner.order, owner.hotel).verifyOrder(param, dialog);
      // Logging runs after the verify call, so a logging failure is caught here and cannot stop
      // verification. One example is a client_newregister value that is not an integer.
      try
      {
        if ((params != null) && (params.containsKey("client_newregister"))) {
          // Value 1 logs one label; any other integer, or a missing key, logs the other.
          if (Integer.parseInt(params.get("client_newregister").toString()) == 1) {
            AnalyticsLogger.logEvent("ordervalidation", AnalyticsLogger.buildParams("bindWhether", "点预订后登录"));
          } else {
            AnalyticsLogger.logEvent("ordervalidation", AnalyticsLogger.buildParams("bindWhether", "注册登录"));
          }
        } else {
          AnalyticsLogger.logEvent("ordervalidation", AnalyticsLogger.buildParams("bindWhether", "注册登录"));
        }
      }
      catch (Exception e) {}
    }
    else
    {
      // When the login gave no message and no logintype is known, a fallback text is chosen: one
      // text when AppConfig.debug is set, another otherwise.
      if (TextUtils.isEmpty(errorMsg) && TextUtils.isEmpty(loginType)) {
        errorMsg = AppConfig.debug ? "翻译接口没返回logintype~" : "登录失败，您可以尝试其他房型或稍候重试~";
      }
      if (!TextUtils.isEmpty(errorMsg)) {
        ToastHelper.makeText(owner.activity, errorMsg, ToastHelper.TYPE_WARNING).show();
      }
      // The login task's progress dialog is closed only on this failure path; the success path
      // passes a dialog on to verification.
      if (task.getProgressDialog() != null) {
        task.getProgressDialog().dismiss();
      }
    }
  }
}
