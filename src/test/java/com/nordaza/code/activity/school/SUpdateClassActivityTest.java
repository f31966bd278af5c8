/*
 * Opens SUpdateClassActivity as student02 with the class state the server returns, parsed into a
 * SchoolEntity. One test checks that a long press followed by the confirm button leaves the class.
 * The other checks that the join button opens SJoinClassActivity, and that a 1104 result carrying
 * the back flag then closes the list. open() uses a NavigationActivity as the activity for
 * ClassServer's request.
 */
package com.nordaza.code.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nordaza.code.R;
import com.nordaza.code.model.entity.SchoolEntity;
import com.nordaza.code.util.ModelParser;
import com.nordaza.server.TestServer;
import com.reactnativenavigation.controllers.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The class list of student02 (in class 20210001): leaving a class, joining another. */
@RunWith(RobolectricTestRunner.class)
public class SUpdateClassActivityTest {

	private SUpdateClassActivity update;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10003");
		NavigationActivity host = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// userInfo returns the data object; turning it back into JSON text lets ModelParser build
		// the SchoolEntity that the screen expects in its "msg" extra.
		SchoolEntity state = ModelParser.parseModel(ClassServer.userInfo(host).toString(), SchoolEntity.class);
		update = Robolectric.buildActivity(SUpdateClassActivity.class, new Intent().putExtra("msg", state)).setup().get();
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void leavingTheClassRemovesTheUserFromIt() {
		ListView list = update.findViewById(R.id.list_class);
		// The long-click listener is called directly for position 0, the user's one class, with a
		// null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.show_hint_dialog_ok_tv).performClick();
		// Leaving finishes the screen only after the server replies, so the finish is awaited.
		assertTrue(TestServer.await(update::isFinishing));

		JsonObject user = ClassServer.userInfo(update);
		// classId back at "0" and an empty classInfos show that the server dropped the membership.
		assertEquals("0", user.get("classId").getAsString());
		assertEquals(0, user.getAsJsonArray("classInfos").size());
	}

	@Test
	public void aClassJoinedFromTheListClosesTheList() {
		update.findViewById(R.id.btn_school_update_class).performClick();
		Intent join = shadowOf(update).getNextStartedActivity();
		assertEquals(SJoinClassActivity.class.getName(), join.getComponent().getClassName());
		// Opening the join screen leaves the list open until a result comes back.
		assertFalse(update.isFinishing());

		// receiveResult delivers the join intent, code 1104 and the back flag to the activity, as
		// SJoinClassActivity sets them on success.
		shadowOf(update).receiveResult(join, 1104, new Intent().putExtra("INTENT_RESULT_BACK", true));
		assertTrue(update.isFinishing());
	}
}
