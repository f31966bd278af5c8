/*
 * Robolectric tests of LookAndSayActivity on unit 1011 of book 101. Before each test: start the
 * server, log in, download and unzip the unit's pack, take the first section of its map.xml, open
 * the activity with that section, and lay the sentence list out so rows exist. After each test:
 * clear the recorded audio source, take the activity through pause, stop and destroy, and stop the
 * server. Tests read results through sentence(i), the model behind each row, and row(i), its view.
 * The upload test runs ServiceKTS by hand from the Intent the activity started. unpack is shared
 * with PointReadActivityTest.
 */
package com.nordaza.code.activity.study;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitScore;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

/**
 * Text follow-read of a unit of the stand-in server (book 101, unit 1011): a sentence's audio plays,
 * a recorded sentence gets a score per word from the audio, shown in its row, and the score reaches
 * the server. Needs the native speech stand-in (test.sh builds it).
 */
@RunWith(RobolectricTestRunner.class)
public class LookAndSayActivityTest {

	/**
	 * Kept so tests can pause the activity and stop can destroy it.
	 */
	private ActivityController<LookAndSayActivity> controller;
	private LookAndSayActivity activity;
	private RecyclerView list;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.login("10001");
		String dir = unpack("101", "1011");
		UnitXML section = UnitXML.getMapXMLData(dir + "/map.xml").get(0);

		// Every media source reports a 1000 ms duration and a 0 ms preparation delay, so playback
		// ends after one second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(LookAndSayActivity.class, new Intent()
				.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, false)
				.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, "Unit 1 Hello")
				.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, "101")
				.putExtra(Config.LOOKANDSAY_FROM, "1")
				.putExtra(Config.LOOKANDSAY_READING_UNIT, section)).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.study_lookandsay__list);
		// An exact 720 by 4000 layout lets the RecyclerView create view holders that
		// findViewHolderForAdapterPosition can return.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
	}

	@After
	public void stop() {
		ShadowAudioRecord.clearSource();
		controller.pause().stop().destroy();
		TestServer.stop();
	}

	@Test
	public void theSentencesOfTheSectionAreListedAndOnePlaysItsAudio() {
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Hello, I'm Tom.", text(row(0), R.id.sentence_item_text).trim());
		// The listen count before playing, for comparison once the audio has ended.
		final int listened = sentence(0).newCourseModel.listen;

		row(0).findViewById(R.id.ll_play).performClick();
		assertTrue(await(() -> AudioPlayer.mPlayer != null && AudioPlayer.mPlayer.isPlaying()));
		// when it ends (1 s) the sentence counts one listen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(await(() -> sentence(0).newCourseModel.listen == listened + 1));
	}

	@Test
	public void aRecordedSentenceIsScoredPerWordShownAndUploaded() throws Exception {
		// "Hello" spoken, a pause where "I'm" should be, then "Tom"
		// "Hello" spoken, a pause where "I'm" should be, then "Tom"
		RecorderTest.speak(false, false, false, true, true, true, true, true, false, false, false, true, true, true);
		row(0).findViewById(R.id.ll_say).performClick();
		// A score of 0 or more means scoring has run, and play status -1 is treated here as idle;
		// waiting for both keeps the assertions below from reading a half-finished state.
		assertTrue(await(() -> sentence(0).newCourseModel.score >= 0 && activity.getPlayStatus() == -1));

		assertEquals(66, sentence(0).newCourseModel.score);
		// The row shows the grade only after it rebinds, so the adapter is told the data changed.
		list.getAdapter().notifyDataSetChanged();
		assertTrue(await(() -> "66".equals(text(row(0), R.id.sentence_item_grade))));
		assertEquals("<font color='#8FC31F'>Hello,</font> <font color='#EA5514'>I'm</font> <font color='#8FC31F'>Tom.</font> ",
				sentence(0).newCourseModel.clorDisplay);
		// recordmp3 is relative to the file home, so the two are joined to find the recorded file.
		assertTrue(new File(BaseApplication.getInstance().getFileHomePath() + sentence(0).newCourseModel.recordmp3).isFile());

		// leaving the screen saves the scores and starts their upload
		controller.pause();
		Intent upload;
		// Started services queue in the shadow; other services are skipped until one with
		// SERVICE_START_TYPE 1000 appears. If the queue runs out first, getNextStartedService
		// returns null and the loop ends in a NullPointerException that fails the test.
		do {
			upload = shadowOf(activity.getApplication()).getNextStartedService();
		} while (upload.getIntExtra(Config.SERVICE_START_TYPE, 0) != 1000);
		// Robolectric records started services without running them, so the service is created and
		// given the upload Intent by hand, with flags 0 and start id 1.
		Robolectric.buildService(ServiceKTS.class, upload).create().startCommand(0, 1);

		// Waits until no course scores remain pending upload.
		assertTrue(await(() -> NewCourseModel.getCouseUpdateNum(0) == 0));
		final NetUnitScore[] scores = new NetUnitScore[1];
		NetLoading.getInstance().getUnitListScore(activity, "101", "1011", new RequestInfo.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				scores[0] = ModelParser.parseModel(result, NetUnitScore.class);
			}
		});
		assertTrue(await(() -> scores[0] != null));
		assertEquals(1, scores[0].data.getCurriculumscore().size());
		// 10111 is the course id of the first sentence that was recorded and uploaded.
		assertEquals("10111", scores[0].data.getCurriculumscore().get(0).getCourseId());
		assertEquals("66", scores[0].data.getCurriculumscore().get(0).getScore());
	}

	@Test
	public void leavingAUnitWithEverySentenceScoredKeepsItsAverage() {
		// 80, 85 and 86: 251 / 3 = 83.67, kept as 84
		sentence(0).newCourseModel.score = 80;
		sentence(1).newCourseModel.score = 85;
		sentence(2).newCourseModel.score = 86;
		// The test expects pause to compute and store the unit average.
		controller.pause();
		UnitXML section = (UnitXML) activity.getIntent().getSerializableExtra(Config.LOOKANDSAY_READING_UNIT);
		// Looked up by user 10001, the unit id and section id from the Intent's section, and the
		// type "textword".
		assertEquals(84, UserMessageModel.getChaper("10001", section.unitId, section.id, "textword").avescore);
	}

	private SentenceXML sentence(int i) {
		return activity.getListSentenceXmlItem().get(i);
	}

	/**
	 * The list is measured and laid out again on each call, so the holder matches the current
	 * data. If the position has no holder, findViewHolderForAdapterPosition returns null and the
	 * test fails on itemView.
	 */
	private View row(int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Unpacks the server's pack of a unit where the unit list puts it; returns its folder (relative to the file home). */
	static String unpack(String bookId, String unitId) throws Exception {
		// For example, "101" and "1011" give "curriculum_5_book_101_unit_1011".
		String dir = "curriculum_5_book_" + bookId + "_unit_" + unitId;
		File zip = new File(BaseApplication.getInstance().getFileHomePath() + dir + ".zip");
		try (InputStream in = new URL("http://file.app.example/units/" + unitId + ".zip").openStream(); OutputStream out = new FileOutputStream(zip)) {
			byte[] b = new byte[8192];
			// Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
		}
		// Unzips into a folder of the same name next to the zip and returns that name without the
		// file home.
		ZipUtil.unzip(zip, new File(BaseApplication.getInstance().getFileHomePath() + dir));
		return dir;
	}
}
