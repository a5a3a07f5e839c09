package com.selvavik.hotel.view;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.data.DataStore;
import com.selvavik.hotel.model.FunnelForm;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;

/**
 * The filter form for the user's place, loaded while the map shows: it is kept in the DataStore so
 * the filter screen opens with it at once (FunnelLoadTask).
 */
final class HotelSearchCallback implements ResultCallback {
	static final String FORM_KEY = "funnel_form";
	final HotelMapFragment fragment;

	HotelSearchCallback(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		if (result instanceof FunnelForm && ((FunnelForm) result).getStat() == 1) {
			DataStore.getInstance(task.getContext()).put(FORM_KEY, JSON.toJSONString(result));
		}
	}
}
