package com.selvavik.hotel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.CookieCleaner;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.a.ModuleLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ModuleLoadingTest {
	private final InnmallApp app = InnmallApp.getInstance();

	@Before
	public void setUp() {
		TestSupport.resetSingletons();
		TestSupport.server();
	}

	/** Runs get_userinfo of 逸旅 (brand 1) as the one-click bind does: blocking, with the login. */
	private WebContext userInfo(String passwd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("from", "bindcard");
		params.put("username", "ylzhang");
		params.put("passwd", passwd);
		WebContext task = WebContext.create(app, "get_userinfo", 1);
		task.setBlocking(true);
		task.setParams(params);
		task.setShowProgress(false);
		task.fetch();
		return task;
	}

	@Test
	public void updatesAndLoadsModules() throws Exception {
		File dir = new File(app.getFilesDir(), "lua");
		assertEquals(1, userInfo("yl123456").getResultCode());
		// the server's zip (version 1.0, in a folder) was unpacked into the app's files and kept
		assertTrue(new File(dir, "yl_site.lua").exists() && new File(dir, "yl_get_userinfo.lua").exists());
		assertEquals("1.0", SessionUtil.getString(app, "common_setting", "yl", ""));
		assertEquals("1200", CookieCleaner.getInstance(app, 1).getString("session.userpoint"));

		// the app's files come before its assets, and the same version is not fetched again
		FileOutputStream out = new FileOutputStream(new File(dir, "yl_get_userinfo.lua"));
		out.write("return 7".getBytes());
		out.close();
		assertEquals(7, userInfo("yl123456").getResultCode());
		// a newer version on the server replaces them
		SessionUtil.putString(app, "common_setting", "yl", "0.9");
		assertEquals(1, userInfo("yl123456").getResultCode());
		assertEquals("1.0", SessionUtil.getString(app, "common_setting", "yl", ""));

		// without files a module comes from the assets; a name that climbs out is refused
		assertEquals(0, ModuleLoader.loadModule(new LuaState(), "qj_site", null, null));
		LuaState L = new LuaState();
		assertEquals(1, ModuleLoader.loadModule(L, "../shared_prefs/brand_session_1", null, null));
		assertTrue(L.toString(-1).contains("Invalid module name"));
	}

	@Test
	public void tellsTheListenersOnTheWorkerAndTheSitesMessage() {
		final String[] got = new String[2];
		WebContext task = WebContext.create(app, "get_userinfo", 1);
		task.addParam("username", "ylzhang");
		task.addParam("passwd", "wrong");
		task.addListener((result, context, code) -> got[0] = Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker");
		task.setCallback((result, context, code, msg) -> got[1] = code + " " + msg);
		TaskManager.execute(task);
		TestSupport.waitFor(() -> got[1] != null);
		// a refused login ends the run from inside the site module with the site's message
		assertEquals("worker", got[0]);
		assertEquals("0 用户名或密码错误", got[1]);
		assertEquals(null, CookieCleaner.getInstance(app, 1).getString("session.username"));
		// an action without a module fails with the engine's message
		WebContext missing = WebContext.create(app, "no_such_action", 1);
		missing.setBlocking(true);
		missing.fetch();
		assertEquals(-1, missing.getResultCode());
	}
}
