package com.nordaza.code.activity.pointread;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The server's sample packs (stubs/server-data/files/pointread), for the point-read and touch-read tests. */
public final class PointReadPacks {

	private PointReadPacks() {
	}

	/** Starts the server; each sound the player opens lasts soundMillis. */
	public static void start(int soundMillis) throws Exception {
		TestServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(soundMillis, 0));
	}

	public static void stop() {
		AudioPlayer.stop();
		TestServer.stop();
	}

	/** The book as the JavaScript side hands it over (not bought). */
	public static NetBookModel book(String bookId, String name, String price, String encrypt) {
		return ModelParser.parseModel("{\"bookId\":\"" + bookId + "\",\"name\":\"" + name + "\",\"has_buy\":\"0\","
				+ "\"price\":\"" + price + "\",\"encrypt\":\"" + encrypt + "\"}", NetBookModel.class);
	}

	/** The screen opened on the book, its pack (folder) unpacked where the download puts it. */
	public static <T extends Activity> T open(Class<T> screen, String folder, NetBookModel book) throws Exception {
		ZipUtil.unzip(new File("stubs/server-data/files/pointread/" + folder + ".zip"),
				new File(BaseApplication.getInstance().getFileHomePath() + folder));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CHOOSE_BOOK", book);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The buttons of a page: its tap zones or tracks. */
	public static List<Button> buttons(View page) {
		List<Button> out = new ArrayList<>();
		if (page instanceof Button) {
			out.add((Button) page);
		} else if (page instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
				out.addAll(buttons(((ViewGroup) page).getChildAt(i)));
			}
		}
		return out;
	}
}
