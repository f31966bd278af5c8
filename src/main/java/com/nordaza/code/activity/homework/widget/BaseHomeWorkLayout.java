/*
 * Base view for a homework question page that shares question lookup and a small audio play
 * control with its subclasses. Subclasses must set mContainer, mContext, iPosition and
 * iSubPosition, then call initSmallAudio to wire the play button. Taps go through
 * onClickPlayButton to AudioPlayer, whose listener reports play status to HomeWorkActivity.
 * audioButtonShow then redraws the button and progress ring from the playStatus field and the
 * activity's shared duration and progress values.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.AbCircleProgressBar;
import com.nordaza.utils.ToastUtil;

public abstract class BaseHomeWorkLayout extends RelativeLayout{
    protected RelativeLayout mContainer = null;
    protected HomeWorkActivity mContext = null;
    protected int iPosition = 0;
    protected int iSubPosition = 0;
    protected GroupPagerInterface groupPagerInterface = null;
    /**
     * Only 0 and 7 are drawn: 0 matches what start, pause and resume report, and 7 matches end.
     * This class itself only ever resets the field to -1.
     */
    protected int playStatus = -1;
    /**
     * All four arc colors are white, so the progress ring draws in one color.
     */
    protected int[] arcColors = {Color.WHITE, Color.WHITE, Color.WHITE,Color.WHITE};
    protected LinearLayout q_sub_audioplay = null;
    protected ImageView q_bottom_play_bt = null;
    protected AbCircleProgressBar q_bottom_play_progress = null;
    protected RelativeLayout q_bottom_play_bt_layout = null;

    public abstract void initView();
    public abstract void resetView();
    public abstract void resetData(int pagePosition);
    public abstract void swapViewPageItem(int position);
    public BaseHomeWorkLayout(Context context) {
        super(context);
    }

    public BaseHomeWorkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the text with a red "this question was not done" note in HTML markup, only when work
     * is committed, the question is not a demo and it was not done; otherwise the text comes back
     * unchanged.
     */
    public String getIsDoMsg(String dstr)
    {
        if(mContext.getIsCommitWork()&&(!mContext.getSmallQuestions(iPosition,iSubPosition).getIsDemo())){
            if(!mContext.getSmallQuestions(iPosition,iSubPosition).getIsDo()){
                String msg = "<a>"+dstr+"&nbsp;<font color='#e83428'>&nbsp;(这个题没做呀)&nbsp;</font>&nbsp;</a>";
                return msg;
            }
        }
        return dstr;
    }

    protected void initSmallAudio(final String audiostr) {
        // mContainer must already be set, because every control is looked up inside its
        // q_sub_audioplay layout. This is the only place the control fields are assigned.
        q_sub_audioplay = (LinearLayout) mContainer.findViewById(R.id.q_sub_audioplay);
        q_bottom_play_bt = (ImageView) q_sub_audioplay.findViewById(R.id.q_bottom_play_bt);
        q_bottom_play_progress = (AbCircleProgressBar) q_sub_audioplay.findViewById(R.id.q_bottom_play_progress);
        q_bottom_play_bt_layout = (RelativeLayout) q_sub_audioplay.findViewById(R.id.q_bottom_play_bt_layout);
        // With no audio path the whole control is hidden, and neither the click listener nor the
        // arc colors are set.
        if (CheckUtil.isEmpty(audiostr)) {
            q_sub_audioplay.setVisibility(GONE);
        } else {
            q_sub_audioplay.setVisibility(VISIBLE);
            q_bottom_play_bt_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags sub-item playback, then resolves the path through the homework
                    // directory and hands it to onClickPlayButton.
                    HomeWorkActivity.setbSubItemPlay(true);
                    onClickPlayButton(HomeWorkActivity.getHomeWorkDir(audiostr));
                }
            });
            q_bottom_play_progress.setArcColors(arcColors);
        }
    }

    /**
     * Replaces the AudioPlayer listener, then plays the path. Start reports status 0 to the
     * activity, and end reports 7 and clears the sub-item flag.
     */
    public void initAudioPlay(String path) {
        AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
            @Override
            public boolean audioPlayStart(boolean br) {
                HomeWorkActivity.setPlayStatus(0);
                return false;
            }

            @Override
            public boolean audioPlayStart(int playItem) {
                return false;
            }

            @Override
            public boolean audioPlayStop(boolean br) {
                return false;
            }

            @Override
            public boolean audioPlayEnd(int playItem) {
                HomeWorkActivity.setPlayStatus(7);
                HomeWorkActivity.setbSubItemPlay(false);
                return false;
            }
        });
        // Zeroing both values first makes audioButtonShow see them as equal and hide the ring
        // until new values are set.
        HomeWorkActivity.setMaxDuration(0);
        HomeWorkActivity.setCurrentProcess(0);
        if (HomeWorkActivity.checkFileExits(path)) {
            AudioPlayer.play(path, mContext);
        } else {
            // If the file is not there yet, only an "audio is loading" toast appears and nothing
            // plays.
            ToastUtil.superToast(mContext, "音频正在加载中");
        }
    }
    protected void onClickPlayButton( String audioPath) {
        // Status 0 or 3 starts playback from the beginning, 1 pauses and 2 resumes, and each of
        // these reports 0 to the activity; any other status does nothing.
        int status = AudioPlayer.getAudioStatus();
        switch (status) {
            case 0:
            case 3:
                initAudioPlay(audioPath);
                HomeWorkActivity.setPlayStatus(0);
                break;
            case 1:
                AudioPlayer.pause();
                HomeWorkActivity.setPlayStatus(0);
                break;
            case 2:
                AudioPlayer.resume();
                HomeWorkActivity.setPlayStatus(0);
                break;

            default:
                break;
        }
    }
    protected void audioButtonShow() {
        switch (playStatus) {
            // While paused the ring stays visible with the play icon. Otherwise the ring shows
            // with the pause icon unless both values are at or below -1 or are equal, e.g. 0 and 0
            // right after initAudioPlay, or 5000 and 5000 at the end.
            case 0:
                // audio status 2: paused
                if (AudioPlayer.getAudioStatus() == 2) {
                    q_bottom_play_progress.setVisibility(VISIBLE);
                    q_bottom_play_bt.setImageResource(R.mipmap.homework_play_bt);
                } else {
                    if ((HomeWorkActivity.maxDuration <= -1 && HomeWorkActivity.currentProcess <= -1) || (HomeWorkActivity.maxDuration == HomeWorkActivity.currentProcess)) {
                        q_bottom_play_progress.setVisibility(GONE);
                        q_bottom_play_bt.setImageResource(R.mipmap.homework_play_bt);
                    } else {
                        q_bottom_play_progress.setVisibility(VISIBLE);
                        q_bottom_play_bt.setImageResource(R.mipmap.homework_pause_bt);
                    }
                    q_bottom_play_progress.setMax(HomeWorkActivity.maxDuration);
                    // Progress is only set when the ring is at 0 or the new value is not lower:
                    // with the ring at 500, a currentProcess of 300 is ignored and 700 is applied.
                    if (q_bottom_play_progress.getProgress() == 0 || (q_bottom_play_progress.getProgress() >= 1 && HomeWorkActivity.currentProcess >= q_bottom_play_progress.getProgress())) {
                        q_bottom_play_progress.setProgress(HomeWorkActivity.currentProcess);
                    }
                }
                break;
            case 7:
                // The control fields stay null until initSmallAudio has run, so each is checked
                // before use.
                if (!CheckUtil.isEmpty(q_bottom_play_progress)) {
                    q_bottom_play_progress.setVisibility(GONE);
                    q_bottom_play_progress.setProgress(0);
                }
                if (!CheckUtil.isEmpty(q_bottom_play_bt)) {
                    q_bottom_play_bt.setImageResource(R.mipmap.homework_play_bt);
                }
                // Resetting to -1 draws the finished state once; later calls fall through to the
                // default branch until playStatus is set again.
                playStatus = -1;
                break;
            default:
                break;
        }
    }



}
