/*
 * Handles an auth response on the login screen. Stat 1 with a non-empty token launches the WeChat
 * login, shows a toast and logs a loginwithwechat event. Otherwise an error toast is shown.
 */
package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.UserAuthResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.utility.WeChatUtil;
import com.selvavik.hotel.widget.ToastHelper;

final class WeChatLoginCallback implements ResultCallback {
    final PhoneLoginCommitActivity activity;

    WeChatLoginCallback(PhoneLoginCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj, AsyncLoadTask asyncloadtask, Exception exception) {
        UserAuthResult result = (UserAuthResult) obj;
        if(result == null || result.getStat() != 1 || TextUtils.isEmpty(result.getToken())) {
            // The server's message is preferred. When the result is null or its message is empty,
            // the text comes from HttpErrorHandler for the exception.
            String msg = "";
            if(result != null)
                msg = result.getMsg();
            String s = msg;
            if(TextUtils.isEmpty(msg))
                s = HttpErrorHandler.getErrorMessage(activity, exception);
            ToastHelper.makeText(activity, s, ToastHelper.TYPE_NORMAL).show();
        } else {
            WeChatUtil.launchLogin(activity);
            ToastHelper.makeText(activity, "\u542F\u52A8\u5FAE\u4FE1\u4E2D~", ToastHelper.TYPE_NORMAL).show();
            AnalyticsLogger.onEvent("loginwithwechat");
        }
    }
}
