/*
 * A Robolectric test of PointReadActivity on unit 1012 of book 101. Before the test it starts the
 * server, logs in, unpacks the unit through LookAndSayActivityTest.unpack, and builds a
 * NetUnitModel from the pack's map.xml sections. It then opens the activity on section index 1,
 * with the pack folder and a trailing "/" as its path. After the test it clears the audio source,
 * destroys the activity and stops the server. The test records on the first page, waits for
 * scoring, and checks both the model score and the score text on the page.
 */
package com.nordaza.code.activity.study;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.widget.HScrollView;
import com.nordaza.code.widget.ReadPointView;
import com.nordaza.server.TestServer;
import com.norvovio.libspeechane.RecorderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Sentence point-read of a downloaded unit: a page's recording is scored and the page shows the score. */
@RunWith(RobolectricTestRunner.class)
public class PointReadActivityTest {

	private ActivityController<PointReadActivity> controller;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.login("10001");
		String dir = LookAndSayActivityTest.unpack("101", "1012");
		NetUnitModel unit = new NetUnitModel();
		unit.id = "1012";
		unit.name = "Unit 2 Colours";
		// All sections of map.xml are added, so index 1 passed below picks the second one.
		unit.unitXMLs.addAll(UnitXML.getMapXMLData(dir + "/map.xml"));
		controller = Robolectric.buildActivity(PointReadActivity.class, new Intent()
				.putExtra(Config.LOOKANDSAY_READING_UNIT, unit)
				.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, 1)
				.putExtra(Config.LOOKANDSAY_READING_UNIT_PATH, dir + "/")
				.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, "101")).setup();
	}

	@After
	public void stop() {
		ShadowAudioRecord.clearSource();
		controller.pause().stop().destroy();
		TestServer.stop();
	}

	@Test
	public void aRecordedPageShowsItsScore() {
		PointReadActivity activity = controller.get();
		HScrollView pager = activity.findViewById(R.id.hscroll_view);
		// the second section: two sentences, the page shows the first
		assertEquals(2, pager.getAdapter().getCount());
		ReadPointView page = page(pager, 0);
		assertEquals("This is a red ball.", ((TextView) page.findViewById(R.id.readpoint_display_text)).getText().toString());

		// all five words spoken
		RecorderTest.speak(false, false, true, true, true, true, true, true, true, true, true, true);
		page.findViewById(R.id.readpoint_audio_record_bt).performClick();
		// Waits for a score of 0 or more and play status -1 before the score is read.
		assertTrue(await(() -> activity.getListSentenceXmlItem().get(0).newCourseModel.score >= 0 && activity.getPlayStatus() == -1));
		assertEquals(100, activity.getListSentenceXmlItem().get(0).newCourseModel.score);
		TextView score = page.findViewById(R.id.readpoint_display_score);
		assertEquals(View.VISIBLE, score.getVisibility());
		// The page shows the score followed by "分", for example 100 as "100分".
		assertEquals("100分", score.getText().toString());
	}

	/**
	 * Pager children need not be in page order, so the page is found by its record button's tag
	 * equal to the Integer position. A null tag compares unequal, and a missing page fails the
	 * test with an AssertionError.
	 */
	private static ReadPointView page(ViewGroup pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (v instanceof ReadPointView && Integer.valueOf(position).equals(v.findViewById(R.id.readpoint_audio_record_bt).getTag())) {
				return (ReadPointView) v;
			}
		}
		throw new AssertionError("no page " + position);
	}
}
