/*
 * Shows the details of one member card, which is passed in as "oldCard"; without it the page
 * closes with a toast. A card with full data is marked bound and shown at once, while user info is
 * refreshed through a get_userinfo web task and a newly bound card may prompt for sharing.
 * Otherwise the card detail is loaded through CardDetailTask behind a loading state.
 * Pull-to-refresh is routed to RefreshListener. On leaving, the card is returned as "card" with
 * RESULT_OK, which MemberCardActivity handles under request code 2.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.model.Share;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.ShareHelper;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.NetBaseContainer;
import com.selvavik.hotel.widget.PullToRefresh.PullToRefreshScrollView;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

/**
 * 查看会员卡详情<br>
 *
 */
public class MemberCardDetailActivity extends InnBaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.content)                                View                    contentView;
    @InjectView(id = R.id.pullrefreshContent)                     PullToRefreshScrollView refreshScrollView;
    @InjectView(id = R.id.equitylist)                             LinearLayout            equityList;
    @InjectView(id = R.id.backImg)                                RemoteImageView         backImage;
    @InjectView(id = R.id.point_tv)                               TextView                pointText;
    @InjectView(id = R.id.cardname_tv)                            TextView                cardNameText;
    @InjectView(id = R.id.money_tv)                               TextView                moneyText;
    @InjectView(id = R.id.coupon_tv)                              TextView                couponText;

    /**
     * Card being displayed; it starts as the same object as oldCard.
     */
    HotelCard                         currentCard;
    /**
     * Card received from the caller and handed back on finish.
     */
    HotelCard                         oldCard;
    EquityAdapter                           equityAdapter;
    TitleBar                          titleBar;
    /**
     * True only when the caller sets the "newBind" extra; start always passes false.
     */
    boolean                                 newBind;
    String                                  brandType;
    /**
     * When this extra is present, finishing skips the default transition.
     */
    int[]                                   location;
    NetBaseContainer                        netBaseContainer;
    /**
     * Most recent user-info task; each loadUserInfo call replaces it.
     */
    WebContext userInfoTask;

    @Override
    protected final String getPageName() {
        return "carddetail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldCard = (HotelCard) getIntent().getSerializableExtra("oldCard");
        currentCard = oldCard;
        newBind = getIntent().getBooleanExtra("newBind", false);
        location = getIntent().getIntArrayExtra("location");
        // Without a card, the page finishes and returns before the layout is built, so no later
        // code touches a null card.
        if (oldCard != null) {
            brandType = oldCard.getBrandType();
        } else {
            finish();
            ToastHelper.makeText(this, "程序出错~", ToastHelper.TYPE_NORMAL).show();
            return;
        }
        setContentLayout(R.layout.membercarddetail_activity, true);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // The title uses the card's short name when there is one, else a generic title.
        if (!TextUtils.isEmpty(currentCard.getShortName())) {
            titleBar.setTitle("我的" + currentCard.getShortName());
        } else {
            titleBar.setTitle("我的会员卡");
        }
        titleBar.setOnBackListener(new DetailBackListener(this));

        netBaseContainer = (NetBaseContainer) findViewById(R.id.NetBaseContainerView);
        refreshScrollView.setOnRefreshListener(new RefreshListener(this));
        refreshScrollView.setRefreshingLabel("正在同步会员卡信息...");
        refreshScrollView.getHeaderLayout().setTextAppearance(R.style.membercard_pullrefresh_text);
        // A card with full data is shown straight away and refreshed quietly; otherwise the page
        // waits on the detail request.
        if (oldCard.isDataFull()) {
            // Marking the returned object as bound makes MemberCardActivity update the card rather
            // than remove it.
            oldCard.setBind(true);
            showCard();
            loadUserInfo(true);
            // The dialog itself also requires a non-empty share message.
            if (newBind && oldCard.getShare() != null) {
                showShareDialog();
            }
        } else {
            loadCardDetail(true, false);
        }
    }

    /**
     * Fills every field from currentCard and does nothing when it is null, so it can be called
     * again after reloads.
     */
    final void showCard() {
        if (currentCard != null) {
            if (!TextUtils.isEmpty(currentCard.getShortName())) {
                titleBar.setTitle("我的" + currentCard.getShortName());
            }
            netBaseContainer.showContent();
            contentView.setVisibility(View.VISIBLE);
            String cardName = currentCard.getCardName();
            String mobile = currentCard.getPhone();
            String username = currentCard.getUsername();
            if (!TextUtils.isEmpty(currentCard.getBrandType())) {
                int brandCode = BrandUtil.getBrandId(currentCard.getBrandType());
                if (ListUtil.isBlank(mobile)) {
                    CookieCleaner.getInstance(this, brandCode).
                    getString("session.mobile");
                }
                if (ListUtil.isBlank(username)) {
                    CookieCleaner.getInstance(this, brandCode).
                    getString("session.name");
                }
            }

            cardNameText.setText(cardName);
            backImage.setImageUrl(currentCard.getBackImg());

            // TODO Do we really need to get point from client or this only used in web page?
            String point = currentCard.getPoint();
            // When the card carries no point value, the value stored for the card's brand under
            // "session.userpoint" is used.
            if (TextUtils.isEmpty(point)) {
                point = CookieCleaner.getInstance(MemberCardDetailActivity.this, BrandUtil.getBrandId(currentCard.getBrandType())).getString("session.userpoint");
            }

            // TODO We really don't know if these "point" contain in the String, how to deal with later???
            if (!TextUtils.isEmpty(point)) {
                // Strips the unit character, so "1200分" becomes "1200" before formatting.
                point = point.replace("分", "");
            }
            pointText.setText(ListUtil.concat((Object)ListUtil.formatNumber(point), " 积分"));
            moneyText.setText(ListUtil.concat("余额：", currentCard.getCash()));
            couponText.setText(ListUtil.concat("可用优惠券：", currentCard.getCoupon(), "张"));
            // Tapping the coupon line goes through onClick, which opens the coupon page.
            couponText.setOnClickListener(this);

            equityAdapter = new EquityAdapter(this);
            int count = equityAdapter.getCount();
            // Rows are cleared before they are rebuilt, so repeated calls do not duplicate them;
            // each row is full width.
            equityList.removeAllViews();
            for (int i = 0;i < count;i++) {
                equityList.addView(equityAdapter.getView(i, null, null),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    boolean loadingCard = false;
    boolean pendingRefresh = false;

    /**
     * Asks for the user info of the card's brand, tagged as coming from the detail page. The
     * progress dialog follows showloading, and results go to the attached listener and callback.
     */
    void loadUserInfo(boolean showloading) {
        userInfoTask = WebContext.create(this, "get_userinfo", BrandUtil.getBrandId(currentCard.getBrandType()));
        userInfoTask.addParam("from", "carddetail");
        userInfoTask.setShowProgress(showloading);
        userInfoTask.addListener(new UserInfoListener(this));
        userInfoTask.setCallback(new UserInfoCallback(this, showloading));
        TaskManager.getInstance().execute(userInfoTask);
    }

    /**
     * 加载卡详细信息
     */
    void loadCardDetail(boolean showloading, boolean pullrefresh) {
        // Task progress stays off; when showloading is set, the page's own loading state replaces
        // the content instead. The pull-refresh flag is passed on to the callback.
        CardDetailTask detailTask = new CardDetailTask(this, currentCard.getBrandType());
        detailTask.setCallback(new CardDetailCallback(this, showloading, pullrefresh));
        detailTask.setShowProgress(false);
        detailTask.setShowError(true);
        TaskManager.getInstance().execute(detailTask);
        if (showloading) {
            contentView.setVisibility(View.GONE);
            netBaseContainer.showLoading();
        }
    }

    /**
     * 弹出分享提示框
     */
    final void showShareDialog() {
        // Shows the prompt only when the card has share data with a non-empty message; the
        // positive button leads to shareCard.
        if (currentCard != null && currentCard.getShare() != null && !TextUtils.isEmpty(currentCard.getShare().sharemsg)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(currentCard.getShare().sharemsg);
            dialog.setNegativeButton("残忍地拒绝", new CancelClickListener(this));
            dialog.setPositiveButton("我要发福利", new ShareClickListener(this));
            dialog.show();
        }
    }

    /**
     * 分享会员卡到微信或朋友圈
     */
    void shareCard() {
        // Offers two targets and copies each one's text, title and link from the card's share
        // data, with the app logo as thumbnail.
        if (currentCard != null) {
            Share share = currentCard.getShare();
            ShareHelper helper = new ShareHelper(this);
            helper.setItems(new String[]{"微信", "朋友圈"});
            helper.weixinText = share.weixin;
            helper.weixinTitle = share.weixin_title;
            helper.shareType = 0;
            helper.weixinUrl = share.weixin_url;
            helper.timelineText = share.pengyouquan;
            helper.timelineTitle = share.pengyouquan_title;
            helper.timelineUrl = share.pengyouquan_url;
            helper.setThumb(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            helper.show(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the card's coupon page and clears its coupon notice.
            case R.id.coupon_tv: {
                WebViewActivity.start(this, currentCard.getCoupon_url());
                currentCard.removeNotice("coupon");
            }
            break;
        }
    }

    @Override
    protected final void finishWithAnimation() {
        // The point notice is cleared before the card is handed back.
        if (oldCard != null) {
            oldCard.removeNotice("userpoint");
        }
        Intent intent = new Intent();
        intent.putExtra("card", oldCard);
        // The result is set before finishing so that the caller receives it.
        setResult(RESULT_OK, intent);
        super.finishWithAnimation();
        if (location == null){
            ActivityAnimUtils.applyTransition(this);
        }
    }

    /**
     * A request code above zero starts the page for a result; MemberCardActivity handles the
     * returned card under code 2. With zero or less, no result is delivered.
     */
    public static final void start(Activity context, HotelCard card, int requestCode) {
        Intent intent = new Intent(context, MemberCardDetailActivity.class);
        intent.putExtra("oldCard", card);
        intent.putExtra("newBind", false);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        ActivityAnimUtils.applyTransition(context);
    }

}
