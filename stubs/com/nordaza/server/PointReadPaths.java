/*
 * Stand-in server paths of picture-book point-read (PointRead) and e-textbook touch-read
 * (TouchReadActivity): the book pack download (read/bookdownload without picType), the unit list
 * with its paywall (book/unitlistclickread), the purchase state (book/bookbindinfo: never bought) and
 * the share info (share/shareclickreadinfo). Books: <data>/pointread/books.json; packs:
 * <data>/files/pointread/<bookId>.zip and encrypt<bookId>.zip (made by pointread/make-packs.sh).
 * Requests for other books go on to the handler registered before (StandInServer's own).
 */
package com.nordaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PointReadPaths {

	private final File dir;
	private final JsonArray books;

	private PointReadPaths(File dir) throws IOException {
		this.dir = dir;
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "pointread/books.json").toPath()), StandardCharsets.UTF_8)) {
			books = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("books");
		}
	}

	static void register(Map<String, StandInServer.Api> apis, File dir) throws IOException {
		final PointReadPaths s = new PointReadPaths(dir);
		s.put(apis, "read/bookdownload", p -> p.containsKey("picType") ? null : s.download(p));
		s.put(apis, "book/unitlistclickread", s::units);
		s.put(apis, "book/bookbindinfo", s::payInfo);
		s.put(apis, "share/shareclickreadinfo", s::shareInfo);
	}

	/** Answers for this file's books (api gives null for other requests); the rest go to the earlier handler. */
	private void put(Map<String, StandInServer.Api> apis, String path, final StandInServer.Api api) {
		final StandInServer.Api before = apis.get(path);
		apis.put(path, p -> {
			Map<String, Object> r = book(p) != null ? api.call(p) : null;
			if (r != null) {
				return r;
			}
			if (before == null) {
				throw new StandInServer.Fail(StandInServer.NOT_FOUND, "教材不存在");
			}
			return before.call(p);
		});
	}

	private JsonObject book(Map<String, String> p) {
		return StandInServer.find(books, "bookId", StandInServer.opt(p, "bookId"));
	}

	/** The pack's address: the encrypted one when the app supports it and the book has it. */
	private Map<String, Object> download(Map<String, String> p) {
		JsonObject b = book(p);
		String folder = ("1".equals(StandInServer.opt(p, "supportencrypt")) && "1".equals(StandInServer.str(b, "encrypt")) ? "encrypt" : "")
				+ StandInServer.str(b, "bookId");
		if (!new File(dir, "files/pointread/" + folder + ".zip").isFile()) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "资源包不存在");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("url", "http://file.app.example/pointread/" + folder + ".zip");
		return StandInServer.ok(m);
	}

	/** Units of the book; in a book with a price, is_free "1" marks the first unit behind the paywall. */
	private Map<String, Object> units(Map<String, String> p) {
		JsonObject b = book(p);
		boolean priced = Double.parseDouble(StandInServer.str(b, "price")) >= 0.01;
		int free = b.get("freeUnits").getAsInt();
		List<Object> list = new ArrayList<>();
		JsonArray units = b.getAsJsonArray("units");
		for (int i = 0; i < units.size(); i++) {
			JsonObject u = units.get(i).getAsJsonObject().deepCopy();
			u.addProperty("bookId", StandInServer.str(b, "bookId"));
			u.addProperty("is_free", priced && i == free ? "1" : "0");
			u.addProperty("url", "");
			u.addProperty("hasCartoon", "0");
			u.addProperty("swf_url", "");
			u.addProperty("version", "1");
			list.add(u);
		}
		return StandInServer.ok(list);
	}

	/** Price and "not bought": nothing here lets a client buy. */
	private Map<String, Object> payInfo(Map<String, String> p) {
		JsonObject b = book(p);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", StandInServer.str(b, "bookId"));
		m.put("name", StandInServer.str(b, "name"));
		m.put("price", StandInServer.str(b, "price"));
		m.put("type", StandInServer.str(b, "type"));
		m.put("has_buy", "0");
		return StandInServer.ok(m);
	}

	private Map<String, Object> shareInfo(Map<String, String> p) {
		JsonObject b = book(p);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", StandInServer.str(b, "bookId"));
		m.put("location", "http://www.app.example/share/clickread?bookId=" + StandInServer.str(b, "bookId")
				+ "&memberId=" + StandInServer.opt(p, "memberId"));
		m.put("title", StandInServer.str(b, "name"));
		m.put("subtitle", "哪里不会点哪里");
		m.put("image", StandInServer.str(b, "photo"));
		return StandInServer.ok(m);
	}
}
