/*
 * Plays local MP3 tracks from a list of MusicUnitEntity items through one MediaPlayer, and reports
 * playback state to bound screens by broadcasts. A client binds, gets the service from the binder,
 * hands over the list, index, start position and mode with setPlayData, then calls play. play
 * prepares asynchronously. onPrepared starts the track, seeks to the stored position and starts a
 * 500 ms progress loop on the Handler. When a track ends, mode 0 replays it, and mode 1 moves to a
 * following track chosen by the purchase flag. Position and mode are static fields, so every
 * instance shares them.
 */
package com.nordaza.code.activity.music;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nordaza.code.model.musicentity.MusicUnitEntity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;

import java.io.File;
import java.util.List;

public class UnitMusicService extends Service {
    private MediaPlayer mediaPlayer;
    //是否在播放
    private boolean isPlaying = false;
    /**
     * Null until setPlayData or setUnitXmls runs; every track-advancing method indexes it with
     * currentMusic.
     */
    private List<MusicUnitEntity> unitXmls = null;
    private Binder unitMusicBinder = new UnitMusicBinder();
    private int currentMusic = 0;
    private long currentDuration = 0;
    //拖动进度
    private static long currentPosition = 0;
    //播放模式 0：单曲循环，1：顺序播放
    private static int musicMode = 0;
    /**
     * Message codes for the Handler below; handleMessage compares msg.what against them, so they
     * must stay distinct.
     */
    private final int updateProgress = 1;
    private final int updateCurrentMusic = 2;
    private final int updateDuration = 3;
    private final int showPayHint = 4;  //收费界面显示
    private final int updatePlayEnd = 5;   //播放结束

    private UnitMusicService unitMusicService = null;

    /**
     * 1播放 2暂停 0关闭
     */
    private int playStatus = 0;

