/*
 * Runs the homework screens as account 10003 against the test server. The main test lists two
 * tasks, answers a true/false and a choice question and submits through the answer sheet. Each
 * finished activity's result is handed by hand with receiveResult to the one that started it, and
 * the test then checks the report, the list's rate and the server's error list. The other tests
 * cover the pinned month band drawn with native graphics, a fill-in answer saved on back and read
 * again, a dollar sign in a blank, and a task id the list lacks. The helpers find views across
 * pager pages and collect NetLoading replies.
 */
package com.nordaza.code.activity.homework;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.ModelParser;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.StudyApp;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A pupil in a class does a task of the stand-in server's homework, submits it and reads the report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StudyApp.class)
public class HomeWorkFlowTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
		TestServer.wifi();
		// student02 of the server's accounts.json (ids start at 10001), in class 20210001
		TestServer.login("10003");
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void doAndSubmitATaskWithOneRightAndOneWrongAnswerThenReadTheReport() {
		HomeWorkListAcitvity list = Robolectric.buildActivity(HomeWorkListAcitvity.class).setup().get();
		ListView lv = list.findViewById(R.id.homework_list_listview);
		// Both tasks must arrive before rows can be built.
		assertTrue(await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		// the class's two tasks, newest month first
		View first = lv.getAdapter().getView(0, null, lv);
		// Each row built with getView carries its own month header text.
		assertEquals("4月", text(first, R.id.homework_list_header_tv));
		assertEquals("Unit 2 homework", text(first, R.id.homework_list_item_title_tv));
		assertEquals("3月", text(lv.getAdapter().getView(1, null, lv), R.id.homework_list_header_tv));

		first.findViewById(R.id.homework_list_item_layout).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(HomeWorkActivity.class.getName(), open.getComponent().getClassName());
		HomeWorkActivity work = Robolectric.buildActivity(HomeWorkActivity.class, open).setup().get();
		// Two answer-sheet items in the decor view mean the question pages are built.
		assertTrue(await(() -> views(work.getWindow().getDecorView(), R.id.answer_sheet_item_layout).size() == 2));

		// true/false: tap T (right); choice: tap A (the key is B)
		views(work.getWindow().getDecorView(), R.id.answer_t).get(0).performClick();
		// answer_sheet_item_layout views are searched over the whole decor view, and the first one
		// found is tapped.
		views(work.getWindow().getDecorView(), R.id.answer_sheet_item_layout).get(0).performClick();
		// getSmallQuestions takes the big-question index and then the small one, so (0,0) is the
		// true/false answer and (1,0) the choice answer.
		assertEquals("true", work.getSmallQuestions(0, 0).getUseranswer());
		assertEquals("A", work.getSmallQuestions(1, 0).getUseranswer());

		work.findViewById(R.id.titlebar_right_layout).performClick();
		Intent sheetIntent = shadowOf(work).getNextStartedActivity();
		AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, sheetIntent).setup().get();
		// "已完成" (completed) shows once both questions are answered.
		assertEquals("已完成", text(sheet.getWindow().getDecorView(), R.id.answer_sheet_save_hint_tv));
		sheet.findViewById(R.id.answer_sheet_save_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.show_hint_dialog_ok_tv).performClick();
		assertTrue(await(sheet::isFinishing));
		// The sheet finishes with result code 2002 and extra 2, and these values are passed on
		// unchanged below.
		assertEquals(2002, shadowOf(sheet).getResultCode());
		assertEquals(2, shadowOf(sheet).getResultIntent().getIntExtra("INTENT_RESULT_BACK", -1));

		// Robolectric does not hand results between separately built activities, so the test
		// forwards the sheet's result, after which the task finishes.
		shadowOf(work).receiveResult(sheetIntent, 2002, shadowOf(sheet).getResultIntent());
		assertTrue(work.isFinishing());
		// Forwarding the task's result makes the list start the report.
		shadowOf(list).receiveResult(open, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
		Intent reportIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(HomeWorkReportActivity.class.getName(), reportIntent.getComponent().getClassName());

		// the report reads the answers the server kept: 1 right of 2
		HomeWorkReportActivity report = Robolectric.buildActivity(HomeWorkReportActivity.class, reportIntent).setup().get();
		TextView rate = report.findViewById(R.id.homework_report_rate_tv);
		// One right answer out of two gives 50%.
		assertTrue(await(() -> "50%".equals(rate.getText().toString())));
		RecyclerView rows = report.findViewById(R.id.homework_report_recyclerview);
		// The first row's badge is green, for the right answer, and the second is red, for the
		// wrong one.
		assertEquals(R.mipmap.icon_practice_score_green, badge(rows, 0));
		assertEquals(R.mipmap.icon_practice_score_red, badge(rows, 1));

		// back on the list, the task shows the rate the server graded; the wrong answer is in the error list
		report.findViewById(R.id.titlebar_left_layout).performClick();
		// The report's back button finishes it, and its result is forwarded so the list reloads
		// the graded rate.
		shadowOf(list).receiveResult(reportIntent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
		assertTrue(await(() -> "50%".equals(text(lv.getAdapter().getView(0, null, lv), R.id.homework_list_item_isright_rate_tv))));
		Reply errors = new Reply();
		NetLoading.getInstance().getErrorHomeWorkList(work, false, errors);
		BigQuestion wrong = errors.await(BigQuestion.class);
		assertEquals(1, wrong.data.list.size());
		// The one wrong entry is small question 2021 with the chosen answer A.
		assertEquals("2021", wrong.data.list.get(0).getInfo().get(0).getSmallid());
		assertEquals("A", wrong.data.list.get(0).getInfo().get(0).getUseranswer());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePinnedBandAtTheTopShowsTheFirstMonth() {
		// NATIVE graphics mode makes draw() write real pixels into the bitmap.
		ListView lv = Robolectric.buildActivity(HomeWorkListAcitvity.class).setup().get().findViewById(R.id.homework_list_listview);
		// The wait's result is not asserted; it only gives both rows time to appear.
		await(() -> lv.getChildCount() == 2);
		// the band (60px) drawn over the list's top holds "4月" on its left, so that is not of one colour
		Bitmap band = Bitmap.createBitmap(lv.getWidth() / 2, 60, Bitmap.Config.ARGB_8888);
		// Only the left half of the list and its top 60 px are drawn, where the band's label sits.
		lv.draw(new Canvas(band));
		Bitmap plain = band.copy(Bitmap.Config.ARGB_8888, true);
		plain.eraseColor(band.getPixel(0, 0));
		// The copy is filled with the top-left pixel's colour, so a difference means something
		// besides the background was drawn.
		assertFalse(band.sameAs(plain));
	}

	@Test
	public void aTaskReopenedWithItsLastBlankLeftEmptyTakesThatBlank() {
		// The first blank gets "am", and back then saves the task.
		HomeWorkActivity work = openTheFillInTask();
		blank(work, 0).setText("am");
		work.onBackPressed();
		assertTrue(await(work::isFinishing));
		// the saved answer "am,," comes back from the database with its empty last blank
		HomeWorkActivity again = openTheFillInTask();
		blank(again, 1).setText("is");
		// The reopened task reads the stored answer, and its second blank now holds "is".
		assertEquals("am,,is", again.getSmallQuestions(0, 0).getUseranswer());
	}

	@Test
	public void aDollarSignInABlankIsShownInTheSentence() {
		HomeWorkActivity work = openTheFillInTask();
		blank(work, 0).setText("$5");
		// The sentence must show the typed text literally, including "$5".
		assertTrue(text(work.getWindow().getDecorView(), R.id.q_sub_title).contains("$5"));
	}

	@Test
	public void aTaskWithNoListEntryClosesWithoutACrash() {
		// Task id 777 has no entry in the list.
		Intent open = new Intent().putExtra("homework_task_id", "777");
		// The activity is created and destroyed without being resumed, and it must finish without
		// throwing.
		HomeWorkActivity work = Robolectric.buildActivity(HomeWorkActivity.class, open).create().destroy().get();
		assertTrue(work.isFinishing());
	}

	/** Opens task 9001, whose first question has the blanks "I __ a boy. He __ a girl." */
	private static HomeWorkActivity openTheFillInTask() {
		// A new list is built on each call, so a reopened task is loaded again rather than reused.
		HomeWorkListAcitvity list = Robolectric.buildActivity(HomeWorkListAcitvity.class).setup().get();
		ListView lv = list.findViewById(R.id.homework_list_listview);
		assertTrue(await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.homework_list_item_layout).performClick();
		HomeWorkActivity work = Robolectric.buildActivity(HomeWorkActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Two blank editors mean the fill-in page is built.
		assertTrue(await(() -> views(work.getWindow().getDecorView(), R.id.answer_completion1_input_editview).size() == 2));
		return work;
	}

	/**
	 * Index i is in the order views returns, so 0 is the first blank found.
	 */
	private static EditText blank(HomeWorkActivity work, int i) {
		return (EditText) views(work.getWindow().getDecorView(), R.id.answer_completion1_input_editview).get(i);
	}

	/** The background of the first badge in report row i. */
	private static int badge(RecyclerView rows, int i) {
		// Measuring and laying out by hand makes the layout manager create rows; without it,
		// findViewByPosition finds no row.
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		View row = rows.getLayoutManager().findViewByPosition(i);
		GridView grid = row.findViewById(R.id.homework_report_gridview);
		View cell = grid.getAdapter().getView(0, null, grid);
		// Returns the resource id of the drawable behind the first grid cell of that row.
		return shadowOf(cell.findViewById(R.id.answer_sheet_subitem_tv).getBackground()).getCreatedFromResId();
	}

	/**
	 * Throws if the id is missing or the view is not a TextView.
	 */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every view with this id under root (the pages of a pager each hold their own). */
	public static List<View> views(View root, int id) {
		// Searches depth first, each view before its children and children in order, so earlier
		// pages come first.
		List<View> found = new ArrayList<>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/** Collects a NetLoading callback, running the main looper until it comes. */
	static class Reply implements RequestInfo.NetRequestCallback {
		/**
		 * Stays null until requestSuccess stores the reply body.
		 */
		String body;

		@Override
		public void requestSuccess(Exception e, int code, String result, boolean flag) {
			body = result;
		}

		<T> T await(Class<T> type) {
			// Runs until the body arrives, then parses it into the requested type.
			TestServer.await(() -> body != null);
			return ModelParser.parseModel(body, type);
		}
	}
}
