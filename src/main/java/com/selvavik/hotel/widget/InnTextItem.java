/*
 * Inflates the menu row layout into itself and keeps its parts in fields. Each text setter shows
 * its view only when the text is non-empty and sets it to GONE otherwise, so the row closes up
 * around missing parts.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.svnday.view.R;

/**
 * A menu row: icon, title, sub text, note, badge and arrow.
 */
public class InnTextItem extends LinearLayout {
	private final RemoteImageView iconView;
	private final TextView titleView;
	private final TextView subTextView;
	private final TextView noteView;
	private final TextView badgeView;
	private final View arrowView;

	public InnTextItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.inn_text_item, this, true);
		setBackgroundResource(R.drawable.list_item_transparent_selector);
		iconView = (RemoteImageView) findViewById(R.id.item_icon);
		titleView = (TextView) findViewById(R.id.item_title);
		subTextView = (TextView) findViewById(R.id.item_subtext);
		noteView = (TextView) findViewById(R.id.item_note);
		badgeView = (TextView) findViewById(R.id.item_badge);
		arrowView = findViewById(R.id.item_arrow);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}


	public void setIcon(String url) {
		// The URL is still handed to the image view when it is empty; only the visibility depends
		// on it.
		iconView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
		iconView.setImageUrl(url);
	}

	public void setSubText(String text) {
		showText(subTextView, text);
	}

	public void setNote(String note) {
		showText(noteView, note);
	}

	public void setNoteColor(int color) {
		noteView.setTextColor(color);
	}

	/**
	 * An empty badge, or "0", hides it.
	 */
	public void setBadge(String badge) {
		showText(badgeView, "0".equals(badge) ? null : badge);
	}

	public void setArrowVisible(boolean visible) {
		arrowView.setVisibility(visible ? VISIBLE : GONE);
	}

	private static void showText(TextView view, String text) {
		view.setText(text);
		// TextUtils.isEmpty covers both null and "", so either one hides the view.
		view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}
}
