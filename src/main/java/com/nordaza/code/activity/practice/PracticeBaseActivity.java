/*
 * Base activity for practice screens: it holds the loaded practice sentences and their questions,
 * times a recording against a step budget, and saves progress as the activity starts, pauses and
 * stops. Once initRecorder runs, a TimerTask posts timerStatus(1) to the activity's Handler every
 * 100 ms. checkTaskTime advances the static step counter in PracticeModel; near or at the limit it
 * stops the recorder, copies the temporary wav into per-user folders and can zero a timed-out
 * answer. The static iChooseItem and iChooseSubItem pick the sentence and question that the timing
 * and scoring code act on, so they must be set before checkTaskTime or getRecorderList run. The
 * remaining helpers group questions that share one audio file by comparing their mp3 fields.
 */
package com.nordaza.code.activity.practice;

import android.os.Bundle;
import android.os.Handler;

import com.norvovio.libspeechane.Recorder;
import com.nordaza.code.activity.practice.widget.ViewPageGroup;
import com.nordaza.code.activity.practice.widget.ViewPageGroupAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PracticeBaseActivity extends BaseActivity {

    public PracticeModel practiceModel = new PracticeModel();
    protected ViewPageGroup viewpage_group = null;
    protected ViewPageGroupAdapter viewPageGroupAdapter = null;
    protected boolean bFromActivity = true;
    protected Timer timer = null;
    protected boolean isTimeOut = false;
    /**
     * Runs on the Timer's background thread, so it only posts to handler; timerStatus(1) then runs
     * on the thread whose looper the Handler was built with. The same task object is scheduled by
     * doTimerTask.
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

    /**
     * Created when the activity instance is built, so it binds to that thread's looper. timerTask
     * reads this field only when it fires, after construction has finished.
     */
    protected final Handler handler = new Handler();

    /**
     * Space-separated tokens read by getSumScoreNum; a "-" token marks a word whose score is
     * forced to 10.
     */
    protected static String recorderStr = "";
    public static int iChooseItem = -1;
    public static int iChooseSubItem = -1;
    public static int iReDoItem = -1;
    public static int iReDoSubItem = -1;
    private boolean isFirst = true;
    private List<UserMessageModel> DBList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().initRecorder();
        // Any failure in Recorder initialisation is caught and dropped here, so onCreate still
        // finishes.
        try {
            Recorder.getInstance().init(1.0f, BaseApplication.getInstance().getFileHomePath(), BaseApplication.getInstance().getSelfHome());
        }catch (Exception e){
        }
    }

    /**
     * Averages per-word scores and scales them by 10; an empty or null mArray gives 0. recorderStr
     * must hold at least as many tokens as mArray has entries. Entries whose token is "-" are
     * overwritten with 10 in the caller's object. Example: numbers 8 and 6 with tokens "x -" give
     * sum 8 + 10 = 18, then 180 / 2 = 90.
     */
    protected static int getSumScoreNum(SentenceScoreXML sentenceScoreXML) {
        int isum = 0, numobject = -1;
        int returnnum = 0;
        if (CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
            return 0;
        } else {
            String[] sw = recorderStr.split(" ");
            for (int it = 0; it < sentenceScoreXML.mArray.size(); it++) {
                if (sw[it].compareTo("-") == 0) {
                    sentenceScoreXML.mArray.get(it).number = 10;
                    isum += sentenceScoreXML.mArray.get(it).number;
                } else {
                    isum += sentenceScoreXML.mArray.get(it).number;
                }
                numobject++;
            }
            // numobject starts at -1 and is incremented once per entry, so numobject + 1 is the
            // entry count and the division cannot be by zero.
            returnnum = (isum * 10) / (numobject + 1);
        }
        return returnnum;
    }

    /**
     * Restarts the shared step counter; maxDuration is measured in calls to addTaskTimer.
     */
    public static void setTaskTimerNum(int maxnum) {
        PracticeModel.currentProcess = 0;
        PracticeModel.maxDuration = maxnum;
    }

    /**
     * init record
     */
    protected void initRecorder() {
        // A new Timer is needed because doTimerTask only schedules when timer is non-empty.
        timer = new Timer();
        setPlayStatus(-1);
        doTimerTask();
    }

    protected void doTimerTask() {
        if (!CheckUtil.isEmpty(timer))
            timer.schedule(timerTask, 100, 100);
    }

    public static void addTaskTimer() {
        PracticeModel.currentProcess++;
    }

    /**
     * Returns false once the step budget is used up and true otherwise; only the true path counts
     * a step. Example with maxDuration 100: at step 80 with play status 2 the second branch stops
     * recording and saves audio; at step 100 the first branch ends the run.
     */
    protected boolean checkTaskTime() {
        if (PracticeModel.currentProcess >= PracticeModel.maxDuration) {
            // isTimeOut is set only by the branch below, so a question is scored 0 with all-zero
            // word scores only when recording was cut off near the limit.
            if (isTimeOut) {
                ((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)).score = 0;
                ((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)).setSentenceScoreXML(getRecorderList());
            }
            isTimeOut = false;
            setPlayStatus(41);
            BaseApplication.getInstance();
            BaseApplication.stopRecoder();
            return false;
        } else if (PracticeModel.currentProcess + 20 >= PracticeModel.maxDuration && getPlayStatus() == 2) {
            BaseApplication.getInstance();
            BaseApplication.stopRecoder();
            isTimeOut = true;
            setPlayStatus(4);
            // The first recording of a question is kept under id.wav and recordmp3 points at it;
            // later runs leave that file alone.
            if (CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem).recordmp3)) {
                ((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)).recordmp3 = getRecoderPath((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)) + getRecoderName((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem));
                saveRecoderAudio(getRecoderPath(practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)), getRecoderName(practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)));
            }
            // On every early stop, the latest take also goes to idlast.wav, whether or not id.wav
            // already existed.
            saveRecoderAudio(getRecoderPath((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)), getLastRecoderName((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)));
        }
        addTaskTimer();
        return true;
    }

    protected String getRecoderPath(PracticeQuestionXML p) {
        // Folder relative to the app's file home: PATH_DIR, then user id, unit id and course id,
        // ending with a slash so getRecoderName can be appended.
        return PracticeModel.PATH_DIR + Token.getInstance().userMsgModel.id + "/" + p.unitId + "/" + p.courseId + "/";
    }

    protected String getRecoderName(PracticeQuestionXML p) {
        return p.id + ".wav";
    }

    protected String getLastRecoderName(PracticeQuestionXML p) {
        return p.id + "last" + ".wav";
    }

    protected SentenceScoreXML getRecorderList() {
        int textSize = (((PracticeQuestionXML) practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem)).getRecord().split(" ")).length;
        SentenceScoreXML sentenceScoreXMLSave = new SentenceScoreXML(true);
        for (int i = 0; i < textSize; i++) {
            // Each word gets index i and score 0, marking the whole sentence as unscored.
            sentenceScoreXMLSave.mArray.add(new SentenceScoreXML.PropertyXML(i, 0));
        }
        return sentenceScoreXMLSave;
    }

    protected void saveRecoderAudio(String recorddir, String recordName) {
        // Copies the recorder's scratch file temp/__tmp.wav under the file home into the target
        // folder, so it must run after recording stops and before the next take overwrites it.
        FileUtils.CopySdcardFileDir(BaseApplication.getInstance().getFileHomePath() + "temp/__tmp.wav", BaseApplication.getInstance().getFileHomePath() + recorddir, recordName);
    }


    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.stop();
        // Counts answered questions across all sentences to store as progress.
        int count = 0;
        Log.w("url===onPause");
        for (int i = 0; i < practiceModel.getPracticeSentenceXMLs().size(); i++) {
            for (int iques = 0; iques < ((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().size(); iques++) {
                // For types "3" and "9" only the first question of each sentence is checked,
                // guarded by isFirst, so such a sentence adds at most one.
                if (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).type.compareTo("3") == 0 || ((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).type.compareTo("9") == 0) {
                    if (isFirst) {
                        if (((PracticeQuestionXML) (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().get(iques))).score >= 0) {
                            count++;
                        }
                        isFirst = false;
                    }
                } else if (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).type.compareTo("4") == 0) {
                    if (((PracticeQuestionXML) (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().get(iques))).isDo == 1) {
                        count++;
                    }
                } else {
                    // Any other type counts a question whose score is 0 or more.
                    if (((PracticeQuestionXML) (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().get(iques))).score >= 0) {
                        count++;
                    }
                }
            }
            // Reset after each sentence so the next type "3" or "9" sentence checks its first
            // question again.
            isFirst = true;
        }
        saveDataToDB(count);
        BaseApplication.getInstance();
        BaseApplication.closeRecording();
    }

    @Override
    protected void onStart() {
        super.onStart();
        long currentTime = BaseApplication.getInstance().getSystemTime();
        for (int i = 0; i < practiceModel.getPracticeSentenceXMLs().size(); i++) {
            // A createTime of 1 or less means the sentence has no timestamp yet; existing times
            // are kept.
            if (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).createTime <= 1) {
                ((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).createTime = currentTime;
            }
            PracticeSentenceXML.saveOrUpdate((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        long currentTime = BaseApplication.getInstance().getSystemTime();
        Log.w("url==currentTime==", currentTime + "size=" + practiceModel.getPracticeSentenceXMLs());
        for (int i = 0; i < practiceModel.getPracticeSentenceXMLs().size(); i++) {
            // First save stamps createTime; later stops stamp syncTime and leave createTime as it
            // is.
            if (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).createTime <= 1) {
                ((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).createTime = currentTime;
            } else {
                ((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).syncTime = currentTime;
            }
            ((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).studentId = Token.getInstance().userMsgModel.id;
            Log.w("url==practiceModel.getPracticeSentenceXMLs()==", "" + practiceModel.getPracticeSentenceXMLs().get(i));
            PracticeSentenceXML.saveOrUpdate((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i));
            for (int iques = 0; iques < ((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().size(); iques++) {
                // Only questions flagged needUpdate are restamped and saved; the rest are left
                // untouched in storage.
                if (((PracticeQuestionXML) (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().get(iques))).needUpdate == 1) {
                    ((PracticeQuestionXML) (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().get(iques))).createTime = currentTime;
                    ((PracticeQuestionXML) (((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().get(iques))).studentId = Token.getInstance().userMsgModel.id;
                    PracticeQuestionXML.saveOrUpdate(((PracticeSentenceXML) practiceModel.getPracticeSentenceXMLs().get(i)).getPracticeQuestionXMLs().get(iques));
                }
            }
        }
        updatePractiveData();
    }

    private void saveDataToDB(int count) {
        // Progress is keyed by login user, unit and chapter taken from preferences, with rows of
        // kind "practice".
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        int sumCount = PreferencesUtil.getPreferences(Config.PRACTICE_COUNT, 0);
        int unitid = PreferencesUtil.getPreferences(Config.PRACTICE_ID, 0);
        int chaperid = PreferencesUtil.getPreferences(Config.PRACTICE_SENTENCE_ID, 0);
        DBList = UserMessageModel.getAllList(userid, unitid, chaperid, "practice");
        int length = UserMessageModel.getAllListSize();
        if (CheckUtil.isEmpty(DBList) || DBList.size() <= 0) {
            // A new row's id is the number of existing rows plus one.
            UserMessageModel.save(new UserMessageModel(length + 1, userid, unitid, chaperid, count, sumCount, 0, 0, "practice"));
        } else {
            // Only the first matching row is compared and updated, and only when count or sumcount
            // changed, which avoids a write on every pause.
            if (DBList.get(0).count != count || DBList.get(0).sumcount != sumCount) {
                DBList.get(0).count = count;
                DBList.get(0).sumcount = sumCount;
                UserMessageModel.saveOrUpdateList(DBList);
            }
        }
    }

    public void switchQuestionMyAnswerStatus(int item, int isubitem) {
        // Types "3" and "9" keep one answer-view flag per sentence; other types keep it per
        // question.
        if (getQuestion(item).type.compareTo("3") == 0 || getQuestion(item).type.compareTo("9") == 0) {
            getQuestion(item).isMyAnswer = getQuestion(item).isMyAnswer ? false : true;
        } else {
            getQuestionData(item, isubitem).isMyAnswer = getQuestionData(item, isubitem).isMyAnswer ? false : true;
        }
    }

    public PracticeQuestionXML getQuestionData(int item, int isubitem) {
        // Returns null when item or isubitem is at or past the end of its list; only the upper
        // bounds are checked.
        if (item < practiceModel.practiceSentenceXMLs.size() && isubitem < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size()) {
            return practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem);
        }
        return null;
    }

    public PracticeSentenceXML getQuestion(int item) {
        return practiceModel.practiceSentenceXMLs.get(item);
    }

    /**
     * True when both questions belong to an audio-sharing group and either both lack audio, or the
     * earlier index carries audio while the later one has none. Two questions that both carry
     * audio always give false.
     */
    public boolean getIsOneListQuestion(int iitem, int isubtem, int isubtem2) {
        if (iitem < practiceModel.practiceSentenceXMLs.size() &&
                iitem < practiceModel.practiceSentenceXMLs.size()) {

            String strMp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem).getMp3();
            String str2Mp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem2).getMp3();

            if (CheckUtil.isEmpty(strMp3) && CheckUtil.isEmpty(str2Mp3) && getIsListQuestion(iitem, isubtem) && getIsListQuestion(iitem, isubtem2)) {
                return true;
            }
            if (isubtem > isubtem2) {
                if (CheckUtil.isEmpty(strMp3) && !CheckUtil.isEmpty(str2Mp3) && getIsListQuestion(iitem, isubtem) && getIsListQuestion(iitem, isubtem2)) {
                    return true;
                }
            } else {
                if (!CheckUtil.isEmpty(strMp3) && CheckUtil.isEmpty(str2Mp3) && getIsListQuestion(iitem, isubtem) && getIsListQuestion(iitem, isubtem2)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * True when a question is part of a group sharing one audio file. A question without mp3
     * belongs to a group if it or any earlier question has one. A question with mp3 belongs to a
     * group if the next question has none or the same one. Example with mp3s "a", "", "": indexes
     * 0 and 2 both give true; with "a", "b", index 0 gives false.
     */
    public boolean getIsListQuestion(int iitem, int isubtem) {
        if (iitem < practiceModel.practiceSentenceXMLs.size()) {
            String strMp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem).getMp3();
            if (CheckUtil.isEmpty(strMp3)) {
                for (int i = isubtem; i >= 0; i--) {
                    if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(i).getMp3())) {
                        return true;
                    }
                }
                return false;
            }

            if (isubtem + 1 < practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().size()) {
                if (CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem + 1).getMp3())) {
                    return true;
                }
                if (strMp3.equals(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem + 1).getMp3())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns the index of the question holding the group's audio. For a question without mp3 that
     * is the nearest earlier question with mp3; for one with mp3 it is the first question with the
     * same mp3, or the question itself. Example with "a", "", "a": indexes 1 and 2 both give 0.
     * When nothing is found, or an index is out of range, the result is -isubtem.
     */
    public int getIsListQuestionNum(int iitem, int isubtem) {
        if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs) &&
                iitem < practiceModel.practiceSentenceXMLs.size()) {
            if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs()) &&
                    isubtem < practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().size()) {
                String strMp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem).getMp3();
                if (CheckUtil.isEmpty(strMp3)) {
                    for (int i = isubtem; i >= 0; i--) {
                        if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(i).getMp3())) {
                            return i;
                        }
                    }
                    return -isubtem;
                }
                for (int i = 0; i < practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().size(); i++) {
                    if (strMp3.equals(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(i).getMp3()) || i == isubtem) {
                        return i;
                    }
                }
            }
        }
        return -isubtem;
    }

    /**
     * True when some later question has a non-empty mp3 that differs from the first question's,
     * for example "a", "", "b" gives true. A sentence with one question, or whose audio all
     * matches the first, gives false.
     */
    public boolean getIsListQuestion(int item) {
        if (item < practiceModel.practiceSentenceXMLs.size()) {
            String strMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(0).getMp3();
            if (practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size() > 1) {
                for (int i = 1; i < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size(); i++) {
                    if (!strMp3.equals(practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3()) && !CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3())) {
                        return i >= 1 ? true : false;
                    }
                }
                return false;
            }
        }
        return false;
    }

    protected abstract void initViewFlow();

    /**
     * Called with 1 on every timer tick, on the Handler's thread.
     */
    public abstract void timerStatus(int status);
}
