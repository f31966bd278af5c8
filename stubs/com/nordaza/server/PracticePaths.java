/*
 * Stand-in server paths of the practice units (PracticeUnitActivity, the exercise player
 * and its upload through ServiceKTS): a book's practice units (exercise/unitlist), the address of a
 * unit's pack (exercise/uniturl, asked with the unit id only) and the upload of the answers and
 * scores (exercise/logquestionup), which it keeps in memory. The units are read from
 * <data>/practice/practice.json, the books' prices from <data>/books.json; the packs are zips under
 * <data>/files/practice/packs/ (made by <data>/practice/make-sample.sh), served by StandInServer's
 * file fallback. Nothing is sold: a unit of a paid book that is not marked free is "not bought" and
 * its pack is refused.
 */
package com.nordaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PracticePaths {

	/** a unit of a paid book that the member has not bought */
	static final int NOT_BOUGHT = 10008;
	/** where the packs are served from (any host reaches this server through the proxy) */
	static final String PACK_URL = "http://file.app.example/practice/packs/";

	private final StandInServer server;
	/** book id -> its practice units */
	private final JsonObject units;
	private final JsonObject books;
	/** uploaded answers: member id -> question id -> the last log sent */
	private final Map<String, Map<String, JsonObject>> logs = new HashMap<>();

	private PracticePaths(StandInServer server, JsonObject units, JsonObject books) {
		this.server = server;
		this.units = units;
		this.books = books;
	}

	static void register(StandInServer server, Map<String, StandInServer.Api> apis, File dir) throws IOException {
		PracticePaths s = new PracticePaths(server, read(new File(dir, "practice/practice.json")).getAsJsonObject("books"),
				read(new File(dir, "books.json")));
		apis.put("exercise/unitlist", s::unitList);
		apis.put("exercise/uniturl", s::unitUrl);
		apis.put("exercise/logquestionup", p -> server.keepLogs(p, s.logs, "questionId"));
	}

	private static JsonObject read(File f) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	/** exercise/unitlist: the book's practice units (for anyone, like the book's unit list), {list:[{id, name, url, is_free, hasCartoon, swf_url, bookId, version, mp3}]}. */
	private Map<String, Object> unitList(Map<String, String> p) {
		String bookId = StandInServer.need(p, "bookId");
		List<Object> list = new ArrayList<>();
		if (units.has(bookId)) {
			for (JsonElement e : units.getAsJsonArray(bookId)) {
				JsonObject u = e.getAsJsonObject();
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", StandInServer.str(u, "id"));
				m.put("name", StandInServer.str(u, "name"));
				m.put("url", "");
				m.put("is_free", StandInServer.str(u, "is_free"));
				m.put("hasCartoon", StandInServer.str(u, "hasCartoon"));
				m.put("swf_url", "");
				m.put("bookId", bookId);
				m.put("version", StandInServer.str(u, "version"));
				m.put("mp3", "");
				list.add(m);
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", list);
		return StandInServer.ok(data);
	}

	/** exercise/uniturl: the address of an open unit's pack. */
	private Map<String, Object> unitUrl(Map<String, String> p) {
		String unitId = StandInServer.need(p, "unitId");
		for (Map.Entry<String, JsonElement> book : units.entrySet()) {
			JsonObject u = StandInServer.find(book.getValue().getAsJsonArray(), "id", unitId);
			if (u != null) {
				JsonObject b = StandInServer.find(books.getAsJsonArray("books"), "bookId", book.getKey());
				if (!"1".equals(StandInServer.str(u, "is_free")) && (b == null || !StandInServer.free(b))) {
					throw new StandInServer.Fail(NOT_BOUGHT, "未购买");
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("url", PACK_URL + "exercise_" + unitId + ".zip");
				return StandInServer.ok(m);
			}
		}
		throw new StandInServer.Fail(StandInServer.NOT_FOUND, "单元不存在");
	}
}
