package com.selvavik.hotel.protocol;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.http.HttpClient;
import com.selvavik.hotel.http.exception.ResponseException;
import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.model.CreditCard;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.OrderVerifyInfo;
import com.selvavik.hotel.model.PayCheckResult;
import com.selvavik.hotel.model.PayOptions;
import com.selvavik.hotel.model.SignResult;
import com.selvavik.hotel.model.UploadOrderResult;
import com.selvavik.hotel.order.OrderHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app server's calls. Each posts its parameters, with the login token, and reads the JSON
 * answer into its model. A failure is thrown to the task that made the call.
 */
public final class ProtocolApi extends BaseProtocol {

	static String post(String path, NameValue... params) {
		ArrayList<NameValue> list = new ArrayList<NameValue>(Arrays.asList(params));
		list.add(new NameValue("token", AppConfig.getToken()));
		return HttpClient.getInstance().request(buildUrl(path), list).getText();
	}

	static <T> T post(Class<T> type, String path, NameValue... params) {
		String text = post(path, params);
		try {
			return JSON.parseObject(text, type);
		} catch (RuntimeException e) {
			throw new ResponseException(HttpURLConnection.HTTP_OK, "unreadable answer from " + path);
		}
	}

	/**
	 * The More screen's menu, as the JSON text the server sends.
	 */
	public static String getMoreConfig() {
		return post("/more/config");
	}

	// ---- search ----

	/**
	 * The hotels around a place: in, out, lat, lng, city, from, resultcount, sort, pros (agreement
	 * company ids) and one f<type> per filter type (the chosen keys, comma separated).
	 */
	public static com.selvavik.hotel.model.Hotels searchHotels(NameValue... params) {
		return post(com.selvavik.hotel.model.Hotels.class, "/search/hotels", params);
	}

	public static com.selvavik.hotel.model.FunnelForm getFunnelForm(com.selvavik.hotel.location.InnLocation loc) {
		return post(com.selvavik.hotel.model.FunnelForm.class, "/search/funnel", new NameValue("lat", String.valueOf(loc.getLatitude())),
				new NameValue("lng", String.valueOf(loc.getLongitude())), new NameValue("city", loc.getCity()));
	}

	public static java.util.List<com.selvavik.hotel.model.City> getCities() {
		return searchAnswer("/search/cities").getJSONArray("cities").toJavaList(com.selvavik.hotel.model.City.class);
	}

	/**
	 * The landmarks and districts of the place's city, as locations with their name as address.
	 */
	public static java.util.List<com.selvavik.hotel.location.InnLocation> getPlaces(com.selvavik.hotel.location.InnLocation loc) {
		return searchAnswer("/search/places", new NameValue("city", loc.getCity()),
				new NameValue("lat", String.valueOf(loc.getLatitude())), new NameValue("lng", String.valueOf(loc.getLongitude())))
				.getJSONArray("places").toJavaList(com.selvavik.hotel.location.InnLocation.class);
	}

	/**
	 * The notices ("notice") or promotions ("activity") for the place's city (all cities' only for
	 * no place): title and content of each.
	 */
	public static com.alibaba.fastjson.JSONArray getNotices(com.selvavik.hotel.location.InnLocation loc, String kind) {
		return searchAnswer("/search/notices", new NameValue("kind", kind), new NameValue("city", loc == null ? null : loc.getCity()),
				new NameValue("lat", loc == null ? null : String.valueOf(loc.getLatitude())),
				new NameValue("lng", loc == null ? null : String.valueOf(loc.getLongitude()))).getJSONArray("notices");
	}

	/**
	 * The agreement companies by initial: [{letter, companies: [{id, name}]}].
	 */
	public static com.alibaba.fastjson.JSONArray getAgreementCompanies() {
		return searchAnswer("/search/companies").getJSONArray("groups");
	}

	private static com.alibaba.fastjson.JSONObject searchAnswer(String path, NameValue... params) {
		com.alibaba.fastjson.JSONObject answer = post(com.alibaba.fastjson.JSONObject.class, path, params);
		if (answer.getIntValue("stat") != 1) {
			throw new ResponseException(HttpURLConnection.HTTP_OK, answer.getString("msg"));
		}
		return answer;
	}

	// ---- detail ----

	/**
	 * The hotel's details (type "1") or its rooms priced for the dates (type "2").
	 */
	public static com.selvavik.hotel.protocol.model.HotelDetailResult getHotelDetail(String hid, String checkIn,
			String checkOut, String type, boolean fromOrder, boolean refresh) {
		return post(com.selvavik.hotel.protocol.model.HotelDetailResult.class, "/hotel/detail", new NameValue("hid", hid),
				new NameValue("checkIn", checkIn), new NameValue("checkOut", checkOut), new NameValue("type", type),
				new NameValue("fromOrder", fromOrder ? "1" : "0"), new NameValue("refresh", refresh ? "1" : "0"));
	}

	/**
	 * The agreement companies of a brand group; with a company key (empty to unbind) the user's
	 * company for the group is changed first.
	 */
	public static com.selvavik.hotel.model.StarHotelCropList getCompanies(String groupId, String bindKey) {
		return post(com.selvavik.hotel.model.StarHotelCropList.class, "/company/list", new NameValue("groupId", groupId),
				new NameValue("bind", bindKey));
	}

