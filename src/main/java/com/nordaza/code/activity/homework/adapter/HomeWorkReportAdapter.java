/*
 * Builds the homework report: one RecyclerView row per big question, showing its directions and a
 * grid of numbered cells, one cell per small question, coloured by result. setData copies the big
 * questions and numbers all their small questions in a single sequence, writing each number into
 * the SmallQuestion object itself. Each bind gives the row's grid a fresh HomeWorkReportSubAdapter
 * built from that big question's small questions and type. Tapping a cell passes the cell's
 * SmallQuestion and its position within the big question to HomeWorkReportInterface.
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

public class HomeWorkReportAdapter extends RecyclerView.Adapter<HomeWorkReportAdapter.HomeWorkReportViewHolder>{

    private Context context=null;
    private List<BigQuestion> reportList=null;
    private HomeWorkReportSubAdapter adapter=null;

    public HomeWorkReportAdapter(Context c,HomeWorkReportInterface rInterface){
        this.context=c;
        this.reportInterface=rInterface;
    }
    private HomeWorkReportInterface reportInterface=null;
    public interface HomeWorkReportInterface{
        void reportItemClick(SmallQuestion smallQuestion,int position);
    }

    /**
     * Empty input keeps the previous data. This method does not call notifyDataSetChanged, so the
     * caller must.
     */
    public void setData(List<BigQuestion> list){
        if(CheckUtil.isEmpty(reportList)){
            reportList=new ArrayList<BigQuestion>();
        }
        if(!CheckUtil.isEmpty(list)){
            reportList.clear();
            reportList.addAll(list);
            // The counter is not reset for each big question: with 3 small questions followed by
            // 2, the numbers are 1, 2, 3, then 4, 5.
            int index=0;
            for (int i=0;i<reportList.size();i++){// 第几道大题
                if(!CheckUtil.isEmpty(reportList.get(i).getInfo())){
                    for (int k=0;k<reportList.get(i).getInfo().size();k++){
                        //每一小题添加下标
                        index++;
                        // ArrayList.addAll copies references, so this number is also written into
                        // the objects in the caller's list.
                        reportList.get(i).getInfo().get(k).setSmallIndex(index);
                    }
                }
            }
        }
    }

    @Override
    public HomeWorkReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.homework_report_adapter_layout,parent,false);
        HomeWorkReportViewHolder viewHolder=new HomeWorkReportViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HomeWorkReportViewHolder holder, final int position) {
        if(!CheckUtil.isEmpty(reportList)){
            if(!CheckUtil.isEmpty(reportList.get(position).getDirections())){
                holder.homework_report_item_title_tv.setVisibility(View.VISIBLE);
                // The 1-based row number is passed to IntegertoRoman.intToRoman, and its result is
                // joined to the directions with no separator.
                holder.homework_report_item_title_tv.setText(IntegertoRoman.intToRoman(position+1) + reportList.get(position).getDirections());
            }else
                holder.homework_report_item_title_tv.setVisibility(View.GONE);
            if(!CheckUtil.isEmpty(reportList.get(position).getInfo())){
                // Each bind creates a new grid adapter, so a recycled row shows its own questions;
                // the field keeps only the most recently bound one.
                adapter = new HomeWorkReportSubAdapter(context);
                adapter.setData(reportList.get(position).getInfo());
                adapter.setType(reportList.get(position).getType());
                holder.homework_report_gridview.setAdapter(adapter);
                holder.homework_report_gridview.setTag(position);
                holder.homework_report_gridview.setVisibility(View.VISIBLE);
            }else
                holder.homework_report_gridview.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return CheckUtil.isEmpty(reportList)?0:(reportList.size());
    }

    public class HomeWorkReportViewHolder extends RecyclerView.ViewHolder{
        public TextView homework_report_item_title_tv=null;
        public PracticeReportGridview homework_report_gridview=null;
        public HomeWorkReportViewHolder(View itemView) {
            super(itemView);
            homework_report_item_title_tv=(TextView)itemView.findViewById(R.id.homework_report_item_title_tv);
            homework_report_gridview=(PracticeReportGridview)itemView.findViewById(R.id.homework_report_gridview);
        }
    }

    public class HomeWorkReportSubAdapter extends BaseAdapter{

        private Context subContext=null;
        private List<SmallQuestion> subList=null;
        private LayoutInflater inflater=null;
        /**
         * Stays "0" unless setType is called; only "6" is treated specially in getView.
         */
        private String type = "0";

        public HomeWorkReportSubAdapter(Context c) {
            this.subContext = c;
            this.inflater= LayoutInflater.from(c);
        }

        /**
         * Like the outer setData, empty input leaves the current list unchanged.
         */
        public void setData(List<SmallQuestion> list){
            if(CheckUtil.isEmpty(subList)){
                subList=new ArrayList<SmallQuestion>();
            }
            if(!CheckUtil.isEmpty(list)){
                subList.clear();
                subList.addAll(list);
            }
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            return !CheckUtil.isEmpty(subList)?subList.size():0;
        }

        @Override
        public Object getItem(int i) {
            return CheckUtil.isEmpty(subList)?0:subList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            HomeWorkReportSubViewHolder holder = null;
            // The ListView holder pattern: the cell is inflated once and its TextView is kept in
            // the view's tag for reuse.
            if (CheckUtil.isEmpty(view)) {
                view = inflater.inflate(R.layout.answer_sheet_subitem_layout, null);
                holder = new HomeWorkReportSubViewHolder();
                holder.answer_sheet_subitem_tv = (TextView) view.findViewById(R.id.answer_sheet_subitem_tv);
                view.setTag(holder);
            } else {
                holder = (HomeWorkReportSubViewHolder) view.getTag();
            }
            // The cell shows the report-wide number assigned in setData, not pos.
            holder.answer_sheet_subitem_tv.setText("" + subList.get(pos).getSmallIndex());
            holder.answer_sheet_subitem_tv.setTextColor(subContext.getResources().getColor(R.color.white));
            if(type.compareTo("6") == 0){ // 问答题都显示蓝色
                holder.answer_sheet_subitem_tv.setBackgroundResource(R.mipmap.icon_practice_report_blue);
            }else{ // 其他填涂题根据对错显示
                //判断标准
                if(CheckUtil.isEmpty(subList.get(pos).getAnswer())){
                    holder.answer_sheet_subitem_tv.setBackgroundResource(R.mipmap.icon_practice_report_blue);
                }else{
                    if (subList.get(pos).getIsChooseRight()) {
                        holder.answer_sheet_subitem_tv.setBackgroundResource(R.mipmap.icon_practice_score_green);
                    } else {
                        holder.answer_sheet_subitem_tv.setBackgroundResource(R.mipmap.icon_practice_score_red);
                    }
                }
            }
            // The listener is set again on each getView, so a recycled cell reports its current
            // pos; pos counts within this big question, unlike the displayed number.
            holder.answer_sheet_subitem_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!CheckUtil.isEmpty(reportInterface))
                        reportInterface.reportItemClick(subList.get(pos),pos);
                }
            });
            return view;
        }

        class HomeWorkReportSubViewHolder {
            public TextView answer_sheet_subitem_tv = null;
        }
    }

}
