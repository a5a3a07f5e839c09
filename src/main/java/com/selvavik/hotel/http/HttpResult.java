package com.selvavik.hotel.http;

import java.nio.charset.StandardCharsets;

/**
 * A server answer: the HTTP status and the body.
 */
public final class HttpResult {
	private final int code;
	private final byte[] data;

	HttpResult(int code, byte[] data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public byte[] getData() {
		return data;
	}

	public String getText() {
		return new String(data, StandardCharsets.UTF_8);
	}
}
