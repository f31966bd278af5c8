/*
 * Drives ServiceKTS directly through Robolectric with start types 1000 and 1001, after TestServer
 * has signed in user 10001. It then checks the local rows and what the server received, per path,
 * through UploadPaths.received. Rows are saved with needUpdate 1 so that the service picks them
 * up. Success is taken as the count of rows still waiting for upload falling to zero, polled
 * through TestServer.await. start puts the type under Config.SERVICE_START_TYPE and runs create
 * and then startCommand.
 */
package com.nordaza.code.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.TestServer;
import com.nordaza.server.UploadPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The score upload: saved follow-read scores (type 1000) and practice answers (type 1001) go to the
 * stand-in server, the rows are marked uploaded, and a row whose recording the server asks for gets
 * an upload token for that file (where the recording upload stops here: see the README).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.nordaza.code.activity.study.StudyApp.class)
public class ServiceKTSTest {

	@Before
	public void signIn() throws Exception {
		TestServer.start();
		TestServer.login("10001");
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void courseScoresGoUpAreMarkedUploadedAndARecordingTheServerWantsGetsItsToken() {
		NewCourseModel.saveOrUpdate(score(1, 80, ""));
		NewCourseModel.saveOrUpdate(score(2, 66, "record/1011_2.wav"));

		start(1000);

		// getCouseUpdateNum(0) reaching 0 means both saved rows were marked uploaded, not just
		// sent.
		assertTrue(TestServer.await(() -> NewCourseModel.getCouseUpdateNum(0) == 0));
		// Two saved rows give two entries recorded for book/sentencelogsup.
		assertEquals(2, UploadPaths.received("book/sentencelogsup").size());
		// Entry 1 is expected to carry the second row's score of 66, so the test relies on the
		// rows going up in the order they were saved.
		assertTrue(UploadPaths.received("book/sentencelogsup").get(1).contains("\"score\":\"66\""));
		// Only the row with a recording path should lead to a token request. It is awaited on its
		// own instead of being checked at once after the rows are marked.
		assertTrue(TestServer.await(() -> UploadPaths.received("book/askfortoken").contains("record/1011_2.wav")));
	}

	@Test
	public void practiceAnswersGoUpAndAreMarkedUploaded() {
		PracticeQuestionXML answer = new PracticeQuestionXML();
		answer.id = "q1";
		answer.studentId = "10001";
		answer.bookId = "101";
		answer.unitId = "1011";
		answer.type = "1";
		answer.score = 100;
		answer.chooseAnswer = "B";
		answer.needUpdate = 1;
		PracticeQuestionXML.saveOrUpdate(answer);

		start(1001);

		assertTrue(TestServer.await(() -> PracticeQuestionXML.getCouseUpdateNum() == 0));
		assertEquals(1, UploadPaths.received("exercise/logquestionup").size());
		assertTrue(UploadPaths.received("exercise/logquestionup").get(0).contains("\"answer\":\"B\""));
	}

	/**
	 * curriculumId is derived from the sentence number: for example, sentence 2 gives 1011102.
	 * This keeps each row distinct while book, unit, course and student stay shared.
	 */
	private static NewCourseModel score(int sentence, int value, String recording) {
		NewCourseModel m = new NewCourseModel();
		m.id = sentence;
		m.curriculumId = 1011100 + sentence;
		m.bookId = 101;
		m.unitId = 1011;
		m.courseId = 10111;
		m.score = value;
		m.studentId = "10001";
		m.recordmp3 = recording;
		m.needUpdate = 1;
		return m;
	}

	private static void start(int type) {
		Intent intent = new Intent(BaseApplication.getInstance(), ServiceKTS.class).putExtra(Config.SERVICE_START_TYPE, type);
		Robolectric.buildService(ServiceKTS.class, intent).create().startCommand(0, 1);
	}
}
