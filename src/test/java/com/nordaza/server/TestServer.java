package com.nordaza.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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

	/** A Wi-Fi network is up (Robolectric's own is a mobile one, on which the app asks before it downloads). */
	public static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The member (of the server's accounts.json: ids start at 10001) is the logged-in user, as the app keeps it. */
	public static void login(String memberId) {
		Token.getInstance().userMsgModel.id = memberId;
		PreferencesUtil.putPreferences("USER_ID_LOGIN", memberId);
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
