/*
 * Part of the stand-in for the app's server: hotel reviews and photo tags. Reviews are kept in
 * memory per hotel, newest first, each with its text, score, photo (served back under
 * /comment/pic/<id>) and tags in percent positions; the common tag list is data/comment-tags.json.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class CommentRoutes {

	/** Reviews by hid, newest first. */
	private static final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Review photos by review id. */
	private static final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
	/** The phone number of each review's writer, by review id. */
	private static final Map<String, String> writers = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger lastId = new AtomicInteger();

	static void register(StubServer server) {
		server.route("/comment/list", request -> {
			String hid = request.param("hid");
			if (HotelData.get(hid) == null) {
				return StubServer.fail(0, "酒店不存在");
			}
			return StubServer.ok("comments", comments.getOrDefault(hid, new ArrayList<JSONObject>()));
		});
		server.route("/comment/tags", request -> StubServer.ok("tags", JSON.parseArray(StubServer.data("comment-tags.json")),
				"tagu", userTags(UserRoutes.user(request))));
		server.route("/comment/add", request -> add(server, request));
		server.route("/comment/pic/", request -> {
			byte[] photo = photos.get(request.path.substring("/comment/pic/".length()));
			return photo == null ? StubServer.fail(0, "no such photo") : photo;
		});
	}

	/** The tags the user placed on earlier reviews, each name and kind once, latest first. */
	private static List<JSONObject> userTags(JSONObject user) {
		Map<String, JSONObject> tags = new LinkedHashMap<String, JSONObject>();
		if (user != null) {
			for (List<JSONObject> list : comments.values()) {
				for (JSONObject comment : list) {
					if (!user.getString("phone").equals(writers.get(comment.getString("id")))) {
						continue;
					}
					for (JSONObject tag : comment.getJSONArray("tags").toJavaList(JSONObject.class)) {
						// A price's kind was sent with its "￥"; the list gives the plain amount.
						String kind = tag.getString("kind");
						if (tag.getIntValue("type") == 102 && kind != null && kind.startsWith("\uffe5")) {
							kind = kind.substring(1);
						}
						JSONObject own = new JSONObject();
						own.put("name", tag.getString("name"));
						own.put("kind", kind);
						own.put("type", tag.getIntValue("type"));
						tags.putIfAbsent(own.getString("name") + "\n" + kind, own);
					}
				}
			}
		}
		return new ArrayList<JSONObject>(tags.values());
	}

	private static Object add(StubServer server, StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(-1, "请先登录");
		}
		String hid = request.param("hid");
		if (HotelData.get(hid) == null) {
			return StubServer.fail(0, "酒店不存在");
		}
		int score = Integer.parseInt(request.param("score", "0"));
		if (score < 1 || score > 5) {
			return StubServer.fail(0, "请给酒店打分");
		}
		String content = request.param("content", "").trim();
		if (content.isEmpty()) {
			return StubServer.fail(0, "请写下点评内容");
		}
		JSONArray tags = JSON.parseArray(request.param("tags", "[]"));
		if (tags.isEmpty()) {
			return StubServer.fail(0, "至少创建一个标签!");
		}
		for (int i = 0; i < tags.size(); i++) {
			JSONObject tag = tags.getJSONObject(i);
			if (tag.getString("name") == null || !percent(tag.getString("x_percent")) || !percent(tag.getString("y_percent"))) {
				return StubServer.fail(0, "标签有误");
			}
		}
		byte[] photo = Base64.getDecoder().decode(request.param("pic", ""));
		if (photo.length == 0) {
			return StubServer.fail(0, "请上传图片");
		}
		String id = String.valueOf(lastId.incrementAndGet());
		photos.put(id, photo);
		writers.put(id, user.getString("phone"));
		String name = user.getString("name");
		JSONObject comment = new JSONObject(true);
		comment.put("id", id);
		comment.put("hid", hid);
		comment.put("user", name == null || name.isEmpty() ? user.getString("phone").replaceAll("(\\d{3})\\d{4}", "$1****") : name);
		comment.put("content", content);
		comment.put("score", score);
		comment.put("pic", "http://localhost:" + server.port + "/comment/pic/" + id);
		comment.put("tags", tags);
		comment.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		comments.computeIfAbsent(hid, k -> new CopyOnWriteArrayList<JSONObject>()).add(0, comment);
		return StubServer.ok("id", id);
	}

	/** A whole percent from 0 to 100, e.g. "25%". */
	private static boolean percent(String text) {
		return text != null && text.matches("\\d{1,3}%") && Integer.parseInt(text.substring(0, text.length() - 1)) <= 100;
	}
}
