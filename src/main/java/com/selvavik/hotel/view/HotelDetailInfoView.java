/*
 * Hotel detail block showing the address, phone number and favourite state of the hotel given to
 * setHotel. Taps open the route screen, open comments, dial the number, or add or remove the
 * favourite through background tasks. When the user is not logged in, tapping favourite starts the
 * login screen and subscribes to LoginEvent, so the favourite toggle runs once after a successful
 * login. setHotel must be called before any tap, since every handler reads hotel.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.task.FavoriteAddTask;
import com.selvavik.hotel.task.FavoriteRemoveTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.inject.ViewInjector;
import com.selvavik.hotel.view.comment.CommentActivity;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

public class HotelDetailInfoView
    extends FrameLayout
    implements View.OnClickListener
{
    Hotel hotel;

    public HotelDetailInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public HotelDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        // Inflates the layout into this view, attaching it, and injects its views; the four
        // tappable ids all route to onClick.
        ViewInjector.inject(this, LayoutInflater.from(getContext()).inflate(R.layout.hoteldetail_info_view, this, true), 0);
        for (int id : new int[] { R.id.address_tv, R.id.rate_view, R.id.tel_btn, R.id.fav_btn })
            findViewById(id).setOnClickListener(this);
    }

    /**
     * Shows the hotel's address, phone and whether it is a favourite.
     */
    public void setHotel(Hotel hotel)
    {
        // An isFavorite of 0 means not a favourite, and any other value means a favourite; the
        // button text and its selected state follow this.
        this.hotel = hotel;
        ((TextView) findViewById(R.id.address_tv)).setText(hotel.getAddress());
        ((TextView) findViewById(R.id.tel_btn)).setText(hotel.getPhone());
        ((TextView) findViewById(R.id.fav_btn)).setText(hotel.getIsFavorite() == 0 ? "收藏" : "已收藏");
        findViewById(R.id.fav_btn).setSelected(hotel.getIsFavorite() != 0);
    }

    /**
     * Chooses add or remove from the current favourite flag. Each task reports to its own
     * callback, and the remove task needs only the hotel id.
     */
    private void toggleFavorite()
    {
        if (hotel.getIsFavorite() == 0)
        {
            FavoriteAddTask localFavoriteAddTask = new FavoriteAddTask(getContext(), "正在收藏酒店...", hotel);
            localFavoriteAddTask.setCallback(new FavoriteAddCallback(this));
            TaskManager.getInstance();
            TaskManager.execute(localFavoriteAddTask);
            return;
        }
        FavoriteRemoveTask localFavoriteRemoveTask = new FavoriteRemoveTask(getContext(), "正在取消收藏...", hotel.getHid());
        localFavoriteRemoveTask.setCallback(new FavoriteRemoveCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(localFavoriteRemoveTask);
    }

    /**
     * Runs when the login started from fav_btn ends. It unregisters for LoginEvent straight away,
     * logged in or not, so later logins do not toggle the favorite again.
     */
    public void onEventMainThread(LoginEvent event)
    {
        if ((event != null) && (event.loggedIn))
        {
            toggleFavorite();
        }
        EventBus.getDefault().unregister(this, new Class[] { LoginEvent.class });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.address_tv:
                // Opens the route screen for this hotel and logs "detail_address".
                HotelRouteActivity.launch(getContext(), hotel);
                AnalyticsLogger.onEvent("detail_address");
                return;
            case R.id.rate_view:
                // Opens comments by hotel id.
                CommentActivity.start(getContext(), hotel.getHid());
                return;
            case R.id.tel_btn:
                // Dials only when a phone number is present, but "detail_phone" is logged on every
                // tap.
                if (!TextUtils.isEmpty(hotel.getPhone()))
                    AppUtil.dial(getContext(), hotel.getPhone());
                AnalyticsLogger.onEvent("detail_phone");
                return;
            case R.id.fav_btn:
                // Logged-in users toggle at once; others are sent to the login screen instead.
                if (AppConfig.isLoggedIn())
                {
                    toggleFavorite();
                    return;
                }
                // Retry the favorite action once the user has logged in
                PhoneLoginCommitActivity.start(getContext());
                // The subscription covers LoginEvent only and is dropped in onEventMainThread
                // after the first such event.
                EventBus.getDefault().register(this, LoginEvent.class, new Class[0]);
                ToastHelper.makeText(getContext(), "请先登录~", ToastHelper.TYPE_INFO).show();
                return;
            default:
                return;
        }
    }
}
