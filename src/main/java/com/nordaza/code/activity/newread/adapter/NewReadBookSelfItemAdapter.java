/*
 * Fills the inner grid of one reading level with book cells, each showing a cover, a download
 * overlay and a corner badge. Data arrives through setData(list), and then setData() redraws.
 * While binding, getIsDownLoad checks local storage for the book's files to decide whether the
 * overlay shows, and the status, free and bought codes choose the badge. Tapping a cell's read
 * area passes the book at the holder's last bound position to the BookSelfItemInterface.
 */
package com.nordaza.code.activity.newread.adapter;

import android.content.Context;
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
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 内部书籍列表
 */
public class NewReadBookSelfItemAdapter extends RecyclerView.Adapter<NewReadBookSelfItemAdapter.BookSelfViewHolder> {

    private Context mContext;
    /**
     * Never null; setData clears and refills this same instance.
     */
    private List<NewReadBook> newReadBooks = new ArrayList<>();
    private BookSelfItemInterface bookSelfItemInterface;

    public NewReadBookSelfItemAdapter(Context mContext, BookSelfItemInterface bInterface) {
        this.mContext = mContext;
        this.bookSelfItemInterface = bInterface;
    }

    /**
     * Null or empty input leaves the grid empty. The RecyclerView is not told of the change until
     * setData() is called.
     */
    public void setData(List<NewReadBook> list) {
        if (newReadBooks != null) {
            newReadBooks.clear();
            if (!CheckUtil.isEmpty(list)) {
                newReadBooks.addAll(list);
            }
        }
    }

    public void setData() {
        notifyDataSetChanged();
    }

    @Override
    public BookSelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_read_bookself_adapter_book_item, parent, false);
        // Scaled by the app-wide screen width factor, so cells match the rest of the scaled
        // layout.
        RelayoutViewTool.relayoutViewWithScale(layout1, BaseApplication.screenWidthScale);
        BookSelfViewHolder holder = new BookSelfViewHolder(layout1);
        return holder;
    }

    /**
     * A book counts as downloaded when its unit's map.xml exists under the app's file home path,
     * in a folder named from the book and unit ids. For example, bookId 12 and unitId 3 give
     * curriculum_5_book_12_unit_3/map.xml. This checks the file system on every bind.
     */
    public boolean getIsDownLoad(NewReadBook newReadBook) {
        String isDownLoad = BaseApplication.getInstance().getFileHomePath() + "curriculum" + "_" + "5" + "_" + "book" + "_" + newReadBook.getBookId() + "_" + "unit" + "_" + newReadBook.getUnitId() + "/" + "map.xml";
        File file = new File(isDownLoad);
        return file.exists();
    }

    @Override
    public void onBindViewHolder(BookSelfViewHolder holder, int position) {
        holder.position = position;
        //绑定数据
        //阅读封面
        NewReadBook newReadBook = newReadBooks.get(position);
        // The photo path is appended to a fixed image host, with the default cover as placeholder.
        String url = "http://img.readbook.example" + newReadBook.getPhoto();
        // After the cover request, the download overlay shows only for a book that is not on disk
        // and can be fetched: a free book, or a paid one already bought. Downloaded books and paid
        // unbought ones (is_free "1", has_buy "0") get INVISIBLE, which keeps the cell's size.
        ImageLoading.getInstance().downLoadImage(holder.readbook_title_page, url, R.mipmap.default_book_img, 0);
        //判断是否下载，免费与否
        if (getIsDownLoad(newReadBook) || (newReadBook.getHas_buy().compareTo("0") == 0 && newReadBook.getIs_free().compareTo("1") == 0)) {
            //已下载或未购买的付费书籍，隐藏
            holder.rl_readbook_download.setVisibility(View.INVISIBLE);
        } else {
            //未下载，显示
            holder.rl_readbook_download.setVisibility(View.VISIBLE);
        }
        //根据状态判断角标图标
        if (newReadBook.getStatus().compareTo("0") == 0) {
            // For status "0" the badge depends on the price codes: free books and
            // paid-but-unbought books show recommend, while paid books that were bought show
            // bought.
            holder.readbook_type.setVisibility(View.VISIBLE);
            //推荐
            if (newReadBook.getIs_free().compareTo("0") == 0) {
                //免费--推荐
                holder.readbook_type.setImageResource(R.mipmap.icon_readbook_recommend);
            } else if (newReadBook.getHas_buy().compareTo("1") == 0 && newReadBook.getIs_free().compareTo("1") == 0) {
                //付费，已购--已购
                holder.readbook_type.setImageResource(R.mipmap.icon_readbook_bought);
            } else if (newReadBook.getHas_buy().compareTo("0") == 0 && newReadBook.getIs_free().compareTo("1") == 0) {
                //付费，未购--推荐
                holder.readbook_type.setImageResource(R.mipmap.icon_readbook_recommend);
            }
        } else if (newReadBook.getStatus().compareTo("1") == 0) {
            //限免
            holder.readbook_type.setVisibility(View.VISIBLE);
            // Statuses "1" and "2" use fixed badges, limited-free and bought, whatever the price
            // codes say.
            holder.readbook_type.setImageResource(R.mipmap.icon_readbook_limitfree);
        } else if (newReadBook.getStatus().compareTo("2") == 0) {
            //已购
            holder.readbook_type.setVisibility(View.VISIBLE);
            holder.readbook_type.setImageResource(R.mipmap.icon_readbook_bought);
        }

    }

    @Override
    public int getItemCount() {
        // newReadBooks is never null, so this is its size.
        return CheckUtil.isEmpty(newReadBooks) ? 0 : newReadBooks.size();
    }

    public class BookSelfViewHolder extends RecyclerView.ViewHolder {
        /**
         * Overwritten on every bind; it is -1 until the first one.
         */
        public int position = -1;
        public RelativeLayout rl_readbook_download;
        public LinearLayout new_read_bookslef_item_read_layout;
        public TextView readbook_download_text;
        public ImageView readbook_title_page;
        public ImageView readbook_type;
        public ImageView readbook_downlaod_img;

        public BookSelfViewHolder(View itemView) {
            super(itemView);
            rl_readbook_download = (RelativeLayout) itemView.findViewById(R.id.rl_readbook_download);
            new_read_bookslef_item_read_layout = (LinearLayout) itemView.findViewById(R.id.new_read_bookslef_item_read_layout);
            readbook_download_text = (TextView) itemView.findViewById(R.id.readbook_download_text);
            readbook_title_page = (ImageView) itemView.findViewById(R.id.readbook_title_page);
            readbook_type = (ImageView) itemView.findViewById(R.id.readbook_type);
            readbook_downlaod_img = (ImageView) itemView.findViewById(R.id.readbook_downlaod_img);
            // Only the read area reacts to taps. It reports the book at the position stored by the
            // last bind, if a callback was given.
            new_read_bookslef_item_read_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(bookSelfItemInterface)) {
                        bookSelfItemInterface.onItemClick(newReadBooks.get(position));
                    }
                }
            });
        }
    }

    /**
     * Implemented in NewReadBookSelfAdapter's bind, which forwards each tapped book to its own
     * listener.
     */
    public interface BookSelfItemInterface {
        public void onItemClick(NewReadBook newReadBook);

    }
}
