/*
 * Signs in with the shared helpers, opens the profile and follows the name row to the rename
 * screen. It saves a new nickname there and checks the name after the profile is paused and
 * resumed. It then asks the server for the user with NetLoading.getUserMsg, so both the local
 * display and the stored value are checked.
 */
package com.nordaza.code.activity;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.service.CurrentChangeNameActivity;
import com.nordaza.code.activity.service.CurrentPersonActivity;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.ModelParser;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The profile of student01 (nickname 小明): a new nickname saved on its screen shows on the profile and is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class CurrentPersonActivityTest {

	@Before
	public void setUp() throws Exception {
		CActivityGroupTest.startServer();
		CActivityGroupTest.signIn();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void aChangedNicknameShowsOnTheProfileAndOnTheServer() {
		// The controller is kept, not just the activity, so the test can later pause and resume
		// the profile.
		ActivityController<CurrentPersonActivity> profile = Robolectric.buildActivity(CurrentPersonActivity.class).setup();
		TextView name = profile.get().findViewById(R.id.service_current_name_text);
		assertEquals("小明", name.getText().toString());

		profile.get().findViewById(R.id.service_current_name_layout).performClick();
		// A click only records the intent, and the test builds the rename activity from that
		// intent itself.
		Intent toChange = shadowOf(profile.get()).getNextStartedActivity();
		assertEquals(CurrentChangeNameActivity.class.getName(), toChange.getComponent().getClassName());
		CurrentChangeNameActivity change = Robolectric.buildActivity(CurrentChangeNameActivity.class, toChange).setup().get();
		((EditText) change.findViewById(R.id.et_change_name)).setText("小刚");
		change.findViewById(R.id.btn_change_name).performClick();
		// The save is asynchronous, and the screen finishes once the reply comes, so the test
		// waits for isFinishing.
		assertTrue(await(change::isFinishing));

		// The name view is only expected to change after this pause and resume.
		profile.pause().resume();
		assertEquals("小刚", name.getText().toString());

		// A one-element array lets the callback lambda store the reply.
		final String[] reply = {null};
		// Reads user 10001 straight from the server, so the check does not rest on the profile's
		// own state.
		NetLoading.getInstance().getUserMsg(profile.get(), "10001", 1, (e, code, result, cache) -> reply[0] = result);
		assertTrue(await(() -> reply[0] != null));
		assertEquals("小刚", ModelParser.parseModel(reply[0], UserMsgModel.class).data.getNickname());
	}
}
