/*
 * Background job that deletes old log files from one directory; FileLogSource queues it when its
 * log directory already exists. loadData takes the current year and month, lets LogFileFilter
 * choose the files, deletes each one it picks, logs the name and returns null.
 */
package com.selvavik.hotel.log.debuglog;

import android.content.Context;

import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.LogUtils;

import java.io.File;
import java.util.Calendar;

final class ClearOldLogsTask extends  AsyncLoadTask {

	ClearOldLogsTask(FileLogSource source, Context context,File dir) {
		super(context, false);
		this.source = source;
		this.dir = dir;
	}

	final File dir;
	final FileLogSource source;

	@Override
	protected final Object loadData() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 matches the MM in file names; for example,
		// March gives 2 and becomes 3.
		int month = calendar.get(Calendar.MONTH)+1;
		File[] files = dir.listFiles(new LogFileFilter(this, year, month));
		if (ListUtil.length(files) > 0) {
			for (File file : files) {
				file.delete();
				LogUtils.debug("FileLoggerSource", "delete log:" + file.getName());
			}
		}
		return null;
	}
}
