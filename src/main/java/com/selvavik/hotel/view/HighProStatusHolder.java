package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvavik.hotel.event.ProUpdateEvent;
import com.selvavik.hotel.utility.SessionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The agreement companies the user works for (at most 3), by id, kept in the session; each search
 * sends them so that the hotels show the agreement prices. A change is told with a ProUpdateEvent;
 * a fourth pick is refused with the ProFullEvent broadcast.
 */
public final class HighProStatusHolder {
	static final int MAX = 3;
	private static final String KEY = "high_pro";
	private final Context context;
	private ArrayList<String> selected;

	public HighProStatusHolder(Context context) {
		this.context = context;
	}

	private ArrayList<String> selected() {
		if (selected == null) {
			String saved = SessionUtil.getString(context, KEY, "");
			selected = new ArrayList<String>(TextUtils.isEmpty(saved) ? new ArrayList<String>() : Arrays.asList(saved.split(",")));
		}
		return selected;
	}

	public int getSelectedCount() {
		return selected().size();
	}

	boolean isSelected(String id) {
		return selected().contains(id);
	}

	/**
	 * The ids chosen, comma separated, empty for none.
	 */
	public String getSelectedIds() {
		return TextUtils.join(",", selected());
	}

	/**
	 * Picks or drops the company; false when it would be one too many.
	 */
	boolean toggle(String id) {
		if (!selected().remove(id)) {
			if (selected().size() >= MAX) {
				context.sendBroadcast(new Intent("com.selvavik.hotel.view.action.ProFullEvent"));
				return false;
			}
			selected().add(id);
		}
		changed();
		return true;
	}

	void reset() {
		selected().clear();
		changed();
	}

	private void changed() {
		SessionUtil.putString(context, KEY, getSelectedIds());
		EventBus.getDefault().post(new ProUpdateEvent());
	}

	/**
	 * Drops the copy in memory when the picker closes; the next use reads the session again.
	 */
	public void release() {
		selected = null;
	}
}
