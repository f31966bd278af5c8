/*
 * Binds up to three books into a small grid. Each cell shows a cover, a formatted read count with
 * a fixed suffix, a status icon and a price line styled by the free flag. Books are held in one
 * list: setData replaces it by copy without notifying, while resetData(list) refills it in place
 * and notifies. getItemCount caps what is shown at three however many books are held. A tap on a
 * cell looks up the book by the position stored at bind time and hands it to the MoreItemInterface
 * given at construction.
 */
package com.nordaza.code.activity.newread.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ReadMoreAdapter extends RecyclerView.Adapter<ReadMoreAdapter.MyViewHolder> {


    private Activity mContext = null;
    private MoreItemInterface itemInterface = null;

    public ReadMoreAdapter(Activity mc, MoreItemInterface ii)
    {
        mContext = mc;
        itemInterface = ii;
    }

    /**
     * Holds every book passed in; getItemCount lets only the first three be shown.
     */
    private List<NewReadBook> newReadBooks = new ArrayList<NewReadBook>();

    /**
     * Only asks for a redraw with the current list; its contents are not changed.
     */
    public void resetData()
    {
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the previous books in place, yet a redraw is still requested.
     */
    public void resetData(List<NewReadBook> nrb)
    {
        if (!CheckUtil.isEmpty(nrb))
        {
            newReadBooks.clear();
            newReadBooks.addAll(nrb);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with a copy and sends no notification, so it suits an adapter that is not
     * yet attached to a RecyclerView.
     */
    public void setData(List<NewReadBook> nrb)
    {
        newReadBooks = new ArrayList<NewReadBook>();
        if (!CheckUtil.isEmpty(nrb))
        {
            newReadBooks.addAll(nrb);
        }
    }

    @Override
    public ReadMoreAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.new_read_more_book_layout_item, parent, false);
        RelayoutViewTool.relayoutViewWithScale(itemview, BaseApplication.screenWidthScale);

        MyViewHolder holder = new MyViewHolder(itemview);

        return holder;
    }

    @Override
    public void onBindViewHolder(ReadMoreAdapter.MyViewHolder holder, int position) {
        // Saved so the cell click listener can find this book later.
        holder.iTags = position;
        NewReadBook readBook = newReadBooks.get(position);


        // A non-empty photo path is appended to a fixed base address and loaded with the default
        // book image as placeholder. Without a path the default is set directly, so a recycled
        // cell does not keep an older cover.
        if (!CheckUtil.isEmpty(readBook.getPhoto())) {
            ImageLoading.getInstance().downLoadImage(holder.read_more_book_recycle_item_img, "http://img.example" + newReadBooks.get(position).getPhoto(), R.mipmap.default_book_img, 0);
        } else {
            holder.read_more_book_recycle_item_img.setImageResource(R.mipmap.default_book_img);
        }
        // BaseActivity.getNumberString formats the read count before the fixed suffix is added.
        holder.read_more_book_recycle_item_num.setText(BaseActivity.getNumberString(readBook.getRead_count()) + "人阅读");
        // A missing status is written back into the book as "0", so that book also keeps "0" on
        // later binds and clicks.
        if (CheckUtil.isEmpty(readBook.getStatus()))
        {
            readBook.setStatus("0");
        }
        if (readBook.getStatus().compareTo("0") == 0) {

            holder.read_more_book_status_iv.setImageResource(R.mipmap.icon_readbook_recommend);
        } else if (readBook.getStatus().compareTo("1") == 0) {

            holder.read_more_book_status_iv.setImageResource(R.mipmap.icon_readbook_limitfree);
        } else if (readBook.getStatus().compareTo("2") == 0) {

            holder.read_more_book_status_iv.setImageResource(R.mipmap.icon_readbook_bought);
        }
        // Same default-and-write-back rule for the free flag.
        if (CheckUtil.isEmpty(readBook.getIs_free()))
        {
            readBook.setIs_free("0");
        }
        // For "0", the label is shown and the cost price is struck through. For "1", the price is
        // shown plain and the label is hidden, which also clears a strike-through left on a
        // recycled holder.
        if (readBook.getIs_free().compareTo("0") == 0) {

            holder.read_more_book_recycle_item_book_much.setText("¥ " + readBook.getCost_price());

            holder.read_more_book_recycle_item_book_type.setText("限时免费");
            holder.read_more_book_recycle_item_book_type.setVisibility(View.VISIBLE);
            holder.read_more_book_recycle_item_book_type.setTextColor(mContext.getResources().getColor(R.color.new_read_price_color));

            holder.read_more_book_recycle_item_book_much.setTextColor(mContext.getResources().getColor(R.color.normal_font_color));
            // OR-ing the flag in adds strike-through while keeping the paint's other flags.
            holder.read_more_book_recycle_item_book_much.getPaint().setFlags(holder.read_more_book_recycle_item_book_much.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (readBook.getIs_free().compareTo("1") == 0) {

            holder.read_more_book_recycle_item_book_much.setText("¥ " + readBook.getPrice());

            holder.read_more_book_recycle_item_book_type.setText("");
            holder.read_more_book_recycle_item_book_type.setVisibility(View.GONE);
            holder.read_more_book_recycle_item_book_much.setTextColor(mContext.getResources().getColor(R.color.new_read_price_color));

            // AND with the inverted flag removes only strike-through and leaves the other paint
            // flags as they were.
            holder.read_more_book_recycle_item_book_much.getPaint().setFlags(holder.read_more_book_recycle_item_book_much.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    @Override
    public int getItemCount() {
        if (CheckUtil.isEmpty(newReadBooks))
        {
            return 0;
        }else
        {
            // Caps the count at three; 5 books give 3 cells and 2 books give 2.
            if (newReadBooks.size() < 3)
            {
                return newReadBooks.size();
            }else
            {
                return 3;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout read_more_book_recycle_item_layout = null;
        public ImageView read_more_book_recycle_item_img = null;
        public TextView read_more_book_recycle_item_num = null;
        public TextView read_more_book_recycle_item_book_type = null;
        public TextView read_more_book_recycle_item_book_much = null;
        public ImageView read_more_book_status_iv;

        /**
         * Adapter position of the last bind, used by the click listener to index newReadBooks.
         */
        public int iTags= 0;

        public MyViewHolder(View itemView) {
            super(itemView);

            read_more_book_recycle_item_layout = (LinearLayout) itemView.findViewById(R.id.read_more_book_recycle_item_layout);
            read_more_book_recycle_item_img = (ImageView) itemView.findViewById(R.id.read_more_book_recycle_item_img);
            read_more_book_recycle_item_num = (TextView) itemView.findViewById(R.id.read_more_book_recycle_item_num);
            read_more_book_recycle_item_book_type = (TextView) itemView.findViewById(R.id.read_more_book_recycle_item_book_type);
            read_more_book_recycle_item_book_much = (TextView) itemView.findViewById(R.id.read_more_book_recycle_item_book_much);
            read_more_book_status_iv = (ImageView) itemView.findViewById(R.id.read_more_book_status_iv) ;

            read_more_book_recycle_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(itemInterface))
                    {
                        // The book is looked up when tapped, so it comes from whatever list the
                        // adapter holds at that moment.
                        itemInterface.onItemClick(newReadBooks.get(iTags));
                    }
                }
            });
        }
    }

    /**
     * Callback that receives the tapped book from a grid cell.
     */
    public interface MoreItemInterface
    {
        public void onItemClick(NewReadBook readBook);
        
    }


}
