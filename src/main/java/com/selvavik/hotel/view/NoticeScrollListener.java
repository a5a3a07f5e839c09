package com.selvavik.hotel.view;

import android.widget.AbsListView;

final class NoticeScrollListener
    implements android.widget.AbsListView.OnScrollListener {
    final NoticeListActivity activity;

    NoticeScrollListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once the last row is in view, for example at 10 + 5 >= 15, the
        // next page, pageIndex, is requested, but only while hasMore is true.
        if(activity.hasMore && firstVisibleItem + visibleItemCount >= totalItemCount)
            NoticeListActivity.loadMore(activity, String.valueOf(activity.pageIndex));
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
