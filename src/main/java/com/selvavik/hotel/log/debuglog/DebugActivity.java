/*
 * Debug screen that builds its menu in code: after the layout is set, two InnTextItem rows are
 * stacked in a vertical LinearLayout, which is added to the injected contentView. The first row
 * uses the activity itself as its click listener and opens LogActivity; the second uses a
 * DebugClickListener. start and finishWithAnimation both apply the shared transition from
 * ActivityAnimUtils.
 */
package com.selvavik.hotel.log.debuglog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.widget.InnTextItem;
import com.selvavik.svnday.view.R;

public class DebugActivity extends InnBaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.content_view)
	ViewGroup contentView;

	@Override
	protected final String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_activity);
		setHeaderTitle("调试");

		LinearLayout lay = new LinearLayout(this);
		lay.setBackgroundColor(getResources().getColor(R.color.transparent));
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER_VERTICAL);
		InnTextItem lookNetLog = new InnTextItem(this);
		lookNetLog.setTitle("查看网络日志");
		lookNetLog.setOnClickListener(this);
		// Rows fill the width and wrap their height; the same parameters are used for the second
		// row and for the container.
		lay.addView(lookNetLog,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		InnTextItem lookMemoryout = new InnTextItem(this);
		lookMemoryout.setTitle("内存溢出");
		lookMemoryout.setOnClickListener(new DebugClickListener(this));
		lay.addView(lookMemoryout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		

		contentView.addView(lay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only the first row registers this activity as its listener, so any click that arrives here
	 * opens LogActivity without checking which view was clicked.
	 */
	@Override
	public void onClick(View v) {
		LogActivity.start(this);
	}

	@Override
	protected final void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.applyTransition(this);
	}

	/**
	 * Static launcher that accepts any Context; the transition is applied right after
	 * startActivity, matching the one applied in finishWithAnimation.
	 */
	public final static void start(final Context activity) {
		Intent intent = new Intent(activity, DebugActivity.class);
		activity.startActivity(intent);
		ActivityAnimUtils.applyTransition(activity);
	}

}
