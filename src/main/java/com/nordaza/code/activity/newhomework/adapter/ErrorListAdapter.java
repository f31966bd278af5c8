/*
 * Shows BigQuestion entries for NewErrorHomeWorkListActivity in a RecyclerView, one card per
 * question. setData copies the supplied list, and onBindViewHolder fills each card, showing or
 * hiding the audio, text, image and book name sections depending on which fields are present.
 * Images are loaded through ImageLoading from the activity's getHome_url() joined with the
 * question's image path. Taps only report the row position through ErrorListItemClickInterface;
 * the adapter keeps no selection state. setData does not notify the RecyclerView, so the caller
 * must refresh after it.
 */
package com.nordaza.code.activity.newhomework.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.newhomework.NewErrorHomeWorkListActivity;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ErrorListAdapter extends RecyclerView.Adapter<ErrorListAdapter.ErrorListViewHolder> {
    /**
     * Stays null until setData runs; getItemCount and onBindViewHolder both check it first and
     * treat null like an empty list.
     */
    private List<BigQuestion>       bigQuestions           =null;
    private NewErrorHomeWorkListActivity context                 = null;
    private ErrorListItemClickInterface itemClickInterface = null;

    public ErrorListAdapter(NewErrorHomeWorkListActivity context, ErrorListItemClickInterface itemClickInterface) {
        this.context = context;
        this.itemClickInterface = itemClickInterface;
    }

    /**
     * Always replaces the list with a fresh copy, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setData(List<BigQuestion> questions) {
        this.bigQuestions = new ArrayList<>();
        if (!CheckUtil.isEmpty(questions)) {
            this.bigQuestions.addAll(questions);
        }
    }

    @Override
    public ErrorListAdapter.ErrorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.error_list_item_layout, parent, false);
        ErrorListViewHolder holder = new ErrorListViewHolder(view);
        // Scaling happens here at creation rather than in onBindViewHolder, so a recycled view is
        // not scaled a second time.
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        return holder;
    }

    @Override
    public void onBindViewHolder(ErrorListViewHolder holder, int position) {
        // The holder's listener is built once in its constructor, so it depends on this field to
        // know which row it is showing now.
        holder.iPosition = position;
        if (!CheckUtil.isEmpty(bigQuestions)) {
            BigQuestion bigQuestion = bigQuestions.get(position);
            holder.error_list_item_title_tv.setText(bigQuestion.getDirections());
            //判断有没有录音
            if (!CheckUtil.isEmpty(bigQuestion.getAudio())){
                // Only the visibility of the audio area depends on the audio field; no playback is
                // started from this adapter.
                holder.error_list_item_play_record_layout.setVisibility(View.VISIBLE);
            }else {
                holder.error_list_item_play_record_layout.setVisibility(View.GONE);
            }
            //判断有没有文字语句
            if (!CheckUtil.isEmpty(bigQuestion.getText())){
                holder.error_list_item_msg_tv.setVisibility(View.VISIBLE);
                // The text is parsed as HTML, so markup in it is rendered rather than shown
                // literally.
                holder.error_list_item_msg_tv.setText(Html.fromHtml(bigQuestion.getText()));
            }else {
                holder.error_list_item_msg_tv.setVisibility(View.GONE);
            }
            //判断是否有图片
            if (!CheckUtil.isEmpty(bigQuestion.getImage())){
                holder.error_list_item_bookimg_iv.setVisibility(View.VISIBLE);
                // The image URL is plain string concatenation: the activity's base URL followed
                // directly by the relative image path, with no separator added.
                ImageLoading.getInstance().downLoadImage(holder.error_list_item_bookimg_iv, NewErrorHomeWorkListActivity.getHome_url()+bigQuestion.getImage(),0,0);
            }else {
                holder.error_list_item_bookimg_iv.setVisibility(View.GONE);
            }
            //小题数目
            if (!CheckUtil.isEmpty(bigQuestion.getInfo())){
                // A question with three entries in getInfo shows "共3小题"; a null or empty list
                // shows "共0小题".
                holder.error_list_item_smallquestion_count_tv.setText("共"+bigQuestion.getInfo().size()+"小题");
            }else {
                holder.error_list_item_smallquestion_count_tv.setText("共0小题");
            }
            //更新时间
            if (!CheckUtil.isEmpty(bigQuestion.getUpdated())){
                holder.error_list_item_time_tv.setText(bigQuestion.getUpdated());
            }else {
                // An empty string clears the time left over from the row this recycled holder
                // showed before.
                holder.error_list_item_time_tv.setText("");
            }
            //书名
            if (!CheckUtil.isEmpty(bigQuestion.getBookname())){
                holder.error_list_item_bookname_tv.setVisibility(View.VISIBLE);
                holder.error_list_item_bookname_tv.setText(bigQuestion.getBookname());
            }else {
                // Both branches set text and visibility, so a recycled holder never keeps the
                // previous row's book name.
                holder.error_list_item_bookname_tv.setText("");
                holder.error_list_item_bookname_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (!CheckUtil.isEmpty(bigQuestions)){
            return bigQuestions.size();
        }else {
            return 0;
        }
    }

    public class ErrorListViewHolder extends RecyclerView.ViewHolder {
        public int iPosition = 0;
        //布局
        public LinearLayout error_list_item_layout =null;
        public TextView error_list_item_title_tv   =null;
        public LinearLayout error_list_item_play_record_layout =null;
        public TextView error_list_item_msg_tv     =null;
        public ImageView error_list_item_bookimg_iv=null;
        public TextView error_list_item_time_tv    =null;
        public TextView error_list_item_smallquestion_count_tv  =null;
        public TextView error_list_item_bookname_tv =null;

        public ErrorListViewHolder(View itemView) {
            super(itemView);
            error_list_item_layout              =(LinearLayout)itemView.findViewById(R.id.error_list_item_layout);
            error_list_item_title_tv            =(TextView)itemView.findViewById(R.id.error_list_item_title_tv);
            error_list_item_play_record_layout  =(LinearLayout)itemView.findViewById(R.id.error_list_item_play_record_layout);
            error_list_item_msg_tv              =(TextView)itemView.findViewById(R.id.error_list_item_msg_tv);
            error_list_item_bookimg_iv          =(ImageView)itemView.findViewById(R.id.error_list_item_bookimg_iv);
            error_list_item_time_tv             =(TextView)itemView.findViewById(R.id.error_list_item_time_tv);
            error_list_item_smallquestion_count_tv =(TextView)itemView.findViewById(R.id.error_list_item_smallquestion_count_tv);

            // The listener only forwards iPosition; what a tap opens is decided by the host's
            // implementation.
            error_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CheckUtil.isEmpty(itemClickInterface)){
                        itemClickInterface.itemClick(iPosition);
                    }
                }
            });
            // Looked up after the listener is registered; onBindViewHolder only runs after the
            // constructor returns, so the field is set before it is used.
            error_list_item_bookname_tv =(TextView)itemView.findViewById(R.id.error_list_item_bookname_tv);
        }
    }

    public interface ErrorListItemClickInterface {
        void itemClick(int iPosition);
    }
}
