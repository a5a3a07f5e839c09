package com.selvavik.hotel.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.protocol.BaseProtocol;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.JsResult;
import com.selvavik.hotel.utility.ShareDialog;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.TitleBar;
import com.selvavik.svnday.view.R;

import java.util.HashMap;

/**
 * A web page with the title bar; the app server's pages get the login token as a header. The page
 * can call window.hotelApp: shareImage(url, callback) and share(imageUrl, title, type, callback)
 * share a downloaded image and hand the outcome ("1" shared, "0" not) to the named JavaScript
 * function; refresh() reloads the page.
 */
public class WebViewFragment extends InnFragment {

	static final class NavigationState {
		boolean backClicked;
	}

	@InjectView(R.id.titlebar)
	TitleBar titleBar;
	@InjectView(R.id.webview)
	WebView webView;
	/** The page's function waiting for a share outcome; empty when none. */
	String jsCallbackName = "";
	final NavigationState navigationState = new NavigationState();
	private final Handler handler = new WebViewRefreshHandler(this);
	private ShareDialog shareDialog;
	private String title;

	static WebViewFragment newInstance(String url, String title) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.webview_fragment);
		title = getArguments().getString("title");
		titleBar.setTitle(title);
		titleBar.setOnBackListener(new WebViewBackClickListener(this));
		shareDialog = new ShareDialog(getActivity());
		shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!TextUtils.isEmpty(jsCallbackName)) {
					webView.post(shareDialog.result == null ? new WebViewResetRunnable(WebViewFragment.this)
							: new WebViewJsCallRunnable(WebViewFragment.this, new JsResult(shareDialog.result)));
				}
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(), "hotelApp");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (TextUtils.isEmpty(title)) {
					titleBar.setTitle(view.getTitle());
				}
			}
		});
		String url = getArguments().getString("url");
		HashMap<String, String> headers = new HashMap<String, String>();
		if (AppConfig.isLoggedIn() && url != null && url.startsWith(BaseProtocol.buildUrl("/"))) {
			headers.put("token", AppConfig.getToken());
		}
		webView.loadUrl(url, headers);
	}

	/**
	 * Steps back in the page history; from the first page the screen closes.
	 */
	void goBack() {
		AnalyticsLogger.onEvent(navigationState.backClicked ? "webback_button" : "webback_key");
		navigationState.backClicked = false;
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishWithAnimation();
		}
	}

	void refresh() {
		webView.reload();
	}

	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	@Override
	protected String getPageName() {
		return "webview";
	}

	/**
	 * What the page's JavaScript may call; each call is handled on the main thread.
	 */
	final class JsBridge {

		@JavascriptInterface
		public void shareImage(final String url, final String callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					TaskManager.execute(new WebViewImageTask(WebViewFragment.this, getActivity(), url, shareDialog, callback));
				}
			});
		}

		@JavascriptInterface
		public void share(final String imageUrl, final String shareTitle, final String shareType, final String callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					TaskManager.execute(new WebViewShareImageTask(WebViewFragment.this, getActivity(), imageUrl, shareDialog, shareTitle,
							shareType, callback));
				}
			});
		}

		@JavascriptInterface
		public void refresh() {
			handler.sendEmptyMessage(1);
		}
	}
}
