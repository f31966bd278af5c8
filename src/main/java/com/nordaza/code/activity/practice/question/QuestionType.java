/*
 * Provides the shared base for practice question pages: each subclass finds its question in the
 * host activity's practice model through iPosition and iSubPosition, and builds its views in
 * initView. The status getters first check that this page's positions match the activity's static
 * selected item and sub-item, then test the activity's play status code. As a result, only the
 * selected page reacts to recording or playback. Answer text is built by initAnswerList and
 * toggled by showAnswer, and the image helpers resolve picture names against the application's
 * file home path.
 */
package com.nordaza.code.activity.practice.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.BaseQuestionLay;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

/**
 * 类功能描述：题型基类
 */
public abstract class QuestionType extends BaseQuestionLay {

    public QuestionType(Context context) {
        super(context);
    }

    public QuestionType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Letter labels for indexes 0 to 7; getAnswerNum reverses this mapping.
     */
    protected static final String[] answerListNum = {"A", "B", "C", "D",
            "E", "F", "G", "H"};

    /**
     * Maps a letter A to H onto its index 0 to 7, matching answerListNum. Any other string, such
     * as a lowercase "b" or "I", falls through and yields 0, the same as "A". A null argument
     * throws NullPointerException, because a switch on a String dereferences it.
     */
    public static int getAnswerNum(String ans) {
        int iAns = 0;
        switch (ans) {
            case "A":
                iAns = 0;
                break;
            case "B":
                iAns = 1;
                break;
            case "C":
                iAns = 2;
                break;
            case "D":
                iAns = 3;
                break;
            case "E":
                iAns = 4;
                break;
            case "F":
                iAns = 5;
                break;
            case "G":
                iAns = 6;
                break;
            case "H":
                iAns = 7;
                break;
        }
        return iAns;
    }

    /**
     * Filled in by initAnswerList and null until it runs; showAnswer checks the layout before
     * touching it.
     */
    protected TextView practice_answer_layout_text = null;
    protected LinearLayout practice_answer_layout = null;

    /**
     * 初始化答案列表
     */
    protected void initAnswerList(String answer) {
        // Needs mContainer to be inflated already, so subclasses call this at the end of initView.
        practice_answer_layout = (LinearLayout) mContainer.findViewById(R.id.practice_answer_layout);
        practice_answer_layout_text = (TextView) mContainer.findViewById(R.id.practice_answer_layout_text);
        // Appends to any earlier text rather than replacing it, so calling with "A" and then "B"
        // shows "AB"; the panel starts hidden until showAnswer(true).
        answerText = answerText + answer;
        practice_answer_layout_text.setText(answerText);
        practice_answer_layout.setVisibility(View.GONE);
    }

    /**
     * Index of this page's question inside the sentence's question list, the second level under
     * iPosition.
     */
    protected int iSubPosition = 0;
    public boolean iIsListQuestion = false;
    private String answerText = "";

    protected abstract void initView();

    public abstract void updateView();
    public abstract void reDo();//重做
    public abstract void recorderStatus();
    public abstract void playAudio();
    public abstract void playRecorder();
    public abstract void showBottonButtomGroup();//显示按钮组
    public abstract void switchPage();//是否翻页

