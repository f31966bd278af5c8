/*
 * Shared base for the follow-reading screens. It loads each lesson's sentences lazily into
 * listSentenceXml and tracks the shown lesson and the selected sentence. A 100 ms timer posts
 * timerStatus(1) to the UI thread. Recording runs through recorderStart and then repeated
 * checkTaskTime calls, which stop the recorder near the limit and copy the engine's temp file into
 * the per-user record folder. saveListSentence writes every sentence marked needUpdate and then
 * starts the upload. Subclasses supply the list refresh, button switching and timer handling.
 */
package com.nordaza.code.activity.study;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.base.BaseBitmapActivity;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 跟读界面的基类（课文跟读 LookAndSayActivity、句子点读 PointReadActivity）：
 * 句子列表（每个课时一组）、播放/录音状态、录音文件路径与评分。
 */
public abstract class BaseSayActivity extends BaseBitmapActivity {

    /**
     * 进度条：播放时为毫秒，录音时为计时器次数（每次 100 ms）
     */
    public static int maxDuration = 0;
    public static int currentProcess = 0;
    /**
     * 送去评测的句子，getSumScoreNum 按它的单词对应分数
     */
    protected static String recorderStr = "";

    protected String bookId = "";
    protected NetUnitModel netUnitModel = null;
    /**
     * 单元里最先打开的课时
     */
    protected int chooseItem = 0;
    /**
     * 当前课时里选中的句子
     */
    public int choosePointitem = 0;
    /**
     * 当前显示的课时
     */
    protected int chooseCourseItem = 0;
    /**
     * Set when checkTaskTime stops the recorder 20 ticks before the limit. It is checked when the
     * limit is reached, to record a zero score.
     */
    protected boolean isTimeOut = false;
    protected boolean isReadMode = false;
    protected long currentTime = 0;
    protected Timer timer = null;
    /**
     * 每个课时的句子，未读入的为 null
     */
    protected List<List<SentenceXML>> listSentenceXml = new ArrayList<List<SentenceXML>>();

    protected LinearLayout tip_dialog_default = null;
    protected TextView dialog_msgtitle_text = null;
    protected TextView dialog_msg_text = null;
    protected TextView dialog_ok_bt = null;
    protected TextView dialog_cancel_bt = null;

