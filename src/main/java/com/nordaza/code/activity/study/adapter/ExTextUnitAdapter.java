/*
 * Feeds an expandable list in which each NetUnitModel is a group row and each entry of its
 * getUnitXMLs() list is a child row. resetData swaps in a new unit list and refreshes it, and the
 * framework then calls getGroupView and getChildView for each visible row, reading that shared
 * list by position. Group rows show a title, an open or closed arrow taken from isOpen, and a
 * right-hand icon chosen from the unit's is_free value, the current book's price and purchase
 * flags, and the unit's download and version fields. Child rows show the best stored average score
 * for their chapter as a coloured badge. Clicks on either kind of row are passed to the
 * UnitListAdapterInterface with the row's positions.
 */
package com.nordaza.code.activity.study.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.StudyBaseActivity;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NetUnitScoreModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.UnitListAdapterInterface;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ExTextUnitAdapter extends BaseExpandableListAdapter {

    /**
     * Supplies the inflater context and resources, and its netBookModel (price, book id, has_buy)
     * drives the purchase checks in getGroupView.
     */
    private StudyBaseActivity context = null;
    /**
     * May be null; every click handler checks it first, so clicks then do nothing.
     */
    private UnitListAdapterInterface unitListAdapterInterface = null;
    /**
     * Every group and child lookup indexes into this list by position, so positions handed in by
     * the list must be within it.
     */
    private List<NetUnitModel> netUnitModels = new ArrayList<NetUnitModel>();

    public ExTextUnitAdapter(StudyBaseActivity act,
                             UnitListAdapterInterface unitListAdapterInterface) {
        context = act;
        this.unitListAdapterInterface = unitListAdapterInterface;
    }

    /**
     * Copies nums into a new list, so later changes to the caller's list do not reach the rows
     * until the next call; when CheckUtil reports nums empty, the current units and views stay as
     * they are.
     */
    public void resetData(List<NetUnitModel> nums) {
        if (!CheckUtil.isEmpty(nums)) {
            netUnitModels = new ArrayList<NetUnitModel>();
            netUnitModels.addAll(nums);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return CheckUtil.isEmpty(netUnitModels) ? 0 : netUnitModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A unit whose unit list is empty yields no children, so its group expands to nothing.
        return CheckUtil.isEmpty(netUnitModels.get(groupPosition).getUnitXMLs()) ? 0
                : netUnitModels.get(groupPosition).getUnitXMLs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return CheckUtil.isEmpty(netUnitModels) ? 0 : netUnitModels
                .get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return netUnitModels.get(groupPosition).getUnitXMLs()
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group (the first child of each group has id 0), which
        // matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflation and scaling happen only when no recycled view is passed in; a recycled view
        // already carries its earlier scaling.
        if (CheckUtil.isEmpty(convertView)) {
            convertView = View
                    .inflate(context, R.layout.study_practice_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView,
                    BaseApplication.screenWidthScale);
        }
        // The holder is stored under the R.id.unit_text_item key rather than the plain tag, so the
        // lookup and the setTag below must use the same key.
        ExTextUnitAdapter.ExViewHolder holder = (ExViewHolder) convertView
                .getTag(R.id.unit_text_item);
        if (CheckUtil.isEmpty(holder)) {
            holder = new ExTextUnitAdapter.ExViewHolder();
            holder.unit_text_item = (LinearLayout) convertView
                    .findViewById(R.id.unit_text_item);
            holder.practice_item_img = (ImageView) convertView
                    .findViewById(R.id.practice_item_img);
            holder.practice_item_title = (TextView) convertView
                    .findViewById(R.id.practice_item_title);
            holder.practice_item_num = (TextView) convertView
                    .findViewById(R.id.practice_item_num);
            holder.practice_item_num.setTag(groupPosition);
            holder.unit_item_pay_lay = (ImageView) convertView.findViewById(R.id.unit_item_pay_lay);
            holder.practice_item_rel = (RelativeLayout) convertView.findViewById(R.id.practice_item_rel);
            holder.groupItem = groupPosition;
            holder.unit_text_item.setTag(groupPosition);
            convertView.setTag(R.id.unit_text_item, holder);
        }
        //设置标题
        if (!CheckUtil.isEmpty(netUnitModels.get(groupPosition).name)) {
            holder.practice_item_title
                    .setText(netUnitModels.get(groupPosition).name);
        } else {
            holder.practice_item_title.setText("");
        }
        //设置打开图标
        holder.practice_item_img
                .setImageResource(netUnitModels.get(groupPosition).isOpen ? R.mipmap.icon_listview_open
                        : R.mipmap.icon_listview_close);
        // The text is cleared on every bind, while the right-hand icon and its visibility are set
        // only by the is_free branches below.
        holder.practice_item_num.setText("");
        // is_free "1" goes straight to the download-state icon; "0" first checks the book's price
        // and purchase state.
        if (netUnitModels.get(groupPosition).getIs_free().compareTo("1") == 0) {
            isDownload(holder, groupPosition);
        } else if (netUnitModels.get(groupPosition).getIs_free().compareTo("0") == 0) {
            // The price is compared as text, so only the exact string "0.00" counts as a zero
            // price; "0" or "0.0" would go on to the purchase checks.
            if (context.netBookModel.price.compareTo("0.00") == 0) {
                isDownload(holder, groupPosition);
            } else {
                String userid = PreferencesUtil
                        .getPreferences("USER_ID_LOGIN", "");
                // The key joins "buystatus", the book id and the logged-in user's id; for example
                // book 12 and user 7 give "buystatus127".
                String buyStatus = PreferencesUtil.getPreferences("buystatus" + context.netBookModel.getBookId() + Token.getInstance().userMsgModel.id, "");
                if (buyStatus.compareTo("1") == 0) {
                    isDownload(holder, groupPosition);
                }
                // The first branch is taken when has_buy is anything but "0" and a user id is
                // stored, or when the stored flag is "1"; inside it, only has_buy "1" shows the
                // download state. For example, has_buy "0" with an empty flag falls to the else
                // branch and shows the not-bought icon.
                if ((context.netBookModel.getHas_buy().compareTo("0") != 0 && !CheckUtil.isEmpty(userid)) || buyStatus.compareTo("1") == 0) {
                    if (context.netBookModel.getHas_buy().compareTo("1") == 0) {
                        isDownload(holder, groupPosition);
                    }
                } else {
                    holder.practice_item_num.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_no_has_buy);
                    // setCompoundDrawables draws a drawable only within bounds already set on it,
                    // so the bounds are taken from its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.practice_item_num.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }

        // The row and its right-hand icon report the same group position to the listener.
        holder.unit_text_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemClick(groupPosition);
                }
            }
        });

        holder.practice_item_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Download state: getIsDownload() 0 shows the download icon. Equal version and oldversion
     * means up to date, so the icon is hidden. A differing version sets the redo icon and shows
     * it.
     */
    private void isDownload(ExViewHolder holder, int groupPosition) {
        // Each branch only picks the drawable and visibility; the shared lines at the end bound it
        // and put it on the right of practice_item_num.
        Drawable drawable;
        if (netUnitModels.get(groupPosition).getIsDownload() == 0) {
            holder.practice_item_num.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(R.mipmap.icon_downfile);
        } else if (netUnitModels.get(groupPosition).getVersion().compareTo(netUnitModels.get(groupPosition).getOldversion()) == 0) {
            drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
            holder.practice_item_num.setVisibility(View.GONE);
        } else {
            holder.practice_item_num.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.practice_item_num.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (CheckUtil.isEmpty(convertView)) {
            convertView = View.inflate(context,
                    R.layout.study_practice_sub_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView,
                    BaseApplication.screenWidthScale);
        }

        // The child holder is cached under the R.id.unit_sub_textitem key, kept separate from
        // group rows.
        ExTextUnitAdapter.ExSubViewHolder holder = (ExSubViewHolder) convertView
                .getTag(R.id.unit_sub_textitem);
        if (CheckUtil.isEmpty(holder)) {
            holder = new ExTextUnitAdapter.ExSubViewHolder();
            holder.unit_sub_textitem = (LinearLayout) convertView
                    .findViewById(R.id.unit_sub_textitem);
            holder.unit_item_title = (TextView) convertView
                    .findViewById(R.id.unit_item_title);
            holder.unit_item_num = (TextView) convertView
                    .findViewById(R.id.unit_item_num);
            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;
            holder.unit_sub_textitem.setTag(groupPosition + " "
                    + childPosition);
            convertView.setTag(R.id.unit_sub_textitem, holder);
        }
        // Each child entry is cast to UnitXML, so getUnitXMLs() must hold UnitXML objects or this
        // throws ClassCastException.
        if (!CheckUtil.isEmpty(((UnitXML) netUnitModels.get(groupPosition).getUnitXMLs()
                .get(childPosition)).name)) {
            holder.unit_item_title.setText(((UnitXML) netUnitModels.get(groupPosition)
                    .getUnitXMLs().get(childPosition)).name);

            // id is used as the chapter id and unitId as the unit id in the two lookups below.
            int id = ((UnitXML) netUnitModels.get(groupPosition).getUnitXMLs()
                    .get(childPosition)).getId();
            int unitid = ((UnitXML) netUnitModels.get(groupPosition).getUnitXMLs()
                    .get(childPosition)).unitId;

            NewCourseModel.getCouseList(id);
            // A chapter with no local UserMessageModel record (getChaperLength returns -1) gets no
            // score badge.
            if (getChaperLength(unitid, id) != -1) {
                // For example, 100 shows only the full-score badge with no text, 85 shows "85" in
                // blue, 72 in yellow and 45 in red; -1 means no score record and hides the badge.
                int average = getScoreFromDB(unitid, id);
                if (average >= 0) {
                    holder.unit_item_num.setVisibility(View.VISIBLE);
                    if (average == 100) {
                        holder.unit_item_num.setText("");
                        holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score);
                    } else if (average >= 80 && average < 100) {
                        holder.unit_item_num
                                .setBackgroundResource(R.mipmap.icon_score_youxiu);
                        holder.unit_item_num.setText(average + "");
                        holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_blue));
                    } else if (average >= 60 && average < 80) {
                        holder.unit_item_num
                                .setBackgroundResource(R.mipmap.icon_score_hege);
                        holder.unit_item_num.setText(average + "");
                        holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_yellow));
                    } else if (average < 60 && average >= 0) {
                        holder.unit_item_num.setText(average + "");
                        holder.unit_item_num
                                .setBackgroundResource(R.mipmap.icon_score_buhege);
                        holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_very_red));
                    }
                } else {
                    holder.unit_item_num.setText("");
                    holder.unit_item_num.setVisibility(View.GONE);
                }
            } else {
                holder.unit_item_num.setText("Video");
                holder.unit_item_num.setVisibility(View.GONE);
            }
        } else {
            // A chapter with an empty name is labelled "Video" and shows no score.
            holder.unit_item_title.setText("Video");
            holder.unit_item_num.setVisibility(View.GONE);
        }
        Drawable drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // The click is handled on the row view here because isChildSelectable returns false, which
        // keeps ExpandableListView from sending its own child clicks.
        holder.unit_sub_textitem.setOnClickListener(new View.OnClickListener() {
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
        return false;
    }

    /**
     * Reads the "textword" score record for this user, unit and chapter from two tables; when both
     * exist the larger avescore wins (70 and 88 give 88), with one its avescore is used, and with
     * none -1 is returned. The user id comes from the USER_ID_LOGIN preference and defaults to an
     * empty string.
     */
    private static int getScoreFromDB(int unitid, int chaperid) {
        String userid = PreferencesUtil.getPreferences(
                "USER_ID_LOGIN", "");
        NetUnitScoreModel nusm = NetUnitScoreModel.getChaper(userid, unitid, chaperid, "textword");
        //获取本地表
        UserMessageModel umm = UserMessageModel.getChaper(userid, unitid,
                chaperid, "textword");
        if (!CheckUtil.isEmpty(nusm) && !CheckUtil.isEmpty(umm)) {
            return (nusm.avescore > umm.avescore) ? nusm.avescore
                    : umm.avescore;
        } else {
            return !CheckUtil.isEmpty(umm) ? umm.avescore
                    : !CheckUtil.isEmpty(nusm) ? nusm.avescore : -1;
        }

    }

    /**
     * Returns the local record's length or -1 when there is no record; getChildView only tests for
     * -1 and never uses the length itself.
     */
    private int getChaperLength(int unitid, int chaperid) {
        // 获取本地表
        String userid = PreferencesUtil.getPreferences(
                "USER_ID_LOGIN", "");
        UserMessageModel DBList = UserMessageModel.getChaper(userid, unitid, chaperid, "textword");
        return !CheckUtil.isEmpty(DBList) ? DBList.length : -1;
    }

    /**
     * Views of one group row, cached on the row view; groupItem holds the position the holder was
     * first built for.
     */
    public static class ExViewHolder {
        public ImageView practice_item_img = null;
        public ImageView unit_item_pay_lay = null;
        public TextView practice_item_title = null;
        public TextView practice_item_num = null;
        public LinearLayout unit_text_item = null;
        public RelativeLayout practice_item_rel = null;
        public int groupItem = 0;
    }

    /**
     * Views of one child row, cached on the row view; the positions are those of the row it was
     * first built for.
     */
    public static class ExSubViewHolder {
        public TextView unit_item_title = null;
        public TextView unit_item_num = null;
        public LinearLayout unit_sub_textitem = null;
        public int groupPosition = 0;
        public int childPosition = 0;
    }
}
