/*
 * Finishes a phone login. A result counts as success only with stat 1 and a non-empty token, and
 * the progress dialog is dismissed either way. Success shows a toast and syncs the last known
 * location when the screen was opened with entryType 2. It then posts LoginEvent(true) on the
 * default EventBus.
 */
package com.selvavik.hotel.view;

import de.greenrobot.event.EventBus;
import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.model.UserAuthResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

final class PhoneLoginCallback implements ResultCallback {
    final PhoneLoginCommitActivity activity;

    PhoneLoginCallback(PhoneLoginCommitActivity activityphonelogincommitactivity) {
        activity = activityphonelogincommitactivity;
    }

    @Override
    public final void onResult(Object obj, AsyncLoadTask asyncloadtask, Exception exception) {
        UserAuthResult result = (UserAuthResult) obj;
        if(result == null || result.getStat() != 1 || TextUtils.isEmpty(result.getToken())) {
            asyncloadtask.getProgressDialog().dismiss();
            // A thrown exception takes priority over the server's message. Otherwise the message
            // is shown, or the unknown-exception string when it is empty.
            if(exception != null) {
                HttpErrorHandler.handle(activity, exception);
            } else {
                String s1 = result.getMsg();
                String s = s1;
                if(TextUtils.isEmpty(s1))
                    s = activity.getResources().getString(R.string.unknow_exception);
                ToastHelper.makeText(activity, s, ToastHelper.TYPE_NORMAL).show();
            }
        } else {
            ToastHelper.makeText(activity, "\u767B\u5F55\u6210\u529F~", ToastHelper.TYPE_NORMAL).show();
            asyncloadtask.getProgressDialog().dismiss();
            if(activity.entryType == 2) {
                InnLocation location = InnmallApp.getInstance().locationManager.getLastLocation();
                PhoneLoginCommitActivity.syncLocation(activity, location);
            }
            // The event is posted last, after the location sync call.
            EventBus.getDefault().post(new LoginEvent(true));
        }
    }
}
