/*
 * Dialog button listener for the more screen that only dismisses the dialog, whatever button index
 * it receives.
 */
package com.selvavik.hotel.view;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

final class DismissDialogListener extends ClickListener {
    final MoreActivity activity;

    DismissDialogListener(MoreActivity activitymoreactivity) {
        super();
        activity = activitymoreactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
