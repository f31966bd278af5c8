/*
 * Builds a single choice question inside QuestionType from the question data at iPosition and
 * iSubPosition. initView splits question into an optional stem and option rows, keeping at most
 * one per letter in answerListNum, and updateView paints the highlight, the marks and the gap. A
 * tap writes chooseAnswer, score, needUpdate and isRoDoStatus on the shared PracticeQuestionXML,
 * repaints and asks the pager to refresh its buttons, and reDo clears those same fields. Review
 * mode comes from the static PracticeModel.isMyAnswer together with isRoDoStatus, and both the
 * painting and the button setup read it. Subclass overrides are called from initView during
 * construction, so they must not rely on subclass fields.
 */
package com.nordaza.code.activity.practice.question;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 听音选择 (type 7): the options are the pieces of question split on "|" (a piece ending in .png is
 * a picture), listed A, B, C... The correct letter is in record. A tap chooses: chooseAnswer gets the
 * letter, score 100 when it is the record's letter and 0 otherwise. In review (PracticeModel.isMyAnswer
 * >= 1, not redoing) taps are ignored and the chosen option gets a tick or a cross, or, when the
 * correct answer is asked for, the correct option a tick.
 */
public class ListenChoice7 extends QuestionType implements View.OnClickListener {

    private TextView practice_choice_title = null;
    private LinearLayout practice_choice_options = null;
    /**
     * optionLays and optionMarks run in parallel: index i in both refers to option i and letter
     * answerListNum[i].
     */
    private List<LinearLayout> optionLays = new ArrayList<LinearLayout>();
    private List<ImageView> optionMarks = new ArrayList<ImageView>();
    /** sentence with the gap (ChooseWord15), else "" */
    private String stem = "";
    private List<String> options = new ArrayList<String>();

    /**
     * These fields are set before initView because it reads context and the positions.
     */
    public ListenChoice7(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        viewPageInterface = vpi;
        viewPageButtonInterface = vpb;
        initView();
    }

    /**
     * Options one under the other; ListenChoice11 sets them side by side.
     */
    protected int getOptionOrientation() {
        return LinearLayout.VERTICAL;
    }

    /**
     * Whether the first piece of question is the sentence with the gap (ChooseWord15).
     */
    protected boolean hasStem() {
        return false;
    }

