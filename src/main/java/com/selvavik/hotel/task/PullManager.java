package com.selvavik.hotel.task;

import com.selvavik.hotel.model.PullModel;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.view.InnmallApp;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The badge counts by key (msglist, sharecard, coupon, activity). Each change is told with a
 * CardCountEvent.
 */
public final class PullManager {
	private static PullManager instance;
	private final Map<String, PullModel> models = new ConcurrentHashMap<String, PullModel>();

	public static synchronized PullManager getInstance() {
		if (instance == null) {
			instance = new PullManager();
		}
		return instance;
	}

	/**
	 * The key's count, or null before the counts are loaded.
	 */
	public PullModel getPullModel(String type) {
		return models.get(type);
	}

	/**
	 * Loads the counts from the server; call it off the main thread.
	 */
	public void pull() {
		update(ProtocolApi.getPullCounts().grp_list);
	}

	public void update(List<PullModel> list) {
		if (list != null) {
			for (PullModel model : list) {
				models.put(model.type, model);
			}
		}
		EventBus.getDefault().post(new CardCountEvent());
	}

	/**
	 * The user has seen the key's new items: its count drops to 0, here and on the server.
	 */
	public void markViewed(final String type) {
		models.remove(type);
		EventBus.getDefault().post(new CardCountEvent());
		TaskManager.execute(new AsyncLoadTask(InnmallApp.getInstance()) {
			@Override
			protected Object loadData() {
				return ProtocolApi.markViewed(type);
			}
		});
	}

	public void clear() {
		models.clear();
		EventBus.getDefault().post(new CardCountEvent());
	}
}
