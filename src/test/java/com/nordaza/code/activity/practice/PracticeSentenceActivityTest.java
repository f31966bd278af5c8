/*
 * Tests PracticeSentenceActivity on unit 5021 of book 102, fetched from the test server. open()
 * starts the server, logs in user 10001, deletes every stored PracticeQuestionXML and gives each
 * sound 1000 ms. It then downloads and unpacks the unit's pack and builds the player from a
 * PracticeModel loaded out of it. The helpers move between questions with snapToScreenNextPage,
 * then force a 720×1280 layout and idle the main looper so the pages exist. They find a question's
 * view by matching its data object. The current position is held in the static fields
 * PracticeBaseActivity.iChooseItem and iChooseSubItem, so it carries over between activity
 * instances.
 */
package com.nordaza.code.activity.practice;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.question.QuestionType;
import com.nordaza.code.activity.practice.widget.CouseListLay;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.TestServer;
import com.norvovio.libspeechane.RecorderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

/**
 * The exercise player on the sample unit of the stand-in server (book 102, unit 5021): sentences
 * 0 read aloud (2 questions), 1 match lines, 2 look and answer, 3 listen and choose (2 questions),
 * 4 choose a picture, 5 choose the word. Needs the native speech stand-in (test.sh builds it).
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeSentenceActivityTest {

	/**
	 * Kept so tests can destroy the player and build a new one, and so stop() can tear down
	 * whichever instance is current.
	 */
	private ActivityController<PracticeSentenceActivity> controller;
	private PracticeSentenceActivity activity;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.login("10001");
		// answers kept by an earlier test (the database outlives it)
		BaseApplication.getInstance().dbManager.deleteAll(PracticeQuestionXML.class);
		// Every sound the player opens reports a length of 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The pack must be unpacked before start(), because model() loads the exercise files from
		// it.
		unpack("102", "5021");
		controller = start();
		activity = controller.get();
	}

	@After
	public void stop() {
		// Clears the audio source that the recorder shadow reads, so a spoken take set by one test
		// does not reach the next.
		ShadowAudioRecord.clearSource();
		controller.pause().stop().destroy();
		TestServer.stop();
	}

	@Test
	public void aChoiceIsScoredRightAndWrong() {
		go(3, 0);
		option("B. dog").performClick();
		// Item 3 is listen-and-choose; choosing B scores 100 and sets needUpdate to 1.
		assertEquals("B", question(3, 0).chooseAnswer);
		assertEquals(100, question(3, 0).score);
		assertEquals(1, question(3, 0).needUpdate);

		// Answering again overwrites the choice and its score.
		option("A. cat").performClick();
		assertEquals("A", question(3, 0).chooseAnswer);
		assertEquals(0, question(3, 0).score);
	}

	@Test
	public void aMatchingIsScoredPerLineRightAndWrong() {
		go(1, 0);
		// red-red is right (C), green-blue (B) and blue-green (A) are wrong
		link(R.id.practice_imgline3_img_1, R.id.practice_imgline3_answer_3);
		link(R.id.practice_imgline3_img_2, R.id.practice_imgline3_answer_2);
		link(R.id.practice_imgline3_img_3, R.id.practice_imgline3_answer_1);
		// Each line is scored as its own sub-question of item 1; the one right line scores 33 and
		// each wrong one scores 0.
		assertEquals("C", question(1, 0).chooseAnswer);
		assertEquals(33, question(1, 0).score);
		assertEquals("B", question(1, 1).chooseAnswer);
		assertEquals(0, question(1, 1).score);
		assertEquals("A", question(1, 2).chooseAnswer);
		assertEquals(0, question(1, 2).score);

		// the lines are kept when the exercise is opened again
		controller.pause().stop().destroy();
		// The rebuilt player reads the answers saved by the first one, since the database is only
		// cleared in open().
		controller = start();
		activity = controller.get();
		go(1, 0);
		assertEquals("C", question(1, 0).chooseAnswer);
		assertEquals("B", question(1, 1).chooseAnswer);
		assertEquals("A", question(1, 2).chooseAnswer);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void twoLinkedPairsShowTwoLinesBetweenTheirPictures() {
		go(1, 0);
		// the page turn ends as the pager is drawn
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The bitmap is the same 720×1280 size the layout helper forces, so view coordinates map
		// directly onto its pixels.
		Bitmap shown = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		activity.getWindow().getDecorView().draw(new Canvas(shown));
		link(R.id.practice_imgline3_img_1, R.id.practice_imgline3_answer_1);
		link(R.id.practice_imgline3_img_2, R.id.practice_imgline3_answer_2);
		// The window is drawn again after linking rows 1 and 2, so only those rows should show a
		// line.
		activity.getWindow().getDecorView().draw(new Canvas(shown));
		// the rows whose two pictures have the line colour between them, at the pictures' height
		String lines = "";
		// Each row pairs the left picture's layout with the right picture's layout.
		int[][] rows = {{R.id.practice_imgline3_lay_c_1, R.id.practice_imgline3_lay_a_1},
				{R.id.practice_imgline3_lay_c_2, R.id.practice_imgline3_lay_a_2}, {R.id.practice_imgline3_lay_c_3, R.id.practice_imgline3_lay_a_3}};
		for (int row = 0; row < rows.length; row++) {
			Rect left = new Rect();
			Rect right = new Rect();
			questionView(1, 0).findViewById(rows[row][0]).getGlobalVisibleRect(left);
			questionView(1, 0).findViewById(rows[row][1]).getGlobalVisibleRect(right);
			// For each row a vertical strip is scanned at x halfway between the left picture's
			// right edge and the right picture's left edge, over the picture's height. A row
			// counts once any pixel in it has the line colour, so rows 1 and 2 give "12".
			for (int y = left.top; y < left.bottom; y++) {
				if (shown.getPixel((left.right + right.left) / 2, y) == 0xff24adde) {
					lines += row + 1;
					break;
				}
			}
		}
		assertEquals("12", lines);
	}

	@Test
	public void aReadAloudTakeIsScoredPerWord() {
		// "Good morning" spoken, a pause where "Miss" should be, then "White"
		RecorderTest.speak(false, false, false, true, true, true, true, true, true, true, true, false, false, false, false, true, true, true, true);
		// The recorder button belongs to the current sentence's bar, which is sentence 0 when the
		// player opens.
		button(R.id.viewflow_bt_recorder).performClick();
		// A score of -1 marks an unscored question, and play status -1 is awaited too, so the
		// assertions run only after scoring and playback have both finished.
		assertTrue(await(() -> question(0, 0).score >= 0 && activity.getPlayStatus() == -1));

		assertTrue(question(0, 0).score > 0 && question(0, 0).score < 100);
		TextView words = find(questionView(0, 0), R.id.practice_question2_readsentence_title);
		assertEquals("Good morning, Miss White.", words.getText().toString().trim());
		// clorDisplay holds one "<font" per word of the four words, so splitting on it gives 5
		// parts, and 5 − 1 = 4.
		assertEquals(4, question(0, 0).clorDisplay.split("<font").length - 1);
		assertEquals("" + question(0, 0).score, ((TextView) find(questionView(0, 0), R.id.practice_question2_readsentence_score)).getText().toString());
		// recordmp3 is a path relative to the file home.
		assertTrue(new File(BaseApplication.getInstance().getFileHomePath() + question(0, 0).recordmp3).isFile());
	}

	@Test
	public void nextWalksToTheReportCardWhichCountsDoneAndTotal() {
		go(3, 0);
		option("B. dog").performClick();
		go(0, 0);
		Intent report = null;
		// Stops at the first click that starts an activity; the limit of 20 keeps the loop finite
		// if the report never opens.
		for (int i = 0; i < 20 && report == null; i++) {
			button(R.id.viewflow_bt_next).performClick();
			layout();
			report = shadowOf(activity).getNextStartedActivity();
		}
		// 2 + 1 + 1 + 2 + 1 + 1 questions: the eighth "next" opens the report
		assertNotNull(report);
		assertEquals(PracticeReportActivity.class.getName(), report.getComponent().getClassName());
		// iChooseItem 5 is the sixth and last sentence.
		assertEquals(5, PracticeBaseActivity.iChooseItem);

		PracticeReportActivity card = Robolectric.buildActivity(PracticeReportActivity.class, report).setup().get();
		// Only the "B. dog" answer has been given, so the card shows 1 done out of 8.
		assertEquals("1", ((TextView) card.findViewById(R.id.practice_report_currentnum_tv)).getText().toString());
		assertEquals("/8", ((TextView) card.findViewById(R.id.practice_report_sumnum_tv)).getText().toString());
		assertEquals("包含1道主观题", ((TextView) card.findViewById(R.id.practice_report_title_tv)).getText().toString());
	}

	@Test
	public void redoOnTheReportCardClearsTheAnswers() {
		go(3, 0);
		option("B. dog").performClick();
		activity.snapEndToReportPage(3, 0);
		// snapEndToReportPage starts the report for a result, so the intent is taken from the
		// for-result queue.
		Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
		PracticeReportActivity card = Robolectric.buildActivity(PracticeReportActivity.class, report).setup().get();
		card.findViewById(R.id.practice_report_redo_layout).performClick();
		// "确定" of the confirmation
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_bt).performClick();
		assertTrue(card.isFinishing());
		// Feeds the card's result back to the player, as the system would once the card finishes.
		shadowOf(activity).receiveResult(report, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

		// The cleared answer goes back to score -1 with an empty choice, and the position returns
		// to the first sentence.
		assertEquals(-1, question(3, 0).score);
		assertEquals("", question(3, 0).chooseAnswer);
		assertEquals(0, PracticeBaseActivity.iChooseItem);
		assertEquals(0, PracticeModel.isMyAnswer);
	}

	@Test
	public void aQuestionOfATypeWithNoPageLeavesTheOthersWorking() {
		// The first player is destroyed so that a model with one altered question can be started
		// in its place.
		controller.pause().stop().destroy();
		PracticeModel model = model();
		((PracticeQuestionXML) model.practiceSentenceXMLs.get(0).getPracticeQuestionXMLs().get(0)).type = "8";
		controller = start(model);
		activity = controller.get();
		go(3, 0);
		option("B. dog").performClick();
		assertEquals(100, question(3, 0).score);
	}

	// ------------------------------------------------------------------ helpers

	/** Unpacks the server's pack of a practice unit where the unit list puts it. */
	static void unpack(String bookId, String unitId) throws Exception {
		// The folder name must match PracticeModel.PATH_DIR in model(). Any old folder is deleted
		// first, so files from an earlier run do not mix with the new pack.
		String dir = "curriculum_5_book_" + bookId + "_exercise_unit_" + unitId;
		FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + dir));
		File zip = new File(BaseApplication.getInstance().getFileHomePath() + dir + ".zip");
		try (InputStream in = new URL("http://file.app.example/practice/packs/exercise_" + unitId + ".zip").openStream();
				OutputStream out = new FileOutputStream(zip)) {
			byte[] b = new byte[8192];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
		}
		ZipUtil.unzip(zip, new File(BaseApplication.getInstance().getFileHomePath() + dir));
	}

	/** The player on the first exercise of unit 5021, as the unit list starts it. */
	private static ActivityController<PracticeSentenceActivity> start() {
		return start(model());
	}

	private static PracticeModel model() {
		// PATH_DIR is static and must be set before loadPracticeData, which reads from that
		// folder.
		PracticeModel.PATH_DIR = "curriculum_5_book_102_exercise_unit_5021/";
		PracticeModel model = new PracticeModel();
		model.bookId = "102";
		model.loadPracticeData("50211", "ex1.xml");
		return model;
	}

	private static ActivityController<PracticeSentenceActivity> start(PracticeModel model) {
		// The player starts on sub 0 of unit "Exercise 1" of book 102.
		ActivityController<PracticeSentenceActivity> c = Robolectric.buildActivity(PracticeSentenceActivity.class, new Intent()
				.putExtra(Config.PRACTICE_MO_READING_UNIT, model)
				.putExtra(Config.LOOKANDSAY_READING_UNIT_SUB, 0)
				.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, "Exercise 1")
				.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, "102")).setup();
		// The player is laid out at once, so tests can look up pages and questions right after
		// start().
		layout(c.get());
		return c;
	}

	private PracticeQuestionXML question(int item, int sub) {
		return activity.getQuestionData(item, sub);
	}

	/** Goes to a question as "next" and the report do, and lays the pages out. */
	private void go(int item, int sub) {
		activity.snapToScreenNextPage(item, sub);
		layout();
	}

	private void layout() {
		layout(activity);
	}

	private static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Exact measure specs give the window a fixed 720×1280 size even though no real screen is
		// attached; the idle then runs the work posted during layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page of the current sentence. */
	private CouseListLay page() {
		// The page is found by its indicator title, iChooseItem + 1 over the sentence count; item
		// 3 of six sentences gives "4/6".
		String num = (PracticeBaseActivity.iChooseItem + 1) + "/" + activity.practiceModel.practiceSentenceXMLs.size();
		ViewGroup group = activity.findViewById(R.id.practice_viewpage_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (num.equals(((TextView) child.findViewById(R.id.viewflowindic_title_num)).getText().toString())) {
				return (CouseListLay) child;
			}
		}
		throw new AssertionError("no page " + num);
	}

	/** A button of the current sentence's bar. */
	private View button(int id) {
		return page().findViewById(id);
	}

	private QuestionType questionView(int item, int sub) {
		ViewGroup questions = page().findViewById(R.id.viewpage_sub);
		for (int i = 0; i < questions.getChildCount(); i++) {
			// Compares by identity, so the view must hold the very object getQuestionData returns.
			if (((QuestionType) questions.getChildAt(i)).getQuestionData() == question(item, sub)) {
				return (QuestionType) questions.getChildAt(i);
			}
		}
		throw new AssertionError("no view of question " + item + "/" + sub);
	}

	private static <T extends View> T find(View v, int id) {
		return v.findViewById(id);
	}

	/** The option of the current choice question that reads text. */
	private View option(String text) {
		// Looks only inside the question view at the current item and sub, so go() must have moved
		// there first.
		ViewGroup options = find(questionView(PracticeBaseActivity.iChooseItem, PracticeBaseActivity.iChooseSubItem), R.id.practice_choice_options);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (text.equals(((TextView) options.getChildAt(i).findViewById(R.id.practice_choice_item_text)).getText().toString())) {
				return options.getChildAt(i);
			}
		}
		throw new AssertionError("no option " + text);
	}

	/** Draws a line from a left picture to a right picture of the matching question. */
	private void link(int left, int right) {
		QuestionType lines = questionView(1, 0);
		// Clicking the left picture and then the right one draws the line between them.
		lines.findViewById(left).performClick();
		lines.findViewById(right).performClick();
	}
}
