/*
 * Drives the failure paths of login, phone change and top-up with UserJobsTest's helpers: a wrong
 * SMS code, the resend countdown, the picture check on a later send, a cancelled login, a phone
 * bound to another account, and a top-up with no amount or no payment. Each test checks the toasts
 * shown and what the server holds afterwards.
 */
package com.selvavik.hotel.user;

import static com.selvavik.hotel.TestSupport.waitFor;
import static com.selvavik.hotel.user.UserJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.view.*;
import com.selvavik.stubserver.UserRoutes;
import com.selvavik.svnday.view.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The error paths the login, phone change and top-up rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

	@Before
	public void setUp() {
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	@Test
	public void loginWrongCodeResendAndPictureCheck() throws Exception {
		String phone = "13700137101";
		PhoneLoginCommitActivity login = build(PhoneLoginCommitActivity.class);
		type(login, R.id.phone_edit, phone);
		click(login, R.id.send_code);
		PhoneVerificationActivity verify = open(PhoneVerificationActivity.class);
		TextView resend = verify.findViewById(R.id.resend_btn);
		waitFor(() -> !resend.isEnabled());
		// Picks a code sure to differ from the issued one: "0000", unless that is the real code,
		// then "1111".
		type(verify, R.id.code_edit, "0000".equals(UserRoutes.smsCode(phone)) ? "1111" : "0000");
		click(verify, R.id.commit_btn);
		shadowOf(login).receiveResult(verify.getIntent(), Activity.RESULT_OK, shadowOf(verify).getResultIntent());
		toast("验证码错误，请重新输入");
		assertFalse(AppConfig.isLoggedIn());

		// Setting countdown to 0 by reflection makes the resend button come back without waiting
		// out the timer.
		java.lang.reflect.Field countdown = PhoneVerificationActivity.class.getDeclaredField("countdown");
		countdown.setAccessible(true);
		countdown.setInt(verify, 0);
		waitFor(() -> resend.isEnabled() && "重新获取".equals(resend.getText().toString()));
		resend.performClick();
		toast("验证码已重新发送~");
		waitFor(() -> !resend.isEnabled());

		// After the first send and the resend, the next send still opens verification; the one
		// after it asks for the picture code first.
		click(login, R.id.send_code);
		open(PhoneVerificationActivity.class);
		click(login, R.id.send_code);
		AuthPic picture = open(AuthPic.class);
		// The picture code exists only once the picture screen has asked for it, so the test
		// waits.
		waitFor(() -> UserRoutes.pictureCode(phone) != null);
		type(picture, R.id.authpic_edit, UserRoutes.pictureCode(phone));
		click(picture, R.id.authpic_commit);
		toast("验证码已发送~");
		// After the picture check, the login screen goes on to verification for the same phone.
		shadowOf(login).receiveResult(picture.getIntent(), Activity.RESULT_OK, null);
		assertEquals(phone, open(PhoneVerificationActivity.class).getIntent().getStringExtra("phone"));
	}

	@Test
	public void cancelledLoginForgetsTheWaitingRow() {
		// As a guest the wallet row opens login, and that login screen is closed without logging
		// in.
		rows(build(UsersCenterActivity.class)).getChildAt(6).performClick();
		Robolectric.buildActivity(PhoneLoginCommitActivity.class, started()).setup().pause().stop().destroy();
		login("13700137111");
		// The later login starts nothing more, so cancelling dropped the waiting wallet row.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void phoneOfAnotherAccountIsRefused() {
		// The second login leaves the second account logged in.
		login("13700137121");
		login("13700137122");
		click(build(UserInfoActivity.class), R.id.phone_row);
		UserInfoNumberSettingActivity change = open(UserInfoNumberSettingActivity.class);
		type(change, R.id.userinfo_name, "13700137121");
		click(change, R.id.code_send);
		toast("请输入4位数字短信验证码~");
		type(change, R.id.userinfo_profile, UserRoutes.smsCode("13700137121"));
		click(change, R.id.userinfo_commit);
		toast("该手机号已绑定其他账号");
		assertFalse(change.isFinishing());
		assertEquals("13700137122", ProtocolApi.getUserInfo().getPhone());
	}

	@Test
	public void topUpNeedsAnAmountAndAPayment() {
		login("13700137131");
		UserBalanceActivity balance = build(UserBalanceActivity.class);
		click(balance, R.id.topup_btn);
		toast("请输入充值金额");
		type(balance, R.id.amount_edit, "30");
		click(balance, R.id.topup_btn);
		// WalletBilling answers unpaid unless told otherwise, so the top-up stays unfinished.
		toast("充值未完成");
		assertEquals("充值未完成", ProtocolApi.checkTopUp(ProtocolApi.topUp("30").getString("id")).getString("msg"));
		// The server agrees for a new top-up, and the balance stays at 0.00.
		assertEquals("0.00", ProtocolApi.getBalance().getString("balance"));
	}
}
