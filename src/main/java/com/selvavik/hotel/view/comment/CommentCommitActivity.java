/*
 * Takes the photo path, hotel id and tag list from the intent that launch builds, and shows the
 * tag names joined by "、". The title bar's right button reads the text and star rating and sends
 * them in a background task. That task reads the whole photo file, Base64-encodes it and sends it
 * with the tags as JSON. Its callback goes by the answer: no answer goes to HttpErrorHandler, a
 * stat other than 1 shows the server's message and keeps the screen, and 1 ends the flow.
 */
package com.selvavik.hotel.view.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.event.CloseEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.BaseModel;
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

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The last step of a review: its text and score, sent with the tagged photo to the hotel's
 * reviews. Once sent it posts CloseEvent, which closes the tag editor.
 */
public class CommentCommitActivity extends InnBaseActivity {
    @InjectView(R.id.commit_tags)
    TextView tagsView;
    @InjectView(R.id.commit_score)
    RatingBar scoreBar;
    @InjectView(R.id.commit_content)
    EditText contentView;

    private String picPath;
    private String hid;
    private ArrayList<CommentTag> tags;

    /**
     * The extra keys must match the ones onCreate reads. The tags travel as a Serializable extra,
     * so onCreate gets them back with getSerializableExtra and a cast.
     */
    public static void launch(Activity activity, String picPath, ArrayList<CommentTag> tags, String hid) {
        Intent i = new Intent(activity, CommentCommitActivity.class);
        i.putExtra("path", picPath);
        i.putExtra("tags", tags);
        i.putExtra("hid", hid);
        activity.startActivity(i);
        ActivityAnimUtils.applyTransition(activity);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        picPath = getIntent().getStringExtra("path");
        hid = getIntent().getStringExtra("hid");
        // The loop below expects a non-null list, so this screen has to be opened through launch.
        tags = (ArrayList<CommentTag>) getIntent().getSerializableExtra("tags");
        setContentView(R.layout.comment_commit_activity);
        setHeaderTitle("发表点评");
        StringBuilder names = new StringBuilder();
        for (CommentTag tag : tags) {
            // The separator goes in only before the second and later names, so tags "早餐" and "泳池"
            // show as "早餐、泳池".
            names.append(names.length() > 0 ? "、" : "").append(tag.name);
        }
        tagsView.setText(names);
        titleBar.getRightButton().setLabel("发布").setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        final String content = contentView.getText().toString().trim();
        // getRating returns a float and the cast drops the fraction, so a rating of 3.5 is sent as
        // 3.
        final int score = (int) scoreBar.getRating();
        AsyncLoadTask task = new AsyncLoadTask(this, "正在发布...") {
            @Override
            protected Object loadData() throws Exception {
                // This runs on the task's thread, and the whole picture is read into memory.
                // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the
                // request field.
                FileInputStream in = new FileInputStream(picPath);
                String pic = Base64.encodeToString(ListUtil.readBytes(in), Base64.NO_WRAP);
                in.close();
                return ProtocolApi.addComment(hid, content, score, JSON.toJSONString(tags), pic);
            }
        };
        task.setCallback(new ResultCallback() {
            @Override
            public void onResult(Object result, AsyncLoadTask task, Exception e) {
                // A null result means the load produced nothing, and e carries the cause for the
                // error handler.
                BaseModel answer = (BaseModel) result;
                if (answer == null) {
                    HttpErrorHandler.handle(CommentCommitActivity.this, e);
                } else if (answer.getStat() != 1) {
                    ToastHelper.makeText(CommentCommitActivity.this, answer.getMsg(), ToastHelper.TYPE_WARNING).show();
                } else {
                    ToastHelper.showToast(CommentCommitActivity.this, "点评已发布");
                    // CloseEvent is posted before this screen finishes, so the tag editor behind
                    // it closes too and the user does not land back on it.
                    EventBus.getDefault().post(new CloseEvent());
                    finishWithAnimation();
                }
            }
        });
        TaskManager.execute(task);
    }

    /**
     * Pairs the exit slide with the transition that launch applied on the way in.
     */
    @Override
    protected void finishWithAnimation() {
        finish();
        ActivityAnimUtils.slideOut(this);
    }
}
