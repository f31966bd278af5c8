/*
 * Renders homework entries as list rows grouped by month and also drives the floating month header
 * of a PinnedHeaderListView. Each row shows a title, a question count, an optional teacher name
 * with a publish date, and either progress text or a colour-banded correctness rate. A month
 * header appears on a row whose month string differs from the row above it, so grouping only works
 * when same-month entries sit next to each other. The hmList field and the isSystemWork flag are
 * shared state: the constructor and setData fill them, and getView, the header methods and the
 * click callback read them. On scroll, the first visible position goes to the list's
 * configureHeaderView, and getPinnedHeaderState and configurePinnedHeader give each position's
 * header state and month text.
 */
package com.nordaza.code.activity.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.widget.listviewutils.PinnedHeaderListView;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description homeWorkList
 */
public class HomeWorkUnitListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Never null: it starts empty, the constructor keeps the caller's own list object when it is
     * non-empty, and setData replaces it with a fresh copy.
     */
    private List<HomeWorkListEntity> hmList = new ArrayList<HomeWorkListEntity>();
    private HomeWorkUnitListInterface unitListInterface = null;
    /**
     * True only while every scanned entry has member_id "0"; getView reads it to decide whether
     * the last row shows the no-homework hint.
     */
    private boolean isSystemWork = true;
    /**
     * Rebuilt from scratch for each row in getView, so nothing from the previous row carries over.
     */
    private String hintMsg = "";

    /**
     * Read once, when the adapter is created, and used only as the prefix of the join-class
     * preference key in getView.
     */
    String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");

    public interface HomeWorkUnitListInterface {
        /**
         * Receives the clicked row's position, taken from the row layout's tag, and the entity
         * that row was bound to.
         */
        public void itemClick(int position, HomeWorkListEntity entity);
    }

    public HomeWorkUnitListAdapter(Context pContext, List<HomeWorkListEntity> list, HomeWorkUnitListInterface homeWorkUnitListInterface) {
        mContext = pContext;
        // A null or empty list leaves the empty list from the field initializer in place.
        if (!CheckUtil.isEmpty(list)) {
            hmList = list;
        }
        mLayoutInflater = LayoutInflater.from(mContext);
        unitListInterface = homeWorkUnitListInterface;
        // Must run after hmList is assigned, because the flag is computed from the stored list.
        isSystemWork(hmList);
    }

    /**
     * @description fillData
     */
    public void setData(List<HomeWorkListEntity> list) {
        // Copies the entries into a new list, so later changes to the caller's list do not reach
        // the adapter. When the input is empty, the flag is not recomputed and keeps its earlier
        // value.
        hmList = new ArrayList<HomeWorkListEntity>();
        if (!CheckUtil.isEmpty(list)) {
            hmList.addAll(list);

            isSystemWork(hmList);
        }
    }

    private void isSystemWork(List<HomeWorkListEntity> ht) {
        // Stops at the first entry whose member_id is not the string "0". For example, ids "0",
        // "0", "15" set the flag to false at index 2. An empty list leaves the flag unchanged.
        if (!CheckUtil.isEmpty(ht)) {
            for (int i = 0; i < ht.size(); i++) {
                if (ht.get(i).getMember_id().compareTo("0") != 0) { // 有教师作业
                    isSystemWork = false;
                    return;
                }
            }
            isSystemWork = true;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a fresh row is inflated and its views are cached in a ViewHolder
        // stored as the tag, and a reused row gets its holder back from that tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.homework_list_recyclerview_item_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.homework_list_header_tv = (TextView) convertView.findViewById(R.id.homework_list_header_tv);
            viewHolder.homework_list_item_isnew_img = (ImageView) convertView.findViewById(R.id.homework_list_item_isnew_img);
            viewHolder.homework_list_item_title_tv = (TextView) convertView.findViewById(R.id.homework_list_item_title_tv);
            viewHolder.homework_list_item_msg_tv = (TextView) convertView.findViewById(R.id.homework_list_item_msg_tv);
            viewHolder.homework_list_item_download_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_download_layout);
            viewHolder.homework_list_item_read_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_read_layout);
            viewHolder.homework_list_item_isdo_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_isdo_layout);
            viewHolder.homework_list_item_isdo_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isdo_tv);
            viewHolder.homework_list_item_isright_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_isright_layout);
            viewHolder.homework_list_item_isright_rate_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isright_rate_tv);
            viewHolder.homework_list_item_isright_rate_msg_tv = (TextView) convertView.findViewById(R.id.homework_list_item_isright_rate_msg_tv);
            viewHolder.homework_list_item_top_line_view = convertView.findViewById(R.id.homework_list_item_top_line_view);
            viewHolder.homework_list_item_bottom_line_view = convertView.findViewById(R.id.homework_list_item_bottom_line_view);
            viewHolder.homework_list_item_subbottom_line_view = convertView.findViewById(R.id.homework_list_item_subbottom_line_view);
            viewHolder.homework_list_item_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_item_layout);
            viewHolder.homework_list_no_homework_layout = (LinearLayout) convertView.findViewById(R.id.homework_list_no_homework_layout);
            // Hidden on creation; the block at the end of getView sets its visibility again on
            // every bind.
            viewHolder.homework_list_no_homework_layout.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!CheckUtil.isEmpty(hmList)) {
            final HomeWorkListEntity entity = hmList.get(position);

            if (entity.getIsNew() == 1) {
                viewHolder.homework_list_item_isnew_img.setVisibility(View.VISIBLE);
            } else {
                viewHolder.homework_list_item_isnew_img.setVisibility(View.GONE);
            }
            viewHolder.homework_list_item_title_tv.setText(entity.getName());
            // Starts the line with the total, "共N题" (N questions in all); teacher text is added
            // only for entries whose member_id is not "0".
            hintMsg = "共" + entity.getSmall_count() + "题  ";
            if (entity.getMember_id().compareTo("0") != 0) { // 有教师作业
                String teacher;
                // A name longer than four characters keeps its first four plus "...", so a
                // six-character name shows four characters and "...". "老师" (teacher), the
                // formatted update date and "发布" (published) follow.
                if (!CheckUtil.isEmpty(entity.getTeacher()) && entity.getTeacher().length() > 4) {
                    teacher = entity.getTeacher().substring(0, 4) + "...";
                } else {
                    teacher = entity.getTeacher();
                }
                teacher = teacher + "老师";
                hintMsg = hintMsg + teacher + formatDate(entity.getUpdated()) + "发布";
            }
            viewHolder.homework_list_item_msg_tv.setText(hintMsg);

            // Clears all four status layouts first, so a recycled row never keeps the previous
            // row's status; the branches below then show at most one of them.
            setStatus(viewHolder);
            if (!entity.getIsDoWorkReDo()) { // 显示未做题数目
                // A done count of zero or below shows the read layout. A done count equal to the
                // total shows "未提交" (not submitted). Otherwise the remainder is shown: a total of
                // "10" with "3" done gives "7题未做".
                if (intOf(entity.getCount_done()) <= 0) {
                    viewHolder.homework_list_item_read_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.homework_list_item_isdo_layout.setVisibility(View.VISIBLE);
                    if (intOf(entity.getCount_done()) == intOf(entity.getSmall_count())) {
                        viewHolder.homework_list_item_isdo_tv.setText("未提交");
                    } else {
                        int i = intOf(entity.getSmall_count()) - intOf(entity.getCount_done());
                        viewHolder.homework_list_item_isdo_tv.setText(i + "题未做");
                    }
                }
            } else { // 显示正确率
                // This branch shows the correctness rate and also hides the new badge, overriding
                // the visibility set earlier from isNew.
                viewHolder.homework_list_item_isnew_img.setVisibility(View.GONE);
                viewHolder.homework_list_item_isdo_layout.setVisibility(View.GONE);
                viewHolder.homework_list_item_isright_layout.setVisibility(View.VISIBLE);
                int i = 0;
                if (!CheckUtil.isEmpty(entity.getCorrect())) {
                    // An empty correct value shows as 0%.
                    i = Integer.valueOf(entity.getCorrect());
                }

                viewHolder.homework_list_item_isright_rate_tv.setText(i + "%");

                // Colour bands: 0 to 59 uses the wrong colour, 60 to 79 yellow and 80 to 100 the
                // right colour; a value of 75 falls in the yellow band. Values outside 0 to 100
                // get no colour set here.
                if (i >= 0 && i < 60) {
                    viewHolder.homework_list_item_isright_rate_tv.setTextColor(mContext.getResources().getColor(
                            R.color.home_work_item_wrong_bg));
                    viewHolder.homework_list_item_isright_rate_msg_tv.setTextColor(mContext.getResources().getColor(
                            R.color.home_work_item_wrong_bg));
                } else if (i >= 60 && i < 80) {
                    viewHolder.homework_list_item_isright_rate_tv.setTextColor(mContext.getResources().getColor(
                            R.color.score_yellow));
                    viewHolder.homework_list_item_isright_rate_msg_tv.setTextColor(mContext.getResources().getColor(
                            R.color.score_yellow));
                } else if (i >= 80 && i <= 100) {
                    viewHolder.homework_list_item_isright_rate_tv.setTextColor(mContext.getResources().getColor(
                            R.color.home_work_item_right_bg));
                    viewHolder.homework_list_item_isright_rate_msg_tv.setTextColor(mContext.getResources().getColor(
                            R.color.home_work_item_right_bg));

                }
            }

            // 下一项为新月份时隐藏底部分隔线
            if (position + 1 < hmList.size() && needTitle(position + 1)) {
                // The position + 1 bound check keeps needTitle from being asked about a position
                // past the end of the list.
                viewHolder.homework_list_item_subbottom_line_view.setVisibility(View.GONE);
            } else {
                viewHolder.homework_list_item_subbottom_line_view.setVisibility(View.VISIBLE);
            }

            // Header text and both header lines are shown together for the first row of each month
            // and hidden together on every other row.
            if (needTitle(position)) {
                // intOf turns a month like "03" into 3.
                viewHolder.homework_list_header_tv.setText(intOf(entity.getMonth()) + "月");
                viewHolder.homework_list_header_tv.setVisibility(View.VISIBLE);
                viewHolder.homework_list_item_top_line_view.setVisibility(View.VISIBLE);
                viewHolder.homework_list_item_bottom_line_view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.homework_list_header_tv.setVisibility(View.GONE);
                viewHolder.homework_list_item_top_line_view.setVisibility(View.GONE);
                viewHolder.homework_list_item_bottom_line_view.setVisibility(View.GONE);
            }

            // The position travels in the tag, while the entity is captured by the listener; both
            // come from the same bind, so they always refer to the same row.
            viewHolder.homework_list_item_layout.setTag(position);
            viewHolder.homework_list_item_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(unitListInterface)) {
                        unitListInterface.itemClick((Integer) v.getTag(), entity);
                    }
                }
            });

            // 仅有系统作业且已加入班级时，在最后一项显示无作业提示
            int isJoinClass = PreferencesUtil.getPreferences(userId + "is_join_class", -1);
            // The preference defaults to -1 when the key is missing. The hint needs every entry to
            // have member_id "0" and the stored value to be 2, and it shows only on the last row.
            if (isSystemWork && isJoinClass == 2) {
                if (position == hmList.size() - 1) {
                    viewHolder.homework_list_no_homework_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.homework_list_no_homework_layout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.homework_list_no_homework_layout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * @description 将 yyyy-MM-dd 日期格式化为"M月d日"
     */
    private String formatDate(String date) {
        // Keeps the text before the first space and splits it on "-", and it needs at least three
        // parts. Month and day go through Integer.valueOf, which drops leading zeros, so "03" and
        // "07" become "3月7日". Any other shape yields "".
        if (!CheckUtil.isEmpty(date.trim())) {
            String[] dateStr = date.split(" ");
            String[] strMD = dateStr[0].split("-");
            if (strMD.length >= 3) {
                return Integer.valueOf(strMD[1]) + "月" + Integer.valueOf(strMD[2]) + "日";
            }
        }
        return "";
    }

    /**
     * @description setStatus
     */
    private void setStatus(ViewHolder holder) {
        // The download layout is hidden here and never shown anywhere in getView.
        holder.homework_list_item_download_layout.setVisibility(View.GONE);
        holder.homework_list_item_read_layout.setVisibility(View.GONE);
        holder.homework_list_item_isdo_layout.setVisibility(View.GONE);
        holder.homework_list_item_isright_layout.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        return !CheckUtil.isEmpty(hmList) ? hmList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity when the position is below the count; otherwise it returns an Integer
        // 0 rather than an entity.
        return !CheckUtil.isEmpty(hmList) && position < getCount() ? hmList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not identify an entry across data changes.
        return position;
    }

    /**
     * Holds the views found once per inflated row, so rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        public TextView homework_list_header_tv = null;
        public ImageView homework_list_item_isnew_img = null;
        public TextView homework_list_item_title_tv = null;
        public TextView homework_list_item_msg_tv = null;
        public LinearLayout homework_list_item_download_layout = null;
        public LinearLayout homework_list_item_read_layout = null;
        public LinearLayout homework_list_item_isdo_layout = null;
        public TextView homework_list_item_isdo_tv = null;
        public LinearLayout homework_list_item_isright_layout = null;
        public TextView homework_list_item_isright_rate_tv = null;
        public TextView homework_list_item_isright_rate_msg_tv = null;
        public View homework_list_item_top_line_view = null;
        public View homework_list_item_bottom_line_view = null;
        public View homework_list_item_subbottom_line_view = null;
        public LinearLayout homework_list_item_layout = null;
        public LinearLayout homework_list_no_homework_layout = null;
    }

    /** Count or month text as a number; "" (a field the server left out) counts as 0. */
    private static int intOf(String value) {
        try {
            // Trimming lets " 3 " parse as 3. A null value throws inside the try and, like "abc",
            // yields 0. A negative value such as "-2" parses as is, and the done-count check
            // treats it like zero.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView gets the first visible position; any other list ignores this
        // listener.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0: 隐藏, 1: 显示, 2: 被下一个月份顶起
        if (getCount() == 0 || position < 0) {
            // An empty list or a negative position hides the header.
            return 0;
        }
        // State 2 is returned when the next row belongs to a different month. With months "03",
        // "03", "04", position 1 gives 2 and position 0 gives 1.
        if (isMove(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha) {
        // Reads the month of the row at the given position and writes it as "N月" into the header
        // view's own text view. An empty month leaves the header text as it was.
        HomeWorkListEntity itemEntity = (HomeWorkListEntity) getItem(position);
        String headerValue = itemEntity.getMonth();
        if (!CheckUtil.isEmpty(headerValue)) {
            TextView headerTextView = (TextView) headerView.findViewById(R.id.homework_listview_header_tv);
            headerTextView.setText(Integer.valueOf(headerValue) + "月");
        }
    }

    /**
     * @param position
     * @return
     * @description 判断是否需要加上分类栏目
     */
    private boolean needTitle(final int position) {
        // The first row always gets a header. After that, months are compared as strings, so "3"
        // and "03" count as different months, and a missing entity or an empty month on either
        // side means no header.
        if (position == 0) {
            return true;
        }

        if (position < 0) {
            return false;
        }

        HomeWorkListEntity currentEntity = (HomeWorkListEntity) getItem(position);
        HomeWorkListEntity previousEntity = (HomeWorkListEntity) getItem(position - 1);

        if (CheckUtil.isEmpty(currentEntity) || CheckUtil.isEmpty(previousEntity)) {
            return false;
        }

        String currentTitle = currentEntity.getMonth();
        String previousTitle = previousEntity.getMonth();

        if (CheckUtil.isEmpty(previousTitle) || CheckUtil.isEmpty(currentTitle)) {
            return false;
        }

        return !currentTitle.equals(previousTitle);

    }

    /**
     * @param position
     * @return 下一项是否属于不同月份
     */
    private boolean isMove(final int position) {
        // The last row has no next row, so it returns false, and so does any row where either
        // month string is empty.
        if (position + 1 < getCount()) {
            HomeWorkListEntity currentEntity = (HomeWorkListEntity) getItem(position);
            HomeWorkListEntity nextEntity = (HomeWorkListEntity) getItem(position + 1);
            if (currentEntity != null && nextEntity != null) {
                String currentTitle = currentEntity.getMonth();
                String nextTitle = nextEntity.getMonth();
                return !CheckUtil.isEmpty(currentTitle) && !CheckUtil.isEmpty(nextTitle) && !currentTitle.equals(nextTitle);
            }
        }
        return false;
    }
}
