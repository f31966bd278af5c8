/*
 * Builds the app's native module the way the React host would, against a NavigationActivity. It
 * calls toNative with action "24" and a jsonData class state, then reads which activity the host
 * started. Empty fields start SJoinClassActivity. A school and group without a classId start
 * ConfirmClassActivity. The server's own state for student02 starts SUpdateClassActivity, whose
 * list then shows class 20210001. The failed callback turns any error the module reports into a
 * test failure.
 */
package com.nordaza.code.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nordaza.code.R;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.kutingshuo.reactinterface.JsMap;
import com.nordaza.kutingshuo.reactinterface.KtsReactNativeInterface;
import com.nordaza.server.TestServer;
import com.reactnativenavigation.controllers.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** toNative 24, called as the JavaScript calls it: the class state picks the class screen. */
@RunWith(RobolectricTestRunner.class)
public class SchoolRoutingTest {

	private Activity host;
	private KtsReactNativeInterface kts;
	/**
	 * Passed as the error callback, so that a call the module rejects fails the test with the
	 * module's message instead of silently starting nothing.
	 */
	private final Callback failed = new Callback() {
		@Override
		public void invoke(Object... args) {
			throw new AssertionError("toNative failed: " + args[0]);
		}
	};

	@Before
	public void startReactHost() throws Exception {
		// student02, in class 20210001
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10003");
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// The React context is resumed with the host, so the module has a current activity from
		// which to start screens.
		ReactApplicationContext context = new ReactApplicationContext(app);
		context.onResume(host);
		// Takes the first native module of the first additional package as
		// KtsReactNativeInterface; the cast fails if that order changes.
		kts = (KtsReactNativeInterface) app.createAdditionalReactPackages().get(0).createNativeModules(context).get(0);
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	private Intent open(String schoolState) {
		kts.toNative("24", JsMap.of("jsonData", schoolState), failed);
		// Only the next started activity is read, so each test makes a single call.
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void noClassOpensTheJoinScreen() {
		assertEquals(SJoinClassActivity.class.getName(), open("{\"classId\":\"\",\"group\":\"\",\"school\":\"\"}").getComponent().getClassName());
	}

	@Test
	public void aClassWithoutACodeOpensTheConfirmScreen() {
		Intent opened = open("{\"classId\":\"\",\"group\":\"3年级2班\",\"school\":\"海淀实验小学\"}");
		assertEquals(ConfirmClassActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void aJoinedClassOpensTheUpdateScreenWithTheServersClasses() {
		// The server's user info for student02, with classId 20210001, is passed on unchanged, so
		// the routing sees a real joined state.
		String state = ClassServer.userInfo(host).toString();
		Intent opened = open(state);
		assertEquals(SUpdateClassActivity.class.getName(), opened.getComponent().getClassName());

		SUpdateClassActivity update = Robolectric.buildActivity(SUpdateClassActivity.class, opened).setup().get();
		ListView list = update.findViewById(R.id.list_class);
		// The update screen lists exactly one class, and that row's jihuoma text ends in the class
		// code.
		assertEquals(1, list.getAdapter().getCount());
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.jihuoma);
		assertTrue(row.getText().toString().endsWith("20210001"));
	}
}
