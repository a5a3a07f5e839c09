/*
 * Opens a web page by putting its url and optional title into the intent and, on first creation,
 * into a WebViewFragment that does the loading. The activity only hosts the fragment and applies
 * the slide transitions on start and finish.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.svnday.view.R;

/**
 * Shows a web page (extra "url") in a WebViewFragment; the title is the given one (extra "title")
 * or the page's own.
 */
public class WebViewActivity extends InnActivity {

	public static void start(Context context, String url) {
		start(context, url, null);
	}

	public static void start(Context context, String url, String title) {
		context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
		ActivityAnimUtils.applyTransition(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		// After recreation the framework restores the earlier fragment, so a new one is added only
		// on first creation.
		if (savedInstanceState == null) {
			addFragment(R.id.webview_container,
					WebViewFragment.newInstance(getIntent().getStringExtra("url"), getIntent().getStringExtra("title")));
		}
	}

	@Override
	protected String getPageName() {
		// A null page name is returned here, unlike the other screens, which return a name.
		return null;
	}

	@Override
	protected void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
