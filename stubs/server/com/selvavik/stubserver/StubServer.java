/*
 * Stand-in for the app's own server (and, on their own paths, the brand websites), which cannot be
 * reached from here. It runs in the test JVM on the port of the app's server_url setting, keeps its
 * state in memory, and computes every answer from the request and the data files in
 * stubs/server/data.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

	/** Answers one request; a String or byte[] goes out as it is, anything else as JSON. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** One request: its path and its parameters, from the query string and a form body. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final Map<String, String> headers = new HashMap<String, String>();
		public final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();

		Request(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = params;
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String def) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? def : value;
		}
	}

	private static StubServer instance;

	public final int port;
	private final HttpServer server;
	/** Routes by exact path; a route under a path ending in "/" takes everything below it. */
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	/** Every request seen, in order: "METHOD path". */
	public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private StubServer(int port) throws IOException {
		this.port = port;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		// Each area of the app registers its paths here.
		MoreRoutes.register(this);
		SearchRoutes.register(this);
		DetailRoutes.register(this);
		UserRoutes.register(this);
		BrandSites.register(this);
		BrandBooking.register(this);
		OrderRoutes.register(this);
		CommentRoutes.register(this);
		server.start();
	}

	/** The running server, started on the port on first use. */
	public static synchronized StubServer start(int port) {
		if (instance == null) {
			try {
				instance = new StubServer(port);
			} catch (BindException e) {
				throw new IllegalStateException("port " + port + " is taken by another process", e);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public static StubServer get() {
		return instance;
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** A data file shipped in stubs/server/data. */
	public static String data(String name) {
		try {
			return new String(Files.readAllBytes(new File("stubs/server/data", name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The usual answer: stat 1 and the given fields. */
	public static Map<String, Object> ok(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("stat", 1);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** A refusal: the given stat and message. */
	public static Map<String, Object> fail(int stat, String msg) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("stat", stat);
		map.put("msg", msg);
		return map;
	}

	private Route find(String path) {
		Route route = routes.get(path);
		if (route != null) {
			return route;
		}
		String best = null;
		for (String prefix : routes.keySet()) {
			if (prefix.endsWith("/") && path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return best == null ? null : routes.get(best);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestMethod() + " " + path);
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(exchange.getRequestBody());
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), params);
			}
			Request request = new Request(exchange.getRequestMethod(), path, params);
			for (String name : exchange.getRequestHeaders().keySet()) {
				request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
			}
			Route route = find(path);
			if (route == null) {
				send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer = route.handle(request);
			for (Map.Entry<String, String> header : request.responseHeaders.entrySet()) {
				exchange.getResponseHeaders().add(header.getKey(), header.getValue());
			}
			if (answer instanceof byte[]) {
				send(exchange, 200, "application/octet-stream", (byte[]) answer);
			} else if (answer instanceof String) {
				String text = (String) answer;
				send(exchange, 200, text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
						text.getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
