/*
 * Builds a free-text answer page where the user types an answer into an EditText and, once the
 * homework is committed, sees it graded against the stored answer. The constructor caches the
 * cleaned title and calls initView. initView inflates the layout and sets up audio, the title and
 * an optional image. It shows the input row only when the question has a stored answer. While the
 * work is uncommitted, a TextWatcher writes each edit back to the small question, keeping its user
 * answer and done flag current; after commit the field is read-only and coloured as right or
 * wrong.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.ChooseSubItemInterface;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;

public class Completion56 extends BaseHomeWorkLayout implements
		ChooseSubItemInterface {
	private TextView q_sub_title = null;
	private ImageView q_sub_title_img = null;

	/**
	 * Looked up only when the question has a stored answer; otherwise it stays null.
	 */
	private EditText answer_completion5_input_editview = null;
	private TextView answer_completion5_input_testview = null;

	private String titleString = "";
	private LinearLayout answer_completion5_input_lay = null;

	public Completion56(Context context) {
		super(context);
	}

	public Completion56(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Completion56(HomeWorkActivity context, int iPosition,
			int iSubPosition, GroupPagerInterface groupPagerInterface) {
		super(context);
		this.mContext = context;
		this.iPosition = iPosition;
		this.iSubPosition = iSubPosition;
		this.groupPagerInterface = groupPagerInterface;

		// There is no guard on the type-specific part, so it must be present for this page to
		// build.
		titleString = BaseActivity
				.getHomeWorkRemoveStr(mContext
						.getSmallQuestions(iPosition, iSubPosition)
						.getSmallQuestionType1256().getContent());
		
		initView();
	}

	@Override
	public void swapViewPageItem(int iItem) {

	}

	@Override
	public void resetView() {
		audioButtonShow();
	}

	@Override
	public void resetData(int playStatus) {
		this.playStatus = playStatus;
		if (!CheckUtil.isEmpty(q_sub_audioplay)) {
			if (q_sub_audioplay.getVisibility() == View.VISIBLE) {
				resetView();
			}
		}
	}

	@Override
	public void initView() {
		LinearLayout.LayoutParams mParams;
		mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mContainer = (RelativeLayout) mInflater.inflate(
				R.layout.homework_question_completion56, null);
		addView(mContainer, mParams);
		this.setGravity(Gravity.TOP);

		q_sub_title = (TextView) mContainer.findViewById(R.id.q_sub_title);
		q_sub_title_img = (ImageView) mContainer
				.findViewById(R.id.q_sub_title_img);

		answer_completion5_input_lay = (LinearLayout) mContainer
				.findViewById(R.id.answer_completion5_input_lay);

		if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition,
				iSubPosition))) {
			initSmallAudio(BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getAudio()));
		}

		if (!CheckUtil.isEmpty(titleString)) {
			q_sub_title.setText(Html.fromHtml(getIsDoMsg(titleString)));
		}

		// Without a stored answer the whole input row is hidden and the edit field is never looked
		// up.
		if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getAnswer())) {
			answer_completion5_input_lay.setVisibility(View.VISIBLE);
			answer_completion5_input_editview = (EditText) mContainer
					.findViewById(R.id.answer_completion5_input_editview);
			answer_completion5_input_testview = (TextView) mContainer
					.findViewById(R.id.answer_completion5_input_testview);

			if (mContext.getIsCommitWork()) {
				// 已提交作业时不允许用户编辑
				answer_completion5_input_editview.setFocusable(false);
				answer_completion5_input_editview.setFocusableInTouchMode(false);
			} else {
				// 文本输入监听
				answer_completion5_input_editview
						.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
								// Each change stores the trimmed text, so "  cat " is saved as
								// "cat" and a field holding only spaces counts as empty.
								mContext.getSmallQuestions(iPosition,
										iSubPosition).setUseranswer(
										answer_completion5_input_editview
												.getText().toString().trim());

								if (!CheckUtil.isEmpty(mContext
										.getSmallQuestions(iPosition,
												iSubPosition).getUseranswer())) {
									// The done flag follows the stored answer: 1 while it is
									// non-empty, and back to 0 when it is cleared.
									mContext.getSmallQuestions(iPosition,
											iSubPosition).setIsdo(1);
								} else {
									mContext.getSmallQuestions(iPosition,
											iSubPosition).setIsdo(0);
								}

							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {

							}
						});
			}

			if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition,
					iSubPosition).getAnswer())) {
				answer_completion5_input_editview.setVisibility(View.VISIBLE);
				// The watcher is added before this setText. In uncommitted mode, restoring the
				// saved answer therefore also runs onTextChanged, which rewrites the same trimmed
				// answer and sets the done flag from it.
				answer_completion5_input_editview.setText(mContext
						.getSmallQuestions(iPosition, iSubPosition)
						.getUseranswer());
				if (mContext.getIsCommitWork()) {
					// Grading is an exact, case-sensitive string match against the stored answer,
					// so "Cat" against "cat" is wrong. An empty answer also counts as wrong, and
					// the correct answer is then shown in the text view.
					if (CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition,
							iSubPosition).getUseranswer())
							|| mContext
									.getSmallQuestions(iPosition, iSubPosition)
									.getUseranswer()
									.compareTo(
											mContext.getSmallQuestions(
													iPosition, iSubPosition)
													.getAnswer()) != 0) {
						answer_completion5_input_testview.setVisibility(View.VISIBLE);
						answer_completion5_input_testview.setText(mContext
								.getSmallQuestions(iPosition, iSubPosition)
								.getAnswer());

						answer_completion5_input_editview
								.setTextColor(mContext.getResources().getColor(
										R.color.home_work_item_wrong_bg));
						answer_completion5_input_editview
								.setBackground(mContext
										.getResources()
										.getDrawable(
												R.drawable.homework_question_complition1_edit_wrong));

					} else {
						// A match keeps the correct-answer view hidden and marks the field with
						// the right-answer colour and background.
						answer_completion5_input_editview
								.setTextColor(mContext.getResources().getColor(
										R.color.home_work_item_right_bg));
						answer_completion5_input_editview
								.setBackground(mContext
										.getResources()
										.getDrawable(
												R.drawable.homework_question_complition1_edit_right));
					}
				}
			} else {
				answer_completion5_input_editview.setVisibility(View.GONE);
			}

		} else {
			answer_completion5_input_lay.setVisibility(View.GONE);
		}

		if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition,
				iSubPosition).getImage())) {
			// Uses the same local-first image rule: a copy in the homework directory is used when
			// present, otherwise the image is downloaded from the base URL joined with the path.
			q_sub_title_img.setVisibility(View.VISIBLE);
			if (FileUtils.checkFileLExists(mContext.getHomeWorkDir(mContext
					.getSmallQuestions(iPosition, iSubPosition).getImage()))) {
				q_sub_title_img
						.setImageBitmap(mContext
								.getHomeBitMap(mContext.getSmallQuestions(
										iPosition, iSubPosition).getImage()));
			} else {
				ImageLoading.getInstance().downLoadImage(
						q_sub_title_img,
						mContext.getBase_url()
								+ mContext
										.getSmallQuestions(iPosition,
												iSubPosition).getImage(), 0, 0);
			}
		} else {
			q_sub_title_img.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClickItem(int iItem) {

	}

}
