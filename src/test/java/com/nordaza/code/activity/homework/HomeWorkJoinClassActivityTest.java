/*
 * Logs in as 10001 and sets that user's join flag to 0 so the homework list shows the no-class
 * banner. Before each test it opens the join screen from that banner. The test enters the class
 * code, waits for the screen to finish and checks the flag is now 2. It then forwards the result
 * by hand and expects the banner to hide and the class's two tasks to load.
 */
package com.nordaza.code.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.StudyApp;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Joining a class by its invitation code from the homework list (student01 is in no class). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StudyApp.class)
public class HomeWorkJoinClassActivityTest {

	/**
	 * These fields are kept so the test can forward the join screen's result to this list.
	 */
	private HomeWorkListAcitvity list;
	private ListView lv;
	private HomeWorkJoinClassActivity join;
	private Intent joinIntent;

	@Before
	public void openJoinFromTheBanner() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10001");
		// The preference key is the user id followed by "is_join_class", and 0 here makes the
		// banner show.
		PreferencesUtil.putPreferences("10001is_join_class", 0);

		list = Robolectric.buildActivity(HomeWorkListAcitvity.class).setup().get();
		lv = list.findViewById(R.id.homework_list_listview);
		View banner = list.findViewById(R.id.homework_list_no_join_class_layout);
		// The visible banner confirms that the list read the flag.
		assertEquals(View.VISIBLE, banner.getVisibility());
		list.findViewById(R.id.homework_list_join_class_tv).performClick();
		// The banner's join link only records the intent, and the test builds the join screen from
		// it.
		joinIntent = shadowOf(list).getNextStartedActivity();
		join = Robolectric.buildActivity(HomeWorkJoinClassActivity.class, joinIntent).setup().get();
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void joiningWithTheClassCodeRefreshesTheListWithTheClassTasks() {
		((EditText) join.findViewById(R.id.homework_join_class_pwd_et)).setText("20210001");
		// The code entered is 20210001, the class of 10003 in HomeWorkFlowTest, whose two tasks
		// appear below.
		join.findViewById(R.id.homework_join_class_tv).performClick();
		assertTrue(TestServer.await(join::isFinishing));
		// The default -1 would show that the key was never written.
		assertEquals(2, PreferencesUtil.getPreferences("10001is_join_class", -1).intValue());

		// After the result is forwarded the banner hides, and the list reloads with the class's
		// tasks.
		shadowOf(list).receiveResult(joinIntent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertEquals(View.GONE, list.findViewById(R.id.homework_list_no_join_class_layout).getVisibility());
		assertTrue(TestServer.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
	}
}
