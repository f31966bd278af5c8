/*
 * Shows the two answer rows of one true/false sub-question: True at position 0 on the left and
 * False at position 1 on the right. The sub-question is the one the activity returns for iPosition
 * and iSubPosition. Before submission, unless the question is a demo, the rows show a choice
 * driven by iChooseItem. After submission, or for a demo, they show grading from the correct
 * answer and getIsTFRight. Taps write the chosen value into the question and notify
 * ChooseSubItemInterface, but the highlight moves only when the owner calls setiChooseItem.
 */
package com.nordaza.code.activity.homework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

public class TrueFalseAdapter extends RecyclerView.Adapter<TrueFalseAdapter.MyViewHolder> {

	protected GroupPagerInterface groupPagerInterface = null;
	private ChooseSubItemInterface chooseSubItemInterface = null;

	protected HomeWorkActivity mContext = null;
	protected int iPosition = 0;
	protected int iSubPosition = 0;
	/**
	 * Correct answer text, matched exactly against "true" and "false" when grading; any other
	 * value leaves the row images as they were.
	 */
	protected String answer = "null";

	/**
	 * Row shown as selected before submission: 0 for True, 1 for False, -1 for none.
	 */
	protected int iChooseItem = -1;
	

	public TrueFalseAdapter(HomeWorkActivity mc, GroupPagerInterface gpi,ChooseSubItemInterface csii, int ipos, int isubpos) {
		super();
		mContext = mc;
		groupPagerInterface = gpi;
		chooseSubItemInterface = csii;
		iPosition = ipos;
		iSubPosition = isubpos;
		// Seeds the selection from any answer already stored, so that answer shows as selected on
		// the first bind.
		iChooseItem = getAnswerPosition(mContext.getSmallQuestions(iPosition,iSubPosition).getUseranswer());
		answer = mContext.getSmallQuestions(iPosition, iSubPosition).getAnswer();
	}

	/**
	 * Empty gives -1 and "true" in any case gives 0. Any other text parses as false and gives 1,
	 * e.g. "yes" gives 1.
	 */
	private int getAnswerPosition(String useAnswer) {
		if (!CheckUtil.isEmpty(useAnswer)) {
			boolean bright = Boolean.parseBoolean(useAnswer);
			if (bright == true) {
				return 0;
			} else {
				return 1;
			}
		}
		return -1;
	}

	public void resetData() {
		notifyDataSetChanged();
	}

