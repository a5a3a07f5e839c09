/*
 * Shows the server's list of the user's favourite hotels. Each resume starts a load through
 * TaskManager whose answer arrives in onResult, which either shows an error with a tap action or
 * swaps in the new list and toggles the empty view. The error's tap action opens the phone login
 * when no one is logged in, and otherwise shows loading and loads again. A row tap opens the hotel
 * detail for a one-night stay from today.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Hotels;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.ViewHolder;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * The logged-in user's favourite hotels, from the server; a tap opens the hotel for tonight. Without
 * a login, a tap on the message opens the login and the list loads on the way back.
 */
public class FavoriteActivity extends InnBaseActivity implements AdapterView.OnItemClickListener, ResultCallback {
	@InjectView(R.id.favorite_list)
	ListView listView;
	@InjectView(R.id.empty_view)
	View emptyView;
	/**
	 * Replaced rather than filled in onResult; the adapter reads this field on every call, so the
	 * new list shows after notifyDataSetChanged.
	 */
	private ArrayList<Hotel> hotels = new ArrayList<Hotel>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return hotels.size();
		}

		@Override
		public Object getItem(int position) {
			return hotels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = View.inflate(FavoriteActivity.this, R.layout.favorite_list_item, null);
			}
			Hotel hotel = hotels.get(position);
			ViewHolder holder = ViewHolder.get(view);
			holder.setText(R.id.name_tv, hotel.getName());
			holder.setText(R.id.address_tv, hotel.getAddress());
			// A price of 0 or below leaves the label empty; a price of 268 reads "¥268起".
			holder.setText(R.id.price_tv, hotel.price > 0 ? "¥" + hotel.price + "起" : "");
			return view;
		}
	};

	public static void start(Context context) {
		context.startActivity(new Intent(context, FavoriteActivity.class));
		ActivityAnimUtils.applyTransition(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.favorite_activity, true);
		setHeaderTitle("我收藏的酒店");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Loads on each return, so a favourite removed on the hotel screen leaves the list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	private void load() {
		AsyncLoadTask task = new AsyncLoadTask(this) {
			@Override
			protected Object loadData() {
				// The favourites request; its return value reaches onResult as result.
				return ProtocolApi.getFavorites();
			}
		};
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		Hotels data = (Hotels) result;
		// A stat of 1 means success; a null answer means the request failed, so the message comes
		// from the exception, otherwise from the server's own message.
		if (data == null || data.getStat() != 1) {
			showErrorMessage(data == null ? HttpErrorHandler.getErrorMessage(this, e) : data.getMsg(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked at tap time; after logging in, coming back runs onResume,
					// which loads again.
					if (!AppConfig.isLoggedIn()) {
						PhoneLoginCommitActivity.start(FavoriteActivity.this);
						return;
					}
					showLoading();
					load();
				}
			});
			return;
		}
		showContent();
		// A missing hotel list becomes an empty one so the adapter's size and get calls work.
		hotels = data.getHotels() == null ? new ArrayList<Hotel>() : data.getHotels();
		adapter.notifyDataSetChanged();
		// The empty view shows only when the list has no hotels.
		emptyView.setVisibility(ListUtil.size(hotels) == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Check-in is today in yyyy-MM-dd form and check-out is the day after, from
		// DateUtil.nextDay.
		String in = DateUtil.today("yyyy-MM-dd");
		HotelDetailWrapActivity.launch(this, hotels.get(position), in, DateUtil.nextDay(in));
	}

	@Override
	protected String getPageName() {
		return "favorite";
	}

	@Override
	protected void finishWithAnimation() {
		// The base class finishes first, then the slide-out transition is applied.
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
