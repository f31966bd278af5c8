/*
 * Stand-in server, video screens: the pack of unit 1013 ("Unit 3 Look at me" of the free
 * book 101) has a third section whose media is a short .mp4 (VideoPlayActivity plays it from the
 * unpacked unit); book/download (StudyPaths) answers for this unit with the address of that pack.
 * The micro-lesson video (WeiKeVideoActivity, toNative 12) is http://file.app.example/video/weike.mp4.
 * Both files are under <data>/files/video/ (made by <data>/video/make-sample.sh), served by
 * StandInServer's file fallback.
 */
package com.nordaza.server;

import java.util.Map;

final class VideoPaths {

	/** the unit whose pack holds a video section */
	static final String UNIT = "1013";
	static final String PACK_URL = "http://file.app.example/video/units/";

	private VideoPaths() {
	}

	/** After StudyPaths: its book/download keeps its checks and answers; for UNIT the address changes. */
	@SuppressWarnings("unchecked")
	static void register(Map<String, StandInServer.Api> apis) {
		final StandInServer.Api download = apis.get("book/download");
		apis.put("book/download", p -> {
			Map<String, Object> r = download.call(p);
			if (UNIT.equals(StandInServer.opt(p, "unitId")) && r.get("data") instanceof Map) {
				((Map<String, Object>) r.get("data")).put("url", PACK_URL + UNIT + ".zip");
			}
			return r;
		});
	}
}
