/*
 * Drives HotelSearchActivity and the screens it opens against the stub server. Results are read
 * off the map markers or the list rows. start builds the screen with or without a GPS fix and
 * reports the map loaded. opened builds whichever screen the search screen started, and
 * returnResult delivers that screen's result back, which is how city, date, landmark, filter and
 * company picks reach the search. Most checks wait with TestSupport.waitFor for a count of search
 * requests or a set of hotel names, since searches finish asynchronously. The last test calls
 * ProtocolApi directly to pin down the server's search rules.
 */
package com.selvavik.hotel.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.*;

import com.amap.api.maps.model.*;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.*;
import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.map.HuoliMapView;
import com.selvavik.hotel.model.*;
import com.selvavik.hotel.protocol.*;
import com.selvavik.hotel.utility.*;
import com.selvavik.hotel.view.*;
import com.selvavik.hotel.widget.InnImageView;
import com.selvavik.stubserver.*;
import com.selvavik.svnday.view.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;

/**
 * The search screen's jobs, from the launcher with the server replacement. The map's drawing is
 * absent here: a test reports the map loaded as the SDK does, the camera stays at the SDK's
 * default centre (Beijing) and a touch resolves to (0,0).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
	/**
	 * The position the tests give as a GPS fix; the search screen is expected to label it with its
	 * city.
	 */
	static final double LAT = 31.2304, LNG = 121.4737;
	HotelSearchActivity activity;
	HotelMapFragment map;
	/**
	 * The map manager's own marker list, read through reflection on each start.
	 */
	List<Marker> markers;

	@Before
	public void setUp() {
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	/** The launcher, with a GPS fix unless lat is 0. */
	void start(double lat, double lng) throws Exception {
		// A lat of zero gives no fix, so locating fails.
		if (lat > 0) {
			TestSupport.giveFix(lat, lng);
		}
		activity = Robolectric.buildActivity(HotelSearchActivity.class).setup().get();
		map = (HotelMapFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_map);
		// Called by hand because the map is never drawn here.
		map.onMapLoaded();
		// This one list object is read on every later poll, so the test sees new markers only
		// while the manager keeps using it.
		markers = field(field(map, "mapManager"), "hotelMarkers");
	}

	/** The hotels on the map (or in the list), once they are as asked. */
	List<String> hotels(boolean list, Predicate<List<String>> wanted) {
		List<String> names = new ArrayList<String>();
		TestSupport.waitFor(() -> {
			// Cleared on every poll so the returned names come from the poll that satisfied
			// wanted. Markers or rows whose object is not a Hotel are skipped.
			names.clear();
			ListView rows = (ListView) activity.findViewById(R.id.listview);
			// In list mode, a missing listview counts as no rows.
			for (int i = 0; i < (!list ? markers.size() : rows == null ? 0 : rows.getAdapter().getCount()); i++) {
				Object hotel = list ? rows.getAdapter().getItem(i) : markers.get(i).getObject();
				if (hotel instanceof Hotel) {
					names.add(((Hotel) hotel).getName());
				}
			}
			return wanted.test(names);
		});
		return names;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** The screen the search screen started, built from its intent. */
	<T extends Activity> ActivityController<T> opened(Class<T> type) {
		// Peeking leaves the intent queued. returnResult later takes it off and passes it as the
		// request being answered.
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands the finished screen's result back to the search screen, as the system does. */
	void returnResult(Activity picked) {
		// The picked screen must have finished itself before its result is delivered.
		assertTrue(picked.isFinishing());
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), shadowOf(picked).getResultCode(),
				shadowOf(picked).getResultIntent());
	}

	static void tap(ListView list, String text) {
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by exact text, and an absent row fails the test.
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static int searches() {
		// Counts requests ending with the search path, from any screen.
		return (int) StubServer.get().requests.stream().filter(r -> r.endsWith("/search/hotels")).count();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		// Only fields declared on the object's own class are found, not inherited ones.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	@Test
	public void startLocatesAndShowsHotelsAround() throws Exception {
		start(LAT, LNG);
		assertTrue(activity.findViewById(R.id.usercenter_rb).isShown() && activity.findViewById(R.id.ly_tool_city).isEnabled());
		// Five hotels are expected around the fix, in marker order.
		assertEquals("[逸旅酒店(上海人民广场店), 栖居酒店(上海南京东路店), 海悦大酒店(上海外滩店), 栖居酒店(上海陆家嘴店), 云庭精选酒店(上海静安寺店)]",
				hotels(false, h -> !h.isEmpty()).toString());
		assertEquals("上海", text(R.id.txt_tool_city));
		// The date bar shows today with one night.
		assertEquals("今天(住1晚)", text(R.id.txt_tool_date));
	}

	@Test
	public void withoutFixAsksForCity() throws Exception {
		start(0, 0);
		// Without a fix a locating dialog shows. After 15 seconds of clock, the failure toast and
		// the city list follow, and the keyword bar refuses until a city is chosen.
		assertEquals("正在定位...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_msg)).getText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("获取位置失败,请手动选择城市~", ShadowToast.getTextOfLatestToast());
		opened(CityListActivity.class);
		click(R.id.ly_tool_keyword);
		assertEquals("请先选择城市~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityPickSearchesItsCentre() throws Exception {
		start(LAT, LNG);
		hotels(false, h -> !h.isEmpty());
		click(R.id.ly_tool_city);
		CityListActivity cities = opened(CityListActivity.class).get();
		tap((ListView) cities.findViewById(R.id.city_list), "北京");
		returnResult(cities);
		// Three markers are expected, all named after the chosen city.
		hotels(false, h -> h.size() == 3 && h.stream().allMatch(name -> name.contains("北京")));
		assertEquals("北京", text(R.id.txt_tool_city));
	}

	@Test
	public void datesLabelAndSearchAgain() throws Exception {
		start(LAT, LNG);
		hotels(false, h -> !h.isEmpty());
		int before = searches();
		click(R.id.ly_tool_date);
		CalendarActivity calendar = opened(CalendarActivity.class).get();
		ListView days = (ListView) calendar.findViewById(R.id.calendar_list);
		// Days 2 and 5 of the list give a check-in two days after today and 5 - 2 = 3 nights,
		// which is why the label below is that date with 住3晚.
		days.performItemClick(null, 2, 2);
		days.performItemClick(null, 5, 5);
		returnResult(calendar);
		TestSupport.waitFor(() -> searches() > before);
		// Today plus two days, formatted as month and day.
		String in = DateUtil.format(DateUtil.parseDate(DateUtil.nextDay(DateUtil.nextDay(DateUtil.today("yyyy-MM-dd"))), "yyyy-MM-dd"), "MM月dd日");
		TestSupport.waitFor(() -> text(R.id.txt_tool_date).equals(in + "(住3晚)"));
	}

	@Test
	public void landmarkIsShownAndSearchedAround() throws Exception {
		start(LAT, LNG);
		hotels(false, h -> h.size() == 5);
		click(R.id.ly_tool_keyword);
		AdwordsActivity places = opened(AdwordsActivity.class).get();
		tap((ListView) places.findViewById(R.id.adwords_list), "五角场");
		returnResult(places);
		// The landmark search adds one hotel to the five, and the centre marker carries the
		// landmark's name.
		hotels(false, h -> h.size() == 6);
		assertEquals("五角场", text(R.id.txt_tool_keyword));
		assertEquals("五角场", ((Marker) field(field(map, "mapManager"), "centerMarker")).getTitle());
	}

	@Test
	public void rotatedScreenSearchesAgainAndTakesALandmark() throws Exception {
		TestSupport.giveFix(LAT, LNG);
		int asked = searches();
		ActivityController<HotelSearchActivity> screen = Robolectric.buildActivity(HotelSearchActivity.class).setup();
		activity = screen.get();
		// The first screen searches on its own, and the recreated one must search again.
		TestSupport.waitFor(() -> searches() > asked);
		int first = searches();
		HotelMapFragment before = (HotelMapFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_map);
		activity = screen.recreate().get();
		// After recreate, the old fragment must no longer be registered on the event bus.
		assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(before));
		TestSupport.waitFor(() -> searches() > first);
		// the landmark is picked on the map fragment the system restored
		click(R.id.ly_tool_keyword);
		AdwordsActivity places = opened(AdwordsActivity.class).get();
		tap((ListView) places.findViewById(R.id.adwords_list), "五角场");
		returnResult(places);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("五角场", text(R.id.txt_tool_keyword));
	}

	@Test
	public void filterKeepsChoiceAndShowsChosenBrands() throws Exception {
		start(LAT, LNG);
		// list_rb switches to the list view.
		click(R.id.list_rb);
		hotels(true, r -> r.size() == 5);
		click(R.id.funnel_tv);
		// On a device the filter gets a copy of the option, not the search screen's own.
		Parcel parcel = Parcel.obtain();
		shadowOf(activity).peekNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ActivityController<FunnelHostActivity> host = Robolectric.buildActivity(FunnelHostActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup();
		GridView grid = (GridView) host.get().findViewById(R.id.funnel_list);
		// Once the grid is ready, the second tab of the filter is picked, then grid items 3 and 4.
		TestSupport.waitFor(() -> grid.getAdapter() != null);
		((ViewGroup) grid.getRootView().findViewById(R.id.funnel_title_radiogroup)).getChildAt(1).performClick();
		grid.performItemClick(null, 3, 3);
		grid.performItemClick(null, 4, 4);
		// Back finishes the filter with its result. Pause and stop follow before the result is
		// delivered.
		host.get().onBackPressed();
		host.pause().stop();
		returnResult(host.get());
		// The new search runs at the map centre, in the chosen category.
		hotels(true, r -> !r.isEmpty() && r.stream().allMatch(name -> name.startsWith("海悦") || name.startsWith("云庭")));
		// The search option's category becomes 1.
		assertEquals(1, ((HotelSearchActivity.SearchOption) field(activity, "searchOption")).categoty);
		click(R.id.funnel_tv);
		GridView again = (GridView) opened(FunnelHostActivity.class).get().findViewById(R.id.funnel_list);
		TestSupport.waitFor(() -> again.getAdapter() != null);
		// Reopened, the filter shows only item 4 of the first five as checked.
		for (int i = 0; i < 5; i++) {
			assertEquals(i == 4, ((CheckedTextView) again.getAdapter().getView(i, null, again)).isChecked());
		}
	}

	@Test
	public void nothingInRangeAsksToWiden() throws Exception {
		start(23.1291, 113.2644);
		// Around this fix no hotel is found, so the screen asks whether to widen the search to 10
		// km.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前范围内未找到酒店,是否搜索10公里内的酒店?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText());
		// Declining just closes the dialog. Relocating then shows a new dialog while no marker is
		// on the map.
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		click(R.id.location_img);
		TestSupport.giveFix(23.1291, 113.2644);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(markers.isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// Accepting the wider search finds two hotels.
		hotels(false, h -> h.size() == 2);
	}

	@Test
	public void listPagesSortsAndOpensHotel() throws Exception {
		start(LAT, LNG);
		click(R.id.list_rb);
		hotels(true, r -> r.size() == 5);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Scrolling to row 5 and reporting the scroll as idle loads the next page, so 5 rows grow
		// to 8.
		list.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		((HotelListFragment) field(activity, "listFragment")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		hotels(true, r -> r.size() == 8);
		// Item 1 of the sort popup sorts by price. The list restarts at five rows, and the choice
		// is saved in the session under hotel_sort.
		click(R.id.sort_tv);
		((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		hotels(true, r -> r.size() == 5 && r.get(0).equals("逸旅酒店(上海浦东机场店)"));
		assertEquals("price", SessionUtil.getString(activity, "hotel_sort", ""));
		// Clicking row 0 opens the hotel detail.
		list.performItemClick(null, 0, 0);
		assertEquals(HotelDetailWrapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void touchAndPanSearchThere() throws Exception {
		start(LAT, LNG);
		hotels(false, h -> !h.isEmpty());
		int before = searches();
		HuoliMapView mapView = (HuoliMapView) activity.findViewById(R.id.mapview);
		// A down and an up at the same point count as a touch. As the header says, it resolves to
		// (0,0), and a search follows.
		mapView.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		mapView.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
		TestSupport.waitFor(() -> searches() > before);
		// The reverse geocode the touch asks for, at a real point.
		((GeocodeSearch) field(map, "geocoder")).getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(31.3, 121.5), 200, "autonavi"));
		// The test expects this direct reverse geocode to end in the not-found toast.
		TestSupport.waitFor(() -> "亲，没找到目的地~，再试试...".equals(ShadowToast.getTextOfLatestToast()));
		// A new touch down, then a finished camera move to another point, searches there. The
		// hotels and the city label follow the new point.
		mapView.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		CameraPosition camera = mapView.getMap().getCameraPosition();
		mapView.onCameraChangeFinish(new CameraPosition(new LatLng(31.3, 121.5), camera.zoom, 0, 0));
		hotels(false, h -> h.contains("逸旅酒店(北京王府井店)"));
		assertEquals("北京", text(R.id.txt_tool_city));
	}

	@Test
	public void companiesPickedPriceTheSearch() throws Exception {
		start(LAT, LNG);
		hotels(false, h -> !h.isEmpty());
		click(R.id.high_star_level_img);
		HighStarLevelProActivity pro = opened(HighStarLevelProActivity.class).get();
		ExpandableListView groups = (ExpandableListView) pro.findViewById(R.id.high_group_listview);
		TestSupport.waitFor(() -> groups.getExpandableListAdapter() != null);
		ExpandableListAdapter companies = groups.getExpandableListAdapter();
		// Four children are picked: group 1 children 0 and 1, group 2 child 0, and group 0 child
		// 0. The toast then reports three companies chosen.
		for (int[] at : new int[][] { { 1, 0 }, { 1, 1 }, { 2, 0 }, { 0, 0 } }) {
			companies.getChildView(at[0], at[1], false, null, groups).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择3家协议公司", ShadowToast.getTextOfLatestToast());
		// The right and left header texts are pressed around one more child click. The left one
		// finishes the screen, as returnResult checks.
		pro.findViewById(R.id.high_right_text).performClick();
		companies.getChildView(0, 0, false, null, groups).performClick();
		pro.findViewById(R.id.high_left_text).performClick();
		returnResult(pro);
		// The next search prices at least one marker at 755 for the chosen companies.
		TestSupport.waitFor(() -> markers.stream().anyMatch(marker -> ((Hotel) marker.getObject()).price == 755));
	}

	@Test
	public void noticesAndUnreadBadge() throws Exception {
		String phone = "13912340310";
		ProtocolApi.sendVerifyCode(phone);
		// Logs in by token before the screen starts, so the notices and the unread count belong to
		// that account.
		AppConfig.setToken(ProtocolApi.phoneAuth(UserRoutes.smsCode(phone), phone, true).token);
		start(LAT, LNG);
		// The notice bar shows once loaded, and the user-centre button then gets a badge.
		TestSupport.waitFor(() -> activity.findViewById(R.id.notice_view).isShown());
		assertEquals("新用户首次预订立减30元", text(R.id.notice_view));
		TestSupport.waitFor(() -> ((InnImageView) activity.findViewById(R.id.usercenter_rb)).getBadge() != null);
	}

	@Test
	public void hotelLocationNavigates() throws Exception {
		start(LAT, LNG);
		hotels(false, h -> !h.isEmpty());
		Hotel hotel = (Hotel) markers.get(0).getObject();
		// Routes to the first marker's hotel. onMapLoaded is called by hand, as for the search
		// map.
		HotelRouteActivity.launch(activity, hotel);
		HotelRouteActivity route = opened(HotelRouteActivity.class).get();
		route.onMapLoaded();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The info window shows the hotel's address, and clicking it starts a geo intent.
		assertEquals("上海市黄浦区福州路318号", ((TextView) route.getInfoWindow(null).findViewById(R.id.hotelName_tv)).getText());
		route.onInfoWindowClick(null);
		assertEquals("geo", shadowOf(route).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void backTwiceExitsAndPromotionOpens() throws Exception {
		start(LAT, LNG);
		// A first back only warns with a toast, and a second finishes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// After that, the promotion button still starts PromotionActivity.
		click(R.id.promotion_rb);
		assertEquals(PromotionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverSearchRules() {
		NameValue at = new NameValue("lat", "31.3"), lng = new NameValue("lng", "121.5");
		// A check-out before the check-in is refused, and so is a latitude of 0.
		assertEquals("离店日期须晚于入住日期", ProtocolApi.searchHotels(at, lng, new NameValue("in", "2031-01-02"),
				new NameValue("out", "2031-01-01")).getMsg());
		assertEquals("请先选择位置", ProtocolApi.searchHotels(new NameValue("lat", "0"), lng).getMsg());
		// The company's prices, from 400 up, cheapest first; one hotel opens in 2031.
		Hotels later = ProtocolApi.searchHotels(at, lng, new NameValue("in", "2031-01-01"), new NameValue("f2", "400-"),
				new NameValue("sort", "price"), new NameValue("pros", "c01"));
		List<String> found = new ArrayList<String>();
		for (Hotel hotel : later.getHotels()) {
			found.add(hotel.getName() + hotel.price);
		}
		assertEquals("[云庭精选酒店(上海五角场店)413, 云庭精选酒店(上海静安寺店)511, 海悦大酒店(上海虹桥店)593, 海悦大酒店(上海外滩店)755]", found.toString());
	}
}
