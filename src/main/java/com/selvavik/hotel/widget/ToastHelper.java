/*
 * Builds short toasts whose view is a white-on-colour TextView picked by type, and remembers the
 * most recently made one so cancel can take it down.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts. The type picks the colour: normal and info dark, warning orange, alert red.
 */
public final class ToastHelper {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_INFO = 1;
	public static final int TYPE_WARNING = 2;
	public static final int TYPE_ALERT = 3;

	private static Toast current;

	public static Toast makeText(Context context, CharSequence text, int type) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setPadding(32, 20, 32, 20);
		// Only warning and alert get their own colour; normal, info and any other value fall to
		// the dark one.
		view.setBackgroundColor(type == TYPE_WARNING ? 0xEEF08A24 : type == TYPE_ALERT ? 0xEED9413B : 0xEE333333);
		toast.setView(view);
		// Each new toast replaces the remembered one, so cancel reaches only the latest.
		current = toast;
		return toast;
	}

	public static void showToast(Context context, CharSequence text) {
		makeText(context, text, TYPE_NORMAL).show();
	}

	public static void cancel() {
		if (current != null) {
			current.cancel();
			current = null;
		}
	}
}
