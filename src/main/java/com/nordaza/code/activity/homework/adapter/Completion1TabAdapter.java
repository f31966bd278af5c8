/*
 * Shows a fixed list of three tab rows; each row owns a nested list of blanks for the sub-question
 * at the same index within group iPosition. When a row is first bound, it reads that
 * sub-question's right answer and saved answer into arrays kept on the holder. It then builds a
 * Completion1TabSubAdapter over those arrays, and that adapter handles input and marking for each
 * blank. Callbacks and the group index are passed down unchanged, and the row index takes the
 * place of the sub index.
 */
package com.nordaza.code.activity.homework.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.XRecyclerView;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 作业tab填空题类型适配器
 */
public class Completion1TabAdapter extends RecyclerView.Adapter<Completion1TabAdapter.MyViewHolder> {

    protected GroupPagerInterface groupPagerInterface = null;//回调监听
    private ChooseSubItemInterface chooseSubItemInterface = null;//选择子题接口
    protected HomeWorkActivity mContext = null;
    protected int iPosition = 0;
    protected int iSubPosition = 0;

    public Completion1TabAdapter(HomeWorkActivity mc, GroupPagerInterface gpi, ChooseSubItemInterface csii, int ipos, int isubpos) {
        mContext = mc;
        groupPagerInterface = gpi;
        chooseSubItemInterface = csii;
        iPosition = ipos;
        iSubPosition = isubpos;
    }

    public void resetData() {
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.homework_question_completion1tab_adapter, parent, false);
        RelayoutViewTool.relayoutViewWithScale(itemview, BaseApplication.screenWidthScale);

        MyViewHolder holder = new MyViewHolder(itemview);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.iholderitem = position;

        // A holder builds its nested adapter only on its first bind; later binds keep the existing
        // adapter and arrays.
        if (CheckUtil.isEmpty(holder.completion1TabSubAdapter)) {
            // For demo sub-questions the blanks come from the content text rather than the answer.
            // Each pair of spaces is replaced by one, the content stored on the question is
            // overwritten with that result, and the text is split on single spaces, so "a  b"
            // becomes ["a", "b"].
            if (mContext.getSmallQuestions(iPosition, holder.iholderitem).getIsDemo() && !CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, holder.iholderitem).getSmallQuestionType1256()) && !CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, holder.iholderitem).getSmallQuestionType1256().getContent())) {
                mContext.getSmallQuestions(iPosition, holder.iholderitem).getSmallQuestionType1256().setContent(mContext.getSmallQuestions(iPosition, holder.iholderitem).getSmallQuestionType1256().getContent().replaceAll("  ", " "));
                holder.rightAnswer = mContext.getSmallQuestions(iPosition, holder.iholderitem).getSmallQuestionType1256().getContent().split(" ");
            } else {
                if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, holder.iholderitem).getAnswer())) {
                    holder.rightAnswer = mContext.getSmallQuestions(iPosition, holder.iholderitem).getAnswer().split(",,");
                }
            }
            if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, holder.iholderitem).getUseranswer())) {
                // The limit -1 keeps trailing empty parts, so "a,,,," gives ["a", "", ""] and
                // blanks left empty at the end still have their slots.
                holder.userAnswer = mContext.getSmallQuestions(iPosition, holder.iholderitem).getUseranswer().split(",,", -1);
            }

            // With no saved answer, each blank starts empty, with one slot per right-answer part.
            if (CheckUtil.isEmpty(holder.userAnswer) && !CheckUtil.isEmpty(holder.rightAnswer)) {
                holder.userAnswer = new String[holder.rightAnswer.length];
                for (int iu = 0; iu < holder.rightAnswer.length; iu++) {
                    holder.userAnswer[iu] = "";
                }
            }
            // The nested adapter keeps these same array references, so its edits land in the
            // holder's userAnswer.
            holder.completion1TabSubAdapter = new Completion1TabSubAdapter(mContext, groupPagerInterface,
                    chooseSubItemInterface, iPosition, holder.iholderitem, holder.rightAnswer, holder.userAnswer);
            holder.completion1TabSubAdapter.resetData();
            holder.q_sub_xrecycler_com_list.setAdapter(holder.completion1TabSubAdapter);
        }
    }


    @Override
    public int getItemCount() {
        // The count is fixed at three, whatever the number of sub-questions in the group.
        return 3;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public int iholderitem = -1;
        public XRecyclerView q_sub_xrecycler_com_list = null;
        public Completion1TabSubAdapter completion1TabSubAdapter = null;

        private String[] userAnswer = null;
        private String[] rightAnswer = null;

        public MyViewHolder(View itemView) {
            super(itemView);

            q_sub_xrecycler_com_list = (XRecyclerView) itemView.findViewById(R.id.q_sub_xrecycler_com_list);
            // Each row's nested list gets its own vertical layout manager and default item
            // animations.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            q_sub_xrecycler_com_list.setLayoutManager(manager);
            q_sub_xrecycler_com_list.setItemAnimator(new DefaultItemAnimator());
        }
    }

}
