/*
 * Fragment that lists the member cards the user can still bind, in two grids of fast and star
 * cards, and starts binding when one is tapped. onCreate shows the loading state and runs
 * UnbindCardsTask; showUnbindCards then shows the grids that have cards, or an empty view. A tap
 * launches a get_userinfo web task for that card's brand with login UI enabled, and its result
 * goes to CardUserInfoCallback. addCard passes a bound card to the hosting MemberCardActivity.
 */
package com.selvavik.hotel.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.protocol.model.UnbindCardResult;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.widget.NetBaseContainer;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberCardToBindActivity extends InnFragment implements AdapterView.OnItemClickListener {
    @InjectView(id = R.id.titlebar)
    TitleBar titleBar;

    @InjectView(id = R.id.mNetBaseContainer)
    NetBaseContainer  netBaseContainer;

    @InjectView(id = R.id.fast_grid)
    GridView fastGrid;

    @InjectView(id = R.id.card_view)
    View cardView;

    @InjectView(id = R.id.none_view)
    View noneView;

    @InjectView(id = R.id.fastview)
    View fastView;

    @InjectView(id = R.id.starview)
    View starView;

    @InjectView(id = R.id.star_grid)
    GridView starGrid;

    /**
     * Cards for the fast grid; null or empty hides that section.
     */
    ArrayList<UnbindCardResult.UnbindCard> unbindFastCards;
    /**
     * Cards for the star grid; null or empty hides that section.
     */
    ArrayList<UnbindCardResult.UnbindCard> unbindStarCards;
    HotelCard selectedCard;

    @Override
    protected final String getPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.membercard_tobind_new_activity);
        titleBar.setTitle("绑定新会员卡");
        titleBar.setOnBackListener(new ToBindBackListener(this));

        fastGrid.setOnItemClickListener(this);
        starGrid.setOnItemClickListener(this);
        loadUnbindCards();
    }

    /**
     * The host must be MemberCardActivity, otherwise the cast throws ClassCastException.
     */
    public final void addCard(HotelCard card) {
        ((MemberCardActivity)getActivity()).addCard(card);
    }

    final void loadUnbindCards() {
        // The container's loading state stands in for task progress, which is turned off.
        netBaseContainer.showLoading();
        UnbindCardsTask task = new UnbindCardsTask(getActivity());
        task.setShowProgress(false);
        task.setCallback(new UnbindCardsCallback(this));
        TaskManager.getInstance().execute(task);
    }

    /**
     * 显示可绑定的会员卡，没有时显示空页面
     */
    void showUnbindCards() {
        // Both sections start hidden and each is shown only if its list has cards. Example: two
        // fast cards and no star cards show only the fast grid. With no cards at all, the empty
        // view replaces the card area.
        boolean hasCards = false;
        fastView.setVisibility(View.GONE);
        starView.setVisibility(View.GONE);
        if (ListUtil.size(unbindFastCards) > 0) {
            fastView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.GONE);
            fastGrid.setAdapter(new UnbindCardAdapter(this, unbindFastCards));
            hasCards = true;
        }
        if (ListUtil.size(unbindStarCards) > 0) {
            starView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.GONE);
            starGrid.setAdapter(new UnbindCardAdapter(this, unbindStarCards));
            hasCards = true;
        }
        if (!hasCards) {
            cardView.setVisibility(View.GONE);
            noneView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the tapped grid's own adapter, so one handler serves both grids.
        UnbindCardResult.UnbindCard card = (UnbindCardResult.UnbindCard) parent.getAdapter().getItem(position);
        if (card != null) {
            String brandType = card.card_type;
            HashMap<String, Object> params = new HashMap<String, Object>(2);
            params.put("from", "bindcard");
            WebContext task = WebContext.create(getActivity(), "get_userinfo", BrandUtil.getBrandId(brandType));
            task.setParams(params);
            // The task may show a login screen for the chosen brand; the brand type goes with the
            // callback.
            task.enableLoginUi();
            task.setCallback(new CardUserInfoCallback(this, brandType));
            TaskManager.getInstance().execute(task);
            // Logged on every tap that resolves to a card.
            AnalyticsLogger.onEvent("logincardwithui");
        }
    }

}
