/*
 * Appends text records to one file per day under the app's files directory, in debuglog/<name>,
 * and returns files from that directory by name. createLogFile closes any open writer, creates the
 * directory or, if it already exists, queues ClearOldLogsTask on it, then opens today's file in
 * append mode. write reopens the file when the writer is missing or the date has changed, and ends
 * each record with the requestEnd marker that LogView splits on.
 */
package com.selvavik.hotel.log.debuglog;


import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.LogUtils;
import com.selvavik.hotel.view.InnmallApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public final class FileLogSource implements LogSource {

	String dir;
	String name;
	String title;

	public FileLogSource(String name, String title) {
		this.name = name;
		this.title = title;
		createLogFile();
	}

	BufferedWriter writer;
	String day;

	private void createLogFile() {
		try {
			if (writer != null) {
				writer.close();
			}
			dir = InnmallApp.getInstance().getFilesDir().getAbsolutePath() + "/debuglog/" + name;
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			} else {
				TaskManager.getInstance();
				TaskManager.execute(new ClearOldLogsTask(this, InnmallApp.getInstance(), file));
			}
			// day records which date the open writer belongs to; write compares it with today's
			// date.
			day = DateUtil.today("yyyy-MM-dd");
			file = new File(dir + "/" + day);
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new BufferedWriter(new FileWriter(file, true));
		} catch (Exception e) {
			// After a failure, the next write calls createLogFile again; if that also fails, the
			// write throws inside its try block and returns false.
			writer = null;
			LogUtils.error("FileLoggerSource", "FileLoggerSource()-- create dir:" + dir + " failed :" + e);
		}
	}

	@Override
	public final boolean write(String text) {
		boolean written = false;
		try {
			// A new day starts a new file.
			if (writer == null || !DateUtil.today("yyyy-MM-dd").equals(day)) {
				createLogFile();
			}
			writer.write(text);
			writer.write("\nrequestEnd-------------------------\n");
			// Flushing after each record puts it on disk at once, where LogView reads it through
			// its own reader.
			writer.flush();
			written = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return written;
	}

	@Override
	public final File getFile(String name) {
		return new File(dir + "/" + name);
	}
}
