/*
 * Binds a list of NewReadBook records to rows that show a cover, title, difficulty stars, read
 * count, status badge, price and one action button. The owner passes data through setData and must
 * then refresh the RecyclerView itself. onBindViewHolder writes each row's views from the book at
 * its position and stores that position in the holder. The button listener, created once per
 * holder, reads the stored position back and hands the position and its book to the
 * BookListInterface given at construction. String codes in the model choose the badge, the price
 * style and the button mode.
 */
package com.nordaza.code.activity.newread.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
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

/**
 * Function: 阅读书籍列表
 */
public class NewReadBookListAdapter extends RecyclerView.Adapter<NewReadBookListAdapter.NewReadBookListViewHolder> {
    /**
     * Context used to inflate rows and to resolve color resources while binding.
     */
    private Context nContext;
    /**
     * Backing list, never null; setData refills this same instance in place rather than replacing
     * it.
     */
    private List<NewReadBook> books = new ArrayList<>();
    /**
     * Receives action-button clicks; when it is null, clicks are ignored.
     */
    private BookListInterface bInterface;

    public NewReadBookListAdapter(Context nContext, BookListInterface bInterface) {
        this.nContext = nContext;
        this.bInterface = bInterface;
    }

    /**
     * Copies mbooks into the backing list, and a null argument keeps the current rows. No notify
     * call is made here, so the caller must refresh the RecyclerView afterwards for the change to
     * show.
     */
    public void setData(List<NewReadBook> mbooks) {
        if (mbooks != null) {
            books.clear();
            books.addAll(mbooks);
        }
    }

