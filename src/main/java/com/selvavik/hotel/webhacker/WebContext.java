package com.selvavik.hotel.webhacker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.selvavik.hotel.http.HttpClient;
import com.selvavik.hotel.protocol.BaseProtocol;
import com.selvavik.hotel.protocol.NameValue;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.LogUtils;
import com.selvavik.hotel.webhacker.a.EmptyFunction;
import com.selvavik.hotel.webhacker.a.HostAccessFunction;
import com.selvavik.hotel.webhacker.a.HostFunction;
import com.selvavik.hotel.webhacker.a.MapContextFunction;
import com.selvavik.hotel.webhacker.a.MapHostFunction;
import com.selvavik.hotel.webhacker.a.ModuleLoader;
import com.selvavik.hotel.webhacker.a.PlainFunction;
import com.selvavik.hotel.webhacker.a.ProxyFunction;
import com.selvavik.hotel.webhacker.a.ResetFunction;
import com.selvavik.hotel.webhacker.a.ReturnFunction;
import com.selvavik.svnday.view.R;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one action of one brand on the brand's site through the brand's Lua module, as a task.
 * <p>
 * The module is lua/&lt;brand key&gt;_&lt;action&gt;.lua (e.g. yl_get_userinfo), from the app's files
 * (kept up to date from the server's lua_dependencies) or its assets; it may require other modules
 * the same way. Its chunk runs with these globals: param(name) (the action's params, else the
 * brand's session, else "site" (the site's base URL), "brand", "action"), set(name, value) (into
 * the result map; "session." names are kept in the brand's CookieCleaner), fetch(url [, params]),
 * login_ui(msg) (the user's login name and password; nothing unless enableLoginUi), progress(text),
 * reset() (new site session), plain(html) and finish(code, msg); platform is "android". It ends by
 * returning code, msg, or by finish(code, msg); code 1 is success. The listeners get the result map
 * and the code at the end of the load (on its thread), then the callback on the main thread.
 */
public class WebContext extends AsyncLoadTask {
	private final String action;
	private final int brandId;
	private HashMap<String, Object> params = new HashMap<String, Object>();
	private final HashMap<String, Object> result = new HashMap<String, Object>();
	private final ArrayList<WebResultCallback> listeners = new ArrayList<WebResultCallback>();
	private WebHackCallback callback;
	private boolean loginUi;
	private boolean blocking;
	private int resultCode;
	private String message;
	/** The hotel whose settings (ConfigManager) name the module versions: the hid param, else the brand key. */
	String hid;

	private WebContext(Context context, String action, int brandId) {
		super(context, context.getString(R.string.loading));
		this.action = action;
		this.brandId = brandId;
	}

	public static WebContext create(Context context, String action, int brandId) {
		return new WebContext(context, action, brandId);
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params != null ? params : new HashMap<String, Object>();
	}

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	/** Lets the module ask the user for the brand login (login_ui). */
	public void enableLoginUi() {
		loginUi = true;
	}

	/** A blocking run: fetch runs the module on the calling thread and tells no callback. */
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public void fetch() {
		if (blocking) {
			runSync();
		} else {
			TaskManager.execute(this);
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setCallback(WebHackCallback callback) {
		this.callback = callback;
	}

	public void addListener(WebResultCallback listener) {
		listeners.add(listener);
	}

	@Override
	protected Object loadData() {
		String brand = BrandUtil.getBrandKey(brandId);
		String module = brand + "_" + action;
		CookieCleaner cookies = CookieCleaner.getInstance(context, brandId);
		HashMap<String, Object> session = cookies.getAll();
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("site", BaseProtocol.buildUrl("/brandsite/" + brand));
		config.put("brand", brand);
		config.put("action", action);
		hid = params.containsKey("hid") ? String.valueOf(params.get("hid")) : brand;

		LuaState L = new LuaState();
		new ModuleLoader(L, module).register(L);
		register(L, "param", new MapHostFunction(L, this, params, session, config));
		register(L, "set", new MapContextFunction(L, this, result, session));
		register(L, "fetch", new ProxyFunction(L, this));
		register(L, "login_ui", loginUi ? new HostFunction(L, this) : new EmptyFunction(L));
		register(L, "progress", new HostAccessFunction(L, this));
		register(L, "reset", new ResetFunction(L));
		register(L, "plain", new PlainFunction(L));
		register(L, "finish", new ReturnFunction(L));
		if (ModuleLoader.loadModule(L, module, this, hid) == 0 && L.pcall(0, 2) == 0) {
			resultCode = toCode(L.toString(-2));
			message = L.toString(-1);
		} else if (L.toMap(-1).containsKey("code")) {
			resultCode = toCode(L.toMap(-1).get("code"));
			message = L.toMap(-1).get("msg");
		} else {
			LogUtils.error("webhacker", module + ": " + L.toString(-1));
			resultCode = -1;
			message = "操作失败，请稍候重试~";
		}
		for (Map.Entry<String, Object> entry : session.entrySet()) {
			if (entry.getKey().startsWith("session.")) {
				cookies.put(entry.getKey(), entry.getValue());
			}
		}
		for (WebResultCallback listener : listeners) {
			listener.onResult(result, this, resultCode);
		}
		return result;
	}

	private static void register(LuaState L, String name, JavaFunction function) {
		L.pushJavaFunction(function);
		L.setGlobal(name);
	}

	private static int toCode(String code) {
		try {
			return (int) Double.parseDouble(code);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	@Override
	protected void onLoaded(Object data) {
		if (callback != null) {
			callback.onWebResult(result, this, resultCode, message);
		}
	}

	/** The text of url: a GET, or a form POST of params. */
	public String request(String url, Map<String, String> params) {
		ArrayList<NameValue> list = null;
		if (params != null) {
			list = new ArrayList<NameValue>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				list.add(new NameValue(entry.getKey(), entry.getValue()));
			}
		}
		return HttpClient.getInstance().request(url, list).getText();
	}

	/**
	 * Asks the user for the brand login in a dialog on the main thread and waits for it (call it off
	 * the main thread): the login name and password, or null when cancelled.
	 */
	public String[] askLogin(final String title) {
		if (!(context instanceof Activity)) {
			return null;
		}
		final String[][] login = new String[1][];
		final CountDownLatch answered = new CountDownLatch(1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final View view = LayoutInflater.from(context).inflate(R.layout.brand_login_dialog, null);
				new AlertDialog.Builder(context).setTitle(title).setView(view)
						.setPositiveButton("登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								login[0] = new String[] {
										((EditText) view.findViewById(R.id.brand_login_name)).getText().toString(),
										((EditText) view.findViewById(R.id.brand_login_password)).getText().toString()};
							}
						})
						.setNegativeButton("取消", null)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								answered.countDown();
							}
						}).show();
			}
		});
		try {
			answered.await();
		} catch (InterruptedException e) {
			return null;
		}
		return login[0];
	}
}
