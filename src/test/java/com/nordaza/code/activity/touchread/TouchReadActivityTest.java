/*
 * Drives the touch-read activity over sample books served by PointReadPacks and checks which slice
 * of a page mp3 AudioPlayer is told to play, and how continuous play moves between pages. setUp
 * starts PointReadPacks and tearDown stops it, so each test opens its book through open against a
 * running server. Tests click track buttons, the right-hand control or the page picture, then read
 * AudioPlayer's static seek fields and play list. The end of a track is simulated by moving the
 * shadowed player's position to the track end and calling checkPlayStatus. The main looper is
 * idled so that posted polls and page changes run.
 */
package com.nordaza.code.activity.touchread;

import static com.nordaza.code.activity.pointread.PointReadPacks.buttons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.nordaza.code.R;
import com.nordaza.code.activity.pointread.PointReadPacks;
import com.nordaza.code.model.entity.PointReadUnitEntity;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.kutingshuo.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Touch-read of the server's sample packs (stubs/server-data/files/pointread): tracks play their part of the page mp3. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TouchReadActivityTest {

	@Before
	public void setUp() throws Exception {
		// Paired with stop in tearDown, so no server outlives its test.
		PointReadPacks.start(3000);
	}

	@After
	public void tearDown() {
		PointReadPacks.stop();
	}

	/** The book as toNative 13 gets it, its pack unpacked where the download puts it. */
	static TouchReadActivity open(String bookId, String encrypt) throws Exception {
		// The first argument is the folder name TouchEncryptName derives from the encrypt flag
		// ("1" counts as encrypted) and the book id. The second is the book record with its title,
		// a "0" field and the same flag.
		return PointReadPacks.open(TouchReadActivity.class, TouchEncryptName.getPathName("1".equals(encrypt), bookId),
				PointReadPacks.book(bookId, "电子课本", "0", encrypt));
	}

	@Test
	public void aTrackPlaysThePageMp3FromItsStartToItsEnd() throws Exception {
		TouchReadActivity activity = open("1301", "0");
		// Page 0's track buttons live under the view tagged 0 in the horizontal scroller; the
		// second button's tag is "1-2".
		List<Button> tracks = buttons(activity.pointread_hscrollview.findViewWithTag(0));
		assertEquals(2, tracks.size());
		assertEquals("1-2", tracks.get(1).getTag());

		tracks.get(1).performClick();
		// The second track covers 1500 to 2900 ms of the page mp3, so playback seeks to 1500 and
		// is set to stop at 2900.
		assertEquals(1500, AudioPlayer.seekTo);
		assertEquals(2900, AudioPlayer.seekEnd);
		String mp3 = AudioPlayer.getPlayBeanList().get(AudioPlayer.getPlayListNum()).getName();
		// The played file is the page mp3 under PATH_DIR, its name passed through
		// getTouchECodeName, and the file must exist on disk.
		assertEquals(TouchReadActivity.PATH_DIR + "mp3/" + TouchEncryptName.getTouchECodeName("p1.mp3"), mp3);
		assertTrue(new File(mp3).isFile());

		// the poll stops the sentence at its end
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioPlayer.AUDIO_STATUS_PLAYING, AudioPlayer.getAudioStatus());
		// Moving the player exactly to the track end and polling once is enough to stop playback.
		shadowOf(AudioPlayer.getmPlayer()).setCurrentPosition(2900);
		AudioPlayer.getInstance().checkPlayStatus();
		assertEquals(AudioPlayer.AUDIO_STATUS_NULL, AudioPlayer.getAudioStatus());
	}

	@Test
	public void continuousModeGoesOnToTheNextPage() throws Exception {
		TouchReadActivity activity = open("1301", "0");
		// The right-hand control switches to continuous mode, audioplaytype 2, which starts from
		// the page's first track at offset 0.
		activity.findViewById(R.id.pointread_right).performClick();
		assertEquals(2, activity.audioplaytype);
		assertEquals(0, AudioPlayer.seekTo);
		shadowOf(Looper.getMainLooper()).idle();
		// page 1's last track ends: the next page is shown and its mp3 plays from its first track
		shadowOf(AudioPlayer.getmPlayer()).setCurrentPosition(2900);
		AudioPlayer.getInstance().checkPlayStatus();
		// Idled again so the page change posted after the track end runs; both the shown page and
		// the play-list index then move to 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.choosePage);
		assertEquals(1, AudioPlayer.getPlayListNum());
	}

	@Test
	public void aTapOnTheDrawnBoxPlaysItsTrack() throws Exception {
		TouchReadActivity activity = open("1301", "0");
		// make-packs.sh draws the second box from 0.10/0.55 over 0.80 x 0.20 of the page picture
		View picture = (View) buttons(activity.pointread_hscrollview.findViewWithTag(0)).get(1).getParent();
		int[] at = new int[2];
		picture.getLocationInWindow(at);
		// The point at 0.5 across and 0.65 down lies inside the second box, which spans x 0.10 to
		// 0.90 and y 0.55 to 0.75.
		float x = at[0] + 0.5f * picture.getWidth(), y = at[1] + 0.65f * picture.getHeight();
		// A down followed by an up at the same point makes a tap, and both go through the decor
		// view so the normal touch dispatch handles them.
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The tap selects track index 1, which plays the same 1500 to 2900 ms slice as clicking
		// its button.
		assertEquals(1, activity.choosePointitem);
		assertEquals(1500, AudioPlayer.seekTo);
		assertEquals(2900, AudioPlayer.seekEnd);
	}

	@Test
	public void continuousPlayEndsOnTheLastPageOfTheFreeBook() throws Exception {
		// Book 1302 is the encrypted pack with three pages.
		TouchReadActivity activity = open("1302", "1");
		activity.findViewById(R.id.pointread_right).performClick();
		// One end-of-track per page: each round idles, puts the player at 2900 and polls, three
		// rounds in all.
		for (int page = 0; page < 3; page++) {
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(AudioPlayer.getmPlayer()).setCurrentPosition(2900);
			AudioPlayer.getInstance().checkPlayStatus();
		}
		// the polls after the last page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a further second of polling, continuous play has not gone past index 2, the last
		// of the three pages.
		assertEquals(2, activity.choosePage);
	}

	@Test
	public void theUnitListTakesAShorterListAfterALongerOne() throws Exception {
		TouchReadActivity activity = open("1301", "0");
		activity.isHasBuyPointRead = false;
		TouchReadPupAdapter adapter = new TouchReadPupAdapter(activity);
		// Three units first, then one: rendering every row afterwards must only reach the one
		// current unit, and getCount must follow the shorter list.
		adapter.setData(units("0", "0", "1"));
		adapter.setData(units("0"));
		for (int row = 0; row < adapter.getCount(); row++) {
			adapter.getView(row, null, null);
		}
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void theEncryptedPackOpensTheSameWay() throws Exception {
		TouchReadActivity activity = open("1302", "1");
		// The encrypted book also has its three pages parsed and the picture for page 0 on disk.
		assertEquals(3, activity.touchBookModel.getPage_list().size());
		assertTrue(new File(activity.getPageImg(0)).isFile());
		buttons(activity.pointread_hscrollview.findViewWithTag(0)).get(0).performClick();
		// The first track of this book ends at 1400 ms.
		assertEquals(1400, AudioPlayer.seekEnd);
		assertTrue(new File(AudioPlayer.getPlayBeanList().get(0).getName()).isFile());
	}

	/**
	 * Builds one unit per is_free value, named Unit 1, Unit 2 and so on in argument order.
	 */
	private static List<PointReadUnitEntity> units(String... isFree) {
		List<PointReadUnitEntity> units = new ArrayList<>();
		for (String free : isFree) {
			PointReadUnitEntity unit = new PointReadUnitEntity();
			unit.setName("Unit " + (units.size() + 1));
			unit.setIs_free(free);
			units.add(unit);
		}
		return units;
	}
}
