/*
 * Builds a vertical book-store list in which each stored entity becomes a row with an optional
 * title and a banner image. When popular books exist, one extra row follows, holding a
 * three-column grid driven by a nested ReadMoreAdapter. setData and setHotReadData replace the two
 * backing lists, and both getItemCount and onBindViewHolder read them, so the row count and the
 * binding agree only when both lists are set before the list redraws. Taps on a banner, on the
 * "more" button and on a grid book all go to the single BookStoreInterface given at construction.
 */
package com.nordaza.code.activity.newread.adapter;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.NewReadBookStoreEntity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.XRecyclerView;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NewReadBookStoreAdapter extends RecyclerView.Adapter<NewReadBookStoreAdapter.BookStoreViewHolder> {

    /**
     * Activity used to inflate rows and passed on to each nested ReadMoreAdapter and its
     * GridLayoutManager.
     */
    private Activity mContext;

    /**
     * Backs rows 0 to size-1 of the outer list; the popular-books row, when present, sits at index
     * size.
     */
    private List<NewReadBookStoreEntity> bookStoreEntityList = new ArrayList<>();
    private List<NewReadBook> hotReadEntityList = new ArrayList<>();

    /**
     * Receiver of all click events; each callback checks it with CheckUtil.isEmpty first, so a
     * null value simply drops the clicks.
     */
    private BookStoreInterface bookStoreInterface = null;

    public NewReadBookStoreAdapter(Activity context, BookStoreInterface bInterface)
    {
        mContext = context;
        bookStoreInterface = bInterface;
    }

    /**
     * Copies the given entities into a fresh list, so later changes to the caller's list do not
     * reach the adapter; null or empty input leaves the list empty. No change notification is sent
     * here, so the list redraws only when notify is called on this adapter.
     */
    public void setData(List<NewReadBookStoreEntity> data)
    {
        bookStoreEntityList = new ArrayList<>();
        if (!CheckUtil.isEmpty(data))
        {
            bookStoreEntityList.addAll(data);
        }
    }

    /**
     * Same replace-by-copy rule as setData, applied to the popular books; whether this list is
     * empty decides if getItemCount adds the extra grid row.
     */
    public void setHotReadData(List<NewReadBook> hotData)
    {
        hotReadEntityList = new ArrayList<>();
        if (!CheckUtil.isEmpty(hotData))
        {
            hotReadEntityList.addAll(hotData);
        }
    }

    @Override
    public NewReadBookStoreAdapter.BookStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_read_bookstore_adapter_item_layout,parent,false);
        // Scales the inflated row by the app-wide screen width factor before the holder looks up
        // its views.
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        return new BookStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewReadBookStoreAdapter.BookStoreViewHolder holder, int position) {

        // Stored for the banner click listener, which reports this value through itemClick.
        holder.position = position;

        // Both branches set the visibility of both sections, because holders are recycled between
        // entity rows and the grid row.
        if (position < bookStoreEntityList.size())
        {
            holder.new_read_bookstore_item_read_layout.setVisibility(View.VISIBLE);
            holder.more_titlebar.setVisibility(View.GONE);

            NewReadBookStoreEntity btEntity = bookStoreEntityList.get(position);

            if (!CheckUtil.isEmpty(btEntity.getName()))
            {
                holder.new_read_bookstore_title_layout.setVisibility(View.VISIBLE);
                holder.new_read_bookstore_item_read_title_tv.setText(btEntity.getName());
            }else
            {
                // Clearing the text as well as hiding the title keeps a recycled holder from
                // carrying an earlier entity's name.
                holder.new_read_bookstore_title_layout.setVisibility(View.GONE);
                holder.new_read_bookstore_item_read_title_tv.setText("");
            }
            ImageLoading.getInstance().downLoadImage(holder.new_read_book_store_book_img, btEntity.getBanner(), R.mipmap.new_read_book_transpance_bg, 0);
        }else  if (position < bookStoreEntityList.size() + 1)
            {
            // Reached only when position equals the entity count, which is the one extra row
            // getItemCount adds when popular books exist; for example, 4 entities and a non-empty
            // popular list give 5 rows, and position 4 lands here.
            holder.new_read_bookstore_item_read_layout.setVisibility(View.GONE);
            holder.more_titlebar.setVisibility(View.VISIBLE);

            holder.read_more_book_title.setText("人气绘本");

            // The nested grid shows at most three books, so the "more" button appears only when
            // there are books beyond those three; 5 popular books show 3 cells plus the button,
            // while 3 books show no button.
            if (hotReadEntityList.size() > 3)
            {
                holder.read_more_book_more.setVisibility(View.VISIBLE);
            }else
            {
                holder.read_more_book_more.setVisibility(View.GONE);
            }

            if (!CheckUtil.isEmpty(hotReadEntityList))
            {
                holder.readMoreAdapter = null;

                // A new nested adapter is built on every bind; its item clicks are forwarded as
                // moreBookItemClick with the tapped book.
                holder.readMoreAdapter = new ReadMoreAdapter(mContext, new ReadMoreAdapter.MoreItemInterface() {
                    @Override
                    public void onItemClick(NewReadBook readBook) {
                        if (!CheckUtil.isEmpty(bookStoreInterface))
                        {
                            bookStoreInterface.moreBookItemClick(readBook);
                        }
                    }
                });
                // Data is loaded before the adapter is attached, so the grid reads the full list
                // on attach without a separate notify.
                holder.readMoreAdapter.setData(hotReadEntityList);
                holder.read_more_book_recycle.setAdapter(holder.readMoreAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the popular-books grid only when that list has books; with an empty
        // list the count equals the entity count and the grid row is never bound.
        if (CheckUtil.isEmpty(hotReadEntityList))
        {
            return bookStoreEntityList.size();
        }else
        {
            return bookStoreEntityList.size() + 1;
        }
    }

    public class BookStoreViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout new_read_bookstore_item_read_layout;
        public LinearLayout new_read_bookstore_title_layout;
        public TextView new_read_bookstore_item_read_title_tv;


        public LinearLayout new_read_book_store_img_layout;

        public ImageView new_read_book_store_book_img;


        /**
         * Position of the last bind, -1 until then; read by the banner click listener.
         */
        public int position = -1;

        public LinearLayout read_more_book_layout;
        public TextView read_more_book_title;
        public LinearLayout read_more_book_more;
        public XRecyclerView read_more_book_recycle;
        /**
         * Nested adapter for the grid; replaced on each bind of the popular-books row.
         */
        public ReadMoreAdapter readMoreAdapter = null;

        public RelativeLayout more_titlebar;

        public BookStoreViewHolder(View itemView) {
            super(itemView);

            new_read_bookstore_item_read_layout = (LinearLayout) itemView.findViewById(R.id.new_read_bookstore_item_read_layout);
            new_read_bookstore_title_layout = (LinearLayout) itemView.findViewById(R.id.new_read_bookstore_title_layout);
            new_read_bookstore_item_read_title_tv = (TextView) itemView.findViewById(R.id.new_read_bookstore_item_read_title_tv);
            new_read_book_store_img_layout = (LinearLayout) itemView.findViewById(R.id.new_read_book_store_img_layout);
            new_read_book_store_book_img = (ImageView) itemView.findViewById(R.id.new_read_book_store_book_img);


            read_more_book_layout = (LinearLayout) itemView.findViewById(R.id.read_more_book_layout);
            read_more_book_title = (TextView) itemView.findViewById(R.id.read_more_book_title);
            read_more_book_more = (LinearLayout) itemView.findViewById(R.id.read_more_book_more);
            read_more_book_recycle = (XRecyclerView) itemView.findViewById(R.id.read_more_book_recycle);

            more_titlebar = (RelativeLayout) itemView.findViewById(R.id.more_titlebar);

            read_more_book_recycle.setItemAnimator(new DefaultItemAnimator());
            // Three columns match the three-item cap of ReadMoreAdapter, so the grid shows a
            // single row.
            read_more_book_recycle.setLayoutManager(new GridLayoutManager(mContext,3));
            // The listener reads position when tapped, not when it is created, so it reports
            // whichever row the holder is currently bound to.
            new_read_book_store_book_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(bookStoreInterface))
                    {
                        bookStoreInterface.itemClick(position);
                    }
                }
            });

            read_more_book_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(bookStoreInterface))
                    {
                        bookStoreInterface.moreBookClick();
                    }
                }
            });
        }
    }

    /**
     * Callbacks for the outer list: a banner tap with its row index, the "more" button, and a book
     * tapped in the nested grid.
     */
    public interface BookStoreInterface
    {
        public void itemClick(int position);
        public void moreBookClick();
        public void moreBookItemClick(NewReadBook readBook);
    }
}
