/*
 * Checks the older listening player, DetailActivityKTS, over the host that ListenHost prepares.
 * Each test saves a listening book, opens the player on it and lets ListenHost.download answer the
 * download prompt until the bound service reports playing. One test reads the title and the local
 * audio path of the first unit. The other moves past a locked unit and follows the pay dialog to
 * PayActivity for that book.
 */
package com.nordaza.code.activity.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.pay.PayActivity;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.kutingshuo.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older player, as the study centre opens it on the chosen listening book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class DetailActivityKTSTest {

	@Before
	public void setUp() throws Exception {
		// This registers the bound UnitMusicService and clears earlier packs and records, so it
		// has to run before any player is built.
		ListenHost.start();
	}

	@After
	public void tearDown() {
		// Closes a progress dialog left by the static dialog helper and shuts the server down.
		ListenHost.stop();
	}

	/**
	 * The intent carries only the alarm extras and no book, so the book id reaches this player
	 * through saveListenData.
	 */
	private static DetailActivityKTS open(String bookId) {
		NetBookModel book = new NetBookModel();
		book.setBookId(bookId);
		NetBookModel.saveListenData(book);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivityKTS.class)
				.putExtra("alarm", false).putExtra("ALARM_URL ", "com.nordaza.code.activity.alarm.kts");
		DetailActivityKTS player = Robolectric.buildActivity(DetailActivityKTS.class, intent).setup().get();
		// download waits, up to the await limit, until the guide is dismissed and the service
		// reports status 1, so the player is normally playing when open returns.
		ListenHost.download(player);
		return player;
	}

	@Test
	public void theChosenListeningBookIsDownloadedAndPlays() {
		DetailActivityKTS player = open("103");

		assertEquals(1, ListenHost.service.getPlayStatus());
		assertEquals("Unit 1 Good morning", ((TextView) player.findViewById(R.id.music_title_tv)).getText().toString());
		// The first unit's audio comes from the unpacked pack in the app's home folder, a
		// directory named after app id 5 and book id 103.
		assertEquals(BaseApplication.getInstance().getFileHomePath() + "appid_5_bookid_103/u1.wav",
				ListenHost.service.getUnitXmls().get(0).getMp3());
	}

	@Test
	public void thePaywallOfALockedUnitOpensThePayScreenForTheBook() {
		DetailActivityKTS player = open("104");
		// In book 104 the unit after the first is locked, so next brings up the pay dialog instead
		// of a new unit.
		player.findViewById(R.id.music_next_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.show_listen_pay_hint_pay_tv).performClick();

		Intent pay = shadowOf(player).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("104", pay.getStringExtra("pay_book_id"));
		assertEquals(3, pay.getIntExtra("is_from", 0));
	}
}
