/*
 * Stand-in server paths of homework (HomeWorkListAcitvity, HomeWorkActivity, AnswerSheetActivity,
 * HomeWorkReportActivity, ChooseHomeWorkBookActivity, the error book): the tasks of the pupil's
 * class by month (task/tasklist), a task's questions with the pupil's kept answers
 * (task/subjectlist), the upload of a task's answers, which it grades against the task's keys and
 * keeps (task/taskupload), the wrong questions (task/errorlist) and their redo (task/errorupload),
 * and the homework books (task/curlist, task/curselect). Tasks and books come from
 * <data>/homework/tasks.json; the audio and pictures the questions name are plain files under
 * <data>/files/homework/ (the tasks' base_url). Answers, results and wrong questions are kept in
 * memory. Joining a class, the user info and the study books are StandInServer's own paths.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HomeworkPaths {

	/** a task grade: right, graded (objective questions with a key), answered */
	static final class Result {
		int right, graded, done;

		/** Correct rate in whole percent, cut like the report screen cuts it: 2 of 3 gives 66. */
		int correct() {
			return graded == 0 ? 0 : right * 100 / graded;
		}
	}

	private final StandInServer server;
	private final JsonObject data;
	/** kept answers: member id -> task id -> small question id -> answer */
	private final Map<String, Map<String, Map<String, String>>> answers = new HashMap<>();
	/** submitted tasks: member id -> task id -> grade */
	private final Map<String, Map<String, Result>> results = new HashMap<>();
	/** wrong questions: member id -> "taskid/smallid" -> the wrong answer */
	private final Map<String, Map<String, String>> wrong = new HashMap<>();

	private HomeworkPaths(StandInServer server, JsonObject data) {
		this.server = server;
		this.data = data;
	}

	static void register(StandInServer server, Map<String, StandInServer.Api> apis, File dir) throws IOException {
		JsonObject data;
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "homework/tasks.json").toPath()), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		final HomeworkPaths s = new HomeworkPaths(server, data);
		apis.put("task/tasklist", s::taskList);
		apis.put("task/subjectlist", s::subjectList);
		apis.put("task/taskupload", s::taskUpload);
		apis.put("task/errorlist", s::errorList);
		apis.put("task/errorupload", s::errorUpload);
		apis.put("task/curlist", p -> StandInServer.ok(data.getAsJsonArray("curricula")));
		apis.put("task/curselect", s::chooseBook);
	}

	// ------------------------------------------------------------------ grading

	/** 1 right, 0 wrong, -1 not graded: no key (a demo question) or a question-and-answer item (type 6). */
	static int grade(String type, String key, String answer) {
		if (key.isEmpty() || "6".equals(type)) {
			return -1;
		}
		if ("4".equals(type)) {
			return lines(key).equals(lines(answer)) ? 1 : 0;
		}
		return key.equals(answer) ? 1 : 0;
	}

	/** A matching answer {"z1":"B","z3":"(A|C)"} as {z1=[B], z3=[A, C]}; empty slots and unreadable text give no lines. */
	static Map<String, Set<String>> lines(String json) {
		Map<String, Set<String>> m = new HashMap<>();
		try {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
				Set<String> ends = new HashSet<>();
				for (String v : e.getValue().getAsString().replace("(", "").replace(")", "").split("\\|")) {
					if (!v.trim().isEmpty()) {
						ends.add(v.trim());
					}
				}
				if (!ends.isEmpty()) {
					m.put(e.getKey(), ends);
				}
			}
		} catch (RuntimeException e) {
			// not a JSON object: no lines
		}
		return m;
	}

	private Result gradeTask(JsonObject task, Map<String, String> kept, Map<String, String> wrongOfMember) {
		Result r = new Result();
		String taskId = StandInServer.str(task, "taskid");
		for (JsonElement b : task.getAsJsonArray("list")) {
			String type = StandInServer.str(b.getAsJsonObject(), "type");
			for (JsonElement sq : b.getAsJsonObject().getAsJsonArray("info")) {
				String smallId = StandInServer.str(sq.getAsJsonObject(), "smallid");
				String answer = kept.containsKey(smallId) ? kept.get(smallId) : "";
				r.done += answer.isEmpty() ? 0 : 1;
				int g = grade(type, StandInServer.str(sq.getAsJsonObject(), "answer"), answer);
				if (g >= 0) {
					r.graded++;
					r.right += g;
				}
				if (g == 0) {
					wrongOfMember.put(taskId + "/" + smallId, answer);
				} else {
					wrongOfMember.remove(taskId + "/" + smallId);
				}
			}
		}
		return r;
	}

	// ------------------------------------------------------------------ tasks

	private JsonObject task(String taskId) {
		JsonObject t = StandInServer.find(data.getAsJsonArray("tasks"), "taskid", taskId);
		if (t == null) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "作业不存在");
		}
		return t;
	}

	private static int smallCount(JsonObject task) {
		int n = 0;
		for (JsonElement b : task.getAsJsonArray("list")) {
			n += b.getAsJsonObject().getAsJsonArray("info").size();
		}
		return n;
	}

	/** The tasks of the caller's class, one group per month: [{month, list:[task rows]}]. */
	private Map<String, Object> taskList(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		Map<String, Result> mine = results.getOrDefault(a.id, new HashMap<>());
		Map<String, List<Object>> byMonth = new LinkedHashMap<>();
		for (JsonElement e : data.getAsJsonArray("tasks")) {
			JsonObject t = e.getAsJsonObject();
			if (!StandInServer.str(t, "classId").equals(a.classId)) {
				continue;
			}
			String taskId = StandInServer.str(t, "taskid");
			Result r = mine.get(taskId);
			Map<String, Object> row = new LinkedHashMap<>();
			for (String k : new String[]{"taskid", "name", "teacher", "member_id", "updated", "month"}) {
				row.put(k, StandInServer.str(t, k));
			}
			row.put("small_count", String.valueOf(smallCount(t)));
			row.put("count_all", "1");
			row.put("count_done", String.valueOf(r == null ? 0 : r.done));
			row.put("has_done", r == null ? "0" : "1");
			row.put("correct", r == null ? "" : String.valueOf(r.correct()));
			row.put("score", r == null ? "" : String.valueOf(r.right));
			byMonth.computeIfAbsent(StandInServer.str(t, "month"), k -> new ArrayList<>()).add(row);
		}
		List<Object> groups = new ArrayList<>();
		for (Map.Entry<String, List<Object>> g : byMonth.entrySet()) {
			Map<String, Object> group = new LinkedHashMap<>();
			group.put("month", g.getKey());
			group.put("list", g.getValue());
			groups.add(group);
		}
		return StandInServer.ok(groups);
	}

	/** A task's big questions with the caller's kept answers: {base_url, list}. */
	private Map<String, Object> subjectList(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		JsonObject t = task(StandInServer.need(p, "taskId"));
		Map<String, String> kept = answers.getOrDefault(a.id, new HashMap<>()).getOrDefault(StandInServer.str(t, "taskid"), new HashMap<>());
		JsonArray list = t.getAsJsonArray("list").deepCopy();
		for (JsonElement b : list) {
			for (JsonElement sq : b.getAsJsonObject().getAsJsonArray("info")) {
				String answer = kept.get(StandInServer.str(sq.getAsJsonObject(), "smallid"));
				sq.getAsJsonObject().addProperty("useranswer", answer == null ? "" : answer);
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("base_url", StandInServer.str(data, "base_url"));
		m.put("list", list);
		return StandInServer.ok(m);
	}

	/** The upload's {"data":{task_id, id, list:[{memberId, task_id, test_id, istrue, answer}]}} and its member. */
	private JsonObject upload(Map<String, String> p) {
		String text = StandInServer.need(p, "data");
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new StandInServer.Fail(StandInServer.BAD_PARAM, "data");
		}
	}

	private StandInServer.Account uploader(JsonObject body) {
		Map<String, String> who = new HashMap<>();
		who.put("memberId", StandInServer.str(body, "id"));
		return server.member(who);
	}

	/** Keeps the answers of a task, grades the whole task against its keys and notes the wrong questions. */
	private Map<String, Object> taskUpload(Map<String, String> p) {
		JsonObject body = upload(p);
		StandInServer.Account a = uploader(body);
		JsonObject t = task(StandInServer.str(body, "task_id"));
		String taskId = StandInServer.str(t, "taskid");
		Map<String, String> kept = answers.computeIfAbsent(a.id, k -> new HashMap<>()).computeIfAbsent(taskId, k -> new HashMap<>());
		JsonArray items = body.getAsJsonArray("list");
		for (int i = 0; items != null && i < items.size(); i++) {
			JsonObject it = items.get(i).getAsJsonObject();
			kept.put(StandInServer.str(it, "test_id"), StandInServer.str(it, "answer"));
		}
		Result r = gradeTask(t, kept, wrong.computeIfAbsent(a.id, k -> new LinkedHashMap<>()));
		results.computeIfAbsent(a.id, k -> new HashMap<>()).put(taskId, r);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("taskid", taskId);
		row.put("has_done", "1");
		row.put("count_done", String.valueOf(r.done));
		row.put("correct", String.valueOf(r.correct()));
		row.put("score", String.valueOf(r.right));
		return StandInServer.ok(Arrays.asList(row));
	}

	/** The caller's wrong questions, grouped under their big questions: {base_url, list}. */
	private Map<String, Object> errorList(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		Map<String, String> mine = wrong.getOrDefault(a.id, new HashMap<>());
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("tasks")) {
			JsonObject t = e.getAsJsonObject();
			String taskId = StandInServer.str(t, "taskid");
			for (JsonElement b : t.getAsJsonArray("list")) {
				JsonObject big = b.getAsJsonObject().deepCopy();
				JsonArray info = new JsonArray();
				for (JsonElement sq : big.getAsJsonArray("info")) {
					String key = taskId + "/" + StandInServer.str(sq.getAsJsonObject(), "smallid");
					if (mine.containsKey(key)) {
						sq.getAsJsonObject().addProperty("useranswer", mine.get(key));
						info.add(sq);
					}
				}
				if (info.size() > 0) {
					big.add("info", info);
					big.addProperty("bookname", StandInServer.str(t, "bookname"));
					big.addProperty("updated", StandInServer.str(t, "updated"));
					list.add(big);
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("base_url", StandInServer.str(data, "base_url"));
		m.put("list", list);
		return StandInServer.ok(m);
	}

	/** Redone wrong questions: each item (temp_task_id, test_id) is graded; a right one leaves the error list. */
	private Map<String, Object> errorUpload(Map<String, String> p) {
		JsonObject body = upload(p);
		StandInServer.Account a = uploader(body);
		Map<String, String> mine = wrong.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
		JsonArray items = body.getAsJsonArray("list");
		int right = 0, graded = 0;
		for (int i = 0; items != null && i < items.size(); i++) {
			JsonObject it = items.get(i).getAsJsonObject();
			String taskId = StandInServer.str(it, "temp_task_id"), smallId = StandInServer.str(it, "test_id");
			String answer = StandInServer.str(it, "answer");
			JsonObject t = task(taskId);
			for (JsonElement b : t.getAsJsonArray("list")) {
				JsonObject sq = StandInServer.find(b.getAsJsonObject().getAsJsonArray("info"), "smallid", smallId);
				if (sq == null) {
					continue;
				}
				int g = grade(StandInServer.str(b.getAsJsonObject(), "type"), StandInServer.str(sq, "answer"), answer);
				if (g >= 0) {
					graded++;
					right += g;
				}
				if (g == 1) {
					mine.remove(taskId + "/" + smallId);
				} else if (g == 0) {
					mine.put(taskId + "/" + smallId, answer);
				}
			}
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("taskid", "-1");
		row.put("correct", String.valueOf(graded == 0 ? 0 : right * 100 / graded));
		row.put("score", String.valueOf(right));
		return StandInServer.ok(Arrays.asList(row));
	}

	// ------------------------------------------------------------------ homework books

	/** The chosen homework book (the app keeps the choice itself). */
	private Map<String, Object> chooseBook(Map<String, String> p) {
		server.member(p);
		JsonObject c = StandInServer.find(data.getAsJsonArray("curricula"), "id", StandInServer.need(p, "curriculumId"));
		if (c == null) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "教材不存在");
		}
		return StandInServer.ok(c);
	}
}
