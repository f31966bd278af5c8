package com.nordaza.code.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When the network comes back, the receiver declared for it starts the upload of the course scores. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.nordaza.code.activity.study.StudyApp.class)
public class ReceiverConnectionTest {

	@Test
	public void aConnectivityChangeWhileConnectedStartsTheCourseScoreUpload() {
		BaseApplication app = BaseApplication.getInstance();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// (the app's start has already asked for type 998, the device token)
		Intent started = shadowOf(app).getNextStartedService();
		while (started != null && started.getIntExtra(Config.SERVICE_START_TYPE, 0) == 998) {
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(ServiceKTS.class.getName(), started.getComponent().getClassName());
		assertEquals(1000, started.getIntExtra(Config.SERVICE_START_TYPE, 0));
	}
}
