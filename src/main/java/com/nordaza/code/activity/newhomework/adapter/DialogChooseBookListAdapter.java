/*
 * Lists book names in a RecyclerView with one row marked as selected by a select icon. setData
 * copies the list, looks for the row whose book id matches NetBookModel.getChooseBookId(), stores
 * that index in iSelectItem and reports it through BookItemClickInterface. onBindViewHolder
 * compares each position with iSelectItem to pick the icon. A tap moves iSelectItem to the tapped
 * row, reports it and rebinds every row. setData does not notify the RecyclerView itself.
 */
package com.nordaza.code.activity.newhomework.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;

public class DialogChooseBookListAdapter extends RecyclerView.Adapter<DialogChooseBookListAdapter.BookListViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData supplies data.
     */
    private java.util.List<NetBookModel>             netBookModels           = new ArrayList<>();
    private Activity                                 context                 = null;
    private BookItemClickInterface itemClickInterface = null;
    /**
     * Index of the marked row; it stays 0 when no book id matches, so the first row is marked by
     * default.
     */
    private int iSelectItem = 0;

    public DialogChooseBookListAdapter(Activity context, BookItemClickInterface ite) {
        this.context = context;
        itemClickInterface = ite;
    }

    /**
     * On null or empty input the list becomes empty, and iSelectItem and the callback are left
     * untouched, so the previous index survives.
     */
    public void setData(java.util.List<NetBookModel> questions) {
        int i = 0;
        netBookModels = new ArrayList<>();
        if (!CheckUtil.isEmpty(questions)) {
            netBookModels.addAll(questions);
            iSelectItem = 0;
            for (i=0;i<netBookModels.size();i++){
                // The first matching id wins because of the break; with four rows and a match at
                // index 2, iSelectItem becomes 2.
                if (netBookModels.get(i).getBookId().compareTo(NetBookModel.getChooseBookId())==0){
                    iSelectItem=i;
                    break;
                }
            }
            // Reports the initial selection so the host can act on the preselected book without a
            // tap; this only happens when the new list has rows.
            if (!CheckUtil.isEmpty(itemClickInterface)){
                itemClickInterface.itemClick(iSelectItem);
            }
        }
    }

    @Override
    public BookListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_homework_book_choose_adapter, parent, false);
        BookListViewHolder holder = new BookListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BookListViewHolder holder, int position) {
        // The click listener is created once per holder, so the current position is stored here on
        // each bind for that listener to read after recycling.
        holder.iPosition = position;
        if (!CheckUtil.isEmpty(netBookModels)) {
            holder.homework_choosebook_item_test.setText(netBookModels.get(position).getName());
            if (position==iSelectItem){
                holder.homework_choosebook_item_choose.setImageResource(R.mipmap.icon_pay_select);
            }else {
                holder.homework_choosebook_item_choose.setImageResource(R.mipmap.icon_pay_noselect);
            }

        }





    }

    @Override
    public int getItemCount() {
        if(!CheckUtil.isEmpty(netBookModels)){
            return netBookModels.size();
        }else {
            return 0;
        }
    }

    public class BookListViewHolder extends RecyclerView.ViewHolder {
        public int iPosition = 0;
        //布局
        public LinearLayout homework_choosebook_item_lay = null;
        public TextView homework_choosebook_item_test = null;
        public ImageView homework_choosebook_item_choose = null;

        public BookListViewHolder(View itemView) {
            super(itemView);
            homework_choosebook_item_lay = (LinearLayout)itemView.findViewById(R.id.homework_choosebook_item_lay);
            homework_choosebook_item_test = (TextView)itemView.findViewById(R.id.homework_choosebook_item_test);
            homework_choosebook_item_choose = (ImageView)itemView.findViewById(R.id.homework_choosebook_item_choose);
            // Reads iPosition at click time, not at construction, so it follows whichever row the
            // holder currently shows.
            homework_choosebook_item_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CheckUtil.isEmpty(itemClickInterface)){
                        // The selection only moves when a callback is set; notifyDataSetChanged
                        // rebinds every row so the previously marked row switches to the
                        // unselected icon.
                        iSelectItem = iPosition;
                        itemClickInterface.itemClick(iPosition);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public interface BookItemClickInterface {
        void itemClick(int iPosition);
    }
}
