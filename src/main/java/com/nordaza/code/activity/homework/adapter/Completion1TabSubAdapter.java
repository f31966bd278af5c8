/*
 * Shows the blanks of one sub-question inside a tab row, one item per right-answer part, each with
 * an input box and a right-answer line. It works on the right-answer and user-answer arrays handed
 * in by the caller, storing the references without copying, so edits made here are seen by anyone
 * holding the same arrays. Typing writes the trimmed text into the row's slot, joins the slots
 * with ",," into the question's stored answer, and marks the question as done. Demo sub-questions
 * show the right answer as HTML in place of the input. Committed work is read-only and is styled
 * as right or wrong.
 */
package com.nordaza.code.activity.homework.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 作业tab填空题类型适配器
 */
public class Completion1TabSubAdapter extends RecyclerView.Adapter<Completion1TabSubAdapter.MyViewHolder> {
    protected GroupPagerInterface groupPagerInterface = null;//回调监听
    private ChooseSubItemInterface chooseSubItemInterface = null;//选择子题接口
    protected HomeWorkActivity mContext = null;
    protected int iPosition = 0;
    protected int iSubPosition = 0;

    private String[] userAnswer = null;
    private String[] rightAnswer = null;

    /**
     * iSubPosition is the sub-question index; together with iPosition it is used to look the
     * question up on the activity on each bind and each edit.
     */
    public Completion1TabSubAdapter(HomeWorkActivity mc, GroupPagerInterface gpi, ChooseSubItemInterface csii, int ipos, int isubpos,String[] rightA,String[] userA) {
        mContext = mc;
        groupPagerInterface = gpi;
        chooseSubItemInterface = csii;
        iPosition = ipos;
        iSubPosition = isubpos;

        userAnswer = userA;
        rightAnswer = rightA;
    }

    /**
     * 刷新数据
     */
    public void resetData() {
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.homework_question_completion1tab_sub_adapter, parent, false);
        RelayoutViewTool.relayoutViewWithScale(itemview, BaseApplication.screenWidthScale);

        MyViewHolder holder = new MyViewHolder(itemview);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.iholderitem = position;

        // In a demo, the right-answer part is rendered as HTML and the input is hidden. The
        // position is in range because getItemCount follows the length of rightAnswer.
        if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsDemo()) {
            holder.answer_completion1tab_answer_textview.setText(Html.fromHtml(rightAnswer[position]));
            holder.answer_completion1tab_input_editview.setVisibility(View.GONE);
            holder.answer_completion1tab_answer_textview.setVisibility(View.VISIBLE);
        }else if (!CheckUtil.isEmpty(rightAnswer) && rightAnswer.length >= 0 && position <= rightAnswer.length - 1) {
            if (!CheckUtil.isEmpty(rightAnswer[position])) {
                // Outside demos, the part is prefixed with the localized right-answer label, and
                // the whole string is parsed as HTML.
                holder.answer_completion1tab_answer_textview.setText(Html.fromHtml(mContext.getResources().getString(R.string.homework_question_right_answer) + rightAnswer[position]));
            }
        }

        // The saved answer is shown in the input as plain text; an empty slot clears the input.
        if (!CheckUtil.isEmpty(userAnswer) && userAnswer.length >= 0 && position <= userAnswer.length - 1) {
            if (!CheckUtil.isEmpty(userAnswer[position])) {
                holder.answer_completion1tab_input_editview.setText(userAnswer[position]);
            } else if (holder.answer_completion1tab_input_editview.length() > 0) {
                holder.answer_completion1tab_input_editview.setText("");
            }
        }



        // For committed work, a right question hides the answer line and uses the right colour and
        // background. A wrong one shows the answer line with the wrong styling and removes the
        // hint from empty inputs. Before commit, the answer line is hidden.
        if (mContext.getIsCommitWork()) {

            if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsChooseRight()) {
                holder.answer_completion1tab_answer_textview.setVisibility(View.GONE);
                holder.answer_completion1tab_input_editview.setTextColor(mContext.getResources().getColor(R.color.home_work_item_right_bg));
                holder.answer_completion1tab_input_editview.setBackground(mContext.getResources().getDrawable(R.drawable.homework_question_complition1_edit_right));
            } else {
                if (!CheckUtil.isEmpty(userAnswer) && userAnswer.length >= 0 && position <= userAnswer.length - 1) {
                    if (CheckUtil.isEmpty(userAnswer[position])) {
                        holder.answer_completion1tab_input_editview.setHint("");
                    }
                }
                if (!mContext.getSmallQuestions(iPosition, iSubPosition).getIsDemo()) {
                    holder.answer_completion1tab_answer_textview.setVisibility(View.VISIBLE);
                    holder.answer_completion1tab_input_editview.setTextColor(mContext.getResources().getColor(R.color.home_work_item_wrong_bg));
                    holder.answer_completion1tab_input_editview.setBackground(mContext.getResources().getDrawable(R.drawable.homework_question_complition1_edit_wrong));
                }
            }
        } else {
            holder.answer_completion1tab_answer_textview.setVisibility(View.GONE);
        }

        // This runs last because the branches above may have hidden the answer line of a demo
        // item.
        if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsDemo()) {//演示，显示答案
            holder.answer_completion1tab_answer_textview.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        // There is one item per right-answer part, and none when there is no right answer.
        return (CheckUtil.isEmpty(rightAnswer)) ? 0 : rightAnswer.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The index of the blank this row shows. It is set on each bind before the input text is
         * set, so the watcher updates the right slot.
         */
        public int iholderitem = -1;
        public TextView answer_completion1tab_answer_textview = null;
        public EditText answer_completion1tab_input_editview = null;

        public MyViewHolder(View itemView) {
            super(itemView);

            answer_completion1tab_answer_textview = (TextView) itemView.findViewById(R.id.answer_completion1tab_answer_textview);
            answer_completion1tab_input_editview = (EditText) itemView.findViewById(R.id.answer_completion1tab_input_editview);
            // Committed work cannot take focus, which leaves the inputs view-only.
            if (mContext.getIsCommitWork()) {
                answer_completion1tab_input_editview.setFocusable(false);
                answer_completion1tab_input_editview.setFocusableInTouchMode(false);
            }

            answer_completion1tab_input_editview.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change, including setText during binding, rewrites this slot and the
                    // stored joined answer. It also sets isdo to 1, even when the input becomes
                    // empty.
                    userAnswer[iholderitem] = answer_completion1tab_input_editview.getText().toString().trim() + "";
                    mContext.getSmallQuestions(iPosition, iSubPosition).setUseranswer(getUserAnswerCom());
                    mContext.getSmallQuestions(iPosition, iSubPosition).setIsdo(1);

                    if (!CheckUtil.isEmpty(chooseSubItemInterface)) {
                        // The listener receives the sub-question index, not the blank index.
                        chooseSubItemInterface.onClickItem(iSubPosition);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }


    }

    public String[] getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String[] userAnswer) {
        // The array set here becomes the one the text watchers write into, so it needs at least
        // getItemCount() slots.
        this.userAnswer = userAnswer;
    }

    public String[] getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String[] rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /**
     * 把答案拼接一起
     */
    public String getUserAnswerCom() {
        String struserAnswer = "";
        if (!CheckUtil.isEmpty(userAnswer)) {
            for (String str : userAnswer) {
                if (str == null) {
                    str = "";
                }
                struserAnswer = struserAnswer + str + ",,";
            }
            struserAnswer = struserAnswer.substring(0, struserAnswer.length() - 2);
        }
        return struserAnswer;
    }
}
