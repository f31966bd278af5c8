/*
 * Stand-in server paths of the study-centre tab (StudyActivity): the banner list (ad/banner), read
 * from <data>/banners.json; each banner has a picture (image) and the page it opens (location), both
 * served from <data>/files/ (img/banner_*.png, banner/*.html). Editions, books, modules and the
 * user's chosen edition and book are StandInServer's own (fourinone/*, book/booklistget, bookmodify,
 * bookinfogetbak).
 */
package com.nordaza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

final class StudyTabPaths {

	private StudyTabPaths() {
	}

	static void register(Map<String, StandInServer.Api> apis, File dir) throws IOException {
		final JsonElement banners;
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "banners.json").toPath()), StandardCharsets.UTF_8)) {
			banners = JsonParser.parseReader(r);
		}
		apis.put("ad/banner", p -> StandInServer.ok(banners.deepCopy()));
	}
}
