/*
 * Stand-in server paths of the school and class screens: joining a class by its 8-digit
 * invitation code (user/joinclass), naming a class by school, year and number when the pupil has no
 * code (user/joinfalseclass), switching the current class (banji/switch) and leaving one
 * (banji/logout). The areas and schools are StandInServer's (user/arealist, user/classlist,
 * user/areamodify, user/userstat); the classes come from <data>/schools.json.
 *
 * Each class keeps its members (starting with the accounts whose classId names it). A pupil's
 * current class is Account.classId ("0" = none) with its school in Account.schoolId. A class named
 * without a code is not on the platform: it is kept as the pupil's group, with the school, and the
 * class stays "0" (not confirmed) until the pupil joins by a code. user/getuserinfo also answers
 * this class state, as the React Native screens pass it to toNative 24 (SchoolEntity): "school"
 * (the school's name), "group" (the current or named class, e.g. "3年级2班") and "classInfos" (the
 * classes the pupil is a member of, the current one first).
 */
package com.nordaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ClassPaths {

	private final StandInServer server;
	private final JsonObject schools;
	/** class id -> member ids */
	private final Map<String, Set<String>> members = new HashMap<>();
	/** member id -> the class named without a code: {schoolId, year, classNo} */
	private final Map<String, String[]> named = new HashMap<>();

	private ClassPaths(StandInServer server, JsonObject schools) {
		this.server = server;
		this.schools = schools;
	}

	static void register(StandInServer server, Map<String, StandInServer.Api> apis, JsonObject schools,
			Collection<StandInServer.Account> accounts) {
		final ClassPaths c = new ClassPaths(server, schools);
		for (StandInServer.Account a : accounts) {
			if (c.classOf(a.classId) != null) {
				c.members(a.classId).add(a.id);
			}
		}
		apis.put("user/joinclass", c::joinClass);
		apis.put("user/joinfalseclass", c::nameClass);
		apis.put("banji/switch", c::switchClass);
		apis.put("banji/logout", c::leave);
		final StandInServer.Api info = apis.get("user/getuserinfo");
		apis.put("user/getuserinfo", p -> c.withClasses(info.call(p), server.member(p)));
	}

	private JsonObject classOf(String id) {
		return StandInServer.find(schools.getAsJsonArray("classes"), "id", id);
	}

	private Set<String> members(String classId) {
		return members.computeIfAbsent(classId, k -> new LinkedHashSet<>());
	}

	/** The pupil's classes, the current one first. */
	private List<JsonObject> classesOf(StandInServer.Account a) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : schools.getAsJsonArray("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (members(StandInServer.str(c, "id")).contains(a.id)) {
				list.add(StandInServer.str(c, "id").equals(a.classId) ? 0 : list.size(), c);
			}
		}
		return list;
	}

	/** Makes the class the pupil's current one; returns what the join screens show of it. */
	private Map<String, Object> enter(StandInServer.Account a, JsonObject c) {
		named.remove(a.id);
		a.classId = StandInServer.str(c, "id");
		a.schoolId = StandInServer.str(c, "schoolId");
		String[] area = areaNames(a.schoolId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("province", area[0]);
		m.put("city", area[1]);
		m.put("county", area[2]);
		m.put("school", schoolName(a.schoolId));
		m.put("year", c.get("year").getAsInt());
		return m;
	}

	private String schoolName(String schoolId) {
		JsonObject s = StandInServer.find(schools.getAsJsonArray("schools"), "id", schoolId);
		return s == null ? "" : StandInServer.str(s, "name");
	}

	/** Province, city and county names of a school's area, from the top down ("" where missing). */
	private String[] areaNames(String schoolId) {
		String[] names = {"", "", ""};
		JsonObject s = StandInServer.find(schools.getAsJsonArray("schools"), "id", schoolId);
		List<String> chain = new ArrayList<>();
		JsonObject area = s == null ? null : StandInServer.find(schools.getAsJsonArray("areas"), "id", StandInServer.str(s, "areaId"));
		while (area != null) {
			chain.add(0, StandInServer.str(area, "name"));
			area = StandInServer.find(schools.getAsJsonArray("areas"), "id", StandInServer.str(area, "parentId"));
		}
		for (int i = 0; i < chain.size() && i < 3; i++) {
			names[i] = chain.get(i);
		}
		return names;
	}

	/** The grade of a class that started in this year, counted as the join screen counts it (from September on). */
	private static int grade(int year) {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) - year + (now.get(Calendar.MONTH) + 1 > 8 ? 1 : 0);
	}

	/** Join by the class's invitation code. */
	private Map<String, Object> joinClass(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		JsonObject c = classOf(StandInServer.need(p, "classId"));
		if (c == null) {
			throw new StandInServer.Fail(StandInServer.NO_ACCOUNT, "班级邀请码错误");
		}
		if ("0".equals(StandInServer.str(c, "status"))) {
			throw new StandInServer.Fail(StandInServer.CLASS_CLOSED, "此班级禁止加入");
		}
		members(StandInServer.str(c, "id")).add(a.id);
		return StandInServer.ok(enter(a, c));
	}

	/** A class named by school ("" = one not in the list), year and number: kept, not confirmed. */
	private Map<String, Object> nameClass(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		String schoolId = StandInServer.opt(p, "schoolId"), no = StandInServer.need(p, "classNo");
		int year;
		try {
			year = Integer.parseInt(StandInServer.need(p, "year"));
		} catch (NumberFormatException e) {
			throw new StandInServer.Fail(StandInServer.BAD_PARAM, "year");
		}
		if (!schoolId.isEmpty() && StandInServer.find(schools.getAsJsonArray("schools"), "id", schoolId) == null) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "学校不存在");
		}
		named.put(a.id, new String[]{schoolId, String.valueOf(year), no});
		a.classId = "0";
		a.schoolId = schoolId.isEmpty() ? "0" : schoolId;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("school", schoolName(schoolId));
		m.put("group", grade(year) + "年级" + no + "班");
		return StandInServer.ok(m);
	}

	private Map<String, Object> switchClass(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		String id = StandInServer.need(p, "classId");
		JsonObject c = classOf(id);
		if (c == null || !members(id).contains(a.id)) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "不在该班级");
		}
		return StandInServer.ok(enter(a, c));
	}

	/** Leaves a class; leaving the current one makes the next class current, or none. */
	private Map<String, Object> leave(Map<String, String> p) {
		StandInServer.Account a = server.member(p);
		String id = StandInServer.need(p, "classId");
		if (classOf(id) == null || !members(id).remove(a.id)) {
			throw new StandInServer.Fail(StandInServer.NOT_FOUND, "不在该班级");
		}
		if (id.equals(a.classId)) {
			List<JsonObject> left = classesOf(a);
			if (left.isEmpty()) {
				a.classId = "0";
				a.schoolId = "0";
			} else {
				enter(a, left.get(0));
			}
		}
		return StandInServer.ok(null);
	}

	/** The user info with the class state: school, group and classInfos. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> withClasses(Map<String, Object> reply, StandInServer.Account a) {
		Map<String, Object> data = (Map<String, Object>) reply.get("data");
		String[] own = named.get(a.id);
		JsonObject current = classOf(a.classId);
		String group = "";
		if (own != null) {
			group = grade(Integer.parseInt(own[1])) + "年级" + own[2] + "班";
		} else if (current != null) {
			group = grade(current.get("year").getAsInt()) + "年级" + StandInServer.str(current, "name") + "班";
		}
		List<Object> infos = new ArrayList<>();
		for (JsonObject c : classesOf(a)) {
			String[] area = areaNames(StandInServer.str(c, "schoolId"));
			Map<String, String> m = new LinkedHashMap<>();
			m.put("provinceName", area[0]);
			m.put("cityName", area[1]);
			m.put("countyName", area[2]);
			m.put("schoolName", schoolName(StandInServer.str(c, "schoolId")));
			m.put("grade", String.valueOf(grade(c.get("year").getAsInt())));
			m.put("classNo", StandInServer.str(c, "name"));
			m.put("classId", StandInServer.str(c, "id"));
			infos.add(m);
		}
		data.put("school", schoolName(a.schoolId));
		data.put("group", group);
		data.put("classInfos", infos);
		return reply;
	}
}