    @Override
    protected void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_choice, null);
        RelayoutViewTool.relayoutViewWithScale(mContainer, BaseApplication.screenWidthScale);
        addView(mContainer, lp);
        setGravity(Gravity.TOP);

        practice_choice_title = (TextView) mContainer.findViewById(R.id.practice_choice_title);
        practice_choice_options = (LinearLayout) mContainer.findViewById(R.id.practice_choice_options);
        // The orientation is set before any rows are added, so rows can be sized to match it.
        practice_choice_options.setOrientation(getOptionOrientation());
        iIsListQuestion = context.getIsListQuestion(iPosition, iSubPosition);

        String[] questionArray = questionSplit(getQuestionData().question);
        // A null split gives no options, and pieces beyond the number of answer letters are
        // dropped. For example, with a stem, the pieces [s, w1, w2] give stem s and options w1 and
        // w2 at indices 0 and 1.
        for (int i = 0; questionArray != null && i < questionArray.length; i++) {
            if (i == 0 && hasStem()) {
                stem = questionArray[i];
            } else if (options.size() < answerListNum.length) {
                options.add(questionArray[i]);
            }
        }
        for (int i = 0; i < options.size(); i++) {
            LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_choice_item, practice_choice_options, false);
            RelayoutViewTool.relayoutViewWithScale(lay, BaseApplication.screenWidthScale);
            TextView text = (TextView) lay.findViewById(R.id.practice_choice_item_text);
            // A picture option shows only its letter, and the image is loaded from
            // PracticeModel.PATH_DIR joined with the piece name.
            if (options.get(i).endsWith(".png")) {
                text.setText(answerListNum[i] + ".");
                ImageView img = (ImageView) lay.findViewById(R.id.practice_choice_item_img);
                img.setVisibility(View.VISIBLE);
                img.setImageBitmap(getImgBitmap(PracticeModel.PATH_DIR + options.get(i)));
            } else {
                text.setText(answerListNum[i] + ". " + options.get(i));
            }
            if (getOptionOrientation() == LinearLayout.HORIZONTAL) {
                // A width of 0 with weight 1 makes the side-by-side options share the row equally.
                lay.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            // The index stored as the tag is read back in onClick, and only option rows carry a
            // tag.
            lay.setTag(i);
            lay.setOnClickListener(this);
            practice_choice_options.addView(lay);
            optionLays.add(lay);
            optionMarks.add((ImageView) lay.findViewById(R.id.practice_choice_item_mark));
        }

        showBottonButtomGroup();
        updateView();
        initAnswerList(getQuestionData().record);
    }

    /**
     * Review mode: answers are shown, not changed.
     */
    private boolean isReview() {
        // isRoDoStatus, which reDo sets, switches a reviewed question back to answer mode even
        // while isMyAnswer is 1 or more.
        return PracticeModel.isMyAnswer >= 1 && !getQuestionData().isRoDoStatus;
    }

    @Override
    public void onClick(View v) {
        if (isReview() || v.getTag() == null) {
            return;
        }
        int choose = (Integer) v.getTag();
        PracticeQuestionXML question = getQuestionData();
        question.chooseAnswer = answerListNum[choose];
        // The score is 100 only when the index of the record's letter equals the tapped index;
        // otherwise it is 0.
        question.score = getAnswerNum(question.record) == choose ? 100 : 0;
        question.needUpdate = 1;
        // Clearing the redo flag means that, when isMyAnswer is 1 or more, the question falls back
        // into review after one tap, and later taps are ignored.
        question.isRoDoStatus = false;
        updateView();
        viewPageButtonInterface.updateButtonGroupView();
    }

    @Override
    public void updateView() {
        PracticeQuestionXML question = getQuestionData();
        // An empty answer or record gives -1, so no row matches it.
        int chosen = CheckUtil.isEmpty(question.chooseAnswer) ? -1 : getAnswerNum(question.chooseAnswer);
        int right = CheckUtil.isEmpty(question.record) ? -1 : getAnswerNum(question.record);
        // 正确答案 in review shows the correct option in place of the chosen one
        boolean showRight = isReview() && !question.isMyAnswer;
        int shown = showRight ? right : chosen;
        for (int i = 0; i < optionLays.size(); i++) {
            optionLays.get(i).setBackgroundResource(i == shown ? R.drawable.practice_choose_picture_blue_bg : R.drawable.practice_choose_picture_gray_bg);
            // Marks appear only in review and only on the shown row; when the correct answer is
            // shown, that row always gets the tick.
            if (isReview() && i == shown) {
                optionMarks.get(i).setImageResource(i == right ? R.mipmap.icon_right : R.mipmap.icon_error);
                optionMarks.get(i).setVisibility(View.VISIBLE);
            } else {
                optionMarks.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // Only a question with a stem changes the title, so a plain choice leaves it untouched.
        if (!CheckUtil.isEmpty(stem)) {
            // the gap "___" shows the word shown as chosen
            String word = shown >= 0 && shown < options.size() ? options.get(shown) : "___";
            practice_choice_title.setText(stem.replace("___", word));
            practice_choice_title.setVisibility(View.VISIBLE);
        }
        showAnswer(false);
    }

    @Override
    public void reDo() {
        PracticeQuestionXML question = getQuestionData();
        question.chooseAnswer = "";
        // A score of -1 is the value the report treats as not done.
        question.score = -1;
        question.needUpdate = 0;
        // This makes isReview false, so taps work again even in review mode.
        question.isRoDoStatus = true;
        question.isMyAnswer = true;
        showBottonButtomGroup();
        viewPageButtonInterface.updateButtonGroupView();
        setStatusNormal();
    }

    /**
     * Nothing is recorded in a choice question.
     */
    @Override
    public void recorderStatus() {
    }

    @Override
    public void playAudio() {
    }

    @Override
    public void playRecorder() {
    }

    @Override
    public void showBottonButtomGroup() {
        if (isReview()) {
            viewPageButtonInterface.showButtonToolMyAnswer(true, 0, "我的答案");
        } else {
            viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");
        }
        viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");
        // The play button is hidden only when the question has no mp3 and is not a list question.
        if (CheckUtil.isEmpty(getQuestionData().mp3) && !isListQuestion()) {
            viewPageButtonInterface.showButtonToolPlayAudio(false, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        }
        viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
        viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        // redo once something is chosen
        viewPageButtonInterface.showButtonToolRedo(!CheckUtil.isEmpty(getQuestionData().chooseAnswer), 0, "重做");
    }

    @Override
    public void switchPage() {
    }
}
