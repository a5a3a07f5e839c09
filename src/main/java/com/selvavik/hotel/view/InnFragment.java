package com.selvavik.hotel.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.utility.inject.ViewInjector;

/**
 * Base of the app's fragments. setContentLayout inflates the layout and fills the @InjectView
 * fields at once, so it can be called in onCreate. onShow and onHide follow the fragment coming
 * into view and leaving it.
 */
public abstract class InnFragment extends Fragment {
	private View contentView;
	/**
	 * The hosting screen when it is a search screen, else null; set before onCreate.
	 */
	protected SearchEventListener host;

	/**
	 * The page name for the usage log; null means the page is not tracked.
	 */
	protected abstract String getPageName();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof SearchEventListener) {
			host = (SearchEventListener) context;
		}
	}

	public void setContentLayout(int layoutResID) {
		contentView = getActivity().getLayoutInflater().inflate(layoutResID, null, false);
		ViewInjector.inject(this, contentView, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView != null && contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			onShow();
			onPageTrackStart();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!isHidden()) {
			onHide();
			onPageTrackStop();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onHide();
			onPageTrackStop();
		} else {
			onShow();
			onPageTrackStart();
		}
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void onPageTrackStart() {
		if (getPageName() != null) {
			AnalyticsLogger.onPageStart(getActivity(), getPageName());
		}
	}

	protected void onPageTrackStop() {
		if (getPageName() != null) {
			AnalyticsLogger.onPageEnd(getActivity(), getPageName());
		}
	}

	/**
	 * Back reaches the fragment first; true means it handled it.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Closes the screen that hosts the fragment.
	 */
	protected void finishWithAnimation() {
		if (getActivity() instanceof InnActivity) {
			((InnActivity) getActivity()).finishWithAnimation();
		} else if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
