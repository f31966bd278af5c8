/*
 * Exercises NetLoading's register, login and account-check calls against the server that
 * TestServer starts before each test and stops after it. Each call gets a fresh Reply as its
 * callback. Reply keeps the code and raw body that requestSuccess hands it, and its await waits
 * through TestServer.await for a non-null body, then parses that body with ModelParser into the
 * requested model. The first test chains register, login and a wrong password, so the later steps
 * depend on the account the first one creates.
 */
package com.nordaza.code.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.util.ModelParser;
import com.nordaza.server.StandInServer;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetLoading's requests through the Volley extension to the stand-in server, reached as an HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class NetLoadingTest {

	private Context context;

	@Before
	public void startServer() throws Exception {
		TestServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void registerThenLoginReturnsTheUserAndAWrongPasswordIsRefused() {
		Reply registered = new Reply();
		NetLoading.getInstance().getUserRegister(context, 1, "pupil7", "secret7", "", "", registered);
		UserMsgModel user = registered.await(UserMsgModel.class);
		// registered.code is the code argument given to requestSuccess; CheckCode is asked of the
		// parsed model separately.
		assertEquals(200, registered.code);
		assertTrue(user.CheckCode());

		Reply login = new Reply();
		NetLoading.getInstance().getUserLogin(context, 1, "pupil7", "secret7", login);
		UserMsgModel in = login.await(UserMsgModel.class);
		assertTrue(in.CheckCode());
		// Matching ids show that the login reached the account that the register call just
		// created, not some other user.
		assertEquals(user.data.getId(), in.data.getId());
		assertEquals("pupil7", in.data.getName());

		Reply wrong = new Reply();
		NetLoading.getInstance().getUserLogin(context, 1, "pupil7", "secret8", wrong);
		// Here the refusal is read from the parsed model's own code, not from the callback's code
		// argument.
		assertEquals(StandInServer.BAD_PASSWORD, wrong.await(UserMsgModel.class).getCode());
	}

	@Test
	public void anUnreachableServerGivesTheCallbackItsErrorCode() {
		// Only StandInServer is stopped here; the @After hook still calls TestServer.stop
		// afterwards.
		StandInServer.stop();
		Reply reply = new Reply();
		NetLoading.getInstance().CheckAccount(context, "pupil7", reply);
		// The parsed result is discarded: await is called only to wait until the callback has
		// delivered a body.
		reply.await(UserMsgModel.class);
		assertEquals(500, reply.code);
	}

	/** Collects the callback, running the main looper until it comes. */
	static class Reply implements RequestInfo.NetRequestCallback {
		/**
		 * Both fields are written only by requestSuccess, and await treats a non-null body as the
		 * sign of arrival, so a callback with a null result is never counted as arrived.
		 */
		int code;
		String body;

		@Override
		public void requestSuccess(Exception e, int code, String result, boolean flag) {
			this.code = code;
			this.body = result;
		}

		<T> T await(Class<T> type) {
			TestServer.await(() -> body != null);
			return ModelParser.parseModel(body, type);
		}
	}
}
