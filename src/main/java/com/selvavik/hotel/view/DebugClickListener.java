/*
 * Opens the debug screen from the more screen on click; which view was clicked is ignored.
 */
package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.log.debuglog.DebugActivity;

final class DebugClickListener implements android.view.View.OnClickListener {
    final MoreActivity activity;

    DebugClickListener(MoreActivity activitymoreactivity) {
        activity = activitymoreactivity;
    }

    @Override
    public final void onClick(View view) {
        DebugActivity.start(activity);
    }
}
