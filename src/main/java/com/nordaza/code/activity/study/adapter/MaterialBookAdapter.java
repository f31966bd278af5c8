/*
 * Expandable list adapter for choosing a textbook. Each group is a publisher, and its children are
 * that publisher's materials. The adapter holds no data of its own: counts, groups and children
 * are read from ChooseMaterialActivity each time. refresh only tells the list to re-read them.
 * Taps on rows go to a MaterialClickListener as positions.
 */
package com.nordaza.code.activity.study.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.ChooseMaterialActivity;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.BookDB.PressModel;
import com.nordaza.code.util.CheckUtil;

import java.util.List;

/**
 * 选择教材：一组为一个出版社，组内为它的教材。数据每次从 ChooseMaterialActivity 读取。
 */
public class MaterialBookAdapter extends BaseExpandableListAdapter {

    private ChooseMaterialActivity activity = null;
    private MaterialClickListener listener = null;

    public MaterialBookAdapter(ChooseMaterialActivity activity, MaterialClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // An empty or missing publisher list gives 0 groups, so the list shows nothing.
        List<PressModel> presses = activity.getPressList();
        return CheckUtil.isEmpty(presses) ? 0 : presses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same empty handling per group. getChild and getGroup assume the positions are within
        // these counts.
        List<MaterialModel> materials = activity.getMaterialList(groupPosition);
        return CheckUtil.isEmpty(materials) ? 0 : materials.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return activity.getPressList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return activity.getMaterialList(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attach=false keeps the row's layout parameters from
            // the XML.
            convertView = LayoutInflater.from(activity).inflate(R.layout.study_choosematerial_group_item, parent, false);
        }
        PressModel press = (PressModel) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.choosematerial_group_name)).setText(press.getName());
        ((ImageView) convertView.findViewById(R.id.choosematerial_group_img))
                .setImageResource(isExpanded ? R.mipmap.icon_listview_open : R.mipmap.icon_listview_close);
        // The listener is attached again on every bind, because recycled rows carry the old
        // position. With the row's own click listener set, the tap goes to onPressClick. Whatever
        // handles that callback must decide whether to expand or collapse.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.onPressClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.study_choosematerial_child_item, parent, false);
        }
        MaterialModel material = (MaterialModel) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.choosematerial_child_name)).setText(material.getName());
        ((TextView) convertView.findViewById(R.id.choosematerial_child_instruction)).setText(material.getInstruction());
        // Same pattern as the group row. The final positions captured here are reported in the
        // form (publisher position, material position).
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.onMaterialClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Positions are indices into ChooseMaterialActivity's lists at the time of the tap.
     */
    public interface MaterialClickListener {
        void onMaterialClick(int pressPosition, int materialPosition);

        void onPressClick(int groupPosition);
    }
}
