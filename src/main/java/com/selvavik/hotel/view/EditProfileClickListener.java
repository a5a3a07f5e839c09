/*
 * Click listener that hands every click to the more screen's editProfile, ignoring which view was
 * clicked.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class EditProfileClickListener implements android.view.View.OnClickListener {
    final MoreActivity activity;

    EditProfileClickListener(MoreActivity activitymoreactivity) {
        activity = activitymoreactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.editProfile();
    }
}