	public static com.selvavik.hotel.model.BaseModel addFavorite(String hid) {
		return post(com.selvavik.hotel.model.BaseModel.class, "/favorite/add", new NameValue("hid", hid));
	}

	public static com.selvavik.hotel.model.BaseModel removeFavorite(String hid) {
		return post(com.selvavik.hotel.model.BaseModel.class, "/favorite/remove", new NameValue("hid", hid));
	}

	/**
	 * The user's favourite hotels, newest first.
	 */
	public static com.selvavik.hotel.model.Hotels getFavorites() {
		return post(com.selvavik.hotel.model.Hotels.class, "/favorite/list");
	}

	// ---- user ----

	public static com.selvavik.hotel.protocol.model.UserCenterResult getUserCenter() {
		return post(com.selvavik.hotel.protocol.model.UserCenterResult.class, "/user/center");
	}

	public static com.selvavik.hotel.model.User getUserInfo() {
		return post(com.selvavik.hotel.model.User.class, "/user/info");
	}

	public static com.selvavik.hotel.model.UserWallet getUserWallet() {
		return post(com.selvavik.hotel.model.UserWallet.class, "/user/wallet");
	}

	/**
	 * Sends an sms code to the phone (or asks for the picture check first).
	 */
	public static com.selvavik.hotel.protocol.model.VarifyPhone sendVerifyCode(String phone) {
		return post(com.selvavik.hotel.protocol.model.VarifyPhone.class, "/sms/send", new NameValue("phone", phone));
	}

	/**
	 * The picture check's image for the phone; checkAuthPic sends the sms code once it is passed.
	 */
	public static String getAuthPicUrl(String phone) {
		return buildUrl("/authpic?phone=" + phone + "&t=" + System.currentTimeMillis());
	}

	public static com.selvavik.hotel.model.BaseModel checkAuthPic(String phone, String code) {
		return post(com.selvavik.hotel.model.BaseModel.class, "/authpic/check", new NameValue("phone", phone), new NameValue("code", code));
	}

	/**
	 * Logs in with the phone and its sms code (login), or moves the logged-in account to the phone.
	 */
	public static com.selvavik.hotel.model.UserAuthResult phoneAuth(String code, String phone, boolean login) {
		return post(com.selvavik.hotel.model.UserAuthResult.class, login ? "/user/login" : "/user/phone",
				new NameValue("phone", phone), new NameValue("code", code));
	}

	/**
	 * The state the WeChat sign-in is started with.
	 */
	public static com.selvavik.hotel.model.UserAuthResult getWeChatLoginState() {
		return post(com.selvavik.hotel.model.UserAuthResult.class, "/user/wxlogin");
	}

	public static com.selvavik.hotel.model.BaseModel logout() {
		return post(com.selvavik.hotel.model.BaseModel.class, "/user/logout");
	}

	public static com.selvavik.hotel.model.BaseModel syncLocation(double lat, double lng, String city) {
		return post(com.selvavik.hotel.model.BaseModel.class, "/user/location", new NameValue("lat", lat), new NameValue("lng", lng),
				new NameValue("city", city));
	}

	/**
	 * A page of notices (page from 1); the server marks them read.
	 */
	public static com.selvavik.hotel.model.NoticeList getNotices(String page, int size) {
		return post(com.selvavik.hotel.model.NoticeList.class, "/msg/list", new NameValue("page", page), new NameValue("size", size));
	}

	/**
	 * The badge counts, in grp_list.
	 */
	public static com.selvavik.hotel.model.NoticeList getPullCounts() {
		return post(com.selvavik.hotel.model.NoticeList.class, "/user/pull");
	}

	public static com.selvavik.hotel.model.BaseModel markViewed(String type) {
		return post(com.selvavik.hotel.model.BaseModel.class, "/user/pull/viewed", new NameValue("type", type));
	}

	/**
	 * The user's balance: stat, msg, balance ("0.00").
	 */
	public static com.alibaba.fastjson.JSONObject getBalance() {
		return post(com.alibaba.fastjson.JSONObject.class, "/user/balance");
	}

	/**
	 * Opens a top-up of the amount: stat, msg, id, and the payment's content and sign.
	 */
	public static com.alibaba.fastjson.JSONObject topUp(String amount) {
		return post(com.alibaba.fastjson.JSONObject.class, "/user/balance/topup", new NameValue("amount", amount));
	}

	/**
	 * Credits a paid top-up: stat, msg, balance.
	 */
	public static com.alibaba.fastjson.JSONObject checkTopUp(String id) {
		return post(com.alibaba.fastjson.JSONObject.class, "/user/balance/check", new NameValue("id", id));
	}

	public static com.selvavik.hotel.model.BaseModel sendFeedback(String content) {
		return post(com.selvavik.hotel.model.BaseModel.class, "/user/feedback", new NameValue("content", content));
	}

	// ---- cards ----

