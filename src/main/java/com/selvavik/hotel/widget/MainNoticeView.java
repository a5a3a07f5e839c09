package com.selvavik.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.view.InnmallApp;

/**
 * A notice bar: it loads the server's notices for the user's place when it is shown, shows the
 * first title, and the next one on each tap. Without notices it stays hidden.
 */
public class MainNoticeView extends TextView implements View.OnClickListener {
	private JSONArray notices;
	private int index;

	public MainNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
		setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (notices != null) {
			return;
		}
		TaskManager.execute(new AsyncLoadTask(getContext()) {
			@Override
			protected Object loadData() throws Exception {
				return ProtocolApi.getNotices(InnmallApp.getInstance().locationManager.getLastLocation(), "notice");
			}

			@Override
			protected void onLoaded(Object result) {
				notices = (JSONArray) result;
				show();
			}
		});
	}

	private void show() {
		if (notices == null || notices.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setText(notices.getJSONObject(index % notices.size()).getString("title"));
		setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		index++;
		show();
	}
}
