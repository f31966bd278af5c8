/*
 * Follows a new student from registration to the main tabs against TestServer. Registration starts
 * the profile screen and sets LOGIN_REGISTER_FORGETPWD with INTENT_RESULT_BACK true. The profile
 * screen, built from that intent, starts JoinGroupsActivity and stores the phone and nickname in
 * preferences. The edition and book are then chosen through direct NetLoading calls, after which
 * the account logs in and reaches CActivityGroup. A second test checks that a password containing
 * a space is refused without a server call.
 */
package com.nordaza.code.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nordaza.code.CActivityGroup;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.PreferencesUtil;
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

/** A new student registers, completes the profile, picks a book and logs in to the main tabs; the password rule applies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class NewRegisterActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void aNewAccountCompletesItsProfileAndThenLogsInToTheMainTabs() {
		NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		type(register, R.id.et_user_id, "pupil42");
		type(register, R.id.et_user_pwd, "secret42");
		register.findViewById(R.id.tv_newregister).performClick();
		Intent improve = TestServer.nextStarted(register);
		assertEquals(ImproveUserInfoActivity.class.getName(), improve.getComponent().getClassName());
		ShadowActivity registered = shadowOf(register);
		// The register result tells its caller to close as well: this result code plus a true
		// INTENT_RESULT_BACK extra.
		assertEquals(BaseActivity.LOGIN_REGISTER_FORGETPWD, registered.getResultCode());
		assertTrue(registered.getResultIntent().getBooleanExtra(BaseActivity.INTENT_RESULT_BACK, false));

		// Built from the intent the register screen started, as the app would open it.
		ImproveUserInfoActivity info = Robolectric.buildActivity(ImproveUserInfoActivity.class, improve).setup().get();
		type(info, R.id.et_user_name, "小刚");
		type(info, R.id.et_phonenum, "13800000042");
		info.findViewById(R.id.tv_next).performClick();
		assertEquals(JoinGroupsActivity.class.getName(), TestServer.nextStarted(info).getComponent().getClassName());
		// Both values typed on the profile screen end up in preferences under these keys.
		assertEquals("13800000042", PreferencesUtil.getPreferences("USER_PHONE_LOGIN", ""));
		assertEquals("小刚", PreferencesUtil.getPreferences("USER_NICKNAME", ""));

		// edition and book, as ChooseMaterialActivity and NewChooseBookActivity choose them
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Slots 0 and 1 hold the HTTP codes of the edition and book calls; both must be 200 before
		// the login is tried.
		int[] chosen = new int[2];
		// The login activity only serves as the context for these calls; the edition chosen is
		// "11" and the book "101".
		NetLoading.getInstance().setUserChooseMetarial(login, false, "11", (e, code, body, cache) -> chosen[0] = code);
		NetLoading.getInstance().studyChooseBook(login, "101", (e, code, body, cache) -> chosen[1] = code);
		assertTrue(TestServer.await(() -> chosen[0] == 200 && chosen[1] == 200));

		type(login, R.id.et_login_id, "pupil42");
		type(login, R.id.et_login_pwd, "secret42");
		login.findViewById(R.id.user_login).performClick();
		// With profile, edition and book all in place, the login opens the main tab group.
		assertEquals(CActivityGroup.class.getName(), TestServer.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void aPasswordWithASpaceIsRefusedByTheRule() {
		NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		type(register, R.id.et_user_id, "pupil43");
		type(register, R.id.et_user_pwd, "secret 43");
		register.findViewById(R.id.tv_newregister).performClick();
		// The check runs on the device: the message is there right after the click and no screen
		// is started.
		assertEquals("密码为6-18位字符,不含空格", register.strMsg.getText().toString());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
