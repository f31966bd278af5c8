/*
 * Builds an answer sheet with one row per big question. Each row shows optional directions
 * numbered with a Roman numeral, plus a grid with one numbered cell per small question. setData
 * copies the given groups and writes each small question's group index, and a running number
 * across all groups, into the question objects themselves. Each bound row gets a fresh
 * GridViewAdapter for its group. Tapping a cell reports the group index and the cell's position
 * within the group through AnswerSheetInterface, and the cell's colour shows whether the question
 * has been answered.
 */
package com.nordaza.code.activity.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.gridview.PracticeReportGridview;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IntegertoRoman;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetAdapter extends RecyclerView.Adapter<AnswerSheetAdapter.AnswerSheetViewHolder> {
    private AnswerSheetInterface anInterface = null;
    private List<BigQuestion> answerList = new ArrayList<>();
    private Context context = null;
    private GridViewAdapter subAdapter = null;
    private int parentPosition = 0;
    public AnswerSheetAdapter(Context context,AnswerSheetInterface anInterface){
        this.context = context;
        this.anInterface = anInterface;
    }

    public void setData(List<BigQuestion> list){
        // A null or empty list leaves the current data in place; a non-empty list replaces it.
        if(CheckUtil.isEmpty(answerList)){
            answerList = new ArrayList<BigQuestion>();
        }
        if(!CheckUtil.isEmpty(list)){
            answerList.clear();
            answerList.addAll(list);
            int index = 0;
            for (int i = 0; i < answerList.size(); i++) {
                if(CheckUtil.isEmpty(answerList.get(i).getInfo()))continue;
                for(int j=0;j<answerList.get(i).getInfo().size();j++){
                    answerList.get(i).getInfo().get(j).setParentPosition(i);
                    // Numbering is 1-based and runs on across groups: groups of 3 and 2 small
                    // questions get 1–3 and 4–5. Groups with no small questions are skipped and
                    // take no numbers.
                    index ++;
                    answerList.get(i).getInfo().get(j).setSmallIndex(index);
                }
            }
        }
    }
    @Override
    public AnswerSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_answer_sheet_recycleview_item, parent, false);
        return new AnswerSheetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerSheetViewHolder holder, final int position) {
        if(!CheckUtil.isEmpty(answerList.get(position).getDirections())){
            // The row at position 2 is prefixed with IntegertoRoman.intToRoman(3). Rows without
            // directions hide the text view.
            holder.answer_sheet_item_tv.setText(IntegertoRoman.intToRoman(position+1)+answerList.get(position).getDirections());
            holder.answer_sheet_item_tv.setVisibility(View.VISIBLE);
        }else {
            holder.answer_sheet_item_tv.setVisibility(View.GONE);
        }

        if (!CheckUtil.isEmpty(answerList.get(position)
                .getInfo())) {
            // A new grid adapter is made on every bind; subAdapter keeps only the most recent one.
            subAdapter = new GridViewAdapter(context);
            subAdapter.setSubData(answerList.get(position).getInfo());
            holder.answer_sheet_item_gridview.setAdapter(subAdapter);
            holder.answer_sheet_item_gridview.setTag(position);
        }else {
            // Clearing the adapter keeps a recycled row from showing the previous group's cells.
            holder.answer_sheet_item_gridview.setAdapter(null);
            holder.answer_sheet_item_gridview.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    class GridViewAdapter extends BaseAdapter {
        private Context subContext = null;
        private List<SmallQuestion> subList = new ArrayList<>();
        private LayoutInflater inflater = null;

        public  GridViewAdapter(Context context){
            this.subContext = context;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Follows the same rule as setData: a null or empty list keeps the previous cells.
         */
        public void setSubData(List<SmallQuestion> list){
            if(CheckUtil.isEmpty(subList)){
                subList = new ArrayList<>();
            }
            if(!CheckUtil.isEmpty(list)){
                subList.clear();
                subList.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return subList.size();
        }

        @Override
        public Object getItem(int position) {
            return subList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            SubViewHolder holder = null;
            // Inflated cells are reused through the SubViewHolder kept in the view's tag.
            if(view == null){
                holder = new SubViewHolder();
                view = inflater.inflate(R.layout.answer_sheet_subitem_layout, null);
                holder.answer_sheet_subitem_tv = (TextView) view.findViewById(R.id.answer_sheet_subitem_tv);
                holder.answer_sheet_subitem_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CheckUtil.isEmpty(anInterface)) {
                            // The tag is the cell's position within this group, set on each
                            // getView call. The reported subPosition is therefore an index into
                            // the group, not the running number.
                            int  pt = (Integer) view.getTag();
                            anInterface.subItemClick(subList.get(pt).getParentPosition(),pt);
                        }
                    }
                });
                view.setTag(holder);
            }else{
                holder = (SubViewHolder) view.getTag();
            }
            holder.answer_sheet_subitem_tv.setText(subList.get(position).getSmallIndex()+"");
            // The click listener is made once per cell; the tag tells it the cell's current position.
            holder.answer_sheet_subitem_tv.setTag(position);

            // A question with no stored answer (subjective) is drawn in blue, like an answered
            // one. An objective question without a user answer is drawn in grey.
            if(CheckUtil.isEmpty(subList.get(position).getAnswer())){
                holder.answer_sheet_subitem_tv.setTextColor(subContext.getResources().getColor(R.color.music_playing_text_color));
                holder.answer_sheet_subitem_tv.setBackgroundResource(R.drawable.homework_answer_sheet_subitem_blue_shape);
            }else {
                if(!CheckUtil.isEmpty(subList.get(position).getUseranswer())){
                    holder.answer_sheet_subitem_tv.setTextColor(subContext.getResources().getColor(R.color.music_playing_text_color));
                    holder.answer_sheet_subitem_tv.setBackgroundResource(R.drawable.homework_answer_sheet_subitem_blue_shape);
                }else {
                    holder.answer_sheet_subitem_tv.setTextColor(subContext.getResources().getColor(R.color.mid_font_color));
                    holder.answer_sheet_subitem_tv.setBackgroundResource(R.drawable.homework_answer_sheet_subitem_gray_shape);
                }
            }

            return view;
        }

        class SubViewHolder {
            public TextView answer_sheet_subitem_tv = null;/* 各条*/
        }
    }
    class AnswerSheetViewHolder extends RecyclerView.ViewHolder {
        private TextView answer_sheet_item_tv = null;
        private PracticeReportGridview answer_sheet_item_gridview = null;
        public AnswerSheetViewHolder(View itemView) {
            super(itemView);
            answer_sheet_item_tv = (TextView) itemView.findViewById(R.id.answer_sheet_item_tv);
            answer_sheet_item_gridview = (PracticeReportGridview) itemView.findViewById(R.id.answer_sheet_item_gridview);
        }
    }
    /**
     * Receives the index of the big question and the index of the small question within it.
     */
    public interface AnswerSheetInterface{
        void subItemClick(int parentPosition,int subPosition);
    }
}
