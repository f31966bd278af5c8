/*
 * Shows a unit's sentences as swipeable pages in an HScrollView and lets the learner play the
 * original audio, record their own reading, play that recording back and see a score. Button
 * callbacks from ReadPointView set choosePointitem, stop whatever is playing and then start
 * AudioPlayer or the recorder. Play status codes held in BaseSayActivity steer timerStatus, which
 * polls player progress, scores recorder results and refreshes the current adapter page: 0 for
 * original audio, 3 for recording playback, 2/4 while recording, 6, 7 and 41 for finishing steps,
 * and -1 after a reset. Dragging past the last page, or the course-list button, opens
 * PointReadSentenceActivity with the sentence list passed through a static setter, and its result
 * picks the page to show. Lifecycle methods stop audio and recording on pause, restore the saved
 * status on resume, save sentences on stop and release bitmaps on destroy.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovio.libspeechane.Recorder;
import com.norvovio.libspeechane.Recording;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.PointReadPagerAdapter;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ScoreUtil;
import com.nordaza.code.widget.HScrollView;
import com.nordaza.code.widget.PopupWindowUtil;
import com.nordaza.code.widget.ReadPointView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class PointReadActivity extends BaseSayActivity implements View.OnClickListener {
    /**
     * Public so other code can drive paging, and used by hScrollViewArrowScroll and
     * hScrollViewArrowScrollItem.
     */
    public HScrollView hscroll_view = null;

    private PointReadPagerAdapter pointReadAdapter = null;

    /**
     * Read from the "is_first_into_paly" preference, which defaults to true, so the play guide
     * overlay appears only on the first visit.
     */
    private boolean isFirstInto = true;
    private String alarmURL = null;

    /**
     * True only while the pager reports scroll state 1 (dragging). switchScreenToSentence checks
     * it, so that settling or programmatic scrolls never open the sentence view.
     */
    private boolean isScrolling = false;
    /**
     * Pixel offset from the previous onPageScrolled call. It starts at -1, and offsets are never
     * negative, so the very first callback can never count as a repeated offset.
     */
    private int lastValue = -1;
    /**
     * Set once the sentence view has been launched from a swipe. onPageScrolled fires many times
     * per drag, so without this flag the same activity would be started again and again. onResume
     * and onActivityResult clear it.
     */
    private boolean bPointReadSentenceActivity = false;

    /**
     * Built on the main thread in onCreate, so its messages run there. Message 20 loads the next
     * unit.
     */
    public CircleUnitPlayHanlder circleUnitPlayHanlder = null;

    private RelativeLayout play_guide_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this activity is shown, so a screen timeout does not cut
        // off playback or recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.study_pointread_activity);
        MobclickAgent.onEvent(PointReadActivity.this, "twpc_exposure");
        isFirstInto = PreferencesUtil.getPreferences("is_first_into_paly", true);
        play_guide_layout = (RelativeLayout) findViewById(R.id.play_guide_layout);
        play_guide_layout.setVisibility(View.GONE);
        // On the first visit the guide is shown and the preference is stored as false, so later
        // launches skip it.
        if (isFirstInto) {
            isFirstInto = false;
            play_guide_layout.setVisibility(View.VISIBLE);
            PreferencesUtil.putPreferences("is_first_into_paly", false);
        } else {
            play_guide_layout.setVisibility(View.GONE);
        }
        // Any tap on the guide overlay hides it, and nothing brings it back.
        play_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_guide_layout.setVisibility(View.GONE);
            }
        });

        // The shared tip dialog views are bound here, before initShowRecorderScore runs.
        tip_dialog_default = (LinearLayout) findViewById(R.id.tip_dialog_default);
        dialog_msgtitle_text = (TextView) findViewById(R.id.dialog_msgtitle_text);
        dialog_msg_text = (TextView) findViewById(R.id.dialog_msg_text);
        dialog_ok_bt = (TextView) findViewById(R.id.dialog_ok_bt);
        dialog_cancel_bt = (TextView) findViewById(R.id.dialog_cancel_bt);

        initShowRecorderScore();

        // The book id is also stored under "RN_BOOK" in preferences.
        bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
        PreferencesUtil.putPreferences("RN_BOOK", bookId);
        // This may be null. initHscrollView then builds a default folder from the book and unit
        // ids.
        PATH_DIR = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_PATH);

        hscroll_view = (HScrollView) findViewById(R.id.hscroll_view);
        hscroll_view.setSwitchInterface(new HScrollView.SwitchInterface() {

            @Override
            public boolean onSwitchPage(int page) {
                return false;
            }


            @Override
            public boolean onSwitchCancel(int page) {
                return false;
            }

        });

        // Creates the handler only if none exists yet.
        if (CheckUtil.isEmpty(this.circleUnitPlayHanlder)) {
            this.circleUnitPlayHanlder = new CircleUnitPlayHanlder();
        }
        // Must run after hscroll_view, bookId and PATH_DIR are set, because the pager setup and
        // the default path read all three.
        initHscrollView();
    }

    @Override
    protected void resetShowListData(int type) {
        // Ignores type and redraws only the current page with its sentence item.
        pointReadAdapter.reNotifyDataSetChanged(choosePointitem, getListSentenceXmlItem().get(choosePointitem));
    }

    @Override
    protected void switchButton() {
    }

    /**
     * Without a unit model in the intent, only the recorder is set up, and no adapter or pager
     * listeners are attached. Otherwise it sizes the sentence list, fills in PATH_DIR if needed,
     * builds the adapter with its button callbacks, wires the touch and page listeners, shows the
     * current page and then starts the recorder.
     */
    private void initHscrollView() {
        netUnitModel = (NetUnitModel) getIntent().getSerializableExtra(Config.LOOKANDSAY_READING_UNIT);
        chooseItem = getIntent().getIntExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, 0);
        if (CheckUtil.isEmpty(netUnitModel)) {
            initRecorder();
            return;
        }
        // Sizes the per-unit sentence storage by the number of unit XMLs in the model.
        initListSenctenceXML(netUnitModel.getUnitXMLs().size());
        if (CheckUtil.isEmpty(PATH_DIR)) {
            // The default folder for book id 12 and unit id 3 would be
            // "curriculum_5_book_12_unit_3/". Audio, cover and recording paths are all built on
            // top of it.
            PATH_DIR = "curriculum_5_book_" + bookId + "_unit_" + netUnitModel.getId() + "/";
        }
        // Prepares the sentence list for the unit at chooseItem before the adapter is built,
        // because the adapter and every callback below read getListSentenceXmlItem().
        setInitListSentenceXmlItem(chooseItem);
        pointReadAdapter =
                new PointReadPagerAdapter(this, new PointReadPagerAdapter.PointReadPagerAdapterListener() {
                    @Override
                    public void clickListItemId(int itemId) {
                    }
                }, new ReadPointView.ReadPointViewListener() {

                    // 退出
                    @Override
                    public boolean onClickBreak(int itemId) {
                        PointReadActivity.this.finish();
                        return false;
                    }

                    // 播放全部
                    @Override
                    public boolean onClickPlayAll(int itemId) {
                        // Stores the page and calls startPlayAll. In this class that method only
                        // stops single-sentence or recording playback; it starts no list playback.
                        choosePointitem = itemId;
                        startPlayAll(choosePointitem);
                        return false;
                    }

                    // 跳转到课文模式
                    @Override
                    public boolean onClicToCourseList(int itemId) {
                        choosePointitem = itemId;
                        // Stops list playback before leaving, so audio does not keep running under
                        // the sentence view.
                        checkStopAudioList();
                        jumpToSentence();
                        return false;
                    }

                    // 课文模式的播放原音
                    @Override
                    public boolean onClickAudioPlay(int itemId) {
                        // Toggles the original sentence audio. Any recording playback is stopped
                        // first. Status 6 is set and the page is redrawn, then the status drops to
                        // -1, so the page leaves its playback state before the original starts.
                        choosePointitem = itemId;
                        checkStopAudioList();
                        if (isPlayingRecorder()) {
                            AudioPlayer.stop();
                            setPlayStatus(6);
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            setPlayStatus(-1);
                        }
                        // Status 0 or 3 starts new playback. Status 1 is handled as playing and
                        // gets paused, and status 2 as paused and gets resumed. Any other value
                        // does nothing.
                        switch (AudioPlayer.getAudioStatus()) {

                            case 0:
                            case 3:
                                // Resetting both counters makes timerStatus read the real duration
                                // again, since it calls getDuration only while maxDuration is at
                                // most 1.
                                maxDuration = 0;
                                currentProcess = 0;
                                if (CheckUtil.isEmpty(getListSentenceXmlItem())) {
                                    return false;
                                }
                                // Clamps the index to the last sentence. With 5 sentences, an
                                // itemId of 7 becomes 4. choosePointitem keeps the unclamped
                                // value.
                                if (itemId >= getListSentenceXmlItem().size() - 1) {
                                    itemId = getListSentenceXmlItem().size() - 1;
                                }

                                // The full path is the app file home, then the unit folder, then
                                // the sentence's mp3 name.
                                String path = BaseApplication.getInstance().getFileHomePath()
                                        + PATH_DIR + getListSentenceXmlItem().get(itemId).getMp3();

                                AudioPlayer.play(path, PointReadActivity.this);
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                                setPlayStatus(0);
                                AudioPlayer
                                        .setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                                            @Override
                                            public boolean audioPlayStop(boolean isLoop) {
                                                return false;
                                            }

                                            @Override
                                            public boolean audioPlayStart(boolean isComp) {
                                                setPlayStatus(0);
                                                return false;
                                            }

                                            @Override
                                            public boolean audioPlayStart(int postion) {
                                                return false;
                                            }

                                            @Override
                                            public boolean audioPlayEnd(int postion) {
                                                // When the original finishes, the listen count goes
                                                // up by one and needUpdate is set to 1, so the item
                                                // counts as changed. The item used is whatever
                                                // choosePointitem holds at that moment.
                                                getListSentenceXmlItem().get(choosePointitem).newCourseModel.listen++;
                                                getListSentenceXmlItem().get(choosePointitem).newCourseModel.needUpdate = 1;

                                                return false;
                                            }
                                        });
                                break;
                            case 1:
                                AudioPlayer.pause();
                                setPlayStatus(0);
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                                break;
                            case 2:
                                AudioPlayer.resume();
                                setPlayStatus(0);
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                                break;
                        }
                        return false;
                    }

                    @Override
                    public boolean onClickAudioRecoder(int itemId) {
                        // Recording always begins from a quiet player. A running original is
                        // stopped with status 7, a running recording playback with status 6, and
                        // the status is reset to -1 before recorderStart.
                        checkStopAudioList();
                        choosePointitem = itemId;
                        if (isPlaying()) {
                            AudioPlayer.stop();
                            setPlayStatus(7);
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        }
                        if (isPlayingRecorder()) {
                            AudioPlayer.stop();
                            setPlayStatus(6);
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        }
                        setPlayStatus(-1);
                        recorderStart(itemId);
                        return false;
                    }

                    @Override
                    public boolean onClickAudioPlayRecoder(int itemId) {
                        // Plays the learner's own recording for this page, using the same 0/3, 1
                        // and 2 status handling as the original-audio button.
                        choosePointitem = itemId;
                        checkStopAudioList();
                        if (isPlaying()) {
                            AudioPlayer.stop();
                            setPlayStatus(7);
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            setPlayStatus(-1);
                        }

                        switch (AudioPlayer.getAudioStatus()) {

                            case 0:
                            case 3:
                                maxDuration = 0;
                                currentProcess = 0;
                                // When the sentence has a saved recording, it plays the last-take
                                // file if that file is on disk. Otherwise, and when no recording
                                // is saved, it falls back to AudioPlayer.playLast.
                                if (!CheckUtil.isEmpty(getListSentenceXmlItem().get(itemId).newCourseModel.recordmp3)) {
                                    String path = BaseApplication.getInstance().getFileHomePath()
                                            + getRecoderPath(getListSentenceXmlItem()
                                            .get(itemId))
                                            + getLastRecoderName(getListSentenceXmlItem()
                                            .get(itemId));
                                    if (FileUtils.checkFileExists(path)) {
                                        AudioPlayer.play(path, PointReadActivity.this);
                                    } else {
                                        AudioPlayer.playLast(PointReadActivity.this);
                                    }

                                } else {
                                    AudioPlayer.playLast(PointReadActivity.this);
                                }

                                AudioPlayer
                                        .setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                                            @Override
                                            public boolean audioPlayStop(boolean isLoop) {
                                                return false;
                                            }

                                            @Override
                                            public boolean audioPlayStart(boolean isComp) {
                                                setPlayStatus(3);
                                                return false;
                                            }

                                            @Override
                                            public boolean audioPlayStart(int postion) {
                                                return false;
                                            }

                                            @Override
                                            public boolean audioPlayEnd(int postion) {
                                                // Setting 6 on completion lets timerStatus redraw
                                                // the page and reset the status to -1.
                                                setPlayStatus(6);
                                                AudioPlayer.stop();
                                                return false;
                                            }
                                        });
                                // The status is set right away, and again when the player reports
                                // a start, so timerStatus begins tracking progress at once.
                                setPlayStatus(3);
                                break;
                            case 1:
                                AudioPlayer.pause();
                                setPlayStatus(3);
                                break;
                            case 2:
                                AudioPlayer.resume();
                                setPlayStatus(3);
                                break;
                        }

                        return false;
                    }

                    @Override
                    public void setCouseColorText(int itemId, String path) {
                        // Keeps the path handed back by the page view in the sentence's
                        // clorDisplay field.
                        getListSentenceXmlItem().get(itemId).newCourseModel.clorDisplay = path;
                    }

                    @Override
                    public void onPlayAllBook(int itemId) {
                    }
                });
        hscroll_view.setAdapter(pointReadAdapter);
        if (!CheckUtil.isEmpty(pointReadAdapter)) {
            pointReadAdapter.resetData();
        }

        // Any drag while list playback runs stops the audio. Calling timerStatus(0) straight away
        // applies the status 7 handling (redraw, reset and score update) without waiting for the
        // next tick. Returning false leaves the swipe to the pager.
        hscroll_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_MOVE:

                        if (isPlayingList()) {
                            AudioPlayer.stop();
                            setPlayStatus(7);
                            timerStatus(0);
                        }

                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        hscroll_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Closes any open popup, because it belongs to the page being left.
                PopupWindowUtil.getInstance();
                PopupWindowUtil.dismissPopup();
                // With no tracked action (status -1), any audio that is not already in player
                // status 3 is stopped when the page changes.
                if (PointReadActivity.this.getPlayStatus() == -1
                        && AudioPlayer.getAudioStatus() != 3) {
                    AudioPlayer.stop();
                }

                // Single-sentence original audio stops on a page change, but list playback keeps
                // running, since the list moves the pager itself.
                if (isPlaying()) {
                    if (!isPlayingList()) {
                        AudioPlayer.stop();
                        setPlayStatus(7);
                        timerStatus(0);
                    }
                }

                if (isPlayingRecorder()) {
                    AudioPlayer.stop();
                    setPlayStatus(6);
                    timerStatus(0);
                }
                // The new page becomes the active item, and only that page is redrawn.
                choosePointitem = arg0;
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                switchScreenToSentence(arg0, arg1, arg2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 1 is the pager's dragging state. Starting a drag also closes any popup.
                if (arg0 == 1) {
                    isScrolling = true;
                    PopupWindowUtil.getInstance();
                    PopupWindowUtil.dismissPopup();
                } else {
                    isScrolling = false;
                }

            }
        });
        // Shows the page held in choosePointitem without animation.
        hscroll_view.setCurrentItem(choosePointitem, false);
        initRecorder();
    }

    /**
     * Hands the unit model and the current sentence items to the sentence view through
     * PointReadSentenceActivity.setPointReadSentence, not through the intent. The intent carries
     * only the unit index, folder and book id. Request code 101 is the one onActivityResult looks
     * for.
     */
    private void jumpToSentence() {
        checkStopAudioList();
        Intent intent = new Intent(this, PointReadSentenceActivity.class);
        PointReadSentence pointReadSentence = new PointReadSentence();
        pointReadSentence.netUnitModel = netUnitModel;
        if (!CheckUtil.isEmpty(getListSentenceXmlItem())) {
            pointReadSentence.sentenceXMLs.clear();
            pointReadSentence.sentenceXMLs.addAll(getListSentenceXmlItem());
        }
        intent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, chooseItem);
        intent.putExtra(Config.LOOKANDSAY_READING_UNIT_PATH, PATH_DIR);
        intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, bookId);
        PointReadSentenceActivity.setPointReadSentence(pointReadSentence);
        startActivityForResult(intent, 101);
    }

    /**
     * Detects a drag past the last page. While dragging, two calls in a row with the same offset
     * must come on the last sentence, with the pager and choosePointitem both there, at position
     * == choosePointitem, with a fraction of exactly 0 and an offset of 0. For example, with 6
     * sentences on page 5, pulling left reports (5, 0.0, 0) over and over, and the second report
     * matches lastValue 0, so the sentence view opens. The method is synchronized, and lastValue
     * is updated on every call, dragging or not.
     */
    private synchronized void switchScreenToSentence(int arg0, float arg1, int arg2) {
        if (isScrolling) {
            // Both comparisons together hold only when lastValue equals arg2.
            if (lastValue <= arg2 && lastValue >= arg2) {
                if (lastValue == arg2) {
                    if (!CheckUtil.isEmpty(getListSentenceXmlItem())
                            && hscroll_view.getCurrentItem() == choosePointitem
                            && choosePointitem >= getListSentenceXmlItem().size() - 1
                            && hscroll_view.getCurrentItem() >= getListSentenceXmlItem().size() - 1) {
                        if (!bPointReadSentenceActivity) {
                            if (0 == arg1 && arg0 == choosePointitem && arg2 == 0) {
                                // This passes unless both the play status and the player status
                                // are 1, so a drag does not leave in the middle of that playback.
                                if (1 != getPlayStatus()
                                        || (1 == getPlayStatus() && 1 != AudioPlayer
                                        .getAudioStatus())) {
                                    bPointReadSentenceActivity = true;
                                    jumpToSentence();
                                }

                            }
                        }
                    }
                }
            }
        }

        lastValue = arg2;
    }

    public void hScrollViewArrowScroll(int focus) {
        // Pages the pager in the given focus direction, for code outside this class.
        hscroll_view.arrowScroll(focus);
    }

    public void hScrollViewArrowScrollItem(int Item) {
        // Jumps to the given page without animation.
        hscroll_view.setCurrentItem(Item, false);
    }

    /**
     * Moves to the next unit. setListSentenceXmlItem returns the unit index it actually settled
     * on, so an unchanged index, as on the last unit, skips the cover and adapter reload. The
     * pager always returns to page 0. The result is true only when the unit changed.
     */
    public boolean playListLoadNextCourse() {
        int courseitm = chooseCourseItem;
        chooseCourseItem = setListSentenceXmlItem(chooseCourseItem + 1);
        // Also checks that the new index lies within the unit XML list before reading its cover.
        if (courseitm != chooseCourseItem && !CheckUtil.isEmpty(netUnitModel.getUnitXMLs())
                && chooseCourseItem <= netUnitModel.getUnitXMLs().size() - 1) {
            if (!CheckUtil.isEmpty(netUnitModel.getUnitXMLs().get(chooseCourseItem).cover)) {
                // On screens narrower than 1500 pixels with density below 4, the "_3X" cover
                // variant is asked for. "cover.jpg" becomes "cover_3X.jpg", and any name ending in
                // neither ".jpg" nor ".png" stays unchanged. If the getter then reports no image,
                // the plain cover name is used instead.
                if (BaseApplication.getInstance().displayMetrics.widthPixels < 1500
                        && BaseApplication.getInstance().displayMetrics.density < 4.0F) {
                    String coverName = netUnitModel.getUnitXMLs().get(chooseCourseItem).cover;
                    if (coverName.endsWith(".jpg")) {
                        coverName = coverName.replace(".jpg", "_3X.jpg");
                    } else {
                        coverName = coverName.replace(".png", "_3X.png");
                    }
                    setReadPointCourseHeadImg(PATH_DIR + coverName);

                    if (CheckUtil.isEmpty(getReadPointCourseHeadImg())) {
                        setReadPointCourseHeadImg(PATH_DIR
                                + netUnitModel.getUnitXMLs().get(chooseCourseItem).cover);
                    }

                } else {
                    setReadPointCourseHeadImg(PATH_DIR
                            + netUnitModel.getUnitXMLs().get(chooseCourseItem).cover);
                }
            }

            if (!CheckUtil.isEmpty(pointReadAdapter)) {
                // Rebuilds every page, because the whole sentence list now belongs to another
                // unit.
                pointReadAdapter.resetDataAll();
            }
        }
        hScrollViewArrowScrollItem(0);
        return courseitm != chooseCourseItem;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initHeader() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio is stopped before anything it depends on is released.
        AudioPlayer.stop();
        if (!CheckUtil.isEmpty(netUnitModel)) {
            // Remembers the last page for this unit under "choosePointitem" plus the unit id. For
            // unit id 42 the key is "choosePointitem42".
            PreferencesUtil.putPreferences("choosePointitem" + netUnitModel.getUnitXMLs().get(chooseItem).getId(),
                    choosePointitem);
        }
        if (!CheckUtil.isEmpty(pointReadAdapter)) {
            // Frees the page bitmaps and drops the adapter, so later callbacks that check it for
            // emptiness skip their work.
            pointReadAdapter.recycleBitMap();
            pointReadAdapter = null;
        }
        clearMap();
        // Cancels the status timer, so timerStatus cannot run against the cleared list.
        if (!CheckUtil.isEmpty(timer)) {
            timer.cancel();
            timer = null;
        }
        listSentenceXml.clear();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the current page's buttons to their default look.
        onResumeStatus();
        // Clears the flag, so a later drag past the last page can open the sentence view again.
        bPointReadSentenceActivity = false;
        // Stops any recording left running while the activity was in the background.
        Recording.getInstance();
        Recording.stopRecording();
        // Restores the status saved in onPause. A recording cut off there comes back as 41, so the
        // next timerStatus call finishes it.
        setPlayStatus(iOnPauseRunning);
    }

    private void onResumeStatus() {
        if (!CheckUtil.isEmpty(pointReadAdapter) && choosePointitem >= 0) {
            pointReadAdapter.resetDefaultButtonStatus(choosePointitem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording in progress is stopped and marked 41, so it is finalized and scored once
        // status handling resumes.
        if (getPlayStatusIsRecorder()) {
            BaseApplication.getInstance().stopRecoder();
            setPlayStatus(41);
        }
        if (isPlaying()) {
            // Only single-sentence original audio is stopped here, so list playback status
            // survives the pause.
            if (!isPlayingList()) {
                AudioPlayer.stop();
                setPlayStatus(7);
            }
        }

        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(6);
        }
        // Saved so onResume can put the same status back.
        iOnPauseRunning = getPlayStatus();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Saves the sentence list whenever the activity leaves the screen, not only when it is
        // destroyed.
        saveListSentence();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass handles back, so the activity is already finishing when the
        // message logic runs.
        onBackPressMsg();
    }

    @Override
    protected synchronized void timerStatus(int mCurrentStatus) {
        try {
            switch (getPlayStatus()) {
                case 0:
                    // While the original plays, the position is copied into currentProcess, and
                    // the duration is read once while maxDuration is at most 1. Once the player
                    // stops, progress is set to full and the status moves to 7, so the next call
                    // takes case 7.
                    if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                        if (AudioPlayer.mPlayer.isPlaying()) {
                            currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
                            if (maxDuration <= 1) {
                                maxDuration = AudioPlayer.mPlayer.getDuration();
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                            if (currentProcess >= 1) {
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                        } else {
                            currentProcess = maxDuration;
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            setPlayStatus(7);
                        }
                    }
                    break;
                case 1:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    break;
                case 3:
                    // Same progress tracking as case 0, but for recording playback. On the end it
                    // moves to 6.
                    if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                        if (AudioPlayer.mPlayer.isPlaying()) {
                            currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
                            if (maxDuration <= 1) {
                                maxDuration = AudioPlayer.mPlayer.getDuration();
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                            if (currentProcess >= 1) {
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                        } else {
                            currentProcess = maxDuration;
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            setPlayStatus(6);
                        }
                    }
                    break;

                case 6:// 录音播放的状态
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    setPlayStatus(-1);
                    break;
                case 7:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    setPlayStatus(-1);
                    // The original has ended, so the sentence's score and counters are pushed
                    // through updateScore.
                    updateScore(getListSentenceXmlItem().get(choosePointitem));
                    break;
                case 13:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    setPlayStatus(-1);
                    break;
                // Recording in progress. Each tick parses the recorder result. The first block
                // runs once per recording, and setting status 4 makes later ticks skip it and wait
                // for a final result.
                case 2:// 录音状态
                case 4:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    if (checkTaskTime()) {
                        if (!isTimeOut) {
                            String results = Recorder.getInstance().getResult();
                            if (!CheckUtil.isEmpty(results)) {
                                SentenceScoreXML sentenceScoreXML = ScoreUtil.Score(results);
                                // The recording counts as finished when the result is
                                // "AudioRecordEnd" or progress has reached the maximum. The count
                                // goes up by one. The first ever take also sets recordmp3 and is
                                // saved under the main name, and every take is saved under the
                                // last-take name. The break then leaves the switch for this tick.
                                if ((sentenceScoreXML.name.compareTo("AudioRecordEnd") == 0
                                        || currentProcess >= maxDuration)
                                        && 4 != getPlayStatus()) {
                                    setPlayStatus(4);
                                    getListSentenceXmlItem().get(choosePointitem).newCourseModel.record++;
                                    if (CheckUtil.isEmpty(getListSentenceXmlItem().get(choosePointitem).newCourseModel.recordmp3)) {
                                        getListSentenceXmlItem().get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(getListSentenceXmlItem().get(choosePointitem))
                                                + getRecoderName(getListSentenceXmlItem().get(choosePointitem));
                                        saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)),
                                                getRecoderName(getListSentenceXmlItem().get(choosePointitem)));
                                    }

                                    saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)),
                                            getLastRecoderName(getListSentenceXmlItem()
                                                    .get(choosePointitem)));
                                    break;
                                }
                                if (sentenceScoreXML.isEnd) {
                                    // A failed scoring attaches the recorder list, sets the score
                                    // to 0 and still counts the attempt. The last-take file is
                                    // deleted, the status moves to 41 and the recorder is stopped.
                                    if (sentenceScoreXML.name.compareTo("AudioFailure") == 0) {
                                        currentProcess = maxDuration;
                                        getListSentenceXmlItem().get(choosePointitem).setSentenceScoreXML(getRecorderList(choosePointitem));
                                        getListSentenceXmlItem().get(choosePointitem).newCourseModel.score = 0;
                                        getListSentenceXmlItem().get(choosePointitem).newCourseModel.record++;
                                        FileUtils.deleteQuietly(new File(BaseApplication
                                                .getInstance().getFileHomePath()
                                                + getRecoderPath(getListSentenceXmlItem()
                                                .get(choosePointitem))
                                                + getLastRecoderName(getListSentenceXmlItem()
                                                .get(choosePointitem))));
                                        setPlayStatus(41);
                                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                                        BaseApplication.getInstance().stopRecoder();
                                        Recording.getInstance();
                                        Recording.stopRecording();
                                    } else {
                                        if (!CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
                                            // The score is summed from the result array. A score
                                            // at least equal to bestScore, or the first saved
                                            // take, becomes the new best and overwrites the main
                                            // file. With a best of 80, a new 85 raises the best to
                                            // 85 and replaces the main file, while a new 70 only
                                            // updates the last-take file.
                                            getListSentenceXmlItem().get(choosePointitem).newCourseModel.score = getSumScoreNum(sentenceScoreXML);
                                            getListSentenceXmlItem().get(choosePointitem).setSentenceScoreXML(sentenceScoreXML);
                                            if ((getListSentenceXmlItem().get(choosePointitem).newCourseModel.score >= getListSentenceXmlItem()
                                                    .get(choosePointitem).newCourseModel.bestScore)
                                                    || (CheckUtil.isEmpty(getListSentenceXmlItem()
                                                    .get(choosePointitem).newCourseModel.recordmp3))) {
                                                getListSentenceXmlItem().get(choosePointitem).newCourseModel.bestScore = getListSentenceXmlItem()
                                                        .get(choosePointitem).newCourseModel.score;
                                                getListSentenceXmlItem().get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(getListSentenceXmlItem().get(choosePointitem))
                                                        + getRecoderName(getListSentenceXmlItem().get(choosePointitem));
                                                saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)),
                                                        getRecoderName(getListSentenceXmlItem().get(choosePointitem)));
                                            }
                                            saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)),
                                                    getLastRecoderName(getListSentenceXmlItem()
                                                            .get(choosePointitem)));
                                            currentProcess = maxDuration;
                                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem, getListSentenceXmlItem()
                                                    .get(choosePointitem));
                                            setPlayStatus(41);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Recording is finished. The page is redrawn with its scored item, the recorder is
                // stopped, the item is marked changed and its score is pushed, the timeout flag is
                // cleared, and the score dialog appears if enabled.
                case 41:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem, getListSentenceXmlItem().get(choosePointitem));
                    setPlayStatus(-1);
                    BaseApplication.getInstance().stopRecoder();
                    getListSentenceXmlItem().get(choosePointitem).newCourseModel.needUpdate = 1;
                    updateScore(getListSentenceXmlItem().get(choosePointitem));
                    isTimeOut = false;

                    if (showRecoreScoreTip()) {
                        showRecorderScore(getListSentenceXmlItem().get(choosePointitem).newCourseModel.score);
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops single-sentence or recording playback. It runs timerStatus(0) straight after each
     * stop, so the 7 or 6 handling applies immediately.
     */
    private void startPlayAll(int itemId) {
        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(7);
            timerStatus(0);
        }

        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(6);
            timerStatus(0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 101 is handled. A missing PRACTICE_LOAD_FROM_ITEM
        // gives -1, and the current page is then kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    bPointReadSentenceActivity = false;
                    int swapItem = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);
                    if (swapItem >= 0) {
                        // Moves the pager and the active item to the sentence picked in the
                        // sentence view.
                        hscroll_view.setCurrentItem(swapItem, false);
                        choosePointitem = swapItem;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setBitMap(String path) {
        // Uses a fixed 768 by 690 target size with the two-argument overload.
        setBitMap(path, 768, 690);
    }

    /**
     * Lets other code post message 20 to load the next unit on the main thread. Any other message
     * is ignored.
     */
    public class CircleUnitPlayHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20:
                    playListLoadNextCourse();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean shareMide() {
        // Shares only when share info is present, to the SHARE_MEDIA.WEIXIN_CIRCLE target with
        // fixed extra arguments. It returns false either way.
        if (!CheckUtil.isEmpty(shareInfo)) {
            shareMethod(0, shareInfo, bookId, "0", 0, "-", SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        return false;
    }

}
