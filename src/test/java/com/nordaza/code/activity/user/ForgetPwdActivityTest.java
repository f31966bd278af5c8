/*
 * Walks the three forgot-password screens against TestServer: account, then real name, then new
 * password. Each screen is built from the intent the previous one started. When the reset screen
 * finishes with FORGET_PASSWORD, that result is fed back to the phone screen, which must finish
 * too. A direct login with the new password must then get a successful reply. The server is
 * started before each test and stopped after it.
 */
package com.nordaza.code.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.ModelParser;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.kutingshuo.R;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The three forgot-password steps reset the password, which then logs in, and the steps close behind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ForgetPwdActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void accountThenRealNameThenNewPasswordResetsIt() {
		ForgetPwdIdActivity id = Robolectric.buildActivity(ForgetPwdIdActivity.class).setup().get();
		type(id, R.id.et_forget_username, "student02");
		id.findViewById(R.id.tv_forget_next).performClick();
		Intent phoneIntent = TestServer.nextStarted(id);
		assertEquals(ForgetPwdPhoneActivity.class.getName(), phoneIntent.getComponent().getClassName());

		// The intent the account step started is reused to build the phone step, so it gets
		// whatever that step put into it.
		ForgetPwdPhoneActivity phone = Robolectric.buildActivity(ForgetPwdPhoneActivity.class, phoneIntent).setup().get();
		type(phone, R.id.et_forget_mobile, "小红");
		phone.findViewById(R.id.tv_forget_next).performClick();
		Intent resetIntent = TestServer.nextStarted(phone);
		assertEquals(ForgetResetPwdActivity.class.getName(), resetIntent.getComponent().getClassName());
		// The phone step stays open while the reset runs, so it is still there to receive the
		// reset's result.
		assertFalse(phone.isFinishing());

		ForgetResetPwdActivity reset = Robolectric.buildActivity(ForgetResetPwdActivity.class, resetIntent).setup().get();
		type(reset, R.id.et_resetpwd, "newpass9");
		reset.findViewById(R.id.tv_finish).performClick();
		// Finishing only follows the server's reply, so it is awaited rather than checked at once.
		assertTrue(TestServer.await(reset::isFinishing));
		ShadowActivity done = shadowOf(reset);
		assertEquals(BaseActivity.FORGET_PASSWORD, done.getResultCode());

		// the phone step waits for the reset's result and closes with it
		shadowOf(phone).receiveResult(resetIntent, done.getResultCode(), done.getResultIntent());
		assertTrue(phone.isFinishing());

		// A one-slot array lets the lambda hand back the reply body; null means no reply has come
		// yet.
		String[] body = new String[1];
		NetLoading.getInstance().getUserLogin(phone, 1, "student02", "newpass9", (e, code, result, cache) -> body[0] = result);
		assertTrue(TestServer.await(() -> body[0] != null));
		// A passing CheckCode on the parsed login reply shows the new password was accepted.
		assertTrue(ModelParser.parseModel(body[0], UserMsgModel.class).CheckCode());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
