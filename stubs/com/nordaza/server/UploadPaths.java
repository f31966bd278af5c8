/*
 * Stand-in server paths of the background uploads (ServiceKTS, QiNiuUtil, the share count):
 * the score uploads book/sentencelogsup, read/readlogsup and exercise/logquestionup are stored and
 * flagged by the handlers already registered for them (StandInServer.keepLogs); here the rows they
 * were sent are noted for the tests. A row flagged "1" names a recording, so the app asks for an
 * upload token (book/askfortoken) and hands the file to the Qiniu SDK.
 * The token has the form the Qiniu SDK reads (access key, signature, URL-safe base64 of the JSON put
 * policy {scope, deadline}). The Qiniu upload itself never reaches this server: the SDK first asks
 * https://uc.qbox.me for the upload host, over HTTPS, which the plain-HTTP proxy setting does not send
 * here. share/countup counts a finished share per member, type and relateId.
 */
package com.nordaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UploadPaths {

	static final String ACCESS_KEY = "standin";
	private static final byte[] SECRET = "stand-in upload secret".getBytes(StandardCharsets.UTF_8);
	static final String BUCKET = "kts-recordings";

	/** what the uploads sent, per path: the rows (JSON) of the score uploads, the files of book/askfortoken */
	private static final Map<String, List<String>> received = new HashMap<>();
	/** shares counted: "memberId/type/relateId" -> count */
	private static final Map<String, Integer> shares = new HashMap<>();

	private UploadPaths() {
	}

	static void register(StandInServer server, Map<String, StandInServer.Api> apis) {
		synchronized (received) {
			received.clear();
			shares.clear();
		}
		for (String path : new String[]{"book/sentencelogsup", "read/readlogsup", "exercise/logquestionup"}) {
			StandInServer.Api stored = apis.get(path);
			apis.put(path, p -> noted(path, stored, p));
		}
		apis.put("book/askfortoken", UploadPaths::token);
		apis.put("share/countup", p -> countShare(server, p));
	}

	/** The rows (JSON) or files sent to the path since the server started. */
	public static List<String> received(String path) {
		synchronized (received) {
			List<String> l = received.get(path);
			return l == null ? new ArrayList<String>() : new ArrayList<>(l);
		}
	}

	private static void note(String path, String value) {
		synchronized (received) {
			received.computeIfAbsent(path, k -> new ArrayList<>()).add(value);
		}
	}

	/** The stored handler keeps and flags the rows; they are noted as received. */
	private static Map<String, Object> noted(String path, StandInServer.Api stored, Map<String, String> p) {
		Map<String, Object> reply = stored.call(p);
		for (JsonElement e : JsonParser.parseString(StandInServer.need(p, "data")).getAsJsonObject().getAsJsonArray("list")) {
			note(path, e.toString());
		}
		return reply;
	}

	/** book/askfortoken: an upload token for the file (key = its relative path), valid one hour. */
	private static Map<String, Object> token(Map<String, String> p) {
		String file = StandInServer.opt(p, "file");
		note("book/askfortoken", file);
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", file.isEmpty() ? BUCKET : BUCKET + ":" + file);
		policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
		Base64.Encoder b64 = Base64.getUrlEncoder();
		String encoded = b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
		String sign;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
			sign = b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("token", ACCESS_KEY + ":" + sign + ":" + encoded);
		return StandInServer.ok(m);
	}

	/** share/countup: one more finished share of relateId for the member. */
	private static Map<String, Object> countShare(StandInServer server, Map<String, String> p) {
		String key = server.member(p).id + "/" + StandInServer.need(p, "type") + "/" + StandInServer.need(p, "relateId");
		Map<String, Object> m = new LinkedHashMap<>();
		synchronized (received) {
			m.put("count", shares.merge(key, 1, Integer::sum));
		}
		return StandInServer.ok(m);
	}
}
