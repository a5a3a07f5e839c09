/*
 * Drives the member-card screens under Robolectric against the stub server: logging a phone in,
 * binding brand cards by brand login, by one-click suggestion and from the user centre, then
 * reading a card's detail, pulling it to refresh and seeing an unbound card leave the list. Server
 * state is reached by reflection into the stub's BrandSites bindings and member records. Each test
 * resets the app singletons first, and its login drops the user's cards on the server. Background
 * work is awaited with TestSupport.waitFor, which runs the main looper while polling.
 */
package com.selvavik.hotel.cards;

import static com.selvavik.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.model.UserCenterItem;
import com.selvavik.hotel.order.OrderListActivity;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.UnbindCardResult;
import com.selvavik.hotel.task.CardBindTask;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.view.MemberCardActivity;
import com.selvavik.hotel.view.MemberCardDetailActivity;
import com.selvavik.hotel.view.OneClickBindCardActivity;
import com.selvavik.hotel.view.UsersCenterActivity;
import com.selvavik.hotel.webhacker.CookieCleaner;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.PullToRefresh.PullToRefreshScrollView;
import com.selvavik.stubserver.UserRoutes;
import com.selvavik.svnday.view.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class MemberCardsTest {

	@Before
	public void setUp() {
		// Reset before the server starts, so no singleton keeps the previous test's context or
		// files.
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	/**
	 * Runs both before and after each test: memberBindState is static, and a value set by
	 * userCentreBindsTheBrandCardFirst would otherwise carry into the next test.
	 */
	@Before
	@After
	public void forgetTheMemberState() {
		AppConfig.memberBindState = 0;
	}

	/** Logs the phone in to the app; its id. Its cards are dropped from the server first. */
	private static String login(String phone) throws Exception {
		ProtocolApi.sendVerifyCode(phone);
		// The stub's UserRoutes.smsCode gives the code just sent, so the auth succeeds without a
		// real message.
		com.selvavik.hotel.model.UserAuthResult auth = ProtocolApi.phoneAuth(UserRoutes.smsCode(phone), phone, true);
		AppConfig.setToken(auth.getToken());
		// Removing the user's entry clears every card the server holds for it, so a phone reused
		// by a test starts unbound.
		bindings().remove(auth.user.getUserId());
		return auth.user.getUserId();
	}

	/** The server's bound cards: the member by brand, by user id. */
	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, String>> bindings() throws Exception {
		// A static map in the stub server; tests edit it to seed or drop bindings behind the app's
		// back.
		Field field = Class.forName("com.selvavik.stubserver.BrandSites").getDeclaredField("bindings");
		field.setAccessible(true);
		return (Map<String, Map<String, String>>) field.get(null);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the brand in the bind panel and answers its login dialog. */
	private static void bindWithLogin(MemberCardActivity activity, String brand, String user, String passwd) {
		// The bind panel is built after the card list loads, so both the grid and its adapter may
		// still be missing.
		waitFor(() -> activity.findViewById(R.id.fast_grid) != null
				&& ((GridView) activity.findViewById(R.id.fast_grid)).getAdapter() != null);
		GridView grid = (GridView) activity.findViewById(R.id.fast_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (brand.equals(((UnbindCardResult.UnbindCard) grid.getAdapter().getItem(i)).card_type)) {
				// Clicks each position whose item has the brand, with no view passed.
				grid.performItemClick(null, i, i);
			}
		}
		// Waits until the login dialog is the latest dialog and showing before filling it in.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.brand_login_name)).setText(user);
		((EditText) dialog.findViewById(R.id.brand_login_password)).setText(passwd);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bindsACardWithTheBrandLogin() throws Exception {
		login("13612340002");
		final MemberCardActivity activity = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		// no card yet: the bind panel opens
		bindWithLogin(activity, "yl", "ylzhang", "wrong");
		// A wrong password ends in a toast with the server's error text and leaves the server with
		// no binding.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ProtocolApi.getBoundCards().binding.size());

		bindWithLogin(activity, "yl", "ylzhang", "yl123456");
		// Waiting for the card list to show means the bind has finished and the rows are built.
		waitFor(() -> activity.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		View row = ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
		assertEquals("逸旅金卡会员", ((TextView) row.findViewById(R.id.membercard_name)).getText().toString());
		assertEquals("1,200 积分", ((TextView) row.findViewById(R.id.membercard_point)).getText().toString());
		assertEquals("yl", ProtocolApi.getBoundCards().binding.get(0).getBrandType());
	}

	@Test
	public void bindsTheSuggestedCardsAtOnce() throws Exception {
		String user = login("13800138000");
		// Seeds a hy binding on the server before the screen opens, so hy counts as already bound.
		bindings().computeIfAbsent(user, id -> new ConcurrentHashMap<String, String>()).put("hy", "hyzhang");
		MemberCardActivity cards = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		waitFor(() -> cards.findViewById(R.id.membercard_oneclick) != null);
		cards.findViewById(R.id.membercard_oneclick).performClick();
		// The one-click intent is popped here and reused at the end to hand the result back.
		Intent oneClick = shadowOf(cards).getNextStartedActivity();
		final OneClickBindCardActivity activity = Robolectric.buildActivity(OneClickBindCardActivity.class, oneClick).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.oneclick_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// the login the server keeps for one of the two is out of date
		for (int i = 0; i < 2; i++) {
			HotelCard card = (HotelCard) list.getAdapter().getItem(i);
			if (card.getBrandType().equals("qj")) {
				// Changing the password held in the list item makes that card's bind fail, so of
				// the two one succeeds and one fails.
				card.getUserinfo().pd = "old";
			}
		}
		activity.findViewById(R.id.oneclick_bind).performClick();
		// the list shown changes on the main thread only: bound on the server, still listed here
		for (long end = System.currentTimeMillis() + 10000; bindings().get(user).size() < 2 && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		// Still two: the list only changes once the main looper runs, which the waitFor below
		// does.
		assertEquals(2, list.getAdapter().getCount());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		// The dialog reports one bound and one left; the bound card has left the list, and the
		// server holds hy plus the new one.
		assertEquals("成功绑定1张会员卡\n还有1张会员卡可以绑定，您可以继续一键绑定~", text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(2, ProtocolApi.getBoundCards().binding.size());

		ShadowDialog.getLatestDialog().dismiss();
		// Binding again tries only the qj card with the stale password, so the dialog reports
		// failure.
		activity.findViewById(R.id.oneclick_bind).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("绑定失败，您可以尝试重新绑定~", text(ShadowDialog.getLatestDialog(), R.id.dialog_message));

		// back on the card list, the bound card is first
		shadowOf(cards).receiveResult(oneClick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		ViewGroup rows = (ViewGroup) cards.findViewById(R.id.container);
		// Three rows with yl first and hy second: the card just bound is placed ahead of the one
		// seeded earlier.
		assertEquals(3, rows.getChildCount());
		assertEquals("yl", rows.getChildAt(0).getTag());
		assertEquals("hy", rows.getChildAt(1).getTag());
	}

	private static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void showsRefreshesAndDropsACard() throws Exception {
		String userId = login("13612340004");
		InnmallApp app = InnmallApp.getInstance();
		// bound as the one-click bind does it
		WebContext login = WebContext.create(app, "get_userinfo", 1);
		login.addParam("username", "ylzhang");
		login.addParam("passwd", "yl123456");
		login.setBlocking(true);
		login.fetch();
		new CardBindTask(app, "yl", null).runSync();

		MemberCardActivity list = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		MemberCardDetailActivity detail = openFirstCard(list);
		assertEquals("1,200 积分", text(detail, R.id.point_tv));
		assertEquals("余额：88.00", text(detail, R.id.money_tv));
		assertEquals("可用优惠券：2张", text(detail, R.id.coupon_tv));
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.equitylist)).getChildCount());

		// the member earns points on the brand's site; a pull shows them, and so does the list after
		Method member = Class.forName("com.selvavik.stubserver.BrandSites").getDeclaredMethod("member", String.class, String.class);
		member.setAccessible(true);
		// Gets the stub's live member record, so changing it changes what the next fetch returns.
		JSONObject ylzhang = (JSONObject) member.invoke(null, "yl", "ylzhang");
		ylzhang.put("point", 1500);
		try {
			PullToRefreshScrollView pull = (PullToRefreshScrollView) detail.findViewById(R.id.pullrefreshContent);
			// Events go straight to onTouchEvent: a down at y 0 and an up at y 1000 count as a
			// pull past the refresh distance, which calls onRefresh.
			pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
			waitFor(() -> text(detail, R.id.point_tv).equals("1,500 积分"));
		} finally {
			// Restores the points even on failure, since the stub's member record outlives the
			// test.
			ylzhang.put("point", 1200);
		}
		back(list, detail);
		assertEquals("1,500 积分", text(list, R.id.membercard_point));

		// the card is unbound (on the server) while the list shows it: its detail says so on back
		list = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		final ViewGroup cards = (ViewGroup) list.findViewById(R.id.container);
		waitFor(() -> cards.getChildCount() == 2);
		// Unbinds yl on the server only; the list still shows it until the detail, opened next,
		// finds it gone.
		bindings().get(userId).remove("yl");
		back(list, openFirstCard(list));
		// With no card left the list shows its empty text instead of the scroll view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.none_tv).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.scrollview).getVisibility());
	}

	private static MemberCardDetailActivity openFirstCard(MemberCardActivity list) {
		final ViewGroup cards = (ViewGroup) list.findViewById(R.id.container);
		waitFor(() -> cards.getChildCount() == 2);
		cards.getChildAt(0).performClick();
		// Peek leaves the intent queued, so back can pop it as the request the result answers.
		final MemberCardDetailActivity detail = Robolectric.buildActivity(MemberCardDetailActivity.class,
				shadowOf(list).peekNextStartedActivity()).setup().get();
		waitFor(() -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Leaves the detail with back; the list gets its result. */
	private static void back(MemberCardActivity list, MemberCardDetailActivity detail) {
		// Hands the detail's result code and intent to the list, paired with the intent still
		// queued from opening the detail.
		detail.onBackPressed();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
	}

	/** Taps the user centre's row of the type once the rows are there. */
	private static void tapRow(UsersCenterActivity center, String type) {
		final ViewGroup rows = (ViewGroup) center.findViewById(R.id.itemviewgroup);
		waitFor(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			Object tag = rows.getChildAt(i).getTag();
			if (tag instanceof UserCenterItem && type.equals(((UserCenterItem) tag).getType())) {
				rows.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void userCentreBindsTheBrandCardFirst() throws Exception {
		login("13612340005");
		// a booking left the member's 逸旅 login with the app; no card is bound yet
		CookieCleaner session = CookieCleaner.getInstance(InnmallApp.getInstance(), 1);
		// Stores the brand login in the session as a booking would, so the user centre can bind
		// the card itself.
		session.put("session.username", "ylzhang");
		session.put("session.passwd", "yl123456");
		final UsersCenterActivity center = Robolectric.buildActivity(UsersCenterActivity.class).setup().get();
		tapRow(center, "mycards");
		waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		// getNextStartedActivity pops this intent, so the peek below waits for the one the orders
		// row starts.
		assertEquals(MemberCardActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		// Opening the cards bound yl first, from the session login.
		assertEquals("yl", ProtocolApi.getBoundCards().binding.get(0).getBrandType());

		// the state is still unknown: asked again, it has the card now, and the orders open
		tapRow(center, "myorders");
		waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		assertEquals(OrderListActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		// The orders row rechecked the bind state and recorded it as 1.
		assertEquals(1, AppConfig.memberBindState);
	}
}
