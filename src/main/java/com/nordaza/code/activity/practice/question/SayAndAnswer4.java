/*
 * Shows a look-and-answer question whose text mixes HTML text segments with picture file names,
 * and lists the pictures in a ListView below the text. initView looks up the views, sets the
 * buttons, parses the question in setData, runs updateView, and stores the question's record as
 * the answer text. When the activity's play status shows this page recording, recorderStatus sets
 * isDo and needUpdate to 1 on the question data; no score is displayed. Pictures reach the list
 * through imageList, which SayAndAnswer4Adapter shares by reference.
 */
package com.nordaza.code.activity.practice.question;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述:说看答
 */
public class SayAndAnswer4 extends QuestionType {


    public SayAndAnswer4(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        viewPageInterface = vpi;
        viewPageButtonInterface = vpb;
        initView();
    }

    private TextView practice_question4_sayandanswer_title = null;
    private TextView practice_question4_sayandanswer_hint = null;
    private LinearLayout practice_type_sayandanswer4_listview_layout = null;
    private ListView practice_type_sayandanswer4_listview = null;

    /**
     * Full picture paths for the current question. The adapter holds this same list object, so
     * clearing and refilling it changes what the adapter reads.
     */
    private List<String> imageList = new ArrayList<String>();
    private SayAndAnswer4Adapter adapter = null;
    /**
     * Stays true until a non-empty picture list first creates the adapter.
     */
    private boolean isFirstsetAdapter = true;

    @Override
    protected void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        BaseApplication.getInstance();
        if (BaseApplication.displayMetrics.widthPixels >= 1500) {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_sayandanswer4, null);
        } else {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_sayandanswer4, null);
        }
        RelayoutViewTool.relayoutViewWithScale(mContainer, BaseApplication.screenWidthScale);
        addView(mContainer, lp);
        setGravity(Gravity.TOP);

        practice_question4_sayandanswer_title = (TextView) mContainer.findViewById(R.id.practice_question4_sayandanswer_title);
        practice_question4_sayandanswer_hint = (TextView) mContainer.findViewById(R.id.practice_question4_sayandanswer_hint);
        practice_type_sayandanswer4_listview_layout = (LinearLayout) mContainer.findViewById(R.id.practice_type_sayandanswer4_listview_layout);
        practice_type_sayandanswer4_listview = (ListView) mContainer.findViewById(R.id.practice_type_sayandanswer4_listview);

        // Parses the data before updateView, and fills the answer panel last, after the views are
        // looked up.
        showBottonButtomGroup();
        setData();
        updateView();
        this.initAnswerList(getQuestionData().record);
    }

    @Override
    public void updateView() {
        // Unlike ReadSentence2, no audio check, answer hiding or redraw runs here; the text and
        // pictures come only from setData.
        recorderStatus();
        playRecorder();
    }

    private void isUnitOrReport() {
        if (PracticeModel.isMyAnswer <= 0) {
            setData();
        } else if (PracticeModel.isMyAnswer == 1) {

        } else if (PracticeModel.isMyAnswer == 2) {

        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        if (!CheckUtil.isEmpty(getQuestionData())) {
            String questionStr = this.getQuestionData().question;
            String questionRetm = "";
            String[] questionArray = questionSplit(questionStr);
            practice_question4_sayandanswer_title.setText("");
            //解析失败的试题直接显示提示
            if (CheckUtil.isEmpty(questionArray)) {
                practice_question4_sayandanswer_title.setText("题型解析失败");
            } else {
                practice_question4_sayandanswer_hint.setVisibility(View.VISIBLE);
                // Cleared before refilling so that parsing again does not duplicate pictures.
                imageList.clear();
                for (int i = 0; i < questionArray.length; i++) {
                    if (questionArray[i].endsWith(".png")) {
                        // The full path is built here: file home path, then PATH_DIR, then the
                        // name.
                        imageList.add(BaseApplication.getInstance().getFileHomePath() + PracticeModel.PATH_DIR + questionArray[i]);
                    } else {
                        questionRetm += questionArray[i];
                    }
                }
                // A question such as "a.png|b.png" leaves questionRetm empty, so the title is
                // hidden and only the picture list shows.
                if (questionRetm.compareTo("") != 0) {
                    practice_question4_sayandanswer_title.setVisibility(View.VISIBLE);
                    practice_question4_sayandanswer_title.setText(Html.fromHtml(questionRetm));
                    if (!CheckUtil.isEmpty(imageList) && imageList.size() > 0) {
                        // When pictures are present, the title is capped at six lines and scrolls
                        // inside the TextView.
                        practice_question4_sayandanswer_title.setMaxLines(6);
                        practice_question4_sayandanswer_title.setMovementMethod(ScrollingMovementMethod.getInstance());
                    }
                } else {
                    practice_question4_sayandanswer_title.setVisibility(View.GONE);
                    practice_question4_sayandanswer_title.setText("");
                }
                this.setDataToListView();
            }
        } else {
            // INVISIBLE hides the hint but keeps its space in the layout.
            practice_question4_sayandanswer_hint.setVisibility(View.INVISIBLE);
        }
    }

    private void setDataToListView() {

        if (!CheckUtil.isEmpty(imageList) && imageList.size() > 0) {
            // The first non-empty list creates the adapter and reveals the list layout. Later
            // calls hand the same list back and notify the adapter so the rows redraw. An empty
            // list hides the layout but keeps any existing adapter.
            if (isFirstsetAdapter) {
                isFirstsetAdapter = false;
                practice_type_sayandanswer4_listview_layout.setVisibility(View.VISIBLE);
                adapter = new SayAndAnswer4Adapter(context, imageList);
                practice_type_sayandanswer4_listview.setAdapter(adapter);
            } else {
                adapter.setData(imageList);
                adapter.notifyDataSetChanged();
            }
        } else {
            practice_type_sayandanswer4_listview_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void reDo() {

    }

    @Override
    public void recorderStatus() {
        if (getRecorderStatus()) {
            // Set only when this page is the selected one and the status is a recording code;
            // nothing here clears them.
            this.getQuestionData().isDo = 1;
            this.getQuestionData().needUpdate = 1;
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
    public void showBottonButtomGroup() {
        if (CheckUtil.isEmpty(this.getQuestionData().mp3) && !isListQuestion()) {
            viewPageButtonInterface.showButtonToolPlayAudio(false, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        }

        viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");//我的答案
        // For this type the reference-answer button is shown, while redo and my-answer stay
        // hidden.
        viewPageButtonInterface.showButtonToolAnswer(true, 0, "参考答案");
        viewPageButtonInterface.showButtonToolRedo(false, 0, "重做");

        viewPageButtonInterface.showButtonToolRecorder(true, 0, "");
        // Playback depends only on a recorded file, without the score check that ReadSentence2
        // applies.
        if (!CheckUtil.isEmpty(this.getQuestionData().recordmp3)) {
            viewPageButtonInterface.showButtonToolPlayRecorder(true, 0, "");
        } else {
            if (!CheckUtil.isEmpty(viewPageButtonInterface)) {
                viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
            }
        }
    }

    @Override
    public void switchPage() {
    }
}
