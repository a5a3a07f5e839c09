package com.selvavik.hotel.utility;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

	public static String today(String format) {
		return format(new Date(), format);
	}

	/**
	 * The day after a yyyy-MM-dd date, in the same form; null when the date cannot be read.
	 */
	public static String nextDay(String date) {
		Date day = parseDate(date, "yyyy-MM-dd");
		if (day == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return format(calendar.getTime(), "yyyy-MM-dd");
	}

	public static String format(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * null when the text does not match the format.
	 */
	public static Date parseDate(String date, String format) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Whole calendar days from one date to the other.
	 */
	public static int daysBetween(Date from, Date to) {
		return (int) Math.round((dayStart(to) - dayStart(from)) / (double) DateUtils.DAY_IN_MILLIS);
	}

	/**
	 * The number of nights between two dates in the given format, or 0 when either is missing.
	 */
	public static int formatDays(String in, String out, String format) {
		Date from = parseDate(in, format);
		Date to = parseDate(out, format);
		return from == null || to == null ? 0 : daysBetween(from, to);
	}

	/**
	 * The time left until endTime (yyyy-MM-dd HH:mm:ss), as "mm分ss秒" (with hours "H小时mm分ss秒");
	 * empty when it has passed or cannot be read.
	 */
	public static String formatCountdown(Date now, String endTime) {
		Date end = parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
		long left = end == null ? 0 : (end.getTime() - now.getTime()) / 1000;
		if (left <= 0) {
			return "";
		}
		String text = String.format(Locale.CHINA, "%02d分%02d秒", left / 60 % 60, left % 60);
		return left >= 3600 ? left / 3600 + "小时" + text : text;
	}

	private static long dayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
