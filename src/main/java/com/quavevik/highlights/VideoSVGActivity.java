/*
 * Plays a locally cached video through libVLC beside a scrolling list of its timed sentences and a
 * pager of SVG pages shown in WebViews, and keeps the three in step. onCreate copies the sentences
 * parsed by JsonParsing and builds the list, the pager and the subtitle overlays. onResume shows a
 * wait dialog; two seconds later it wires the controller buttons, creates the player and starts
 * the sync thread. While isPlaying is true, that thread ticks handler every 100 ms, and each tick
 * reads the playback time, finds the current sentence and moves the highlight, list, page and
 * subtitles, or seeks back to loop a range. currPosition and the reStart/reEnd range are shared by
 * the adapter, the listeners and this tick path.
 */
package com.quavevik.highlights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.ccmodel.Sentence;
import com.quavevik.util.DeviceUtils;
import com.quavevik.widget.CCAlertWait;
import com.quavevik.widget.CenterLayout;
import com.quavevik.widget.CommonGestures;
import com.quavevik.widget.ExtendedViewPager;
import com.quavevik.widget.TextViewOutline;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.MediaPlayer;

@SuppressWarnings("ALL")
public class VideoSVGActivity extends Activity implements SurfaceHolder.Callback
{
    public static final String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";
    public static final String TAG = "LibVLCAndroidSample/VideoActivity";
    public interface OnShownListener
    {
        public void onShown();
    }
    public interface OnHiddenListener
    {
        public void onHidden();
    }

    private static final int DEFAULT_LONG_TIME_SHOW = 3600000;
    /**
     * Milliseconds the controller stays up after show() before FADE_OUT hides it.
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    /**
     * FADE_OUT and SHOW_PROGRESS are the message codes handled by mHandler.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * What-code of the size messages that setSurfaceLayout posts to myHandler; MyHandler reacts to
     * no other code.
     */
    private static final int VideoSizeChanged = -1;

    /**
     * The two values are consecutive, so the ratio button steps with ++ and wraps back to ORIGIN
     * once the value passes STRETCH.
     */
    private static final int VIDEO_MODE_ORIGIN = 701;
    private static final int VIDEO_MODE_STRETCH = 702;

    /**
     * The four values are consecutive. The repeat button steps with ++ and wraps after SENTENCE.
     * The adapter's test repeatMode >= REPEAT_MODE_SENTENCE covers SENTENCE, SENTENCES and AB.
     */
    private static final int REPEAT_MODE_DEFAULT = 801;
    private static final int REPEAT_MODE_SENTENCE = 802;
    private static final int REPEAT_MODE_SENTENCES= 803;
    private static final int REPEAT_MODE_AB= 804;

    public RelativeLayout media_Controller;
    public String sourceFilePath;
    public RelativeLayout bottom_TextView;
    public boolean screen_sensor = true;
    public ImageButton mAutoScroll;

    /**
     * Minimum height in pixels given to the list header that carries the title and subject.
     */
    private static final int TOP_HEIGHT = 260;
    /**
     * Built by a plain constructor call when the class loads, so Android never runs onCreate on
     * this object and every field set there stays at its default.
     */
    private static final VideoSVGActivity instance = new VideoSVGActivity();
    /**
     * Set to the running activity in onCreate; it is static, so it refers to the last activity
     * created.
     */
    public static Context tContext;

    String strTitle;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int drmPrev = 0;
    private int drmPercent = 100;

    int deviceSize;
    CenterLayout video_root;
    String bookName;
    String filePath = "";

    private SharedPreferences pref;
    private boolean screenNextBtn;

    public WebView webView;
    String cachaFile;

    private Context mContext;
    private float densitiy;
    GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    ScaleGestureDetector mScaleDetector;
    private Typeface type;
    private AudioManager mAM;
    private CommonGestures mGestures;
    private int mMaxVolume;
    private int mVolume;
    private boolean mDragging;
    private boolean mInstantSeeking = false;
    private String mPause;
    private ImageButton mTranslate;
    String txtEndTime = "";
    /**
     * Width-to-height threshold used by the portrait layouts in screenMode: videos wider than this
     * are fitted by width, others by height.
     */
    private float rootRatio = 1.25f;

    /**
     * Returns the static object above, not the activity that Android started from the intent.
     */
    public static VideoSVGActivity getInstance()
    {
        return instance;
    }

    /**
     * INVISIBLE keeps the controller's space in the layout; mShowing is left unchanged, so the
     * next show() call does not see a state change.
     */
    public void hideMediaController() {

        this.media_Controller.setVisibility(View.INVISIBLE);
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        mInstantSeeking = seekWhenDragging;
    }

    /**
     * Receives surface size messages and player events.
     */
    private class MyHandler extends Handler implements MediaPlayer.EventListener
    {
        private WeakReference<VideoSVGActivity> mOwner;

