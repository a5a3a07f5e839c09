package com.selvavik.hotel.http.exception;

/**
 * The server answered with an error status or with a body that could not be read.
 */
public class ResponseException extends RuntimeException {
	private final int code;

	public ResponseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
