package com.nordaza.code.activity.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.UserUnitMusicDB;
import com.nordaza.code.model.musicentity.MusicPlayList;
import com.nordaza.code.model.musicentity.UserUnitMusicListDB;
import com.nordaza.code.util.FileUtils;
import com.nordaza.kutingshuo.base.BaseApplication;

import com.nordaza.server.StandInServer;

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
final class ListenHost {

	private ListenHost() {
	}

	static UnitMusicService service;

	static void start() throws Exception {
		int port = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		ShadowMediaPlayer.setMediaInfoProvider(ListenHost::audio);
		// animation frames follow the clock instead of pushing it on (a scrolling lyric list would)
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, UnitMusicService.class);
		// the packs and listening records of an earlier test (the app's home folder is static)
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
		service = Robolectric.buildService(UnitMusicService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UnitMusicService.class),
				service.onBind(intent));
	}

	static void stop() {
		StandInServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** A WAV file's length (data bytes / bytes per second); null for anything else. */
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

	/** Runs the main looper (network replies come back on it) until the condition holds, at most 10 s. */
	static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/**
	 * Answers the player's download prompt with "下载" and waits until the pack is unpacked and the
	 * player shows its first unit; then dismisses the first-time guide, which starts playing.
	 */
	static void download(Activity player) {
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.dialog_ok_bt).performClick();
		TextView title = player.findViewById(R.id.music_title_tv);
		await(() -> title.getText().toString().startsWith("Unit 1"));
		player.findViewById(R.id.listen_guide_layout).performClick();
		await(() -> service.getPlayStatus() == 1);
	}

	/** Lets the given emulated time pass on the main looper (the player's clock). */
	static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
