package com.nordaza.code.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.norvovio.libspeechane.Recorder;
import com.nordaza.code.R;
import com.nordaza.code.activity.practice.widget.ViewPageGroup;
import com.nordaza.code.activity.practice.widget.ViewPageGroupAdapter;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.base.Config;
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
import com.nordaza.code.util.ScoreUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;

/**
 * 练习播放页: the sentences of one practice unit with their questions (started by
 * PracticeUnitActivity with the model already loaded, request code 1108). One page per sentence
 * (ViewPageGroup), one page per question inside it; the button bar of each page calls back here to
 * play the audio, record and score, replay the take, redo, switch my/correct answer and go on. After
 * the last question the report opens; it comes back with "redo all" or a question to review.
 */
public class PracticeSentenceActivity extends PracticeBaseActivity implements ViewPageInterface {

    /** 成绩单 */
    private static final int PRACTICE_REPORT = 1110;

    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PracticeModel model = (PracticeModel) getIntent().getSerializableExtra(Config.PRACTICE_MO_READING_UNIT);
        if (!CheckUtil.isEmpty(model) && !CheckUtil.isEmpty(model.practiceSentenceXMLs)) {
            practiceModel = model;
        }
        // a new run starts answering, on the first question
        PracticeModel.isMyAnswer = 0;
        iChooseItem = 0;
        iChooseSubItem = 0;
        String bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
        int sumCount = 0;
        for (PracticeSentenceXML sentence : practiceModel.practiceSentenceXMLs) {
            for (PracticeQuestionXML question : sentence.getPracticeQuestionXMLs()) {
                if (!CheckUtil.isEmpty(bookId)) {
                    question.bookId = bookId;
                }
            }
            // a line-matching sentence counts as one question, as in the report
            sumCount += sentence.type.compareTo("3") == 0 || sentence.type.compareTo("9") == 0 ? 1
                    : sentence.getPracticeQuestionXMLs().size();
        }
        PreferencesUtil.putPreferences(Config.PRACTICE_COUNT, sumCount);

