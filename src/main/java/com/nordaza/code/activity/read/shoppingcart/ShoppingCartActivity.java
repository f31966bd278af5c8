/*
 * Shows the shopping cart passed in through the intent, lets the user select or delete books, and
 * keeps a running count and price for the selected ones. initHeader reads the cart into
 * shoppinglist, which initView and the other methods then read and change in place; initView marks
 * all books selected, totals them and attaches ShoppingCartListviewAdapter. Selection toggles and
 * deletions from the adapter, and the header's select-all button, all end by recomputing the
 * totals, which also enables or disables the pay button. Leaving the screen returns the cart list,
 * a payment flag and a page index to the caller through onResult.
 */
package com.nordaza.code.activity.read.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView shoppingcart_listview = null; // listview控件
	private ReadBook shoppinglist = null; // 购物车传递过来的list
	private ShoppingCartListviewAdapter adapter = null; // 购物车适配器
	private TextView shoppingcart_payment_details_tv = null; // 已选择本书
	private LinearLayout shoppingcart_payment_now_layout = null; // 立即支付按钮

	private LinearLayout shoppingcart_nobook_gobookstore_layout = null; // 无书架的时候，去书城按钮
	private ImageView shoppingcart_card = null; // 立即支付按钮中的图片
	private LinearLayout shoppingcart_nobook_layout = null; // 无书架的时候显示布局
	private LinearLayout shoppingcart_havebook_layout = null; // 有书架的时候显示布局

	/**
	 * Two fixed decimals for the total; for example 35.5 is shown as 35.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00"); // 金额格式

	private ReadBook readBook = null;

	private boolean isFirst = true;

	private List<ReadBook> payReadBook = new ArrayList<ReadBook>();
	
	/**
	 * When true the back key returns page 0 and closes; when false the back key is swallowed and
	 * the screen stays.
	 */
	public boolean isGroupType = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.study_read_shoppingcart_activity_layout);

		// Scales the inflated layout by the application-wide screen width scale.
		RelayoutViewTool.relayoutViewWithScale(view,
				BaseApplication.screenWidthScale);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		/** 有书架的时候显示布局 **/
		shoppingcart_havebook_layout = (LinearLayout) findViewById(R.id.shoppingcart_havebook_layout);
		/** listview控件 **/
		shoppingcart_listview = (XListView) findViewById(R.id.shoppingcart_listview);
		/** 已选择本书 **/
		shoppingcart_payment_details_tv = (TextView) findViewById(R.id.shoppingcart_payment_details_tv);
		/** 立即支付图片 **/
		shoppingcart_card = (ImageView) findViewById(R.id.shoppingcart_card);
		/** 立即支付按钮 **/
		shoppingcart_payment_now_layout = (LinearLayout) findViewById(R.id.shoppingcart_payment_now_layout);
		// The pay button starts grey and disabled; getBookCountAndPrice enables it once at least
		// one book is selected.
		shoppingcart_payment_now_layout.setOnClickListener(this);
		shoppingcart_payment_now_layout
				.setBackgroundResource(R.color.default_font_color);
		shoppingcart_payment_now_layout.setEnabled(false);
		shoppingcart_card
				.setBackgroundResource(R.mipmap.icon_shoppingcart_card_white);

		/** 无书架的时候显示布局 **/
		shoppingcart_nobook_layout = (LinearLayout) findViewById(R.id.shoppingcart_nobook_layout);

		/** 无书架的时候，去书城按钮 **/
		shoppingcart_nobook_gobookstore_layout = (LinearLayout) findViewById(R.id.shoppingcart_nobook_gobookstore_layout);
		shoppingcart_nobook_gobookstore_layout.setOnClickListener(this);

		// Relies on initHeader having already set shoppinglist; every book starts selected, which
		// matches the deselect-all label the header shows for a non-empty cart.
		if (!CheckUtil.isEmpty(shoppinglist) && !CheckUtil.isEmpty(shoppinglist.data)
				&& shoppinglist.data.size() != 0) {
			shoppingcart_nobook_layout.setVisibility(View.GONE);
			shoppingcart_havebook_layout.setVisibility(View.VISIBLE);

			for (int i = 0; i < shoppinglist.data.size(); i++) {
				shoppinglist.data.get(i).isSelect = true;
			}
			/** 获取图书件数及钱数 **/
			getBookCountAndPrice();
			setData();
		} else {
			shoppingcart_nobook_layout.setVisibility(View.VISIBLE);
			shoppingcart_havebook_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * 判断购物车的书是否是0
	 */
	private void isHaveBook() {
		// Called after a deletion; switches to the empty-cart layout once the last book is gone.
		if (shoppinglist.data.size() == 0) {
			shoppingcart_nobook_layout.setVisibility(View.VISIBLE);
			shoppingcart_havebook_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 传入数据
	 */
	private void setData() {
		adapter = new ShoppingCartListviewAdapter(ShoppingCartActivity.this,
				new ShoppingCartListviewAdapter.ShoppingCartListviewAdapterInterface() {

					@Override
					public void itemSelect(int position) {
						// position is an index into shoppinglist.data, the same list handed to the
						// adapter.
						if (shoppinglist.data.get(position).isSelect == true) {
							shoppinglist.data.get(position).isSelect = false;
						} else {
							shoppinglist.data.get(position).isSelect = true;
						}
						/** 获取金额及件数 **/
						getBookCountAndPrice();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void itemDelete(int position) {
						if (!CheckUtil.isEmpty(shoppinglist.data)
								&& shoppinglist.data.size() > 0) {
							// Removes the book from the stored cart by id before dropping it from
							// the in-memory list, so both agree.
							ReadBook.delCartBookList(shoppinglist.data.get(position).getId());
							shoppinglist.data.remove(position);

							adapter.notifyDataSetChanged();
						}

						/** 判断是否有书 **/
						isHaveBook();
						/** 获取图书件数及钱数 **/
						getBookCountAndPrice();
					}
				});

		adapter.setData(shoppinglist.data);
		shoppingcart_listview.setAdapter(adapter);
		shoppingcart_listview.showOrHideFooter(false);

	}

	/**
	 * 获取图书件数及钱数
	 */
	private void getBookCountAndPrice() {
		int bookCount = 0;
		double sumPrice = 0.0;
		String strTemp = "";
		// Only selected books count; for example selected prices "20" and "15.5" give 2 books and
		// 35.50, and a price that is not a number makes Double.valueOf throw
		// NumberFormatException.
		for (int i = 0; i < shoppinglist.data.size(); i++) {
			if (shoppinglist.data.get(i).isSelect == true) {
				bookCount++;
				sumPrice = sumPrice
						+ Double.valueOf(shoppinglist.data.get(i).price);
			}
		}

		strTemp = df.format(sumPrice);
		shoppingcart_payment_details_tv.setText("已选择" + bookCount
				+ "本书,应付\u00a5 " + strTemp);

		// With nothing selected the pay button goes back to grey and disabled, as set up in
		// initView.
		if (bookCount == 0) {
			shoppingcart_payment_now_layout
					.setBackgroundResource(R.color.default_font_color);
			shoppingcart_payment_now_layout.setEnabled(false);
			shoppingcart_card
					.setBackgroundResource(R.mipmap.icon_shoppingcart_card_white);

		} else if (bookCount > 0) {
			shoppingcart_payment_now_layout
					.setBackgroundResource(R.color.bookstore_stareread_bg_yellow);
			shoppingcart_payment_now_layout.setEnabled(true);
			shoppingcart_card
					.setBackgroundResource(R.mipmap.icon_shoppingcart_card);

		}

	}

	/**
	 * 模拟数据
	 * 
	 * @return
	 */
	private List<ReadBook> getData() {
		List<ReadBook> list = new ArrayList<ReadBook>();
		readBook = new ReadBook();
		readBook.name = "android app";
		readBook.photo = "";
		readBook.price = "20";
		readBook.isSelect = false;

		// The same ReadBook instance is added ten times, so changing one entry's fields changes
		// all of them.
		for (int i = 0; i < 10; i++) {
			list.add(readBook);
		}
		return list;
	}

	@Override
	protected void initHeader() {
		shoppinglist = (ReadBook) getIntent().getSerializableExtra(
				"SHOPPING_CART_LIST");
		// An empty cart gets the select-all label with no click handler; otherwise the button
		// toggles between selecting and clearing every book.
		if (CheckUtil.isEmpty(shoppinglist.data)) {
			showRightButton("全选");
		} else {
			showRightButton("取消全选", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CheckUtil.isEmpty(shoppinglist.data)
							&& shoppinglist.data.size() > 0) {
						/** 判断是全选还是全不选 **/
						if (isAllSelected() == true) {
							for (int i = 0; i < shoppinglist.data.size(); i++) {
								shoppinglist.data.get(i).isSelect = false;
							}
							showRightButton("全选");
						} else {
							for (int i = 0; i < shoppinglist.data.size(); i++) {
								shoppinglist.data.get(i).isSelect = true;
							}
							showRightButton("取消全选");
						}
						adapter.notifyDataSetChanged();
					}
					/** 获取图书件数及钱数 **/
					getBookCountAndPrice();
				}
			});
		}
		showLeftButton("书架/书城");
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reports no payment and page 0 before closing.
				onResult(false, 0);
				finish();
			}
		});
	}

	@Override
	public boolean shareMide() {

		if (!CheckUtil.isEmpty(shareInfo)) {

		}
		return false;
	}

	/**
	 * 判断是否是全部被选择
	 */
	private boolean isAllSelected() {

		// An empty list counts as all selected, since no entry fails the check.
		boolean allSelected = true;
		for (int i = 0; i < shoppinglist.data.size(); i++) {
			if (shoppinglist.data.get(i).isSelect == false) {
				allSelected = false;
				break;
			}
		}
		return allSelected;
	}

	/**
	 * 在关闭页面的时候，返回是否已经支付成功
	 */
	private void onResult(boolean bIsPay, int page) {
		// Always RESULT_OK; the caller tells outcomes apart by the extras: the payment flag, the
		// current cart list with its deletions and selections, and the page, which is 0 from the
		// left button or back key, 1 from go-to-store and -1 after payment.
		Intent result = new Intent();
		result.putExtra("SHOPPING_CART_PAY_SUCCESS", bIsPay);
		result.putExtra("SHOPPING_CART_LIST", shoppinglist);
		result.putExtra("ACTIVITY_CHANGE_FRAGMENT", page);
		setResult(RESULT_OK, result);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the payment status flag is set as this screen resumes, it reports success with page
		// -1 and closes.
		if (PayEntity.payALipayStatus) {

			onResult(true, -1);
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		/** 立即支付 **/
		if (viewId == R.id.shoppingcart_payment_now_layout) {

			if (!CheckUtil.isEmpty(shoppinglist.data)) {
				if (!CheckUtil.isEmpty(payReadBook)) {
					payReadBook.clear();
				}
				String bookList = "";
				double payNum = 0.0;
				// Copies the cart into payReadBook, cleared first, so this pass works on its own
				// list rather than on shoppinglist.data.
				payReadBook.addAll(shoppinglist.data);
				for (int i = 0; i < payReadBook.size(); i++) {
					if (payReadBook.get(i).isSelect == true) {
						// Joins selected ids, each followed by an underscore, while summing their
						// prices; for example ids 3 and 7 give "3_7_".
						bookList = bookList + payReadBook.get(i).id + "_";
						// Prices are parsed as doubles, as in getBookCountAndPrice.
						payNum = payNum
								+ Double.valueOf(payReadBook.get(i).getPrice());
					}
				}
				bookList.substring(0, bookList.length() - 1);
			}

		/** 无书架的时候，去书城按钮 **/
		} else if (viewId == R.id.shoppingcart_nobook_gobookstore_layout) {
			// Reports no payment and page 1 before closing.
			onResult(false, 1);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first back event, not to repeats from a held key, and always consumes
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isGroupType) {
				onResult(false, 0);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
