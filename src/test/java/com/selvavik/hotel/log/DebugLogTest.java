/*
 * Exercises the debug menu and the network-log viewer over real log files. Requests made through
 * ProtocolApi and HttpClient are expected to land in today's log file. LogActivity shows that file
 * in a ListView, one item per entry, and pages through it when the file is large. Creating a
 * FileLogSource is expected to prune old files in its directory.
 */
package com.selvavik.hotel.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.http.HttpClient;
import com.selvavik.hotel.log.debuglog.DebugActivity;
import com.selvavik.hotel.log.debuglog.LogActivity;
import com.selvavik.hotel.log.debuglog.LogSourceHolder;
import com.selvavik.hotel.protocol.BaseProtocol;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.svnday.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

	@Before
	public void setUp() {
		// Only the tests that make requests also call TestSupport.server themselves.
		TestSupport.resetSingletons();
	}

	@Test
	public void debugMenuOpensNetworkLog() {
		DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
		// The menu rows sit in the first child of content_view. Two rows are expected, and the
		// first opens the network log.
		ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_view)).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		assertEquals("查看网络日志", ((TextView) rows.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		rows.getChildAt(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LogActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logViewerListsEachRequestAndShowsItWhole() {
		TestSupport.server();
		String config = ProtocolApi.getMoreConfig();
		// A path the server does not know makes request throw. The exception is swallowed because
		// only the logged 404 entry matters.
		try {
			HttpClient.getInstance().request(BaseProtocol.buildUrl("/no/such/path"), null);
		} catch (RuntimeException expected) {
		}
		LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.loglist);
		int count = list.getAdapter().getCount();
		// Exactly two entries are expected: the config request, then the failed one, in the order
		// they were made.
		assertEquals(2, count);
		String last = (String) list.getAdapter().getItem(count - 1);
		assertTrue(last.startsWith("GET " + BaseProtocol.buildUrl("/no/such/path")));
		assertTrue(last.contains("status: 404"));
		String first = (String) list.getAdapter().getItem(count - 2);
		// Items hold each entry with its line breaks removed, so the config body is compared after
		// the same removal.
		assertTrue(first.contains("/more/config") && first.endsWith(config.replace("\n", "")));

		View row = list.getAdapter().getView(count - 2, null, list);
		// A row shows at most 200 characters, while tapping it opens a dialog holding the whole
		// entry.
		assertTrue(((TextView) row).getText().length() <= 200);
		row.performClick();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		assertEquals(first, message.getText().toString());
	}

	@Test
	public void logViewerPagesThroughALargeLog() {
		// Each entry carries 1000 lines of about 25 bytes, so roughly 25 KB.
		StringBuilder entry = new StringBuilder();
		for (int i = 0; i < 1000; i++) {
			entry.append("line ").append(i).append(" of a long response\n");
		}
		int entries = 0;
		// Writes until today's file reaches 3 * 1024 * 1536 = 4,718,592 bytes, enough for several
		// pages. When the loop ends, entries is the number of entries written.
		while (LogSourceHolder.getDefault().getFile(DateUtil.today("yyyy-MM-dd")).length() < 3 * 1024 * 1536) {
			LogSourceHolder.getDefault().write("entry " + entries++ + "\n" + entry);
		}
		LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.loglist);
		View next = activity.findViewById(R.id.nextpage);
		View last = activity.findViewById(R.id.lastpage);
		assertEquals(View.VISIBLE, next.getVisibility());
		// On the first page only the next-page button shows. Here lastpage goes back one page.
		assertEquals(View.GONE, last.getVisibility());
		List<Object> firstPage = items(list);
		assertTrue(((String) firstPage.get(0)).startsWith("entry 0"));

		next.performClick();
		List<Object> secondPage = items(list);
		String secondStart = (String) secondPage.get(0);
		assertEquals("entry " + firstPage.size(), secondStart.substring(0, secondStart.indexOf("line 0")));
		assertEquals(View.VISIBLE, last.getVisibility());
		// Forward then back returns the same second page. Back once more returns the first page,
		// with the back button hidden again.
		next.performClick();
		last.performClick();
		assertEquals(secondPage, items(list));
		last.performClick();
		assertEquals(firstPage, items(list));
		assertEquals(View.GONE, last.getVisibility());
		// Paging until next hides must reach the final entry, numbered entries - 1 because the
		// counter was incremented after the last write.
		while (next.getVisibility() == View.VISIBLE) {
			next.performClick();
		}
		String lastOnPage = (String) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertTrue(lastOnPage.startsWith("entry " + (entries - 1)));
	}

	/**
	 * Copies the adapter's current items so whole pages can be compared with equals after the
	 * adapter changes.
	 */
	static List<Object> items(ListView list) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(list.getAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void missingLogFileIsReported() {
		File today = LogSourceHolder.getDefault().getFile(DateUtil.today("yyyy-MM-dd"));
		// With today's file gone, the viewer is expected to show a not-found toast.
		today.delete();
		Robolectric.buildActivity(LogActivity.class).setup();
		assertEquals("未找到日志文件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldLogsAreCleared() throws Exception {
		File dir = new File(InnmallApp.getInstance().getFilesDir(), "debuglog/netlog");
		dir.mkdirs();
		// The three files are a past-year file, a file dated the first day of this month, and a
		// name that is not a date.
		File old = new File(dir, "2020-01-15");
		File thisMonth = new File(dir, DateUtil.today("yyyy-MM") + "-01");
		File stray = new File(dir, "notes.txt");
		assertTrue(old.createNewFile() && thisMonth.createNewFile() && stray.createNewFile());
		// Creating the source is what starts the pruning, so its result is not kept.
		new com.selvavik.hotel.log.debuglog.FileLogSource("netlog", "网络日志");
		// Deletion is awaited rather than checked at once, so it need not finish inside the
		// constructor. Afterwards the stray name must be gone and this month's file kept.
		TestSupport.waitFor(() -> !old.exists());
		assertFalse(stray.exists());
		assertTrue(thisMonth.exists());
	}
}
