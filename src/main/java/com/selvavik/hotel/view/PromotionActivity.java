/*
 * Lists promotions. onCreate and searchWithCurrentLocation both run load, which asks the server
 * for notices of type "activity" at the last known location, and onResult turns the answer into
 * list rows. Each element of the returned JSON array is read as an object, and its "title" and
 * "content" strings fill promotion_title and promotion_content of a promotion_item row.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONArray;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current promotions for the user's place, from the server.
 */
public class PromotionActivity extends InnBaseActivity implements ResultCallback {
	@InjectView(id = R.id.promotion_list)
	ListView listView;

	public static void start(Context context) {
		context.startActivity(new Intent(context, PromotionActivity.class));
	}

	@Override
	protected String getPageName() {
		return "promotion";
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.promotion_activity, true);
		setHeaderTitle("活动");
		setBackListener(null);
		load();
	}

	@Override
	protected void searchWithCurrentLocation() {
		// A new location search shows the loading state again before reloading.
		showLoading();
		load();
	}

	private void load() {
		AsyncLoadTask task = new AsyncLoadTask(this) {
			@Override
			protected Object loadData() throws Exception {
				return ProtocolApi.getNotices(InnmallApp.getInstance().locationManager.getLastLocation(), "activity");
			}
		};
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		// A null result covers the screen with the error text, and no retry listener is passed.
		if (result == null) {
			showErrorMessage(HttpErrorHandler.getErrorMessage(this, e), null);
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Object item : (JSONArray) result) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", ((com.alibaba.fastjson.JSONObject) item).getString("title"));
			row.put("content", ((com.alibaba.fastjson.JSONObject) item).getString("content"));
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.promotion_item, new String[] { "title", "content" },
				new int[] { R.id.promotion_title, R.id.promotion_content }));
		// An empty array leaves the list empty, so promotion_empty shows instead. Example:
		// [{"title":"A","content":"B"}] gives one row titled A with content B.
		listView.setEmptyView(findViewById(R.id.promotion_empty));
		showContent();
	}
}
