/*
 * Lists a hotel's reviews and starts a new one. The list is loaded from ProtocolApi.getComments
 * and rebuilt row by row, with each review photo drawing its tags at positions given as
 * percentages. The title bar's right button picks a photo; onActivityResult turns the picked URI
 * into a file path and opens CommentPicTagEditActivity with it and the hotel id. A CloseEvent from
 * there reloads the list, which needs the EventBus registration made in onCreate and removed in
 * onDestroy.
 */
package com.selvavik.hotel.view.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvavik.hotel.event.CloseEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.CommentTag;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A hotel's reviews, each with its photo and the tags placed on it. "写点评" picks a photo and
 * opens the tag editor with it; a review sent from there reloads the list (CloseEvent).
 */
public class CommentActivity extends InnBaseActivity {
    /**
     * Request code that onActivityResult matches so only the photo pick is handled.
     */
    private static final int PICK_PHOTO = 1;

    @InjectView(R.id.comment_list)
    LinearLayout listView;
    @InjectView(R.id.comment_empty)
    TextView emptyView;

    private String hid;

    public static void start(Context context, String hid) {
        Intent i = new Intent(context, CommentActivity.class);
        i.putExtra("hid", hid);
        context.startActivity(i);
        ActivityAnimUtils.applyTransition(context);
    }

    @Override
    protected String getPageName() {
        return "点评列表";
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The hotel id from the intent is kept for both the list request and the editor.
        hid = getIntent().getStringExtra("hid");
        setContentLayout(R.layout.comment_activity, true);
        setHeaderTitle("用户点评");
        titleBar.getRightButton().setLabel("写点评").setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });
        EventBus.getDefault().register(this);
        load();
    }

    private void load() {
        AsyncLoadTask task = new AsyncLoadTask(this, false) {
            @Override
            protected Object loadData() {
                return ProtocolApi.getComments(hid);
            }
        };
        task.setCallback(new ResultCallback() {
            @Override
            public void onResult(Object result, AsyncLoadTask task, Exception e) {
                JSONObject answer = (JSONObject) result;
                // A null answer means the request failed and the message comes from the exception;
                // a stat other than 1 uses the server's "msg"; only a null error lets the list be
                // drawn.
                String error = answer == null ? HttpErrorHandler.getErrorMessage(CommentActivity.this, e)
                        : answer.getIntValue("stat") != 1 ? answer.getString("msg") : null;
                if (error != null) {
                    showErrorMessage(error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            load();
                        }
                    });
                    return;
                }
                // Rows are built before the content page is shown, so the list never appears half
                // filled.
                show(answer.getJSONArray("comments"));
                showContent();
            }
        });
        TaskManager.execute(task);
    }

    private void show(JSONArray comments) {
        // Old rows are removed first because a reload calls this again on the same layout.
        listView.removeAllViews();
        // With no reviews the empty text shows and the loop adds nothing.
        emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < comments.size(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            View row = getLayoutInflater().inflate(R.layout.comment_item, listView, false);
            ((TextView) row.findViewById(R.id.comment_user)).setText(comment.getString("user"));
            ((TextView) row.findViewById(R.id.comment_score)).setText(comment.getIntValue("score") + "分");
            ((TextView) row.findViewById(R.id.comment_time)).setText(comment.getString("time"));
            ((TextView) row.findViewById(R.id.comment_content)).setText(comment.getString("content"));
            CustomTagShowingImageView photo = (CustomTagShowingImageView) row.findViewById(R.id.comment_pic);
            photo.setImageUrl(comment.getString("pic"));
            // The photo is as wide as the screen and square, as in the editor.
            int size = photo.screenWidth;
            for (CommentTag tag : comment.getJSONArray("tags").toJavaList(CommentTag.class)) {
                // Percentages become pixels of the square photo: "30%" on a 1080-pixel width gives
                // 30 * 1080 / 100 = 324. Multiplying before dividing keeps the whole-number result
                // close.
                int left = percent(tag.x_percent) * size / 100;
                int top = percent(tag.y_percent) * size / 100;
                // The rect is a single point at the tag position; the label joins name and kind
                // with a space when a kind exists, for example "Sofa" and "Blue" give "Sofa Blue".
                photo.addTag(new Rect(left, top, left, top), TextUtils.isEmpty(tag.kind) ? tag.name
                        : tag.name + " " + tag.kind, tag.type, tag.rotated);
            }
            // Animation is armed only after all tags are added, so every tag of the photo takes
            // part.
            photo.armAnimation();
            photo.startAnimation();
            listView.addView(row);
        }
    }

    private static int percent(String text) {
        // Strips the percent sign and parses the rest as a whole number, so "45%" gives 45.
        return Integer.parseInt(text.replace("%", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or one with no URI does nothing; any failure to read the picked photo
        // shows a warning instead of opening the editor.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                CommentPicTagEditActivity.launch(this, toFile(data.getData()), hid);
            } catch (Exception e) {
                ToastHelper.makeText(this, "无法读取图片", ToastHelper.TYPE_WARNING).show();
            }
        }
    }

    /**
     * The picked photo as a file the editor can decode: a content URI is copied to the cache.
     */
    private String toFile(Uri uri) throws Exception {
        // A file URI already names a path and is used directly.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every other URI is copied to one fixed cache file, so each pick overwrites the previous
        // copy.
        File file = new File(getCacheDir(), "comment_pic");
        InputStream in = getContentResolver().openInputStream(uri);
        FileOutputStream out = new FileOutputStream(file);
        out.write(ListUtil.readBytes(in));
        out.close();
        in.close();
        return file.getPath();
    }

    public void onEventMainThread(CloseEvent e) {
        // A review sent from the editor is followed by a fresh load behind the loading view.
        showLoading();
        load();
    }

    @Override
    protected void finishWithAnimation() {
        // Finishes directly, unlike the other screens that call the base finishWithAnimation, then
        // applies the slide-out transition.
        finish();
        ActivityAnimUtils.slideOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends CloseEvent delivery for this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
