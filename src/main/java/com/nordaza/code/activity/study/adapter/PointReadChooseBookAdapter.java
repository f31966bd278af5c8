/*
 * Lists books two per row: getView inflates a row layout and initData binds row p to data items 2p
 * and 2p+1 in its left and right halves. The right half is hidden when the last row holds only one
 * book. Clicking a half reports that book's index in data to ChooseBookAdapterInterface.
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
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadChooseBookAdapter extends ExBaseAdapter {
    private BaseActivity context = null;
    private ChooseBookAdapterInterface chooseBookAdapterListener = null;
    private ArrayList<NetBookModel> data = new ArrayList<>();

    public PointReadChooseBookAdapter(BaseActivity context,
                                 ChooseBookAdapterInterface chooseBookAdapterListener) {
        this.context = context;
        this.chooseBookAdapterListener = chooseBookAdapterListener;
    }

    /**
     * Clears and refills the same list, so an argument that CheckUtil reports empty leaves no
     * books; the view is refreshed in both cases.
     */
    public void resetData(List<NetBookModel> data) {
        if (this.data == null) {
            this.data = new ArrayList<NetBookModel>();
        }
        this.data.clear();
        if (!CheckUtil.isEmpty(data)) {
            this.data.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.study_choosebook_adapter, null);
    }

    @Override
    public void initData(int position, View convertView, ViewGroup parent) {
        View[] views = new View[]{
                convertView.findViewById(R.id.book_left_item),
                convertView.findViewById(R.id.book_right_item)};
        initWidget(position, views, convertView);
    }

    private void initWidget(int position, View[] views, View convertView) {
        // Visits at most two items, 2p and 2p+1, and stops at the end of data; for example with 5
        // books, row 2 visits only index 4.
        for (int i = position * 2; i <= position * 2 + 1 && i < data.size(); i++) {
            // The right half is hidden only while handling the last item of an odd-sized list; on
            // any other item it is made visible again, undoing a hide left on a recycled row.
            if (i == data.size() - 1 && data.size() % 2 == 1) {
                views[1].setVisibility(View.INVISIBLE);
            } else {
                views[1].setVisibility(View.VISIBLE);
            }
            EViewHolder holder = null;
            // Holders are cached on the row view per half, under the keys R.id.choose_book_item
            // and R.id.choose_book_item + 1, picked by i % 2.
            if (convertView == null
                    || ((EViewHolder) convertView
                    .getTag(R.id.choose_book_item + i % 2)) == null) {
                holder = new EViewHolder();
                holder.choose_book_item_img = (ImageView) views[i % 2]
                        .findViewById(R.id.choose_book_item_img);
                holder.choose_book_item = (RelativeLayout) views[i % 2]
                        .findViewById(R.id.choose_book_item);
                holder.choose_book_item_title = (TextView) views[i % 2]
                        .findViewById(R.id.choose_book_item_title);
                holder.choose_book_item.setTag(i);
                convertView
                        .setTag(R.id.choose_book_item + i % 2, holder);
            } else {
                holder = (EViewHolder) convertView
                        .getTag(R.id.choose_book_item + i % 2);
            }
            // The index tag is rewritten on every bind because the listener reads the book index
            // from the clicked view's tag, not from a captured variable.
            holder.choose_book_item.setTag(i);
            holder.choose_book_item
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!CheckUtil.isEmpty(chooseBookAdapterListener)) {
                                chooseBookAdapterListener.itemClick((Integer) view
                                        .getTag());
                            }
                        }
                    });
            //设置图片
            if (!CheckUtil.isEmpty(data.get(i).photo)) {
                ImageLoading.getInstance().downLoadImage(holder.choose_book_item_img, "http://rnfile.example" + data.get(i).photo,
                        R.mipmap.default_book_img, 0);
            } else {
                holder.choose_book_item_img.setImageResource(R.mipmap.default_book_img);
            }

            // TextView
            if (!CheckUtil.isEmpty(data.get(i).name)) {
                holder.choose_book_item_title.setText(data.get(i).name);
            } else {
                holder.choose_book_item_title.setText("");
            }
        }

    }

    @Override
    public int getCount() {
        // Rounds up: 5 books give 3 rows, 4 give 2.
        return data.size() % 2 == 0 ? data.size() / 2
                : data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the left book of row i, or null when row i is past the end.
        return i * 2 >= data.size() ? null : data.get(i * 2);
    }

    @Override
    public long getItemId(int i) {
        return i % 2 == 0 ? i * 2 : i * 2 + 1;
    }

    public static class EViewHolder {
        public TextView choose_book_item_title = null;
        public ImageView choose_book_item_img = null;
        public RelativeLayout choose_book_item = null;
    }
}
