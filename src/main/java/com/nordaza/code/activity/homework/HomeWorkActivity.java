/*
 * Shows one homework task, or the wrong-answer list when the task id is "-1", as pages of big
 * questions that each hold small questions, and saves answers and the reading position when the
 * user leaves. onCreate reads the intent extras and picks the HomeWorkListEntity.
 * getHomeWorkQuestion then fills the question list from the local database, or falls back to the
 * server through getDataMsg. Both routes end in resetWorkData, which shows a loading popup with
 * this activity as its LoadingInterface. LoadingData prepares the questions and queues audio
 * downloads, and loadingFun rebuilds the pager and sends a broadcast whose receiver restores the
 * saved position. Leaving goes through backToHomeList, which either finishes at once or shows a
 * saving popup handled by saveData and saveFinish.
 */
package com.nordaza.code.activity.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.activity.homework.adapter.HGroupPagerAdapter;
import com.nordaza.code.activity.homework.widget.HomeWorkViewPage;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.code.net.FileListModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The question list (bigQuestions), the current position (iChooseItem, iChooseSubItem), the play
 * status and the pending-switch flag bSwitchPage are not declared here; they come from
 * BaseWorkActivity and are shared by the pager listener, the adapter and the save callbacks.
 */
public class HomeWorkActivity extends BaseWorkActivity implements GroupPagerInterface, BaseActivity.LoadingInterface {
    private HomeWorkViewPage homework_group = null;
    private HGroupPagerAdapter hGroupPagerAdapter = null;
    private HomeWorkListEntity homeWorkListEntity = null;
    /**
     * Set in onCreate when the task id is "-1". It selects the wrong-list queries in
     * getHomeWorkQuestion, getDataMsg and saveData, and changes what jumpReport does.
     */
    private boolean isWrongList = false;
    //数据库查询的结果列表
    private List<HomeWorkListEntity> entityList = null;
    /**
     * Extra key for the serializable entity that the caller passes in when it opens a wrong list
     * with a type other than 1.
     */
    public static final String HOMEWORK_SER = "HomeWorkActivity_put";
    /**
     * Extra key for the BigQuestion that wraps the whole question list and is sent to
     * AnswerSheetActivity.
     */
    public static final String HOMEWORK_SER_JUMP = "HomeWorkReportActivity_put_jump";
    public static final String HOMEWORK_SER_WRONG = "HomeWorkActivity_put_iswronglist";
    //服务器返回的任务网址
    private String base_url = "";

    /**
     * True only while the pager reports scroll state 1 (dragging). Together with lastValue it
     * detects a drag past the last page.
     */
    private boolean isScrolling = false;
    /**
     * Pixel offset from the previous onPageScrolled call. An unchanged value while dragging means
     * the page did not move.
     */
    private int lastValue = -1;

    /**
     * Keeps a single drag from opening the answer sheet more than once. onResume clears it so the
     * sheet can open again after returning.
     */
    private boolean bToJumpReportActivity = false;

    private String taskId = "";
    private String bookUnitId = "";
    private boolean isFromHomeWork = false;// 标识是否点击的是做作业
    private boolean isFromErrorItem = false;// 标识是否点击的是错题纠正
    private boolean isFromHomeworkPractice = false;
    /**
     * Read per user and task from preferences with a default of 1. resetWorkData blanks the
     * answers while it is 1, then stores 0, so the answers are cleared only on the first practice
     * load.
     */
    private int isClearCode = 1;// 是否保存过用户信息；0保存过；1没有保存过

    /**
     * Used both as the broadcast action and as the int extra key. loadingFun sends code 0 to
     * trigger threadCloseProcess.
     */
    public static final String HOMEWORK_BROADCASTRECEIVER_TAG = "HOMEWORK_BROADCASTRECEIVER_TAG_ViewPage";

