/*
 * Stand-in server paths of textbook follow-reading (TextReadUnitActivity, PointReadUnitActivity,
 * LookAndSayActivity, PointReadActivity): a unit's pack (book/download, then the zip itself at
 * /units/<unitId>.zip), the pupil's average score per section of a unit (book/courseavgscorebyunitid)
 * and the upload of sentence scores (book/sentencelogsup), which it keeps in memory. The unit lists
 * and the purchase state are StandInServer's own (book/unitlistbybook, book/bookbindinfo). Packs are
 * built from the sample folder <data>/units/sample/ (made by units/make-sample.sh): "{unit}" in its
 * XML files becomes the unit id. A unit behind the paywall is "not bought": nothing lets a client buy.
 */
package com.nordaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StudyPaths {

	/** code of this server: the unit is behind the paywall and not bought */
	static final int NOT_BOUGHT = 10008;
	static final String PACK_URL = "http://file.app.example/units/";

	private final StandInServer server;
	private final File sample;
	private final JsonObject books;
	/** uploaded sentence logs: member id -> sentence id -> log (also read by MePaths for the report) */
	final Map<String, Map<String, JsonObject>> logs = new HashMap<>();

	private StudyPaths(StandInServer server, File dir, JsonObject books) {
		this.server = server;
		this.sample = new File(dir, "units/sample");
		this.books = books;
	}

	static StudyPaths register(StandInServer server, Map<String, StandInServer.Api> apis, File dir, JsonObject books) {
		final StudyPaths s = new StudyPaths(server, dir, books);
		apis.put("book/download", s::download);
		apis.put("book/courseavgscorebyunitid", s::sectionScores);
		apis.put("book/sentencelogsup", p -> server.keepLogs(p, s.logs, "sentenceId"));
		return s;
	}

	/** The book holding the unit, or null. */
	private JsonObject bookOf(String unitId) {
		for (JsonElement e : books.getAsJsonArray("books")) {
			JsonArray units = e.getAsJsonObject().getAsJsonArray("units");
			if (units != null && StandInServer.find(units, "id", unitId) != null) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A unit is open when the book is free or the unit is marked free ("1"). */
	private boolean open(String unitId) {
		JsonObject b = bookOf(unitId);
		return StandInServer.free(b) || "1".equals(StandInServer.str(StandInServer.find(b.getAsJsonArray("units"), "id", unitId), "is_free"));
	}

	/** book/download: the address of an open unit's pack. */
	private Map<String, Object> download(Map<String, String> p) {
		server.member(p);
		String unitId = StandInServer.need(p, "unitId");
		if (bookOf(unitId) == null) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "单元不存在");
		}
		if (!open(unitId)) {
			throw new StandInServer.Fail(NOT_BOUGHT, "未购买");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("url", PACK_URL + unitId + ".zip");
		return StandInServer.ok(m);
	}

	/** The zip of an open unit for the path /units/<unitId>.zip, or null for any other path. */
	byte[] pack(String path) throws IOException {
		if (!path.startsWith("/units/") || !path.endsWith(".zip")) {
			return null;
		}
		String unitId = path.substring("/units/".length(), path.length() - ".zip".length());
		if (bookOf(unitId) == null || !open(unitId)) {
			return null;
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(buf)) {
			File[] files = sample.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				byte[] b = Files.readAllBytes(files[i].toPath());
				if (files[i].getName().endsWith(".xml")) {
					b = new String(b, StandardCharsets.UTF_8).replace("{unit}", unitId).getBytes(StandardCharsets.UTF_8);
				}
				zip.putNextEntry(new ZipEntry(files[i].getName()));
				zip.write(b);
				zip.closeEntry();
			}
		}
		return buf.toByteArray();
	}

	/** book/courseavgscorebyunitid: the rounded average of the member's sentence scores per section of the unit. */
	private Map<String, Object> sectionScores(Map<String, String> p) {
		String memberId = server.member(p).id;
		String unitId = StandInServer.need(p, "unitId");
		Map<String, int[]> sums = new TreeMap<>();
		Map<String, JsonObject> mine = logs.get(memberId);
		for (JsonObject log : mine == null ? new ArrayList<JsonObject>() : mine.values()) {
			if (unitId.equals(StandInServer.str(log, "unitId"))) {
				int[] s = sums.computeIfAbsent(StandInServer.str(log, "courseId"), k -> new int[2]);
				s[0] += Integer.parseInt(StandInServer.str(log, "score"));
				s[1]++;
			}
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, int[]> e : sums.entrySet()) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("courseId", e.getKey());
			c.put("score", String.valueOf(Math.round(e.getValue()[0] / (float) e.getValue()[1])));
			list.add(c);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", unitId);
		m.put("curriculumscore", list);
		return StandInServer.ok(m);
	}
}
