/*
 * A Robolectric test of picking a textbook edition and then a book, with StudyApp as the
 * Application. Before each test the server starts and user 10001 logs in; after each test it
 * stops. The test goes from ChooseMaterialActivity to NewChooseBookActivity through the recorded
 * Intent. It then checks the choice both in local preferences and, through serverTextBook, on the
 * server.
 */
package com.nordaza.code.activity.study;

import static com.nordaza.server.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.NewChooseBookAdapter;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing a textbook edition, then one of its books, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StudyApp.class)
public class ChooseMaterialActivityTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
		TestServer.login("10001");
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	/** The text book the server keeps as the user's choice (book/bookinfogetbak). */
	static String serverTextBook() {
		// A one-element array, because the anonymous callback can only capture effectively final
		// locals; the callback fills it and await polls it.
		final String[] body = {null};
		NetLoading.getInstance().getNewStudyBook(RuntimeEnvironment.getApplication(), new RequestInfo.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				body[0] = result;
			}
		});
		// await polls until the condition holds or gives up; assertTrue fails the test if no
		// response arrives.
		assertTrue(await(() -> body[0] != null));
		// Returns the id of the first book whose type is not "4", or null if the list is empty or
		// every book is type 4.
		for (NetBookModel book : ModelParser.parseModel(body[0], NetBookModel.class).data) {
			if (!"4".equals(book.getType())) {
				return book.getBookId();
			}
		}
		return null;
	}

	@Test
	public void chooseAnEditionThenABookSavesTheBookOnTheServer() {
		ChooseMaterialActivity material = Robolectric.buildActivity(ChooseMaterialActivity.class,
				new Intent().putExtra("CHOOSE_BOOK", true)).setup().get();
		ExpandableListView presses = material.findViewById(R.id.choose_materialbook_exlist);
		ExpandableListAdapter pressAdapter = presses.getExpandableListAdapter();
		// The presses load asynchronously, so the test waits for both groups before reading their
		// children.
		assertTrue(await(() -> pressAdapter.getGroupCount() == 2));
		assertEquals(2, pressAdapter.getChildrenCount(0));

		// the second press, 晨光出版社, has one edition: 少儿英语
		pressAdapter.getChildView(1, 0, true, null, presses).performClick();
		// peek leaves the recorded Intent in place, so getNextStartedActivity below still receives
		// it.
		assertTrue(await(() -> shadowOf(material).peekNextStartedActivityForResult() != null));
		Intent next = shadowOf(material).getNextStartedActivity();
		assertEquals(NewChooseBookActivity.class.getName(), next.getComponent().getClassName());
		// The chosen edition's id is read from MaterialModel's static state, which the click is
		// expected to set to "21".
		assertEquals("21", MaterialModel.getMaterialModelId());

		NewChooseBookActivity books = Robolectric.buildActivity(NewChooseBookActivity.class, next).setup().get();
		assertEquals("少儿英语", ((TextView) books.findViewById(R.id.titlebar_center_text)).getText().toString());
		RecyclerView grid = books.findViewById(R.id.new_choosebook_recycelrview);
		assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1));
		NewChooseBookAdapter adapter = (NewChooseBookAdapter) grid.getAdapter();
		// A holder is created and bound to position 0 by hand, so row 0's title and click do not
		// depend on which rows the list itself has laid out.
		NewChooseBookAdapter.NewChooseBookViewHolder row = adapter.createViewHolder(grid, 0);
		adapter.bindViewHolder(row, 0);
		assertEquals("少儿英语 第一册", row.choose_book_left_item_title.getText().toString());

		row.choose_book_left_item.performClick();
		assertTrue(await(books::isFinishing));
		// The preference key is "USER_CHOOSE_BOOK" followed by the logged-in user id, here 10001.
		assertEquals("201", PreferencesUtil.getPreferences("USER_CHOOSE_BOOK10001", ""));
		assertEquals("201", serverTextBook());
	}
}
