/*
 * Part of the stand-in for the app's server: accounts and login by phone and sms code, the user
 * centre, profile, wallet and balance, notices with read marks, badge counts, feedback and the web
 * pages the user centre links to.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvavik.stubs.pay.WalletBilling;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class UserRoutes {
	/** After this many codes to one phone the picture check comes first. */
	private static final int FREE_CODES = 3;
	private static final SecureRandom random = new SecureRandom();
	private static final AtomicInteger ids = new AtomicInteger(2000);

	/** Accounts by user id, from data/user-accounts.json and the logins of new phones. */
	private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	/** User ids by login token. */
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private static final Map<String, Integer> codesSent = new ConcurrentHashMap<String, Integer>();
	private static final Map<String, String> pictureCodes = new ConcurrentHashMap<String, String>();
	/** The WeChat sign-in states handed out. */
	private static final Set<String> weChatStates = ConcurrentHashMap.newKeySet();
	/** Notices read and badge keys viewed, by reader (the user id, "" for a guest). */
	private static final Map<String, Set<String>> readNotices = new ConcurrentHashMap<String, Set<String>>();
	private static final Map<String, Set<String>> viewedKeys = new ConcurrentHashMap<String, Set<String>>();
	/** Open top-ups by id. */
	private static final Map<String, JSONObject> topUps = new ConcurrentHashMap<String, JSONObject>();
	public static final java.util.List<JSONObject> feedback = new CopyOnWriteArrayList<JSONObject>();

	static void register(StubServer server) {
		for (Object account : JSON.parseArray(StubServer.data("user-accounts.json"))) {
			accounts.put(((JSONObject) account).getString("userId"), (JSONObject) account);
		}
		JSONObject center = JSON.parseObject(StubServer.data("user-center.json"));
		JSONArray notices = JSON.parseArray(StubServer.data("user-notices.json"));
		server.route("/sms/send", request -> sendCode(request.param("phone", "")));
		server.route("/authpic", UserRoutes::picture);
		server.route("/authpic/check", UserRoutes::checkPicture);
		server.route("/user/login", UserRoutes::login);
		server.route("/user/phone", UserRoutes::changePhone);
		server.route("/user/wxlogin", request -> {
			String state = UUID.randomUUID().toString();
			weChatStates.add(state);
			return StubServer.ok("token", state);
		});
		server.route("/user/logout", request -> {
			if (request.param("token") != null) {
				tokens.remove(request.param("token"));
			}
			return StubServer.ok();
		});
		server.route("/user/info", request -> {
			JSONObject user = user(request);
			if (user == null) {
				return StubServer.fail(-1, "请先登录~");
			}
			JSONObject answer = publicUser(user);
			answer.put("stat", 1);
			return answer;
		});
		server.route("/user/center", request -> StubServer.ok("items", rows(center.getJSONArray("items"), request)));
		server.route("/user/wallet", request -> wallet(center.getJSONArray("wallet"), request));
		server.route("/user/balance", request -> {
			JSONObject user = user(request);
			return user == null ? StubServer.fail(-1, "请先登录~") : StubServer.ok("balance", money(balance(user)));
		});
		server.route("/user/balance/topup", UserRoutes::topUp);
		server.route("/user/balance/check", UserRoutes::creditTopUp);
		server.route("/msg/list", request -> notices(notices, center, request));
		server.route("/user/pull", request -> StubServer.ok("grp_list", pulls(notices, center, request)));
		server.route("/user/pull/viewed", request -> {
			viewed(reader(request)).add(request.param("type", ""));
			return StubServer.ok();
		});
		server.route("/user/location", request -> {
			JSONObject user = user(request);
			if (user == null) {
				return StubServer.fail(-1, "请先登录~");
			}
			JSONObject location = new JSONObject();
			location.put("lat", request.param("lat"));
			location.put("lng", request.param("lng"));
			location.put("city", request.param("city"));
			user.put("location", location);
			return StubServer.ok();
		});
		server.route("/user/feedback", request -> {
			String content = request.param("content", "");
			if (content.trim().isEmpty()) {
				return StubServer.fail(0, "请输入您的意见~");
			}
			JSONObject entry = new JSONObject();
			entry.put("userId", user(request) == null ? "" : user(request).getString("userId"));
			entry.put("content", content);
			feedback.add(entry);
			return StubServer.ok();
		});
		server.route("/page/", UserRoutes::page);
	}

	/** The account of the request's login token, or null when the request has none or a stale one. */
	static JSONObject user(StubServer.Request request) {
		String token = request.param("token");
		String userId = token == null ? null : tokens.get(token);
		return userId == null ? null : accounts.get(userId);
	}

	/** The user's balance in yuan. */
	public static BigDecimal balance(JSONObject user) {
		BigDecimal balance = user.getBigDecimal("balance");
		return balance == null ? BigDecimal.ZERO : balance;
	}

	/** Takes the amount from the user's balance; false (and nothing taken) when it is too low. */
	public static boolean charge(JSONObject user, BigDecimal amount) {
		synchronized (user) {
			if (balance(user).compareTo(amount) < 0) {
				return false;
			}
			user.put("balance", balance(user).subtract(amount));
			return true;
		}
	}

	/** For tests: the sms code last sent to the phone, or null. */
	public static String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** For tests: the code on the phone's last picture, or null. */
	public static String pictureCode(String phone) {
		return pictureCodes.get(phone);
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	private static String newCode() {
		return String.format("%04d", random.nextInt(10000));
	}

	private static Object sendCode(String phone) {
		if (!isPhone(phone)) {
			return StubServer.fail(0, "请输入有效手机号码");
		}
		int sent = codesSent.getOrDefault(phone, 0);
		if (sent >= FREE_CODES) {
			return StubServer.ok("validateCode", "1");
		}
		codesSent.put(phone, sent + 1);
		smsCodes.put(phone, newCode());
		return StubServer.ok("validateCode", "0");
	}

	/** A png of a new picture code for the phone, its digits drawn as seven segments. */
	private static Object picture(StubServer.Request request) throws Exception {
		String code = newCode();
		pictureCodes.put(request.param("phone", ""), code);
		BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(Color.DARK_GRAY);
		int[] segments = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		for (int i = 0; i < 4; i++) {
			int s = segments[code.charAt(i) - '0'];
			int x = 10 + i * 22;
			int[][] rects = { { x, 8, 14, 3 }, { x + 11, 8, 3, 12 }, { x + 11, 20, 3, 12 }, { x, 29, 14, 3 }, { x, 20, 3, 12 },
					{ x, 8, 3, 12 }, { x, 19, 14, 3 } };
			for (int bit = 0; bit < 7; bit++) {
				if ((s & (1 << bit)) != 0) {
					g.fillRect(rects[bit][0], rects[bit][1], rects[bit][2], rects[bit][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A passed picture check lets the phone have its code (and a few more). */
	private static Object checkPicture(StubServer.Request request) {
		String phone = request.param("phone", "");
		String code = pictureCodes.remove(phone);
		if (code == null || !code.equals(request.param("code"))) {
			return StubServer.fail(0, "图片验证码错误，请重试");
		}
		codesSent.put(phone, 0);
		return sendCode(phone);
	}

	/** True once for the phone's last sms code. */
	private static boolean takeCode(String phone, String code) {
		return code != null && smsCodes.remove(phone, code);
	}

	private static String newToken(JSONObject user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user.getString("userId"));
		return token;
	}

	private static JSONObject byPhone(String phone) {
		for (JSONObject account : accounts.values()) {
			if (phone.equals(account.getString("phone"))) {
				return account;
			}
		}
		return null;
	}

	private static Object login(StubServer.Request request) {
		String phone = request.param("phone", "");
		if (!isPhone(phone)) {
			return StubServer.fail(0, "请输入有效手机号码");
		}
		if (!takeCode(phone, request.param("code"))) {
			return StubServer.fail(0, "验证码错误，请重新输入");
		}
		JSONObject user;
		synchronized (accounts) {
			user = byPhone(phone);
			if (user == null) {
				user = new JSONObject();
				user.put("userId", "u" + ids.incrementAndGet());
				user.put("phone", phone);
				user.put("bindingPhoneAndWx", 1);
				user.put("balance", BigDecimal.ZERO);
				accounts.put(user.getString("userId"), user);
			}
		}
		return StubServer.ok("token", newToken(user), "user", publicUser(user));
	}

	/** Moves the logged-in account to a new phone; the old token is dropped for a new one. */
	private static Object changePhone(StubServer.Request request) {
		JSONObject user = user(request);
		String phone = request.param("phone", "");
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		if (!isPhone(phone)) {
			return StubServer.fail(0, "请输入有效手机号码");
		}
		if (!takeCode(phone, request.param("code"))) {
			return StubServer.fail(0, "验证码错误，请重新输入");
		}
		synchronized (accounts) {
			JSONObject owner = byPhone(phone);
			if (owner != null && owner != user) {
				return StubServer.fail(0, "该手机号已绑定其他账号");
			}
			user.put("phone", phone);
			user.put("bindingPhoneAndWx", user.getIntValue("bindingPhoneAndWx") | 1);
		}
		tokens.remove(request.param("token"));
		return StubServer.ok("token", newToken(user));
	}

	private static JSONObject publicUser(JSONObject user) {
		JSONObject answer = new JSONObject();
		for (String key : new String[] { "userId", "name", "phone", "wxNick", "wxHeadImg", "userImg", "bindingPhoneAndWx" }) {
			answer.put(key, user.get(key));
		}
		return answer;
	}

	/** The rows for the request; rows marked login only with a login. */
	private static JSONArray rows(JSONArray all, StubServer.Request request) {
		boolean loggedIn = user(request) != null;
		JSONArray rows = new JSONArray();
		for (Object item : all) {
			JSONObject row = (JSONObject) ((JSONObject) item).clone();
			if (row.remove("login") == null || loggedIn) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static Object wallet(JSONArray all, StubServer.Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		JSONArray rows = rows(all, request);
		for (Object item : rows) {
			JSONObject row = (JSONObject) item;
			if ("wallet".equals(row.getString("type"))) {
				JSONObject note = new JSONObject();
				note.put("name", "¥" + money(balance(user)));
				note.put("color", "#FF6600");
				row.put("note", note);
			}
		}
		return StubServer.ok("walletList", rows);
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Opens a top-up of the amount: the wallet payment's content and sign. */
	private static Object topUp(StubServer.Request request) throws Exception {
		JSONObject user = user(request);
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		String amount = request.param("amount", "");
		if (!amount.matches("\\d{1,5}(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
			return StubServer.fail(0, "请输入充值金额");
		}
		String id = "T" + ids.incrementAndGet();
		String content = "topup=" + id + "&userid=" + user.getString("userId") + "&amount=" + amount;
		JSONObject topUp = new JSONObject();
		topUp.put("userId", user.getString("userId"));
		topUp.put("amount", new BigDecimal(amount));
		topUp.put("content", content);
		topUps.put(id, topUp);
		StringBuilder sign = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))) {
			sign.append(String.format("%02x", b));
		}
		return StubServer.ok("id", id, "content", content, "sign", sign.toString());
	}

	/** Credits a top-up once the wallet billing was given its payment (and answered paid to the app). */
	private static Object creditTopUp(StubServer.Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		String id = request.param("id", "");
		JSONObject topUp = topUps.get(id);
		if (topUp == null || !topUp.getString("userId").equals(user.getString("userId"))) {
			return StubServer.fail(0, "充值单不存在");
		}
		if (!topUp.getString("content").equals(WalletBilling.lastContent) || topUps.remove(id) == null) {
			return StubServer.fail(0, "充值未完成");
		}
		synchronized (user) {
			user.put("balance", balance(user).add(topUp.getBigDecimal("amount")));
		}
		return StubServer.ok("balance", money(balance(user)));
	}

	private static String reader(StubServer.Request request) {
		JSONObject user = user(request);
		return user == null ? "" : user.getString("userId");
	}

	private static Set<String> read(String reader) {
		return readNotices.computeIfAbsent(reader, key -> ConcurrentHashMap.newKeySet());
	}

	private static Set<String> viewed(String reader) {
		return viewedKeys.computeIfAbsent(reader, key -> ConcurrentHashMap.newKeySet());
	}

	/** One page (from 1) of the notices, each new one marked read once listed; then the badge counts. */
	private static Object notices(JSONArray notices, JSONObject center, StubServer.Request request) {
		int page = Integer.parseInt(request.param("page", "1"));
		int size = Integer.parseInt(request.param("size", "10"));
		Set<String> read = read(reader(request));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < page * size && i < notices.size(); i++) {
			JSONObject notice = (JSONObject) notices.getJSONObject(i).clone();
			notice.put("isnew", read.add(notice.getString("id")) ? "1" : "0");
			list.add(notice);
		}
		return StubServer.ok("msg_list", list, "grp_list", pulls(notices, center, request));
	}

	/** The badge counts: unread notices, and the new shared cards, coupons and activities not yet viewed. */
	private static JSONArray pulls(JSONArray notices, JSONObject center, StubServer.Request request) {
		String reader = reader(request);
		int unread = 0;
		for (Object notice : notices) {
			if (!read(reader).contains(((JSONObject) notice).getString("id"))) {
				unread++;
			}
		}
		JSONArray counts = new JSONArray();
		counts.add(count("msglist", unread));
		for (String key : new String[] { "sharecard", "coupon", "activity" }) {
			boolean shown = !viewed(reader).contains(key) && (!reader.isEmpty() || "activity".equals(key));
			counts.add(count(key, shown ? center.getJSONObject("pulls").getIntValue(key) : 0));
		}
		return counts;
	}

	private static JSONObject count(String type, int count) {
		JSONObject model = new JSONObject();
		model.put("type", type);
		model.put("count", count);
		return model;
	}

	/** The web pages of the user centre's rows, notices and the More screen; the app sends the token as a header. */
	private static Object page(StubServer.Request request) {
		String name = request.path.substring("/page/".length());
		String userId = tokens.get(request.headers.getOrDefault("token", ""));
		JSONObject user = userId == null ? null : accounts.get(userId);
		String body;
		if ("coupons".equals(name) || "kjinfo".equals(name) || "sharecard".equals(name)) {
			if (user == null) {
				return "<html><head><title>请先登录</title></head><body>请先登录</body></html>";
			}
			body = ("coupons".equals(name) ? "我的优惠券" : "kjinfo".equals(name) ? "快捷预订信息" : "会员卡分享") + "：" + user.getString("phone");
		} else {
			body = name;
		}
		return "<html><head><title>" + body + "</title></head><body>" + body + "</body></html>";
	}
}
