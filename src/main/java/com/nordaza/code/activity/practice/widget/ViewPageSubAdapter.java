/*
 * Pager adapter for the questions of the single sentence at iPosition in the activity's practice
 * model. initViewData asks initQuestionType for a view for each question, choosing the view class
 * from the question's type code. It caches the results in list, including null for unrecognised
 * codes, so the list index still equals the question index. For sentence types "9" and "3" the
 * pager shows one page and every reset method targets the first cached view; otherwise each method
 * targets the view at the given question index. hasView guards those calls against an empty list
 * and missing views.
 */
package com.nordaza.code.activity.practice.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.question.ChooseWord15;
import com.nordaza.code.activity.practice.question.ImgLine3;
import com.nordaza.code.activity.practice.question.ListenChoice11;
import com.nordaza.code.activity.practice.question.ListenChoice7;
import com.nordaza.code.activity.practice.question.QuestionType;
import com.nordaza.code.activity.practice.question.ReadSentence2;
import com.nordaza.code.activity.practice.question.SayAndAnswer4;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPageSubAdapter extends PagerAdapter {

    private PracticeSentenceActivity context = null;
    private ViewPageInterface viewPageInterface = null;
    private ViewPageButtonInterface viewPageButtonInterface = null;
    private int iPosition = 0;
    /**
     * 计算一个page中所有的条目
     */
    private List<QuestionType> list = new ArrayList<>();

    public ViewPageSubAdapter(PracticeSentenceActivity con, ViewPageInterface vpi, int iPos, ViewPageButtonInterface viewPageButtonInterface) {
        this.context = con;
        this.iPosition = iPos;
        this.viewPageInterface = vpi;
        this.viewPageButtonInterface = viewPageButtonInterface;
    }

    /**
     * 重新刷新
     */
    public void reseData() {
        notifyDataSetChanged();
    }

    public void resetData(int item) {
        if(hasView(item)) {
            if(getIsOneQuestion(item)){
                // For one-page sentence types the argument is ignored and only the first
                // question's view is refreshed.
                list.get(0).showBottonButtomGroup();
                list.get(0).updateView();
            }else if (item <= getQuestionList().size() - 1) {
                list.get(item).showBottonButtomGroup();
                list.get(item).updateView();
            }
        }
    }

    /**
     * False when the list is empty or the question's view is missing (a type with no view).
     */
    private boolean hasView(int item) {
        // An index at or past list.size() passes here, for example item 5 with three cached views.
        // The caller's own check against the question count then skips it.
        return !CheckUtil.isEmpty(list) && (getIsOneQuestion(item) ? list.get(0) != null : item >= list.size() || list.get(item) != null);
    }

    public void resetRedoData(int item) {
        if(hasView(item)) {
            if(getIsOneQuestion(item)){
                // reDo runs before updateView, so the redraw follows whatever state reDo leaves.
                list.get(0).reDo();
                list.get(0).updateView();
            }else if (item <= getQuestionList().size() - 1) {
                list.get(item).reDo();
                list.get(item).updateView();
            }
        }
    }

    public void resetShowAnswer(int item, boolean br)
    {
        if(hasView(item)) {
            if(getIsOneQuestion(item)){
                list.get(0).showAnswer(br);
            }else if (item <= getQuestionList().size() - 1) {
                list.get(item).showAnswer(br);
            }
            // Only this method notifies the pager. Because getItemPosition returns POSITION_NONE,
            // the pager then re-instantiates its pages.
            notifyDataSetChanged();
        }
    }

    public void resetButtonSwitchPageData(int item)
    {
        if(hasView(item)) {
            if (getIsOneQuestion(item)) {
                // The view switches page first, then redraws and shows its bottom button group.
                list.get(0).switchPage();
                list.get(0).updateView();
                list.get(0).showBottonButtomGroup();
            } else if (item <= getQuestionList().size() - 1) {
                list.get(item).switchPage();
                list.get(item).updateView();
                list.get(item).showBottonButtomGroup();
            }
        }
    }

    /**
     * The item argument is not used. The result depends only on the sentence type at iPosition and
     * is true for "9" and "3", the types getCount shows as one page.
     */
    public boolean getIsOneQuestion(int item)
    {
        return context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("9") == 0 ||
                context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("3") == 0 ? true:false;
    }

    public void resetButtonData(int item)
    {
        if(hasView(item)) {
            // Redraws before showing the bottom button group, the reverse of the order in
            // resetData.
            if(getIsOneQuestion(item)){
                list.get(0).updateView();
                list.get(0).showBottonButtomGroup();
            }else if (item <= getQuestionList().size() - 1) {
                if(!CheckUtil.isEmpty(list)) {
                    list.get(item).updateView();
                    list.get(item).showBottonButtomGroup();
                }
            }
        }
    }

    public void initViewData() {
        initView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        QuestionType iv = null;
        // Returns null when the sentence has no questions or no sentence exists at iPosition.
        if(CheckUtil.isEmpty(getQuestionList())) return iv;
            // The position wraps by the question count; with three questions, position 4 gives
            // view 1.
            iv = list.get(position % getQuestionList().size());
            // A null slot comes from an unrecognised question type, so nothing is added to the
            // container.
            if (iv == null) return iv;
            ViewGroup vg = (ViewGroup) iv.getParent();
            // Detaches the cached view from its previous parent, since a view can be added to only
            // one parent at a time.
            if (!CheckUtil.isEmpty(vg)) {
                vg.removeView(iv);
            }

            initData(position, iv);
            container.addView(iv);
        return iv;
    }

    private void initView() {

        if(!CheckUtil.isEmpty(getQuestionList())) {
            for (int i = 0; i < getQuestionList().size(); i++) {
                    // The sentence index is always iPosition; i is the question index within it.
                    QuestionType questionLay = initQuestionType(iPosition, i);
                    if (questionLay != null) {
                        questionLay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // Null views are still added, which keeps list positions aligned with question
                    // positions.
                    list.add(questionLay);
            }
        }
    }

    /**
     * Reads the type code of question isubitem in sentence item and builds the matching question
     * view, passing both callback interfaces. Codes "1", "2", "5" and "6" share ReadSentence2, and
     * "3" and "14" share ImgLine3. Any other code shows a toast with "TYPE" followed by the code
     * and returns null.
     */
    public QuestionType initQuestionType(int item, int isubitem)
    {
        QuestionType questionType = null;

        switch (context.practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem).type)
        {
            case "1":
            case "6":
                questionType = new ReadSentence2(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
            case "5":
                questionType = new ReadSentence2(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
            case "2":
                questionType = new ReadSentence2(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
            case "4":
                questionType = new SayAndAnswer4(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
            case "14":
            case "3":
                questionType = new ImgLine3(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
            case "15":
                questionType = new ChooseWord15(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
            case "7":
                questionType = new ListenChoice7(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
            case "11":
                questionType = new ListenChoice11(context, item, isubitem, viewPageButtonInterface, viewPageInterface);
                break;
                default:
                    ToastUtil.superToast(context, "TYPE" + context.practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem).type);
        }
        return questionType;
    }

    private void initData(int item, QuestionType iv) {
    }


    /**
     * Page count is 1 for sentence types "9" and "3" and one page per question for other types,
     * "15" included (getIsOneQuestion agrees). It is 0 when the model, the sentence list or the entry at iPosition is
     * missing.
     */
    @Override
    public int getCount() {
       if(!CheckUtil.isEmpty(context.practiceModel) && !CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)) {

       }
        // For a sentence of type "1" holding four questions this returns 4; the same sentence
        // typed "3" returns 1.
        return !CheckUtil.isEmpty(context.practiceModel) && !CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs) && context.practiceModel.practiceSentenceXMLs.size() > iPosition ?
                ((context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("9") == 0 || context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("3") == 0) ? 1 : (!CheckUtil.isEmpty(getQuestionList()) ? getQuestionList().size() : 0)) : 0;
    }

    /**
     * Returns null, not an empty list, when the model or sentence list is missing or iPosition is
     * past its end.
     */
    private List<PracticeQuestionXML> getQuestionList() {
        return !CheckUtil.isEmpty(context.practiceModel) && !CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs) && context.practiceModel.practiceSentenceXMLs.size() > iPosition ? context.practiceModel.practiceSentenceXMLs.get(iPosition).getPracticeQuestionXMLs() : null;
    }

    /**
     * Views stay attached here; instantiateItem detaches them before reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;//解决notifyDataSetChanged()失效问题
    }

}
