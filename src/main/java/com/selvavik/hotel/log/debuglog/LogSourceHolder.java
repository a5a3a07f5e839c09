/*
 * Lazily creates one FileLogSource named netlog and returns it to every later caller.
 */
package com.selvavik.hotel.log.debuglog;

public final class LogSourceHolder {
	private static LogSource source;

	public static LogSource getDefault() {
		if (source == null) {
			source = new FileLogSource("netlog", "网络日志");
		}
		return source;
	}
}
