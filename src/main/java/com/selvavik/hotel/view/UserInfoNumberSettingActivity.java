/*
 * Lets a signed-in user change the bound phone number. Requesting an SMS code starts a request
 * task and a once-a-second countdown; submitting the code runs a change task, and its result
 * updates the stored token and user. The user, the old and new numbers and the entered code live
 * in static fields, so every instance of the screen shares them, and startCountdown, commitNumber
 * and onResult all read newPhoneNumber. startCountdown creates the countdown executor and
 * stopCountdown releases it, which onDestroy also calls. A successful change posts update and
 * refresh events on the default EventBus and closes the screen.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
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
   * Read from the launch extras in onCreate and given the new phone on success; being static, it
   * outlives this activity instance.
   */
  private static User user = null;
  static String originalNumber = "";
  static String newPhoneNumber = "";
  private static String placeholder = "";
  static String inputCode = "";
  @InjectView(R.id.userinfo_profile)
  InnEditText codeEdit;
  @InjectView(R.id.userinfo_sepline)
  View separator;
  /**
   * Reset to 60 each time startCountdown is called, before the new-number check.
   */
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
   * Does nothing beyond resetting countdownSeconds when newPhoneNumber is empty: no request is
   * sent and no countdown starts. Otherwise the verify-code task shows progress and reports to
   * VerifyPhoneCallback.
   */
  static void startCountdown(UserInfoNumberSettingActivity activity)
  {
    activity.countdownSeconds = 60;
    if (!TextUtils.isEmpty(newPhoneNumber))
    {
      AnalyticsLogger.onEvent("loginphone_verifycode");
      SendVerifyCodeTask task = new SendVerifyCodeTask(activity, "正在请求验证码...", newPhoneNumber);
      task.setShowProgress(true);
      task.setCallback(new VerifyPhoneCallback(activity));
      TaskManager.getInstance();
      TaskManager.execute(task);
      // Each call makes a new single-thread scheduler, and stopCountdown is what shuts it down:
      // before the next request, and when the screen is destroyed.
      activity.countdownExecutor = Executors.newSingleThreadScheduledExecutor();
      // Zero initial delay and a one-second period, so the first tick runs at once and then every
      // second on the executor's own thread.
      activity.countdownExecutor.scheduleAtFixedRate(new CountdownRunnable(activity), 0L, 1L, TimeUnit.SECONDS);
    }
  }
  
  /**
   * The change task's result comes back to this activity's onResult.
   */
  static void commitNumber(UserInfoNumberSettingActivity activity, String code)
  {
    ChangePhoneTask task = new ChangePhoneTask(activity, code, newPhoneNumber, false);
    task.setCallback(activity);
    TaskManager.getInstance();
    TaskManager.execute(task);
  }
  
  /**
   * Restores the send button's label and enabled state and clears the tip only when a countdown
   * was running; the field is nulled either way, so a second call finds null and skips the reset.
   */
  static void stopCountdown(UserInfoNumberSettingActivity activity)
  {
    if (activity.countdownExecutor != null)
    {
      activity.countdownExecutor.shutdown();
      activity.sendCodeButton.setText("获取");
      activity.tipText.setText("");
      activity.sendCodeButton.setEnabled(true);
    }
    activity.countdownExecutor = null;
  }
  
  /**
   * Packs the user, as a Serializable, and the current number under the keys onCreate reads back.
   */
  public static void start(Context context, User user, String phoneNumber)
  {
    Intent intent = new Intent(context, UserInfoNumberSettingActivity.class);
    Bundle extras = new Bundle();
    extras.putSerializable("userinfo_user", user);
    extras.putString("userinfo_number", phoneNumber);
    intent.putExtras(extras);
    context.startActivity(intent);
    ActivityAnimUtils.applyTransition(context);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The ticker holds the screen, so it stops with it.
    stopCountdown(this);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info_setting);
    this.titleBar.setOnBackListener(new SendCodeClickListener(this));
    this.titleBar.setTitle("手机号修改");
    // TYPE_CLASS_NUMBER input gives a numeric keyboard.
    this.codeEdit.setVisibility(View.VISIBLE);
    this.separator.setVisibility(View.VISIBLE);
    this.phoneEdit.setVisibility(View.VISIBLE);
    this.tipText.setVisibility(View.VISIBLE);
    this.tipText.setText("");
    this.phoneEdit.setHint("请输入绑定手机号");
    this.commitButton.setText("完成");
    this.codeEdit.setHint("请输入短信验证码");
    Bundle extras = getIntent().getExtras();
    this.commitButton.setText("完成");
    this.codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    this.codeEdit.setClearEnabled(false);
    this.sendCodeButton.setVisibility(View.VISIBLE);
    this.phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    user = (User)extras.getSerializable("userinfo_user");
    originalNumber = extras.getString("userinfo_number");
    this.sendCodeButton.setOnClickListener(new CodeSendClickListener(this));
    this.commitButton.setOnClickListener(new PhoneNumberConfirmListener(this));
    this.phoneEdit.addTextChangedListener(new CodeInputWatcher(this));
    this.codeEdit.addTextChangedListener(new PhoneInputWatcher(this));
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
  
  /**
   * Success needs both stat 1 and a non-empty token; for example, stat 1 with an empty token falls
   * to the toast of the server message. A null result means the request failed, and the exception
   * goes to HttpErrorHandler.
   */
  @Override
  public final void onResult(Object result, AsyncLoadTask task, Exception e)
  {
    UserAuthResult authResult = (UserAuthResult)result;
    if (authResult != null)
    {
      if ((authResult.getStat() == 1) && (!TextUtils.isEmpty(authResult.getToken())))
      {
        AppConfig.setToken(authResult.getToken());
        // The phone is written to the session and the user only when a new number is known; the
        // events, toast and finish still happen otherwise.
        if (!TextUtils.isEmpty(newPhoneNumber))
        {
          SessionUtil.putString(this, "PHONELOGIN_PHONE", newPhoneNumber);
          user.setPhone(newPhoneNumber);
          SessionUtil.saveUser(user);
        }
        UserUpdateEvent localUpdateEvent = new UserUpdateEvent();
        localUpdateEvent.success = true;
        EventBus.getDefault().post(localUpdateEvent);
        ToastHelper.makeText(InnmallApp.getInstance(), "恭喜,修改成功!", ToastHelper.TYPE_NORMAL).show();
        UserRefreshEvent localRefreshEvent = new UserRefreshEvent();
        localRefreshEvent.success = true;
        EventBus.getDefault().post(localRefreshEvent);
        finishWithAnimation();
        return;
      }
      ToastHelper.showToast(this, authResult.getMsg());
      return;
    }
    HttpErrorHandler.handle(this, e);
  }
}
