/*
 * Covers the app update in two halves. The first test opens the prompt of
 * UpdateDialog.goToDownload on a bare Activity and taps auto_update_tv. It then checks the next
 * started Intent's package-archive type, the 40000-byte update.apk under the app's file home path,
 * and the ACTION_CHANGE_PAGE broadcasts sent on the way. The second test starts DownloadService by
 * hand, because Robolectric records a started service instead of running it. It then checks that
 * updateProgress drives a single progress notification until 100 removes it.
 */
package com.nordaza.code.service.apkautoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nordaza.code.R;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The update of toNative 21: the prompt, the download with its progress, the installer; the progress notification. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.nordaza.code.activity.study.StudyApp.class)
public class UpdateDialogTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void anAcceptedUpdateIsDownloadedWithProgressAndHandedToTheInstaller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateDialog.goToDownload(activity, "http://file.app.example/apk/update.apk", true);
		// The click on the dialog's view is what sets off the download; nothing before it fetches
		// the file.
		ShadowDialog.getLatestDialog().findViewById(R.id.auto_update_tv).performClick();

		Intent install = TestServer.nextStarted(activity);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(40000, new File(BaseApplication.getInstance().getFileHomePath(), "update.apk").length());
		List<Integer> pages = new ArrayList<>();
		List<Integer> progress = new ArrayList<>();
		// Every broadcast is scanned and only page changes are kept. Both extras are read from
		// each one, and an extra that is missing reads as 0.
		for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (Config.ACTION_CHANGE_PAGE.equals(i.getAction())) {
				pages.add(i.getIntExtra(Config.ACTION_CHANGE_PAGE, 0));
				progress.add(i.getIntExtra(Config.ACTION_CHANGE_PAGE_D_PROGRESS, 0));
			}
		}
		// Page 4 must come first and page 5 last, and the progress must end at 100.
		assertEquals(4, (int) pages.get(0));
		assertEquals(5, (int) pages.get(pages.size() - 1));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		// A value strictly between 0 and 100 proves that intermediate progress was reported, not
		// only the start and the end.
		assertTrue(progress.stream().anyMatch(p -> p > 0 && p < 100));
	}

	@Test
	public void theDownloadServiceShowsTheProgressUntilTheEnd() {
		Context app = BaseApplication.getInstance();
		DownloadService.start(app);
		Intent started = shadowOf(BaseApplication.getInstance()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		DownloadService.updateProgress(40);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(40, shown.get(0).extras.getInt(Notification.EXTRA_PROGRESS));

		DownloadService.updateProgress(100);
		// Reaching 100 removes the notification, so none remain shown.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
