/*
 * Seeds the error book through the server: before each test, user 10003 submits task 9002 with
 * both answers wrong, posted straight to task/taskupload. The test opens the error list, redoes
 * the wrong questions with one right and one wrong answer, and submits them from the answer sheet.
 * Results pass back up the chain of answer sheet, redo, error list and report by receiveResult
 * with each child's code and intent. At the end the list holds only the question still wrong.
 */
package com.nordaza.code.activity.newhomework;

import static com.nordaza.code.activity.homework.HomeWorkFlowTest.text;
import static com.nordaza.code.activity.homework.HomeWorkFlowTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.AnswerSheetActivity;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.HomeWorkReportActivity;
import com.nordaza.code.activity.study.StudyApp;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** The error book of student02 after task 9002 came back with both answers wrong, and a redo of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StudyApp.class)
public class NewErrorHomeWorkListActivityTest {

	@Before
	public void submitTwoWrongAnswers() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10003");
		// the keys are "true" (2011) and "B" (2021)
		String data = "{\"task_id\":\"9002\",\"id\":\"10003\",\"list\":[{\"test_id\":\"2011\",\"answer\":\"false\"},"
				+ "{\"test_id\":\"2021\",\"answer\":\"A\"}]}";
		NewHomeWorkActivityTest.post("task/taskupload", "data=" + URLEncoder.encode(data, "UTF-8"));
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void listsTheWrongQuestionsAndARightRedoLeavesTheList() {
		NewErrorHomeWorkListActivity errors = Robolectric.buildActivity(NewErrorHomeWorkListActivity.class).setup().get();
		RecyclerView rows = errors.findViewById(R.id.error_list_recyclerview);
		// The list loads from the server, so its count is polled; both questions of task 9002 are
		// wrong at this point.
		assertTrue(TestServer.await(() -> rows.getAdapter().getItemCount() == 2));
		assertEquals("错题数 (2)", text(errors.getWindow().getDecorView(), R.id.error_list_count_tv));
		assertEquals(View.VISIBLE, errors.findViewById(R.id.error_list_reset_tv).getVisibility());

		// redo: true/false now right (T), the choice wrong again (A)
		errors.findViewById(R.id.error_list_reset_tv).performClick();
		// The redo is opened with task id -1 rather than 9002.
		Intent open = TestServer.nextStarted(errors);
		assertEquals("-1", open.getStringExtra("homework_task_id"));
		HomeWorkActivity work = Robolectric.buildActivity(HomeWorkActivity.class, open).setup().get();
		assertTrue(TestServer.await(() -> views(work.getWindow().getDecorView(), R.id.answer_sheet_item_layout).size() == 2));
		views(work.getWindow().getDecorView(), R.id.answer_t).get(0).performClick();
		// The first option of the choice question is taken, A, which is still wrong against the
		// key B.
		views(work.getWindow().getDecorView(), R.id.answer_sheet_item_layout).get(0).performClick();

		// The right button of the title bar opens the answer sheet, built from the captured intent
		// so that its save can be driven.
		work.findViewById(R.id.titlebar_right_layout).performClick();
		Intent sheetIntent = shadowOf(work).getNextStartedActivity();
		AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, sheetIntent).setup().get();
		sheet.findViewById(R.id.answer_sheet_save_tv).performClick();
		// Saving asks for confirmation; after OK the sheet finishes once the server has answered,
		// which the wait below polls for.
		ShadowDialog.getLatestDialog().findViewById(R.id.show_hint_dialog_ok_tv).performClick();
		assertTrue(TestServer.await(sheet::isFinishing));
		// Results between separately built activities are handed over by hand, each parent getting
		// the result code and intent its child set; after the sheet's result the redo finishes.
		shadowOf(work).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		assertTrue(work.isFinishing());

		// the error book opens the report; back from it, the list holds only the question still wrong
		shadowOf(errors).receiveResult(open, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
		// On the redo's result the error list starts the report; leaving it by the left button of
		// the title bar returns its result, and the list then reloads.
		Intent reportIntent = shadowOf(errors).getNextStartedActivity();
		assertEquals(HomeWorkReportActivity.class.getName(), reportIntent.getComponent().getClassName());
		HomeWorkReportActivity report = Robolectric.buildActivity(HomeWorkReportActivity.class, reportIntent).setup().get();
		report.findViewById(R.id.titlebar_left_layout).performClick();
		shadowOf(errors).receiveResult(reportIntent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
		// Only the choice question is still wrong, so one row is left and the count reads 1.
		assertTrue(TestServer.await(() -> rows.getAdapter().getItemCount() == 1));
		assertEquals("错题数 (1)", text(errors.getWindow().getDecorView(), R.id.error_list_count_tv));
	}
}
