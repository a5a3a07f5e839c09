package com.selvavik.hotel.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Small helpers on lists, arrays, strings and streams; null counts as empty everywhere.
 */
public final class ListUtil {

	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static int length(Object[] array) {
		return array == null ? 0 : array.length;
	}

	public static String concat(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The map's value under the key as a string, or null.
	 */
	public static String getString(Map<String, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * The first item the matcher accepts, or null.
	 */
	public static <T> T findItem(List<T> list, ItemMatcher matcher, Object filter) {
		if (list != null) {
			for (T item : list) {
				if (matcher.match(item, filter) == 0) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Removes every item the matcher accepts; true when one was removed.
	 */
	public static boolean removeByKey(List<?> list, ItemMatcher matcher, Object key) {
		boolean removed = false;
		if (list != null) {
			for (Iterator<?> it = list.iterator(); it.hasNext();) {
				if (matcher.match(it.next(), key) == 0) {
					it.remove();
					removed = true;
				}
			}
		}
		return removed;
	}

	/**
	 * Compares dotted version strings part by part: positive when newVersion is the newer one. A
	 * missing or non-numeric part counts as 0.
	 */
	public static int compareVersion(String newVersion, String oldVersion) {
		String[] a = TextUtils.isEmpty(newVersion) ? new String[0] : newVersion.split("\\.");
		String[] b = TextUtils.isEmpty(oldVersion) ? new String[0] : oldVersion.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = number(a, i) - number(b, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Groups the digits of a number by thousands: "12345" gives "12,345". Text that is not a whole
	 * number comes back as it is.
	 */
	public static String formatNumber(String number) {
		if (number == null || !number.trim().matches("-?\\d+")) {
			return number;
		}
		return String.format(java.util.Locale.US, "%,d", Long.parseLong(number.trim()));
	}

	/**
	 * Hides the middle of an 11-digit phone number: 138****5678.
	 */
	public static String formatPhone(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	public static String readStream(InputStream in) throws IOException {
		return new String(readBytes(in), "UTF-8");
	}

	public static byte[] serialize(Object object) {
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			LogUtils.error("ListUtil", "serialize: " + e);
			return null;
		}
	}

	public static Object deserialize(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtils.error("ListUtil", "deserialize: " + e);
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
