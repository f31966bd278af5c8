/*
 * Stand-in for the app's server, which cannot be had: the API behind Config.SERVER_URL
 * ("http://api.app.example/") and the hosts the app loads images and files from. A small working
 * HTTP server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1. The app needs no change:
 * the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port> send its plain HTTP requests
 * here as absolute-URI (proxy) requests, which are answered by their path: an API path gets the
 * envelope {"code","msg","data"} (code 200 = OK, BaseModel.CODE_OK), any other path a file from
 * <data>/files/. Accounts, choices and classes are kept in memory; the starting content is read
 * from the data folder (stubs/server-data, or -Dstandin.data=<dir>). It sells nothing: every item
 * is answered "not bought".
 */
package com.nordaza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Serves every request from one in-memory instance built by start: the constructor reads
 * books.json, schools.json and accounts.json from the data folder, numbers the accounts from
 * 10001, then fills the path-to-Api map, where a later register call may replace or wrap an
 * earlier entry for the same path. handle strips the leading slash and looks the path up in that
 * map; a hit runs the Api, and a thrown Fail becomes the code/msg/data envelope with null data. A
 * miss tries study.pack, then a file under <data>/files whose canonical path lies inside that
 * folder, else 404; any other exception gives 500.
 */
public class StandInServer {

	/** 成功 (BaseModel.CODE_OK) */
	public static final int OK = 200;
	/** codes the app's screens know */
	public static final int CLASS_CLOSED = 1, HAS_ACCOUNT = 1000, ACCOUNT_EXISTS = 1011, IDENTITY_OK = 1015,
			IDENTITY_WRONG = 1016, MAIL_EXISTS = 1019, RELOGIN = 1020, TOO_OFTEN = 4001, NO_ACCOUNT = 10002,
			MAIL_UNVERIFIED = 10004;
	/** codes of this server */
	public static final int BAD_PARAM = 10001, BAD_PASSWORD = 10003, WRONG_ROLE = 10005, BOUND_ELSEWHERE = 10006,
			NOT_FOUND = 10007;

