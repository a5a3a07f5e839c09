package com.selvavik.hotel.view;

import android.widget.AbsListView;

final class NoticeScrollListener
    implements android.widget.AbsListView.OnScrollListener {
    final NoticeListActivity activity;

    NoticeScrollListener(NoticeListActivity noticelistactivity) {
        activity = noticelistactivity;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
        // i is the first visible row, j the visible count and k the total. At 10 + 5 >= 15 the
        // next page, pageIndex, is requested, but only while hasMore is true.
        if(activity.hasMore && i + j >= k)
            NoticeListActivity.loadMore(activity, String.valueOf(activity.pageIndex));
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
