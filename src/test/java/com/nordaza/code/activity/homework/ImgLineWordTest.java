/*
 * Drives the matching question of a homework task from the list screen down to one tap at a time.
 * The setup logs in as 10003, opens the second task of the homework list, moves the pager to its
 * fourth page and waits until the word grid has bound all five rows. Each test taps word cells
 * through tap, then reads back the small question from getSmallQuestions(3, 0). It checks the
 * stored JSON answer and the right or wrong flag.
 */
package com.nordaza.code.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.StudyApp;
import com.nordaza.code.activity.homework.widget.HomeWorkViewPage;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The matching question (big type 4) of task 9001: lines drawn by tapping a word on each side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StudyApp.class)
public class ImgLineWordTest {

	private HomeWorkActivity work;
	private RecyclerView grid;

	@Before
	public void openTheMatchingQuestion() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10003");

		HomeWorkListAcitvity list = Robolectric.buildActivity(HomeWorkListAcitvity.class).setup().get();
		ListView lv = list.findViewById(R.id.homework_list_listview);
		// The adapter is set only after the server answers, so the null check comes first; two
		// tasks is the count the test expects for user 10003.
		assertTrue(TestServer.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		// getView builds a fresh row for position 1, the second task; clicking its item layout
		// makes the list start an activity, whose intent is read just after.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.homework_list_item_layout).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		// Building HomeWorkActivity from the captured intent hands it exactly the extras the list
		// chose.
		work = Robolectric.buildActivity(HomeWorkActivity.class, open).setup().get();
		HomeWorkViewPage pager = work.findViewById(R.id.homework_group);
		assertTrue(TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6));
		// Page 3 is the fourth of six; false jumps without smooth scrolling, and the page's views
		// may still arrive later, hence the wait below.
		pager.setCurrentItem(3, false);
		assertTrue(TestServer.await(() -> !HomeWorkFlowTest.views(pager, R.id.img_line_word_recyclerview).isEmpty()));
		grid = (RecyclerView) HomeWorkFlowTest.views(pager, R.id.img_line_word_recyclerview).get(0);
		// rows: the title, then z1 | A, z2 | B
		assertTrue(TestServer.await(() -> grid.getAdapter().getItemCount() == 5 && grid.getChildCount() == 5));
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void twoRightLinesGiveTheAnswerJsonAndIstrue1() {
		// A line is drawn by tapping a left cell and then a right cell; joining z1 to B and z2 to
		// A is the expected right answer, so istrue becomes 1.
		tap(1); // z1 cat
		tap(4); // B 猫
		tap(3); // z2 dog
		tap(2); // A 狗
		SmallQuestion q = work.getSmallQuestions(3, 0);
		// The answer maps each joined left key to the right key it was joined to.
		assertEquals("{\"z1\":\"B\",\"z2\":\"A\"}", q.getUseranswer());
		assertEquals("1", q.getIstrue());
	}

	@Test
	public void aWrongLineIsKeptAndMarked0() {
		// Only z1 is joined, and to A, so the answer keeps that one pair and istrue is 0.
		tap(1); // z1 cat
		tap(2); // A 狗
		SmallQuestion q = work.getSmallQuestions(3, 0);
		assertEquals("{\"z1\":\"A\"}", q.getUseranswer());
		assertEquals("0", q.getIstrue());
	}

	/**
	 * findViewHolderForAdapterPosition gives null for a row that is not laid out, which the
	 * setup's child count wait rules out. Idling the main looper after the click runs whatever the
	 * click posted before the next tap or assertion.
	 */
	private void tap(int position) {
		View cell = grid.findViewHolderForAdapterPosition(position).itemView;
		cell.findViewById(R.id.img_line_word_list_item_word_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
