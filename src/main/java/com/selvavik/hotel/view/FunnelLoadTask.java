/*
 * Reads the filter form saved in DataStore under HotelSearchCallback.FORM_KEY, parses it from JSON
 * into a FunnelForm, and hands it to the fragment's onFormLoaded.
 */
package com.selvavik.hotel.view;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.data.DataStore;
import com.selvavik.hotel.model.FunnelForm;
import com.selvavik.hotel.task.AsyncLoadTask;

/**
 * Shows the filter form kept from the last load (HotelSearchCallback) while the fresh one loads.
 */
final class FunnelLoadTask extends AsyncLoadTask {
	final FunnelActivity fragment;

	FunnelLoadTask(FunnelActivity fragment, Activity activity) {
		super(activity, false);
		this.fragment = fragment;
	}

	@Override
	protected Object loadData() throws Exception {
		String kept = DataStore.getInstance(getContext()).get(HotelSearchCallback.FORM_KEY);
		// When nothing is stored, null is passed on to onFormLoaded.
		return kept == null ? null : JSON.parseObject(kept, FunnelForm.class);
	}

	@Override
	protected void onLoaded(Object result) {
		// The fragment may be detached by the time the load ends; then the result is dropped.
		if (fragment.isAdded()) {
			fragment.onFormLoaded(result);
		}
	}
}
