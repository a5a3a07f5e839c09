/*
 * Drives booking end to end on Robolectric, against the stub server. The path runs from the hotel
 * detail through phone login and the confirm screen to the pay screen, the success screen and the
 * stored order list. Each step hands over by a started intent: started waits for it, next builds
 * the next screen from it, and dialog waits for a dialog identified by a view only it has. until
 * advances the main looper's clock while polling, so delayed work such as countdowns and pay
 * answers can run. WalletBilling.setPaid decides whether the wallet billing reports a payment, and
 * it is set to unpaid before each test.
 */
package com.selvavik.hotel.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.view.*;
import com.selvavik.hotel.webhacker.CookieCleaner;
import com.selvavik.hotel.webhacker.b.OrderStore;
import com.selvavik.stubs.pay.WalletBilling;
import com.selvavik.stubserver.HotelData;
import com.selvavik.stubserver.StubServer;
import com.selvavik.stubserver.UserRoutes;
import com.selvavik.svnday.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The booking jobs from a hotel's room to the order list, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	@Before
	public void setUp() {
		// Also clears cookies and sets wallet billing to unpaid. Tests that need a payment set it
		// to true themselves.
		TestSupport.resetSingletons();
		TestSupport.server();
		CookieCleaner.clearCookies();
		WalletBilling.setPaid(false);
	}

	/** Runs the main looper, its clock going on, until the condition holds. */
	static void until(BooleanSupplier c) {
		TestSupport.waitFor(() -> {
			// Each poll moves the looper clock by 50 ms, so posted delays elapse without real
			// waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return c.getAsBoolean();
		});
	}

	static Intent started(Activity from) {
		// A one-element array lets the lambda store the intent it found. getNextStartedActivity
		// removes that intent from the queue, so each start is returned once.
		Intent[] intent = new Intent[1];
		until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from);
		// Fails if the started screen is not of the given type. Otherwise it creates, starts and
		// resumes that screen from the intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The shown dialog that has the view. */
	static Dialog dialog(int id) {
		// Waits for a showing dialog that contains the view, which tells one kind of dialog from
		// another.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Looks the TextView up in a Dialog, an Activity or any other View.
	 */
	static String text(Object in, int id) {
		View v = in instanceof Dialog ? ((Dialog) in).findViewById(id)
				: in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static int requests(String request) {
		// Counts exact matches among the server's recorded requests, such as "POST /order/upload".
		return Collections.frequency(StubServer.get().requests, request);
	}

	static int colour(ListView list, int row) {
		// Builds the row afresh and reads the colour of its status text.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.orderStats_tv)).getCurrentTextColor();
	}

	/** The hotel's detail screen, its rooms loaded. */
	static HotelDetailWrapActivity detail(String hid) {
		HotelDetailWrapActivity wrap = Robolectric.buildActivity(HotelDetailWrapActivity.class,
				new Intent().putExtra("hotel", hotel(hid))).setup().get();
		// The price view is taken as ready once it has a click listener, and that is what the test
		// awaits before booking.
		until(() -> wrap.findViewById(R.id.right_price_view).hasOnClickListeners());
		return wrap;
	}

	static Hotel hotel(String hid) {
		// Round-trips the server's hotel data through JSON to get the app's Hotel model.
		return JSON.parseObject(HotelData.get(hid).toJSONString(), Hotel.class);
	}

	/** The detail screen with the room of the name (or the first) booked. */
	static HotelDetailWrapActivity book(String hid, String room) {
		HotelDetailWrapActivity wrap = detail(hid);
		// With a null name the room selection is left as the detail screen opened it.
		if (room != null) {
			find(wrap.findViewById(R.id.roomcontainer), room).performClick();
		}
		wrap.findViewById(R.id.right_price_view).performClick();
		return wrap;
	}

	/** The room view that shows the name. */
	static View find(View v, String room) {
		if (v instanceof TextView && room.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), room);
			if (found != null) {
				// On the way back up, a match inside a RoomItemView is replaced by the innermost
				// RoomItemView around it, so the click lands on the room row. Outside any
				// RoomItemView the TextView itself is returned. For example, text in a layout
				// inside a RoomItemView yields the RoomItemView.
				return found instanceof RoomItemView || !(v instanceof RoomItemView) ? found : v;
			}
		}
		return null;
	}

	/** Logs in on the login screen with the phone's sms code. */
	static void login(PhoneLoginCommitActivity login, String phone) {
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		// send_code starts a screen for the sms code. Its result is handed back carrying the code
		// the server issued for that phone.
		login.findViewById(R.id.send_code).performClick();
		shadowOf(login).receiveResult(started(login), Activity.RESULT_OK, new Intent().putExtra("code", UserRoutes.smsCode(phone)));
	}

	/** Books the room, logging in on the way, up to the confirm screen. */
	static OrderConfirmActivity confirm(String hid, String room, String phone) {
		HotelDetailWrapActivity wrap = book(hid, room);
		login(next(wrap, PhoneLoginCommitActivity.class), phone);
		return next(wrap, OrderConfirmActivity.class);
	}

	static void submit(OrderConfirmActivity confirm, String name, String phone) {
		// The map's values are taken in iteration order: the first input gets the guest name, the
		// second the contact phone.
		EditText[] inputs = confirm.inputs.values().toArray(new EditText[0]);
		inputs[0].setText(name);
		inputs[1].setText(phone);
		confirm.findViewById(R.id.submit_tv).performClick();
	}

	/** Places an online-pay order, up to its loaded pay screen. */
	static OrderPayActivity pay(String phone) {
		// The room already selected on yt_4001 is booked. The test waits on the pay screen until
		// its options are loaded.
		OrderConfirmActivity confirm = confirm("yt_4001", null, phone);
		submit(confirm, "韩梅梅", phone);
		OrderPayActivity pay = next(confirm, OrderPayActivity.class);
		until(() -> pay.payOptions != null);
		return pay;
	}

	/** Presses the pay type; the pay check dialog when it opens. */
	static Dialog payBy(OrderPayActivity pay, String name, boolean opens) {
		find(pay.findViewById(R.id.paytype_container), name).performClick();
		// When the pay type should open the pay check dialog, waits for the dialog with next_btn;
		// otherwise returns null.
		return opens ? dialog(R.id.next_btn) : null;
	}

	@Test
	public void phoneOnlyRoomOffersItsNumbers() {
		HotelDetailWrapActivity wrap = book("hy_3001", "总统套房");
		// A phone-only room shows a number picker instead of starting a booking. Item 1 of the
		// picker is dialled.
		Dialog picker = dialog(R.id.dialog_list);
		assertEquals("拨打电话", text(picker, R.id.dialog_title));
		ListView list = picker.findViewById(R.id.dialog_list);
		assertEquals("预订部", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		assertEquals("tel:021-63510009", started(wrap).getDataString());
	}

	@Test
	public void agreementPriceIsNoticedFirst() {
		login(Robolectric.buildActivity(PhoneLoginCommitActivity.class).setup().get(), "13700000201");
		// Login finishes asynchronously, so the test waits before using the account.
		until(() -> com.selvavik.hotel.data.AppConfig.isLoggedIn());
		// Called with a company key before booking. The notice and the rate plan checked below
		// depend on it.
		ProtocolApi.getCompanies("qj", "qj_c1");
		HotelDetailWrapActivity wrap = book("qj_2001", "高级大床房");
		Dialog notice = dialog(R.id.dialog_message);
		assertTrue(text(notice, R.id.dialog_message).startsWith("您使用星河科技有限公司公司协议价格预订，"));
		assertEquals("取消", text(notice, R.id.dialog_negative));
		notice.findViewById(R.id.dialog_positive).performClick();
		// The confirm screen's order carries a rate plan whose id contains the company key.
		assertEquals("agr_qj_c1", next(wrap, OrderConfirmActivity.class).order.getRatePlanId());
	}

	@Test
	public void serverBookingLogsInAndShowsForms() {
		OrderConfirmActivity confirm = confirm("qj_2001", "高级双床房", "13700000301");
		// The login phone is prefilled as the contact. Form rows are clicked through the parent of
		// their label: the consult row dials, and the tips row opens a message dialog.
		assertEquals("13700000301", confirm.inputs.values().toArray(new EditText[0])[1].getText().toString());
		((View) find(confirm.formContainer, "预订咨询").getParent()).performClick();
		assertEquals("tel:400-820-2002", started(confirm).getDataString());
		((View) find(confirm.formContainer, "温馨提示").getParent()).performClick();
		assertEquals("房间保留至入住当天18:00", text(dialog(R.id.dialog_message), R.id.dialog_message));
		// The shown total is the order's own total price, with the currency sign.
		assertEquals("￥" + confirm.order.getTotalPrice(), text(confirm, R.id.total_price_tv));
		confirm.findViewById(R.id.price_detail_tv).performClick();
		ListView rows = dialog(R.id.price_list).findViewById(R.id.price_list);
		assertEquals(confirm.order.getCheckIn(), text(rows.getAdapter().getView(0, null, rows), R.id.left_tv));
		// Row 0 of the price list shows the check-in date, and row 1 the count of nights and
		// rooms.
		assertEquals("共1晚1间", text(rows.getAdapter().getView(1, null, rows), R.id.left_tv));
	}

	@Test
	public void brandBookingLogsInToTheBrandFirst() {
		HotelDetailWrapActivity wrap = book("hy_3001", "豪华大床房");
		login(next(wrap, PhoneLoginCommitActivity.class), "13800138000");
		// After the phone login, this brand asks for its own account in an alert dialog before the
		// confirm screen opens.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.brand_login_name)).setText("hyzhang");
		((EditText) ask.findViewById(R.id.brand_login_password)).setText("hy2024");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OrderConfirmActivity confirm = next(wrap, OrderConfirmActivity.class);
		assertEquals("HY9990001", text(find(confirm.formContainer, "会员卡号:").getParent(), R.id.form_value));
		// The brand login fills the member card and the card number into the order.
		assertEquals("6225880112345678", confirm.order.getWebOrderInfo().get("creditCardNumber"));
		assertEquals("需信用卡担保，未入住将扣除首晚房费", text(confirm, R.id.tips_tv));
		submit(confirm, "张三", "13800138000");
		View notice = (View) find(next(confirm, OrderSuccessActivity.class).findViewById(R.id.form_container), "温馨提示").getParent();
		ImageView icon = notice.findViewById(R.id.form_icon);
		// The notice icon is checked by its resource id.
		assertEquals(2130837952, shadowOf(icon.getDrawable()).getCreatedFromResId());
		notice.performClick();
		assertEquals("温馨提示", text(dialog(R.id.dialog_title), R.id.dialog_title));
	}

	@Test
	public void confirmNeedsGuestThenKeepsTheOrder() {
		OrderConfirmActivity confirm = confirm("qj_2001", "家庭房", "13700000501");
		int uploads = requests("POST /order/upload");
		// A name made only of a space is refused like an empty one, and so is an empty phone.
		submit(confirm, " ", "13700000501");
		assertEquals("请填写入住人姓名", ShadowToast.getTextOfLatestToast());
		submit(confirm, "李雷", "");
		assertEquals("请填写联系人手机号", ShadowToast.getTextOfLatestToast());
		submit(confirm, "李雷", "13700000501");
		next(confirm, OrderSuccessActivity.class);
		// Only the valid submit reaches the server, so uploads grow by exactly one.
		assertEquals(uploads + 1, requests("POST /order/upload"));
		// The newest stored order is this one.
		Order kept = OrderStore.getInstance(confirm).getRecentOrders().get(0);
		assertEquals("李雷", kept.getRealCheckName());
		assertEquals("预订成功", kept.getStatusDesc());
	}

	@Test
	public void payTypesAlipayMissingAndWalletUnpaid() {
		OrderPayActivity pay = pay("13700000601");
		assertEquals(4, ((ViewGroup) pay.findViewById(R.id.paytype_container)).getChildCount());
		// Makes Robolectric refuse to start activities that nothing resolves, as on a device
		// without the wallet client.
		shadowOf(pay.getApplication()).checkActivities(true);
		payBy(pay, "支付宝客户端支付", false);
		until(() -> "还没有安装支付宝钱包，你还可以选择其他支付方式~".equals(ShadowToast.getTextOfLatestToast()));
		Dialog check = payBy(pay, "钱包支付", true);
		check.findViewById(R.id.next_btn).performClick();
		// Waits two seconds of real time while the looper runs. With billing unpaid, the check
		// dialog stays open and the server still answers the pay info request with stat 1.
		long end = System.currentTimeMillis() + 2000;
		until(() -> System.currentTimeMillis() > end); // the billing's answer comes back
		assertTrue(check.isShowing());
		assertEquals(1, ProtocolApi.getOrderPayInfo("", pay.order.getOrderId()).getStat());
	}

	@Test
	public void balancePayWithCouponAfterTopUp() {
		OrderPayActivity pay = pay("13700000701");
		payBy(pay, "余额支付", false);
		// The balance is too low, so the dialog offers a top-up, and its positive button opens the
		// top-up screen.
		Dialog ask = dialog(R.id.dialog_message);
		assertEquals("余额不足，是否先去充值?", text(ask, R.id.dialog_message));
		ask.findViewById(R.id.dialog_positive).performClick();
		UserBalanceActivity balance = next(pay, UserBalanceActivity.class);
		((EditText) balance.findViewById(R.id.amount_edit)).setText("1000");
		// Billing reports paid only for the top-up. It is set back to unpaid so the order itself
		// is paid from the balance.
		WalletBilling.setPaid(true);
		balance.findViewById(R.id.topup_btn).performClick();
		until(() -> text(balance, R.id.balance_tv).contains("1000"));
		WalletBilling.setPaid(false);
		Dialog check = payBy(pay, "余额支付", true);
		// The default coupon takes 100 off. Picking coupon row 1 takes 50 instead, so an amount of
		// 600 shows 500 and then 550.
		int amount = Integer.parseInt(pay.payOptions.innmallPay.paynum);
		assertEquals("￥" + amount, text(check, R.id.price_tv));
		assertEquals("-100", text(check, R.id.coupon_tv));
		assertEquals("￥" + (amount - 100), text(check, R.id.btmprice_tv));
		check.findViewById(R.id.coupon_view).performClick();
		ListView coupons = next(pay, CouponListActivity.class).findViewById(R.id.coupon_list);
		coupons.performItemClick(null, 1, 1);
		until(() -> text(check, R.id.coupon_tv).equals("-50"));
		assertEquals("￥" + (amount - 50), text(check, R.id.btmprice_tv));
		check.findViewById(R.id.next_btn).performClick();
		assertEquals("已支付", next(pay, OrderSuccessActivity.class).order.getStatusDesc());
		// Status 5 is what the stored order holds once it is paid.
		assertEquals(5, OrderStore.getInstance(pay).getRecentOrders().get(0).getStatus());
	}

	@Test
	public void successScreenCountsDownAndReloadsTheRooms() {
		OrderPayActivity pay = pay("13700000801");
		payBy(pay, "支付宝网页支付", false);
		// Web pay leaves for a WebViewActivity, and calling onResume acts as the return from it.
		assertEquals(WebViewActivity.class.getName(), started(pay).getComponent().getClassName());
		pay.onResume();
		int loads = requests("POST /hotel/detail");
		OrderSuccessActivity success = next(pay, OrderSuccessActivity.class);
		// The countdown must show 20 to 39 minutes left.
		assertTrue(text(success, R.id.countdown_tv).matches("请在[23]\\d分\\d\\d秒内完成支付，逾期订单将自动取消"));
		// The success screen also reloads the hotel detail, seen here as a new detail request.
		until(() -> requests("POST /hotel/detail") > loads);
		success.findViewById(R.id.order_link_tv).performClick();
		assertTrue(started(success).getStringExtra("url").contains(pay.order.getOutOid()));
		success.findViewById(R.id.back_tv).performClick();
		assertTrue(success.isFinishing());
	}

	@Test
	public void orderListColoursRoutesAndDials() {
		OrderConfirmActivity confirm = confirm("qj_2001", "高级大床房", "13700000901");
		submit(confirm, "王芳", "13700000901");
		Order order = next(confirm, OrderSuccessActivity.class).order;
		// Saving a copy with another out id and status 1 gives the list two orders in different
		// states.
		order.setOutOid("X" + order.getOutOid());
		order.setStatus((short) 1);
		OrderStore.getInstance(confirm).saveOrder(order);
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView orders = list.findViewById(R.id.order_list);
		// Rows 0 and 1 must show these two status colours.
		assertEquals(0xfff55603, colour(orders, 0));
		assertEquals(0xff73c018, colour(orders, 1));
		View row = orders.getAdapter().getView(1, null, orders);
		row.findViewById(R.id.address_tv).performClick();
		assertEquals(HotelRouteActivity.class.getName(), started(list).getComponent().getClassName());
		row.findViewById(R.id.tel_tv).performClick();
		assertEquals("tel:021-63510002", started(list).getDataString());
	}

	@Test
	public void bookerDialsALoneNumberAndShowsTheServerRefusal() {
		HotelDetailWrapActivity wrap = detail("qj_2001");
		Hotel hotel = hotel("qj_2001");
		// A phone-only room with a single number dials it directly, without the picker.
		Room room = JSON.parseObject("{booking:{roomId:'qj_2001_r1',status:2,tels:[{key:'前台',value:'021-1'}]}}", Room.class);
		new RoomOrderBooker(new Order(), hotel, wrap).bookRoom(room);
		assertEquals("tel:021-1", started(wrap).getDataString());
		// Bookable status with past dates: login comes first, then the server refuses the dates
		// with a toast.
		room.getBooking().status = 1;
		Order old = new Order();
		old.setCheckIn("2020-01-01");
		old.setCheckOut("2020-01-02");
		new RoomOrderBooker(old, hotel, wrap).bookRoom(room);
		login(next(wrap, PhoneLoginCommitActivity.class), "13700001001");
		until(() -> "该房型在所选日期不可预订".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void walletPaysOnceTheBillingPays() {
		OrderPayActivity pay = pay("13700001101");
		Dialog check = payBy(pay, "钱包支付", true);
		// With billing paid before the check, the order ends with status 5.
		WalletBilling.setPaid(true);
		check.findViewById(R.id.next_btn).performClick();
		assertEquals(5, next(pay, OrderSuccessActivity.class).order.getStatus());
	}

	@Test
	public void lapsedCountdownSaysExpired() {
		// A pay deadline that has already passed makes the countdown show the expired text at
		// once.
		Order order = JSON.parseObject("{status:1,totalPrice:'1',checkIn:'2026-01-01',checkOut:'2026-01-02',"
				+ "webOrderInfo:{pay_deadline:'2020-01-01 00:00:00'}}", Order.class);
		Intent intent = new Intent().putExtra("order", order).putExtra("hotel", new Hotel());
		OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class, intent).setup().get();
		assertEquals("订单已失效", text(success, R.id.countdown_tv));
	}
}
