/*
 * Lets the user place tags on a local picture, edit each one through a tag list screen, and then
 * hand the tags on to the comment commit screen. onCreate loads the picture named by the "path"
 * extra into picView and registers on EventBus, and onDestroy unregisters. Tapping a tag stores it
 * in editingTag and opens the list for a result. onActivityResult then writes the chosen name,
 * kind and icon type into that same PicTag, while a TagRemoveEvent drops it instead, and both
 * clear editingTag.
 */
package com.selvavik.hotel.view.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.selvavik.hotel.event.CloseEvent;
import com.selvavik.hotel.model.CommentTag;
import com.selvavik.hotel.model.TagsListModel;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentPicTagEditActivity extends InnBaseActivity implements TagPickListener {
    @InjectView(R.id.pic_view)
    CustomTagImageView picView;

    /**
     * The tag an open list screen or a remove event applies to; while it is null, incoming results
     * and remove events change nothing.
     */
    PicTag editingTag;
    String picPath;

    // Converts the tags placed on the picture into comment tags and moves on to the commit screen
    static void commitTags(CommentPicTagEditActivity activity) {
        List<PicTag> tags = activity.picView.getTags();
        // With no tags placed, a toast is shown and the commit screen is not launched.
        if (ListUtil.size(tags) <= 0) {
            ToastHelper.makeText(activity, "至少创建一个标签!", 2000).show();
        } else {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            ArrayList<CommentTag> commentTags = new ArrayList<>();
            for (PicTag picTag : tags) {
                CommentTag tag = new CommentTag();
                tag.name = picTag.name;
                tag.kind = picTag.kind;
                tag.rotated = picTag.rotate;
                // Rotated tags are sent with left alignment, all others with right.
                if (tag.rotated) {
                    tag.align = "left";
                } else {
                    tag.align = "right";
                }
                tag.type = picTag.iconType;
                // Positions become whole percentages of the view size from the rect's left and
                // top, truncated by the int cast: left 270 on a 1080-wide view gives 25, formatted
                // as "25%".
                Object[] percents = {(int) (picTag.rect.left * 100.0F / activity.picView.getWidth()),
                        (int) (picTag.rect.top * 100.0F / activity.picView.getHeight())};
                tag.x_percent = String.format("%d%%", percents[0]);
                tag.y_percent = String.format("%d%%", percents[1]);
                // Tags of type 102 get a fixed character put in front of their kind, only in the
                // outgoing CommentTag; the PicTag is unchanged.
                if (tag.type.intValue() == 102) {
                    tag.kind = "\uffe5" + tag.kind;
                }
                commentTags.add(tag);
            }
            // The hid extra given at launch is passed through unchanged.
            CommentCommitActivity.launch(activity, activity.picPath, commentTags, activity.getIntent().getStringExtra("hid"));
        }
    }

    @Override
    protected final String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        picPath = getIntent().getStringExtra("path");
        setContentView(R.layout.commentpic_tag_edit_activity);
        picView.setTagPickListener(this);
        setHeaderTitle("添加标签");
        setBackListener((View.OnClickListener) null);
        titleBar.getRightButton().setLabel("下一步").setListener(new NextStepListener(this));
        picView.setImageBitmap(BitmapFactory.decodeFile(picPath));
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Codes 1 and 2 come from onPickTag and onPickUserTag and share one path; the extra
            // that is present picks the model, and "tags" is checked before "tagu".
            switch (requestCode) {
            case 1:
            case 2:
                if (data != null) {
                    Serializable tags = data.getSerializableExtra("tags");
                    Serializable tagu = data.getSerializableExtra("tagu");
                    if (editingTag != null) {
                        if (tags != null) {
                            TagsListModel.Tags pickedTag = (TagsListModel.Tags) tags;
                            editingTag.name = pickedTag.name;
                            editingTag.kind = pickedTag.kind;
                            editingTag.iconType = pickedTag.type;
                            // The PicTag is changed in place, so the view is redrawn to show the
                            // new label.
                            picView.postInvalidate();
                            editingTag = null;
                        } else if (tagu != null) {
                            TagsListModel.TagU pickedUserTag = (TagsListModel.TagU) tagu;
                            editingTag.name = pickedUserTag.name;
                            editingTag.kind = pickedUserTag.kind;
                            editingTag.iconType = pickedUserTag.type;
                            picView.postInvalidate();
                            editingTag = null;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        ActivityAnimUtils.applyTransition(this);
    }

    /**
     * A CloseEvent posted anywhere on the bus finishes this screen, which works only while it is
     * registered between onCreate and onDestroy.
     */
    public void onEventMainThread(CloseEvent e) {
        finish();
    }

    public void onEventMainThread(TagRemoveEvent e) {
        List<PicTag> tags = picView.getTags();
        if (editingTag != null && tags != null) {
            // The pending tag is removed from the list that getTags returns, and only if that list
            // still holds it.
            if (tags.contains(editingTag)) {
                tags.remove(editingTag);
                picView.postInvalidate();
                editingTag = null;
            }
        }
    }


    /**
     * Puts the picture path and hid into extras that onCreate and commitTags read back.
     */
    public static final void launch(Context activity, String picPath, String hid) {
        Intent i = new Intent(activity, CommentPicTagEditActivity.class);
        i.putExtra("path", picPath);
        i.putExtra("hid", hid);
        activity.startActivity(i);
        ActivityAnimUtils.applyTransition(activity);
    }

    @Override
    public final void onPickTag(PicTag tag) {
        // Keeps the tapped tag so the list result can be written into it; request code 1 marks the
        // general tag list.
        editingTag = tag;
        TagListActivity.startForResult(this, 1);
    }

    @Override
    public final void onPickUserTag(PicTag tag) {
        // Request code 2 marks the user tag list, whose result arrives in the "tagu" extra.
        editingTag = tag;
        TagListActivity.startForResult(this, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
