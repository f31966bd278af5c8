/*
 * Feeds an ExpandableListView with book units as groups and their homework items as children.
 * setData and setIsBuyData supply the units and the purchase state. When the book is not bought,
 * one extra group after the units shows textMsg as a pay message. A unit's title and expand icon
 * are shown only when the book is bought or the unit is free. Child rows show an item's question
 * count and a progress or score status, and taps on the buy layout and on child rows go to the
 * host through BookHomeWorkInterface.
 */
package com.nordaza.code.activity.ikbhomework.adapter;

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
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class IkbExpandAdapter extends BaseExpandableListAdapter {
    private List<BookWorkModel> bookWorkModels = new ArrayList<>();
    private Context context;
    /**
     * Host callbacks; each click handler checks it with CheckUtil before calling, so taps do
     * nothing without it.
     */
    private BookHomeWorkInterface bookHomeWorkInterface = null;
    /**
     * Message for the trailing pay group; when it is empty that group's message layout is hidden.
     */
    private String textMsg = "";
    /**
     * Set while binding the rows of open units, so it holds the expanded state of the most
     * recently bound one, not of one chosen group.
     */
    private boolean isOpen = false;
    private boolean bookIsBuy = false;

    /**
     * Reports a child row tap with its group and child positions, and a tap on the buy layout.
     */
    public interface BookHomeWorkInterface {
        void onBookUnitWorkClick(int parentPosition, int childPosition);

        void onPay();
    }

    /**
     * Neither this nor setData calls notifyDataSetChanged, so the caller must refresh the list
     * after changing them.
     */
    public void setIsBuyData(boolean isBuy, String textMsg) {
        this.bookIsBuy = isBuy;
        this.textMsg = textMsg;
    }

    public IkbExpandAdapter(Context context, BookHomeWorkInterface bookHomeWorkInterface) {
        this.context = context;
        this.bookHomeWorkInterface = bookHomeWorkInterface;
    }

    /**
     * Clears the adapter's own list and then copies the items in, so later changes to the caller's
     * list are not seen. An input CheckUtil finds empty leaves no groups.
     */
    public void setData(List<BookWorkModel> bookWorkModels) {
        this.bookWorkModels.clear();
        if (!CheckUtil.isEmpty(bookWorkModels)) {
            this.bookWorkModels.addAll(bookWorkModels);
        }
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    @Override
    public int getGroupCount() {
        // Groups are the units plus one trailing pay group when not bought. For example, 3 units
        // not bought gives 4 groups with index 3 as the pay group, and no units gives 0 groups
        // even when not bought.
        return !CheckUtil.isEmpty(bookWorkModels) ? (!bookIsBuy ? bookWorkModels.size() + 1 : bookWorkModels.size()) : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The pay group's index equals the unit count, so it fails the bound check and has no
        // children.
        return groupPosition < bookWorkModels.size() && !CheckUtil.isEmpty(bookWorkModels.get(groupPosition).getList()) ? bookWorkModels.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the unit, textMsg at the pay group's index, or null beyond that.
        return groupPosition < bookWorkModels.size() && !CheckUtil.isEmpty(bookWorkModels) ? bookWorkModels.get(groupPosition) : groupPosition == bookWorkModels.size() ? textMsg : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition < bookWorkModels.size() && !CheckUtil.isEmpty(bookWorkModels.get(groupPosition).getList()) ? bookWorkModels.get(groupPosition).getList().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which hasStableIds returning false allows.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ParentViewHolder parentViewHolder;
        // A recycled view is reused only when it carries a ParentViewHolder tag.
        if (CheckUtil.isEmpty(convertView) || CheckUtil.isEmpty(convertView.getTag())) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ikb_parent_layout, parent, false);
            parentViewHolder = new ParentViewHolder();
            parentViewHolder.ikb_parent_item_layout = (LinearLayout) convertView.findViewById(R.id.ikb_parent_item_layout);
            parentViewHolder.parent_title_tv = (TextView) convertView.findViewById(R.id.parent_title_tv);
            parentViewHolder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            parentViewHolder.parent_isopen_img = (ImageView) convertView.findViewById(R.id.parent_isopen_img);
            parentViewHolder.ikb_homework_list_buy_layout = (LinearLayout) convertView.findViewById(R.id.ikb_homework_list_buy_layout);
            parentViewHolder.ikb_homework_paymsg_layout = (LinearLayout) convertView.findViewById(R.id.ikb_homework_paymsg_layout);
            parentViewHolder.ikb_homework_paymsg_unittitle = (TextView) convertView.findViewById(R.id.ikb_homework_paymsg_unittitle);

            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        // Set again on each bind because the holder may be reused for another position.
        parentViewHolder.ikb_homework_list_buy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(bookHomeWorkInterface)) {
                    bookHomeWorkInterface.onPay();
                }
            }
        });

        // There are three cases: the trailing pay group, a unit that opens because the book is
        // bought or the unit is free, and a locked unit whose item and message layouts are both
        // hidden.
        if (!bookIsBuy && groupPosition == bookWorkModels.size()) {
            if (!CheckUtil.isEmpty(textMsg)) {
                parentViewHolder.ikb_homework_paymsg_layout.setVisibility(View.VISIBLE);
            } else {
                parentViewHolder.ikb_homework_paymsg_layout.setVisibility(View.GONE);
            }
            parentViewHolder.ikb_parent_item_layout.setVisibility(View.GONE);
            parentViewHolder.ikb_homework_paymsg_unittitle.setText(textMsg);
        } else if (bookIsBuy || bookWorkModels.get(groupPosition).checkIsFree()) {
            parentViewHolder.ikb_homework_paymsg_layout.setVisibility(View.GONE);
            parentViewHolder.ikb_parent_item_layout.setVisibility(View.VISIBLE);
            parentViewHolder.parent_title_tv.setText(bookWorkModels.get(groupPosition).getName());

            // The icon follows the expanded state: icon_close_img when open and icon_open_img when
            // closed.
            if (isExpanded) {
                parentViewHolder.parent_isopen_img.setImageResource(R.mipmap.icon_close_img);
                isOpen = true;
            } else {
                parentViewHolder.parent_isopen_img.setImageResource(R.mipmap.icon_open_img);
                isOpen = false;
            }
        } else {
            parentViewHolder.ikb_homework_paymsg_layout.setVisibility(View.GONE);
            parentViewHolder.ikb_parent_item_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void setStatus(ChildViewHolder childViewHolder) {
        // Recycled child rows keep the visibility set for their previous item, so all four status
        // layouts are hidden before one is shown below.
        childViewHolder.homework_list_item_download_layout.setVisibility(View.GONE);
        childViewHolder.homework_list_item_read_layout.setVisibility(View.GONE);
        childViewHolder.homework_list_item_isdo_layout.setVisibility(View.GONE);
        childViewHolder.homework_list_item_isright_layout.setVisibility(View.GONE);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (CheckUtil.isEmpty(convertView)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ikb_child_layout, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.ikb_child_layout = (LinearLayout) convertView.findViewById(R.id.ikb_child_layout);
            childViewHolder.child_layout = (LinearLayout) convertView.findViewById(R.id.child_layout);
            childViewHolder.child_title_tv = (TextView) convertView.findViewById(R.id.child_title_tv);
            childViewHolder.child_title_msg_tv = (TextView) convertView.findViewById(R.id.child_title_msg_tv);
            childViewHolder.homework_list_item_download_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_download_layout);
            childViewHolder.homework_list_item_read_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_read_layout);
            childViewHolder.homework_list_item_isdo_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_isdo_layout);
            childViewHolder.homework_list_item_isdo_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isdo_tv);
            childViewHolder.homework_list_item_isright_rate_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isright_rate_tv);
            childViewHolder.homework_list_item_isright_rate_msg_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isright_rate_msg_tv);
            childViewHolder.homework_list_item_isright_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_isright_layout);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The listener captures this bind's positions and is replaced when the view is reused.
        childViewHolder.child_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(bookHomeWorkInterface)) {
                    bookHomeWorkInterface.onBookUnitWorkClick(groupPosition, childPosition);
                }
            }
        });

        if (groupPosition < bookWorkModels.size()) {
            setStatus(childViewHolder);
            if (!CheckUtil.isEmpty(bookWorkModels.get(groupPosition).getList())) {
                childViewHolder.ikb_child_layout.setVisibility(View.VISIBLE);
                childViewHolder.child_title_tv.setText(bookWorkModels.get(groupPosition).getList().get(childPosition).getName());
                // Shows the question total from getSmall_count as "共N题".
                childViewHolder.child_title_msg_tv.setText("共" + bookWorkModels.get(groupPosition).getList().get(childPosition).getSmall_count() + "题");
                // A has_done of "0" selects the progress states; any other value selects the
                // correct-rate state.
                if (bookWorkModels.get(groupPosition).getList().get(childPosition).getHas_done().compareTo("0") == 0) {
                    // Counts are strings parsed with Integer.valueOf, which throws
                    // NumberFormatException on non-numeric text. With nothing answered the read
                    // layout shows, and with every question answered the row reads "未提交".
                    // Otherwise it shows the remaining count, e.g. small_count 10 and count_done 4
                    // give "6题未做".
                    if (Integer.valueOf(bookWorkModels.get(groupPosition).getList().get(childPosition).getCount_done()) <= 0) {
                        childViewHolder.homework_list_item_read_layout.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.homework_list_item_isdo_layout.setVisibility(View.VISIBLE);
                        if (Integer.valueOf(bookWorkModels.get(groupPosition).getList().get(childPosition).getCount_done()).intValue() == Integer.valueOf(bookWorkModels.get(groupPosition).getList().get(childPosition).getSmall_count())) {
                            childViewHolder.homework_list_item_isdo_tv.setText("未提交");
                        } else {
                            int number = Integer.valueOf(bookWorkModels.get(groupPosition).getList().get(childPosition).getSmall_count()) - Integer.valueOf(bookWorkModels.get(groupPosition).getList().get(childPosition).getCount_done());
                            childViewHolder.homework_list_item_isdo_tv.setText(number + "题未做");
                        }
                    }
                } else {
                    childViewHolder.homework_list_item_isright_layout.setVisibility(View.VISIBLE);
                    int rightRate = 0;
                    // An empty correct value is shown as 0%.
                    if (!CheckUtil.isEmpty(bookWorkModels.get(groupPosition).getList().get(childPosition).getCorrect())) {
                        rightRate = Integer.valueOf(bookWorkModels.get(groupPosition).getList().get(childPosition).getCorrect());
                    }
                    childViewHolder.homework_list_item_isright_rate_tv.setText(rightRate + "%");
                    // Bands: 0–59 uses the wrong color, 60–79 score_yellow and 80–100 the right
                    // color. A rate outside 0–100 sets no color, so the text keeps the color from
                    // the row's previous bind.
                    if (rightRate >= 0 && rightRate < 60) {
                        childViewHolder.homework_list_item_isright_rate_tv.setTextColor(context.getResources().getColor(R.color.home_work_item_wrong_bg));
                        childViewHolder.homework_list_item_isright_rate_msg_tv.setTextColor(context.getResources().getColor(R.color.home_work_item_wrong_bg));
                    } else if (rightRate >= 60 && rightRate < 80) {
                        childViewHolder.homework_list_item_isright_rate_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
                        childViewHolder.homework_list_item_isright_rate_msg_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
                    } else if (rightRate >= 80 && rightRate <= 100) {
                        childViewHolder.homework_list_item_isright_rate_tv.setTextColor(context.getResources().getColor(R.color.home_work_item_right_bg));
                        childViewHolder.homework_list_item_isright_rate_msg_tv.setTextColor(context.getResources().getColor(R.color.home_work_item_right_bg));
                    }
                }
            } else {
                childViewHolder.ikb_child_layout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are reported as not selectable, so taps on them are handled by the
        // child_layout listener set in getChildView.
        return false;
    }

    /**
     * Holds a group row's views so a recycled row skips findViewById.
     */
    public class ParentViewHolder {
        public LinearLayout ikb_parent_item_layout;
        public TextView parent_title_tv;
        public LinearLayout parent_layout;
        public ImageView parent_isopen_img;
        public LinearLayout ikb_homework_list_buy_layout;
        public LinearLayout ikb_homework_paymsg_layout;
        public TextView ikb_homework_paymsg_unittitle;
    }

    /**
     * Holds a child row's views, including all four status layouts that setStatus resets.
     */
    public class ChildViewHolder {
        public LinearLayout ikb_child_layout;
        public LinearLayout child_layout;
        public TextView child_title_tv;
        public TextView child_title_msg_tv;
        public LinearLayout homework_list_item_download_layout;
        public LinearLayout homework_list_item_read_layout;
        public LinearLayout homework_list_item_isdo_layout;
        public TextView homework_list_item_isdo_tv;
        public TextView homework_list_item_isright_rate_tv;
        public TextView homework_list_item_isright_rate_msg_tv;
        public LinearLayout homework_list_item_isright_layout;
    }
}
