/*
 * Draws each NoticeModel's date and message into a recycled row of the notice list. An arrow marks
 * clickable notices and a dot marks new ones. items is a package-visible field filled by its
 * owner, and the row count follows its size.
 */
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

final class NoticeListAdapter extends BaseAdapter {
    final NoticeListActivity activity;
    ArrayList<NoticeModel> items;

    NoticeListAdapter(NoticeListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return ListUtil.size(items);
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if(view == null)
            view = View.inflate(activity, R.layout.notice_list_item, null);
        ViewHolder holder = ViewHolder.get(view);
        NoticeModel notice = (NoticeModel)getItem(position);
        if(notice != null) {
            holder.setText(R.id.date_tv, notice.dt);
            holder.setText(R.id.msg_tv, notice.msg);
            View arrowView = holder.getView(R.id.arrow_view);
            View dotView = holder.getView(R.id.yellow_dot);
            // GONE rather than INVISIBLE, so a row without an arrow frees the arrow's space.
            if(notice.clickAble())
                arrowView.setVisibility(View.VISIBLE);
            else
                arrowView.setVisibility(View.GONE);
            // The dot is hidden only when isnew is exactly "0"; null, "1" or any other value shows
            // it.
            if(TextUtils.equals("0", notice.isnew))
                dotView.setVisibility(View.GONE);
            else
                dotView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
