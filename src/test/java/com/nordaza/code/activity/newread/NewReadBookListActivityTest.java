/*
 * Opens the book list of level 1 in curriculum 31 from intent extras and waits until the server's
 * two books are laid out. It checks the title and the action labels of the free and the paid row.
 * It then clicks both labels: the paid one starts nothing, the free one starts
 * NewReadChooseActivity.
 */
package com.nordaza.code.activity.newread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A level's list from the server: free and paid books are labelled, and a paid book that is not bought does not open. */
@RunWith(RobolectricTestRunner.class)
public class NewReadBookListActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void aPaidBookThatIsNotBoughtDoesNotOpenAFreeOneDoes() {
		// The extras give the list's type, its title and the level and curriculum it is loaded
		// for.
		Intent intent = new Intent().putExtra(NewReadBookListActivity.ACTIVITY_TYPE, 1)
				.putExtra(NewReadBookListActivity.TITLE_NAME, "Level 1")
				.putExtra(NewReadBookListActivity.LEVEL_CODE, "1")
				.putExtra(NewReadBookListActivity.CURRICULUM_ID, "31");
		NewReadBookListActivity activity = Robolectric.buildActivity(NewReadBookListActivity.class, intent).setup().get();
		RecyclerView list = activity.findViewById(R.id.new_read_book_list_recyclerview);
		// The wait is on laid-out children rather than item count, since
		// findViewHolderForAdapterPosition gives null for a row that is not laid out.
		assertTrue(TestServer.await(() -> list.getChildCount() == 2));

		RecyclerView.ViewHolder free = list.findViewHolderForAdapterPosition(0);
		RecyclerView.ViewHolder paid = list.findViewHolderForAdapterPosition(1);
		assertEquals("Sam and the Ball", text(free, R.id.new_read_book_list_item_booktitle_tv));
		assertEquals("下载", text(free, R.id.new_read_book_list_read_or_pay_tv));
		assertEquals("购买", text(paid, R.id.new_read_book_list_read_or_pay_tv));

		paid.itemView.findViewById(R.id.new_read_book_list_read_or_pay_tv).performClick();
		// getNextStartedActivity returns null when nothing was started, so the buy label opens no
		// screen here.
		assertNull(shadowOf(activity).getNextStartedActivity());

		free.itemView.findViewById(R.id.new_read_book_list_read_or_pay_tv).performClick();
		assertEquals(NewReadChooseActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads the text of a TextView found by id in a row's item view.
	 */
	private static String text(RecyclerView.ViewHolder holder, int id) {
		return ((TextView) holder.itemView.findViewById(id)).getText().toString();
	}
}
