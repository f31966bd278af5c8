/*
 * Shows a read-aloud sentence question: the sentence text, an optional picture, and, once a
 * recording is scored, a score badge with per-word colouring. The constructor stores the positions
 * and the button and page callbacks before calling initView, because initView reads the question
 * data through them at once. On each updateView pass, if the shared play status shows this page's
 * recording has been scored, the words are coloured, the score is shown and needUpdate is set to
 * 1. setView then redraws the title, reusing the coloured HTML cached in the question's
 * clorDisplay when it exists and the score is not negative.
 */
package com.nordaza.code.activity.practice.question;

import android.text.Html;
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
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 类功能描述: 朗读句子
 */
public class ReadSentence2 extends QuestionType {


    public ReadSentence2(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        viewPageInterface = vpi;
        viewPageButtonInterface = vpb;
        initView();
    }

    private TextView practice_question2_readsentence_title = null;
    private TextView practice_question2_readsentence_score = null;
    private ImageView practice_question2_readsentence_img = null;
    private LinearLayout practice_question2_readsentence_img_layout = null;
    private LinearLayout practice_question2_readsentence_layout = null;
    private RelativeLayout practice_question2_readsentence_lay = null;


    @Override
    protected void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        BaseApplication.getInstance();
        if (BaseApplication.displayMetrics.widthPixels >= 1500) {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_readsentence2, null);
        } else {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_readsentence2, null);
        }
        // Scales the inflated layout by the screen width scale before it is attached.
        RelayoutViewTool.relayoutViewWithScale(mContainer, BaseApplication.screenWidthScale);
        addView(mContainer, lp);
        setGravity(Gravity.TOP);

        practice_question2_readsentence_lay = (RelativeLayout) mContainer.findViewById(R.id.practice_question2_readsentence_lay);
        practice_question2_readsentence_title = (TextView) mContainer.findViewById(R.id.practice_question2_readsentence_title);
        practice_question2_readsentence_score = (TextView) mContainer.findViewById(R.id.practice_question2_readsentence_score);
        practice_question2_readsentence_img_layout = (LinearLayout) mContainer.findViewById(R.id.practice_question2_readsentence_img_layout);
        practice_question2_readsentence_img = (ImageView) mContainer.findViewById(R.id.practice_question2_readsentence_img);
        practice_question2_readsentence_layout = (LinearLayout) mContainer.findViewById(R.id.practice_question2_readsentence_layout);

        // Sets the buttons first, then runs updateView to parse, colour and score the question;
        // the answer panel is filled last.
        showBottonButtomGroup();
        updateView();
        // The question's record becomes the answer text. The panel stays hidden because updateView
        // calls showAnswer(false).
        this.initAnswerList(getQuestionData().record);
    }

    @Override
    public void showBottonButtomGroup() {

        // The play-audio button is hidden only when the question has no mp3 and the page is not a
        // list question.
        if (CheckUtil.isEmpty(getQuestionData().mp3) && !isListQuestion()) {
            viewPageButtonInterface.showButtonToolPlayAudio(false, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        }
        // The playback button needs both a score of zero or more and a recorded file, so a score
        // of -1 hides it even when recordmp3 is set.
        if (this.getQuestionData().score < 0 || CheckUtil.isEmpty(this.getQuestionData().recordmp3)) {
            viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayRecorder(true, 0, "");
        }

        // For this type the recorder button is always shown, and the redo, my-answer and
        // reference-answer buttons are always hidden.
        viewPageButtonInterface.showButtonToolRecorder(true, 0, "");
        viewPageButtonInterface.showButtonToolRedo(false, 0, "重做");//重做
        viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");//我的答案
        viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");//参考答案
    }

    @Override
    public void reDo() {

    }

    /**
     * Reached only after recorderStatus has confirmed that this page is selected and in a
     * recording code. The score check narrows this to code 41 before colouring, showing the score
     * and setting needUpdate to 1.
     */
    public void recorderScoreStatus() {
        if (getRecorderScoreStatus()) {
            // strQuestion holds the text from the most recent setData pass.
            setWordColorMethod(strQuestion);
            getScore();
            getQuestionData().needUpdate = 1;
        }
    }

    @Override
    public void recorderStatus() {
        if (getRecorderStatus()) {
            this.recorderScoreStatus();
        }
    }

    @Override
    public void playAudio() {
        if (this.getPlayStatus()) {
        }
    }

    @Override
    public void playRecorder() {
        if (this.getRecorderPlayStatus()) {
        }
    }

    @Override
    public void updateView() {
        // Status handling runs first so that a new score is in the question data before the answer
        // is hidden and setView redraws the title and score.
        this.recorderStatus();
        this.playAudio();
        this.playRecorder();
        showAnswer(false);
        setView();
    }

    @Override
    public void switchPage() {
    }

    /**
     * The question text with picture segments removed; setData rebuilds it.
     */
    private String strQuestion = "";

    /**
     * 设置数据
     */
    private void setData() {

        // Reset so that text from an earlier pass is not appended to.
        strQuestion = "";
        if (!CheckUtil.isEmpty(getQuestionData())) {
            String questionStr = this.getQuestionData().question;
            String[] questionArray = questionSplit(questionStr);
            if (questionArray == null) {
                return;
            }
            for (int i = 0; i < questionArray.length; i++) {
                // Segments ending in ".png" are pictures, and each one replaces the image
                // background, so with several pictures only the last stays shown. The other
                // segments are joined in order: "Read|pic.png| aloud" gives strQuestion "Read
                // aloud".
                if (questionArray[i].endsWith(".png")) {
                    practice_question2_readsentence_img_layout.setVisibility(View.VISIBLE);
                    // Passes PATH_DIR plus the name; getImgDrawable adds the file home path in
                    // front.
                    practice_question2_readsentence_img.setBackgroundDrawable(getImgDrawable(PracticeModel.PATH_DIR + questionArray[i]));
                } else {
                    strQuestion += questionArray[i];
                }
            }
        }
    }

    private void setWordColorMethod(String question) {
        practice_question2_readsentence_title.setText("");
        if (!CheckUtil.isEmpty(this.getQuestionData().sentenceScoreXML)) {
            if (!CheckUtil.isEmpty(this.getQuestionData().sentenceScoreXML.mArray)) {
                // Cleared before rebuilding so that repeated scoring does not pile up tags.
                this.getQuestionData().clorDisplay = "";
                String[] mStrArray = this.getQuestionData().getRecord().split(" ");
                for (int i = 0; i < this.getQuestionData().sentenceScoreXML.mArray.size(); i++) {
                    if (i > mStrArray.length - 1) break;
                    this.getQuestionData().clorDisplay += "<font color='" + SentenceXML.setWorldColor(this.getQuestionData().sentenceScoreXML.mArray.get(i).number * 10) + "'>" + mStrArray[i] + "</font>" + " ";
                }
                practice_question2_readsentence_title.setText(Html.fromHtml(this.getQuestionData().clorDisplay));
                // The array is dropped after use, so later calls show the plain question. setView
                // instead reuses the cached clorDisplay while the score is valid.
                this.getQuestionData().sentenceScoreXML.mArray = null;
            } else {
                practice_question2_readsentence_title.setText(Html.fromHtml(question));
            }
        } else {
            practice_question2_readsentence_title.setText(Html.fromHtml(question));
        }
    }

    /**
     * Score bands: below 0 hides the badge and clears its text; 0 to 59 is red on
     * icon_score_buhege; 60 to 79 is yellow on icon_score_hege; 80 to 99 is blue on
     * icon_score_youxiu; exactly 100 shows icon_score with no number. A score above 100 matches no
     * band and leaves the badge visible with its previous text and colours.
     */
    private void getScore(){
        int iScore = this.getQuestionData().score;
        //评分
        if (iScore >= 0) {
            practice_question2_readsentence_score.setVisibility(View.VISIBLE);
            if (iScore >= 0 && iScore < 60) {
                practice_question2_readsentence_score.setText(iScore + "");
                practice_question2_readsentence_score.setTextColor(context.getResources().getColor(R.color.score_red));
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score_buhege);
            } else if (iScore >= 60 && iScore < 80) {
                practice_question2_readsentence_score.setText(iScore + "");
                practice_question2_readsentence_score.setTextColor(context.getResources().getColor(R.color.score_yellow));
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score_hege);
            } else if (iScore >= 80 && iScore < 100) {
                practice_question2_readsentence_score.setText(iScore + "");
                practice_question2_readsentence_score.setTextColor(context.getResources().getColor(R.color.score_blue));
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score_youxiu);
            } else if (iScore == 100) {
                practice_question2_readsentence_score.setText("");
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score);
            }
        } else {
            practice_question2_readsentence_score.setText("");
            practice_question2_readsentence_score.setVisibility(View.GONE);
        }
    }

    private void setView() {

        if (PracticeModel.isMyAnswer <= 0 || PracticeModel.isMyAnswer >= 1) {
            // Rebuilds from the question text when nothing is cached or there is no valid score.
            // Otherwise it shows the cached coloured HTML, so a scored sentence keeps its colours
            // after the score array has been cleared.
            if (CheckUtil.isEmpty(this.getQuestionData().clorDisplay) || this.getQuestionData().score < 0) {
                this.setData();
                this.setWordColorMethod(strQuestion);
            } else {
                practice_question2_readsentence_title.setText("");
                practice_question2_readsentence_title.setText(Html.fromHtml(this.getQuestionData().clorDisplay));
            }
            // The score badge is refreshed on both paths.
            this.getScore();
        }

    }
}
