/*
 * Shows a level detail page as a vertical list in which an optional introduction text occupies row
 * 0. Each LevelReadBook after it becomes a row with its level name and a three-column grid of that
 * level's books, driven by a nested ReadMoreAdapter. Row positions shift by one whenever the
 * introduction is non-empty, and getItemCount and onBindViewHolder both apply that same shift.
 * setData swaps the level list in place, and clicks on a level's "more" button or on a grid book
 * go to the LevelDetailInterface passed in.
 */
package com.nordaza.code.activity.newread.adapter;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.model.LevelReadBook;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.XRecyclerView;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NewReadLevelDetailAdapter extends RecyclerView.Adapter<NewReadLevelDetailAdapter.LevelDetailViewHolder> {

    private Activity context;

    private List<LevelReadBook> bookList = new ArrayList<>();
    /**
     * Fixed at construction; whether it is empty decides if row 0 is the introduction row.
     */
    private String intraduction = "";

    private LevelDetailInterface detailInterface = null;

    public NewReadLevelDetailAdapter(Activity act, String intraduction, LevelDetailInterface dInterface)
    {
        context = act;
        this.intraduction = intraduction;
        detailInterface = dInterface;
    }

    /**
     * Clears and refills the same list, so null or empty input just empties it; nothing is
     * notified here.
     */
    public void setData(List<LevelReadBook> bList)
    {
        if (!CheckUtil.isEmpty(bList))
        {
            bookList.clear();
            bookList.addAll(bList);
        }
        else
        {
            bookList.clear();
        }

    }

    @Override
    public LevelDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.new_read_level_detail_item_layout, parent, false);
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        return new LevelDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LevelDetailViewHolder holder, int position) {

        // Provisional value; for level rows it is replaced by the list index further down.
        holder.vPosition = position;

        // The introduction row hides the level title bar and the other branch shows it, so a
        // recycled holder always gets both visibilities reset.
        if (position == 0 && !CheckUtil.isEmpty(intraduction))
        {
            holder.new_read_level_detail_title_tv.setVisibility(View.VISIBLE);
            holder.new_read_level_detail_title_tv.setText(intraduction);

            holder.more_titlebar.setVisibility(View.GONE);

        }else
        {
            holder.new_read_level_detail_title_tv.setVisibility(View.GONE);
            holder.new_read_level_detail_title_tv.setText("");
            holder.more_titlebar.setVisibility(View.VISIBLE);

            if (!CheckUtil.isEmpty(intraduction))
            {
                // Turns the adapter position into a bookList index: with an introduction, position
                // 1 maps to index 0 and position 3 to index 2.
                position--;
            }

            LevelReadBook levelReadBook = bookList.get(position);
            if (!CheckUtil.isEmpty(levelReadBook.getLevelName())) {
                holder.read_more_book_title.setText(levelReadBook.getLevelName());
            }
            else {
                holder.read_more_book_title.setText("");
            }

            // The "more" click listener reports this list index rather than the adapter position.
            holder.vPosition = position;

            // The nested grid shows at most three books, so the button appears only when a level
            // has more; 4 books show it and 3 do not.
            if (!CheckUtil.isEmpty(bookList.get(position).getList()) && bookList.get(position).getList().size() > 3)
            {
                holder.read_more_book_more.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.read_more_book_more.setVisibility(View.GONE);
            }

            if (!CheckUtil.isEmpty(bookList.get(position).getList()))
            {
                holder.readMoreAdapter = new ReadMoreAdapter(context, new ReadMoreAdapter.MoreItemInterface() {
                    @Override
                    public void onItemClick(NewReadBook readBook) {
                        if (!CheckUtil.isEmpty(detailInterface))
                        {
                            detailInterface.moreItemClick(readBook);
                        }
                    }
                });
                // The first resetData call only notifies. The list is loaded by the second call
                // after the adapter is attached, and that call notifies again so the grid draws
                // the level's books.
                holder.readMoreAdapter.resetData();
                holder.read_more_book_recycle.setAdapter(holder.readMoreAdapter);
                holder.readMoreAdapter.resetData(bookList.get(position).getList());
            }
            else
            {
                // Detaching the old adapter keeps a recycled holder from showing another level's
                // books when this level has none.
                holder.readMoreAdapter = null;
                holder.read_more_book_recycle.setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the level count plus one when an introduction exists; an introduction with
        // 3 levels gives 4 rows, and no introduction with 3 levels gives 3.
        if (CheckUtil.isEmpty(bookList) && CheckUtil.isEmpty(intraduction))
        {
            return 0;
        }else
        {
            int length = 0;
            if (!CheckUtil.isEmpty(intraduction))
            {
                length = 1;
            }

            length += bookList.size();

            return length;
        }
    }

    class LevelDetailViewHolder extends RecyclerView.ViewHolder
    {

        public TextView new_read_level_detail_title_tv;

        /**
         * bookList index of the bound level, read by the "more" click listener; -1 before the
         * first bind.
         */
        public int vPosition = -1;

        public LinearLayout read_more_book_layout;
        public TextView read_more_book_title;
        public LinearLayout read_more_book_more;
        public XRecyclerView read_more_book_recycle;
        public ReadMoreAdapter readMoreAdapter = null;

        public RelativeLayout more_titlebar;

        public LevelDetailViewHolder(View itemView) {
            super(itemView);

            new_read_level_detail_title_tv = (TextView) itemView.findViewById(R.id.new_read_level_detail_title_tv);

            more_titlebar = (RelativeLayout) itemView.findViewById(R.id.more_titlebar);

            read_more_book_layout = (LinearLayout) itemView.findViewById(R.id.read_more_book_layout);
            read_more_book_title = (TextView) itemView.findViewById(R.id.read_more_book_title);
            read_more_book_more = (LinearLayout) itemView.findViewById(R.id.read_more_book_more);
            read_more_book_recycle = (XRecyclerView) itemView.findViewById(R.id.read_more_book_recycle);

            read_more_book_recycle.setItemAnimator(new DefaultItemAnimator());
            // Three columns match the three-item cap of ReadMoreAdapter.
            read_more_book_recycle.setLayoutManager(new GridLayoutManager(context,3));

            read_more_book_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(detailInterface))
                    {
                        detailInterface.moreSelect(vPosition);
                    }
                }
            });
        }
    }

    /**
     * Callbacks for the level list; moreSelect receives a bookList index, not an adapter position.
     */
    public interface LevelDetailInterface
    {
        public void moreSelect(int position);                       //更多绘本
        public void moreItemClick(NewReadBook readBook);                //更多绘本item
    }
}
