/*
 * Logs in as 10003, opens the homework list and follows its title-bar button to the book chooser.
 * It waits until the downloaded list has a second entry, taps it, waits for the confirm dialog and
 * presses OK. It then checks the stored homework book id, the result code and the saved book name.
 */
package com.nordaza.code.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.StudyApp;
import com.nordaza.code.model.BookDB.HomeWorkBookModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the homework book from the homework list, on a first run (no books cached yet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StudyApp.class)
public class ChooseHomeWorkBookActivityTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10003");
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void theDownloadedListIsShownAndTheChosenBooksAreSaved() {
		HomeWorkListAcitvity list = Robolectric.buildActivity(HomeWorkListAcitvity.class).setup().get();
		list.findViewById(R.id.titlebar_right_layout).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		ChooseHomeWorkBookActivity choose = Robolectric.buildActivity(ChooseHomeWorkBookActivity.class, open).setup().get();
		ListView books = choose.findViewById(R.id.choose_book_list);
		// More than one entry is required because the tap below uses index 1.
		assertTrue(TestServer.await(() -> books.getAdapter() != null && books.getAdapter().getCount() > 1));

		// getView builds a fresh row for the second entry, and clicking it runs the same handler a
		// shown row would.
		books.getAdapter().getView(1, null, books).findViewById(R.id.choose_book_item).performClick();
		// the study-book dialog (a progress dialog may show before it)
		assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.homework_choosebook_button_ok) != null));
		// The homework book id is already 3 before the dialog is confirmed.
		assertEquals(3, HomeWorkBookModel.getBookId());
		ShadowDialog.getLatestDialog().findViewById(R.id.homework_choosebook_button_ok).performClick();
		assertTrue(TestServer.await(choose::isFinishing));
		// The chooser finishes with result code 1300, which the test expects unchanged.
		assertEquals(1300, shadowOf(choose).getResultCode());
		assertEquals("三年级上册", NetBookModel.getBookName());
	}
}
