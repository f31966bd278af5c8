/*
 * Robolectric tests of the study-centre tab in StudyActivity, with StudyApp as the Application.
 * Before each test the server starts, user 10001 logs in, and edition 11 is stored as the chosen
 * material before the activity is built. The setup then waits until the module list holds five
 * items, positions 0 to 4. Tests bind rows with row(), click them, and read the started Intents
 * from the shadow. The last test saves a different book on the server, then pauses and resumes so
 * the tab shows it.
 */
package com.nordaza.code.activity.study;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;

import com.nordaza.code.R;
import com.nordaza.code.activity.StudyActivity;
import com.nordaza.code.activity.banner.ImageCycleView;
import com.nordaza.code.activity.music.DetailActivityKTS;
import com.nordaza.code.activity.user.ContestSharedWebActivity;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.activity.study.adapter.StudyModuleListAdapter;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The study-centre tab of student01 (edition 11, book 101 on the stand-in server): banner, modules, module clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StudyApp.class)
public class StudyTabActivityTest {

	private ActivityController<StudyActivity> controller;
	private StudyActivity activity;
	private RecyclerView modules;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.login("10001");
		// the edition login keeps (fourinone/curchoosed)
		MaterialModel material = new MaterialModel();
		material.curriculumId = "11";
		material.pressId = "1";
		material.name = "小学英语(三年级起点)";
		// Stored before buildActivity, so the tab loads this edition's book when it is created.
		MaterialModel.setChooseMaterialMsg(material);
		controller = Robolectric.buildActivity(StudyActivity.class).setup();
		activity = controller.get();
		modules = activity.findViewById(R.id.study_center_module_list);
		assertTrue(await(() -> modules.getAdapter().getItemCount() == 5));
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void theTabShowsTheBannerAndTheModulesOfTheChosenBook() {
		ImageCycleView banner = activity.findViewById(R.id.study_banner_cycleview);
		// The banner's first child is its ViewPager; the test expects two banner pages from the
		// server.
		assertTrue(await(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2));
		assertEquals("课本点读", row(0).study_center_module_title.getText().toString());
		// The book name arrives after a request, so it is polled while the module title, set at
		// once, is asserted directly.
		assertTrue(await(() -> "三年级上册".equals(row(0).study_center_module_name.getText().toString())));
		assertEquals("作业", row(4).study_center_module_title.getText().toString());

		// a banner opens its page
		((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContestSharedWebActivity.class.getName(), page.getComponent().getClassName());
		WebView web = Robolectric.buildActivity(ContestSharedWebActivity.class, page).setup().get().findViewById(R.id.banner_webview);
		// Only the prefix is checked, because the rest of the URL depends on the banner.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.site.example/banner/"));
	}

	@Test
	public void theModulesOpenTheirScreensWithTheChosenBooks() {
		row(0).study_center_module_lay.performClick();
		Intent units = shadowOf(activity).getNextStartedActivity();
		assertEquals(PointReadUnitActivity.class.getName(), units.getComponent().getClassName());
		// The started screen gets the chosen book as a Serializable NetBookModel under
		// "CHOOSE_BOOK"; book 101 is expected.
		assertEquals("101", ((NetBookModel) units.getSerializableExtra("CHOOSE_BOOK")).getBookId());

		row(3).study_center_module_lay.performClick();
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(PracticeUnitActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("101", ((NetBookModel) practice.getSerializableExtra("CHOOSE_BOOK")).getBookId());

		// listening plays the listening book the server keeps for the user
		row(2).study_center_module_lay.performClick();
		Intent listen = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivityKTS.class.getName(), listen.getComponent().getClassName());
		// The listening book id is read from NetBookModel's static state rather than from the
		// Intent.
		assertEquals("103", NetBookModel.getListenBookId());
	}

	@Test
	public void changeBookOpensTheEditionsAndTheBookChosenThereShowsOnReturn() {
		activity.findViewById(R.id.titlebar_right_layout).performClick();
		Intent choose = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseMaterialActivity.class.getName(), choose.getComponent().getClassName());
		assertTrue(choose.getBooleanExtra("CHOOSE_BOOK", false));

		// what NewChooseBookActivity sends for 三年级下册
		final boolean[] saved = {false};
		// The callback marks success only on response code 200.
		NetLoading.getInstance().studyChooseBook(activity, "102", (e, code, result, isCache) -> saved[0] = code == 200);
		assertTrue(await(() -> saved[0]));
		// Pause then resume makes the activity show the book now saved on the server, here
		// "三年级下册".
		controller.pause().resume();
		assertTrue(await(() -> "三年级下册".equals(row(0).study_center_module_name.getText().toString())));
	}

	/**
	 * Each call creates a fresh holder of view type 0 and binds it to the position, so rows can be
	 * read without the list laying them out.
	 */
	private StudyModuleListAdapter.ChooseMaterialViewHolder row(int position) {
		StudyModuleListAdapter adapter = (StudyModuleListAdapter) modules.getAdapter();
		StudyModuleListAdapter.ChooseMaterialViewHolder holder = adapter.createViewHolder(modules, 0);
		adapter.bindViewHolder(holder, position);
		return holder;
	}
}
