/*
 * Part of the stand-in for the app's server: booking, payment, coupons and order upload. A booking
 * the server makes itself is booked on the brand's site (BrandBooking); a brand-site booking is
 * recorded. Payment in the app takes the user's balance or signs a wallet payment, with the user's
 * coupons (handed out from data/order-coupons.json on first use), and a wallet payment counts once
 * the wallet's billing (WalletBilling) has it; saved credit cards come from
 * data/order-creditcards.json by user id.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvavik.stubs.pay.WalletBilling;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class OrderRoutes {

	private static final String IMG = "http://localhost:18089/img/";
	/** The app's order records by its order id. */
	static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** Each user's unused coupons, by user id. */
	static final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<String, List<JSONObject>>();
	/** The rate each user's last check of a stay was priced at, by user, hotel, room, dates and rooms. */
	static final Map<String, String> quotes = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger serial = new AtomicInteger();

	private static String quote(JSONObject user, String hid, String roomtype, String checkin, String checkout, int rooms) {
		return user.getString("userId") + "|" + hid + "|" + roomtype + "|" + checkin + "|" + checkout + "|" + rooms;
	}

	static void register(StubServer server) {
		server.route("/order/actionparam", OrderRoutes::actionParam);
		server.route("/order/create", OrderRoutes::create);
		server.route("/order/creditcard", OrderRoutes::creditCard);
		server.route("/order/upload", OrderRoutes::upload);
		server.route("/order/payinfo", OrderRoutes::payInfo);
		server.route("/pay/check", OrderRoutes::payCheck);
		server.route("/pay/sign", OrderRoutes::paySign);
	}

	static String groupId(String hid) {
		return hid == null || hid.indexOf('_') < 0 ? null : hid.substring(0, hid.indexOf('_'));
	}

	private static JSONObject param(String key, Object value) {
		JSONObject param = new JSONObject();
		param.put("key", key);
		param.put("value", value == null ? null : value.toString());
		return param;
	}

	/** What booking the room asks for. stat 2: a card guarantee needs the user's login. */
	static Object actionParam(StubServer.Request request) {
		String hid = request.param("hid");
		JSONObject brand = BrandBooking.brand(groupId(hid));
		if (HotelData.get(hid) == null || brand == null) {
			return StubServer.fail(4, "该酒店暂不支持预订");
		}
		if ("1".equals(brand.getString("use_creditcard")) && UserRoutes.user(request) == null) {
			return StubServer.fail(2, "该酒店需信用卡担保，请先登录");
		}
		JSONArray params = new JSONArray();
		params.add(param("logintype", brand.getString("logintype")));
		params.add(param("use_creditcard", brand.getString("use_creditcard")));
		params.add(param("selectCoupon", "1"));
		params.add(param("hotelid", hid.substring(hid.indexOf('_') + 1)));
		params.add(param("roomtype", request.param("roomtype")));
		params.add(param("rateplanid", request.param("rateplanid")));
		params.add(param("session.channel", "app"));
		// The booking types the brand takes, the one the room asks for first.
		JSONArray bookings = new JSONArray();
		for (Object type : brand.getJSONArray("bookingTypes")) {
			JSONObject booking = new JSONObject();
			booking.put("bookingType", type);
			bookings.add(type.toString().equals(request.param("bookingtype")) ? 0 : bookings.size(), booking);
		}
		return StubServer.ok("rule", brand.getString("rule"), "params", params, "bookings", bookings);
	}

	private static JSONObject item(String icon, String type, String key, String value, String name, String hint) {
		JSONObject item = new JSONObject();
		item.put("icon", icon == null ? null : IMG + icon + ".png");
		item.put("type", type);
		item.put("key", key);
		item.put("value", value);
		item.put("name", name);
		item.put("hint", hint);
		return item;
	}

	/** The server's check of a booking it makes itself: the forms to fill and the price. */
	static Object create(StubServer.Request request) {
		if (UserRoutes.user(request) == null) {
			return StubServer.fail(3, "请先登录");
		}
		String hid = request.param("hid");
		JSONObject brand = BrandBooking.brand(groupId(hid));
		if (brand == null || !brand.getJSONArray("bookingTypes").contains(1)) {
			return StubServer.fail(4, "该房型请到酒店官网预订");
		}
		int rooms = Integer.parseInt(request.param("roomcount", "1"));
		JSONObject price = BrandBooking.price(hid, request.param("roomtype"), request.param("rateplanid"), request.param("checkin"),
				request.param("checkout"), rooms);
		if (price == null) {
			return StubServer.fail(4, "该房型在所选日期不可预订");
		}
		quotes.put(quote(UserRoutes.user(request), hid, request.param("roomtype"), request.param("checkin"), request.param("checkout"), rooms),
				request.param("rateplanid", "std"));
		JSONArray items = new JSONArray();
		items.add(item("order_form_room", "basic", "入住房型", request.param("roomtypename", "") + " " + rooms + "间", "", ""));
		items.add(item("order_form_date", "basic", "入住日期", request.param("checkin") + " 至 " + request.param("checkout"), "", ""));
		items.add(item("order_form_guest", "edit", "入住人", request.param("guestname"), "guestname", "请填写入住人姓名"));
		items.add(item("order_form_tel", "edit", "联系电话", request.param("guestphone"), "contactphone", "请填写联系人手机号"));
		if (brand.containsKey("notice")) {
			JSONObject notice = item("order_form_coupon", "window", "温馨提示", brand.getString("notice_abbr"), "", "");
			notice.put("window_title", "温馨提示");
			notice.put("window_detail", brand.getString("notice"));
			items.add(notice);
		}
		JSONObject tel = item("order_form_tel", "tel", "预订咨询", brand.getString("tel400"), "", "");
		tel.put("tel", brand.getString("tel400"));
		items.add(tel);
		JSONObject group = new JSONObject();
		group.put("groupName", "预订信息");
		group.put("items", items);
		JSONObject info = new JSONObject();
		info.put("totalPrice", price.getString("total"));
		info.put("fnPrice", price.getString("total"));
		info.put("userRank", "普通会员");
		info.put("priceInfo", price.getString("priceinfo"));
		info.put("extraPriceInfo", price.getString("extrapriceinfo"));
		info.put("payment", brand.getString("payment"));
		return StubServer.ok("orderFormItemGroups", new Object[] {group}, "orderInfo", info);
	}

	/** The user's saved card. */
	static Object creditCard(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		JSONObject card = user == null ? null : JSON.parseObject(StubServer.data("order-creditcards.json")).getJSONObject(user.getString("userId"));
		return card == null ? StubServer.fail(4, "没有保存的信用卡") : card;
	}

	/**
	 * Places an order the server books itself (no order_id), or records a brand-site booking
	 * (order_id), updating the record of innerId when given.
	 */
	static Object upload(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		String hid = request.param("hid");
		JSONObject booking;
		if (request.param("order_id", "").isEmpty()) {
			if (user == null) {
				return StubServer.fail(2, "请先登录");
			}
			if (request.param("guestname", "").isEmpty() || request.param("contactphone", "").isEmpty()) {
				return StubServer.fail(4, "请填写入住人姓名和手机号");
			}
			int rooms = Integer.parseInt(request.param("roomcount", "1"));
			String ratePlanId = quotes.get(quote(user, hid, request.param("roomtype"), request.param("checkin"), request.param("checkout"), rooms));
			if (ratePlanId == null) {
				return StubServer.fail(4, "请重新预订");
			}
			booking = BrandBooking.book(groupId(hid), hid, request.param("roomtype"), ratePlanId, request.param("roomtypename"),
					request.param("checkin"), request.param("checkout"), rooms, request.param("guestname"), request.param("contactphone"), 0, null);
			if (booking == null) {
				return StubServer.fail(4, "该房型在所选日期不可预订");
			}
		} else {
			booking = BrandBooking.order(request.param("order_id"));
			if (booking == null || !booking.getString("hid").equals(hid)) {
				return StubServer.fail(4, "订单不存在");
			}
		}
		JSONObject record = orders.get(request.param("innerId", ""));
		if (record == null) {
			record = new JSONObject();
			record.put("orderId", "A" + String.format("%06d", serial.incrementAndGet()));
			record.put("userId", user == null ? null : user.getString("userId"));
			orders.put(record.getString("orderId"), record);
		}
		record.put("outOid", booking.getString("order_id"));
		return StubServer.ok("orderId", record.getString("orderId"), "outOid", booking.getString("order_id"),
				"status", booking.getIntValue("order_status"), "statusDesc", booking.getString("order_status_desc"),
				"payDeadline", booking.getString("pay_deadline"));
	}

	/** Whether the wallet's last payment paid this booking; its coupon is then used up. */
	static boolean walletPaid(JSONObject booking) {
		String paid = WalletBilling.lastContent;
		if (paid == null || !paid.startsWith("orderid=") || !paid.contains("&outoid=" + booking.getString("order_id") + "&")) {
			return false;
		}
		JSONObject record = orders.get(paid.substring(8, paid.indexOf('&')));
		String code = paid.substring(paid.indexOf("&coupon=") + 8);
		List<JSONObject> own = record == null || record.getString("userId") == null ? null : coupons.get(record.getString("userId"));
		if (own != null) {
			synchronized (own) {
				own.removeIf(coupon -> coupon.getString("couponCode").equals(code));
			}
		}
		return true;
	}

	/** The brand's booking of an order record that waits for payment, or a refusal. */
	private static Object unpaid(String orderId) {
		JSONObject record = orderId == null ? null : orders.get(orderId);
		JSONObject booking = record == null ? null : BrandBooking.order(record.getString("outOid"));
		if (booking == null) {
			return StubServer.fail(4, "订单不存在");
		}
		if (booking.getIntValue("order_status") != 1) {
			return StubServer.fail(4, "订单" + booking.getString("order_status_desc") + "，无需支付");
		}
		return booking;
	}

	static Object payInfo(StubServer.Request request) {
		Object booking = unpaid(request.param("orderid"));
		if (!(booking instanceof JSONObject)) {
			return booking;
		}
		JSONArray types = new JSONArray();
		for (Object type : JSON.parseArray(StubServer.data("order-paytypes.json"))) {
			String wanted = request.param("paytype", "");
			if (wanted.isEmpty() || wanted.equals(((JSONObject) type).getString("type"))) {
				types.add(type);
			}
		}
		JSONObject pay = new JSONObject();
		pay.put("paynum", ((JSONObject) booking).getString("price_total"));
		pay.put("paytypes", types);
		return StubServer.ok("innmallPay", pay);
	}

	/** The user's unused coupons that the amount allows. */
	private static List<JSONObject> usable(JSONObject user, int amount) {
		List<JSONObject> own = coupons.computeIfAbsent(user.getString("userId"),
				id -> new ArrayList<JSONObject>(JSON.parseArray(StubServer.data("order-coupons.json"), JSONObject.class)));
		List<JSONObject> usable = new ArrayList<JSONObject>();
		synchronized (own) {
			for (JSONObject coupon : own) {
				if (coupon.getIntValue("minPrice") <= amount) {
					usable.add(coupon);
				}
			}
		}
		return usable;
	}

	/** The coupon of the code, the best one when asked (extra "1"), or null; a code not usable throws. */
	private static JSONObject coupon(List<JSONObject> usable, String code, String extra) {
		JSONObject chosen = null;
		for (JSONObject coupon : usable) {
			if (code.isEmpty() ? "1".equals(extra) && (chosen == null || coupon.getIntValue("value") > chosen.getIntValue("value"))
					: code.equals(coupon.getString("couponCode"))) {
				chosen = coupon;
			}
		}
		if (chosen == null && !code.isEmpty()) {
			throw new IllegalArgumentException(code);
		}
		return chosen;
	}

	/** The price with a coupon, the coupon and the other coupons the user may take instead. stat 3: too little balance. */
	static Object payCheck(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(2, "请先登录");
		}
		Object booking = unpaid(request.param("orderid"));
		if (!(booking instanceof JSONObject)) {
			return booking;
		}
		int total = ((JSONObject) booking).getIntValue("price_total");
		List<JSONObject> usable = usable(user, total);
		JSONObject coupon;
		try {
			coupon = coupon(usable, request.param("couponcode", ""), request.param("extra", ""));
		} catch (IllegalArgumentException e) {
			return StubServer.fail(4, "该代金券不可用");
		}
		int price = Math.max(0, total - (coupon == null ? 0 : coupon.getIntValue("value")));
		if ("balance".equals(request.param("paytype")) && UserRoutes.balance(user).compareTo(BigDecimal.valueOf(price)) < 0) {
			return StubServer.fail(3, "余额不足");
		}
		usable.remove(coupon);
		return StubServer.ok("finalPrice", String.valueOf(price), "couponValue", coupon == null ? "" : coupon.getString("value"),
				"couponCode", coupon == null ? "" : coupon.getString("couponCode"), "coupons", usable);
	}

	/**
	 * Pays at the checked price: the balance is taken at once (stat 1), a wallet payment is signed
	 * for the pay client (stat 1), and a price of nothing pays the order outright (stat 2).
	 */
	static Object paySign(StubServer.Request request) throws Exception {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(2, "请先登录");
		}
		Object found = unpaid(request.param("orderid"));
		if (!(found instanceof JSONObject)) {
			return found;
		}
		JSONObject booking = (JSONObject) found;
		int total = booking.getIntValue("price_total");
		JSONObject coupon;
		try {
			coupon = coupon(usable(user, total), request.param("couponcode", ""), "0");
		} catch (IllegalArgumentException e) {
			return StubServer.fail(4, "该代金券不可用");
		}
		int price = Math.max(0, total - (coupon == null ? 0 : coupon.getIntValue("value")));
		if (!String.valueOf(price).equals(request.param("price"))) {
			return StubServer.fail(4, "订单金额有变化，请重新支付");
		}
		String type = request.param("paytype", "");
		if (price > 0 && "wallet".equals(type)) {
			String content = "orderid=" + request.param("orderid") + "&outoid=" + booking.getString("order_id") + "&amount=" + price
					+ "&coupon=" + request.param("couponcode", "");
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))) {
				sign.append(String.format("%02x", b));
			}
			return StubServer.ok("content", content, "sign", sign.toString());
		}
		if (price > 0 && !"balance".equals(type)) {
			return StubServer.fail(4, "不支持的支付方式");
		}
		if (!UserRoutes.charge(user, BigDecimal.valueOf(price))) {
			return StubServer.fail(3, "余额不足");
		}
		List<JSONObject> own = coupons.get(user.getString("userId"));
		if (coupon != null) {
			synchronized (own) {
				own.remove(coupon);
			}
		}
		BrandBooking.setStatus(booking, 5, "已支付");
		return price == 0 ? StubServer.fail(2, "订单已支付") : StubServer.ok();
	}
}
