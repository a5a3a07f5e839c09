/*
 * Screen that shows the network log: after setContentView, the injected LogView is bound to the
 * shared default source from LogSourceHolder, and binding it loads the first page of today's file.
 */
package com.selvavik.hotel.log.debuglog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnActivity;
import com.selvavik.svnday.view.R;

public class LogActivity extends InnActivity {

	@InjectView(id = R.id.logview)
	LogView logView;

	@Override
	protected final String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_activity);
		logView.setLogSource(LogSourceHolder.getDefault());
	}

	/**
	 * Launches the screen with the same transition helper that DebugActivity.start uses.
	 */
	public final static void start(final Context activity) {
		Intent intent = new Intent(activity, LogActivity.class);
		activity.startActivity(intent);
		ActivityAnimUtils.applyTransition(activity);
	}

}
