package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.event.UserInfoEvent;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.utility.SessionUtil;

import de.greenrobot.event.EventBus;

/**
 * Loads the logged-in user from the server and keeps it in the session; a UserInfoEvent tells the
 * screens.
 */
public class UserInfoTask extends AsyncLoadTask {

	public UserInfoTask(Context context) {
		super(context);
	}

	@Override
	protected Object loadData() {
		User user = ProtocolApi.getUserInfo();
		if (user != null && user.getStat() == 1) {
			SessionUtil.saveUser(user);
			AppConfig.userId = user.getUserId();
			EventBus.getDefault().post(new UserInfoEvent());
		}
		return user;
	}
}
