package com.selvavik.hotel.http.exception;

/**
 * The server could not be reached.
 */
public class BadNetworkException extends RuntimeException {
	public BadNetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
