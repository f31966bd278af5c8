/*
 * Stand-in server paths of the older splash and the role screen (SplashActivity, ChooseRoleActivity,
 * SplashAdSharedWebActivity): the splash advert (ad/splash), the contest entry (contest/display) and
 * whether a module is shown (picture/moduledisplay), read from <data>/splash.json. There "ad" and
 * "contest" are null when there is none ("data": null); "modules" maps a module id to its display
 * value, and a module not listed is not shown ("0").
 */
package com.nordaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

final class AccountPaths {

	private AccountPaths() {
	}

	static void register(Map<String, StandInServer.Api> apis, File dir) throws IOException {
		final JsonObject splash;
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "splash.json").toPath()), StandardCharsets.UTF_8)) {
			splash = JsonParser.parseReader(r).getAsJsonObject();
		}
		apis.put("ad/splash", p -> StandInServer.ok(copy(splash, "ad")));
		apis.put("contest/display", p -> StandInServer.ok(copy(splash, "contest")));
		apis.put("picture/moduledisplay", p -> {
			String id = StandInServer.need(p, "moduleId");
			JsonObject modules = splash.getAsJsonObject("modules");
			String display = modules.has(id) ? modules.get(id).getAsString() : "0";
			return StandInServer.ok(Collections.singletonMap("display", display));
		});
	}

	private static JsonElement copy(JsonObject o, String key) {
		JsonElement v = o.get(key);
		return v == null || v.isJsonNull() ? null : v.deepCopy();
	}
}
