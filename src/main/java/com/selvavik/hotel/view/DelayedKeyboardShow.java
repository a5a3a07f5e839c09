/*
 * Runnable that shows the soft keyboard for one edit text on the login screen when run, so it can
 * be posted to run later.
 */
package com.selvavik.hotel.view;

import android.widget.EditText;

import com.selvavik.hotel.utility.AppUtil;

final class DelayedKeyboardShow
    implements Runnable {
    final PhoneLoginCommitActivity activity;
    final EditText editText;

    DelayedKeyboardShow(PhoneLoginCommitActivity phonelogincommitactivity, EditText edittext) {
        activity = phonelogincommitactivity;
        editText = edittext;
    }

    @Override
    public final void run() {
        AppUtil.showKeyboard(activity, editText);
    }
}
