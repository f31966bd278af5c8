/*
 * Stand-in server paths of the new homework home (NewHomeWorkActivity's practice tab): the
 * test units of the member's chosen textbook with their practice tasks (task/testunitlist), and the
 * paywall on those tasks' questions (task/subjectlist, wrapped). The units come from <data>/books.json
 * (the member's "text" book), the tasks of each unit from <data>/homework/testunits.json, their
 * questions from <data>/homework/tasks.json, which HomeworkPaths serves, grades and keeps answers
 * of; the teacher tab, the error book (task/errorlist, task/errorupload) and book/bookbindinfo are
 * the paths of HomeworkPaths and StandInServer. Nothing is sold: a unit of a paid book that is not
 * marked free is "not bought" and its tasks' questions are refused.
 */
package com.nordaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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

final class NewHomeworkPaths {

	/** a task of a paid unit that the member has not bought */
	static final int NOT_BOUGHT = 10008;

	private final StandInServer server;
	private final JsonObject books, units, tasks;
	/** HomeworkPaths' task/subjectlist: the questions with the member's kept (uploaded) answers */
	private final StandInServer.Api subjects;

	private NewHomeworkPaths(StandInServer server, JsonObject books, JsonObject units, JsonObject tasks, StandInServer.Api subjects) {
		this.server = server;
		this.books = books;
		this.units = units;
		this.tasks = tasks;
		this.subjects = subjects;
	}

	/** Call after HomeworkPaths.register: it wraps that file's task/subjectlist. */
	static void register(StandInServer server, Map<String, StandInServer.Api> apis, File dir) throws IOException {
		final NewHomeworkPaths s = new NewHomeworkPaths(server, read(new File(dir, "books.json")),
				read(new File(dir, "homework/testunits.json")).getAsJsonObject("units"), read(new File(dir, "homework/tasks.json")),
				apis.get("task/subjectlist"));
		apis.put("task/testunitlist", s::testUnitList);
		apis.put("task/subjectlist", s::subjectList);
	}

	private static JsonObject read(File f) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	private static boolean free(JsonObject book, JsonObject unit) {
		return "1".equals(StandInServer.str(unit, "is_free")) || StandInServer.free(book);
	}

	/**
	 * task/testunitlist: the units of the member's chosen textbook that hold practice tasks,
	 * [{bookId, munit_id, name, is_free, list:[{taskid, name, small_count, count_all, count_done, has_done, ...}]}].
	 */
	private Map<String, Object> testUnitList(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		List<Object> list = new ArrayList<>();
		JsonObject book = StandInServer.find(books.getAsJsonArray("books"), "bookId", a.books.getOrDefault("text", ""));
		JsonArray bookUnits = book == null ? null : book.getAsJsonArray("units");
		for (int i = 0; bookUnits != null && i < bookUnits.size(); i++) {
			JsonObject u = bookUnits.get(i).getAsJsonObject();
			String unitId = StandInServer.str(u, "id");
			if (!units.has(unitId)) {
				continue;
			}
			List<Object> rows = new ArrayList<>();
			for (JsonElement id : units.getAsJsonArray(unitId)) {
				JsonObject t = StandInServer.find(tasks.getAsJsonArray("tasks"), "taskid", id.getAsString());
				if (t != null) {
					rows.add(row(a, t, unitId));
				}
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("bookId", StandInServer.str(book, "bookId"));
			m.put("munit_id", unitId);
			m.put("name", StandInServer.str(u, "name"));
			m.put("is_free", free(book, u) ? "1" : "0");
			m.put("list", rows);
			list.add(m);
		}
		return StandInServer.ok(list);
	}

	/** A practice task's row; done when the member has uploaded answers to it. */
	private Map<String, Object> row(StandInServer.Account a, JsonObject t, String unitId) {
		int small = 0, done = 0;
		Map<String, String> ask = new HashMap<>();
		ask.put("memberId", a.id);
		ask.put("taskId", StandInServer.str(t, "taskid"));
		Object kept = ((Map<?, ?>) subjects.call(ask).get("data")).get("list");
		for (JsonElement b : (JsonArray) kept) {
			for (JsonElement sq : b.getAsJsonObject().getAsJsonArray("info")) {
				small++;
				done += StandInServer.str(sq.getAsJsonObject(), "useranswer").isEmpty() ? 0 : 1;
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[]{"taskid", "name", "updated", "month"}) {
			m.put(k, StandInServer.str(t, k));
		}
		m.put("munit_id", unitId);
		m.put("small_count", String.valueOf(small));
		m.put("count_all", "1");
		m.put("count_done", String.valueOf(done));
		m.put("has_done", done > 0 ? "1" : "0");
		return m;
	}

	/** task/subjectlist: refused for a task of a paid unit; any other task goes on to HomeworkPaths. */
	private Map<String, Object> subjectList(Map<String, String> p) {
		String taskId = StandInServer.opt(p, "taskId");
		for (JsonElement e : books.getAsJsonArray("books")) {
			JsonObject book = e.getAsJsonObject();
			JsonArray bookUnits = book.getAsJsonArray("units");
			for (int i = 0; bookUnits != null && i < bookUnits.size(); i++) {
				JsonObject u = bookUnits.get(i).getAsJsonObject();
				JsonArray held = units.getAsJsonArray(StandInServer.str(u, "id"));
				if (held != null && held.contains(new JsonPrimitive(taskId)) && !free(book, u)) {
					server.member(p);
					throw new StandInServer.Fail(NOT_BOUGHT, "未购买");
				}
			}
		}
		return subjects.call(p);
	}
}
