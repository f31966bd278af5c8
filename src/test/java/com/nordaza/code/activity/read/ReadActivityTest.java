/*
 * Opens ReadActivity with book 5001 chosen and waits for the shelf to show the server's books. It
 * then taps "Tom's Day" and checks the intent started for ReadListenActivity: the unit's book id,
 * the url of the first unit XML, and the ReadBook passed under the cart key. row() and shows()
 * search a view tree for a TextView showing the given text; they are static and package-private
 * because ReadListenActivityTest reuses them.
 */
package com.nordaza.code.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.Token;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The older reading host as the bridge opens it (toNative 9): the shelf from the server, a book opened into listen-and-read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.nordaza.code.activity.study.StudyApp.class)
public class ReadActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// The user id is set directly on the Token singleton instead of going through a login.
		Token.getInstance().userMsgModel.id = "10001";
		TestServer.wifi();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void theShelfListsTheMembersBooksAndABookOpensInListenAndReadAfterItsDownload() {
		NetBookModel chosen = new NetBookModel();
		chosen.setBookId("5001");
		ReadActivity activity = Robolectric.buildActivity(ReadActivity.class,
				new Intent().putExtra("CHOOSE_BOOK", chosen)).setup().get();
		ViewGroup shelf = (ViewGroup) activity.findViewById(R.id.bookself_listview);
		assertTrue("the shelf shows the server's books",
				TestServer.await(() -> row(shelf, "Colours") != null, Duration.ofMillis(16)));
		assertTrue(row(shelf, "Tom's Day") != null);
		// "At the Zoo" is expected to be absent because it is a paid book this user has not
		// bought.
		assertFalse("a paid, unbought book is not on the shelf", row(shelf, "At the Zoo") != null);

		row(shelf, "Tom's Day").performClick();
		Intent toListen = TestServer.nextStarted(activity);
		assertEquals(ReadListenActivity.class.getName(), toListen.getComponent().getClassName());
		NetUnitModel unit = (NetUnitModel) toListen.getSerializableExtra("ACTIVITY_INTENT_READLISTEN_BOOK");
		assertEquals("5001", unit.getBookId());
		assertEquals("s.xml", unit.getUnitXMLs().get(0).getUrl());
		assertEquals("5001", ((ReadBook) toListen.getSerializableExtra("SHOPPING_CART_LIST")).getId());
	}

	/** The shelf row (the list's child) that shows the text, or null. */
	static View row(ViewGroup list, String text) {
		// Only the list's direct children are scanned, so only rows the list has laid out can be
		// found; a row outside them gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static boolean shows(View v, String text) {
		// contentEquals compares characters with the CharSequence as it is, so styled text whose
		// characters equal the string still matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		// The recursion descends through nested layouts and stops at the first match, so a row
		// counts when any view inside it shows the text.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
