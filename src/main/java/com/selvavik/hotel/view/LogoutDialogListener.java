/*
 * Dialog listener that dismisses the dialog and then starts logout through MoreActivity.logout,
 * whatever button index arrives.
 */
package com.selvavik.hotel.view;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

final class LogoutDialogListener extends ClickListener {
    final MoreActivity activity;

    LogoutDialogListener(MoreActivity activitymoreactivity) {
        super();
        activity = activitymoreactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        MoreActivity.logout(activity);
    }
}
