/*
 * Drives the user area's screens end to end under Robolectric: phone login, the user centre's
 * rows, phone change, wallet top-up, notices, the More screen with logout, and favourites. Static
 * helpers build screens, type into and click views, and wait for toasts and started intents, and
 * UserRulesTest imports them. Robolectric does not launch started activities, so open and
 * startedName pop the next queued intent, and open builds that screen by hand. Results are passed
 * back with receiveResult. Each check on a started screen consumes one intent, so checks must
 * follow the clicks in order.
 */
package com.selvavik.hotel.user;

import static com.selvavik.hotel.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.webkit.CookieManager;
import android.widget.*;

import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.*;
import com.selvavik.stubs.pay.WalletBilling;
import com.selvavik.stubs.share.SocialShare;
import com.selvavik.stubs.wechat.WeChatSignIn;
import com.selvavik.stubserver.UserRoutes;
import com.selvavik.svnday.view.R;
import de.greenrobot.event.EventBus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The user area's jobs, run through its screens. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
	/**
	 * Row titles of the user centre when logged out, each followed by a comma as titles returns
	 * them; after login one more row appears, found by its coupon title.
	 */
	static final String GUEST_ROWS = "我的会员卡,我的订单,我收藏的酒店,我的钱包,快捷预订信息,消息中心,酒店攻略,更多,";

	/**
	 * Tests set static fields such as AppConfig.memberBindState and read AppConfig.userId, so the
	 * reset runs before each test, followed by TestSupport.server.
	 */
	@Before
	public void setUp() {
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	/**
	 * setup runs create, start, resume and visible, so the views are laid out and clickable when
	 * this returns.
	 */
	static <T extends Activity> T build(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Reads only the most recent dialog, so it must be called before another dialog opens.
	 */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Polls until the latest toast carries exactly this text; a later toast replaces it, so each
	 * check must follow its own action.
	 */
	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Waits for a queued start intent, then removes it from the queue; two checks need two starts.
	 */
	static Intent started() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/** The next started screen, less "Activity". */
	static String startedName() {
		// replace removes every "Activity", so a class named UserWalletActivity gives
		// "UserWallet".
		String name = started().getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1).replace("Activity", "");
	}

	static <T extends Activity> T open(Class<T> type) {
		Intent intent = started();
		// Fails at once when the next started screen is a different one.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ViewGroup rows(Activity activity) {
		ViewGroup rows = activity.findViewById(R.id.itemviewgroup);
		// Rows may be filled after setup, so the wait keeps callers from reading an empty group.
		waitFor(() -> rows.getChildCount() > 0);
		return rows;
	}

	static String titles(ViewGroup rows) {
		StringBuilder titles = new StringBuilder();
		// Steps by two: only even children are read as rows, so list position k is child 2k; child
		// 6 is the fourth title in GUEST_ROWS, the wallet row.
		for (int i = 0; i < rows.getChildCount(); i += 2) {
			titles.append(text(rows.getChildAt(i), R.id.item_title)).append(',');
		}
		return titles.toString();
	}

	/** Logs the phone in through the login screens. */
	static void login(String phone) {
		PhoneLoginCommitActivity login = build(PhoneLoginCommitActivity.class);
		type(login, R.id.phone_edit, phone);
		click(login, R.id.send_code);
		PhoneVerificationActivity verify = open(PhoneVerificationActivity.class);
		// UserRoutes.smsCode gives the code issued for this phone, so the login succeeds.
		type(verify, R.id.code_edit, UserRoutes.smsCode(phone));
		click(verify, R.id.commit_btn);
		// Robolectric does not deliver the verification screen's result, so it is handed to the
		// login screen here; the login screen finishes only after that.
		shadowOf(login).receiveResult(verify.getIntent(), Activity.RESULT_OK, shadowOf(verify).getResultIntent());
		waitFor(login::isFinishing);
	}

	@Test
	public void phoneLogin() {
		PhoneLoginCommitActivity login = build(PhoneLoginCommitActivity.class);
		// First an empty phone, then 23700137011, which starts with 2, so both fail before any
		// code is sent.
		click(login, R.id.send_code);
		toast("手机号码不能为空");
		type(login, R.id.phone_edit, "23700137011");
		click(login, R.id.send_code);
		toast("输入有效手机号码");
		login("13700137011");
		toast("登录成功~");
		assertTrue(AppConfig.isLoggedIn());
		assertEquals("13700137011", SessionUtil.getUser().getPhone());
		// The phone is also stored through SessionUtil under PHONELOGIN_PHONE.
		assertEquals("13700137011", SessionUtil.getString(login, "PHONELOGIN_PHONE", null));
		assertEquals(SessionUtil.getUser().getUserId(), AppConfig.userId);
	}

	@Test
	public void weChatLoginReachesTheStandIn() {
		// WeChatSignIn.requests is static and not reset here, so the count is compared with its
		// value before the click.
		int requests = WeChatSignIn.requests;
		PhoneLoginCommitActivity login = build(PhoneLoginCommitActivity.class);
		click(login, R.id.wechat_login);
		toast("启动微信中~");
		assertEquals(requests + 1, WeChatSignIn.requests);
		assertEquals("您还没有安装微信，请安装后再试~", text(dialog(), R.id.dialog_message));
		// The refused request leaves the user logged out and the login screen open.
		assertFalse(AppConfig.isLoggedIn() || login.isFinishing());
	}

	@Test
	public void userCentreRowsOpenTheirScreens() {
		UsersCenterActivity centre = build(UsersCenterActivity.class);
		ViewGroup rows = rows(centre);
		assertEquals(GUEST_ROWS, titles(rows));
		click(centre, R.id.userinfo_view);
		assertEquals("PhoneLoginCommit", startedName());
		// As a guest, both the profile header and the wallet row lead to login; after login the
		// wallet opens by itself, so the waiting row outlives the login.
		rows.getChildAt(6).performClick();
		assertEquals("PhoneLoginCommit", startedName());
		login("13700137031");
		assertEquals("UserWallet", startedName());

		// Only create runs and no wait precedes the first check, so guest rows are there right
		// after create; the coupon row comes later.
		UsersCenterActivity again = Robolectric.buildActivity(UsersCenterActivity.class).create().get();
		ViewGroup cached = again.findViewById(R.id.itemviewgroup);
		assertEquals(GUEST_ROWS, titles(cached));
		waitFor(() -> titles(cached).contains("我的优惠券"));
		// With bind state 1 the first row opens MemberCard; it is set back to 0 afterwards because
		// AppConfig is static.
		AppConfig.memberBindState = 1;
		// One screen per logged-in row, nine in all, in row order.
		String[] screens = { "MemberCard", "OrderList", "Favorite", "UserWallet",
				"WebView", "WebView", "NoticeList", "WebView", "More" };
		for (int i = 0; i < screens.length; i++) {
			cached.getChildAt(2 * i).performClick();
			assertEquals(screens[i], startedName());
		}
		AppConfig.memberBindState = 0;
		// Logged in, the header opens the profile instead of login.
		click(again, R.id.userinfo_view);
		assertEquals("UserInfo", startedName());
	}

	@Test
	public void changePhoneNumber() {
		// The centre is built before login so its rows can be checked to follow the change later.
		ViewGroup centreRows = rows(build(UsersCenterActivity.class));
		login("13700137041");
		UserInfoActivity profile = build(UserInfoActivity.class);
		click(profile, R.id.phone_row);
		UserInfoNumberSettingActivity change = open(UserInfoNumberSettingActivity.class);
		// Each step is phone, code and expected toast: empty phone, ten digits, a new phone
		// without a code, then the current phone with a code.
		String[][] steps = { { "", "", "手机号码不能为空" }, { "1370013704", "", "输入有效手机号码" },
				{ "13700137042", "", "请输入4位数字短信验证码" }, { "13700137041", "1234", "与原手机号码相同" } };
		for (String[] step : steps) {
			type(change, R.id.userinfo_name, step[0]);
			type(change, R.id.userinfo_profile, step[1]);
			click(change, R.id.userinfo_commit);
			toast(step[2]);
		}
		type(change, R.id.userinfo_name, "13700137042");
		click(change, R.id.code_send);
		toast("请输入4位数字短信验证码~");
		// Sending a code starts the countdown shown in the tip and disables the send button.
		assertTrue(text(change, R.id.userinfo_setting_tip).matches("\\d+秒后重新获取"));
		assertFalse(change.findViewById(R.id.code_send).isEnabled());
		type(change, R.id.userinfo_profile, UserRoutes.smsCode("13700137042"));
		click(change, R.id.userinfo_commit);
		toast("恭喜,修改成功!");
		assertTrue(change.isFinishing());
		// The profile screen, built before the change and not rebuilt, shows the new number
		// masked.
		assertEquals("137****7042", text(profile, R.id.phone_tv));
		assertEquals("13700137042", ProtocolApi.getUserInfo().getPhone());
		waitFor(() -> titles(centreRows).contains("我的优惠券"));
	}

	@Test
	public void walletRowsAndBalance() {
		login("13700137051");
		// The controller is kept so the wallet can be destroyed at the end.
		ActivityController<UserWalletActivity> wallet = Robolectric.buildActivity(UserWalletActivity.class).setup();
		ViewGroup rows = rows(wallet.get());
		assertEquals("余额,会员卡分享,钱包说明,", titles(rows));
		// Child 0 is the balance row; its note holds the balance.
		assertEquals("¥0.00", text(rows.getChildAt(0), R.id.item_note));
		rows.getChildAt(0).performClick();
		UserBalanceActivity balance = open(UserBalanceActivity.class);
		waitFor(() -> "¥0.00".equals(text(balance, R.id.balance_tv)));
		type(balance, R.id.amount_edit, "50");
		// setPaid is static, so finally turns it off even when the toast wait fails; otherwise
		// top-ups in later tests would be paid.
		WalletBilling.setPaid(true);
		try {
			click(balance, R.id.topup_btn);
			toast("充值成功");
		} finally {
			WalletBilling.setPaid(false);
		}
		// The wallet, still open behind the balance screen, shows ¥50.00; the count check covers a
		// moment when its rows are empty.
		waitFor(() -> rows.getChildCount() > 0 && "¥50.00".equals(text(rows.getChildAt(0), R.id.item_note)));
		wallet.pause().stop().destroy();
		// Destroying the wallet must unregister it from the default EventBus.
		assertFalse(EventBus.getDefault().isRegistered(wallet.get()));
	}

	@Test
	public void noticesPageAndDropTheBadge() {
		login("13700137061");
		ActivityController<UsersCenterActivity> screen = Robolectric.buildActivity(UsersCenterActivity.class).setup();
		UsersCenterActivity centre = screen.get();
		TextView badge = centre.findViewById(R.id.titlebar_badge);
		waitFor(() -> "12".equals(badge.getText().toString()));
		click(centre, R.id.titlebar_right);
		ListView list = open(NoticeListActivity.class).findViewById(R.id.notice_list);
		// The first page shows 10 notices, and the badge drops from 12 to 12 − 10 = 2.
		waitFor(() -> list.getAdapter().getCount() == 10 && "2".equals(badge.getText().toString()));
		// Selecting the last item loads the next page: 12 notices, none unread, so the badge is
		// hidden.
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 12 && badge.getVisibility() == View.GONE);
		list.performItemClick(null, 1, 0);
		assertEquals("WebView", startedName());
		screen.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(centre));
	}

	@Test
	public void moreScreenAndLogout() {
		login("13700137071");
		// Base of the server's pages; the share link, the about page and the cookie all use it.
		String page = "http://localhost:18089/page/";
		// Bind state and cookie are set so that logout can be shown to clear them.
		AppConfig.memberBindState = 1;
		CookieManager.getInstance().setCookie(page, "sid=1");
		ViewGroup centreRows = rows(build(UsersCenterActivity.class));
		MoreActivity more = build(MoreActivity.class);
		ViewGroup rows = rows(more);
		assertEquals("分享给好友,给我们评分,意见反馈,关于我们,消息推送,", titles(rows));
		// shares is static, so it is cleared to compare only this test's shares.
		SocialShare.shares.clear();
		// Choices 0 to 2 go to SocialShare as platform|title|text|url|image; choice 3 sends the
		// text by SMS, and its intent is the one started() reads next.
		for (int i = 0; i < 4; i++) {
			rows.getChildAt(0).performClick();
			((ListView) dialog().findViewById(R.id.dialog_list)).performItemClick(null, i, 0);
		}
		String share = "|订酒店|找附近的酒店，一键预订|" + page + "share|true";
		assertEquals("[微信" + share + ", 朋友圈" + share + ", 新浪微博" + share + "]", SocialShare.shares.toString());
		assertEquals("找附近的酒店，一键预订 " + page + "share", started().getStringExtra("sms_body"));
		// Children 2, 4, 6 and 8 are the rating, feedback, about and push rows.
		rows.getChildAt(2).performClick();
		assertEquals("market://details?id=" + more.getPackageName(), started().getDataString());
		rows.getChildAt(4).performClick();
		assertEquals("ConsumerService", startedName());
		rows.getChildAt(6).performClick();
		assertEquals(page + "about", started().getStringExtra("url"));
		rows.getChildAt(8).performClick();
		toast("已关闭消息推送");
		click(more, R.id.version_tv);
		assertEquals("Debug", startedName());

		// Logout needs confirming in a dialog; then login, bind state and cookie are cleared and
		// the centre falls back to guest rows.
		click(more, R.id.logout_btn);
		dialog().findViewById(R.id.dialog_positive).performClick();
		toast("退出成功!");
		assertTrue(more.isFinishing());
		assertFalse(AppConfig.isLoggedIn());
		assertNull(SessionUtil.getUser().getPhone());
		assertEquals(0, AppConfig.memberBindState);
		assertNull(CookieManager.getInstance().getCookie(page));
		waitFor(() -> titles(centreRows).equals(GUEST_ROWS));
	}

	@Test
	public void favouritesAndProfileOfTheUser() {
		login("13700137081");
		// A stat of 1 means the server added the favourite.
		assertEquals(1, ProtocolApi.addFavorite("yl_1001").getStat());
		ListView list = build(FavoriteActivity.class).findViewById(R.id.favorite_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("HotelDetailWrap", startedName());
		UserInfoActivity profile = build(UserInfoActivity.class);
		assertEquals("137****7081", text(profile, R.id.phone_tv));
		// A new account without a name or WeChat link shows placeholders.
		assertEquals("未填写", text(profile, R.id.name_tv));
		assertEquals("未绑定", text(profile, R.id.wxnick_tv));
	}
}
