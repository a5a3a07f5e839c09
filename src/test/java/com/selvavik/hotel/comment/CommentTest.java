/*
 * Drives the review feature under Robolectric against the stub server: opening a hotel's reviews
 * from its detail view, choosing a photo, placing, dragging, naming and removing tags on it,
 * committing, and the server's own checks on a new review. The helpers run in a set order:
 * openReviews waits for the list, pickPhoto answers the gallery request and builds the editor, tap
 * and drag draw the photo once before sending touches, and choose builds the tag list and hands
 * its result back to the editor. Recorder is a Canvas that keeps where text and icons were drawn,
 * so tests can assert their positions in pixels.
 */
package com.selvavik.hotel.comment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.model.CommentTag;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.view.HotelDetailInfoView;
import com.selvavik.hotel.view.comment.CommentActivity;
import com.selvavik.hotel.view.comment.CommentCommitActivity;
import com.selvavik.hotel.view.comment.CommentPicTagEditActivity;
import com.selvavik.hotel.view.comment.CustomTagImageView;
import com.selvavik.hotel.view.comment.TagListActivity;
import com.selvavik.stubserver.UserRoutes;
import com.selvavik.svnday.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() {
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	@Test
	public void reviewsLoadAndPickedPhotoOpensEditor() throws Exception {
		// A login comes first because addComment without a token is refused with "请先登录", as
		// serverChecksReviews shows.
		login("13900000811");
		ProtocolApi.addComment("yt_4001", "早餐丰富", 4, "[" + tag("餐厅", "二楼", 103, 10, 10, false) + "]", png());
		CommentActivity list = openReviews("yt_4001");
		View row = ((ViewGroup) list.findViewById(R.id.comment_list)).getChildAt(0);
		assertEquals("早餐丰富", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());

		// A gallery answers with a content URI.
		Uri uri = Uri.parse("content://media/external/images/7");
		// The gallery's content URI is backed by the same PNG bytes, and the next lines check that
		// the editor receives a file path holding exactly those bytes, along with the hotel id.
		byte[] photo = Base64.decode(png(), Base64.NO_WRAP);
		shadowOf(list.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(photo));
		CommentPicTagEditActivity edit = pickPhoto(list, uri);
		assertArrayEquals(photo, Files.readAllBytes(new File(edit.getIntent().getStringExtra("path")).toPath()));
		assertEquals("yt_4001", edit.getIntent().getStringExtra("hid"));
		assertNotNull(((BitmapDrawable) pic(edit).getDrawable()).getBitmap());
	}

	@Test
	public void tagsArePlacedNamedDraggedAndRemoved() throws Exception {
		CommentPicTagEditActivity edit = pickPhoto(openReviews("yl_1001"), photoFile());
		CustomTagImageView pic = pic(edit);
		// Going on with no tags placed only shows a toast and starts no screen.
		edit.findViewById(R.id.titlebar_right).performClick();
		assertEquals("至少创建一个标签!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());

		int w = pic.getWidth();
		// On an empty spot a tap opens the tag picker with request code 1; on an existing tag it
		// uses request code 2, as the second tap below shows.
		IntentForResult picker = tap(edit, w / 4, w / 4);
		assertEquals(1, picker.requestCode);
		choose(edit, picker, "早餐");
		// The drawn label is the chosen name followed by its kind, a yen sign and 38 here, so its
		// x can be found by that exact text.
		float x = draw(pic).x("早餐 \uffe538");

		// The drag starts 2 px right of the placement point, lands on the tag and moves it by w/4;
		// the label's x shifts by the same w/4 within 1 px, and no picker opens because a move
		// came between down and up.
		drag(pic, w / 4 + 2, w / 4, w / 2 + 2, w / 4);
		assertNull(shadowOf(edit).getNextStartedActivityForResult());
		assertEquals(x + w / 4, draw(pic).x("早餐 \uffe538"), 1);

		picker = tap(edit, w / 2 + 2, w / 4);
		assertEquals(2, picker.requestCode);
		// The picker opened for the existing tag is built from that intent, and pressing its right
		// title-bar button leaves the photo with no tags.
		Robolectric.buildActivity(TagListActivity.class, picker.intent).setup().get().findViewById(R.id.titlebar_right).performClick();
		assertEquals(0, pic.getTags().size());
	}

	@Test
	public void commitSendsTaggedReviewToItsHotelAndClosesEditor() throws Exception {
		CommentActivity list = openReviews("hy_3001");
		CommentPicTagEditActivity edit = pickPhoto(list, photoFile());
		int w = pic(edit).getWidth();
		// A tap at one fifth of the width and half the height places the tag that later reaches
		// the server as x_percent "20%" with align "right".
		choose(edit, tap(edit, w / 5, w / 2), "大床房");
		edit.findViewById(R.id.titlebar_right).performClick();
		CommentCommitActivity commit = Robolectric.buildActivity(CommentCommitActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		((EditText) commit.findViewById(R.id.commit_content)).setText("离外滩很近");
		commit.findViewById(R.id.titlebar_right).performClick();
		// The commit runs asynchronously, so the test waits for the toast; without a login neither
		// the commit screen nor the editor closes.
		TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(commit.isFinishing() || edit.isFinishing());
		login("13900000812");
		commit.findViewById(R.id.titlebar_right).performClick();
		// After logging in, the same button sends the review, and the commit screen finishing also
		// finishes the editor.
		TestSupport.waitFor(() -> commit.isFinishing());
		assertTrue(edit.isFinishing());

		ViewGroup rows = list.findViewById(R.id.comment_list);
		// The reviews list reloads by itself; the new review is its only row.
		TestSupport.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("离外滩很近", ((TextView) rows.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
		JSONObject sent = ProtocolApi.getComments("hy_3001").getJSONArray("comments").getJSONObject(0).getJSONArray("tags")
				.getJSONObject(0);
		assertEquals("大床房", sent.getString("name"));
		assertEquals("\uffe5299", sent.getString("kind"));
		assertEquals("20%", sent.getString("x_percent"));
		assertEquals("right", sent.getString("align"));
	}

	@Test
	public void reviewPhotoShowsTagsWhereTheyWerePlaced() throws Exception {
		login("13900000813");
		// Two tags: one of type 103 at 10%,20% not mirrored, and one of type 102 at 60%,50%
		// mirrored.
		ProtocolApi.addComment("qj_2002", "安静", 5, "[" + tag("前台", "一楼大堂", 103, 10, 20, false) + ","
				+ tag("双床房", "\uffe5329", 102, 60, 50, true) + "]", png());
		CommentActivity list = openReviews("qj_2002");
		View photo = ((ViewGroup) list.findViewById(R.id.comment_list)).getChildAt(0).findViewById(R.id.comment_pic);
		int w = list.getWindowManager().getDefaultDisplay().getWidth();
		// Offsets below are 720-based values scaled by s = w / 720; on a 720-px-wide display s is
		// 1, so the first label's text lands at x = 72 + 60 = 132 and y = 144 + 37 = 181.
		float s = w / 720f;
		Recorder drawn = draw(photo);
		// The place pin (taller than wide) left of a plain tag's text; a mirrored tag's icon after it.
		assertEquals(w * 10 / 100 + 60 * s, drawn.x("前台 一楼大堂"), 1.5);
		assertEquals(w * 20 / 100 + 37 * s, drawn.texts.get("前台 一楼大堂")[1], 1.5);
		assertEquals(w * 60 / 100 + 18 * s, drawn.x("双床房 \uffe5329"), 1.5);
		assertEquals(w * 50 / 100 + 37 * s, drawn.texts.get("双床房 \uffe5329")[1], 1.5);
		assertEquals(2, drawn.icons.size());
		// Icons are recorded in drawing order, so index 0 belongs to the first tag and index 1 to
		// the second.
		float[] pin = drawn.icons.get(0), plain = drawn.icons.get(1);
		assertTrue(pin[2] > pin[1] && pin[0] < drawn.x("前台 一楼大堂"));
		assertTrue(plain[2] == plain[1] && plain[0] > drawn.x("双床房 \uffe5329"));
	}

	@Test
	public void cancelledNewTagLeavesPhotoAndDraggedTagStaysOnIt() throws Exception {
		CommentPicTagEditActivity edit = pickPhoto(openReviews("yl_1001"), photoFile());
		CustomTagImageView pic = pic(edit);
		int w = pic.getWidth();
		// A tap at the centre opens the picker for a new tag; backing out sends RESULT_CANCELED
		// and no tag is added.
		IntentForResult picker = tap(edit, w / 2, w / 2);
		Robolectric.buildActivity(TagListActivity.class, picker.intent).setup().get().onBackPressed();
		shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, pic.getTags().size());

		choose(edit, tap(edit, w / 2, w / 2), "前台");
		// Backing out of the picker opened for an existing tag keeps that tag.
		picker = tap(edit, w / 2 + 2, w / 2);
		Robolectric.buildActivity(TagListActivity.class, picker.intent).setup().get().onBackPressed();
		shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, pic.getTags().size());

		// Dragging to twice the view's size still stores both percents below 100, so the tag stays
		// inside the photo.
		drag(pic, w / 2 + 2, w / 2, 2 * w, 2 * w);
		CommentTag sent = nextStep(edit);
		assertEquals("前台", sent.name);
		assertTrue(Integer.parseInt(sent.x_percent.replace("%", "")) < 100);
		assertTrue(Integer.parseInt(sent.y_percent.replace("%", "")) < 100);
	}

	@Test
	public void ownTagsAreOfferedAgainWithOnePriceSign() throws Exception {
		login("13900000814");
		// This user's earlier review already has a laundry tag with kind "¥15"; choosing it again
		// must give back "¥15" with a single yen sign.
		ProtocolApi.addComment("yl_1001", "划算", 5, "[" + tag("洗衣", "\uffe515", 102, 30, 30, false) + "]", png());
		CommentPicTagEditActivity edit = pickPhoto(openReviews("yl_1001"), photoFile());
		choose(edit, tap(edit, 40, 40), "洗衣");
		assertEquals("\uffe515", nextStep(edit).kind);
	}

	@Test
	public void serverChecksReviews() {
		// The good tag has a kind without a sign and y at 100%, both of which are accepted; x at
		// 101% is refused below.
		String good = "[" + tag("早餐", "38", 102, 0, 100, false) + "]";
		// Each call changes one field from a valid review, so each message shows which check
		// failed; the login check comes before the hotel check.
		assertEquals("请先登录", add("yl_1001", "好", 5, good, png()));
		login("13900000815");
		assertEquals("酒店不存在", add("no_1", "好", 5, good, png()));
		// Scores 0 and 6 are both refused, and content of spaces only counts as empty.
		assertEquals("请给酒店打分", add("yl_1001", "好", 0, good, png()));
		assertEquals("请给酒店打分", add("yl_1001", "好", 6, good, png()));
		assertEquals("请写下点评内容", add("yl_1001", "  ", 5, good, png()));
		assertEquals("至少创建一个标签!", add("yl_1001", "好", 5, "[]", png()));
		assertEquals("标签有误", add("yl_1001", "好", 5, "[{}]", png()));
		assertEquals("标签有误", add("yl_1001", "好", 5, "[" + tag("早餐", "38", 102, 101, 0, false) + "]", png()));
		assertEquals("请上传图片", add("yl_1001", "好", 5, good, ""));
		assertEquals(1, ProtocolApi.addComment("yl_1001", "好", 5, good, png()).getStat());
		assertEquals("酒店不存在", ProtocolApi.getComments("no_1").getString("msg"));
	}

	private static String add(String hid, String content, int score, String tags, String pic) {
		return ProtocolApi.addComment(hid, content, score, tags, pic).getMsg();
	}

	private static void login(String phone) {
		ProtocolApi.sendVerifyCode(phone);
		// The code comes from the stub server's UserRoutes rather than an SMS; the token stored in
		// AppConfig is what later ProtocolApi calls send.
		AppConfig.setToken(ProtocolApi.phoneAuth(UserRoutes.smsCode(phone), phone, true).getToken());
	}

	/** From the hotel's detail, "reviews"; waits for the list. */
	private static CommentActivity openReviews(String hid) {
		// A real HotelDetailInfoView is hosted in a plain activity with only the hotel id set;
		// clicking its rating view starts CommentActivity, which is then built from that intent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HotelDetailInfoView info = new HotelDetailInfoView(host, null);
		Hotel hotel = new Hotel();
		hotel.hid = hid;
		info.setHotel(hotel);
		info.findViewById(R.id.rate_view).performClick();
		CommentActivity list = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup()
				.get();
		// Loading is asynchronous, so the wait ends on either outcome: the empty view shown or at
		// least one row present.
		TestSupport.waitFor(() -> list.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE
				|| ((ViewGroup) list.findViewById(R.id.comment_list)).getChildCount() > 0);
		return list;
	}

	/** "写点评", and the gallery's answer. */
	private static CommentPicTagEditActivity pickPhoto(CommentActivity list, Uri photo) {
		list.findViewById(R.id.titlebar_right).performClick();
		IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Answering the ACTION_GET_CONTENT request with the photo URI makes the list start the
		// editor; the queue is cleared afterwards so later checks on the list don't see this
		// intent.
		shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent edit = shadowOf(list).getNextStartedActivity();
		shadowOf(list).clearNextStartedActivities();
		return Robolectric.buildActivity(CommentPicTagEditActivity.class, edit).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static CommentTag nextStep(CommentPicTagEditActivity edit) {
		edit.findViewById(R.id.titlebar_right).performClick();
		// The next screen receives the tags as a serialized ArrayList of CommentTag; only the
		// first is returned.
		return ((ArrayList<CommentTag>) shadowOf(edit).getNextStartedActivity().getSerializableExtra("tags")).get(0);
	}

	private static IntentForResult tap(CommentPicTagEditActivity edit, float x, float y) {
		CustomTagImageView pic = pic(edit);
		// The photo is drawn once before the touches, as drag also does.
		draw(pic);
		touch(pic, MotionEvent.ACTION_DOWN, x, y);
		touch(pic, MotionEvent.ACTION_UP, x, y);
		// Down and up at one point make a tap; the result is the picker started for a result, or
		// null when none was started, and the queue is cleared for the next check.
		IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).clearNextStartedActivities();
		return picker;
	}

	private static void drag(View pic, float x, float y, float toX, float toY) {
		draw(pic);
		touch(pic, MotionEvent.ACTION_DOWN, x, y);
		touch(pic, MotionEvent.ACTION_MOVE, toX, toY);
		touch(pic, MotionEvent.ACTION_UP, toX, toY);
	}

	/** Picks the tag (the row showing the name) in the tag list and hands the answer back. */
	private static void choose(CommentPicTagEditActivity edit, IntentForResult picker, String name) {
		TagListActivity tags = Robolectric.buildActivity(TagListActivity.class, picker.intent).setup().get();
		ViewGroup list = tags.findViewById(R.id.tag_list);
		TestSupport.waitFor(() -> list.getChildCount() > 0);
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the name, ignoring case, so
		// the first match is taken and the loop climbs to the row that is a direct child of the
		// list before clicking it.
		list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.performClick();
		// The tag list's result code and intent are passed back to the editor as its activity
		// result.
		shadowOf(edit).receiveResult(picker.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
	}

	private static CustomTagImageView pic(CommentPicTagEditActivity edit) {
		return edit.findViewById(R.id.pic_view);
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static String tag(String name, String kind, int type, int x, int y, boolean rotated) {
		// %d%% yields values such as "10%"; name and kind are inserted without escaping, so they
		// must not contain quotes.
		return String.format("{\"name\":\"%s\",\"kind\":\"%s\",\"type\":%d,\"x_percent\":\"%d%%\",\"y_percent\":\"%d%%\","
				+ "\"rotated\":%b}", name, kind, type, x, y, rotated);
	}

	private static String png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 60x60 bitmap compressed to PNG and Base64-encoded without line wraps, the form
		// addComment takes for its picture.
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static Uri photoFile() throws Exception {
		// Writes the same PNG into the cache directory and returns a file URI, for tests that
		// don't need a content provider.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Files.write(file.toPath(), Base64.decode(png(), Base64.NO_WRAP));
		return Uri.fromFile(file);
	}

	private static Recorder draw(View view) {
		Recorder canvas = new Recorder();
		view.draw(canvas);
		return canvas;
	}

	/** Keeps the texts drawn (x, y) and the icons (centre x, width, height). */
	static final class Recorder extends Canvas {
		final Map<String, float[]> texts = new HashMap<String, float[]>();
		final List<float[]> icons = new ArrayList<float[]>();

		Recorder() {
			super(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.put(text, new float[] { x, y });
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			// Mapping the bitmap's top-centre point through the matrix gives the icon's on-screen
			// centre x; width and height are the bitmap's own size, before the matrix.
			float[] c = { bitmap.getWidth() / 2f, 0 };
			matrix.mapPoints(c);
			icons.add(new float[] { c[0], bitmap.getWidth(), bitmap.getHeight() });
		}

		float x(String text) {
			return texts.get(text)[0];
		}
	}
}
