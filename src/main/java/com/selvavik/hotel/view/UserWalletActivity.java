/*
 * Shows the user's wallet entries as tappable rows under a header built from the session user.
 * onCreate fills the header, registers on the default EventBus and calls loadData, which runs the
 * wallet task with a WalletLoadCallback and puts the container into its loading state.
 * renderWallet later turns the wallet field into rows, each tagged with its ItemModel so that
 * onClick and refreshCardCount can find the entry behind a row. Price-change events reload the
 * data, while card-count events only update the badge on the card row.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.event.PriceChangeEvent;
import com.selvavik.hotel.model.ItemModel;
import com.selvavik.hotel.model.PullModel;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.model.UserWallet;
import com.selvavik.hotel.task.CardCountEvent;
import com.selvavik.hotel.task.PullManager;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.InnTextItem;
import com.selvavik.hotel.widget.NetBaseContainer;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

public class UserWalletActivity
  extends InnActivity
  implements View.OnClickListener
{
  @InjectView(R.id.head_icon)
  RemoteImageView headIcon;
  @InjectView(R.id.itemviewgroup)
  ViewGroup itemGroup;
  @InjectView(R.id.titlebar)
  TitleBar titleBar;
  @InjectView(R.id.mNetBaseContainer)
  NetBaseContainer netContainer;
  /**
   * Last loaded wallet; renderWallet and refreshCardCount both return without change while it is
   * null.
   */
  UserWallet wallet;
  @InjectView(R.id.content_view)
  View contentView;
  @InjectView(R.id.name_tv)
  TextView nameText;
  
  /**
   * Nothing happens when the wallet is null or its list is empty, so the container stays in
   * whatever state loadData left it. Only entries passing isTypeSuitable get a row, and the group
   * is cleared first, so a second render replaces rows instead of adding to them.
   */
  static void renderWallet(UserWalletActivity activity)
  {
    if ((activity.wallet != null) && (ListUtil.size(activity.wallet.walletList) > 0))
    {
      activity.netContainer.showContent();
      activity.contentView.setVisibility(View.VISIBLE);
      int count = ListUtil.size(activity.wallet.walletList);
      if (count > 0)
      {
        activity.itemGroup.removeAllViews();
        activity.itemGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < count; i++)
        {
          ItemModel model = activity.wallet.walletList.get(i);
          if (model.isTypeSuitable())
          {
            InnTextItem row = new InnTextItem(activity);
            row.setTitle(model.name);
            row.setOnClickListener(activity);
            row.setIcon(model.icon);
            if (model.note != null)
            {
              row.setNote(model.note.name);
              try
              {
                row.setNoteColor(Color.parseColor(model.note.color));
              }
              catch (Exception localException)
              {
                // an unparsable colour keeps the default one
              }
            }
            // The tag is the same object that refreshCardCount later finds with findViewWithTag.
            row.setTag(model);
            activity.itemGroup.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A divider follows each shown row whose index is not the last in walletList, with its
            // 53dp left inset converted to pixels for the screen density.
            if (i != count - 1)
            {
              View separator = LayoutInflater.from(activity).inflate(R.layout.sepline_view, activity.itemGroup, false);
              LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              separatorParams.leftMargin = AppUtil.dip2px(activity, 53.0F);
              activity.itemGroup.addView(separator, separatorParams);
            }
          }
        }
      }
      else
      {
        activity.itemGroup.setVisibility(View.GONE);
      }
    }
  }
  
  static void reload(UserWalletActivity activity)
  {
    activity.loadData(true);
  }
  
  public static void start(Context context)
  {
    context.startActivity(new Intent(context, UserWalletActivity.class));
    ActivityAnimUtils.applyTransition(context);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.userwallet_actiivty);
    this.titleBar.initStyle();
    this.titleBar.setOnBackListener(new WalletClickListener(this));
    this.headIcon.setDefaultImage(-1);
    // The header label falls through in order: a prompt when name, phone and wx nick are all
    // empty; else the name; else the wx nick if the binding value is 2 or 3; else the formatted
    // phone; else hidden. For example, an empty name with a phone, a wx nick and binding value 1
    // shows the phone.
    User user = SessionUtil.getUser();
    if (AppConfig.isLoggedIn())
    {
      if ((TextUtils.isEmpty(user.getName())) && (TextUtils.isEmpty(user.getPhone())) && (TextUtils.isEmpty(user.getWxNick())))
      {
        this.nameText.setVisibility(View.VISIBLE);
        this.nameText.setText("完善资料");
      }
      else if (!TextUtils.isEmpty(user.getName()))
      {
        this.nameText.setVisibility(View.VISIBLE);
        this.nameText.setText(user.getName());
      }
      else if (((user.getBindingPhoneAndWx() == 2) || (user.getBindingPhoneAndWx() == 3)) && (!TextUtils.isEmpty(user.getWxNick())))
      {
        this.nameText.setVisibility(View.VISIBLE);
        this.nameText.setText(user.getWxNick());
      }
      else if (!TextUtils.isEmpty(user.getPhone()))
      {
        this.nameText.setVisibility(View.VISIBLE);
        this.nameText.setText(ListUtil.formatPhone(user.getPhone()));
      }
      else
      {
        this.nameText.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(user.getWxHeadImg())) {
        this.headIcon.setImageUrl(user.getWxHeadImg());
      } else {
        this.headIcon.setImageResource(R.drawable.usercenter_head);
      }
    }
    else
    {
      this.nameText.setVisibility(View.VISIBLE);
      this.nameText.setText("登录");
      this.headIcon.setImageResource(R.drawable.usercenter_head);
    }
    // Registered here and unregistered in onDestroy, so the two onEventMainThread handlers run
    // only while the activity exists.
    EventBus.getDefault().register(this);
    loadData(true);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
  
  @Override
  protected final String getPageName()
  {
    return null;
  }
  
  /**
   * Passes false to the load callback's showError flag, unlike onCreate and reload, which pass
   * true.
   */
  public void onEventMainThread(PriceChangeEvent event)
  {
    loadData(false);
  }
  
  public void onEventMainThread(CardCountEvent event)
  {
    refreshCardCount();
  }
  
  /**
   * Finds the entry ListUtil.findItem matches for "card" with ItemTypeMatcher, then the row tagged
   * with that entry. A sharecard pull count of 3 shows "3", while a count of 0 or no pull model
   * clears the badge. A missing entry or row leaves the badge untouched.
   */
  final void refreshCardCount()
  {
    if ((this.wallet != null) && (this.wallet.walletList != null))
    {
      ItemModel localItemModel = ListUtil.findItem(this.wallet.walletList, new ItemTypeMatcher(this), "card");
      if (localItemModel != null)
      {
        PullModel localPullModel = PullManager.getInstance().getPullModel("sharecard");
        InnTextItem row = (InnTextItem)this.itemGroup.findViewWithTag(localItemModel);
        if (row != null) {
          if ((localPullModel != null) && (localPullModel.getCount() > 0)) {
            row.setBadge(String.valueOf(localPullModel.getCount()));
          } else {
            row.setBadge("");
          }
        }
      }
    }
  }
  
  /**
   * The loading view shows and the content hides at once; the content returns only when
   * renderWallet finds entries.
   */
  private void loadData(boolean showError)
  {
    WalletDataTask task = new WalletDataTask(this);
    task.setCallback(new WalletLoadCallback(this, showError));
    TaskManager.getInstance();
    TaskManager.execute(task);
    this.netContainer.showLoading();
    this.contentView.setVisibility(View.GONE);
  }
  
  /**
   * Rows without a tag and types other than wallet, card and url do nothing. Opening the card page
   * also marks the sharecard pull item viewed.
   */
  @Override
  public void onClick(View view)
  {
    ItemModel model = (ItemModel)view.getTag();
    if (model != null) {
      if (TextUtils.equals(model.type, "wallet")) {
        UserBalanceActivity.start(this);
      } else if (TextUtils.equals(model.type, "card")) {
        WebViewActivity.start(this, model.url);
        PullManager.getInstance().markViewed("sharecard");
      } else if (TextUtils.equals(model.type, "url")) {
        WebViewActivity.start(this, model.url);
      }
    }
  }
  
  @Override
  protected final void finishWithAnimation()
  {
    super.finishWithAnimation();
    ActivityAnimUtils.applyTransition(this);
  }
}
