/*
 * Takes the card-suggestion response and stores it on the activity. It then trims the bindable
 * cards to those with a stored user name and password before refreshing the list. A stat other
 * than 1 shows the server's message, and a null result shows an error derived from the exception.
 */
package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.CardSuggest;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.utility.ListUtil;

import java.util.Iterator;

final class CardSuggestCallback implements ResultCallback {
    final OneClickBindCardActivity activity;

    CardSuggestCallback(OneClickBindCardActivity oneclickbindcardactivity) {
        activity = oneclickbindcardactivity;
    }

    @Override
    public final void onResult(Object obj, AsyncLoadTask asyncloadtask, Exception exception) {
        CardSuggest suggest = (CardSuggest) obj;
        String s;
        if(suggest != null) {
            if(suggest.getStat() == 1) {
                activity.showContent();
                // The filter below edits this stored list in place, so the adapter and
                // BindCardsTask see only the cards that are kept.
                activity.cardSuggest = suggest;
                if(activity.cardSuggest != null && ListUtil.size(activity.cardSuggest.canbinding) > 0) {
                    // Keep only cards that carry a stored user name and password
                    Iterator<HotelCard> iterator = activity.cardSuggest.canbinding.iterator();
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that a direct list removal during iteration would raise.
                    while(iterator.hasNext()) {
                        HotelCard hotelcard = iterator.next();
                        if(hotelcard.getUserinfo() == null || TextUtils.isEmpty(hotelcard.getUserinfo().un) || TextUtils.isEmpty(hotelcard.getUserinfo().pd))
                            iterator.remove();
                    }
                }
                OneClickBindCardActivity.refreshList(activity);
            } else {
                activity.showError(suggest.getMsg());
            }
        } else {
            s = HttpErrorHandler.getErrorMessage(activity, exception);
            activity.showError(s);
        }
    }
}
