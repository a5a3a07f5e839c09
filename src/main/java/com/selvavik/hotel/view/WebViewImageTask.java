/*
 * Downloads an image for sharing from the web view. loadData fetches the URL's bytes, decodes them
 * into a Bitmap and hands it to the share dialog. onLoaded then shows the dialog and stores
 * jsCallback on the fragment. WebViewJsCallRunnable reads that name later to call the page's
 * JavaScript function.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvavik.hotel.http.HttpClient;
import com.selvavik.hotel.http.exception.BadNetworkException;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.http.exception.ResponseException;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.utility.ShareDialog;

final class WebViewImageTask extends AsyncLoadTask {
	final WebViewFragment fragment;
	final String jsCallback;
	final ShareDialog shareHelper;
	final String url;

	WebViewImageTask(WebViewFragment fragment2, Context context, String url2, ShareDialog shareDialog, String jsCallback2) {
		super(context);
		fragment = fragment2;
		url = url2;
		shareHelper = shareDialog;
		jsCallback = jsCallback2;
	}

	@Override
	protected final void onLoaded(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			shareHelper.show(false);
			fragment.jsCallbackName = jsCallback;
			return;
		}
		// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so a response
		// that is not an image lands in this error branch.
		HttpErrorHandler.handle(fragment.getActivity(), exception);
	}

	@Override
	protected final Object loadData() throws BadNetworkException, ResponseException {
		byte[] imgInByte = HttpClient.getInstance().request(url, null).getData();
		Bitmap bitmap = BitmapFactory.decodeByteArray(imgInByte, 0, imgInByte.length);
		shareHelper.setShareImage(bitmap);
		return bitmap;
	}
}
