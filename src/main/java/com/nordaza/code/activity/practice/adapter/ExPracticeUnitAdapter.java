/*
 * Shows the hosting PracticeUnitActivity's practiceModel.practiceUnitModels as an expandable list,
 * with each unit as a group row and each of its unit XMLs as a child row. No copy of the list is
 * kept: every call reads it again from the activity, so after the activity changes its model a
 * call to resetData is enough. Each group row works out access through canUse, shows one status
 * icon (lock, download, update or none) and sends a tap to either itemClick or itemClickToPay.
 * Child rows send taps to itemChildItemClick, and when the callback is null, taps are dropped.
 */
package com.nordaza.code.activity.practice.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.model.UnitListAdapterInterface;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习单元列表: one group per PracticeUnitModel of the activity's practiceModel, its children are the
 * unit's exercises (map.xml entries). Same rows and access rule as ExTextUnitAdapter.
 */
public class ExPracticeUnitAdapter extends BaseExpandableListAdapter {

    /**
     * The activity holds both practiceModel and netBookModel, and every row and count is read
     * through it.
     */
    private PracticeUnitActivity context = null;
    /**
     * This callback may be null, and every click handler checks for that before calling it.
     */
    private UnitListAdapterInterface unitListAdapterInterface = null;

    public ExPracticeUnitAdapter(PracticeUnitActivity act, UnitListAdapterInterface unitListAdapterInterface) {
        context = act;
        this.unitListAdapterInterface = unitListAdapterInterface;
    }

    /**
     * The adapter has no state of its own to reset, so telling the list to rebind is all that is
     * needed.
     */
    public void resetData() {
        notifyDataSetChanged();
    }

    /**
     * An empty unit list gives a new empty list, so the group count is 0 rather than failing, but
     * context.practiceModel itself must not be null.
     */
    private List<PracticeUnitModel> getUnits() {
        return CheckUtil.isEmpty(context.practiceModel.practiceUnitModels) ? new ArrayList<PracticeUnitModel>()
                : context.practiceModel.practiceUnitModels;
    }

    @Override
    public int getGroupCount() {
        return getUnits().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A unit with no XML entries reports 0 children, so expanding it shows nothing.
        return CheckUtil.isEmpty(getUnits().get(groupPosition).getUnitXMLs()) ? 0
                : getUnits().get(groupPosition).getUnitXMLs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getUnits().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no empty check here, so childPosition must be below getChildrenCount for this
        // group.
        return getUnits().get(groupPosition).getUnitXMLs().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they move when units are added or removed, which is why they are
     * reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * is_free "1", a free book ("0.00"), a local buy flag or has_buy "1" give access; otherwise the
     * row shows the lock and a tap asks to pay.
     */
    private boolean canUse(PracticeUnitModel unit) {
        // The unit's free flag is checked first, so a free unit opens even when netBookModel is
        // missing.
        if (unit.is_free.compareTo("1") == 0) {
            return true;
        }
        // Without book data, only the unit's free flag can give access.
        if (CheckUtil.isEmpty(context.netBookModel)) {
            return false;
        }
        // The price is compared as the exact string "0.00", so "0" or "0.0" does not count as a
        // free book.
        if (context.netBookModel.price.compareTo("0.00") == 0) {
            return true;
        }
        // The key joins "buystatus", the book id and the logged-in user's id, so the local buy
        // flag is kept per book and per user, and the default "" means not bought.
        String buyStatus = PreferencesUtil.getPreferences("buystatus" + context.netBookModel.getBookId() + Token.getInstance().userMsgModel.id, "");
        return buyStatus.compareTo("1") == 0 || context.netBookModel.getHas_buy().compareTo("1") == 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused without scaling it again, and every view below is set on each
        // bind, so no old state is left from another unit.
        if (CheckUtil.isEmpty(convertView)) {
            convertView = View.inflate(context, R.layout.study_practice_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, BaseApplication.screenWidthScale);
        }
        PracticeUnitModel unit = getUnits().get(groupPosition);
        LinearLayout unit_text_item = (LinearLayout) convertView.findViewById(R.id.unit_text_item);
        ImageView practice_item_img = (ImageView) convertView.findViewById(R.id.practice_item_img);
        TextView practice_item_title = (TextView) convertView.findViewById(R.id.practice_item_title);
        TextView practice_item_num = (TextView) convertView.findViewById(R.id.practice_item_num);

        practice_item_title.setText(unit.name);
        // The arrow follows the unit's own isOpen flag, not the isExpanded argument.
        practice_item_img.setImageResource(unit.isOpen ? R.mipmap.icon_listview_open : R.mipmap.icon_listview_close);
        practice_item_num.setText("");
        final boolean canUse = canUse(unit);
        Drawable drawable = null;
        // The lock wins over download, and download wins over update, so a locked unit that is not
        // downloaded still shows the lock.
        if (!canUse) {
            practice_item_num.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(R.mipmap.icon_no_has_buy);
        } else if (unit.getIsDownload() == 0) {
            practice_item_num.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(R.mipmap.icon_downfile);
        } else if (unit.getVersion().compareTo(unit.getOldversion()) == 0) {
            practice_item_num.setVisibility(View.GONE);
        } else {
            practice_item_num.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
        }
        if (drawable != null) {
            // setCompoundDrawables needs bounds on the drawable, and passing null clears the icon
            // a recycled row may still show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        practice_item_num.setCompoundDrawables(null, null, drawable, null);

        // canUse is fixed when the row is bound, so a purchase only changes what a tap does after
        // the row is bound again.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckUtil.isEmpty(unitListAdapterInterface)) return;
                if (canUse) {
                    unitListAdapterInterface.itemClick(groupPosition);
                } else {
                    unitListAdapterInterface.itemClickToPay();
                }
            }
        };
        unit_text_item.setOnClickListener(listener);
        // The status label gets the same listener as the row, so tapping the icon acts like
        // tapping the row.
        practice_item_num.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (CheckUtil.isEmpty(convertView)) {
            convertView = View.inflate(context, R.layout.study_practice_sub_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, BaseApplication.screenWidthScale);
        }
        LinearLayout unit_sub_textitem = (LinearLayout) convertView.findViewById(R.id.unit_sub_textitem);
        TextView unit_item_title = (TextView) convertView.findViewById(R.id.unit_item_title);
        TextView unit_item_num = (TextView) convertView.findViewById(R.id.unit_item_num);
        unit_item_title.setText(getUnits().get(groupPosition).getUnitXMLs().get(childPosition).name);
        // Child rows never show the count label.
        unit_item_num.setVisibility(View.GONE);
        unit_sub_textitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemChildItemClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps are handled by each row's own click listener, not by list selection.
        return false;
    }
}
