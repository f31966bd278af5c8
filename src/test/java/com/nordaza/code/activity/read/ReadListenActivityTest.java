/*
 * Exercises ReadListenActivity on unit 1 of book 5001, reached the way the shelf reaches it,
 * through ReadActivity.toReadListener. setUp unpacks the book's zip into the file home, gives
 * every audio clip a length of 300 ms, and puts the instrumentation in touch mode, so playback
 * moves on without real audio. The tests follow choosePointitem (the highlighted sentence),
 * iRuningStatus and the pager's current page. Continuous play must end on sentence 2 and page 2
 * with every sentence marked listened, a tapped sentence must carry its page into play, and a
 * saved choosePointitem must reopen the unit at that sentence.
 */
package com.nordaza.code.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.TestServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Listen-and-read of the server's sample book 5001: page images follow the sentences in continuous play; "look and say" opens the unit. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.nordaza.code.activity.study.StudyApp.class)
public class ReadListenActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Token.getInstance().userMsgModel.id = "10001";
		// the book's pack as read/bookdownload hands it out, unpacked where the screens look
		ZipUtil.unzip(new File("stubs/server-data/files/read/packs/curriculum_5_book_5001_unit_1.zip"),
				new File(BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_5001_unit_1"));
		// every sentence's audio lasts 300 ms
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// a touch screen in use, as on a phone (the pager turns a page on arrowScroll, pages take no key focus)
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void continuousPlayMovesThePagesWithTheSentencesAndLookAndSayOpensTheUnit() {
		ReadListenActivity activity = listen();
		ViewPager pages = (ViewPager) activity.findViewById(R.id.study_read_listen_pager);
		ViewGroup sentences = (ViewGroup) activity.findViewById(R.id.study_read_listen_list);
		// Unit 1 of the pack holds three sentences, indices 0 to 2.
		assertEquals(3, activity.sentenceXMLs.size());
		assertEquals(0, pages.getCurrentItem());
		assertTrue(TestServer.await(() -> ReadActivityTest.row(sentences, "Tom gets up.") != null, Duration.ofMillis(16)));

		activity.findViewById(R.id.study_read_listen_button).performClick();
		// iRuningStatus 1 marks continuous play; the next await takes status -1 with sentence 2
		// highlighted as the end of play.
		assertEquals("continuous play", 1, activity.iRuningStatus);
		// The condition requires both the last index and the stopped status, so stopping before
		// the last sentence, or only passing through it, does not satisfy it.
		assertTrue(TestServer.await(() -> activity.choosePointitem == 2 && activity.iRuningStatus == -1, Duration.ofMillis(100)));
		assertEquals("the last sentence's page", 2, pages.getCurrentItem());
		// The course list stored under 50011 must hold one record per sentence, each marked listen
		// 1 and tied to book 5001.
		List<NewCourseModel> listened = NewCourseModel.getCouseList(50011);
		assertEquals(3, listened.size());
		for (NewCourseModel sentence : listened) {
			assertEquals(1, sentence.listen);
			assertEquals(5001, sentence.bookId);
		}

		activity.findViewById(R.id.study_read_lookandsay).performClick();
		// Look-and-say receives the book id as a string and the UnitXML of unit 1; building that
		// screen from the intent checks that it lists the unit's three sentences.
		Intent toSay = TestServer.nextStarted(activity);
		assertNotNull(toSay);
		assertEquals(LookAndSayActivity.class.getName(), toSay.getComponent().getClassName());
		assertEquals("5001", toSay.getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID));
		assertEquals(1, ((UnitXML) toSay.getSerializableExtra(Config.LOOKANDSAY_READING_UNIT)).unitId);
		LookAndSayActivity say = Robolectric.buildActivity(LookAndSayActivity.class, toSay).setup().get();
		assertEquals(3, ((RecyclerView) say.findViewById(R.id.study_lookandsay__list)).getAdapter().getItemCount());
	}

	@Test
	public void afterATappedSentenceContinuousPlayShowsTheHighlightedSentencesPage() {
		ReadListenActivity activity = listen();
		ViewPager pages = (ViewPager) activity.findViewById(R.id.study_read_listen_pager);
		ViewGroup sentences = (ViewGroup) activity.findViewById(R.id.study_read_listen_list);
		// This await's result is not asserted; if the row never appeared, the click below would
		// fail on a null row.
		TestServer.await(() -> ReadActivityTest.row(sentences, "He eats an egg.") != null, Duration.ofMillis(16));

		// sentence 2 (the same picture as sentence 1) tapped, then continuous play to the end
		ReadActivityTest.row(sentences, "He eats an egg.").performClick();
		// A LinkedHashSet keeps the order of first appearance and drops repeats, so each distinct
		// pair of highlight and page is recorded once, in the order it occurred.
		Set<String> steps = new LinkedHashSet<>();
		steps.add("highlighted " + activity.choosePointitem + " page " + pages.getCurrentItem());
		activity.findViewById(R.id.study_read_listen_button).performClick();
		TestServer.await(() -> {
			// Each poll adds the current pair; the expected record shows play continuing from the
			// tapped sentence 1 and never going back to 0, with the pager on the page of each
			// highlighted sentence.
			steps.add("highlighted " + activity.choosePointitem + " page " + pages.getCurrentItem());
			return activity.choosePointitem == 2 && activity.iRuningStatus == -1;
		}, Duration.ofMillis(100));
		assertEquals("[highlighted 1 page 1, highlighted 2 page 2]", steps.toString());
	}

	@Test
	public void theUnitOpensAtTheLastChosenSentence() {
		// The preference stored under this key is read when the screen opens; the test expects it
		// to place both the highlight and the pager at sentence 2.
		PreferencesUtil.putPreferences("choosePointitem50011", 2);
		ReadListenActivity activity = listen();
		assertEquals(2, activity.choosePointitem);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.study_read_listen_pager)).getCurrentItem());
	}

	/** The shelf opens listen-and-read for book 5001, unit 1. */
	private static ReadListenActivity listen() {
		// A ReadActivity with no chosen book is enough to call toReadListener, which starts
		// ReadListenActivity; the intent it started is used to build the screen under test.
		ReadActivity host = Robolectric.buildActivity(ReadActivity.class).setup().get();
		ReadBook book = new ReadBook();
		book.setId("5001");
		book.setUnitId("1");
		host.toReadListener(book);
		return Robolectric.buildActivity(ReadListenActivity.class, TestServer.nextStarted(host)).setup().get();
	}
}