        setContentView(R.layout.practice_sentence_activity);
        if (CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs)) {
            ToastUtil.superToast(this, "没有练习内容");
            return;
        }
        initViewFlow();
        initRecorder();
    }

    @Override
    protected void initViewFlow() {
        viewpage_group = (ViewPageGroup) findViewById(R.id.practice_viewpage_group);
        viewPageGroupAdapter = new ViewPageGroupAdapter(this, this);
        viewPageGroupAdapter.initViewData();
        viewpage_group.setAdapter(this, viewPageGroupAdapter, this);
        viewpage_group.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // a swipe to another sentence starts on its first question
                if (position != iChooseItem) {
                    stopPlaying();
                    iChooseItem = position;
                    iChooseSubItem = 0;
                    viewPageGroupAdapter.setCurrentSubItem();
                }
            }
        });
    }

    /**
     * Stops the audio or the replay of the take, and lets the page redraw its buttons.
     */
    private void stopPlaying() {
        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(6);
            timerStatus(0);
        }
        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(7);
            timerStatus(0);
        }
    }

    /**
     * Runs every 100 ms (and when a page asks): 0 and 3 playing the audio or the take, 2 and 4
     * recording and scoring, 6 and 7 playing ended, 41 a take scored (as LookAndSayActivity).
     */
    @Override
    public void timerStatus(int status) {
        if (CheckUtil.isEmpty(viewPageGroupAdapter)) {
            return;
        }
        switch (getPlayStatus()) {
            case 0:
            case 3:
                if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                    if (AudioPlayer.mPlayer.isPlaying()) {
                        PracticeModel.currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
                        // 1 or less: not known yet, read once per playback
                        if (PracticeModel.maxDuration <= 1) {
                            PracticeModel.maxDuration = AudioPlayer.mPlayer.getDuration();
                        }
                    } else if (AudioPlayer.getAudioStatus() != 2) {
                        PracticeModel.currentProcess = PracticeModel.maxDuration;
                    }
                    viewPageGroupAdapter.resetButtonDataStatus(iChooseItem);
                } else {
                    // no player: the playback is over
                    setPlayStatus(getPlayStatus() == 0 ? 7 : 6);
                }
                break;
            case 2:
            case 4:
                if (!checkTaskTime()) {
                    // time is up: checkTaskTime has set 41
                    viewPageGroupAdapter.resetData(iChooseItem);
                    break;
                }
                viewPageGroupAdapter.resetButtonDataStatus(iChooseItem);
                if (!isTimeOut) {
                    String result = Recorder.getInstance().getResult();
                    if (!CheckUtil.isEmpty(result)) {
                        Log.w("Recorder" + result);
                        recorderResult(ScoreUtil.Score(result), getQuestionData(iChooseItem, iChooseSubItem));
                    }
                }
                break;
            case 6:
            case 7:
                viewPageGroupAdapter.resetButtonDataStatus(iChooseItem);
                setPlayStatus(-1);
                break;
            case 41:
                // the page shows the scored take while the status is 41, then the buttons go idle
                PracticeQuestionXML question = getQuestionData(iChooseItem, iChooseSubItem);
                if (!CheckUtil.isEmpty(question)) {
                    question.needUpdate = 1;
                }
                viewPageGroupAdapter.resetData(iChooseItem);
                setPlayStatus(-1);
                BaseApplication.stopRecoder();
                isTimeOut = false;
                viewPageGroupAdapter.resetButtonData(iChooseItem);
                break;
            default:
                break;
        }
    }

    /**
     * The engine's answer to a take: "AudioRecordEnd" (the take is over, status 4 while it is scored),
     * "AudioFailure" (score 0) or the scores per word. A look-and-answer question (type 4) keeps no
     * score, only the take.
     */
    private void recorderResult(SentenceScoreXML sentenceScoreXML, PracticeQuestionXML question) {
        boolean isScored = question.type.compareTo("4") != 0;
        if ((sentenceScoreXML.name.compareTo("AudioRecordEnd") != 0 && PracticeModel.currentProcess < PracticeModel.maxDuration) || 4 == getPlayStatus()) {
            if (!sentenceScoreXML.isEnd) {
                return;
            }
            if (sentenceScoreXML.name.compareTo("AudioFailure") == 0) {
                PracticeModel.currentProcess = PracticeModel.maxDuration;
                if (isScored) {
                    question.score = 0;
                }
                question.clorDisplay = "";
                question.setSentenceScoreXML(getRecorderList());
                FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + getRecoderPath(question) + getLastRecoderName(question)));
                setPlayStatus(41);
                viewPageGroupAdapter.resetData(iChooseItem);
                BaseApplication.stopRecoder();
            } else if (!CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
                int score = getSumScoreNum(sentenceScoreXML);
                if (isScored) {
                    question.score = score;
                    question.setSentenceScoreXML(sentenceScoreXML);
                }
                // the best take is kept as recordmp3, the last one beside it
                if (score >= question.bestScore || CheckUtil.isEmpty(question.recordmp3)) {
                    question.bestScore = score;
                    question.recordmp3 = getRecoderPath(question) + getRecoderName(question);
                    saveRecoderAudio(getRecoderPath(question), getRecoderName(question));
                }
                saveRecoderAudio(getRecoderPath(question), getLastRecoderName(question));
                question.clorDisplay = "";
                PracticeModel.currentProcess = PracticeModel.maxDuration;
                setPlayStatus(41);
                viewPageGroupAdapter.resetData(iChooseItem);
            }
        } else {
            setPlayStatus(4);
            question.recordNum += 1;
            if (CheckUtil.isEmpty(question.recordmp3)) {
                question.recordmp3 = getRecoderPath(question) + getRecoderName(question);
                saveRecoderAudio(getRecoderPath(question), getRecoderName(question));
            }
            saveRecoderAudio(getRecoderPath(question), getLastRecoderName(question));
            viewPageGroupAdapter.resetButtonDataStatus(iChooseItem);
        }
    }

    /**
     * 参考答案 is shown and hidden by the page itself while the button is held.
     */
    @Override
    public void buttonAnswer(boolean isShow, int item, int subItem) {
    }

    /**
     * 我的答案 (1) / 正确答案 (0) in review: PracticeModel.isMyAnswer 1 shows mine, 2 the correct one.
     */
    @Override
    public void buttonMyAnswer(boolean isShow, int item, int subItem) {
        PracticeModel.isMyAnswer = item == 1 ? 1 : 2;
        switchQuestionMyAnswerStatus(iChooseItem, iChooseSubItem);
    }

    /**
     * The page has cleared the question's answer; the player remembers which one and goes idle.
     */
    @Override
    public void buttonReDo(int item, int subItem) {
        stopPlaying();
        iReDoItem = item;
        iReDoSubItem = subItem;
        iChooseItem = item;
        iChooseSubItem = subItem;
        setPlayStatus(-1);
        viewPageGroupAdapter.resetButtonData(item);
    }

    /**
     * Plays the question's audio (or the audio its listening group shares), pauses it, or resumes it.
     */
    @Override
    public void buttonPlay(int item, int subItem) {
        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(6);
            timerStatus(0);
        }
        iChooseItem = item;
        iChooseSubItem = subItem;
        switch (AudioPlayer.getAudioStatus()) {
            case 1:// 正在播放
                AudioPlayer.pause();
                setPlayStatus(0);
                break;
            case 2:// 暂停播放
                AudioPlayer.resume();
                setPlayStatus(0);
                break;
            default:
                String mp3 = getQuestionData(item, subItem).getMp3();
                if (CheckUtil.isEmpty(mp3)) {
                    int first = getIsListQuestionNum(item, subItem);
                    if (first >= 0 && first != subItem) {
                        mp3 = getQuestionData(item, first).getMp3();
                    }
                }
                if (CheckUtil.isEmpty(mp3)) {
                    return;
                }
                AudioPlayer.setAudioPlayListener(playEnd(7, false));
                PracticeModel.maxDuration = 0;
                PracticeModel.currentProcess = 0;
                AudioPlayer.play(BaseApplication.getInstance().getFileHomePath() + PracticeModel.PATH_DIR + mp3, this);
                setPlayStatus(0);
                break;
        }
    }

    /**
     * A player listener that answers only the end of the sound: the given play status, and a stop where asked.
     */
    private AudioPlayer.AudioPlayerListeren playEnd(final int status, final boolean stop) {
        return new AudioPlayer.AudioPlayerListeren() {
            @Override
            public boolean audioPlayStart(boolean iStart) {
                return false;
            }

            @Override
            public boolean audioPlayStop(boolean iStop) {
                return false;
            }

            @Override
            public boolean audioPlayEnd(int playListNum) {
                setPlayStatus(status);
                if (stop) {
                    AudioPlayer.stop();
                }
                return false;
            }

            @Override
            public boolean audioPlayStart(int playListNum) {
                return false;
            }
        };
    }

    /**
     * Records the question's record text for the speech engine: one second per word and six more,
     * in 100 ms steps.
     */
    @Override
    public void buttonRecorder(int item, int subItem) {
        stopPlaying();
        iChooseItem = item;
        iChooseSubItem = subItem;
        PracticeQuestionXML question = getQuestionData(item, subItem);
        if (CheckUtil.isEmpty(question) || CheckUtil.isEmpty(question.getRecord())) {
            return;
        }
        recorderStr = getRecorderStr(question.getRecord());
        isTimeOut = false;
        setTaskTimerNum(recorderStr.split(" ").length * 10 + 60);
        setPlayStatus(2);
        BaseApplication.startRecoder(recorderStr);
    }

    /**
     * Plays the last take of the question (the best one when the last is gone), pauses or resumes it.
     */
    @Override
    public void buttonPlayRecorder(int item, int subItem) {
        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(7);
            timerStatus(0);
        }
        iChooseItem = item;
        iChooseSubItem = subItem;
        PracticeQuestionXML question = getQuestionData(item, subItem);
        switch (AudioPlayer.getAudioStatus()) {
            case 1:// 正在播放
                AudioPlayer.pause();
                setPlayStatus(3);
                break;
            case 2:// 暂停播放
                AudioPlayer.resume();
                setPlayStatus(3);
                break;
            default:
                if (CheckUtil.isEmpty(question.recordmp3)) {
                    return;
                }
                AudioPlayer.setAudioPlayListener(playEnd(6, true));
                String path = BaseApplication.getInstance().getFileHomePath() + getRecoderPath(question) + getLastRecoderName(question);
                if (!FileUtils.checkFileLExists(path)) {
                    path = BaseApplication.getInstance().getFileHomePath() + question.recordmp3;
                }
                PracticeModel.maxDuration = 0;
                PracticeModel.currentProcess = 0;
                AudioPlayer.play(path, this);
                setPlayStatus(3);
                break;
        }
    }

    /**
     * The report card of the run (saved first by onPause/onStop when it covers this screen).
     */
    @Override
    public void snapEndToReportPage(int item, int subItem) {
        stopPlaying();
        Intent intent = new Intent(this, PracticeReportActivity.class);
        intent.putExtra(Config.PRACTICE_MO_READING_UNIT, practiceModel);
        startActivityForResult(intent, PRACTICE_REPORT);
    }

    /**
     * Goes to a question of a sentence (the next sentence's first, or one chosen on the report).
     */
    @Override
    public void snapToScreenNextPage(int item, int subItem) {
        if (item >= practiceModel.practiceSentenceXMLs.size()) {
            snapEndToReportPage(iChooseItem, iChooseSubItem);
            return;
        }
        iChooseItem = item;
        iChooseSubItem = subItem;
        viewpage_group.setCurrentItem(item);
        viewPageGroupAdapter.setCurrentSubItem();
    }

    /**
     * Clears every answer of the run (the report's 重做练习), in memory and in the stored rows.
     */
    private void redoAll() {
        for (PracticeSentenceXML sentence : practiceModel.practiceSentenceXMLs) {
            sentence.isRoDoStatus = true;
            sentence.isMyAnswer = true;
            for (PracticeQuestionXML question : sentence.getPracticeQuestionXMLs()) {
                question.score = -1;
                question.bestScore = 0;
                question.chooseAnswer = "";
                question.clorDisplay = "";
                question.recordmp3 = "";
                question.sentenceScoreXML = null;
                question.isDo = 0;
                question.needUpdate = 0;
                question.isRoDoStatus = true;
                question.isMyAnswer = true;
                question.iLineItem = -1;
                question.iLineRightItem = -1;
                question.iChooseLeft = false;
                question.iChooseRight = false;
                question.studentId = Token.getInstance().userMsgModel.id;
                PracticeQuestionXML.saveOrUpdate(question);
            }
        }
        viewPageGroupAdapter.resetRedoAllData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PRACTICE_REPORT || resultCode != RESULT_OK || CheckUtil.isEmpty(data)
                || CheckUtil.isEmpty(viewPageGroupAdapter)) {
            return;
        }
        if (data.getBooleanExtra(Config.PRACTICE_REDO_STATUS, false)) {
            redoAll();
        }
        int item = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);
        int subItem = data.getIntExtra(Config.PRACTICE_LOAD_FROM_SUB_ITEM, -1);
        if (item >= 0 && item < practiceModel.practiceSentenceXMLs.size()) {
            snapToScreenNextPage(item, subItem >= 0 ? subItem : 0);
        } else {
            // back from the report without a question: the current one, now in review
            viewPageGroupAdapter.resetDataItem(iChooseItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else if (!CheckUtil.isEmpty(viewPageGroupAdapter)) {
            viewPageGroupAdapter.onResultDefButton(iChooseItem);
        }
    }

    @Override
    public void onPause() {
        // a take or a playback does not go on behind another screen
        stopPlaying();
        if (getPlayStatusIsRecorder()) {
            BaseApplication.stopRecoder();
        }
        setPlayStatus(-1);
        isTimeOut = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!CheckUtil.isEmpty(timer)) {
            timer.cancel();
            timer = null;
        }
        AudioPlayer.stop();
    }

    private void back() {
        setResultCode(PRACTICE_SENTENTCE, true);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.string_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        String title = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_NAME);
        showTitle(CheckUtil.isEmpty(title) ? "" : title);
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
