/*
 * Applies one page of notices to the notice screen. A stat 1 page is appended to the activity's
 * notices, its group list replaces the previous one, and the list is redrawn. Failures show an
 * error.
 */
package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.NoticeList;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.utility.ListUtil;

final class NoticeListCallback implements ResultCallback {
    final NoticeListActivity activity;

    NoticeListCallback(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, AsyncLoadTask asyncloadtask, Exception exception) {
        NoticeList list = (NoticeList) result;
        // The loading view is hidden on every outcome, errors included.
        activity.loadingView.setVisibility(View.GONE);
        if(list != null) {
            if(list.getStat() == 1) {
                activity.showContent();
                if(ListUtil.size(list.msg_list) > 0) {
                    // A short page ends paging: with pageSize 20, a page of 12 sets hasMore false,
                    // while a full page of 20 keeps it true. pageIndex advances by one for any
                    // non-empty page.
                    if(ListUtil.size(list.msg_list) < activity.pageSize)
                        activity.hasMore = false;
                    else
                        activity.hasMore = true;
                    activity.notices.addAll(list.msg_list);
                    activity.pageIndex = 1 + activity.pageIndex;
                } else {
                    // An empty page stops paging and leaves pageIndex where it was.
                    activity.hasMore = false;
                }
                activity.groups = list.grp_list;
                activity.refreshList();
            } else {
                activity.showError(list.getMsg());
            }
        } else {
            activity.showError(HttpErrorHandler.getErrorMessage(activity, exception));
        }
    }
}
