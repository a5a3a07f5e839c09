package com.selvavik.hotel.task;

import android.app.Activity;

import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Loads the agreement companies of a brand group, after binding one when a company key is given
 * (an empty key unbinds).
 */
public class StarHotelCropTask extends AsyncLoadTask {
	private final String groupId;
	private final String bindKey;

	public StarHotelCropTask(Activity activity, String groupId) {
		this(activity, groupId, null);
	}

	public StarHotelCropTask(Activity activity, String groupId, String bindKey) {
		super(activity, "正在加载...");
		this.groupId = groupId;
		this.bindKey = bindKey;
	}

	/**
	 * Runs the task with the callback. A task already running takes the callback and shows its
	 * progress again if it was dismissed.
	 */
	public void start(ResultCallback callback) {
		setCallback(callback);
		if (getStatus() == PENDING) {
			TaskManager.execute(this);
		} else if (getStatus() == RUNNING && getProgressDialog() != null && !getProgressDialog().isShowing()) {
			getProgressDialog().show();
		}
	}

	@Override
	protected Object loadData() throws Exception {
		return ProtocolApi.getCompanies(groupId, bindKey);
	}
}