	private static HttpServer running;

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in server on 127.0.0.1:" + port + ", data " + dataDir().getAbsolutePath());
	}

	/** Starts a server with fresh content on the port (0 = a free one) and returns the bound port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		final StandInServer s = new StandInServer(dataDir());
		running = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		running.createContext("/", ex -> s.handle(ex));
		running.start();
		return running.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.stop(0);
			running = null;
		}
	}

	static File dataDir() {
		return new File(System.getProperty("standin.data", "stubs/server-data"));
	}

	interface Api {
		Map<String, Object> call(Map<String, String> p);
	}

	/** A refused request: its code and message go back in the envelope. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class Account {
		String id, name, password = "", type = "1", nickname = "", realName = "", mobile = "", email = "",
				emailStatus = "0", md = "", classId = "0", schoolId = "0", materialId = "";
		String provinceId = "", cityId = "", countyId = "", province = "", city = "", county = "";
		/** chosen book per slot: "text" (types 0, 1) and "listen" (type 4) */
		Map<String, String> books = new LinkedHashMap<>();
		/** third-party bindings: {source, openId, name} */
		List<String[]> binds = new ArrayList<>();
		boolean resetAllowed;
		long mailAt;
	}

	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final File dir;
	private final Map<String, Api> apis = new HashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final JsonObject books, schools;
	private StudyPaths study;
	private int nextId = 10001;

	StandInServer(File dir) throws IOException {
		this.dir = dir;
		books = read("books.json").getAsJsonObject();
		schools = read("schools.json").getAsJsonObject();
		for (JsonElement e : read("accounts.json").getAsJsonArray()) {
			Account a = gson.fromJson(e, Account.class);
			a.id = String.valueOf(nextId++);
			accounts.put(a.id, a);
		}
		routes();
		PicturePaths.register(this, apis, dir);
		ListenPaths.register(apis, dir);
		// after the others: it answers for its own books and hands the rest to the handler before it
		PointReadPaths.register(apis, dir);
		study = StudyPaths.register(this, apis, dir, books);
		VideoPaths.register(apis);
		HomeworkPaths.register(this, apis, dir);
		NewHomeworkPaths.register(this, apis, dir);
		StudyTabPaths.register(apis, dir);
		AccountPaths.register(apis, dir);
		MePaths.register(this, study, apis, dir);
		PracticePaths.register(this, apis, dir);
		ClassPaths.register(this, apis, schools, accounts.values());
		// after the score uploads' own handlers, which it wraps
		UploadPaths.register(this, apis);
		ReadPaths.register(apis, dir);
	}

	private JsonElement read(String name) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r);
		}
	}

	private void routes() {
		// 帐号
		apis.put("user/login", this::login);
		apis.put("user/fltrplogin", this::login);
		apis.put("user/otherlogin", this::otherLogin);
		apis.put("user/otherbind", this::otherBind);
		apis.put("user/register", this::register);
		apis.put("user/improveinfo", this::improveInfo);
		apis.put("user/checkaccount", this::checkAccount);
		apis.put("user/checkidentity", this::checkIdentity);
		apis.put("user/forgetpassword", this::forgetPassword);
		apis.put("user/forgetmailbox", this::forgetMailbox);
		apis.put("user/getuserinfo", p -> ok(user(member(p))));
		apis.put("user/resetnickname", this::resetNickname);
		// 地区、学校、班级
		apis.put("user/arealist", p -> ok(areaTree("0", 1)));
		apis.put("user/classlist", this::schoolList);
		// (joining, switching and leaving classes: ClassPaths)
		apis.put("user/userstat", this::userStat);
		apis.put("user/areamodify", this::areaModify);
		// 教材、单元
		apis.put("fourinone/curlist", p -> ok(pressList()));
		// no edition chosen yet: "not found" with no data
		apis.put("fourinone/curchoosed", p -> {
			JsonObject m = material(member(p).materialId);
			return m == null ? reply(NOT_FOUND, "未选择教材", null) : ok(m);
		});
		apis.put("fourinone/curselect", this::chooseMaterial);
		apis.put("fourinone/booklist", p -> ok(bookList("curriculumId", need(p, "curriculumId"))));
		apis.put("fourinone/modulelist", this::moduleList);
		apis.put("book/booklistget", p -> ok(bookList("applicationId", need(p, "applicationId"))));
		apis.put("book/bookmodify", this::chooseBook);
		apis.put("book/bookinfogetbak", this::chosenBooks);
		apis.put("book/unitlistbybook", p -> ok(units(book(need(p, "bookId")))));
		apis.put("book/unitlistclickread", p -> ok(units(book(need(p, "bookId")))));
		apis.put("book/bookbindinfo", this::payInfo);
	}

	// ------------------------------------------------------------------ HTTP

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Api api = apis.get(path.startsWith("/") ? path.substring(1) : path);
			if (api != null) {
				send(ex, 200, "application/json; charset=UTF-8", gson.toJson(call(api, params(ex))).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] pack = study.pack(path);
			if (pack != null) {
				send(ex, 200, "application/zip", pack);
				return;
			}
			File files = new File(dir, "files").getCanonicalFile();
			File f = new File(files, path).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(files.getPath() + File.separator)) {
				send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Map<String, Object> call(Api api, Map<String, String> p) {
		try {
			return api.call(p);
		} catch (Fail f) {
			return reply(f.code, f.getMessage(), null);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp3") ? "audio/mpeg"
				: n.endsWith(".zip") ? "application/zip" : n.endsWith(".xml") ? "text/xml; charset=UTF-8"
				: n.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
	}

	/** Query parameters plus the body: a form, or a JSON object whose top-level keys become parameters. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
		}
		String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else {
			form(body, p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	// ------------------------------------------------------------------ helpers

	static Map<String, Object> reply(int code, String msg, Object data) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", code);
		r.put("msg", msg);
		r.put("data", data);
		return r;
	}

	static Map<String, Object> ok(Object data) {
		return reply(OK, "ok", data);
	}

	static String opt(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static String need(Map<String, String> p, String key) {
		String v = opt(p, key);
		if (v.isEmpty()) {
			throw new Fail(BAD_PARAM, "缺少参数 " + key);
		}
		return v;
	}

	/**
	 * A score upload (data={id: member id, list:[rows]}): keeps the member's newest row per key in logs
	 * (member id -> key -> row). The reply has one flag per row: "1" where the row names a recording
	 * ("path"), which this server does not hold, so the app asks for an upload token; else "0".
	 */
	Map<String, Object> keepLogs(Map<String, String> p, Map<String, Map<String, JsonObject>> logs, String key) {
		JsonObject data = JsonParser.parseString(need(p, "data")).getAsJsonObject();
		Map<String, String> who = new HashMap<>();
		who.put("memberId", str(data, "id"));
		Map<String, JsonObject> mine = logs.computeIfAbsent(member(who).id, k -> new LinkedHashMap<>());
		List<String> flag = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("list")) {
			JsonObject row = e.getAsJsonObject();
			mine.put(str(row, key), row);
			flag.add(str(row, "path").isEmpty() ? "0" : "1");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("flag", flag);
		return ok(m);
	}

	static String str(JsonObject o, String key) {
		JsonElement v = o.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The logged-in caller; an unknown memberId asks the app to log in again. */
	Account member(Map<String, String> p) {
		Account a = accounts.get(opt(p, "memberId"));
		if (a == null) {
			throw new Fail(RELOGIN, "请重新登录");
		}
		return a;
	}

	private Account byName(String name) {
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) {
				return a;
			}
		}
		return null;
	}

	Account byEmail(String email) {
		for (Account a : accounts.values()) {
			if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	private Account byBind(String source, String openId) {
		for (Account a : accounts.values()) {
			for (String[] b : a.binds) {
				if (b[0].equals(source) && b[1].equals(openId)) {
					return a;
				}
			}
		}
		return null;
	}

	private Account newAccount(String name, String password, String type) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.name = name == null ? "user" + a.id : name;
		a.password = password;
		a.type = "2".equals(type) ? "2" : "1";
		accounts.put(a.id, a);
		return a;
	}

	private static Map<String, Object> user(Account a) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("id", a.id);
		u.put("uid", a.id);
		u.put("md", a.md);
		u.put("name", a.name);
		u.put("password", a.password);
		u.put("type", a.type);
		u.put("nickname", a.nickname);
		u.put("mobile", a.mobile);
		u.put("email", a.email);
		u.put("email_status", a.emailStatus);
		u.put("classId", a.classId);
		u.put("schoolId", a.schoolId);
		List<Map<String, String>> binds = new ArrayList<>();
		for (String[] b : a.binds) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("source", b[0]);
			m.put("name", b[2]);
			binds.add(m);
		}
		u.put("third_bind", binds);
		return u;
	}

	/** A new session key for each login. */
	private Map<String, Object> signedIn(Account a) {
		a.md = UUID.randomUUID().toString().replace("-", "");
		return ok(user(a));
	}

	// ------------------------------------------------------------------ 帐号

	private Map<String, Object> login(Map<String, String> p) {
		Account a = byName(need(p, "username"));
		if (a == null) {
			throw new Fail(NO_ACCOUNT, "帐号不存在");
		}
		String password = p.get("password");
		if (a.password.isEmpty() || !a.password.equals(password)) {
			throw new Fail(BAD_PASSWORD, "帐号或密码错误");
		}
		if (!opt(p, "type").isEmpty() && !opt(p, "type").equals(a.type)) {
			throw new Fail(WRONG_ROLE, "帐号身份不符");
		}
		return signedIn(a);
	}

	private Map<String, Object> register(Map<String, String> p) {
		String name = need(p, "username");
		String password = p.get("password");
		if (password == null || password.trim().isEmpty()) {
			throw new Fail(BAD_PARAM, "缺少参数 password");
		}
		if (byName(name) != null) {
			throw new Fail(ACCOUNT_EXISTS, "帐号已存在");
		}
		String email = opt(p, "email");
		if (!email.isEmpty() && byEmail(email) != null) {
			throw new Fail(MAIL_EXISTS, "电子邮箱已被注册");
		}
		Account a = newAccount(name, password, opt(p, "type"));
		a.email = email;
		return signedIn(a);
	}

	/** QQ / WeChat login: the bound account, or a new one bound to that id. */
	private Map<String, Object> otherLogin(Map<String, String> p) {
		String source = need(p, "loginType"), openId = need(p, "openId");
		Account a = byBind(source, openId);
		if (a == null) {
			a = newAccount(null, "", opt(p, "type"));
			a.binds.add(new String[]{source, openId, opt(p, "accessToken")});
		} else if (!opt(p, "type").isEmpty() && !opt(p, "type").equals(a.type)) {
			throw new Fail(WRONG_ROLE, "帐号身份不符");
		}
		return signedIn(a);
	}

	private Map<String, Object> otherBind(Map<String, String> p) {
		Account a = member(p);
		String source = need(p, "loginType"), openId = need(p, "openId");
		Account other = byBind(source, openId);
		if (other != null && other != a) {
			throw new Fail(BOUND_ELSEWHERE, "该帐号已绑定其他用户");
		}
		a.binds.removeIf(b -> b[0].equals(source));
		a.binds.add(new String[]{source, openId, opt(p, "nickName")});
		return ok(user(a));
	}

	private Map<String, Object> improveInfo(Map<String, String> p) {
		Account a = accounts.get(opt(p, "memberId"));
		if (a == null) {
			a = byName(opt(p, "username"));
		}
		if (a == null) {
			throw new Fail(NO_ACCOUNT, "帐号不存在");
		}
		a.realName = need(p, "realname");
		a.mobile = need(p, "mobile");
		a.nickname = a.realName;
		return ok(user(a));
	}

	private Map<String, Object> resetNickname(Map<String, String> p) {
		Account a = member(p);
		a.nickname = need(p, "username");
		return ok(user(a));
	}

	/** Forgotten password, step 1: OK means no such account, 1000 that it exists. */
	private Map<String, Object> checkAccount(Map<String, String> p) {
		if (byName(need(p, "username")) != null) {
			return reply(HAS_ACCOUNT, "帐号存在", null);
		}
		return ok(null);
	}

	/** Step 2: the real name or the mobile must match; 1015 then allows one reset. */
	private Map<String, Object> checkIdentity(Map<String, String> p) {
		Account a = byName(need(p, "username"));
		if (a == null) {
			throw new Fail(NO_ACCOUNT, "帐号不存在");
		}
		String v = need(p, "realname");
		a.resetAllowed = v.equals(a.realName) || v.equals(a.mobile);
		if (!a.resetAllowed) {
			throw new Fail(IDENTITY_WRONG, "帐号、真实姓名或手机号不符");
		}
		return reply(IDENTITY_OK, "验证通过", null);
	}

	/** Step 3: the new password, only after step 2. */
	private Map<String, Object> forgetPassword(Map<String, String> p) {
		Account a = byName(need(p, "username"));
		if (a == null) {
			throw new Fail(NO_ACCOUNT, "帐号不存在");
		}
		if (!a.resetAllowed) {
			throw new Fail(IDENTITY_WRONG, "请先验证帐号信息");
		}
		String password = p.get("password");
		if (password == null || password.trim().isEmpty()) {
			throw new Fail(BAD_PARAM, "缺少参数 password");
		}
		a.password = password;
		a.resetAllowed = false;
		return ok(null);
	}

	/** Reset by mail: only for a verified address, once an hour. No mail leaves this server. */
	private Map<String, Object> forgetMailbox(Map<String, String> p) {
		Account a = byEmail(need(p, "email"));
		if (a == null) {
			throw new Fail(NO_ACCOUNT, "邮箱未注册");
		}
		if (!"1".equals(a.emailStatus)) {
			throw new Fail(MAIL_UNVERIFIED, "邮箱未认证");
		}
		long now = System.currentTimeMillis();
		if (now - a.mailAt < 3600 * 1000L) {
			throw new Fail(TOO_OFTEN, "操作过于频繁");
		}
		a.mailAt = now;
		return ok(null);
	}

	// ------------------------------------------------------------------ 地区、学校、班级

	/** Areas under parentId as the City tree: province.city[].county[] (a municipality's districts are its cities). */
	private List<Map<String, Object>> areaTree(String parentId, int level) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonElement e : schools.getAsJsonArray("areas")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "parentId").equals(parentId)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", str(o, "id"));
				m.put("level", String.valueOf(level));
				m.put("name", str(o, "name"));
				m.put("parentId", parentId);
				if (level < 3) {
					m.put(level == 1 ? "city" : "county", areaTree(str(o, "id"), level + 1));
				}
				list.add(m);
			}
		}
		return list;
	}

	private boolean inArea(String areaId, String top) {
		for (String id = areaId; !id.isEmpty() && !id.equals("0"); ) {
			if (id.equals(top)) {
				return true;
			}
			JsonObject area = find(schools.getAsJsonArray("areas"), "id", id);
			id = area == null ? "" : str(area, "parentId");
		}
		return false;
	}

	/** Schools of an area and the areas below it, by first letter. */
	private Map<String, Object> schoolList(Map<String, String> p) {
		String areaId = need(p, "areaId");
		Map<String, Object> byLetter = new TreeMap<>();
		for (JsonElement e : schools.getAsJsonArray("schools")) {
			JsonObject s = e.getAsJsonObject();
			if (inArea(str(s, "areaId"), areaId)) {
				@SuppressWarnings("unchecked")
				List<Object> l = (List<Object>) byLetter.computeIfAbsent(str(s, "firstchar"), k -> new ArrayList<>());
				Map<String, String> m = new LinkedHashMap<>();
				for (String k : new String[]{"id", "name", "type", "firstchar"}) {
					m.put(k, str(s, k));
				}
				l.add(m);
			}
		}
		return ok(byLetter);
	}

	private Map<String, Object> userStat(Map<String, String> p) {
		Account a = member(p);
		a.province = opt(p, "province");
		a.city = opt(p, "city");
		a.county = opt(p, "county");
		return ok(null);
	}

	private Map<String, Object> areaModify(Map<String, String> p) {
		Account a = member(p);
		a.provinceId = opt(p, "provinceId");
		a.cityId = opt(p, "cityId");
		a.countyId = opt(p, "countyId");
		return ok(null);
	}

	// ------------------------------------------------------------------ 教材、单元

	private List<Object> pressList() {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : books.getAsJsonArray("presses")) {
			JsonObject press = e.getAsJsonObject().deepCopy();
			JsonArray materials = press.remove("materials").getAsJsonArray();
			for (JsonElement m : materials) {
				m.getAsJsonObject().addProperty("pressId", str(press, "pressId"));
			}
			press.add("presslist", materials);
			list.add(press);
		}
		return list;
	}

	private JsonObject material(String curriculumId) {
		for (JsonElement e : books.getAsJsonArray("presses")) {
			JsonObject press = e.getAsJsonObject();
			JsonObject m = find(press.getAsJsonArray("materials"), "curriculumId", curriculumId);
			if (m != null) {
				m = m.deepCopy();
				m.addProperty("pressId", str(press, "pressId"));
				return m;
			}
		}
		return null;
	}

	private Map<String, Object> chooseMaterial(Map<String, String> p) {
		Account a = member(p);
		JsonObject m = material(need(p, "curriculumId"));
		if (m == null) {
			throw new Fail(NOT_FOUND, "教材不存在");
		}
		a.materialId = str(m, "curriculumId");
		return ok(m);
	}

	private Map<String, Object> moduleList(Map<String, String> p) {
		String curriculumId = need(p, "curriculumId");
		int readers = 0;
		for (Account a : accounts.values()) {
			readers += a.materialId.equals(curriculumId) ? 1 : 0;
		}
		List<Object> list = new ArrayList<>();
		for (JsonElement e : books.getAsJsonArray("modules")) {
			if (str(e.getAsJsonObject(), "curriculumId").equals(curriculumId)) {
				JsonObject m = e.getAsJsonObject().deepCopy();
				m.addProperty("readcount", String.valueOf(readers));
				list.add(m);
			}
		}
		return ok(list);
	}

	private JsonObject book(String bookId) {
		JsonObject b = find(books.getAsJsonArray("books"), "bookId", bookId);
		if (b == null) {
			throw new Fail(NOT_FOUND, "教材不存在");
		}
		return b;
	}

	static boolean free(JsonObject b) {
		return str(b, "price").isEmpty() || Double.parseDouble(str(b, "price")) < 0.01;
	}

	/** A book as the lists send it: not bought, with the count of users who chose it. */
	private JsonObject bookInfo(JsonObject b) {
		JsonObject o = b.deepCopy();
		o.remove("units");
		int count = 0;
		for (Account a : accounts.values()) {
			count += a.books.containsValue(str(b, "bookId")) ? 1 : 0;
		}
		o.addProperty("has_buy", "0");
		o.addProperty("count", String.valueOf(count));
		return o;
	}

	private List<Object> bookList(String key, String value) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : books.getAsJsonArray("books")) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				list.add(bookInfo(e.getAsJsonObject()));
			}
		}
		return list;
	}

	private static String slot(JsonObject b) {
		return "4".equals(str(b, "type")) ? "listen" : "text";
	}

	private Map<String, Object> chooseBook(Map<String, String> p) {
		Account a = member(p);
		JsonObject b = book(need(p, "bookId"));
		a.books.put(slot(b), str(b, "bookId"));
		return ok(bookInfo(b));
	}

	private Map<String, Object> chosenBooks(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (String bookId : member(p).books.values()) {
			list.add(bookInfo(book(bookId)));
		}
		return ok(list);
	}

	/** Units of a book; in a free book every unit is free. */
	private List<Object> units(JsonObject b) {
		List<Object> list = new ArrayList<>();
		JsonArray units = b.getAsJsonArray("units");
		for (int i = 0; units != null && i < units.size(); i++) {
			JsonObject u = units.get(i).getAsJsonObject().deepCopy();
			u.addProperty("bookId", str(b, "bookId"));
			if (free(b)) {
				u.addProperty("is_free", "1");
			}
			list.add(u);
		}
		return list;
	}

	/** What a book costs and that it is not bought: nothing here lets a client buy. */
	private Map<String, Object> payInfo(Map<String, String> p) {
		JsonObject b = book(need(p, "bookId"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", str(b, "bookId"));
		m.put("name", str(b, "name"));
		m.put("price", str(b, "price"));
		m.put("type", str(b, "type"));
		m.put("has_buy", "0");
		return ok(m);
	}
}
