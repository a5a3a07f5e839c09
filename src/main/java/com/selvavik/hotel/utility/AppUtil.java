/*
 * Static helpers for screen code: converting dips to pixels, measuring a view before layout,
 * raising the soft keyboard, and opening the dialer or a map app. The helpers that start another
 * app show a toast instead of failing when no app can take the intent.
 */
package com.selvavik.hotel.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.widget.ToastHelper;

public final class AppUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5, where truncating would give 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void dial(Context context, String phone) {
		// A null or empty number opens nothing.
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no dialer on the device, the number is shown as a toast instead.
			ToastHelper.showToast(context, phone);
		}
	}


	/**
	 * The height the view takes at its own size, measured before it is laid out.
	 */
	public static int getViewHeight(View view) {
		// UNSPECIFIED on both axes lets the view take the size it wants, with no limit from a
		// parent.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/**
	 * Hands the hotel's position to a map or navigation app.
	 */
	public static void navigateTo(Activity activity, Hotel hotel) {
		// The point appears twice: once as the geo position and once in the query, labelled with
		// the hotel name. The name is URI-encoded so its text cannot break the query.
		Uri uri = Uri.parse("geo:" + hotel.getLat() + "," + hotel.getLnt() + "?q=" + hotel.getLat() + ","
				+ hotel.getLnt() + "(" + Uri.encode(hotel.getName()) + ")");
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			ToastHelper.showToast(activity, "没有可用的地图应用~");
		}
	}

	public static void showKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
