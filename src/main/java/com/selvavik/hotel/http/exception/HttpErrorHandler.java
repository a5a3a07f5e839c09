/*
 * Maps a request failure to a message: BadNetworkException to the network error, ResponseException
 * to the server error, and anything else, including null, to the unknown error. handle shows that
 * text as a warning toast.
 */
package com.selvavik.hotel.http.exception;

import android.content.Context;

import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

/**
 * Turns a failed request into a message for the user.
 */
public final class HttpErrorHandler {

	public static String getErrorMessage(Context context, Exception e) {
		if (e instanceof BadNetworkException) {
			return context.getString(R.string.error_network);
		} else if (e instanceof ResponseException) {
			return context.getString(R.string.error_server);
		}
		return context.getString(R.string.error_unknown);
	}

	public static void handle(Context context, Exception e) {
		ToastHelper.makeText(context, getErrorMessage(context, e), ToastHelper.TYPE_WARNING).show();
	}
}
