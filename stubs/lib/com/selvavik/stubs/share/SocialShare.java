/*
 * Stand-in for the share SDKs (WeChat friends and Moments, micro-blog), which cannot be had here:
 * it records each share it is given and answers that the app is not installed.
 */
package com.selvavik.stubs.share;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SocialShare {
	/** Each share given: "platform|title|text|url|image" (image: true when one was attached). */
	public static final List<String> shares = new CopyOnWriteArrayList<String>();

	/** Hands a share to the platform's app; false: the app is not installed. */
	public static boolean share(String platform, String title, String text, String url, boolean image) {
		shares.add(platform + "|" + title + "|" + text + "|" + url + "|" + image);
		return false;
	}
}
