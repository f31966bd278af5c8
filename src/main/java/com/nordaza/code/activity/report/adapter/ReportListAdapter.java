/*
 * Shows one row per ReportList entry: a header with a category label and date, the entry name, an
 * optional nested list of teacher comments and a nested list of the entry's units. setData copies
 * the given list into the adapter's own dataList, getView inflates a fresh row, and initData binds
 * one position through a cached ViewHolder. showType runs before the unit adapter is built because
 * it sets the shared type field that ReportListviewAdapter receives. Every row is reported as
 * disabled, so the list does not deliver row clicks.
 */
package com.nordaza.code.activity.report.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.report.listview.RListview;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.ReportList;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportListAdapter extends ExBaseAdapter {

    private Activity context = null;// 对象上下文
    private ReportListAdapterListener reportListAdapterListener = null;// 回调

    /**
     * Owned by the adapter: setData refills it rather than keeping the caller's list, so later
     * changes to that list are not seen until setData is called again.
     */
    private List<ReportList> dataList = new ArrayList<ReportList>();
    /**
     * Category code of the last entry passed to showType; stays -1 until a row is bound.
     */
    private int type = -1;

    public ReportListAdapter(BaseActivity context,
            ReportListAdapterListener reportListAdapterListener) {
        this.context = context;
        this.reportListAdapterListener = reportListAdapterListener;
    }

    public void setData(List<ReportList> dateList) {
        // A null or empty argument leaves the adapter with no rows.
        dataList.clear();
        if (!CheckUtil.isEmpty(dateList))
            dataList.addAll(dateList);
    }

    public interface ReportListAdapterListener {
        public void itemClick(int position);

        public void reNotify(int position);
    }

    /**
     * Inflates a new row on each call; view lookups are cached in initData instead.
     */
    @Override
    public View getView() {
        // 导入布局并赋值给convertview
        View convertView = View.inflate(context, R.layout.report_list_item, null);
        return convertView;
    }

    /**
     * Views found once per inflated row, plus the nested adapters most recently attached to that
     * row.
     */
    public static class ViewHolder {
        public TextView report_list_book_name = null;
        public TextView report_list_book_data = null;

        public TextView report_list_book_time = null;

        public TextView report_list_ex_unit_name = null;
        public TextView report_list_ex_unit_score = null;
        public LinearLayout report_list_ex_unit_teacherword_llayout = null;
        public TextView report_list_ex_unit_teacher_word_tv = null;

        public RListview report_listview_unit = null;
        public ReportListviewAdapter reportListviewAdapter = null;

        public LinearLayout report_teacher_word_layout = null;
        public RListview report_teacher_word_listview = null;
        public ReportTeacherWordAdapter reportTeacherWordAdapter = null;
    }

    public ViewHolder holder = null;
    public ReportList reportData = null;

    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        // 初始化数据
        holder = (ViewHolder) convertView.getTag(R.id.report_relayout);
        // The holder is cached as a keyed tag under the report_relayout id; a reused row keeps its
        // holder and skips the lookups below.
        if (CheckUtil.isEmpty(holder)) {
            holder = new ViewHolder();
            holder.report_list_book_name = (TextView) convertView
                    .findViewById(R.id.report_list_book_name);
            holder.report_list_book_data = (TextView) convertView
                    .findViewById(R.id.report_list_book_data);
            holder.report_list_ex_unit_name = (TextView) convertView
                    .findViewById(R.id.report_list_ex_unit_name);
            holder.report_listview_unit = (RListview) convertView
                    .findViewById(R.id.report_listview_unit);

            holder.report_teacher_word_layout = (LinearLayout) convertView
                    .findViewById(R.id.report_teacher_word_layout);
            holder.report_teacher_word_listview = (RListview) convertView
                    .findViewById(R.id.report_teacher_word_listview);
            convertView.setTag(R.id.report_relayout, holder);
        }
        // The entry is stored in the public reportData field as well as being used for this bind.
        reportData = dataList.get(position);

        // Must run before ReportListviewAdapter is built below, because it updates type for this
        // entry.
        showType(holder, reportData);
        List<ReportList> comment = reportData.getComment();
        // A new comment adapter is made on every bind. The nested list is disabled and unfocusable
        // so it takes neither touches nor focus from the row.
        if (!CheckUtil.isEmpty(comment)) {
            // 展示老师评语
            holder.report_teacher_word_layout.setVisibility(View.VISIBLE);
            holder.reportTeacherWordAdapter = new ReportTeacherWordAdapter(context);
            holder.reportTeacherWordAdapter.setData(comment);
            holder.report_teacher_word_listview.setAdapter(holder.reportTeacherWordAdapter);
            holder.report_teacher_word_listview.setFocusable(false);
            holder.report_teacher_word_listview.setEnabled(false);// 点击失效
        } else {
            // 隐藏老师评语
            holder.report_teacher_word_layout.setVisibility(View.GONE);
        }
        if (!CheckUtil.isEmpty(reportData)) {
            // Passes the whole entry and the type just set by showType to the unit adapter. The
            // row position is kept as the nested list's tag.
            holder.reportListviewAdapter = new ReportListviewAdapter(context, reportData, type);
            holder.report_listview_unit.setAdapter(holder.reportListviewAdapter);
            holder.report_listview_unit.setFocusable(false);
            holder.report_listview_unit.setEnabled(false);// 点击失效
            holder.report_listview_unit.setTag(position);
        }
    }

    private void showType(ViewHolder holder, ReportList rept) {
        // Codes are compared as strings, where compareTo returning 0 means equal. A code outside
        // 1–5 sets no label and leaves type at the previous row's value.
        String tp = rept.getType();
        String date = "";
        if (tp.compareTo("1") == 0) {
            holder.report_list_book_name.setText("课本");
            // Sync time is parsed as seconds and scaled to milliseconds, so 5 becomes 5000. A
            // non-numeric string makes Long.valueOf throw NumberFormatException, and only positive
            // times are formatted as month-day.
            long time = Long.valueOf(rept.getSyncTime()) * 1000;
            if (!CheckUtil.isEmpty(Long.valueOf(time)) && time > 0) {
                date = DateUtils.getDateStr(new Date(time), DateUtils.FORMATOR_MD);
            }
            type = 1;
        } else if (tp.compareTo("2") == 0) {
            type = 2;
            if ("5".compareTo("16384") == 0 || "5".compareTo("2048") == 0) {
                holder.report_list_book_name.setText("报告");
                holder.report_list_book_data.setVisibility(View.INVISIBLE);
            } else {
                holder.report_list_book_data.setVisibility(View.VISIBLE);
                holder.report_list_book_name.setText("老师布置");
            }
        } else if (tp.compareTo("3") == 0) {
            type = 3;
            holder.report_list_book_name.setText("绘本");
        } else if (tp.compareTo("4") == 0) {
            type = 4;
            holder.report_list_book_name.setText("小学英语进阶训练");
        } else if (tp.compareTo("5") == 0) {
            type = 5;
            holder.report_list_book_name.setText("绘本");
        }
        // For codes 2–5, the label comes from the last four characters of a date string of at
        // least eight characters, read as a two-digit month and then a day: "ABCDEFGH" gives
        // "EF月GH日". A shorter string leaves date as set above.
        if ((tp.compareTo("2") == 0 || tp.compareTo("3") == 0 || tp.compareTo("4") == 0
                || tp.compareTo("5") == 0) && !CheckUtil.isEmpty(rept.getDate())
                && rept.getDate().length() >= 8) {
            date = rept.getDate().substring(rept.getDate().length() - 4, rept.getDate().length() - 2)
                 + "月"
                 + rept.getDate().substring(rept.getDate().length() - 2, rept.getDate().length())
                 + "日";
        }
        // The date text is set even when empty, which clears any text left over from a reused row.
        holder.report_list_book_data.setText(date);
        // The name is trimmed of surrounding whitespace; a null name would throw here.
        holder.report_list_ex_unit_name.setText(rept.getName().trim());
    }

    /**
     * Returning false for every position stops ListView from delivering item clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        // 返回false使不可点击
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this tells the list that not all items are enabled.
        return false;
    }

    @Override
    public int getCount() {
        // Size of the adapter's own list, or 0 when CheckUtil.isEmpty reports it empty.
        return CheckUtil.isEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a boxed Integer 0 rather than a ReportList when the list is empty.
        return CheckUtil.isEmpty(dataList) ? 0 : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return CheckUtil.isEmpty(dataList) ? 0 : position;
    }

    private long time = 0;
    public List<ReportList> courseList = null;// 课时内容
}
