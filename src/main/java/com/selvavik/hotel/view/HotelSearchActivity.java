/*
 * Runs a hotel search screen that shows hotels on a map fragment or a list fragment, and keeps one
 * shared SearchOption holding the stay, the place and the filters. The option comes from the
 * launching intent, from saved state, or from a default stay of today to the next day at the last
 * known position. A position counts only when both coordinates are above zero; without one,
 * locating starts behind a dialog and onLocationResult picks the search up again. General searches
 * run as a SearchTask on TaskManager, and map-driven searches run as a second, separate task.
 * City, filter and map pickers answer through onActivityResult, and each answer rewrites the
 * shared option and searches again.
 */
package com.selvavik.hotel.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selvavik.hotel.data.DataStore;
import com.selvavik.hotel.data.HotelSearchManager;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.location.LocationListener;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.City;
import com.selvavik.hotel.model.FunnelForm.FunnelItem;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Hotels;
import com.selvavik.hotel.model.PullModel;
import com.selvavik.hotel.task.PullManager;
import com.selvavik.hotel.task.StartupTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.task.UserChangedEvent;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.LogUtils;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.widget.InnImageView;
import com.selvavik.hotel.widget.LoadingDialog;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.hotel.widget.badge.BadgeFactory;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HotelSearchActivity extends InnBaseActivity implements View.OnClickListener,
		LocationListener, FilterResultSink, MapCallback, SearchEventListener {

	/**
	 * onActivityResult uses this as a case label, which works because a final int with a constant
	 * initializer is a compile-time constant.
	 */
	private final int cityRequestCode = 81;

	/**
	 * Several methods cast this straight to HotelMapFragment, so holding any other fragment type
	 * here would throw ClassCastException in those methods.
	 */
	InnFragment fragment;

	/**
	 * The two tasks are kept apart so that each kind of search cancels only its own earlier run.
	 */
	protected SearchTask searchTask;
	protected SearchTask locationSearchTask;
	SearchOption searchOption;
	/**
	 * Null means there is no base result yet, which makes onFunnelApplied search again instead of
	 * only refiltering.
	 */
	Hotels hotels;

	View titlebarFrame;
	InnImageView userCenterButton;
	View cityLayout;
	TextView cityText;

	/**
	 * Read from the session key "hotel_sort" on create and on each new intent, with an empty
	 * default.
	 */
	protected String sort;
	/**
	 * The index given to openHotelDetail, or -1 when none is given.
	 */
	private int position;
	/**
	 * The page type last reported by logPageView ("map" or "list"), which is null before the first
	 * report.
	 */
	private String lastPageType;

	/**
	 * Receives sendCityMessage messages, each with what 49 and the city name as obj.
	 */
	private final CityHandler handler = new CityHandler(this);

	@Override
	protected final String getPageName() {
		return null;
	}

	/**
	 * handleIntent stamps this onto each incoming option, and a restored option with a non-empty
	 * scene replaces it.
	 */
	String scene = "appointment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is handled before the default is built, so an option passed by start or
		// startWithLocation takes precedence over today to the next day.
		handleIntent(getIntent());
		sort = SessionUtil.getString(this, "hotel_sort", "");
		if (null == searchOption) {
			searchOption = new SearchOption();
			searchOption.in = DateUtil.today("yyyy-MM-dd");
			searchOption.out = DateUtil.nextDay(searchOption.in);
			searchOption.loc = InnmallApp.getInstance().locationManager
					.getLastLocation();
		}
		setContentView(R.layout.hotel_search_activity);
		titleBar.setVisibility(View.GONE);

		titlebarFrame = findViewById(R.id.titlebar_frame);
		cityLayout = titlebarFrame.findViewById(R.id.ly_tool_city);
		// Stays disabled until enableCityButton is called, and onClick checks this before opening
		// the city list.
		cityLayout.setEnabled(false);
		cityText = (TextView) titlebarFrame.findViewById(R.id.txt_tool_city);
		userCenterButton = (InnImageView) titlebarFrame
				.findViewById(R.id.usercenter_rb);
		userCenterButton.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		findViewById(R.id.promotion_rb).setOnClickListener(this);
		findViewById(R.id.list_rb).setOnClickListener(this);

		// On restore, the saved option replaces whatever handleIntent or the default produced, and
		// a new map fragment is created.
		if (savedInstanceState != null) {
			searchOption = (SearchOption) savedInstanceState
					.getSerializable("mSearchOption");
			if (null != searchOption
					&& !TextUtils.isEmpty(searchOption.scene)) {
				scene = searchOption.scene;
			}

			fragment = HotelMapFragment.newInstance(this);
			showFragment(R.id.fragment_map, fragment);

			// A latitude or longitude of zero or below counts as no position. Locating starts, and
			// the search waits for onLocationReceived; else the saved option is searched again.
			if (null == searchOption.loc
					|| searchOption.loc.getLatitude() <= 0
					|| searchOption.loc.getLongitude() <= 0){
				InnmallApp.getInstance().locationManager.addLocationListener(this);
				InnmallApp.getInstance().locationManager.startLocating();
				 showLocatingDialog();
			} else {
				searchHotels(searchOption);
			}
		} else {
			if (fragment == null) {
				fragment = HotelMapFragment.newInstance(this);
			}
			showFragment(R.id.fragment_map, fragment);

			// This applies the same rule as the restore branch, reversed: it searches at once only
			// when both coordinates are above zero.
			if (searchOption.loc != null
					&& !(searchOption.loc.getLatitude() <= 0)
					&& !(searchOption.loc.getLongitude() <= 0))
				searchHotels(searchOption);
			else {
				InnmallApp.getInstance().locationManager.addLocationListener(this);
				InnmallApp.getInstance().locationManager.startLocating();
				 showLocatingDialog();
			}
		}

		// These run on every create whichever branch was taken, and registering with EventBus last
		// means the event handlers only run once the views exist.
		TaskManager.execute(new StartupTask(this, false, false));

		AppInitializer.init(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * Created lazily by showLocatingDialog and reused afterwards.
	 */
	private LoadingDialog locatingDialog;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(getIntent());
		if (null == searchOption) {
			searchOption = new SearchOption();
			searchOption.in = DateUtil.today("yyyy-MM-dd");
			searchOption.out = DateUtil.nextDay(searchOption.in);
			searchOption.loc = InnmallApp.getInstance().locationManager
					.getLastLocation();
		}
		LogUtils.debug("map", "onNewIntent()");
		sort = SessionUtil.getString(this, "hotel_sort", "");
		if (fragment == null) {
			fragment = HotelMapFragment.newInstance(this);
		}
		showFragment(R.id.fragment_map, fragment);
		// Unlike onCreate, a usable position here goes straight to HotelSearchManager with
		// resultcount "300", with no SearchTask or SearchResultListener.
		if (searchOption.loc != null && !(searchOption.loc.getLatitude() <= 0)
				&& !(searchOption.loc.getLongitude() <= 0)) {
			searchOption.resultcount = "300";
			HotelSearchManager.getInstance().search(searchOption);
		}else {
			InnmallApp.getInstance().locationManager.addLocationListener(this);
			InnmallApp.getInstance().locationManager.startLocating();
			 showLocatingDialog();
		}
	}

	/**
	 * Reads the option under "mSearchOption", turns its dialog off, stamps the current scene and
	 * fills a missing position from the last known location. Without that extra, searchOption is
	 * left unchanged.
	 */
	private void handleIntent(Intent intent) {
		Serializable ret = intent.getSerializableExtra("mSearchOption");
		if (ret != null) {
			searchOption = (SearchOption) ret;
			searchOption.showDialog = false;
			searchOption.scene = scene;
			if (searchOption.loc == null)
				searchOption.loc = InnmallApp.getInstance().locationManager
						.getLastLocation();
		}
	}

	/**
	 * 1 means the map and 0 means the list, matching switchView, updateViewType and onResult.
	 */
	int viewType = 0;

	/**
	 * The list, shown over the map in view type 0; fragment stays the map.
	 */
	HotelListFragment listFragment;

	/**
	 * View type 0 shows the list and searches with from "2", 1 shows the map again with from "1";
	 * any other value keeps the previous from.
	 * Exceptions are printed and not rethrown.
	 */
	public final void switchView(int viewType) {
		try {
			this.viewType = viewType;
			switch (viewType) {
			case 0:
				searchOption.from = "2";
				// updateHotelList and showHotelsOnMap act only on fragment, so they keep
				// addressing the map while the list is showing.
				showFragment(R.id.fragment_map, listFragment == null ? (listFragment = new HotelListFragment()) : listFragment);
				searchHotels(searchOption);
				break;
			case 1:
				searchOption.from = "1";
				showFragment(R.id.fragment_map, fragment);
				break;
			}
			updateHotelList(false);
			refreshCity();
			logPageView();
		} catch (Exception e) {
			System.out.print(e.toString());
		}
	}

	// 根据当前显示的 fragment 同步视图类型：地图为 1，列表为 0
	static void updateViewType(HotelSearchActivity activity) {
		if (activity.fragment instanceof HotelMapFragment) {
			activity.viewType = 1;
		} else if (activity.fragment instanceof HotelListFragment) {
			activity.viewType = 0;
		}
	}

	/**
	 * Every dismissal of the dialog, including a cancel by the user, reaches
	 * LocatingDismissListener.
	 */
	private void showLocatingDialog() {
		if (null == locatingDialog) {
			locatingDialog = new LoadingDialog(this, "正在定位...",
					null);
			// 监听取消
			locatingDialog.setOnDismissListener(new LocatingDismissListener(this));
		}
		locatingDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Saved under the same key that onCreate restores from and handleIntent reads.
		if (null != searchOption) {
			savedInstanceState.putSerializable("mSearchOption", searchOption);
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataStore.getInstance(this).close();
		EventBus.getDefault().unregister(this);
	}

	// 位置信息更新，更新searchoption相关
	public void onEventMainThread(InnLocation loc) {
		// Only a location carrying both a city and an address that equals the current position is
		// merged. Its names are copied into the existing object, and any other location is
		// ignored.
		if (null != loc 
				&& !TextUtils.isEmpty(loc.getCity())
				&& !TextUtils.isEmpty(loc.getAddress())) {
			if(loc.equals(searchOption.loc)){
				searchOption.loc.setCity(loc.getCity());
				searchOption.loc.setShortAddress(loc.getShortAddress());
				searchOption.loc.setAddress(loc.getAddress());
			}
		}
	}

	public void onEventMainThread(UserChangedEvent e) {
		updateUserCenterIcon();
	}

	/**
	 * Called on resume and on each UserChangedEvent. A positive "msglist" count adds a badge, and
	 * otherwise the badge is removed.
	 */
	private void updateUserCenterIcon() {
		PullModel notices = PullManager.getInstance().getPullModel("msglist");
		if (notices != null && notices.getCount() > 0) {
			userCenterButton.setBadge(BadgeFactory.create(
					userCenterButton, "", 0,
					AppUtil.dip2px(this, 3.0F)));
		} else {
			userCenterButton.setBadge(null);
		}
	}

	/**
	 * 根据结果集和筛选结果，更新地图列表
	 */
	protected final void updateHotelList(boolean checkSearchData) {
		if (hotels != null) {
			ArrayList<Hotel> hotelList = HotelUtil.filterHotels(hotels.getHotels(),
					searchOption.funnels);
			showHotelsOnMap(hotelList);

			// With checkSearchData set, an empty filtered list stores the search position on the
			// map and shows the no-result toast. Without a base result, the map gets a null list.
			if (checkSearchData && (hotelList == null || hotelList.size() <= 0)) {
				((HotelMapFragment) fragment).searchLocation = searchOption.loc;
				ToastHelper.makeText(this, getString(R.string.brand_noresult),
						ToastHelper.TYPE_ALERT).show();
			}
		} else {
			showHotelsOnMap((ArrayList<Hotel>) null);
		}

	}

	/**
	 * The label is updated through the handler, and only when both the option and its position
	 * exist.
	 */
	protected final void refreshCity() {
		if (null != searchOption) {
			if (null != searchOption.loc)
				sendCityMessage(searchOption.loc.getCity());
		}
	}

	private void showHotelsOnMap(ArrayList<Hotel> hotels) {
		if (fragment != null && fragment instanceof HotelMapFragment) {

			((HotelMapFragment) fragment).applySearchOption(hotels,
					searchOption);

		}
	}

	@Override
	public final void onLocationResult(InnLocation loc) {
		if (null != loc) {
			searchOption.loc = loc;

			sendCityMessage(searchOption.loc.getCity());

			if (fragment != null) {
				((HotelMapFragment) fragment).updateLocation(loc);
				((HotelMapFragment) fragment).refreshMapLocation(loc);
			}

			searchHotels(searchOption);
		} else {
			ToastHelper.makeText(this, "获取位置失败,请手动选择城市~",
					ToastHelper.TYPE_ALERT).show();
			openCityList();
		}
		if (null != locatingDialog && locatingDialog.isShowing()) {
			locatingDialog.dismiss();
		}
	}

	/**
	 * Uses the same request code as the city button, so the answer lands in the city case of
	 * onActivityResult.
	 */
	protected final void openCityList() {
		startActivityForResult(new Intent(this, CityListActivity.class),
				cityRequestCode);
	}

	@Override
	protected final void searchWithCurrentLocation() {
		// Uses the same position rule as onCreate: start locating, or search with what is already
		// held.
		if (null == searchOption.loc || searchOption.loc.getLatitude() <= 0
				|| searchOption.loc.getLongitude() <= 0){
			InnmallApp.getInstance().locationManager.addLocationListener(this);
			InnmallApp.getInstance().locationManager.startLocating();
			 showLocatingDialog();
		}else {
			searchHotels(searchOption);
		}
	}

	/**
	 * Cancels any earlier general search task, then starts one for the given option with
	 * SearchResultListener as its callback.
	 */
	public final void searchHotels(SearchOption searchOption) {
		if (searchTask != null)
			searchTask.cancel();
		searchTask = new SearchTask(this, this, searchOption);

		searchTask.setCallback(new SearchResultListener(this));

		TaskManager.getInstance();
		TaskManager.execute(searchTask);
	}

	/**
	 * Moves the option to the result's position with from "1" and no dialog, then runs it on the
	 * separate location task with LocationSearchListener. A null result does nothing.
	 */
	private void searchWithLocationResult(LocationResult lr) {
		if (lr != null) {
			searchOption.from = "1";
			searchOption.loc = lr.location;
			searchOption.showDialog = false;

			if (locationSearchTask != null)
				locationSearchTask.cancel();
			locationSearchTask = new SearchTask(this, this, searchOption);
			locationSearchTask.setCallback(new LocationSearchListener(this));

			TaskManager.getInstance();
			TaskManager.execute(locationSearchTask);
		}
	}

	public final void resetSearchWithLocation(InnLocation location) {
		// Only a position with both coordinates above zero is used.
		if (location != null && location.getLatitude() > 0
				&& location.getLongitude() > 0) {
			// reset clears the filters too, so they are taken out first and put back. This keeps
			// the filters while dropping the count, the category and the favourite flag.
			HashMap<Integer, ArrayList<FunnelItem>> funnels = searchOption.funnels;
			searchOption.reset();
			searchOption.loc = location;
			searchOption.from = "";

			searchOption.showDialog = true;
			if (funnels != null)
				searchOption.funnels = funnels;

			searchHotels(searchOption);
		}
	}

	public static void start(Context context, SearchOption op) {
		Intent intent = new Intent(context, HotelSearchActivity.class);
		intent.putExtra("mSearchOption", op);
		context.startActivity(intent);
	}

	/**
	 * The location is also set on the passed option itself before the option is put into the
	 * intent.
	 */
	public static void startWithLocation(Context context, SearchOption op,
			InnLocation loc) {
		Intent intent = new Intent(context, HotelSearchActivity.class);
		op.loc = loc;
		intent.putExtra("mSearchOption", op);
		intent.putExtra("innLocation", loc);
		context.startActivity(intent);
	}

	@Override
	public final void openFunnel() {
		// Hands the current result set to FunnelActivity through the app's data holder, keyed by
		// that class.
		InnmallApp.getInstance().putData(hotels,
				FunnelActivity.class);
		FunnelActivity.start(this, searchOption);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onFunnelApplied(Object obj, int sortType) {
		HashMap<Integer, ArrayList<FunnelItem>> feedback = (HashMap<Integer, ArrayList<FunnelItem>>) obj;
		searchOption.funnels = feedback;
		searchOption.categoty = sortType;
		// This check uses below zero, unlike the other checks that use zero or below. A missing or
		// negative position is replaced only by a last known location that is non-null.
		if (null == searchOption.loc || searchOption.loc.getLatitude() < 0
				|| searchOption.loc.getLongitude() < 0) {
			InnLocation loc = InnmallApp.getInstance().locationManager.getLastLocation();
			if (loc != null)
				searchOption.loc = loc;
		}

		// Clearing movedByUser and calling init lets the map fit itself to the filtered results
		// again.
		if (fragment != null) {
			((HotelMapFragment) fragment).movedByUser = false;
			HotelMapFragment.init();
			Log.i("Funnel ", "setHaveZoomed = false");
		}

		// 已经有了base，那就只更新列表就好
		if (hotels != null) {
			// Refilters locally with checkSearchData set, so an empty outcome shows the no-result
			// toast.
			updateHotelList(true);
		} else {
			searchHotels(searchOption);
		}
	}

	@Override
	public final void onResult(Object obj) {
		if (obj != null) {
			// Only a LocationResult is acted on: it starts a location search and marks map mode.
			if (obj instanceof LocationResult) {
				LocationResult lr = (LocationResult) obj;
				searchWithLocationResult(lr);

				viewType = 1;// 设成地图模式
			}
		}

	}

	/**
	 * Passes a null hotel list with the option to the map fragment, and shows a toast when there
	 * is no map fragment.
	 */
	protected final void showCurrentLocationHotels() {
		if (fragment != null && fragment instanceof HotelMapFragment) {
			((HotelMapFragment) fragment).applySearchOption(null, searchOption);
		} else {
			ToastHelper.makeText(this, "当前位置没有酒店~",
					ToastHelper.TYPE_ALERT).show();
		}
	}

	@Override
	public final void onQueryChanged(String query) {
		if (!TextUtils.isEmpty(query))
			;

	}

	@Override
	public final void enableCityButton() {
		cityLayout.setEnabled(true);
	}

	@Override
	protected final void showErrorMessage(String message,
			View.OnClickListener retryClickListner) {
		// When no network is available, the given message is replaced by the generic network error
		// string.
		if (ListUtil.isNetworkAvailable(InnmallApp.getInstance())) {
			super.showErrorMessage(message, retryClickListner);
		} else {
			super.showErrorMessage(getString(R.string.error_network),
					retryClickListner);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK is ignored for every request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case cityRequestCode:// 城市
				if (intent != null) {
					// tempOp is the same object as searchOption, so every change below applies to
					// the shared option.
					SearchOption tempOp = searchOption;
					City selectCity = (City) intent
							.getSerializableExtra("city");
					InnLocation currentLoc = (InnLocation) intent
							.getSerializableExtra("currentCity");
					// A city with both coordinates becomes a type 2 location at its centre with
					// from "2". Otherwise the current location becomes type 1 with from "1".
					// Either way the map is reset and its keyword cleared.
					if (selectCity != null
							&& !TextUtils.isEmpty(selectCity.latitude)
							&& !TextUtils.isEmpty(selectCity.longitude)) {
						InnLocation areaLocation = new InnLocation();
						// Only emptiness is checked beforehand, so non-numeric text throws
						// NumberFormatException here.
						areaLocation.setLatitude(Double
								.parseDouble(selectCity.latitude));
						areaLocation.setLongitude(Double
								.parseDouble(selectCity.longitude));
						areaLocation.setCity(selectCity.cityName);
						areaLocation.setAddress(selectCity.cityName + "(市中心)");

						areaLocation.setType(2);
						cityText.setText(areaLocation.getCity());
						tempOp.loc = areaLocation;
						tempOp.from = "2";
						tempOp.showDialog = true;
						searchHotels(tempOp);
					} else if (currentLoc != null) {

						currentLoc.setType(1);
						cityText.setText(currentLoc.getCity());

						tempOp.loc = currentLoc;
						tempOp.from = "1";
						tempOp.showDialog = true;
						searchHotels(tempOp);
					}

					((HotelMapFragment) fragment).movedByUser = false;
					((HotelMapFragment) fragment).sendKeyword("");
				}
				break;
			case 1:// 筛选
				if (intent != null) {
					@SuppressWarnings("unchecked")
					HashMap<Integer, ArrayList<FunnelItem>> f = (HashMap<Integer, ArrayList<FunnelItem>>) intent
							.getSerializableExtra("funnels");

					// The category falls back to the current one when the intent carries none.
					onFunnelApplied(f, intent.getIntExtra("category", searchOption.categoty));

					// After the filters are applied, a location search starts at the map's current
					// centre with source 1.
					if (fragment instanceof HotelMapFragment) {
						LocationResult lr = new LocationResult();
						lr.location = ((HotelMapFragment) fragment).mapView
								.getCenter();
						lr.source = 1;
						searchWithLocationResult(lr);
					}

				}
				break;
			// Repeats the current search with the unchanged option.
			case 9:
				if (this.searchOption != null) {
					searchHotels(this.searchOption);
				}
				break;
			case 3:
				// 选择地图
				if (intent != null) {

					InnLocation lo = (InnLocation) intent
							.getSerializableExtra("inLocation");

					// A picked map point is used only with both coordinates above zero. It is
					// marked type 3 and goes through resetSearchWithLocation, which keeps the
					// filters.
					if (null != lo && lo.getLatitude() > 0
							&& lo.getLongitude() > 0) {
						if (!TextUtils.isEmpty(lo.getAddress())) {
							ContentValues cv = new ContentValues();
							cv.put("update", false);
							cv.put("city", lo.getAddress());
							cv.put("num", "");
						}

						lo.setType(3);
						resetSearchWithLocation(lo);
					}

				}
				break;
			}
		}
	}

	/**
	 * The city label is not set directly; CityHandler applies it when it handles message 49.
	 */
	public final void sendCityMessage(String city) {
		Message msg = Message.obtain();
		msg.what = 49;
		msg.obj = city;
		handler.sendMessage(msg);
	}

	public final String getSort() {
		return sort;
	}

	public final void setSort(String sort) {
		this.sort = sort;
	}

	public final void openHotelDetail(Hotel hotel) {
		openHotelDetail(hotel, -1);

	}

	/**
	 * Remembers the position and opens the details with the option's check-in and check-out dates.
	 */
	public final void openHotelDetail(Hotel hotel, int position) {
		this.position = position;
		HotelDetailWrapActivity.launch(this, hotel, searchOption.in,
				searchOption.out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_rb:
			UsersCenterActivity.start(this);
			ActivityAnimUtils.applyTransition(this);
			break;
		case R.id.ly_tool_city:
			// 如果城市按钮可用
			if (cityLayout.isEnabled()) {
				startActivityForResult(new Intent(this, CityListActivity.class),
						cityRequestCode);
			}
			break;
		case R.id.list_rb:
			switchView(0);
			break;
		case R.id.promotion_rb:
			PromotionActivity.start(this);
			PullManager.getInstance().markViewed("activity");
			AnalyticsLogger.logEvent("activitybutton",
					AnalyticsLogger.buildParams("activitysource", "tab"));
		}
	}

	@Override
	protected final void finishWithAnimation() {
		super.finishWithAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUserCenterIcon();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ToastHelper.cancel();
	}

	/**
	 * Zero at the start, so the first back press always only warns.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 点击的是返回键
				long currentTime = System.currentTimeMillis();// 取出当前时间
				// For example, a press at 10000 ms shows the toast and stores 10000; a press at
				// 11500 ms is 1500 ms later, under 2000, and finishes; a press at 12500 ms would
				// only store the new time.
				if ((currentTime - lastBackPressTime) < 2000L) {
					finish();
				} else {
					lastBackPressTime = currentTime;
					ToastHelper.makeText(this, "再按一次退出程序", ToastHelper.TYPE_INFO).show();
				}

				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports only when both a fragment and a result set exist. For example, a first "map" starts
	 * map; a later "list" ends map and starts list; the same type again reports nothing.
	 */
	protected final void logPageView() {
		if (null != fragment && null != hotels) {
			String type = null;
			if (fragment instanceof HotelMapFragment) {
				type = "map";
			} else if (fragment instanceof HotelListFragment) {
				type = "list";
			}

			if (!TextUtils.isEmpty(type)) {
				if (TextUtils.isEmpty(lastPageType)) {
					// 当前是记录第一个浏览的内容，则直接记录
					AnalyticsLogger.onPageStart(this, type);
				} else if (!TextUtils.equals(type, lastPageType)) {
					// 上一个不为空，则关闭
					AnalyticsLogger.onPageEnd(this, lastPageType);
					// 记录当前的
					AnalyticsLogger.onPageStart(this, type);
				}
				lastPageType = type;
			}

		}
	}

	/**
	 * What to search for: the stay (in, out as yyyy-MM-dd), the place, what chose it (from: "1" a
	 * position or the map, "2" a city centre), the filters by condition type and the filter tab
	 * (categoty), the result count to ask for (empty: the server's default), and whether the search
	 * shows a progress dialog.
	 */
	public static class SearchOption implements Serializable, Cloneable {
		public String in;
		public String out;
		public InnLocation loc;
		public String from;
		public String scene = "appointment";
		public boolean showDialog;
		public String resultcount;
		public HashMap<Integer, ArrayList<FunnelItem>> funnels;
		public int categoty;
		public boolean showFavorite;

		/**
		 * Forgets the place and the filters; the stay and the scene stay.
		 */
		public void reset() {
			loc = null;
			from = null;
			showDialog = false;
			resultcount = null;
			funnels = null;
			categoty = 0;
			showFavorite = false;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
}
