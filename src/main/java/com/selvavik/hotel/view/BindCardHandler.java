package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its what, redraws the bind-card list. BindCardsTask sends 0 after each
 * successful bind.
 */
final class BindCardHandler extends Handler {
    final OneClickBindCardActivity activity;

    BindCardHandler(OneClickBindCardActivity oneclickbindcardactivity) {
        super();
        activity = oneclickbindcardactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.adapter.notifyDataSetChanged();
    }
}
