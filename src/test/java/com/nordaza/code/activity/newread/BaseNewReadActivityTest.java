/*
 * Builds the picture-book host on the test server and reads what its shelf and store show,
 * gathering the text of each visible TextView through texts. One test waits for the shelf's level
 * heading, opens a free book's card and switches to the store tab to check the curricula, the
 * hot-books row and their labels. The other recreates the host, feeds it a book-card result and
 * checks the static jumpToBookSelf flag.
 */
package com.nordaza.code.activity.newread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The picture-book host: the shelf and the store show what the server sends. */
@RunWith(RobolectricTestRunner.class)
public class BaseNewReadActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void theShelfShowsTheBooksByLevelAndTheStoreTheCurriculaAndHotBooks() {
		BaseNewReadActivity activity = Robolectric.buildActivity(BaseNewReadActivity.class).setup().get();
		RecyclerView shelf = activity.findViewById(R.id.new_read_bookself_recyclerview);
		// The shelf fills from the server, so the test polls for the level heading before counting
		// the shelf's two rows.
		assertTrue(TestServer.await(() -> texts(shelf).contains("Level 1 入门")));
		assertEquals(2, shelf.getAdapter().getItemCount());
		// a free book on the shelf opens its card
		shelf.findViewById(R.id.new_read_bookslef_item_read_layout).performClick();
		assertEquals(NewReadChooseActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The store's recycler view can be absent until the tab has loaded, so the wait checks for
		// null before reading its texts.
		activity.findViewById(R.id.new_read_bookstore_tv).performClick();
		assertTrue(TestServer.await(() -> activity.findViewById(R.id.new_read_bookstore_recyclerview) != null
				&& texts(activity.findViewById(R.id.new_read_bookstore_recyclerview)).contains("人气绘本")));
		RecyclerView store = activity.findViewById(R.id.new_read_bookstore_recyclerview);
		List<String> shown = texts(store);
		assertTrue(shown.toString(), shown.contains("丽声分级绘本") && shown.contains("荧光笔绘本"));
		// two curricula and the hot-books row (the most read first; a free book is labelled "限时免费")
		assertEquals(3, store.getAdapter().getItemCount());
		assertTrue(shown.toString(), shown.contains("1280人阅读"));
		assertTrue(shown.toString(), shown.contains("限时免费") && shown.contains("¥ 6.00"));
	}

	@Test
	public void aBookCardResultReachesTheHostRecreatedAfterProcessDeath() {
		BaseNewReadActivity activity = Robolectric.buildActivity(BaseNewReadActivity.class).setup().recreate().get();
		// onActivityResult is called directly with request code 151, RESULT_OK and
		// INTENT_RESULT_BACK true, without starting a card.
		activity.onActivityResult(151, Activity.RESULT_OK, new Intent().putExtra("INTENT_RESULT_BACK", true));
		// jumpToBookSelf is static, so it is read from the class rather than from the activity
		// instance.
		assertTrue(BaseNewReadActivity.jumpToBookSelf);
	}

	/**
	 * Walks the tree depth first, a parent's own text before its children's. Only a TextView's own
	 * visibility is tested, so a visible TextView inside a hidden group still counts.
	 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
