package com.selvavik.hotel.utility;

import android.app.Activity;
import android.content.Context;

import com.selvavik.svnday.view.R;

/**
 * Window transitions, applied right after an activity is started or finished.
 */
public final class ActivityAnimUtils {

	/**
	 * The default slide: the new screen comes in from the right.
	 */
	public static void applyTransition(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_right_show, R.anim.activity_left_dismiss);
		}
	}

	public static void applyTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * The closing slide: the screen leaves to the right.
	 */
	public static void slideOut(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_left_show, R.anim.activity_right_dismiss);
	}
}
