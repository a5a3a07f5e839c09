/*
 * Click listener for the verification screen that hands every click to resendCode, whatever view
 * was clicked.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class ResendClickListener implements android.view.View.OnClickListener {
    final PhoneVerificationActivity activity;

    ResendClickListener(PhoneVerificationActivity phoneverificationactivity) {
        activity = phoneverificationactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.resendCode();
    }
}
