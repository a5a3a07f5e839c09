package com.selvavik.hotel.view;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.data.DataStore;
import com.selvavik.hotel.model.FunnelForm;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;

/**
 * The filter form loaded for the user's place: the filter screen shows it, and it is kept for the
 * next opening.
 */
final class LocationFunnelCallback implements ResultCallback {
	final FunnelActivity fragment;

	LocationFunnelCallback(FunnelActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		if (result instanceof FunnelForm && ((FunnelForm) result).getStat() == 1) {
			DataStore.getInstance(task.getContext()).put(HotelSearchCallback.FORM_KEY, JSON.toJSONString(result));
		}
		if (fragment.isAdded()) {
			fragment.onFormLoaded(result);
		}
	}
}
