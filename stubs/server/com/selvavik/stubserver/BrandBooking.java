/*
 * Part of the stand-in for the hotel brands' own websites: their booking pages (order check,
 * booking, pay link and order status), on /brandsite/<brand>/booking/<page>, for the member of the
 * site's session cookie (BrandSites). The
 * brands' booking terms are in data/order-brands.json; orders are kept in memory by the brand's
 * order id. An order that asks for payment is unpaid until the app server takes the payment
 * (OrderRoutes); it lapses 30 minutes after booking. Pages answer "name=value" lines (lists and
 * objects as JSON text), stat=1 for success and stat=2 when the site has no member session.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class BrandBooking {

	static final long PAY_MINUTES = 30;
	/** Orders by the brand's order id. */
	static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	private static final AtomicInteger serial = new AtomicInteger();
	private static JSONObject brands;

	static void register(StubServer server) {
		for (String key : brand(null, true).keySet()) {
			String base = "/brandsite/" + key + "/booking/";
			server.route(base + "verify", request -> lines(verify(request, key)));
			server.route(base + "submit", request -> lines(submit(request, key)));
			server.route(base + "paylink", request -> lines(payLink(request, key)));
			server.route(base + "status", request -> lines(status(request, key)));
			server.route(base + "order", request -> orderPage(request, key));
			server.route(base + "pay", request -> payPage(request, key));
		}
	}

	/** The answer as "name=value" lines. */
	static String lines(Map<String, Object> answer) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : answer.entrySet()) {
			text.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()).replace('\n', ' ')).append('\n');
		}
		return text.toString();
	}

	/** The brand's booking terms, or null. */
	static JSONObject brand(String groupId) {
		return groupId == null ? null : brand(groupId, false).getJSONObject(groupId);
	}

	private static synchronized JSONObject brand(String groupId, boolean all) {
		if (brands == null) {
			brands = JSON.parseObject(StubServer.data("order-brands.json"));
		}
		return brands;
	}

	/** A stay's nights, or -1 when the dates are unreadable, in the past or out of order. */
	static long nights(String checkin, String checkout) {
		try {
			LocalDate in = LocalDate.parse(checkin);
			long nights = ChronoUnit.DAYS.between(in, LocalDate.parse(checkout));
			return in.isBefore(LocalDate.now()) || nights < 1 ? -1 : nights;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * The price of a stay: total, the nights' lines ("date`￥price", joined by "###") and the
	 * summary line. Null when the hotel, room or dates are not bookable.
	 */
	static JSONObject price(String hid, String roomtype, String ratePlanId, String checkin, String checkout, int rooms) {
		long nights = nights(checkin, checkout);
		if (nights < 0 || rooms < 1) {
			return null;
		}
		int total = 0;
		StringBuilder lines = new StringBuilder();
		for (LocalDate day = LocalDate.parse(checkin); day.isBefore(LocalDate.parse(checkout)); day = day.plusDays(1)) {
			int nightly = DetailRoutes.nightPrice(hid, roomtype, ratePlanId, day.toString());
			if (nightly < 0) {
				return null;
			}
			total += nightly * rooms;
			lines.append(lines.length() == 0 ? "" : "###").append(day).append('`').append("￥").append(nightly * rooms);
		}
		JSONObject price = new JSONObject();
		price.put("total", total);
		price.put("priceinfo", lines.toString());
		price.put("extrapriceinfo", "共" + nights + "晚" + rooms + "间`￥" + total);
		return price;
	}

	/** Books a stay; the order asks for payment when the brand's terms do. Null when not bookable. */
	static JSONObject book(String groupId, String hid, String roomtype, String ratePlanId, String roomtypename, String checkin,
			String checkout, int rooms, String guest, String phone, int discount, String member) {
		JSONObject price = price(hid, roomtype, ratePlanId, checkin, checkout, rooms);
		JSONObject brand = brand(groupId);
		if (price == null || brand == null) {
			return null;
		}
		String id = groupId.toUpperCase() + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%05d", serial.incrementAndGet());
		JSONObject order = new JSONObject();
		order.put("order_id", id);
		order.put("brand", groupId);
		order.put("hid", hid);
		order.put("roomtype", roomtype);
		order.put("roomtypename", roomtypename);
		order.put("checkin", checkin);
		order.put("checkout", checkout);
		order.put("roomcount", rooms);
		order.put("guestname", guest);
		order.put("contactphone", phone);
		order.put("member", member);
		order.put("price_total", Math.max(0, price.getIntValue("total") - discount));
		order.put("payment", brand.getString("payment"));
		if ("在线支付".equals(brand.getString("payment"))) {
			setStatus(order, 1, "待支付");
			order.put("pay_deadline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis() + PAY_MINUTES * 60000)));
		} else {
			setStatus(order, 0, "预订成功");
		}
		orders.put(id, order);
		return order;
	}

	/** The order, with an unpaid one marked paid once the wallet has paid it, or lapsed past its deadline; null when unknown. */
	static JSONObject order(String id) {
		JSONObject order = id == null ? null : orders.get(id);
		if (order != null && order.getIntValue("order_status") == 1 && OrderRoutes.walletPaid(order)) {
			setStatus(order, 5, "已支付");
		}
		if (order != null && order.getIntValue("order_status") == 1) {
			try {
				if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.getString("pay_deadline")).getTime() < System.currentTimeMillis()) {
					setStatus(order, 4, "已失效");
				}
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
		}
		return order;
	}

	/** The brand's order of the id, or null. */
	static JSONObject order(String id, String groupId) {
		JSONObject order = order(id);
		return order != null && order.getString("brand").equals(groupId) ? order : null;
	}

	static void setStatus(JSONObject order, int status, String desc) {
		order.put("order_status", status);
		order.put("order_status_desc", desc);
	}

	/** Checks a stay for a member: its price and forms, the terms and the member's coupon. */
	static Map<String, Object> verify(StubServer.Request request, String groupId) {
		JSONObject brand = brand(groupId);
		JSONObject member = BrandSites.member(request, groupId);
		if (member == null) {
			return StubServer.fail(2, "请先登录官网会员");
		}
		if ("1".equals(brand.getString("use_creditcard")) && request.param("creditCardNumber", "").isEmpty()) {
			return StubServer.fail(4, "该酒店需信用卡担保，请先保存信用卡");
		}
		String hid = groupId + "_" + request.param("hotelid");
		int rooms = Integer.parseInt(request.param("roomcount", "1"));
		JSONObject price = price(hid, request.param("roomtype"), request.param("rateplanid"), request.param("checkin"), request.param("checkout"), rooms);
		if (price == null) {
			return StubServer.fail(4, "该房型在所选日期不可预订");
		}
		int total = price.getIntValue("total");
		Map<String, Object> answer = StubServer.ok("tradetitle", "订单总价", "rule", brand.getString("rule"),
				"payment", brand.getString("payment"), "userrank", member.getString("level"), "priceinfo", price.getString("priceinfo"));
		JSONObject coupon = brand.getJSONObject("coupon");
		String extra = price.getString("extrapriceinfo");
		if (coupon != null && "1".equals(request.param("selectCoupon"))) {
			total = Math.max(0, total - coupon.getIntValue("value"));
			answer.put("coupon", coupon.toJSONString());
			answer.put("selectCoupon", "1");
			extra += "###" + coupon.getString("name") + "`-￥" + coupon.getString("value");
		}
		answer.put("extrapriceinfo", extra);
		answer.put("price_total", String.valueOf(total));
		answer.put("tradedetail", "￥" + total);
		for (String key : new String[] {"notice", "notice_abbr", "welfare", "welfare_abbr"}) {
			if (brand.containsKey(key)) {
				answer.put(key, brand.getString(key));
			}
		}
		JSONArray rows = new JSONArray();
		JSONObject row = new JSONObject();
		row.put("type", "basic");
		row.put("key", "会员卡号:");
		row.put("value", member.getString("cardno"));
		rows.add(row);
		answer.put("rows", rows.toJSONString());
		return answer;
	}

	/** Books the checked stay for the member. */
	static Map<String, Object> submit(StubServer.Request request, String groupId) {
		JSONObject member = BrandSites.member(request, groupId);
		if (member == null) {
			return StubServer.fail(2, "请先登录官网会员");
		}
		if (request.param("guestname", "").isEmpty() || request.param("contactphone", "").isEmpty()) {
			return StubServer.fail(4, "请填写入住人姓名和手机号");
		}
		JSONObject coupon = brand(groupId) == null ? null : brand(groupId).getJSONObject("coupon");
		int discount = coupon != null && "1".equals(request.param("selectCoupon")) ? coupon.getIntValue("value") : 0;
		JSONObject order = book(groupId, groupId + "_" + request.param("hotelid"), request.param("roomtype"), request.param("rateplanid"),
				request.param("roomtypename"),
				request.param("checkin"), request.param("checkout"), Integer.parseInt(request.param("roomcount", "1")),
				request.param("guestname"), request.param("contactphone"), discount, member.getString("username"));
		if (order == null) {
			return StubServer.fail(4, "该房型在所选日期不可预订");
		}
		return answer(order);
	}

	static Map<String, Object> answer(JSONObject order) {
		Map<String, Object> answer = StubServer.ok("order_id", order.getString("order_id"),
				"order_status", order.getString("order_status"), "order_status_desc", order.getString("order_status_desc"),
				"order_url", page(order, "order"));
		if (order.containsKey("pay_deadline")) {
			answer.put("pay_deadline", order.getString("pay_deadline"));
		}
		return answer;
	}

	/** The page that pays an unpaid order with the pay type. */
	/** The address of the order's page on its brand's site. */
	static String page(JSONObject order, String page) {
		return "http://localhost:18089/brandsite/" + order.getString("brand") + "/booking/" + page + "?order_id=" + order.getString("order_id");
	}

	static Map<String, Object> payLink(StubServer.Request request, String groupId) {
		JSONObject order = order(request.param("order_id"), groupId);
		if (order == null) {
			return StubServer.fail(4, "订单不存在");
		}
		if (order.getIntValue("order_status") != 1) {
			return StubServer.fail(4, order.getString("order_status_desc") + "，无需支付");
		}
		return StubServer.ok("pay_url", page(order, "pay") + "&paytype=" + request.param("paytype", ""));
	}

	static Map<String, Object> status(StubServer.Request request, String groupId) {
		JSONObject order = order(request.param("order_id"), groupId);
		return order == null ? StubServer.fail(4, "订单不存在") : answer(order);
	}

	static Object orderPage(StubServer.Request request, String groupId) {
		JSONObject order = order(request.param("order_id"), groupId);
		if (order == null) {
			return "<html><body>订单不存在</body></html>";
		}
		return "<html><body><h3>订单 " + order.getString("order_id") + "</h3><p>" + order.getString("order_status_desc") + "</p><p>"
				+ order.getString("checkin") + " 至 " + order.getString("checkout") + "，" + order.getIntValue("roomcount") + "间</p><p>￥"
				+ order.getIntValue("price_total") + "</p></body></html>";
	}

	/** The pay page a pay link opens: the amount due; the payment itself is made elsewhere. */
	static Object payPage(StubServer.Request request, String groupId) {
		JSONObject order = order(request.param("order_id"), groupId);
		if (order == null) {
			return "<html><body>订单不存在</body></html>";
		}
		return "<html><body><h3>支付订单 " + order.getString("order_id") + "</h3><p>应付 ￥" + order.getIntValue("price_total") + "</p><p>"
				+ order.getString("order_status_desc") + "</p></body></html>";
	}
}
