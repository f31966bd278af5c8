/*
 * Answer sheet for one homework set. It receives the sheet and a wrong-question flag through the
 * intent, lists the items through AnswerSheetAdapter, and shows how many small questions are still
 * unanswered. Tapping a small question, pressing back or submitting successfully each sets result
 * code 2002 and then finishes; the INTENT_RESULT_BACK extra tells the caller which of these
 * happened. Submitting first asks for confirmation, then uploads through one of two NetLoading
 * requests and updates local records. A hint dialog is shown, and 1.5 s later the handler decides
 * whether to leave.
 */
package com.nordaza.code.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.homework.adapter.AnswerSheetAdapter;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.utils.ToastUtil;

import java.util.List;

/**
 * 答题卡
 */
public class AnswerSheetActivity extends BaseHomeWorkActivity implements View.OnClickListener {

	private RecyclerView answer_sheet_recyclerview = null;
	private AnswerSheetAdapter adapter = null;

	private TextView answer_sheet_save_hint_tv = null;
	private TextView answer_sheet_save_tv = null;
	/**
	 * Static, so the task id stays shared across instances of this activity. It is set from the
	 * first item in setAnswerData and again after a successful normal submit.
	 */
	private static String taskid = "";
	/**
	 * The whole sheet passed in by the caller; its list holds the items that are shown and
	 * uploaded.
	 */
	private BigQuestion bigQuestion = null;
	/**
	 * Chooses which upload request and which local bookkeeping saveAnswerSheet uses.
	 */
	private boolean isWrongList = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_answer_sheet_activity);
		// Both extras are read before initView, which depends on them.
		bigQuestion = (BigQuestion) getIntent().getSerializableExtra("HomeWorkReportActivity_put_jump");
		isWrongList = getIntent().getBooleanExtra(
				"HomeWorkActivity_put_iswronglist", false);

		initView();
	}

	/**
	 * 初始化界面
     */
	private void initView(){
		answer_sheet_recyclerview = (RecyclerView) findViewById(R.id.answer_sheet_recyclerview);
		answer_sheet_save_hint_tv = (TextView)findViewById(R.id.answer_sheet_save_hint_tv);
		answer_sheet_save_tv = (TextView)findViewById(R.id.answer_sheet_save_tv);

		answer_sheet_save_tv.setOnClickListener(this);

		answer_sheet_recyclerview.setLayoutManager(new LinearLayoutManager(this));
		answer_sheet_recyclerview.setHasFixedSize(true);

		// The adapter is filled before the hint is computed; both read the same bigQuestion.
		setAnswerData();
		answer_sheet_save_tv.setText("提交");
		// -1 (no data) clears the hint, 0 shows completed, and a positive count such as 3 shows
		// "3题未完成".
		int count = isChoose(bigQuestion);
		if (count == -1) {
			answer_sheet_save_hint_tv.setText("");
		} else if (count == 0) {
			answer_sheet_save_hint_tv.setText("已完成");
		} else if (count > 0) {
			answer_sheet_save_hint_tv.setText(count + "题未完成");
		}

	}

	/**
	 * 统计有答案但未作答的小题数，没有数据时返回-1
	 */
	private int isChoose(BigQuestion bquestion) {
		// Starts at -1 so that a missing sheet or an empty list can be told apart from "all
		// answered" (0).
		int count = -1;
		if (!CheckUtil.isEmpty(bquestion) && !CheckUtil.isEmpty(bquestion.list)) {
			count = 0;
			for (int i = 0; i < bquestion.list.size(); i++) {
				if (!CheckUtil.isEmpty(bquestion.list.get(i).getInfo())) {
					for (int j = 0; j < bquestion.list.get(i).getInfo().size(); j++) {
						SmallQuestion smallQuestion = (SmallQuestion) bquestion.list.get(i).getInfo().get(j);
						// Counts only questions that have a reference answer but no user answer.
						// For example, two items with 3 and 2 small questions, two of which have
						// no user answer, give 2.
						if (!CheckUtil.isEmpty(smallQuestion.getAnswer())
								&& CheckUtil.isEmpty(smallQuestion.getUseranswer())) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * 相当于更新界面
     */
	private void setAnswerData() {
		if (!CheckUtil.isEmpty(bigQuestion) && !CheckUtil.isEmpty(bigQuestion.list)){
			// Only the first item's task id is taken, so the whole sheet is treated as one task.
			taskid = bigQuestion.list.get(0).getTaskid();
			// The first call creates and attaches the adapter; later calls swap in the data and
			// refresh the same adapter.
			if (CheckUtil.isEmpty(adapter)) {
				adapter = new AnswerSheetAdapter(this, new AnswerSheetAdapter.AnswerSheetInterface() {
					@Override
					public void subItemClick(int parentPosition, int subPosition) {
						backMethod(1, parentPosition, subPosition);
						finish();
					}
				});
				adapter.setData(bigQuestion.list);
				answer_sheet_recyclerview.setAdapter(adapter);
			} else {
				adapter.setData(bigQuestion.list);
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 输出返回方法
     */
	private void backMethod(int type, int parentPosition, int subPosition) {
		// Every exit uses result code 2002. The extra is 0 for back, 1 for a jump to a question
		// and 2 after a successful submit; any other type puts no extras on the intent.
		Intent intent = new Intent();
		if (type == 0) {
			intent.putExtra("INTENT_RESULT_BACK", 0);
		} else if (type == 1) {
			intent.putExtra("INTENT_RESULT_BACK", 1);
			intent.putExtra(
					"homework_to_answer_back_chooseitem",
					parentPosition);
			intent.putExtra(
					"homework_to_answer_back_choosesubitem",
					subPosition);

		} else if (type == 2) {
			intent.putExtra("INTENT_RESULT_BACK", 2);
		}
		setResult(2002, intent);

	}

	/**
	 * Bound to the main thread when the activity is built. Message 1 closes the progress dialog,
	 * reports type 2 and finishes; message 2 only closes the dialog, so the user stays on the
	 * sheet.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					UIDialogUtil.getInstance().closeProgressBar(true);
					backMethod(2, 0, 0);
					finish();
					break;
				case 2:
					UIDialogUtil.getInstance().closeProgressBar(true);
					break;
			}
			super.handleMessage(msg);
		}

	};

	private void saveAnswerSheet() {

		// When isContentStatus is false, only a toast is shown and nothing is sent.
		if(isContentStatus(this)){
			if (!CheckUtil.isEmpty(bigQuestion) && !CheckUtil.isEmpty(bigQuestion.list)){
				// Wrong-question practice and normal homework use different requests. Both count
				// as successful only on code 200 together with a parsed entity whose CheckCode
				// passes.
				if (isWrongList) {
					NetLoading
							.getInstance()
							.putWrongHomeWorkQuestionList(
									this,
									bigQuestion.list,
									new RequestInfo.NetRequestCallback() {
										@Override
										public void requestSuccess(
												Exception e,
												int code,
												String result,
												boolean isCache) {
											HomeWorkListEntity et = ModelParser
													.parseModel(
															result,
															HomeWorkListEntity.class);
											if (code == 200
													&& !CheckUtil.isEmpty(et)
													&& et.CheckCode()) {
												// The wrong-question list is stored through
												// saveErrorList before the success dialog appears.
												BigQuestion.saveErrorList(bigQuestion.getList());

												showIsSuccessDialog(true);
											} else {
												showIsSuccessDialog(false);
											}
										}
									});
				} else {
					NetLoading
							.getInstance()
							.putHomeWorkQuestionList(
									this,
									bigQuestion.list,
									new RequestInfo.NetRequestCallback() {
										@Override
										public void requestSuccess(
												Exception e,
												int code,
												String result,
												boolean isCache) {
											HomeWorkListEntity et = ModelParser
													.parseModel(
															result,
															HomeWorkListEntity.class);
											if (code == 200
													&& !CheckUtil.isEmpty(et)
													&& et.CheckCode()) {
												// After a normal submit, the task's local record is
												// marked has_done "1" and BigQuestion.deleteTask is
												// called with the task and student ids. The redo
												// flag is then reset.
												taskid = ((BigQuestion) bigQuestion
														.getList()
														.get(0))
														.getTaskid();
												List<HomeWorkListEntity> list = HomeWorkListEntity
														.selectOne(taskid);
												// If no local record exists for the task, the
												// has_done update is skipped.
												if (!CheckUtil.isEmpty(list)) {
													HomeWorkListEntity entity = list
															.get(0);
													entity.setHas_done("1");
													HomeWorkListEntity
															.saveOrUpdate(entity);
												}


												String userid = ((BigQuestion) bigQuestion.getList().get(0)).getStudentId();
												BigQuestion.deleteTask(taskid, userid);
												// The key joins task id and student id with no
												// separator, e.g. "t1" and "u9" give
												// "HOMEWORK_IS_BOOK_PRACTICE_REDOt1u9".
												PreferencesUtil.putPreferences("HOMEWORK_IS_BOOK_PRACTICE_REDO" + taskid+userid, false);

												showIsSuccessDialog(true);
											} else {
												showIsSuccessDialog(false);
											}
										}
									});
				}
			}
		}else{
			ToastUtil.superToast(this,"没有联网哦");
		}
	}



	/**
	 * 显示提交结果提示
     */
	private void showIsSuccessDialog(final boolean isSuccess){
		// Only the icon and the message differ between the two outcomes.
		String hintMsg = "";
		int imgID = 0;
		if(isSuccess){
			hintMsg = "提交成功";
			imgID = R.mipmap.icon_show_hint_dialog_success;
		}else{
			hintMsg = "提交失败";
			imgID = R.mipmap.icon_show_hint_dialog_fail;
		}

		UIDialogUtil.getInstance().showHintDialog(this, 1, "", "", "", "", imgID, hintMsg , null);
		// A background thread waits 1.5 s so that the hint stays visible. It then posts message 1
		// or 2 to the main-thread handler, which decides whether to leave.
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(1500);
					if(isSuccess)
						handler.sendMessage(handler.obtainMessage(1));
					else
						handler.sendMessage(handler.obtainMessage(2));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	@Override
	public boolean shareMide() {
		if (!CheckUtil.isEmpty(shareInfo)) {
		}
		return false;
	}

	@Override
	protected void initHeader() {
		// The header back button and the hardware back key both report type 0 before finishing.
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMethod(0, 0, 0);
				finish();
			}
		});
		showTitle("答题卡");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.answer_sheet_save_tv:

				PreferencesUtil.getPreferences(
						Token.getInstance().userMsgModel.id + "is_join_class", 0).intValue();
				String hintStr = "";

				// Any open progress dialog is closed first. Only clickOk starts the upload; cancel
				// keeps the user on the sheet.
				UIDialogUtil.getInstance().closeProgressBar(true);
				UIDialogUtil.getInstance().showHintDialog(this, 0, "确定要提交么?", hintStr,
						"提交", "继续做题", -1, "", new UIDialogUtil.ShowHintListener() {

							@Override
							public void clickOk() {
								saveAnswerSheet();
							}

							@Override
							public void clickCancel() {

							}
						});
				break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled and consumed; repeats and other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			backMethod(0, 0, 0);
			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
