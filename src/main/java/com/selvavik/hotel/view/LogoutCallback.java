/*
 * Handles the logout response on the more screen. With stat 1 it confirms with a toast and clears
 * the stored session. It then resets the task manager, queues a session-clearing task, and wipes
 * web view data, cookies, user data and cache before calling onLoggedOut. Any other stat shows the
 * server's message, and a null result shows a fixed error toast; in both cases local state is left
 * in place.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.data.LocalDataCleaner;
import com.selvavik.hotel.model.BaseModel;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ClearSessionTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;
import com.selvavik.hotel.webhacker.fetcher.WebViewCleaner;
import com.selvavik.hotel.widget.ToastHelper;

final class LogoutCallback implements ResultCallback {
    final MoreActivity activity;

    LogoutCallback(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj, AsyncLoadTask asyncloadtask, Exception exception) {
        BaseModel model = (BaseModel) obj;
        if (model != null) {
            if (model.getStat() == 1) {
                ToastHelper.makeText(InnmallApp.getInstance(), "\u9000\u51FA\u6210\u529F!", ToastHelper.TYPE_NORMAL).show();
                SessionUtil.clear(InnmallApp.getInstance());
                TaskManager.reset();
                TaskManager.execute(new ClearSessionTask(activity));
                WebViewCleaner.clear(activity);
                CookieCleaner.clear(activity);
                LocalDataCleaner.clearUserData();
                LocalDataCleaner.clearCache();
                // onLoggedOut comes last, after every local store has been cleared.
                activity.onLoggedOut();
            } else {
                ToastHelper.makeText(InnmallApp.getInstance(), model.getMsg(), ToastHelper.TYPE_NORMAL).show();
            }
        } else {
            ToastHelper.makeText(InnmallApp.getInstance(), "\u670D\u52A1\u5668\u51FA\u4E86\u70B9\u5C0F\u9519,\u8BF7\u91CD\u8BD5~", ToastHelper.TYPE_NORMAL).show();
        }
    }
}
