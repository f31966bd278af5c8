/*
 * One Robolectric test of unit 1013 of book 101, whose pack has a video section. It starts the
 * server and logs in inside the test, and the @After method stops the server. It opens
 * TextReadUnitActivity for the free book, downloads the third unit through the dialog, and clicks
 * that unit's third section. It checks the started Intent's video path and that the file exists
 * with content. Finally it builds VideoPlayActivity from that Intent and checks the shown name and
 * the VideoView's path.
 */
package com.nordaza.code.activity.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nordaza.code.R;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A unit of the stand-in server whose pack has a video section (unit 1013 of book 101): the section opens the video player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void theVideoSectionOfAUnitOpensTheUnpackedVideo() throws Exception {
		TestServer.start();
		// student01 of the server's accounts.json
		TestServer.login("10001");
		NetBookModel book = new NetBookModel();
		book.bookId = "101";
		// Price "0" makes the book free, so the third unit can be downloaded.
		book.price = "0";
		TextReadUnitActivity units = Robolectric.buildActivity(TextReadUnitActivity.class,
				new Intent().putExtra("CHOOSE_BOOK", book)).setup().get();
		ExpandableListView list = units.findViewById(R.id.choose_practice_exlist);
		assertTrue(TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 3));

		// Unit 3: download its pack, then its third section, the video
		list.getExpandableListAdapter().getGroupView(2, false, null, list).findViewById(R.id.unit_text_item).performClick();
		// Polls until a showing dialog has an ok button, then clicks that button.
		assertTrue(TestServer.await(() -> okButton(ShadowDialog.getLatestDialog()) != null));
		okButton(ShadowDialog.getLatestDialog()).performClick();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// After unpacking, the third unit is expected to have three sections; child index 2 is the
		// video.
		assertTrue(TestServer.await(() -> adapter.getChildrenCount(2) == 3));
		adapter.getChildView(2, 2, false, null, list).findViewById(R.id.unit_sub_textitem).performClick();

		Intent started = shadowOf(units).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
		// The video path is the file home, the unpacked folder name and "v3.mp4".
		String video = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_101_unit_1013/v3.mp4";
		assertEquals(video, started.getStringExtra(Config.LOOKANDSAY_READING_UNIT_VIDEO));
		// File.length is 0 for a missing file, so this also shows the unzip wrote it.
		assertTrue(new File(video).length() > 0);

		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
		assertEquals("Part C Let's watch", ((TextView) player.findViewById(R.id.video_play_name)).getText().toString());
		assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.play_video_sview)).getVideoPath());
	}

	/**
	 * Returns null when there is no dialog or it is not showing, so await keeps polling.
	 */
	private static TextView okButton(Dialog dialog) {
		return dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.dialog_ok_bt) : null;
	}
}
