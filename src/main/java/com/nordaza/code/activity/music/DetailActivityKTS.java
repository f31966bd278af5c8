/*
 * Plays the audio units of the current listening book with a lyric list that follows playback, and
 * lets the user pick units, loop mode, sharing, an alarm and payment. onCreate reads the book
 * state and intent extras, loads the cached playlist into networkUnits, then loadMusicMap parses
 * the book's map.xml or offers to download it. MusicBroadcast reloads the map once the zip has
 * arrived. The unit list is reordered by its is_free flag, playback is restored from a saved
 * record or a point-read unit, and UnitMusicService is bound and given the same list. The service
 * reports progress, duration, the current unit and pay hints by broadcast, and PlaybackReceiver
 * turns these into seek-bar, title and lyric updates. onPause writes the position and unit
 * selections back to the database, and several static fields carry service, mode and alarm state
 * across instances.
 */
package com.nordaza.code.activity.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.activity.pay.PayActivity;
import com.nordaza.code.activity.music.alarm.DeskClockMainActivity;
import com.nordaza.code.activity.music.adapter.LyricAdapter;
import com.nordaza.code.activity.music.adapter.PupAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.BookDB.UserUnitMusicDB;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.musicentity.LyricLoadHelper;
import com.nordaza.code.model.musicentity.LyricSentence;
import com.nordaza.code.model.musicentity.MusicPlayList;
import com.nordaza.code.model.musicentity.MusicUnitEntity;
import com.nordaza.code.model.musicentity.UserUnitMusicListDB;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.R;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailActivityKTS extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys read in onCreate: the boolean marks arrival from point-read mode, and the
     * unit name is matched exactly against unit names by findPointReadIndex.
     */
    public final static String POINTREAD_TO_LISTEN_EXTRA = "pointread_to_listen";
    public final static String POINTREAD_UNIT_NAME_EXTRA = "pointread_unit_name";
    /**
     * Request code for PayActivity; onActivityResult looks only at the result code, not at this
     * value.
     */
    public final static int REQUEST_PAY = 1;
    /**
     * Units parsed from map.xml. sortFreeUnitsFirst reorders them, prepareUnitPaths makes their
     * file paths absolute, and the same list goes to the service through setPlayData and
     * setUnitXmls, so selection, playing and status flags set here are what the service sees.
     */
    private List<MusicUnitEntity> musicUnits = null;
    private SeekBar progressBar;
    private TextView durationView,currentTimeView;
    /**
     * This is static, so it keeps an earlier instance's service until onServiceConnected replaces
     * it. serviceBound tells whether this instance holds a connected binding.
     */
    private static UnitMusicService musicService = null;
    /**
     * Taken from the "alarm" extra; while true, the handler's message 0 or onResume starts
     * playback once the service is bound and then clears it.
     */
    private static boolean fromAlarm = false;
    /**
     * Saved playback rows for this user and book; restoreLastPlayback looks only at element 0.
     */
    private static List<UserUnitMusicDB> userMusicRecords = null;
    /**
     * Public and static; closePlayer and the back key set it to null, and toggleListPopup builds a
     * new one when it finds null.
     */
    public static PopupWindow musicListPopup = null;
    /**
     * 0 means single-unit loop and 1 means list loop, going by the toasts in toggleLoopMode; it is
     * restored from the saved record and pushed to the service.
     */
    private static int playMode = 1;
    private static String userId = "";
    private static String bookId = "";
    /**
     * Fixed id that forms part of the book folder name, "appid_5_bookid_<bookId>", used for
     * map.xml and for every unit file.
     */
    private static String appId = "5";
    /**
     * Set only by getInstance.
     */
    private static DetailActivityKTS instance = null;
    /**
     * The relative path is what UnitXML parses; the absolute one, under the application file home,
     * is only checked for existence.
     */
    private static String mapRelativePath = "", mapFilePath = "";
    /**
     * Index into musicUnits of the unit shown and played; the service's current-music broadcast
     * overwrites it.
     */
    private int currentIndex = 0;
    /**
     * Lyric sentence highlighted; restored from the saved record and reset to 0 on every unit
     * change after the first.
     */
    private int currentLyricIndex = 0;
    private PlaybackReceiver playbackReceiver = new PlaybackReceiver();
    private XListView lyricListView = null;
    private LinearLayout titleLayout = null,backLayout = null,headerLayout = null;
    private TextView titleView = null;
    private ImageView modeView = null,
            previousView = null,
            playPauseView = null,
            nextView = null,
            alarmView = null,
            shareView = null;
    private int lastPlayIndex = 0;
    /**
     * Folder prefix that prepareUnitPaths puts in front of each unit's mp3, lrc and image path.
     */
    private static String unitBasePath = "";
    private LyricLoadHelper lyricLoader = new LyricLoadHelper();
    private LyricAdapter lyricAdapter = null;
    private List<LyricSentence> lyricSentences =  new ArrayList<LyricSentence>();
    private LyricSentence currentSentence = null;
    private ListView popupListView = null;
    private TextView selectAllText = null;
    private ImageView popupDismissView = null;
    /**
     * True when every unit is selected; it drives the select-all icon and decides which way the
     * select-all tap flips the units.
     */
    private boolean allSelected = true;
    /**
     * Both in milliseconds; the seek bar works in whole seconds, so every write to it divides by
     * 1000.
     */
    private long durationMs = 0, progressMs = 0;
    private int lyricOffset = 0;
    /**
     * First visible lyric row while the lyric list is dragged, used as the sentence to seek to.
     */
    private int touchLyricPosition = 0;
    private View popupContentView = null;
    private PupAdapter musicListAdapter = null;
    /**
     * Static: once true, loadLyricForUnit stops measuring the mp3 with MediaPlayer, here and in
     * later instances, and the duration comes from the saved record or the service's duration
     * broadcast.
     */
    private static boolean durationLoaded = false;
    private MusicBroadcast musicBroadcast = new MusicBroadcast();
    /**
     * Unit id sent with share requests; set to the first unit when the map loads and to each unit
     * tapped in the list.
     */
    private String selectedUnitId = "";
    private int pendingCount = 0;
    private RelativeLayout lrcListLayout = null;
    private String currentTimeText = "";
    /**
     * Read in onResume and passed on to the alarm screen; both sides use the key "ALARM_URL " with
     * its trailing space, so the two strings have to stay identical.
     */
    public  String alarmUrl = null;
    public  String alarmUrlKey = "ALARM_URL ";
    /**
     * True only when the stored buy flag is "1"; fetchStudyBookState refreshes it after payment
     * and passes it to the adapter and the service.
     */
    public boolean hasBought = false;
    public String payBookId = "";
    /**
     * serviceBound holds between onServiceConnected and disconnection or unbinding. bindRequested
     * records that bindService ever returned true, so onDestroy releases the binding even when it
     * never connected.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Set whenever this activity pauses the service itself; the pay dialog's cancel resumes
     * playback only when this is set.
     */
    private boolean pausedByUser = false;
    private List<MusicPlayList> playLists = new ArrayList<MusicPlayList>();
    private String price = "0";
    /**
     * Set by the service's pay-hint broadcast. Afterwards, a purchase refresh plays the next unit,
     * while cancelling the dialog or a result code of 1 plays unit 0.
     */
    public boolean payHintPending = false;
    private boolean fromPointRead = false;
    private String pointReadUnitName = "";
    /**
     * Holds isUnitLocked's result for the point-read unit; playPendingUnit plays that unit only
     * when it is true.
     */
    private boolean canPlayFree = true;
    private int pointReadIndex = 0;
    /**
     * Cleared when map.xml was missing and the download prompt was shown; playPendingUnit then
     * starts from unit 0.
     */
    private boolean needDownload = true;
    /**
     * Becomes true once playPendingUnit has run through the guide or startPlayback;
     * onServiceConnected posts message 1 only while it is false.
     */
    private boolean guideDismissed = false;
    /**
     * Texts for the pay hint dialog; onCreate replaces them with the point-read wording.
     */
    private String payHintTitle = " 您可以继续体验免费音频";
    private String payHintMessage = "或  听整本课文音频, 只需支付:";
    private String payButtonText = "前往支付";
    private String continueButtonText = "继续体验";
    private String bookPhotoUrl = "";
    private View headerView = null;
    /**
     * Read from the "is_first_into_listen" preference; on the first visit the guide overlay is
     * shown instead of starting playback, and the preference is cleared.
     */
    private boolean firstIntoListen = true;
    /**
     * False while the user drags the lyric list or the seek bar, so progress broadcasts do not
     * move the highlight under the finger.
     */
    private boolean autoScrollEnabled = true;
    /**
     * Lets the first current-music broadcast keep the restored lyric index instead of resetting it
     * to 0.
     */
    private boolean firstMusicUpdate = true;
    /**
     * Set when a share request starts, so a later map reload does not request share data again.
     */
    private boolean shareLoading = false;

    /**
     * Asks for the binding on every call, and BIND_AUTO_CREATE creates the service if needed; the
     * OR keeps bindRequested true even if a later request returns false.
     */
    private void bindMusicService() {
        Intent playIntent = new Intent(this, UnitMusicService.class);
        bindRequested = bindService(playIntent, serviceConnection, BIND_AUTO_CREATE) || bindRequested;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UnitMusicService.UnitMusicBinder binder = (UnitMusicService.UnitMusicBinder) service;
            musicService = binder.getService();
            serviceBound = true;

            if (!CheckUtil.isEmpty(musicUnits) && !CheckUtil.isEmpty(musicService)) {
                musicService.setPlayData(musicUnits, currentIndex, progressMs, playMode);
                musicService.setPlaying(false);
                musicService.setHasBuyBook(hasBought);
                if (fromAlarm) {
                    handler.sendMessage(handler.obtainMessage(0));
                } else if (!guideDismissed) {
                    handler.sendMessage(handler.obtainMessage(1));
                }
            }
        }
    };

    /**
     * Status 1 from the service is treated as playing, 2 as paused and 0 as stopped, as
     * togglePlayback's branches show. Message 0 starts playback only when the service is bound and
     * not playing. Message 1 repeats startPlayback's choice between showing the guide and playing
     * the pending unit.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (!CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() != 1 && serviceBound) {
                    togglePlayback(currentIndex);
                    markUnitPlaying(currentIndex);
                    fromAlarm = false;
                }
            } else if (msg.what == 1) {
                Log.e("what=== 1");
                if (firstIntoListen) {
                    firstIntoListen = false;
                    findViewById(R.id.listen_guide_layout).setVisibility(View.VISIBLE);
                    PreferencesUtil.putPreferences("is_first_into_listen", false);
                } else {
                    playPendingUnit();
                    guideDismissed = true;
                }
            }
        }
    };

    /**
     * Returns the cached object, or one built with the constructor, which never goes through
     * onCreate.
     */
    public static DetailActivityKTS getInstance() {
        if (instance == null) {
            instance = new DetailActivityKTS();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowFlags();
        setContentViewLine(R.layout.detail_layout);
        setCountUp(this,NetBookModel.getListenBookId()+ "","3");
        firstIntoListen = PreferencesUtil.getPreferences("is_first_into_listen",true);
        bookPhotoUrl = NetBookModel.getListenBookPhoto();
        fromAlarm = getIntent().getBooleanExtra("alarm",false);
        initViews();
        createPopupWindow();

        fromAlarm = getIntent().getBooleanExtra("alarm", false);
        bookId = NetBookModel.getListenBookId()+"";
        userId = Token.getInstance().userMsgModel.id;
        // True only when the stored flag is exactly "1".
        hasBought = "1".compareTo(NetBookModel.getListenBookHasBuy()) == 0;
        price = NetBookModel.getListenBookPrice();
        fromPointRead = getIntent().getBooleanExtra(POINTREAD_TO_LISTEN_EXTRA, false);
        pointReadUnitName = getIntent().getStringExtra(POINTREAD_UNIT_NAME_EXTRA);
        if (fromPointRead) {
            payHintTitle = "当前为体验模式";
            payHintMessage = "听整本课文音频, 只需支付 :";
            payButtonText = "前往支付";
            continueButtonText = "取消";

        }
        // Cached playlist rows supply only each unit's id and free flag; file names come from
        // map.xml.
        playLists = MusicPlayList.selectAll(bookId);
        networkUnits.clear();
        if (!CheckUtil.isEmpty(playLists)) {
            for (int i = 0; i < playLists.size(); i++) {
                MusicUnitEntity unitEntity = new MusicUnitEntity();
                unitEntity.setId(playLists.get(i).getUnit_id());
                unitEntity.setIs_free(playLists.get(i).getIs_free());
                networkUnits.add(unitEntity);
            }
        }
        userMusicRecords = UserUnitMusicDB.selectMode(userId, bookId);
        // For bookId 12 this gives "appid_5_bookid_12/map.xml", and mapFilePath puts the
        // application file home in front of it.
        mapRelativePath = "appid_" + appId + "_bookid_" + bookId + "/map.xml";
        mapFilePath = BaseApplication.getInstance().getFileHomePath() + mapRelativePath ;
        // Receivers are registered before loadMusicMap, because the download it may start reports
        // completion through musicBroadcast.
        registerReceivers();
        loadMusicMap(mapFilePath);
        // Of the download callbacks, only the failure one acts, with a toast.
        downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface() {
            @Override
            public void getUnitSencentdataMsg(String bookId) {
            }

            @Override
            public void fragmengSendBroadcast(ReadBook readBook) {
            }

            @Override
            public void dialogNetStatusDialog(Context mContext,String msg) {
                ToastUtil.superToast(mContext, "下载失败,请重新下载!");
            }
        };
    }
    List<MusicUnitEntity> networkUnits = new ArrayList<MusicUnitEntity>();
    /**
     * Online, fetches the playlist; on code 200 with a non-empty list it replaces networkUnits,
     * saves the list, copies the free flags onto musicUnits and, for type 1, restores playback,
     * because the caller had no cached list to restore from. Offline, it reloads the saved
     * records, and type 1 restores only if networkUnits already holds units. loadMusicMap passes 0
     * when playback was already restored from the cache.
     */
    private void loadPlayList(final int type) {
        if (isContentStatus(this)) {
            NetLoading.getInstance().getPlayList(this, bookId, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int code, String json, boolean isCache) {
                    if (code == 200) {
                        MusicUnitEntity musicUnitEntity = ModelParser.parseModel(json, MusicUnitEntity.class);
                        if (!CheckUtil.isEmpty(musicUnitEntity) && !CheckUtil.isEmpty(musicUnitEntity.getData()) && !CheckUtil.isEmpty(musicUnitEntity.getData().getList())) {
                            networkUnits.clear();
                            networkUnits.addAll(musicUnitEntity.getData().getList());
                            savePlayList();
                            sortFreeUnitsFirst();
                            if (type == 1) {
                                restorePlayback();
                            }
                        }
                    }
                }
            });
        } else {
            userMusicRecords = UserUnitMusicDB.selectMode(userId, bookId);
            if (type == 1) {
                if (!CheckUtil.isEmpty(networkUnits)) {
                    sortFreeUnitsFirst();
                    restorePlayback();
                }
            }
        }
    }

    /**
     * Deletes every playlist row of the book before saving, so the stored list always matches the
     * last successful response.
     */
    private void savePlayList() {
        MusicPlayList.delPlaylist(bookId);
        if (!CheckUtil.isEmpty(networkUnits)) {
            for (int i = 0; i < networkUnits.size(); i++) {
                MusicPlayList mp = new MusicPlayList();
                mp.setUnit_id(networkUnits.get(i).getId());
                mp.setMp3(networkUnits.get(i).getMp3());
                mp.setLrc(networkUnits.get(i).getLrc());
                mp.setIs_free(networkUnits.get(i).getIs_free());
                mp.setListen_bookid(bookId);
                mp.setStudent_id(Token.getInstance().userMsgModel.getId());
                MusicPlayList.saveOrUpdate(mp);
            }
        }
    }

    /**
     * First copies is_free from networkUnits onto the unit with the same id, comparing every pair.
     * Then it moves units whose flag is "0" ahead of the rest, keeping their relative order.
     * Example: flags 1,0,1,0 for units A,B,C,D give B,D,A,C. Nothing is reordered when either
     * group is empty. This changes indices, so it runs before restorePlayback picks currentIndex.
     */
    private void sortFreeUnitsFirst() {
        if (!CheckUtil.isEmpty(musicUnits) && !CheckUtil.isEmpty(networkUnits)) {
            for (int i = 0; i < musicUnits.size(); i ++) {
                for (int j = 0; j < networkUnits.size(); j ++) {
                    if (!CheckUtil.isEmpty(musicUnits.get(i).getId()) && musicUnits.get(i).getId().compareTo(networkUnits.get(j).getId()) == 0) {
                        musicUnits.get(i).setIs_free(networkUnits.get(j).getIs_free());
                    }
                }
            }
            List<MusicUnitEntity> free = new ArrayList<MusicUnitEntity>();
            List<MusicUnitEntity> not_free = new ArrayList<MusicUnitEntity>();
            for (int i = 0; i < musicUnits.size(); i ++) {
                if ("0".compareTo(musicUnits.get(i).getIs_free()) == 0) {
                    free.add(musicUnits.get(i));
                } else {
                    not_free.add(musicUnits.get(i));
                }
            }
            if (!CheckUtil.isEmpty(free) && !CheckUtil.isEmpty(not_free)) {
                musicUnits.clear();
                musicUnits.addAll(free);
                for (int i = 0; i < not_free.size(); i ++) {
                    musicUnits.add(not_free.get(i));
                }
            }
        }

    }

    /**
     * Needs share data already loaded and a unit id; otherwise the tap does nothing.
     */
    private void shareListen() {
        if (!CheckUtil.isEmpty(shareInfo) && (!CheckUtil.isEmpty(selectedUnitId))) {
            // With isOpenShare 0, the onPause check pauses playback when the share screen takes
            // over.
            isOpenShare = 0;
            shareMethod(2, shareInfo, String.valueOf(NetBookModel.getListenBookId()), selectedUnitId, 2, "-1");
        }
    }

    /**
     * Marks the share request as started before sending it, so map reloads skip it. Nothing
     * happens offline.
     */
    public void loadShareData(int tag, String requestBookId, final String requestUnitId) {
        if (!isContentStatus(this)) return;
        shareLoading = true;
        NetLoading.getInstance().getShareData(this, requestBookId, requestUnitId, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String json, boolean isCache) {
                if (code == 200) {
                    ShareData unitEntity = ModelParser.parseModel(json, ShareData.class);
                    // shareInfo changes only on a valid answer with an id, so a failed request
                    // keeps the previous value.
                    if (!CheckUtil.isEmpty(unitEntity) && unitEntity.CheckCode() && !CheckUtil.isEmpty(unitEntity.data) && !CheckUtil.isEmpty(unitEntity.data.getId())) {
                        shareInfo = unitEntity.data;
                    }
                }
            }
        });
    }

    @Override
    protected void initHeader() {

    }

    /**
     * Keeps the screen on and lets this activity show and wake the screen over the lock screen.
     */
    private void setWindowFlags() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
    /**
     * When map.xml exists, parses the book's map, picks the first unit for sharing the first time,
     * and restores playback at once from the cached playlist, or waits for the network list. When
     * it is missing, it offers a download if there is a connection, or else toasts and closes. The
     * download result arrives in MusicBroadcast, which calls this again with the extracted map
     * path. The existence check uses filePath, but parsing always reads mapRelativePath.
     */
    private void loadMusicMap(String filePath) {
        boolean exists = new File(filePath).exists();
        if (exists) {
            musicUnits = UnitXML.getMusicXmlData(mapRelativePath);
            if (!CheckUtil.isEmpty(musicUnits)) {
                if (!shareLoading) {
                    selectedUnitId = musicUnits.get(0).getId();
                    loadShareData(2, "2", selectedUnitId);
                }
                if (!CheckUtil.isEmpty(networkUnits)) {
                    sortFreeUnitsFirst();
                    restorePlayback();
                    loadPlayList(0);
                } else {
                    loadPlayList(1);
                }
            }
        } else {
            // isContentStatus decides whether the prompt is shown at all;
            // NetworkUtils.isWifiConnected only picks its wording.
            final boolean isWifiConnected = isContentStatus(this);
            if (isWifiConnected) {
                needDownload = false;
                String msg;
                if (NetworkUtils.isWifiConnected(this)) {
                    msg = "下载课本资源才能播放哦!";
                } else {
                    msg = "未连接WIFI，是否下载!";
                }
                UIDialogUtil.getInstance().startDefaultDialog(this, msg, "", null, "下载", "取消", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String msg) {
                        // The dialog reports "1" to mean the activity should close; any other
                        // value starts the zip download for this app id and book.
                        if ("1".compareTo(msg) == 0) {
                            finish();
                        } else {
                            FileLoadInfo.downLoadUtilZipMusic(DetailActivityKTS.this, downLoadFileInterface, appId, bookId);
                        }
                    }

                    @Override
                    public void clickCancel() {
                        finish();
                    }
                });
            } else {
                ToastUtil.superToast(this, "当前无网络,请连接网络!");
                finish();
            }
        }
    }
    /**
     * From point-read, starts at the unit matched by name, from the beginning, in list-loop mode;
     * otherwise restores the saved position.
     */
    private void restorePlayback() {
        if (fromPointRead) {
            pointReadIndex = findPointReadIndex();
            canPlayFree = isUnitLocked(pointReadIndex);
            startPlayback(pointReadIndex, 0, 0, 0, 1);
        } else {
            restoreLastPlayback();
        }
    }

    /**
     * Uses only the first saved record, and matches it when user, unit id and book id all agree. A
     * match restores the lyric index, duration, progress and mode, and sets durationLoaded so the
     * saved duration is not measured again. Without a match, or with no records, it starts unit 0
     * from the beginning in list loop.
     */
    private void restoreLastPlayback() {
        if (!CheckUtil.isEmpty(musicUnits)) {
            if (!CheckUtil.isEmpty(userMusicRecords)) {
                for (int i = 0; i < musicUnits.size(); i++) {
                    if (userId.compareTo(userMusicRecords.get(0).getUserid()) == 0 && musicUnits.get(i).getId().compareTo(userMusicRecords.get(0).getUnitid()) == 0 && musicUnits.get(i).getBookId().compareTo(userMusicRecords.get(0).getBookid()) == 0) {
                        durationLoaded = true;
                        startPlayback(i, userMusicRecords.get(0).getPositon(), userMusicRecords.get(0).getDuration(), userMusicRecords.get(0).getCurrentDuration(), userMusicRecords.get(0).getMusicmode());
                        return;
                    }
                }
                startPlayback(0, 0, 0, 0, 1);
            } else {
                startPlayback(0, 0, 0, 0, 1);
            }
        }
    }

    /**
     * Stores the position first, because prepareUnitPaths, setupMusicList and updatePlayerViews
     * all read it. prepareUnitPaths must come before setupMusicList, because lyrics load from the
     * absolute lrc path. When the service is already bound, for example on a reload after
     * download, the guide-or-play step runs here; otherwise onServiceConnected posts it.
     */
    private void startPlayback(int unitIndex, int lyricPosition, long totalDurationMs, long currentDurationMs, int loopType) {
        currentIndex = unitIndex;
        progressMs = currentDurationMs;
        currentLyricIndex = lyricPosition;
        playMode = loopType;
        durationMs = totalDurationMs;
        lastPlayIndex = currentIndex;
        bindMusicService();
        prepareUnitPaths();
        setupMusicList();
        updatePlayerViews();
        if (serviceBound) {
            if (firstIntoListen) {
                firstIntoListen = false;
                findViewById(R.id.listen_guide_layout).setVisibility(View.VISIBLE);
                PreferencesUtil.putPreferences("is_first_into_listen",false);
            } else {
                playPendingUnit();
                guideDismissed = true;
            }
        }
    }

    /**
     * From point-read with the map already present, a bought book plays the current unit. An
     * unbought one plays the point-read unit when canPlayFree is set, and otherwise shows the pay
     * dialog. When the map had to be downloaded, unit 0 plays. Outside point-read, playback starts
     * by itself only after a download; otherwise the user starts it.
     */
    private void playPendingUnit() {
        if (fromPointRead) {
            if (hasBought && needDownload) {
                playUnitAt(currentIndex);
                fromPointRead = false;
            } else if (!hasBought && hasBought || needDownload) {
                if (!hasBought && needDownload) {
                    if (canPlayFree) {
                        currentIndex = pointReadIndex;
                        playUnitAt(currentIndex);
                        fromPointRead = false;
                    } else {
                        showPayDialog();
                    }
                }
            } else {
                currentIndex = 0;
                playUnitAt(currentIndex);
                fromPointRead = false;
            }
        } else if (!needDownload) {
            currentIndex = 0;
            playUnitAt(currentIndex);
        }
    }

    /**
     * Returns the first unit whose name equals the extra exactly, or 0 when there is no name, no
     * units or no match.
     */
    private int findPointReadIndex() {
        if (CheckUtil.isEmpty(pointReadUnitName) || CheckUtil.isEmpty(musicUnits)) {
            return 0;
        }
        for (int i = 0; i < musicUnits.size(); i ++) {
            if (pointReadUnitName.compareTo(musicUnits.get(i).getName()) == 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True when the book is bought, the list is empty or the index is out of range. Otherwise it
     * is true unless the unit's flag is "1". Example: unbought with flag "0" gives true, so
     * playPendingUnit plays it; flag "1" gives false and the pay dialog.
     */
    private boolean isUnitLocked(int index) {
        if (hasBought || CheckUtil.isEmpty(musicUnits) || index < 0 || index >= musicUnits.size()) return true;
        return "1".compareTo(musicUnits.get(index).getIs_free()) != 0;
    }
    /**
     * Requires currentIndex to be inside the list, since it marks that unit playing with status 2
     * before any playback starts; playUnit later treats status 2 as "start this unit fresh". It
     * also binds the adapter, scrolls the popup and loads the unit's lyrics.
     */
    private void setupMusicList() {
        if (!CheckUtil.isEmpty(musicUnits)) {
            musicListAdapter = new PupAdapter(this, new PupAdapter.PupAdapterInterface() {
                @Override
                public void itemClick(int position) {
                    if (musicUnits.size() > position && position >= 0) {
                        selectedUnitId = musicUnits.get(position).getId();
                        if (!musicUnits.get(position).isSelect()) {
                            musicUnits.get(position).setSelect(true);
                        }
                    }
                    if (!CheckUtil.isEmpty(musicService)) {
                        musicService.setUnitXmls(musicUnits);
                    }
                    playUnit(position);
                }

                @Override
                public void itemSelected(int position) {
                    if (!CheckUtil.isEmpty(musicUnits) && position < musicUnits.size()) {
                        if (musicUnits.get(position).isPlaying()) return;
                    }
                    if (!CheckUtil.isEmpty(musicUnits) && position < musicUnits.size()) {
                        if (musicUnits.get(position).isSelect()) {
                            musicUnits.get(position).setSelect(false);
                        } else {
                            musicUnits.get(position).setSelect(true);
                        }
                        musicListAdapter.setData(musicUnits);
                        musicListAdapter.notifyDataSetChanged();
                        refreshAllSelected();
                        if (!CheckUtil.isEmpty(musicService)) {
                            musicService.setUnitXmls(musicUnits);
                        }

                    }
                }

                @Override
                public void itemPay() {
                    if (!CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() == 1) {
                        musicService.playPause();
                        playPauseView.setImageResource(R.mipmap.icon_music_play);
                        pausedByUser = true;
                    }
                    payBookId = bookId;
                    Intent i = new Intent(DetailActivityKTS.this, PayActivity.class);
                    i.putExtra("pay_book_id", payBookId);
                    i.putExtra("is_from", 3);
                    startActivityForResult(i, REQUEST_PAY);
                }
            });
            musicUnits.get(currentIndex).setPlaying(true);
            musicUnits.get(currentIndex).setPlayStatus(2);
            musicListAdapter.setData(musicUnits);
            musicListAdapter.setHasBuyBook(hasBought);
            popupListView.setAdapter(musicListAdapter);
            scrollToCurrentUnit();
            loadLyricForUnit(currentIndex);
        }
    }


    /**
     * Puts the current unit three rows below the top of the popup list. Example: index 10 scrolls
     * to row 7, keeping the first child's present offset; index 3 or less goes to the very top.
     */
    private void scrollToCurrentUnit() {
        View v = popupListView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        if ((currentIndex - 3) > 0) {
            popupListView.setSelectionFromTop(currentIndex - 3, top);
        } else {
            popupListView.setSelectionFromTop(0, 0);
        }
    }
    /**
     * Stops at the first unselected unit, so allSelected ends true only when every unit is
     * selected.
     */
    private void refreshAllSelected() {
        if (!CheckUtil.isEmpty(musicUnits)) {
            for (int i = 0; i < musicUnits.size(); i++) {
                if (!musicUnits.get(i).isSelect()) {
                    allSelected = false;
                    break;
                }
                allSelected = true;
            }
            updateSelectAllIcon();
        }
    }
    /**
     * Turns relative names into absolute paths, for example "u1.mp3" into
     * "<home>appid_5_bookid_12/u1.mp3". It marks every unit selected, then, outside point-read,
     * applies the saved selections, and finally recomputes allSelected.
     */
    private void prepareUnitPaths() {

        unitBasePath = BaseApplication.getInstance().getFileHomePath() + "appid_" + appId + "_bookid_" + bookId + "/";

        if (!CheckUtil.isEmpty(musicUnits)) {
            for (int i = 0; i < musicUnits.size(); i++) {
                musicUnits.get(i).setSelect(true);
                musicUnits.get(i).setMp3(unitBasePath + musicUnits.get(i).getMp3());
                musicUnits.get(i).setLrc(unitBasePath + musicUnits.get(i).getLrc());
                musicUnits.get(i).setImg_url(unitBasePath + musicUnits.get(i).getImg_url());
            }
            allSelected = true;
        }
        if (!fromPointRead) {
            loadUserSelections();
        }
        if (!CheckUtil.isEmpty(musicUnits)) {
            for (int i = 0; i < musicUnits.size(); i++) {
                if (!musicUnits.get(i).isSelect()) {
                    allSelected = false;
                    break;
                }
            }
        }
    }
    /**
     * Works only when saved rows exist, and then each unit starts unselected and takes the flag of
     * a row with the same book and unit id; a unit with no row stays unselected. With no rows at
     * all, the all-selected default stays.
     */
    private void loadUserSelections() {
        List<UserUnitMusicListDB> selectionList = UserUnitMusicListDB.selectAll(bookId);
        if (!CheckUtil.isEmpty(selectionList) && !CheckUtil.isEmpty(musicUnits)) {
            for (int i = 0; i < musicUnits.size(); i++) {
                musicUnits.get(i).setSelect(false);
                for (int j = 0; j < selectionList.size(); j++) {
                    boolean selected = false;
                    if (!CheckUtil.isEmpty(selectionList.get(j).getListen_bookid()) && !CheckUtil.isEmpty(selectionList.get(j).getUnitid()) && selectionList.get(j).getListen_bookid().compareTo(bookId) == 0 && selectionList.get(j).getUnitid().compareTo(musicUnits.get(i).getId()) == 0) {
                        selected = "1".compareTo(selectionList.get(j).getIs_select()) == 0;
                        musicUnits.get(i).setSelect(selected);
                    }
                }
            }
        }
    }
    private void initViews() {
        findViewById(R.id.listen_guide_layout).setVisibility(View.GONE);
        // Tapping the guide overlay hides it and starts whatever playback playPendingUnit decides
        // on.
        findViewById(R.id.listen_guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.listen_guide_layout).setVisibility(View.GONE);
                playPendingUnit();
                guideDismissed = true;
            }
        });
        titleLayout = (LinearLayout) findViewById(R.id.music_title_layout);
        titleView = (TextView) findViewById(R.id.music_title_tv);
        titleLayout.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_music_list_down);
        // Draws the list arrow 15 pixels larger in each direction than its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() + 15, drawable.getMinimumHeight() + 15);
        titleView.setCompoundDrawables(null, null, drawable, null);

        backLayout = (LinearLayout) findViewById(R.id.music_back_layout);
        backLayout.setOnClickListener(this);
        shareView = (ImageView) findViewById(R.id.music_share_iv);
        shareView.setOnClickListener(this);

        lyricListView = (XListView) findViewById(R.id.lyricshow);
        lyricListView.setPullLoadEnable(false);
        lrcListLayout = (RelativeLayout) findViewById(R.id.lrclistview_layout);
        headerView = LayoutInflater.from(this).inflate(R.layout.music_head_or_foot_view, lyricListView, false);
        ImageView bookImg = (ImageView) headerView.findViewById(R.id.lyric_book_bg_iv);
        // The stored photo goes through NetLoading.getNetImgUrl before loading, with a default
        // image shown meanwhile.
        bookPhotoUrl = NetLoading.getInstance().getNetImgUrl(bookPhotoUrl);
        ImageLoading.getInstance().downLoadImage(bookImg, bookPhotoUrl, R.mipmap.icon_listen_lyric_book_default, 0);
        lyricListView.addHeaderView(headerView, null, true);

        View footView = LayoutInflater.from(this).inflate(R.layout.music_foot_view, null);
        lyricListView.addFooterView(footView, null, true);

        // Counted once, after the header has been added.
        final int headerCount = lyricListView.getHeaderViewsCount();
        lyricListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    autoScrollEnabled = false;
                    touchLyricPosition = lyricListView.getFirstVisiblePosition();
                    // Example: with 20 sentences and one header, rows 0 to 19 pass this check.
                    if (touchLyricPosition + headerCount <= lyricSentences.size()) {
                        if (!CheckUtil.isEmpty(lyricAdapter)) {
                            lyricAdapter.setCurrentSentenceIndex(touchLyricPosition);
                            lyricAdapter.notifyDataSetChanged();
                        }
                        if (!CheckUtil.isEmpty(musicService)) {
                            if (musicService.getPlayStatus() == 1 || musicService.getPlayStatus() == 2) {
                                musicService.updatePlayProgress((int) lyricSentences.get(touchLyricPosition).getStartTime());
                            } else if (musicService.getPlayStatus() == 0) {
                                musicService.setCurrentPosition((long) (int) lyricSentences.get(touchLyricPosition).getStartTime());
                            }
                        }
                        currentTimeText = FormatHelper.formatDuration((int) lyricSentences.get(touchLyricPosition).getStartTime());
                        currentTimeView.setText(currentTimeText);
                        progressBar.setProgress((int) lyricSentences.get(touchLyricPosition).getStartTime() / 1000);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    autoScrollEnabled = true;
                }
                return false;
            }
        });
        modeView = (ImageView) findViewById(R.id.music_mode_iv);
        previousView = (ImageView) findViewById(R.id.music_previous_iv);
        playPauseView = (ImageView) findViewById(R.id.music_start_stop_iv);
        nextView = (ImageView) findViewById(R.id.music_next_iv);
        alarmView = (ImageView) findViewById(R.id.music_alarmclock_iv);

        modeView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        alarmView.setOnClickListener(this);

        durationView = (TextView) findViewById(R.id.tvDuration);
        currentTimeView = (TextView) findViewById(R.id.music_current_time);
        progressBar = (SeekBar) findViewById(R.id.pbDuration);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                autoScrollEnabled = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                autoScrollEnabled = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                if (progress > (progressBar.getMax()-2)) return;
                if (CheckUtil.isEmpty(durationMs) || CheckUtil.isEmpty(lyricAdapter)) return;
                int durationMs = progressBar.getProgress();
                int durationNow = durationMs * 1000;
                if (progress != 0) {
                    currentTimeText = FormatHelper.formatDuration(durationNow);
                    currentTimeView.setText(currentTimeText);
                }

                if (!CheckUtil.isEmpty(musicService)) {
                    musicService.changeProgress(progress);
                }
                int lyricIndex = findLyricIndex(durationNow, DetailActivityKTS.this.durationMs);
                if (lyricIndex < lyricSentences.size()) {
                    if (lyricIndex != currentLyricIndex || (lyricIndex == 0 && currentLyricIndex == 0)) {
                        lyricAdapter.setCurrentSentenceIndex(lyricIndex);
                        lyricAdapter.notifyDataSetChanged();
                        scrollLyricTo(lyricIndex);
                    }
                }
            }
        });
        progressBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the seek bar's own touch handling in place.
                return false;
            }
        });
    }

    /**
     * Times are formatted from milliseconds, while the bar uses seconds. Example: durationMs
     * 185000 gives max 185. Requires currentIndex inside musicUnits for the title.
     */
    private void updatePlayerViews() {
        currentTimeView.setText(FormatHelper.formatDuration(progressMs));
        durationView.setText(FormatHelper.formatDuration(durationMs));
        progressBar.setMax((int) durationMs / 1000);
        progressBar.setProgress((int) progressMs / 1000);
        titleView.setText(musicUnits.get(currentIndex).getName());
        if (playMode == 0) {
            modeView.setImageResource(R.mipmap.icon_music_one_mode);
        } else {
            modeView.setImageResource(R.mipmap.icon_music_mode);
        }
        updateSelectAllIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fromAlarm && !CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() != 1 && serviceBound) {
            togglePlayback(currentIndex);
            markUnitPlaying(currentIndex);
            fromAlarm = false;
        }
        alarmUrl = getIntent().getStringExtra("ALARM_URL ");
        if (PayEntity.isPayALipayStatus() || PayEntity.isSuccess_pay == 1) {
            PayEntity.isSuccess_pay = 2;
            PayEntity.setPayALipayStatus(false);
            fetchStudyBookState();
        }
    }

    /**
     * Saves every book of type "4" returned as the listening book, or refreshes the stored
     * listening data when none came back. It then re-reads the buy flag and pushes it to the
     * adapter and the service. If a pay hint is pending, it moves on and plays the next unit.
     */
    private void fetchStudyBookState() {
        if (isContentStatus(this)) {
            try {
                NetLoading.getInstance().getNewStudyBook(this, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int code, String json, boolean isCache) {
                        if (code == 200) {
                            NetBookModel netBookEntity = ModelParser.parseModel(json, NetBookModel.class);
                            if (!CheckUtil.isEmpty(netBookEntity) && netBookEntity.CheckCode() && !CheckUtil.isEmpty(netBookEntity.data)) {
                                for (int i = 0; i < netBookEntity.data.size(); i++) {
                                    NetBookModel netBook = netBookEntity.data.get(i);
                                    if (netBook.getType().compareTo("4") == 0) {
                                        hasListenBook = true;
                                        NetBookModel.saveListenData(netBook);
                                    }
                                }
                                if (!hasListenBook) {
                                    NetBookModel.refreshListenData();
                                }
                            }
                            String status = NetBookModel.getListenBookHasBuy();
                            hasBought = "1".compareTo(status) == 0;
                            if (!CheckUtil.isEmpty(musicListAdapter)) {
                                musicListAdapter.setHasBuyBook(hasBought);
                                musicListAdapter.notifyDataSetChanged();
                            }
                            if (!CheckUtil.isEmpty(musicService)) {
                                musicService.setHasBuyBook(hasBought);
                            }
                            if (payHintPending) {
                                currentIndex = currentIndex + 1;
                                playUnitAt(currentIndex);
                                payHintPending = false;
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }
    boolean hasListenBook = false;
    int playStatus = -1;
    /**
     * Marks the unit as playing with status 1; an index past the end is ignored.
     */
    private void markUnitPlaying(int index) {
        if (!CheckUtil.isEmpty(musicUnits) && index < musicUnits.size()) {
            musicUnits.get(index).setPlaying(true);
            musicUnits.get(index).setPlayStatus(1);
        }
    }
    /**
     * Replaces the field's receiver with a new one before registering. It listens for the
     * service's progress, duration, current-unit and pay-hint actions, and for
     * Config.ACTION_MUSIC, which announces a finished zip; onDestroy unregisters both.
     */
    private void registerReceivers() {
        playbackReceiver = new PlaybackReceiver();
        IntentFilter playFilter = new IntentFilter();
        playFilter.addAction("action_update_progress");
        playFilter.addAction("action_update_duration");
        playFilter.addAction("action_update_current_music");
        playFilter.addAction("action_show_pay_hint");
        registerReceiver(playbackReceiver, playFilter);

        IntentFilter unzipFilter = new IntentFilter();
        unzipFilter.addAction(Config.ACTION_MUSIC);
        registerReceiver(musicBroadcast, unzipFilter);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (isOpenShare == 0 || isOpenShare == 1) {
            if (!CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() == 1) {
                musicService.playPause();
                playPauseView.setImageResource(R.mipmap.icon_music_play);
                pausedByUser = true;
            }
        }
        if (!CheckUtil.isEmpty(musicUnits) && currentIndex < musicUnits.size()) {
            UserUnitMusicDB unitMusicRecord = new UserUnitMusicDB();

            String user = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");

            unitMusicRecord.setUserid(user);
            unitMusicRecord.setUnitid(musicUnits.get(currentIndex).getId());
            unitMusicRecord.setMusicmode(playMode);
            unitMusicRecord.setDuration(durationMs);
            unitMusicRecord.setCurrentDuration(progressMs);
            unitMusicRecord.setBookid(musicUnits.get(currentIndex).getBookId());
            unitMusicRecord.setPositon(currentLyricIndex);
            UserUnitMusicDB.saveOrReplace(unitMusicRecord, user, bookId);
        }
        if (!Token.getInstance().isUserLogin()) {
            if (!CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() == 1) {
                musicService.stop();
            }
        }
        UserUnitMusicListDB.delMusicList(bookId);
        if (!CheckUtil.isEmpty(musicUnits)) {
            for (int i = 0; i < musicUnits.size(); i++) {
                UserUnitMusicListDB userSelectionUnit = new UserUnitMusicListDB();
                userSelectionUnit.setUserid(Token.getInstance().userMsgModel.getId());
                userSelectionUnit.setListen_bookid(bookId);
                userSelectionUnit.setUnitid(musicUnits.get(i).getId());
                userSelectionUnit.setIs_select(musicUnits.get(i).isSelect() ? "1":"0");
                UserUnitMusicListDB.saveOrUpdate(userSelectionUnit);
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        fromAlarm = false;
        if (!CheckUtil.isEmpty(playbackReceiver)) {
            unregisterReceiver(playbackReceiver);
            unregisterReceiver(musicBroadcast);
        }
        // The service is stopped only when this instance holds a connected binding; the binding
        // is released whenever this instance asked for one.
        if (!CheckUtil.isEmpty(musicService) && !CheckUtil.isEmpty(serviceConnection) && serviceBound) {
            musicService.stop();
        }
        if (bindRequested) {
            unbindService(serviceConnection);
            bindRequested = false;
            serviceBound = false;
        }
        UIDialogUtil.getInstance().closeProgressBar(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!CheckUtil.isEmpty(musicService)) {
                musicService.stop();
            }
            if (!CheckUtil.isEmpty(musicListPopup) && musicListPopup.isShowing()) {
                musicListPopup.dismiss();
            }
            musicListPopup = null;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The popup is full width. A background drawable together with outside-touchable lets a touch
     * outside dismiss it, and dismissing restores window alpha 1.
     */
    public void createPopupWindow() {
        popupContentView = LayoutInflater.from(this).inflate(R.layout.music_list_popupwindow_layout, null);
        musicListPopup = new PopupWindow(popupContentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        musicListPopup.setOutsideTouchable(true);
        musicListPopup.setFocusable(true);
        musicListPopup.setBackgroundDrawable(new BitmapDrawable());
        musicListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        popupListView = (ListView) popupContentView.findViewById(R.id.music_list_listview);
        selectAllText = (TextView) popupContentView.findViewById(R.id.music_list_all_selected_tv);
        popupContentView.findViewById(R.id.music_list_all_selected_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all flips every unit except the playing one, then refreshes the list and
                // icon and hands the flags to the service.
                if (!CheckUtil.isEmpty(musicUnits)) {
                    if (allSelected) {
                        setAllUnitsSelected(false);
                        allSelected = false;
                    } else {
                        setAllUnitsSelected(true);
                        allSelected = true;
                    }
                    if (!CheckUtil.isEmpty(musicListAdapter)) {
                        musicListAdapter.setData(musicUnits);
                        musicListAdapter.notifyDataSetChanged();
                    }
                    updateSelectAllIcon();
                    if (!CheckUtil.isEmpty(musicService)) {
                        musicService.setUnitXmls(musicUnits);
                    }
                }
            }
        });
        popupDismissView = (ImageView) popupContentView.findViewById(R.id.music_pupwindow_dismiss_iv);
        popupContentView.findViewById(R.id.music_pupwindow_dismiss_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(musicListPopup) && musicListPopup.isShowing()) {
                    musicListPopup.dismiss();
                }
            }
        });
        musicListPopup.setAnimationStyle(R.style.Music_Animation);
    }
    /**
     * Sets the activity window's alpha; the popup's dismiss listener puts it back to 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    private void updateSelectAllIcon() {
        if (!CheckUtil.isEmpty(musicUnits)) {
            Drawable drawableLeft = null;
            if (allSelected) {
                drawableLeft = getResources().getDrawable(R.mipmap.icon_music_list_select);
            } else {
                drawableLeft = getResources().getDrawable(R.mipmap.icon_music_noselect);
            }
            int minimumWidth = drawableLeft.getMinimumWidth();
            int minimumHeight = drawableLeft.getMinimumHeight();
            drawableLeft.setBounds(0, 0, minimumWidth, minimumHeight);
            selectAllText.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }

    /**
     * The playing unit keeps its selection, so select-all never unselects what is playing.
     */
    private void setAllUnitsSelected(boolean selected) {
        if (!CheckUtil.isEmpty(musicUnits)) {
            if (!CheckUtil.isEmpty(musicUnits)) {
                for (int i = 0; i < musicUnits.size(); i++) {
                    if (musicUnits.get(i).isPlaying()) continue;
                    musicUnits.get(i).setSelect(selected);
                }
            }
        }
    }
    /**
     * A unit that is not playing restarts the service at that index from position 0. For the
     * playing unit, status 0 (set by the pay-hint receiver) resumes with playStart, and status 1
     * only closes the popup. Status 2, which setupMusicList gives the restored unit, starts it
     * fresh after clearing the other playing flags.
     */
    private void playUnit(int index) {
        if (!CheckUtil.isEmpty(musicUnits) && index < musicUnits.size()) {
            if (!musicUnits.get(index).isPlaying()) {
                titleView.setText(musicUnits.get(index).getName());
                playPauseView.setImageResource(R.mipmap.icon_music_pause);
                if (!CheckUtil.isEmpty(musicService)) {
                    musicService.stop();
                    musicService.setCurrentPosition(0L);
                    musicService.play(index);
                }
            } else {
                if (musicUnits.get(index).getPlayStatus() == 0) {
                    musicUnits.get(index).setPlayStatus(1);
                    musicListAdapter.setData(musicUnits);
                    musicListAdapter.notifyDataSetChanged();
                    if (!CheckUtil.isEmpty(musicService)) {
                        musicService.playStart();
                    }
                    playPauseView.setImageResource(R.mipmap.icon_music_pause);
                } else if (musicUnits.get(index).getPlayStatus() == 1) {
                    if (!CheckUtil.isEmpty(musicListPopup) && musicListPopup.isShowing()) {
                        musicListPopup.dismiss();
                    }
                } else if (musicUnits.get(index).getPlayStatus() == 2) {
                    playPauseView.setImageResource(R.mipmap.icon_music_pause);
                    clearPlayingFlags();
                    musicUnits.get(index).setPlaying(true);
                    musicUnits.get(index).setPlayStatus(1);
                    musicListAdapter.setData(musicUnits);
                    musicListAdapter.notifyDataSetChanged();
                    if (!CheckUtil.isEmpty(musicService)) {
                        musicService.stop();
                        musicService.play(index);
                    }
                }
            }
        }
    }
    /**
     * Clears only the playing flag; play status values stay as they are.
     */
    private void clearPlayingFlags() {
        if (!CheckUtil.isEmpty(musicUnits)) {
            for (int i = 0; i < musicUnits.size(); i++) {
                musicUnits.get(i).setPlaying(false);
            }
        }
    }
    /**
     * Returns quietly when the lrc file is missing. The adapter is created once and reused, and
     * the view jumps to currentLyricIndex. When durationLoaded is false, a temporary MediaPlayer
     * measures the mp3 and is released at once; a missing mp3 leaves the duration at 0. This step
     * is reached only when the lyrics parsed into at least one sentence.
     */
    private void loadLyricForUnit(int index) {
        File lyricFile = new File(musicUnits.get(index).getLrc());
        if (lyricFile == null || !lyricFile.exists()) {
            Log.i("info", "歌词文件不存在");
            return;
        }
        lyricLoader.loadLyric(musicUnits.get(index).getLrc());
        lyricSentences = lyricLoader.getLyricSentences();
        if (!CheckUtil.isEmpty(lyricSentences)) {
            if (CheckUtil.isEmpty(lyricAdapter)) {
                lyricAdapter = new LyricAdapter(this);
                lyricAdapter.setLyric(lyricSentences);
                lyricAdapter.setCurrentSentenceIndex(currentLyricIndex);
                lyricListView.setAdapter(lyricAdapter);
            } else {
                lyricAdapter.setLyric(lyricSentences);
                lyricAdapter.setCurrentSentenceIndex(currentLyricIndex);
                lyricAdapter.notifyDataSetChanged();
            }
            scrollLyricTo(currentLyricIndex);
            if (!durationLoaded) {
                long totalTime = 0;
                File musicFile = new File(musicUnits.get(index).getMp3());
                if (musicFile != null && musicFile.exists()) {
                    MediaPlayer player = MediaPlayer.create(this, Uri.fromFile(new File(musicUnits.get(index).getMp3())));
                    if (player != null) {
                        totalTime = player.getDuration();
                        player.release();
                    }
                    Log.i("总时间: == " + FormatHelper.formatDuration(totalTime));
                }
                durationMs = totalTime;
                durationLoaded = true;
            }
        } else {
            Log.i("info", "歌词解析失败");
        }
    }

    //--------- 用户操作 ---------------
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_title_layout) {
            toggleListPopup();
        } else if (id == R.id.music_back_layout) {
            closePlayer();
        } else if (id == R.id.music_share_iv) {
            shareListen();
        } else if (id == R.id.music_mode_iv) {
            toggleLoopMode();
        } else if (id == R.id.music_previous_iv) {
            if (!CheckUtil.isEmpty(musicUnits)) {
                if (isSkipLocked(false)) {
                    showPayDialog();
                } else {
                    skipToUnit(0);
                }
            }
        } else if (id == R.id.music_start_stop_iv) {
            togglePlayback(currentIndex);
        } else if (id == R.id.music_next_iv) {
            if (!CheckUtil.isEmpty(musicUnits)) {
                if (isSkipLocked(true)) {
                    Log.e(musicUnits.toString());
                    showPayDialog();
                } else {
                    Log.e("下一首播放+++");
                    skipToUnit(1);
                }
            }
        } else if (id == R.id.music_alarmclock_iv) {
            if (!CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() == 1) {
                musicService.playPause();
                playPauseView.setImageResource(R.mipmap.icon_music_play);
                pausedByUser = true;
            }
            Intent intent = new Intent(this, DeskClockMainActivity.class);
            intent.putExtra(alarmUrlKey,alarmUrl);
            this.startActivityForResult(intent, 123);
        }
    }

    /**
     * Pauses playing audio before the dialog appears. Pay opens PayActivity. Cancel plays unit 0
     * when a pay hint or point-read start was pending, and otherwise resumes only audio this
     * activity paused itself (status 2 with pausedByUser).
     */
    private void showPayDialog() {
        //支付框出来时候播放要暂停
        if (serviceBound && !CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() == 1) {
            Log.e("下一首播放暂停");
            musicService.playPause();
            playPauseView.setImageResource(R.mipmap.icon_music_play);
            pausedByUser = true;
        }
        Log.e("支付提示框aaa");
        UIDialogUtil.getInstance().showMusicPayHint(this, payHintTitle, payHintMessage, price, payButtonText, continueButtonText, new UIDialogUtil.ShowHintListener() {
            @Override
            public void clickOk() {
                payBookId = bookId;
                Intent i = new Intent(DetailActivityKTS.this, PayActivity.class);
                i.putExtra("pay_book_id", payBookId);
                i.putExtra("is_from", 3);
                startActivityForResult(i, REQUEST_PAY);
            }

            @Override
            public void clickCancel() {
                if (payHintPending) {
                    currentIndex = 0;
                    playUnitAt(currentIndex);
                    payHintPending = false;
                } else if (fromPointRead) {
                    currentIndex = 0;
                    playUnitAt(currentIndex);
                    fromPointRead = false;
                } else if (!CheckUtil.isEmpty(musicService) && musicService.getPlayStatus() == 2 && pausedByUser) {
                    musicService.playStart();
                    playPauseView.setImageResource(R.mipmap.icon_music_pause);
                    pausedByUser = false;
                }
            }
        });
    }
    /**
     * 0 moves to the previous selected unit and 1 to the next. Forcing the service to status 0 at
     * position 0 makes togglePlayback take its stopped branch and start the new unit from its
     * beginning.
     */
    private void skipToUnit(int offset) {
        if (!CheckUtil.isEmpty(musicUnits)) {
            if (!CheckUtil.isEmpty(musicService)) {
                musicService.setPlayStatus(0);
                musicService.setCurrentPosition(0L);
            }
            if (offset == 0) {
                currentIndex = findNextSelectedIndex(false);
            } else if (offset == 1) {
                currentIndex = findNextSelectedIndex(true);
            }
            playPauseView.setImageResource(R.mipmap.icon_music_pause);
            togglePlayback(currentIndex);
        }
    }
    /**
     * Never locked when the book is bought, there is no adapter, or the adapter's pay position is
     * below 0. Otherwise a skip is allowed only if a selected unit lies in that direction below
     * the pay position; going back from unit 0 is always locked. Example: pay position 3, current
     * 2, all selected: next finds nothing below 3 and is locked, while previous finds unit 1 and
     * is allowed.
     */
    private boolean isSkipLocked(boolean forward) {
        if (hasBought || CheckUtil.isEmpty(musicListAdapter) || musicListAdapter.getPayPosition() < 0) return false;
        if (!CheckUtil.isEmpty(musicUnits)) {
            if (!forward) {
                if ((currentIndex - 1) < 0) {
                    return true;
                }
                for (int i = currentIndex - 1; i >= 0; i--) {
                    if (i < musicUnits.size() && musicUnits.get(i).isSelect() && (i < musicListAdapter.getPayPosition())) {
                        return false;
                    }
                }
            } else {
                Log.i("当前播放的位置" + (currentIndex + 1));
                if ((currentIndex + 1) < musicUnits.size()) {
                    for (int i = currentIndex + 1; i < musicUnits.size(); i++) {
                        if (musicUnits.get(i).isSelect() && i < musicListAdapter.getPayPosition()) {
                            return false;
                        }
                    }
                }
            }
        }
       return true;
    }
    /**
     * Forward scans after the current unit, then wraps from 0 up to and including the current one;
     * from the last unit it scans from 0. Backward scans downward, then wraps from the end.
     * Example: five units with current 4, forward returns the first selected from 0. With nothing
     * selected it returns 0.
     */
    private int findNextSelectedIndex(boolean fromCurrent) {
        if (!CheckUtil.isEmpty(musicUnits)) {
            if (fromCurrent) {
                if (currentIndex + 1 < musicUnits.size()) {
                    for (int i = currentIndex + 1; i < musicUnits.size(); i++) {
                        if (musicUnits.get(i).isSelect()) return i;
                    }
                    for (int i = 0; i < currentIndex + 1; i++) {
                        if (musicUnits.get(i).isSelect()) return i;
                    }
                } else {
                    for (int i = 0; i < musicUnits.size(); i++) {
                        if (musicUnits.get(i).isSelect()) return i;
                    }
                }
            } else {
                if ((currentIndex - 1) < 0) {
                    for (int i = musicUnits.size() - 1; i >= 0; i--) {
                        if (musicUnits.get(i).isSelect()) return i;
                    }
                } else {
                    for (int i = currentIndex - 1; i >= 0; i--) {
                        if (i < musicUnits.size() && musicUnits.get(i).isSelect()) {
                            return i;
                        }
                    }
                    for (int i = musicUnits.size() - 1; i >= 0; i--) {
                        if (musicUnits.get(i).isSelect()) return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Flips between the two modes, shows a toast and tells the service; any value other than 0 or
     * 1 is left unchanged.
     */
    private void toggleLoopMode() {
        if (playMode == 0) {
            playMode = 1;
            modeView.setImageResource(R.mipmap.icon_music_mode);
            ToastUtil.superToast(this, "已切换到列表循环模式");
        } else if (playMode == 1) {
            playMode = 0;
            modeView.setImageResource(R.mipmap.icon_music_one_mode);
            ToastUtil.superToast(this, "已切换到单一循环模式");
        }
        if (!CheckUtil.isEmpty(musicService)) {
            musicService.setPlayMode(playMode);
        }
    }

    /**
     * Rebuilds the popup if it was cleared, then dims the window, shows the popup under the title
     * and refreshes and scrolls the unit list.
     */
    private void toggleListPopup() {
        if (!CheckUtil.isEmpty(musicListPopup) && musicListPopup.isShowing()) {
            musicListPopup.dismiss();
        } else {
            if (CheckUtil.isEmpty(musicListPopup)) {
                createPopupWindow();
            }
            setWindowAlpha(150f);
            if (!CheckUtil.isEmpty(musicListPopup)) {
                musicListPopup.showAsDropDown(findViewById(R.id.music_title_layout), 0, 0);
            }
            if (!CheckUtil.isEmpty(musicListAdapter)) {
                musicListAdapter.setData(musicUnits);
                musicListAdapter.notifyDataSetChanged();
            }
            scrollToCurrentUnit();
        }
    }

    /**
     * Same teardown as the back key: dismiss and clear the popup, stop audio, close.
     */
    private void closePlayer() {
        if (!CheckUtil.isEmpty(musicListPopup) && musicListPopup.isShowing()) {
            musicListPopup.dismiss();
        }
        musicListPopup = null;
        if (!CheckUtil.isEmpty(musicService)) {
            musicService.stop();
        }
        finish();
    }

    /**
     * Chooses by the service status. Stopped (0) plays the unit if its mp3 exists, playing (1)
     * pauses, and paused (2) resumes. The chosen value is kept in playStatus and written to the
     * unit.
     */
    private void togglePlayback(int index) {
        if (!CheckUtil.isEmpty(musicService) && !CheckUtil.isEmpty(musicUnits) && index < musicUnits.size()) {
            int state = musicService.getPlayStatus();
            if (state == 0) {
                if (new File(musicUnits.get(index).getMp3()).exists()) {
                    musicService.stop();
                    musicService.play(index);
                }
                playPauseView.setImageResource(R.mipmap.icon_music_pause);
                playStatus = 1;
            } else if (state == 1){
                musicService.playPause();
                playPauseView.setImageResource(R.mipmap.icon_music_play);
                playStatus = 0;
            } else if (state == 2) {
                musicService.playStart();
                playPauseView.setImageResource(R.mipmap.icon_music_pause);
                playStatus = 1;
            }
            musicUnits.get(index).setPlayStatus(playStatus);
        }
    }
    //-------------回调 --------
    class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Missing extras keep the old values. Only positive progress updates the time and bar,
            // and the lyric follows unless the user is dragging.
            if ("action_update_progress".equals(action))  {
               progressMs = intent.getLongExtra("action_update_progress", progressMs);
               durationMs = intent.getLongExtra("action_update_duration", durationMs);
               if (progressMs > 0) {
                   currentTimeView.setText(FormatHelper.formatDuration(progressMs));
                   progressBar.setProgress((int) (progressMs / 1000));
               }
                if (autoScrollEnabled) {
                    updateLyricHighlight(progressMs, durationMs);
                }
            } else if ("action_update_current_music".equals(action)) {
                // The service moved to another unit. Only the first such broadcast keeps the
                // restored lyric index. Lyrics reload, the unit is marked playing, and the list
                // repaints only while the popup is showing.
                currentIndex = intent.getIntExtra("action_update_current_music", 0);
                if (firstMusicUpdate) {
                    firstMusicUpdate = false;
                } else {
                    currentLyricIndex = 0;
                }
                loadLyricForUnit(currentIndex);
                if (!CheckUtil.isEmpty(musicUnits) && currentIndex < musicUnits.size()) {
                    clearPlayingFlags();
                    musicUnits.get(currentIndex).setPlaying(true);
                    musicUnits.get(currentIndex).setPlayStatus(1);
                    titleView.setText(musicUnits.get(currentIndex).getName());
                    if (!CheckUtil.isEmpty(musicListAdapter) && !CheckUtil.isEmpty(musicListPopup) && musicListPopup.isShowing()) {
                        musicListAdapter.setData(musicUnits);
                        musicListAdapter.notifyDataSetChanged();
                    }
                }
            } else if ("action_update_duration".equals(action)) {
                durationMs = intent.getIntExtra("action_update_duration", 0);
                progressMs = intent.getIntExtra("update_current_duration", 0);
                durationView.setText(FormatHelper.formatDuration(durationMs));
                currentTimeView.setText(FormatHelper.formatDuration(progressMs));
                progressBar.setMax((int) (durationMs / 1000));
            } else if ("action_show_pay_hint".equals(action)) {
                // The service reached a unit needing payment: mark the current unit's status 0,
                // which playUnit resumes from, and show the pay dialog.
                payHintPending = true;
                if (!CheckUtil.isEmpty(musicUnits) && !CheckUtil.isEmpty(musicListAdapter) && currentIndex < musicUnits.size()) {
                    musicUnits.get(currentIndex).setPlayStatus(0);
                    musicListAdapter.setData(musicUnits);
                    musicListAdapter.notifyDataSetChanged();
                }
                showPayDialog();
            }
        }
    }
    /**
     * Acts only when the line changes. Because currentLyricIndex is updated first,
     * smoothScrollToLyric takes its equal branch and scrolls to the line itself over 500 ms.
     */
    private void updateLyricHighlight(long currentProgress, long totalDuration) {
        int targetIndex = findLyricIndex(currentProgress, totalDuration);
        if (currentLyricIndex != targetIndex) {
            currentLyricIndex = targetIndex;
            if (!CheckUtil.isEmpty(lyricAdapter)) {
                lyricAdapter.setCurrentSentenceIndex(currentLyricIndex);
                lyricAdapter.notifyDataSetChanged();
            }
            smoothScrollToLyric(currentLyricIndex);
        }
    }

    /**
     * For the stored index, it scrolls to that row with the first child's offset over 500 ms. A
     * different index is stored and scrolled to one row above over 1500 ms, and index 0 does not
     * scroll at all in that case.
     */
    private void smoothScrollToLyric(int index) {
        View c = lyricListView.getChildAt(0);
        int top = (c == null ? 0 : c.getTop());
        if (index == currentLyricIndex) {
            lyricListView.smoothScrollToPositionFromTop(index, -top, 500);
        } else {
            currentLyricIndex = index;
            if (index >= 1) {
                lyricListView.smoothScrollToPositionFromTop(index - 1, -top, 1500);
            }
        }
    }
    /**
     * Instant version of smoothScrollToLyric. loadLyricForUnit passes the stored index and lands
     * on that row, while a seek to a new line lands one row above it.
     */
    private void scrollLyricTo(int index) {
        View c = lyricListView.getChildAt(0);
        int top = (c == null ? 0 : c.getTop());
        if (index == currentLyricIndex) {
            lyricListView.setSelectionFromTop(index, -top);
        } else {
            currentLyricIndex = index;
            if (index >= 1) {
                lyricListView.setSelectionFromTop(index - 1, -top);
            }
        }
    }
    /**
     * Returns the last sentence whose start time is at or before the progress. Example: start
     * times 0, 2000 and 5000 with duration 8000: progress 1500 gives 0, 2000 gives 1, and 6000
     * gives the last index, 2. Progress before the first start, or at or past the duration, gives
     * 0.
     */
    public int findLyricIndex(long currentProgress, long totalDuration) {
        int index = 0;
        if (currentProgress < totalDuration) {
            for (int i = 0; i < lyricSentences.size(); i++) {
                if (i < lyricSentences.size() - 1) {
                    if (currentProgress < lyricSentences.get(i).getStartTime() && i == 0) {
                        index = i;
                    }
                    // A progress exactly on a start time, such as 2000 in the example above,
                    // belongs to the line starting there.
                    if (currentProgress >= lyricSentences.get(i).getStartTime() && currentProgress < lyricSentences.get(i + 1).getStartTime()) {
                        index = i;
                    }
                }
                if (i == lyricSentences.size() - 1) {
                    if (currentProgress >= lyricSentences.get(i).getStartTime()) {
                        index = i;
                    }
                }
            }
        }
        return index;
    }
    /**
     * Turns the zip path into its extracted map path, for example ".../appid_5_bookid_12.zip" into
     * ".../appid_5_bookid_12/map.xml". A path without ".zip" makes substring throw.
     */
    public class MusicBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.compareTo(Config.ACTION_MUSIC) == 0) {
                String path = intent.getStringExtra(Config.FILE_PATH);
                String zipName = path.substring(0, path.indexOf(".zip"));
                String mapPath = zipName + "/map.xml";
                loadMusicMap(mapPath);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (payHintPending) {
                currentIndex = 0;
                playUnitAt(currentIndex);
                payHintPending = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
            shareMethod(0, shareInfo, bookId, String.valueOf(selectedUnitId), 2, "-", SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        return false;
    }

    /**
     * The list and title are updated only once the adapter exists, and the service restarts at the
     * index from position 0 only while it is bound.
     */
    private void playUnitAt(int index) {
        clearPlayingFlags();
        if (!CheckUtil.isEmpty(musicUnits) && index < musicUnits.size() && !CheckUtil.isEmpty(musicListAdapter)) {
            musicUnits.get(index).setPlaying(true);
            musicUnits.get(index).setPlayStatus(1);
            musicListAdapter.setData(musicUnits);
            musicListAdapter.notifyDataSetChanged();
            titleView.setText(musicUnits.get(index).getName());
        }
        if (!CheckUtil.isEmpty(musicService) && serviceBound) {
            musicService.stop();
            musicService.setCurrentPosition(0L);
            musicService.play(index);
            playPauseView.setImageResource(R.mipmap.icon_music_pause);
        }
    }
}
