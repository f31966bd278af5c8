/*
 * Signs a pupil in without a network login, builds the tabbed main screen and clicks the report
 * and service bars in turn. At each step it checks the tab index, the class of the child activity
 * and the icon and text colour of the bars. The ShadowLocalActivityManager shadows are needed so
 * the children really start and getCurrentActivity has something to return. The startServer and
 * signIn helpers are package-private and are reused by this package's other tests. The server is
 * stopped after each test.
 */
package com.nordaza.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordaza.code.CActivityGroup;
import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen of a signed-in pupil: it opens on the study tab, and the tab bar switches to the report and "me" tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLocalActivityManager.class, ShadowLocalActivityManager.RealTabHost.class,
		ShadowLocalActivityManager.RealTabSpec.class})
public class CActivityGroupTest {

	@Before
	public void setUp() throws Exception {
		startServer();
		signIn();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void theTabBarSwitchesBetweenStudyReportAndMe() {
		// setup() runs the create and resume steps, and the shadow's dispatchResume then resumes
		// the first child it started.
		CActivityGroup group = Robolectric.buildActivity(CActivityGroup.class).setup().get();
		TabHost tabs = group.findViewById(R.id.tabhost);
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(StudyActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
		// A selected bar shows its _select icon in main_default_color, and an unselected one shows
		// its _no_select icon in normal_font_color.
		assertTab(group, R.id.group_bar_study_img, R.mipmap.icon_study_select, R.id.group_bar_study_text, R.color.main_default_color);
		assertTab(group, R.id.group_bar_report_img, R.mipmap.icon_report_no_select, R.id.group_bar_report_text, R.color.normal_font_color);

		group.findViewById(R.id.group_bar_report_layout).performClick();
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(ReportActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
		assertTab(group, R.id.group_bar_report_img, R.mipmap.icon_report_select, R.id.group_bar_report_text, R.color.main_default_color);
		assertTab(group, R.id.group_bar_study_img, R.mipmap.icon_study_no_select, R.id.group_bar_study_text, R.color.normal_font_color);

		// The service layout is the "me" tab, index 2; only the report bar it left is rechecked as
		// reset.
		group.findViewById(R.id.group_bar_service_layout).performClick();
		assertEquals(2, tabs.getCurrentTab());
		assertEquals(ServiceActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
		assertTab(group, R.id.group_bar_service_img, R.mipmap.icon_service_select, R.id.group_bar_service_text, R.color.main_default_color);
		assertTab(group, R.id.group_bar_report_img, R.mipmap.icon_report_no_select, R.id.group_bar_report_text, R.color.normal_font_color);
	}

	private static void assertTab(Activity group, int img, int icon, int text, int color) {
		// Compares the resource id the icon drawable was inflated from, as recorded by
		// Robolectric's shadow, and the text colour with the colour resource resolved through the
		// same resources.
		assertEquals(icon, shadowOf(((ImageView) group.findViewById(img)).getDrawable()).getCreatedFromResId());
		assertEquals(group.getResources().getColor(color), ((TextView) group.findViewById(text)).getCurrentTextColor());
	}

	// ------------------------------------------------------------------ shared by this package's tests

	static void startServer() throws Exception {
		TestServer.start();
		// Starts the server first and then switches it to its wifi mode, the order every test in
		// this package uses.
		TestServer.wifi();
	}

	/** student01 of the server's accounts.json (ids start at 10001, nickname 小明, edition 11). */
	static void signIn() {
		Token.getInstance().userMsgModel.id = "10001";
		Token.getInstance().userMsgModel.name = "student01";
		Token.getInstance().userMsgModel.nickname = "小明";
		// The id, name and nickname are set on the shared Token model before putUserMsg runs, so
		// the call sees the new values.
		Token.getInstance().userMsgModel.putUserMsg();
		// A USER_LOGIN value of 1 in preferences marks the pupil as signed in for screens that
		// read it.
		PreferencesUtil.putPreferences("USER_LOGIN", 1);
		MaterialModel material = new MaterialModel();
		material.curriculumId = "11";
		material.pressId = "1";
		material.name = "小学英语(三年级起点)";
		// The chosen material (curriculum 11, press 1) is stored so screens that need a textbook
		// have one.
		MaterialModel.setChooseMaterialMsg(material);
	}
}
