/*
 * Downloads a share image for the web view and opens a share dialog set up for it. loadData
 * fetches and decodes the URL's bytes, passes the Bitmap to ShareDialog.prepareBitmap and keeps it
 * on the dialog. onLoaded sets share mode 2 and uses shareTitle as both title and data. It then
 * picks the channel list, shows the dialog and stores jsCallback on the fragment for the later
 * JavaScript reply.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selvavik.hotel.http.HttpClient;
import com.selvavik.hotel.http.exception.BadNetworkException;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.http.exception.ResponseException;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.utility.ShareDialog;

final class WebViewShareImageTask extends AsyncLoadTask {
	final WebViewFragment fragment;
	final String jsCallback;
	final String shareTitle;
	final String shareType;
	final ShareDialog shareHelper;
	final String url;

	WebViewShareImageTask(WebViewFragment fragment2, Context context, String url2, ShareDialog shareDialog, String shareTitle2, String shareType2, String jsCallback2) {
		super(context);
		fragment = fragment2;
		url = url2;
		shareHelper = shareDialog;
		shareTitle = shareTitle2;
		shareType = shareType2;
		jsCallback = jsCallback2;
	}

	@Override
	protected final void onLoaded(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			shareHelper.shareMode = 2;
			shareHelper.shareData = shareTitle;
			shareHelper.shareTitle = shareTitle;
			// shareType "1" gets the two-item list; any other value, null included, gets the
			// four-item list.
			if (TextUtils.equals("1", shareType)) {
				shareHelper.setItems(new String[] { "微信", "朋友圈" });
			} else {
				shareHelper.setItems(new String[] { "微信", "朋友圈", "新浪微博", "短信" });
			}
			shareHelper.show(false);
			fragment.jsCallbackName = jsCallback;
			return;
		}
		// Reached when no bitmap was produced; the task's stored exception goes to the error
		// handler.
		HttpErrorHandler.handle(fragment.getActivity(), exception);
	}

	@Override
	protected final Object loadData() throws BadNetworkException, ResponseException {
		byte[] imgInByte = HttpClient.getInstance().request(url, null).getData();
		Bitmap bitmap = BitmapFactory.decodeByteArray(imgInByte, 0, imgInByte.length);
		fragment.getActivity();
		ShareDialog.prepareBitmap(bitmap);
		shareHelper.bitmap = bitmap;
		return bitmap;
	}
}
