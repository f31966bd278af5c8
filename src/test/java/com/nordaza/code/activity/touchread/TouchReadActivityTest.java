package com.nordaza.code.activity.touchread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Touch-read of the server's sample packs (stubs/server-data/files/pointread): tracks play their part of the page mp3. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TouchReadActivityTest {

	@Before
	public void setUp() throws Exception {
		int port = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void tearDown() {
		AudioPlayer.stop();
		StandInServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The book as toNative 13 gets it, its pack unpacked where the download puts it. */
	static TouchReadActivity open(String bookId, String encrypt) throws Exception {
		String folder = TouchEncryptName.getPathName("1".equals(encrypt), bookId);
		ZipUtil.unzip(new File("stubs/server-data/files/pointread/" + folder + ".zip"),
				new File(BaseApplication.getInstance().getFileHomePath() + folder));
		NetBookModel book = ModelParser.parseModel("{\"bookId\":\"" + bookId + "\",\"name\":\"电子课本\",\"has_buy\":\"0\","
				+ "\"price\":\"0\",\"encrypt\":\"" + encrypt + "\"}", NetBookModel.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchReadActivity.class).putExtra("CHOOSE_BOOK", book);
		return Robolectric.buildActivity(TouchReadActivity.class, intent).setup().get();
	}

	static List<Button> tracks(View page) {
		List<Button> out = new ArrayList<>();
		if (page instanceof Button) {
			out.add((Button) page);
		} else if (page instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
				out.addAll(tracks(((ViewGroup) page).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void aTrackPlaysThePageMp3FromItsStartToItsEnd() throws Exception {
		TouchReadActivity activity = open("1301", "0");
		List<Button> tracks = tracks(activity.pointread_hscrollview.findViewWithTag(0));
		assertEquals(2, tracks.size());
		assertEquals("1-2", tracks.get(1).getTag());

		tracks.get(1).performClick();
		assertEquals(1500, AudioPlayer.seekTo);
		assertEquals(2900, AudioPlayer.seekEnd);
		String mp3 = AudioPlayer.getPlayBeanList().get(AudioPlayer.getPlayListNum()).getName();
		assertEquals(TouchReadActivity.PATH_DIR + "mp3/" + TouchEncryptName.getTouchECodeName("p1.mp3"), mp3);
		assertTrue(new File(mp3).isFile());

		// the poll stops the sentence at its end
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioPlayer.AUDIO_STATUS_PLAYING, AudioPlayer.getAudioStatus());
		shadowOf(AudioPlayer.getmPlayer()).setCurrentPosition(2900);
		AudioPlayer.getInstance().checkPlayStatus();
		assertEquals(AudioPlayer.AUDIO_STATUS_NULL, AudioPlayer.getAudioStatus());
	}

	@Test
	public void continuousModeGoesOnToTheNextPage() throws Exception {
		TouchReadActivity activity = open("1301", "0");
		activity.findViewById(R.id.pointread_right).performClick();
		assertEquals(2, activity.audioplaytype);
		assertEquals(0, AudioPlayer.seekTo);
		shadowOf(Looper.getMainLooper()).idle();
		// page 1's last track ends: the next page is shown and its mp3 plays from its first track
		shadowOf(AudioPlayer.getmPlayer()).setCurrentPosition(2900);
		AudioPlayer.getInstance().checkPlayStatus();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.choosePage);
		assertEquals(1, AudioPlayer.getPlayListNum());
	}

	@Test
	public void theEncryptedPackOpensTheSameWay() throws Exception {
		TouchReadActivity activity = open("1302", "1");
		assertEquals(3, activity.touchBookModel.getPage_list().size());
		assertTrue(new File(activity.getPageImg(0)).isFile());
		tracks(activity.pointread_hscrollview.findViewWithTag(0)).get(0).performClick();
		assertEquals(1400, AudioPlayer.seekEnd);
		assertTrue(new File(AudioPlayer.getPlayBeanList().get(0).getName()).isFile());
	}
}
