package com.selvavik.hotel.view;

import android.view.View;
import android.view.ViewGroup;

import com.selvavik.hotel.utility.inject.ViewInjector;
import com.selvavik.hotel.widget.NetBaseContainer;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.svnday.view.R;

/**
 * A screen with the title bar above its layout and a loading and error cover over it.
 */
public abstract class InnBaseActivity extends InnActivity {
	protected TitleBar titleBar;
	private NetBaseContainer netContainer;

	@Override
	public void setContentView(int layoutResID) {
		View frame = getLayoutInflater().inflate(R.layout.inn_base_activity, null);
		ViewGroup content = (ViewGroup) frame.findViewById(R.id.base_content);
		content.addView(getLayoutInflater().inflate(layoutResID, content, false), 0);
		super.setContentView(frame);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		netContainer = (NetBaseContainer) findViewById(R.id.NetBaseContainerView);
		ViewInjector.inject(this, this, 0);
		initViews();
	}

	/**
	 * Sets the layout; with loading the cover shows until showContent.
	 */
	public void setContentLayout(int layoutResID, boolean loading) {
		setContentView(layoutResID);
		if (loading) {
			showLoading();
		}
	}

	/**
	 * Runs once the views are set and filled.
	 */
	protected void initViews() {
	}

	public void setHeaderTitle(String title) {
		titleBar.setTitle(title);
	}

	/**
	 * null restores the default back, which leaves the screen.
	 */
	public void setBackListener(View.OnClickListener listener) {
		titleBar.setOnBackListener(listener);
	}

	protected void showLoading() {
		netContainer.showLoading();
	}

	protected void showContent() {
		netContainer.showContent();
	}

	/**
	 * Covers the content with the message; a tap runs the retry listener, or searchWithCurrentLocation
	 * when none is given.
	 */
	protected void showErrorMessage(String message, View.OnClickListener retryListener) {
		if (retryListener == null) {
			retryListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchWithCurrentLocation();
				}
			};
		}
		netContainer.showError(message, retryListener);
	}

	/**
	 * The default retry of the error cover; screens that load by location override it.
	 */
	protected void searchWithCurrentLocation() {
	}
}
