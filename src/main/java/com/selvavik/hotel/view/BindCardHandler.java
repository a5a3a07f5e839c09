package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the card a message carries out of the bind-card list and redraws it. BindCardsTask sends
 * 0 with the card after each successful bind.
 */
final class BindCardHandler extends Handler {
    final OneClickBindCardActivity activity;

    BindCardHandler(OneClickBindCardActivity oneclickbindcardactivity) {
        super();
        activity = oneclickbindcardactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.cardSuggest.canbinding.remove(message.obj);
        activity.adapter.notifyDataSetChanged();
    }
}
