/*
 * Hosts a hotel detail fragment above a tappable background, built from the hotel, check-in and
 * check-out extras that launch puts into the intent. After creation a runnable is posted to run
 * 100 ms later. Tapping the background starts a single 400 ms slide that moves the content down by
 * its own height, with a listener attached to the animation. Destroying the activity posts a
 * MapRefreshEvent on the default EventBus.
 */
package com.selvavik.hotel.view;

import com.nineoldandroids.animation.ObjectAnimator;
import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvavik.hotel.event.MapRefreshEvent;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

public class HotelDetailWrapActivity extends InnActivity {
    Hotel hotel;
    String checkInDate;
    String checkOutDate;

    @InjectView(id = R.id.backbg)
    View backgroundView;
    @InjectView(id = R.id.fragment_content)
    View contentView;

    ObjectAnimator slideAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoteldetailwrap);

        // These keys must match the ones launch writes: "hotel", "in" and "out".
        hotel = (Hotel)getIntent().getSerializableExtra("hotel");
        checkInDate = getIntent().getStringExtra("in");
        checkOutDate = getIntent().getStringExtra("out");
        addFragment(R.id.fragment_content, HotelDetailActivity.newInstance(hotel, checkInDate, checkOutDate));

        InnmallApp.getInstance().postDelayed(new HotelDetailWrapStartRunnable(this), 100L);

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new MapRefreshEvent());
    }

    @Override
    protected final String getPageName() {
        return null;
    }

    // Slides the content down before the activity closes
    @Override
    protected final void finishWithAnimation() {
        // A non-null animator means a slide has already started, so repeated taps start only one
        // animation. Nothing in this class clears the field, so every later call returns here.
        if (slideAnimator != null) {
            return;
        }

        // The height is read when the slide starts; for example, an 800 px tall content view moves
        // from 0 to 800 px down. If the view has not been laid out yet, its height is 0 and it
        // does not move.
        slideAnimator = ObjectAnimator.ofFloat(contentView, "translationY", new float[]{0.0F, contentView.getHeight()});
        slideAnimator.setDuration(400L);
        slideAnimator.addListener(new HotelDetailWrapSlideListener(this));
        slideAnimator.start();
    }

    public static void launch(Activity activity, Hotel h, String in, String out) {
        Intent intent = new Intent(activity, HotelDetailWrapActivity.class);
        intent.putExtra("hotel", h);
        intent.putExtra("in", in);
        intent.putExtra("out", out);
        // This suppresses the system transition for this activity, so only the slide in
        // finishWithAnimation animates it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

}
