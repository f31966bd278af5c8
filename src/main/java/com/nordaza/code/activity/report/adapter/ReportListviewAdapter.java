/*
 * Displays one category of a learning report as list rows, and the integer type given at
 * construction picks the category: 1 is course units, 2 is homework, 3 or 5 is reading, and 4 is
 * practice. The constructor takes the matching list from the ReportList. getCount, getItem and
 * getItemId size and index that same list through the report object. getView inflates the shared
 * row layout and initData binds it through showView, which hides the four category layouts and
 * fills in only the one for the type. getScore then prints a truncated integer score, colored by
 * score band.
 */
package com.nordaza.code.activity.report.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.ReportList;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportListviewAdapter extends ExBaseAdapter{
	
	/**
	 * Used to inflate the row layout and to look up color resources.
	 */
	private Context context = null;
	/**
	 * 口语课本次数	
	 */
	private List<ReportList> courseList = new ArrayList<ReportList>();
	
	/**
     * 阅读次数	
     */
	private List<ReportList> readlist = new ArrayList<ReportList>();
	
	/**
     * 作业集合对象
     */
	private List<ReportList> homewordlist = new ArrayList<ReportList>();
	
	/**
     * 常规-随堂集合对象
     */
	private List<ReportList> practiceList = new ArrayList<ReportList>();
	
	/**
	 * Source report. getCount, getItem and getItemId read its lists directly, while showView
	 * indexes the list field copied from it in the constructor.
	 */
	private ReportList rept = null;
	
	/**
	 * Each instance keeps the type of its own report.
	 */
	private int type = -1;
	
	/**
	 * 第一次进入
	 */
	private boolean isFirst = true;
	private String listen = "";
	private String record = "";
	
	public interface ReportListviewAdapterListener{
		void onItemClick(int id);
		void reNotify(int id);
	}	

	/**
	 * Only the list matching type is taken from rept, and the other three keep their empty initial
	 * lists. An empty rept or a type outside 1 to 5 leaves all four empty. Since showView indexes
	 * these fields while getCount reads rept, both must refer to the same list objects for the row
	 * count and the bound rows to match.
	 */
	public ReportListviewAdapter(Context context, ReportList rept, int type){
		this.context = context;
		this.rept = rept;
		
		this.type = type;
		if(!CheckUtil.isEmpty(rept)){
			if(this.type == 1){
				this.courseList = rept.getCourseList();
			}else if(this.type == 2){
				this.homewordlist = rept.getHomewordlist();
			}else if(this.type == 3 || this.type == 5){
				this.readlist = rept.getReadlist();
			}else if(this.type == 4){
				this.practiceList = rept.getPracticeList();
			}
		}
	}
	
	/**
	 * Returns the size of the list chosen by type, read from rept on each call. An empty rept, an
	 * empty chosen list or an unknown type all give 0.
	 */
	@Override
	public int getCount() {
		
		if(!CheckUtil.isEmpty(rept)){
			
			if(this.type == 1){
								
				if(!CheckUtil.isEmpty(rept.getCourseList())){	
					return rept.getCourseList().size();
				}
				
			}else if(this.type == 2){
				
				if(!CheckUtil.isEmpty(rept.getHomewordlist())){
					return rept.getHomewordlist().size();
				}
				
			}else if(this.type == 3 || this.type == 5){
				
				if(!CheckUtil.isEmpty(rept.getReadlist())){
					return rept.getReadlist().size();
				}		
				
			}else if(this.type == 4){
				
				if(!CheckUtil.isEmpty(rept.getPracticeList())){
					return rept.getPracticeList().size();
				}
			}
			
			return 0;
		}
		
		return 0;
	}

	/**
	 * Uses the same branch choice as getCount. When the report or the chosen list is empty, or the
	 * type is unknown, the result is the boxed Integer 0 rather than a ReportList, so a caller
	 * that casts to ReportList should check getCount first.
	 */
	@Override
	public Object getItem(int position) {
		
		if(!CheckUtil.isEmpty(rept)){
			
			if(this.type == 1){
								
				if(!CheckUtil.isEmpty(rept.getCourseList())){	
					return rept.getCourseList().get(position);
				}
				
			}else if(this.type == 2){
				
				if(!CheckUtil.isEmpty(rept.getHomewordlist())){
					return rept.getHomewordlist().get(position);
				}
				
			}else if(this.type == 3 || this.type == 5){
				
				if(!CheckUtil.isEmpty(rept.getReadlist())){
					return rept.getReadlist().get(position);
				}
				
			}else if(this.type == 4){
				
				if(!CheckUtil.isEmpty(rept.getPracticeList())){
					return rept.getPracticeList().get(position);
				}
				
			}
			
			return 0;
		}		
		return 0;
	}

	/**
	 * Each branch that returns a value returns position itself. 0 comes back only when rept is
	 * present, type is 1 to 5 and the chosen list is empty.
	 */
	@Override
	public long getItemId(int position) {
		if(CheckUtil.isEmpty(rept)){
			return position;
		}
			
		if(this.type == 1){
			if(!CheckUtil.isEmpty(rept.getCourseList())){	
				return position;
			}
		}else if(this.type == 2){				
			if(!CheckUtil.isEmpty(rept.getHomewordlist())){
				return position;
			}
		}else if(this.type == 3 || this.type == 5){			
			if(!CheckUtil.isEmpty(rept.getReadlist())){					
				return position;
			}				
		}else if(this.type == 4){			
			if(!CheckUtil.isEmpty(rept.getPracticeList())){
				return position;
			}	
		}else{
			return position;
		}
		
		return 0;
	}

	@Override
	public View getView() {
		// One row layout holds all four category layouts and is inflated with no parent. showView
		// later decides which of them is visible.
		View view = View.inflate(context, R.layout.report_list_child_item_unit, null);
		return view;
	}

	@Override
	public void initData(int groupPosition, View viewChild, ViewGroup viewGroup) {
		// The ChildHolder cached in the view tag lets a reused row skip all the findViewById
		// lookups. groupPosition is passed on as the index into the type's list.
		ChildHolder childViewHolder = (ChildHolder)viewChild.getTag();
		if(CheckUtil.isEmpty(childViewHolder)){
			childViewHolder = new ChildHolder();
			childViewHolder.new_report_book_layout = (LinearLayout) viewChild.findViewById(R.id.new_report_book_layout);
			childViewHolder.report_childlist_item_unit_name_tv = (TextView)viewChild.findViewById(R.id.report_childlist_item_unit_name_tv);
			childViewHolder.report_childlist_item_unit_page_tv = (TextView)viewChild.findViewById(R.id.report_childlist_item_unit_page_tv);
			childViewHolder.report_childlist_item_unit_score_tv = (TextView)viewChild.findViewById(R.id.report_childlist_item_unit_score_tv);
			childViewHolder.report_childlist_item_unit_say_listen_count_tv = (TextView)viewChild.findViewById(R.id.report_childlist_item_unit_say_listen_count_tv);
			childViewHolder.view = viewChild.findViewById(R.id.view);
			childViewHolder.new_report_homework_layout = (LinearLayout) viewChild.findViewById(R.id.new_report_homework_layout);
			childViewHolder.new_report_homework_smallcount_tv = (TextView)viewChild.findViewById(R.id.new_report_homework_smallcount_tv);
			childViewHolder.new_report_homework_teacher_msg_tv = (TextView)viewChild.findViewById(R.id.new_report_homework_teacher_msg_tv);
			childViewHolder.new_report_homework_current_tv = (TextView)viewChild.findViewById(R.id.new_report_homework_current_tv);
			childViewHolder.new_report_read_layout = (LinearLayout) viewChild.findViewById(R.id.new_report_read_layout);
			childViewHolder.new_report_read_title_tv = (TextView)viewChild.findViewById(R.id.new_report_read_title_tv);
			childViewHolder.new_report_read_listen_say_count_tv = (TextView)viewChild.findViewById(R.id.new_report_read_listen_say_count_tv);
			childViewHolder.new_report_read_score_tv = (TextView)viewChild.findViewById(R.id.new_report_read_score_tv);
			childViewHolder.new_report_practice_layout = (LinearLayout) viewChild.findViewById(R.id.new_report_practice_layout);
			childViewHolder.new_report_practice_title_tv = (TextView)viewChild.findViewById(R.id.new_report_practice_title_tv);
			childViewHolder.new_report_practice_smallcount_tv = (TextView)viewChild.findViewById(R.id.new_report_practice_smallcount_tv);
			childViewHolder.new_report_practice_score_tv = (TextView)viewChild.findViewById(R.id.new_report_practice_score_tv);
			childViewHolder.new_report_list_item_line_img = (ImageView)viewChild.findViewById(R.id.new_report_list_item_line_img);
			childViewHolder.report_childlist_item_unit_say_listen_kbmsg_tv = (TextView)viewChild.findViewById(R.id.report_childlist_item_unit_say_listen_kbmsg_tv);
			childViewHolder.kb_msg_layout = (LinearLayout)viewChild.findViewById(R.id.kb_msg_layout);
			viewChild.setTag(childViewHolder);
		}
		
		showView(childViewHolder, this.type, groupPosition);
		
	}
	
	/**
	 * Holds the views of every category layout in one row, so showView can switch categories on
	 * the same view. The field named view is shown and hidden together with the page number.
	 */
	public class ChildHolder{
		public LinearLayout new_report_book_layout = null;//新版book展示
		public TextView report_childlist_item_unit_name_tv = null;//单元名字
		public View view = null;
		public TextView report_childlist_item_unit_page_tv = null;//页码
		public TextView report_childlist_item_unit_score_tv = null;//分数
		public TextView report_childlist_item_unit_say_listen_count_tv = null;//听说次数
		public LinearLayout new_report_homework_layout = null;//新版作业展示
		public TextView new_report_homework_smallcount_tv = null;//作业小题数
		public TextView new_report_homework_teacher_msg_tv = null;//作业老师和日期
		public TextView new_report_homework_current_tv = null;//当前正确率
		public LinearLayout new_report_read_layout = null;//新版阅读展示
		public TextView new_report_read_title_tv = null;//阅读名称
		public TextView new_report_read_listen_say_count_tv = null;//听说次数
		public TextView new_report_read_score_tv = null;//总得分
		public LinearLayout new_report_practice_layout = null;//新版常规展示
		public TextView new_report_practice_title_tv = null;//随堂名称
		public TextView new_report_practice_smallcount_tv = null;//随堂小题数
		public TextView new_report_practice_score_tv = null;//获得得分
		public ImageView new_report_list_item_line_img = null;//底部分割线
		public TextView report_childlist_item_unit_say_listen_kbmsg_tv = null;//听说课本信息
		public LinearLayout kb_msg_layout = null;
		
	}
	
	/**
	 * 各个版本报告展示
	 * @param childHolder
	 * @param type
	 * @param position
	 */
	private void showView(ChildHolder childHolder ,int type,int position){
		if(CheckUtil.isEmpty(childHolder))
			return;
		
		// All four layouts are hidden first, so a reused row never keeps the layout it showed
		// before. Only the branch for type turns one back on, so a type outside 1 to 5 leaves the
		// row with nothing visible.
		childHolder.new_report_book_layout.setVisibility(View.GONE);
		childHolder.new_report_homework_layout.setVisibility(View.GONE);
		childHolder.new_report_read_layout.setVisibility(View.GONE);
		childHolder.new_report_practice_layout.setVisibility(View.GONE);
		
		if(type==1){//课本报告
			childHolder.new_report_book_layout.setVisibility(View.VISIBLE);
			// Indexes the courseList field set in the constructor, so position must be below its
			// size or get throws IndexOutOfBoundsException.
			ReportList unit = courseList.get(position);
			//课本名字
			if(!CheckUtil.isEmpty(unit.coursename)){
				// The name goes through Html.fromHtml, so markup inside it is rendered rather than
				// shown as text.
				childHolder.report_childlist_item_unit_name_tv.setText(Html.fromHtml(unit.coursename));
			}else{
				childHolder.report_childlist_item_unit_name_tv.setText("No Unit");
			}
			//课本页码展示
			if(!CheckUtil.isEmpty(unit.coursepage)){
				childHolder.report_childlist_item_unit_page_tv.setVisibility(View.VISIBLE);
				childHolder.view.setVisibility(View.VISIBLE);
				// A page of "12" shows as "P12". An empty page hides both the page text and its
				// companion view.
				childHolder.report_childlist_item_unit_page_tv.setText("P"+unit.coursepage);
			}else{
				childHolder.report_childlist_item_unit_page_tv.setVisibility(View.GONE);
				childHolder.view.setVisibility(View.GONE);
			}
			//课本说的次数
			record = unit.record;
			//课本分数展示
			if(record.compareTo("0")==0&&unit.score.compareTo("0")==0){//说的次数和分数都为“0”说明这个课本没有做过，只展示“-”
				childHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.black));
				childHolder.report_childlist_item_unit_score_tv.setText("-");
			}else{
				getScore(unit.score, childHolder, 1);
			}
			// For example, listen "3" and record "2" give 听3次, two spaces, then 说2次.
			String say_Listen="听"+unit.listen+"次";
			say_Listen += "  "+"说"+record+"次";//听说次数展示
			childHolder.report_childlist_item_unit_say_listen_count_tv.setText(say_Listen);
			// The divider is hidden only at the last index and is set visible otherwise, because a
			// reused view may still carry the hidden state from an earlier last row.
			if(position==courseList.size()-1){//最后一条数据无分割线
				childHolder.new_report_list_item_line_img.setVisibility(View.GONE);
			}else{
				childHolder.new_report_list_item_line_img.setVisibility(View.VISIBLE);
			}
		}else if(type==2){//作业报告
			childHolder.new_report_homework_layout.setVisibility(View.VISIBLE);
			childHolder.kb_msg_layout.setVisibility(View.VISIBLE);
			ReportList mWorkReportListType = homewordlist.get(position);//作业list
			// A small-question count of 10 shows as 共10题.
			childHolder.new_report_homework_smallcount_tv.setText("共" + mWorkReportListType.getCount_small()+ "题");//题数
			String teacherNane = "";
			//老师名字展示
			if (mWorkReportListType.getTaskTeacher().length()>4) {
				teacherNane = mWorkReportListType.getTaskTeacher().substring(0, 4);
				teacherNane +="...";
			}else{
				teacherNane = mWorkReportListType.getTaskTeacher();
			}
			if("5".compareTo("16384")!=0&&"5".compareTo("2048")!=0){
				
				//老师是谁 日期 布置
				childHolder.new_report_homework_teacher_msg_tv.setText(teacherNane+ formatDate(mWorkReportListType.getDate())+"布置");
			}else{
				//日期
				childHolder.new_report_homework_teacher_msg_tv.setText(""+ formatDate(mWorkReportListType.getDate()));
			}
			// The correct rate goes through getScore with tag 2, so "87.5" is shown as "87%".
			String correctPercent = mWorkReportListType.getCorrect();
			//作业分数展示
			getScore(correctPercent, childHolder, 2);
			if ("5".compareTo("2048")!=0&&"5".compareTo("16384")!=0) {
				childHolder.report_childlist_item_unit_say_listen_kbmsg_tv.setText("");
				childHolder.kb_msg_layout.setVisibility(View.GONE);
			}else{
				//作业对应的kb课本名称，章
				String kbUnitName = mWorkReportListType.getBookName()+"  "+mWorkReportListType.getModuleName();
				// Trimming first means that empty book and module names, which leave only the
				// two-space separator, count as empty and hide the line.
				if (!CheckUtil.isEmpty(kbUnitName.trim())) {//有才显示 ，空的不显示
					childHolder.kb_msg_layout.setVisibility(View.VISIBLE);
					childHolder.report_childlist_item_unit_say_listen_kbmsg_tv.setText(kbUnitName);
				}else{
					childHolder.report_childlist_item_unit_say_listen_kbmsg_tv.setText("");
					childHolder.kb_msg_layout.setVisibility(View.GONE);
				}
			}
			if(position==homewordlist.size()-1){//最后一条数据无分割线
				childHolder.new_report_list_item_line_img.setVisibility(View.GONE);
			}else{
				childHolder.new_report_list_item_line_img.setVisibility(View.VISIBLE);
			}
		}else if(type==3||type==5){//阅读报告
			childHolder.new_report_read_layout.setVisibility(View.VISIBLE);
			// Types 3 and 5 both read readlist, so they render identically.
			ReportList sRead = readlist.get(position);//阅读list
			childHolder.new_report_read_title_tv.setText(sRead.getName());//阅读展示名称
			//判断是否做过
			if(sRead.getRecord().compareTo("0")==0&&sRead.getScore().compareTo("0")==0){//说的次数和分数都为“0”说明没有做过，只展示“-”
				childHolder.new_report_read_score_tv.setTextColor(context.getResources().getColor(R.color.black));
				childHolder.new_report_read_score_tv.setText("-");//分数展示为“-”
			}else{
				//阅读分数
				getScore(sRead.getScore(), childHolder, 3);
			}
			// Uses the same listen and speak count format as course rows.
			String say_Listen="听"+sRead.getListen()+"次";
			say_Listen += "  "+"说"+sRead.getRecord()+"次";
			childHolder.new_report_read_listen_say_count_tv.setText(say_Listen);//听说次数
			if(position==readlist.size()-1){//最后一条数据无分割线
				childHolder.new_report_list_item_line_img.setVisibility(View.GONE);
			}else{
				childHolder.new_report_list_item_line_img.setVisibility(View.VISIBLE);
			}
		}else if(type==4){//常规报告
			childHolder.new_report_practice_layout.setVisibility(View.VISIBLE);
			ReportList sPractice = practiceList.get(position);//随堂list
			childHolder.new_report_practice_title_tv.setText(sPractice.getCourseName());//随堂名称
			//分数展示
			getScore(sPractice.getScore(), childHolder, 4);
			// The practice question total uses the same 共N题 format as the homework count.
			childHolder.new_report_practice_smallcount_tv.setText("共"+sPractice.getTotal()+"题");//随堂小题题数
			if(position==practiceList.size()-1){//最后一条数据无分割线
				childHolder.new_report_list_item_line_img.setVisibility(View.GONE);
			}else{
				childHolder.new_report_list_item_line_img.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * 日期转为"月日"格式
	 * 
	 * @return
	 */
	private String formatDate(String time) {
		String time_msg = "";
	
		// The input needs at least eight characters. The last four are split into two pairs, the
		// first followed by 月 and the second by 日, so input ending in "abcd" gives "ab月cd日".
		// Shorter or empty input returns an empty string.
		if(!CheckUtil.isEmpty(time)&&time.length()>=8)
			time_msg = time.substring(time.length()-4, time.length()-2)
					+ "月" + time.substring(time.length()-2, time.length())
					+ "日";
		return time_msg;
	}
	/**
	 * 各版本正确率统一展示
	 * @param score
	 * @param childViewHolder
	 * @param tag	1：课本分数
	 * 				2：作业分数
	 * 				3：阅读分数
	 * 				4：随堂常规得分
	 */
	public void getScore(String score,ChildHolder childViewHolder,int tag){
		// The score is parsed as a double and truncated toward zero, so "79.9" becomes 79 and
		// falls in the yellow band, not blue. A string that parseDouble cannot read throws
		// NumberFormatException.
		int sc = (int)Double.parseDouble(score);
		// The course score text is cleared for every tag, not only for tag 1.
		childViewHolder.report_childlist_item_unit_score_tv.setText("");
		if (tag==1) {//课本分数统一
			// Whether the score view is shown depends on CheckUtil.isEmpty applied to the
			// truncated integer. When that check is empty, the view is hidden instead.
			if(!CheckUtil.isEmpty(sc)){
				childViewHolder.report_childlist_item_unit_score_tv.setVisibility(View.VISIBLE);
				childViewHolder.report_childlist_item_unit_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				childViewHolder.report_childlist_item_unit_score_tv.setText(""+sc);
				// The bands are 0 to 59 in choosebox_bg, 60 to 79 in score_yellow and 80 to 100 in
				// score_blue. A value below 0 or above 100 is still printed but keeps whatever
				// text color the view already had, which on a reused row comes from an earlier
				// score.
				if(sc>=0&&sc<60){//按分数段设置颜色
					childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.choosebox_bg));
				}else if(sc>=60&&sc<80){
					childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
				}else if(sc>=80&&sc<=100){
					childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
				}
			}else{
				childViewHolder.report_childlist_item_unit_score_tv.setVisibility(View.GONE);
			}
		}else if (tag==2) {//作业分数统一
			if(!CheckUtil.isEmpty(sc)){
				childViewHolder.new_report_homework_current_tv.setVisibility(View.VISIBLE);
				childViewHolder.new_report_homework_current_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				// Homework is the only category that adds a percent sign. The other tags print the
				// bare number.
				childViewHolder.new_report_homework_current_tv.setText(sc+"%");//当前得分
				if(sc>=0&&sc<60){//按分数段设置颜色
					childViewHolder.new_report_homework_current_tv.setTextColor(context.getResources().getColor(R.color.choosebox_bg));
				}else if(sc>=60&&sc<80){
					childViewHolder.new_report_homework_current_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
				}else if(sc>=80&&sc<=100){
					childViewHolder.new_report_homework_current_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
				}
			}else{
				childViewHolder.new_report_homework_current_tv.setVisibility(View.GONE);
			}
		}else if (tag==3) {//阅读分数统一
			// Reading scores follow the same visibility and band rules as tag 1, on the reading
			// score view.
			if(!CheckUtil.isEmpty(sc)){
				childViewHolder.new_report_read_score_tv.setVisibility(View.VISIBLE);
				childViewHolder.new_report_read_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				childViewHolder.new_report_read_score_tv.setText(""+sc);
				if(sc>=0&&sc<60){//按分数段设置颜色
					childViewHolder.new_report_read_score_tv.setTextColor(context.getResources().getColor(R.color.choosebox_bg));
				}else if(sc>=60&&sc<80){
					childViewHolder.new_report_read_score_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
				}else if(sc>=80&&sc<=100){
					childViewHolder.new_report_read_score_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
				}
			}else{
				childViewHolder.new_report_read_score_tv.setVisibility(View.GONE);
			}
		}else if (tag==4) {//随堂常规
			// Practice scores follow the same rules again, on the practice score view.
			if(!CheckUtil.isEmpty(sc)){
				childViewHolder.new_report_practice_score_tv.setVisibility(View.VISIBLE);
				childViewHolder.new_report_practice_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				childViewHolder.new_report_practice_score_tv.setText(""+sc);
				if(sc>=0&&sc<60){//按分数段设置颜色
					childViewHolder.new_report_practice_score_tv.setTextColor(context.getResources().getColor(R.color.choosebox_bg));
				}else if(sc>=60&&sc<80){
					childViewHolder.new_report_practice_score_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
				}else if(sc>=80&&sc<=100){
					childViewHolder.new_report_practice_score_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
				}
			}else{
				childViewHolder.new_report_practice_score_tv.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Returning false here and from areAllItemsEnabled makes every row unselectable and
	 * unclickable in the list.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
