/*
 * Lists practice units, one row per UnitModel, showing each unit's name and page. resetData copies
 * in a new list and refreshes. initData binds a row through a holder cached on the row view and
 * sets a click that reports the row's index through PracticeAdapterListener.itemClick.
 */
package com.nordaza.code.activity.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.BookDB.UnitModel;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：学习首页-练习题
 */
public class PracticeAdapter extends ExBaseAdapter {
    private BaseActivity context = null;
    private PracticeAdapterListener practiceAdapterListener = null;
    //系列课程或课时
    private ArrayList<UnitModel> data = new ArrayList<UnitModel>();

    public PracticeAdapter(BaseActivity context, PracticeAdapterListener practiceAdapterListener) {
        this.context = context;
        this.practiceAdapterListener = practiceAdapterListener;
    }

    /**
     * Entries are copied into the adapter's own list; an empty input leaves no rows.
     */
    public void resetData(List<UnitModel> list) {
        this.data.clear();
        if (!CheckUtil.isEmpty(list)) {
            this.data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.study_practice_adapter, null);
    }

    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        EViewHolder vh = null;

        // The tag key adds the position to the practice_item id, so each position gets its own
        // holder slot on the row view. A view first bound at position 2 and reused for position 5
        // finds nothing under practice_item + 5 and builds a second holder.
        vh = (EViewHolder) convertView.getTag(R.id.practice_item + position);
        if (CheckUtil.isEmpty(vh)) {
            vh = new EViewHolder();
            vh.practice_item = (LinearLayout) convertView.findViewById(R.id.practice_item);
            vh.practice_item_title = (TextView) convertView.findViewById(R.id.practice_item_title);
            vh.practice_item_num = (TextView) convertView.findViewById(R.id.practice_item_num);

            convertView.setTag(R.id.practice_item + position, vh);
        }

        // The tag is written on every bind. The click handler reports it as the item index.
        vh.practice_item.setTag(position);

        // An empty name or page clears the text in the view.
        if (!CheckUtil.isEmpty(data.get(position).name)) {
            vh.practice_item_title.setText(data.get(position).name);
        } else {
            vh.practice_item_title.setText("");
        }
        if (!CheckUtil.isEmpty(data.get(position).page)) {
            vh.practice_item_num.setText(data.get(position).page);
        } else {
            vh.practice_item_num.setText("");
        }

        final EViewHolder v = vh;

        // Replaced on each bind, so only the latest listener on a reused view fires.
        v.practice_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(practiceAdapterListener)) {
                    // The tag set on each bind is an Integer, unboxed here into the index sent to
                    // itemClick.
                    practiceAdapterListener.itemClick((int) view.getTag());
                }
            }
        });
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    public static class EViewHolder {
        //科目数
        public TextView practice_item_title = null;
        //哪一天
        public TextView practice_item_num = null;
        public LinearLayout practice_item = null;
    }

    /**
     * 本类适配器监听器接口
     */
    public static interface PracticeAdapterListener {
        //题目点击
        void itemClick(int item);
    }


}
