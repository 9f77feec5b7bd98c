// Stand-in for the app's backend server (not available): a small HTTP server on the JDK's com.sun.net.httpserver
// that serves the paths the app calls, with the parameter and JSON field names the app uses, and keeps its
// state (users, posts, bookings, ...) in memory, starting from the seed data in seed.json beside it. Any path
// that is not an API call is a file: the one uploaded where an upload's answer gave that path, else placeholder.png.
// Start: java backend.Backend [port].
package backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {
	/** One API call: the request's parameters in, the JSON answer out. */
	public interface Api {
		Object answer(Map<String, String> p) throws Exception;
	}

	private static final Gson GSON = new Gson();
	private final HttpServer server;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final byte[] placeholder;
	private final Random random = new Random();
	/** Seed data and all that the app adds: lists of records, each a map of JSON fields. */
	final Map<String, List<Map<String, Object>>> db;
	/** The last SMS code sent to each phone. */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** The uploaded files, by the path that the upload's answer gave. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Paths that a test has made answer as a failing server or network does: the HTTP status and the body. */
	private final Map<String, Object[]> faults = new HashMap<String, Object[]>();
	private int nextId = 1000;

	public static void main(String[] args) throws IOException {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("backend listening on http://127.0.0.1:" + backend.port());
	}

	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	private Backend(int port) throws IOException {
		db = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8),
				new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {
				}.getType());
		placeholder = Backend.class.getResourceAsStream("placeholder.png").readAllBytes();
		Apis.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void api(String path, Api api) {
		apis.put(path, api);
	}

	/** The SMS code last sent to this phone, as the SMS gateway would deliver it. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** From now on this path answers with this HTTP status and body, as a failing server or network does. */
	public synchronized void fail(String path, int status, String body) {
		faults.put(path, new Object[] { status, body });
	}

	/** Every path answers as it should again. */
	public synchronized void heal() {
		faults.clear();
	}

	synchronized String sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[backend] SMS to " + phone + ": " + code);
		return code;
	}

	/** Keeps an uploaded file (its multipart parameter) to be served at this path, and gives the path back. */
	synchronized String keep(String path, String upload) {
		files.put(path.replaceFirst("^/+", ""), upload.getBytes(StandardCharsets.ISO_8859_1));
		return path;
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The records of a table (created empty on first use). */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = db.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			db.put(name, rows);
		}
		return rows;
	}

	/** The first record of a table whose field has this value, or null. */
	public synchronized Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && String.valueOf(value).equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] segments = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "").split("/");
		int start = segments.length > 0 && segments[0].equals("Home") ? 1 : 0;
		String path = segments.length >= start + 2 ? "/" + segments[start] + "/" + segments[start + 1] : "";
		Api api = apis.get(path);
		if (api == null) {
			byte[] file;
			synchronized (this) {
				file = files.get(exchange.getRequestURI().getPath().replaceFirst("^/+", ""));
			}
			send(exchange, 200, file == null ? "image/png" : "application/octet-stream", file == null ? placeholder : file);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (int i = start + 2; i + 1 < segments.length; i += 2) {
			params.put(decode(segments[i]), decode(segments[i + 1]));
		}
		parse(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, params);
		} else {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		Object[] fault;
		synchronized (this) {
			fault = faults.get(path);
		}
		if (fault != null) {
			send(exchange, (Integer) fault[0], "text/html; charset=utf-8",
					((String) fault[1]).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object answer;
		try {
			synchronized (this) {
				answer = api.answer(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = Apis.result("0", "服务器错误: " + e, null);
		}
		send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			} else if (!pair.isEmpty()) {
				params.put(decode(pair), "");
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
