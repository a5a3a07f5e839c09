package com.selvavik.hotel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvavik.svnday.view.R;

/**
 * Covers a screen's content while it loads or after it failed. Showing the content hides the
 * cover; a tap on the error text runs its retry listener.
 */
public class NetBaseContainer extends FrameLayout {
	private final View loadingView;
	private final TextView errorView;

	public NetBaseContainer(Context context) {
		this(context, null);
	}

	public NetBaseContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.net_base_container, this, true);
		loadingView = findViewById(R.id.net_loading);
		errorView = (TextView) findViewById(R.id.net_error);
	}

	public void showContent() {
		setVisibility(GONE);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
		loadingView.setVisibility(VISIBLE);
		errorView.setVisibility(GONE);
	}

	public void showError(String message, OnClickListener retryListener) {
		setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		errorView.setVisibility(VISIBLE);
		errorView.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.error_unknown) : message);
		errorView.setOnClickListener(retryListener);
		errorView.setClickable(retryListener != null);
	}

	/**
	 * Takes the cover away; with animate it fades out first.
	 */
	public void dismiss(boolean animate) {
		if (animate) {
			animate().alpha(0f).withEndAction(new Runnable() {
				@Override
				public void run() {
					setVisibility(GONE);
					setAlpha(1f);
				}
			});
		} else {
			setVisibility(GONE);
		}
	}
}
