/*
 * Shared base for homework activities. It keeps static selection state (book id, current
 * big-question and sub-question index, play flags) and a static task progress counter, all shared
 * by every instance. initRecorder creates the Timer and then schedules a 100 ms repeating task
 * that calls the subclass's timerStatus(1) on the main thread. Stopping list playback clears the
 * list, sets play status 13, switches the button and calls timerStatus(0). AudioPlayer is stopped
 * on every pause.
 */
package com.nordaza.code.activity.homework;

import android.os.Handler;

import com.nordaza.code.base.BaseBitmapActivity;
import com.nordaza.code.model.homework.BigQuestion;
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
 * 作业基础Activity
 */
public abstract class BaseWorkActivity extends BaseBitmapActivity{

    protected static String bookId = "";
    /**
     * Static, so the chosen indexes are shared by all work activities and carry over between them.
     */
    protected static int iChooseItem = 0;
    protected static int iChooseSubItem = 0;
    protected static boolean bSubItemPlay = false;
    protected static boolean bSwitchPage = false;
    protected long currentTime = 0;
    protected List<BigQuestion> bigQuestions = new ArrayList<BigQuestion>();

    @Override
    protected void initHeader() {
        running = -1;
    }

    /**
     * Resets progress to 0 and sets the total; for example, setTaskTimerNum(5) gives 0 of 5.
     */
    public static void setTaskTimerNum(int maxnum) {
        currentProcess = 0;
        maxDuration = maxnum;
    }

    public static void addTaskTimer() {
        currentProcess++;
    }

    protected boolean checkTaskTime(){

        if (currentProcess >= maxDuration) {

        }
        addTaskTimer();

        return true;

    }

    // 只判断列表播放
    protected void checkStopAudioList() {
        // Only list playback is checked; other playback is left running.
        if (isPlayingList()) {
            AudioPlayer.clearPlayList();
            setPlayStatus(13);
            switchButton();
            timerStatus(0);
        }
    }

    //今日任务随机记录进度条
    public static int currentProcess = 0;
    public static int maxDuration = 0;

    /**
     * 初始化语音录音
     */
    protected void initRecorder() {
        // The Timer has to exist before doTimerTask schedules timerTask on it.
        timer=new Timer();
        setPlayStatus(-1);
        doTimerTask();
    }

    /**
     * 存储录音文件
     * @param recorddir 录音存储文件夹名称
     * @param recordName 录音存储文件名称
     */
    protected void saveRecoderAudio(String recorddir, String recordName) {
        // The recording is always read from temp/__tmp.wav under the app's file home. It is handed
        // to CopySdcardFileDir with a folder under the same home and the file name.
        String str = BaseApplication.getInstance().getFileHomePath()+"temp/__tmp.wav";
        FileUtils.CopySdcardFileDir(str, BaseApplication.getInstance().getFileHomePath() + recorddir, recordName);
    }

    /**
     * 开始计时器
     */
    protected void doTimerTask(){
        if(!CheckUtil.isEmpty(timer)) {
            // The first run comes after 100 ms and then every 100 ms. A TimerTask can be scheduled
            // only once, so calling this again with the same task throws IllegalStateException.
            timer.schedule(timerTask, 100, 100);
        }
    }

    protected Timer timer = null;
    protected boolean isTimeOut = false;
    protected TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {

            // Timer threads are not the UI thread, so each tick is posted to handler, which was
            // created with the activity, before timerStatus(1) runs.
            handler.post(new Runnable() {

                @Override
                public void run() {

                    timerStatus(1);

                }

            });

        }

    };


    /**
     * 定时执行的操作。
     * @param isResume 1：执行操作。 0：取消操作。
     */
    protected abstract void timerStatus(int isResume);

    /**
     * 切换音频播放状态
     */
    protected abstract void switchButton();

    protected final Handler handler = new Handler();

    @Override
    public void onPause() {

        super.onPause();
        AudioPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // iOnPauseRunning is set from the current play status only while it is still -1.
        if (iOnPauseRunning == -1) {
            iOnPauseRunning = getPlayStatus();
        }
    }

    /**
     * 获取bigQuestion列表中当前选择的index
     */
    public static int getiChooseItem() {

        return iChooseItem;
    }

    /**
     * 设置bigQuestion列表中当前选择的index
     */
    public static void setiChooseItem(int iCItem) {

        iChooseItem = iCItem;
    }

    /**
     * 获取bigQuestion列表中当前选择的index的子列表中当前选择的index
     */
    public static int getiChooseSubItem() {

        return iChooseSubItem;
    }

    /**
     * 修改后bigQuestion列表中当前选择的index的子列表中当前选择的index指针
     * @param ipos
     * @return
     */
    public int getChooseSubItemNum(int ipos) {

        // Returns a 1-based running number across all big questions. It adds the info sizes of
        // items before ipos to the position within ipos, which is iChooseSubItem + 1 for the
        // selected item and 1 otherwise. For example, sizes 3, 4, 2 with ipos 1 selected and
        // iChooseSubItem 2 give 3 + 3 = 6.
        int icsNum;
        if (ipos != iChooseItem) {
            icsNum = 1;
        } else {
            icsNum = iChooseSubItem + 1;
        }
        int iItem = 0;
        for (BigQuestion bg : bigQuestions) {
            if (!CheckUtil.isEmpty(bg.info)) {
                if (iItem < ipos) {
                    icsNum += bg.info.size();
                }
            }
            iItem++;
        }
        return icsNum;
    }

    /**
     * 设置bigQuestion列表中当前选择的index的子列表中当前选择的index
     */
    public static void setiChooseSubItem(int iCSubItem) {

        iChooseSubItem = iCSubItem;
    }

    /**
     * 获取今日任务完成度
     */
    public static int getCurrentProcess() {

        return currentProcess;
    }

    /**
     * 设置今日任务完成度
     */
    public static void setCurrentProcess(int currentProcess) {

        BaseWorkActivity.currentProcess = currentProcess;
    }

    /**
     * 获取今日任务总数
     */
    public static int getMaxDuration() {

        return maxDuration;
    }

    /**
     * 设置今日任务总数
     */
    public static void setMaxDuration(int maxDuration) {

        BaseWorkActivity.maxDuration = maxDuration;
    }

    public static String saveHomeWorkIdUrl(String url, String taskId) {

        String urlPath = "";
        if (!CheckUtil.isEmpty(url)) {
            urlPath = url + "/";
            if (!urlPath.startsWith("http://") && !urlPath.startsWith("https://")) {
                urlPath = "http://" + urlPath;
            }

            PreferencesUtil.putPreferences("bigQuestion_BASE_URL"+ taskId  , urlPath);
        }
        return urlPath;
    }

    public static boolean isbSubItemPlay() {
        return bSubItemPlay;
    }

    public static void setbSubItemPlay(boolean bSubItemPlay) {
        BaseWorkActivity.bSubItemPlay = bSubItemPlay;
    }

}
