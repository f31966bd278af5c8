/*
 * Shows one fill-in-the-blank small question as a list with one row per blank. Each row has a
 * number label, an input box and a right-answer line. The constructor splits the question's stored
 * right answer and user answer on ",," into two parallel arrays. It then pads the user array to
 * the length of the right answer, so each row index has a slot. Typing in a row writes into that
 * slot, joins the slots back with getUserAnswerCom, stores the result on the question, updates its
 * isdo flag and notifies the sub-item listener. After the work is committed, the rows become
 * read-only and are coloured by whether the question was answered right.
 */
package com.nordaza.code.activity.homework.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.widget.Completion1;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 作业填空题类型适配器
 */
public class Completion1Adapter extends RecyclerView.Adapter<Completion1Adapter.MyViewHolder> {
    protected GroupPagerInterface groupPagerInterface = null;//回调监听
    private ChooseSubItemInterface chooseSubItemInterface = null;//选择子题接口

    protected HomeWorkActivity mContext = null;
    protected int iPosition = 0;
    protected int iSubPosition = 0;

    private String[] userAnswer = null;
    private String[] rightAnswer = null;

    public Completion1Adapter(HomeWorkActivity mc, GroupPagerInterface gpi, ChooseSubItemInterface csii, int ipos, int isubpos) {
        mContext = mc;
        groupPagerInterface = gpi;
        chooseSubItemInterface = csii;
        iPosition = ipos;
        iSubPosition = isubpos;

        // The question is looked up through the activity on each call, using group index iPosition
        // and sub index iSubPosition. The number of right-answer parts sets how many rows the list
        // has.
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getAnswer())) {
            rightAnswer = mContext.getSmallQuestions(iPosition, iSubPosition).getAnswer().split(",,");
        }

        // String.split drops trailing empty parts, so a saved answer such as "a,,,," for three
        // blanks yields only ["a"]. The padding step below corrects this.
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getUseranswer())) {
            userAnswer = mContext.getSmallQuestions(iPosition, iSubPosition).getUseranswer().split(",,");
        }

        // With no saved answer, each blank starts as an empty string, so each row's text watcher
        // has a slot to write into.
        if (CheckUtil.isEmpty(userAnswer) && !CheckUtil.isEmpty(rightAnswer)) {
            userAnswer = new String[rightAnswer.length];
            for (int iu = 0; iu < rightAnswer.length; iu++) {
                userAnswer[iu] = "";
            }
        }

        // A saved answer with fewer parts than the right answer gets empty slots for the rest.
        if (!CheckUtil.isEmpty(userAnswer) && !CheckUtil.isEmpty(rightAnswer) && userAnswer.length < rightAnswer.length) {
            // For example, a three-part right answer and a saved ["a"] become ["a", "", ""]. A
            // saved answer that is longer than the right answer is kept as it is.
            String[] padded = new String[rightAnswer.length];
            for (int iu = 0; iu < rightAnswer.length; iu++) {
                padded[iu] = iu < userAnswer.length ? userAnswer[iu] : "";
            }
            userAnswer = padded;
        }

    }

    /**
     * 刷新数据
     */
    public void resetData() {
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.homework_completion_itemadapter, parent, false);
        RelayoutViewTool.relayoutViewWithScale(itemview, BaseApplication.screenWidthScale);

        MyViewHolder holder = new MyViewHolder(itemview);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // This is set before any setText below, because setText fires the row's text watcher,
        // which writes into userAnswer[iholderitem]. A stale index left on a recycled holder would
        // overwrite another blank's slot.
        holder.iholderitem = position;
        holder.answer_completion1_num_textview.setText(Completion1.getComplateNumStr(position));

        // An empty slot clears the input only when the input holds text, so a recycled row does
        // not keep showing a previous blank's answer.
        if (!CheckUtil.isEmpty(userAnswer) && userAnswer.length >= 0 && position <= userAnswer.length - 1) {
            if (!CheckUtil.isEmpty(userAnswer[position])) {
                holder.answer_completion1_input_editview.setText(userAnswer[position] + "");
            } else if (holder.answer_completion1_input_editview.length() > 0) {
                holder.answer_completion1_input_editview.setText("");
            }
        }

        if (!CheckUtil.isEmpty(rightAnswer) && rightAnswer.length >= 0 && position <= rightAnswer.length - 1) {
            if (!CheckUtil.isEmpty(rightAnswer[position])) {
                // The right-answer text is prefixed with the localized right-answer label. It
                // stays hidden unless the commit branch below makes it visible.
                holder.answer_completion1_answer_textview.setText(mContext.getResources().getString(R.string.homework_question_right_answer) + rightAnswer[position]);
            }
        }

        // Marking applies only to committed work that is not a demo. In every other case the
        // right-answer line is hidden.
        if (mContext.getIsCommitWork() && !mContext.getSmallQuestions(iPosition, iSubPosition).getIsDemo()) {

            // A correct question hides the right-answer line and gives the input the right colour
            // and background. A wrong one shows the right answer under the input with the wrong
            // styling, and removes the hint from blank inputs.
            if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsChooseRight()) {
                holder.answer_completion1_answer_textview.setVisibility(View.GONE);
                holder.answer_completion1_input_editview.setTextColor(mContext.getResources().getColor(R.color.home_work_item_right_bg));
                holder.answer_completion1_input_editview.setBackground(mContext.getResources().getDrawable(R.drawable.homework_question_complition1_edit_right));

            } else {
                if (!CheckUtil.isEmpty(userAnswer) && userAnswer.length >= 0 && position <= userAnswer.length - 1) {
                    if (CheckUtil.isEmpty(userAnswer[position])) {
                        holder.answer_completion1_input_editview.setHint("");
                    }
                }
                if (!mContext.getSmallQuestions(iPosition, iSubPosition).getIsDemo()) {
                    holder.answer_completion1_answer_textview.setVisibility(View.VISIBLE);
                    holder.answer_completion1_input_editview.setTextColor(mContext.getResources().getColor(R.color.home_work_item_wrong_bg));
                    holder.answer_completion1_input_editview.setBackground(mContext.getResources().getDrawable(R.drawable.homework_question_complition1_edit_wrong));
                }
            }

        } else {
            holder.answer_completion1_answer_textview.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // There is one row per right-answer part, and no rows when there is no right answer.
        return (CheckUtil.isEmpty(rightAnswer)) ? 0 : rightAnswer.length;
    }


    /**
     * Holds one row's views and the index of the blank the row currently shows; the text watcher
     * uses that index as the slot to update.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public int iholderitem = -1;

        public TextView answer_completion1_num_textview = null;
        public TextView answer_completion1_answer_textview = null;
        public EditText answer_completion1_input_editview = null;

        public MyViewHolder(View itemView) {
            super(itemView);

            answer_completion1_num_textview = (TextView) itemView.findViewById(R.id.answer_completion1_num_textview);
            answer_completion1_answer_textview = (TextView) itemView.findViewById(R.id.answer_completion1_answer_textview);
            answer_completion1_input_editview = (EditText) itemView.findViewById(R.id.answer_completion1_input_editview);
            // Committed work cannot take focus, so its answers can be seen but not edited.
            if (mContext.getIsCommitWork()) {
                answer_completion1_input_editview.setFocusable(false);
                answer_completion1_input_editview.setFocusableInTouchMode(false);
            }
            //添加监视器
            answer_completion1_input_editview.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The trimmed text replaces this row's slot, then all slots are joined and
                    // saved on the question. The stored answer therefore changes on every
                    // keystroke and on each setText made during binding.
                    userAnswer[iholderitem] = answer_completion1_input_editview.getText().toString().trim() + "";
                    mContext.getSmallQuestions(iPosition, iSubPosition).setUseranswer(getUserAnswerCom(userAnswer));

                    // isdo is 1 while any blank holds an answer.
                    boolean anyAnswered = false;
                    for (String ua : userAnswer) {
                        if (!CheckUtil.isEmpty(ua)) {
                            anyAnswered = true;
                        }
                    }
                    if (anyAnswered) {
                        mContext.getSmallQuestions(iPosition, iSubPosition).setIsdo(1);
                    } else {
                        mContext.getSmallQuestions(iPosition, iSubPosition).setIsdo(0);
                    }

                    // The listener is given the sub-question index, not the row index, so it
                    // learns which sub-question changed.
                    if (!CheckUtil.isEmpty(chooseSubItemInterface)) {
                        chooseSubItemInterface.onClickItem(iSubPosition);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            answer_completion1_input_editview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
        }
    }

    public String[] getUserAnswer() {
        return userAnswer;
    }

    /**
     * The array set here becomes the one the text watchers write into, so it needs at least
     * getItemCount() slots.
     */
    public void setUserAnswer(String[] userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String[] getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String[] rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /**
     *   把答案拼接一起
     */
    public static String getUserAnswerCom(String[] ans) {
        String struserAnswer = "";

        if (!CheckUtil.isEmpty(ans)) {
            for (String str : ans) {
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
