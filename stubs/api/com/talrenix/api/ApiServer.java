/*
 * Stand-in for the app's content API server, which can't be had: it answers the app's form POSTs
 * as DataLoader expects, from the catalogue in stubs/api/api-data.json, and serves the sample
 * video files of stubs/api/files that its stream links name. A reply is {"data": ...}, the JSON
 * sealed with AES-GCM under the first 16 hex digits of MD5("SALT_PLACEHOLDER" + time), time being
 * the posted parameter. A request without access_token or time gets no data.
 */
package com.talrenix.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
	private static final File HOME = new File("stubs/api");
	private final HttpServer server;
	private final JSONObject data;
	/** Where the app posts its requests. */
	public final String url;
	private final String base;

	/** Listens on this machine at port, or on a free port when port is 0. */
	public ApiServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(HOME, "api-data.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api", this::answer);
		server.createContext("/files/", this::serveFile);
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
		url = base + "/api";
	}

	public void stop() {
		server.stop(0);
	}

	/** Changes a value of the config that the app fetches at start-up. */
	public void setConfig(String key, Object value) throws JSONException {
		data.getJSONObject("config").put(key, value);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String time = form.get("time");
		int status = 200;
		JSONObject reply = new JSONObject();
		try {
			if (time == null || time.isEmpty() || form.get("access_token") == null || form.get("access_token").isEmpty()) {
				status = 403;
				reply.put("error", "access_token and time are required");
			} else {
				Object content = content(form);
				if (content == null) {
					status = 404;
					reply.put("error", "nothing for " + form);
				} else {
					reply.put("data", seal(content.toString(), md5("SALT_PLACEHOLDER" + time).substring(0, 16)));
				}
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, status, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private Object content(Map<String, String> form) throws JSONException {
		String action = String.valueOf(form.get("action"));
		boolean kids = "1".equals(form.get("kids"));
		int page = form.containsKey("page") ? Integer.parseInt(form.get("page")) : 1;
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("items");
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (!(kids && item.getString("block").equals("1")))
				items.add(item);
		}
		switch (action) {
		case "config":
			return data.getJSONObject("config");
		case "categories":
			return new JSONObject().put("categories", data.getJSONArray("categories"));
		case "movies":
		case "tvshows":
			keep(items, "type", action.equals("movies") ? "1" : "2");
			if (!"0".equals(form.get("genre")))
				keep(items, "genre", form.get("genre"));
			if (form.get("year") != null && !form.get("year").isEmpty())
				keep(items, "year", form.get("year"));
			if ("2".equals(form.get("sort")))
				items.sort(Comparator.comparing((JSONObject o) -> o.optString("name")));
			else if ("3".equals(form.get("sort")))
				items.sort(Comparator.comparing((JSONObject o) -> -o.optInt("views")));
			return page(items, page);
		case "updates":
			keep(items, "type", "1".equals(form.get("tab")) ? "2" : "1");
			items.sort(Comparator.comparing((JSONObject o) -> -o.optInt("added")));
			return page(items, page);
		case "catalog":
			keep(items, "category", form.get("category"));
			return page(items, page);
		case "search":
			for (String word : String.valueOf(form.get("q")).toLowerCase(Locale.ROOT).split("\\s+"))
				items.removeIf(o -> !o.optString("name").toLowerCase(Locale.ROOT).contains(word));
			return page(items, page);
		case "videos":
			return videos(find(all, form.get("id")));
		case "stream":
			JSONObject item = find(all, form.get("id"));
			String video = form.get("video");
			if (item == null || video == null || !video.startsWith(item.getString("id") + "-"))
				return null;
			JSONObject files = data.getJSONObject("files");
			return new JSONObject().put("links", "720#" + base + "/files/" + files.getString("720") + "#360#" + base + "/files/" + files.getString("360"));
		default:
			return null;
		}
	}

	private static void keep(List<JSONObject> items, String field, String value) {
		items.removeIf(o -> !o.optString(field).equals(value));
	}

	private JSONObject page(List<JSONObject> items, int page) throws JSONException {
		int size = data.getInt("page_size");
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++)
			array.put(items.get(i));
		return new JSONObject().put("items", array).put("total_pages", (items.size() + size - 1) / size);
	}

	private static JSONObject find(JSONArray all, String id) throws JSONException {
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("id").equals(id))
				return all.getJSONObject(i);
		return null;
	}

	/** A movie has one video, a TV show one per episode. */
	private JSONObject videos(JSONObject item) throws JSONException {
		if (item == null)
			return null;
		JSONArray videos = new JSONArray();
		int episodes = item.optInt("episodes", 0);
		for (int i = 1; i <= Math.max(1, episodes); i++)
			videos.put(new JSONObject().put("id", item.getString("id") + "-" + i)
					.put("name", episodes == 0 ? item.getString("name") : "Episode " + i));
		String details = data.getJSONArray("genres").getString(item.getInt("genre")) + ", " + item.getString("year") + ". "
				+ item.getInt("views") + " views." + (episodes == 0 ? "" : " " + episodes + " episodes.");
		return new JSONObject().put("details", details).put("videos", videos);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(new File(HOME, "files"), new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile())
			send(exchange, 200, Files.readAllBytes(file.toPath()), "video/mp4");
		else
			send(exchange, 404, new byte[0], "text/plain");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/** Base64 of a random 12-byte nonce, then the AES-GCM cipher text and tag. */
	public static String seal(String text, String key) throws Exception {
		byte[] nonce = new byte[12];
		new SecureRandom().nextBytes(nonce);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, nonce));
		byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] all = new byte[12 + sealed.length];
		System.arraycopy(nonce, 0, all, 0, 12);
		System.arraycopy(sealed, 0, all, 12, sealed.length);
		return Base64.getEncoder().encodeToString(all);
	}
}
