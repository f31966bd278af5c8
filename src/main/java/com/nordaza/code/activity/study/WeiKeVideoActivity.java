/*
 * Plays a lesson video from the URL carried by the intent's WeiKeEntity in a VideoView, with a
 * seek bar, elapsed and total time, and title and bottom bars that fade out and back in. A
 * background poll loop started by threadMethod wakes every 500 ms, samples the position, fills in
 * the duration once it is known, posts UI updates and drives the auto-hide countdown through
 * oldTime and newTime. A network observer restarts playback on wifi, asks before playing on mobile
 * data and pauses when no network is active. onPause saves the position and stops the loop,
 * onResume seeks back and starts a new loop, and completion rewinds and may offer sharing.
 */
package com.nordaza.code.activity.study;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.entity.WeiKeEntity;
import com.nordaza.code.net.netobserver.NetMonitor;
import com.nordaza.code.net.netobserver.NetObserver;
import com.nordaza.code.net.netobserver.Network;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微课视频播放
 */
public class WeiKeVideoActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView play_audio_time_text = null, play_audio_full_time_text = null, video_play_name = null;
    private SeekBar play_audio_seekbar = null;
    private VideoView play_video_sview = null;
    private ImageView play_video_img_bt = null;
    private WeiKeEntity weiKeEntity = null;
    private RelativeLayout video_title_layout = null, video_bottom_layout = null, video_showtools_layout = null;
    private LinearLayout video_back_layout = null;
    /**
     * Set only in onPause when the video was actually playing; onResume restores playback only
     * when it is true.
     */
    private boolean isPause = false;
    /**
     * Position in ms saved by onPause, used by onResume to seek back, then cleared to 0.
     */
    private int videoProgress = 0;

    /**
     * Registered with NetMonitor at the end of onCreate and removed in onDestroy.
     */
    private NetObserver mNetObserver = new NetObserver() {
        @Override
        public void notify(NetAction action) {
            if (action.isAvailable()) {
                if (action.isWifi()) {
                    UIDialogUtil.getInstance().closeProgressBar(true);
                    // A positive maxDuration means the poll loop has already read the length, so
                    // the source is loaded and start resumes it; otherwise playVideo sets the URI
                    // again and starts a fresh poll loop.
                    if (maxDuration > 0) {
                        play_video_sview.start();
                    } else {
                        playVideo();
                    }
                } else {
                    // Counter in preferences: starts at 0 and goes up by one each time the user
                    // picks play, so the prompt appears only while it is below 2; after two
                    // confirmations mobile playback goes on without asking, and cancel closes the
                    // screen.
                    if (PreferencesUtil.getPreferences("download_mobile_tip", 0) < 2) {
                        play_video_sview.pause();
                        UIDialogUtil.getInstance().startDefaultDialog(WeiKeVideoActivity.this, "当前网络模式在非wifi网络下，是否继续播放", "", null, "播放", "取消", new UIDialogUtil.DialogListener() {
                            @Override
                            public void clickOk(String id) {
                                play_video_sview.start();
                                PreferencesUtil.putPreferences("download_mobile_tip", PreferencesUtil.getPreferences("download_mobile_tip", 0) + 1);
                            }

                            @Override
                            public void clickCancel() {
                                finish();
                            }
                        });
                    }
                }
            }
            // Checked on every notification, whatever the action says: with no active network it
            // warns, hides the progress bar and, once a duration is known, pauses.
            if (Network.getCurrentActiveNetwork(WeiKeVideoActivity.this) == null) {
                Toast.makeText(mContext, "当前无网络连接，请检查网络设置以及APP网络权限", Toast.LENGTH_SHORT).show();
                UIDialogUtil.getInstance().closeProgressBar(true);
                if (maxDuration > 0) {
                    play_video_sview.pause();
                }
            }
        }
    };
    /**
     * oldTime is when the controls were last shown or touched, newTime is stamped by each poll
     * tick; their gap drives auto-hide.
     */
    private long oldTime = 0, newTime = 0;
    /**
     * Becomes true only when a fade-out finishes; tap handlers fade the bars back in only then, so
     * taps during the fade-out are ignored.
     */
    private boolean isShowTween = false;
    /**
     * The latest animation, shared by both bars; it is cancelled before replacement in
     * dismissTools, showEndTween and onPause.
     */
    private AlphaAnimation alphaAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕唤醒
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.study_videoplay_activity);
        mContext = this;
        video_play_name = (TextView) findViewById(R.id.video_play_name);
        play_video_img_bt = (ImageView) findViewById(R.id.play_video_img_bt);
        play_video_img_bt.setOnClickListener(this);
        play_audio_time_text = (TextView) findViewById(R.id.play_audio_time_text);
        play_audio_full_time_text = (TextView) findViewById(R.id.play_audio_full_time_text);
        play_audio_seekbar = (SeekBar) findViewById(R.id.play_audio_seekbar);
        play_video_sview = (VideoView) findViewById(R.id.play_video_sview);
        //seekbar事件
        play_audio_seekbar.setOnSeekBarChangeListener(new SeekBarChEvent());
        video_title_layout = (RelativeLayout) findViewById(R.id.video_title_layout);
        video_title_layout.setOnClickListener(this);
        video_bottom_layout = (RelativeLayout) findViewById(R.id.video_bottom_layout);
        video_bottom_layout.setOnClickListener(this);
        video_back_layout = (LinearLayout) findViewById(R.id.video_back_layout);
        video_back_layout.setOnClickListener(this);
        video_showtools_layout = (RelativeLayout) findViewById(R.id.video_showtools_layout);
        video_showtools_layout.setOnClickListener(this);
        // The extra must be present, because the entity is dereferenced right away and later
        // supplies the URL and share data.
        weiKeEntity = (WeiKeEntity) getIntent().getSerializableExtra(Config.WEIKE_UNIT_NAME);
        if (CheckUtil.isEmpty(weiKeEntity.getName())) {
            video_play_name.setText("Video");
        } else {
            video_play_name.setText(weiKeEntity.getName());
        }
        // Playback starts first; on mobile data with the counter below 2 it is paused at once and
        // waits for the user's answer.
        playVideo();
        // Same prompt rule as the network observer, so a screen opened on mobile data asks before
        // the observer is registered.
        if (NetworkUtils.isConnectNetwork(this) && !NetworkUtils.isWifiConnected(this)) {
            if (PreferencesUtil.getPreferences("download_mobile_tip", 0) < 2) {
                play_video_sview.pause();
                UIDialogUtil.getInstance().startDefaultDialog(this, "当前网络模式在非wifi网络下，是否继续播放", "", null, "播放", "取消", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String id) {
                        play_video_sview.start();
                        PreferencesUtil.putPreferences("download_mobile_tip", PreferencesUtil.getPreferences("download_mobile_tip", 0) + 1);

                    }

                    @Override
                    public void clickCancel() {
                        finish();
                    }
                });
            }
        }
        //网络观察者
        NetMonitor.getInstance().addObserver(mNetObserver);
    }

    @Override
    protected void initHeader() {

    }

    /**
     * Fades both bars from transparent to opaque over 2000 ms and restarts the countdown; with
     * oldTime = 10000 the fade-out begins on the first tick at or after 14000.
     */
    private void showStartTween() {
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);// 设置动画执行完毕后是否继续显示动画的最后一帧，false则回到动画的第一帧（不设置时默认为false）
        alphaAnimation.setStartOffset(0);// 设置动画延迟执行的时间，单位毫秒
        video_title_layout.setAnimation(alphaAnimation);
        video_bottom_layout.setAnimation(alphaAnimation);
        alphaAnimation.start();
        oldTime = System.currentTimeMillis();
    }

    /**
     * Fades both bars to transparent over 1000 ms; fillAfter keeps them hidden, and only the end
     * callback marks them as hidden.
     */
    private void dismissTween() {
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);// 设置动画执行完毕后是否继续显示动画的最后一帧，false则回到动画的第一帧（不设置时默认为false）
        alphaAnimation.setStartOffset(0);// 设置动画延迟执行的时间，单位毫秒
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowTween = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        video_title_layout.setAnimation(alphaAnimation);
        video_bottom_layout.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    private void dismissTools() {
        // The poll loop ticks about every 500 ms. The controls start fading on the first tick at
        // least 4000 ms after oldTime, and oldTime is then moved out of reach, so later ticks do
        // not restart the fade until the countdown is reset.
        if (newTime - oldTime >= 4 * 1000) {
            oldTime = Long.MAX_VALUE;
            // Stops a fade-in still running so the fade-out replaces it.
            if (!CheckUtil.isEmpty(alphaAnimation)) {
                alphaAnimation.cancel();
            }
            dismissTween();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poll loop sees this on its next check, within one 500 ms sleep, and stops touching
        // the views.
        isPlaying = false;
        NetMonitor.getInstance().delObserver(mNetObserver);
    }

    /**
     * Shows the bars at once with a zero-length fade-in kept by fillAfter; unlike showStartTween
     * it leaves oldTime unchanged.
     */
    private void showEndTween() {
        if (!CheckUtil.isEmpty(alphaAnimation)) {
            alphaAnimation.cancel();
        }
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(0);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);// 设置动画执行完毕后是否继续显示动画的最后一帧，false则回到动画的第一帧（不设置时默认为false）
        alphaAnimation.setStartOffset(0);// 设置动画延迟执行的时间，单位毫秒
        video_title_layout.setAnimation(alphaAnimation);
        video_bottom_layout.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    /**
     * 分享
     */
    @Override
    public boolean shareMide() {
        // Shares only when both the share object and its id are non-empty; false is returned in
        // every case.
        if (!CheckUtil.isEmpty(weiKeEntity.getShare()) && !CheckUtil.isEmpty(weiKeEntity.getShare().getId())) {
            shareMethod(0, weiKeEntity.getShare(), weiKeEntity.getBookId(), weiKeEntity.getId(), 0, "-", SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        return false;
    }

    /**
     * currentProcess is the last sampled position in ms, written by the poll thread and read by
     * its posted runnables; maxDuration stays 0 until the loop reads a real length and is cleared
     * again by resetPlay.
     */
    private int currentProcess = 0, maxDuration = 0;

    /**
     * 播放
     */
    private void playVideo() {
        // Order: show the bars, load the URI, start, rewind to 0, then begin polling so the first
        // tick finds a source.
        showStartTween();
        play_video_sview.setVideoURI(Uri.parse(weiKeEntity.getUrl()));
        play_video_sview.start();
        play_video_sview.seekTo(0);
        // Each call starts a new loop; any older loop exits because pollThread no longer points to
        // it.
        threadMethod();
        //播放完成
        play_video_sview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the current loop before resetPlay starts a fresh one.
                isPlaying = false;
                play_audio_seekbar.setProgress(play_audio_seekbar.getMax());
                // Shows the full length in the elapsed field, for example 125000 ms gives "2:5".
                play_audio_time_text.setText(getMusicTime(maxDuration));
                play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
                resetPlay();
                //判断是否显示分享
                int isshow = PreferencesUtil.getPreferences("SHARE_TOUCHREAD_VIDEO", 4);
                if (!CheckUtil.isEmpty(weiKeEntity.getShare()) && !CheckUtil.isEmpty(weiKeEntity.getShare().getId()) && isshow >= 4) {
                    PreferencesUtil.putPreferences("SHARE_TOUCHREAD_VIDEO", 1);
                    showShareMsg("播放完了，看着怎么样呢？\n分享给朋友也看一看吧！");
                } else {
                    PreferencesUtil.putPreferences("SHARE_TOUCHREAD_VIDEO", isshow + 1);
                }
            }
        });
        //播放视频出错
        play_video_sview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Rewinds and stops the loop; returning false leaves the error to VideoView's
                // default handling.
                play_video_sview.seekTo(0);
                isPlaying = false;
                return false;
            }
        });
    }

    /**
     * Loop flag only, not the player's state: pausing with the play button leaves it true, so
     * polling continues while paused.
     */
    private boolean isPlaying = false;
    /**
     * Holds the newest loop; each loop compares itself against it so only the latest keeps
     * running.
     */
    private volatile Thread pollThread = null;

    /**
     * 播放线程
     */
    private void threadMethod() {
        // Set before the thread starts so its first check passes.
        isPlaying = true;
        pollThread = new Thread() {
            public void run() {
                try {
                    // The loop ends when isPlaying is cleared, by completion, an error, onPause or
                    // onDestroy, or when a newer loop replaces it. resetPlay and onResume each
                    // start a new loop with threadMethod.
                    while (isPlaying && pollThread == this) {
                        newTime = System.currentTimeMillis();
                        // the fade animations are views' work: they run on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissTools();
                            }
                        });
                        currentProcess = play_video_sview.getCurrentPosition();
                        // A value of 1 or less counts as not yet known, for example -1 before the
                        // source is prepared, so it is read again on every tick until it is
                        // positive.
                        if (maxDuration <= 1) {
                            maxDuration = play_video_sview.getDuration();
                            play_audio_seekbar.setMax(maxDuration);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    play_audio_full_time_text.setText(getMusicTime(maxDuration));
                                }
                            });
                        }
                        //更新ui
                        if (currentProcess >= 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //设置进度条
                                    play_audio_seekbar.setProgress(currentProcess);
                                    play_audio_time_text.setText(getMusicTime(currentProcess));
                                }
                            });

                        }
                        // Sets the 500 ms tick; an interruption here lands in the catch and ends
                        // the loop.
                        sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pollThread.start();
    }

    /**
     * 毫秒转化为时间
     */
    @Override
    public String getMusicTime(int time) {
        // Integer division drops fractions: 125000 ms becomes 125 s, shown as "2:5"; seconds are
        // not zero-padded.
        time /= 1000;
        return (time / 60) + ":" + (time % 60);
    }

    //重置播放
    private void resetPlay() {
        // Runs after completion: shows the bars, rewinds without restarting, clears the duration
        // so the new loop reads it again, and starts polling.
        showEndTween();
        play_video_sview.seekTo(0);
        currentProcess = 0;
        maxDuration = 0;
        isShowTween = false;
        threadMethod();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only while the video plays; if the user had already paused it, nothing is saved and
        // the poll loop keeps running.
        if (play_video_sview.isPlaying()) {
            if (!CheckUtil.isEmpty(alphaAnimation)) {
                alphaAnimation.cancel();
            }
            play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
            videoProgress = play_video_sview.getCurrentPosition();
            play_video_sview.pause();
            isPlaying = false;
            isPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPause) {
            // Seeks back and restarts the countdown and poll loop but does not call start; the
            // play icon set in onPause stays until the user taps it.
            if (!play_video_sview.isPlaying()) {
                isPause = false;
                showStartTween();
                play_video_sview.seekTo(videoProgress);
                videoProgress = 0;
                threadMethod();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //点击事件
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.play_video_img_bt) {
            //播放
            oldTime = System.currentTimeMillis();
            if (isShowTween) {
                showStartTween();
                isShowTween = false;
            }
            if (play_video_sview.isPlaying()) {
                play_video_sview.pause();
                play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
            } else {
                play_video_sview.start();
                play_video_img_bt.setImageResource(R.mipmap.icon_video_stop);
            }
        } else if (id == R.id.video_back_layout) {
            //退出
            if (play_video_sview.isPlaying()) {
                // Playback is stopped only if it is running; the screen closes either way.
                play_video_sview.stopPlayback();
            }
            finish();
        } else if (id == R.id.video_showtools_layout) {
            // Tapping any bar while they are hidden fades them back in.
            if (isShowTween) {
                showStartTween();
                isShowTween = false;
            }
        } else if (id == R.id.video_title_layout) {
            if (isShowTween) {
                showStartTween();
                isShowTween = false;
            }
        } else if (id == R.id.video_bottom_layout) {
            if (isShowTween) {
                showStartTween();
                isShowTween = false;
            }
        }
    }

    // seekbar拖动事件
    private class SeekBarChEvent implements SeekBar.OnSeekBarChangeListener {

        /**
         * Left empty, so dragging does not seek; the jump happens once on release.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Restarts the countdown so the bars stay visible while seeking.
            oldTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar's range is the video length in ms, so its progress can be passed straight to
            // seekTo.
            if (play_video_sview != null) {
                play_video_sview.seekTo(play_audio_seekbar.getProgress());
            }
        }
    }

}
