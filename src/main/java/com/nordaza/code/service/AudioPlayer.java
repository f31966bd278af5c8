/*
 * Plays audio for the app's reading screens through one shared MediaPlayer, kept in static fields
 * that every method reads and replaces. There are three routes: a single file (play, playLast), a
 * list of file paths that moves to the next entry on completion (the playList overloads,
 * playMedia(String), jumpNextMedia), and a list of timed segments for the touch-read screen
 * (playMapList, the playBeanMedia overloads, jumpNextMapMedia). In the segment route, preparing
 * seeks to the segment start and starting waits for the seek to finish. checkPlayStatus then
 * compares the position with the segment end on each call and decides whether to pause, replay or
 * advance. Each entry point first calls stop(), which releases the player and sets it to null, so
 * the next play call builds a new one. Progress goes out through one AudioPlayerListeren, or
 * through one PlayRecorderScoreListeren for the scoring sound.
 */
package com.nordaza.code.service;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordaza.code.R;
import com.nordaza.code.activity.pointread.PointRead;
import com.nordaza.code.activity.pointread.PointReadView;
import com.nordaza.code.activity.study.BaseSayActivity;
import com.nordaza.code.activity.touchread.TouchReadActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.model.TouchBookModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The object from getInstance has no fields of its own; every field is static, so instance calls
 * and static calls work on the same player, lists and cursor.
 */
public class AudioPlayer {
    /**
     * getAudioStatus only returns codes 0 to 3; RESUME is only accepted as input to
     * setAudioStatus.
     */
    public static final int AUDIO_STATUS_NULL = 0;
    public static final int AUDIO_STATUS_PLAYING = 1;
    public static final int AUDIO_STATUS_PAUSE = 2;
    public static final int AUDIO_STATUS_STOP = 3;
    public static final int AUDIO_STATUS_RESUME = 4;

    /**
     * Returns whatever player is current, possibly null; a reference kept from here is released by
     * the next stop() or play call.
     */
    public static MediaPlayer getmPlayer() {
        return mPlayer;
    }

    /**
     * Created lazily by whichever play path runs next, and released and set to null by stop().
     */
    public static MediaPlayer mPlayer = null;
    /**
     * tmpMp3 is the file for the single-file route; pageTag is built from a page path plus the
     * book id and compared with button tags in getButtons.
     */
    static String tmpMp3 = "", pageTag = "";
    /**
     * Path list for the list route; its cursor is playListNum, which the segment list also uses,
     * so the two routes cannot run at once.
     */
    private static List<String> playList = new ArrayList<String>();
    /**
     * Segment list for the touch-read route; playMapList and setPlayBeanList store the caller's
     * list object itself, not a copy.
     */
    private static List<TouchBookModel.PageListBean.Mp3Bean> playBeanList = new ArrayList<TouchBookModel.PageListBean.Mp3Bean>();
    /**
     * Index of the current entry in whichever list is in use; it starts at 0 and returns to 0 when
     * either list wraps.
     */
    private static int playListNum = 0;
    private static BaseActivity context = null;
    /**
     * True only between a successful pause() and the next resume(), stop() or new play;
     * getAudioStatus uses it to tell PAUSE from STOP.
     */
    static boolean pause = false;
    /**
     * Containers whose buttons are highlighted when a page file plays; two playList overloads set
     * it, playMapList clears it, and the other overloads leave the previous value in place.
     */
    public static List<PointReadView> mpointReadViews = null;
    private static AudioPlayerListeren audioPlayerListeren = null;
    private static AudioPlayer audioPlayer = null;
    /**
     * Written by playMapList and the playBeanMedia overloads; checkPlayStatus switches on it, and
     * jumpNextMapMedia only moves forward when it is above 1.
     */
    public static int iAudioPlayType = 0;//0.自由点读 1.正常跟读播放 2.收听书籍
    /**
     * Start override in milliseconds; modes 1 and 2 use it once and then set it back to 0, while
     * mode 0 keeps it.
     */
    public static long seekTo = 0;
    /**
     * Stop point in milliseconds, used only by mode 0 in checkPlayStatus.
     */
    public static long seekEnd = 0;
    /**
     * Set when the current segment is the empty.mp3 placeholder; prepare then starts without
     * seeking, and checkPlayStatus skips all mode logic.
     */
    private static boolean isEmpty = false;
    /**
     * Counts failed opens in a row in playMedia(String); a successful open and stop() both set it
     * back to 0.
     */
    private static int failedOpens = 0;

    public static void setmPlayer(MediaPlayer mPlayer) {
        AudioPlayer.mPlayer = mPlayer;
    }

    private AudioPlayer() {
    }

    /**
     * Lazily creates the one instance; synchronized, so two threads calling first cannot each
     * create one.
     */
    public static synchronized AudioPlayer getInstance() {
        if (CheckUtil.isEmpty(audioPlayer)) {
            audioPlayer = new AudioPlayer();
        }
        return audioPlayer;
    }

    public static BaseActivity getContext() {
        return context;
    }

