/*
 * Shows a hotel's images, passed as a serializable list under "imgs", in an expandable list whose
 * groups all start expanded and cannot be collapsed. A missing or empty list shows an info toast
 * and finishes at once, before any view is set up. launch starts the activity with a transition,
 * and finishWithAnimation runs the base finish and then a slide-out.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvavik.hotel.protocol.model.HotelDetailResult;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.widget.FloatingGroupExpandableListView;
import com.selvavik.hotel.widget.FloatingGroupExpandableListView.FloatingGroupAdapter;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

public class HotelPhotoActivity extends InnActivity {

    ArrayList<HotelDetailResult.HotelImgItem> photos;
    FloatingGroupExpandableListView photoList;

    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotelphoto_activity);

        // This unchecked cast relies on launch having put an ArrayList of HotelImgItem under the
        // same "imgs" key.
        photos = (ArrayList<HotelDetailResult.HotelImgItem>)getIntent().getSerializableExtra("imgs");

        if (photos == null || photos.size() <= 0) {
            ToastHelper.makeText(this, "暂时没有图片~", ToastHelper.TYPE_INFO).show();
            finishWithAnimation();
            // Returning here skips all view setup, so titleBar and photoList stay null for this
            // instance.
            return;
        }

        titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.setTitle((CharSequence) "图片");
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        photoList = (FloatingGroupExpandableListView)findViewById(R.id.photo_page);

        photoList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the list's default expand and
                // collapse toggle never runs and the groups stay open.
                return true;
            }
        });

        // The photo adapter is wrapped in the FloatingGroupAdapter type that
        // FloatingGroupExpandableListView takes.
        FloatingGroupAdapter floatingGroupAdapter = new FloatingGroupAdapter(new HotelPhotoAdapter(this, photos));
        photoList.setAdapter(floatingGroupAdapter);

        // Every group is expanded at start, because group clicks cannot expand them later.
        for(int i=0; i<floatingGroupAdapter.getGroupCount(); i++) {
            photoList.expandGroup(i);
        }

    }

    @Override
    protected final String getPageName() {
        return "hotelphotoview";
    }

    @Override
    protected final void finishWithAnimation() {
        super.finishWithAnimation();
        // The slide-out runs after the base finishWithAnimation.
        ActivityAnimUtils.slideOut(this);
    }

    public static final void launch(Context context, ArrayList<HotelDetailResult.HotelImgItem> imgs) {
        Intent intent = new Intent(context, HotelPhotoActivity.class);
        intent.putExtra("imgs", imgs);
        context.startActivity(intent);
        ActivityAnimUtils.applyTransition(context);
    }
}
