/*
 * Exercises DetailActivityRN, the listening player opened with a chosen book in its intent, on the
 * host that ListenHost prepares. start saves the book and builds the player, and open also answers
 * the download prompt, so the first unit is already playing. ListenHost.play advances the player's
 * clock in 16 ms steps, after which the tests read the service state, the title, the lyric list or
 * the pay dialog. Two tests unpack the book 103 archive first and skip the download, one with no
 * network and one reached through a scheduled alarm.
 */
package com.nordaza.code.activity.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.music.adapter.LyricAdapter;
import com.nordaza.code.activity.music.alarm.DeskClockMainActivity;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.code.base.AlarmConfig;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.util.ZipUtil;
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

import java.io.File;

/** The listening player as toNative 3 opens it, on the stand-in server's listening packs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class DetailActivityRNTest {

	@Before
	public void setUp() throws Exception {
		ListenHost.start();
	}

	@After
	public void tearDown() {
		ListenHost.stop();
	}

	/** What toNative 3 does with a book of the server; the pack is downloaded and the first unit plays. */
	private static DetailActivityRN open(String bookId, String price) {
		DetailActivityRN player = start(bookId, price);
		ListenHost.download(player);
		return player;
	}

	private static DetailActivityRN start(String bookId, String price) {
		NetBookModel book = new NetBookModel();
		book.setBookId(bookId);
		book.setPrice(price);
		// The book goes both into the listening data and into the intent as CHOOSE_BOOK; the price
		// set here is what the pay dialog later shows.
		NetBookModel.saveListenData(bookId, book);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivityRN.class)
				.putExtra("alarm", false).putExtra("ALARM_URL ", AlarmConfig.ALARM).putExtra("CHOOSE_BOOK", book);
		return Robolectric.buildActivity(DetailActivityRN.class, intent).setup().get();
	}

	private static String title(DetailActivityRN player) {
		return ((TextView) player.findViewById(R.id.music_title_tv)).getText().toString();
	}

	@Test
	public void theFirstUnitPlaysWithTheLineAtThePositionHighlighted() {
		DetailActivityRN player = open("103", "0");
		// 2250 ms into unit 1 the clock shows 00:02, and the lyric line at index 2 is the one
		// playing.
		ListenHost.play(2250);

		assertEquals(1, ListenHost.service.getPlayStatus());
		assertEquals("00:02", ((TextView) player.findViewById(R.id.music_current_time)).getText().toString());
		ListView lyrics = player.findViewById(R.id.lyricshow);
		// The lyric list has header views, so its adapter is a HeaderViewListAdapter wrapping the
		// LyricAdapter; positions passed to getView are the LyricAdapter's own.
		LyricAdapter adapter = (LyricAdapter) ((HeaderViewListAdapter) lyrics.getAdapter()).getWrappedAdapter();
		int highlight = player.getResources().getColor(R.color.music_playing_text_color);
		// getView builds a new row each time, so its colour comes from the adapter's current
		// highlighted line rather than from a view on screen.
		TextView line2 = (TextView) adapter.getView(2, null, lyrics);
		assertEquals("Good morning, boys and girls.", line2.getText().toString());
		assertEquals(highlight, line2.getCurrentTextColor());
		assertTrue(((TextView) adapter.getView(1, null, lyrics)).getCurrentTextColor() != highlight);
	}

	@Test
	public void nextPreviousAndTheEndOfAUnitFollowTheLoopMode() {
		DetailActivityRN player = open("103", "0");
		// Each click is followed by a second of playback, so the new unit has loaded before its
		// title is read.
		player.findViewById(R.id.music_next_iv).performClick();
		ListenHost.play(1000);
		assertEquals("Unit 2 My family", title(player));
		player.findViewById(R.id.music_previous_iv).performClick();
		ListenHost.play(1000);
		assertEquals("Unit 1 Good morning", title(player));

		// list loop: the end of a unit goes on to the next one
		ListenHost.play(5000);
		// Unit 1 had played only about a second since previous restarted it, so these five seconds
		// carry it past its end, whose length comes from the WAV header; in list loop the player
		// moves on.
		assertEquals("Unit 2 My family", title(player));
		// single loop: the unit starts again
		player.findViewById(R.id.music_mode_iv).performClick();
		ListenHost.play(5000);
		// Another five seconds run unit 2 past its end as well, yet the title stays and the status
		// is still 1, so the unit started again instead of advancing.
		assertEquals("Unit 2 My family", title(player));
		assertEquals(1, ListenHost.service.getPlayStatus());
	}

	@Test
	public void aUnitPastTheFreeOnesShowsThePaywall() {
		// Book 104 at price 9.90: unit 1 plays after the download, the next one does not.
		DetailActivityRN player = open("104", "9.90");
		player.findViewById(R.id.music_next_iv).performClick();

		Dialog paywall = ShadowDialog.getLatestDialog();
		assertTrue(paywall.isShowing());
		assertEquals("9.90", ((TextView) paywall.findViewById(R.id.show_listen_pay_hint_price_tv)).getText().toString());
		assertEquals("Unit 1 Good morning", title(player));
		// The service leaves the playing status 1 for 2 while the paywall is up, and the title
		// stays on unit 1.
		assertEquals(2, ListenHost.service.getPlayStatus());
	}

	@Test
	public void aDownloadedBookPlaysOffline() throws Exception {
		String home = BaseApplication.getInstance().getFileHomePath();
		// The archive is unpacked into the folder a download would fill, and start is used instead
		// of open, so no download prompt is answered here.
		ZipUtil.unzip(new File("stubs/server-data/files/listen/appid_5_bookid_103.zip"), new File(home + "appid_5_bookid_103"));
		// With no active network info the device looks offline, and the player has only the local
		// pack to go on.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DetailActivityRN player = start("103", "0");
		View guide = player.findViewById(R.id.listen_guide_layout);
		// The guide shows without any download; after dismissing it, play is started by hand with
		// the start/stop button.
		assertTrue(ListenHost.await(() -> guide.getVisibility() == View.VISIBLE));
		guide.performClick();
		player.findViewById(R.id.music_start_stop_iv).performClick();
		assertTrue(ListenHost.await(() -> ListenHost.service.getPlayStatus() == 1));
		assertEquals("Unit 1 Good morning", title(player));
	}

	@Test
	public void theAlarmOpensThePlayerOnItsBook() throws Exception {
		String home = BaseApplication.getInstance().getFileHomePath();
		ZipUtil.unzip(new File("stubs/server-data/files/listen/appid_5_bookid_103.zip"), new File(home + "appid_5_bookid_103"));
		Intent set = new Intent(RuntimeEnvironment.getApplication(), DeskClockMainActivity.class)
				.putExtra("ALARM_URL ", AlarmConfig.ALARM).putExtra("CHOOSE_LISTEN_BOOK", "103");
		// Saving the alarm screen for book 103 schedules an alarm with AlarmManager, which the
		// test then reads back from the shadow.
		Robolectric.buildActivity(DeskClockMainActivity.class, set).setup().get().findViewById(R.id.alarm_save_bt).performClick();

		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Sending the scheduled PendingIntent stands for the alarm going off; the activity it
		// started is checked through the package manager rather than through the intent's
		// component.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailActivityRN.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fired, 0).activityInfo.name);
		// The player built from the fired intent finds the pack already unpacked and starts the
		// first unit with no prompt.
		Robolectric.buildActivity(DetailActivityRN.class, fired).setup();
		assertTrue(ListenHost.await(() -> ListenHost.service.getPlayStatus() == 1));
		assertEquals(home + "appid_5_bookid_103/u1.wav", ListenHost.service.getUnitXmls().get(0).getMp3());
	}
}
