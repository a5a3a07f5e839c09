package com.selvavik.hotel.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvavik.hotel.model.NoticeModel;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.ViewHolder;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * Adapter over the notices held in items. Row ids are not meaningful.
 */
final class NoticeListAdapter extends BaseAdapter {
    final NoticeListActivity activity;
    ArrayList<NoticeModel> items;

    NoticeListAdapter(NoticeListActivity activitynoticelistactivity) {
        super();
        activity = activitynoticelistactivity;
    }

    @Override
    public final int getCount() {
        return ListUtil.size(items);
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Rows are recycled, so each bind sets both the arrow and dot visibility and no state is
        // carried over from an earlier notice.
        if(view == null)
            view = View.inflate(activity, R.layout.notice_list_item, null);
        ViewHolder holder = ViewHolder.get(view);
        NoticeModel noticemodel = (NoticeModel)getItem(i);
        if(noticemodel != null) {
            holder.setText(R.id.date_tv, noticemodel.dt);
            holder.setText(R.id.msg_tv, noticemodel.msg);
            View view1 = holder.getView(R.id.arrow_view);
            View dotView = holder.getView(R.id.yellow_dot);
            // The arrow shows only for notices that report clickAble().
            if(noticemodel.clickAble())
                view1.setVisibility(0);
            else
                view1.setVisibility(8);
            // Only an isnew of exactly "0" hides the dot. Null or any other value shows it.
            if(TextUtils.equals("0", noticemodel.isnew))
                dotView.setVisibility(8);
            else
                dotView.setVisibility(0);
        }
        return view;
    }
}