	/**
	 * The settings of a hotel (hid) or brand (its key), as JSON text: {hid: {lua_dependencies: [{name, version}]}}.
	 */
	public static String getHotelConfigs(String hid) {
		return post("/hotel/configs", new NameValue("hid", hid));
	}

	public static com.selvavik.hotel.protocol.model.CardListResult getBoundCards() {
		return post(com.selvavik.hotel.protocol.model.CardListResult.class, "/card/list");
	}

	/**
	 * Binds the brand's card of the member logged in to its site as username.
	 */
	public static com.selvavik.hotel.model.HotelCard bindCard(String brandType, String username) {
		return post(com.selvavik.hotel.model.HotelCard.class, "/card/bind", new NameValue("brand_type", brandType),
				new NameValue("username", username));
	}

	public static com.selvavik.hotel.model.HotelCard getCardDetail(String brandType) {
		return post(com.selvavik.hotel.model.HotelCard.class, "/card/detail", new NameValue("brand_type", brandType));
	}

	public static com.selvavik.hotel.protocol.model.UnbindCardResult getUnbindCards() {
		return post(com.selvavik.hotel.protocol.model.UnbindCardResult.class, "/card/unbind");
	}

	public static com.selvavik.hotel.model.CardSuggest getCardSuggest() {
		return post(com.selvavik.hotel.model.CardSuggest.class, "/card/suggest");
	}

	// ---- order ----

	public static ActionParam getActionParam(Order order) {
		return post(ActionParam.class, "/order/actionparam", new NameValue("hid", order.getHid()),
				new NameValue("roomtype", order.getRoomType()), new NameValue("rateplanid", order.getRatePlanId()),
				new NameValue("bookingtype", order.getBookingType()), new NameValue("checkin", order.getCheckIn()),
				new NameValue("checkout", order.getCheckOut()), new NameValue("roomcount", order.getRoomNum()));
	}

	/**
	 * The server's check of a booking it makes itself: the order's forms and price.
	 */
	public static OrderVerifyInfo createOrder(Order order) {
		return post(OrderVerifyInfo.class, "/order/create", new NameValue("hid", order.getHid()),
				new NameValue("roomtype", order.getRoomType()), new NameValue("roomtypename", order.getRoomTypeName()),
				new NameValue("rateplanid", order.getRatePlanId()),
				new NameValue("checkin", order.getCheckIn()), new NameValue("checkout", order.getCheckOut()),
				new NameValue("roomcount", order.getRoomNum()), new NameValue("guestname", order.getGuestName()),
				new NameValue("guestphone", order.getGuestPhone()));
	}

	/**
	 * The user's saved card for the brand's rule, or null when there is none.
	 */
	public static CreditCard fetchCreditCard(String rule) {
		CreditCard card = post(CreditCard.class, "/order/creditcard", new NameValue("rule", rule));
		return card == null || card.cardno == null ? null : card;
	}

	/**
	 * Places the order on the app server (a brand-site order: records it) or updates its record.
	 */
	public static UploadOrderResult uploadOrder(Order order) {
		return post(UploadOrderResult.class, "/order/upload", OrderHelper.buildRequestParams(order).toArray(new NameValue[0]));
	}

	public static PayOptions getOrderPayInfo(String payType, String orderId) {
		return post(PayOptions.class, "/order/payinfo", new NameValue("paytype", payType), new NameValue("orderid", orderId));
	}

	public static PayCheckResult checkPay(String orderId, String payType, String couponCode, String extra) {
		return post(PayCheckResult.class, "/pay/check", new NameValue("orderid", orderId), new NameValue("paytype", payType),
				new NameValue("couponcode", couponCode), new NameValue("extra", extra));
	}

	public static SignResult signPay(String orderId, String payType, String price, String couponCode) {
		return post(SignResult.class, "/pay/sign", new NameValue("orderid", orderId), new NameValue("paytype", payType),
				new NameValue("price", price), new NameValue("couponcode", couponCode));
	}

	// ---- comment ----

	/**
	 * A hotel's reviews, newest first: stat, msg and comments [{id, user, content, score, pic (the
	 * photo's URL), time, tags [CommentTag]}].
	 */
	public static com.alibaba.fastjson.JSONObject getComments(String hid) {
		return post(com.alibaba.fastjson.JSONObject.class, "/comment/list", new NameValue("hid", hid));
	}

	/**
	 * The tags a photo tag can be named with; tagu holds the logged-in user's earlier ones.
	 */
	public static com.selvavik.hotel.model.TagsListModel getCommentTags() {
		return post(com.selvavik.hotel.model.TagsListModel.class, "/comment/tags");
	}

	/**
	 * Posts a review of the hotel: its text, score 1-5, tags as a JSON array of CommentTag and the
	 * photo's bytes in base64.
	 */
	public static com.selvavik.hotel.model.BaseModel addComment(String hid, String content, int score, String tags,
			String pic) {
		return post(com.selvavik.hotel.model.BaseModel.class, "/comment/add", new NameValue("hid", hid),
				new NameValue("content", content), new NameValue("score", score), new NameValue("tags", tags),
				new NameValue("pic", pic));
	}
}
