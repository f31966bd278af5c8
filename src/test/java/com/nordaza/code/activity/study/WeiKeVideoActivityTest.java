/*
 * Checks that the lesson screen reacts to a connectivity broadcast while the activity is running
 * and no longer after it is destroyed. The test builds the activity with a lesson parsed from JSON
 * and clears the shadowed active network. It then broadcasts, drains the main looper and checks
 * the latest toast, once before tearing the screen down and once after.
 */
package com.nordaza.code.activity.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.entity.WeiKeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The micro-lesson screen's network watcher: a lost connection is told while the screen is open, not after. */
@RunWith(RobolectricTestRunner.class)
public class WeiKeVideoActivityTest {

	@Test
	public void aLostConnectionIsToldWhileTheScreenIsOpen() {
		WeiKeEntity lesson = new Gson().fromJson("{\"name\":\"Colours\",\"url\":\"http://file.app.example/video/weike.mp4\"}", WeiKeEntity.class);
		ActivityController<WeiKeVideoActivity> screen = Robolectric.buildActivity(WeiKeVideoActivity.class,
				new Intent().putExtra(Config.WEIKE_UNIT_NAME, lesson)).setup();
		Context app = RuntimeEnvironment.getApplication();
		// Null active network info makes the next connectivity broadcast report no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcast receivers run on the main looper, so it must be idled before the toast can be
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The expected text is the toast the screen shows when no network is active.
		assertEquals("当前无网络连接，请检查网络设置以及APP网络权限", ShadowToast.getTextOfLatestToast());

		screen.pause().stop().destroy();
		// Clearing the recorded toasts makes the final null check mean that no toast came after
		// destroy, not just that the earlier one was read.
		ShadowToast.reset();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
