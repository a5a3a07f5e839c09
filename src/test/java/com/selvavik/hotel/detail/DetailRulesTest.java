/*
 * Checks the server answers the hotel detail relies on, then one detail-screen path where the
 * login is abandoned. The first two tests call ProtocolApi directly with no screen. The third
 * drives HotelDetailWrapActivity through the static helpers imported from DetailJobsTest, such as
 * open, tap, next, login and code.
 */
package com.selvavik.hotel.detail;

import static com.selvavik.hotel.detail.DetailJobsTest.*;
import static org.junit.Assert.*;

import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.HotelDetailResult;
import com.selvavik.hotel.view.HotelDetailWrapActivity;
import com.selvavik.hotel.view.PhoneLoginCommitActivity;
import com.selvavik.svnday.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The server's rules the detail rests on, and the detail's own error paths. */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

	/**
	 * JUnit runs this before every test, so each test starts from whatever state resetSingletons
	 * and server produce.
	 */
	@Before
	public void setUp() {
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	@Test
	public void roomsAnswer() {
		String today = LocalDate.now().toString();
		// The requested stay lies in the past. The assertions expect the server to move it to
		// today and keep its two nights, so checkOut is today plus two days.
		HotelDetailResult rooms = ProtocolApi.getHotelDetail("hy_3001", "2020-01-01", "2020-01-03", "2", false, false);
		assertEquals(today, rooms.checkIn);
		assertEquals(LocalDate.now().plusDays(2).toString(), rooms.checkOut);
		assertTrue(rooms.hdRooms.isEmpty());
		// Index 3 of the star rooms is expected to be bookable only by phone: status 2, a
		// phone-booking button and a list of numbers.
		HotelDetailResult.RoomBooking phoneOnly = rooms.starHdRooms.get(3).booking;
		assertEquals(2, phoneOnly.status);
		assertEquals("电话预订", phoneOnly.button);
		assertEquals("021-63510003", phoneOnly.tels.get(0).value);
		// A check-in that is not a date and an unknown hotel id each come back as an error message
		// instead of a result.
		assertEquals("入住日期有误", ProtocolApi.getHotelDetail("hy_3001", "x", today, "2", false, false).getMsg());
		assertEquals("酒店不存在", ProtocolApi.getHotelDetail("xx_1", today, today, "1", false, false).getMsg());
	}

	@Test
	public void favouritesAndCompanyFollowTheAccount() throws Exception {
		// Before any login, both calls answer with the login prompt.
		assertEquals("请先登录~", ProtocolApi.addFavorite("yl_1002").getMsg());
		assertEquals("请先登录~", ProtocolApi.getCompanies("yl", "yl_c2").getMsg());
		login("13700004101");
		assertEquals(1, ProtocolApi.addFavorite("yl_1002").getStat());
		assertEquals("远航物流集团", ProtocolApi.getCompanies("yl", "yl_c2").createBindingText());
		assertEquals("协议公司不存在", ProtocolApi.getCompanies("yl", "qj_c1").getMsg());
		ProtocolApi.sendVerifyCode("13700004102");
		// A second phone signs in and its token replaces the stored one. The favourite and the
		// company binding made earlier are still reported afterwards.
		AppConfig.setToken(ProtocolApi.phoneAuth(code("13700004102"), "13700004102", false).getToken());
		assertEquals("yl_1002", ProtocolApi.getFavorites().hotels.get(0).getHid());
		// A null key returns the existing binding, while an empty key yields the not-bound text.
		assertEquals("yl_c2", ProtocolApi.getCompanies("yl", null).bind_key);
		assertEquals("未绑定", ProtocolApi.getCompanies("yl", "").createBindingText());
	}

	@Test
	public void favouriteTappedAgainAfterCancelledLogin() throws Exception {
		HotelDetailWrapActivity wrap = open("yl_1003", null, null);
		tap(wrap, R.id.hotelinfo_cb);
		tap(wrap, R.id.fav_btn);
		// The login screen is built from the started intent and torn down without logging in. The
		// second tap on the favourite must then start it once more.
		Robolectric.buildActivity(PhoneLoginCommitActivity.class, next(wrap)).setup().pause().stop().destroy();
		tap(wrap, R.id.fav_btn);
		Robolectric.buildActivity(PhoneLoginCommitActivity.class, next(wrap)).setup().pause().stop().destroy();
	}
}
