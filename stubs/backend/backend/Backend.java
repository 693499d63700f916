/*
 * The backend replacement: a small HTTP server that stands in for the app's own server, which can't be
 * had. It listens on port 80 of this machine (stubs/hosts points every host name of the code here),
 * dispatches /index.do on the "method" parameter to one handler for each method that the app calls, and
 * answers from an in-memory store: what the app itself sent, and a seed file for what the app cannot
 * create. Photos that the app uploads are served back; any other path answers 404.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	/** One backend method: answers a call with the JSON that the app reads. */
	public interface Method {
		JSONObject call(Call call) throws Exception;
	}

	public static final String IMAGE_HOST = "http://image.foodapp.example";
	private static final String SESSION = "LBSESSION";

	public final Store store;
	private final Map<String, Method> methods = new HashMap<>();
	private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private final HttpServer server;

	/**
	 * Starts the replacement on port 80 of backend.address (127.0.0.1), loaded with every seed file (*.json)
	 * of the folder given.
	 */
	public static Backend start(String seedFolder) throws Exception {
		Store store = new Store();
		List<Path> files = new ArrayList<>();
		try (DirectoryStream<Path> found = Files.newDirectoryStream(Paths.get(seedFolder), "*.json")) {
			found.forEach(files::add);
		}
		Collections.sort(files);
		for (Path file : files) {
			store.load(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
		}
		return new Backend(store);
	}

	private Backend(Store store) throws Exception {
		this.store = store;
		// each group of methods is a class named *Methods beside this one, with static register(Backend)
		File folder = new File(Backend.class.getResource("Backend.class").toURI()).getParentFile();
		for (String name : folder.list()) {
			if (name.endsWith("Methods.class")) {
				Class.forName("backend." + name.substring(0, name.length() - 6))
						.getDeclaredMethod("register", Backend.class).invoke(null, this);
			}
		}
		server = HttpServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String name, Method method) {
		methods.put(name, method);
	}

	/** Keeps an uploaded photo and gives the address that answers name and that serves it back. */
	public String keepImage(byte[] data) {
		String path = "/upload/" + UUID.randomUUID() + ".jpg";
		images.put(path, data);
		return IMAGE_HOST + path;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (!path.endsWith("/index.do")) {
				byte[] image = images.get(path);
				send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
				return;
			}
			Call call = new Call(this, exchange);
			Method method = methods.get(call.str("method"));
			if (method == null) {
				send(exchange, 404, "text/plain", ("no method " + call.str("method")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject answer;
			synchronized (store) {
				answer = method.call(call);
			}
			if (call.newSession != null) {
				exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + call.newSession + "; Domain=.example; Path=/");
			}
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** One call to a method: its parameters from the query string, a form or a multipart body, and its session. */
	public static class Call {
		private final Backend backend;
		private final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		private final String session;
		private String newSession;

		Call(Backend backend, HttpExchange exchange) throws IOException {
			this.backend = backend;
			decodeForm(exchange.getRequestURI().getRawQuery());
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = readAll(exchange.getRequestBody());
			if (type.startsWith("multipart/form-data")) {
				decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				decodeForm(new String(body, StandardCharsets.ISO_8859_1));
			}
			String found = null;
			String cookies = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String cookie : cookies.split(";\\s*")) {
					if (cookie.startsWith(SESSION + "=")) {
						found = cookie.substring(SESSION.length() + 1);
					}
				}
			}
			session = found;
		}

		/** A parameter as it arrived, decoded once; null when the call did not send it. */
		public String str(String name) {
			return params.get(name);
		}

		public int num(String name, int otherwise) {
			String value = params.get(name);
			try {
				return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		/** The session's user, or null when no one is logged in on this session. */
		public JSONObject user() {
			Integer id = session == null ? null : backend.sessions.get(session);
			return id == null ? null : backend.store.get("users", id);
		}

		/** The session's user's id, or 0 when no one is logged in. */
		public int me() {
			JSONObject user = user();
			return user == null ? 0 : user.optInt("id");
		}

		/** Logs the user in on a new session, whose cookie the answer sets. */
		public void login(int userId) {
			newSession = UUID.randomUUID().toString();
			backend.sessions.put(newSession, userId);
		}

		public void logout() {
			if (session != null) {
				backend.sessions.remove(session);
			}
		}

		public Backend backend() {
			return backend;
		}

		private void decodeForm(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		private void decodeMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary.replace("\"", ""))) {
				int headerEnd = part.indexOf("\r\n\r\n");
				if (headerEnd < 0) {
					continue;
				}
				String headers = part.substring(0, headerEnd);
				String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
				String name = between(headers, "name=\"");
				if (headers.contains("filename=\"")) {
					files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		private static String between(String text, String start) {
			int from = text.indexOf(start) + start.length();
			return text.substring(from, text.indexOf('"', from));
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
