/*
 * Shows the score summary for one practice session passed in through the intent, counts finished
 * against total questions, lists the questions, and hands the user's choice back to the calling
 * screen. onCreate reads the PracticeModel, and initView binds the views and then calls getData,
 * which does the counting and attaches the list adapter. Every way out goes through the private
 * setResult, which packs redo, item and sub-item extras with RESULT_OK and finishes. Back paths
 * and list clicks raise the static PracticeModel.isMyAnswer to at least 1, while the redo dialog
 * sets it to 0.
 */
package com.nordaza.code.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.adapter.PracticeReportListAdapter;
import com.nordaza.code.activity.report.listview.RListview;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.utils.ToastUtil;

/**
 *  打分界面
 *
 */
public class PracticeReportActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView practice_report_title_tv = null; // 主观题数

	private TextView practice_report_currentnum_tv = null; // 当前所有题目完成个数

	private TextView practice_report_sumnum_tv = null; // 总个数

	private TextView practice_report_word_tv = null; // 鼓励说话

	private LinearLayout practice_report_msg_layout = null; // 消息box

	private LinearLayout practice_report_redo_lay = null; // 重做练习

	private LinearLayout practice_report_redo_layout = null; // 重做练习

	private RListview practice_report_listview = null; // 下面列表

	// 题目列表适配器
	private PracticeReportListAdapter adapter = null;

	public PracticeBaseActivity context = null;

	public PracticeModel practiceModel = new PracticeModel();

	int nowNum = 0; // 当前完成

	int sumNum = 0; // 总数

	int count = 0; // 主观题

	public boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_score_activity);

		practiceModel = (PracticeModel) getIntent().getSerializableExtra(
				Config.PRACTICE_MO_READING_UNIT);

		initView();
	}

	private void initView() {
		practice_report_title_tv = (TextView) findViewById(R.id.practice_report_title_tv);
		practice_report_title_tv.setText("");
		practice_report_currentnum_tv = (TextView) findViewById(R.id.practice_report_currentnum_tv);
		practice_report_currentnum_tv.setText("");
		practice_report_sumnum_tv = (TextView) findViewById(R.id.practice_report_sumnum_tv);
		practice_report_sumnum_tv.setText("");

		practice_report_word_tv = (TextView) findViewById(R.id.practice_report_word_tv);
		practice_report_msg_layout = (LinearLayout) findViewById(R.id.practice_report_msg_layout);

		practice_report_listview = (RListview) findViewById(R.id.practice_report_listview);

		practice_report_redo_lay = (LinearLayout) findViewById(R.id.practice_report_redo_lay);
		practice_report_redo_layout = (LinearLayout) findViewById(R.id.practice_report_redo_layout);
		practice_report_redo_layout.setOnClickListener(this);

		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {

		// Counting needs a non-empty sentence list; otherwise only a toast is shown and no adapter
		// is attached.
		if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs)
				&& practiceModel.practiceSentenceXMLs.size() > 0) {
			// The counters start from zero each time getData runs.
			sumNum = 0;
			nowNum = 0;
			count = 0;
			for (int i = 0; i < practiceModel.practiceSentenceXMLs.size(); i++) {
				// Every question under a type "4" sentence adds one to count, which builds up
				// across sentences, so the title set just below ends up showing the total.
				if (practiceModel.practiceSentenceXMLs.get(i).getType()
						.compareTo("4") == 0) {
					for (int j = 0; j < practiceModel.practiceSentenceXMLs
							.get(i).getPracticeQuestionXMLs().size(); j++) {
						count++;
					}
				}
				if (count == 0) {
					practice_report_title_tv.setVisibility(View.GONE);
				} else {
					practice_report_title_tv.setVisibility(View.VISIBLE);
					practice_report_title_tv.setText("包含" + count + "道主观题");
				}

				if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs
						.get(i).practiceQuestionXMLs)) {

					for (int k = 0; k < practiceModel.practiceSentenceXMLs
							.get(i).practiceQuestionXMLs.size(); k++) {
						// A type "9" or "3" sentence counts as one question however many it holds:
						// isFirst lets only the first k pass in, and it is done if any of its
						// questions has a score of 0 or more. For example, scores -1, 5, -1 add 1
						// to sumNum and 1 to nowNum.
						if (practiceModel.practiceSentenceXMLs.get(i).type
								.compareTo("9") == 0
								|| practiceModel.practiceSentenceXMLs.get(i).type
										.compareTo("3") == 0) {
							if (isFirst) {
								sumNum++; // 只算一个
								boolean isDo = false;
								// 判断是否有做
								for (int j = 0; j < practiceModel.practiceSentenceXMLs
										.get(i).practiceQuestionXMLs.size(); j++) {
									if (practiceModel.practiceSentenceXMLs
											.get(i).practiceQuestionXMLs.get(j)
											.getScore() >= 0) {
										isDo = true;
									}
								}
								if (isDo) {
									nowNum++;
								}
								isFirst = false;
							}
						} else if (practiceModel.practiceSentenceXMLs.get(i).type
								.compareTo("4") == 0) {
							// A type "4" question is done when its isDo flag is 1, not by its
							// score.
							if (practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs
									.get(k).isDo == 1) {
								nowNum++;
							}
							sumNum++;
						} else {
							// For every other type, each question counts on its own, and a
							// negative score means not done.
							if (practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs
									.get(k).getScore() >= 0) {
								nowNum++;
							}
							sumNum++;
						}
					}
					// Re-arms the single count so that the next type "9" or "3" sentence is
					// counted too.
					isFirst = true; // 重置
				}
			}

			// With 3 of 10 done the screen shows "3" in score_blue over "/10"; with none done it
			// shows "-" in black.
			if (nowNum == 0) {
				practice_report_currentnum_tv.setText("-");
				practice_report_currentnum_tv.setTextColor(getResources()
						.getColor(R.color.black));
			} else {
				practice_report_currentnum_tv
						.setTextColor(getResources().getColor(
								R.color.score_blue));
				practice_report_currentnum_tv.setText("" + nowNum);
			}

			practice_report_sumnum_tv.setText("/" + sumNum);

			adapter = new PracticeReportListAdapter(this,
					new PracticeReportListAdapter.PracticeReportAdapterInterf() {

						@Override
						public boolean itemClick(int item, int iSubItem) {
							// A list click returns to the caller without redo, naming the clicked
							// item and sub-item so the caller can jump there.
							if (PracticeModel.isMyAnswer <= 0) {
								PracticeModel.isMyAnswer = 1;
							}
							setResult(false, item, iSubItem);
							return false;
						}

						@Override
						public boolean itemClick(int item) {
							return false;
						}
					});
			practice_report_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		} else {
			ToastUtil.superToast(PracticeReportActivity.this, "没有成绩");
		}

	}

	@Override
	protected void initHeader() {
		showTitle("成绩单");
		showLeftButton(R.string.string_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PracticeModel.isMyAnswer <= 0) {
					PracticeModel.isMyAnswer = 1;
				}
				setResult(false, -1, -1);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (PracticeModel.isMyAnswer <= 0) {
			PracticeModel.isMyAnswer = 1;
		}
		setResult(false, -1, -1);
	}

	/**
	 * The back paths pass -1 for both item and sub-item, and redo passes 0 and 0.
	 */
	private void setResult(boolean brReDo, int item, int iSubItem) {
		Intent result = new Intent();
		result.putExtra(Config.PRACTICE_REDO_STATUS, brReDo);
		result.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, item);
		result.putExtra(Config.PRACTICE_LOAD_FROM_SUB_ITEM, iSubItem);
		setResult(RESULT_OK, result);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.practice_report_redo_layout) {
			// 重做提示
			UIDialogUtil.getInstance().startDefaultDialog(this, "重做练习",
					"确定要重做练习吗?", null, "取消", "确定", new UIDialogUtil.DialogListener() {
						@Override
						public void clickOk(String sInfo) {
						}

						@Override
						public void clickCancel() {
							// Confirming redo resets the static answer flag to 0 and returns redo
							// as true.
							PracticeModel.isMyAnswer = 0;
							setResult(true, 0, 0);
						}
					});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the model reference once the screen stops, then calls the inherited
		// updatePractiveData.
		practiceModel = null; // 清空
		updatePractiveData();
	}

	@Override
	public boolean shareMide() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Handling the first back key press here and returning true means onBackPressed is not
			// called for it, so the result is set before finish. Repeated key events fall through
			// to the default handling.
			if (PracticeModel.isMyAnswer <= 0) {
				PracticeModel.isMyAnswer = 1;
			}
			setResult(false, -1, -1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
