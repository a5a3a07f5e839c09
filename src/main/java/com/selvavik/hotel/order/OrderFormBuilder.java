/*
 * Turns an Order into the grouped label/value rows that the order screens display, and stores them
 * back on the order through setOrderFormItemGroups. buildDetailForms reads the order's own
 * web-order map, while buildPaymentForms takes the map as a parameter and also rewrites the
 * order's tips. Each method fills one group in a fixed order: basic rows first, then coupon and
 * web-order rows, then popup rows split from '###'-separated text.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.OrderFormItem;
import com.selvavik.hotel.model.OrderFormItem.OrderFormItemGroup;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.svnday.view.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class OrderFormBuilder {
	/**
	 * Builds the detail view. The optional sources (webOrderInfo, coupon engine, web-order forms,
	 * notices, welfare) are null-checked, so a sparse order still gets its id, price, room and
	 * guest rows. getTotalPrice must be non-null, because contains is called on it.
	 */
	public static void buildDetailForms(Order order) {
		ArrayList<OrderFormItemGroup> groups = new ArrayList<OrderFormItemGroup>(2);
		OrderFormItemGroup group = new OrderFormItemGroup();
		group.setGroupName("订单信息");
		group.setIcon("http://h.example/images/icon/orderinfo.png");

		ArrayList<OrderFormItem> items = new ArrayList<OrderFormItem>(3);

		OrderFormItem orderIdItem = new OrderFormItem("http://img.example/kflq/orderdetail/orderdetail_icon_orderid.png", "basic", "订单编号:", order.getOutOid(), "", "");
		items.add(orderIdItem);

		HashMap<String, Object> webOrderInfo = order.getWebOrderInfo();

		// Default price row: a price of "128" becomes "￥128", while "￥128" is left as it is.
		String totalKey = "订单总价:";
		String totalPrice = order.getTotalPrice();
		if (!totalPrice.contains("￥")) {
			totalPrice = "￥" + totalPrice;
		}

		// tradetitle replaces the label and gets a colon. tradedetail replaces the whole price
		// text, so no currency sign is added to it.
		if (webOrderInfo != null && webOrderInfo.containsKey("tradetitle")) {
			totalKey = webOrderInfo.get("tradetitle").toString() + ":";
		}
		if (webOrderInfo != null && webOrderInfo.containsKey("tradedetail")) {
			totalPrice = webOrderInfo.get("tradedetail").toString();
		}
		OrderFormItem totalPriceFI = new OrderFormItem("http://img.example/kflq/orderdetail/orderdetail_icon_price.png", "basic", totalKey, totalPrice, "", "");
		items.add(totalPriceFI);

		// A null or non-'yyyy-MM-dd' check-in or check-out is swallowed here, and only the date
		// row is left out.
		try {
			String checkIn = order.getCheckIn();
			String checkOut = order.getCheckOut();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date checkInDate = formatter.parse(checkIn);
			Date checkOutDate = formatter.parse(checkOut);
			// Date.getMonth is zero-based, hence the +1: a parsed month index of 0 shows as 1月.
			// The night count comes from DateUtil.daysBetween on the two parsed dates.
			OrderFormItem dateFormItem = new OrderFormItem("http://img.example/kflq/orderdetail/orderdetail_icon_date.png", "basic", "入住日期:", ListUtil.concat(checkInDate.getMonth() + 1, "月", checkInDate.getDate(), "日 - ", checkOutDate.getMonth() + 1, "月", checkOutDate.getDate(), "日 (住", DateUtil.daysBetween(checkInDate, checkOutDate), "晚)"), "", "");
			items.add(dateFormItem);
		} catch (Exception ex) {
		}

		OrderFormItem roomFormItem = new OrderFormItem(R.drawable.orderdetail_icon_room, "basic", "入住房型:", order.getRoomTypeName() + " " + order.getRoomNum() + "间", "", "");
		items.add(roomFormItem);

		OrderFormItem nameFormItem = new OrderFormItem("http://img.example/kflq/orderdetail/orderdetail_icon_guest.png", "basic", "入住姓名:", order.getRealCheckName(), "guestname", "请填写入住人姓名");
		items.add(nameFormItem);

		OrderFormItem phoneFormItem = new OrderFormItem("http://img.example/kflq/orderdetail/orderdetail_icon_phone.png", "basic", "联系电话:", order.getRealCheckPhone(), "contactphone", "请填写联系人手机号");
		items.add(phoneFormItem);

		order.getHotelBrand();
		// The service row exists only when a 400 number is present. It is typed "tel" and uses the
		// number both as the shown value and as the dial target.
		if (!TextUtils.isEmpty(order.getTel400())) {
			OrderFormItem contactHotelFormItem = new OrderFormItem();
			contactHotelFormItem.setIcon("drawable:2130837956");
			contactHotelFormItem.setType("tel");
			contactHotelFormItem.setKey("联系客服:");
			contactHotelFormItem.setValue(order.getTel400());
			contactHotelFormItem.setTel(order.getTel400());
			items.add(contactHotelFormItem);
		}
		if (order.getCouponEngine() != null) {
			boolean coupon = false;
			// Coupons count as selected only when selectCoupon's text is exactly "1". A missing
			// map or key leaves the flag false.
			if ((order.getWebOrderInfo() != null) && (order.getWebOrderInfo().containsKey("selectCoupon"))) {
				coupon = TextUtils.equals("1", order.getWebOrderInfo().get("selectCoupon").toString());
			}

			ArrayList<OrderFormItem> couponForms = order.getCouponEngine().createOrderForms(coupon, "drawable:2130837952");
			if ((couponForms != null) && (couponForms.size() > 0)) {
				items.addAll(couponForms);
			}
		}

		if (order.getWeborderForms() != null) {
			items.addAll(order.getWeborderForms());
		}

		// notices; the abbreviations are shown only when there is one per notice
		String notices = ListUtil.getString(webOrderInfo, "notice");
		if (!TextUtils.isEmpty(notices)) {
			// String.split drops trailing empty pieces, so "A###B###" gives two notices. Each
			// notice becomes a "window" row: its short label comes from the abbreviation, and its
			// popup body holds the full text.
			String[] noticeStrings = notices.split("###");
			if (noticeStrings != null) {
				String[] noticeAbbrs = null;
				String noticesAbbr = ListUtil.getString(webOrderInfo, "notice_abbr");
				if (!TextUtils.isEmpty(noticesAbbr)) {
					noticeAbbrs = noticesAbbr.split("###");
				}
				// Example: notice "A###B" with notice_abbr "a" splits into 2 and 1 pieces, so the
				// full texts are reused and the rows read "A" and "B".
				if (noticeAbbrs == null || noticeAbbrs.length != noticeStrings.length) {
					noticeAbbrs = noticeStrings;
				}

				ArrayList<OrderFormItem> forms = new ArrayList<OrderFormItem>(noticeStrings.length);
				for (int i = 0; i < noticeStrings.length; i++) {
					String key = noticeStrings[i];
					String value = noticeAbbrs[i];
					OrderFormItem item = new OrderFormItem("window", "温馨提示", value);
					item.setIcon("drawable:2130837952");
					item.setWindow_title("温馨提示");
					item.setWindow_detail(key);
					items.add(item);
				}
			}
		}

		// welfare
		String welfares = ListUtil.getString(webOrderInfo, "welfare");
		if (!TextUtils.isEmpty(welfares)) {
			String[] welfareStrings = welfares.split("###");
			if (welfareStrings != null) {
				String[] welfareAbbrs = null;
				String welfaresAbbr = ListUtil.getString(webOrderInfo, "welfare_abbr");
				if (!TextUtils.isEmpty(welfaresAbbr)) {
					welfareAbbrs = welfaresAbbr.split("###");
				}
				// Welfare uses the same rule as notices: abbreviations are used only when
				// welfare_abbr splits into exactly as many pieces as welfare.
				if (welfareAbbrs == null || welfareAbbrs.length != welfareStrings.length) {
					welfareAbbrs = welfareStrings;
				}

				ArrayList<OrderFormItem> forms = new ArrayList<OrderFormItem>(welfareStrings.length);
				for (int i = 0; i < welfareStrings.length; i++) {
					String key = welfareStrings[i];
					String value = welfareAbbrs[i];
					OrderFormItem item = new OrderFormItem("window", "本单福利", value);
					item.setWindow_title("本单福利");
					item.setIcon("drawable:2130837952");
					item.setWindow_detail(key);
					items.add(item);
				}
			}
		}

		group.setItems(items);
		groups.add(group);

		order.setOrderFormItemGroups(groups);
	}

	/**
	 * Builds the payment screen. Unlike buildDetailForms, this method calls containsKey on
	 * webOrderInfo directly, so the map must be non-null whenever the order has a coupon engine.
	 * Guest name and phone come from getGuestName and getGuestPhone, as "edit" rows.
	 */
	public static void buildPaymentForms(Order order, Map<String, Object> webOrderInfo) {
		ArrayList<OrderFormItemGroup> groups = new ArrayList<OrderFormItemGroup>(2);
		OrderFormItemGroup group = new OrderFormItemGroup();

		ArrayList<OrderFormItem> arrayList = new ArrayList<OrderFormItem>(3);

		OrderFormItem roomFormItem = new OrderFormItem(com.selvavik.svnday.view.R.drawable.order_form_room, "basic", "入住房型", order.getRoomTypeName() + " " + order.getRoomNum() + "间", "", "");
		arrayList.add(roomFormItem);

		// As in the detail view, a date pair that cannot be parsed silently drops the date row.
		try {
			String checkIn = order.getCheckIn();
			String checkOut = order.getCheckOut();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date checkInDate = formatter.parse(checkIn);
			Date checkOutDate = formatter.parse(checkOut);
			OrderFormItem dateFormItem = new OrderFormItem(com.selvavik.svnday.view.R.drawable.order_form_date, "basic", "入住日期", ListUtil.concat(checkInDate.getMonth() + 1, "月", checkInDate.getDate(), "日 - ", checkOutDate.getMonth() + 1, "月", checkOutDate.getDate(), "日 (住", DateUtil.daysBetween(checkInDate, checkOutDate), "晚)"), "", "");
			arrayList.add(dateFormItem);
		} catch (Exception e) {
		}

		OrderFormItem guestFormItem = new OrderFormItem(com.selvavik.svnday.view.R.drawable.order_form_guest, "edit", "入住人", order.getGuestName(), "guestname", "请填写入住人姓名");
		arrayList.add(guestFormItem);

		OrderFormItem phoneFormItem = new OrderFormItem(com.selvavik.svnday.view.R.drawable.order_form_tel, "edit", "联系电话", order.getGuestPhone(), "contactphone", "请填写联系人手机号");
		arrayList.add(phoneFormItem);

		// The web-order, coupon and welfare rows below are appended to arrayList after it is
		// passed to setItems. Here web-order rows come before coupon rows.
		group.setItems(arrayList);
		groups.add(group);
		if (order.getWeborderForms() != null) {
			arrayList.addAll(order.getWeborderForms());
		}

		if (order.getCouponEngine() != null) {
			// When selectCoupon is missing, "" is compared with "1", so coupons stay off unless
			// the value is exactly "1".
			boolean enableCoupon = TextUtils.equals("1", webOrderInfo.containsKey("selectCoupon") ? webOrderInfo.get("selectCoupon").toString() : "");
			ArrayList<OrderFormItem> forms = order.getCouponEngine().createOrderForms(enableCoupon, "drawable:2130837930");
			if (forms != null && forms.size() > 0) {
				arrayList.addAll(forms);
			}
		}

		// notices are joined back into the order's tips
		String notices = ListUtil.getString(webOrderInfo, "notice");
		if (!TextUtils.isEmpty(notices)) {
			// Notices add no rows on this screen. Their pieces are rejoined with "###" into the
			// order's tips, which drops trailing separators: "A###B###" is stored as "A###B".
			String[] noticeStrings = notices.split("###");
			if (noticeStrings != null) {
				String noticesAbbr = ListUtil.getString(webOrderInfo, "notice_abbr");
				if (!TextUtils.isEmpty(noticesAbbr)) {
					noticesAbbr.split("###");
				}
				ArrayList<OrderFormItem> forms = new ArrayList<OrderFormItem>(noticeStrings.length);
				StringBuilder noteBuilder = new StringBuilder();
				for (int i = 0; i < noticeStrings.length; i++) {
					String part = noticeStrings[i];
					if (noteBuilder.length() > 0) {
						noteBuilder.append("###");
					}
					noteBuilder.append(part);
				}
				order.setTips(noteBuilder.toString());
			}
		}

		String welfares = ListUtil.getString(webOrderInfo, "welfare");
		if (!TextUtils.isEmpty(welfares)) {
			String[] welfareStrings = welfares.split("###");
			if (welfareStrings != null) {
				String[] welfareAbbrs = null;
				String welfaresAbbr = ListUtil.getString(webOrderInfo, "welfare_abbr");
				if (!TextUtils.isEmpty(welfaresAbbr)) {
					welfareAbbrs = welfaresAbbr.split("###");
				}
				// Same fallback as in the detail view: if the counts differ, the full welfare
				// texts are used as the labels.
				if (welfareAbbrs == null || welfareAbbrs.length != welfareStrings.length) {
					welfareAbbrs = welfareStrings;
				}

				ArrayList<OrderFormItem> forms = new ArrayList<OrderFormItem>(welfareStrings.length);
				for (int i = 0; i < welfareStrings.length; i++) {
					String key = welfareStrings[i];
					String value = welfareAbbrs[i];
					OrderFormItem item = new OrderFormItem(com.selvavik.svnday.view.R.drawable.order_form_coupon, "window", "本单福利", value, "", "");
					item.setWindow_title("本单福利");
					item.setWindow_detail(key);
					arrayList.add(item);
				}
			}
		}

		order.setOrderFormItemGroups(groups);
	}
}
