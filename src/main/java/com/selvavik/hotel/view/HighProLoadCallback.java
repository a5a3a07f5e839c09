/*
 * Wires the loaded company groups into the activity. The holder's groups are replaced, wrapped in
 * a new floating-group adapter, set on the list, and every group is expanded. A null result shows
 * the error message, whose tap calls the activity's onRetry.
 */
package com.selvavik.hotel.view;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.FloatingGroupExpandableListView;

/**
 * The companies have loaded: the list shows them, every group open; a failure shows the error with
 * a retry.
 */
final class HighProLoadCallback implements ResultCallback {
	final HighStarLevelProActivity activity;

	HighProLoadCallback(HighStarLevelProActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		if (result == null) {
			activity.showMessage(HttpErrorHandler.getErrorMessage(activity, e), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onRetry();
				}
			});
			return;
		}
		activity.adapterHolder.groups = (JSONArray) result;
		// A fresh wrapper each time, since the list is given a new adapter on every load.
		activity.groupAdapter = new FloatingGroupExpandableListView.FloatingGroupAdapter(activity.adapterHolder);
		activity.groupListView.setAdapter(activity.groupAdapter);
		// Counted through the wrapper after it is set, so each loaded group is opened.
		for (int i = 0; i < activity.groupAdapter.getGroupCount(); i++) {
			activity.groupListView.expandGroup(i);
		}
		activity.showContent();
		activity.updateBadge();
	}
}
