package com.selvavik.hotel.view;

import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.location.LocationListener;
import com.selvavik.hotel.task.FunnelFormTask;
import com.selvavik.hotel.task.TaskManager;

/**
 * The fix the filter screen waited for: the filter form for the place is loaded.
 */
final class LocationRequestCallback implements LocationListener {
	final FunnelActivity fragment;

	LocationRequestCallback(FunnelActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLocationResult(InnLocation location) {
		if (location == null || !fragment.isAdded()) {
			return;
		}
		FunnelFormTask task = new FunnelFormTask(fragment.getActivity(), location);
		task.setShowProgress(false);
		task.setCallback(new LocationFunnelCallback(fragment));
		TaskManager.execute(task);
	}
}