    /**
     * Shows the panel only when br is true and there is answer text. Every other case hides it if
     * it is visible, including br true with empty text.
     */
    public void showAnswer(boolean br) {
        if(br && !CheckUtil.isEmpty(answerText)) {
            if (!CheckUtil.isEmpty(practice_answer_layout) && practice_answer_layout.getVisibility() != View.VISIBLE) {
                practice_answer_layout_text.setText(answerText);
                practice_answer_layout.setVisibility(View.VISIBLE);
            }
        }
        else{
            if (!CheckUtil.isEmpty(practice_answer_layout)) {
                if (practice_answer_layout.getVisibility() == View.VISIBLE){
                    practice_answer_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 按 | 分割题目内容
     */
    public static String[] questionSplit(String str){
        String[] questionSplit = null;
        if(!CheckUtil.isEmpty(str)){
            // split takes a regular expression, so the bar must be escaped; "a|b.png|c" gives
            // ["a", "b.png", "c"]. Null or empty input returns null rather than an empty array.
            questionSplit = str.split("\\|");
        }
        return  questionSplit;
    }

    /**
     * 根据播放状态得到录音状态
     * @return false 不是当前点击 直接结束
     */
    public boolean getRecorderStatus(){
        // Any page other than the selected item and sub-item returns false, whatever the status
        // is.
        if(iPosition != PracticeSentenceActivity.iChooseItem || iSubPosition != PracticeSentenceActivity.iChooseSubItem)
            return false;

        // True only for status codes 2, 4 and 41.
        if (this.context.getPlayStatus() == 2 ||
                this.context.getPlayStatus() == 4 ||
                this.context.getPlayStatus() == 41) {
            return true;
        }
        return false;
    }

    /**
     * 根据播放状态得到录音得分状态
     */
    public boolean getRecorderScoreStatus(){
        if(iPosition != PracticeSentenceActivity.iChooseItem || iSubPosition != PracticeSentenceActivity.iChooseSubItem)
            return false;

        // Narrower than getRecorderStatus: only code 41 counts, so a true result here means
        // getRecorderStatus is also true for the same page.
        if (this.context.getPlayStatus() == 41) {
            return true;
        }
        return false;
    }

    /**
     * 根据播放状态得到音频播放状态
     */
    public boolean getPlayStatus(){
        if(iPosition != PracticeSentenceActivity.iChooseItem || iSubPosition != PracticeSentenceActivity.iChooseSubItem)
            return false;

        // True only for status codes 0, 1 and 7.
        if (this.context.getPlayStatus() == 0 ||
                this.context.getPlayStatus() == 1 ||
                this.context.getPlayStatus() == 7) {
            return true;
        }
        return false;
    }

    /**
     * 根据播放状态得到录音播放状态
     */
    public boolean getRecorderPlayStatus(){

        if(iPosition != PracticeSentenceActivity.iChooseItem || iSubPosition != PracticeSentenceActivity.iChooseSubItem)
            return false;

        // True only for status code 3.
        if (this.context.getPlayStatus() == 3) {
            return true;
        }
        return false;
    }

    /**
     * 重置录音、播放状态
     */
    public void setStatusNormal(){
        // Passes -1, which matches none of the codes tested by the four status getters.
        PracticeSentenceActivity.setPlayStatus(-1);
    }

    /**
     * 是否是列表形式
     */
    public boolean isListQuestion(){
        return iIsListQuestion;
    }

    public PracticeQuestionXML getQuestionData(){
        // Walks two levels: the sentence at iPosition, then its question at iSubPosition. List.get
        // throws IndexOutOfBoundsException if either index is outside its list.
        return context.practiceModel.practiceSentenceXMLs.get(iPosition).getPracticeQuestionXMLs().get(iSubPosition);
    }

    public List<PracticeQuestionXML> getQuestionList(){
        return context.practiceModel.practiceSentenceXMLs.get(iPosition).getPracticeQuestionXMLs();
    }

    public PracticeSentenceXML getQuestion(){
        return context.practiceModel.practiceSentenceXMLs.get(iPosition);
    }


    public Drawable getImgDrawable(String src){
        // Puts the file home path in front of src. Returns null when no bitmap was extracted;
        // otherwise wraps the bitmap in a BitmapDrawable.
        Bitmap bitmap = context.extractPicture8(false, BaseApplication.getInstance().getFileHomePath() + src);
        Drawable drawable = null;
        if(!CheckUtil.isEmpty(bitmap)) {
            drawable=new BitmapDrawable(bitmap);
        }else{
            return null;
        }
        return drawable;
    }

    /**
     * Uses the same path as getImgDrawable but returns the raw bitmap without the null check.
     */
    public Bitmap getImgBitmap(String src){
        return context.extractPicture8(false, BaseApplication.getInstance().getFileHomePath() + src);
    }
}
