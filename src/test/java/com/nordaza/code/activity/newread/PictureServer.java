package com.nordaza.code.activity.newread;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordaza.server.StandInServer;

import java.util.function.BooleanSupplier;

/** The stand-in server for the picture-book tests, reached as an HTTP proxy, and a wait on the main looper. */
final class PictureServer {

	private PictureServer() {
	}

	static void start() throws Exception {
		int port = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void stop() {
		StandInServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper (network replies come back on it) until the condition holds, at most 10 s. */
	static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}
}
