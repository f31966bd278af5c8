/*
 * Covers the new homework home of user 10001, who is in no class and uses textbook 102. Setup logs
 * in, sets the user's joined-class flag to 0, names book 102 both on the server through post and
 * in the RN_BOOK preference, and keeps the controller of NewHomeWorkActivity. Keeping it lets a
 * test pause, restart or recreate the home later. The tests read the practice tab's units and open
 * a free task, join a class from the teacher tab and see its tasks, and reach the join screen
 * after a recreate. The error book test also calls post to submit answers.
 */
package com.nordaza.code.activity.newhomework;

import static com.nordaza.code.activity.homework.HomeWorkFlowTest.text;
import static com.nordaza.code.activity.homework.HomeWorkFlowTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.HomeWorkJoinClassActivity;
import com.nordaza.code.activity.study.StudyApp;
import com.nordaza.code.base.Config;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The new homework home of student01 (no class, textbook 102: unit 1 free, units 2 and 3 paid and not bought). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StudyApp.class)
public class NewHomeWorkActivityTest {

	private ActivityController<NewHomeWorkActivity> controller;
	private NewHomeWorkActivity home;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10001");
		// The key is the user id followed by is_join_class; 0 makes the teacher tab start in the
		// not-joined state with its banner.
		PreferencesUtil.putPreferences("10001is_join_class", 0);
		// The server's record and the local preference both name book 102, so what the home reads
		// locally matches what the server answers.
		post("book/bookmodify", "memberId=10001&bookId=102");
		PreferencesUtil.putPreferences("RN_BOOK", "102");
		// setup runs create through resume; the controller stays in a field for the lifecycle
		// steps the teacher tab tests drive.
		controller = Robolectric.buildActivity(NewHomeWorkActivity.class).setup();
		home = controller.get();
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void practiceTabShowsTheFreeUnitAndLocksThePaidOnesAndOpensAFreeTask() {
		ExpandableListView units = home.findViewById(R.id.new_home_work_practice_expandview);
		// three units and the trailing row of the units to buy
		assertTrue(TestServer.await(() -> units.getExpandableListAdapter() != null
				&& units.getExpandableListAdapter().getGroupCount() == 4));
		ExpandableListAdapter a = units.getExpandableListAdapter();
		// getGroupView builds fresh rows from the adapter, so every group is checked without
		// scrolling; the free unit shows its practice layout and the two paid ones hide it.
		View free = a.getGroupView(0, false, null, units);
		assertEquals(View.VISIBLE, free.findViewById(R.id.parent_practice_layout).getVisibility());
		assertEquals("Unit 1 Welcome back", text(free, R.id.parent_title_tv));
		assertEquals(View.GONE, a.getGroupView(1, false, null, units).findViewById(R.id.parent_practice_layout).getVisibility());
		assertEquals(View.GONE, a.getGroupView(2, false, null, units).findViewById(R.id.parent_practice_layout).getVisibility());
		// The last group is the buy row, listing the titles of units 2 and 3, each followed by a
		// newline.
		View buy = a.getGroupView(3, false, null, units);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.new_homework_paymsg_layout).getVisibility());
		assertEquals("Unit 2 My family\nUnit 3 At the zoo\n", text(buy, R.id.new_homework_paymsg_unittitle));

		// Child 0 of group 0 is the free unit's practice task; clicking its layout starts
		// HomeWorkActivity, whose intent nextStarted returns.
		View task = a.getChildView(0, 0, true, null, units);
		assertEquals("Unit 1 Welcome back 练习", text(task, R.id.child_title_tv));
		task.findViewById(R.id.child_layout).performClick();
		Intent open = TestServer.nextStarted(home);
		assertEquals(HomeWorkActivity.class.getName(), open.getComponent().getClassName());
		HomeWorkActivity work = Robolectric.buildActivity(HomeWorkActivity.class, open).setup().get();
		// the unit's two questions: true/false (T, F), then a choice of two
		assertTrue(TestServer.await(() -> views(work.getWindow().getDecorView(), R.id.answer_sheet_item_layout).size() == 2));
		assertEquals(2, views(work.getWindow().getDecorView(), R.id.answer_t).size());
	}

	@Test
	public void teacherTabRefreshesAfterJoiningAClass() {
		// On the teacher tab with no class the join banner is visible and the task list is empty.
		home.findViewById(R.id.new_home_work_teacher_make_tv).performClick();
		ListView tasks = home.findViewById(R.id.new_homework_teacher_list_listview);
		View banner = home.findViewById(R.id.new_homework_list_no_join_class_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(0, tasks.getAdapter().getCount());

		home.findViewById(R.id.new_homework_list_join_class_tv).performClick();
		Intent joinIntent = TestServer.nextStarted(home);
		assertEquals(HomeWorkJoinClassActivity.class.getName(), joinIntent.getComponent().getClassName());
		// The home is paused and stopped as it would be behind the join screen, so the restart and
		// resume below take it back through its return path.
		controller.pause().stop();
		HomeWorkJoinClassActivity join = Robolectric.buildActivity(HomeWorkJoinClassActivity.class, joinIntent).setup().get();
		((EditText) join.findViewById(R.id.homework_join_class_pwd_et)).setText("20210001");
		join.findViewById(R.id.homework_join_class_tv).performClick();
		// The join screen finishes once the server has answered the join request.
		assertTrue(TestServer.await(join::isFinishing));

		// the result asks the server for the class state: the banner goes
		shadowOf(home).receiveResult(joinIntent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertTrue(TestServer.await(() -> banner.getVisibility() == View.GONE));
		// back on screen, the class's two tasks
		controller.restart().resume();
		assertTrue(TestServer.await(() -> tasks.getAdapter().getCount() == 2));
		assertEquals("Unit 2 homework", text(tasks.getAdapter().getView(0, null, tasks), R.id.homework_list_item_title_tv));
	}

	@Test
	public void theTeacherTabOpensTheJoinScreenAfterTheSystemRecreatedTheHome() {
		// recreate destroys the activity and builds a new one from its saved state; home must
		// point at the new instance so the clicks reach it.
		home = controller.recreate().get();
		home.findViewById(R.id.new_home_work_teacher_make_tv).performClick();
		home.findViewById(R.id.new_homework_list_join_class_tv).performClick();
		assertEquals(HomeWorkJoinClassActivity.class.getName(), TestServer.nextStarted(home).getComponent().getClassName());
	}

	/** A request to the stand-in server, made as the app makes them (through the proxy). */
	static void post(String path, String form) throws Exception {
		// setDoOutput makes the request a POST, with the form string as its body in UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_URL + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Any reply other than 200 fails the calling test at once; the body is not read, only
		// closed.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}
}
