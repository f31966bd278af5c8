package com.nordaza.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The stand-in server for a test, in its JVM, reached as an HTTP proxy; and waits on the main looper. */
public final class TestServer {

	private TestServer() {
	}

	public static void start() throws Exception {
		int port = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public static void stop() {
		StandInServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper (network replies come back on it) until the condition holds, at most 10 s. */
	public static boolean await(BooleanSupplier condition) {
		return await(condition, Duration.ZERO);
	}

	/** As await, letting the given emulated time pass on the main looper each round (a frame: 16 ms). */
	public static boolean await(BooleanSupplier condition, Duration step) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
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

	/** The next screen the activity starts, once it has started one (null after 10 s). */
	public static Intent nextStarted(Activity activity) {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
