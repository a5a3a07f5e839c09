package com.selvavik.hotel.view;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.NoticeList;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.utility.ListUtil;

final class NoticeListCallback implements ResultCallback {
    final NoticeListActivity activity;

    NoticeListCallback(NoticeListActivity activitynoticelistactivity) {
        activity = activitynoticelistactivity;
    }

    @Override
    public final void onResult(Object obj, AsyncLoadTask asyncloadtask, Exception exception) {
        NoticeList list = (NoticeList) obj;
        // 8 is View.GONE. The loading view is hidden on every outcome, errors included.
        activity.loadingView.setVisibility(8);
        String s;
        if(list != null) {
            if(list.getStat() == 1) {
                activity.showContent();
                if(ListUtil.size(list.msg_list) > 0) {
                    // A page shorter than pageSize is treated as the last one, while a full page
                    // keeps paging on. pageIndex advances only when items arrived.
                    if(ListUtil.size(list.msg_list) < activity.pageSize)
                        activity.hasMore = false;
                    else
                        activity.hasMore = true;
                    activity.notices.addAll(list.msg_list);
                    activity.pageIndex = 1 + activity.pageIndex;
                } else {
                    // An empty page stops paging, yet groups are still replaced and the list
                    // redrawn.
                    activity.hasMore = false;
                }
                activity.groups = list.grp_list;
                activity.refreshList();
            } else {
                activity.showError(list.getMsg());
            }
        } else {
            // With no result, the message is taken from the exception.
            s = HttpErrorHandler.getErrorMessage(activity, exception);
            activity.showError(s);
        }
    }
}
