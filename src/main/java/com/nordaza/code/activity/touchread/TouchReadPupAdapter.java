/*
 * Backs a popup list of point-read units that can carry one paywall row. setData copies the units
 * and, unless the activity reports the content as bought, sets payPosition to the first unit whose
 * is_free is "1". getCount, getItem and getView then insert a pay row at that index and shift the
 * later units down by one. Title clicks go through PointReadInterface: itemClick for reachable
 * units, itemPay for the pay row and every row after it. isHasBuyPointRead and chooseUnit are read
 * from the owning TouchReadActivity on each call, so changes there show once the list is redrawn.
 */
package com.nordaza.code.activity.touchread;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.entity.PointReadUnitEntity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class TouchReadPupAdapter extends BaseAdapter {
    private TouchReadActivity context = null;
    private PointReadInterface pointReadInterface = null;
    /**
     * Holds the position of the last clicked title; every row's listener shares it and overwrites
     * it on each click.
     */
    int tag = 0;

    /**
     * -1 means there is no pay row. setData resets this on each call before setting it.
     */
    public int payPosition = -1;

    public int getPayPosition() {
        return payPosition;
    }

    public void setPayPosition(int payPosition) {
        this.payPosition = payPosition;
    }

    public TouchReadPupAdapter(TouchReadActivity con) {
        this.context = con;
    }

    public TouchReadPupAdapter(TouchReadActivity con, PointReadInterface pointReadInterface) {
        this.context = con;
        this.pointReadInterface = pointReadInterface;
    }

    private List<PointReadUnitEntity> unitTitles = new ArrayList<>();

    /**
     * Replaces the list each call. payPosition is -1 when the list is empty,
     * the content is bought, or no entry matches.
     */
    public void setData(List<PointReadUnitEntity> pointreadList) {
        // A fresh list is built rather than the caller's list being kept, so later changes to the
        // caller's list do not reach the adapter.
        unitTitles = new ArrayList<>();
        payPosition = -1;
        if (CheckUtil.isEmpty(pointreadList)) {
            return;
        }

        unitTitles.addAll(pointreadList);

        // Bought content gets no pay row, so payPosition stays at the -1 set above.
        if (context.isHasBuyPointRead) {//如果已经购买完成
            return;
        }

        // The loop stops at the first match, so there is at most one pay row; is_free values
        // "0","0","1","1" give payPosition 2.
        for (int i = 0; i < unitTitles.size(); i++) {
            if ("1".compareTo(unitTitles.get(i).getIs_free()) == 0) {
                payPosition = i;
                return;
            }
        }
    }

    @Override
    public int getCount() {
        // With a pay row there is one more row than units: five units with payPosition 2 give six
        // rows.
        return CheckUtil.isEmpty(unitTitles) ? 0 : (!context.isHasBuyPointRead && payPosition >= 0) ? unitTitles.size() + 1 : unitTitles.size();
    }

    @Override
    public Object getItem(int position) {
        // Maps a row back to a unit: with payPosition 2, rows 0 and 1 are units 0 and 1, row 2
        // returns the Integer 0 for the pay row, and row 5 is unit 4.
        return CheckUtil.isEmpty(unitTitles) ? 0 : (!context.isHasBuyPointRead && payPosition >= 0) ? (position < payPosition ? unitTitles.get(position) : position == payPosition ? 0 : unitTitles.get(position - 1)) : unitTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return CheckUtil.isEmpty(unitTitles) ? 0 : position;
    }

    public class EViewHolder {
        public LinearLayout pointread_hint_pay_layout = null;
        public LinearLayout pointread_title_layout = null;
        public LinearLayout pointread_pay = null;
        public TextView pointread_title_tv = null;
        public LinearLayout pointread_pop_layout = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EViewHolder eViewHolder;

        // Rows are recycled, so every visibility, color and listener below is set again on each
        // call, not only when the row is inflated.
        if (CheckUtil.isEmpty(convertView)) {
            convertView = View.inflate(context, R.layout.pointread_poplistview_item, null);

            eViewHolder = new EViewHolder();
            eViewHolder.pointread_pop_layout = (LinearLayout) convertView.findViewById(R.id.pointread_pop_layout);
            eViewHolder.pointread_title_layout = (LinearLayout) convertView.findViewById(R.id.pointread_title_layout_item);
            eViewHolder.pointread_title_tv = (TextView) convertView.findViewById(R.id.pointread_title_tv_pop);
            eViewHolder.pointread_pay = (LinearLayout) convertView.findViewById(R.id.pointread_pay);
            eViewHolder.pointread_hint_pay_layout = (LinearLayout) convertView.findViewById(R.id.pointread_hint_pay_layout);
            convertView.setTag(eViewHolder);
        } else {
            eViewHolder = (EViewHolder) convertView.getTag();
        }

        eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
        eViewHolder.pointread_hint_pay_layout.setVisibility(View.GONE);

        // The row position is stored as the view tag so that the listener can tell which row was
        // clicked.
        eViewHolder.pointread_title_tv.setTag(position);
        eViewHolder.pointread_title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = (int) v.getTag();

                if (!CheckUtil.isEmpty(pointReadInterface)) {
                    // Below payPosition a display position equals its unit index, so itemClick
                    // gets that index; the pay row and every shifted row after it lead to itemPay
                    // instead.
                    if(context.isHasBuyPointRead || payPosition < 0){
                        pointReadInterface.itemClick(tag);
                    }else if(tag < payPosition){
                        pointReadInterface.itemClick(tag);
                    }else {
                        pointReadInterface.itemPay();
                    }
                }
            }
        });

        eViewHolder.pointread_hint_pay_layout.setTag(position);
        eViewHolder.pointread_hint_pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(pointReadInterface)) {
                    pointReadInterface.itemPay();
                }
            }
        });

        if (!context.isHasBuyPointRead && payPosition >= 0) {
            if (position < payPosition) {
                eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
                eViewHolder.pointread_title_tv.setTextColor(context.getResources().getColor(R.color.pull_title_color));
                eViewHolder.pointread_hint_pay_layout.setVisibility(View.GONE);
                eViewHolder.pointread_pay.setVisibility(View.VISIBLE);
                setUnitName(eViewHolder, position);
            } else if (position == payPosition) {//付费项
                eViewHolder.pointread_pop_layout.setVisibility(View.GONE);
                eViewHolder.pointread_hint_pay_layout.setVisibility(View.VISIBLE);
            } else {
                // Rows after the pay row show the unit one index back, greyed, with the pay marker
                // hidden.
                setUnitName(eViewHolder, position - 1);
                eViewHolder.pointread_pay.setVisibility(View.INVISIBLE);
                eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
                eViewHolder.pointread_hint_pay_layout.setVisibility(View.GONE);
                eViewHolder.pointread_title_tv.setTextColor(Color.parseColor("#ff7d7d7d"));
            }
        } else {
            // With no pay row, display positions and unit indexes match one to one.
            setUnitName(eViewHolder, position);
            eViewHolder.pointread_pay.setVisibility(View.INVISIBLE);
            eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
            eViewHolder.pointread_pay.setVisibility(View.INVISIBLE);
        }

        // For rows that are not locked this runs last, so its text color replaces any color set
        // in the branches above.
        if (context.isHasBuyPointRead || payPosition < 0 || position <= payPosition) {
            setPlayStatus(eViewHolder, position);
        }

        return convertView;
    }

    private void setUnitName(EViewHolder eViewHolder, int position) {
        // An empty name clears the text, so a recycled row never keeps the previous unit's title.
        if (!CheckUtil.isEmpty(unitTitles.get(position).getName())) {
            eViewHolder.pointread_title_tv.setText(unitTitles.get(position).getName());
        } else {
            eViewHolder.pointread_title_tv.setText("");
        }
    }

    private void setPlayStatus(EViewHolder eViewHolder, int position) {
        // chooseUnit is compared with the position as passed in, so the chosen row turns blue and
        // the others take the normal title color.
        if (context.chooseUnit == position) {
            eViewHolder.pointread_title_tv.setTextColor(context.getResources().getColor(R.color.default_blue));
        } else {
            eViewHolder.pointread_title_tv.setTextColor(context.getResources().getColor(R.color.pull_title_color));
        }
    }

    /**
     * Implemented by the owner to receive row clicks; if no implementation was passed to the
     * constructor, clicks do nothing.
     */
    public interface PointReadInterface {

        public abstract void itemClick(int position);

        public abstract void itemPay();
    }
}