        /**
         * The owner is held weakly, so a message still queued does not keep a finished activity
         * reachable.
         */
        public MyHandler(VideoSVGActivity owner)
        {
            mOwner = new WeakReference<VideoSVGActivity>(owner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            VideoSVGActivity player = mOwner.get();

            Log.i("msg", msg.toString());
            // Only size messages are acted on: they resize the owner's surface. Every message is
            // logged.
            if (msg.what == VideoSizeChanged)
            {
                player.setSize(msg.arg1, msg.arg2);
            }
        }

        @Override
        public void onEvent(MediaPlayer.Event event)
        {
            // Only event type 262 is handled: the play/pause icon is refreshed first, then the
            // player is paused. Other events are ignored.
            switch (event.type)
            {
                case 262:
                    updatePausePlay();
                    mPlayer.pause();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Init control view
     */
    private void initControllerView(View v)
    {
        // Every controller child is found by resource name through getIdentifier, so an id absent
        // from the layout yields null; most buttons are null-checked before use. setupPopup calls
        // this again after onCreate, so the same views are looked up twice.
        mGestures = new CommonGestures(v);
        mGestures.setTouchListener(mTouchListener, true);
        // The stream maximum clamps setVolume and scales the volume step of a left-edge slide.
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mInfoView = (TextView) v.findViewById(getResources().getIdentifier("video_info_text", "id", mContext.getPackageName()));
        mPauseButton = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName()));
        if (mPauseButton != null)
        {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        // Both speed buttons start hidden; a tap on speedOnOff reveals them.
        mSpeedUp = (ImageButton) v.findViewById(getResources().getIdentifier("image_speed_up", "id", mContext.getPackageName()));
        if (mSpeedUp != null)
        {
            mSpeedUp.setVisibility(View.INVISIBLE);
        }
        mSpeedDown = (ImageButton) v.findViewById(getResources().getIdentifier("image_speed_down", "id", mContext.getPackageName()));
        if (mSpeedDown != null)
        {
            mSpeedDown.setVisibility(View.INVISIBLE);
        }
        mSound = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_sound", "id", mContext.getPackageName()));
        mTranslate = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_translation", "id", mContext.getPackageName()));
        mRepeate = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_repeate", "id", mContext.getPackageName()));
        mRepeateAB = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_repeate_ab", "id", mContext.getPackageName()));
        mScreenRatio = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_screen_ratio", "id", mContext.getPackageName()));
        mScreenToggle = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_ratio", "id", mContext.getPackageName()));
        mAutoScroll = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_auto_scroll", "id", mContext.getPackageName()));
        if (mAutoScroll != null)
            mAutoScroll.requestFocus();

        // Progress is a percent of the media length; setupControls sets the max to 100, and
        // setProgress and onCenterSlide write it.
        mProgress = (SeekBar) v.findViewById(getResources().getIdentifier("mediacontroller_seekbar", "id", mContext.getPackageName()));
        if (mProgress instanceof SeekBar)
        {
            SeekBar seeker = (SeekBar) mProgress;
            seeker.setOnSeekBarChangeListener(mSeekListener);
        }
        mEndTime = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_time_total", "id", mContext.getPackageName()));
        mCurrentTime = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_time_current", "id", mContext.getPackageName()));
        mSpeedView = (TextView) v.findViewById(getResources().getIdentifier("playbackspeed", "id", mContext.getPackageName()));

        mFileName = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_file_name", "id", mContext.getPackageName()));
        if (mFileName != null)
            mFileName.setText("");

        // speedOnOff is used without a null check. A tap shows or hides both speed buttons, and
        // the speed label turns blue while they are visible and white when they are hidden.
        speedOnOff = (RelativeLayout) v.findViewById(getResources().getIdentifier("mediacontroller_speed_onoff", "id", mContext.getPackageName()));
        speedOnOff.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mSpeedUp.getVisibility() == View.VISIBLE)
                {
                    mSpeedUp.setVisibility(View.INVISIBLE);
                    mSpeedDown.setVisibility(View.INVISIBLE);
                    mSpeedView.setTextColor(Color.WHITE);
                }
                else
                {
                    mSpeedUp.setVisibility(View.VISIBLE);
                    mSpeedDown.setVisibility(View.VISIBLE);
                    mSpeedView.setTextColor(0xFF248AB2);
                }
            }
        });
    }

    /**
     * Takes a list position, where 0 is the header, so the row of sentence index i is i + 1. The
     * row is scrolled so that it sits centred: with a list 1200 px tall and a row 200 px tall, the
     * row's top lands 500 px from the list top, over 300 ms.
     */
    private void setListViewPosition(int position) {
        View view = getViewByPosition(position, mList);
        if (view != null) {
            TextView text = (TextView) view.findViewById(R.id.sentence);
            TextView text_kr = (TextView) view.findViewById(R.id.sentence_kr);
            if (text != null && text_kr != null) {
                int height = view.getHeight();

                // A row that the adapter has just built off screen is not laid out yet and reports
                // height 0. The height is then estimated from the line heights and line counts of
                // both text views plus a 56-unit margin scaled by densitiy.
                if (height == 0)
                    height = text.getLineHeight() * text.getLineCount() + text_kr.getLineHeight() * text_kr.getLineCount() + (int) (56 * densitiy);

                if (mList.isSmoothScrollbarEnabled()) {
                    mList.smoothScrollToPositionFromTop(position, (mList.getHeight() - height) / 2, 300);
                }
            }
        } else {
            // With no row view (position -1 or a failed lookup), the list jumps to the top at
            // once.
            mList.smoothScrollToPositionFromTop(0, 0, 0);
        }
    }

    /**
     * Returns the on-screen child if the position is visible, otherwise a detached view built by
     * the adapter for that position. Returns null for a negative position or when the lookup
     * throws.
     */
    public View getViewByPosition(int position, ListView listView) {

        View view = null;

        if (position > -1) {
            try {
                final int firstListItemPosition = listView.getFirstVisiblePosition();
                // Example: with the first visible position 5 and 8 children, the visible range is
                // 5 to 12.
                final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

                if (position < firstListItemPosition || position > lastListItemPosition) {
                    // With a header attached, getAdapter returns the header-wrapping adapter, so
                    // positions use the same numbering as the list.
                    view = listView.getAdapter().getView(position, null, listView);
                } else {
                    final int childIndex = position - firstListItemPosition;
                    view = listView.getChildAt(childIndex);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        return view;
    }

    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private ImageView nextim;

    /**
     * On the hidden-to-shown change only, the play button gets focus and the shown listener fires.
     * Every call refreshes the icon and restarts the SHOW_PROGRESS loop.
     */
    public void show(int timeOut) {
        if (!this.mShowing) {
            if (this.mPauseButton != null) {
                this.mPauseButton.requestFocus();
            }

            this.mShowing = true;
            if (this.mShownListener != null) {
                this.mShownListener.onShown();
            }
        }
        this.updatePausePlay();
        this.mHandler.sendEmptyMessage(SHOW_PROGRESS);
        // A timeOut of 0 schedules no hide, although a FADE_OUT already queued still fires. Any
        // other value replaces the queued FADE_OUT, so the controller hides timeOut ms after the
        // latest call.
        if (timeOut != 0) {
            this.mHandler.removeMessages(FADE_OUT);
            this.mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeOut);
        }
    }


    public void hide() {
        if (this.mShowing) {
            try {
                // Hides through the context field, which onCreate sets to this. Removing
                // SHOW_PROGRESS stops the progress loop.
                context.media_Controller.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(SHOW_PROGRESS);
                mInfoView.setVisibility(View.INVISIBLE);
            } catch (IllegalArgumentException ex) {
            }
            this.mShowing = false;
            if (this.mHiddenListener != null) {
                this.mHiddenListener.onHidden();
            }
        }
    }

    public void setOnShownListener(OnShownListener listener) {
        this.mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        this.mHiddenListener = listener;
    }


    long totalTime;
    /**
     * Created during construction on the main thread, so its messages run on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Re-arms only while shown and not dragging. The delay is 1000 - pos %
                        // 1000 ms, with pos as returned by setProgress; for a fractional position
                        // below 1 the cast gives 0, so the delay is 1000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
            }
        }
    };

    /**
     * Returns 0 without touching the bar when there is no LibVLC yet or the user is dragging.
     * Otherwise it returns the player's fractional position cast to long.
     */
    private long setProgress() {
        if (libvlc == null || mDragging)
            return 0;

        long position = (long) mPlayer.getPosition();
        long duration = mPlayer.getLength();

        if (mProgress != null) {
            if (duration > 0) {
                long pos = (long) (1000 * mPlayer.getPosition());
                // The player's position is a 0 to 1 fraction, so a fraction of 0.423 sets the bar
                // to 42 out of the max of 100.
                mProgress.setProgress((int) (mPlayer.getPosition() * 100));
            }
        }

        mDuration = duration;

        return position;
    }

    /**
     * Written on the UI thread and read by the sync thread, hence volatile; clearing it lets the
     * ticker loop end.
     */
    private volatile boolean isPlaying = false;

    /**
     * Each tick from the sync thread runs here on the main thread. It updates the bar and the
     * sentence state only while the player is playing, and any exception is printed and dropped.
     * The message's what value is not read.
     */
    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                if (mPlayer.isPlaying())
                {
                    setProgress();
                    setScrollPosition();
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }
    });

    Thread syncThread = null;
    private long currentPosition = 0;

    /**
     * Starts a ticker thread only when none exists or the last one has ended, so repeated calls
     * never run two loops at once. isPlaying must be true before the call, or the new thread exits
     * at once.
     */
    public void sync()
    {
        if (syncThread == null || !syncThread.isAlive())
        {
            syncThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    drmPrev = drmPercent;

                    // ticks the UI handler every 100 ms while playing
                    while (isPlaying)
                    {
                        try
                        {
                            Thread.sleep(100);
                            // The what value is set, but handler does not read it.
                            long syncTime = 1004;
                            Message msg = Message.obtain();
                            msg.what = (int) syncTime;
                            handler.sendMessage(msg);
                        } catch (Exception e)
                        {
                            e.printStackTrace();

                        }

                    }

                }
            });

            syncThread.setPriority(Thread.MAX_PRIORITY);

            syncThread.start();
        }
    }

    /**
     * Returns one past the index of the first sentence that starts after pos or is the end entry,
     * or -1 if there is none. With syncs 0, 4000 and 9000 followed by an end entry, pos 5000 stops
     * at index 2 and returns 3, and the adapter then highlights index 1.
     */
    private int findSentence(long pos)
    {
        for (Sentence s : sentences)
        {
            if (pos < s.sync || s.isEnd)
                return sentences.indexOf(s) + 1;
        }

        return -1;
    }

    private SentenceAdapter adapter = null;
    private ArrayList<Sentence> sentences = new ArrayList<Sentence>();

    /**
     * One-based value: the highlighted sentence index is currPosition - 2, and its list row, after
     * the header, is currPosition - 1.
     */
    private int currPosition = 1;

    /**
     * nextPosition is a findSentence result; the list scrolls to its row only while autoScroll is
     * on, while the subtitles update either way.
     */
    private void setSubtitle(int nextPosition)
    {

        if (autoScroll)
        {
            setListViewPosition(nextPosition - 1);
        }
        setSubtitleString(nextPosition);
    }

    TextView actiontitle;
    /**
     * Reads the highlighted row's text views and copies their text into the overlay subtitles. A
     * nextPosition below 2 makes sentences.get throw, and the catch leaves the subtitles as they
     * were.
     */
    private void setSubtitleString(final int nextPosition)
    {
        try
        {
            TextView tv =
                    (TextView) getViewByPosition(nextPosition - 1, mList).findViewById(R.id.sentence);
            TextView tv_kr =
                    (TextView) getViewByPosition(nextPosition - 1, mList).findViewById(R.id.sentence_kr);

            if (tv != null && tv_kr != null
                    && mList.isSmoothScrollbarEnabled())
            {
                // page_num is 1-based while pager items are 0-based; false turns off the page
                // animation.
                mViewPager.setCurrentItem(sentences.get(nextPosition - 2).page_num - 1, false);

                // A hidden language is collapsed by setting its height to 0 rather than by
                // changing visibility, so the other subtitle moves up.
                if(translateEn)
                {
                    ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    subtitle_en.setLayoutParams(lp);
                    subtitle_en.setText(tv.getText().toString());
                }
                else
                {
                    ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                    lp.height = 0;
                    subtitle_en.setLayoutParams(lp);
                }

                if(translateKr)
                {

                    ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    subtitle_kr.setLayoutParams(lp);
                    subtitle_kr.setText(tv_kr.getText().toString());
                }
                else
                {
                    ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                    lp.height = 0;
                    subtitle_kr.setLayoutParams(lp);
                }

            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Called on each tick and after every seek. It maps the playback time to a sentence and then
     * applies the repeat mode; after a loop-back seek, it calls itself once to recompute from the
     * new time.
     */
    private void setScrollPosition()
    {
        currentPosition = (int) mPlayer.getTime();
        int nextPosition = findSentence(currentPosition);

        switch (repeatMode)
        {
            case REPEAT_MODE_DEFAULT:
                // Default mode acts only when the sentence changes, which keeps list scrolling and
                // redraws to one per sentence rather than one per tick.
                if(nextPosition != -1 && nextPosition != currPosition)
                {
                    setSubtitle(nextPosition);
                    currPosition = nextPosition;
                    adapter.notifyDataSetChanged();
                }
                break;
            case REPEAT_MODE_SENTENCE:
                if(nextPosition != -1 && nextPosition != currPosition)
                {
                    // currPosition is not advanced in this mode, so once the next sentence starts
                    // nextPosition stays different. Example: currPosition 3 gives reStart 1 and
                    // reEnd 2; with syncs 0, 4000 and 9000, a time of 9100 is past 9000, so
                    // playback returns to 4000.
                    if(currentPosition > sentences.get(reEnd).sync)
                    {
                        mPlayer.setTime(sentences.get(reStart).sync);
                        setScrollPosition();
                        break;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case REPEAT_MODE_SENTENCES:
                if(nextPosition != -1 && nextPosition != currPosition)
                {
                    // Like single-sentence mode, but the subtitles and currPosition follow each
                    // sentence inside the range [reStart, reEnd) until the time passes the start
                    // of sentence reEnd.
                    setSubtitle(nextPosition);
                    if(currentPosition > sentences.get(reEnd).sync)
                    {
                        mPlayer.setTime(sentences.get(reStart).sync);
                        setScrollPosition();
                        break;
                    }

                    currPosition = nextPosition;
                    adapter.notifyDataSetChanged();
                }
                break;
            case REPEAT_MODE_AB:
                // A-B mode compares raw milliseconds and ignores sentence changes: past reB it
                // jumps back to reA. Otherwise currPosition takes nextPosition, which can be -1.
                if(currentPosition > reB)
                {
                    mPlayer.setTime(reA);
                    setScrollPosition();
                    break;
                }
                currPosition = nextPosition;
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The bar is in percent of the length.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private long startTime;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only user drags seek; the setProgress calls made by setProgress() and onCenterSlide
            // arrive with fromuser false.
            if (!fromuser)
                return;
            if (mPlayer.isPlaying())
            {
                // Progress 37 seeks to fraction 0.37. Progress 0 is skipped while playing, so a
                // drag to the very start does not seek.
                if(progress != 0)
                    mPlayer.setPosition(progress / 100.0f);
            }


            else {
                if(mPlayer.getPosition() > 1){
                }else{
                    // restart playback from the chosen position
                    createPlayer(mFilePath);
                    // When playback is stopped, a new player is built and set to the current
                    // speed, and the chosen fraction is applied before the icon switches to stop.
                    setupControls();
                    mPlayer.setRate(mSpeed);
                    mPlayer.setPosition(progress / 100.0f);

                    mPauseButton.setImageResource(getResources().getIdentifier("ic_stop", "drawable", mContext.getPackageName()));
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    };

    public CommonGestures.TouchListener mTouchListener = new CommonGestures.TouchListener()
    {

        @Override
        public void onLeftSlide(float percent)
        {
            show();

            // The step is the maximum volume times the slide fraction, plus mVolume, and it is
            // added to the current stream volume. With a maximum of 15, a slide of 0.2, mVolume 0
            // and a current volume of 5, the request is 8; setVolume clamps it.
            int volumeTemp = (int) (mMaxVolume * percent) + mVolume;
            int volumePast = getVolume();

            setVolume(volumePast + volumeTemp);
            mPauseButton.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onRightSlide(float percent)
        {
            show();
            // Each full unit of slide changes the speed by 0.1: mSpeed 1.0 with a slide of 0.5
            // asks for 1.05, and setSpeed clamps the result to the range 0.5 to 2.0.
            final float FIX_SPEED_WIDTH = 0.1f;

            float speedTemp = mSpeed + (percent * FIX_SPEED_WIDTH);


            setSpeed(speedTemp);


        }

        @Override
        public void onCenterSlide(float percent)
        {
            show();
            // Both branches compute the same value. The jump is a tenth of the length times the
            // slide, subtracted from the current time, so a positive slide moves back and a
            // negative one moves forward. With a length of 600000 and a slide of 0.25, the jump is
            // 15000 ms back.
            int time = 0;

            long duration = mPlayer.getLength();
            if (percent > 0)
            {

                time = (int) ((percent) * duration * 0.10f);
            }
            else
            {
                time = (int) ((percent ) * duration * 0.10f);
            }

            long position = mPlayer.getTime();

            position = position  - time;

            // The target is clamped to the range from 0 to the length before seeking.
            if (position < 0)
            {
                position = 0;
            }
            else if (position > duration)
            {
                position = duration;
            }

            mPlayer.setTime(position);
            if (duration > 0)
                mProgress.setProgress((int) ((100 * position) / duration));



        }

        @Override
        public void onSingleTap()
        {
            Log.i("onSingleTap", "onSingleTap");
            // A single tap toggles the controller; show() uses the default 3 s timeout.
            if (mShowing)
            {
                hide();
            }
            else
            {
                if (!mShowing)
                {
                    show();
                }
            }

        }

        @Override
        public void onDoubleTap()
        {
            // A double tap acts exactly as a press of the screen ratio button, cycling between the
            // original and stretched layouts.
            mScreenRatio.performClick();
        }

        @Override
        public void onGestureBegin(MotionEvent e)
        {
            Log.i("onGestureBegin", "onGestureBegin");

            // At the start of each gesture, mVolume is brought back to at least 0 and mSpeed into
            // the range 0.5 to mMaxSpeed, so slide arithmetic starts from valid values.
            if (mVolume < 0)
                mVolume = 0;

            if (mSpeed < 0.5f)
                mSpeed = 0.5f;
            else if (mSpeed > mMaxSpeed)
                mSpeed = mMaxSpeed;
        }

        @Override
        public void onGestureEnd()
        {
        }

        @Override
        public void onLongPress()
        {
        }
    };

    /**
     * Takes a list position, so the sentence is at index position - 1. It seeks to that sentence,
     * turns the pager to its page and redraws. The end entry is ignored, and an out-of-range
     * position is caught and printed.
     */
    private void setSentencePosition(int position)
    {
       try {
           if(!sentences.get(position-1).isEnd) {
               // Set to position + 1 so that the adapter highlights index position - 1, matching
               // the convention that currPosition is one past the highlighted sentence.
               currPosition = position + 1;
               Handler handler = new Handler();
               // The scroll runs 450 ms later and reads currPosition at that moment, so a change
               // made by a sync tick in between decides where the list lands.
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {

                       setListViewPosition(currPosition - 1);
                   }
               }, 450);
               // The pager is turned only when it is on a different page, which avoids
               // re-selecting the current page.
               if(mViewPager.getCurrentItem() != sentences.get(position-1).page_num-1){
                   mViewPager.setCurrentItem(sentences.get(position-1).page_num-1,false);
               }

               mPlayer.setTime(sentences.get(position - 1).sync);
               mPlayer.setChapter((int) mPlayer.getTime());

               // Recomputes the sentence from the new time so that the repeat modes see the jump
               // straight away.
               setScrollPosition();
               adapter.notifyDataSetChanged();

           }
       } catch (Exception e){
           e.printStackTrace();
       }
    }

    private View.OnClickListener mSpeedDownListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each press lowers the speed by 0.1; setSpeed stops it at 0.5.
            Log.i("Highlights", "mSpeedDownListener");
            show();
            setSpeed(getSpeed() - 0.1f);
        }
    };

    private View.OnClickListener mSoundToggleListener = new View.OnClickListener()
    {

        // The level before muting is kept in this listener and restored on the next unmute press.
        int volume;

        @Override
        public void onClick(View v)
        {
            ImageButton ib = (ImageButton) v;

            AudioManager mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The current stream level decides the action: any level above 0 mutes, and 0 restores
            // the saved level.
            if (mAM.getStreamVolume(AudioManager.STREAM_MUSIC) > 0)
            {
                volume = getVolume();
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                ib.setImageResource(R.drawable.ic_sound_off);
            }
            else
            {
                ib.setImageResource(R.drawable.ic_sound_on);
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
    };

    private View.OnClickListener mSpeedUpListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each press raises the speed by 0.1; setSpeed stops it at mMaxSpeed.
            Log.i("Highlights", "mSpeedUpListener");
            show();
            setSpeed(getSpeed() + 0.1f);
        }
    };

    private View.OnClickListener mPauseListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            doPauseResume();

        }
    };

    /**
     * One of the four REPEAT_MODE values; read on every tick by setScrollPosition and by the
     * adapter's range marks.
     */
    private int repeatMode = REPEAT_MODE_DEFAULT;
    /**
     * True after a long press, while the next tap on a row still has to set the other end of the
     * range.
     */
    private boolean repeat = false;
    /**
     * Sentence indexes of a half-open range [reStart, reEnd); playback loops from the start of
     * reStart back when the time passes the start of reEnd.
     */
    private int reStart = -1;
    private int reEnd = -1;
    /**
     * A and B points in milliseconds of playback time, recorded by the A-B button.
     */
    private int reA = -1;
    private int reB = -1;
    private View.OnClickListener mRepeateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ImageButton ib = (ImageButton) v;
            // An active A-B loop is switched off first, with its icon reset, so that the ++ below
            // moves from default to single-sentence.
            if(mRepeateAB != null)
            if(repeatMode == REPEAT_MODE_AB){
                mRepeateAB.setImageResource(R.drawable.ic_repeat_off);
                repeatMode = REPEAT_MODE_DEFAULT;
            }

            // The press cycles between default and single-sentence mode: 801 becomes 802 (on), and
            // 802 becomes 803, which wraps to 801 (off). A SENTENCES range becomes 804 and also
            // wraps to default.
            repeatMode++;
            if (repeatMode > REPEAT_MODE_SENTENCE)
            {
                repeatMode = REPEAT_MODE_DEFAULT;
                ib.setImageResource(R.drawable.ic_replay_off);
            }
            else {
                ib.setImageResource(R.drawable.ic_replay_on);
            }

            // The range is always reset to the highlighted sentence: with currPosition 5, reStart
            // is 3 and reEnd is 4, so sentence 3 alone repeats and is marked.
            reStart = currPosition - 2;
            reEnd = currPosition - 1;
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Number of A-B presses, cycling 0, 1, 2.
     */
    private int repeatABCount=0;
    private View.OnClickListener mABListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            // Any sentence repeat mode (below AB) is cancelled and its icon turned off before A-B
            // handling.
            if(mRepeate != null){
                mRepeate.setImageResource(R.drawable.ic_replay_off);
                if(repeatMode < REPEAT_MODE_AB){
                    mRepeate.setImageResource(R.drawable.ic_replay_off);
                    repeatMode = REPEAT_MODE_DEFAULT;
                }
            }

            // The press count cycles 0, 1, 2, 0. The first press records A, the second records B
            // and starts the loop, and the third ends it.
            repeatABCount++;
            if(repeatABCount>2){
                repeatABCount = 0;
            }
            ImageButton ib = (ImageButton) v;
            switch(repeatABCount){
                case 0:
                    show();
                    repeatMode = REPEAT_MODE_DEFAULT;
                    ib.setImageResource(R.drawable.ic_repeat_off);
                    break;

                case 1:
                    // While only A is set, the controller is kept up for an hour so that the B
                    // press is still reachable.
                    show(3600000);
                    ib.setImageResource(R.drawable.ic_repeat_a);
                    reA = (int)mPlayer.getTime();
                    break;

                case 2:
                    show();
                    ib.setImageResource(R.drawable.ic_repeat_ab);
                    reB = (int)mPlayer.getTime();
                    repeatMode = REPEAT_MODE_AB;
                    break;
            }
        }
    };
    public boolean autoScroll = true;

    private View.OnClickListener mAutoScrollListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turns auto scroll back on, centres the highlighted row, and makes sure the ticker is
            // running, because isPlaying is set before sync().
            ImageButton ib = (ImageButton) v;

            setListViewPosition(currPosition - 1);

            autoScroll = true;
            ib.setImageResource(R.drawable.ic_auto_on);
            isPlaying = true;
            sync();
        }
    };

    /**
     * True in the split view, where the list is visible and the video area is square; false while
     * the video area fills the screen height.
     */
    private boolean mVideoView = true;


    public View.OnClickListener mScreenToggleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ImageButton ib = (ImageButton) v;
            // In the split view, the list is hidden and the video area grows to the screen height.
            // In the other state, the list comes back and the area returns to a square of
            // screen-width height.
            if(mVideoView) {
                ViewGroup.LayoutParams vrlp = video_root.getLayoutParams();
                ib.setImageResource(R.drawable.ic_zoomout);
                mList.setVisibility(View.INVISIBLE);
                mVideoView = false;
                vrlp.height = (getScreenHeight());
                video_root.setLayoutParams(vrlp);
            }else{
                ViewGroup.LayoutParams vrlp = video_root.getLayoutParams();
                ib.setImageResource(R.drawable.ic_fullshot);
                mList.setVisibility(View.VISIBLE);
                mVideoView = true;
                vrlp.height = (getScreenWidth());
                video_root.setLayoutParams(vrlp);
            }
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page, which picks
            // up the new page width that depends on mVideoView.
            pagerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows or hides the translations: the rows' sentence_kr and the subtitle_kr overlay.
     */
    private View.OnClickListener mTranslateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Flips the Korean line and redraws both the list rows and the overlay for the
            // highlighted sentence.
            translateKr = !translateKr;
            adapter.notifyDataSetChanged();
            setSubtitleString(currPosition);
        }
    };

    /**
     * True while a page change should seek: set by touches on a page and cleared 2 s later, and
     * cleared by list taps so that the pager turns caused by a tap do not seek a second time.
     */
    private boolean paged = true;
    /**
     * translateEn shows the English lines and translateKr the Korean ones, in both the list rows
     * and the overlays.
     */
    private boolean translateEn = true;
    private boolean translateKr = false;
    private TextViewOutline subtitle_en;
    private TextViewOutline subtitle_kr;

    /**
     * VIDEO_MODE_ORIGIN keeps the video's aspect ratio; VIDEO_MODE_STRETCH fills the available
     * box.
     */
    private int screenMode = VIDEO_MODE_ORIGIN;

    private View.OnClickListener mScreenRatioListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.i("Highlights", "mScreenToggleListener");
            // The value steps from 701 to 702 and wraps back to 701, and the layout is redone for
            // the current orientation.
            screenMode++;
            if (screenMode > VIDEO_MODE_STRETCH)
            {
                screenMode = VIDEO_MODE_ORIGIN;
            }

            screenMode(getResources().getConfiguration());
        }
    };

    /**
     * Sizes video_root from the screen, the orientation and mVideoAspectRatio. mVideoAspectRatio
     * is set by setSize, so results before the first size message use its initial -1.
     */
    private void screenMode(Configuration config)
    {
        if(screen_sensor) {
            // Landscape hides the action bar, shows the bottom text and both overlays, and fits
            // the video into the full screen.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("Highlights", "ORIENTATION_LANDSCAPE");
                getActionBar().hide();
                ViewGroup.LayoutParams vrlp = video_root.getLayoutParams();

                bottom_TextView.setVisibility(View.VISIBLE);
                switch (screenMode) {
                    case VIDEO_MODE_ORIGIN:
                        vrlp.width = DeviceUtils.getScreenWidth(this);
                        // Phones subtract the status bar height and tablets do not.
                        if(isTablet(this))
                        vrlp.height = DeviceUtils.getScreenHeight(this);
                        else vrlp.height = DeviceUtils.getScreenHeight(this)-getStatusBarHeight();


                        float screenRatio = (float) vrlp.width / vrlp.height;
                        // Fitting example: a 1920 by 1017 box has ratio 1.888. A 16:9 video
                        // (1.777) is narrower, so the height stays 1017 and the width becomes 1017
                        // * 1.777, about 1807.
                        if (mVideoAspectRatio > screenRatio) {
                            vrlp.width = ((vrlp.width));
                            vrlp.height = (int) ((vrlp.width) / (mVideoAspectRatio));
                        } else {
                            vrlp.height = ((vrlp.height));
                            vrlp.width = (int) ((vrlp.height) * (mVideoAspectRatio));
                        }

                        video_root.setLayoutParams(vrlp);
                        break;
                    case VIDEO_MODE_STRETCH:
                        vrlp.width = DeviceUtils.getScreenWidth(this);
                        vrlp.height = DeviceUtils.getScreenHeight(this)-getStatusBarHeight();


                        vrlp.width = ((vrlp.width));
                        vrlp.height = ((vrlp.height));

                        video_root.setLayoutParams(vrlp);
                        break;
                }

                subtitle_en.setVisibility(View.VISIBLE);
                subtitle_kr.setVisibility(View.VISIBLE);
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("Highlights", "ORIENTATION_PORTRAIT");
                // Portrait shows the action bar and hides the bottom text and both overlays; the
                // area starts as a square of the screen width.
                getActionBar().show();
                bottom_TextView.setVisibility(View.GONE);

                Log.i("listening", getResources().getString(R.string.listening));

                ViewGroup.LayoutParams vrlp = video_root.getLayoutParams();

                switch (screenMode) {
                    case VIDEO_MODE_ORIGIN:
                        vrlp.width = DeviceUtils.getScreenWidth(this);
                        vrlp.height = DeviceUtils.getScreenWidth(this);

                        // Example with a width of 1080 and a 16:9 video: 1.777 exceeds 1.25, so
                        // the height becomes 1080 / 1.777 + 300, about 907. A narrower video gets
                        // a height of 1380 and a width scaled from it.
                        if (mVideoAspectRatio > rootRatio) {
                            vrlp.width = ((vrlp.width));
                            vrlp.height = (int) ((vrlp.width) / (mVideoAspectRatio)) + 300;
                        } else {
                            vrlp.height = ((vrlp.height) + 300);
                            vrlp.width = (int) ((vrlp.height) * (mVideoAspectRatio));
                        }
                        video_root.setLayoutParams(vrlp);
                        break;
                    case VIDEO_MODE_STRETCH:
                        vrlp.width = DeviceUtils.getScreenWidth(this);
                        // Stretch in portrait uses the full width and a height of width / 1.25, so
                        // 1080 gives 864.
                        vrlp.height = (int) (DeviceUtils.getScreenWidth(this)/rootRatio);

                        vrlp.width = ((vrlp.width));
                        vrlp.height = ((vrlp.height));

                        video_root.setLayoutParams(vrlp);
                        break;
                }

                subtitle_en.setVisibility(View.INVISIBLE);
                subtitle_kr.setVisibility(View.INVISIBLE);
            }
        } else {
            // With screen_sensor off, the landscape layout is used whatever the orientation, and
            // the action bar is always hidden.
            getActionBar().hide();
            ViewGroup.LayoutParams vrlp = video_root.getLayoutParams();
            switch (screenMode) {
                case VIDEO_MODE_ORIGIN:
                    vrlp.width = DeviceUtils.getScreenWidth(this);
                    if(isTablet(this))
                        vrlp.height = DeviceUtils.getScreenHeight(this);
                    else vrlp.height = DeviceUtils.getScreenHeight(this)-getStatusBarHeight();


                    float screenRatio = (float) vrlp.width / vrlp.height;
                    if (mVideoAspectRatio > screenRatio) {
                        vrlp.width = ((vrlp.width));
                        vrlp.height = (int) ((vrlp.width) / (mVideoAspectRatio));
                    } else {
                        vrlp.height = ((vrlp.height));
                        vrlp.width = (int) ((vrlp.height) * (mVideoAspectRatio));
                    }

                    video_root.setLayoutParams(vrlp);
                    break;
                case VIDEO_MODE_STRETCH:
                    vrlp.width = DeviceUtils.getScreenWidth(this);
                    vrlp.height = DeviceUtils.getScreenHeight(this)-getStatusBarHeight();


                    vrlp.width = ((vrlp.width));
                    vrlp.height = ((vrlp.height));

                    video_root.setLayoutParams(vrlp);
                    break;
            }

            Log.i("vplp.height", vrlp.height+", "+vrlp.width);

            subtitle_en.setVisibility(View.VISIBLE);
            subtitle_kr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of these setters is null-guarded because the buttons come from getIdentifier lookups
     * and may be absent; setMediaController calls each of them.
     */
    public void setAutoScrollClickListener(View.OnClickListener l)
    {
        if (mAutoScroll != null)
            mAutoScroll.setOnClickListener(l);


    }
    public ImageButton mScreenToggle;
    public ImageButton mSound;
    public ImageButton mRepeate;
    public ImageButton mRepeateAB;


    private ImageButton mScreenRatio;
    private ImageButton mSpeedUp;
    private ImageButton mSpeedDown;


    public void setRepeateABClickListener(View.OnClickListener l)
    {
        if (mRepeateAB != null)
            mRepeateAB.setOnClickListener(l);
    }



    public void setRepeateClickListener(View.OnClickListener l)
    {
        if (mRepeate != null)
            mRepeate.setOnClickListener(l);

    }

    public void setSoundClickListener(View.OnClickListener l)
    {
        if (mSound != null)
            mSound.setOnClickListener(l);
    }

    public void setSpeedUpClickListener(View.OnClickListener l)
    {
        if (mSpeedUp != null)
            mSpeedUp.setOnClickListener(l);
    }

    public void setSpeedDownClickListener(View.OnClickListener l)
    {
        if (mSpeedDown != null)
            mSpeedDown.setOnClickListener(l);

    }

    public void setScreenRatioClickListener(View.OnClickListener l)
    {
        if (mScreenRatio != null)
            mScreenRatio.setOnClickListener(l);
    }

    public void setScreenToggleClickListener(View.OnClickListener l)
    {
        if (mScreenToggle != null)
            mScreenToggle.setOnClickListener(l);
    }

    private void doPauseResume()
    {
        // A pause keeps the controller up for an hour so that play stays reachable.
        if (mPlayer.isPlaying())
        {
            mPlayer.pause();
            show(3600000);
        }
        else
        {
            // Within the last 10 s, play restarts from the beginning with a new player. For a
            // length of 120000, any time of 110000 or more counts. performClick on auto scroll
            // then sets isPlaying and recentres the list.
            if (mPlayer.getTime() >= mPlayer.getLength() - 10000) {
                createPlayer(mFilePath);    // replay
                sync();

                setupControls();
                mAutoScroll.performClick();
            }
            else
                mPlayer.play();


            show(3000);
        }
        updatePausePlay();
    }

    /**
     * Icons are looked up by drawable name; any failure, such as a missing player, leaves the icon
     * unchanged.
     */
    private void updatePausePlay() {
        if (mPauseButton == null)
            return;
        try {
            if (mPlayer.isPlaying()) {
                mPauseButton.setImageResource(getResources().getIdentifier("ic_stop", "drawable", mContext.getPackageName()));
            } else {
                mPauseButton.setImageResource(getResources().getIdentifier("ic_play", "drawable", mContext.getPackageName()));
            }
        } catch (Exception e) {
        }
    }

    public int getVolume()
    {
        // Reads the music stream directly, so changes from hardware keys are included.
        return mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Set new volume of device
     */
    private void setVolume(int volume)
    {
        // Clamps the request to the range 0 to mMaxVolume before applying it with no system UI
        // flag.
        if (volume > mMaxVolume)
            volume = mMaxVolume;
        else if (volume < 0)
            volume = 0;

        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        // Shows the result as, for example, "Volume\n8 / 15" in the info text for about a second.
        setInfoText(String.format("Volume\n%d / %d", volume, mMaxVolume));
        show();
    }

    /**
     * Return playback speed
     */
    public float getSpeed()
    {
        return mSpeed;
    }

    /**
     * Set new playback speed
     */

    @SuppressLint("DefaultLocale")
    public void setSpeed(float speed)
    {
        // Clamps the request to the range 0.5 to mMaxSpeed: 2.3 becomes 2.0 and 0.4 becomes 0.5.
        // The label then reads, for example, "X 1.2", and the player rate is set to the same
        // value.
        if (speed > mMaxSpeed)
            speed = mMaxSpeed;
        else if (speed < 0.5f)
            speed = 0.5f;

        mSpeed = speed;

        mSpeedView.setText(String.format("X %.1f", mSpeed));

        mPlayer.setRate(mSpeed);
        show();
    }

    /**
     * Upper speed bound used by setSpeed, by the slide gestures and by onGestureBegin.
     */
    private float mMaxSpeed = 2.0f;
    private LinearLayout left_layout_bt;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity starts in portrait; the back area in the header finishes it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sample);
        left_layout_bt = (LinearLayout) findViewById(R.id.left_layout_bt);
        left_layout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mVideoView = true;
        // The title and book name choose the cache folders: the video is at
        // cache/Highlights/<title>/<bookName>, and the SVG pages are under
        // cache/Highlights/<title>.
        sourceFilePath = (String)getIntent().getStringExtra("sourceFilePath");
        strTitle = (String)getIntent().getStringExtra("title");
        bookName = (String)getIntent().getStringExtra("bookName");
        cachaFile = getCacheDir().getAbsolutePath() + "/Highlights/" + strTitle;

        // Sentences are copied before the adapter is built, because the adapter shares this same
        // list.
        setSubtitle();
        gestureDetector = new GestureDetector(getApplicationContext(), new SwipeGestureDetector(getApplicationContext()));
        //add onTouch listener
        gestureListener = new View.OnTouchListener() {
            // Each touch on a page feeds the swipe detector, sets paged so that the next page
            // change seeks, and posts a reset 2 s later. Every touch posts its own reset, so paged
            // clears 2 s after the first touch of a run.
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                paged = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paged = false;
                    }
                }, 2000);
                return true;
            }
        };
        // Page changes also seek during the first 2 s after creation.
        paged = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paged = false;
            }
        }, 2000);
        pref = getSharedPreferences("Highlights", Activity.MODE_PRIVATE);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.menu_side_logo_thumnail).showImageForEmptyUri(R.drawable.menu_side_logo_thumnail).showImageOnFail(R.drawable.error)
                .cacheInMemory(true).delayBeforeLoading(0).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        mContext = this;
        tContext = this;

        deviceSize = DeviceUtils.getScreenWidth(mContext);

        File cacheDir = new File(getCacheDir().getAbsolutePath() + "/Highlights/" + strTitle + "/" + bookName);


        String mVideoPath = new File(getCacheDir().getAbsolutePath() + "/Highlights/" + strTitle + "/" + bookName).getAbsolutePath();
        mFilePath = mVideoPath;

        Log.i("mFi", mFilePath+", "+cacheDir);

        // Per-launch state: normal speed, Korean off, auto scroll on, playback from 0, and
        // currPosition 1 (nothing highlighted yet).
        mSpeed = 1.0f;
        translateKr = false;
        currentPosition = 0;
        autoScroll = true;
        currPosition = 1;

        video_root = (CenterLayout) findViewById(R.id.video_root);

        mSurface = (SurfaceView) findViewById(R.id.surface);
        holder = mSurface.getHolder();
        // The surface starts disabled; this activity registers as its holder callback.
        mSurface.setEnabled(false);

        holder.addCallback(this);

        int color1 = getResources().getColor(R.color.highlights_gray_title);

        mList = (ListView) findViewById(R.id.sentence_list);

        // Both overlays are drawn at 20 dp with a 7-pixel outline in the grey title colour.
        subtitle_en = (TextViewOutline) findViewById(R.id.video_subtitle_en);
        subtitle_en.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        subtitle_en.setStroke(true, 7f, color1);
        subtitle_kr = (TextViewOutline) findViewById(R.id.video_subtitle_kr);
        subtitle_kr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        subtitle_kr.setStroke(true, 7f, color1);

        LayoutInflater layoutInfater = getLayoutInflater();
        View headerView = layoutInfater.inflate(R.layout.video_header_discription, null);
        video_header = (RelativeLayout) headerView.findViewById(R.id.video_header_discription);
        video_header.setMinimumHeight(TOP_HEIGHT);

        media_Controller = (RelativeLayout) findViewById(R.id.mediacontroller);

        mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        context = this;
        Log.i("context.", ""+context.media_Controller);
        TextView title = (TextView) video_header.findViewById(R.id.video_title);
        title.setText(pref.getString("title", ""));

        TextView subTitle = (TextView) video_header.findViewById(R.id.video_subtitle);
        subTitle.setText(pref.getString("subject", ""));


        // The header takes list position 0, so each sentence row sits one position after its index
        // everywhere in this class.
        mList.addHeaderView(headerView);

        // The adapter holds the same sentences list that setSubtitle fills, so a refill is visible
        // after notifyDataSetChanged.
        adapter = new SentenceAdapter(this, R.layout.video_sentence, sentences);
        mList.setAdapter(adapter);


        mList.smoothScrollToPositionFromTop(0, 0, 0);

        try
        {
            // The first lookup of controller views; setupPopup repeats it after the wait dialog
            // closes.
            initControllerView(media_Controller);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        bottom_TextView = (RelativeLayout) findViewById(R.id.bottom_text);
        bottom_TextView.setVisibility(View.GONE);

        mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);

        pagerAdapter = new MyPagerAdapter(this);

        mViewPager.setAdapter(pagerAdapter);

        mViewPager.setPagingEnabled(true);
        // ViewPager raises a limit below 1 to 1, so one neighbouring page on each side is kept.
        mViewPager.setOffscreenPageLimit(0);
        Handler pagerHandler = new Handler();
        // After 100 ms, the pager is set to the first page and the list to the top.
        pagerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
                mList.setSelection(0);
            }
        }, 100);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only page changes made while paged is true seek: the first sentence whose
                // 1-based page_num matches the 0-based page is played, and its text is shown in
                // the overlays.
                if (paged) {
                    for (int i = 0; i < sentences.size(); i++) {
                        if (sentences.get(i).page_num - 1 == position) {
                            setSentencePosition(i + 1);
                            if (translateEn) {
                                ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                subtitle_en.setLayoutParams(lp);
                                subtitle_en.setText(sentences.get(i).sent);
                            } else {
                                ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                                lp.height = 0;
                                subtitle_en.setLayoutParams(lp);
                            }

                            if (translateKr) {

                                ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                subtitle_kr.setLayoutParams(lp);
                                subtitle_kr.setText(sentences.get(i).sent_kr);
                            } else {
                                ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                                lp.height = 0;
                                subtitle_kr.setLayoutParams(lp);
                            }
                            break;
                        }
                    }
                }

                // Returning to the first page also resets the list to the top, whether or not
                // paged is set.
                if(position == 0)
                    mList.setSelection(0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        screenNextBtn = false;
        // The video area starts as a square of the screen width, the split-view size.
        ViewGroup.LayoutParams vrlp = video_root.getLayoutParams();
        vrlp.height = (DeviceUtils.getScreenWidth(this));
        video_root.setLayoutParams(vrlp);

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A finger drag on the list turns auto scroll off so that ticks stop moving the
                // list; the auto scroll button turns it back on.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // manual scrolling turns auto scroll off
                        if (autoScroll) {
                            show();
                            autoScroll = false;
                            mAutoScroll.setImageResource(R.drawable.ic_auto_off);

                        }

                        break;
                }

            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears paged so that the pager turn made by setSentencePosition does not seek
                // again.
                paged = false;
                if (repeat) {
                    // A second tap after a long press sets the other end of the range. Long-press
                    // position 4 gives reStart 3 and reEnd 4. A tap on position 7 sets reEnd to 7,
                    // covering sentences 3 to 6. A tap on position 2 instead gives reStart 1 and
                    // reEnd 4. A tap on the same row keeps the range.
                    if (position - 1 != reStart) {
                        if (reStart > position - 1) {
                            reEnd = reStart + 1;
                            reStart = position - 1;
                        } else
                            reEnd = position;
                    }

                    adapter.notifyDataSetChanged();
                    repeat = false;

                }

                else if (repeatMode == REPEAT_MODE_DEFAULT) {
                    // Position 0 is the header and does not seek. For a sentence row, the ticker
                    // is made sure to be running before the jump.
                    if (position > 0){
                        isPlaying = true;
                        sync();
                        setSentencePosition(position);
                    }
                    // If the player is not playing, a new player is built and the jump is repeated
                    // on it.
                    if (!mPlayer.isPlaying()) {
                        createPlayer(mFilePath);
                        setupControls();

                        sync();
                        setSentencePosition(position);
                        mPauseButton.setImageResource(getResources().getIdentifier("ic_stop", "drawable", mContext.getPackageName()));
                    }
                } else if (repeatMode == REPEAT_MODE_SENTENCE) {
                    // In single-sentence mode, a tap moves the repeated sentence to the tapped
                    // row.
                    setSentencePosition(position);
                    reStart = currPosition - 2;
                    reEnd = currPosition - 1;
                    adapter.notifyDataSetChanged();

                } else if (repeatMode == REPEAT_MODE_SENTENCES) {
                    // A tap inside the range (reStart < position <= reEnd, that is index position
                    // - 1 in [reStart, reEnd)) only jumps; a tap outside it jumps and returns to
                    // default mode.
                    if (reStart < position && position <= reEnd) {
                        setSentencePosition(position);
                    } else {
                        setSentencePosition(position);
                        repeatMode = REPEAT_MODE_DEFAULT;
                        adapter.notifyDataSetChanged();
                    }

                } else if (repeatMode == REPEAT_MODE_AB) {

                }

            }
        });

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored.
                if (position > 0) {
                    isPlaying = true;
                    sync();

                    // A long press on a sentence row starts a SENTENCES range holding only that
                    // sentence, and sets repeat so that the next tap picks the other end.
                    if (!sentences.get(position - 1).isEnd) {
                        repeat = true;
                        currPosition = position + 1;
                        mPlayer.setTime(sentences.get(position - 1).sync);
                        setScrollPosition();

                        repeatMode = REPEAT_MODE_SENTENCES;
                        reStart = position - 1;
                        reEnd = position;

                        setListViewPosition(currPosition - 1);
                        adapter.notifyDataSetChanged();


                    }

                    if(mRepeateAB != null)
                        if(repeatMode == REPEAT_MODE_AB){
                        mRepeateAB.setImageResource(R.drawable.ic_repeat_off);
                        repeatMode = REPEAT_MODE_DEFAULT;
                    }
                    // The same step-and-wrap as the repeat button, unless a range was just set
                    // above; the range is then reset to the playing sentence.
                    if (repeatMode == REPEAT_MODE_SENTENCES)
                        mRepeate.setImageResource(R.drawable.ic_replay_on);
                    else if (++repeatMode > REPEAT_MODE_SENTENCE)
                    {
                        repeatMode = REPEAT_MODE_DEFAULT;
                        mRepeate.setImageResource(R.drawable.ic_replay_off);
                    }
                    else
                    {
                        mRepeate.setImageResource(R.drawable.ic_replay_on);
                    }

                    reStart = currPosition - 2;
                    reEnd = currPosition - 1;
                    adapter.notifyDataSetChanged();
                }

                // Returns false, so the long press is reported as not consumed.
                return false;
            }

        });
    }



    private ExtendedViewPager mViewPager;
    private PagerAdapter pagerAdapter;

    private class MyPagerAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private String title = strTitle;
        /**
         * Pages are built from the SVG files under cachaFile, one page per 1-based page number.
         */
        public MyPagerAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The page count comes from the second-to-last parsed sentence (the last real one before
         * the end entry); with fewer than two entries there are no pages. page_num is 1-based;
         * ViewPager items are 0-based.
         */
        @Override
        public int getCount() {
            int size = JsonParsing.getInstance().getSentList().size();
            return size < 2 ? 0 : JsonParsing.getInstance().getSentList().get(size-2).page_num;
        }

        @Override
        public int getItemPosition(Object object){
            // POSITION_NONE makes each notifyDataSetChanged destroy and rebuild every page.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout subLayout = new RelativeLayout(mContext);
            RelativeLayout subLayout01 = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams params;
            // On screens up to 720 px wide, pages in the split view are 540 px wide and centred;
            // otherwise pages fill the pager.
            if(deviceSize > 720) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }  else{
                if(mVideoView) {
                    params = new RelativeLayout.LayoutParams(
                            540, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                else {
                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            subLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            subLayout01.setLayoutParams(paramsView);
            subLayout.setBackgroundColor(Color.WHITE);
            subLayout.setLayoutParams(params);
            // The webView field is replaced by each page built, so it refers to the most recently
            // built page.
            webView = new WebView(mContext);
            View view = new View(mContext);
            // Item 0 loads 1svg.svg, item 1 loads 2svg.svg, and so on, from the cachaFile folder.
            File strPath = new File("file://"+cachaFile+"/"+(position+1)+"svg.svg");
            String svgUrl = strPath.toString();

            WebSettings set = webView.getSettings();
            // JavaScript is off; zoom, DOM storage and database support are on.
            set.setJavaScriptEnabled(false);
            set.setSupportZoom(true);
            set.setDomStorageEnabled(true);
            set.setDatabaseEnabled(true);

            webView.loadUrl(svgUrl);
            webView.setLayoutParams(params);
            view.setLayoutParams(paramsView);
            subLayout.addView(webView);

            // Page touches go through gestureListener, which is what lets a swipe on a page mark
            // the next page change as user-driven.
            webView.setOnTouchListener(gestureListener);

            ((ViewPager) container).addView(subLayout, 0);
            return subLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void setSubtitle(){
        // Refills the list in place, so the adapter, which holds the same list, sees the new
        // entries.
        sentences.clear();
        for (Sentence s : JsonParsing.getInstance().getSentList()) {
            sentences.add(s);
        }
    }

    public void show()
    {
        // Uses the default timeout, so the controller hides 3 s after the latest call.
        show(DEFAULT_TIME_OUT);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // setupPopup runs on every resume, so the wait dialog and a fresh player follow each
        // return to the activity.
        setupPopup();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A stopped player is stopped through destoryPlayer, and a playing one is paused through
        // releasePlayer.
        if(mPlayer != null) {
            if(!mPlayer.isPlaying()) {
                destoryPlayer();
            }else{
                releasePlayer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isPlaying is cleared so the ticker thread leaves its loop after its current sleep; the
        // player, media and LibVLC are then released together.
        destoryPlayer();
        // ends the sync ticker and frees the player
        isPlaying = false;
        if (mPlayer != null) {
            mPlayer.release();
            media01.release();
            libvlc.release();
        }


    }

    /**
     * The three surface callbacks take no action; sizing goes through setSize and
     * configureSurface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    private void setSize(int width, int height)
    {
        // The video size is stored first. A size whose product is 1 or less, or a missing holder
        // or surface, stops here.
        mVideoWidth = width;
        mVideoHeight = height;
        if (mVideoWidth * mVideoHeight <= 1 || holder == null || mSurface == null)
            return;

        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // The decor size is swapped if it disagrees with the current orientation, for example when
        // it is still measured for the previous rotation.
        if (w > h && isPortrait || w < h && !isPortrait)
        {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        mVideoAspectRatio = videoAR;
        float screenAR = (float) w / (float) h;

        // Fits the video inside the window. For 1080 by 1920 in portrait and a 1280 by 720 video
        // (aspect 1.777), the screen ratio of 0.5625 is smaller, so the height becomes 1080 /
        // 1.777, about 607. The aspect ratio is kept for screenMode.
        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        holder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Handle resize of the surface and the overlay
     */
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den)
    {
        // The size is passed to myHandler, which applies it through setSize on the main thread;
        // myHandler exists only after createPlayer has run.
        Message msg = Message.obtain(myHandler, VideoSizeChanged, width, height);
        msg.sendToTarget();
    }

    public SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    public TextView mSpeedView;
    private TextView mFileName;
    private TextView mInfoView;

    /**
     * Width-to-height ratio of the video, set by setSize and read by screenMode; it stays -1 until
     * the first size message.
     */
    private float mVideoAspectRatio = -1;

    private float mSpeed;

    private boolean mShowing;

    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * libvlc, media01 and mPlayer are always created and released together in createPlayer, and
     * released together in onDestroy.
     */
    private LibVLC libvlc;
    private Media media01;
    private MediaPlayer mPlayer;
    private SurfaceView mSurface;
    private SurfaceHolder holder;
    private String mFilePath;
    private ImageButton mPauseButton;

    /**
     * Replaced by each createPlayer call; it receives the size messages.
     */
    private Handler myHandler;

    /**
     * Set to this in onCreate; hide and createPlayer use it.
     */
    private VideoSVGActivity context;

    private ListView mList;

    private RelativeLayout speedOnOff;
    private RelativeLayout video_header;
    private RelativeLayout video_linearlayout;

    /**
     * Each call builds a new LibVLC and player and starts playback; the previous player is
     * released first. Failures are reported only with a toast.
     */
    private void createPlayer(String media)
    {
        // Starts playback at once on a new LibVLC, media and player built from the path. The
        // player's event listener is a separate MyHandler instance from myHandler.
        myHandler = new MyHandler(context);
        if (mPlayer != null) {
            // the previous player is let go before the new one is built
            mPlayer.release();
            media01.release();
            libvlc.release();
        }
        try
        {

            if (media.length() > 0)
            {
            }

            // Any failure while building or starting the player is printed and shown as a long
            // toast; mPlayer may then still be the released previous player.
            libvlc = new LibVLC(this);

            media01 = new Media(libvlc, media);

            mPlayer = new MediaPlayer(media01);
            mPlayer.setEventListener(new MyHandler(context));
            mPlayer.play();
            MediaList mediaList = new MediaList(libvlc);
            mediaList.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    private void setupPopup()
    {
        // The non-cancellable wait dialog stays up for 2 s before any player work begins.
        final CCAlertWait ccAlertWiat = new CCAlertWait(this, "Let's Read", "");
        ccAlertWiat.setCancelable(false);
        ccAlertWiat.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                ccAlertWiat.dismiss();
                try
                {
                    // After the dialog closes: the controller views are looked up again, the
                    // listeners are wired, and a player is created and started with the stop icon
                    // showing.
                    initControllerView(media_Controller);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                setMediaControlListener();
                try
                {
                    createPlayer(mFilePath);
                    setupControls();
                    mPauseButton.setImageResource(getResources().getIdentifier("ic_stop", "drawable", mContext.getPackageName()));

                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }

                // Marked as playing and shown, with a hide 1 s later; sync() runs after isPlaying
                // is set, so the ticker loop starts.
                isPlaying = true;
                mShowing = true;
                mHandler.removeMessages(FADE_OUT);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 1000);

                sync();
                mList.setFocusable(true);

                // Resumes at the time of the last tick, which is 0 on the first launch.
                mPlayer.setTime(currentPosition);

                // The highlight is restored only for a time before the last entry's sync. Example:
                // a time of 5000 with syncs 0, 4000 and 9000 gives currPosition 3 and centres list
                // row 2. Otherwise the list goes to the top.
                if(currentPosition > 0 && adapter.sentences.get(adapter.sentences.size()-1).sync > currentPosition)
                {
                    try
                    {
                        int nextPosition = findSentence(currentPosition);
                        setListViewPosition(nextPosition - 1);
                        currPosition = nextPosition;
                        adapter.notifyDataSetChanged();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    int position = 0;
                    mList.smoothScrollToPositionFromTop(position, 0, 0);

                }
            }
        }, 2000);
    }

    public void setMediaControlListener()
    {
        setMediaController();
    }

    /**
     * Attach and set the media controller to the new player.
     */
    private void setupControls()
    {
        // Two seconds later, the length is shown as mm:ss and the bar maximum is set to 100.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                int endMinutes;
                int endSeconds;
                if(mPlayer != null)
                    {
                        int lengthMs = (int) mPlayer.getLength();
                        // Minutes are not wrapped at 60: 125000 ms shows "02:05", and 3725000 ms
                        // shows "62:05".
                        endMinutes = (lengthMs / 60000);
                        endSeconds = (lengthMs / 1000) % 60;
                        txtEndTime = ((String.format("%02d", endMinutes) + ":" + String.format("%02d", endSeconds)));
                        mEndTime.setText(txtEndTime);
                        mProgress.setMax(100);
                    }
                }
        }, 2000);

        handlerSeekbar = new Handler();

        // The runnable updates the current time every second and reposts itself through the
        // handlerSeekbar and runnableSeekbar fields, so releasePlayer and destoryPlayer stop it by
        // removing runnableSeekbar from handlerSeekbar.
        runnableSeekbar = new Runnable()
        {
            @Override
            public void run() {
                if (libvlc != null)
                {
                    String duration = "";
                    long curTime = mPlayer.getTime();
                    int minutes = (int) (curTime / (60 * 1000));
                    int seconds = (int) ((curTime / 1000) % 60);
                    duration = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                    mCurrentTime.setText(duration);
                }
                handlerSeekbar.postDelayed(runnableSeekbar, 1000);
            }
        };

        // The first update runs at once on the calling thread; later updates run from the handler.
        runnableSeekbar.run();

    }

    private Handler handlerSeekbar;
    private Runnable runnableSeekbar;

    private long mDuration;

    public void setMediaController()
    {
        // Wires every controller button and then sets each icon to match the current state, so a
        // controller rebuilt on resume shows the existing modes.
        setScreenRatioClickListener(mScreenRatioListener);
        setScreenToggleClickListener(mScreenToggleListener);

        setAutoScrollClickListener(mAutoScrollListener);

        setRepeateABClickListener(mABListener);
        setRepeateClickListener(mRepeateListener);

        setSpeedUpClickListener(mSpeedUpListener);
        setSpeedDownClickListener(mSpeedDownListener);


        setSoundClickListener(mSoundToggleListener);
        if (mTranslate != null)
            mTranslate.setOnClickListener(mTranslateListener);

        if(mScreenToggle != null){
            // The screen toggle icon follows the requested orientation: fullshot unless sensor
            // landscape was requested.
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                mScreenToggle.setImageResource(R.drawable.ic_fullshot);
                screenNextBtn = true;
            } else{
                screenNextBtn = false;
                mScreenToggle.setImageResource(R.drawable.ic_zoomout);
            }
        }

        if(mSound != null) {
            if (mAM.getStreamVolume(AudioManager.STREAM_MUSIC) > 0)
                mSound.setImageResource(R.drawable.ic_sound_on);
            else
                mSound.setImageResource(R.drawable.ic_sound_off);
        }

        // The A-B icon follows repeatABCount: off, A set, or A and B set.
        if(mRepeateAB != null)
            switch(repeatABCount){
                case 0:
                    mRepeateAB.setImageResource(R.drawable.ic_repeat_off);
                    break;

                case 1:
                    mRepeateAB.setImageResource(R.drawable.ic_repeat_a);
                    break;

                case 2:
                    mRepeateAB.setImageResource(R.drawable.ic_repeat_ab);
                    break;
            }

        if(mRepeate != null)
            if(repeatMode == REPEAT_MODE_DEFAULT){
                mRepeate.setImageResource(R.drawable.ic_replay_off);
            } else{
                mRepeate.setImageResource(R.drawable.ic_replay_on);
            }

        if(mAutoScroll != null) {
            if(autoScroll)
                mAutoScroll.setImageResource(R.drawable.ic_auto_on);
            else
                mAutoScroll.setImageResource(R.drawable.ic_auto_off);
        }
        if (mSpeedView != null)
            mSpeedView.setText(String.format("X %.1f", mSpeed));

    }

    public int getStatusBarHeight()
    {
        int result = 0;
        // The system status bar height is read from the platform dimension, or 0 when the resource
        // is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);

        }
        return result;
    }
    public boolean isTablet(Context context) {
        // Counts as a tablet when the screen size bits equal 4 or SCREENLAYOUT_SIZE_LARGE.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
    @SuppressLint("NewApi")
    public int getScreenWidth()
    {
        Display display = getWindowManager().getDefaultDisplay();
        // From API 13, the size comes from Display.getSize; older releases use the older
        // per-dimension getter.
        if(Build.VERSION.SDK_INT >= 13){
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }else {
            return display.getWidth();
        }
    }

    @SuppressLint("NewApi")
    public int getScreenHeight()
    {
        Display display = getWindowManager().getDefaultDisplay();
        if(Build.VERSION.SDK_INT >= 13){
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }else {
            return display.getHeight();
        }
    }

    /**
     * Pauses rather than stops: the seek-time runnable is removed, messages with what 0 are
     * dropped from myHandler, and the stored video size is cleared.
     */
    public void releasePlayer()
    {
        if (handlerSeekbar != null && runnableSeekbar != null) {
            handlerSeekbar.removeCallbacks(runnableSeekbar);
        }
        // Only messages whose what is 0 are removed; size messages use what -1.
        myHandler.removeMessages(0);
        if (mPlayer != null)
        {

            mPlayer.pause();
            mPause = "release";
            mVideoWidth = 0;
            mVideoHeight = 0;
        }
    }
    /**
     * Stops the player, cancels the seek-time runnable, and clears holder, so a later setSize
     * returns early.
     */
    public void destoryPlayer(){
        if (handlerSeekbar != null && runnableSeekbar != null) {
            handlerSeekbar.removeCallbacks(runnableSeekbar);
        }
        if(myHandler != null)
            myHandler.removeMessages(0);
        if (mPlayer != null)
        {

            mPlayer.stop();
            holder = null;
            mPause = "destroy";
            mVideoWidth = 0;
            mVideoHeight = 0;
        }
    }
    public void setInfoText(String text)
    {
        // Shows the text in place of the pause button and keeps the controller up; after 1 s the
        // pause button returns and the normal 3 s timeout resumes, if the text is still showing.
        mInfoView.setText(text);
        mInfoView.setVisibility(View.VISIBLE);
        mPauseButton.setVisibility(View.INVISIBLE);
        show(360000);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (mInfoView.getVisibility() == View.VISIBLE)
                {
                    mInfoView.setVisibility(View.INVISIBLE);
                    mPauseButton.setVisibility(View.VISIBLE);
                    show();
                }
            }
        }, 1000);
    }


    public void eventHardwareAccelerationError()
    {
        // Error with hardware acceleration
        this.releasePlayer();
        Toast.makeText(this, "Error with hardware acceleration", Toast.LENGTH_LONG).show();
    }

    public int configureSurface(Surface surface, int width, int height, int hal)
    {
        // Returns 0 when width or height is 0, leaving the holder untouched, and 1 after setting
        // the fixed size. A non-zero hal value is applied first as the pixel format.
        if (width * height == 0)
            return 0;

        if (hal != 0)
            holder.setFormat(hal);
        holder.setFixedSize(width, height);
        return 1;
    }

    private class SentenceAdapter extends ArrayAdapter<Sentence>
    {

        /**
         * The same list object as the activity's sentences, so setSubtitle refills are seen here.
         */
        private ArrayList<Sentence> sentences;
        private LayoutInflater mInflater;

        public SentenceAdapter(Context context, int textViewResourceId, ArrayList<Sentence> objects)
        {
            super(context, textViewResourceId, objects);

            sentences = objects;

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The last parsed entry, the end entry, is left out: 10 entries give 9 rows, and an
            // empty list gives 0.
            return sentences != null && sentences.size()-1 >= 0 ? sentences.size()-1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View v;
            Sentence sentence = sentences.get(position);
            // An end entry produces no row view.
            if(sentence.isEnd){
                v = null;
            }else {
                v = convertView;
                if (v == null) {
                    v = mInflater.inflate(R.layout.video_sentence, null);
                    RelativeLayout back = (RelativeLayout) v.findViewById(R.id.sentence_layout);
                    TextView view = (TextView) v.findViewById(R.id.sentence);
                    TextView view1 = (TextView) v.findViewById(R.id.sentence_kr);
                    back.setTag(position);
                }

                if (sentence != null) {
                    final RelativeLayout back = (RelativeLayout) v.findViewById(R.id.sentence_layout);
                    final TextView tv = (TextView) v.findViewById(R.id.sentence);
                    final TextView tv_kr = (TextView) v.findViewById(R.id.sentence_kr);

                    // The mark button flags rows inside the repeat range.
                    final ImageButton ib = (ImageButton) v.findViewById(R.id.sentence_mark);

                    if (back != null) {
                        back.setTag(position);
                    }
                    if (tv != null) {
                        // the current sentence is highlighted and mirrored into the subtitles
                        if (position == currPosition - 2) {
                            if (translateEn) {
                                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                tv.setLayoutParams(lp);
                                tv.setVisibility(View.VISIBLE);
                                tv.setText(sentence.sent);
                                tv_kr.setText(sentence.sent_kr);
                                tv.setTextColor(0xFF248AB2);
                            } else {
                                // With English off, the line is emptied and collapsed to height 0.
                                tv.setText("");
                                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                                lp.height = 0;
                                tv.setLayoutParams(lp);
                                tv.setVisibility(View.INVISIBLE);
                            }


                            if (translateEn) {
                                ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                subtitle_en.setLayoutParams(lp);
                                subtitle_en.setText(tv.getText().toString());
                            } else {
                                ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                                lp.height = 0;
                                subtitle_en.setLayoutParams(lp);
                            }

                            if (translateKr) {

                                ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                subtitle_kr.setLayoutParams(lp);
                                subtitle_kr.setText(tv_kr.getText().toString());
                            } else {
                                ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                                lp.height = 0;
                                subtitle_kr.setLayoutParams(lp);
                            }


                        } else {
                            if (translateEn) {
                                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                tv.setLayoutParams(lp);
                                tv.setVisibility(View.VISIBLE);
                                tv.setText(sentence.sent);
                                tv_kr.setText(sentence.sent_kr);
                                tv.setTextColor(0xFF808285);
                            } else {
                                tv.setText("");
                                tv_kr.setText("");
                                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                                lp.height = 0;
                                tv.setLayoutParams(lp);
                                tv.setVisibility(View.INVISIBLE);
                            }
                        }
                    }



                    // The Korean line shows only when translation is on and the text is non-empty.
                    // It is dark on the highlighted row and grey elsewhere; in every other case it
                    // is collapsed to height 0.
                    if (sentence.sent_kr != null && !sentence.sent_kr.equals("") && tv_kr != null && translateKr) {
                        ViewGroup.LayoutParams lp = tv_kr.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tv_kr.setLayoutParams(lp);
                        tv_kr.setVisibility(View.VISIBLE);
                        tv_kr.setText(sentence.sent_kr);
                        if (position == currPosition - 2) {
                            tv_kr.setTextColor(0xFF231F20);
                        } else {
                            tv_kr.setTextColor(0xFF808285);
                        }
                    } else {
                        ViewGroup.LayoutParams lp = tv_kr.getLayoutParams();
                        lp.height = 0;
                        tv_kr.setLayoutParams(lp);
                        tv_kr.setVisibility(View.INVISIBLE);
                    }




                    if (ib != null) {
                        // Not focusable, so the button does not take focus from the row and item
                        // clicks still reach the list.
                        ib.setFocusable(false);

                        // mark the sentences inside the repeat range
                        if (repeatMode >= REPEAT_MODE_SENTENCE) {
                            // The range is half-open: reStart 3 and reEnd 7 mark rows 3 to 6. The
                            // test also holds in A-B mode, where the last sentence range is still
                            // shown.
                            if (reStart <= position && position < reEnd) {
                                ib.setVisibility(View.VISIBLE);
                            } else {
                                ib.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ib.setVisibility(View.INVISIBLE);
                        }
                    }

                }


            }
            return v;
        }

    }

}
