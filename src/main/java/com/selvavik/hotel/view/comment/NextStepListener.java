package com.selvavik.hotel.view.comment;

import android.view.View;

/**
 * The editor's "下一步": on to the commit with the placed tags.
 */
final class NextStepListener implements View.OnClickListener {
    final CommentPicTagEditActivity activity;

    NextStepListener(CommentPicTagEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentPicTagEditActivity.commitTags(activity);
    }
}
