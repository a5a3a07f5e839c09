/*
 * Builds the personal-center menu from a server result and routes taps on its rows to the matching
 * screens, asking for login first where a row needs it. loadUserCenter renders a file-cached copy
 * at once when one can be read, then requests a fresh result; onResult caches that result again,
 * re-renders and refreshes the message badge on the title bar. A row that needs login stores its
 * action in pendingAction, and for one type the tapped item in selectedItem, before opening the
 * login screen; the LoginEvent handler resumes that action and then clears both fields. A
 * successful UserRefreshEvent reloads the whole menu.
 */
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
   * Last result shown, from the cache or the network; renderItems and refreshMessageBadge do
   * nothing while it is null.
   */
  UserCenterResult userCenterResult;
  @InjectView(R.id.content_view)
  View contentView;
  @InjectView(R.id.itemviewgroup)
  ViewGroup itemGroup;
  @InjectView(R.id.mNetBaseContainer)
  NetBaseContainer netContainer;
  /**
   * Action to resume after login, such as "wallet"; the LoginEvent handler resets it to empty.
   */
  String pendingAction;
  UserCenterItem selectedItem;
  @InjectView(R.id.users_title)
  TitleBar titleBar;
  
  /**
   * Static bridge to requestUserInfo.
   */
  static void fetchUserInfo(UsersCenterActivity activity, String type, LoadingDialog progressDialog)
  {
    activity.requestUserInfo(type, progressDialog);
  }
  
  /**
   * A stat of 1 is a good result. For any other stat, or a null result, the error view with a
   * retry replaces the screen only if the content is hidden, meaning no cached copy was rendered;
   * otherwise the cached menu stays. Only the stat case shows a toast.
   */
  @Override
  public final void onResult(Object result, AsyncLoadTask task, Exception exception)
  {
    UserCenterResult centerResult = (UserCenterResult)result;
    if (centerResult != null)
    {
      if (centerResult.getStat() == 1)
      {
        try
        {
          // Serialized into the "usercenter" entry that loadUserCenter reads the next time it
          // runs.
          FileCache.getInstance(this).put("usercenter", new ByteArrayInputStream(ListUtil.serialize(centerResult)));
        }
        catch (Exception localException)
        {
          // caching the result is optional
        }
        this.userCenterResult = centerResult;
        renderItems();
        refreshMessageBadge();
        return;
      }
      ToastHelper.showToast(this, centerResult.getMsg());
      // With no cached copy on screen, the error view offers a retry.
      if (this.contentView.getVisibility() != View.VISIBLE) {
        this.netContainer.showError(centerResult.getMsg(), new UsersCenterRefreshClickListener(this));
      }
      return;
    }
    if (this.contentView.getVisibility() != View.VISIBLE)
    {
      String errorMessage = HttpErrorHandler.getErrorMessage(this, exception);
      this.netContainer.showError(errorMessage, new UsersCenterRefreshClickListener(this));
    }
    HttpErrorHandler.getErrorMessage(this, exception);
  }
  
  @Override
  protected final String getPageName()
  {
    return "personalcenter";
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.usercenter_activity);
    this.titleBar.setTitle("我的");
    this.titleBar.getLeftButton().setLabel("关闭").show().setListener(new UsersCenterExitClickListener(this));
    this.titleBar.getRightButton().setIcon(R.drawable.titlebar_msg_img).setListener(new NoticeClickListener(this));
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
   * Content is hidden first, so if the cache is missing or unreadable the loading view stays until
   * onResult arrives. Any exception while reading the cache is swallowed, and the network request
   * still runs; the silent user-info check runs only when logged in.
   */
  final void loadUserCenter()
  {
    this.contentView.setVisibility(View.GONE);
    this.netContainer.showLoading();
    // show the cached copy until the network result arrives
    try
    {
      InputStream stream = FileCache.getInstance(this).get("usercenter");
      if (stream != null)
      {
        UserCenterResult cachedResult = (UserCenterResult)ListUtil.deserialize(ListUtil.readBytes(stream));
        if (cachedResult != null)
        {
          this.userCenterResult = cachedResult;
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
  
  /**
   * Rebuilds every row from scratch, each tagged with its item for onClick, with a 15dp-inset
   * divider between rows but not after the last: three items give three rows and two dividers. An
   * empty item list still shows the content but hides the group.
   */
  private void renderItems()
  {
    if (this.userCenterResult != null)
    {
      this.netContainer.showContent();
      this.contentView.setVisibility(View.VISIBLE);
      int itemCount = ListUtil.size(this.userCenterResult.getItems());
      if (itemCount > 0)
      {
        this.itemGroup.removeAllViews();
        this.itemGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < itemCount; i++)
        {
          UserCenterItem item = this.userCenterResult.getItems().get(i);
          InnTextItem row = new InnTextItem(this);
          row.setTitle(item.getName());
          row.setArrowVisible(true);
          row.setOnClickListener(this);
          row.setIcon(item.getLogo());
          row.setTag(item);
          this.itemGroup.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          if (i != itemCount - 1)
          {
            View localView = LayoutInflater.from(this).inflate(R.layout.sepline_view, this.itemGroup, false);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams.leftMargin = AppUtil.dip2px(this, 15.0F);
            this.itemGroup.addView(localView, localLayoutParams);
          }
        }
      }
      else
      {
        this.itemGroup.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Needs a result with at least one item, or the title-bar badge is left as it was. A msglist
   * count of 5 shows "5", while a count of 0 or no pull model clears it.
   */
  private void refreshMessageBadge()
  {
    if ((this.userCenterResult != null) && (ListUtil.size(this.userCenterResult.getItems()) > 0) && (this.itemGroup != null))
    {
      PullModel notices = PullManager.getInstance().getPullModel("msglist");
      if ((notices != null) && (notices.getCount() > 0))
      {
        this.titleBar.setRightBadge(String.valueOf(notices.getCount()));
        return;
      }
      this.titleBar.setRightBadge("");
    }
  }
  
  public void onEventMainThread(CardCountEvent event)
  {
    refreshMessageBadge();
  }
  
  /**
   * The pending action and item are cleared even when the event reports loggedIn false, which
   * drops the action. "userinfo" runs a visible user-info load with UserInfoOpenCallback. Any
   * other action runs the silent check and opens its screen directly, and "mykjinfo" also requires
   * the remembered item to still have that type.
   */
  public void onEventMainThread(LoginEvent event)
  {
    if ((event != null) && (event.loggedIn))
    {
      if (TextUtils.equals(this.pendingAction, "userinfo"))
      {
        UserInfoTask infoTask = new UserInfoTask(this);
        infoTask.setProgressMessage("正在加载您的信息...");
        infoTask.setShowProgress(true);
        infoTask.setCallback(new UserInfoOpenCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(infoTask);
      }
      else
      {
        UserInfoTask infoTask = new UserInfoTask(this);
        infoTask.setShowProgress(false);
        infoTask.setCallback(new UserCheckCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(infoTask);
        if (TextUtils.equals(this.pendingAction, "mycards")) {
          MemberCardActivity.start(this);
        } else if (TextUtils.equals(this.pendingAction, "myorders")) {
          OrderListActivity.start(this);
        } else if (TextUtils.equals(this.pendingAction, "myhotels")) {
          FavoriteActivity.start(this);
        } else if (TextUtils.equals(this.pendingAction, "mykjinfo")) {
          if ((this.selectedItem != null) && (TextUtils.equals(this.selectedItem.getType(), "mykjinfo"))) {
            WebViewActivity.start(this, this.selectedItem.getUrl());
          }
        } else if (TextUtils.equals(this.pendingAction, "wallet")) {
          UserWalletActivity.start(this);
        }
      }
    }
    this.pendingAction = "";
    this.selectedItem = null;
  }
  
  // remembers the action to resume once the login screen reports back
  private void requireLogin(String action)
  {
    this.pendingAction = action;
    // "mykjinfo" opens the bind-phone entry of the login screen, and every other action opens the
    // plain one.
    if (TextUtils.equals(action, "mykjinfo")) {
      PhoneLoginCommitActivity.startBindPhone(this);
    } else {
      PhoneLoginCommitActivity.start(this);
    }
  }
  
  /**
   * The userinfo_view id is checked before any tag; every other view is routed by its tagged item
   * and ignored without one.
   */
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.userinfo_view)
    {
      if (AppConfig.isLoggedIn()) {
        UserInfoActivity.start(this);
      } else {
        requireLogin("userinfo");
      }
      return;
    }
    UserCenterItem item;
    if (view.getTag() != null) {
      item = (UserCenterItem)view.getTag();
    } else {
      item = null;
    }
    if (item == null) {
      return;
    }
    if (TextUtils.equals(item.getType(), "mycards"))
    {
      // memberBindState 0 first fetches the account state and passes the tap time to the second
      // listener; 1 opens the cards directly; any other value requests user info with type "card".
      // The orders branch below follows the same three-way rule with "order".
      if (AppConfig.memberBindState == 0)
      {
        AccountStateTask stateTask = new AccountStateTask(this);
        stateTask.setShowProgress(false);
        long currentTimeMillis = System.currentTimeMillis();
        stateTask.setCallback(new CardListCallback(this));
        stateTask.addListener(new CardListMinDelayCallback(this, currentTimeMillis));
        TaskManager.getInstance();
        TaskManager.execute(stateTask);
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
    else if (TextUtils.equals(item.getType(), "myorders"))
    {
      if (AppConfig.memberBindState == 0)
      {
        AccountStateTask stateTask = new AccountStateTask(this);
        stateTask.setShowProgress(false);
        long currentTimeMillis = System.currentTimeMillis();
        stateTask.setCallback(new OrderCardListCallback(this));
        stateTask.addListener(new CardListWaitCallback(this, currentTimeMillis));
        TaskManager.getInstance();
        TaskManager.execute(stateTask);
      }
      else if (AppConfig.memberBindState == 1)
      {
        OrderListActivity.start(this);
      }
      else
      {
        requestUserInfo("order", null);
      }
    }
    else if (TextUtils.equals(item.getType(), "myhotels"))
    {
      FavoriteActivity.start(this);
    }
    else if (TextUtils.equals(item.getType(), "other"))
    {
      MoreActivity.start(this);
    }
    else if (TextUtils.equals(item.getType(), "mykjinfo"))
    {
      User user = SessionUtil.getUser();
      // Because of the && order, getUser's result is read only when logged in. Binding values 1
      // and 3 open the page at once, and anything else goes through login with the item
      // remembered.
      if ((AppConfig.isLoggedIn()) && ((user.getBindingPhoneAndWx() == 1) || (user.getBindingPhoneAndWx() == 3)))
      {
        WebViewActivity.start(this, item.getUrl());
      }
      else
      {
        this.selectedItem = item;
        requireLogin("mykjinfo");
      }
    }
    else if (TextUtils.equals(item.getType(), "wallet"))
    {
      if (AppConfig.isLoggedIn()) {
        UserWalletActivity.start(this);
      } else {
        requireLogin("wallet");
      }
    }
    else if (TextUtils.equals(item.getType(), "msgcenter"))
    {
      NoticeListActivity.start(this);
    }
    else if (TextUtils.equals(item.getType(), "setting"))
    {
      MoreActivity.start(this);
    }
    else if (TextUtils.equals(item.getItemtype(), "wap"))
    {
      // The wap branch is reached only when no type branch above matched; mycoupons passes
      // "Coupon" as an extra argument and marks the coupon pull item viewed.
      if (TextUtils.equals(item.getType(), "mycoupons"))
      {
        WebViewActivity.start(this, item.getUrl(), "Coupon");
        PullManager.getInstance().markViewed("coupon");
      }
      else
      {
        WebViewActivity.start(this, item.getUrl());
      }
    }
    else
    {
      // Any item not matched above gets an upgrade-needed toast.
      ToastHelper.makeText(this, "当前版本暂不支持该操作，请升级版本~", ToastHelper.TYPE_NORMAL).show();
    }
  }
  
  /**
   * Builds a get_userinfo web request for the current brand with from=bindcard. The caller's
   * dialog may be null, as from onClick, and the result goes to BindCardCallback along with the
   * type, such as "card" or "order".
   */
  void requestUserInfo(String type, LoadingDialog progressDialog)
  {
    HashMap<String, Object> params = new HashMap<>(2);
    params.put("from", "bindcard");
    WebContext webContext = WebContext.create(this, "get_userinfo", BrandUtil.getBrandId(AppConfig.brandId));
    webContext.setParams(params);
    webContext.setProgressDialog(progressDialog);
    webContext.setShowProgress(false);
    webContext.setCallback(new BindCardCallback(this, type));
    TaskManager.getInstance();
    TaskManager.execute(webContext);
  }
  
  public static void start(Context paramContext)
  {
    paramContext.startActivity(new Intent(paramContext, UsersCenterActivity.class));
    ActivityAnimUtils.applyTransition(paramContext);
  }
  
  /**
   * Posted, among others, by the phone-number screen after a successful change; a true success
   * flag reloads from cache and network as on open.
   */
  public void onEventMainThread(UserRefreshEvent event)
  {
    if ((event != null) && (event.success)) {
      loadUserCenter();
    }
  }
}
