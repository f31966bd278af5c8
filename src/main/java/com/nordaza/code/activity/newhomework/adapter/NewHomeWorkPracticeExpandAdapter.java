/*
 * Feeds an ExpandableListView with BookWorkModel units as groups and their HomeWorkListEntity
 * items as children. While bookIsBuy is false, getGroupCount adds one extra last group that shows
 * textMsg as a purchase prompt. In that state, getGroupView blanks any unit whose checkIsFree()
 * returns false. setData and setIsBuyData only change state and do not notify the list, so the
 * caller has to refresh it afterwards. Taps go out through BookHomeWorkInterface: payMethod from
 * the prompt row, and onBookUnitWorkClick with the group and child indices from a child row.
 */
package com.nordaza.code.activity.newhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.homework.BookWorkModel;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class NewHomeWorkPracticeExpandAdapter extends BaseExpandableListAdapter {
    private Context context                 = null;

    private List<BookWorkModel>          bookWorkModels           =new ArrayList<>();
    private BookHomeWorkInterface        bookHomeWorkInterface    =null;
    /**
     * False by default, so the extra prompt group exists until setIsBuyData reports the book as
     * bought.
     */
    private boolean                      bookIsBuy                =false;
    private String                       textMsg                  ="";
    private boolean                      isOpen                   =false;

    public NewHomeWorkPracticeExpandAdapter(Context context, BookHomeWorkInterface bhwi) {
        this.context = context;
        this.bookHomeWorkInterface = bhwi;
    }

    /**
     * Changes whether the prompt group exists; the list must be refreshed afterwards, or the group
     * count it caches stays stale.
     */
    public void setIsBuyData(boolean isbuy,String textMsg){
        this.bookIsBuy = isbuy;
        this.textMsg = textMsg;
    }

    public void setData(List<BookWorkModel> data) {
        this.bookWorkModels = new ArrayList<>();
        if (!CheckUtil.isEmpty(data)) {
            this.bookWorkModels.addAll(data);
        }
    }

    //parent内部item的总数
    @Override
    public int getGroupCount() {
        // With four units and an unbought book this returns 5, and index 4 is the prompt; once
        // bought it returns 4. An empty list gives 0 even when unbought, so the prompt never
        // appears on its own.
        if(!CheckUtil.isEmpty(bookWorkModels)){
            if (!bookIsBuy){
                return bookWorkModels.size()+1;
            }else {
                return bookWorkModels.size();
            }
        }else {
            return 0;
        }
    }

    //child内部item的数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // The bounds check gives the prompt group (index equal to the list size) zero children.
        if(groupPosition<bookWorkModels.size()){
            if (!CheckUtil.isEmpty(bookWorkModels.get(groupPosition).getList())){
                return bookWorkModels.get(groupPosition).getList().size();
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }

    //获取分组在组的位置的对象
    @Override
    public Object getGroup(int groupPosition) {
        // Callers receive either a BookWorkModel or, for the prompt index, the String textMsg, so
        // they must check the type before casting.
        if(groupPosition<bookWorkModels.size()&&!CheckUtil.isEmpty(bookWorkModels)){
            return bookWorkModels.get(groupPosition);
        }else if (groupPosition==bookWorkModels.size()){
            return textMsg;
        }else {
            return null;
        }
    }

    //获取子节点在一个组的位置的对象
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(groupPosition<bookWorkModels.size()){
            if (!CheckUtil.isEmpty(bookWorkModels.get(groupPosition).getList())){
                return bookWorkModels.get(groupPosition).getList().get(childPosition);
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    //获取组的id
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    //获取子节点的id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    //获取分组的视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder =null;
        // A view is reused only if it carries a holder tag; otherwise a new group layout is
        // inflated.
        if (!CheckUtil.isEmpty(convertView)&&!CheckUtil.isEmpty(convertView.getTag())){
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_home_work_practice_parent_view_layout,parent,false);
            parentViewHolder = new ParentViewHolder();

            parentViewHolder.parent_practice_layout = (LinearLayout) convertView.findViewById(R.id.parent_practice_layout);
            parentViewHolder.parent_title_tv = (TextView) convertView.findViewById(R.id.parent_title_tv);
            parentViewHolder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            parentViewHolder.parent_isopen_img = (ImageView) convertView.findViewById(R.id.parent_isopen_img);

            parentViewHolder.new_homework_list_buy_layout = (LinearLayout) convertView.findViewById(R.id.new_homework_list_buy_layout);
            parentViewHolder.new_homework_paymsg_layout = (LinearLayout) convertView.findViewById(R.id.new_homework_paymsg_layout);
            // The prompt area starts hidden on inflation, and every bind below sets its visibility
            // again explicitly.
            parentViewHolder.new_homework_paymsg_layout.setVisibility(View.GONE);
            parentViewHolder.new_homework_paymsg_unittitle = (TextView) convertView.findViewById(R.id.new_homework_paymsg_unittitle);
            convertView.setTag(parentViewHolder);
        }
        // The listener is reassigned on every bind, but it does not depend on the position, so
        // each row gets the same behaviour.
        parentViewHolder.new_homework_paymsg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(bookHomeWorkInterface)){
                    bookHomeWorkInterface.payMethod();
                }
            }
        });
        // The prompt row hides the unit layout and shows the prompt area only when textMsg is
        // non-empty, leaving an empty row otherwise.
        if (!bookIsBuy&&groupPosition==bookWorkModels.size()){
            //末尾的购买提示
            if (!CheckUtil.isEmpty(textMsg)){
                parentViewHolder.new_homework_paymsg_layout.setVisibility(View.VISIBLE);
            }else {
                parentViewHolder.new_homework_paymsg_layout.setVisibility(View.GONE);
            }
            parentViewHolder.parent_practice_layout.setVisibility(View.GONE);
            parentViewHolder.new_homework_paymsg_unittitle.setText(textMsg);
        }else if (!bookIsBuy&&!bookWorkModels.get(groupPosition).checkIsFree()){
            parentViewHolder.new_homework_paymsg_layout.setVisibility(View.GONE);   //不展示购买
            parentViewHolder.parent_practice_layout.setVisibility(View.GONE);       //隐藏item
        } else {
            parentViewHolder.new_homework_paymsg_layout.setVisibility(View.GONE);
            parentViewHolder.parent_practice_layout.setVisibility(View.VISIBLE);

            parentViewHolder.parent_title_tv.setText(bookWorkModels.get(groupPosition).getName());
            // The icon follows the expanded state the list passes in, so it is correct after
            // recycling.
            if (isExpanded) {
                parentViewHolder.parent_isopen_img.setImageResource(R.mipmap.icon_close_img);
                isOpen = true;
            } else {
                parentViewHolder.parent_isopen_img.setImageResource(R.mipmap.icon_open_img);
                isOpen = false;
            }
        }
        return convertView;
    }

    /**
     * Resets all four status areas so a recycled child row starts blank; getChildView then turns
     * on only the read area.
     */
    private void setStatus(ChildViewHolder childViewHolder){
        childViewHolder.homework_list_item_download_layout.setVisibility(View.GONE);
        childViewHolder.homework_list_item_read_layout.setVisibility(View.GONE);
        childViewHolder.homework_list_item_isdo_layout.setVisibility(View.GONE);
        childViewHolder.homework_list_item_isright_layout.setVisibility(View.GONE);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        // Unlike getGroupView, reuse assumes that any non-null convertView carries a
        // ChildViewHolder tag set by this method.
        if (CheckUtil.isEmpty(convertView)){
            convertView = LayoutInflater.from(context).inflate(R.layout.new_home_work_practice_child_view_layout,parent,false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.child_layout = (LinearLayout) convertView.findViewById(R.id.child_layout);
            childViewHolder.child_title_tv = (TextView) convertView.findViewById(R.id.child_title_tv);
            childViewHolder.child_title_msg_tv = (TextView) convertView.findViewById(R.id.child_title_msg_tv);

            childViewHolder.homework_list_item_download_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_download_layout);    //下载位置
            childViewHolder.homework_list_item_read_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_read_layout);   //查看位置
            childViewHolder.homework_list_item_isdo_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_isdo_layout);           //未做位置
            childViewHolder.homework_list_item_isdo_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isdo_tv);

            childViewHolder.homework_list_item_isright_rate_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isright_rate_tv);
            childViewHolder.homework_list_item_isright_rate_msg_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isright_rate_msg_tv);
            childViewHolder.homework_list_item_isright_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_isright_layout);
            convertView.setTag(childViewHolder);
        }else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The listener captures the indices from this bind, and it is replaced on each rebind so a
        // recycled row reports its current position.
        childViewHolder.child_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(bookHomeWorkInterface)){
                    bookHomeWorkInterface.onBookUnitWorkClick(groupPosition,childPosition);
                }
            }
        });
        if (groupPosition<bookWorkModels.size()){
            // Assumes every element of getList() is a HomeWorkListEntity; a unit whose child
            // reports a small count of 12 shows "共12题".
            childViewHolder.child_title_tv.setText(((HomeWorkListEntity) bookWorkModels.get(groupPosition).getList().get(childPosition)).getName());
            childViewHolder.child_title_msg_tv.setText("共"+((HomeWorkListEntity) bookWorkModels.get(groupPosition).getList().get(childPosition)).getSmall_count()+"题");
            setStatus(childViewHolder);
            childViewHolder.homework_list_item_read_layout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 子项是否可选中，这里始终不可选中
     * groupPosition=当前的分组，childPosition=当前item
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Tap handling therefore relies on the listener that getChildView sets on child_layout.
        return false;
    }

    //Item中的Child布局
    public class ChildViewHolder {
        public LinearLayout child_layout;
        public TextView child_title_tv;
        public TextView child_title_msg_tv;                 //描述，共多少道题

        public LinearLayout homework_list_item_download_layout;
        public LinearLayout homework_list_item_read_layout;

        public LinearLayout homework_list_item_isdo_layout; //未做时的显示
        public TextView     homework_list_item_isdo_tv;

        public TextView homework_list_item_isright_rate_tv;     //已做完的正确率
        public TextView homework_list_item_isright_rate_msg_tv;
        public LinearLayout homework_list_item_isright_layout;
    }

    //Item中的parent布局
    public class ParentViewHolder {
        public LinearLayout parent_layout;
        public LinearLayout parent_practice_layout;
        public TextView     parent_title_tv;
        public ImageView parent_isopen_img;

        public LinearLayout new_homework_paymsg_layout;
        public LinearLayout new_homework_list_buy_layout;
        public TextView     new_homework_paymsg_unittitle;
    }

    /**
     * Implemented by the host screen; the adapter checks for null before each call.
     */
    public interface BookHomeWorkInterface{
        void onBookUnitWorkClick(int groupPosition,int childPosition);
        void payMethod();
    }

}
