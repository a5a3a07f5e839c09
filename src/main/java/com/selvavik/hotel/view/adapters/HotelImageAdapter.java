/*
 * Pages through a hotel's images, building one full-bleed RemoteImageView per page and removing it
 * when the pager drops that page. Any tap opens the whole image list in HotelPhotoActivity.
 */
package com.selvavik.hotel.view.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.protocol.model.HotelDetailResult.HotelImgItem;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.view.HotelPhotoActivity;
import com.selvavik.hotel.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * The hotel's images, one a page; a tap opens all of them in HotelPhotoActivity.
 */
public class HotelImageAdapter extends PagerAdapter implements View.OnClickListener {
	private final Activity activity;
	private final ArrayList<HotelImgItem> images;

	public HotelImageAdapter(Activity activity, Hotel hotel) {
		this.activity = activity;
		// Without a hotel image block the list is null, and getCount reports it through
		// ListUtil.size.
		this.images = hotel.getHotelImg() == null ? null : hotel.getHotelImg().getHotelImgs();
	}

	@Override
	public int getCount() {
		return ListUtil.size(images);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view itself, as instantiateItem returns the view it adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RemoteImageView image = new RemoteImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageUrl(images.get(position).url);
		image.setOnClickListener(this);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		// The same full list is passed whatever page was tapped; the tapped position is not sent.
		HotelPhotoActivity.launch(activity, images);
	}
}
