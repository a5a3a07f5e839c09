/*
 * Filename filter that ClearOldLogsTask uses to choose which log files to delete, by comparing the
 * year and month parts of each name.
 */
package com.selvavik.hotel.log.debuglog;

import com.selvavik.hotel.utility.ListUtil;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
	LogFileFilter(final ClearOldLogsTask task, final int year, final int month) {
		this.task = task;
		this.year = year;
		this.month = month;
	}

	final int month;
	final int year;
	final ClearOldLogsTask task;

	// Accepts every file except logs named yyyy-MM-dd from the given month on.
	@Override
	public final boolean accept(File dir, String filename) {
		boolean accept = true;
		String[] splits = filename.split("-");
		// Names that don't split into three dash-separated parts are accepted. With year 2024 and
		// month 6, 2024-05-30 is accepted and 2024-06-01 is kept.
		if(ListUtil.length(splits)==3){
			int fileyear = Integer.parseInt(splits[0]);
			int filemonth = Integer.parseInt(splits[1]);
			if(fileyear>=year&&filemonth>=month){
				accept=false;
			}
		}
		return accept;
	}
}
