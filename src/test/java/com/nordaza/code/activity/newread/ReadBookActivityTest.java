/*
 * Drives the new-read flow end to end under Robolectric against the local TestServer. A
 * NewReadChooseActivity is started with the book from freeBook() under "NEWREADBOOK", and its read
 * button is clicked. The test then takes the intent that activity starts and uses it to build
 * ReadBookActivity, so the reader receives whatever the card put in it. Each test starts the
 * server and sets the user id on the Token singleton first, and the server is stopped afterwards.
 * percentOnServer() reads the saved progress back through NetLoading once the reader has been
 * destroyed.
 */
package com.nordaza.code.activity.newread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.ModelParser;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** A free picture book from its card: the pack is downloaded, the reader reads it to the end page, the progress reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// The id is written into the shared Token singleton before any screen is built, so every
		// request the activities send carries user 10001.
		Token.getInstance().userMsgModel.id = "10001";
		TestServer.wifi();
		// every page's audio lasts 300 ms
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * bookId "9001" is the id percentOnServer() searches the hot-read list for, so the two must
	 * stay equal.
	 */
	static NewReadBook freeBook() {
		NewReadBook book = new NewReadBook();
		book.bookId = "9001";
		book.unitId = "1";
		book.name = "Sam and the Ball";
		book.picType = "0";
		book.is_free = "0";
		book.has_buy = "0";
		return book;
	}

	@Test
	public void aFreeBookIsDownloadedAndReadToTheEndPageAndItsProgressReachesTheServer() {
		Activity card = Robolectric.buildActivity(NewReadChooseActivity.class,
				new Intent().putExtra("NEWREADBOOK", freeBook())).setup().get();
		card.findViewById(R.id.readbook_choose_newread).performClick();
		// The card only starts another activity once its download has finished, so the test polls
		// with peek, which leaves the intent queued.
		assertTrue("the reader opens after the download",
				TestServer.await(() -> shadowOf(card).peekNextStartedActivity() != null));
		// getNextStartedActivity removes the intent it returns, so it is called once, after the
		// wait has succeeded.
		Intent toReader = shadowOf(card).getNextStartedActivity();
		assertEquals(ReadBookActivity.class.getName(), toReader.getComponent().getClassName());

		ActivityController<ReadBookActivity> reader = Robolectric.buildActivity(ReadBookActivity.class, toReader).setup();
		ReadBookActivity activity = reader.get();
		// The pack holds three sentence files, one per page; texts() gathers all the text shown
		// inside the pager.
		assertEquals(3, activity.sentenceXMLs.size());
		assertTrue(BaseNewReadActivityTest.texts(activity.findViewById(R.id.readbook_imgviewpage)).toString(),
				BaseNewReadActivityTest.texts(activity.findViewById(R.id.readbook_imgviewpage)).contains("\nSam has a ball.\n"));

		// first use: the tip starts the automatic reading; each page plays and turns to the next
		activity.findViewById(R.id.readbook_tip_layout).performClick();
		TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null, Duration.ofMillis(200));
		// Pages count from 0, so item 2 is the third and last page, reached by the automatic
		// reading before the end screen opens.
		assertEquals(2, activity.choosePointitem);
		Intent toEnd = shadowOf(activity).getNextStartedActivity();
		assertNotNull(toEnd);
		assertEquals(ReadEndActivity.class.getName(), toEnd.getComponent().getClassName());

		// Progress is only checked after the reader has gone through pause, stop and destroy,
		// because the test expects the upload to follow that teardown.
		reader.pause().stop().destroy();
		// 100f is the percentage the server should hold for a book read to its last page.
		assertTrue("the server keeps the progress", TestServer.await(() -> percentOnServer() == 100f));
	}

	@Test
	public void reopeningOffersToResumeAtThePageReached() {
		Activity card = Robolectric.buildActivity(NewReadChooseActivity.class,
				new Intent().putExtra("NEWREADBOOK", freeBook())).setup().get();
		card.findViewById(R.id.readbook_choose_newread).performClick();
		assertTrue(TestServer.await(() -> shadowOf(card).peekNextStartedActivity() != null));
		Intent toReader = shadowOf(card).getNextStartedActivity();

		ActivityController<ReadBookActivity> first = Robolectric.buildActivity(ReadBookActivity.class, toReader).setup();
		// Automatic reading is switched off first so that only the manual jump below moves the
		// page; setCurrentItem(1, false) changes page without animation.
		first.get().findViewById(R.id.readbook_titlebar_switch_auto).performClick();
		((ViewPager) first.get().findViewById(R.id.readbook_imgviewpage)).setCurrentItem(1, false);
		// Idling the main looper runs the page-change callbacks before the reader is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		first.pause().stop().destroy();

		// The same intent is reused, so the second reader opens the same book and finds the page
		// the first one reached. Index 1 appears in the resume dialog as page 2, because that text
		// counts from 1.
		ReadBookActivity again = Robolectric.buildActivity(ReadBookActivity.class, toReader).setup().get();
		assertEquals(1, again.choosePointitem);
		assertTrue(BaseNewReadActivityTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("已经阅读到第2页，是否继续？"));
	}

	/**
	 * Returns the stored percentage for book 9001. It returns -1 when the book is not in the list,
	 * which keeps the surrounding await polling.
	 */
	private float percentOnServer() {
		PercentReply reply = new PercentReply();
		// The arguments ask for page 0 of the hot-read list with the flag false; the reply lands
		// asynchronously in the PercentReply.
		NetLoading.getInstance().getNewReadHotRead(RuntimeEnvironment.getApplication(), false, 0, reply);
		TestServer.await(() -> reply.body != null);
		NewReadBook hot = ModelParser.parseModel(reply.body, NewReadBook.class);
		for (NewReadBook b : hot.data) {
			if (b.bookId.equals("9001")) {
				return b.readbookpercent;
			}
		}
		return -1;
	}

	/**
	 * Keeps only the raw response body; body stays null until requestSuccess runs, and that is
	 * what percentOnServer waits on.
	 */
	static class PercentReply implements RequestInfo.NetRequestCallback {
		String body;

		@Override
		public void requestSuccess(Exception e, int code, String result, boolean flag) {
			body = result;
		}
	}
}
