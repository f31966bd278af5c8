/*
 * Lists teacher comments from a report, one row per ReportList entry. Each row shows a title built
 * from the unit and course names and a line made of the teacher name and the comment text. The
 * list is either passed to the constructor or filled through setData or resetData, and getCount,
 * getItem and getItemId read it directly. getView inflates a row and initData binds the entry at a
 * position through a ViewHolder cached on the row.
 */
package com.nordaza.code.activity.report.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.ReportList;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportTeacherWordAdapter extends ExBaseAdapter {

	private Context context = null;
	private List<ReportList> commentList = new ArrayList<ReportList>();
	/**
	 * These fields are shared across rows. initData overwrites them on every call, so they only
	 * hold the last row bound.
	 */
	private ViewHolder holder = null;
	private ReportList report = null;
	private String teacherWord = "";
	private String teacherWordTitle = "";

	public ReportTeacherWordAdapter(Context context) {
		this.context = context;
	}
	
	public ReportTeacherWordAdapter(Context context, List<ReportList> commentList) {
        this.context = context;
        this.commentList = commentList;
    }
	
	/**
	 * Replaces the contents in place by clearing the held list and then filling it from
	 * reportList. If the list came from the constructor, the caller's own list is the one changed.
	 * A null reportList makes addAll throw.
	 */
	public void setData(List<ReportList> reportList){
	    if(!CheckUtil.isEmpty(this.commentList)){
	        this.commentList.clear();
	    }
	    this.commentList.addAll(reportList);
	}
	
	/**
	 * Clears only when the new list has items, so an empty reportList keeps the current rows and
	 * adds nothing to them.
	 */
	public void resetData(List<ReportList> reportList){
        if(!CheckUtil.isEmpty(this.commentList)&&!CheckUtil.isEmpty(reportList)){
            this.commentList.clear();
        }
        this.commentList.addAll(reportList);
    }

	@Override
	public int getCount() {
	    if(CheckUtil.isEmpty(commentList)){
	        return 0;
	    }
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
	    if(CheckUtil.isEmpty(commentList)){
	        return 0;
	    }

		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
	    if(CheckUtil.isEmpty(commentList)){
	        return 0;
	    }
		return position;
	}

	@Override
	public View getView() {
		View view = View.inflate(context,
				R.layout.report_teacher_word_adapter, null);
		return view;
	}

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		// The holder is stored under the ll_report_teacher_word_layout tag key rather than the
		// plain tag.
		holder = (ViewHolder) convertView
				.getTag(R.id.ll_report_teacher_word_layout);
		if (holder == null) {
			holder = new ViewHolder();
			holder.report_teacher_word_unit_name = (TextView) convertView
					.findViewById(R.id.report_teacher_word_unit_name);
			holder.report_list_ex_unit_teacher_word_tv = (TextView) convertView
					.findViewById(R.id.report_list_ex_unit_teacher_word_tv);
			convertView.setTag(R.id.ll_report_teacher_word_layout, holder);
		}
		report = commentList.get(position);
		// Reset on each call so text from the previous row does not carry over into this one.
		teacherWordTitle = "";
		teacherWord = "";
		if (!CheckUtil.isEmpty(report.unitName)) {
			teacherWordTitle = teacherWordTitle + report.unitName;
		}

		if (!CheckUtil.isEmpty(report.courseName)) {
			// For example, unit "U1" and course "Lesson" give "U1 Lesson". With an empty unitName,
			// the title starts with a space.
			teacherWordTitle = teacherWordTitle + " " + report.courseName;
		}
		holder.report_teacher_word_unit_name.setText(Html.fromHtml(teacherWordTitle));
		
		if (!CheckUtil.isEmpty(report.teacherName)) {
			// For example, teacher "T" and content "Good" give "T: Good". Without a name, only the
			// content is shown.
			teacherWord = teacherWord + report.teacherName + ": ";
		}
		if (!CheckUtil.isEmpty(report.content)) {
			teacherWord = teacherWord + report.content;
		}
		
		// The comment line is set as plain text, while the title above it is rendered as HTML.
		holder.report_list_ex_unit_teacher_word_tv.setText(teacherWord);
	}

	class ViewHolder {
		public TextView report_teacher_word_unit_name = null;
		public TextView report_list_ex_unit_teacher_word_tv = null;

	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
