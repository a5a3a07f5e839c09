/*
 * Screen with a grouped, expandable list and a side navigation bar, loaded by HighProListTask.
 * netContainer shows the loading state, then either the content or an error with a retry action.
 * onCreate sets up the title bar, the listeners and a hidden full-screen overlay, starts the load
 * and subscribes to EventBus. HotelUpdateEvent and ProUpdateEvent refresh the list and the
 * selected-count badge, which is read from proStatus. A broadcast receiver is active only between
 * onResume and onPause, and onDestroy releases proStatus and ends the EventBus subscription.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavik.hotel.app.AppServices;
import com.selvavik.hotel.event.HotelUpdateEvent;
import com.selvavik.hotel.event.ProUpdateEvent;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.ViewUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.BadgeDrawableBuilder;
import com.selvavik.hotel.widget.FloatingGroupExpandableListView;
import com.selvavik.hotel.widget.NetBaseContainer;
import com.selvavik.hotel.widget.SideNavBarView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HighStarLevelProActivity extends InnActivity {
    @InjectView(R.id.mNetBaseContainer)
    NetBaseContainer netContainer;
    @InjectView(R.id.content_view)
    View contentView;
    @InjectView(R.id.high_left_text)
    TextView leftText;
    @InjectView(R.id.high_center_text)
    TextView centerText;
    @InjectView(R.id.high_right_text)
    TextView rightText;
    @InjectView(R.id.high_notice_img)
    ImageView noticeImage;
    @InjectView(R.id.high_group_listview)
    ExpandableListView groupListView;
    @InjectView(R.id.high_nav_little)
    SideNavBarView sideNavBar;
    /**
     * Stays null until set elsewhere, which is why both event handlers check it before refreshing.
     */
    FloatingGroupExpandableListView.FloatingGroupAdapter groupAdapter;
    HighProListTask loadTask;
    HighProAdapterHolder adapterHolder;
    ArrayList<String> selectedNames;
    /**
     * Supplies the selected count for the badge; released in onDestroy.
     */
    HighProStatusHolder proStatus;
    HighProSelectionTask selectionTask;
    HighProSelectedReceiver selectedReceiver;
    TextView overlayView;
    Handler uiHandler;

    public HighStarLevelProActivity() {
        this.adapterHolder = new HighProAdapterHolder(this);
        this.selectedReceiver = new HighProSelectedReceiver();
        this.uiHandler = new HighProMessageHandler(this);
    }

    @Override
    protected final String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAnimUtils.applyTransition(this, R.anim.activity_bottom2top, R.anim.activity_nochange);
        setContentView(R.layout.activity_high_starlevel);
        this.centerText.setText("选择协议公司");
        this.leftText.setBackgroundResource(R.drawable.titlebar_return_img);
        ViewUtils.expandTouchArea(this.leftText, 50, 20, 20);
        this.leftText.setOnClickListener(new HighProBackClickListener(this));
        this.rightText.setBackgroundResource(R.drawable.titlebar_round_bg);
        ViewUtils.expandTouchArea(this.rightText, 50, 50, 50);
        this.rightText.setText("重置");
        this.rightText.setOnClickListener(new HighProResetClickListener(this));
        // proStatus comes from the app-wide AppServices; updateBadge does nothing while it is
        // null.
        this.proStatus = AppServices.getInstance(this).getHighProStatus();
        this.groupListView.setOnGroupClickListener(new HighProGroupClickListener(this));
        this.sideNavBar.setNavListener(new HighProSideNavListener(this));
        // The overlay text sits centred over the whole screen. It starts hidden.
        this.overlayView = ((TextView) getLayoutInflater().inflate(R.layout.overlay, null));
        RelativeLayout overlayContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayContainer.setGravity(Gravity.CENTER);
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayContainer.addView(this.overlayView);
        // Added on top of the inflated layout, so the overlay can cover the whole screen.
        addContentView(overlayContainer, overlayParams);
        this.overlayView.setVisibility(View.GONE);
        loadHighProList();
        // Paired with the unregister in onDestroy; onEventMainThread handlers run on the UI
        // thread.
        EventBus.getDefault().register(this);
    }
    /**
     * Shows the list and hides the container's loading or error state without animation.
     */
    protected final void showContent() {
        contentView.setVisibility(View.VISIBLE);
        netContainer.dismiss(false);
    }

     /**
      * Hides the content and shows loading, then replaces any running task so that only the newest
      * result reaches HighProLoadCallback.
      */
     private void loadHighProList() {
         contentView.setVisibility(View.GONE);
         netContainer.showLoading();
         if (loadTask != null) {
             loadTask.cancel();
         }
         loadTask = new HighProListTask(this, this);
         loadTask.setCallback(new HighProLoadCallback(this));
         TaskManager.getInstance();
         TaskManager.execute(loadTask);
     }
    /**
     * When no network is available, the given message is replaced by the error_network string; the
     * listener is passed through as the retry action either way.
     */
    protected final void showMessage(String message, View.OnClickListener listener) {
    boolean networkAvailable = ListUtil.isNetworkAvailable(InnmallApp.getInstance());
        if (networkAvailable) {
            showErrorView(message, listener);
        }else {
            message = getString(R.string.error_network);
            showErrorView(message, listener);
        }
    }

    private void showErrorView(String message, View.OnClickListener listener) {
        contentView.setVisibility(View.GONE);
        if (listener != null) {
            netContainer.showError(message, listener);
        }else {
            netContainer.showError(message,null);
        }
    }
    /**
     * Retry simply starts a fresh load.
     */
    protected final void onRetry() {
        loadHighProList();
    }
    /**
     * The badge shows only for a positive count. With no proStatus the badge is left untouched.
     */
    protected final void updateBadge() {
        if (proStatus != null) {
            int count=proStatus.getSelectedCount();
            if (count > 0) {
                noticeImage.setVisibility(View.VISIBLE);
                // Builds a round badge with the count as black bold text, e.g. a count of 3 shows
                // "3" on the round background colour.
                BadgeDrawableBuilder drawable = BadgeDrawableBuilder.builder().beginConfig().useFont( Typeface.DEFAULT)
                        .fontSize(getResources().getDimensionPixelSize(R.dimen.inn_highpro_num_size)).textColor(Color.BLACK ).bold().endConfig()
                        .buildRound(String.valueOf(count), getResources().getColor(R.color.inn_round_background_color));
                noticeImage.setImageDrawable(drawable);
            } else {
                noticeImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both update events do the same: redraw the list, if it exists, and recompute the badge.
     */
    public void onEventMainThread(HotelUpdateEvent event) {
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        updateBadge();
    }
    public void onEventMainThread(ProUpdateEvent event) {
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        updateBadge();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on every pause, so it only
        // fires while the screen is in front.
        IntentFilter filter=new IntentFilter("com.selvavik.hotel.view.action.ProFullEvent");
        registerReceiver(selectedReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(selectedReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases proStatus before unsubscribing from EventBus.
        if (proStatus != null) {
            proStatus.release();
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected final void finishWithAnimation() {
        super.finishWithAnimation();
        ActivityAnimUtils.applyTransition(this, R.anim.activity_nochange, R.anim.activity_top2bottom);
    }

    /**
     * requestCode comes back to the caller with the result.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HighStarLevelProActivity.class);
        activity.startActivityForResult(intent, requestCode);
        // The one-argument applyTransition overload is used here, unlike onCreate's explicit
        // bottom-to-top animation.
        ActivityAnimUtils.applyTransition(activity);
    }

    public class HighProSelectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on the filtered action shows the same fixed alert toast; the intent's
            // contents are not read.
            ToastHelper.makeText(HighStarLevelProActivity.this, "已选择3家协议公司", ToastHelper.TYPE_ALERT).show();
        }
    }
}
