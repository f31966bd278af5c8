/*
 * Stand-in server paths of the "Me" tab and the reports tab: the pupil's report
 * (book/getreport), computed from the sentence scores the server holds, and the profile changes
 * that have no other path here: password (user/resetpassword), mobile (user/resetmobile) and
 * mailbox (user/validmailbox; the address is kept as not verified, "0": no mail is sent). The
 * nickname change is StandInServer's user/resetnickname.
 *
 * Scores: the one shared place is StudyPaths.logs, filled by the score upload book/sentencelogsup
 * (member id -> sentence id -> newest log with bookId, unitId, courseId, score, listen, record,
 * created). A report has one "课本" item (type "1") per unit with logs; its courseList has every
 * section of the unit (from <data>/units/sample/map.xml, as the unit packs) with the rounded
 * average score of its sentences and the summed listen/record counts ("0" when none). Items are
 * grouped by the day of their newest log (created, in seconds; a log without one counts as now).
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MePaths {

	private static final Pattern ITEM = Pattern.compile("<item\\s([^>]*)/>");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final StandInServer server;
	private final StudyPaths study;
	private final JsonArray books;
	/** the sections of every unit: {idSuffix, name, page}; a section's id is unitId + idSuffix */
	private final List<String[]> sections = new ArrayList<>();

	private MePaths(StandInServer server, StudyPaths study, File dir) throws IOException {
		this.server = server;
		this.study = study;
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "books.json").toPath()), StandardCharsets.UTF_8)) {
			books = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("books");
		}
		String map = new String(Files.readAllBytes(new File(dir, "units/sample/map.xml").toPath()), StandardCharsets.UTF_8);
		Matcher item = ITEM.matcher(map);
		while (item.find()) {
			Map<String, String> a = new LinkedHashMap<>();
			Matcher m = ATTRIBUTE.matcher(item.group(1));
			while (m.find()) {
				a.put(m.group(1), m.group(2));
			}
			sections.add(new String[]{a.get("id").replace("{unit}", ""), a.get("name"), a.get("page")});
		}
	}

	static void register(StandInServer server, StudyPaths study, Map<String, StandInServer.Api> apis, File dir) throws IOException {
		MePaths s = new MePaths(server, study, dir);
		apis.put("book/getreport", s::report);
		apis.put("user/resetpassword", s::password);
		apis.put("user/resetmobile", s::mobile);
		apis.put("user/validmailbox", s::mailbox);
	}

	// ------------------------------------------------------------------ report

	private Map<String, Object> report(Map<String, String> p) {
		Map<String, JsonObject> logs = study.logs.get(server.member(p).id);
		// unit id -> its logs, in upload order
		Map<String, List<JsonObject>> units = new LinkedHashMap<>();
		for (JsonObject log : logs == null ? new ArrayList<JsonObject>() : logs.values()) {
			units.computeIfAbsent(StandInServer.str(log, "unitId"), k -> new ArrayList<>()).add(log);
		}
		long now = System.currentTimeMillis() / 1000;
		// day (yyyyMMdd), newest first -> items
		Map<String, List<Object>> days = new TreeMap<>((a, b) -> b.compareTo(a));
		for (Map.Entry<String, List<JsonObject>> unit : units.entrySet()) {
			long syncTime = 0;
			for (JsonObject log : unit.getValue()) {
				long created = parse(StandInServer.str(log, "created"));
				syncTime = Math.max(syncTime, created > 0 ? created : now);
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("type", "1");
			item.put("syncTime", String.valueOf(syncTime));
			item.put("date", day(syncTime));
			item.put("name", unitName(unit.getKey()));
			item.put("courseList", courses(unit.getKey(), unit.getValue()));
			days.computeIfAbsent(day(syncTime), k -> new ArrayList<>()).add(item);
		}
		List<Object> data = new ArrayList<>();
		for (Map.Entry<String, List<Object>> d : days.entrySet()) {
			Map<String, Object> group = new LinkedHashMap<>();
			group.put("date", d.getKey());
			group.put("list", d.getValue());
			data.add(group);
		}
		return StandInServer.ok(data);
	}

	private List<Object> courses(String unitId, List<JsonObject> logs) {
		List<Object> list = new ArrayList<>();
		for (String[] section : sections) {
			String courseId = unitId + section[0];
			int sum = 0, count = 0, listen = 0, record = 0;
			for (JsonObject log : logs) {
				if (courseId.equals(StandInServer.str(log, "courseId"))) {
					sum += (int) parse(StandInServer.str(log, "score"));
					count++;
					listen += (int) parse(StandInServer.str(log, "listen"));
					record += (int) parse(StandInServer.str(log, "record"));
				}
			}
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("coursename", section[1]);
			c.put("coursepage", section[2]);
			c.put("score", String.valueOf(count == 0 ? 0 : Math.round(sum / (float) count)));
			c.put("listen", String.valueOf(listen));
			c.put("record", String.valueOf(record));
			list.add(c);
		}
		return list;
	}

	/** "<book name> <unit name>", or the unit id for a unit no book holds. */
	private String unitName(String unitId) {
		for (JsonElement e : books) {
			JsonArray units = e.getAsJsonObject().getAsJsonArray("units");
			JsonObject unit = units == null ? null : StandInServer.find(units, "id", unitId);
			if (unit != null) {
				return StandInServer.str(e.getAsJsonObject(), "name") + " " + StandInServer.str(unit, "name");
			}
		}
		return unitId;
	}

	private static String day(long seconds) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(seconds * 1000));
	}

	private static long parse(String number) {
		try {
			return (long) Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ profile

	private Map<String, Object> password(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		if (!a.password.equals(p.get("oldpassword"))) {
			throw new StandInServer.Fail(StandInServer.BAD_PASSWORD, "原密码错误");
		}
		String password = p.get("password");
		if (password == null || !password.matches("\\S{6,18}")) {
			throw new StandInServer.Fail(StandInServer.BAD_PARAM, "密码为6-18位字符，不含空格");
		}
		a.password = password;
		return StandInServer.ok(null);
	}

	private Map<String, Object> mobile(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		String mobile = StandInServer.need(p, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new StandInServer.Fail(StandInServer.BAD_PARAM, "手机号不正确");
		}
		a.mobile = mobile;
		return StandInServer.ok(null);
	}

	private Map<String, Object> mailbox(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		String email = StandInServer.need(p, "email");
		StandInServer.Account other = server.byEmail(email);
		if (other != null && other != a) {
			throw new StandInServer.Fail(StandInServer.MAIL_EXISTS, "电子邮箱已被注册");
		}
		a.email = email;
		a.emailStatus = "0";
		return StandInServer.ok(null);
	}
}
