package com.nordaza.code.activity.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.ext.RequestInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.server.TestServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * For the class tests, run with TestServer: one of the stand-in server's accounts logged in
 * (ids start at 10001: student01 is in no class, student02 = 10003 is in class 20210001).
 */
final class ClassServer {

	private ClassServer() {
	}

	/** A network is up and the member is the logged-in user. */
	static void login(String memberId) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Token.getInstance().userMsgModel.id = memberId;
		PreferencesUtil.putPreferences("USER_ID_LOGIN", memberId);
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
		TestServer.await(() -> body[0] != null);
		return JsonParser.parseString(body[0]).getAsJsonObject().getAsJsonObject("data");
	}
}
