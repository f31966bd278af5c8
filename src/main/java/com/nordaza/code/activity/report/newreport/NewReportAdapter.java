/*
 * Binds each report in a list to a RecyclerView row: it picks a type label and a date string, then
 * fills two nested lists, one with the teacher's comments and one with the report's units. setData
 * replaces the backing list, getItemCount sizes the list from it, and onBindViewHolder reads one
 * entry per position. A static type code is set for each row while it binds and then handed to
 * ReportListviewAdapter.
 */
package com.nordaza.code.activity.report.newreport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.report.adapter.ReportListviewAdapter;
import com.nordaza.code.activity.report.adapter.ReportTeacherWordAdapter;
import com.nordaza.code.activity.report.listview.RListview;
import com.nordaza.code.model.ReportList;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context = null;
	private List<ReportList> reportLists = null;
	/**
	 * Static, so every adapter instance shares one value. It is written in onBindViewHolder just
	 * before it is passed to ReportListviewAdapter.
	 */
	private static int type = -1;
	public NewReportAdapter(Context context) {
		this.context = context;
	}
	public void setData(List<ReportList> nodes) {
		// The list is created on first use, so reportLists stays null until setData has been
		// called once.
		if (CheckUtil.isEmpty(reportLists)) {
			reportLists = new ArrayList<ReportList>();
		}
		// A null or empty argument keeps the current rows rather than clearing them. The list is
		// refilled in place, so the caller's list is never held.
		if (!CheckUtil.isEmpty(nodes)) {
			reportLists.clear();
			reportLists.addAll(nodes);
		}
	}




	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.new_report_recyclerview_item_layout, parent, false);

		return new NewReportViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		NewReportViewHolder reportViewHolder = (NewReportViewHolder)holder;
		// Each bind builds new nested adapters for its row, so a recycled holder shows only the
		// current item's comments and units.
		ReportList rept = reportLists.get(position);
		int time ;
		String date = "";
		// The type is a string code from "1" to "4". Each code sets the label text and the
		// matching int type, and codes "2" and "4" show the same label.
		if (rept.getType().compareTo("1") == 0) {
			reportViewHolder.new_report_type_tv.setText("课文");
			// syncTime is in seconds.
			time = Integer.valueOf(rept.getSyncTime());
			if (!CheckUtil.isEmpty(time) && time > 0) {
				date = DateUtils.getDateStr(new Date(time * 1000L), DateUtils.FORMATOR_MD);
			}
			type = 1;
		} else if (rept.getType().compareTo("2") == 0) {
			type = 2;
			reportViewHolder.new_report_type_tv.setText("练习");
		} else if (rept.getType().compareTo("3") == 0) {
			type = 3;
			reportViewHolder.new_report_type_tv.setText("丽声妙想英文绘本");
		} else if (rept.getType().compareTo("4") == 0) {
			type = 4;
			reportViewHolder.new_report_type_tv.setText("练习");
		}
		// Only types 2 to 4 take their date from getDate(); type 1 keeps the date built from
		// syncTime. Any other type shows an empty date.
		if (rept.getType().compareTo("2") == 0  || rept.getType().compareTo("3") == 0 || rept.getType().compareTo("4") == 0 ) {
			if (!CheckUtil.isEmpty(rept.getDate()) && rept.getDate().length() >= 8) {
				// Uses the last four characters as month and day: for a value of at least eight
				// characters ending in "ABCD", the text is "AB月CD日".
				date = rept.getDate().substring(rept.getDate().length() - 4, rept.getDate().length() - 2) + "月" + rept.getDate().substring(rept.getDate().length() - 2, rept.getDate().length()) +"日";
			}
		}
		reportViewHolder.new_report_title_date_tv.setText(date);
		reportViewHolder.report_list_ex_unit_name.setText(rept.getName().trim());
		if (!CheckUtil.isEmpty(rept.getComment()) ) {
			reportViewHolder.report_teacher_word_layout.setVisibility(View.VISIBLE);
			reportViewHolder.reportTeacherWordAdapter = new ReportTeacherWordAdapter(context);
			reportViewHolder.reportTeacherWordAdapter.setData(rept.getComment());
			reportViewHolder.new_report_teacher_word_listview.setAdapter(reportViewHolder.reportTeacherWordAdapter);
			// The nested lists are made non-focusable and disabled, so they neither take focus nor
			// react to clicks inside the row.
			reportViewHolder.new_report_teacher_word_listview.setFocusable(false);
			reportViewHolder.new_report_teacher_word_listview.setEnabled(false);
		} else {
			reportViewHolder.report_teacher_word_layout.setVisibility(View.GONE);
		}
		if (!CheckUtil.isEmpty(rept)) {
			reportViewHolder.new_report_unit_layout.setVisibility(View.VISIBLE);
			reportViewHolder.reportListviewAdapter = new ReportListviewAdapter(context, rept, type);
			reportViewHolder.new_report_unit_listview.setAdapter(reportViewHolder.reportListviewAdapter);
			reportViewHolder.new_report_unit_listview.setFocusable(false);
			reportViewHolder.new_report_unit_listview.setEnabled(false);
		} else {
			reportViewHolder.new_report_unit_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 before setData has ever been called, since reportLists is still null then.
		return !CheckUtil.isEmpty(reportLists)? reportLists.size():0;
	}

	/**
	 * Looks up the row's views once per inflated row. The two adapter fields are filled later by
	 * onBindViewHolder.
	 */
	class NewReportViewHolder extends RecyclerView.ViewHolder{
		public TextView new_report_type_tv = null;
		public TextView new_report_title_date_tv = null;
		public TextView report_list_ex_unit_name = null;
		public LinearLayout report_teacher_word_layout = null;
		public RListview new_report_teacher_word_listview = null;
		public LinearLayout new_report_unit_title_layout = null;
		public RListview new_report_unit_listview = null;
		public ReportTeacherWordAdapter reportTeacherWordAdapter = null;
		public ReportListviewAdapter reportListviewAdapter = null;
		public LinearLayout new_report_unit_layout = null;
		public NewReportViewHolder(View itemView) {
			super(itemView);
			new_report_type_tv = (TextView)itemView.findViewById(R.id.new_report_type_tv);
			new_report_title_date_tv = (TextView)itemView.findViewById(R.id.new_report_title_date_tv);
			report_list_ex_unit_name = (TextView)itemView.findViewById(R.id.report_list_ex_unit_name);
			report_teacher_word_layout = (LinearLayout)itemView.findViewById(R.id.report_teacher_word_layout);
			new_report_unit_layout = (LinearLayout)itemView.findViewById(R.id.new_report_unit_layout);
			new_report_teacher_word_listview = (RListview)itemView.findViewById(R.id.new_report_teacher_word_listview);
			new_report_unit_title_layout = (LinearLayout)itemView.findViewById(R.id.new_report_unit_title_layout);
			new_report_unit_listview = (RListview)itemView.findViewById(R.id.new_report_unit_listview);
		}
	}
}
