package com.nordaza.code.activity.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.UserUnitMusicDB;
import com.nordaza.code.model.musicentity.MusicPlayList;
import com.nordaza.code.model.musicentity.UserUnitMusicListDB;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What Android gives the listening player and Robolectric does not by itself: the stand-in server
 * (reached as an HTTP proxy), a bound UnitMusicService that is the real one, and a media player that
 * knows how long the pack's WAV files are (read from their headers).
 */
public final class ListenHost {

	/** the service the players bind to in this test */
	static UnitMusicService service;

	private ListenHost() {
	}

	static void start() throws Exception {
		TestServer.start();
		// an earlier test's packs and listening records (the app's home folder is static)
		BaseApplication home = BaseApplication.getInstance();
		for (Class<?> table : new Class<?>[]{UserUnitMusicDB.class, UserUnitMusicListDB.class, MusicPlayList.class}) {
			try {
				home.dbManager.delete(table);
			} catch (Exception e) {
				// no such table yet
			}
		}
		File[] packs = new File(home.getFileHomePath()).listFiles((d, name) -> name.startsWith("appid_5_bookid_"));
		for (File pack : packs == null ? new File[0] : packs) {
			FileUtils.deleteQuietly(pack);
		}
		provide();
	}

	/** The three pieces (also for the start command): media lengths, a frame clock, the bound service. */
	public static void provide() {
		ShadowMediaPlayer.setMediaInfoProvider(ListenHost::audio);
		// animation frames follow the clock instead of pushing it on (a scrolling lyric list would)
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, UnitMusicService.class);
		service = Robolectric.buildService(UnitMusicService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UnitMusicService.class),
				service.onBind(intent));
	}

	static void stop() {
		// the dialog helper is static: a dialog left showing would keep the next test's from opening
		UIDialogUtil.getInstance().closeProgressBar(true);
		TestServer.stop();
	}

	/** A WAV file's length from its canonical 44-byte header (data bytes / bytes per second); null for anything else. */
	static ShadowMediaPlayer.MediaInfo audio(DataSource source) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			String path = ((String) f.get(source)).replaceFirst("^file://", "");
			try (RandomAccessFile wav = new RandomAccessFile(new File(path), "r")) {
				wav.seek(28);
				int byteRate = Integer.reverseBytes(wav.readInt());
				wav.seek(40);
				int dataSize = Integer.reverseBytes(wav.readInt());
				return new ShadowMediaPlayer.MediaInfo((int) (dataSize * 1000L / byteRate), 0);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs the main looper (network replies come back on it), a frame at a time, until the condition
	 * holds, at most 10 s.
	 */
	static boolean await(BooleanSupplier condition) {
		return TestServer.await(condition, Duration.ofMillis(16));
	}

	/**
	 * Answers the player's download prompt with "下载"; once the pack is unpacked and the service bound,
	 * the player shows its first-time guide, and dismissing it starts the first unit.
	 */
	static void download(Activity player) {
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.dialog_ok_bt).performClick();
		View guide = player.findViewById(R.id.listen_guide_layout);
		await(() -> guide.getVisibility() == View.VISIBLE);
		guide.performClick();
		await(() -> service.getPlayStatus() == 1);
	}

	/** Lets the given emulated time pass on the main looper (the player's clock), a frame at a time. */
	static void play(long millis) {
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
		}
	}
}
