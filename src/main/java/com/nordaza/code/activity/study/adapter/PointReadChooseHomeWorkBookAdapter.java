/*
 * Shows books two per row: row r binds data entries 2r in the left slot and 2r+1 in the right
 * slot. resetData refills the book list and refreshes. initData passes the row's two slot views to
 * initWidget, which binds each book's cover and name. It also wires a click that reports the
 * book's data index through ChooseBookAdapterInterface.itemClick. getCount, getItem and getItemId
 * follow the same two-per-row mapping.
 */
package com.nordaza.code.activity.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.BookDB.HomeWorkBookModel;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择书本
 */
public class PointReadChooseHomeWorkBookAdapter extends ExBaseAdapter {
    private BaseActivity context = null;
    private ChooseBookAdapterInterface chooseBookAdapterListener = null;
    private ArrayList<HomeWorkBookModel> data = new ArrayList<HomeWorkBookModel>();

    public PointReadChooseHomeWorkBookAdapter(BaseActivity context, ChooseBookAdapterInterface videoMoreAdapterListener) {
        this.context = context;
        this.chooseBookAdapterListener = videoMoreAdapterListener;
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to the caller's list don't
     * reach the rows.
     */
    public void resetData(List<HomeWorkBookModel> list) {
        if (data == null) {
            data = new ArrayList<HomeWorkBookModel>();
        }
        data.clear();
        if (!CheckUtil.isEmpty(list)) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        View convertView = View.inflate(context, R.layout.study_choosebook_adapter, null);
        return convertView;
    }

    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        // Index 0 is the left slot and index 1 the right; initWidget picks a slot with dataIndex %
        // 2.
        final View[] viewItem = {convertView.findViewById(R.id.book_left_item),
                convertView.findViewById(R.id.book_right_item)};

        initWidget(position, viewItem, convertView);
    }

    /**
     * 初始化控件数据
     *
     * @param position
     * @param viewItem
     * @param convertView
     */
    private void initWidget(final int position,
                            final View[] viewItem,
                            View convertView) {
        // Walks the one or two data indexes of this row and stops at the end of data. With five
        // books, row 2 starts at i = 4 and stops before 6, so it binds only book 4.
        for (int i = position * 2; i <= position * 2 + 1 & i < data.size(); i++) {

            // The right slot is hidden only for the row holding an odd last book. With 5 books,
            // row 2 hides it while rows 0 and 1 set it visible again, which matters when a row
            // view is reused.
            if (i == data.size() - 1 & data.size() % 2 == 1) {
                viewItem[1].setVisibility(View.INVISIBLE);
            } else {
                viewItem[1].setVisibility(View.VISIBLE);
            }

            EViewHolder vh = null;
            // Each slot caches its holder on the row view under its own tag key: choose_book_item
            // for the left slot and that id plus one for the right.
            if (convertView != null && (EViewHolder) convertView.getTag(R.id.choose_book_item + i % 2) != null) {
                vh = (EViewHolder) convertView.getTag(R.id.choose_book_item + i % 2);
            } else {
                vh = new EViewHolder();

                vh.choose_book_item_img = (ImageView) viewItem[i % 2].findViewById(R.id.choose_book_item_img);
                vh.choose_book_item = (RelativeLayout) viewItem[i % 2].findViewById(R.id.choose_book_item);
                vh.choose_book_item_title = (TextView) viewItem[i % 2].findViewById(R.id.choose_book_item_title);
                vh.choose_book_item.setTag(i);
                convertView.setTag(R.id.choose_book_item + i % 2, vh);
            }

            final EViewHolder v = vh;
            // Rewritten on every bind because a cached holder may last have shown a different
            // book; the click handler sends this tag to itemClick.
            v.choose_book_item.setTag(i);

            v.choose_book_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击
                    if (!CheckUtil.isEmpty(chooseBookAdapterListener)) {
                        chooseBookAdapterListener.itemClick((int) view.getTag());
                    }
                }
            });

            if (!CheckUtil.isEmpty(data.get(i).photo)) {
                // v.img remembers the last cover path loaded into this slot, so rebinding the same
                // book skips another download.
                if (!data.get(i).photo.equals(v.img)) {
                    v.img = data.get(i).photo;
                    if ("16384".compareTo("5") == 0) {
                        ImageLoading.getInstance().downLoadImage(v.choose_book_item_img,
                                data.get(i).photo,
                                R.mipmap.default_book_img, 0);
                    } else {
                        ImageLoading.getInstance().downLoadImage(v.choose_book_item_img,
                                "http://files.example" + data.get(i).photo,
                                R.mipmap.default_book_img, 0);
                    }
                }
            }

            // An empty name leaves the title text as it was.
            if (!CheckUtil.isEmpty(data.get(i).name)) {
                v.choose_book_item_title.setText(data.get(i).name);
            }
        }
    }

    @Override
    public int getCount() {
        // Rows are the book count divided by two, rounded up: 5 books give 3 rows, 4 give 2.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row's left book, or null when the row starts past the data.
        return i * 2 >= data.size() ? null : data.get(i * 2);
    }

    @Override
    public long getItemId(int i) {
        // Even rows give 2i and odd rows give 2i + 1, e.g. row 2 gives 4 and row 3 gives 7.
        return i % 2 == 0 ? i * 2 : i * 2 + 1;
    }

    public static class EViewHolder {
        public TextView choose_book_item_title = null;
        public ImageView choose_book_item_img = null;
        public RelativeLayout choose_book_item = null;
        public String img = "";
    }
}
