/*
 * Shows a shelf of books, one row per book with its cover and name, and reports taps by index.
 * setData swaps in a private copy of the list but does not notify observers itself. Covers come
 * from ImageLoading when the book has a photo path and from a bundled image otherwise.
 */
package com.nordaza.code.activity.read.bookself;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架: one row per book (cover and name); a tap reports the book's index.
 */
public class BookSelfListviewAdapter extends ExBaseAdapter {
    private Activity context = null;
    private List<ReadBook> bookList = new ArrayList<ReadBook>();
    private BookSelfListviewAdapterInterface bookSelfListviewAdapterInterface = null;

    public interface BookSelfListviewAdapterInterface {
        void itemClick(int position);
    }

    public BookSelfListviewAdapter(Activity context, BookSelfListviewAdapterInterface bookSelfListviewAdapterInterface) {
        this.context = context;
        this.bookSelfListviewAdapterInterface = bookSelfListviewAdapterInterface;
    }

    /** null or an empty list empties the shelf */
    public void setData(List<ReadBook> list) {
        // The rows are built from a new list, so later changes to the caller's list do not change
        // what the adapter shows.
        List<ReadBook> temp = new ArrayList<ReadBook>();
        if (!CheckUtil.isEmpty(list)) {
            temp.addAll(list);
        }
        // The field is replaced rather than cleared, which means a null or empty input leaves a
        // valid empty list and getCount returns 0.
        bookList = temp;
    }

    @Override
    public int getCount() {
        return bookList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.study_read_bookself_listview_item, null);
    }

    @Override
    public void initData(final int position, View view, ViewGroup parent) {
        ReadBook readBook = bookList.get(position);
        ImageView img = (ImageView) view.findViewById(R.id.bookself_item_bookimg_img);
        TextView name = (TextView) view.findViewById(R.id.bookself_item_book_title_tv);
        name.setText(readBook.name);
        // An empty photo path uses the bundled default image directly. Otherwise the path is
        // appended to a fixed host prefix and loaded, with the default image passed to the loader
        // as well.
        if (CheckUtil.isEmpty(readBook.getPhoto())) {
            img.setImageResource(R.mipmap.default_book_img);
        } else {
            ImageLoading.getInstance().downLoadImage(img, "http://files.example" + readBook.getPhoto(),
                    R.mipmap.default_book_img, 0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the callback gets the index into bookList.
                bookSelfListviewAdapterInterface.itemClick(position);
            }
        });
    }
}
