/*
 * Opens PayActivity under the StudyApp application for book "102" with is_from 3, and waits for
 * the server's reply to fill in the price and the item list. It then presses pay and back, and
 * checks that the screen finishes without result code 1. Finally it queries the server again
 * through NetLoading.getPayData to confirm that has_buy is still "0".
 */
package com.nordaza.code.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.model.entity.NewPayEntity;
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

/** The purchase screen of a paid book: it shows the item and its price, buys nothing, and the book stays locked. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.nordaza.code.activity.study.StudyApp.class)
public class PaywallTest {

	@Before
	public void signIn() throws Exception {
		TestServer.start();
		// The user id is set on the Token singleton after the server starts, so the pay requests
		// go out for user 10001.
		Token.getInstance().userMsgModel.id = "10001";
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void thePayScreenShowsThePriceEndsWithoutAPurchaseAndTheBookStaysLocked() {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent()
				.putExtra("pay_book_id", "102").putExtra("is_from", 3)).setup().get();
		TextView price = pay.findViewById(R.id.pay_price_tv);
		// The price view is filled from a network reply, so it is polled until it shows "¥12.00"
		// rather than read once.
		assertTrue(TestServer.await(() -> "¥12.00".equals(price.getText().toString())));
		ListView items = pay.findViewById(R.id.pay_listview);
		assertEquals("三年级下册", ((NewPayEntity) items.getAdapter().getItem(0)).getName());

		pay.findViewById(R.id.pay_button).performClick();
		pay.onBackPressed();
		assertTrue(pay.isFinishing());
		// Result code 1 must not be set once back is pressed after the pay click.
		assertNotEquals(1, shadowOf(pay).getResultCode());

		// A one-element array lets the anonymous callback store the parsed reply, because locals
		// captured by it must be effectively final.
		final NewPayEntity[] state = new NewPayEntity[1];
		NetLoading.getInstance().getPayData(pay, "102", 0, false, new RequestInfo.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				state[0] = ModelParser.parseModel(result, NewPayEntity.class);
			}
		});
		assertTrue(TestServer.await(() -> state[0] != null));
		// has_buy "0" is the same not-bought value the test books are built with.
		assertEquals("0", state[0].getData().getHas_buy());
	}
}
