/*
 * Paged viewer for one day's log file from a LogSource. init inflates the layout, injects the list
 * and paging buttons, and fixes date to today; setLogSource then resolves that file and loads the
 * first page. loadPage reopens the file, skips to the page start and reads lines, joining them
 * into records at each requestEnd marker until about 1.5M characters. It then shows the records
 * and sets which paging controls are visible, with position and pageStarts carrying the state
 * between calls.
 */
package com.selvavik.hotel.log.debuglog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.utility.inject.ViewInjector;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

public class LogView extends RelativeLayout implements View.OnClickListener {
	public LogView(Context context) {
		super(context);
		init();
	}

	public LogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@InjectView(id = R.id.loglist)
	ListView logList;
	@InjectView(id = R.id.lastpage)
	View lastPageView;
	@InjectView(id = R.id.nextpage)
	View nextPageView;
	@InjectView(id = R.id.more_controll_view)
	View moreControlView;

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.logview, this, true);
		ViewInjector.inject(this, this, 0);
		// date is read once here, and setLogSource uses it to choose the file.
		date = DateUtil.today("yyyy-MM-dd");
		nextPageView.setOnClickListener(this);
		lastPageView.setOnClickListener(this);
	}

	public final void setLogSource(final LogSource source) {
		this.source = source;
		this.logFile = source.getFile(date);
		loadPage(0);
	}

	// Reads the log file in pages of about 1.5M characters; 0 or 1 moves forward, -1 moves back.
	private void loadPage(int direction) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			reader = new BufferedReader(new FileReader(logFile));
		} catch (FileNotFoundException e) {
			ToastHelper.makeText(getContext(), "未找到日志文件", ToastHelper.TYPE_NORMAL).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reader != null) {
			// Paging state is created on the first load and reused on every later page change.
			if (position == null) {
				position = new LogPosition();
			}
			if (direction == 0 || direction == 1) {
				// The next page starts where the last one stopped, and the start of the page left
				// is kept for going back. On the first load bytesRead is 0, so offset stays 0.
				if (position.bytesRead > 0) {
					pageStarts.push(position.offset);
				}
				position.offset = position.offset + position.bytesRead;
			} else if (direction == -1) {
				// Going back returns to the start of the page before.
				position.offset = pageStarts.isEmpty() ? 0 : pageStarts.pop();
			}
			try {
				position.bytesRead = 0;
				if (position.offset > 0) {
					// skip counts characters. bytesRead also counts characters, per line with
					// its line terminator.
					reader.skip(position.offset);
				}
				boolean hasMore = false;
				String text = null;
				LinkedList<String> list = new LinkedList<String>();
				StringBuffer sb = new StringBuffer();
				while ((text = reader.readLine()) != null) {
					// For example, a 40-character line adds 41 to bytesRead.
					position.bytesRead += text.length() + 1;
					// Lines are joined without separators until a marker line closes the record;
					// text after the last marker is not added to the list.
					if (!text.startsWith("requestEnd-------")) {
						sb.append(text);
					} else {
						list.add(sb.toString());
						sb = new StringBuffer();
						// The limit is checked only at the end of a record, so a page always ends
						// on a whole record and can run past 1024 * 1536 = 1,572,864 characters.
						if (position.bytesRead > 1024 * 1536) {
							hasMore = true;
							break;
						}
					}
				}
				// The page is read; the next one opens the file again.
				reader.close();
				// With more to read, next is shown and previous is shown only after the first
				// page; the last page of several shows only previous; a file that fits on one page
				// hides the controls.
				if (hasMore) {
					moreControlView.setVisibility(View.VISIBLE);
					nextPageView.setVisibility(View.VISIBLE);
					if (position.offset == 0) {
						lastPageView.setVisibility(View.GONE);
					} else {
						lastPageView.setVisibility(View.VISIBLE);
					}
				} else if (position.offset > 0) {
					moreControlView.setVisibility(View.VISIBLE);
					lastPageView.setVisibility(View.VISIBLE);
					nextPageView.setVisibility(View.GONE);
				} else {
					moreControlView.setVisibility(View.GONE);
				}
				// An empty page leaves the previous adapter and its records on screen.
				if (ListUtil.size(list) > 0) {
					logList.setAdapter(new LogAdapter(this, list));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	LogPosition position;
	/**
	 * Stack of earlier page start offsets: forward moves push onto it and back moves pop from it.
	 */
	final LinkedList<Long> pageStarts = new LinkedList<Long>();
	BufferedReader reader;
	String date;
	File logFile;
	LogSource source;

	/**
	 * The buttons map to loadPage(-1) and loadPage(1); setLogSource uses 0 for the first load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lastpage:
			loadPage(-1);
			break;
		case R.id.nextpage:
			loadPage(1);
			break;
		}

	}
}
