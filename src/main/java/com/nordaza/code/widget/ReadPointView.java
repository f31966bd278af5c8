/*
 * Builds one page of a point-reading screen for the sentence at index iPosition of the host
 * activity's sentence list. The page inflates a layout and shows the sentence text (as
 * word-coloured HTML once scores exist) and a score badge, with buttons to listen, record, replay
 * the recording and play the whole list. Most clicks are passed on as that index to a
 * ReadPointViewListener. The play-all button also drives the static AudioPlayer directly. The view
 * keeps no playback state of its own: it reads maxDuration, currentProcess, the play status and
 * choosePointitem from the PointReadActivity and redraws its buttons from them on every
 * reNotifyDataSetChanged.
 */
package com.nordaza.code.widget;

import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.PointReadActivity;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadPointView extends LinearLayout {
    /**
     * Typed as the concrete activity because the page reads and writes its shared playback fields
     * (maxDuration, currentProcess, choosePointitem, hscroll_view) and calls its helpers.
     */
    private PointReadActivity context = null;
    private RelativeLayout mContainer = null;
    /**
     * Created near the end of initView and given to AudioPlayer only when list playback is started
     * from this page, or when the activity is already playing a list at construction time.
     */
    private AudioPlayer.AudioPlayerListeren audioPlayerListeren = null;
    private ReadPointViewListener readPointViewListener = null;
    /**
     * Index into context.getListSentenceXmlItem(). It is also set as the tag of every button, so
     * each click reports which page it came from.
     */
    private int iPosition = 0;//当前item

    public TextView readpoint_display_text = null;
    public TextView readpoint_display_score = null;
    public TextView readpoint_audio_record_bt_text = null;
    public ImageView readpoint_audio_play_bt = null;//播放
    public ImageView readpoint_audio_record_bt = null;//跟读
    public ImageView readpoint_audio_record_play_bt = null;//回放
    public ImageView pointread_item_titlebar_left_img = null;//返回
    public ImageView pointread_item_titlebar_rightplay_img = null;//播放三角
    public ImageView pointread_item_titlebar_rightscore_img = null;//打分
    public ImageView pointread_item_titlebar_bgimg = null;//背景
    public ImageView pointread_item_sentence_bgimg = null;//背景
    /**
     * Each progress bar belongs to the button with the same name prefix. setProgressBarStatus and
     * the stop cases in playStatusShow decide when each is visible.
     */
    public AbCircleProgressBar readpoint_audio_play_bt_progress = null;
    public AbCircleProgressBar readpoint_audio_record_bt_progress = null;
    public AbCircleProgressBar readpoint_audio_record_play_bt_progress = null;

    /**
     * Reused for every analytics event from the play-all button. Its single "type" key is
     * overwritten before each event is sent.
     */
    HashMap<String, String> map = new HashMap<>();

    /**
     * The activity's sentence list must already hold an entry at item. initView calls getSentence
     * at once and fills the whole page before the constructor returns.
     */
    public ReadPointView(PointReadActivity context, int item, ReadPointViewListener readPointViewListener) {
        super(context);
        this.context = context;
        this.iPosition = item;
        this.readPointViewListener = readPointViewListener;
        initView();
    }

    /**
     * This constructor leaves iPosition at 0 and the listener null. It shows the first sentence,
     * and its buttons only dismiss the popup and send analytics.
     */
    public ReadPointView(PointReadActivity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Looked up in the activity's list on every call rather than cached, so a refresh always uses
     * the entry currently stored at iPosition.
     */
    public SentenceXML getSentence() {
        return (SentenceXML) context.getListSentenceXmlItem().get(iPosition);
    }

    /**
     * 更新数据
     */
    public void resetDataSen() {
        // Only delegates, so callers can use either name to redraw the page.
        reNotifyDataSetChanged();
    }


    /**
     * 设置进度
     *
     * @param ps 进度条
     */
    private void setProgressBarStatus(AbCircleProgressBar ps) {
        // The bar shows when at least one of maxDuration and currentProcess is above -1 and the
        // two differ. Equal values hide it. For example, max 5000 and current 1200 show it, while
        // max 5000 and current 5000 hide it.
        if (context.maxDuration > -1 || context.currentProcess > -1) {
            if (context.maxDuration != context.currentProcess) {
                ps.setVisibility(VISIBLE);
            } else {
                ps.setVisibility(GONE);
            }
        } else {
            ps.setVisibility(GONE);
        }

        ps.setMax(context.maxDuration);//进度条的长度
        // Progress only moves forward. It is written when the bar is still at 0 or when the new
        // value is at least the bar's current value. For example, a bar at 3000 ignores
        // currentProcess 2000 but accepts 3500. The max is updated on every call.
        if (ps.getProgress() == 0 || (ps.getProgress() >= 1 && context.currentProcess >= ps.getProgress())) {
            ps.setProgress(context.currentProcess);//滑动条当前的时间
        }
    }

    /**
     * 设置播放按钮的状态
     *
     * @param vi 播放按钮
     */
    private void setPlayButtonStatus(ImageView vi) {
        // The same -1 test as the progress bar: both values at -1 or below give the idle listen
        // icon. Otherwise the pause icon shows until the two values become equal.
        if (context.maxDuration <= -1 && context.currentProcess <= -1) {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_listen);
            return;
        }
        if (context.maxDuration != context.currentProcess) {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_listen_pause);
        } else {
            //播放按钮位暂停状态
            vi.setImageResource(R.mipmap.study_readpoint_sentence_listen);
        }
    }

    /**
     * 设置回放按钮的状态
     *
     * @param vi 播放按钮
     */
    private void setPlayRecorButtonStatus(ImageView vi) {
        // Same rule as setPlayButtonStatus, but it switches the replay button between its replay
        // icon and the stop icon.
        if (context.maxDuration <= -1 && context.currentProcess <= -1) {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_resay);
            return;
        }
        if (context.maxDuration != context.currentProcess) {
            vi.setImageResource(R.mipmap.icon_play_stop);
        } else {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_resay);
        }
    }

    /**
     * The activity's play status picks which button group to redraw. Each case touches only that
     * group, or resets one sibling button first. Statuses not listed change nothing.
     */
    private void playStatusShow() {
        switch (context.getPlayStatus()) {
            case 13:
                pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                break;
            // The replay button is reset before the listen button is updated, so only one of the
            // two can show an active icon.
            case 0:
                //恢复录音播放按钮
                readpoint_audio_record_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_resay);
                //设置界面显示效果
                setPlayButtonStatus(readpoint_audio_play_bt);
                setProgressBarStatus(readpoint_audio_play_bt_progress);
                break;
            // The mirror of the case above: the listen button goes idle while the replay button
            // and its bar follow the progress values.
            case 3:
                //恢复单句播放按钮
                readpoint_audio_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_listen);

                //设置界面显示效果
                setPlayRecorButtonStatus(readpoint_audio_record_play_bt);
                setProgressBarStatus(readpoint_audio_record_play_bt_progress);
                break;
            // While recording, the record image is hidden and a text label plus the record
            // progress bar are shown in its place. INVISIBLE keeps the image's space in the
            // layout.
            case 2: //录音中状态
                readpoint_audio_record_bt_text.setVisibility(VISIBLE);
                readpoint_audio_record_bt_text.setText("录音中");
                //设置界面显示效果
                setProgressBarStatus(readpoint_audio_record_bt_progress);
                readpoint_audio_record_bt.setVisibility(INVISIBLE);
                break;
            case 4: // 录音显示按钮状态
                // Uses the same visibility test as setProgressBarStatus, but applies it to the
                // label and the record button together: either the label and bar show, or the
                // plain button does.
                if (context.maxDuration > -1 || context.currentProcess > -1) {
                    if (context.maxDuration != context.currentProcess) {
                        readpoint_audio_record_bt_progress.setVisibility(VISIBLE);
                        readpoint_audio_record_bt_text.setVisibility(VISIBLE);
                        readpoint_audio_record_bt.setVisibility(INVISIBLE);
                    } else {
                        readpoint_audio_record_bt_progress.setVisibility(GONE);
                        readpoint_audio_record_bt_text.setVisibility(GONE);
                        readpoint_audio_record_bt.setVisibility(VISIBLE);
                    }
                } else {
                    readpoint_audio_record_bt_progress.setVisibility(GONE);
                    readpoint_audio_record_bt_text.setVisibility(GONE);
                    readpoint_audio_record_bt.setVisibility(VISIBLE);
                }
                // In this state the bar is filled to maxDuration rather than to currentProcess.
                // The label text comes from the activity, built from currentProcess.
                readpoint_audio_record_bt_progress.setProgress(context.maxDuration);
                readpoint_audio_record_bt_text.setText(context.getProgressBarScoreText(context.currentProcess));
                break;
            // Zeroing the progress before hiding the bar lets the forward-only rule in
            // setProgressBarStatus accept small values the next time the bar is shown.
            case 41:
                readpoint_audio_record_bt_progress.setProgress(0);
                readpoint_audio_record_bt_progress.setVisibility(GONE);
                readpoint_audio_record_bt_text.setVisibility(GONE);
                readpoint_audio_record_bt.setVisibility(VISIBLE);
                break;
            // The title-bar icon shows pause only when the player status is outside 0, 2 and 3 and
            // this page is choosePointitem. Every other page keeps the play icon while one page is
            // playing the list.
            case 1:
                if (AudioPlayer.getAudioStatus() == 0 || AudioPlayer.getAudioStatus() == 3 || AudioPlayer.getAudioStatus() == 2) {
                    pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                } else {
                    if (context.choosePointitem != iPosition) {
                        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                    } else {
                        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                    }
                }
                break;
            // Progress goes back to 0 for the same reason as in case 41: otherwise a later,
            // smaller value would be ignored by setProgressBarStatus.
            case 6: //录音回放停止
                readpoint_audio_record_play_bt_progress.setProgress(0);
                readpoint_audio_record_play_bt_progress.setVisibility(GONE);
                readpoint_audio_record_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_resay);
                break;
            case 7://音源播放停止
                readpoint_audio_play_bt_progress.setProgress(0);
                readpoint_audio_play_bt_progress.setVisibility(GONE);
                readpoint_audio_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_listen);
                break;
            case -1:
                pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                break;
            default:
                break;
        }
    }

    //设置默认显示状态
    public void resetDefaultButtonStatus() {
        // Puts all four button groups back to their idle icons and hides every bar and the record
        // label. Progress values are left as they are, and invalidate asks for a redraw.
        readpoint_audio_record_bt_progress.setVisibility(GONE);
        readpoint_audio_record_bt_text.setVisibility(GONE);
        readpoint_audio_record_bt.setVisibility(VISIBLE);

        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);

        readpoint_audio_play_bt_progress.setVisibility(GONE);
        readpoint_audio_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_listen);

        readpoint_audio_record_play_bt_progress.setVisibility(GONE);
        readpoint_audio_record_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_resay);
        invalidate();
    }

    /**
     * Redraws the page from the sentence in three steps: the score badge with the text, the replay
     * button, then the button states from playStatusShow. It runs at the end of initView and
     * through resetDataSen.
     */
    public void reNotifyDataSetChanged() {//加载数据
        //设置进度条标题 根据有无分数，是否进行录音
        if (!CheckUtil.isEmpty(getSentence().newCourseModel)) {
            // The badge needs both a score of 0 or more and a record count of at least 1. For
            // example, score 80 with record 0 stays hidden. The badge background is picked from
            // the score by SentenceXML.
            if (getSentence().getNewCourseModel().score < 0 || getSentence().getNewCourseModel().record < 1) { // 未评分
                readpoint_display_score.setVisibility(GONE);
            } else {
                readpoint_display_score.setVisibility(VISIBLE);
                readpoint_display_score.setText(getSentence().getNewCourseModel().getScore() + "分");
                readpoint_display_score.setBackgroundResource(SentenceXML.setReadPointScoreBg(getSentence().newCourseModel.score));
            }

            //设置分数颜色
            if (!CheckUtil.isEmpty(getSentence().sentenceScoreXML.mArray)) {
                // Words come from the activity's display string for the record, split on single
                // spaces, so two spaces in a row yield an empty token that still gets a colour
                // tag.
                String[] strs = context.getDisplayStr(getSentence().getRecord()).split(" ");
                //更换字的颜色
                getSentence().newCourseModel.clorDisplay = "";
                // iLen is the score count, clamped to the word count. Each word gets a colour from
                // its own score entry, matched by index; words without a score get colour 0.
                int iLen = getSentence().sentenceScoreXML.mArray.size();
                if (iLen > strs.length) {
                    iLen = strs.length;
                }

                // With fewer scores than words, the loop walks every word. For example, 5 words
                // and 3 scores colour words 0 to 2 from the scores and words 3 and 4 with colour
                // 0. Each score number is multiplied by 10 before the colour lookup, so 7 becomes
                // 70.
                if (iLen < strs.length) {
                    for (int i = 0; i <= strs.length - 1; i++) {
                        if (i <= iLen - 1) { // 特殊处理
                            getSentence().newCourseModel.clorDisplay = getSentence().newCourseModel.clorDisplay + "<font color='" + SentenceXML.setWorldColor(getSentence().sentenceScoreXML.mArray.get(i).number * 10) + "'>" + strs[i] + "</font> ";
                        } else {
                            getSentence().newCourseModel.clorDisplay = getSentence().newCourseModel.clorDisplay + "<font color='" + SentenceXML.setWorldColor(0) + "'>" + strs[i] + "</font> ";
                        }
                    }

                } else {
                    // Here there are at least as many scores as words. The loop walks the scores,
                    // but the guard stops at the last word, so 4 scores over 3 words produce 3
                    // tags. Every tag is followed by a space, so the string ends with one.
                    for (int i = 0; i < getSentence().sentenceScoreXML.mArray.size(); i++) {
                        if (i <= strs.length - 1 && i < getSentence().sentenceScoreXML.mArray.size()) {
                            getSentence().newCourseModel.clorDisplay = getSentence().newCourseModel.clorDisplay + "<font color='" + SentenceXML.setWorldColor(getSentence().sentenceScoreXML.mArray.get(i).number * 10) + "'>" + strs[i] + "</font> ";
                        }
                    }
                }

                // The listener gets the finished HTML together with this page's index, but only
                // when a listener exists and the string is not empty.
                if (!CheckUtil.isEmpty(readPointViewListener) && !CheckUtil.isEmpty(getSentence().newCourseModel.clorDisplay)) {
                    readPointViewListener.setCouseColorText(iPosition, getSentence().newCourseModel.clorDisplay);
                }
                // The scores are cleared after use, so colouring runs once each time new scores
                // arrive. Later refreshes reuse the stored clorDisplay through the branch below.
                getSentence().sentenceScoreXML.mArray.clear();
            }

            if (!CheckUtil.isEmpty(getSentence().getNewCourseModel().getClorDisplay())) {
                readpoint_display_text.setText(Html.fromHtml(getSentence().newCourseModel.clorDisplay));
            } else {
                readpoint_display_text.setText(Html.fromHtml(getSentence().getDisplay()));
            }
        } else {
            // Without a course model, the display string is set as plain text, not parsed as HTML.
            // When it is empty, the text set in initView stays.
            if (!CheckUtil.isEmpty(getSentence().getDisplay())) {
                readpoint_display_text.setText(getSentence().getDisplay());
            }
        }

        //是否存在录音文件，不存在隐藏回放
        if (!CheckUtil.isEmpty(getSentence().newCourseModel) && getSentence().newCourseModel.score > -1 && !CheckUtil.isEmpty(getSentence().newCourseModel.getRecordmp3())) {
            readpoint_audio_record_play_bt.setVisibility(VISIBLE);
        } else {
            readpoint_audio_record_play_bt.setVisibility(INVISIBLE);
        }
        //播放按钮状态显示
        playStatusShow();
    }

    //初始化数据
    private void initView() {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            // Screens at least 1500 px wide get the 4x layout, and the result is scaled by
            // screenWidthScale. If inflation runs out of memory, a low-memory flag is set both on
            // the application and in preferences.
            if (BaseApplication.getInstance().displayMetrics.widthPixels >= 1500) { //宽屏使用4x布局
                mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.study_readpoint_adapter_4x, null);
            } else {
                mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.study_readpoint_adapter, null);
            }
            RelayoutViewTool.relayoutViewWithScale(mContainer, BaseApplication.screenWidthScale);
        } catch (OutOfMemoryError e) {
            BaseApplication.getInstance().bMemoryCanUsed = false;
            PreferencesUtil.putPreferences("PMEMORY_CAN_USED", false);
        }
        addView(mContainer, lp);
        setGravity(Gravity.TOP);

        readpoint_display_text = (TextView) mContainer.findViewById(R.id.readpoint_display_text);
        // Plain display text is shown first. reNotifyDataSetChanged at the end of initView
        // replaces it with the coloured or final version.
        readpoint_display_text.setText(getSentence().getDisplay());

        readpoint_display_score = (TextView) mContainer.findViewById(R.id.readpoint_display_score);

        pointread_item_titlebar_left_img = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_left_img);
        pointread_item_titlebar_rightplay_img = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_rightplay_img);
        pointread_item_titlebar_rightscore_img = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_rightscore_img);
        readpoint_audio_play_bt = (ImageView) mContainer.findViewById(R.id.readpoint_audio_play_bt);

        pointread_item_titlebar_bgimg = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_bgimg);
        // The header background comes from the activity and is set only when it is not null. The
        // sentence picture is loaded through the activity only when img_url is non-empty.
        if (context.getReadPointCourseHeadImg() != null) {
            pointread_item_titlebar_bgimg.setBackgroundDrawable(context.getReadPointCourseHeadImg());
        }
        pointread_item_sentence_bgimg = (ImageView) mContainer.findViewById(R.id.pointread_item_sentence_bgimg);
        Log.w("img_url==" + getSentence().img_url);
        if (!CheckUtil.isEmpty(getSentence().img_url)) {
            pointread_item_sentence_bgimg.setImageBitmap(context.getBitMap(getSentence().img_url));
        }

        readpoint_audio_record_play_bt_progress = (AbCircleProgressBar) mContainer.findViewById(R.id.readpoint_audio_record_play_bt_progress);
        readpoint_audio_play_bt_progress = (AbCircleProgressBar) mContainer.findViewById(R.id.readpoint_audio_play_bt_progress);
        readpoint_audio_record_bt_progress = (AbCircleProgressBar) mContainer.findViewById(R.id.readpoint_audio_record_bt_progress);
        readpoint_audio_record_bt_text = (TextView) mContainer.findViewById(R.id.readpoint_audio_record_bt_text);
        // Hidden until playStatusShow enters a recording state.
        readpoint_audio_record_bt_text.setVisibility(GONE);

        // The index is autoboxed into the tag here and cast back to Integer in onClick.
        pointread_item_titlebar_rightscore_img.setTag(iPosition);
        pointread_item_titlebar_rightscore_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every button first dismisses any open popup. This one and the other audio
                // buttons are then ignored while the activity reports that recording is in
                // progress.
                PopupWindowUtil.getInstance().dismissPopup();
                if (context.getPlayStatusIsRecorder()) {
                    return;
                } // 录音中禁止操作
                if (!CheckUtil.isEmpty(readPointViewListener)) {
                    readPointViewListener.onClicToCourseList((Integer) v.getTag());
                }
            }
        });

        readpoint_audio_play_bt.setTag(iPosition);
        readpoint_audio_play_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupWindowUtil.getInstance().dismissPopup();
                if (context.getPlayStatusIsRecorder()) {
                    return;
                } // 录音中禁止操作
                if (!CheckUtil.isEmpty(readPointViewListener)) {
                    readPointViewListener.onClickAudioPlay((Integer) v.getTag());
                }
                // The analytics event is sent even without a listener, but not when the click was
                // blocked by recording.
                MobclickAgent.onEvent(context, "twpc_play_click");
            }
        });

        readpoint_audio_record_bt = (ImageView) mContainer.findViewById(R.id.readpoint_audio_record_bt);
        readpoint_audio_record_bt.setTag(iPosition);
        readpoint_audio_record_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupWindowUtil.getInstance().dismissPopup();
                if (context.getPlayStatusIsRecorder()) {
                    return;
                } // 录音中禁止操作
                if (!CheckUtil.isEmpty(readPointViewListener)) {
                    readPointViewListener.onClickAudioRecoder((Integer) v.getTag());
                }
            }
        });

        readpoint_audio_record_play_bt = (ImageView) mContainer.findViewById(R.id.readpoint_audio_record_play_bt);
        readpoint_audio_record_play_bt.setTag(iPosition);
        readpoint_audio_record_play_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupWindowUtil.getInstance().dismissPopup();
                if (context.getPlayStatusIsRecorder()) {
                    return;
                } // 录音中禁止操作
                if (!CheckUtil.isEmpty(readPointViewListener)) {
                    readPointViewListener.onClickAudioPlayRecoder((Integer) v.getTag());
                }
            }
        });


        pointread_item_titlebar_left_img.setTag(iPosition);
        // Unlike the other buttons, back has no recording check, so it still reaches the listener
        // while recording.
        pointread_item_titlebar_left_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupWindowUtil.getInstance().dismissPopup();
                if (!CheckUtil.isEmpty(readPointViewListener)) {
                    readPointViewListener.onClickBreak((Integer) v.getTag());
                }
                MobclickAgent.onEvent(context, "twpc_backButtonClick_click");
            }
        });
        pointread_item_titlebar_rightplay_img.setTag(iPosition);
        // Follows the same three cases as startPlayAll, with analytics events added, so a change
        // to one switch usually belongs in the other too.
        pointread_item_titlebar_rightplay_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context.getPlayStatusIsRecorder()) {
                    return;
                } // 录音中禁止操作
                // Shadows the field with the same value, read back from the tag.
                int iPosition = (Integer) v.getTag();
                if (!CheckUtil.isEmpty(readPointViewListener)) {
                    readPointViewListener.onClickPlayAll(iPosition);
                }

                // Set before the switch so the playlist starts at this page and the pager scrolls
                // to it.
                context.choosePointitem = iPosition;
                switch (AudioPlayer.getAudioStatus()) {
                    case 0:
                    case 3: //播放
                        context.setPlayStatus(1);
                        map.put("type", "播放");
                        MobclickAgent.onEvent(context, "twpc_unitPlay_click", map);
                        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);

                        // Paths are built as home path + PATH_DIR + each sentence's mp3, in list
                        // order, so a player index equals a sentence index.
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < context.getListSentenceXmlItem().size(); i++) {
                            list.add(BaseApplication.getInstance().getFileHomePath() + context.PATH_DIR + ((SentenceXML) context.getListSentenceXmlItem().get(i)).getMp3());
                        }

                        // Playback starts at choosePointitem, and then this page's listener is
                        // registered to handle the end of each item.
                        AudioPlayer.playList(context.choosePointitem, list, context);
                        context.setPlayStatus(1);
                        AudioPlayer.setAudioPlayListener(audioPlayerListeren);
                        break;
                    case 1: //暂停
                        AudioPlayer.pause();
                        context.setPlayStatus(1);
                        map.put("type", "暂停");
                        MobclickAgent.onEvent(context, "twpc_unitPlay_click", map);
                        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                        break;
                    // The pager is moved to the chosen page. If the player's current list item
                    // differs, it stops and restarts the list from the chosen item; otherwise it
                    // simply resumes.
                    case 2: //继续播放
                        map.put("type", "播放");
                        MobclickAgent.onEvent(context, "twpc_unitPlay_click", map);
                        context.hscroll_view.setCurrentItem(context.choosePointitem, true);
                        if (AudioPlayer.getPlayListNum() != context.choosePointitem) {//与现在播放的不一样，停止
                            AudioPlayer.stop();
                            AudioPlayer.resumePlayList(context.choosePointitem);
                        } else {
                            AudioPlayer.resume();
                        }
                        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                        context.setPlayStatus(1);
                        break;
                    default:
                        break;
                }
            }
        });

        // Of the four callbacks, only audioPlayStart(int) and audioPlayEnd do any work. All four
        // return false.
        audioPlayerListeren = new AudioPlayer.AudioPlayerListeren() {

            @Override
            public boolean audioPlayStop(boolean bInterupt) {
                return false;
            }

            @Override
            public boolean audioPlayStart(int pos) {
                // If the title-bar image is missing, playback is stopped instead of updating the
                // icon.
                if (CheckUtil.isEmpty(pointread_item_titlebar_rightplay_img)) {
                    AudioPlayer.stop();
                } else {
                    pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                }
                return false;
            }

            @Override
            public boolean audioPlayStart(boolean bInterupt) {
                return false;
            }


            @Override
            public boolean audioPlayEnd(int playItem) {
                // Negative item numbers are ignored. Playback stops when the activity or its list
                // is empty.
                if (playItem >= 0) {
                    if (CheckUtil.isEmpty(context) || CheckUtil.isEmpty(context.getListSentenceXmlItem())) {
                        AudioPlayer.stop();
                        return false;
                    }
                    // Each finished item whose course model exists adds one listen, is flagged
                    // with needUpdate 1 and is handed to the activity's updateScore.
                    if (!CheckUtil.isEmpty(context.getListSentenceXmlItem().get(playItem).newCourseModel)) {
                        ((SentenceXML) context.getListSentenceXmlItem().get(playItem)).newCourseModel.listen += 1;
                        ((SentenceXML) context.getListSentenceXmlItem().get(playItem)).newCourseModel.needUpdate = 1;
                        context.updateScore((SentenceXML) context.getListSentenceXmlItem().get(playItem));
                    }
                    pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                    // In play status 1 the selection moves one item forward and the pager scrolls
                    // right, so list playback walks through the pages.
                    if (context.getPlayStatus() == 1) {//全部播放模式下一首
                        context.choosePointitem++;
                        context.hScrollViewArrowScroll(View.FOCUS_RIGHT);
                    }

                    // Wraps after the last sentence. For example, with 10 sentences, finishing
                    // item 9 makes choosePointitem 10, which resets it to 0, pauses the player and
                    // sends message 20 to the activity's handler.
                    if (context.choosePointitem >= context.getListSentenceXmlItem().size()) {
                        context.choosePointitem = 0;
                        AudioPlayer.pause();
                        context.setPlayStatus(1);
                        context.circleUnitPlayHanlder.sendMessage(context.circleUnitPlayHanlder.obtainMessage(20));
                    }
                }
                return false;
            }
        };

        // A page built while the activity is already playing a list registers its listener right
        // away, without waiting for a play-all click.
        if (context.isPlayingList()) {
            AudioPlayer.setAudioPlayListener(audioPlayerListeren);
        }

        reNotifyDataSetChanged(); //手动加载
    }


    //开始播放全部
    public void startPlayAll(int iPosition) {
        if (context.getPlayStatusIsRecorder()) {
            return;
        } // 录音中禁止操作
        if (!CheckUtil.isEmpty(readPointViewListener)) {
            readPointViewListener.onClickPlayAll(iPosition);
        }
        context.choosePointitem = iPosition;
        switch (AudioPlayer.getAudioStatus()) {
            case 0:
            case 3: //播放
                context.setPlayStatus(1);
                pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);

                List<String> list = new ArrayList<String>();
                for (int i = 0; i < context.getListSentenceXmlItem().size(); i++) {
                    list.add(BaseApplication.getInstance().getFileHomePath() + context.PATH_DIR + ((SentenceXML) context.getListSentenceXmlItem().get(i)).getMp3());
                }

                AudioPlayer.playList(context.choosePointitem, list, context);
                context.setPlayStatus(1);
                AudioPlayer.setAudioPlayListener(audioPlayerListeren);
                break;
            case 1: //暂停
                AudioPlayer.pause();
                context.setPlayStatus(1);
                pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                break;
            case 2: //继续播放
                context.hscroll_view.setCurrentItem(context.choosePointitem, true);
                if (AudioPlayer.getPlayListNum() != context.choosePointitem) {//与现在播放的不一样，停止
                    AudioPlayer.stop();
                    AudioPlayer.resumePlayList(context.choosePointitem);
                } else {
                    AudioPlayer.resume();
                }
                pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                context.setPlayStatus(1);
                break;
            default:
                break;
        }
    }

    /**
     * Every callback receives the page index. The return values are never read by this class.
     */
    public interface ReadPointViewListener {
        /**
         * 返回按钮
         */
        boolean onClickBreak(int position);

        boolean onClicToCourseList(int position);

        /**
         * 播放
         */
        boolean onClickAudioPlay(int position);


        /**
         * 播放所有句子
         */
        boolean onClickPlayAll(int position);

        /**
         * 开始录音
         */
        boolean onClickAudioRecoder(int position);


        /**
         * 回放录音
         */
        boolean onClickAudioPlayRecoder(int position);

        void onPlayAllBook(int choosePointitem);

        /**
         * Receives the word-coloured HTML built in reNotifyDataSetChanged.
         */
        void setCouseColorText(int position, String colorDisplay);
    }

    public void recycleBitMap() {
    }


}
