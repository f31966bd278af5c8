/*
 * Lays out a flat list of books two per row in a list view and binds each cell's cover, purchase
 * badge, cart label and read/download button. Row p shows books 2p and 2p+1, so getCount halves
 * the list size rounding up, and initWidget walks both indices, hiding the right cell when an
 * odd-sized list ends on a left one. Widget lookups for each cell are cached on the row view under
 * two tag keys, one per side. Clicks on a cell's buttons carry the book's list index and are
 * forwarded to the BookStoreListviewAdapterInterface given at construction.
 */
package com.nordaza.code.activity.read.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.read.ReadActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class BookStoreListviewAdapter extends ExBaseAdapter {

	private Context context = null;

	/**
	 * Flat book list read by every row; row p reads entries 2p and 2p+1 from it.
	 */
	private List<ReadBook> bookList = new ArrayList<ReadBook>();

	private BookStoreListviewAdapterInterface bookStoreListviewAdapterInterface = null;

	/**
	 * Every callback receives the book's index in bookList, not the row position, read back from
	 * the tag set on the clicked view during binding.
	 */
	public interface BookStoreListviewAdapterInterface {
		/** 开始阅读 **/
		public void startReadClick(int position);

		/** 加入购物车 **/
		public void joinShoppingCart(int position);

		/** 立即购买 **/
		public void goToBuy(int position);

		/** 进入详情页 **/
		public void goToIndetail(int position);
	}

	public BookStoreListviewAdapter(Context context,
			BookStoreListviewAdapterInterface bookStoreListviewAdapterInterface) {
		this.context = context;
		this.bookStoreListviewAdapterInterface = bookStoreListviewAdapterInterface;
	}

	/**
	 * The current books are cleared only when both they and the new list have entries, so passing
	 * an empty list leaves the current books in place; this method does not notify the list view,
	 * so the change shows only after the adapter is notified.
	 */
	public void setData(List<ReadBook> list) {
		if (!CheckUtil.isEmpty(bookList) && !CheckUtil.isEmpty(list)) {
			bookList.clear();
		}

		bookList.addAll(list);
	}

	/**
	 * One inflated layout holds both cells of a row; initData looks them up by id.
	 */
	@Override
	public View getView() {
		return View.inflate(context,
				R.layout.study_read_bookstore_listvew_adapter_item, null);
	}

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		// Index 0 is the left cell and 1 the right, matching i % 2 in initWidget.
		View[] views = new View[] {
				convertView.findViewById(R.id.bookstore_adapter_left_item_layout),
				convertView.findViewById(R.id.bookstore_adapter_right_item_layout) };
		initWidget(position, views, convertView);
	}

	@Override
	public int getCount() {
		// Rounds up so a lone last book still gets a row; for example 5 books give 5/2 + 1 = 3
		// rows, while 4 books give 2.
		return bookList.size() % 2 == 0 ? bookList.size() / 2
				: bookList.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// This returns the row's left book 2p. For example, row 2 gives book 4 and row 3 gives
		// book 6.
		return bookList.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		// Even rows give 2p and odd rows 2p+1; for example row 2 gives 4 and row 3 gives 7.
		return position % 2 == 0 ? position * 2 : position * 2 + 1;
	}

	/**
	 * Holds one cell's widgets; each row keeps two of these, one for the left cell and one for the
	 * right.
	 */
	public class ViewHolder {
		public LinearLayout bookstore_item_layout = null;
		public ImageView bookstore_item_bookimg_img = null;
		public ImageView bookstore_isbuy_img = null;
		public RelativeLayout bookstore_isbuy_layout = null;

		public LinearLayout bookstore_stareread_layout = null;
		public LinearLayout bookstore_buybook_layout = null;
		public LinearLayout bookstore_shoppingcart_layout = null;
		public TextView bookstore_shoppingcart_title = null;
		public LinearLayout bookstore_buy_layout = null;
		public TextView bookstore_book_title_tv = null;

		public RelativeLayout bookstore_indetail_layout = null;

		public ImageView bookstore_stareread_eye = null;
		public TextView bookstore_stareread_hint_tv = null;
	}

	private void initWidget(final int position, View[] views,
			View convertView) {
		// Visits the left index 2p and the right index 2p+1; the bounds check below skips a right
		// index past the end of the list.
		for (int i = position * 2; i <= position * 2 + 1; i++) {
			if (i < bookList.size()) {
				// Only the last row of an odd-sized list takes this branch: with 5 books, row 2
				// binds index 4, which is last, and hides the right cell; every other row makes it
				// visible again so a recycled row does not stay hidden.
				if (i == bookList.size() - 1 && bookList.size() % 2 == 1) {
					views[1].setVisibility(View.INVISIBLE);
				} else {
					views[1].setVisibility(View.VISIBLE);
				}

				ViewHolder viewHolder = null;

				// The tag key is the item layout id plus 0 or 1, so left and right holders are
				// stored separately on the same row view and reused when the row is recycled.
				if (!CheckUtil.isEmpty(convertView)
						&& (ViewHolder) convertView.getTag(R.id.bookstore_item_layout
								+ i % 2) != null) {
					viewHolder = (ViewHolder) convertView
							.getTag(R.id.bookstore_item_layout + i % 2);
				} else {
					viewHolder = new ViewHolder();

					viewHolder.bookstore_item_layout = (LinearLayout) views[i % 2]
							.findViewById(R.id.bookstore_item_layout);
					viewHolder.bookstore_item_bookimg_img = (ImageView) views[i % 2]
							.findViewById(R.id.bookstore_item_bookimg_img);
					viewHolder.bookstore_isbuy_img = (ImageView) views[i % 2]
							.findViewById(R.id.bookstore_isbuy_img);
					viewHolder.bookstore_isbuy_layout = (RelativeLayout) views[i % 2]
							.findViewById(R.id.bookstore_isbuy_layout);

					viewHolder.bookstore_stareread_eye = (ImageView) views[i % 2]
							.findViewById(R.id.bookstore_stareread_eye);
					viewHolder.bookstore_stareread_hint_tv = (TextView) views[i % 2]
							.findViewById(R.id.bookstore_stareread_hint_tv);
					viewHolder.bookstore_stareread_layout = (LinearLayout) views[i % 2]
							.findViewById(R.id.bookstore_stareread_layout);
					viewHolder.bookstore_buybook_layout = (LinearLayout) views[i % 2]
							.findViewById(R.id.bookstore_buybook_layout);
					viewHolder.bookstore_shoppingcart_layout = (LinearLayout) views[i % 2]
							.findViewById(R.id.bookstore_shoppingcart_layout);
					viewHolder.bookstore_shoppingcart_title = (TextView) views[i % 2]
							.findViewById(R.id.bookstore_shoppingcart_title);
					viewHolder.bookstore_buy_layout = (LinearLayout) views[i % 2]
							.findViewById(R.id.bookstore_buy_layout);
					viewHolder.bookstore_book_title_tv = (TextView) views[i % 2]
							.findViewById(R.id.bookstore_book_title_tv);

					viewHolder.bookstore_indetail_layout = (RelativeLayout) views[i % 2]
							.findViewById(R.id.bookstore_indetail_layout);

					convertView.setTag(R.id.bookstore_item_layout + i % 2,
							viewHolder);
				}

				// Each clickable view carries the absolute book index as its tag so its listener
				// reports which book was hit; tags and listeners are set again on every bind
				// because a recycled row shows different books.
				viewHolder.bookstore_stareread_layout.setTag(i);
				viewHolder.bookstore_stareread_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bookStoreListviewAdapterInterface
										.startReadClick((Integer) v.getTag());
							}
						});

				viewHolder.bookstore_shoppingcart_layout.setTag(i);
				viewHolder.bookstore_shoppingcart_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bookStoreListviewAdapterInterface
										.joinShoppingCart((Integer) v.getTag());
							}
						});

				viewHolder.bookstore_buy_layout.setTag(i);
				viewHolder.bookstore_buy_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bookStoreListviewAdapterInterface
										.goToBuy((Integer) v.getTag());
							}
						});

				viewHolder.bookstore_indetail_layout.setTag(i);
				viewHolder.bookstore_indetail_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bookStoreListviewAdapterInterface
										.goToIndetail((Integer) v.getTag());
							}
						});

				// Tapping the purchase badge area fires the same detail callback as the detail
				// layout.
				viewHolder.bookstore_isbuy_layout.setTag(i);
				viewHolder.bookstore_isbuy_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bookStoreListviewAdapterInterface
										.goToIndetail((Integer) v.getTag());
							}
						});

				ReadBook bookStore = bookList.get(i);

				// Books without a photo path get the default cover; otherwise the path is appended
				// to a fixed host and loaded with the default cover as placeholder.
				if (CheckUtil.isEmpty(bookStore.getPhoto())) {
					viewHolder.bookstore_item_bookimg_img
							.setImageResource(R.mipmap.default_book_img);
				} else {
					ImageLoading.getInstance().downLoadImage(
							viewHolder.bookstore_item_bookimg_img,
							"http://files.example" + bookStore.getPhoto(),
							R.mipmap.default_book_img, 0);
				}

				// An is_free value of "1" marks a charged book; has_buy then picks between the buy
				// and cart buttons (not bought) and the bought badge with the read button
				// (bought).
				if (bookStore.getIs_free().compareTo("1") == 0) {
					// 收费
					if (bookStore.getHas_buy().compareTo("0") == 0) {
						viewHolder.bookstore_isbuy_img.setVisibility(View.GONE);
						viewHolder.bookstore_stareread_layout.setVisibility(View.GONE);
						viewHolder.bookstore_buybook_layout.setVisibility(View.VISIBLE);

						// A book already in the cart (getIsShoppingCar() == 1) shows the remove
						// label in the delete color; any other value shows the add label in the
						// add color.
						if (bookStore.getIsShoppingCar() == 1) {
							viewHolder.bookstore_shoppingcart_title
									.setText("移除");
							viewHolder.bookstore_shoppingcart_title
									.setTextColor(context.getResources()
											.getColor(
													R.color.stydy_read_deletecolor));
						} else {
							viewHolder.bookstore_shoppingcart_title
									.setText("添加");
							viewHolder.bookstore_shoppingcart_title
									.setTextColor(context.getResources()
											.getColor(
													R.color.stydy_read_addcolor));
						}
					} else if (bookStore.getHas_buy().compareTo("1") == 0) {
						viewHolder.bookstore_isbuy_img.setVisibility(View.VISIBLE);
						viewHolder.bookstore_isbuy_img
								.setImageResource(R.mipmap.icon_study_read_bookstore_alreadybuy);

						viewHolder.bookstore_stareread_layout.setVisibility(View.VISIBLE);
						viewHolder.bookstore_buybook_layout.setVisibility(View.GONE);

						showDownload(viewHolder, bookStore);
					}
				} else if (bookStore.getIs_free().compareTo("0") == 0) {
					// 免费
					viewHolder.bookstore_isbuy_img.setVisibility(View.VISIBLE);
					// Free books show the free badge while has_buy is "0" and the bought badge for
					// any other value.
					if (bookStore.getHas_buy().compareTo("0") == 0) {
						viewHolder.bookstore_isbuy_img
								.setImageResource(R.mipmap.icon_study_read_bookstore_free_use);
					} else {
						viewHolder.bookstore_isbuy_img
								.setImageResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
					}
					viewHolder.bookstore_stareread_layout.setVisibility(View.VISIBLE);
					viewHolder.bookstore_buybook_layout.setVisibility(View.GONE);

					showDownload(viewHolder, bookStore);
				}

				// Runs for every bound book whatever its price branch, so the read button's
				// background, icon and text always match the download state.
				showDownload(viewHolder, bookStore);

				viewHolder.bookstore_book_title_tv.setText(bookStore.getName());
			}
		}
	}

	private void showDownload(ViewHolder viewHolder, ReadBook bookStore) {
		// A downloaded book shows the yellow start-reading button with the eye icon; otherwise the
		// same button offers a download with the download icon.
		if (ReadActivity.isDownload(bookStore)) {
			viewHolder.bookstore_stareread_layout.setBackgroundResource(R.color.bookstore_stareread_bg_yellow);
			viewHolder.bookstore_stareread_eye.setImageResource(R.mipmap.icon_study_read_bookstore_eye);
			viewHolder.bookstore_stareread_hint_tv.setText("开始阅读");
		} else {
			viewHolder.bookstore_stareread_layout
					.setBackgroundResource(R.color.download_bg);
			viewHolder.bookstore_stareread_eye.setImageResource(R.mipmap.icon_download_white);
			viewHolder.bookstore_stareread_hint_tv.setText("下载");
		}
	}

}