    protected final Handler handler = new Handler();
    /**
     * The Handler is created as the activity is built, on the UI thread. Posting through it moves
     * each timer tick off the Timer thread so that timerStatus can touch views.
     */
    protected TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    timerStatus(1);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 语音评测引擎：录音写到 FileHomePath 下的 temp/__tmp.wav
        BaseApplication.getInstance().initRecorder();
    }

    /**
     * 评分提示框：确定关闭，取消后不再提示
     */
    protected void initShowRecorderScore() {
        // Without the dialog view there is nothing to wire up. showRecoreScoreTip then also
        // returns false.
        if (CheckUtil.isEmpty(tip_dialog_default)) {
            return;
        }
        tip_dialog_default.setVisibility(View.GONE);
        dialog_ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip_dialog_default.setVisibility(View.GONE);
            }
        });
        dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once this preference is false, showRecoreScoreTip stops offering the score
                // dialog on later recordings.
                PreferencesUtil.putPreferences("show_recorder_score_tip", false);
                tip_dialog_default.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True only when the dialog view exists and the user has not chosen "don't show again". The
     * preference defaults to true.
     */
    protected boolean showRecoreScoreTip() {
        return !CheckUtil.isEmpty(tip_dialog_default) && PreferencesUtil.getPreferences("show_recorder_score_tip", true);
    }

    protected void showRecorderScore(int score) {
        dialog_msgtitle_text.setText("本次跟读得分");
        // Negative scores are shown as 0. For example, -5 displays as "0分".
        dialog_msg_text.setText((score < 0 ? 0 : score) + "分");
        tip_dialog_default.setVisibility(View.VISIBLE);
    }

    /**
     * @param size 单元的课时数
     */
    protected void initListSenctenceXML(int size) {
        // Every lesson starts as null, meaning not read yet. setListSentenceXmlItem fills in each
        // slot on first use.
        listSentenceXml.clear();
        for (int i = 0; i < size; i++) {
            listSentenceXml.add(null);
        }
    }

    /**
     * 打开课时 item 的句子，并回到上次选中的句子
     */
    protected void setInitListSentenceXmlItem(int item) {
        // If the lesson can't be opened, chooseCourseItem stays on the previous lesson, and the
        // unit lookup below uses that lesson instead. netUnitModel must be set before this call.
        chooseCourseItem = setListSentenceXmlItem(item);
        UnitXML unitXML = netUnitModel.getUnitXMLs().get(chooseCourseItem);
        // The last selected sentence is restored per unit id. A saved index past the end falls
        // back to 0. For example, a saved 12 with only 10 sentences gives 0.
        choosePointitem = PreferencesUtil.getPreferences("choosePointitem" + unitXML.getId(), 0);
        if (choosePointitem >= getListSentenceXmlItem().size()) {
            choosePointitem = 0;
        }
    }

    /**
     * 读入课时 item 的句子（PATH_DIR + 课时的 url）；没有这个课时或它没有句子时留在原课时。
     *
     * @return 现在显示的课时
     */
    protected int setListSentenceXmlItem(int item) {
        if (CheckUtil.isEmpty(netUnitModel) || item < 0 || item >= netUnitModel.getUnitXMLs().size()) {
            return chooseCourseItem;
        }
        // Pads with null slots when the list is shorter than the unit's lesson count. For example,
        // 2 slots and item 4 grows the list to 5 slots.
        while (listSentenceXml.size() <= item) {
            listSentenceXml.add(null);
        }
        // Sentences are parsed only once per lesson. Later calls reuse the cached list.
        if (CheckUtil.isEmpty(listSentenceXml.get(item))) {
            List<SentenceXML> sentenceXMLs = null;
            String url = netUnitModel.getUnitXMLs().get(item).getUrl();
            if (!CheckUtil.isEmpty(url)) {
                sentenceXMLs = SentenceXML.getReadPointXMLSentenceData(PATH_DIR + url);
            }
            if (CheckUtil.isEmpty(sentenceXMLs)) {
                return chooseCourseItem;
            }
            listSentenceXml.set(item, sentenceXMLs);
        }
        chooseCourseItem = item;
        return item;
    }

    public List<SentenceXML> getListSentenceXmlItem() {
        // Returns a new empty list instead of null. This covers a bad index or an unloaded lesson,
        // so callers can check size safely.
        if (chooseCourseItem < 0 || chooseCourseItem >= listSentenceXml.size() || CheckUtil.isEmpty(listSentenceXml.get(chooseCourseItem))) {
            return new ArrayList<SentenceXML>();
        }
        return listSentenceXml.get(chooseCourseItem);
    }

    /**
     * For sentences that don't come from netUnitModel: they are appended as a new lesson and
     * selected.
     */
    protected void addListSentenceXmlItem(List<SentenceXML> sentenceXMLs) {
        listSentenceXml.add(sentenceXMLs);
        chooseCourseItem = listSentenceXml.size() - 1;
    }

    /**
     * init record：每 100 ms 在界面线程执行一次 timerStatus(1)
     */
    protected void initRecorder() {
        // Status -1 is set before the first tick. The timer first fires 100 ms later and then
        // every 100 ms.
        timer = new Timer();
        setPlayStatus(-1);
        timer.schedule(timerTask, 100, 100);
    }

    /**
     * 开始录音评测第 item 句，时限为每个单词 1 秒再加 6 秒
     */
    protected void recorderStart(int item) {
        SentenceXML sentenceXML = getListSentenceXmlItem().get(item);
        choosePointitem = item;
        recorderStr = getRecorderStr(sentenceXML.getRecord());
        isTimeOut = false;
        currentProcess = 0;
        maxDuration = recorderStr.split(" ").length * 10 + 60;
        setPlayStatus(2);
        BaseApplication.startRecoder(recorderStr);
        resetShowListData(maxDuration);
    }

    /**
     * 到时限返回 false（状态 41）；时限前 2 秒还在录音则停止录音，保存录音，这次记 0 分。
     */
    protected boolean checkTaskTime() {
        SentenceXML sentenceXML = getListSentenceXmlItem().get(choosePointitem);
        // When the limit is reached after an early stop, the sentence gets 0 and an all-zero word
        // list. Status 41 is set, and false tells the caller to stop.
        if (currentProcess >= maxDuration) {
            if (isTimeOut) {
                sentenceXML.newCourseModel.score = 0;
                sentenceXML.setSentenceScoreXML(getRecorderList(choosePointitem));
            }
            isTimeOut = false;
            setPlayStatus(41);
            BaseApplication.stopRecoder();
            return false;
        } else if (currentProcess + 20 >= maxDuration && getPlayStatus() == 2) {
            BaseApplication.stopRecoder();
            isTimeOut = true;
            setPlayStatus(4);
            if (CheckUtil.isEmpty(sentenceXML.newCourseModel.recordmp3)) {
                sentenceXML.newCourseModel.recordmp3 = getRecoderPath(sentenceXML) + getRecoderName(sentenceXML);
                saveRecoderAudio(getRecoderPath(sentenceXML), getRecoderName(sentenceXML));
            }
            saveRecoderAudio(getRecoderPath(sentenceXML), getLastRecoderName(sentenceXML));
        }
        currentProcess++;
        return true;
    }

    /**
     * 单词平均分乘 10；评测句子里的 "-" 算 10 分。例如 8、6、6 配 "x - y" 得 (8+10+6)*10/3 = 80。
     */
    protected int getSumScoreNum(SentenceScoreXML sentenceScoreXML) {
        // An empty word list scores 0 and avoids dividing by zero.
        if (CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
            return 0;
        }
        String[] sw = recorderStr.split(" ");
        int isum = 0;
        for (int it = 0; it < sentenceScoreXML.mArray.size(); it++) {
            // Each word marked "-" is forced to 10 in the score object itself, so the change stays
            // on the caller's data. Words past the end of recorderStr keep their own score. The
            // final division truncates.
            if (it < sw.length && sw[it].compareTo("-") == 0) {
                sentenceScoreXML.mArray.get(it).number = 10;
            }
            isum += sentenceScoreXML.mArray.get(it).number;
        }
        return (isum * 10) / sentenceScoreXML.mArray.size();
    }

    /**
     * 每个单词 0 分的评分
     */
    protected SentenceScoreXML getRecorderList(int item) {
        // The word count comes from the sentence's record text, split on single spaces.
        int textSize = getListSentenceXmlItem().get(item).getRecord().split(" ").length;
        SentenceScoreXML sentenceScoreXMLSave = new SentenceScoreXML(true);
        for (int i = 0; i < textSize; i++) {
            sentenceScoreXMLSave.mArray.add(new SentenceScoreXML.PropertyXML(i, 0));
        }
        return sentenceScoreXMLSave;
    }

    /**
     * 录音文件夹（相对 FileHomePath），例如用户 42、单元 7、课时 3 为 "record/42/7/3/"
     */
    protected String getRecoderPath(SentenceXML s) {
        // The user id comes from Token's current user, so a user must be loaded before this is
        // called.
        return "record/" + Token.getInstance().userMsgModel.id + "/" + s.unitId + "/" + s.courseId + "/";
    }

    protected String getRecoderName(SentenceXML s) {
        return s.id + ".wav";
    }

    protected String getLastRecoderName(SentenceXML s) {
        return s.id + "last" + ".wav";
    }

    /**
     * 把录音机的 temp/__tmp.wav 复制到 recorddir/recordName
     */
    protected void saveRecoderAudio(String recorddir, String recordName) {
        // The engine writes each recording to the same temp file. This copy must happen before the
        // next recording starts, or the take is lost.
        FileUtils.CopySdcardFileDir(BaseApplication.getInstance().getFileHomePath() + "temp/__tmp.wav",
                BaseApplication.getInstance().getFileHomePath() + recorddir, recordName);
    }

    // 只判断列表播放
    protected void checkStopAudioList() {
        // Does nothing unless a playlist is playing. When it stops one, it sets status 13,
        // refreshes the buttons and calls timerStatus(0).
        if (isPlayingList()) {
            AudioPlayer.clearPlayList();
            setPlayStatus(13);
            switchButton();
            timerStatus(0);
        }
    }

    /**
     * 保存一句的听读记录
     */
    public void updateScore(SentenceXML s) {
        NewCourseModel model = s.newCourseModel;
        // A createTime of 1000 or less counts as unset, and the current system time replaces it.
        // An existing time is kept across updates.
        if (model.createTime <= 1000) {
            model.createTime = BaseApplication.getInstance().getSystemTime();
        }
        model.studentId = Token.getInstance().userMsgModel.id;
        model.unitId = s.unitId;
        model.courseId = s.courseId;
        model.curriculumId = s.id;
        model.id = s.id;
        // bookId must hold a numeric string here. Integer.parseInt throws for any other value.
        model.bookId = Integer.parseInt(bookId);
        model.isread = isReadMode ? 1 : 0;
        // needUpdate is set to 1 so that saveListSentence writes this sentence.
        model.needUpdate = 1;
        NewCourseModel.saveOrUpdate(model);
    }

    /**
     * 保存改过的句子并上传成绩
     */
    protected void saveListSentence() {
        // Only lessons that were loaded are visited; null slots are skipped. The upload runs in
        // read mode or book mode depending on isReadMode.
        for (List<SentenceXML> sentenceXMLs : listSentenceXml) {
            if (CheckUtil.isEmpty(sentenceXMLs)) {
                continue;
            }
            for (SentenceXML s : sentenceXMLs) {
                if (s.newCourseModel.needUpdate == 1) {
                    updateScore(s);
                }
            }
        }
        if (isReadMode) {
            updateReadScoreList();
        } else {
            updateBookScoreList();
        }
    }

    /**
     * 返回时停止播放和录音
     */
    protected void onBackPressMsg() {
        // The playlist is stopped before the single player. The recorder is stopped only when the
        // status says recording, and status -1 resets the screen.
        checkStopAudioList();
        AudioPlayer.stop();
        if (getPlayStatusIsRecorder()) {
            BaseApplication.stopRecoder();
        }
        setPlayStatus(-1);
    }

    protected abstract void resetShowListData(int size);

    protected abstract void switchButton();

    protected abstract void timerStatus(int status);
}
