/*
 * Shows books two per row in a RecyclerView by splitting the list into left and right columns by
 * index parity, so row n binds left book n and right book n. A book at list index i lands in
 * column i % 2 at row i / 2, and a click turns the row back into that index, as row * 2 or row * 2
 * + 1, before calling NewChooseBookInterface. Each cell shows the name, a learner count and a
 * cover that ImageLoading fetches from a fixed host plus the book's photo path.
 */
package com.nordaza.code.activity.study.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NewChooseBookAdapter extends RecyclerView.Adapter<NewChooseBookAdapter.NewChooseBookViewHolder> {
    public Context context;
    public NewChooseBookInterface bookInterface;
    public List<NetBookModel> leftNetBookModel = new ArrayList<>();
    public List<NetBookModel> rightNetBookModel = new ArrayList<>();
    public NewChooseBookAdapter(Context context,NewChooseBookInterface bookInterface){
        this.context = context;
        this.bookInterface = bookInterface;
    }

    /**
     * Even indexes go left and odd ones right; for example five books 0 to 4 give left [0, 2, 4]
     * and right [1, 3]. setData does not notify the RecyclerView itself, so the caller must
     * refresh it afterwards.
     */
    public void setData(List<NetBookModel> netBookModel){
        leftNetBookModel.clear();
        rightNetBookModel.clear();
        if (!CheckUtil.isEmpty(netBookModel)){
            for (int i = 0; i < netBookModel.size(); i++) {
                if (i%2 == 0) {
                    leftNetBookModel.add(netBookModel.get(i));
                }else {
                    rightNetBookModel.add(netBookModel.get(i));
                }
            }
        }
    }

    @Override
    public NewChooseBookAdapter.NewChooseBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_choosebook_item_layout,parent,false);
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        return new NewChooseBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewChooseBookViewHolder holder, int position) {
        // The click listeners set up in the holder constructor read nPosition when a click
        // happens, so it must be updated on every bind.
        holder.nPosition = position;
        // Both cells start invisible so a recycled row cannot show an earlier book in a cell this
        // row has no book for; INVISIBLE keeps the space, so a lone left book stays in the left
        // half.
        holder.choose_book_left_item.setVisibility(View.INVISIBLE);
        holder.choose_book_right_item.setVisibility(View.INVISIBLE);
        if (position < leftNetBookModel.size()){
            holder.choose_book_left_item.setVisibility(View.VISIBLE);
            holder.choose_book_left_item_title.setText(leftNetBookModel.get(position).getName());
            holder.choose_book_left_item_lean.setText(BaseActivity.getCountNum(leftNetBookModel.get(position).getCount()) + "人已学");
            ImageLoading.getInstance().downLoadImage(holder.choose_book_left_item_img, "http://rnfile.example" + leftNetBookModel.get(position).photo,R.mipmap.default_book_img, 0);
        }
        if (position < rightNetBookModel.size()){
            holder.choose_book_right_item.setVisibility(View.VISIBLE);
            holder.choose_book_right_item_title.setText(rightNetBookModel.get(position).getName());
            holder.choose_book_right_item_lean.setText(BaseActivity.getCountNum(rightNetBookModel.get(position).getCount()) + "人已学");
            ImageLoading.getInstance().downLoadImage(holder.choose_book_right_item_img, "http://rnfile.example" + rightNetBookModel.get(position).photo,R.mipmap.default_book_img, 0);

        }
    }

    @Override
    public int getItemCount() {
        // The row count is the longer column, which is the left one whenever the book count is
        // odd; for example 5 books give 3 rows.
        return (leftNetBookModel.size()) > rightNetBookModel.size() ? leftNetBookModel.size():rightNetBookModel.size();
    }

    public class NewChooseBookViewHolder extends RecyclerView.ViewHolder {
        public int nPosition = 0;
        public LinearLayout choose_book_left_item;
        public LinearLayout choose_book_right_item;
        public ImageView choose_book_left_item_img;
        public ImageView choose_book_right_item_img;
        public TextView choose_book_left_item_title;
        public TextView choose_book_right_item_title;
        public TextView choose_book_left_item_lean;
        public TextView choose_book_right_item_lean;

        public NewChooseBookViewHolder(View itemView) {
            super(itemView);
            choose_book_left_item = (LinearLayout) itemView.findViewById(R.id.choose_book_left_item);
            choose_book_right_item = (LinearLayout) itemView.findViewById(R.id.choose_book_right_item);

            choose_book_left_item_img = (ImageView) itemView.findViewById(R.id.choose_book_left_item_img);
            choose_book_right_item_img = (ImageView) itemView.findViewById(R.id.choose_book_right_item_img);

            choose_book_left_item_title = (TextView) itemView.findViewById(R.id.choose_book_left_item_title);
            choose_book_right_item_title = (TextView) itemView.findViewById(R.id.choose_book_right_item_title);

            choose_book_left_item_lean = (TextView) itemView.findViewById(R.id.choose_book_left_item_lean);
            choose_book_right_item_lean = (TextView) itemView.findViewById(R.id.choose_book_right_item_lean);

            // Listeners are attached once per holder; the bounds check ignores a click on a cell
            // whose column has no book at that row after the data has changed.
            choose_book_left_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CheckUtil.isEmpty(bookInterface) && nPosition < leftNetBookModel.size()){
                        // A left cell in row 2 reports list index 4.
                        bookInterface.itemClick(nPosition * 2 , leftNetBookModel.get(nPosition));
                    }
                }
            });

            choose_book_right_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CheckUtil.isEmpty(bookInterface) && nPosition < rightNetBookModel.size()){
                        // A right cell in row 2 reports list index 5.
                        bookInterface.itemClick(nPosition * 2 + 1 , rightNetBookModel.get(nPosition));
                    }
                }
            });
        }
    }

    public interface NewChooseBookInterface{
        void itemClick(int position, NetBookModel netBookModel);
    }
}
