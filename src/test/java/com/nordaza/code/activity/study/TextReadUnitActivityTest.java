/*
 * Robolectric tests of TextReadUnitActivity for book 102, priced "12.00" and not bought. Before
 * each test the server starts, the user logs in, and the unpacked folder of unit 1021 and the
 * cached unit table are cleared. The activity is then opened with the book. Each test waits for
 * the three unit groups from the server, then checks their icons, the download and unpack flow of
 * the free unit, or the paywall behaviour of a locked one.
 */
package com.nordaza.code.activity.study;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.XML.UnitXML;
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

/** The text follow-read unit list of a paid book of the stand-in server: free and locked units, download, paywall. */
@RunWith(RobolectricTestRunner.class)
public class TextReadUnitActivityTest {

	private TextReadUnitActivity activity;
	private ExpandableListView list;

	@Before
	public void open() throws Exception {
		TestServer.start();
		TestServer.login("10001");
		// a pack unpacked by an earlier test stays in the app's file home
		FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_102_unit_1021"));
		// and so do its cached units, which show last-first until the server's list arrives
		NetUnitModel.clearTable();
		NetBookModel book = new NetBookModel();
		book.bookId = "102";
		book.name = "三年级下册";
		book.price = "12.00";
		// "0" marks the book as not bought, so only the free first unit can open.
		book.has_buy = "0";
		activity = Robolectric.buildActivity(TextReadUnitActivity.class,
				new Intent().putExtra("CHOOSE_BOOK", book)).setup().get();
		list = activity.findViewById(R.id.choose_practice_exlist);
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void theFirstUnitIsFreeTheOthersAreLocked() {
		assertTrue(await(() -> list.getExpandableListAdapter().getGroupCount() == 3));
		assertEquals("Unit 1 Welcome back", text(group(0), R.id.practice_item_title));
		// The free unit is expected to show the download icon, and the others the not-bought icon.
		assertEquals(R.mipmap.icon_downfile, icon(group(0)));
		assertEquals(R.mipmap.icon_no_has_buy, icon(group(1)));
		assertEquals(R.mipmap.icon_no_has_buy, icon(group(2)));
	}

	@Test
	public void aFreeUnitIsDownloadedUnpackedAndItsSectionOpensTheSentences() {
		assertTrue(await(() -> list.getExpandableListAdapter().getGroupCount() == 3));
		group(0).findViewById(R.id.unit_text_item).performClick();
		// the download is offered (after the loading bar of the address request)
		assertTrue(await(() -> offersDownload(ShadowDialog.getLatestDialog())));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_bt).performClick();

		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// After the download the first unit is expected to hold two sections and be expanded.
		assertTrue(await(() -> adapter.getChildrenCount(0) == 2));
		assertTrue(list.isGroupExpanded(0));
		View section = adapter.getChildView(0, 0, false, null, list);
		assertEquals("Part A Let's talk", text(section, R.id.unit_item_title));

		section.findViewById(R.id.unit_sub_textitem).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LookAndSayActivity.class.getName(), started.getComponent().getClassName());
		UnitXML unit = (UnitXML) started.getSerializableExtra(Config.LOOKANDSAY_READING_UNIT);
		assertEquals(1021, unit.unitId);
		// The section's url is its file inside the pack, "s1.xml".
		assertEquals("s1.xml", unit.getUrl());
	}

	@Test
	public void aLockedUnitGoesBackToThePaywall() {
		assertTrue(await(() -> list.getExpandableListAdapter().getGroupCount() == 3));
		group(1).findViewById(R.id.unit_text_item).performClick();
		// Clicking a locked unit is expected to finish this screen, returning to the paywall.
		assertTrue(activity.isFinishing());
	}

	/**
	 * A loading dialog may be the latest one shown, so this matches only a showing dialog whose ok
	 * button reads "下载"; a null dialog gives false.
	 */
	private static boolean offersDownload(Dialog dialog) {
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_ok_bt) != null
				&& "下载".equals(((TextView) dialog.findViewById(R.id.dialog_ok_bt)).getText().toString());
	}

	/**
	 * Builds a new group view with no convertView on each call.
	 */
	private View group(int i) {
		return list.getExpandableListAdapter().getGroupView(i, false, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The icon at the right of a unit row. */
	private static int icon(View row) {
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right icon. A
		// row without one gives null and fails in shadowOf.
		Drawable d = ((TextView) row.findViewById(R.id.practice_item_num)).getCompoundDrawables()[2];
		return shadowOf(d).getCreatedFromResId();
	}
}