    //是否购买了此套资源
    private boolean isHasBuyBook = false;
    /**
     * Prefix of the preference keys that mark a track as heard, as userId + bookId + track id.
     */
    private String userId = "";
    private boolean isHas = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a fresh player, so one exists before play is called; play also rebuilds
        // it if it is null.
        initMediaPlayer();
        return unitMusicBinder;
    }

    //创建服务的时候创建
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate() {
        super.onCreate();
        // Read once when the service is created, so a login that changes the stored value later is
        // not picked up here.
        userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                mediaPlayer.start();
                // The stored position is applied once and then cleared, so the next prepare starts
                // at 0 unless setPlayData, setCurrentPosition or changeProgress sets it again.
                mediaPlayer.seekTo((int) currentPosition);
                handler.sendEmptyMessage(updateDuration);
                currentPosition = 0;
                playStatus = 1;
                isPlaying = true;
                handler.sendEmptyMessage(updateProgress);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a track that was playing triggers the mode logic. In mode 0, start() on a
                // completed player replays the same track from the beginning.
                if (isPlaying) {
                    isPlaying = false;
                    currentPosition = 0;
                    UnitMusicService.this.stop();
                    if (musicMode == 0) {
                        if (!CheckUtil.isEmpty(mediaPlayer) && mp == mediaPlayer) {
                            playStatus = 1;
                            isPlaying = true;
                            handler.sendEmptyMessage(updateCurrentMusic);
                            mediaPlayer.start();
                            handler.sendEmptyMessage(updateProgress);
                        }
                    } else if (musicMode == 1) {//顺序播放下一条
                        isShowHint();
                    }
                }
                // A completion from a player other than the current one, such as one replaced in
                // onError, is released here.
                if (mp != mediaPlayer) {
                    mp.release();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer also call the completion listener. The failed
                // player is no longer mediaPlayer by then, so it is released there.
                playStatus = 0;
                initMediaPlayer();
                return false;
            }
        });
    }

    /**
     * =================== 查找的是当前播放自动寻找同一套书的（可听，未听）下一条 ==============
     */
    private void isShowHint() {
        // Buyers go straight to musicPlayMode. Everyone else has the finished track marked as
        // heard, then the scan moves forward from the next index.
        if (isHasBuyBook) { //播放模式
            musicPlayMode();
        } else {
            PreferencesUtil.putPreferences(userId + unitXmls.get(currentMusic).getBookId() + unitXmls.get(currentMusic).getId(), 1);
            if (currentMusic + 1 < unitXmls.size()) {
                for (int i = currentMusic + 1; i < unitXmls.size(); i++) {
                    // The first later track whose is_free is "1" stops the scan with a pay hint,
                    // even when a selected track lies beyond it. With current 2, track 3 free but
                    // unselected and track 4 marked "1", the hint is sent and track 5 is never
                    // checked.
                    if ("1".compareTo(unitXmls.get(i).getIs_free()) == 0) {//收费界面
                        handler.sendMessage(handler.obtainMessage(showPayHint));
                        return;
                    } else {
                        if (unitXmls.get(i).isSelect()) {//播放未听
                            currentMusic = i;
                            handler.sendEmptyMessage(updateCurrentMusic);
                            play(currentMusic);
                            return;
                        }
                    }
                }
                // No selected track after the current one, so the search wraps to the start of the
                // list.
                loopPlayNext();
            } else {
                loopPlayNext();
            }
        }
    }

    /**
     * Scans from index 0 with the same pay-hint rule. If no track is selected and none is paid, it
     * falls back to index 0 and plays it anyway.
     */
    private void loopPlayNext(){
        for (int i = 0; i < unitXmls.size();i++){
            if ("1".compareTo(unitXmls.get(i).getIs_free()) == 0){
                handler.sendMessage(handler.obtainMessage(showPayHint));
                return;
            }else{
                if (unitXmls.get(i).isSelect()){//播放未听
                    currentMusic = i;
                    handler.sendEmptyMessage(updateCurrentMusic);
                    play(currentMusic);
                    return;
                }
            }
        }
        currentMusic = 0;
        handler.sendEmptyMessage(updateCurrentMusic);
        play(currentMusic);
    }

    /**
     * =================== 查找的是当前播放自动寻找同一套书的（播放）下一条  唯一条 单曲循环 顺序循环 ==============
     */
    private void musicPlayMode() {
        // Buyers skip the paid check. The next selected track after the current one wins,
        // otherwise the first selected one from index 0. If none is selected, currentMusic is
        // unchanged and the same track replays. With 5 tracks and current 4, the else branch scans
        // 0 to 4.
        if (!CheckUtil.isEmpty(mediaPlayer) && !CheckUtil.isEmpty(unitXmls)) {
            PreferencesUtil.putPreferences(userId + unitXmls.get(currentMusic).getBookId() + unitXmls.get(currentMusic).getId(), 1);
            if (currentMusic + 1 < unitXmls.size()) {
                isHas = false;
                for (int i = currentMusic + 1; i < unitXmls.size(); i++) {
                    if (unitXmls.get(i).isSelect()) {
                        currentMusic = i;
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    for (int i = 0; i < unitXmls.size(); i++) {
                        if (unitXmls.get(i).isSelect()) {
                            currentMusic = i;
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < unitXmls.size(); i++) {
                    if (unitXmls.get(i).isSelect()) {
                        currentMusic = i;
                        break;
                    }
                }
            }
            handler.sendEmptyMessage(updateCurrentMusic);
            play(currentMusic);
        }
    }


    /**
     * ==================== 设置与更新 ==================
     */
    public void setPlayData(List<MusicUnitEntity> unitXmls, int currentMusic, long currentPosition, int playMode) {
        this.unitXmls = unitXmls;
        this.currentMusic = currentMusic;
        UnitMusicService.currentPosition = currentPosition;
        musicMode = playMode;
    }

    /**
     * Swaps the list but keeps the index, so play's bounds check guards an index past the new
     * list.
     */
    public void updatePlayData(List<MusicUnitEntity> unitXmls) {
        this.unitXmls = unitXmls;
    }

    /**
     * ==================== 播放，暂停，结束 ==================
     */

    public void play(int current) {
        // An out-of-range index or a missing file does nothing, as does a setDataSource failure;
        // playback begins only later, in onPrepared.
        if (CheckUtil.isEmpty(mediaPlayer)) {
            initMediaPlayer();
        }
        currentMusic = current;
        if (!CheckUtil.isEmpty(unitXmls) && currentMusic < unitXmls.size()) {
            File file = new File(unitXmls.get(currentMusic).getMp3());
            if (file.exists()) {
                // reset returns a used player to the idle state so setDataSource is accepted
                // again.
                mediaPlayer.reset();
                // This also broadcasts the index, so callers that already sent updateCurrentMusic
                // cause a second broadcast.
                setCurrentMusic(currentMusic);
                try {
                    mediaPlayer.setDataSource(unitXmls.get(currentMusic).getMp3());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mediaPlayer.prepareAsync();
            }
        }
    }

    private void setCurrentMusic(int currentMusic) {
        this.currentMusic = currentMusic;
        handler.sendEmptyMessage(updateCurrentMusic);
    }

    public void stop() {
        // Acts only while the player is actually playing; playStatus becomes 0 here and 2 in
        // playPause.
        if (!CheckUtil.isEmpty(mediaPlayer) && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            isPlaying = false;
            playStatus = 0;
        }
    }

    public void playPause() {
        if (!CheckUtil.isEmpty(mediaPlayer) && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPlaying = false;
            playStatus = 2;
        }
    }

    public void playStart() {
        // Needs an existing, prepared or paused player; it restarts the progress loop that stopped
        // when isPlaying went false.
        mediaPlayer.start();
        playStatus = 1;
        isPlaying = true;
        handler.sendEmptyMessage(updateProgress);
    }

    public void updatePlayProgress(int progress) {
        // Takes milliseconds, whereas changeProgress takes seconds.
        mediaPlayer.seekTo(progress);
    }

    public void setPlayMode(int playMode) {
        musicMode = playMode;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    private void toUpdateProgress() {
        if (mediaPlayer != null) {
            if (isPlaying) {
                // The extras are longs here, but ints in toUpdateDuration, so receivers must read
                // the type that matches each broadcast.
                long duration = mediaPlayer.getDuration() + 0;
                long progress = mediaPlayer.getCurrentPosition();
                //播放进度发生变化的广播
                Intent intent = new Intent();
                intent.setAction("action_update_progress");
                intent.putExtra("action_update_progress", progress);
                intent.putExtra("action_update_duration", duration);
                sendBroadcast(intent);
                // Reposts itself every 500 ms while isPlaying is true; the loop ends as soon as it
                // is false.
                handler.sendEmptyMessageDelayed(updateProgress, 500);
            }
        }
    }

    private void toUpdateDuration() {
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration() + 0;
            int currentDuration = mediaPlayer.getCurrentPosition();
            Intent intent = new Intent();
            intent.setAction("action_update_duration");
            intent.putExtra("action_update_duration", duration);
            intent.putExtra("update_current_duration", currentDuration);
            sendBroadcast(intent);
        }
    }

    private void toUpdateCurrentMusic() {
        Intent intent = new Intent();
        intent.setAction("action_update_current_music");
        intent.putExtra("action_update_current_music", currentMusic);
        sendBroadcast(intent);
    }

    /**
     * Releases the player and nulls it, so a later play builds a new one.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Created with no looper, so it runs on the thread that builds the service, and turns each
     * message code into a broadcast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == updateProgress) {
                toUpdateProgress();
            } else if (msg.what == updateDuration) {
                toUpdateDuration();
            } else if (msg.what == updateCurrentMusic) {
                toUpdateCurrentMusic();
            } else if (msg.what == showPayHint) {
                Intent intent = new Intent();
                intent.setAction("action_show_pay_hint");
                sendBroadcast(intent);
            } else if (msg.what == updatePlayEnd) {
                Log.w("handler ACTION_SHOW_PLAY_END showShareMsg");
                Intent intent = new Intent();
                intent.setAction("action_show_playends");
                sendBroadcast(intent);
            }
        }
    };

    /**
     * =================== 重新连接活动 =============
     */
    public void notifyActivity() {
        // Resends the current index and duration so a screen that rebinds can redraw without
        // waiting for a track change.
        toUpdateCurrentMusic();
        toUpdateDuration();
    }

    public void changeProgress(int progress) {
        if (mediaPlayer != null) {
            // The input is seconds: 75 becomes 75000 ms. The value is also saved as the shared
            // position, so the next prepare seeks there.
            currentDuration = progress * 1000;
            mediaPlayer.seekTo((int) currentDuration);
            currentPosition = currentDuration;
        }
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        UnitMusicService.currentPosition = currentPosition;
    }

    /*********** unitMusicBinder **************/
    class UnitMusicBinder extends Binder implements IBinder {
        /**
         * Bound clients call the service's public methods directly through this instance.
         */
        public UnitMusicService getService() {
            return UnitMusicService.this;
        }
    }

    public List<MusicUnitEntity> getUnitXmls() {
        return unitXmls;
    }

    public void setUnitXmls(List<MusicUnitEntity> unitXmls) {
        this.unitXmls = unitXmls;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setHasBuyBook(boolean hasBuyBook) {
        isHasBuyBook = hasBuyBook;
    }

    public boolean isHasBuyBook() {
        return isHasBuyBook;
    }


}
