/*
 * Checks the app's start end to end. The Robolectric application must be the MainApplication that
 * BaseApplication.getInstance returns, and the package's launch Intent must resolve to
 * MainActivity. That activity must show a splash image and a visible countdown. After four
 * emulated seconds on the main looper, it must start NavigationActivity and be finishing.
 */
package com.nordaza.kutingshuo;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nordaza.kutingshuo.base.BaseApplication;
import com.reactnativenavigation.controllers.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashThenReactHost() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertTrue(BaseApplication.getInstance() instanceof MainApplication);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views exist and have
        // their drawables when they are checked.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.countDownView).getVisibility());

        // idleFor advances only the emulated clock. Four seconds must cover the countdown; a
        // longer countdown would leave next null, and the next line would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
