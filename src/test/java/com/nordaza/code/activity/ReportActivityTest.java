/*
 * The first test uploads three sentence scores for book 101 through NetLoading, waits for the
 * reply and only then builds the reports screen. It then reads the cards and their section rows
 * through the adapters' getView. The second test builds two ReportListviewAdapters from parsed
 * JSON to check that creating one does not change another.
 */
package com.nordaza.code.activity;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.report.adapter.ReportListviewAdapter;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.ReportList;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.widget.XListView;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The reports tab of a pupil whose sentence scores of two units reached the server: one card per unit, with its sections' scores. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	@Before
	public void setUp() throws Exception {
		CActivityGroupTest.startServer();
		CActivityGroupTest.signIn();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void theReportListsTheUploadedScoresOfTwoUnits() {
		// book 101: unit 1011 (sections 10111, 10112) and unit 1012 (sections 10121, 10122)
		final String[] reply = {null};
		// Scores 80 and 91 go to section 10111 and 55 to section 10122, so each unit has one
		// scored section and one without a score.
		NetLoading.getInstance().studyUploadSentenceScore(RuntimeEnvironment.getApplication(), Arrays.asList(
				score(1011, 10111, 1011101, 80), score(1011, 10111, 1011102, 91), score(1012, 10122, 1012201, 55)),
				(e, code, result, cache) -> reply[0] = result);
		// Waiting here ensures the report, built next, reads scores the server already holds.
		assertTrue(await(() -> reply[0] != null));

		ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
		XListView list = report.findViewById(R.id.report_listview);
		// The adapter is set only when the report data arrives, so its absence means nothing has
		// loaded yet.
		assertTrue(await(() -> list.getAdapter() != null));
		// The XListView's adapter is a HeaderViewListAdapter, so the cards adapter is unwrapped
		// and counted without header or footer rows.
		ListAdapter cards = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, cards.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());

		// Passing a null convertView makes the adapter inflate a fresh card.
		View unit1 = cards.getView(0, null, list);
		assertEquals("课本", text(unit1, R.id.report_list_book_name));
		assertEquals("三年级上册 Unit 1 Hello", text(unit1, R.id.report_list_ex_unit_name));
		// Section 10111 got 80 and 91, and the card expects 86, their mean 85.5 rounded up; the
		// unscored section shows "-".
		assertEquals("Part A Let's talk 86, Part B Let's learn -", sections(unit1));

		View unit2 = cards.getView(1, null, list);
		assertEquals("三年级上册 Unit 2 Colours", text(unit2, R.id.report_list_ex_unit_name));
		// In unit 1012 only the second section was scored (55), so the first shows "-".
		assertEquals("Part A Let's talk -, Part B Let's learn 55", sections(unit2));
	}

	@Test
	public void eachCardKeepsItsOwnKindWhenCardsOfAnotherKindAreBuiltAfterIt() {
		// A type "1" report with two courses, so its adapter should count two cards.
		ReportList book = ModelParser.parseModel("{\"type\":\"1\",\"courseList\":[{\"coursename\":\"A\",\"score\":\"70\",\"record\":\"1\"},"
				+ "{\"coursename\":\"B\",\"score\":\"90\",\"record\":\"1\"}]}", ReportList.class);
		ReportList practice = ModelParser.parseModel("{\"type\":\"4\",\"practiceList\":[{\"courseName\":\"P\",\"score\":\"60\"}]}", ReportList.class);
		ReportListviewAdapter bookUnits = new ReportListviewAdapter(RuntimeEnvironment.getApplication(), book, 1);
		// This adapter is built only for its effect and then dropped; the first adapter must still
		// count its two courses afterwards.
		new ReportListviewAdapter(RuntimeEnvironment.getApplication(), practice, 4);
		assertEquals(2, bookUnits.getCount());
	}

	/**
	 * Every score belongs to student 10001 and book 101, and the sentence id goes into
	 * curriculumId.
	 */
	private static NewCourseModel score(int unitId, int courseId, int sentenceId, int score) {
		NewCourseModel m = new NewCourseModel();
		m.studentId = "10001";
		m.bookId = 101;
		m.unitId = unitId;
		m.courseId = courseId;
		m.curriculumId = sentenceId;
		m.score = score;
		m.listen = 1;
		m.record = 1;
		m.createTime = 1700000000;
		return m;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** "name score" of each section row of a report card, as shown. */
	private static String sections(View card) {
		// Each card holds its own inner ListView of sections, read through its adapter.
		ListView units = card.findViewById(R.id.report_listview_unit);
		ListAdapter adapter = units.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, units);
			// Joins rows with ", " but none before the first, so one row gives "name score" and no
			// rows give "".
			s.append(i == 0 ? "" : ", ").append(text(row, R.id.report_childlist_item_unit_name_tv))
					.append(' ').append(text(row, R.id.report_childlist_item_unit_score_tv));
		}
		return s.toString();
	}
}
