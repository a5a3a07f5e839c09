/*
 * Binds, in the background, each card on the one-click screen that has a stored user name and
 * password, then reports the outcome. loadData walks a copy of activity.cardSuggest.canbinding and
 * logs into each card's brand site through a WebContext. On a successful login it runs
 * CardBindTask synchronously; a card that binds is recorded in boundCards and sent to
 * activity.handler so its row is removed. onLoaded then refreshes the list, appends this run's
 * cards to activity.boundCards, sets them as the activity result and shows a summary dialog.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.CardBindTask;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.LogUtils;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class BindCardsTask extends AsyncLoadTask {
    final OneClickBindCardActivity activity;
    /**
     * Holds only the cards bound during this run; 5 is just the starting capacity.
     */
    ArrayList<HotelCard> boundCards = new ArrayList<>(5);

    @Override
    protected final void onLoaded(Object result) {
        OneClickBindCardActivity.refreshList(activity);
        // Every card bound on this screen goes back to the card list (its request 1).
        activity.boundCards.addAll(boundCards);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("cards", activity.boundCards));
        ConfirmDialog dialog = new ConfirmDialog(activity);
        StringBuilder message = new StringBuilder();
        // If 2 cards were bound and 3 still remain, the dialog shows the count 2 and, on a second
        // line, the count 3. If none were bound, only the retry text appears, even when cards
        // remain.
        if(ListUtil.size(boundCards) > 0) {
            message.append("\u6210\u529F\u7ED1\u5B9A").append(boundCards.size()).append("\u5F20\u4F1A\u5458\u5361");
            if(activity.cardSuggest != null && ListUtil.size(activity.cardSuggest.canbinding) > 0) {
                if(message.length() > 0)
                    message.append("\n");
                message.append("\u8FD8\u6709").append(activity.cardSuggest.canbinding.size()).append("\u5F20\u4F1A\u5458\u5361\u53EF\u4EE5\u7ED1\u5B9A\uFF0C\u60A8\u53EF\u4EE5\u7EE7\u7EED\u4E00\u952E\u7ED1\u5B9A~");
            }
        } else {
            message.append("\u7ED1\u5B9A\u5931\u8D25\uFF0C\u60A8\u53EF\u4EE5\u5C1D\u8BD5\u91CD\u65B0\u7ED1\u5B9A~");
        }
        dialog.setMessage(message.toString());
        dialog.show();
    }

    public BindCardsTask(OneClickBindCardActivity oneclickbindcardactivity, Context context) {
        super(context);
        activity = oneclickbindcardactivity;
    }

    @Override
    protected final Object loadData() {
        if(activity.cardSuggest != null && ListUtil.size(activity.cardSuggest.canbinding) > 0) {
            // A copy is walked here; the list the adapter shows changes on the UI thread only.
            Iterator<HotelCard> iterator = new ArrayList<HotelCard>(activity.cardSuggest.canbinding).iterator();
            // The stop flag is checked before each card, so a stopped task finishes the card in
            // progress and then ends.
            while(iterator.hasNext() && !isStopped()) {
                HotelCard card = iterator.next();
                if(card.getUserinfo() != null && !TextUtils.isEmpty(card.getUserinfo().un) && !TextUtils.isEmpty(card.getUserinfo().pd)) {
                    setProgressMessage(ListUtil.concat("\u6B63\u5728\u7ED1\u5B9A", card.getBrandName()));
                    try {
                        String brandType = card.getBrandType();
                        HashMap<String, Object> params = new HashMap<>(2);
                        params.put("from", "bindcard");
                        params.put("username", card.getUserinfo().un);
                        params.put("passwd", card.getUserinfo().pd);
                        // Log in to the brand's site first, then bind the card
                        WebContext webContext = WebContext.create(activity, "get_userinfo", BrandUtil.getBrandId(brandType));
                        webContext.setBlocking(true);
                        webContext.setParams(params);
                        webContext.setShowProgress(false);
                        webContext.fetch();
                        // Only result code 1 from the login leads to a bind attempt; any other
                        // code leaves the card in the list without a message.
                        if(webContext.getResultCode() == 1) {
                            HotelCard boundCard = (new CardBindTask(activity, brandType, "\u6B63\u5728\u7ED1\u5B9A\u4F1A\u5458\u5361...")).runSync();
                            if(boundCard != null && boundCard.getStat() == 1) {
                                // The card from the list, not the returned bind result, is
                                // recorded and sent. The handler removes message.obj from
                                // canbinding, and the walked copy holds the same objects.
                                boundCards.add(card);
                                // The handler removes the card from the list on the UI thread and
                                // redraws it.
                                activity.handler.obtainMessage(0, card).sendToTarget();
                            }
                        }
                    }
                    catch(Exception exception) {
                        // A failure on one card is logged with its brand name, and the loop moves
                        // on to the next card.
                        LogUtils.log("OneClickBindCard", (card != null ? card.getBrandName() : "") + exception.toString());
                    }
                }
            }
        }
        return null;
    }
}
