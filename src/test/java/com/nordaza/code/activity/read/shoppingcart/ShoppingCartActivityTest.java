/*
 * Saves two paid books as cart entries and opens ShoppingCartActivity on
 * ReadBook.getCartBookList(). The test then checks the total line, that deleting a row removes it
 * from both the list and the database, and that "pay now" neither starts a payment nor marks any
 * book bought. The last check fetches the server's store list through NetLoading, with a Reply
 * callback that only keeps the body.
 */
package com.nordaza.code.activity.read.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.ModelParser;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The cart of two store books of the server: their total, one deleted (also from the database), "pay now" buys nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.nordaza.code.activity.study.StudyApp.class)
public class ShoppingCartActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Token.getInstance().userMsgModel.id = "10001";
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void theCartShowsItsTotalDeletesABookFromTheDatabaseAndPayNowLeavesTheBooksUnbought() {
		// the host's cart: two paid books, kept in the database as ReadActivity adds them
		for (ReadBook book : new ReadBook[]{book("5002", "At the Zoo", "12.50"), book("5003", "My Family", "9.90")}) {
			// Both books are marked as cart entries before saving, so that the cart query below is
			// expected to return both.
			book.setIsShoppingCar(1);
			ReadBook.saveOrUpdate(book);
		}
		ReadBook cart = new ReadBook();
		cart.data = ReadBook.getCartBookList();
		ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class,
				new Intent().putExtra("SHOPPING_CART_LIST", cart)).setup().get();
		TextView total = (TextView) activity.findViewById(R.id.shoppingcart_payment_details_tv);
		assertEquals("已选择2本书,应付\u00a5 22.40", total.getText().toString());

		ViewGroup list = (ViewGroup) activity.findViewById(R.id.shoppingcart_listview);
		// Rows are laid out after setup, so the first expected row is awaited before the test
		// reaches into it.
		assertTrue(TestServer.await(() -> row(list, "At the Zoo") != null, Duration.ofMillis(16)));
		// Tapping the clear icon deletes that book: the total drops to 9.90 for one book, and the
		// cart query then returns only 5003, which shows the delete reached the database.
		row(list, "At the Zoo").findViewById(R.id.shoppingcart_clear_iv).performClick();
		assertEquals("已选择1本书,应付\u00a5 9.90", total.getText().toString());
		List<ReadBook> kept = ReadBook.getCartBookList();
		assertEquals(1, kept.size());
		assertEquals("5003", kept.get(0).getId());

		activity.findViewById(R.id.shoppingcart_payment_now_layout).performClick();
		// With these books, "pay now" is expected to start no Alipay payment and to leave both the
		// screen and the cart as they were.
		assertFalse(PayEntity.isPayALipayStatus());
		assertFalse(activity.isFinishing());
		assertEquals(1, ReadBook.getCartBookList().size());
		Reply store = new Reply();
		// Requests the store list for user 10001; Reply keeps the body so the await can poll for
		// it.
		NetLoading.getInstance().getBookStoreList(activity, "10001", false, store);
		assertTrue(TestServer.await(() -> store.body != null));
		List<ReadBook> books = ModelParser.parseModel(store.body, ReadBook.class).data;
		// The store holds four books, and every one must still have has_buy "0".
		assertEquals(4, books.size());
		for (ReadBook book : books) {
			assertEquals(book.getId() + " stays unbought", "0", book.getHas_buy());
		}
	}

	private static ReadBook book(String id, String name, String price) {
		ReadBook book = new ReadBook();
		book.setId(id);
		book.bookid = id;
		book.name = name;
		book.price = price;
		book.is_free = "1";
		book.has_buy = "0";
		book.setUnitId("1");
		book.setStudentId("10001");
		return book;
	}

	/** The list row that shows the text, or null. */
	private static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			// A row without the book-name view gives null here and is skipped.
			TextView name = (TextView) r.findViewById(R.id.shoppingcart_bookname_tv);
			if (name != null && text.contentEquals(name.getText())) {
				return r;
			}
		}
		return null;
	}

	static class Reply implements RequestInfo.NetRequestCallback {
		String body;

		@Override
		public void requestSuccess(Exception e, int code, String result, boolean flag) {
			body = result;
		}
	}
}
