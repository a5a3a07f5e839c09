package com.selvavik.hotel.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.utility.inject.ViewInjector;

/**
 * Base of the app's screens: fills the @InjectView fields when the layout is set, tracks the page
 * by its name, hosts fragments and closes through finishWithAnimation.
 */
public abstract class InnActivity extends Activity {
	private InnFragment currentFragment;

	/**
	 * The page name for the usage log; null means the page is not tracked.
	 */
	protected abstract String getPageName();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewInjector.inject(this, this, 0);
	}

	public void addFragment(int containerId, Fragment fragment) {
		getFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
		if (fragment instanceof InnFragment) {
			currentFragment = (InnFragment) fragment;
		}
	}

	/**
	 * Shows the fragment in the container, hiding the one shown before. A fragment already added is
	 * shown again, not added twice.
	 */
	public void showFragment(int containerId, InnFragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (currentFragment != null && currentFragment != fragment && currentFragment.isAdded()) {
			transaction.hide(currentFragment);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(containerId, fragment);
		}
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/**
	 * Leaves the screen; subclasses add their exit transition.
	 */
	protected void finishWithAnimation() {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (currentFragment != null && currentFragment.isVisible() && currentFragment.onBackPressed()) {
			return;
		}
		finishWithAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getPageName() != null) {
			AnalyticsLogger.onPageStart(this, getPageName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getPageName() != null) {
			AnalyticsLogger.onPageEnd(this, getPageName());
		}
	}
}
