package com.nordaza.code.activity.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.kutingshuo.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older player, as the study centre opens it on the chosen listening book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class DetailActivityKTSTest {

	@Before
	public void setUp() throws Exception {
		ListenHost.start();
	}

	@After
	public void tearDown() {
		ListenHost.stop();
	}

	@Test
	public void theChosenListeningBookIsDownloadedAndPlays() {
		NetBookModel book = new NetBookModel();
		book.setBookId("103");
		NetBookModel.saveListenData(book);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivityKTS.class)
				.putExtra("alarm", false).putExtra("ALARM_URL ", "com.nordaza.code.activity.alarm.kts");
		DetailActivityKTS player = Robolectric.buildActivity(DetailActivityKTS.class, intent).setup().get();
		ListenHost.download(player);

		assertEquals(1, ListenHost.service.getPlayStatus());
		assertEquals("Unit 1 Good morning", ((TextView) player.findViewById(R.id.music_title_tv)).getText().toString());
		assertEquals(BaseApplication.getInstance().getFileHomePath() + "appid_5_bookid_103/u1.wav",
				ListenHost.service.getUnitXmls().get(0).getMp3());
	}
}
