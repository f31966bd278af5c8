/*
 * Plays one video file in a VideoView, with a title bar and a bottom bar that fade out after about
 * four seconds and come back on a tap. onCreate takes the file path and title from the launching
 * intent and starts playback. A background thread ticks every 500 ms: it reads the position and
 * duration into the seekbar and time labels and checks whether the fade should start. The tick
 * thread, the click handlers and the lifecycle methods share the timing fields (oldTime, newTime),
 * the fade flag (isShowTween) and the loop controls (isPlaying, pollThread).
 */
package com.nordaza.code.activity.study;

import android.app.Activity;
import android.media.MediaPlayer;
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
import android.widget.VideoView;

import com.nordaza.code.R;
import com.nordaza.code.base.Config;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

public class VideoPlayActivity extends Activity implements View.OnClickListener{
	
	private TextView play_audio_time_text = null;
	private TextView play_audio_full_time_text = null;
	private TextView video_play_name = null;
	private SeekBar play_audio_seekbar = null;
	private VideoView play_video_sview = null;
	private ImageView play_video_img_bt = null;
	private String unitName = "Unit Video";
	private String unitPath = "";
	
	private RelativeLayout video_title_layout = null;
	private RelativeLayout video_bottom_layout = null;
	private RelativeLayout video_showtools_layout = null;
    private LinearLayout video_back_layout = null;
	
	/**
	 * Set in onPause only if the video was playing; onResume then reads it and seeks back to
	 * videoProgress.
	 */
	private boolean isPause = false;
	private int videoProgress = 0;
	
	/**
	 * oldTime is when the bars were last shown or touched. newTime is written by each tick.
	 * isShowTween becomes true only once a fade-out has finished, which means the bars are hidden.
	 */
	private long oldTime = 0;
	private long newTime = 0;
	private boolean isShowTween = false;
	private AlphaAnimation alphaAnimation = null;
	
