package com.selvavik.hotel.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavik.svnday.view.R;

/**
 * The screen header: a back button on the left, the title, and a right button. Until a back
 * listener is set, back finishes the activity.
 */
public class TitleBar extends RelativeLayout {

	/**
	 * A header button showing an icon or a label.
	 */
	public static final class TitleButton {
		final View view;
		final ImageView icon;
		final TextView label;

		TitleButton(View view, ImageView icon, TextView label) {
			this.view = view;
			this.icon = icon;
			this.label = label;
		}

		public TitleButton setIcon(int resId) {
			icon.setImageResource(resId);
			icon.setVisibility(VISIBLE);
			label.setVisibility(GONE);
			return show();
		}

		public TitleButton setLabel(String text) {
			label.setText(text);
			label.setVisibility(VISIBLE);
			icon.setVisibility(GONE);
			return show();
		}

		public TitleButton show() {
			view.setVisibility(VISIBLE);
			return this;
		}

		public TitleButton setListener(OnClickListener listener) {
			view.setOnClickListener(listener);
			return this;
		}
	}

	private final TextView titleView;
	private final TextView badgeView;
	private final TitleButton leftButton;
	private final TitleButton rightButton;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
		titleView = (TextView) findViewById(R.id.titlebar_title);
		badgeView = (TextView) findViewById(R.id.titlebar_badge);
		leftButton = new TitleButton(findViewById(R.id.titlebar_left), (ImageView) findViewById(R.id.titlebar_left_icon),
				(TextView) findViewById(R.id.titlebar_left_label));
		rightButton = new TitleButton(findViewById(R.id.titlebar_right), (ImageView) findViewById(R.id.titlebar_right_icon),
				(TextView) findViewById(R.id.titlebar_right_label));
		setOnBackListener(null);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * null restores the default, which finishes the activity.
	 */
	public void setOnBackListener(OnClickListener listener) {
		if (listener == null) {
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() instanceof Activity) {
						((Activity) getContext()).onBackPressed();
					}
				}
			};
		}
		leftButton.setListener(listener);
	}

	public TitleButton getLeftButton() {
		return leftButton;
	}

	public TitleButton getRightButton() {
		return rightButton;
	}

	/**
	 * The count on the right button; empty or "0" hides it.
	 */
	public void setRightBadge(String badge) {
		badgeView.setText(badge);
		badgeView.setVisibility(TextUtils.isEmpty(badge) || "0".equals(badge) ? GONE : VISIBLE);
	}

	/**
	 * The light header style, with dark text on white.
	 */
	public void initStyle() {
		setBackgroundResource(R.color.white);
		titleView.setTextColor(getResources().getColor(R.color.text_dark));
	}
}
