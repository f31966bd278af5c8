/*
 * Tests PointRead under MainApplication against the local TestServer, with every sound lasting 600
 * ms. Packs for book 1201 (plain) and book 1202 (encrypt "1") are unpacked into the file home
 * under the folder that EncryptName.getPathName picks. tap() sends raw touch events to the zones.
 * The static private fields of AudioPlayer are read by reflection to see what was handed to the
 * player. AudioPlayer's static state is shared between tests, and PointReadPacks.stop() stops it
 * in tearDown.
 */
package com.nordaza.code.activity.pointread;

import static com.nordaza.code.activity.pointread.PointReadPacks.buttons;
import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.kutingshuo.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Point-read of the server's sample packs (stubs/server-data/files/pointread): tap zones, sounds, the unit list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PointReadTest {

	@Before
	public void setUp() throws Exception {
		PointReadPacks.start(600);
	}

	@After
	public void tearDown() {
		PointReadPacks.stop();
	}

	/** The book as toNative 8 gets it, its pack unpacked where the download puts it. */
	static PointRead open(String bookId, String encrypt) throws Exception {
		// The encrypted layout is chosen only when encrypt is exactly "1"; the zip of the same
		// folder name is unpacked before the screen opens.
		return PointReadPacks.open(PointRead.class, EncryptName.getPathName("1".equals(encrypt), bookId),
				PointReadPacks.book(bookId, "点读", "9.90", encrypt));
	}

	/**
	 * Sends a DOWN at time 0 and an UP at 10 ms, both at (1, 1), through dispatchTouchEvent, so
	 * the zone's touch handling runs as it would for a finger.
	 */
	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * f.get(null) reads the field statically, so it works only for static fields of AudioPlayer.
	 */
	static Object field(String name) throws Exception {
		Field f = AudioPlayer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** the file the player was last given for single play */
	static String playing() throws Exception {
		return (String) field("tmpMp3");
	}

	@Test
	public void aMissingPackIsDownloadedFromTheServerUnpackedAndShown() throws Exception {
		// the file home is kept from test to test
		FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + "1201"));
		// The zip is deleted along with the folder, so the screen finds neither and has to fetch
		// the pack from the server.
		FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + "1201.zip"));
		NetBookModel book = PointReadPacks.book("1201", "点读", "9.90", "0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointRead.class).putExtra("CHOOSE_BOOK", book);
		PointRead activity = Robolectric.buildActivity(PointRead.class, intent).setup().get();
		// The screen asks before downloading; pressing OK on the shared message dialog starts the
		// download.
		UIDialogUtil.getInstance().msgDialog.findViewById(R.id.dialog_ok_bt).performClick();
		// Pages are built only after the download and unpacking finish, so the test polls until
		// the list is not empty.
		assertTrue(await(() -> !activity.getPointReadViews().isEmpty()));
		assertTrue(new File(BaseApplication.getInstance().getFileHomePath() + "1201/page001/sound/P001001.mp3").isFile());
		assertEquals(2, buttons(activity.getPointReadViews().get(0)).size());
	}

	@Test
	public void theFirstPageShowsItsTapZonesAndATapPlaysItsSound() throws Exception {
		PointRead activity = open("1201", "0");
		assertEquals("Unit 1 Hello", ((TextView) activity.findViewById(R.id.pointread_title_tv)).getText().toString());
		PointReadView page = activity.getPointReadViews().get(0);
		List<Button> zones = buttons(page);
		assertEquals(2, zones.size());
		// A zone's tag is its sound path inside the pack followed by the book id "1201".
		assertEquals("page001/sound/P001001.mp31201", zones.get(0).getTag());
		// x 350, y 640 of the 747-wide frame, scaled to the page width
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zones.get(1).getLayoutParams();
		// scale is the page frame's width over 747. For a width of 374 the scale is about 0.5007,
		// which puts x 350 at 175 and y 640 at 320.
		float scale = ((View) zones.get(1).getParent()).getLayoutParams().width / 747f;
		assertEquals(Math.round(350 * scale), lp.leftMargin);
		assertEquals(Math.round(640 * scale), lp.topMargin);

		tap(zones.get(1));
		// tmpMp3 holds the full path under PATH_DIR, not the relative path in the tag.
		assertEquals(PointRead.PATH_DIR + "page001/sound/P001002.mp3", playing());
		assertTrue(new File(playing()).isFile());
	}

	@Test
	public void pageModeQueuesThePageFromTheTappedZoneAndTheNextPageHasItsOwnZones() throws Exception {
		PointRead activity = open("1201", "0");
		// The middle button switches to page mode, where a tap queues the page's sounds instead of
		// playing one.
		activity.findViewById(R.id.pointread_middle).performClick();
		tap(buttons(activity.getPointReadViews().get(0)).get(1));
		// The queue holds both sounds of page 1, and position 1 is the second zone that was
		// tapped.
		assertEquals(Arrays.asList(PointRead.PATH_DIR + "page001/sound/P001001.mp3", PointRead.PATH_DIR + "page001/sound/P001002.mp3"),
				field("playList"));
		assertEquals(1, AudioPlayer.getPlayListNum());

		activity.pointread_hscrollview.setCurrentItem(1);
		// Idling after the page change lets the second page build its zones before their tags are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("page002/sound/P002001.mp31201", buttons(activity.getPointReadViews().get(1)).get(0).getTag());
	}

	@Test
	public void aQueueOfMissingSoundsStopsOnceEachHasFailed() throws Exception {
		PointRead activity = open("1201", "0");
		// Neither page009 sound exists in the pack; the player tries each one in turn and is
		// stopped by the time playList returns.
		AudioPlayer.playList(0, Arrays.asList(PointRead.PATH_DIR + "page009/sound/P009001.mp3",
				PointRead.PATH_DIR + "page009/sound/P009002.mp3"), activity, activity.getPointReadViews());
		assertEquals(AudioPlayer.AUDIO_STATUS_STOP, AudioPlayer.getAudioStatus());
	}

	@Test
	public void anEmptyUnitFileClosesTheScreenWithItsMessage() throws Exception {
		String folder = EncryptName.getPathName(false, "1201");
		ZipUtil.unzip(new File("stubs/server-data/files/pointread/" + folder + ".zip"),
				new File(BaseApplication.getInstance().getFileHomePath() + folder));
		// Replaces unit file 0 with an empty file, so parsing the unit list fails when the screen
		// is set up.
		new FileOutputStream(BaseApplication.getInstance().getFileHomePath() + folder + "/" + EncryptName.getFileName(false, 0)).close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointRead.class)
				.putExtra("CHOOSE_BOOK", PointReadPacks.book("1201", "点读", "9.90", "0"));
		PointRead activity = Robolectric.buildActivity(PointRead.class, intent).setup().get();
		assertTrue(activity.isFinishing());
		// The toast text asks the user to delete the resource and download it again.
		assertEquals("资源类型不对或文件损坏请删除资源重新下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUnitListOpensAFreeUnitAndSendsALockedOneToPayment() throws Exception {
		PointRead activity = open("1201", "0");
		activity.findViewById(R.id.pointread_title_layout).performClick();
		// The popup window is a static field of PointRead, so its list is reached without a
		// reference to the activity.
		ListView list = (ListView) PointRead.pointread_popupwindow.getContentView().findViewById(R.id.pointread_listview);
		// The adapter is set after the unit list loads, so the test polls until it is set and has
		// three rows.
		assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// unit 1 (free), the pay row, unit 2 (locked)
		View freeRow = list.getAdapter().getView(0, null, list);
		View payRow = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, payRow.findViewById(R.id.pointread_hint_pay_layout).getVisibility());
		// A free row keeps the screen open and shows Unit 1's title; the locked row at index 2
		// closes the screen instead.
		freeRow.findViewById(R.id.pointread_title_tv_pop).performClick();
		assertEquals("Unit 1 Hello", ((TextView) activity.findViewById(R.id.pointread_title_tv)).getText().toString());
		assertTrue(!activity.isFinishing());

		list.getAdapter().getView(2, null, list).findViewById(R.id.pointread_title_tv_pop).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theEncryptedPackOpensTheSameWay() throws Exception {
		PointRead activity = open("1202", "1");
		assertEquals("Unit 1 Hello", ((TextView) activity.findViewById(R.id.pointread_title_tv)).getText().toString());
		List<Button> zones = buttons(activity.getPointReadViews().get(0));
		assertEquals(2, zones.size());
		String tag = zones.get(0).getTag().toString();
		// For the encrypted pack the tag holds the encoded file name, followed by the book id
		// "1202".
		assertEquals("page001/sound/" + EncryptName.getECodeName("P001001.mp3") + "1202", tag);

		tap(zones.get(0));
		// Removing the last 4 characters drops "1202" and leaves the relative sound path, which is
		// the file the player is given.
		assertEquals(PointRead.PATH_DIR + tag.substring(0, tag.length() - 4), playing());
		assertTrue(new File(playing()).isFile());
	}
}
