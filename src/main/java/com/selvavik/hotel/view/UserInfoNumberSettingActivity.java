package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.event.UserRefreshEvent;
import com.selvavik.hotel.event.UserUpdateEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.model.UserAuthResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ChangePhoneTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.SendVerifyCodeTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.InnEditText;
import com.selvavik.hotel.widget.InnTextView;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserInfoNumberSettingActivity
  extends InnActivity
  implements ResultCallback
{
  /**
   * Shared by every instance of this screen. onCreate overwrites it from the launching extras, and
   * onResult updates and saves it.
   */
  private static User user = null;
  static String originalNumber = "";
  /**
   * Read by the send-code, commit and result paths. While it is empty, no code is requested and no
   * phone is saved.
   */
  static String newPhoneNumber = "";
  private static String placeholder = "";
  static String inputCode = "";
  @InjectView(R.id.userinfo_profile)
  InnEditText codeEdit;
  @InjectView(R.id.userinfo_sepline)
  View separator;
  int countdownSeconds;
  ScheduledExecutorService countdownExecutor;
  Handler handler = new NumberSettingCountdownHandler(this);
  @InjectView(R.id.userinfo_title)
  TitleBar titleBar;
  @InjectView(R.id.userinfo_name)
  InnEditText phoneEdit;
  @InjectView(R.id.userinfo_commit)
  TextView commitButton;
  @InjectView(R.id.userinfo_setting_tip)
  InnTextView tipText;
  @InjectView(R.id.code_send)
  InnTextView sendCodeButton;
  
  /**
   * Resets the counter to 60 even when no number is set. Only a non-empty number sends the code
   * request and starts a one-second ticker. Its first tick runs at once, since the initial delay
   * is 0.
   */
  static void startCountdown(UserInfoNumberSettingActivity paramActivity)
  {
    paramActivity.countdownSeconds = 60;
    if (!TextUtils.isEmpty(newPhoneNumber))
    {
      AnalyticsLogger.onEvent("loginphone_verifycode");
      SendVerifyCodeTask localTask = new SendVerifyCodeTask(paramActivity, "正在请求验证码...", newPhoneNumber);
      localTask.setShowProgress(true);
      localTask.setCallback(new VerifyPhoneCallback(paramActivity));
      TaskManager.getInstance();
      TaskManager.execute(localTask);
      // Each call makes a new single-thread scheduler, and stopCountdown is what shuts it down:
      // before the next request, and when the screen is destroyed.
      paramActivity.countdownExecutor = Executors.newSingleThreadScheduledExecutor();
      paramActivity.countdownExecutor.scheduleAtFixedRate(new CountdownRunnable(paramActivity), 0L, 1L, TimeUnit.SECONDS);
    }
  }
  
  static void commitNumber(UserInfoNumberSettingActivity paramActivity, String paramString)
  {
    // The activity itself is the callback, so the outcome arrives in onResult.
    ChangePhoneTask localTask = new ChangePhoneTask(paramActivity, paramString, newPhoneNumber, false);
    localTask.setCallback(paramActivity);
    TaskManager.getInstance();
    TaskManager.execute(localTask);
  }
  
  /**
   * Touches views, so it must run on the main thread. The field is nulled whether or not a
   * scheduler existed, so a second call does nothing else.
   */
  static void stopCountdown(UserInfoNumberSettingActivity paramActivity)
  {
    if (paramActivity.countdownExecutor != null)
    {
      paramActivity.countdownExecutor.shutdown();
      paramActivity.sendCodeButton.setText("获取");
      paramActivity.tipText.setText("");
      paramActivity.sendCodeButton.setEnabled(true);
    }
    paramActivity.countdownExecutor = null;
  }
  
  /**
   * The extras keys must match the ones onCreate reads. The user travels as a Serializable.
   */
  public static void start(Context paramContext, User paramUser, String paramString)
  {
    Intent localIntent = new Intent(paramContext, UserInfoNumberSettingActivity.class);
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("userinfo_user", paramUser);
    localBundle.putString("userinfo_number", paramString);
    localIntent.putExtras(localBundle);
    paramContext.startActivity(localIntent);
    ActivityAnimUtils.applyTransition(paramContext);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The ticker holds the screen, so it stops with it.
    stopCountdown(this);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_user_info_setting);
    this.titleBar.setOnBackListener(new SendCodeClickListener(this));
    this.titleBar.setTitle("手机号修改");
    // 0 is View.VISIBLE. Input type 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric
    // keyboard.
    this.codeEdit.setVisibility(0);
    this.separator.setVisibility(0);
    this.phoneEdit.setVisibility(0);
    this.tipText.setVisibility(0);
    this.tipText.setText("");
    this.phoneEdit.setHint("请输入绑定手机号");
    this.commitButton.setText("完成");
    this.codeEdit.setHint("请输入短信验证码");
    // Extras are always present when launched through start(). A launch without them would fail on
    // the reads below.
    paramBundle = getIntent().getExtras();
    this.commitButton.setText("完成");
    this.codeEdit.setInputType(2);
    this.codeEdit.setClearEnabled(false);
    this.sendCodeButton.setVisibility(0);
    this.phoneEdit.setInputType(2);
    user = (User)paramBundle.getSerializable("userinfo_user");
    originalNumber = paramBundle.getString("userinfo_number");
    this.sendCodeButton.setOnClickListener(new CodeSendClickListener(this));
    this.commitButton.setOnClickListener(new PhoneNumberConfirmListener(this));
    this.phoneEdit.addTextChangedListener(new CodeInputWatcher(this, (byte)0));
    this.codeEdit.addTextChangedListener(new PhoneInputWatcher(this, (byte)0));
  }
  
  @Override
  protected final String getPageName()
  {
    return "profileNumber";
  }
  
  @Override
  protected final void finishWithAnimation()
  {
    super.finishWithAnimation();
    ActivityAnimUtils.applyTransition(this);
  }
  
  @Override
  public final void onResult(Object paramObject, AsyncLoadTask paramAsyncLoadTask, Exception paramException)
  {
    // A null result means the request failed, and the exception goes to the shared HTTP error
    // handler.
    UserAuthResult localResult = (UserAuthResult)paramObject;
    if (localResult != null)
    {
      // Success needs both stat 1 and a non-empty token. The new token is stored before anything
      // else.
      if ((localResult.getStat() == 1) && (!TextUtils.isEmpty(localResult.getToken())))
      {
        AppConfig.setToken(localResult.getToken());
        if (!TextUtils.isEmpty(newPhoneNumber))
        {
          SessionUtil.putString(this, "PHONELOGIN_PHONE", newPhoneNumber);
          user.setPhone(newPhoneNumber);
          SessionUtil.saveUser(user);
        }
        // Listeners get the update event, then the refresh event, before the screen closes.
        UserUpdateEvent localUpdateEvent = new UserUpdateEvent();
        localUpdateEvent.success = true;
        EventBus.getDefault().post(localUpdateEvent);
        ToastHelper.makeText(InnmallApp.getInstance(), "恭喜,修改成功!", 0).show();
        UserRefreshEvent localRefreshEvent = new UserRefreshEvent();
        localRefreshEvent.success = true;
        EventBus.getDefault().post(localRefreshEvent);
        finishWithAnimation();
        return;
      }
      // Any other response keeps the screen open and shows the server message.
      ToastHelper.showToast(this, localResult.getMsg());
      return;
    }
    HttpErrorHandler.handle(this, paramException);
  }
}
