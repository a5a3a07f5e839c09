/*
 * Performs one blocking HTTP exchange per request call: the parameters become a UTF-8 form body, a
 * null list means GET, and the status and body come back as an HttpResult. Statuses of 400 and up
 * throw ResponseException and I/O failures throw BadNetworkException, both unchecked. A log text
 * is built alongside and written in the finally block, so success and failure each leave one
 * entry.
 */
package com.selvavik.hotel.http;

import com.selvavik.hotel.http.exception.BadNetworkException;
import com.selvavik.hotel.http.exception.ResponseException;
import com.selvavik.hotel.log.debuglog.LogSourceHolder;
import com.selvavik.hotel.protocol.NameValue;
import com.selvavik.hotel.utility.ListUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends requests: a GET without parameters, else a form POST. Each request is written with its
 * answer to the network log.
 */
public final class HttpClient {
	private static final HttpClient instance = new HttpClient();

	public static HttpClient getInstance() {
		return instance;
	}

	public HttpResult request(String url, List<NameValue> params) {
		// An empty list still counts as a POST with an empty body; only null gives a GET.
		String body = params == null ? null : encode(params);
		StringBuilder log = new StringBuilder();
		log.append(body == null ? "GET " : "POST ").append(url);
		if (body != null) {
			log.append("\nparams: ").append(body);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// Error statuses carry their body on the error stream, which may be null; an empty
			// array then serves as the body.
			InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			byte[] data = in == null ? new byte[0] : ListUtil.readBytes(in);
			HttpResult result = new HttpResult(code, data);
			log.append("\nstatus: ").append(code).append("\nresponse: ").append(describe(connection, result));
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				// The body is read and logged before this throw, but the caller gets only the code
				// and the message.
				throw new ResponseException(code, "HTTP " + code + " " + url);
			}
			return result;
		} catch (IOException e) {
			log.append("\nfailed: ").append(e);
			throw new BadNetworkException(url, e);
		} finally {
			LogSourceHolder.getDefault().write(log.toString());
		}
	}

	private static String describe(HttpURLConnection connection, HttpResult result) {
		String type = connection.getContentType();
		// Only text and JSON bodies are logged as text; any other body is logged by size, e.g.
		// "2048 bytes of image/png".
		if (type != null && (type.startsWith("text") || type.contains("json"))) {
			return result.getText();
		}
		return result.getData().length + " bytes of " + type;
	}

	private static String encode(List<NameValue> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValue param : params) {
				// Parameters with a null value are left out entirely, so no "name=" pair is sent
				// for them.
				if (param.value == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
						.append(URLEncoder.encode(param.value.toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
