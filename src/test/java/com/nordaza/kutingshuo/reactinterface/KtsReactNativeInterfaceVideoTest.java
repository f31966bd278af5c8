/*
 * Tests toNative jump type 12. When jsonData carries a non-empty url, it starts
 * WeiKeVideoActivity, whose title view and VideoView receive the name and url. When the url is
 * empty, no activity starts and a toast shows instead. Before each test the HTTP proxy server is
 * started and the module is built from the app's first package. After each test the server is
 * stopped again.
 */
package com.nordaza.kutingshuo.reactinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.WeiKeVideoActivity;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.server.TestServer;
import com.reactnativenavigation.controllers.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** toNative 12: the micro-lesson video the JavaScript hands over, with the stand-in server's clip. */
@RunWith(RobolectricTestRunner.class)
public class KtsReactNativeInterfaceVideoTest {

    /**
     * The clip the screen should be handed; requests go through TestServer's proxy settings.
     */
    private static final String CLIP = "http://file.app.example/video/weike.mp4";

    private MainApplication app;
    private KtsReactNativeInterface kts;
    /**
     * Neither case expects a reply from the module, so any callback invocation fails the test with
     * its arguments.
     */
    private final Callback none = new Callback() {
        @Override
        public void invoke(Object... args) {
            throw new AssertionError("callback " + java.util.Arrays.toString(args));
        }
    };

    @Before
    public void bridge() throws Exception {
        // Started before the module exists so the proxy system properties are already set for any
        // request it makes.
        TestServer.start();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onResume(Robolectric.buildActivity(NavigationActivity.class).setup().get());
        kts = (KtsReactNativeInterface) app.createAdditionalReactPackages().get(0).createNativeModules(context).get(0);
    }

    @After
    public void stop() {
        TestServer.stop();
    }

    @Test
    public void theMicroLessonOpensAndItsVideoViewGetsTheUrl() {
        kts.toNative("12", JsMap.of("jsonData", "{\"id\":\"5\",\"bookId\":\"101\",\"name\":\"Colours\",\"url\":\"" + CLIP + "\"}"), none);
        // Removes and returns the intent toNative started, or null if none was started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WeiKeVideoActivity.class.getName(), opened.getComponent().getClassName());

        // Building the screen from the captured intent gives it exactly the extras toNative put
        // there.
        WeiKeVideoActivity screen = Robolectric.buildActivity(WeiKeVideoActivity.class, opened).setup().get();
        assertEquals("Colours", ((TextView) screen.findViewById(R.id.video_play_name)).getText().toString());
        assertEquals(CLIP, shadowOf((VideoView) screen.findViewById(R.id.play_video_sview)).getVideoURIString());
    }

    @Test
    public void anEmptyUrlIsRefused() {
        kts.toNative("12", JsMap.of("jsonData", "{\"id\":\"5\",\"name\":\"Colours\",\"url\":\"\"}"), none);
        // An empty url must stop the jump before any screen starts; the toast text below is the
        // only visible result.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("视频播放地址错误", ShadowToast.getTextOfLatestToast());
    }
}
