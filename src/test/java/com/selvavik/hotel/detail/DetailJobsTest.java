/*
 * Runs the hotel detail's jobs under Robolectric against a StubServer: opening it from the map and
 * closing it, choosing rooms by swipe and tap, the empty and error states with retry, new dates
 * and room counts, photos, favourites behind a login, agreement-company prices, the full rooms
 * screen, and the call, facility and address links. get reads private fields by reflection to
 * reach the map manager and the stub's SMS codes. open starts HotelDetailWrapActivity with a Hotel
 * built from HotelData and waits until the rooms are answered; waitText and waitRooms advance the
 * main looper so the app's delayed posts run while polling. The server's request list is counted
 * to prove a retry reached the network.
 */
package com.selvavik.hotel.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.amap.api.maps.model.Marker;
import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.map.MapManager;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.view.*;
import com.selvavik.stubserver.*;
import com.selvavik.svnday.view.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;

/** The detail's jobs as a user runs them, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
	/**
	 * Kept so retry tests can compare the number of requests before and after a tap.
	 */
	StubServer server;

	@Before
	public void setUp() {
		TestSupport.resetSingletons();
		server = TestSupport.server();
	}

	static Object get(Object o, String name) throws Exception {
		// Accepts an instance or a Class; for a Class, f.get ignores its argument, so only static
		// fields can be read that way.
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		// Walks up superclasses until one declares the name; if none does, c becomes null and
		// getDeclaredFields throws NullPointerException.
		while (!Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
			c = c.getSuperclass();
		}
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String code(String phone) throws Exception {
		// The stub keeps the last code sent per phone in the static map smsCodes; asking before
		// sendVerifyCode throws NullPointerException.
		return ((Map<?, ?>) get(UserRoutes.class, "smsCodes")).get(phone).toString();
	}

	static void login(String phone) throws Exception {
		ProtocolApi.sendVerifyCode(phone);
		AppConfig.setToken(ProtocolApi.phoneAuth(code(phone), phone, true).getToken());
	}

	static String monday(int plus) {
		// next() is strictly after today, so on a Monday it gives the Monday a week later; plus
		// shifts from there, and the result is an ISO yyyy-MM-dd string that keeps tests valid on
		// any date.
		return LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusDays(plus).toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle(long ms) {
		// Advances the paused main looper, running every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ViewGroup strip(Activity a) {
		return (ViewGroup) a.findViewById(R.id.roomcontainer);
	}

	static ListView dialogList() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
	}

	/** The detail as HotelDetailWrapActivity.launch opens it, once its rooms are answered. */
	static HotelDetailWrapActivity open(String hid, String in, String out) {
		// in and out may be null, in which case the detail picks its own dates.
		HotelDetailWrapActivity wrap = start(HotelDetailWrapActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HotelDetailWrapActivity.class).putExtra("hotel", HotelData.get(hid).toJavaObject(Hotel.class)).putExtra("in", in).putExtra("out", out));
		waitRooms(wrap);
		return wrap;
	}

	static void waitRooms(Activity wrap) {
		// Finishes once the room content is shown or the waiting text is no longer "加载中...",
		// covering both an answer and an error; the 150 ms idle lets the delayed UI updates run.
		TestSupport.waitFor(() -> wrap.findViewById(R.id.roomcontentview).isShown() || !text(wrap, R.id.waitingTv).equals("加载中..."));
		idle(150);
	}

	/** Lets the app's delayed work run meanwhile. */
	static void waitText(Activity a, int id, String expected) {
		TestSupport.waitFor(() -> {
			// Without this idle inside each poll, delayed posts on the paused main looper would
			// never run and the text would never change.
			idle(20);
			return text(a, id).equals(expected);
		});
	}

	@Test
	public void openHotelFromMapAndClose() throws Exception {
		TestSupport.giveFix(31.2304, 121.4737);
		HotelSearchActivity search = Robolectric.buildActivity(HotelSearchActivity.class).setup().get();
		// The map manager is private inside the search screen's fragment, so reflection reaches it
		// in two steps.
		MapManager markers = (MapManager) get(get(search, "fragment"), "mapManager");
		TestSupport.waitFor(markers::hasVisibleMarkers);
		for (Marker m : (List<Marker>) get(markers, "hotelMarkers")) {
			if (((Hotel) m.getObject()).getHid().equals("yl_1001")) {
				markers.onInfoWindowClick(m);
			}
		}
		View title = search.findViewById(R.id.ly_tool_title);
		// While the detail is open the search screen's title bar is hidden; after the detail is
		// destroyed it shows again and the markers remain.
		assertEquals(View.GONE, title.getVisibility());
		ActivityController<HotelDetailWrapActivity> detail = Robolectric.buildActivity(HotelDetailWrapActivity.class, next(search)).setup();
		HotelDetailWrapActivity wrap = detail.get();
		// "1/4" marks the first of four photos, which is reached only after the detail's images
		// load.
		waitText(wrap, R.id.pic_navigate, "1/4");
		waitRooms(wrap);
		assertEquals("逸旅酒店(上海人民广场店)", text(wrap, R.id.hotelname_tv));
		assertEquals("上海市黄浦区福州路318号", text(wrap, R.id.address_tv));
		assertEquals("021-63510001", text(wrap, R.id.tel_btn));

		tap(wrap, R.id.backbg);
		idle(500);
		assertTrue(wrap.isFinishing());
		detail.pause().stop().destroy();
		idle(100);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertTrue(markers.hasVisibleMarkers());
	}

	@Test
	public void roomsSelectByScrollAndTap() {
		HotelDetailWrapActivity wrap = open("yl_1001", monday(0), monday(1));
		ViewGroup tags = (ViewGroup) wrap.findViewById(R.id.extra_line);
		assertEquals("预订 ¥239 1间房 大床1.5米", text(wrap, R.id.order_tv) + " " + text(wrap, R.id.price_tv) + " "
				+ text(wrap, R.id.roomnum_tv) + " " + ((TextView) tags.getChildAt(0)).getText());
		View roomView = wrap.findViewById(R.id.roomview);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			// Twelve events 50 ms apart: down at x 200, moves of 11.4 px leftward each up to step
			// 10 (x = 200 - 114 = 86), then up at the same 86; this 114 px swipe moves the
			// selection to the ¥259 room.
			roomView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 200 - Math.min(i, 10) * 11.4f, 20, 0));
		}
		idle(150);
		assertEquals("¥259 双床1.2米", text(wrap, R.id.price_tv) + " " + ((TextView) tags.getChildAt(0)).getText());
		// Tapping the fourth room in the strip selects it directly; it shows ¥299 and a second
		// tag, "仅剩1间".
		strip(wrap).getChildAt(3).performClick();
		assertEquals("¥299", text(wrap, R.id.price_tv));
		assertEquals("仅剩1间", ((TextView) tags.getChildAt(1)).getText());
	}

	@Test
	public void noRoomsThenErrorAndRetry() {
		// yt_4002 with no dates returns no rooms, so the message shows and the order bar is hidden
		// until a dated search returns some.
		HotelDetailWrapActivity wrap = open("yt_4002", null, null);
		assertEquals("没有获取到房型信息,您可以直接致电酒店前台预订", text(wrap, R.id.waitingTv));
		assertEquals(View.GONE, wrap.findViewById(R.id.order_view).getVisibility());
		tap(wrap, R.id.checkdate_view);
		ContentValues stay = new ContentValues();
		stay.put("beginDate", "2031-01-06");
		stay.put("endDate", "2031-01-07");
		// The date picker answers with ContentValues holding beginDate and endDate, which starts a
		// new room request.
		shadowOf(wrap).receiveResult(next(wrap), Activity.RESULT_OK, new Intent().putExtra("contentValues", stay));
		waitRooms(wrap);
		assertEquals(View.VISIBLE, wrap.findViewById(R.id.order_view).getVisibility());
		assertEquals("¥459", text(wrap, R.id.price_tv));

		// Equal check-in and check-out dates make the server return its date error, which stays in
		// the waiting text.
		HotelDetailWrapActivity bad = open("yl_1001", "2031-01-05", "2031-01-05");
		assertEquals("离店日期须晚于入住日期", text(bad, R.id.waitingTv));
		int asked = server.requests.size();
		// Tapping the error shows the loading text again and sends a new request, which fails with
		// the same message.
		tap(bad, R.id.waitingTv);
		assertEquals("加载中...", text(bad, R.id.waitingTv));
		waitText(bad, R.id.waitingTv, "离店日期须晚于入住日期");
		assertTrue(server.requests.size() > asked);
	}

	@Test
	public void newDatesAndRoomCount() {
		HotelDetailWrapActivity wrap = open("yl_1001", null, null);
		tap(wrap, R.id.checkdate_view);
		Intent pick = next(wrap);
		CalendarActivity calendar = start(CalendarActivity.class, pick);
		ListView days = (ListView) calendar.findViewById(R.id.calendar_list);
		// Picking calendar rows 3 and 10 gives a 7-night stay, 10 - 3.
		shadowOf(days).performItemClick(3);
		shadowOf(days).performItemClick(10);
		shadowOf(wrap).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		assertEquals("住 7 天", text(wrap, R.id.days_tv));
		waitRooms(wrap);
		assertEquals("¥252", text(wrap, R.id.price_tv));

		tap(wrap, R.id.roonnum_view);
		// The room count dialog offers five counts; row 2 sets three rooms.
		assertEquals(5, dialogList().getCount());
		shadowOf(dialogList()).performItemClick(2);
		assertEquals("3间房", text(wrap, R.id.roomnum_tv));
		strip(wrap).getChildAt(2).performClick();
		// The strip's third room is sold out, so the order button says so and the count dialog is
		// replaced by a toast.
		assertEquals("已订完", text(wrap, R.id.order_tv));
		tap(wrap, R.id.roonnum_view);
		assertEquals("该房型已订完~", ShadowToast.getTextOfLatestToast());
		strip(wrap).getChildAt(3).performClick();
		// With three rooms chosen, the fourth room shows only one tag and its count dialog offers
		// a single choice.
		assertEquals(1, ((ViewGroup) wrap.findViewById(R.id.extra_line)).getChildCount());
		tap(wrap, R.id.roonnum_view);
		assertEquals(1, dialogList().getCount());
		// one room: its "仅剩1间" tag shows again
		shadowOf(dialogList()).performItemClick(0);
		assertEquals(2, ((ViewGroup) wrap.findViewById(R.id.extra_line)).getChildCount());
	}

	@Test
	public void photos() {
		HotelDetailWrapActivity wrap = open("yl_1001", null, null);
		waitText(wrap, R.id.pic_navigate, "1/4");
		((ViewGroup) wrap.findViewById(R.id.hotelimgview)).getChildAt(0).performClick();
		ExpandableListView list = (ExpandableListView) start(HotelPhotoActivity.class, next(wrap)).findViewById(R.id.photo_page);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// Every photo group starts expanded, and each header shows its count, such as "客房 (2)".
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1) && list.isGroupExpanded(2));
		assertEquals("客房 (2)", ((TextView) list.getExpandableListAdapter().getGroupView(2, true, null, list)).getText());

		// An empty image list closes the photo screen at once with a toast.
		assertTrue(start(HotelPhotoActivity.class, new Intent(wrap, HotelPhotoActivity.class).putExtra("imgs", new ArrayList<>())).isFinishing());
		assertEquals("暂时没有图片~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteAfterLogin() throws Exception {
		HotelDetailWrapActivity wrap = open("qj_2001", null, null);
		tap(wrap, R.id.hotelinfo_cb);
		tap(wrap, R.id.fav_btn);
		// Adding a favourite without a login shows a toast and opens the phone login screen
		// started from the detail.
		assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
		PhoneLoginCommitActivity login = start(PhoneLoginCommitActivity.class, next(wrap));
		((TextView) login.findViewById(R.id.phone_edit)).setText("13700004005");
		tap(login, R.id.send_code);
		// Sending the code starts the code-entry screen; it is answered with the stub's real code,
		// which logs in, after which the detail finishes the pending favourite.
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		shadowOf(login).receiveResult(next(login), Activity.RESULT_OK, new Intent().putExtra("code", code("13700004005")));
		waitText(wrap, R.id.fav_btn, "已收藏");
		assertEquals("qj_2001", ProtocolApi.getFavorites().hotels.get(0).getHid());
		// A second tap removes the favourite both on the button and on the server.
		tap(wrap, R.id.fav_btn);
		waitText(wrap, R.id.fav_btn, "收藏");
		assertTrue(ProtocolApi.getFavorites().hotels.isEmpty());
	}

	@Test
	public void bindAgreementCompany() throws Exception {
		login("13700004006");
		HotelDetailWrapActivity wrap = open("yl_1001", monday(0), monday(1));
		tap(wrap, R.id.hotelinfo_cb);
		tap(wrap, R.id.headerCompanyview);
		// The company list is shown in a ConfirmDialog once the server answers; choosing row 0
		// switches the order button to agreement-price booking at ¥203.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.selvavik.hotel.widget.ConfirmDialog);
		assertEquals("远航物流集团", dialogList().getItemAtPosition(1));
		shadowOf(dialogList()).performItemClick(0);
		waitText(wrap, R.id.order_tv, "协议价预订");
		assertEquals("¥203", text(wrap, R.id.price_tv));
	}

	@Test
	public void roomsScreenFromTheStripAndRetry() throws Exception {
		HotelDetailWrapActivity wrap = open("hy_3001", monday(0), monday(1));
		tap(wrap, R.id.roonnum_view);
		// Two rooms are chosen before the swipe, so the rooms screen receives roomnum 2.
		shadowOf(dialogList()).performItemClick(1);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			// Twelve events sweep from x 1100 to 0 in 100 px steps; this long leftward swipe opens
			// the full rooms screen for the current room instead of moving the selection.
			wrap.findViewById(R.id.roomview).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 1100 - i * 100, 20, 0));
		}
		Intent opened = next(wrap);
		assertEquals(monday(0) + " " + monday(1) + " 2", opened.getStringExtra("in") + " " + opened.getStringExtra("out") + " " + opened.getIntExtra("roomnum", 0));
		assertEquals("豪华大床房", ((Room) opened.getSerializableExtra("room")).getRoomName());
		ActivityController<HoteldetailRoomsActivity> roomsScreen = Robolectric.buildActivity(HoteldetailRoomsActivity.class, opened).setup();
		HoteldetailRoomsActivity rooms = roomsScreen.get();
		ExpandableListView list = (ExpandableListView) rooms.findViewById(R.id.listview);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1) && list.isGroupExpanded(2) && list.isGroupExpanded(3));
		// Clicking group 2's header and confirming returns that room; the detail then shows two
		// rooms and group 2's booking price.
		list.performItemClick(list.getChildAt(0), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
		tap(rooms, R.id.titlebar_right);
		shadowOf(wrap).receiveResult(opened, Activity.RESULT_OK, shadowOf(rooms).getResultIntent());
		assertEquals("2间房 ¥" + ((Room) list.getExpandableListAdapter().getGroup(2)).getBooking().getRoomPrice(),
				text(wrap, R.id.roomnum_tv) + " " + text(wrap, R.id.price_tv));

		java.lang.reflect.Field out = HoteldetailRoomsActivity.class.getDeclaredField("checkOut");
		out.setAccessible(true);
		// checkOut is set equal to check-in through reflection, then an OK result from the
		// calendar with no data reloads the rooms with those bad dates to reach the error state.
		out.set(rooms, monday(0));
		Intent sub = new Intent(rooms, CalendarActivity.class);
		rooms.startActivityForResult(sub, 1);
		shadowOf(rooms).receiveResult(sub, Activity.RESULT_OK, null);
		waitText(rooms, R.id.net_error, "离店日期须晚于入住日期");
		int asked = server.requests.size();
		// Tapping the error view retries, and the stub sees at least one new request.
		tap(rooms, R.id.net_error);
		TestSupport.waitFor(() -> server.requests.size() > asked);

		// once left, the rooms screen and the detail take no more events
		roomsScreen.pause().stop().destroy();
		android.app.Fragment detail = wrap.getFragmentManager().findFragmentById(R.id.fragment_content);
		// commitNow removes the detail fragment synchronously, so its teardown has run before the
		// EventBus check.
		wrap.getFragmentManager().beginTransaction().remove(detail).commitNow();
		assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(rooms) || de.greenrobot.event.EventBus.getDefault().isRegistered(detail));
	}

	@Test
	public void callFacilitiesAndAddress() {
		HotelDetailWrapActivity wrap = open("yl_1001", null, null);
		tap(wrap, R.id.hotelinfo_cb);
		tap(wrap, R.id.tel_tv);
		Intent dial = next(wrap);
		// The phone link opens the dialer with the hotel's number as a tel: URI rather than
		// calling directly.
		assertEquals(Intent.ACTION_DIAL + " tel:021-63510001", dial.getAction() + " " + dial.getDataString());
		tap(wrap, R.id.service_tv);
		String url = next(wrap).getStringExtra("url");
		assertEquals(com.selvavik.hotel.protocol.BaseProtocol.buildUrl("/hotel/facilities?hid=yl_1001"), url);
		// The facilities URL is built by BaseProtocol.buildUrl and served by the stub, whose page
		// lists the hotel's services.
		assertTrue(com.selvavik.hotel.http.HttpClient.getInstance().request(url, null).getText().contains("行李寄存"));
		tap(wrap, R.id.address_tv);
		assertEquals(HotelRouteActivity.class.getName(), next(wrap).getComponent().getClassName());
	}
}
