package com.nordaza.code.activity.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.ext.RequestInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.server.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * The stand-in server for the class tests, reached as an HTTP proxy, with one of its accounts
 * logged in (ids start at 10001: student01 is in no class, student02 = 10003 is in class 20210001).
 */
final class ClassServer {

	private ClassServer() {
	}

	static void start(String memberId) throws Exception {
		int port = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Token.getInstance().userMsgModel.id = memberId;
		PreferencesUtil.putPreferences("USER_ID_LOGIN", memberId);
	}

	static void stop() {
		StandInServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The logged-in user as the server keeps it (user/getuserinfo's data). */
	static JsonObject userInfo(Activity activity) {
		final String[] body = {null};
		NetLoading.getInstance().getUserMsg(activity, Token.getInstance().userMsgModel.id, 1, new RequestInfo.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean flag) {
				body[0] = result;
			}
		});
		await(() -> body[0] != null);
		return JsonParser.parseString(body[0]).getAsJsonObject().getAsJsonObject("data");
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