    @Override
    public NewReadBookListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(nContext).inflate(R.layout.new_read_book_list_item_layout, parent, false);
        // Rescales the inflated row by the app-wide screen width factor before the holder looks up
        // its views, so every holder starts out already sized.
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        NewReadBookListViewHolder viewHolder = new NewReadBookListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewReadBookListViewHolder holder, int position) {
        // Stored so the click listener built in the holder constructor can find the book this row
        // currently shows.
        holder.position = position;
        NewReadBook newReadBook = books.get(position);
        //获取封面Photo
        String mPhoto = null;
        // An empty photo path falls back to the bundled default cover. Otherwise the path is
        // appended to a fixed image host and loaded, with the same default as placeholder.
        if (!CheckUtil.isEmpty(newReadBook.getPhoto())) {
            mPhoto = "http://img.readbook.example" + newReadBook.getPhoto();
            ImageLoading.getInstance().downLoadImage(holder.new_read_book_list_item_bookimg, mPhoto, R.mipmap.default_book_img, 0);
        } else {
            holder.new_read_book_list_item_bookimg.setImageResource(R.mipmap.default_book_img);
        }
        //文章标题
        if (!CheckUtil.isEmpty(newReadBook.getName())) {
            holder.new_read_book_list_item_booktitle_tv.setText(newReadBook.getName());
        } else {
            holder.new_read_book_list_item_booktitle_tv.setText("");
        }
        //文章难度
        if (!CheckUtil.isEmpty(newReadBook.getDifficulty()) && Float.valueOf(newReadBook.getDifficulty()) > 0) {
            // Difficulty is parsed as a float and capped at five stars, so "7.5" shows 5 and "3"
            // shows 3. Empty, zero or negative values show half a star instead of none. A
            // non-numeric string makes Float.valueOf throw NumberFormatException.
            holder.new_read_book_list_item_ratingbar.setRating(Float.valueOf(newReadBook.getDifficulty()) > 5 ? 5 : Float.valueOf(newReadBook.getDifficulty()));
        } else {
            holder.new_read_book_list_item_ratingbar.setRating(0.5f);
        }
        //已经阅读人数
        if (!CheckUtil.isEmpty(newReadBook.getRead_count())) {
            if (newReadBook.getRead_count().length() > 5) {
                // Counts longer than five characters, such as "123456", are formatted by
                // BaseActivity.getNumberString. Shorter ones, like "12345", are shown as they are.
                // Both get the already-read suffix.
                holder.new_read_book_list_item_already_read_number_tv.setText(BaseActivity.getNumberString(newReadBook.getRead_count()) + "人已阅读");
            } else {
                holder.new_read_book_list_item_already_read_number_tv.setText(newReadBook.getRead_count() + "人已阅读");
            }
        } else {
            holder.new_read_book_list_item_already_read_number_tv.setText("");
        }
        //设置图片
        if (newReadBook.getStatus().compareTo("0") == 0) {
            //推荐
            holder.new_read_book_list_item_isfree_iv.setVisibility(View.VISIBLE);
            // Status "0" shows the recommend badge, "1" the limited-free badge and "2" the bought
            // badge. Any other status hides the badge with GONE, so it takes no space.
            holder.new_read_book_list_item_isfree_iv.setImageResource(R.mipmap.icon_readbook_recommend);
        } else if (newReadBook.getStatus().compareTo("1") == 0) {
            //限免
            holder.new_read_book_list_item_isfree_iv.setVisibility(View.VISIBLE);
            holder.new_read_book_list_item_isfree_iv.setImageResource(R.mipmap.icon_readbook_limitfree);
        } else if (newReadBook.getStatus().compareTo("2") == 0) {
            //已购
            holder.new_read_book_list_item_isfree_iv.setVisibility(View.VISIBLE);
            holder.new_read_book_list_item_isfree_iv.setImageResource(R.mipmap.icon_readbook_bought);
        } else {
            //隐藏
            holder.new_read_book_list_item_isfree_iv.setVisibility(View.GONE);
        }
        //判断免费书籍的价格
        if (newReadBook.getIs_free().compareTo("0") == 0) {
            //免费书籍
            holder.new_read_book_list_item_price_tv.setText("¥ " + newReadBook.getCost_price());
            // A free book ("0") shows its crossed-out cost price in a muted color next to a
            // visible free label. A paid book ("1") shows its live price in the price color,
            // without the label.
            holder.new_read_book_list_item_free_tv.setVisibility(View.VISIBLE);
            // The strike-through is added by OR-ing STRIKE_THRU_TEXT_FLAG into the paint flags,
            // which keeps the other flags. The paid branch masks it out again, which matters
            // because holders are recycled between free and paid books.
            holder.new_read_book_list_item_price_tv.setTextColor(nContext.getResources().getColor(R.color.mid_font_color));
            //中间横线
            holder.new_read_book_list_item_price_tv.getPaint().setFlags(holder.new_read_book_list_item_price_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (newReadBook.getIs_free().compareTo("1") == 0) {
            //非免费
            holder.new_read_book_list_item_price_tv.setText("¥ " + newReadBook.getPrice());
            holder.new_read_book_list_item_free_tv.setVisibility(View.GONE);
            // This clears a strike-through left by a free book when the holder is reused for a
            // paid one.
            holder.new_read_book_list_item_price_tv.setTextColor(nContext.getResources().getColor(R.color.new_read_price_color));
            //取消中间横线
            holder.new_read_book_list_item_price_tv.getPaint().setFlags(holder.new_read_book_list_item_price_tv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        //判断该书籍是否免费
        if (newReadBook.getIs_free().compareTo("0") == 0) {
            //免费书籍
            if (newReadBook.isDownLoad) {
                //已下载，可阅读
                isReadOrPay(0, holder);
            } else {
                //未下载
                isReadOrPay(2, holder);
            }
        } else if (newReadBook.getIs_free().compareTo("1") == 0) {
            //非免费书籍
            if (newReadBook.getHas_buy().compareTo("0") == 0) {
                //未购买
                isReadOrPay(1, holder);
            } else if (newReadBook.getHas_buy().compareTo("1") == 0) {
                // Button mode: a free book, or a paid book that has been bought, shows read (0)
                // when its isDownLoad flag is set and download (2) otherwise. A paid book not yet
                // bought shows buy (1).
                if (newReadBook.isDownLoad) {
                    //已购买，可阅读
                    isReadOrPay(0, holder);
                } else {
                    //已购买，未下载
                    isReadOrPay(2, holder);
                }
            }
        }

    }

    /**
     * Applies one of three button modes: 0 is read (read shape, blue text), 1 is buy (pay shape,
     * price color) and 2 is download (read shape, blue text). Any other value changes nothing.
     * Read and download share a background and color, so only their text tells them apart.
     */
    private void isReadOrPay(int isRead, NewReadBookListViewHolder holder) {
        if (isRead == 0) {
            //阅读
            holder.new_read_book_list_read_or_pay_tv.setBackgroundResource(R.drawable.new_read_book_list_item_read_shape);
            holder.new_read_book_list_read_or_pay_tv.setText("阅读");
            holder.new_read_book_list_read_or_pay_tv.setTextColor(nContext.getResources().getColor(R.color.default_blue));
        } else if (isRead == 1) {
            //未购买
            holder.new_read_book_list_read_or_pay_tv.setBackgroundResource(R.drawable.new_read_book_list_pay_shape);
            holder.new_read_book_list_read_or_pay_tv.setText("购买");
            holder.new_read_book_list_read_or_pay_tv.setTextColor(nContext.getResources().getColor(R.color.new_read_price_color));
        } else if (isRead == 2) {
            //未下载
            holder.new_read_book_list_read_or_pay_tv.setBackgroundResource(R.drawable.new_read_book_list_item_read_shape);
            holder.new_read_book_list_read_or_pay_tv.setText("下载");
            holder.new_read_book_list_read_or_pay_tv.setTextColor(nContext.getResources().getColor(R.color.default_blue));
        }
    }

    @Override
    public int getItemCount() {
        // books is never null, so this is its size, and an empty list gives zero rows.
        return CheckUtil.isEmpty(books) ? 0 : books.size();
    }

    /**
     * Looks up every row view once, at creation; onBindViewHolder then fills them for whichever
     * book the holder is reused for.
     */
    public class NewReadBookListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Overwritten on every bind; it stays 0 until the first bind.
         */
        public int position = 0;
        public ImageView new_read_book_list_item_isfree_iv;//是否免费，限免，已购入
        public ImageView new_read_book_list_item_bookimg;//图片封皮
        public TextView new_read_book_list_item_booktitle_tv;//标题
        public RatingBar new_read_book_list_item_ratingbar;//难度系数
        public TextView new_read_book_list_item_already_read_number_tv;//已阅读人数
        public TextView new_read_book_list_item_free_tv;//免费tv
        public TextView new_read_book_list_item_price_tv;//价格
        public TextView new_read_book_list_read_or_pay_tv;//阅读or支付

        public NewReadBookListViewHolder(View itemView) {
            super(itemView);
            new_read_book_list_item_isfree_iv = (ImageView) itemView.findViewById(R.id.new_read_book_list_item_isfree_iv);
            new_read_book_list_item_bookimg = (ImageView) itemView.findViewById(R.id.new_read_book_list_item_bookimg);
            new_read_book_list_item_booktitle_tv = (TextView) itemView.findViewById(R.id.new_read_book_list_item_booktitle_tv);
            new_read_book_list_item_already_read_number_tv = (TextView) itemView.findViewById(R.id.new_read_book_list_item_already_read_number_tv);
            new_read_book_list_item_free_tv = (TextView) itemView.findViewById(R.id.new_read_book_list_item_free_tv);
            new_read_book_list_item_price_tv = (TextView) itemView.findViewById(R.id.new_read_book_list_item_price_tv);
            new_read_book_list_read_or_pay_tv = (TextView) itemView.findViewById(R.id.new_read_book_list_read_or_pay_tv);
            new_read_book_list_item_ratingbar = (RatingBar) itemView.findViewById(R.id.new_read_book_list_item_ratingbar);
            // Disabled so the stars only display difficulty and ignore touches.
            new_read_book_list_item_ratingbar.setEnabled(false);
            //点击事件调用接口
            new_read_book_list_read_or_pay_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured, so the book
                    // reported is the one last bound to this holder.
                    if (!CheckUtil.isEmpty(bInterface)) {
                        bInterface.itemClick(position, books.get(position));
                    }
                }
            });
        }
    }

    /**
     * Implemented by the owning screen to react to the action button; it receives the bound
     * position and the book at it.
     */
    public interface BookListInterface {
        public void itemClick(int position, NewReadBook newReadBook);
    }
}
