package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.event.UserRefreshEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.PullModel;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.model.UserCenterItem;
import com.selvavik.hotel.order.OrderListActivity;
import com.selvavik.hotel.protocol.model.UserCenterResult;
import com.selvavik.hotel.task.AccountStateTask;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.CardCountEvent;
import com.selvavik.hotel.task.PullManager;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.task.UserCenterTask;
import com.selvavik.hotel.task.UserInfoTask;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.cache.FileCache;
import com.selvavik.hotel.widget.InnTextItem;
import com.selvavik.hotel.widget.NetBaseContainer;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.hotel.widget.LoadingDialog;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class UsersCenterActivity
  extends InnActivity
  implements View.OnClickListener, ResultCallback
{
  /**
   * Holds either the cached copy or the latest network result. renderItems and refreshMessageBadge
   * read it.
   */
  UserCenterResult userCenterResult;
  @InjectView(R.id.content_view)
  View contentView;
  @InjectView(R.id.itemviewgroup)
  ViewGroup itemGroup;
  @InjectView(R.id.mNetBaseContainer)
  NetBaseContainer netContainer;
  /**
   * Set by requireLogin and consumed by the LoginEvent handler, which clears it together with
   * selectedItem.
   */
  String pendingAction;
  UserCenterItem selectedItem;
  @InjectView(R.id.users_title)
  TitleBar titleBar;
  
  /**
   * Static bridge to requestUserInfo.
   */
  static void fetchUserInfo(UsersCenterActivity paramActivity, String paramString, LoadingDialog paramWebLoader)
  {
    paramActivity.requestUserInfo(paramString, paramWebLoader);
  }
  
  @Override
  public final void onResult(Object paramObject, AsyncLoadTask paramAsyncLoadTask, Exception paramException)
  {
    UserCenterResult localResult = (UserCenterResult)paramObject;
    if (localResult != null)
    {
      // Only a stat of 1 is cached, under the same "usercenter" key that loadUserCenter reads at
      // start.
      if (localResult.getStat() == 1)
      {
        try
        {
          // A failed write is ignored, and the result is still shown.
          FileCache.getInstance(this).put("usercenter", new ByteArrayInputStream(ListUtil.serialize(localResult)));
        }
        catch (Exception localException)
        {
          // caching the result is optional
        }
        this.userCenterResult = localResult;
        renderItems();
        refreshMessageBadge();
        return;
      }
      ToastHelper.showToast(this, localResult.getMsg());
      // With no cached copy on screen, the error view offers a retry.
      if (this.contentView.getVisibility() != 0) {
        this.netContainer.showError(localResult.getMsg(), new UsersCenterRefreshClickListener(this, (byte)0));
      }
      return;
    }
    // Visible content means a cached copy is already on screen. A network failure then leaves it
    // there instead of replacing it with the error view.
    if (this.contentView.getVisibility() != 0)
    {
      String str = HttpErrorHandler.getErrorMessage(this, paramException);
      this.netContainer.showError(str, new UsersCenterRefreshClickListener(this, (byte)0));
    }
    HttpErrorHandler.getErrorMessage(this, paramException);
  }
  
  @Override
  protected final String getPageName()
  {
    return "personalcenter";
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.usercenter_activity);
    this.titleBar.setTitle("我的");
    this.titleBar.getLeftButton().setLabel("关闭").show().setListener(new UsersCenterExitClickListener(this));
    this.titleBar.getRightButton().setIcon(R.drawable.titlebar_msg_img).setListener(new NoticeClickListener(this));
    // Registered before loading, so login, refresh and badge events reach this screen.
    EventBus.getDefault().register(this);
    loadUserCenter();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
  
  /**
   * Order matters here. Content is hidden and loading shown first. Then any cached copy is
   * rendered, which shows the content again. The network result replaces it on success.
   */
  final void loadUserCenter()
  {
    this.contentView.setVisibility(8);
    this.netContainer.showLoading();
    // show the cached copy until the network result arrives
    try
    {
      // Any read or deserialization error is ignored, and the network request still runs.
      InputStream localStream = FileCache.getInstance(this).get("usercenter");
      if (localStream != null)
      {
        UserCenterResult localResult = (UserCenterResult)ListUtil.deserialize(ListUtil.readBytes(localStream));
        if (localResult != null)
        {
          this.userCenterResult = localResult;
          renderItems();
          refreshMessageBadge();
        }
      }
    }
    catch (Exception localException) {}
    UserCenterTask localCenterTask = new UserCenterTask(this);
    localCenterTask.setCallback(this);
    TaskManager.getInstance();
    TaskManager.execute(localCenterTask);
    // User info is fetched quietly, and only when logged in.
    if (AppConfig.isLoggedIn())
    {
      UserInfoTask localInfoTask = new UserInfoTask(this);
      localInfoTask.setShowProgress(false);
      localInfoTask.setCallback(new UserCheckCallback(this));
      TaskManager.getInstance();
      TaskManager.execute(localInfoTask);
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    refreshMessageBadge();
  }
  
  private void renderItems()
  {
    if (this.userCenterResult != null)
    {
      this.netContainer.showContent();
      this.contentView.setVisibility(0);
      int m = ListUtil.size(this.userCenterResult.getItems());
      if (m > 0)
      {
        // Clearing first matters because the cached copy and the network result both render into
        // the same group.
        this.itemGroup.removeAllViews();
        this.itemGroup.setVisibility(0);
        for (int i = 0; i < m; i++)
        {
          UserCenterItem localUserCenterItem = this.userCenterResult.getItems().get(i);
          InnTextItem localInnTextItem = new InnTextItem(this);
          localInnTextItem.setTitle(localUserCenterItem.getName());
          localInnTextItem.setArrowVisible(true);
          localInnTextItem.setOnClickListener(this);
          localInnTextItem.setIcon(localUserCenterItem.getLogo());
          localInnTextItem.setTag(localUserCenterItem);
          this.itemGroup.addView(localInnTextItem, new ViewGroup.LayoutParams(-1, -2));
          // Separators sit between rows only, indented 15dp, and none follows the last row.
          int j = m - 1;
          if (i != j)
          {
            View localView = LayoutInflater.from(this).inflate(R.layout.sepline_view, this.itemGroup, false);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            localLayoutParams.leftMargin = AppUtil.dip2px(this, 15.0F);
            this.itemGroup.addView(localView, localLayoutParams);
          }
        }
      }
      else
      {
        // An empty item list hides the group but still shows the content view.
        this.itemGroup.setVisibility(8);
      }
    }
  }
  
  private void refreshMessageBadge()
  {
    // The badge is left unchanged until at least one item has been rendered. An empty string
    // clears it.
    if ((this.userCenterResult != null) && (ListUtil.size(this.userCenterResult.getItems()) > 0) && (this.itemGroup != null))
    {
      PullModel localPullModel = PullManager.getInstance().getPullModel("msglist");
      if ((localPullModel != null) && (localPullModel.getCount() > 0))
      {
        this.titleBar.setRightBadge(String.valueOf(localPullModel.getCount()));
        return;
      }
      this.titleBar.setRightBadge("");
    }
  }
  
  public void onEventMainThread(CardCountEvent paramCardCountEvent)
  {
    refreshMessageBadge();
  }
  
  public void onEventMainThread(LoginEvent paramLoginEvent)
  {
    // Only a successful login resumes the pending action. A failed one just clears it below.
    if ((paramLoginEvent != null) && (paramLoginEvent.loggedIn))
    {
      // For "userinfo", info is loaded with a progress message and UserInfoOpenCallback takes the
      // next step. Every other action refreshes info silently and opens its screen at once.
      if (TextUtils.equals(this.pendingAction, "userinfo"))
      {
        UserInfoTask localTask = new UserInfoTask(this);
        localTask.setProgressMessage("正在加载您的信息...");
        localTask.setShowProgress(true);
        localTask.setCallback(new UserInfoOpenCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(localTask);
      }
      else
      {
        UserInfoTask localTask = new UserInfoTask(this);
        localTask.setShowProgress(false);
        localTask.setCallback(new UserCheckCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(localTask);
        if (TextUtils.equals(this.pendingAction, "mycards")) {
          MemberCardActivity.start(this);
        } else if (TextUtils.equals(this.pendingAction, "myorders")) {
          OrderListActivity.start((Context)this);
        } else if (TextUtils.equals(this.pendingAction, "myhotels")) {
          FavoriteActivity.start(this);
        } else if (TextUtils.equals(this.pendingAction, "mykjinfo")) {
          // The saved item must still be of type "mykjinfo" before its URL is opened.
          if ((this.selectedItem != null) && (TextUtils.equals(this.selectedItem.getType(), "mykjinfo"))) {
            WebViewActivity.start(this, this.selectedItem.getUrl());
          }
        } else if (TextUtils.equals(this.pendingAction, "wallet")) {
          UserWalletActivity.start(this);
        }
      }
    }
    // Cleared on every login event, successful or not, so a later login cannot replay an old
    // action.
    this.pendingAction = "";
    this.selectedItem = null;
  }
  
  // remembers the action to resume once the login screen reports back
  private void requireLogin(String paramString)
  {
    this.pendingAction = paramString;
    // "mykjinfo" goes to the bind-phone flow, and every other action to the plain login screen.
    if (TextUtils.equals(paramString, "mykjinfo")) {
      PhoneLoginCommitActivity.startBindPhone(this);
    } else {
      PhoneLoginCommitActivity.start(this);
    }
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The profile header is matched by id before any tag lookup. Rows carry their UserCenterItem
    // as tag.
    if (paramView.getId() == R.id.userinfo_view)
    {
      if (AppConfig.isLoggedIn()) {
        UserInfoActivity.start((Context)this);
      } else {
        requireLogin("userinfo");
      }
      return;
    }
    UserCenterItem localItem;
    if (paramView.getTag() != null) {
      localItem = (UserCenterItem)paramView.getTag();
    } else {
      localItem = null;
    }
    if (localItem == null) {
      return;
    }
    if (TextUtils.equals(localItem.getType(), "mycards"))
    {
      // memberBindState 0 queries the account state and passes the click time to the callback.
      // State 1 opens the screen directly. Any other value fetches user info tagged "card", or
      // "order" below.
      if (AppConfig.memberBindState == 0)
      {
        AccountStateTask localTask = new AccountStateTask(this);
        localTask.setShowProgress(false);
        long currentTimeMillis = System.currentTimeMillis();
        localTask.setCallback(new CardListCallback(this));
        localTask.addListener(new CardListMinDelayCallback(this, currentTimeMillis));
        TaskManager.getInstance();
        TaskManager.execute(localTask);
      }
      else if (AppConfig.memberBindState == 1)
      {
        MemberCardActivity.start(this);
      }
      else
      {
        requestUserInfo("card", null);
      }
    }
    else if (TextUtils.equals(localItem.getType(), "myorders"))
    {
      if (AppConfig.memberBindState == 0)
      {
        AccountStateTask localTask = new AccountStateTask(this);
        localTask.setShowProgress(false);
        long currentTimeMillis = System.currentTimeMillis();
        localTask.setCallback(new OrderCardListCallback(this));
        localTask.addListener(new CardListWaitCallback(this, currentTimeMillis));
        TaskManager.getInstance();
        TaskManager.execute(localTask);
      }
      else if (AppConfig.memberBindState == 1)
      {
        OrderListActivity.start((Context)this);
      }
      else
      {
        requestUserInfo("order", null);
      }
    }
    else if (TextUtils.equals(localItem.getType(), "myhotels"))
    {
      FavoriteActivity.start(this);
    }
    else if (TextUtils.equals(localItem.getType(), "other"))
    {
      MoreActivity.start((Context)this);
    }
    else if (TextUtils.equals(localItem.getType(), "mykjinfo"))
    {
      User localUser = SessionUtil.getUser();
      // Opens directly only when logged in with a binding value of 1 or 3. Otherwise the item is
      // kept for after the bind-phone flow.
      if ((AppConfig.isLoggedIn()) && ((localUser.getBindingPhoneAndWx() == 1) || (localUser.getBindingPhoneAndWx() == 3)))
      {
        WebViewActivity.start(this, localItem.getUrl());
      }
      else
      {
        this.selectedItem = localItem;
        requireLogin("mykjinfo");
      }
    }
    else if (TextUtils.equals(localItem.getType(), "wallet"))
    {
      if (AppConfig.isLoggedIn()) {
        UserWalletActivity.start(this);
      } else {
        requireLogin("wallet");
      }
    }
    else if (TextUtils.equals(localItem.getType(), "msgcenter"))
    {
      NoticeListActivity.start((Context)this);
    }
    else if (TextUtils.equals(localItem.getType(), "setting"))
    {
      MoreActivity.start((Context)this);
    }
    else if (TextUtils.equals(localItem.getItemtype(), "wap"))
    {
      if (TextUtils.equals(localItem.getType(), "mycoupons"))
      {
        WebViewActivity.start(this, localItem.getUrl(), "Coupon");
        // Coupons also mark the "coupon" pull key viewed.
        PullManager.getInstance().markViewed("coupon");
      }
      else
      {
        WebViewActivity.start(this, localItem.getUrl());
      }
    }
    else
    {
      // Any unrecognised item asks the user to upgrade.
      ToastHelper.makeText(this, "当前版本暂不支持该操作，请升级版本~", ToastHelper.TYPE_NORMAL).show();
    }
  }
  
  void requestUserInfo(String paramString, LoadingDialog paramWebLoader)
  {
    // Every caller sends "from" = "bindcard" whatever the tag, and the tag goes only to the
    // callback. The loader may be null, as onClick passes.
    HashMap<String, Object> localHashMap = new HashMap<>(2);
    localHashMap.put("from", "bindcard");
    WebContext localTask = WebContext.create(this, "get_userinfo", BrandUtil.getBrandId(AppConfig.brandId));
    localTask.setParams(localHashMap);
    localTask.setProgressDialog(paramWebLoader);
    localTask.setShowProgress(false);
    localTask.setCallback(new BindCardCallback(this, paramString));
    TaskManager.getInstance();
    TaskManager.execute(localTask);
  }
  
  public static void start(Context paramContext)
  {
    paramContext.startActivity(new Intent(paramContext, UsersCenterActivity.class));
    ActivityAnimUtils.applyTransition(paramContext);
  }
  
  public void onEventMainThread(UserRefreshEvent paramUserRefreshEvent)
  {
    // Only an event with success set reloads the page.
    if ((paramUserRefreshEvent != null) && (paramUserRefreshEvent.success)) {
      loadUserCenter();
    }
  }
}