    /**
     * Replaced by every play entry point; playRecorderScore and the advance methods use whatever
     * was set last.
     */
    public static void setContext(BaseActivity context) {
        AudioPlayer.context = context;
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns notifications off
     * because every call site checks for it first.
     */
    public static void setAudioPlayListener(AudioPlayerListeren listener) {
        audioPlayerListeren = listener;
    }

    /**
     * Checks run in order: no player gives NULL, a playing player gives PLAYING, the pause flag
     * gives PAUSE, and anything else gives STOP. So a player that is still preparing or has
     * finished reports STOP.
     */
    public static int getAudioStatus() {
        //0[null} 1:正在播放， 2:暂停, 3:停止,4:继续播放
        return CheckUtil.isEmpty(mPlayer) ? AUDIO_STATUS_NULL : (mPlayer.isPlaying() ? AUDIO_STATUS_PLAYING : (pause ? AUDIO_STATUS_PAUSE : AUDIO_STATUS_STOP));
    }

    /**
     * PLAYING and RESUME both call resume(), which only restarts a paused player and never starts
     * a new source. Any other code, including NULL and STOP, releases the player. For example,
     * setAudioStatus(4) on a stopped player changes nothing and returns 3.
     */
    public static int setAudioStatus(int iPlayItem) {
        switch (iPlayItem) {
            case AUDIO_STATUS_PAUSE:
                AudioPlayer.pause();
                break;
            case AUDIO_STATUS_RESUME:
            case AUDIO_STATUS_PLAYING:
                AudioPlayer.resume();
                break;
            default:
                AudioPlayer.stop();
                break;
        }
        return getAudioStatus();
    }

    private static void copyAudio(String string) {
        String filepath = BaseApplication.getInstance().getSelfHome();
        File tempFile = new File(filepath, Config.SPEACH_LIB_DIR);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        tmpMp3 = tempFile.getAbsolutePath() + "/" + string.substring(6);
        Log.d(Config.SPEACH_LIB_DIR, "tmpMp3: " + tmpMp3);
        File file = new File(tmpMp3);
        if (!file.exists()) {
            AssetManager assets = context.getAssets();
            InputStream in;
            try {
                in = assets.open(string);
                OutputStream out = new FileOutputStream(tmpMp3);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.d(Config.SPEACH_LIB_DIR, e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stop() runs before the path is stored, so playMedia() always finds a null player and creates
     * a fresh one.
     */
    public static void play(String iPlayItem, BaseActivity content) {
        AudioPlayer.context = content;
        AudioPlayer.stop();
        tmpMp3 = iPlayItem;
        playMedia();
    }

    /**
     * Only the path list is cleared; the segment list stays as it was.
     */
    public static void clearPlayList() {
        AudioPlayer.stop();
        if (!CheckUtil.isEmpty(playList))
            AudioPlayer.playList.clear();
        playListNum = 0;
    }

    public static int getPlayListNum() {
        return AudioPlayer.playListNum;
    }

    /**
     * Moves the cursor even when the index is out of range, in which case nothing plays. reset()
     * returns an existing player to the idle state that setDataSource requires.
     */
    public static void resumePlayList(int iPlayNum) {
        AudioPlayer.playListNum = iPlayNum;
        if (!CheckUtil.isEmpty(AudioPlayer.playList) && AudioPlayer.playListNum < AudioPlayer.playList.size()) {
            if (!CheckUtil.isEmpty(mPlayer))
                mPlayer.reset();
            AudioPlayer.playMedia(AudioPlayer.playList.get(playListNum));
        }
    }

    /**
     * Releases the current player, copies the given paths into the shared list and starts at
     * iPlayNum. If the list check fails, the old list and cursor stay but playback has already
     * stopped. An index at or past the end plays nothing.
     */
    public static void playList(int iPlayNum, List<String> iPlayItems, BaseSayActivity content) {
        AudioPlayer.context = content;
        AudioPlayer.stop();
        AudioPlayer.pause = false;
        if (!CheckUtil.isEmpty(iPlayItems)) {

            playList.clear();
            playList.addAll(iPlayItems);
            AudioPlayer.playListNum = iPlayNum;
            if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                AudioPlayer.mPlayer = new MediaPlayer();
            }
            if (AudioPlayer.playListNum < AudioPlayer.playList.size()) {
                AudioPlayer.playMedia(playList.get(playListNum));
            }
        }
    }

    /**
     * Same as the overload above, and also stores the containers whose page buttons
     * playMedia(String) highlights.
     */
    public static void playList(int iPlayNum, List<String> iPlayItems, BaseActivity content, List<PointReadView> pointReadViews) {
        AudioPlayer.context = content;
        AudioPlayer.stop();
        AudioPlayer.pause = false;
        if (!CheckUtil.isEmpty(iPlayItems)) {

            playList.clear();
            mpointReadViews = pointReadViews;
            playList.addAll(iPlayItems);
            AudioPlayer.playListNum = iPlayNum;
            if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                AudioPlayer.mPlayer = new MediaPlayer();
            }
            if (AudioPlayer.playListNum < AudioPlayer.playList.size()) {
                AudioPlayer.playMedia(playList.get(playListNum));
            }
        }
    }

    /**
     * Same as above but always starts at entry 0; the list check guards the get(0).
     */
    public static void playList(List<String> iPlayItems, BaseActivity content, List<PointReadView> pointReadViews) {
        AudioPlayer.context = content;
        AudioPlayer.stop();
        AudioPlayer.pause = false;
        if (!CheckUtil.isEmpty(iPlayItems)) {

            playList.clear();
            mpointReadViews = pointReadViews;
            playList.addAll(iPlayItems);
            AudioPlayer.playListNum = 0;
            if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                AudioPlayer.mPlayer = new MediaPlayer();
            }
            AudioPlayer.playMedia(playList.get(playListNum));
        }
    }

    /**
     * 遍历容器内所有按钮，标签与当前页标签一致的按钮设置高亮背景，其余清除背景。
     *
     * @param v 布局页面或容器下的控件
     */
    private static void getButtons(ViewGroup v) {
        if (v != null) {
            int count = v.getChildCount();
            View newView;
            for (int i = 0; i < count; i++) {
                newView = v.getChildAt(i);
                if (newView instanceof Button) {
                    Button newDtv = (Button) newView;
                    String tag = newDtv.getTag().toString();
                    if (tag.compareTo(pageTag) == 0) {
                        newDtv.setBackgroundResource(R.drawable.button);
                    } else {
                        newDtv.setBackgroundResource(0);
                    }

                } else if (newView instanceof ViewGroup) {
                    // Recurses into nested containers, so buttons at any depth are reached;
                    // background resource 0 removes the highlight from every button that does not
                    // match.
                    getButtons((ViewGroup) newView);
                }
            }
        }
    }

    /**
     * Starts at entry 0 and leaves the stored button containers unchanged, so a set stored by an
     * earlier call still gets highlighted.
     */
    public static void playList(List<String> iPlayItems, BaseActivity content) {
        AudioPlayer.context = content;
        AudioPlayer.stop();
        AudioPlayer.pause = false;
        if (!CheckUtil.isEmpty(iPlayItems)) {

            playList.clear();
            playList.addAll(iPlayItems);
            AudioPlayer.playListNum = 0;
            if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                AudioPlayer.mPlayer = new MediaPlayer();
            }
            AudioPlayer.playMedia(playList.get(playListNum));
        }
    }

    /**
     * Plays the fixed temporary recording under the app's file home, with the same single-file
     * rules as play().
     */
    public static void playLast(BaseActivity content) {
        AudioPlayer.context = content;
        AudioPlayer.stop();
        AudioPlayer.tmpMp3 = BaseApplication.getInstance().getFileHomePath() + "/temp/__tmp.wav";
        AudioPlayer.playMedia();
    }

    /**
     * Single-file route. A missing file reports audioPlayEnd(-1) at once and prepares nothing.
     * Otherwise the player prepares asynchronously, onPrepared starts it and reports the boolean
     * audioPlayStart, and completion reports audioPlayEnd(-1) without moving on, since this route
     * has no list.
     */
    private static void playMedia() {
        try {
            AudioPlayer.pause = false;
            if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                AudioPlayer.mPlayer = new MediaPlayer();
            }
            // Set Audio Stream Type
            AudioPlayer.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d(Config.SPEACH_LIB_DIR, "Set Audio Stream Type");

            // Set Data Source
            File file = new File(AudioPlayer.tmpMp3);
            if (!file.exists()) {
                if (!CheckUtil.isEmpty(audioPlayerListeren))
                    audioPlayerListeren.audioPlayEnd(-1);
                return;
            }
            FileInputStream inputStream = new FileInputStream(file);
            mPlayer.setDataSource(inputStream.getFD());
            // The player keeps its own reference to the descriptor, so the stream can be closed as
            // soon as setDataSource returns.
            inputStream.close();

            Log.d("SpeechChallenge", "Set Data Source");
            // Set Prepared Listener
            // Asynchronous Prepare
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("SpeechChallenge", "start to play");
                    mPlayer.start();
                    if (!CheckUtil.isEmpty(audioPlayerListeren))
                        audioPlayerListeren.audioPlayStart(true);
                }
            });

            // Set Completion Listener
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (!CheckUtil.isEmpty(audioPlayerListeren))
                        audioPlayerListeren.audioPlayEnd(-1);
                }
            });

            // Returns immediately; playback only begins in onPrepared, so a pause() before then
            // has no effect.
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getMusicTime() {
        String musicTime;
        int time = mPlayer.getDuration() / 1000;
        musicTime = time / 60 + ":" + time % 60;
        return musicTime;
    }

    /**
     * A paused player is resumed in place. Otherwise the list skips ahead, so calling this while
     * an entry is still playing cuts it short and moves to the next one.
     */
    public static void resumePlayList() {
        if (AudioPlayer.getAudioStatus() == AUDIO_STATUS_PAUSE) {
            AudioPlayer.resume();
        } else
            //播放完成跳播放下一段
            if (!CheckUtil.isEmpty(playList)) {
                AudioPlayer.jumpNextMedia();
            }
    }

    /**
     * Returns false and changes nothing when there is no context or its play status is 13 or -1.
     * Otherwise it resets the player, reports audioPlayEnd for the index just finished, and moves
     * the cursor on. Example: with 3 entries and the cursor at 2, the cursor becomes 3, which is
     * out of range, so it wraps to 0. Entry 0 then plays again unless the stored mode is
     * "quanshu"; the default "danju" loops.
     */
    private static boolean jumpNextMedia() {
        if (CheckUtil.isEmpty(context) || context.getPlayStatus() == 13 || context.getPlayStatus() == -1) {
            return false;
        }
        if (!CheckUtil.isEmpty(mPlayer))
            mPlayer.reset();
        if (!CheckUtil.isEmpty(audioPlayerListeren))
            audioPlayerListeren.audioPlayEnd(playListNum);
        playListNum++;
        if (!CheckUtil.isEmpty(playList)) {
            if (playList.size() > playListNum) {
                com.nordaza.code.util.Log.d(playListNum + "jumpNextMedia:::" + playList.get(playListNum));
                AudioPlayer.playMedia(playList.get(playListNum));
            } else {
                playListNum = 0;
                // For "danye" on a PointRead screen, a counter (default 4) is checked on each
                // wrap. At 4 or more with sharing available, the counter goes back to 1, message
                // 21 is sent and the loop stops; otherwise the counter goes up by 1. Starting from
                // 1, the stop therefore comes on every fourth wrap.
                if (AudioPlayer.context instanceof PointRead && "danye".equals(PreferencesUtil.getPreferences("POINTREADTYPE" + PreferencesUtil.getPreferences("USER_ID_LOGIN", ""),
                        "danju"))) {
                    int recordAgainNum = PreferencesUtil.getPreferences("SHARE_OLDREAD_NUM", 4);
                    if (recordAgainNum >= 4 && ((PointRead) AudioPlayer.context).isHasShare()) {
                        PreferencesUtil.putPreferences("SHARE_OLDREAD_NUM", 1);
                        ((PointRead) AudioPlayer.context).bookPlayHanlder.sendMessage(((PointRead) AudioPlayer.context).bookPlayHanlder.obtainMessage(21));
                        return false;
                    } else
                        PreferencesUtil.putPreferences("SHARE_OLDREAD_NUM", recordAgainNum + 1);
                }
                com.nordaza.code.util.Log.d(playListNum + "jumpNextMedia::0:" + playList.get(playListNum));
                if (!"quanshu".equals(PreferencesUtil.getPreferences("POINTREADTYPE" + PreferencesUtil.getPreferences("USER_ID_LOGIN", ""),
                        "danju")))
                    AudioPlayer.playMedia(playList.get(playListNum));
            }
        }
        return true;
    }

    /**
     * List route for one path. The book id comes from the context when it is a PointRead or a
     * TouchReadActivity, and is left blank otherwise.
     */
    private static void playMedia(String strPath) {
        String book_id = "";
        if (AudioPlayer.context instanceof PointRead) {
            book_id = ((PointRead) AudioPlayer.context).getNetBookModel().getBookId();
            ((PointRead) AudioPlayer.context).getNetBookModel().isEncrypt();
        } else if (AudioPlayer.context instanceof TouchReadActivity) {
            book_id = ((TouchReadActivity) AudioPlayer.context).getNetBookModel().getBookId();
            ((TouchReadActivity) AudioPlayer.context).getNetBookModel().isEncrypt();
        }
        try {
            if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                AudioPlayer.mPlayer = new MediaPlayer();
            }
            // Set Audio Stream Type
            AudioPlayer.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d(Config.SPEACH_LIB_DIR, "Set Audio Stream Type" + strPath);
            // Example: "/a/page03.mp3" with book id "B7" gives the tag "page03.mp3B7", because the
            // +1 skips the slash. Without "/page", indexOf gives -1 and the whole path is kept.
            // The tag is saved per book and user, then matched against the buttons in every stored
            // container.
            if (!CheckUtil.isEmpty(mpointReadViews) && strPath.contains("page0")) {
                String user_id = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
                pageTag = strPath.substring(strPath.indexOf("/page") + 1, strPath.length());
                pageTag = pageTag + book_id;
                com.nordaza.code.util.Log.w(strPath + "checkPlayType POINTREAD_PAGE_BUTTON 0" + pageTag);
                PreferencesUtil.putPreferences("POINTREAD_PAGE_BUTTON" + book_id + user_id, pageTag);
                for (int i = 0; i < mpointReadViews.size(); i++) {
                    getButtons(mpointReadViews.get(i));
                }
            }

            File file = new File(strPath);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                mPlayer.setDataSource(inputStream.getFD());
                inputStream.close();
                failedOpens = 0;
            } catch (IOException e) {
                e.printStackTrace();
                IOUtils.closeQuietly(inputStream);
                // A file that cannot be opened is skipped by moving to the next list entry, which
                // may wrap around or stop as jumpNextMedia decides. Once every entry in a row has
                // failed, playback stops.
                failedOpens++;
                // Example: with 3 entries that all fail, the count reaches 1 and then 2, and each
                // time jumpNextMedia is called; at 3 it is cleared and the chain ends.
                // jumpNextMedia still reports audioPlayEnd for each failed index.
                if (failedOpens >= playList.size()) {
                    failedOpens = 0;
                    return;
                }
                AudioPlayer.jumpNextMedia();
                return;
            }

            Log.d("SpeechChallenge", "Set Data Source");
            // Set Prepared Listener
            // Asynchronous Prepare
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("SpeechChallenge", "start to play");
                    mPlayer.start();
                    if (!CheckUtil.isEmpty(audioPlayerListeren))
                        audioPlayerListeren.audioPlayStart(playListNum);
                }
            });

            // Set Completion Listener
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Waits 500 ms on the callback thread before moving on, which leaves a gap between
                // entries.
                public void onCompletion(MediaPlayer mp) {
                    try {
                        Thread.currentThread().sleep(500);
                        AudioPlayer.jumpNextMedia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getiAudioPlayType() {
        return iAudioPlayType;
    }

    public static void setiAudioPlayType(int iAudioPlayType) {
        AudioPlayer.iAudioPlayType = iAudioPlayType;
    }


    /**
     * Segment version of jumpNextMedia. Whatever the mode, it resets the player and reports
     * audioPlayEnd. Only modes above 1 then advance; modes 0 and 1 return false, leaving the
     * player reset. The context is cast to TouchReadActivity without a check, so it must be that
     * screen.
     */
    private static boolean jumpNextMapMedia() {
        if (CheckUtil.isEmpty(AudioPlayer.context)) {
            return false;
        }
        if (context.getPlayStatus() == 13 || context.getPlayStatus() == -1) {
//            当前点读公共播放部分---播放结束
            com.nordaza.code.util.Log.d(playListNum + "RUNNING_PLAY_AUDIO_LIST_STOP:::"
                    + playBeanList.get(playListNum));
            return false;
        }
        if (!CheckUtil.isEmpty(mPlayer))
            mPlayer.reset();
        if (!CheckUtil.isEmpty(audioPlayerListeren))
            audioPlayerListeren.audioPlayEnd(playListNum);
        if (iAudioPlayType > 1) {
            playListNum++;
            if (!CheckUtil.isEmpty(playBeanList)) {
                if (playBeanList.size() - 1 >= playListNum) {
                    Log.d("playBeanMedia::", playListNum + "jumpNextMedia:::" + playBeanList.get(playListNum));
                    AudioPlayer.playBeanMedia(iAudioPlayType, playBeanList.get(playListNum));
                } else {
                    // After the last segment the cursor wraps to 0.
                    playListNum = 0;
                    Log.d("playBeanMedia::", playListNum + "jumpNextMedia::0:" + playBeanList.get(playListNum));
                    // The touch-read mode is the screen's int audioplaytype (2 = continuous, "quanshu"),
                    // which is written to the TOUCH_POINTREADTYPE pref only on pause.
                    if (((TouchReadActivity) context).audioplaytype != 2)
                        AudioPlayer.playBeanMedia(iAudioPlayType, playBeanList.get(playListNum));
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Releases the current player, sets the mode, empties the path list and button containers, and
     * takes the caller's list by reference, so later changes to that list show up here. An index
     * at or past the end plays nothing.
     */
    public static void playMapList(int iAudioPlayType, int iPlayNum, List<TouchBookModel.PageListBean.Mp3Bean> iPlayItems, BaseActivity content) {
        AudioPlayer.context = content;
        AudioPlayer.stop();
        AudioPlayer.pause = false;
        AudioPlayer.iAudioPlayType = iAudioPlayType;//0.自由点读 1.正常跟读播放 2.收听书籍
        Log.d("playMapList 000", iPlayItems.size() + "Set Audio Stream Type" + playListNum);
        if (!CheckUtil.isEmpty(iPlayItems)) {

            playList.clear();
            mpointReadViews = null;
            playBeanList = iPlayItems;
            AudioPlayer.playListNum = iPlayNum;
            Log.d("playMapList 001", playBeanList.size() + "Set Audio Stream Type" + playListNum);
            if (AudioPlayer.playListNum < AudioPlayer.playBeanList.size()) {
                AudioPlayer.playBeanMedia(iAudioPlayType, playBeanList.get(playListNum));
            }
        }
    }

    public static List<TouchBookModel.PageListBean.Mp3Bean> getPlayBeanList() {
        return playBeanList;
    }

    public static void setPlayBeanList(List<TouchBookModel.PageListBean.Mp3Bean> playBeanList) {
        AudioPlayer.playBeanList = playBeanList;
    }

    /**
     * Returns the current position in milliseconds after applying the mode's end rule once. A
     * segment end is only noticed when this method is called. It returns 0 when there is no
     * player, and the raw position for the empty placeholder.
     */
    public int checkPlayStatus() {
        int currentPosition = 0;
        if (!CheckUtil.isEmpty(mPlayer)) {
            currentPosition = mPlayer.getCurrentPosition();
            if (isEmpty)
                return currentPosition;
            switch (iAudioPlayType) {
                case 0:
                    // Mode 0 pauses when the fixed seekEnd is reached and resets the screen's
                    // selection; it does not advance.
                    if (currentPosition >= seekEnd) {
                        mPlayer.pause();
                        ((TouchReadActivity) context).showNoChooseDefault();
                    }
                    break;
                case 1:
                    // Mode 1 replays the segment when its end is reached, or when it is within
                    // 1000 ms of the end and not playing. Example: end 5000, paused at 4200, so
                    // 5200 is at least 5000 and the segment replays; the returned position becomes
                    // 0.
                    if (currentPosition >= playBeanList.get(playListNum).getSeekend() ||
                            ((currentPosition + 1000) >= playBeanList.get(playListNum).getSeekend() &&
                                    !mPlayer.isPlaying())) {
                        currentPosition = 0;
                        AudioPlayer.playBeanMedia(iAudioPlayType, playBeanList.get(playListNum));
                    }
                    ((TouchReadActivity) context).setChoosePointitem(currentPosition);
                    Log.d("iAudioPlayType" + iAudioPlayType, currentPosition + "");
                    break;
                case 2:
                    // In mode 2 a segment end is acted on only while playing; after the pause
                    // below, later calls fall through here and do not trigger again.
                    if (currentPosition >= playBeanList.get(playListNum).getSeekend()) {
                        if (!mPlayer.isPlaying())
                            break;
                        mPlayer.pause();
                        // All three branches do the same thing: pause, ask the screen to accept
                        // the page with setChoosePage, and advance only if it returns true. They
                        // differ only in their log text.
                        if ((playListNum + 1) >= playBeanList.size()) {
                            if (isEmpty)
                                break;
                            if (!((TouchReadActivity) context).setChoosePage(playListNum, true))
                                break;
                            Log.d("iAudioPlayType" + iAudioPlayType, "setChoosePage 0" + playListNum + ":::" + playBeanList);
                            jumpNextMapMedia();
                            Log.d("iAudioPlayType" + iAudioPlayType, "0" + playListNum + ":::" + playBeanList);
                        } else if ((playBeanList.get(playListNum).getName().compareTo(playBeanList.get(playListNum + 1).getName())) == 0) {
                            if (isEmpty)
                                break;
                            if (!((TouchReadActivity) context).setChoosePage(playListNum, true))
                                break;
                            Log.d("iAudioPlayType" + iAudioPlayType, "setChoosePage 1" + playListNum + ":::" + playBeanList);
                            jumpNextMapMedia();
                            Log.d("iAudioPlayType" + iAudioPlayType, "1" + playListNum + ":::" + playBeanList);
                        } else {
                            if (isEmpty)
                                break;
                            Log.d("iAudioPlayType" + iAudioPlayType, "setChoosePage 2" + playListNum + ":::" + playBeanList);
                            if (!((TouchReadActivity) context).setChoosePage(playListNum, true))
                                break;
                            jumpNextMapMedia();
                            Log.d("iAudioPlayType" + iAudioPlayType, "2" + playListNum + ":::" + playBeanList);
                        }
                    } else {
                        ((TouchReadActivity) context).setChoosePointitem(currentPosition);
                    }
                    break;
                default:
                    break;
            }
        }
        return currentPosition;
    }

    /**
     * Sets the start and end for the segment at iPlayNum, then plays it. Doubles are cut toward
     * zero, so 1234.9 becomes 1234.
     */
    public void playBeanMedia(int iAudioPlayType, int iPlayNum, double seekTo, double seekEnd) {
        AudioPlayer.iAudioPlayType = iAudioPlayType;//0.自由点读 1.正常跟读播放 2.收听书籍
        AudioPlayer.seekTo = (long) seekTo;
        AudioPlayer.seekEnd = (long) seekEnd;
        AudioPlayer.playListNum = iPlayNum;
        Log.d("playBeanMedia", AudioPlayer.iAudioPlayType + "Set Audio Stream Type0" + AudioPlayer.seekTo + "\uff1a\uff1a" + AudioPlayer.seekEnd + "\uff1a\uff1a" + playListNum);
        AudioPlayer.playBeanMedia(iAudioPlayType, playBeanList.get(iPlayNum));
    }

    /**
     * Like the four-argument version but sets seekEnd to 0, and it is static.
     */
    public static void playBeanMedia(int iAudioPlayType, int iPlayNum, double seekTo) {
        AudioPlayer.iAudioPlayType = iAudioPlayType;//0.自由点读 1.正常跟读播放 2.收听书籍
        AudioPlayer.playListNum = iPlayNum;
        AudioPlayer.seekTo = (long) seekTo;
        AudioPlayer.seekEnd = 0;
        AudioPlayer.playBeanMedia(iAudioPlayType, playBeanList.get(iPlayNum));
    }

    /**
     * Does nothing when the cursor is out of range. Otherwise it reuses the player after reset()
     * or creates one. If the screen shows a different page and setChoosePage refuses, it returns
     * with the player reset and not prepared.
     */
    private static void playBeanMedia(int iAudioPlayType, TouchBookModel.PageListBean.Mp3Bean iPlayItem) {
        if (playListNum < AudioPlayer.playBeanList.size()) {
            AudioPlayer.iAudioPlayType = iAudioPlayType;//0.自由点读 1.正常跟读播放 2.收听书籍
            isEmpty = false;
            try {
                // The placeholder still plays, with a notice; isEmpty makes prepare start it
                // straight away without seeking.
                if (iPlayItem.getName().endsWith("/empty.mp3")) {
                    ToastUtil.superToast(context, "当前页面无音频！");
                    isEmpty = true;
                }
                Log.d("playBeanMedia", "playBeanMedia 0" + iPlayItem.getName());
                if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                    AudioPlayer.mPlayer = new MediaPlayer();
                } else {
                    mPlayer.reset();//重置多媒体资源
                }
                // Set Audio Stream Type
                AudioPlayer.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                Log.d("playBeanMedia", "Set Audio Stream Type1" + iPlayItem.getName());
                // Set Data Source
                if (((TouchReadActivity) context).choosePage != playListNum && !((TouchReadActivity) context).setChoosePage(playListNum, false))
                    return;
                File file = new File(iPlayItem.getName());
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    mPlayer.setDataSource(inputStream.getFD());
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    IOUtils.closeQuietly(inputStream);
                    // When a segment file cannot be opened, it is skipped only if checkPay allows
                    // it; otherwise playback stops here.
                    if (((TouchReadActivity) context).checkPay(playListNum, true))
                        AudioPlayer.jumpNextMapMedia();
                    return;
                }

                Log.d("playBeanMedia", "Set Data Source");
                // In the seek modes, playback starts only once the seek finishes, so the start
                // position is set before any sound plays.
                mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mPlayer.start();//开始播放
                        if (!CheckUtil.isEmpty(audioPlayerListeren))
                            audioPlayerListeren.audioPlayStart(playListNum);
                        Log.d("playBeanMedia seekTo 1", seekTo + "onCompletion" + mPlayer.getCurrentPosition() + ":::" + mPlayer.getDuration());
                    }
                });
                // Asynchronous Prepare
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d("playBeanMedia", "start to play");
                        if (!isEmpty) {
                            // Mode 0 always seeks to seekTo. Modes 1 and 2 treat seekTo 0 as
                            // "start at the segment's own start". A nonzero value is used once and
                            // then cleared, so a later replay, such as mode 1's loop, starts from
                            // the segment start again. Example: seekTo 3000 seeks to 3000, and the
                            // next replay seeks to getSeekto().
                            if (AudioPlayer.iAudioPlayType == 0) {
                                mPlayer.seekTo((int) seekTo);
                                Log.d("playBeanMedia seekTo 0", seekTo + "onCompletion" + mPlayer.getCurrentPosition());
                            } else if (AudioPlayer.iAudioPlayType == 1) {
                                //跟读
                                if (seekTo == 0) {
                                    Log.d("playBeanMedia seekTo 0", seekTo + "onCompletion" + mPlayer.getCurrentPosition());
                                    ((TouchReadActivity) context).choosePointitem = 0;
                                    ((TouchReadActivity) context).updateView(0);//重置已读状态表情
                                    mPlayer.seekTo((int) playBeanList.get(playListNum).getSeekto());
                                } else {
                                    Log.d("playBeanMediaseekToelse", seekTo + "onCompletion" + mPlayer.getCurrentPosition());
                                    mPlayer.seekTo((int) seekTo);
                                    seekTo = 0;
                                }
                            } else if (AudioPlayer.iAudioPlayType == 2) {
                                Log.d("playBeanMediaseekTo2", seekTo + "onCompletion" + mPlayer.getCurrentPosition());
                                //收听
                                if (seekTo == 0) {
                                    ((TouchReadActivity) context).choosePointitem = 0;
                                    mPlayer.seekTo((int) playBeanList.get(playListNum).getSeekto());
                                } else {
                                    mPlayer.seekTo((int) seekTo);
                                    seekTo = 0;
                                }
                            }
                        } else {
                            mPlayer.start();
                            if (!CheckUtil.isEmpty(audioPlayerListeren))
                                audioPlayerListeren.audioPlayStart(playListNum);
                        }
                    }
                });

                // Set Completion Listener
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Waits 500 ms and then advances only if checkPay allows the current index;
                    // when advancing, jumpNextMapMedia still applies its own mode rule.
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            Thread.currentThread().sleep(500);
                            Log.d("playBeanMedia", "onCompletion");
                            if (((TouchReadActivity) context).checkPay(playListNum, true))
                                AudioPlayer.jumpNextMapMedia();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                });
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                Log.d("playBeanMedia0", e.getMessage());
                e.printStackTrace();
            } catch (SecurityException e) {
                Log.d("playBeanMedia1", e.getMessage());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.d("playBeanMedia2", e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always ends with no player and a cleared pause flag, and it notifies audioPlayStop(true)
     * even when nothing was playing. A player that is preparing is released without being stopped.
     */
    public static void stop() {
        pause = false;
        failedOpens = 0;
        if (!CheckUtil.isEmpty(mPlayer)) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                Log.d("SpeechChallenge", "playing.... Stop!");
            }
            mPlayer.release();
        }
        mPlayer = null;
        Log.d("SpeechChallenge", "mPlayer = null!");
        if (!CheckUtil.isEmpty(audioPlayerListeren))
            audioPlayerListeren.audioPlayStop(true);
    }

    /**
     * Does nothing unless the player is actually playing, so the pause flag is only set when a
     * pause took effect.
     */
    public static void pause() {
        if (!CheckUtil.isEmpty(mPlayer) && mPlayer.isPlaying()) {
            mPlayer.pause();
            pause = true;
            Log.d("SpeechChallenge", "playing.... Pause!");
        }
    }

    /**
     * Restarts only a player paused by pause(); a stopped, finished or preparing player is left
     * alone.
     */
    public static void resume() {
        Log.d("SpeechChallenge", "Before playing.... Resume!");
        if (mPlayer != null) {
            if (pause) {
                mPlayer.start();
                pause = false;
                Log.d("SpeechChallenge", "playing.... Resume!");
            } else {
                Log.d("SpeechChallenge", "Pause is false!");
            }
        } else {
            Log.d("SpeechChallenge", "(mPlayer == null!");
        }
    }

    /**
     * The boolean audioPlayStart comes from the single-file route and the int version from the
     * list routes. audioPlayEnd receives -1 for a single file, or the index of the entry just
     * finished. This class ignores every return value.
     */
    public interface AudioPlayerListeren {
        boolean audioPlayStart(boolean iStart);

        boolean audioPlayStop(boolean iStop);

        boolean audioPlayEnd(int playListNum);

        boolean audioPlayStart(int playListNum);
    }

    protected static PlayRecorderScoreListeren playRecorderScoreListeren = null;

    /**
     * Plays a scoring sound from the app assets, not from a file path. The asset descriptor comes
     * with an offset and a length because it can point into the app package. It resets the player
     * instead of calling stop(), so the main listener gets no stop call and the list cursor stays.
     * It needs a context set earlier. Any failure still reports audioPlayRecorderScoreEnd(1), so
     * the caller always gets an end.
     */
    public static void playRecorderScore(String iPlayItem) {
        if (!CheckUtil.isEmpty(iPlayItem)) {
            try {
                pause = false;
                if (CheckUtil.isEmpty(mPlayer)) {
                    AudioPlayer.mPlayer = new MediaPlayer();
                }
                mPlayer.reset();
                // Set Audio Stream Type
                AudioPlayer.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Set Data Source
                AssetManager am = AudioPlayer.context.getAssets();
                AssetFileDescriptor afd = am.openFd(iPlayItem);
                FileDescriptor fd = afd.getFileDescriptor();
                mPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
                afd.close();

                // Set Prepared Listener
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d("SpeechChallenge", "start to play");
                        mPlayer.start();
                        if (!CheckUtil.isEmpty(playRecorderScoreListeren))
                            playRecorderScoreListeren.audioPlayRecorderScoreStart(0);
                    }
                });

                // Set Completion Listener
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (!CheckUtil.isEmpty(playRecorderScoreListeren))
                            playRecorderScoreListeren.audioPlayRecorderScoreEnd(1);
                    }
                });
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                Log.d("SpeechChallenge", e.getMessage());
                e.printStackTrace();
                if (!CheckUtil.isEmpty(playRecorderScoreListeren))
                    playRecorderScoreListeren.audioPlayRecorderScoreEnd(1);
            } catch (Exception e) {
                if (!CheckUtil.isEmpty(playRecorderScoreListeren))
                    playRecorderScoreListeren.audioPlayRecorderScoreEnd(1);
                e.printStackTrace();
            }
        }
    }

    public static PlayRecorderScoreListeren getPlayRecorderScoreListeren() {
        return playRecorderScoreListeren;
    }

    public static void setPlayRecorderScoreListeren(PlayRecorderScoreListeren playRecorderScoreListeren) {
        AudioPlayer.playRecorderScoreListeren = playRecorderScoreListeren;
    }

    /**
     * Start is always reported with 0 and end with 1.
     */
    public interface PlayRecorderScoreListeren {
        boolean audioPlayRecorderScoreEnd(int iStop);

        boolean audioPlayRecorderScoreStart(int iStop);
    }

    /**
     * Looks up the name in the public Pictures folder and returns a file Uri, or null when the
     * file does not exist.
     */
    public static Uri getImageStreamFromExternal(String imageName) {
        File externalPubPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File picPath = new File(externalPubPath, imageName);
        Uri uri = null;
        if (picPath.exists())
            uri = Uri.fromFile(picPath);
        com.nordaza.code.util.Log.d(String.valueOf(uri) + "getImageStreamFromExternal:" + imageName);
        return uri;
    }
}
