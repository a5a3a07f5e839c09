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
  UserWallet wallet;
  @InjectView(R.id.content_view)
  View contentView;
  @InjectView(R.id.name_tv)
  TextView nameText;
  
  /**
   * Draws nothing unless the wallet has at least one item. After a failed or empty load, the
   * loading state set by loadData stays on screen.
   */
  static void renderWallet(UserWalletActivity paramActivity)
  {
    if ((paramActivity.wallet != null) && (ListUtil.size(paramActivity.wallet.walletList) > 0))
    {
      paramActivity.netContainer.showContent();
      paramActivity.contentView.setVisibility(0);
      int count = ListUtil.size(paramActivity.wallet.walletList);
      if (count > 0)
      {
        // Rebuilt from scratch on every load, so repeated loads do not stack duplicate rows.
        paramActivity.itemGroup.removeAllViews();
        paramActivity.itemGroup.setVisibility(0);
        for (int i = 0; i < count; i++)
        {
          ItemModel localModel = paramActivity.wallet.walletList.get(i);
          // Items of an unsuitable type get no row and no separator.
          if (localModel.isTypeSuitable())
          {
            InnTextItem localItem = new InnTextItem(paramActivity);
            localItem.setTitle(localModel.name);
            localItem.setOnClickListener(paramActivity);
            localItem.setIcon(localModel.icon);
            if (localModel.note != null)
            {
              localItem.setNote(localModel.note.name);
              try
              {
                localItem.setNoteColor(Color.parseColor(localModel.note.color));
              }
              catch (Exception localException)
              {
                // an unparsable colour keeps the default one
              }
            }
            // The model is the tag, so onClick can dispatch on it and refreshCardCount can find
            // the row with findViewWithTag.
            localItem.setTag(localModel);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            paramActivity.itemGroup.addView(localItem, new ViewGroup.LayoutParams(-1, -2));
            // A separator follows each row except the one at the last index, indented 53dp.
            if (i != count - 1)
            {
              View localView = LayoutInflater.from(paramActivity).inflate(R.layout.sepline_view, paramActivity.itemGroup, false);
              LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
              localLayoutParams.leftMargin = AppUtil.dip2px(paramActivity, 53.0F);
              paramActivity.itemGroup.addView(localView, localLayoutParams);
            }
          }
        }
      }
      else
      {
        paramActivity.itemGroup.setVisibility(8);
      }
    }
  }
  
  static void reload(UserWalletActivity paramActivity)
  {
    paramActivity.loadData(true);
  }
  
  public static void start(Context paramContext)
  {
    paramContext.startActivity(new Intent(paramContext, UserWalletActivity.class));
    ActivityAnimUtils.applyTransition(paramContext);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.userwallet_actiivty);
    this.titleBar.initStyle();
    this.titleBar.setOnBackListener(new WalletClickListener(this));
    this.headIcon.setDefaultImage(-1);
    // Assumed non-null while logged in, because its fields are read without a check.
    User localUser = SessionUtil.getUser();
    if (AppConfig.isLoggedIn())
    {
      // Label priority runs as follows. A prompt shows when name, phone and getWxNick are all
      // empty. Otherwise the name, then the wx nickname when the binding value is 2 or 3, then the
      // formatted phone. If none apply, the label is hidden.
      if ((TextUtils.isEmpty(localUser.getName())) && (TextUtils.isEmpty(localUser.getPhone())) && (TextUtils.isEmpty(localUser.getWxNick())))
      {
        this.nameText.setVisibility(0);
        this.nameText.setText("完善资料");
      }
      else if (!TextUtils.isEmpty(localUser.getName()))
      {
        this.nameText.setVisibility(0);
        this.nameText.setText(localUser.getName());
      }
      else if (((localUser.getBindingPhoneAndWx() == 2) || (localUser.getBindingPhoneAndWx() == 3)) && (!TextUtils.isEmpty(localUser.getWxNick())))
      {
        this.nameText.setVisibility(0);
        this.nameText.setText(localUser.getWxNick());
      }
      else if (!TextUtils.isEmpty(localUser.getPhone()))
      {
        this.nameText.setVisibility(0);
        this.nameText.setText(ListUtil.formatPhone(localUser.getPhone()));
      }
      else
      {
        this.nameText.setVisibility(8);
      }
      if (!TextUtils.isEmpty(localUser.getWxHeadImg())) {
        this.headIcon.setImageUrl(localUser.getWxHeadImg());
      } else {
        this.headIcon.setImageResource(R.drawable.usercenter_head);
      }
    }
    else
    {
      this.nameText.setVisibility(0);
      this.nameText.setText("登录");
      this.headIcon.setImageResource(R.drawable.usercenter_head);
    }
    // Registered before the first load, so events posted while it runs are delivered.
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
   * EventBus calls onEventMainThread handlers on the main thread, so view updates here need no
   * handoff.
   */
  public void onEventMainThread(PriceChangeEvent paramPriceChangeEvent)
  {
    loadData(false);
  }
  
  public void onEventMainThread(CardCountEvent paramCardCountEvent)
  {
    refreshCardCount();
  }
  
  /**
   * Shows the "sharecard" pull count on the row whose type is "card", and an empty string clears
   * it. Nothing happens before the list has loaded or when that row is absent.
   */
  final void refreshCardCount()
  {
    if ((this.wallet != null) && (this.wallet.walletList != null))
    {
      ItemModel localItemModel = ListUtil.findItem(this.wallet.walletList, new ItemTypeMatcher(this), "card");
      if (localItemModel != null)
      {
        PullModel localPullModel = PullManager.getInstance().getPullModel("sharecard");
        InnTextItem localItem = (InnTextItem)this.itemGroup.findViewWithTag(localItemModel);
        if (localItem != null) {
          if ((localPullModel != null) && (localPullModel.getCount() > 0)) {
            localItem.setBadge(String.valueOf(localPullModel.getCount()));
          } else {
            localItem.setBadge("");
          }
        }
      }
    }
  }
  
  /**
   * Queues the task, then hides the content behind the loading view. The flag goes to the
   * callback; onCreate and reload pass true, and a price change passes false.
   */
  private void loadData(boolean paramBoolean)
  {
    WalletDataTask localTask = new WalletDataTask(this);
    localTask.setCallback(new WalletLoadCallback(this, paramBoolean));
    TaskManager.getInstance();
    TaskManager.execute(localTask);
    this.netContainer.showLoading();
    this.contentView.setVisibility(8);
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Rows without a model tag, or with a type other than these three, are ignored.
    ItemModel localModel = (ItemModel)paramView.getTag();
    if (localModel != null) {
      if (TextUtils.equals(localModel.type, "wallet")) {
        UserBalanceActivity.start((Context)this);
      } else if (TextUtils.equals(localModel.type, "card")) {
        WebViewActivity.start(this, localModel.url);
        // Marks the same "sharecard" key the badge count is read from.
        PullManager.getInstance().markViewed("sharecard");
      } else if (TextUtils.equals(localModel.type, "url")) {
        WebViewActivity.start(this, localModel.url);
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
