/*
 * Shows a result report for one homework task: it reads the task id and related extras from the
 * launching intent, loads the task's questions, computes a correctness rate and lists the
 * questions in a RecyclerView. Questions come from local storage first. For an ordinary task with
 * nothing stored, they are fetched over the network, tagged with the student, the task and the
 * group index, saved to the database on a background thread and then shown. Tapping a question
 * records the chosen group and item on the task's list entity and opens HomeWorkActivity.
 */
package com.nordaza.code.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.homework.adapter.HomeWorkReportAdapter;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkReportActivity extends BaseHomeWorkActivity {
	private TextView homework_report_title_tv = null;/*正确率描述*/
	private TextView homework_report_rate_tv = null;/*正确率*/
	private RecyclerView homework_report_recyclerview = null;/*正确率详情*/
	private String taskId = "";
	private String bookUnitId = null;
	private HomeWorkReportAdapter adapter = null;
	private List<BigQuestion> bigList = null;
	private boolean isFromHomeWork = false;
	private HomeWorkListEntity homeWorkListEntity = null;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_report_activity);
		// taskId may be null or empty; getReportData then returns without loading anything, and
		// the rate stays at 0%.
		taskId = getIntent().getStringExtra("homework_task_id");
		bookUnitId = getIntent().getStringExtra("homework_task_isunit_id");
		isFromHomeWork = getIntent().getBooleanExtra("HOMEWORK_IS_BOOK_PRACTICE",false);
		homeWorkListEntity = (HomeWorkListEntity) getIntent().getSerializableExtra("HomeWorkActivity_put");
		initView();
	}
	
	private void initView(){
		homework_report_title_tv = (TextView) findViewById(R.id.homework_report_title_tv);
		homework_report_title_tv.setVisibility(View.GONE);
		homework_report_rate_tv = (TextView) findViewById(R.id.homework_report_rate_tv);
		homework_report_rate_tv.setText("0%");
		homework_report_recyclerview = (RecyclerView) findViewById(R.id.homework_report_recyclerview);
		homework_report_recyclerview.setLayoutManager(new LinearLayoutManager(this));
		
		getReportData();
	}
	/**
	 * This is read when the activity object is constructed, before onCreate, so Token's
	 * userMsgModel must already be set by then.
	 */
	String userid = Token.getInstance().userMsgModel.id;
	/**
	 * 获取报告信息
	 */
	private void getReportData(){
		if(CheckUtil.isEmpty(taskId)){
			return;
		}
		/** 错题集请求 */
		if("-1".compareTo(taskId)==0){
			bigList  = BigQuestion.getWrongAllList();
			if(!CheckUtil.isEmpty(bigList)){
				for(int i=0;i<bigList.size();i++){
					List<SmallQuestion> lt = bigList.get(i).getInfo();
					if(!CheckUtil.isEmpty(lt)){
						for(int k=0;k<lt.size();k++){
							lt.get(k).setStudentId(userid);
							lt.get(k).setWorkid(taskId);
							// The group index i is stored on every small question so that a later
							// tap can report which big question it belongs to.
							lt.get(k).setParentPosition(i);
						}
						((BigQuestion)bigList.get(i)).setInfo(lt);
					}
					bigList.get(i).setStudentId(userid);
				}
				setReportData();
			}
			return;
		}
		// This uses Token's current user id directly, not the userid field captured at
		// construction.
		bigList = BigQuestion.getAllList(taskId,Token.getInstance().userMsgModel.id);
		if(!CheckUtil.isEmpty(bigList)){
			setReportData();
		}else {
			// This is only reached when nothing is stored locally for this task. A non-200 code,
			// or a parse result without a list, leaves the screen empty.
			NetLoading.getInstance().getHomeWorkQuestionList(this,true, true,taskId,userid, new RequestInfo.NetRequestCallback() {
				@Override
				public void requestSuccess(Exception e, int code, String result, boolean isCache) {
					if (code == 200) {
				    	bigQuestion =  ModelParser.parseModel(result, BigQuestion.class);
				    	if(!CheckUtil.isEmpty(bigQuestion) && bigQuestion.CheckCode() && !CheckUtil.isEmpty(bigQuestion.data) && !CheckUtil.isEmpty(bigQuestion.data.list)){
							bigList = new ArrayList<BigQuestion>();
							BaseWorkActivity.saveHomeWorkIdUrl(bigQuestion.data.getBase_url(),taskId);
							for (int i = 0; i < bigQuestion.data.getList().size(); i++) {
								List<SmallQuestion> lt = bigQuestion.data.getList().get(i).getInfo();
								if(!CheckUtil.isEmpty(lt)){
									for(int k=0;k<lt.size();k++){
										lt.get(k).setStudentId(userid);
										lt.get(k).setWorkid(taskId);
										lt.get(k).setParentPosition(i);
									}
									bigQuestion.data.getList().get(i).setInfo(lt);
								}
								bigQuestion.data.getList().get(i).setStudentId(userid);
								bigList.add(bigQuestion.data.getList().get(i));
							}
							// The save thread gets a separate copy, so onDestroy clearing bigList
							// does not empty the list being written.
							saveList = new ArrayList<BigQuestion>(bigList);
							// saveMsgThread is used as a Runnable here: a new Thread runs its run
							// method, which saves saveList.
							new Thread(saveMsgThread).start();
							setReportData();
						}
						bigQuestion = null;
				    }
				}
			});
		}
	}
	
	/**
	 * Returns the locally stored list entries for taskId; the click handler uses only the first
	 * one.
	 */
	private List<HomeWorkListEntity> getLocalHomeWorkListData(){
		List<HomeWorkListEntity> entity = HomeWorkListEntity.selectOne(taskId);
		return entity;
	}
	/** Copy of the fetched list, used only by the save thread. */
	private List<BigQuestion> saveList = null;
	/** 保存到数据到DB*/
	private Thread saveMsgThread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			try {
				//保存所有题目列表
				BigQuestion.saveAllList(true,saveList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	
	private BigQuestion bigQuestion = null;
	
	private void setReportData(){
		getSubjectiveCount();
		// Counts and labels are updated first; the adapter is built only when there are questions.
		if(CheckUtil.isEmpty(bigList))return;
		adapter = new HomeWorkReportAdapter(this, new HomeWorkReportAdapter.HomeWorkReportInterface() {
			/**
			 * 作业报告item事件
			 * @param small  本次作答的小题
			 */
			@Override
			public void reportItemClick(SmallQuestion small, int subPosition) {
				/**错题本--重新 练习--handle*/
				HomeWorkListEntity mHomeWorkListEntity = null;
				if("-1".compareTo(taskId)==0){
					mHomeWorkListEntity = (HomeWorkListEntity) HomeWorkListEntity.getErrorData("0");
				}else{
					List<HomeWorkListEntity> localList = getLocalHomeWorkListData();
					if(!CheckUtil.isEmpty(localList)) mHomeWorkListEntity = localList.get(0);
				}
				
				if(CheckUtil.isEmpty(mHomeWorkListEntity))return;
				// parentPosition was set to the group index while loading, and subPosition comes
				// from the adapter. Both are saved before HomeWorkActivity starts.
				mHomeWorkListEntity.setChooseItem(small.getParentPosition());
				mHomeWorkListEntity.setChooseSubItem(subPosition);
				// Wrong-question entries are marked done and saved through the error-list store;
				// ordinary tasks go through the normal store.
				if("-1".compareTo(taskId)==0){
					mHomeWorkListEntity.setHas_done("1");
					HomeWorkListEntity.saveOrUpdateErrorListData(mHomeWorkListEntity);
				}else{
					HomeWorkListEntity.saveOrUpdate(mHomeWorkListEntity);
				}
				Intent intent = new Intent(HomeWorkReportActivity.this, HomeWorkActivity.class);
				intent.putExtra("homework_task_id", taskId);
				// Only the "-1" path forwards the entity this activity received, along with type
				// 1.
				if("-1".compareTo(taskId)==0){
					intent.putExtra("HomeWorkActivity_put", homeWorkListEntity);
					intent.putExtra("type",1);
				}
				startActivity(intent);
			}
		});
		adapter.setData(bigList);
		homework_report_recyclerview.setAdapter(adapter);
	}
	/**主观题个数*/
	private int subjectiveCount = 0;
	/**正确题目个数*/
	private int rightCount = 0;
	/**客观题总数*/
	private int allCount = 0;
	
	/**
	 * Tallies the small questions. Every item in a type "6" group counts as subjective, and so
	 * does any other item with an empty answer. The rest are objective, and an item is right when
	 * its answer equals the user's answer exactly. For example, 7 right out of 9 gives 77.77,
	 * which shows as 77% because the cast truncates.
	 */
	private void getSubjectiveCount(){
		if(CheckUtil.isEmpty(bigList)){
			
		}else{
			rightCount = 0;
			allCount = 0;
			subjectiveCount = 0;
			for(int i=0;i<bigList.size();i++){
				if(bigList.get(i).getType().compareTo("6")==0){
					if(!CheckUtil.isEmpty(bigList.get(i).getInfo())){
						subjectiveCount +=bigList.get(i).getInfo().size();
					}
				}else{
					if(!CheckUtil.isEmpty(bigList.get(i).getInfo())){
						for(int k=0;k<bigList.get(i).getInfo().size();k++){
							if(CheckUtil.isEmpty(bigList.get(i).getInfo().get(k).getAnswer())){
								subjectiveCount++;
							}else{
								if(bigList.get(i).getInfo().get(k).getAnswer().equals(bigList.get(i).getInfo().get(k).getUseranswer())){
									rightCount++;
								}
								allCount++;
							}
						}
					}
				}
			}
		}
		if(subjectiveCount<=0){
			homework_report_title_tv.setVisibility(View.GONE);
		}else{
			homework_report_title_tv.setVisibility(View.VISIBLE);
			homework_report_title_tv.setText("包含"+subjectiveCount+"道主观题");
			// Only the subjective count is reset after it is shown; rightCount and allCount keep
			// their values until the next call.
			subjectiveCount = 0;
		}
		if(allCount>0){
			double rate = rightCount*1.0/(allCount*1.0)*100;
			homework_report_rate_tv.setText((int)rate+"%");
		}else{
			homework_report_rate_tv.setText("0%");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!CheckUtil.isEmpty(bigList)){
			bigList.clear();
		}
		adapter = null;
		bigList = null;
		System.gc();
	}

	@Override
	protected void initHeader() {
		showTitle(getString(R.string.homework_school_report_title));
		showLeftButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResultCode(3001, true);
				finish();
			}
		});
		super.initHeader();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here, so holding the key does not finish twice;
		// other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResultCode(3001, true);
			finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean shareMide() {
		if(!CheckUtil.isEmpty(shareInfo)){
		}
		return false;
	}
	
}
