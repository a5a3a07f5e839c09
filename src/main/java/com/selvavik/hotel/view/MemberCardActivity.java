/*
 * Shows the user's bound member cards and hosts the slide-in panel where new cards are bound.
 * onCreate takes the list from the "cards" extra when present; otherwise it shows the loading
 * state and fetches the list with CardListTask. refreshCardList switches between the card list and
 * the empty text. onActivityResult merges results back into cardList: new cards from request 1 go
 * to the front, and a card returned from the detail page under request 2 is updated or removed.
 * When the panel is visible, the back key and addCard slide it away, or close the page if no card
 * is left.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.task.CardListTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.NetBaseContainer;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * 查看我的会员卡列表
 *
 */
public class MemberCardActivity extends InnActivity {
    @InjectView(id = R.id.titlebar)
    TitleBar titleBar;

    @InjectView(id = R.id.mNetBaseContainer)
    NetBaseContainer  netBaseContainer;

    /**
     * Card list view; onCreate hands it the scroll container directly through its scrollView
     * field.
     */
    @InjectView(id = R.id.container)
    MemberCardsView cardsView;

    @InjectView(id=R.id.none_tv)
    TextView emptyText;

    @InjectView(id = R.id.scrollview)
    View scrollView;

    /**
     * Null means no list arrived with the intent, which sends onCreate down the loading path.
     */
    ArrayList<HotelCard> cardList;
    /**
     * Binding panel; while it is visible, the back key closes it instead of leaving the page.
     */
    @InjectView(id = R.id.fm_group) ViewGroup contentGroup;
    @Override
    protected final String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "cards" extra yields null here and selects the loading branch below.
        cardList = (ArrayList<HotelCard>) getIntent().getSerializableExtra("cards");
        // The layout is set before any injected view is touched.
        setContentView(R.layout.membercard_activity);
        titleBar.setTitle("我的会员卡");
        titleBar.setOnBackListener(new MemberCardBackListener(this));
        cardsView.scrollView = scrollView;
        if (cardList != null) {
            netBaseContainer.showContent();
            refreshCardList();
        } else {
            netBaseContainer.showLoading();
            loadCards();
        }
    }

    /**
     * With at least one card, this shows the scroll list and passes it the cards. Otherwise it
     * hides the list and shows the empty text, and does not push the empty list into cardsView.
     */
    final void refreshCardList() {
        if (ListUtil.size(cardList) > 0) {
            scrollView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            cardsView.setCards(cardList);
        } else {
            scrollView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取当前用户已经绑定的会员卡
     */
    final void loadCards() {
        // Task progress is turned off because onCreate has already put the container into its
        // loading state; task errors are still shown.
        CardListTask task = new CardListTask(MemberCardActivity.this);
        task.setShowProgress(false);
        task.setShowError(true);
        task.setCallback(new CardLoadCallback(this));
        TaskManager.getInstance().execute(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 returns a newly bound card, or the cards bound at once. They go to the
                // front of the list, which is created here if no list exists yet.
                case 1:
                    if (data != null) {
                        HotelCard card = (HotelCard) data.getSerializableExtra("card");
                        if (cardList == null) {
                            // Created lazily so that a first binding works before any list was
                            // loaded.
                            cardList = new ArrayList<HotelCard>(5);
                        }
                        if (card != null) {
                            // Example: returned card A plus "cards" [B, C] on list [D] gives [A,
                            // D] and then [B, C, A, D].
                            cardList.add(0, card);
                            refreshCardList();
                        }
                        // One-click binding hands back every card it bound.
                        ArrayList<HotelCard> cards = (ArrayList<HotelCard>) data.getSerializableExtra("cards");
                        if (ListUtil.size(cards) > 0) {
                            cardList.addAll(0, cards);
                            refreshCardList();
                        }
                    }
                    break;

                // The detail page returns its card as "card" with RESULT_OK; a bound card is
                // redrawn in place, and an unbound one is dropped.
                case 2:
                    if (data != null) {
                        HotelCard card = (HotelCard) data.getSerializableExtra("card");
                        if (card != null) {
                            if (card.isBind()) {
                                cardsView.updateCard(card);
                            } else {
                                if (cardList != null) {
                                    // Entries are matched by the card's brand type through
                                    // RemoveCardCallback.
                                    ListUtil.removeByKey(cardList, new RemoveCardCallback(this), card.getBrandType());
                                }
                                // If cards remain, only that card's view is removed; if the list
                                // became empty, a refresh switches to the empty text.
                                if (ListUtil.size(cardList) > 0) {
                                    cardsView.removeCard(card);
                                } else {
                                    refreshCardList();
                                }
                            }
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down while the panel is visible is consumed here; every other event goes
        // to the default handler.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (contentGroup.getVisibility() == View.VISIBLE) {
                    addCard(null);
                    ret = true;
                }
            }
        }
        if (ret == false) ret = super.onKeyDown(keyCode, event);
        return ret;
    }
    /**
     * 添加会员卡并收起绑定页面，没有会员卡时关闭页面
     */
    public final void addCard(HotelCard card) {
        if (card == null && ListUtil.size(cardList) <= 0) {
            finishWithAnimation();
        } else {
            if (card != null) {
                cardList.add(0, card);
                refreshCardList();
            }
            // A running slide is left alone, so repeated back presses do not restart it.
            if (slideAnimation == null
                    || !slideAnimation.hasStarted()
                    || slideAnimation.hasEnded()) {
                slideAnimation = AnimationUtils.loadAnimation(MemberCardActivity.this,
                        R.anim.activity_top2bottom);
                slideAnimation.setAnimationListener(new SlideAnimationListener(this));
                contentGroup.startAnimation(slideAnimation);
            }
        }
    }

    /**
     * Last slide started on the panel; checked to avoid overlapping runs.
     */
    Animation slideAnimation;

    @Override
    protected final void finishWithAnimation() {
        super.finishWithAnimation();
        ActivityAnimUtils.applyTransition(this);
    }

    /**
     * Starts the page without cards, so it loads them itself.
     */
    public static final void start(Context context) {
        context.startActivity(new Intent(context, MemberCardActivity.class));
        ActivityAnimUtils.applyTransition(context);
    }

    /**
     * Passes a ready list, so the page shows it at once without loading.
     */
    public static final void startWithCards(Context context, ArrayList<HotelCard> cards) {
        Intent intent = new Intent(context, MemberCardActivity.class);
        intent.putExtra("cards", cards);
        context.startActivity(intent);
        ActivityAnimUtils.applyTransition(context);
    }

}
