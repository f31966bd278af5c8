/*
 * Stand-in server, listening player: the paths of the listening screens (pack download
 * address, play list with the free units, listen count, share info of a unit). The packs are the
 * zips under <data>/files/listen/ (made from <data>/listen/sample/ by <data>/listen/make-sample.sh),
 * served by StandInServer's file fallback; <data>/listen/listen.json names them and how many units
 * a paid book lets one hear free. book/bookbindinfo and book/bookinfogetbak are StandInServer's.
 * Nothing is sold: a paid book stays "not bought", so its later units stay locked.
 */
package com.nordaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ListenPaths {

	/** where the packs are served from (any host reaches this server through the proxy) */
	static final String PACK_URL = "http://file.app.example/listen/";

	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final File dir;
	private final JsonArray books, packs;
	/** listens per member and book, counted by listen/countup */
	private final Map<String, Integer> listens = new HashMap<>();

	private ListenPaths(File dir, JsonArray books, JsonArray packs) {
		this.dir = dir;
		this.books = books;
		this.packs = packs;
	}

	static void register(Map<String, StandInServer.Api> apis, File dir) throws IOException {
		ListenPaths s = new ListenPaths(dir, read(new File(dir, "books.json")).getAsJsonArray("books"),
				read(new File(dir, "listen/listen.json")).getAsJsonArray("packs"));
		apis.put("listen/mp3url", s::packUrl);
		apis.put("listen/mp3list", s::playList);
		apis.put("listen/countup", s::countUp);
		apis.put("share/shareinfo", s::share);
	}

	private static JsonObject read(File file) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	private JsonObject pack(String bookId) {
		JsonObject pack = StandInServer.find(packs, "bookId", bookId);
		if (pack == null) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "当前课本没有早晚听课文资源");
		}
		return pack;
	}

	private static String zipName(String bookId) {
		return "appid_5_bookid_" + bookId + ".zip";
	}

	/** The units of a pack as its map.xml lists them: one attribute map per item. */
	private List<Map<String, String>> units(String bookId) {
		pack(bookId);
		List<Map<String, String>> list = new ArrayList<>();
		try (ZipFile zip = new ZipFile(new File(dir, "files/listen/" + zipName(bookId)))) {
			ZipEntry map = zip.getEntry("map.xml");
			String xml;
			try (InputStream in = zip.getInputStream(map)) {
				xml = new String(readAll(in), StandardCharsets.UTF_8);
			}
			for (String item : xml.split("<item ")) {
				if (!item.contains("/>")) {
					continue;
				}
				Map<String, String> unit = new LinkedHashMap<>();
				Matcher m = ATTRIBUTE.matcher(item.substring(0, item.indexOf("/>")));
				while (m.find()) {
					unit.put(m.group(1), m.group(2));
				}
				list.add(unit);
			}
		} catch (IOException e) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "资源包不可用");
		}
		return list;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private boolean freeBook(String bookId) {
		JsonObject b = StandInServer.find(books, "bookId", bookId);
		String price = b == null ? "" : StandInServer.str(b, "price");
		return price.isEmpty() || Double.parseDouble(price) < 0.01;
	}

	/** listen/mp3url: where the book's pack is downloaded from. */
	private Map<String, Object> packUrl(Map<String, String> p) {
		String bookId = StandInServer.need(p, "bookId");
		pack(bookId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("urls", PACK_URL + zipName(bookId));
		return StandInServer.ok(m);
	}

	/**
	 * listen/mp3list: the units with is_free "0" for the free ones and "1" for the locked ones (the
	 * player's paywall starts at the first "1"); a free book has no locked unit.
	 */
	private Map<String, Object> playList(Map<String, String> p) {
		String bookId = StandInServer.need(p, "bookId");
		int free = freeBook(bookId) ? Integer.MAX_VALUE : pack(bookId).get("freeUnits").getAsInt();
		List<Object> list = new ArrayList<>();
		int i = 0;
		for (Map<String, String> unit : units(bookId)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", unit.get("id"));
			m.put("name", unit.get("name"));
			m.put("bookId", bookId);
			m.put("mp3", unit.get("mp3"));
			m.put("lrc", unit.get("lrc"));
			m.put("is_free", i++ < free ? "0" : "1");
			list.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", list);
		return StandInServer.ok(data);
	}

	/** listen/countup: one more listen of the book by the member; answers the member's count. */
	private Map<String, Object> countUp(Map<String, String> p) {
		String key = StandInServer.need(p, "id") + "/" + StandInServer.need(p, "bookId");
		int count = listens.merge(key, 1, Integer::sum);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("count", count);
		return StandInServer.ok(m);
	}

	/**
	 * share/shareinfo: type "2" is a listening unit (relateId = unit id): a page of that unit to
	 * share. Nothing else is shared here (an empty id tells the screens to hide sharing).
	 */
	private Map<String, Object> share(Map<String, String> p) {
		String type = StandInServer.opt(p, "type"), relateId = StandInServer.opt(p, "relateId");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", "");
		if ("2".equals(type)) {
			for (JsonElement e : packs) {
				String bookId = StandInServer.str(e.getAsJsonObject(), "bookId");
				for (Map<String, String> unit : units(bookId)) {
					if (unit.get("id").equals(relateId)) {
						JsonObject b = StandInServer.find(books, "bookId", bookId);
						String photo = b == null ? "" : "http://file.app.example" + StandInServer.str(b, "photo");
						m.put("id", relateId);
						m.put("location", "listen");
						m.put("title", "早晚听课文：" + unit.get("name"));
						m.put("subtitle", b == null ? "" : StandInServer.str(b, "name"));
						m.put("image", photo);
						m.put("webpageUrl", "http://file.app.example/listen/share.html?unitId=" + relateId);
						m.put("descr", unit.get("name"));
						m.put("thumbURL", photo);
						return StandInServer.ok(m);
					}
				}
			}
		}
		return StandInServer.ok(m);
	}
}