	@Override
	public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
		View itemview = LayoutInflater.from(mContext).inflate(R.layout.homework_truefalse_answer, viewGroup, false);
		// Scales the inflated row by the app's screen width factor before it is wrapped in a
		// holder.
		RelayoutViewTool.relayoutViewWithScale(itemview, BaseApplication.screenWidthScale);
		MyViewHolder holder = new MyViewHolder(itemview);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder mholder, int position) {
		// Stores the row index on the holder so its click handler knows which option was tapped.
		mholder.iholderitem = position;		
		if (mContext.getIsCommitWork()||mContext.getSmallQuestions(iPosition, iSubPosition).getIsDemo()) {// 是否提交做题结果
			// With getIsTFRight 1, the correct option gets its right image plus the right mark,
			// and the other option a plain unselected image with no mark.
			if(mContext.getSmallQuestions(iPosition, iSubPosition).getIsTFRight() == 1){//做题对了
				mholder.final_answer_t.setVisibility(View.VISIBLE);//显示对错
				if(answer.compareTo("true")==0){
					if (position % 2 == 0) {//T左
						mholder.answer_t_ll.setGravity(Gravity.LEFT);
						mholder.answer_t.setImageResource(R.mipmap.homework_t_right);
						mholder.final_answer_t.setVisibility(View.VISIBLE);
						mholder.final_answer_t.setImageResource(R.mipmap.homework_item_right);
					} else {//F右
						mholder.answer_t_ll.setGravity(Gravity.RIGHT);
						mholder.answer_t.setImageResource(R.mipmap.homework_f_unselercted);
						mholder.final_answer_t.setVisibility(View.INVISIBLE);
					}
				}else if(answer.compareTo("false")==0){
					if (position % 2 == 0) {//T左
						mholder.answer_t_ll.setGravity(Gravity.LEFT);
						mholder.answer_t.setImageResource(R.mipmap.homework_t_unselercted);
						mholder.final_answer_t.setVisibility(View.INVISIBLE);
					} else {//F右
						mholder.answer_t_ll.setGravity(Gravity.RIGHT);
						mholder.answer_t.setImageResource(R.mipmap.homework_f_right);
						mholder.final_answer_t.setVisibility(View.VISIBLE);
						mholder.final_answer_t.setImageResource(R.mipmap.homework_item_right);
					}
				}
			}else if(mContext.getSmallQuestions(iPosition, iSubPosition).getIsTFRight() == 0){//空什么都不显示没做
				mholder.final_answer_t.setVisibility(View.INVISIBLE);//显示对错
				if(answer.compareTo("true")==0){
					mholder.answer_t_ll.setGravity(Gravity.LEFT);
					mholder.answer_t.setImageResource(R.mipmap.homework_t_right);
					if (position % 2 == 0) {//T左
						mholder.answer_t_ll.setGravity(Gravity.LEFT);
						mholder.answer_t.setImageResource(R.mipmap.homework_t_right);
					} else {//F右
						mholder.answer_t_ll.setGravity(Gravity.RIGHT);
						mholder.answer_t.setImageResource(R.mipmap.homework_f_unselercted);

					}
				}else if(answer.compareTo("false")==0){
					if (position % 2 == 0) {//T左
						mholder.answer_t_ll.setGravity(Gravity.LEFT);
						mholder.answer_t.setImageResource(R.mipmap.homework_t_unselercted);
					} else {//F右
						mholder.answer_t_ll.setGravity(Gravity.RIGHT);
						mholder.answer_t.setImageResource(R.mipmap.homework_f_right);
					}
				}
			}else
			{
				// Any other getIsTFRight value is drawn as wrong. The option that is not the
				// correct answer gets the wrong image and wrong mark, and the correct one gets its
				// right image with no mark; e.g. answer "true" gives row 1 homework_f_wrong plus
				// the wrong mark.
				mholder.final_answer_t.setVisibility(View.VISIBLE);//显示对错
				if(answer.compareTo("true")==0){
					if (position % 2 == 0) {//T左
						mholder.answer_t_ll.setGravity(Gravity.LEFT);
						mholder.answer_t.setImageResource(R.mipmap.homework_t_right);
						mholder.final_answer_t.setVisibility(View.INVISIBLE);
						mholder.final_answer_t.setImageResource(R.mipmap.homework_item_right);
					} else {//F右
						mholder.answer_t_ll.setGravity(Gravity.RIGHT);
						mholder.answer_t.setImageResource(R.mipmap.homework_f_wrong);
						mholder.final_answer_t.setVisibility(View.VISIBLE);
						mholder.final_answer_t.setImageResource(R.mipmap.homework_item_wrong);
					}
				}else if(answer.compareTo("false")==0){
					if (position % 2 == 0) {//T左
						mholder.answer_t_ll.setGravity(Gravity.LEFT);
						mholder.answer_t.setImageResource(R.mipmap.homework_t_wrong);
						mholder.final_answer_t.setVisibility(View.VISIBLE);
						mholder.final_answer_t.setImageResource(R.mipmap.homework_item_wrong);
					} else {//F右
						mholder.answer_t_ll.setGravity(Gravity.RIGHT);
						mholder.answer_t.setImageResource(R.mipmap.homework_f_right);
						mholder.final_answer_t.setVisibility(View.INVISIBLE);
						mholder.final_answer_t.setImageResource(R.mipmap.homework_item_right);
					}
				}
			}
		} else {
			// In choice mode no mark shows, and only the row equal to iChooseItem gets the
			// selected image, so with -1 both rows look unselected.
			mholder.final_answer_t.setVisibility(View.INVISIBLE);
			if (position % 2 == 0) {//T左
				mholder.answer_t_ll.setGravity(Gravity.LEFT);
				if (iChooseItem == mholder.iholderitem&&iChooseItem==position) {
					mholder.answer_t.setImageResource(R.mipmap.homework_t_selercted);
				} else {
					mholder.answer_t.setImageResource(R.mipmap.homework_t_unselercted);
				}
			} else {//F右
				mholder.answer_t_ll.setGravity(Gravity.RIGHT);
				if (iChooseItem == mholder.iholderitem&&iChooseItem==position) {
					mholder.answer_t.setImageResource(R.mipmap.homework_f_selercted);
				} else {
					mholder.answer_t.setImageResource(R.mipmap.homework_f_unselercted);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// Fixed at two rows, True then False; the even/odd tests in binding depend on this.
		return 2;
	}


	public int getiChooseItem() {
		return iChooseItem;
	}

	/**
	 * Rebinds both rows so the old highlight clears and the new one appears.
	 */
	public void setiChooseItem(int iChooseItem) {
		this.iChooseItem = iChooseItem;		
		notifyDataSetChanged();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public int iholderitem = -1;

		public LinearLayout answer_t_ll = null;
		public ImageView final_answer_t = null;
		public ImageView answer_t = null;

		public MyViewHolder(View itemView) {
			super(itemView);
			answer_t = (ImageView) itemView.findViewById(R.id.answer_t);
			answer_t.setOnClickListener(this);
			answer_t_ll = (LinearLayout) itemView.findViewById(R.id.answer_t_ll);

			final_answer_t = (ImageView) itemView.findViewById(R.id.final_answer_t);
			
		}

		/**
		 * After submission taps do nothing. Otherwise the tap stores this row's option value from
		 * getSmallQTF, marks the question as done and reports the row index.
		 */
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.answer_t) {
				if (!mContext.getIsCommitWork()) {
					mContext.getSmallQuestions(iPosition, iSubPosition).setUseranswer(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQTF(iholderitem));
					mContext.getSmallQuestions(iPosition, iSubPosition).setIsdo(1);
					chooseSubItemInterface.onClickItem(iholderitem);						
				}
			}
		}
	}

}
