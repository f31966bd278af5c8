/*
 * Stand-in server, picture books: the paths of the picture-book screens (shelf, store,
 * hot/level/related lists, curriculum page, share info, pack download) and the reading progress
 * they send back (textbook/listen-speak, read/readlogsup). The catalogue is read from
 * <data>/picture/picture.json; the packs are zips under <data>/files/picture/packs/ (made by
 * <data>/picture/make-sample.sh), served by StandInServer's file fallback. Nothing is sold: every
 * book is answered "not bought" (has_buy "0"), and a paid book's pack is refused.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PicturePaths {

	/** a paid book that the member has not bought */
	static final int NOT_BOUGHT = 10008;
	/** where the packs are served from (any host reaches this server through the proxy) */
	static final String PACK_URL = "http://file.app.example/picture/packs/";

	private final JsonObject catalogue;
	/** reading progress per member and book: the last percent sent by textbook/listen-speak */
	private final Map<String, String> percent = new HashMap<>();
	/** reading logs sent by read/readlogsup: member id -> sentence id -> log */
	private final Map<String, Map<String, JsonObject>> sentenceLogs = new HashMap<>();

	private PicturePaths(JsonObject catalogue) {
		this.catalogue = catalogue;
	}

	static void register(StandInServer server, Map<String, StandInServer.Api> apis, File dir) throws IOException {
		JsonObject catalogue;
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "picture/picture.json").toPath()),
				StandardCharsets.UTF_8)) {
			catalogue = JsonParser.parseReader(r).getAsJsonObject();
		}
		PicturePaths s = new PicturePaths(catalogue);
		apis.put("picture/bookshelf", s::shelf);
		apis.put("picture/bookstore", p -> StandInServer.ok(s.curricula()));
		apis.put("picture/hotread", s::hot);
		apis.put("picture/readlist", s::levelList);
		apis.put("picture/relatelist", s::related);
		apis.put("picture/pictureinfo", s::curriculumInfo);
		apis.put("picture/shareinfo", s::share);
		apis.put("read/bookdownload", s::download);
		apis.put("read/readlogsup", p -> server.keepLogs(p, s.sentenceLogs, "sentenceId"));
		apis.put("textbook/listen-speak", s::progress);
	}

	// ------------------------------------------------------------------ catalogue

	private JsonArray books() {
		return catalogue.getAsJsonArray("books");
	}

	private JsonObject book(String bookId) {
		JsonObject b = StandInServer.find(books(), "bookId", bookId);
		if (b == null) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "绘本不存在");
		}
		return b;
	}

	private static boolean free(JsonObject b) {
		return "0".equals(StandInServer.str(b, "is_free"));
	}

	/** A book as the lists send it: not bought, with the member's reading progress. */
	private JsonObject bookInfo(JsonObject b, String memberId) {
		JsonObject o = b.deepCopy();
		o.remove("related");
		o.remove("pack");
		o.remove("highlights");
		o.addProperty("has_buy", "0");
		o.addProperty("grade", "");
		o.addProperty("season", "");
		o.addProperty("file_url", "");
		String read = percent.get(memberId + "/" + StandInServer.str(b, "bookId"));
		o.addProperty("readbookpercent", read == null ? 0f : Float.parseFloat(read));
		return o;
	}

	private List<Object> bookInfos(List<JsonObject> list, String memberId) {
		List<Object> out = new ArrayList<>();
		for (JsonObject b : list) {
			out.add(bookInfo(b, memberId));
		}
		return out;
	}

	/** A level (LevelReadBook) with the given books; every field is sent. */
	private Map<String, Object> level(JsonObject level, List<JsonObject> books, String memberId) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[]{"levelId", "levelName", "levelDescribe", "curriculumId", "sequence"}) {
			m.put(k, StandInServer.str(level, k));
		}
		m.put("studentId", memberId);
		m.put("list", bookInfos(books, memberId));
		return m;
	}

	private List<JsonObject> booksOfLevel(String levelId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : books()) {
			if (StandInServer.str(e.getAsJsonObject(), "level").equals(levelId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private List<Object> curricula() {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : catalogue.getAsJsonArray("curricula")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			int readers = 0;
			for (JsonElement b : books()) {
				if (StandInServer.str(b.getAsJsonObject(), "curriculumId").equals(StandInServer.str(c, "curriculumId"))) {
					readers += Integer.parseInt(StandInServer.str(b.getAsJsonObject(), "read_count"));
				}
			}
			c.addProperty("readcnt", String.valueOf(readers));
			list.add(c);
		}
		return list;
	}

	// ------------------------------------------------------------------ lists

	/** The member's shelf by level: the books a member may read (free ones; nothing is bought here). */
	private Map<String, Object> shelf(Map<String, String> p) {
		String memberId = StandInServer.opt(p, "memberId");
		List<Object> levels = new ArrayList<>();
		for (JsonElement e : catalogue.getAsJsonArray("levels")) {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject b : booksOfLevel(StandInServer.str(e.getAsJsonObject(), "levelId"))) {
				if (free(b)) {
					mine.add(b);
				}
			}
			if (!mine.isEmpty()) {
				levels.add(level(e.getAsJsonObject(), mine, memberId));
			}
		}
		return StandInServer.ok(levels);
	}

	/** The most read books first. */
	private Map<String, Object> hot(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : books()) {
			list.add(e.getAsJsonObject());
		}
		Collections.sort(list, (a, b) -> Integer.parseInt(StandInServer.str(b, "read_count"))
				- Integer.parseInt(StandInServer.str(a, "read_count")));
		return StandInServer.ok(bookInfos(list, StandInServer.opt(p, "memberId")));
	}

	/** One level of a curriculum with all its books. */
	private Map<String, Object> levelList(Map<String, String> p) {
		String levelId = StandInServer.need(p, "level");
		JsonObject level = StandInServer.find(catalogue.getAsJsonArray("levels"), "levelId", levelId);
		if (level == null) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "级别不存在");
		}
		List<Object> data = new ArrayList<>();
		data.add(level(level, booksOfLevel(levelId), StandInServer.opt(p, "memberId")));
		return StandInServer.ok(data);
	}

	/** What readers of a book also read. */
	private Map<String, Object> related(Map<String, String> p) {
		JsonObject b = book(StandInServer.need(p, "bookId"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement id : b.getAsJsonArray("related")) {
			list.add(book(id.getAsString()));
		}
		return StandInServer.ok(bookInfos(list, StandInServer.opt(p, "memberId")));
	}

	/** A curriculum with its levels and their books. */
	private Map<String, Object> curriculumInfo(Map<String, String> p) {
		String curriculumId = StandInServer.need(p, "curriculumId");
		for (Object o : curricula()) {
			JsonObject c = (JsonObject) o;
			if (StandInServer.str(c, "curriculumId").equals(curriculumId)) {
				Map<String, Object> m = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> e : c.entrySet()) {
					m.put(e.getKey(), e.getValue());
				}
				List<Object> levels = new ArrayList<>();
				for (JsonElement l : catalogue.getAsJsonArray("levels")) {
					if (StandInServer.str(l.getAsJsonObject(), "curriculumId").equals(curriculumId)) {
						String levelId = StandInServer.str(l.getAsJsonObject(), "levelId");
						levels.add(level(l.getAsJsonObject(), booksOfLevel(levelId), StandInServer.opt(p, "memberId")));
					}
				}
				m.put("booklist", levels);
				return StandInServer.ok(m);
			}
		}
		throw new StandInServer.Fail(StandInServer.NOT_FOUND, "课程不存在");
	}

	private Map<String, Object> share(Map<String, String> p) {
		JsonObject b = book(StandInServer.need(p, "bookId"));
		JsonObject share = catalogue.getAsJsonObject("share");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", StandInServer.str(b, "bookId"));
		m.put("title", StandInServer.str(share, "title") + "：" + StandInServer.str(b, "name"));
		m.put("subtitle", StandInServer.str(share, "subtitle"));
		m.put("image", "http://file.app.example" + StandInServer.str(b, "photo"));
		m.put("webpageUrl", StandInServer.str(share, "webpageUrl") + "?bookId=" + StandInServer.str(b, "bookId"));
		m.put("descr", StandInServer.str(b, "introduction"));
		m.put("thumbURL", "http://file.app.example" + StandInServer.str(b, "photo"));
		return StandInServer.ok(m);
	}

	// ------------------------------------------------------------------ packs and progress

	/** The pack of a book: picType "2" the Highlights pack, otherwise the plain one; paid books are refused. */
	private Map<String, Object> download(Map<String, String> p) {
		JsonObject b = book(StandInServer.need(p, "bookId"));
		if (!free(b)) {
			throw new StandInServer.Fail(NOT_BOUGHT, "未购买");
		}
		String zip = "2".equals(StandInServer.opt(p, "picType")) ? StandInServer.str(b, "highlights") : StandInServer.str(b, "pack");
		if (zip.isEmpty()) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "没有此资源包");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("url", PACK_URL + zip);
		return StandInServer.ok(m);
	}

	/** A reading session (open and close time, percent reached); the last percent is kept. */
	private Map<String, Object> progress(Map<String, String> p) {
		String memberId = StandInServer.need(p, "memberId"), bookId = StandInServer.need(p, "bookId");
		String read = StandInServer.opt(p, "percent");
		try {
			Float.parseFloat(read);
		} catch (NumberFormatException e) {
			throw new StandInServer.Fail(StandInServer.BAD_PARAM, "percent");
		}
		percent.put(memberId + "/" + bookId, read);
		return StandInServer.ok(null);
	}
}
