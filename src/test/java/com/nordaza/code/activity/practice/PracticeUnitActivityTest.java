/*
 * Drives PracticeUnitActivity against TestServer for book 102, which is sent in as an unbought
 * NetBookModel with a price. The tests check which unit rows offer a download and which show the
 * locked icon. They check that downloading a free unit fills its exercise list and opens
 * PracticeSentenceActivity, and that a locked unit shows a purchase dialog and writes no folder.
 * They also check that a second screen still gets its list after an earlier one for the same book
 * was destroyed. open() runs before every test: it clears the kept units and the two unit folders,
 * so the list must come from the server, and it waits for three groups.
 */
package com.nordaza.code.activity.practice;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.util.FileUtils;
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

/** The practice units of a paid, unbought book of the stand-in server (102): free and locked units, download, paywall. */
@RunWith(RobolectricTestRunner.class)
public class PracticeUnitActivityTest {

	/**
	 * Prefix of the unit folders under the app's file home, with the unit id appended; the folder
	 * test expects PracticeModel.PATH_DIR to be this prefix, then 5021, then a slash.
	 */
	private static final String DIR = "curriculum_5_book_102_exercise_unit_";

	private PracticeUnitActivity activity;
	private ExpandableListView list;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.login("10001");
		// units and packs kept by an earlier test
		BaseApplication.getInstance().dbManager.deleteAll(PracticeUnitModel.class);
		// Removing the folders of units 5021 and 5022 means a pack left by another test cannot
		// change the row icons or the check that 5022 was never written.
		FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + DIR + "5021"));
		FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + DIR + "5022"));
		NetBookModel book = new NetBookModel();
		book.bookId = "102";
		book.name = "三年级下册";
		book.price = "12.00";
		// The book goes in with a price and has_buy "0", the case in which the tests expect the
		// first unit to be free and the others locked.
		book.has_buy = "0";
		// setup() takes the activity through create, start and resume, so its unit request is
		// already under way when the list view is read.
		activity = Robolectric.buildActivity(PracticeUnitActivity.class, new Intent().putExtra("CHOOSE_BOOK", book)).setup().get();
		list = activity.findViewById(R.id.choose_practice_exlist);
		// The adapter is filled from the server reply, so the three groups are awaited before any
		// test reads rows 0 to 2.
		assertTrue(await(() -> list.getExpandableListAdapter().getGroupCount() == 3));
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void theFreeUnitIsOfferedForDownloadTheOthersAreLocked() {
		assertEquals("Unit 1 Welcome back 练习", ((TextView) group(0).findViewById(R.id.practice_item_title)).getText().toString());
		assertEquals(R.mipmap.icon_downfile, icon(group(0)));
		assertEquals(R.mipmap.icon_no_has_buy, icon(group(1)));
		assertEquals(R.mipmap.icon_no_has_buy, icon(group(2)));
	}

	@Test
	public void aFreeUnitIsDownloadedAndItsExerciseOpensThePlayer() {
		group(0).findViewById(R.id.unit_text_item).performClick();
		// The click opens its dialog only after some work, so the test waits for a showing dialog
		// whose OK button reads 下载 before pressing it.
		assertTrue(await(() -> offersDownload(ShadowDialog.getLatestDialog())));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_bt).performClick();

		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Unit 0's exercise list arrives only after the download and unpack; one child means the
		// pack was read, and by then the group is expected to be expanded.
		assertTrue(await(() -> adapter.getChildrenCount(0) == 1));
		assertTrue(list.isGroupExpanded(0));
		// Passing null as convertView makes the adapter build a fresh child row, as group() does
		// for unit rows.
		View exercise = adapter.getChildView(0, 0, false, null, list);
		assertEquals("Exercise 1", ((TextView) exercise.findViewById(R.id.unit_item_title)).getText().toString());

		exercise.findViewById(R.id.unit_sub_textitem).performClick();
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PracticeSentenceActivity.class.getName(), started.getComponent().getClassName());
		// PATH_DIR is a static field set when the exercise is opened, so it holds the folder of
		// the last unit opened, here 5021 with a trailing slash.
		assertEquals(DIR + "5021/", PracticeModel.PATH_DIR);
		PracticeModel model = (PracticeModel) started.getSerializableExtra(Config.PRACTICE_MO_READING_UNIT);
		// The model carries six sentence entries read from the unpacked unit; the record of the
		// first question in the first sentence is the exercise's opening line.
		assertEquals(6, model.practiceSentenceXMLs.size());
		assertEquals("Good morning, Miss White.", model.practiceSentenceXMLs.get(0).getPracticeQuestionXMLs().get(0).record);
	}

	@Test
	public void aLockedUnitAsksToPayAndIsNotDownloaded() {
		group(1).findViewById(R.id.unit_text_item).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("购买提示", ((TextView) pay.findViewById(R.id.dialog_msgtitle_text)).getText().toString());
		// Idling the main looper runs any work the click posted, so a download dialog shown later
		// would be caught by the next check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offersDownload(ShadowDialog.getLatestDialog()));
		// The absence of a 5022 folder shows that nothing for the locked unit was downloaded or
		// unpacked.
		assertFalse(new File(BaseApplication.getInstance().getFileHomePath() + DIR + "5022").exists());
	}

	@Test
	public void aScreenLeftBeforeTheUnitListArrivesDoesNotFailWhenItComes() throws Exception {
		// A first screen for the same book is created and destroyed at once, while its unit
		// request may still be pending.
		Robolectric.buildActivity(PracticeUnitActivity.class, activity.getIntent()).create().destroy();
		// the book opened again with no units kept: its list comes from the server after that of the screen left
		BaseApplication.getInstance().dbManager.deleteAll(PracticeUnitModel.class);
		// The second screen's request goes out after the first one's; the test passes only if the
		// late reply meant for the destroyed screen causes no failure and this screen still shows
		// three groups.
		PracticeUnitActivity again = Robolectric.buildActivity(PracticeUnitActivity.class, activity.getIntent()).setup().get();
		ExpandableListView units = again.findViewById(R.id.choose_practice_exlist);
		assertTrue(await(() -> units.getExpandableListAdapter().getGroupCount() == 3));
	}

	private static boolean offersDownload(Dialog dialog) {
		// The null and isShowing checks let this helper be polled before a dialog exists: it gives
		// false when no dialog has appeared, when the dialog is hidden, or when it has no OK
		// button.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_ok_bt) != null
				&& "下载".equals(((TextView) dialog.findViewById(R.id.dialog_ok_bt)).getText().toString());
	}

	private View group(int i) {
		// Builds a fresh, collapsed row for group i from the current adapter; the row is not
		// attached to the list.
		return list.getExpandableListAdapter().getGroupView(i, false, null, list);
	}

	/** The icon at the right of a unit row. */
	private static int icon(View row) {
		// Index 2 of getCompoundDrawables is the right-hand drawable, in the order left, top,
		// right, bottom; the shadow reports the resource it was created from, so rows can be
		// compared with mipmap ids.
		Drawable d = ((TextView) row.findViewById(R.id.practice_item_num)).getCompoundDrawables()[2];
		return shadowOf(d).getCreatedFromResId();
	}
}
