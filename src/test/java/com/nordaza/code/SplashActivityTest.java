/*
 * Builds the splash screen against the test server and lets five seconds of wall-clock time pass,
 * so both the countdown and the start-up thread's sleep are over. It then counts the launched
 * activities that target ChooseRoleActivity and expects exactly one, so a double launch from the
 * two paths would fail.
 */
package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nordaza.code.activity.user.ChooseRoleActivity;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The older splash on a first start, no user logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SplashActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void aFirstStartOpensTheRoleChooserOnce() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the countdown's 3 s run on the emulated clock, the start-up thread sleeps 3 s of real time
		long end = System.currentTimeMillis() + 5000;
		// The condition turns true only after the deadline in end, which outlasts the 3 s sleep,
		// and its result is not asserted because only the elapsed time matters.
		TestServer.await(() -> System.currentTimeMillis() > end, Duration.ofMillis(100));

		int roleChoosers = 0;
		// Each getNextStartedActivity call removes one recorded intent, so the loop drains them
		// all until it gets null.
		for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
			// Intents without a component are skipped before the class name is compared.
			if (next.getComponent() != null && ChooseRoleActivity.class.getName().equals(next.getComponent().getClassName())) {
				roleChoosers++;
			}
		}
		assertEquals(1, roleChoosers);
	}
}
