/*
 * Builds the query for one hotel search from an option, runs it off the main thread and announces
 * a successful answer on the default EventBus. The constructor turns the option into an ordered
 * list of name/value pairs once, loadData sends that list to ProtocolApi.searchHotels, and
 * onLoaded filters the answer before posting it. The list is filled only in the constructor, so a
 * task reflects the option as it was when the task was created.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.text.TextUtils;

import com.selvavik.hotel.app.AppServices;
import com.selvavik.hotel.data.HotelSearchEvent;
import com.selvavik.hotel.model.FunnelForm.FunnelItem;
import com.selvavik.hotel.model.Hotels;
import com.selvavik.hotel.protocol.NameValue;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.utility.SessionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * One hotel search for an option, with the sort chosen ("hotel_sort") and the agreement companies
 * chosen. The answer goes to the callback and, when the search succeeded, to every subscriber as
 * a HotelSearchEvent.
 */
public class SearchTask extends AsyncLoadTask {
	private final ArrayList<NameValue> params = new ArrayList<NameValue>();

	/**
	 * The activity gives the sort; without one the saved sort is used.
	 */
	public SearchTask(Context context, HotelSearchActivity activity, HotelSearchActivity.SearchOption option) {
		super(context, "正在搜索酒店...");
		setShowProgress(option.showDialog);
		params.add(new NameValue("in", option.in));
		params.add(new NameValue("out", option.out));
		// Without a location the request carries no lat, lng or city pair at all, rather than
		// empty values.
		if (option.loc != null) {
			params.add(new NameValue("lat", String.valueOf(option.loc.getLatitude())));
			params.add(new NameValue("lng", String.valueOf(option.loc.getLongitude())));
			params.add(new NameValue("city", option.loc.getCity()));
		}
		params.add(new NameValue("from", option.from));
		params.add(new NameValue("resultcount", option.resultcount));
		// The activity's in-memory sort wins; a task built with a null activity falls back to the
		// sort last saved under "hotel_sort", or "" if none was saved.
		params.add(new NameValue("sort", activity != null ? activity.getSort() : SessionUtil.getString(context, "hotel_sort", "")));
		params.add(new NameValue("pros", AppServices.getInstance(context).getHighProStatus().getSelectedIds()));
		// Each funnel group becomes one pair named "f" plus its group number, with the item keys
		// joined by commas; for example group 3 holding items keyed "a" and "b" sends f3="a,b".
		if (option.funnels != null) {
			for (Map.Entry<Integer, ArrayList<FunnelItem>> entry : option.funnels.entrySet()) {
				ArrayList<String> keys = new ArrayList<String>();
				for (FunnelItem item : entry.getValue()) {
					keys.add(item.getKey());
				}
				params.add(new NameValue("f" + entry.getKey(), TextUtils.join(",", keys)));
			}
		}
	}

	@Override
	protected Object loadData() throws Exception {
		return ProtocolApi.searchHotels(params.toArray(new NameValue[params.size()]));
	}

	@Override
	protected void onLoaded(Object result) {
		// Only an answer with stat 1 is posted, so subscribers never see a failed or empty search.
		if (result != null && ((Hotels) result).getStat() == 1) {
			EventBus.getDefault().post(new HotelSearchEvent((Hotels) result));
		}
	}
}
