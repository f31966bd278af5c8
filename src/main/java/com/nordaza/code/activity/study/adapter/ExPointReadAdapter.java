/*
 * Expandable list adapter that shows units as group rows and each unit's sections (the entries
 * from getUnitXMLs) as child rows. resetData supplies the unit list, and getGroupView and
 * getChildView read it by position on every bind. Group rows carry a trailing icon on
 * unit_item_title_nick, chosen from the unit's free flag, the book's price and purchase state, and
 * its download and version state. Child rows show a score badge that getScoreFromDB reads from two
 * stored score records. Row, icon and section clicks are passed to UnitListAdapterInterface along
 * with the current positions, and view holders are cached on each row through id-keyed tags.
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
import com.nordaza.code.activity.report.shareutils.SharePreferenceList;
import com.nordaza.code.activity.study.StudyBaseActivity;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NetUnitScoreModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.UnitListAdapterInterface;
import com.nordaza.code.model.entity.ScoreEntity;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExPointReadAdapter extends BaseExpandableListAdapter {

    private StudyBaseActivity context = null;
    //点读adapter中使用的接口
    private UnitListAdapterInterface unitListAdapterInterface = null;
    /**
     * Starts out empty, so the group count is 0 until resetData supplies data.
     */
    private List<NetUnitModel> netUnitModels = new ArrayList<NetUnitModel>();
    /**
     * Holds the list most recently deserialized by getAverageScore.
     */
    private List<ScoreEntity> list = null;

    public ExPointReadAdapter(StudyBaseActivity act,UnitListAdapterInterface pal){
        context = act;
        unitListAdapterInterface = pal;
    }

    /**
     * A null or empty argument is ignored and the previous units stay shown. Otherwise the entries
     * are copied into a new list, so later changes to the caller's list are not seen until
     * resetData is called again; the unit objects themselves are shared, not copied.
     */
    public void resetData(List<NetUnitModel> nums){
        if(!CheckUtil.isEmpty(nums)){
            netUnitModels = new ArrayList<NetUnitModel>();
            netUnitModels.addAll(nums);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return CheckUtil.isEmpty(netUnitModels) ? 0 : netUnitModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every unit to have a non-null getUnitXMLs list.
        return netUnitModels.get(groupPosition).getUnitXMLs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return CheckUtil.isEmpty(netUnitModels)?0:netUnitModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return CheckUtil.isEmpty(netUnitModels.get(groupPosition).getUnitXMLs())?0:
                netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child's position, so children in different groups can share an id;
        // hasStableIds returning false matches this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated and scaled to the screen width only when CheckUtil reports no
        // recycled view, so a reused row is not scaled a second time.
        if(CheckUtil.isEmpty(convertView)){
            convertView = View.inflate(context, R.layout.study_pointread_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, BaseApplication.screenWidthScale);
        }
        // The holder is stored under the R.id.unit_readpoint_item tag key, not the plain tag, so
        // other code can still use the view's untagged slot.
        ExViewHolder holder = (ExViewHolder) convertView.getTag(R.id.unit_readpoint_item);
        if(CheckUtil.isEmpty(holder)){
            holder = new ExViewHolder();
            holder.unit_readpoint_item = (LinearLayout)convertView.findViewById(R.id.unit_readpoint_item);
            holder.unit_item_title = (TextView)convertView.findViewById(R.id.unit_item_title);
            holder.unit_item_title_nick = (TextView)convertView.findViewById(R.id.unit_item_title_nick);
            holder.unit_item_title_nick.setTag(groupPosition);
            holder.practice_read_item_img = (ImageView)convertView.findViewById(R.id.practice_read_item_img);
            holder.unit_item_pay_lay = (ImageView)convertView.findViewById(R.id.unit_item_pay_lay);
            // The pay icon and the relative block are hidden once, when the holder is created, and
            // no later bind shows them again.
            holder.unit_item_pay_lay.setVisibility(View.GONE);
            holder.unit_item_rel = (RelativeLayout)convertView.findViewById(R.id.unit_item_rel);
            holder.unit_item_rel.setVisibility(View.INVISIBLE);
            holder.groupItem = groupPosition;
            holder.unit_readpoint_item.setTag(groupPosition);
            convertView.setTag(R.id.unit_readpoint_item, holder);
        }
        //是否展开课时
        holder.practice_read_item_img.setImageResource(netUnitModels.get(groupPosition).isOpen?R.mipmap.icon_listview_open:R.mipmap.icon_listview_close);
        if(!CheckUtil.isEmpty(netUnitModels.get(groupPosition).name))
            holder.unit_item_title.setText(netUnitModels.get(groupPosition).name);
        else
            holder.unit_item_title.setText("");
        //是否下载
        holder.unit_item_title_nick.setText("");
        //是否免费
        if (netUnitModels.get(groupPosition).getIs_free().compareTo("1") == 0) {
            isDownload(holder, groupPosition);
        }else if (netUnitModels.get(groupPosition).getIs_free().compareTo("0") == 0){
            if(context.netBookModel.price.compareTo("0.00") == 0){
                isDownload(holder, groupPosition);
            }else{
                String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN","");
                // The local purchase flag is keyed by book id plus the logged-in user's id, so
                // each user has a separate flag for each book.
                String buyStatus = PreferencesUtil.getPreferences("buystatus"+context.netBookModel.getBookId()+Token.getInstance().userMsgModel.id, "");
                if(buyStatus.compareTo("1") == 0){
                    isDownload(holder, groupPosition);
                }
                //是否购买
                if((context.netBookModel.getHas_buy().compareTo("0") == 0 ||
                        CheckUtil.isEmpty(userid)) && buyStatus.compareTo("1") != 0){
                    holder.unit_item_title_nick.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_no_has_buy);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.unit_item_title_nick.setCompoundDrawables(null,null, drawable, null);
                }else{
                    // If both the local flag and has_buy are "1", isDownload runs twice; it only
                    // sets the icon and its visibility, so the result is the same.
                    if(context.netBookModel.getHas_buy().compareTo("1") == 0){
                        isDownload(holder, groupPosition);
                    }
                }
            }
        }
        // The listeners are set again on every bind, so a recycled row reports its current group
        // position rather than the one it had when its holder was built.
        holder.unit_readpoint_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemClick(groupPosition);
                }
            }
        });
        holder.unit_item_title_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemButtonClick(groupPosition);
                }
            }
        });

        return convertView;
    }
    /**
     * Sets the trailing icon for an openable unit. A getIsDownload value of 0 shows the download
     * icon. Otherwise the refresh icon is used, shown only when version differs from oldversion:
     * for example, version "3" with oldversion "2" shows it, and equal strings hide it.
     */
    private void isDownload(ExViewHolder holder,int groupPosition){
        Drawable drawable = null;
        if(netUnitModels.get(groupPosition).getIsDownload() == 0){
            holder.unit_item_title_nick.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(R.mipmap.icon_downfile);
        }else{
            if(netUnitModels.get(groupPosition).getVersion().compareTo(netUnitModels.get(groupPosition).getOldversion()) == 0 ){
                drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
                holder.unit_item_title_nick.setVisibility(View.GONE);
            }else{
                holder.unit_item_title_nick.setVisibility(View.VISIBLE);
                drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
            }
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.unit_item_title_nick.setCompoundDrawables(null,null, drawable, null);
    }
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(CheckUtil.isEmpty(convertView)){
            convertView = View.inflate(context, R.layout.study_pointread_sub_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, BaseApplication.screenWidthScale);
        }
        // Same tag-keyed holder caching as the group rows, using the sub-row id as the key.
        ExSubViewHolder holder = (ExSubViewHolder) convertView.getTag(R.id.unit_readpoint_subitem);
        if(CheckUtil.isEmpty(holder)){
            holder = new ExSubViewHolder();
            holder.unit_readpoint_subitem = (LinearLayout)convertView.findViewById(R.id.unit_readpoint_subitem);
            holder.unit_item_title = (TextView)convertView.findViewById(R.id.unit_item_title);
            holder.unit_item_num = (TextView)convertView.findViewById(R.id.unit_item_num);
            holder.unit_item_num.setText("");
            holder.groupItem = groupPosition;
            holder.childPosition = childPosition;
            convertView.setTag(R.id.unit_readpoint_subitem, holder);
        }
        // When the name is empty the old title is not cleared, so a recycled row keeps whatever
        // text it had.
        if(!CheckUtil.isEmpty(netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name)){
            holder.unit_item_title.setText(netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name);
        }
        // The child's unitId and id are passed as the unit and chapter ids; -1 means neither
        // stored record exists.
        final int sectionAveScore = getScoreFromDB(netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).unitId, netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).id);
        if (sectionAveScore != -1) {
            holder.unit_item_num.setVisibility(View.VISIBLE);
            // The badge bands are: below 60 red, 60 to 79 yellow, 80 to 99 blue, and exactly 100
            // an icon with no number. For example, 75 shows "75" in yellow on the pass background.
            if (sectionAveScore < 60) {
                holder.unit_item_num.setText(String.valueOf(sectionAveScore));
                holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_red));
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_buhege);
            } else if (sectionAveScore >= 60 && sectionAveScore < 80) {
                holder.unit_item_num.setText(String.valueOf(sectionAveScore));
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_hege);
                holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_yellow));
            } else if (sectionAveScore >= 80 && sectionAveScore < 100) {
                holder.unit_item_num.setText(String.valueOf(sectionAveScore));
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_youxiu);
                holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_blue));
            } else if (sectionAveScore == 100) {
                holder.unit_item_num.setText("");
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score);
            }
        }else{
            holder.unit_item_num.setText("");
            holder.unit_item_num.setVisibility(View.GONE);
        }
        // This listener is rebound on every bind, so it always reports the current group and child
        // positions.
        holder.unit_readpoint_subitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemChildItemClick(groupPosition,childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns false, so the list does not treat sections as selectable; taps reach the caller
        // only through the row's own click listener.
        return false;
    }
    /**
     * Caches a group row's views; groupItem is set only when the holder is created.
     */
    public static class ExViewHolder{
        public ImageView practice_read_item_img = null;
        public TextView unit_item_title = null;
        public TextView unit_item_title_nick = null;
        public LinearLayout unit_readpoint_item = null;
        public RelativeLayout unit_item_rel = null;
        public ImageView unit_item_pay_lay = null;
        public int groupItem = 0;
    }
    /**
     * Caches a section row's views; groupItem and childPosition are set only when the holder is
     * created.
     */
    public static class ExSubViewHolder{
        public TextView unit_item_title = null;
        public TextView unit_item_num = null;
        public LinearLayout unit_readpoint_subitem = null;
        public int groupItem = 0;
        public int childPosition = 0;
    }
    /**
     * @return 从数据库Score中获取成绩
     */
    public static int getScoreFromDB(int unitid,int chaperid){
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN","");
        NetUnitScoreModel nusm = NetUnitScoreModel.getChaper(userid, unitid,chaperid,"pointread");
        UserMessageModel umm = UserMessageModel.getChaper(userid,unitid,chaperid,"pointread");
        if(CheckUtil.isEmpty(nusm) || CheckUtil.isEmpty(umm)){
            if(!CheckUtil.isEmpty(umm)){
                return umm.avescore;
            }else if(!CheckUtil.isEmpty(nusm)){
                return nusm.avescore;
            }
        }else{
            return nusm.avescore > umm.avescore ? nusm.avescore : umm.avescore;
        }
        return  -1;
    }

    /**
     * Deserializes the score list stored under "POINT_READ_USER_ID" and returns the score of the
     * first entry that matches both the logged-in user and the given unit id. It returns -1 when
     * nothing matches, when the list is empty, or when deserialization throws.
     */
    private int getAverageScore(int sectionId) {
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN","");
        String message = PreferencesUtil.getPreferences("POINT_READ_USER_ID","");
        try {
            list = SharePreferenceList.stringToSceneList(message);
            if (list.size() > 0) {
                for(int i=0;i<list.size();i++){
                    if(list.get(i).userid.compareTo(userid) == 0 && list.get(i).unitid == sectionId){
                        return list.get(i).score;
                    }
                }
                return -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return  -1;
    }

}
