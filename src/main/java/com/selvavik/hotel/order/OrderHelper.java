/*
 * Moves order data between the verification result, the order's form groups and the flat
 * name/value list sent with an order request. applyVerifyInfo copies the server's groups and
 * prices onto the order, and findFormItemByType searches those groups. buildRequestParams
 * assembles the request from four sources: the web-order map, the order's fields, the session
 * values stored for the hotel's brand, and the serialized web-order forms.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.OrderFormItem;
import com.selvavik.hotel.model.OrderFormItem.OrderFormItemGroup;
import com.selvavik.hotel.model.OrderVerifyInfo;
import com.selvavik.hotel.model.OrderVerifyInfo.OrderInfo;
import com.selvavik.hotel.protocol.NameValue;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class OrderHelper {
	/**
	 * Null inputs make this a no-op. The groups are replaced even when the verify info has none.
	 * Total price, user rank and fn price are copied only when an OrderInfo is present.
	 */
	public static void applyVerifyInfo(Order order, OrderVerifyInfo verifyInfo) {
		if (order == null || verifyInfo == null) {
			return;
		}

		ArrayList<OrderFormItemGroup> groups = verifyInfo.getOrderFormItemGroups();
		order.setOrderFormItemGroups(groups);
		OrderInfo orderInfo = verifyInfo.getOrderInfo();
		if (orderInfo != null) {
			order.setTotalPrice(orderInfo.totalPrice);
			order.setUserRank(orderInfo.userRank);
			order.setFnPrice(orderInfo.fnPrice);
		}
	}

	/**
	 * Returns the first item whose type equals the argument, walking the groups and then their
	 * items in list order. Null and empty groups are skipped. TextUtils.equals treats two nulls as
	 * equal, so a null type matches the first item that has no type.
	 */
	public static OrderFormItem findFormItemByType(Order order, String type) {
		if (order == null) {
			return null;
		}

		ArrayList<OrderFormItemGroup> groups = order.getOrderFormItemGroups();
		if (groups != null) {
			int size = groups.size();
			if (size > 0) {
				for (OrderFormItemGroup group : groups) {
					if (group != null && group.getItems() != null && group.getItems().size() > 0) {
						for (OrderFormItem item : group.getItems()) {
							if (TextUtils.equals(item.getType(), type)) {
								return item;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * The order must be non-null. Parameters are appended without de-duplication: a map entry such
	 * as "name" is sent alongside the fixed "name" below, and "rows" can come from both the map
	 * and the web-order forms.
	 */
	public static ArrayList<NameValue> buildRequestParams(Order order) {
		ArrayList<NameValue> params = new ArrayList<NameValue>();

		HashMap<String, Object> webOrderInfo = order.getWebOrderInfo(); 
		if (webOrderInfo != null && webOrderInfo.size() > 0) {
			for (Map.Entry<String, Object> param : webOrderInfo.entrySet()) {
				if (TextUtils.isEmpty(param.getKey()) || param.getValue() == null) {
					continue;
				}
				// A "rows" value is sent as a parsed JSON array. If its text does not parse, the
				// entry is dropped and no raw string is sent in its place.
				if (TextUtils.equals("rows", param.getKey())) {
					String orderData = param.getValue().toString();
					try {
						JSONArray rows = JSON.parseArray(orderData);
						NameValue nameValue = new NameValue(param.getKey(), rows);
						params.add(nameValue);
					} catch (Exception e) {
					}
				} else {
					NameValue nameValue = new NameValue(param.getKey(), param.getValue());
					params.add(nameValue);
				}
			}
			// The brand rule is added only when the map is non-empty and has no "rule" of its own.
			// With a null or empty map, no rule parameter is sent.
			if (!webOrderInfo.containsKey("rule")) {
				int hotelBrand = BrandUtil.getBrandId(HotelUtil.getGroupIdByHid(order.getHid()));
				String rule = BrandUtil.getRule(hotelBrand);
				NameValue ruleNv = new NameValue("rule", rule);
				params.add(ruleNv);
			}
		}

		NameValue name = new NameValue("name", order.getGuestName());
		NameValue mobile = new NameValue("mobile", order.getGuestPhone());
		NameValue roomcount = new NameValue("roomcount", order.getRoomNum());
		NameValue checkin = new NameValue("checkin", order.getCheckIn());
		NameValue checkout = new NameValue("checkout", order.getCheckOut());
		NameValue hotelid = new NameValue("hotelid", order.getWebHotelId());
		NameValue roomtype = new NameValue("roomtype", order.getRoomType());
		NameValue persons = new NameValue("persons", order.getPerson());
		NameValue hotelname = new NameValue("hotelname", order.getHotelName());
		NameValue roomtypename = new NameValue("roomtypename", order.getRoomTypeName());
		NameValue price_total = new NameValue("price_total", order.getTotalPrice());
		NameValue source = new NameValue("source", "Android");
		// The same user rank is sent under two names: session.userrank and userrank.
		NameValue vipcard = new NameValue("session.userrank", order.getUserRank());
		NameValue userrank = new NameValue("userrank", order.getUserRank());
		NameValue order_status = new NameValue("order_status", order.getStatus());
		NameValue guestname = new NameValue("guestname", order.getRealCheckName());
		NameValue contactphone = new NameValue("contactphone", order.getRealCheckPhone());

		NameValue order_id = new NameValue("order_id", order.getOutOid());
		NameValue order_status_desc = new NameValue("order_status_desc", order.getStatusDesc());

		// The brand comes from the hotel's group id. The session username and password are then
		// read from the store kept for that brand.
		int currentBrand = BrandUtil.getBrandId(HotelUtil.getGroupIdByHid(order.getHid()));
		String username = CookieCleaner.getInstance(InnmallApp.getInstance(), currentBrand).getString("session.username");
		NameValue username_nv = new NameValue("session.username", username);

		String password = CookieCleaner.getInstance(InnmallApp.getInstance(), currentBrand).getString("session.passwd");
		NameValue password_nv = new NameValue("session.passwd", password);

		NameValue hid = new NameValue("hid", order.getHid());
		NameValue innerId = new NameValue("innerId", order.getOrderId());

		params.add(name);
		params.add(mobile);
		params.add(roomcount);
		params.add(checkin);
		params.add(checkout);
		params.add(hotelid);
		params.add(roomtype);
		params.add(persons);
		params.add(hotelname);
		params.add(roomtypename);
		params.add(price_total);
		params.add(source);
		params.add(vipcard);
		params.add(userrank);
		params.add(order_status);
		params.add(guestname);
		params.add(contactphone);
		params.add(order_id);
		params.add(order_status_desc);
		params.add(username_nv);
		params.add(password_nv);
		params.add(hid);
		params.add(innerId);

		// Each form is serialized with OrderFormItem.toJSON, and items that convert to null are
		// skipped. The rows parameter is added only if at least one item remains.
		ArrayList<OrderFormItem> weborderForms = order.getWeborderForms();
		if (weborderForms != null && weborderForms.size() > 0) {
			JSONArray array = new JSONArray();

			for (OrderFormItem formItem : weborderForms) {
				JSONObject formItemJson = OrderFormItem.toJSON(formItem);
				if (formItemJson != null) {
					array.add(formItemJson);
				}
			}
			if (array.size() > 0) {
				NameValue formsNv = new NameValue("rows", array);
				params.add(formsNv);
			}
		}
		return params;
	}
}
