/*
 * Builds one fill-in-the-blank sub-question page whose title marks each blank with two
 * underscores. The constructor caches the cleaned title and the commit flag, then calls initView.
 * initView inflates the layout and sets up audio and the title, plus an optional image. When the
 * question has an answer, it also builds an answer list backed by Completion1Adapter. On a click,
 * onClickItem copies the adapter's answer array into userAnswer and redraws the title, so
 * showQuestionText puts each answer into its blank, or a numbered label where none is given yet.
 * Demo questions keep their title unchanged.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.ChooseSubItemInterface;
import com.nordaza.code.activity.homework.adapter.Completion1Adapter;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.widget.XRecyclerView;

public class Completion1 extends BaseHomeWorkLayout implements ChooseSubItemInterface {
	private TextView q_sub_title = null;
	private ImageView q_sub_title_img = null;

	private XRecyclerView q_sub_xrecycler_list = null;
	private Completion1Adapter completion1Adapter = null;

	private String titleString = "";
	private boolean isWork = false;

	/**
	 * Set only from the adapter in onClickItem; until then it is null and every blank shows its
	 * number.
	 */
	private String[] userAnswer = null;
	private String[] rightAnswer = null;

	public static final String SPLATE_TEXT = ",,";
	public static final String SPLATE_TEXT_LINE = "__";
	
	public Completion1(Context context) {
		super(context);
	}

	public Completion1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Completion1(HomeWorkActivity context, int iPosition, int iSubPosition,GroupPagerInterface groupPagerInterface) {
		super(context);
		this.mContext = context;
		this.iPosition = iPosition;
		this.iSubPosition = iSubPosition;
		this.groupPagerInterface = groupPagerInterface;
		isWork = mContext.getIsCommitWork();

		if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256())) {
			// titleString stays empty when the question lacks its type-specific part, and
			// showItemText then leaves the title as the layout defines it.
			titleString = BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getContent());
		}

		if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsarrange() == 0) {
		}
		
		initView();
	}

	/**
	 * Labels are one-based: blank 0 reads "( 1 )" and blank 2 reads "( 3 )".
	 */
	public static String getComplateNumStr(int iNum) {
		return "( " + (iNum + 1) + " )";
	}

	/**
	 * Falls back to the numbered label when there are no answers yet or this blank's answer is
	 * empty. userAnswer is indexed by blank position, so it is expected to hold an entry for each
	 * blank in the title.
	 */
	public String getComplateStr(int iNum) {
		if (!CheckUtil.isEmpty(userAnswer)) {
			if (!CheckUtil.isEmpty(userAnswer[iNum])) {
				return userAnswer[iNum];
			} else {
				return getComplateNumStr(iNum);
			}
		} else {
			return getComplateNumStr(iNum);
		}
	}

	/**
	 * Fills blanks left to right, one per pass, counting from zero. Four
	 * underscores in a row make two blanks. With no answers, "I __ here __." gives blanks labelled
	 * ( 1 ) and ( 2 ).
	 */
	private String showQuestionText(String answer) {
		String showStr = answer;
		int iStart = 0;
		int iFrom = 0;
		// The search resumes after the inserted fill, not at its start, so an answer that itself
		// contains two underscores is never replaced in turn.
		while (true) {
			int iIndex = showStr.indexOf(SPLATE_TEXT_LINE, iFrom);
			if (iIndex >= 0) {
				String fill = "<u>&nbsp;<font color='#1aa1e6'>&nbsp;"
								+ getComplateStr(iStart) + "&nbsp;</font>&nbsp;</u>";
				// For "A __ B" with answer "go", the mark at index 2 becomes the underlined,
				// coloured HTML wrapper around "go", and the trailing " B" is kept.
				showStr = showStr.substring(0, iIndex) + fill
						+ showStr.substring(iIndex + SPLATE_TEXT_LINE.length());
				iFrom = iIndex + fill.length();
				iStart++;
			} else {
				break;
			}
		}

		return showStr;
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
				R.layout.homework_question_completion1, null);
		addView(mContainer, mParams);
		this.setGravity(Gravity.TOP);

		if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition,
				iSubPosition))) {
			// Unlike the true/false page, audio here comes from the small question itself rather
			// than from its type-specific part.
			initSmallAudio(BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getAudio()));
		}

		q_sub_title = (TextView) mContainer.findViewById(R.id.q_sub_title);
		q_sub_title_img = (ImageView) mContainer.findViewById(R.id.q_sub_title_img);
		// The answer list and completion1Adapter are only built when the question has an answer;
		// onClickItem reads from this adapter, so it relies on the list having been built here.
		if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getAnswer())) {
			q_sub_xrecycler_list = (XRecyclerView) mContainer.findViewById(R.id.q_sub_xrecycler_list);
			q_sub_xrecycler_list.setLayoutManager(new LinearLayoutManager(mContext));
			completion1Adapter = new Completion1Adapter(mContext,groupPagerInterface, this, iPosition, iSubPosition);
			q_sub_xrecycler_list.setItemAnimator(new DefaultItemAnimator());
			completion1Adapter.resetData();
			q_sub_xrecycler_list.setAdapter(completion1Adapter);
		}

		// Runs before any click, so the first title shows numbered labels in every blank.
		showItemText();

		if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getImage())) {
			q_sub_title_img.setVisibility(View.VISIBLE);
			if (FileUtils.checkFileLExists(mContext.getHomeWorkDir(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()))) {
				q_sub_title_img.setImageBitmap(mContext.getHomeBitMap(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()));
			} else {
				ImageLoading.getInstance().downLoadImage(q_sub_title_img,mContext.getBase_url()+mContext.getSmallQuestions(iPosition, iSubPosition).getImage() , 0, 0);
			}
		} else {
			q_sub_title_img.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClickItem(int iItem) {
		// The adapter's array replaces userAnswer wholesale. The title is then rebuilt from
		// titleString, which still holds the original underscores, so earlier fills never pile up.
		setUserAnswer(completion1Adapter.getUserAnswer());
		showItemText();
	}

	private void showItemText() {
		if (!CheckUtil.isEmpty(titleString)) {
			// Demo questions show the cleaned title as it is, with no blanks filled and no
			// getIsDoMsg wrapper.
			if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsDemo()) {
				q_sub_title.setText(Html.fromHtml(titleString));
			} else {
				q_sub_title.setText(Html.fromHtml(getIsDoMsg(showQuestionText(titleString))));
			}

		}
	}

	public String[] getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String[] userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String[] getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String[] rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

}
