package com.selvavik.hotel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvavik.hotel.utility.ImageLoader;
import com.selvavik.hotel.view.InnmallApp;

/**
 * An ImageView that shows an image from a URL through the app's image loader. Until it arrives,
 * or when it cannot be had, the default image shows.
 */
public class RemoteImageView extends ImageView implements ImageLoader.Callback {
	private int defaultImage = -1;
	private String url;

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * -1 means no default image.
	 */
	public void setDefaultImage(int resId) {
		defaultImage = resId;
	}

	public void setImageUrl(String url) {
		this.url = url;
		if (defaultImage != -1) {
			setImageResource(defaultImage);
		}
		if (!TextUtils.isEmpty(url)) {
			InnmallApp.getInstance().getImageLoader().load(url, this);
		}
	}


	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		// A later setImageUrl wins over an older load that finishes after it.
		if (bitmap != null && TextUtils.equals(url, this.url)) {
			setImageBitmap(bitmap);
		}
	}
}