    /**
     * Read from the "type" extra. With the "-1" task id, value 1 builds the entity from
     * getErrorData("0") and loads the list with getWrongAllList.
     */
    private int type = 0;   //type=1为时间错题请求

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToHomeList();
            }
        });
    }

    /**
     * Only the first back press reaches backToHomeList. Later presses are swallowed, so the save
     * popup cannot be started twice.
     */
    boolean isFirstBack = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // getRepeatCount() == 0 ignores the auto-repeat events sent while the key is held
            // down.
            if (isFirstBack && event.getRepeatCount() == 0) {
                isFirstBack = false;
                backToHomeList();
            }
            // Every back key is consumed here so that the default handling never finishes the
            // activity without saving.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setTitleMsg() {
        // onCreate calls this only after the entity check passes, so the getIsDoWorkReDo call
        // below runs on a non-null entity.
        if (!CheckUtil.isEmpty(homeWorkListEntity)) {
            showTitle(homeWorkListEntity.getName());
        }

        if (!homeWorkListEntity.getIsDoWorkReDo()) {
            // The answer-sheet button is offered only outside redo mode, and its click does
            // nothing until questions have been loaded.
            showRightButton(getString(R.string.homework_answer_sheet_title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(bigQuestions)) {
                        jumpReport();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        backToHomeList();
    }

    /**
     * In redo mode a normal task just finishes, and a wrong list does nothing. Otherwise it wraps
     * the current list in a BigQuestion and opens AnswerSheetActivity with request code 2001. The
     * result is handled in onActivityResult.
     */
    public void jumpReport() {
        if (homeWorkListEntity.getIsDoWorkReDo()) {
            if (isWrongList) {

            } else {
                finish();
            }
        } else {
            BigQuestion bigQuestion = new BigQuestion();
            bigQuestion.list = bigQuestions;
            Intent intent = new Intent(this, AnswerSheetActivity.class);
            intent.putExtra(HOMEWORK_SER_JUMP, bigQuestion);
            intent.putExtra("homework_task_isunit_id", bookUnitId);
            intent.putExtra(HOMEWORK_SER_WRONG, isWrongList);

            startActivityForResult(intent, 2001);
        }

    }

    /**
     * In redo mode (getIsCommitWork) there is nothing to save, so it finishes at once. Otherwise
     * it shows the "saving" popup with this activity as LoadingInterface, which leads into
     * saveData and saveFinish.
     */
    private void backToHomeList() {
        if (getIsCommitWork()) {
            finish();
        } else {
            showLoadingPupop(
                    "保存中...",
                    false, this);
        }
    }

    /**
     * Timer tick that keeps the page's audio progress current. In status 0 it polls
     * AudioPlayer.mPlayer. While the player is playing it records the position, takes the duration
     * once (maxDuration <= 1 means not yet known) and refreshes the page after playback starts.
     * When the player has stopped and its audio status is 2 it refreshes the page; with any other
     * audio status it sets the progress to the full duration. A null player moves to status 7,
     * which refreshes once and then drops to -1.
     */
    @Override
    protected void timerStatus(int time) {
        switch (getPlayStatus()) {
            case 0:
                if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                    if (AudioPlayer.mPlayer.isPlaying()) {
                        currentProcess = AudioPlayer.mPlayer.getCurrentPosition();

                        if (maxDuration <= 1) {
                            maxDuration = AudioPlayer.mPlayer.getDuration();
                        }
                        if (currentProcess >= 1) {
                            hGroupPagerAdapter.resetData(iChooseItem);
                        }
                    } else {
                        if (AudioPlayer.getAudioStatus() == 2) {
                            if (currentProcess >= 1) {
                                hGroupPagerAdapter.resetData(iChooseItem);
                            }
                        } else {
                            currentProcess = maxDuration;
                        }
                    }
                } else {
                    setPlayStatus(7);
                }
                break;
            case 7:
                hGroupPagerAdapter.resetData(iChooseItem);
                setPlayStatus(-1);
                break;
        }
    }

    @Override
    protected void switchButton() {
    }

    /**
     * Builds a new adapter each time it is called, both from initHomeView and again from
     * loadingFun once the data is ready. The page listener is also re-attached on each call.
     */
    private void initGPAdapter() {
        hGroupPagerAdapter = null;
        hGroupPagerAdapter = new HGroupPagerAdapter(this, this);
        hGroupPagerAdapter.initViewData();
        homework_group.setAdapter(this, hGroupPagerAdapter, this);
        hGroupPagerAdapter.notifyDataSetChanged();

        homework_group.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (isPlaying()) {
                    setPlayStatus(7);
                    hGroupPagerAdapter.resetData(iChooseItem);
                }

                bSubItemPlay = false;
                iChooseItem = position;
                AudioPlayer.stop();

                setPlayStatus(-1);

                if (bSwitchPage) {
                    bSwitchPage = false;

                    hGroupPagerAdapter.setSubCurrentItem(iChooseItem, iChooseSubItem);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The three lastValue comparisons amount to equality, so this matches a drag that
                // does not move on the last big question, at or beyond its last small question, at
                // offset zero. Example: with 3 big questions, current item 2 and a last group of 4
                // small questions, iChooseSubItem 3 gives 3 + 1 >= 4, so the answer sheet opens
                // unless play status is 1.
                if (isScrolling && lastValue <= positionOffsetPixels
                        && lastValue >= positionOffsetPixels
                        && lastValue == positionOffsetPixels && !CheckUtil.isEmpty(bigQuestions) && homework_group.getCurrentItem() >= bigQuestions.size() - 1
                        && (BaseWorkActivity.iChooseSubItem + 1) >= getSmallQuestionsNum(iChooseItem)
                        && !bToJumpReportActivity
                        && 0.0f == positionOffset
                        && position == homework_group.getCurrentItem()
                        && positionOffsetPixels == 0) {
                    if (getPlayStatus() == 1) {

                    } else {
                        bToJumpReportActivity = true;
                        jumpReport();
                    }
                }
                // Updated on every callback, so the equality test above compares two consecutive
                // scroll events.
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only state 1 (dragging) counts. Settling and idle both clear the flag.
                if (state == 1) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });
    }

    /**
     * This zeroes the indices that getReadItem just loaded, so the pager starts at the first page.
     * threadCloseProcess later reapplies the saved position from the entity fields.
     */
    private void initHomeView() {
        iChooseItem = 0;
        iChooseSubItem = 0;

        homework_group = (HomeWorkViewPage) findViewById(R.id.homework_group);

        initGPAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the user is working through the questions and listening to
        // audio.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.homework_layout);
        // The task id must be non-null, because the compareTo("-1") call below runs on it
        // directly.
        taskId = getIntent().getStringExtra("homework_task_id");
        bookUnitId = getIntent().getStringExtra("homework_task_isunit_id");
        isFromHomeWork = getIntent().getBooleanExtra("HOMEWORK_IS_BOOK_PRACTICE", false);
        isFromHomeworkPractice = getIntent().getBooleanExtra("is_from_homework_practice", false);

        // The key combines the user id and the task id, so the one-time clearing is tracked per
        // user and per task.
        isClearCode = PreferencesUtil.getPreferences("IS_CLEAR_USER_ANSWER"
                + Token.getInstance().userMsgModel.getId() + taskId, 1);
        type = getIntent().getIntExtra("type", 0);
        // A task id of "-1" means the wrong-answer list rather than a real task.
        if (taskId.compareTo("-1") == 0) {
            isWrongList = true;
            if (type == 1) {
                homeWorkListEntity = HomeWorkListEntity.getErrorData("0");
            } else {
                homeWorkListEntity = (HomeWorkListEntity) getIntent().getSerializableExtra(HOMEWORK_SER);
            }

            if (!CheckUtil.isEmpty(homeWorkListEntity)) {
                if (!CheckUtil.isEmpty(homeWorkListEntity.getTaskid())) {
                    // Wrong-list URLs are stored under the fixed key "bigQuestion_BASE_URL-1",
                    // which getDataMsg passes "-1" for when it saves a new URL.
                    base_url = PreferencesUtil.getPreferences("bigQuestion_BASE_URL-1", "");
                }
            }

        } else {
            isWrongList = false;

            // When a unit id is given, the query is narrowed by it as well. Only the first
            // matching row is used.
            if (!CheckUtil.isEmpty(bookUnitId)) {
                entityList = HomeWorkListEntity.selectOne(taskId, bookUnitId);
            } else {
                entityList = HomeWorkListEntity.selectOne(taskId);
            }

            if (!CheckUtil.isEmpty(entityList)) {
                homeWorkListEntity = entityList.get(0);
            }

            if (!CheckUtil.isEmpty(homeWorkListEntity)) {
                if (!CheckUtil.isEmpty(homeWorkListEntity.getTaskid())) {
                    base_url = PreferencesUtil.getPreferences("bigQuestion_BASE_URL" + homeWorkListEntity.getTaskid(), "");
                }
            }
        }
        // With no entity there is nothing to show. Nulling the receiver keeps onDestroy from
        // unregistering a receiver that was never registered.
        if (CheckUtil.isEmpty(homeWorkListEntity)) {
            changePageReceiver = null;
            finish();
        } else {
            // PATH_DIR must be set before any getHomeWorkDir call. getReadItem runs before
            // initHomeView resets the indices, and the receiver registered here is the one that
            // answers the broadcast from loadingFun.
            pupwindowHanlder = new BaseActivity.PupwindowHanlder();
            PATH_DIR = "homework/";
            getReadItem();
            initHomeView();
            initRecorder();
            getHomeWorkQuestion();
            registerBroadcast();
            setTitleMsg();
        }
    }

    /**
     * Copies the stored page and small-question indices from the entity, or falls back to 0 when
     * there is no entity.
     */
    public void getReadItem() {
        if (!CheckUtil.isEmpty(homeWorkListEntity)) {
            iChooseItem = homeWorkListEntity.chooseItem;
            iChooseSubItem = homeWorkListEntity.chooseSubItem;
        } else {
            iChooseItem = 0;
            iChooseSubItem = 0;
        }
    }

    /**
     * Writes the current position back into the in-memory entity. It is saved to the database only
     * in saveFinish.
     */
    public void setReadItem() {
        homeWorkListEntity.chooseItem = iChooseItem;
        homeWorkListEntity.chooseSubItem = iChooseSubItem;
    }

    @Override
    public void onResume() {
        super.onResume();
        bToJumpReportActivity = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause updates the entity's position and its done count, taken from the database, in
        // memory only. Nothing is persisted here.
        setReadItem();
        homeWorkListEntity.setCount_done("" + SmallQuestion.getDoWorkNum(homeWorkListEntity.getTaskid()));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops audio, unregisters the receiver only if it is still set, and cancels the base class
     * timer so no tick reaches a destroyed adapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
        if (!CheckUtil.isEmpty(changePageReceiver)) {
            unregisterReceiver(changePageReceiver);
            changePageReceiver = null;
        }
        if (!CheckUtil.isEmpty(timer)) {
            timer.cancel();
            timer = null;
        }

        clearMap();
        hGroupPagerAdapter = null;

        System.gc();
    }

    public List<BigQuestion> getBigQuestions() {
        return bigQuestions;
    }

    /**
     * Cached total of small questions. 0 means not yet counted.
     */
    private int iSmallQuestionNum = 0;

    /**
     * Sums getSmallQuestionNum over all big questions once and then returns the cached value. For
     * groups of 3 and 5 it returns 8 and keeps 8. A total of 0 is recounted on every call.
     */
    public synchronized int getQuestionListNum() {
        if (iSmallQuestionNum >= 1) {
            return iSmallQuestionNum;
        } else {
            iSmallQuestionNum = 0;
            for (BigQuestion bg : bigQuestions) {
                iSmallQuestionNum += bg.getSmallQuestionNum();
            }
            return iSmallQuestionNum;
        }
    }

    public BigQuestion getBigQuestionItem(int item) {
        return bigQuestions.get(item);
    }

    /**
     * An index past the end, or an empty list, gives a new empty list instead of null.
     */
    public List<SmallQuestion> getSmallQuestions(int igp) {
        if (!CheckUtil.isEmpty(bigQuestions) && igp < bigQuestions.size()) {
            return bigQuestions.get(igp).getSmallQuestions();
        }
        return new ArrayList<SmallQuestion>();
    }

    /**
     * Returns 0 when the list, the index or the group's small questions are missing.
     */
    public int getSmallQuestionsNum(int igp) {
        if (!CheckUtil.isEmpty(bigQuestions) && igp < bigQuestions.size() && !CheckUtil.isEmpty(bigQuestions.get(igp).getSmallQuestions())) {
            return bigQuestions.get(igp).getSmallQuestions().size();
        }
        return 0;
    }

    /**
     * Returns null when either index is out of range, so callers must check the result.
     */
    public SmallQuestion getSmallQuestions(int igp, int isubitem) {
        if (!CheckUtil.isEmpty(bigQuestions) && igp < bigQuestions.size()
                && !CheckUtil.isEmpty(bigQuestions.get(igp).getSmallQuestions())
                && isubitem < bigQuestions.get(igp).getSmallQuestions().size()
                ) {
            return bigQuestions.get(igp).getSmallQuestions().get(isubitem);
        }
        return null;
    }

    @Override
    public void onSwitchGroupItem(int item) {

    }

    @Override
    public void onSwitchSubItem(int item) {

    }

    /**
     * Tries the database first. For the wrong list, has_done "1" selects getWrongAllListTypeTwo;
     * type 1 or any other has_done value uses getWrongAllList. A non-empty result goes through
     * resetWorkData and marks the data as from the database. The server is asked only if the list
     * is still empty.
     */
    public void getHomeWorkQuestion() {
        List<BigQuestion> bqs = null;
        if (isWrongList) {
            if (type == 1) {
                bqs = BigQuestion.getWrongAllList();
            } else if (!CheckUtil.isEmpty(homeWorkListEntity) && "1".compareTo(homeWorkListEntity.getHas_done()) == 0) {
                bqs = BigQuestion.getWrongAllListTypeTwo();
            } else {
                bqs = BigQuestion.getWrongAllList();
            }

        } else {
            if (!CheckUtil.isEmpty(homeWorkListEntity.getTaskid())) {
                bqs = BigQuestion.getAllList(homeWorkListEntity.getTaskid(), homeWorkListEntity.getStudentId());
            }
        }

        if (!CheckUtil.isEmpty(bqs)) {
            resetWorkData(true, bqs);
            isDataFromDb = true;
        }
        if (!CheckUtil.isEmpty(homeWorkListEntity) && isContentStatus(this) && CheckUtil.isEmpty(bigQuestions)) {
            // On Wi-Fi the download starts directly. On other networks a dialog warns about mobile
            // data use; download continues the fetch and cancel finishes the activity.
            if (NetworkUtils.isWifiConnected(this)) {
                getDataMsg();
            } else {

                UIDialogUtil.getInstance().closeProgressBar(true);

                UIDialogUtil.getInstance().startDefaultDialog(this, "", "\n当前使用的是手机流量，继续下载会产生流量费用!\n", null, "下载", "取消", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String idOrName) {
                        getDataMsg();
                    }

                    @Override
                    public void clickCancel() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Replaces the stored wrong list with the current one, or deletes all stored wrong questions
     * when the list is empty.
     */
    public void saveDataToDB() {
        if (!CheckUtil.isEmpty(bigQuestions)) {
            BigQuestion.saveErrorList(bigQuestions);
        } else {
            BigQuestion.delWrongAll();
        }
    }

    /**
     * Cleared by getDataMsg. While false, analysisHomeWorkData drops unknown question types and
     * saves each question to the database.
     */
    private boolean isDataFromDb = true;
    /**
     * Set only after a successful task download in getWorkData. It lets resetWorkData merge local
     * answers into the downloaded questions.
     */
    public boolean isNetData = false;

    /**
     * Wrong list: an HTTP 200 response with a valid body stores the new base URL under "-1" and
     * loads the list. A non-200 code shows a toast, while a 200 with an unusable body does
     * nothing.
     */
    private void getDataMsg() {
        isDataFromDb = false;
        if (isWrongList) {
            NetLoading.getInstance().getErrorHomeWorkList(HomeWorkActivity.this, false, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result,
                                           boolean isCache) {
                    if (code == 200) {
                        BigQuestion bigQuestion = ModelParser.parseModel(result, BigQuestion.class);
                        if (!CheckUtil.isEmpty(bigQuestion) && bigQuestion.CheckCode() && !CheckUtil.isEmpty(bigQuestion.getData()) && !CheckUtil.isEmpty(bigQuestion.getData().getList())) {
                            base_url = bigQuestion.getData().getBase_url();
                            base_url = saveHomeWorkIdUrl(base_url, "-1");
                            resetWorkData(false, bigQuestion.getData().list);
                        }
                    } else {
                        ToastUtil.superToast(HomeWorkActivity.this, "获取作业失败，请稍候重试!");
                    }
                }
            });
        } else {
            // Normal task: getIsCommitWork, the task id and the student id go with the request,
            // and the response body is handled by getWorkData.
            NetLoading.getInstance().getHomeWorkQuestionList(HomeWorkActivity.this, false, getIsCommitWork(), homeWorkListEntity.getTaskid(),
                    homeWorkListEntity.getStudentId(), new RequestInfo.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int code, String result,
                                                   boolean isCache) {
                            // a response without "type_content" counts as a failure
                            if (result.indexOf("type_content") <= -1) {
                                code = 201;
                            }
                            if (code == 200) {
                                getWorkData(result);
                            } else {
                                ToastUtil.superToast(HomeWorkActivity.this, "获取作业失败，请稍候重试!");
                            }
                        }
                    });
        }


    }

    /**
     * Rebuilds the pager now that the questions are loaded, then broadcasts code 0 so the receiver
     * restores the saved position and closes the progress bar.
     */
    @Override
    public boolean loadingFun() {
        initGPAdapter();
        Intent intent = new Intent(HOMEWORK_BROADCASTRECEIVER_TAG);
        intent.putExtra(HOMEWORK_BROADCASTRECEIVER_TAG, 0);
        sendBroadcast(intent);
        return false;
    }

    @Override
    public boolean LoadingData() {
        analysisHomeWorkData(true);

        return false;
    }

    @Override
    public boolean saveData() {

        if (isWrongList) {
            if (!CheckUtil.isEmpty(homeWorkListEntity) && "1".compareTo(homeWorkListEntity.getHas_done()) != 0) {
                saveDataToDB();
            }
        } else {
            BigQuestion.saveAllList(false, bigQuestions);
            int countdone = SmallQuestion.getDoWorkNum(homeWorkListEntity.getTaskid());
            homeWorkListEntity.setCount_done(countdone + "");
        }
        return false;
    }

    @Override
    public boolean saveFinish() {
        setReadItem();
        if (!CheckUtil.isEmpty(homeWorkListEntity) && "-1".compareTo(homeWorkListEntity.getTaskid()) == 0) {
            HomeWorkListEntity.saveOrUpdateErrorListData(homeWorkListEntity);
        } else {
            HomeWorkListEntity.saveOrUpdate(homeWorkListEntity);
        }
        setResultCode(1002, true);
        finish();
        return false;
    }


    /**
     * Replaces bigQuestions with bqs. In practice mode the first load blanks every user answer,
     * saves the list and sets the preference to 0. Later network loads copy the answer, isdo,
     * istrue, status and isarrange values from the local copy into the downloaded questions.
     */
    public void resetWorkData(boolean from, List<BigQuestion> bqs) {
        if (!CheckUtil.isEmpty(bigQuestions)) {
            bigQuestions.clear();
        }
        if (isFromHomeworkPractice && !CheckUtil.isEmpty(bqs)) {
            if (isClearCode == 1) {
                for (int i = 0; i < bqs.size(); i++) {
                    if (!CheckUtil.isEmpty(bqs.get(i).getSmallQuestions())) {
                        for (int j = 0; j < bqs.get(i).getSmallQuestions().size(); j++) {
                            bqs.get(i).getSmallQuestions().get(j).setUseranswer("");
                        }
                    }
                }
                BigQuestion.saveAllList(false, bqs);
                PreferencesUtil.putPreferences("IS_CLEAR_USER_ANSWER"
                        + Token.getInstance().userMsgModel.getId() + taskId, 0);
            } else if (isClearCode == 0) {
                List<BigQuestion> localBigQuestion = BigQuestion.getAllList(homeWorkListEntity.getTaskid(),
                        homeWorkListEntity.getStudentId());
                // The merge matches big questions by bigid and small questions by smallid.
                // Example: if the downloaded big question b1 and small question s2 both exist
                // locally with answer "A", the downloaded s2 receives "A" and its local flags.
                if (isNetData && !CheckUtil.isEmpty(localBigQuestion) && !CheckUtil.isEmpty(bqs)) {
                    for (int i = 0; i < bqs.size(); i++) {
                        for (int m = 0; m < localBigQuestion.size(); m++) {
                            if (bqs.get(i).getBigid().compareTo(
                                    localBigQuestion.get(m).getBigid()) == 0) {
                                if (!CheckUtil.isEmpty(bqs.get(i).getInfo())
                                        && !CheckUtil.isEmpty(localBigQuestion
                                        .get(m).getInfo())) {

                                    for (int j = 0; j < bqs.get(i).getInfo()
                                            .size(); j++) {
                                        for (int n = 0; n < localBigQuestion
                                                .get(m).getInfo().size(); n++) {
                                            if (bqs.get(i).getInfo().get(j)
                                                    .getSmallid()
                                                    .compareTo(
                                                            localBigQuestion
                                                                    .get(m)
                                                                    .getInfo()
                                                                    .get(n)
                                                                    .getSmallid()) == 0) {
                                                bqs.get(i)
                                                        .getInfo()
                                                        .get(j)
                                                        .setUseranswer(
                                                                localBigQuestion
                                                                        .get(m)
                                                                        .getInfo()
                                                                        .get(n)
                                                                        .getUseranswer());
                                                bqs.get(i)
                                                        .getInfo()
                                                        .get(j)
                                                        .setIsdo(
                                                                localBigQuestion
                                                                        .get(m)
                                                                        .getInfo()
                                                                        .get(n)
                                                                        .getIsdo());
                                                bqs.get(i)
                                                        .getInfo()
                                                        .get(j)
                                                        .setIstrue(
                                                                localBigQuestion
                                                                        .get(m)
                                                                        .getInfo()
                                                                        .get(n)
                                                                        .getIstrue());
                                                bqs.get(i)
                                                        .getInfo()
                                                        .get(j)
                                                        .setStatus(
                                                                localBigQuestion
                                                                        .get(m)
                                                                        .getInfo()
                                                                        .get(n)
                                                                        .getStatus());
                                                bqs.get(i)
                                                        .getInfo()
                                                        .get(j)
                                                        .setIsarrange(
                                                                localBigQuestion
                                                                        .get(m)
                                                                        .getInfo()
                                                                        .get(n)
                                                                        .getIsarrange());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        // Showing the loading popup here is what triggers LoadingData and loadingFun for either
        // data source.
        bigQuestions.addAll(bqs);
        showLoadingPupop("加载中...", true, this);
    }

    /**
     * A parse failure or an invalid body only prints the stack trace, so the list stays unchanged
     * and no message is shown.
     */
    public void getWorkData(String result) {
        try {
            BigQuestion bigQuestion = ModelParser.parseModel(result, BigQuestion.class);
            if (bigQuestion.CheckCode() && !CheckUtil.isEmpty(bigQuestion.data) && !CheckUtil.isEmpty(bigQuestion.data.list)) {
                base_url = saveHomeWorkIdUrl(bigQuestion.data.getBase_url(), homeWorkListEntity.getTaskid());
                isNetData = true;
                resetWorkData(false, bigQuestion.data.list);
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }


    /**
     * For network data only, unknown big-question types are removed by walking the list backwards,
     * so each removal does not shift an entry that is still to be checked. Types "1" to "6" are
     * kept.
     */
    public void analysisHomeWorkData(boolean isdb) {
        for (int i = bigQuestions.size() - 1; (!isDataFromDb) && i >= 0; i--) {
            if (CheckUtil.isEmpty(bigQuestions)) {
                break;
            }
            switch (bigQuestions.get(i).getType()) {
                case "6":
                case "1":
                case "2":
                case "3":
                case "5":
                case "4":

                    break;
                default://不在定义的大题范围内的删除
                    bigQuestions.remove(i);
                    break;
            }
        }
        // Each question gets the student id, and every audio file that is missing locally is
        // queued for download. Example: audio "a.mp3" is fetched from base_url + "a.mp3" into the
        // homework directory + "a.mp3". downLoadResourceList then runs on the queue.
        for (BigQuestion bigq : bigQuestions) {
            bigq.setStudentId(homeWorkListEntity.getStudentId());
            if (!CheckUtil.isEmpty(bigq.getAudio()))
                if (!checkFileExits(getHomeWorkDir(bigq.getAudio())))//大题音频文件
                    fileListModels.add(new FileListModel(getBase_url() + bigq.getAudio(), getHomeWorkDir(bigq.getAudio())));
            if (!CheckUtil.isEmpty(bigq.getSmallQuestions())) {
                for (SmallQuestion smq : bigq.getSmallQuestions()) {
                    // The choice, question and answer data are parsed using the parent's type and
                    // type_content, so each small question has to be handled together with its big
                    // question.
                    smq.getChooseJson(bigq.getType(), bigq.getType_content());
                    smq.getQuestionJson(bigq.getType(), bigq.getType_content());
                    smq.getAnserJson(bigq.getType(), bigq.getType_content());
                    // isdo is taken from the answer: an empty answer gives 0, and any other answer
                    // gives 1.
                    if (CheckUtil.isEmpty(smq.getUseranswer())) {
                        smq.setIsdo(0);
                    } else {
                        smq.setIsdo(1);
                    }

                    smq.setStudentId(homeWorkListEntity.studentId);
                    smq.setWorkid(bigq.getTaskid());
                    if (!CheckUtil.isEmpty(smq.getAudio())) {
                        if (!FileUtils.checkFileLExists(getHomeWorkDir(smq.getAudio()))) //小题音频文件
                            fileListModels.add(new FileListModel(getBase_url() + smq.getAudio(), getHomeWorkDir(smq.getAudio())));
                    }
                    if (!CheckUtil.isEmpty(smq.getSmallAudio(bigq.getType()))) {
                        if (!FileUtils.checkFileLExists(getHomeWorkDir(smq.getSmallAudio(bigq.getType())))) { //小题音频文件
                            fileListModels.add(new FileListModel(getBase_url() + smq.getSmallAudio(bigq.getType()), getHomeWorkDir(smq.getSmallAudio(bigq.getType()))));
                        }
                    }
                }
            }
            if (isWrongList) {
                bigq.setIswrong(1);
            }
            // Only network data is written back here. Data already read from the database is not
            // saved again.
            if (!isDataFromDb)
                BigQuestion.saveOrUpdate(true, bigq);
        }

        downLoadResourceList();
    }

    /**
     * Static, so it relies on PATH_DIR having been set in onCreate. It creates the directory when
     * it is missing and returns the home path + PATH_DIR + path.
     */
    public static String getHomeWorkDir(String path) {
        File tempFile = new File(BaseApplication.getInstance().getFileHomePath() + PATH_DIR);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return BaseApplication.getInstance().getFileHomePath() + PATH_DIR + path;
    }

    /**
     * Negative indices are ignored, and so is a target equal to the current position. For the same
     * big question with another small question it sets the small question directly, and defers it
     * through bSwitchPage only if the pager is not showing that page. When both indices change,
     * bSwitchPage defers the small question to onPageSelected. Example: from (1,2) to (3,0), the
     * pager moves to 3 and then calls setSubCurrentItem(3,0).
     */
    private void swapViewPageToItem(int item, int subitem) {
        if (item <= -1 || subitem <= -1) {
            return;
        }
        if (item == 0 && subitem == 0 && iChooseItem == item && iChooseSubItem == subitem) {
            return;
        }
        if (iChooseItem == item && iChooseSubItem == subitem && iChooseItem == homework_group.getCurrentItem()) {
            return;
        }
        if (iChooseItem == item && iChooseSubItem != subitem) {
            bSwitchPage = homework_group.getCurrentItem() != item;
            iChooseItem = item;
            iChooseSubItem = subitem;
            homework_group.setCurrentItem(item, true);
            hGroupPagerAdapter.setSubCurrentItem(item, subitem);
        } else if (iChooseItem != item && iChooseSubItem == subitem) {
            bSwitchPage = false;
            iChooseItem = item;
            iChooseSubItem = subitem;
            homework_group.setCurrentItem(item, true);
        } else {
            bSwitchPage = true;
            iChooseItem = item;
            iChooseSubItem = subitem;
            homework_group.setCurrentItem(item, true);
        }
    }

    /**
     * Only result 2002 from request 2001 is handled. back 1 jumps to the question picked on the
     * answer sheet. back 2 marks the task as done ("1"), saves the entity, returns 1004 and
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001
                && resultCode == 2002) {
            int back = data.getIntExtra("INTENT_RESULT_BACK", -1);
            if (back == 1) {
                swapViewPageToItem(data.getIntExtra("homework_to_answer_back_chooseitem", 0),
                        data.getIntExtra("homework_to_answer_back_choosesubitem", 0));
            } else if (back == 2) {
                /*
                * 作业已批改回退
                */
                if (!CheckUtil.isEmpty(homeWorkListEntity)) {
                    homeWorkListEntity.setHas_done("1");
                    if ("-1".compareTo(homeWorkListEntity.getTaskid()) == 0) {
                        HomeWorkListEntity.saveOrUpdateErrorListData(homeWorkListEntity);
                    } else {
                        HomeWorkListEntity.saveOrUpdate(homeWorkListEntity);
                    }
                }
                setResultCode(1004, true);
                finish();
            }
        }
    }

    /**
     * Code 0, sent by loadingFun, restores the position after a load.
     */
    private BroadcastReceiver changePageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra(HOMEWORK_BROADCASTRECEIVER_TAG, 0);
            if (code == 0) {
                // A Thread object can be started only once. Wrapping threadCloseProcess as a
                // Runnable in a new Thread lets it run after every load.
                if (!CheckUtil.isEmpty(threadCloseProcess)){
                    new Thread(threadCloseProcess).start();
                }
            }
        }
    };

    /**
     * The receiver registered here is released in onDestroy.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HOMEWORK_BROADCASTRECEIVER_TAG);
        registerReceiver(changePageReceiver, intentFilter);
    }

    /**
     * Waits 800 ms, then on the UI thread jumps to the saved position and closes the progress bar.
     * Run on a new Thread for each load.
     */
    private Thread threadCloseProcess = new Thread() {
        public void run() {
            try {
                Thread.sleep(800);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The indices come from the entity here because initHomeView zeroed the
                        // shared ones.
                        swapViewPageToItem(homeWorkListEntity.chooseItem, homeWorkListEntity.chooseSubItem);
                        NetRequest.getInstance().closeProgressBar(true);
                    }
                });
            } catch (Exception ep) {
            }
        }
    };

    /**
     * Used by analysisHomeWorkData to build the audio download URLs.
     */
    public String getBase_url() {
        return base_url;
    }


    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    /**
     * Resolves the file name inside the homework directory and loads the image at 300 by 300.
     */
    @Override
    public void setBitMap(String filename) {
        setHomeBitMap(getHomeWorkDir(filename), filename, 300, 300);

    }

    /**
     * True only when an entity exists and is in redo mode. backToHomeList then skips saving, and
     * getDataMsg sends this value with the task request.
     */
    public boolean getIsCommitWork() {
        if (CheckUtil.isEmpty(homeWorkListEntity) || !homeWorkListEntity.getIsDoWorkReDo()) {
            return false;
        }
        return true;
    }

    /**
     * Shares only when shareInfo is set, using fixed arguments and one fixed share target.
     */
    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
            shareMethod(0, shareInfo, bookId, "0", 0, "-", SHARE_MEDIA.WEIXIN_CIRCLE);

        }
        return false;
    }

}