	private boolean isPlaying = false;
	/**
	 * Both values are in milliseconds. A maxDuration of 1 or less means the length has not been
	 * read yet.
	 */
	private int currentProcess = 0;
	private int  maxDuration = 0;
	private volatile Thread pollThread = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//防止出现锁屏状态
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.study_videoplay_activity);
		
		video_play_name = (TextView) findViewById(R.id.video_play_name);
		play_video_img_bt = (ImageView) findViewById(R.id.play_video_img_bt);
		play_video_img_bt.setOnClickListener(this);
		play_audio_time_text = (TextView) findViewById(R.id.play_audio_time_text);
		play_audio_full_time_text = (TextView) findViewById(R.id.play_audio_full_time_text);
		play_audio_seekbar = (SeekBar) findViewById(R.id.play_audio_seekbar);
		play_video_sview = (VideoView) findViewById(R.id.play_video_sview);
		
		play_audio_seekbar.setOnSeekBarChangeListener(new SeekBarChEvent());
		
		video_title_layout = (RelativeLayout) findViewById(R.id.video_title_layout);
		video_title_layout.setOnClickListener(this);
		video_bottom_layout = (RelativeLayout) findViewById(R.id.video_bottom_layout);
		video_bottom_layout.setOnClickListener(this);
		video_back_layout = (LinearLayout) findViewById(R.id.video_back_layout);
		video_back_layout.setOnClickListener(this);
		video_showtools_layout = (RelativeLayout) findViewById(R.id.video_showtools_layout);
		video_showtools_layout.setOnClickListener(this);
		
		unitName = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_NAME);
		if(CheckUtil.isEmpty(unitName))
			video_play_name.setText("Video");
		else
		    video_play_name.setText(unitName);
		
		unitPath = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_VIDEO);
		// Without a path extra, the file p1.mp4 in the application's file home directory is
		// played.
		if(CheckUtil.isEmpty(unitPath))
			unitPath = BaseApplication.getInstance().getFileHomePath() + "p1.mp4";
		
		playVideo();
	}
	
	//显示动画
	private void showStartTween()
	{
		// Fades in over 2000 ms, and fillAfter holds full opacity afterwards. Resetting oldTime
		// restarts the four-second countdown from the start of the fade-in.
		alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setStartOffset(0);
		// One animation object drives both bars, so they always fade together.
		video_title_layout.setAnimation(alphaAnimation);
		video_bottom_layout.setAnimation(alphaAnimation);
		alphaAnimation.start();
		oldTime = System.currentTimeMillis();
	}
	
	//消失动画
	private void dismissTween()
	{
		// Fades out over 1000 ms. isShowTween is only set when the fade ends, so taps during the
		// fade do not bring the bars back.
		alphaAnimation = new AlphaAnimation(1,0);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setStartOffset(0);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isShowTween = true;
			}
		});
		video_title_layout.setAnimation(alphaAnimation);
		video_bottom_layout.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}
	
	//动画时间
	private void dismissTools() {
		// The toolbars start fading on the first tick at least 4000 ms after oldTime, and oldTime
		// is then moved out of reach, so later ticks do not restart the fade until it is reset.
		if(newTime - oldTime >= 4000){
			oldTime = Long.MAX_VALUE;
			// Cancels any fade-in still running so the fade-out takes over from it.
			if(!CheckUtil.isEmpty(alphaAnimation))
				alphaAnimation.cancel();
			dismissTween();
		}
	}
    
    private void showEndTween()
    {
    	if(!CheckUtil.isEmpty(alphaAnimation))
    		alphaAnimation.cancel();
		// A zero duration shows the bars at once when playback ends. oldTime is left unchanged, so
		// bars that had already faded (oldTime at Long.MAX_VALUE) stay shown until a play/pause
		// tap or a seekbar drag resets the countdown.
		alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(0);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setStartOffset(0);
		video_title_layout.setAnimation(alphaAnimation);
		video_bottom_layout.setAnimation(alphaAnimation);
		alphaAnimation.start();
    }
	
	private void playVideo()
	{
		showStartTween();
		play_video_sview.setVideoPath(unitPath);
		play_video_sview.start();
		// Rewinds to the start so every play begins at 0 ms.
		play_video_sview.seekTo(0);
		threadMethod();
		play_video_sview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing isPlaying ends the current tick loop. resetPlay then starts a new one
				// and sets isPlaying back to true.
				isPlaying = false;
				play_audio_seekbar.setProgress(play_audio_seekbar.getMax());
				play_audio_time_text.setText(getMusicTime(maxDuration));
				play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
				resetPlay();
			}
		});
		
		play_video_sview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				play_video_sview.seekTo(0);
				isPlaying = false;
				// Returning false marks the error as not handled by this listener, so the player's
				// default error handling still runs.
				return false;
			}
		});
		
	}
	
	/**
	  *开启线程，更新播放进度
	  */
	private void threadMethod()
	{
		// Each call starts a new polling thread and retires the previous one. The loop ends when
		// isPlaying turns false (completion, error) or pollThread no longer refers to it (a newer
		// call, onPause).
		pollThread = new Thread(){
			public void run() {
				try {
					isPlaying = true;
					while(isPlaying && pollThread == this)
					{
						newTime = System.currentTimeMillis();
						// the fade animations are views' work: they run on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissTools();
							}
						});
						currentProcess = play_video_sview.getCurrentPosition();
						// The duration may not be available while the file is still preparing.
						// Until a value above 1 is read, each tick reads it again and updates the
						// seekbar maximum.
						if(maxDuration <= 1){
							maxDuration = play_video_sview.getDuration();
							play_audio_seekbar.setMax(maxDuration);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									play_audio_full_time_text.setText(getMusicTime(maxDuration));
								}
							});
						}
						// While the position is still 0, the seekbar and time label are left as
						// they are.
						if(currentProcess >= 1){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									play_audio_seekbar.setProgress(currentProcess);
									play_audio_time_text.setText(getMusicTime(currentProcess));
								}
							});
						}
						
						// With a 500 ms tick, the fade check fires between 4000 and about 4500 ms
						// after oldTime.
						sleep(500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
			
		};
		pollThread.start();
	}
	
	/**
	 * 获取时间转换
	 */
	public String getMusicTime(int ms){
		// Whole minutes, then leftover seconds, with no zero padding. For example, 65000 ms gives
		// second = 65, mm = 1, ss = 5, so the result is "1:5".
		int second = ms / 1000;
		int mm = second / 60;
	    int ss = second % 60;
	    String musicTime = mm + ":" + ss;
	    return musicTime;
	}
	
	private void resetPlay()
	{
		// Shows the bars at once, rewinds, clears the cached duration so the next thread reads it
		// again, and restarts the tick loop.
		showEndTween();
		play_video_sview.seekTo(0);
		currentProcess = 0;
		maxDuration = 0;
		isShowTween = false;
		threadMethod();
	}

	//Activity onPause
	public void onPause() {
        super.onPause();
        // Position and the isPause flag are saved only if the video was playing, so onResume
        // resumes only a video that onPause itself paused.
        if (play_video_sview.isPlaying()) {
			if(!CheckUtil.isEmpty(alphaAnimation))
				alphaAnimation.cancel();
        	play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
            videoProgress = play_video_sview.getCurrentPosition();
            play_video_sview.pause();
            isPlaying = false;
            isPause = true;
        }
        // Clearing pollThread stops the tick loop even when the video was not playing.
        pollThread = null;
    }
	
	//Activity onResume
	public void onResume() {
        super.onResume();
        // After a pause made by onPause, the bars are shown and the video is moved back to the
        // saved position. A fresh poll thread is started. If no pause was recorded but polling was
        // stopped, only polling restarts. On the first onResume after onCreate, neither branch
        // runs, because playVideo already set pollThread.
        if (isPause && !play_video_sview.isPlaying()) {
        	isPause = false;
        	showStartTween();
        	play_video_sview.seekTo(videoProgress);
        	videoProgress = 0;
        	threadMethod();
        } else if (pollThread == null) {
        	threadMethod();
        }
    } 
	
	//Activity onRestart
	protected void onRestart() {
		super.onRestart();
	}
	
	/** 界面元素监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_video_img_bt:    //播放或停止
			// Any play/pause tap restarts the four-second countdown.
			oldTime = System.currentTimeMillis();
			if(isShowTween){
				showStartTween();
				isShowTween = false;
			}
			if(play_video_sview.isPlaying()){
				play_video_sview.pause();
				play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
			}else{
				play_video_sview.start();
				play_video_img_bt.setImageResource(R.mipmap.icon_video_stop);
			}
			break;
		case R.id.video_back_layout: //返回
			// Playback is stopped before finish only if it is currently running.
			if(play_video_sview.isPlaying())
				play_video_sview.stopPlayback();
			finish();
			break;
		case R.id.video_showtools_layout: // 显示工具栏
			if(isShowTween){
				showStartTween();
				isShowTween = false;
			}
			break;
		case R.id.video_title_layout: // 显示工具栏
			if(isShowTween){
				showStartTween();
				isShowTween = false;
			}
			break;
		case R.id.video_bottom_layout: // 显示工具栏
			if(isShowTween){
				showStartTween();
				isShowTween = false;
			}
			break;
		default:
			break;
		}
	}
	
	//SeekBar进度条事件处理
		private class SeekBarChEvent implements SeekBar.OnSeekBarChangeListener {
			//触发操作，拖动
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
			}
			//表示进度条刚开始拖动，开始拖动时候触发的事件
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Starting a drag restarts the countdown so the bars stay visible while seeking.
				oldTime = System.currentTimeMillis();
			}
			//停止拖动时候触发的事件操作
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(play_video_sview != null)
				play_video_sview.seekTo(play_audio_seekbar.getProgress());
			}
		}
}
