/*
 * Checks the login screen against TestServer: which screen a successful login starts, what it
 * keeps in preferences, and how failures appear in the message popup. Each test builds
 * LoginActivity, fills the account and password fields through type and clicks the login button.
 * It then reads the next started activity, the stored preferences or the popup's strMsg text.
 * Results that depend on a server reply are waited for with TestServer.await.
 */
package com.nordaza.code.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.nordaza.code.CActivityGroup;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.R;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Login against the stand-in server: a known student opens the main tabs, a teacher with no edition the teacher page; a wrong password or an empty account stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LoginActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void aStudentWithBookAndProfileReachesTheMainTabs() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_id, "student01");
		type(login, R.id.et_login_pwd, "123456");
		login.findViewById(R.id.user_login).performClick();

		// A student who has a book and a profile goes to the main tab group, and the login screen
		// finishes.
		assertEquals(CActivityGroup.class.getName(), TestServer.nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void theLoginKeepsNoPasswordOnTheDevice() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_id, "student01");
		type(login, R.id.et_login_pwd, "123456");
		login.findViewById(R.id.user_login).performClick();

		TestServer.nextStarted(login);
		// The account name is kept, while the password key reads back as the empty default, so no
		// password was stored.
		assertEquals("student01", PreferencesUtil.getPreferences("USER_NAME_LOGIN", ""));
		assertEquals("", PreferencesUtil.getPreferences("USER_PASS_LOGIN", ""));
	}

	@Test
	public void aTeacherWithNoEditionReachesTheTeacherPage() {
		// The stored USER_LOGIN of 2 is in place before the screen is built and reads it.
		PreferencesUtil.putPreferences("USER_LOGIN", 2);
		TestServer.login("10002"); // teacher01 logs in again: the edition is asked for at once
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_id, "teacher01");
		type(login, R.id.et_login_pwd, "123456");
		login.findViewById(R.id.user_login).performClick();

		assertEquals(TeacherLoginWebActivity.class.getName(), TestServer.nextStarted(login).getComponent().getClassName());
		long end = System.currentTimeMillis() + 2000; // the edition's reply ("none") arrives without a crash
		// The await's result is ignored: the test passes as long as two seconds go by without a
		// crash while the edition reply is handled.
		TestServer.await(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void aWrongPasswordOrAnEmptyAccountStaysOnLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_pwd, "123456");
		// With no account typed, the message appears at once without a server round trip, so no
		// await is needed.
		login.findViewById(R.id.user_login).performClick();
		assertEquals("要输入帐号哦", login.strMsg.getText().toString());
		// Dismissed before the second attempt so that attempt's message is the one checked.
		login.popupWindow.dismiss();

		type(login, R.id.et_login_id, "student01");
		type(login, R.id.et_login_pwd, "654321");
		login.findViewById(R.id.user_login).performClick();
		// The wrong-password message only comes after the server reply, so it is awaited; nothing
		// is started and the screen stays open.
		assertTrue(TestServer.await(() -> login.strMsg.getText().toString().equals("帐号或密码错啦")));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theMessageClosesItselfAfterTwoSeconds() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Clicking with both fields empty shows the popup at once; the await then needs it to hide
		// on its own.
		login.findViewById(R.id.user_login).performClick();
		assertTrue(login.popupWindow.isShowing());
		assertTrue(TestServer.await(() -> !login.popupWindow.isShowing()));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
