package com.selvavik.hotel.view;

import android.content.Intent;
import android.os.Bundle;

import com.selvavik.svnday.view.R;

import java.util.HashMap;

/**
 * The screen the filter (the FunnelActivity fragment) opens in. It hands the fragment the search
 * option it was started with and returns the latest choice as the "funnels" and "category" result.
 */
public class FunnelHostActivity extends InnActivity implements FilterResultSink {
	private FunnelActivity funnel;

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funnel_host_activity);
		funnel = new FunnelActivity();
		funnel.searchOption = (HotelSearchActivity.SearchOption) getIntent().getSerializableExtra("mSearchOption");
		funnel.filterResultSink = this;
		addFragment(R.id.funnel_container, funnel);
	}

	@Override
	public void onFunnelApplied(Object funnels, int category) {
		setResult(RESULT_OK, new Intent().putExtra("funnels", (HashMap<?, ?>) funnels).putExtra("category", category));
	}

	/**
	 * Back leaves with the choice made (the filter itself keeps every back press).
	 */
	@Override
	public void onBackPressed() {
		funnel.finishWithAnimation();
	}
}
