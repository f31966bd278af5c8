/*
 * Stand-in server paths of the older reading module (read.ReadActivity, BookSelfFragment,
 * BookStoreFragment, ReadListenActivity): the member's shelf (read/bookshelf), the store
 * (read/bookstore) and the unit pack of a book (read/bookdownload for this file's books; other books
 * go on to the handler registered before). Books: <data>/read/read.json; packs:
 * <data>/files/read/packs/curriculum_5_book_<id>_unit_<unit>.zip (made by read/make-sample.sh), served
 * by StandInServer's file fallback. Nothing is sold: every book is "not bought" (has_buy "0"), the
 * shelf holds the free books only, and a paid book's pack is refused.
 */
package com.nordaza.server;

import com.google.gson.JsonArray;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReadPaths {

	/** where the packs are served from (any host reaches this server through the proxy) */
	static final String PACK_URL = "http://file.app.example/read/packs/";

	private final JsonArray books;

	private ReadPaths(File dir) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "read/read.json").toPath()), StandardCharsets.UTF_8)) {
			books = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("books");
		}
	}

	static void register(Map<String, StandInServer.Api> apis, File dir) throws IOException {
		final ReadPaths s = new ReadPaths(dir);
		apis.put("read/bookshelf", p -> StandInServer.ok(s.list(p, true)));
		apis.put("read/bookstore", p -> StandInServer.ok(s.list(p, false)));
		final StandInServer.Api before = apis.get("read/bookdownload");
		apis.put("read/bookdownload", p -> {
			JsonObject b = StandInServer.find(s.books, "id", StandInServer.opt(p, "bookId"));
			if (b != null) {
				return s.download(b);
			}
			if (before == null) {
				throw new StandInServer.Fail(StandInServer.NOT_FOUND, "图书不存在");
			}
			return before.call(p);
		});
	}

	/** The store's books, or the shelf's (the free ones: nothing is bought here), as ReadBook rows of the member. */
	private List<Object> list(Map<String, String> p, boolean shelf) {
		String memberId = StandInServer.opt(p, "memberId");
		List<Object> list = new ArrayList<>();
		for (JsonElement e : books) {
			JsonObject b = e.getAsJsonObject();
			if (shelf && !free(b)) {
				continue;
			}
			JsonObject o = b.deepCopy();
			o.addProperty("has_buy", "0");
			o.addProperty("studentId", memberId);
			list.add(o);
		}
		return list;
	}

	private static boolean free(JsonObject b) {
		return "0".equals(StandInServer.str(b, "is_free"));
	}

	/** The address of the book's unit pack; a paid book is refused (not bought). */
	private Map<String, Object> download(JsonObject b) {
		if (!free(b)) {
			throw new StandInServer.Fail(PicturePaths.NOT_BOUGHT, "未购买");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("url", PACK_URL + "curriculum_5_book_" + StandInServer.str(b, "id") + "_unit_" + StandInServer.str(b, "unitId") + ".zip");
		return StandInServer.ok(m);
	}
}
