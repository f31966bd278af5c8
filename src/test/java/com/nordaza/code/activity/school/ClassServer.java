package com.nordaza.code.activity.school;

import android.app.Activity;

import com.android.volley.ext.RequestInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.server.TestServer;

/**
 * For the class tests, run with TestServer (student01 = 10001 is in no class, student02 = 10003 is in
 * class 20210001): the logged-in user as the server keeps it.
 */
final class ClassServer {

	private ClassServer() {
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
