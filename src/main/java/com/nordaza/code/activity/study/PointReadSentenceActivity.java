/*
 * Shows the sentences of one point-read unit together with the learner's listen count, record
 * count, current average score and stored best score. Callers hand data in through the static
 * pointReadSentence field before starting the activity. onCreate matches course models to sentence
 * entries by id, takes the smallest listen and record counts, computes a rounded average, writes
 * it with setDataToDB and gives the sentences to PointReadSentenceAdapter. Item taps, the title
 * back button and the system back button all finish with RESULT_OK and an item index, or -1, under
 * PRACTICE_LOAD_FROM_ITEM. Share data is fetched when online and sent with either "-" or the
 * average score.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.ExPointReadAdapter;
import com.nordaza.code.activity.study.adapter.PointReadSentenceAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PointReadSentenceActivity extends BaseActivity implements View.OnClickListener
{
    //XML
    public static PointReadSentence pointReadSentence = new PointReadSentence();
    //UI
    private XListView study_pointread_sentence_list = null;
    private PointReadSentenceAdapter pointReadSentenceAdapter = null;
    private ImageView pointread_unit_course_back_head_img = null;
    private ImageView pointread_unit_course_back_center_img = null;
    private TextView pointread_unit_course_score = null;
    private TextView pointread_unit_course_his_score = null;
    private TextView pointread_unit_course_playnum = null;
    private TextView pointread_unit_course_saynum = null;
    /**
     * Overwritten by the intent extra in onCreate; if that extra is empty, it is rebuilt from
     * bookId and the unit id.
     */
    private String PATH_DIR = "curriculum_8_book_149_unit_1619/";
    private String bookId = "0";
    /**
     * Starts at 100 so the loops keep the smallest count within 0..100; if every count is negative
     * or above 100, 100 is shown.
     */
    private int cousePlayNum = 100;
    private int couseRecordNum = 100;
    /**
     * Holds -1 until onCreate runs, then a running sum, and, when every sentence is scored, the
     * rounded average used for sharing.
     */
    private int couseScore = -1;

    private boolean isAllRead = false;
    /**
     * Section id from preferences, or -1 when none is stored; share calls send it as a string.
     */
    int relateID = -1;

    public static void setPointReadSentence(PointReadSentence value)
    {
        pointReadSentence = value;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_pointread_sentence_activity);
        MobclickAgent.onEvent(getApplicationContext(), "twpc_transcript_exposure");
        findViewById(R.id.pointread_titlebar_rightshare_img).setOnClickListener(this);
        InitView();
        bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
        getShareMsg();
        this.PATH_DIR = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_PATH);
        // A null handoff is replaced so the field reads below do not throw; with no netUnitModel,
        // none of the stats or the list are set up.
        if(CheckUtil.isEmpty(pointReadSentence))
        {
            pointReadSentence = new PointReadSentence();
        }

        if(getReadPointCourseHeadImg() != null)
        {
            pointread_unit_course_back_head_img.setBackground(getReadPointCourseHeadImg());
        }
        if(!CheckUtil.isEmpty(pointReadSentence.netUnitModel))
        {
            if(CheckUtil.isEmpty(this.PATH_DIR))
            {
                // For example, bookId "12" and unit id 34 give "curriculum_5_book_12_unit_34/".
                this.PATH_DIR = "curriculum_5_book_" + bookId + "_unit_" + pointReadSentence.netUnitModel.getId() + "/";
            }
            // The cover image is read from the app's file home path plus this unit directory; the
            // view is left unchanged if nothing loads.
            Drawable dcenter = getDrawableImg(BaseApplication.getInstance().getFileHomePath() + this.PATH_DIR + "cover-unit.jpg");
            if(!CheckUtil.isEmpty(dcenter))
            {
                pointread_unit_course_back_center_img.setBackgroundDrawable(dcenter);
            }

            int scoreCount = 0;
            couseScore = 0;
            int average = 0;
            // With course models present, each sentence first gets the model whose id matches; if
            // several match the last one wins, and with no match the sentence keeps its existing
            // model.
            if(!CheckUtil.isEmpty(pointReadSentence.newCourseModels))
            {
                for(int i = 0; i < pointReadSentence.sentenceXMLs.size(); i++)
                {
                    for(int j = 0; j < pointReadSentence.newCourseModels.size(); j++)
                    {
                        if(pointReadSentence.sentenceXMLs.get(i).getId() == pointReadSentence.newCourseModels.get(j).getId())
                        {
                            pointReadSentence.sentenceXMLs.get(i).newCourseModel = pointReadSentence.newCourseModels.get(j);
                        }
                    }

                    // Keeps the smallest listen count within 0..cousePlayNum; for listens 3, 7 and
                    // 120 this gives 3.
                    if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen >= 0 &&
                       pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen <= cousePlayNum)
                    {
                        cousePlayNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen;
                    }
                    if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.record >= 0 &&
                       pointReadSentence.sentenceXMLs.get(i).newCourseModel.record <= couseRecordNum)
                    {
                        couseRecordNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.record;
                    }
                    // A sentence counts as scored only if it has at least one recording and a
                    // non-negative score.
                    if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.record > 0 && pointReadSentence.sentenceXMLs.get(i).newCourseModel.score >= 0)
                    {
                        scoreCount++;
                        if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.score < 0)
                        {
                            couseScore += 0;
                        }
                        else
                        {
                            couseScore += pointReadSentence.sentenceXMLs.get(i).newCourseModel.score;
                        }
                    }
                }

                // An average is shown only when every sentence is scored; it is rounded half up,
                // so scores 80, 85 and 86 sum to 251, 251/3 is 83.67, the integer part is 83, and
                // the 0.67 remainder raises it to 84.
                if(scoreCount == pointReadSentence.sentenceXMLs.size() && scoreCount > 0)
                {
                    isAllRead = true;
                    double ave = couseScore * 1.0d / scoreCount;
                    average = couseScore / scoreCount;
                    if(ave - average >= 0.5)
                    {
                        average = average + 1;
                    }
                    pointread_unit_course_score.setText("" + average);
                    // couseScore now holds the rounded average instead of the sum, and onClick and
                    // shareMide send this value.
                    couseScore = average;
                    setDataToDB(average);
                }
                else
                {
                    // When any sentence is unscored, the score shows "-" and nothing is written to
                    // the database.
                    isAllRead = false;
                    pointread_unit_course_score.setText("-");
                }
                pointread_unit_course_saynum.setText("" + couseRecordNum);
                pointread_unit_course_playnum.setText("" + cousePlayNum);
            }
            else  if(!CheckUtil.isEmpty(pointReadSentence.sentenceXMLs))
            {
                // Without course models, the models already attached to the sentences are used.
                // Scores here are summed for every non-negative score, but because the average is
                // taken only when every sentence is counted, the sum matches the first branch.
                for(int i = 0; i < pointReadSentence.sentenceXMLs.size(); i++)
                {
                    if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen >= 0 &&
                            pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen <= cousePlayNum)
                    {
                        cousePlayNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen;
                    }
                    if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.record >= 0 &&
                            pointReadSentence.sentenceXMLs.get(i).newCourseModel.record <= couseRecordNum)
                    {
                        couseRecordNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.record;
                    }
                    if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.score < 0)
                    {
                        couseScore += 0;
                    }
                    else
                    {
                        couseScore += pointReadSentence.sentenceXMLs.get(i).newCourseModel.score;
                    }
                    if(pointReadSentence.sentenceXMLs.get(i).newCourseModel.record > 0 && pointReadSentence.sentenceXMLs.get(i).newCourseModel.score >= 0)
                    {
                        scoreCount++;
                    }
                }

                if(scoreCount == pointReadSentence.sentenceXMLs.size() && scoreCount > 0)
                {
                    isAllRead = true;
                    double ave = couseScore * 1.0d / scoreCount;
                    average = couseScore / scoreCount;
                    if(ave - average >= 0.5)
                    {
                        average = average + 1;
                    }
                    pointread_unit_course_score.setText("" + average);
                    couseScore = average;
                    setDataToDB(average);
                }
                else
                {
                    isAllRead = false;
                    pointread_unit_course_score.setText("-");
                }
                pointread_unit_course_saynum.setText("" + couseRecordNum);
                pointread_unit_course_playnum.setText("" + cousePlayNum);
            }
            else
            {
                // No sentence data: counts show 0 and the score shows "-".
                isAllRead = false;
                pointread_unit_course_saynum.setText("0");
                pointread_unit_course_playnum.setText("0");
                pointread_unit_course_score.setText("-");
            }

            // The stored best score for this unit and section is raised to the current average if
            // every sentence has been read and that average is higher. A value of -1 or lower shows
            // "-".
            int hisscore = ExPointReadAdapter.getScoreFromDB(PreferencesUtil.getPreferences(Config.UNIT_ID, 0), PreferencesUtil.getPreferences(Config.SECTION_ID, 0));
            if(isAllRead && average > hisscore)
            {
                hisscore = average;
            }
            if(hisscore <= -1)
            {
                pointread_unit_course_his_score.setText("-");
            }
            else
            {
                pointread_unit_course_his_score.setText("" + hisscore);
            }
            // Logs the current average together with the best score read from the database.
            Log.w(average + "getScoreFromDB" + hisscore);

                pointReadSentenceAdapter = new PointReadSentenceAdapter(this, new PointReadSentenceAdapter.AdapterListener()
                {
                    @Override
                    public void itemClick(int position)
                    {
                        // A tapped row finishes the activity and returns its position to the
                        // caller.
                        setResultItem(position);
                    }

                    @Override
                    public void playAudio(int audioItem)
                    {

                    }

                    @Override
                    public void recoderAudio(int audioItem)
                    {

                    }

                    @Override
                    public void rePlayAudio(int audioItem)
                    {
                        // Recording is stopped before playback. The sentence's own recording is
                        // played from the file home path if one is set; otherwise
                        // AudioPlayer.playLast is used.
                        BaseApplication.getInstance().stopRecoder();
                        if(!CheckUtil.isEmpty(pointReadSentence.sentenceXMLs.get(audioItem).newCourseModel.recordmp3))
                        {
                            AudioPlayer.play(BaseApplication.getInstance().getFileHomePath() + pointReadSentence.sentenceXMLs.get(audioItem).newCourseModel.recordmp3, PointReadSentenceActivity.this);
                        }
                        else
                        {
                            AudioPlayer.playLast(PointReadSentenceActivity.this);
                        }
                    }

                    @Override
                    public void setCouseColorText(int item, String value)
                    {
                        // The adapter writes the display value back onto the sentence's course
                        // model.
                        pointReadSentence.sentenceXMLs.get(item).newCourseModel.clorDisplay = value;
                    }
                });
            study_pointread_sentence_list.setAdapter(pointReadSentenceAdapter);
            study_pointread_sentence_list.showOrHideFooter(false);
            pointReadSentenceAdapter.resetData(pointReadSentence.sentenceXMLs);
        }
    }

    /**
     * Share data is requested only when online and a section id is stored, keyed by bookId and
     * that section id.
     */
    private void getShareMsg()
    {
        relateID = PreferencesUtil.getPreferences(Config.SECTION_ID, -1);
        if(isContentStatus(this) && relateID != -1)
        {
            getShareData(0, "0", bookId, String.valueOf(relateID));
        }
    }

    /**
     * Looks up the "pointread" row for this user, unit and section. An existing row is saved only
     * when its average differs. Otherwise a new row is added with id equal to the current row
     * count plus one, so 4 rows give id 5, after initTable runs if the table is empty.
     */
    private void setDataToDB(int score)
    {
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        int chaperid = PreferencesUtil.getPreferences(Config.SECTION_ID, 0);
        int unitid = PreferencesUtil.getPreferences(Config.UNIT_ID, 0);
        int length = UserMessageModel.getAllListSize();
        UserMessageModel umm = UserMessageModel.getChaper(userid, unitid, chaperid, "pointread");
        if(!CheckUtil.isEmpty(umm))
        {
            if(umm.avescore != score)
            {
                umm.avescore = score;
                UserMessageModel.saveorup(umm);
            }
        }
        else
        {
            if(length <= 0)
            {
                UserMessageModel.initTable();
            }
            UserMessageModel.saveOrUpdate(new UserMessageModel(length + 1, userid,
                    unitid, chaperid, 0, 0, 0, score, "pointread"));
        }
    }

    private void InitView()
    {
        study_pointread_sentence_list = (XListView) findViewById(R.id.study_pointread_sentence_list);
        pointread_unit_course_back_head_img = (ImageView) findViewById(R.id.pointread_unit_course_back_head_img);
        pointread_unit_course_back_center_img = (ImageView) findViewById(R.id.pointread_unit_course_back_center_img);
        pointread_unit_course_score = (TextView) findViewById(R.id.pointread_unit_course_score);
        pointread_unit_course_his_score = (TextView) findViewById(R.id.pointread_unit_course_his_score);
        pointread_unit_course_playnum = (TextView) findViewById(R.id.pointread_unit_course_playnum);
        pointread_unit_course_saynum = (TextView) findViewById(R.id.pointread_unit_course_saynum);
    }

    @Override
    protected void initHeader()
    {
        findViewById(R.id.pointread_titlebar_left_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        int iGetId = view.getId();
        if(iGetId == R.id.pointread_titlebar_left_img)
        {
            setResultItem(-1);
        }
        else if(iGetId == R.id.pointread_titlebar_rightshare_img)
        {
            MobclickAgent.onEvent(this, "twpc_share_click");
            // With share data loaded, the share sends "-" until every sentence is scored, then the
            // rounded average.
            if(!CheckUtil.isEmpty(shareInfo))
            {
                findViewById(R.id.pointread_titlebar_rightshare_img).setVisibility(View.VISIBLE);
                if(!isAllRead)
                {
                    shareMethod(0, shareInfo, bookId, String.valueOf(relateID), 0, "-");
                }
                else
                {
                    shareMethod(0, shareInfo, bookId, String.valueOf(relateID), 0, String.valueOf(couseScore));
                }
            }
            else
            {
                // Without share data, an offline device gets a toast, while an online one
                // re-requests the data; in both cases the share icon is hidden until the data is
                // present.
                if(!isContentStatus(this))
                {
                    ToastUtil.superToast(this, "\u5f53\u524d\u7f51\u7edc\u6709\u95ee\u9898,\u8bf7\u8054\u7f51\u5237\u65b0\u9875\u9762!");;
                }
                else
                {
                    getShareMsg();
                }
                findViewById(R.id.pointread_titlebar_rightshare_img).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * -1 tells the caller that no sentence was chosen.
     */
    private void setResultItem(int item)
    {
        Intent result = new Intent();
        result.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, item);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Closes any progress bar left open when this screen comes to the front.
        UIDialogUtil.getInstance().closeProgressBar(true);
    }

    @Override
    public boolean shareMide()
    {
        // Shares directly to WEIXIN_CIRCLE with the same "-" or average rule as the share button;
        // always returns false.
        boolean flag = false;

        if(!CheckUtil.isEmpty(shareInfo))
        {
            if(!isAllRead)
            {
                shareMethod(0, shareInfo, bookId, String.valueOf(relateID), 0, "-", SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            else
            {
                shareMethod(0, shareInfo, bookId, String.valueOf(relateID), 0, String.valueOf(couseScore), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        }
        return flag;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground.
        AudioPlayer.stop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the static handoff so sentence data is not kept after this screen is gone.
        pointReadSentence = null;
        System.gc();
    }

    //点击手机返回按钮
    @Override
    public void onBackPressed()
    {
        // The result is set before super finishes the activity, so the caller receives -1.
        setResultItem(-1);
        super.onBackPressed();
    }
}
