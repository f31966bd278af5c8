/*
 * Shows one row per reading level, each holding a level description and an inner two-column grid
 * of that level's books, which NewReadBookSelfItemAdapter drives. Callers pass the list with
 * setData(list) and then call the no-argument setData() to run notifyDataSetChanged. Every bind
 * builds a fresh inner adapter, and its book clicks are forwarded to the BookSelfInterface given
 * at construction.
 */
package com.nordaza.code.activity.newread.adapter;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.model.LevelReadBook;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 我的阅读
 */
public class NewReadBookSelfAdapter extends RecyclerView.Adapter<NewReadBookSelfAdapter.BookSelfViewHolder> {

    /**
     * Replaced with a new list, not refilled, by setData(list).
     */
    private List<LevelReadBook> bookselfList = new ArrayList<>();
    private Activity mContext;
    private BookSelfInterface bookSelfInterface;

    public NewReadBookSelfAdapter(Activity mContext, BookSelfInterface bInterface) {
        this.mContext = mContext;
        bookSelfInterface = bInterface;
    }

    /**
     * Swaps in a new list holding a copy of the input, so null or empty input leaves no rows.
     * Follow it with setData() to redraw.
     */
    public void setData(List<LevelReadBook> list) {
        bookselfList = new ArrayList<>();
        if (!CheckUtil.isEmpty(list)) {
            bookselfList.addAll(list);
        }
    }

    /**
     * Redraws from the current list without changing it.
     */
    public void setData() {
        notifyDataSetChanged();
    }


    @Override
    public BookSelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_read_bookself_adapter_item, parent, false);
        BookSelfViewHolder holder = new BookSelfViewHolder(layout1);
        return holder;
    }

    @Override
    public void onBindViewHolder(BookSelfViewHolder holder, int readPosition) {
        holder.position = readPosition;
        //绑定数据
        LevelReadBook levelReadBook = bookselfList.get(readPosition);
        Log.i("levelReadBook  ==" + levelReadBook.getLevelName());
        //年级
        if (!CheckUtil.isEmpty(levelReadBook.getLevelDescribe())) {
            holder.new_read_bookslef_read_level.setText(levelReadBook.getLevelDescribe());
        } else {
            // An empty level description falls back to a fixed first-grade recommendation text.
            holder.new_read_bookslef_read_level.setText("推荐一年级使用");
        }
        //该年级的书籍
        List<NewReadBook> newReadBooks = levelReadBook.getList();
        Log.i("ReadBook  ==" + newReadBooks);
        //if有数据的情况，增加到内层adapter中
        if (!CheckUtil.isEmpty(levelReadBook.getList())) {
            // A new inner adapter is built on every bind, so a recycled row never shows the
            // previous level's books. Its click callback relays to bookSelfInterface only when one
            // was set.
            holder.itemAdapter = null;
            holder.itemAdapter = new NewReadBookSelfItemAdapter(mContext, new NewReadBookSelfItemAdapter.BookSelfItemInterface() {
                @Override
                public void onItemClick(NewReadBook newReadBook) {
                    if (!CheckUtil.isEmpty(bookSelfInterface)) {
                        bookSelfInterface.onItemClick(newReadBook);
                    }
                }
            });
            holder.itemAdapter.setData(newReadBooks);
            //内部RecyclerView设置内部adapter
            holder.new_read_bookself_item_recyclerview.setAdapter(holder.itemAdapter);
        } else {
            // A level without books detaches the inner grid's adapter, so nothing from an earlier
            // binding stays visible.
            holder.itemAdapter = null;
            holder.new_read_bookself_item_recyclerview.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return !CheckUtil.isEmpty(bookselfList) ? bookselfList.size() : 0;
    }

    public class BookSelfViewHolder extends RecyclerView.ViewHolder {
        public int position = -1;
        public TextView new_read_bookslef_read_level;
        public RecyclerView new_read_bookself_item_recyclerview;
        public NewReadBookSelfItemAdapter itemAdapter = null;

        public TextView readbook_download_text;


        public BookSelfViewHolder(View itemView) {
            super(itemView);
            new_read_bookslef_read_level = (TextView) itemView.findViewById(R.id.new_read_bookslef_read_level);
            new_read_bookself_item_recyclerview = (RecyclerView) itemView.findViewById(R.id.new_read_bookself_item_recyclerview);
            new_read_bookself_item_recyclerview.setItemAnimator(new DefaultItemAnimator());
            // Each inner grid is set up once per holder with two columns; only its adapter changes
            // between binds.
            new_read_bookself_item_recyclerview.setLayoutManager(new GridLayoutManager(mContext, 2));
        }
    }

    /**
     * Callbacks to the owning screen; onItemClick receives a book tapped in any level's inner
     * grid.
     */
    public interface BookSelfInterface {
        public void itemClick(int position);

        public void onItemClick(NewReadBook newReadBook);

    }
}
