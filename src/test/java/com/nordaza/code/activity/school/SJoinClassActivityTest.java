/*
 * Types codes into SJoinClassActivity as student01 and presses join. A code the server holds
 * finishes the screen with result 1104 and the back flag, and puts the user into class 20210001.
 * An unknown code shows the server's message in the popup. A 7-digit code is refused on the
 * device, and the user stays in no class. enter() and popup() are the shared input and output of
 * the three tests.
 */
package com.nordaza.code.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nordaza.code.R;
import com.nordaza.server.TestServer;
import com.reactnativenavigation.controllers.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Joining a class by its 8-digit invitation code (student01, in no class). */
@RunWith(RobolectricTestRunner.class)
public class SJoinClassActivityTest {

	private SJoinClassActivity join;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10001");
		join = Robolectric.buildActivity(SJoinClassActivity.class).setup().get();
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	private void enter(String code) {
		((EditText) join.findViewById(R.id.et_school_class_pwd)).setText(code);
		join.findViewById(R.id.btn_school_join_class).performClick();
	}

	private String popup() {
		return ((TextView) join.popupWindow.getContentView().findViewById(R.id.popup_msg_tv)).getText().toString();
	}

	@Test
	public void aCodeTheServerHoldsJoinsTheClass() {
		// The flag is cleared first, so the later assertion shows that the join itself set it.
		NavigationActivity.updateUserInfo = false;
		enter("20210001");
		assertTrue(TestServer.await(join::isFinishing));
		// 1104 is the result code the join screen returns; SUpdateClassActivityTest feeds this
		// same code back to check that the list closes.
		assertEquals(1104, shadowOf(join).getResultCode());
		assertTrue(shadowOf(join).getResultIntent().getBooleanExtra("INTENT_RESULT_BACK", false));
		assertTrue(NavigationActivity.updateUserInfo);

		// The server's user record is read back to confirm that the join stored both classId and
		// the first classInfos entry.
		JsonObject user = ClassServer.userInfo(join);
		assertEquals("20210001", user.get("classId").getAsString());
		assertEquals("20210001", user.getAsJsonArray("classInfos").get(0).getAsJsonObject().get("classId").getAsString());
	}

	@Test
	public void anUnknownCodeShowsTheServersMessage() {
		enter("20219999");
		assertTrue(TestServer.await(() -> join.popupWindow != null && join.popupWindow.isShowing()));
		assertEquals("班级邀请码错误", popup());
		assertFalse(join.isFinishing());
	}

	@Test
	public void aCodeOfTheWrongLengthIsRefusedBeforeAnyRequest() {
		enter("2021001");
		assertEquals("班级邀请码为8位数字", popup());
		// A 7-digit code fails the length check on the device; classId "0" on the server shows
		// that no join changed the user.
		assertEquals("0", ClassServer.userInfo(join).get("classId").getAsString());
	}
}
