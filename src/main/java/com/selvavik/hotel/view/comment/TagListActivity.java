/*
 * Loads the comment tags from the server in the background and lists them in two sections, the
 * user's used tags first and the common ones after. A section with no tags is left out, header
 * included. Each row's click and the "删除" button set picked before finishing. finishWithAnimation
 * reads that flag together with the request code from startForResult to decide whether to post
 * TagRemoveEvent. A failed load shows the error with a retry that shows the loading view again and
 * calls load once more.
 */
package com.selvavik.hotel.view.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.TagsListModel;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.widget.InnTextItem;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * Names a photo tag: the tags from the server, a place or a price. A pick returns RESULT_OK with
 * "tags" (the common list) or "tagu" (the user's own); "删除" posts TagRemoveEvent, and so does
 * leaving a new tag (request 1) unnamed.
 */
public class TagListActivity extends InnBaseActivity {
    @InjectView(R.id.tag_list)
    LinearLayout listView;

    /**
     * Set only by a row pick and by "删除". Without it, finishWithAnimation would also post
     * TagRemoveEvent for a new tag the user did name, or post a second one after "删除" had already
     * posted its own.
     */
    private boolean picked;

    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, TagListActivity.class);
        // The request code is copied into the extras because the started activity cannot read it
        // any other way. finishWithAnimation compares it with 1, the request for a freshly placed
        // tag.
        i.putExtra("request", requestCode);
        activity.startActivityForResult(i, requestCode);
        ActivityAnimUtils.applyTransition(activity);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentLayout(R.layout.tag_list_activity, true);
        setHeaderTitle("选择标签");
        titleBar.getRightButton().setLabel("删除").setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TagRemoveEvent());
                // Set after posting, so finishWithAnimation does not post a second TagRemoveEvent
                // for the same tag.
                picked = true;
                finishWithAnimation();
            }
        });
        load();
    }

    private void load() {
        AsyncLoadTask task = new AsyncLoadTask(this, false) {
            @Override
            protected Object loadData() {
                return ProtocolApi.getCommentTags();
            }
        };
        task.setCallback(new ResultCallback() {
            @Override
            public void onResult(Object result, AsyncLoadTask task, Exception e) {
                if (result == null) {
                    // The retry only shows the loading view and loads again; the list has no rows
                    // yet, because sections are added only after a successful result.
                    showErrorMessage(HttpErrorHandler.getErrorMessage(TagListActivity.this, e), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            load();
                        }
                    });
                    return;
                }
                TagsListModel model = (TagsListModel) result;
                // The order of these calls is the order of the sections in the layout: "我用过的"
                // above "常用标签".
                addSection("我用过的", "tagu", model.tagu);
                addSection("常用标签", "tags", model.tags);
                showContent();
            }
        });
        TaskManager.execute(task);
    }

    /**
     * extra is the result key, "tagu" or "tags", so the caller can tell which list the pick came
     * from.
     */
    private void addSection(String title, final String extra, List<? extends TagsListModel.Tags> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.tag_list_header, listView, false);
        header.setText(title);
        listView.addView(header);
        for (final TagsListModel.Tags tag : tags) {
            InnTextItem item = new InnTextItem(this);
            item.setTitle(tag.name);
            // Type 102 is shown as a price, the same way the photo's tag label shows it: a kind of
            // "200" reads "￥200".
            item.setNote(tag.type == 102 ? "\uffe5" + tag.kind : tag.kind);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picked = true;
                    // The picked tag goes back whole as a Serializable extra under its section's
                    // key.
                    setResult(RESULT_OK, new Intent().putExtra(extra, (Serializable) tag));
                    finishWithAnimation();
                }
            });
            listView.addView(item);
        }
    }

    @Override
    protected void finishWithAnimation() {
        // A new tag left unnamed goes from the photo.
        if (!picked && getIntent().getIntExtra("request", 0) == 1) {
            // Only a row pick or "删除" sets picked, so this posts only when the user leaves a new
            // tag without doing either.
            EventBus.getDefault().post(new TagRemoveEvent());
        }
        finish();
        ActivityAnimUtils.slideOut(this);
    }
}
