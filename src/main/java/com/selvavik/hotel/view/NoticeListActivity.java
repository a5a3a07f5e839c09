/*
 * Shows the notice list page by page. The first page is requested in onCreate, and further pages
 * come through NoticeScrollListener calling loadMore with the page number. A loading flag allows
 * one request at a time. The adapter shares the notices list, so refreshList only has to notify
 * it, toggle the empty view, and hand the badge groups to PullManager. A failure covers the screen
 * only while no notice has been shown.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvavik.hotel.model.NoticeModel;
import com.selvavik.hotel.model.PullModel;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.PullManager;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * The notices, a page at a time as the list scrolls down. The server marks each page read and
 * sends the badge counts that follow, which the badges then show.
 */
public class NoticeListActivity extends InnBaseActivity implements AdapterView.OnItemClickListener {
	@InjectView(R.id.notice_list)
	ListView listView;
	@InjectView(R.id.loading_view)
	View loadingView;
	@InjectView(R.id.empty_view)
	View emptyView;
	/**
	 * The page size sent with every request.
	 */
	int pageSize = 10;
	boolean hasMore;
	/** The next page to load, from 1. */
	int pageIndex = 1;
	ArrayList<NoticeModel> notices = new ArrayList<NoticeModel>();
	ArrayList<PullModel> groups;
	private NoticeListAdapter adapter;
	private boolean loading;

	public static void start(Context context) {
		context.startActivity(new Intent(context, NoticeListActivity.class));
		ActivityAnimUtils.applyTransition(context);
	}

	/**
	 * Loads the page unless one is loading already.
	 */
	static void loadMore(final NoticeListActivity activity, final String page) {
		// Calls made while a page is still in flight are dropped.
		if (activity.loading) {
			return;
		}
		activity.loading = true;
		activity.loadingView.setVisibility(View.VISIBLE);
		AsyncLoadTask task = new AsyncLoadTask(activity) {
			@Override
			protected Object loadData() {
				return ProtocolApi.getNotices(page, activity.pageSize);
			}

			@Override
			protected void onLoaded(Object result) {
				// Clearing the flag here lets the next scroll request the next page.
				activity.loading = false;
			}
		};
		task.setCallback(new NoticeListCallback(activity));
		TaskManager.execute(task);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.notice_list_activity, true);
		setHeaderTitle("消息中心");
		adapter = new NoticeListAdapter(this);
		// The adapter holds this same list, so notices appended to it show up after refreshList.
		adapter.items = notices;
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new NoticeScrollListener(this));
		listView.setOnItemClickListener(this);
		loadMore(this, String.valueOf(pageIndex));
	}

	/**
	 * A failed first page covers the screen with the message; a later one only tells it.
	 */
	void showError(String msg) {
		// An empty list means nothing is on screen yet, so the error takes over the screen; its
		// retry asks for the same pageIndex again.
		if (notices.isEmpty()) {
			showErrorMessage(msg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					loadMore(NoticeListActivity.this, String.valueOf(pageIndex));
				}
			});
		} else {
			ToastHelper.showToast(this, msg);
		}
	}

	void refreshList() {
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
		PullManager.getInstance().update(groups);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NoticeModel notice = notices.get(position);
		// Only clickable notices open their URL, in the web view screen.
		if (notice.clickAble()) {
			WebViewActivity.start(this, notice.url);
		}
	}

	@Override
	protected String getPageName() {
		return "msgcenter";
	}

	@Override
	protected void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
