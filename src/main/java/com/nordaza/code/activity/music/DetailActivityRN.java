/*
 * Plays a downloaded book's unit audio with scrolling lyrics, using a bound UnitMusicService for
 * playback. onCreate takes the book id from the alarm preference or from the CHOOSE_BOOK extra,
 * loads the cached playlist and the last-play record, and calls getUnitMsg. getUnitMsg parses
 * map.xml from the book folder, or offers a download when it is missing. Once units exist,
 * setOldMemory restores the last position, binds the service, and builds the unit popup, lyrics
 * and seek bar. The service reports progress, duration, track changes, pay prompts and play end by
 * broadcast, and ProgressReceiver turns these into UI updates. onPause writes the last position
 * and each unit's selection to local tables; onDestroy unregisters both receivers and unbinds.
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
import com.nordaza.code.R;
import com.nordaza.code.activity.music.adapter.LyricAdapter;
import com.nordaza.code.activity.music.adapter.PupAdapter;
import com.nordaza.code.activity.music.alarm.DeskClockMainActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.BookDB.UserUnitMusicDB;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.model.model.BookReadPercent;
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
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles every top-bar and transport click itself in onClick. The service handle, user and book
 * ids, alarm flag, loop mode and statistics record are static, so any later instance of this
 * screen shares them.
 */
public class DetailActivityRN extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: the first is a boolean marking entry from point-read,
     * the second a unit name that getPointReadPosition matches against unit names.
     */
    public static final String POINTREAD_TO_LISTEN = "pointread_to_listen";
    public static final String POINTREAD_UNIT_NAME = "pointread_unit_name";
    /**
     * Result code checked in onActivityResult; when it arrives while a loop-play prompt is
     * pending, playback restarts from the first unit.
     */
    public static final int LISTEN_PAY_REQUESTCODE = 1;

    /**
     * Set in onServiceConnected from the binder and null until then, which is why every use checks
     * it for emptiness first.
     */
    private static UnitMusicService unitMusicService = null;
    /**
     * Last-play rows for this user and book; setMemory reads only element 0.
     */
    private static List<UserUnitMusicDB> userDB = null;
    /**
     * Set to null by back() and onKeyDown; isShowPup rebuilds it through initPopupWindowView when
     * it is null.
     */
    public static PopupWindow listen_popupwindow = null;
    /**
     * Toggled by selectModes, sent to the service by setPlayData and setPlayMode, and saved with
     * the play record in onPause.
     */
    private static int musicMode = 1; //1:是列表循环  0 是单一循环
    /**
     * Taken from the "alarm" extra; cleared after the first automatic start and in onDestroy so it
     * does not trigger again.
     */
    private static boolean isAlarm = false;
    private static String userid = "";
    private static String bookid = "";
    private static String bookName = "";
    private static DetailActivityRN context = null;
    /**
     * Relative index path, e.g. "appid_5_bookid_42/map.xml" for book 42; UnitXML.getMusicXmlData
     * reads through it.
     */
    private static String path = "";
    /**
     * Absolute form of path under the app's file home, used only for the existence check in
     * getUnitMsg.
     */
    private static String filePath = "";
    /**
     * Book folder prefix that setAllSelected puts in front of each unit's mp3, lrc and image name.
     */
    private static String fPath = "";
    /**
     * While false, setMusicWord measures the unit's length from its mp3 and then sets this true,
     * so that happens once.
     */
    private static boolean isHasPlayHistory = false;// 是否获取播放历史记录
    /**
     * Shared statistics record: onResume and play reset the start time, saveOpenTime adds elapsed
     * time, and savePercentMsg turns it into a percentage.
     */
    public static BookReadPercent bookReadPercent = new BookReadPercent();
    //0: 播放完成 1：正在播放 2：暂停
    private TextView tvDuration, music_current_time; //总时间，当前时间
    /**
     * Works in whole seconds: max is duration / 1000 and progress is currentDuration / 1000, both
     * durations being milliseconds.
     */
    private SeekBar pbDuration;

    /**
     * Units parsed from map.xml; comparePlayList may reorder them. The same list goes to the
     * service through setPlayData and setUnitXmls after selection changes, and all indexes such as
     * currentMusic refer to it.
     */
    private List<MusicUnitEntity> unitXMLs = null;

    /**
     * Also overwritten by the service's current-music broadcast.
     */
    private int currentMusic = 0; // 当前播放的的位置,从0开始
    /**
     * Index of the highlighted lyric sentence; restored from the play record and saved again in
     * onPause.
     */
    private int lrcPosition = 0;

    /**
     * Registered in initReceiver for the five progress and pay actions the service broadcasts.
     */
    private ProgressReceiver progressReceiver = new ProgressReceiver();

    private XListView lyricshowListview = null;
    private LinearLayout music_title_layout = null, music_back_layout = null;
    private LinearLayout music_pupwindow_dismiss_layout = null;
    private TextView music_title_tv = null;
    // 音乐模式, 音乐上一个, 音乐开始暂停, 音乐下一个, 音乐闹铃, 分享
    private ImageView music_mode_iv = null, music_previous_iv = null, music_start_stop_iv = null, music_next_iv = null, music_alarmclock_iv = null, music_share_iv = null;
    //播放，暂停统计使用
    HashMap<String, String> map1 = new HashMap<>();
    /**
     * Event parameters for the loop-mode click event sent from selectModes.
     */
    HashMap<String, String> map2 = new HashMap<>();
    /**
     * Event parameter holding the overall listened percentage computed in upLoad.
     */
    HashMap<String, String> map3 = new HashMap<>();

    private int oldIndex = 0;

    // 歌词工具类
    private LyricLoadHelper mLyricLoadHelper = new LyricLoadHelper();
    /**
     * Created on the first successful lyric load in setMusicWord and reused for later units.
     */
    private LyricAdapter adapter = null;
    /**
     * Sentences of the current unit in time order; lrcIndex searches their start times and the
     * touch listener seeks to them.
     */
    private List<LyricSentence> lyricList = new ArrayList<>();
    private LyricSentence lyricSentence = null;

    // 播放列表相关
    private ListView music_listview = null; // 音乐列表
    private TextView music_list_all_selected_tv = null; //全选
    private ImageView music_pupwindow_dismiss_iv = null; // 退出播放列表


    /**
     * Drives the select-all icon in setIsAllSelectedStatus and decides whether the select-all
     * button selects or clears.
     */
    private boolean isAllSelected = true; // 是否是全选

    // 音乐文件相关
    private long duration = 0; // 音乐时间
    /**
     * Milliseconds, like duration; both are formatted by FormatHelper and divided by 1000 for the
     * seek bar.
     */
    private long currentDuration = 0; // 音乐当前的时间

    // 歌词滚动相关
    private int oldMove = 0, newMove = 0;

    /**
     * Root of the unit-list popup layout inflated in initPopupWindowView.
     */
    private View view = null; //播放列表View

    /**
     * Built in setMusicLists; its pay position marks the first unit that needs purchase and is
     * what isShowPayHint tests against.
     */
    private PupAdapter pupAdapter = null;//播放列表数据Adapter

    /**
     * Receives Config.ACTION_MUSIC with a downloaded zip path and re-reads the unit list from it.
     */
    private MusicBroadcast musicBroadcast = new MusicBroadcast();

    /**
     * Unit id sent with share requests; starts as the first unit and follows the unit tapped in
     * the list.
     */
    private String relateID = "";

    private int listviewHeight = 0;
    //歌词页面
    private RelativeLayout lrclistview_layout = null;
    //歌词开始时间
    private String time = "";

    /**
     * Read in onResume from the extra keyed "ALARM_URL " (note the trailing space), which is also
     * the value of malarmURL, the key used to pass it to the clock screen.
     */
    public String alarmURL = null;// 闹铃跳转URL
    public String malarmURL = "ALARM_URL ";// 闹铃

    /**
     * Starts from the local book record in onCreate and is refreshed from the server in
     * getNewStudyBook.
     */
    public boolean isHasBuyBook = false; // 是否购买该课本
    public String payBookID = "";//支付的ID
    /**
     * True from onServiceConnected until disconnection or unbinding; refreshPlayStatus and
     * showPayHint only drive the service while it is true.
     */
    private boolean isConnect = false;// 是否绑定服务
    /**
     * Remembers that some bindService call succeeded, so onDestroy unbinds exactly once.
     */
    private boolean isBound = false;// 是否调用过bindService
    /**
     * Set when this screen itself pauses playback for a dialog, alarm or payment, so cancelling
     * the pay dialog resumes only playback that was paused that way.
     */
    private boolean isPlayStatusIntoAlarm = false; // 发送广播时候的音乐播放状态
    /**
     * Cached playlist rows for this book, turned into playList entries in onCreate.
     */
    private List<MusicPlayList> tempList = new ArrayList<>();
    /**
     * Price text shown in the pay dialog.
     */
    private String book_price = "0";
    /**
     * Set when the service reports a pay hint or play end; a pay result, a dialog cancel or a
     * confirmed purchase consumes it to move playback on.
     */
    public boolean isLoopPlay = false;
    //听力点读相关
    private boolean isFromPointRead = false;
    private String pointRead_unit_name = "";
    /**
     * Result of getPointReadPayStatus for the point-read unit: true plays it, false shows the pay
     * dialog.
     */
    private boolean pointReadIsPlayOrPay = true;
    private int pointReadPlayPosition = 0;
    /**
     * Cleared when map.xml is missing and the download dialog is shown; playPointRead then
     * restarts from unit 0.
     */
    private boolean isHasListenResource = true;
    /**
     * Set once point-read handling has run, so a later service connection does not post it again.
     */
    private boolean isHasShowPointRead = false;
    //支付数据
    private String str_title = " 您可以继续体检免费音频";
    private String str_titleMsg = "或  听整本课文音频, 只需支付:";
    private String str_btnOkMsg = "前往支付";
    private String str_btnCancelMsg = "继续体验";
    //封面背景相关
    private String photo_url = "";
    private View viewHeader = null;
    /**
     * Read from the "is_first_into_listen" preference. On first entry the guide overlay is shown
     * instead of running point-read handling, which runs when the overlay is tapped.
     */
    private boolean isFirstInto = true;//判断是否第一次进入,第一次进入听力界面出现点读遮罩
    /**
     * False while the user drags the lyrics or the seek bar, so progress broadcasts do not move
     * the highlighted line under the finger.
     */
    private boolean isAutoScroll = true;
    /**
     * Lets the first current-music broadcast keep the restored lyric position; later broadcasts
     * reset it to the first line.
     */
    private boolean isFirst = true;
    /**
     * Ensures share data is requested only once even when the unit list is re-read after a
     * download.
     */
    private boolean isLoadShareMsg = false;
    protected NetBookModel netBookModel = null;

    //服务连接相关
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnect = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The service must return a UnitMusicBinder, or this cast throws.
            UnitMusicService.UnitMusicBinder unitMusicBinder = (UnitMusicService.UnitMusicBinder) iBinder;
            unitMusicService = unitMusicBinder.getService();
            isConnect = true;
            if (!CheckUtil.isEmpty(unitXMLs) && !CheckUtil.isEmpty(unitMusicService)) {
                // Gives the service the units, start index, resume position and loop mode and
                // marks it not playing, so nothing starts until the alarm message or the user
                // asks.
                unitMusicService.setPlayData(unitXMLs, currentMusic, currentDuration, musicMode);
                unitMusicService.setPlaying(false);// 判断是否播放
                unitMusicService.setHasBuyBook(isHasBuyBook);
                if (isAlarm) {//如果是闹铃进入
                    // Posting defers the alarm start or point-read handling until after this
                    // callback returns; what 0 is alarm autoplay, what 1 is point-read handling.
                    listenHandler.sendMessage(listenHandler.obtainMessage(0));
                } else if (!isHasShowPointRead) {
                    listenHandler.sendMessage(listenHandler.obtainMessage(1));
                }
            }
        }
    };
    /**
     * Created during construction, so its messages run on the main thread; it handles only what
     * codes 0 and 1.
     */
    Handler listenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) { // 判断是否是闹铃进入,如果是闹铃进入按照上次的播放模式点读模式播放资源
                if (!(CheckUtil.isEmpty(unitMusicService))) {
                    // Starts only when the service is not already playing (status 1) and is still
                    // connected; the flag is then cleared so a later resume does not start again.
                    if (unitMusicService.getPlayStatus() != 1 && isConnect) {
                        play(currentMusic);
                        getPlayStatusMethod(currentMusic);
                        isAlarm = false;
                    }
                }
            } else if (msg.what == 1) {// 处理点读指令
                Log.w("what=== " + 1);
                // First-ever entry shows the guide overlay and stores that it was seen; otherwise
                // point-read handling runs now.
                if (isFirstInto) {
                    isFirstInto = false;
                    findViewById(R.id.listen_guide_layout).setVisibility(View.VISIBLE);
                    PreferencesUtil.putPreferences("is_first_into_listen", false);
                } else {
                    playPointRead();
                    isHasShowPointRead = true;
                }
            }
        }
    };
    /**
     * Server or cached playlist entries carrying unit id and free flag; comparePlayList copies the
     * flags onto unitXMLs by id.
     */
    private List<MusicUnitEntity> playList = new ArrayList<>();
    boolean isHasMusic = false;
    /**
     * Last status code play() wrote to the unit: 1 after starting or resuming, 0 after pausing.
     */
    int index = -1;

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; setOldMemory can call this
     * more than once.
     */
    private void connectToNatureService() {
        // 绑定播放的服务
        Intent intent = new Intent(DetailActivityRN.this, UnitMusicService.class);
        // OR-ing keeps isBound true once any bind succeeded, even if a later call returns false.
        isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE) || isBound;
    }

    public static DetailActivityRN getInstance() {
        if (null == context) {
            context = new DetailActivityRN();
        }
        return context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // addFlags and setContentViewLine come before any findViewById in initview.
        super.onCreate(savedInstanceState);
        addFlags();
        setContentViewLine(R.layout.detail_layout);
        isFirstInto = PreferencesUtil.getPreferences("is_first_into_listen", true);
        MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_exposure");// 页面进入

        // Alarm entry has no book object in the extras: the book id comes from the preference
        // saved for the alarm, and netBookModel stays null.
        isAlarm = getIntent().getBooleanExtra("alarm", false);
        if (isAlarm) {
            bookid = PreferencesUtil.getPreferences("CHOOSE_LISTEN_BOOK_ALARM", "");
            photo_url = NetBookModel.getListenBookPhoto(bookid);
        } else {
            // Normal entry requires the CHOOSE_BOOK serializable extra; its id, name and cover
            // feed everything below.
            netBookModel = (NetBookModel) getIntent().getSerializableExtra("CHOOSE_BOOK");
            bookid = netBookModel.getBookId();
            bookName = netBookModel.getName();
            photo_url = netBookModel.getContent_img();
        }
        Log.i("url==deatil " + bookid);

        setCountUp(this, "" + NetBookModel.getListenBookId(bookid), "3");
        // 初始化视图ID
        initview();
        // 初始化播放歌曲列表
        initPopupWindowView();
        userid = Token.getInstance().userMsgModel.getId();
        PreferencesUtil.putPreferences("USER_ID_LOGIN", userid);

        // Only a stored value of "1" counts as bought; getNewStudyBook may change this later from
        // the server.
        isHasBuyBook = "1".compareTo(NetBookModel.getListenBookHasBuy(bookid)) == 0;
        book_price = NetBookModel.getListenBookPrice(bookid);
        //点读相关数据
        isFromPointRead = getIntent().getBooleanExtra(POINTREAD_TO_LISTEN, false);
        pointRead_unit_name = getIntent().getStringExtra(POINTREAD_UNIT_NAME);
        //统计使用
        bookReadPercent.setMemberId(userid);
        bookReadPercent.setBookId(bookid);
        bookReadPercent.setOpenTime("" + BaseApplication.getInstance().getSystemTime());
        bookReadPercent.setReadTime(0);
        bookReadPercent.setStartTime(System.currentTimeMillis());
        // Point-read entry shows the trial-mode title and a plain cancel button in the pay dialog.
        if (isFromPointRead) {
            str_title = "当前为体验模式";
            str_titleMsg = "听整本课文音频, 只需支付 :";
            str_btnOkMsg = "前往支付";
            str_btnCancelMsg = "取消";
        }
        //本地数据库操作集合
        tempList = MusicPlayList.selectAll(bookid);
        playList.clear();
        if (!CheckUtil.isEmpty(tempList)) {
            for (int i = 0; i < tempList.size(); i++) {
                MusicUnitEntity tempEt = new MusicUnitEntity();
                tempEt.setId(tempList.get(i).getUnit_id());
                tempEt.setIs_free(tempList.get(i).getIs_free());
                playList.add(tempEt);
            }
        }
        // Must be loaded before getUnitMsg, because setMemory reads it while restoring.
        userDB = UserUnitMusicDB.selectMode(userid, bookid); // 数据库中取出数据
        Log.w("url==userdb", userDB.toString());

        // E.g. book id 42 gives "appid_5_bookid_42/map.xml"; filePath prepends the file home for
        // the existence check.
        path = "appid_5_bookid_" + bookid + "/map.xml"; // 书籍文件索引路径
        filePath = BaseApplication.getInstance().getFileHomePath() + path; // 指定书籍的路径

        // 初始化播放的广播接收器
        initReceiver();

        // 获取XML数据
        getUnitMsg(filePath);


        // Download callbacks passed to FileLoadInfo.downLoadUtilZipMusic; only the failure case
        // reacts, with a toast.
        downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface() {

            @Override
            public void getUnitSencentdataMsg(String Msg) {

            }

            @Override
            public void dialogNetStatusDialog(Context context, String url) {
                ToastUtil.superToast(DetailActivityRN.this, "下载失败,请重新下载!");
            }

            @Override
            public void fragmengSendBroadcast(ReadBook rb) {

            }
        };

    }

    /**
     * isFrom 1 means nothing has been restored yet, so position restore runs after the request
     * whatever its result; isFrom 0 means the cache already restored and the server list only
     * refreshes flags and the cache.
     */
    private void getPlayList(final int isFrom) {
        if (isContentStatus(this)) {
            NetLoading.getInstance().getPlayList(this, bookid, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code1, String result, boolean isCache) {
                    if (code1 == 200) {
                        MusicUnitEntity temp = ModelParser.parseModel(result, MusicUnitEntity.class);
                        if (!CheckUtil.isEmpty(temp)) {
                            // A usable server list replaces playList, is written to the cache, and
                            // reorders units by free flag.
                            if (!CheckUtil.isEmpty(temp.getData()) && !CheckUtil.isEmpty(temp.getData().getList())) {
                                playList.clear();
                                playList.addAll(temp.getData().getList());
                                savePlayList();
                                comparePlayList();
                            }
                        }
                    }
                    if (isFrom == 1) {
                        isPointReadPlay();
                    }
                }
            });
        } else {
            // Offline: reload the play record and, for isFrom 1, order and restore from what is
            // already in memory.
            userDB = UserUnitMusicDB.selectMode(userid, bookid); // 数据库中取出数据
            if (isFrom == 1) {
                comparePlayList();
                isPointReadPlay();
            }
        }
    }


    /**
     * Deletes this book's cached rows, then writes one row per playList entry with mp3, lyric,
     * free flag and current user id.
     */
    private void savePlayList() {
        MusicPlayList.delPlaylist(bookid);
        if (!CheckUtil.isEmpty(playList)) {
            for (int i = 0; i < playList.size(); i++) {
                MusicPlayList temp = new MusicPlayList();
                temp.setUnit_id(playList.get(i).getId());
                temp.setMp3(playList.get(i).getMp3());
                temp.setLrc(playList.get(i).getLrc());
                temp.setIs_free(playList.get(i).getIs_free());
                temp.setListen_bookid(bookid);
                temp.setStudent_id(Token.getInstance().userMsgModel.getId());
                MusicPlayList.saveOrUpdate(temp);
            }
        }
    }


    /**
     * Copies each unit's free flag from the playlist entry with the same id, then moves free units
     * ahead of paid ones, keeping their relative order.
     */
    private void comparePlayList() {
        if (!CheckUtil.isEmpty(unitXMLs) && !CheckUtil.isEmpty(playList)) {
            for (int i = 0; i < unitXMLs.size(); i++) {
                for (int j = 0; j < playList.size(); j++) {
                    // Units without an id keep the free flag parsed from map.xml.
                    if (!CheckUtil.isEmpty(unitXMLs.get(i).getId()) && unitXMLs.get(i).getId().compareTo(playList.get(j).getId()) == 0) {
                        unitXMLs.get(i).setIs_free(playList.get(j).getIs_free());
                    }
                }
            }
            //排序重组list
            List<MusicUnitEntity> tempFreeAry = new ArrayList<>();
            List<MusicUnitEntity> tempNoFreeAry = new ArrayList<>();
            for (int i = 0; i < unitXMLs.size(); i++) {//2 付费 0：不付费
                // Only "0" counts as free here; every other value goes to the paid group.
                if ("0".compareTo(unitXMLs.get(i).getIs_free()) == 0) {
                    tempFreeAry.add(unitXMLs.get(i));
                } else {
                    tempNoFreeAry.add(unitXMLs.get(i));
                }
            }
            // Reorders only when both groups are non-empty; e.g. A(0), B(2), C(0) becomes A, C, B,
            // while an all-free list is left alone.
            if (!CheckUtil.isEmpty(tempFreeAry) && !CheckUtil.isEmpty(tempNoFreeAry)) {
                unitXMLs.clear();
                unitXMLs.addAll(tempFreeAry);
                for (int i = 0; i < tempNoFreeAry.size(); i++) {
                    unitXMLs.add(tempNoFreeAry.get(i));
                }
            }
        }
    }

    /**
     * Shares only after share data arrived and a unit id is known; isOpenShare is a BaseActivity
     * field that onPause checks.
     */
    private void share() {
        if (!CheckUtil.isEmpty(shareInfo) && !CheckUtil.isEmpty(relateID)) {
            isOpenShare = 0;
            shareMethod(2, shareInfo, String.valueOf(NetBookModel.getListenBookId(bookid)), relateID, 2, "-1");
        }
    }

    /**
     * The share icon becomes visible only on HTTP 200 with a valid body whose data has an id;
     * every other outcome, including offline, hides it.
     */
    public void getListenShareDatat(int from, String type, String relateID) {
        if (isContentStatus(this)) {
            // Set before the request so a re-read of the unit list does not ask again.
            isLoadShareMsg = true;
            NetLoading.getInstance().getShareData(this, type, relateID, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code1, String result, boolean isCache) {
                    if (code1 == 200) {
                        ShareData info = ModelParser.parseModel(result, ShareData.class);
                        if (!CheckUtil.isEmpty(info) && info.CheckCode() && !CheckUtil.isEmpty(info.data)) {
                            if (CheckUtil.isEmpty(info.data.getId())) {
                                music_share_iv.setVisibility(View.INVISIBLE);
                            } else {
                                shareInfo = info.data;
                                music_share_iv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            music_share_iv.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        music_share_iv.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            music_share_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initHeader() {
    }

    /**
     * The parameter is used only for the existence check; the units are read through the relative
     * path field.
     */
    private void getUnitMsg(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {    // 判断该路径是否有xml文件
            unitXMLs = UnitXML.getMusicXmlData(path); // 获取数据
            if (!CheckUtil.isEmpty(unitXMLs)) {
                //分享数据请求
                if (!isLoadShareMsg) {
                    // Share data is keyed by the first unit of the list as parsed.
                    relateID = unitXMLs.get(0).getId();
                    getListenShareDatat(2, "2", relateID);
                }
                //免费列表数据请求信息
                if (!CheckUtil.isEmpty(playList)) {//如果操作过免费列表，获取现成的播放列表
                    comparePlayList();
                    //处理点读播放及处理缓存数据
                    isPointReadPlay();
                    getPlayList(0);
                } else {
                    getPlayList(1);
                }
                // Per-user and per-book flag, default true and set true by upLoad at 100 percent:
                // it zeroes each unit's stored progress value and then clears itself.
                if (PreferencesUtil.getPreferences(userid + bookid + "listen", true)) {
                    for (int o = 0; o < unitXMLs.size(); o++) { // 当有下载是全部归零
                        PreferencesUtil.putPreferences(userid + bookid + unitXMLs.get(o).getId(), 0);
                        PreferencesUtil.putPreferences(userid + bookid + "listen", false);
                    }
                }
            }

        } else { // 提示书籍文件不存在

            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkwDownload_exposure");// 下载提示框出现
            // Without the book files and without network there is nothing to play, so the screen
            // closes.
            if (!isContentStatus(this)) {
                ToastUtil.superToast(DetailActivityRN.this, "当前无网络,请连接网络!");
                finish();
            } else {
                isHasListenResource = false;
                final boolean isWifiUse = NetworkUtils.isWifiConnected(DetailActivityRN.this);
                String msg;
                // download_mobile_tip counts confirmations made over mobile data; the mobile-data
                // warning shows only while it is below 2, after which the plain download message
                // is used.
                if (PreferencesUtil.getPreferences("download_mobile_tip", 0) < 2) {
                    if (isWifiUse) {
                        msg = "下载课本资源才能播放哦!";
                    } else {
                        msg = "当前网络模式在非wifi网络下，是否继续下载";
                    }
                } else {
                    msg = "下载课本资源才能播放哦!";
                }
                UIDialogUtil.getInstance().startDefaultDialog(DetailActivityRN.this, msg, "", null, "下载", "取消", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String msg) {
                        int nub = PreferencesUtil.getPreferences("download_mobile_tip", 0);
                        if (!isWifiUse) {
                            PreferencesUtil.putPreferences("download_mobile_tip", nub + 1);
                        }
                        MobclickAgent.onEvent(DetailActivityRN.this, "zwtkwDownloadClick_click");// 下载提示框-下载点击
                        // A dialog message equal to "1" closes the screen; anything else starts
                        // the zip download for the book.
                        if ("1".compareTo(msg) == 0) {
                            finish();
                        } else {
                            FileLoadInfo.downLoadUtilZipMusic(DetailActivityRN.this, downLoadFileInterface, "5", bookid);
                        }
                    }

                    @Override
                    public void clickCancel() {
                        finish();
                        MobclickAgent.onEvent(DetailActivityRN.this, "zwtkwDownloadCancel_click");// 下载提示框-取消点击
                    }
                });
            }
        }
    }

    /**
     * Point-read entry starts at the unit named by the extra, decides play or pay for it, and
     * resumes from its beginning in list-loop mode; otherwise the saved record is used.
     */
    private void isPointReadPlay() {
        if (isFromPointRead) {
            pointReadPlayPosition = getPointReadPosition();
            pointReadIsPlayOrPay = getPointReadPayStatus(pointReadPlayPosition);
            setOldMemory(pointReadPlayPosition, 0, 0, 0, 1);
        } else {
            setMemory();
        }
    }

    /**
     * Restores from the first play record only if its user, unit and book all match a unit;
     * otherwise starts at unit 0 with list loop.
     */
    private void setMemory() {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            Log.w("url==unitXMLs" + unitXMLs);
            if (CheckUtil.isEmpty(userDB)) {// 是否为空
                setOldMemory(0, 0, 0, 0, 1);
            } else {
                for (int i = 0; i < unitXMLs.size(); i++) { // 当有数据库数据是找出对应的xml中的数据
                    if (userid.compareTo(userDB.get(0).getUserid()) == 0 && unitXMLs.get(i).getId().compareTo(userDB.get(0).getUnitid()) == 0 && unitXMLs.get(i).getBookId().compareTo(userDB.get(0).getBookid()) == 0) {
                        isHasPlayHistory = true;
                        setOldMemory(i, userDB.get(0).getPositon(), userDB.get(0).getDuration(), userDB.get(0).getCurrentDuration(), userDB.get(0).getMusicmode());
                        return;
                    }
                }
                setOldMemory(0, 0, 0, 0, 1);
            }
        }
    }

    /**
     * Central restore step: sets index, lyric line, resume time and mode, binds the service,
     * prepares paths and selection, and fills the list and labels. When already connected (e.g.
     * after a re-read), guide or point-read handling runs here; otherwise onServiceConnected posts
     * it.
     */
    private void setOldMemory(int mCurrentMusic, int mPosition, long mDuration, long mCurrentDuration, int mMode) {
        currentMusic = mCurrentMusic;
        currentDuration = mCurrentDuration;
        Log.w("url==mDuration" + mDuration);
        lrcPosition = mPosition;
        musicMode = mMode;
        // A zero length falls back to the last length cached for this book by setUserPlayData.
        if (CheckUtil.isEmpty(mDuration)) {
            mDuration = PreferencesUtil.getPreferences("action_update_duration" + bookid, 0);
            Log.w("url==mDuration" + mDuration);
        }
        duration = mDuration;
        oldIndex = currentMusic;
        connectToNatureService();
        setAllSelected();//判断是否全部勾选

        setMusicLists();//初始化播放列表
        setUserPlayData();
        if (isConnect) {
            if (isFirstInto) {
                isFirstInto = false;
                findViewById(R.id.listen_guide_layout).setVisibility(View.VISIBLE);
                PreferencesUtil.putPreferences("is_first_into_listen", false);
            } else {
                playPointRead();// 处理听力点读指令
                isHasShowPointRead = true;
            }
        }
    }

    /**
     * From point-read: a bought book with resources plays the current unit; an unbought book plays
     * the point-read unit if free, else shows the pay dialog; without resources it restarts at
     * unit 0. Outside point-read, only the no-resources case restarts at 0.
     */
    private void playPointRead() {
        if (isFromPointRead) {//判断是否从点读进入听力
            if (isHasBuyBook && isHasListenResource) {
                refreshPlayStatus(currentMusic);
                isFromPointRead = false;
            } else if (!isHasBuyBook && isHasBuyBook || isHasListenResource) {
                if (!isHasBuyBook && isHasListenResource) {// 用户未购买当前课本;并且有听力资源
                    if (pointReadIsPlayOrPay) {
                        currentMusic = pointReadPlayPosition;
                        refreshPlayStatus(currentMusic);
                        isFromPointRead = false;
                    } else {
                        showPayHint();
                    }
                }
            } else {
                currentMusic = 0;
                refreshPlayStatus(currentMusic);
                isFromPointRead = false;
            }
        } else {
            if (!isHasListenResource) {
                currentMusic = 0;
                refreshPlayStatus(currentMusic);
            }
        }
    }

    /**
     * Returns the first unit whose name equals the point-read unit name, or 0 when the name is
     * empty, the list is empty or nothing matches.
     */
    private int getPointReadPosition() {
        if (!CheckUtil.isEmpty(pointRead_unit_name) && !CheckUtil.isEmpty(unitXMLs)) {
            for (int i = 0; i < unitXMLs.size(); i++) {
                if (pointRead_unit_name.compareTo(unitXMLs.get(i).getName()) == 0) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * true: 播放 ， false： 付费
     *
     * @param position
     * @return
     */
    private boolean getPointReadPayStatus(int position) {
        // A bought book, missing units or an out-of-range index all mean play.
        if (isHasBuyBook || CheckUtil.isEmpty(unitXMLs) || position < 0 || position >= unitXMLs.size()) {
            return true;
        }
        // Only a free flag of "1" triggers the pay dialog for the point-read unit.
        if ("1".compareTo(unitXMLs.get(position).getIs_free()) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Builds the popup adapter with tap, select and pay callbacks, marks the restored unit, and
     * loads its lyrics.
     */
    private void setMusicLists() {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            pupAdapter = new PupAdapter(DetailActivityRN.this, new PupAdapter.PupAdapterInterface() {
                @Override
                public void itemClick(int item) {//item 当前点击的条目
                    // Tapping a unit also selects it, so list looping includes it afterwards.
                    if (unitXMLs.size() > item && item >= 0) {
                        relateID = unitXMLs.get(item).getId();
                        if (!unitXMLs.get(item).isSelect()) {
                            unitXMLs.get(item).setSelect(true);
                        }
                    }
                    if (!CheckUtil.isEmpty(unitMusicService)) {
                        unitMusicService.setUnitXmls(unitXMLs);
                    }
                    clickItemPlay(item);
                }

                @Override
                public void itemSelected(int item) {
                    if (!CheckUtil.isEmpty(unitXMLs) && item < unitXMLs.size()) {
                        // The playing unit cannot be deselected, so the loop always has a valid
                        // current unit.
                        if (!unitXMLs.get(item).isPlaying()) {
                            if (unitXMLs.get(item).isSelect()) {//选择
                                unitXMLs.get(item).setSelect(false);
                            } else {
                                unitXMLs.get(item).setSelect(true); //播放
                            }
                            pupAdapter.setData(unitXMLs);
                            pupAdapter.notifyDataSetChanged();//更新播放的UI
                            isAllSelected();
                            if (!CheckUtil.isEmpty(unitMusicService)) {
                                unitMusicService.setUnitXmls(unitXMLs);
                            }
                        }
                    }
                }

                @Override
                public void itemPay() {
                    // Pauses before leaving for payment and records that this screen paused it.
                    if (!CheckUtil.isEmpty(unitMusicService)) {
                        if (unitMusicService.getPlayStatus() == 1) {//当前正在播放中
                            unitMusicService.playPause();//暂停播放
                            music_start_stop_iv.setImageResource(R.mipmap.icon_music_play);
                            isPlayStatusIntoAlarm = true;
                        }
                    }

                    payBookID = bookid;
                    toReactPay("3", netBookModel);
                }
            });

            // 暂停播放的状态
            unitXMLs.get(currentMusic).setPlaying(true);
            unitXMLs.get(currentMusic).setPlayStatus(2);//播放暂停箭头
            pupAdapter.setData(unitXMLs);
            pupAdapter.setHasBuyBook(isHasBuyBook);
            music_listview.setAdapter(pupAdapter);
            showPlayLocation();
            setMusicWord(currentMusic);
        }
    }

    /**
     * Scrolls so the current unit is the fourth visible row, e.g. currentMusic 7 puts unit 4 at
     * the top; indexes up to 3 scroll to the top.
     */
    private void showPlayLocation() { // 显示当前播放的歌曲
        View v = music_listview.getChildAt(0); // 获取条目 top
        int top = (null == v) ? 0 : v.getTop();
        if (currentMusic - 3 > 0) {
            music_listview.setSelectionFromTop(currentMusic - 3, top); // 设置条目区域
        } else {
            music_listview.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Ends true only if every unit is selected: the loop stops at the first unselected one.
     */
    private void isAllSelected() {// 判断是否全部选择
        if (!CheckUtil.isEmpty(unitXMLs)) {
            for (int i = 0; i < unitXMLs.size(); i++) {
                if (unitXMLs.get(i).isSelect()) {
                    isAllSelected = true;
                } else {
                    isAllSelected = false;
                    break;
                }
            }
            setIsAllSelectedStatus();
        }
    }

    /**
     * Each unit's mp3, lyric and image names get the book folder prefix, e.g. "u1.mp3" becomes
     * "<home>appid_5_bookid_42/u1.mp3", and everything starts selected.
     */
    private void setAllSelected() {
        fPath = BaseApplication.getInstance().getFileHomePath() + "appid_5_bookid_" + bookid + "/";
        if (!CheckUtil.isEmpty(unitXMLs)) {
            for (int i = 0; i < unitXMLs.size(); i++) {
                unitXMLs.get(i).setSelect(true);
                unitXMLs.get(i).setMp3(fPath + unitXMLs.get(i).getMp3());
                unitXMLs.get(i).setLrc(fPath + unitXMLs.get(i).getLrc());
                unitXMLs.get(i).setImg_url(fPath + unitXMLs.get(i).getImg_url());
            }
            isAllSelected = true;
        }
        // Point-read entry keeps everything selected; otherwise the saved selection replaces it.
        if (!isFromPointRead) {
            setHistorySelect();
        }
        if (!CheckUtil.isEmpty(unitXMLs)) {
            for (int i = 0; i < unitXMLs.size(); i++) {
                if (unitXMLs.get(i).isSelect()) {
                    isAllSelected = true;
                } else {
                    isAllSelected = false;
                    break;
                }
            }
        }
    }

    /**
     * When saved rows exist, every unit is first deselected, then reselected only where a row for
     * this book and unit has is_select "1"; units without a row stay deselected.
     */
    private void setHistorySelect() {
        List<UserUnitMusicListDB> list = UserUnitMusicListDB.selectAll(bookid);
        if (!CheckUtil.isEmpty(list) && !CheckUtil.isEmpty(unitXMLs)) {
            for (int j = 0; j < unitXMLs.size(); j++) {
                unitXMLs.get(j).setSelect(false);
                for (int i = 0; i < list.size(); i++) {
                    if (!CheckUtil.isEmpty(list.get(i).getListen_bookid()) && !CheckUtil.isEmpty(list.get(i).getUnitid())) {
                        if (list.get(i).getListen_bookid().compareTo(bookid) == 0 && list.get(i).getUnitid().compareTo(unitXMLs.get(j).getId()) == 0) {
                            boolean isSelected = ("1".compareTo(list.get(i).getIs_select()) == 0 ? true : false);
                            unitXMLs.get(j).setSelect(isSelected);
                        }
                    }
                }
            }
        }
    }

    private void initview() {
        findViewById(R.id.listen_guide_layout).setVisibility(View.GONE);
        findViewById(R.id.listen_guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.listen_guide_layout).setVisibility(View.GONE);
                playPointRead();
                isHasShowPointRead = true;
            }
        });
        // 上方书籍章节选择布局
        music_title_layout = (LinearLayout) findViewById(R.id.music_title_layout);
        music_title_tv = (TextView) findViewById(R.id.music_title_tv);//这里添加listition的名字
        music_title_tv.setText(bookName);
        music_title_layout.setOnClickListener(this);

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_music_list_down);
        // Widens the arrow icon's bounds by 15 px each way beyond its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() + 15, drawable.getMinimumHeight() + 15);
        music_title_tv.setCompoundDrawables(null, null, drawable, null);

        // 返回
        music_back_layout = (LinearLayout) findViewById(R.id.music_back_layout);
        music_back_layout.setOnClickListener(this);
        //分享
        music_share_iv = (ImageView) findViewById(R.id.music_share_iv);
        music_share_iv.setOnClickListener(this);

        // 滚动歌词
        lyricshowListview = (XListView) findViewById(R.id.lyricshow);
        lyricshowListview.showOrHideFooter(false);
        lrclistview_layout = (RelativeLayout) findViewById(R.id.lrclistview_layout);
        //为了歌词效果做的处理
        viewHeader = LayoutInflater.from(this).inflate(R.layout.music_head_or_foot_view, lyricshowListview, false);
        ImageView default_book_bg = (ImageView) viewHeader.findViewById(R.id.lyric_book_bg_iv);
        ImageLoading.getInstance().downLoadImage(default_book_bg, photo_url, R.mipmap.icon_listen_lyric_book_default, 0);
        lyricshowListview.addHeaderView(viewHeader, null, true);
        View viewFooter = LayoutInflater.from(this).inflate(R.layout.music_foot_view, null);
        lyricshowListview.addFooterView(viewFooter, null, true);
        final int hearderCount = lyricshowListview.getHeaderViewsCount();
        // Dragging highlights the first visible sentence and moves playback to its start: a seek
        // while playing or paused (status 1 or 2), a start position while stopped (status 0).
        lyricshowListview.setOnTouchListener(new View.OnTouchListener() { // 监听触摸状态
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isAutoScroll = false;
                    newMove = lyricshowListview.getFirstVisiblePosition();
                    // Keeps newMove a valid lyric index; with one header and 10 sentences, newMove
                    // can go up to 9.
                    if (newMove + hearderCount <= lyricList.size()) {
                        if (!CheckUtil.isEmpty(adapter)) {
                            adapter.setCurrentSentenceIndex(newMove);
                            adapter.notifyDataSetChanged();
                        }
                        if (!CheckUtil.isEmpty(unitMusicService)) {
                            if (unitMusicService.getPlayStatus() == 1 || unitMusicService.getPlayStatus() == 2) {
                                unitMusicService.updatePlayProgress((int) lyricList.get(newMove).getStartTime());
                            } else if (unitMusicService.getPlayStatus() == 0) {
                                unitMusicService.setCurrentPosition((int) lyricList.get(newMove).getStartTime());
                            }
                        }
                        time = FormatHelper.formatDuration((int) lyricList.get(newMove).getStartTime());
                        music_current_time.setText(time);
                        pbDuration.setProgress((int) lyricList.get(newMove).getStartTime() / 1000);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isAutoScroll = true;
                }
                // Returning false lets the ListView still handle the touch and scroll.
                return false; // false 执行列表的上事件
            }
        });


        // 歌词相关选项
        music_mode_iv = (ImageView) findViewById(R.id.music_mode_iv);
        music_previous_iv = (ImageView) findViewById(R.id.music_previous_iv);
        music_start_stop_iv = (ImageView) findViewById(R.id.music_start_stop_iv);
        music_next_iv = (ImageView) findViewById(R.id.music_next_iv);
        music_alarmclock_iv = (ImageView) findViewById(R.id.music_alarmclock_iv);
        music_mode_iv.setOnClickListener(this);
        music_previous_iv.setOnClickListener(this);
        music_start_stop_iv.setOnClickListener(this);
        music_next_iv.setOnClickListener(this);
        music_alarmclock_iv.setOnClickListener(this);
        // 歌词相关文字
        tvDuration = (TextView) findViewById(R.id.tvDuration); // 总时间
        music_current_time = (TextView) findViewById(R.id.music_current_time);//当前时间

        pbDuration = (SeekBar) findViewById(R.id.pbDuration);
        pbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // Dragging the bar suspends lyric auto-scroll until the finger lifts.
                isAutoScroll = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
                isAutoScroll = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reacts only to user drags, not within the last 2 seconds of the bar, and only
                // once a length and lyrics exist.
                if (fromUser && progress <= pbDuration.getMax() - 2 && !CheckUtil.isEmpty(duration) && !CheckUtil.isEmpty(adapter)) {
                    int pgress = pbDuration.getProgress();
                    if (progress != 0) {//时间的刷新
                        time = FormatHelper.formatDuration(pgress * 1000);
                        music_current_time.setText(time);
                    }
                    if (!CheckUtil.isEmpty(unitMusicService)) {
                        // Progress is in whole seconds; the service receives it unchanged.
                        unitMusicService.changeProgress(progress);
                    }
                    // Converts seconds to milliseconds to find the sentence, e.g. 65 gives 65000
                    // ms.
                    int location = lrcIndex(pgress * 1000, duration);
                    if (location < lyricList.size()) {
                        if (location != lrcPosition) {
                            adapter.setCurrentSentenceIndex(location);
                            adapter.notifyDataSetChanged();
                            setListItem(location);
                        } else if (location == 0 && lrcPosition == 0) {
                            adapter.setCurrentSentenceIndex(location);
                            adapter.notifyDataSetChanged();
                            setListItem(location);

                        }
                    }
                }
            }
        });
        pbDuration.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the bar's own touch handling in place.
                return false;

            }
        });
    }

    /**
     * Fills time labels, seek bar, title and mode icon from the restored values, and caches a
     * non-zero length per book for setOldMemory's fallback; e.g. 185000 ms gives a bar max of 185.
     */
    private void setUserPlayData() {
        music_current_time.setText(FormatHelper.formatDuration(currentDuration));
        Log.w("url==mDuration" + duration);
        tvDuration.setText(FormatHelper.formatDuration(duration));
        if (!CheckUtil.isEmpty(duration)) {
            PreferencesUtil.putPreferences("action_update_duration" + bookid, duration);
        }
        pbDuration.setMax((int) duration / 1000);
        pbDuration.setProgress((int) currentDuration / 1000);
        // currentMusic must already be a valid index into unitXMLs.
        music_title_tv.setText(unitXMLs.get(currentMusic).getName());
        // 播放模式图标
        if (musicMode == 0) {
            music_mode_iv.setImageResource(R.mipmap.icon_music_one_mode);
        } else {
            music_mode_iv.setImageResource(R.mipmap.icon_music_mode);
        }
        setIsAllSelectedStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Alarm fallback: starts playback if the service was already connected when the screen
        // resumed, not yet playing.
        if (isAlarm && !(CheckUtil.isEmpty(unitMusicService))) {
            if (unitMusicService.getPlayStatus() != 1 && isConnect) {
                play(currentMusic);
                getPlayStatusMethod(currentMusic);
                isAlarm = false;
            }
        }
        bookReadPercent.setStartTime(System.currentTimeMillis());
        bookReadPercent.setReadTime(System.currentTimeMillis() - bookReadPercent.getStartTime());
        // Same key as malarmURL, including its trailing space.
        alarmURL = getIntent().getStringExtra("ALARM_URL ");
        getNewStudyBook();
        // After a finished payment the flags are cleared and the purchase state is fetched again.
        if (PayEntity.isPayALipayStatus() || PayEntity.isSuccess_pay == 1) {
            PayEntity.isSuccess_pay = 2;
            PayEntity.setPayALipayStatus(false);
            getNewStudyBook();
        }
    }

    /**
     * Asks the server for the book's purchase state and pushes it to the service and the list
     * adapter.
     */
    private void getNewStudyBook() {
        if (isContentStatus(this)) {
            try {
                NetLoading.getInstance().getPayData(this, bookid, 0, false, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code1, String result, boolean isCache) {
                        if (code1 == 200) {
                            NewPayEntity tempPay = ModelParser.parseModel(result, NewPayEntity.class);
                            if (!CheckUtil.isEmpty(tempPay) && tempPay.CheckCode() && !CheckUtil.isEmpty(tempPay.getData())) {
                                NewPayEntity newPayEntity = tempPay.getData();
                                if (!CheckUtil.isEmpty(newPayEntity.getHas_buy())) {
                                    String hasBuy = newPayEntity.getHas_buy();
                                    // has_buy wins when present; only "1" means bought.
                                    isHasBuyBook = ("1".compareTo(hasBuy) == 0 ? true : false);
                                    if (!CheckUtil.isEmpty(unitMusicService)) {
                                        unitMusicService.setHasBuyBook(isHasBuyBook);
                                    }
                                    if (isLoopPlay) {
                                        // A loop stopped at a paid unit moves on to the next unit
                                        // whenever has_buy is present.
                                        currentMusic += 1;
                                        refreshPlayStatus(currentMusic);
                                        isLoopPlay = false;
                                    }
                                } else if (!CheckUtil.isEmpty(newPayEntity.getPrice())) {
                                    // Without has_buy, a price below 0.01 counts as bought, e.g.
                                    // "0.00" gives true and "9.90" false.
                                    float pract = Float.parseFloat(newPayEntity.getPrice());
                                    if (pract >= 0.01) {
                                        isHasBuyBook = false;
                                    } else {
                                        isHasBuyBook = true;
                                    }
                                }
                                if (!CheckUtil.isEmpty(pupAdapter)) {
                                    pupAdapter.setHasBuyBook(isHasBuyBook);
                                    pupAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }

        }
    }

    /**
     * Marks the unit as playing with status 1 so the list shows the playing icon.
     */
    private void getPlayStatusMethod(int currentMusic) {
        if (!CheckUtil.isEmpty(unitXMLs) && currentMusic < unitXMLs.size()) {
            unitXMLs.get(currentMusic).setPlaying(true);
            unitXMLs.get(currentMusic).setPlayStatus(1);//播放暂停想换图标
        }
    }

    /**
     * 初始化播放的广播接收器
     */
    private void initReceiver() {
        // These action names must match what the service broadcasts; Config.ACTION_MUSIC goes to
        // the separate download receiver.
        progressReceiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_progress");
        filter.addAction("action_update_duration");
        filter.addAction("action_update_current_music");
        filter.addAction("action_show_pay_hint");
        filter.addAction("action_show_playends");
        registerReceiver(progressReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Config.ACTION_MUSIC);
        registerReceiver(musicBroadcast, filter1);
    }

    public void saveOpenTime() {
        // Adds the time since the last start to the read time and restarts the clock, so each
        // stretch is counted once.
        bookReadPercent.setReadTimeAdd(System.currentTimeMillis() - bookReadPercent.getStartTime());
        bookReadPercent.setStartTime(System.currentTimeMillis());
        Log.w(bookReadPercent.getReadTime() + ":::savePercentMsg111:::" + bookReadPercent.getStartTime());
    }

    public void setPercent() {
    }

    /**
     * Flushes elapsed time, tags the current unit, and skips upload when close and open times are
     * equal. Otherwise the percent is 100 when read time plus 10 reaches the length; else read
     * time is raised to the playback position and divided by the length, e.g. length 200000, read
     * 50000, position 80000 gives 40.
     */
    public void savePercentMsg(boolean percent) {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            saveOpenTime();
            bookReadPercent.setUnitId(unitXMLs.get(currentMusic).getId());
            bookReadPercent.setCloseTime("" + BaseApplication.getInstance().getSystemTime());
            Log.w(duration + ":::savePercentMsg:::" + bookReadPercent.getReadTime() + ":::" + currentDuration + ":::" + bookReadPercent.getCloseTime());
            if (bookReadPercent.getCloseTime().compareTo(bookReadPercent.getOpenTime()) == 0) { // 时间差为0不上传
                return;
            }

            if (bookReadPercent.getReadTime() + 10 >= duration) {
                bookReadPercent.setPercent("100");
            } else {
                if (bookReadPercent.getReadTime() <= currentDuration) {
                    bookReadPercent.setReadTime(currentDuration);
                }
                Log.w(duration + ":::111savePercentMsg:::" + bookReadPercent.getReadTime() + ":::" + currentDuration + ":::" + bookReadPercent.getCloseTime() + "::::" + bookReadPercent.getReadTime() * 100 / duration);
                bookReadPercent.setPercent((int) (bookReadPercent.getReadTime() * 100 / duration) + "");
            }
            BookReadPercent.updateBookPercent(true, bookReadPercent);
            // Read time restarts at zero and a new open time is set, so the next unit is counted
            // separately.
            bookReadPercent.setReadTime(0);
        }
        bookReadPercent.setOpenTime("" + BaseApplication.getInstance().getSystemTime());// 设置打开时间
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses only for isOpenShare values 0 or 1 and records the pause so the pay dialog can
        // resume it.
        if (isOpenShare == 0 || isOpenShare == 1) {
            if (!CheckUtil.isEmpty(unitMusicService)) {
                if (unitMusicService.getPlayStatus() == 1) {
                    unitMusicService.playPause();
                    music_start_stop_iv.setImageResource(R.mipmap.icon_music_play);
                    isPlayStatusIntoAlarm = true;
                }
            }
        }
        if (!CheckUtil.isEmpty(unitXMLs) && currentMusic < unitXMLs.size()) {
            UserUnitMusicDB musicDB = new UserUnitMusicDB();
            // This local user id comes from the preference stored in onCreate.
            String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
            musicDB.setUserid(userid);
            musicDB.setUnitid(unitXMLs.get(currentMusic).getId());
            musicDB.setMusicmode(musicMode);
            musicDB.setDuration(duration);
            musicDB.setCurrentDuration(currentDuration);
            musicDB.setBookid(unitXMLs.get(currentMusic).getBookId());
            musicDB.setPositon(lrcPosition);
            musicDB.setBookid(bookid);
            // Saves or replaces the play record that setMemory reads on the next entry.
            UserUnitMusicDB.saveOrReplace(musicDB, userid, bookid);
            HashMap<String, String> map = new HashMap<>();
            map.put(unitXMLs.get(currentMusic).getName(), "%");
            MobclickAgent.onEvent(this, "zwtk_wplay_percent_t", map); // 统计用户播放进度
            savePercentMsg(false);

        }
        // When the user is logged out, playback stops but the service stays alive.
        if (!Token.getInstance().isUserLogin()) { // 当用户退出
            if (!CheckUtil.isEmpty(unitMusicService)) {
                if (unitMusicService.getPlayStatus() == 1) {//当前正在播放，立即停止，没有销毁service
                    unitMusicService.stop();
                }
            }
        }

        //UserUnitMusicListDB播放列表
        UserUnitMusicListDB.delMusicList(bookid);
        if (!CheckUtil.isEmpty(unitXMLs)) {
            for (int i = 0; i < unitXMLs.size(); i++) {
                UserUnitMusicListDB userUnitMusicListDB = new UserUnitMusicListDB();
                userUnitMusicListDB.setUserid(Token.getInstance().userMsgModel.getId());
                userUnitMusicListDB.setListen_bookid(bookid);
                userUnitMusicListDB.setUnitid(unitXMLs.get(i).getId());
                userUnitMusicListDB.setIs_select(unitXMLs.get(i).isSelect() ? "1" : "0");
                UserUnitMusicListDB.saveOrUpdate(userUnitMusicListDB);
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
        isAlarm = false;

        // Both receivers are registered together in initReceiver, so they are unregistered
        // together.
        if (!CheckUtil.isEmpty(progressReceiver)) {
            unregisterReceiver(progressReceiver);    // 注销广播
            unregisterReceiver(musicBroadcast);
        }
        // Playback stops only while connected; unbinding is guarded separately by isBound.
        if (!(CheckUtil.isEmpty(unitMusicService)) && !CheckUtil.isEmpty(serviceConnection) && isConnect) {
            unitMusicService.stop();
        }
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
            isConnect = false;
        }
        UIDialogUtil.getInstance().closeProgressBar(true);
    }

    /**
     * Averages each unit's stored progress value and scales it to a percent, e.g. 4 units with 1,
     * 1, 0, 1 give 75; an empty list gives 0, so there is no division by zero.
     */
    private void upLoad() {
        int totalPercent = 0;
        int percent = 0;
        if (CheckUtil.isEmpty(unitXMLs)) {
            unitXMLs = new ArrayList<>();
        }

        for (int p = 0; p < unitXMLs.size(); p++) {
            totalPercent += PreferencesUtil.getPreferences(userid + bookid + unitXMLs.get(p).getId(), 0);
        }
        if (unitXMLs.size() >= 1) {
            percent = totalPercent * 100 / unitXMLs.size();
        }
        map3.put("Percent", percent + "%");
        MobclickAgent.onEvent(this, "zwtk_wplay_percent", map3);// 统计用户播放进度
        // At 100 percent the listen flag is set, so getUnitMsg zeroes the per-unit values next
        // time.
        if (percent == 100) {
            PreferencesUtil.putPreferences(userid + bookid + "listen", true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts; auto-repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!CheckUtil.isEmpty(unitMusicService)) {
                unitMusicService.stop();
            }
            if (!CheckUtil.isEmpty(listen_popupwindow)) {// 当页面退出时,隐藏播放列表
                if (listen_popupwindow.isShowing()) {
                    listen_popupwindow.dismiss();
                }
            }
            listen_popupwindow = null;

            // Reports listening progress before the screen finishes.
            upLoad();

            finish();// 退出页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化歌词列表PopupWindow
     */
    public void initPopupWindowView() {
        view = LayoutInflater.from(DetailActivityRN.this).inflate(R.layout.music_list_popupwindow_layout, null);
        listen_popupwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable so taps outside dismiss it; the background drawable is
        // set so outside touches reach the popup on older Android versions.
        listen_popupwindow.setOutsideTouchable(true);
        listen_popupwindow.setFocusable(true);
        listen_popupwindow.setBackgroundDrawable(new BitmapDrawable());
        listen_popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal restores full window opacity after isShowPup dimmed it.
                backgroundAlpha(1f);
            }
        });

        music_listview = (ListView) view.findViewById(R.id.music_list_listview);
        music_list_all_selected_tv = (TextView) view.findViewById(R.id.music_list_all_selected_tv);
        view.findViewById(R.id.music_list_all_selected_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_chapterSelection_click");// 章节选择-全选/取消全选点击
                if (!CheckUtil.isEmpty(unitXMLs)) {
                    // Toggles all units, but setIsSelected skips the playing one, so it stays
                    // selected.
                    if (isAllSelected) {
                        setIsSelected(false);
                        isAllSelected = false;
                    } else {
                        setIsSelected(true);
                        isAllSelected = true;
                    }
                    if (!CheckUtil.isEmpty(pupAdapter)) {
                        pupAdapter.setData(unitXMLs);
                        pupAdapter.notifyDataSetChanged();
                    }
                    setIsAllSelectedStatus();
                    if (!CheckUtil.isEmpty(unitMusicService)) {
                        unitMusicService.setUnitXmls(unitXMLs);
                    }
                }
            }
        });

        music_pupwindow_dismiss_iv = (ImageView) view.findViewById(R.id.music_pupwindow_dismiss_iv);
        view.findViewById(R.id.music_pupwindow_dismiss_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(listen_popupwindow)) {
                    if (listen_popupwindow.isShowing()) {
                        listen_popupwindow.dismiss();
                    }
                }
            }
        });

        // 添加弹出、弹入的动画
        listen_popupwindow.setAnimationStyle(R.style.Music_Animation);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha from 0.0 to 1.0; isShowPup passes 150/255, about 0.59.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Chooses the checked or unchecked icon from isAllSelected; nothing changes while there are no
     * units.
     */
    private void setIsAllSelectedStatus() {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            Drawable drawable;
            if (isAllSelected) {
                drawable = getResources().getDrawable(R.mipmap.icon_music_list_select);
            } else {
                drawable = getResources().getDrawable(R.mipmap.icon_music_noselect);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            music_list_all_selected_tv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void setIsSelected(boolean isSelected) {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            if (!CheckUtil.isEmpty(unitXMLs)) {
                for (int i = 0; i < unitXMLs.size(); i++) {
                    // The playing unit keeps its selection so the loop never loses the current
                    // unit.
                    if (!unitXMLs.get(i).isPlaying()) {
                        unitXMLs.get(i).setSelect(isSelected);
                    }
                }
            }
        }
    }

    /**
     * 点击条目播放事件
     *
     * @param item 条目
     */
    private void clickItemPlay(int item) {
        if (!CheckUtil.isEmpty(unitXMLs) && item < unitXMLs.size()) {
            if (!unitXMLs.get(item).isPlaying()) {//非正在播放
                music_title_tv.setText(unitXMLs.get(item).getName());
                music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);
                // The statistics clock restarts for the new unit; the service's current-music
                // broadcast then updates lyrics and title.
                bookReadPercent.setStartTime(BaseApplication.getInstance().getSystemTime());
                if (!CheckUtil.isEmpty(unitMusicService)) {
                    unitMusicService.stop();
                    unitMusicService.setCurrentPosition(0);
                    bookReadPercent.setStartTime(BaseApplication.getInstance().getSystemTime());
                    unitMusicService.play(item);
                }
            } else {
                if (unitXMLs.get(item).getPlayStatus() == 0) {
                    unitXMLs.get(item).setPlayStatus(1);
                    pupAdapter.setData(unitXMLs);
                    pupAdapter.notifyDataSetChanged();
                    if (!CheckUtil.isEmpty(unitMusicService)) {
                        unitMusicService.playStart();
                    }
                    music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);
                } else if (unitXMLs.get(item).getPlayStatus() == 1) {
                    if (!CheckUtil.isEmpty(listen_popupwindow)) {
                        if (listen_popupwindow.isShowing()) {
                            listen_popupwindow.dismiss();
                        }
                    }
                } else if (unitXMLs.get(item).getPlayStatus() == 2) {
                    music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);
                    setPlayStatus();
                    unitXMLs.get(item).setPlaying(true);
                    unitXMLs.get(item).setPlayStatus(1);
                    pupAdapter.setData(unitXMLs);
                    pupAdapter.notifyDataSetChanged();
                    if (!CheckUtil.isEmpty(unitMusicService)) {
                        unitMusicService.stop();
                        unitMusicService.play(item);
                    }
                }
            }
        }
    }

    /**
     * Clears every playing flag; callers then mark exactly one unit.
     */
    private void setPlayStatus() {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            for (int i = 0; i < unitXMLs.size(); i++) {
                unitXMLs.get(i).setPlaying(false);
            }
        }
    }

    /**
     * Loads the unit's lyric file and points the list at the stored line. Without play history it
     * measures the length from the mp3 once; a missing mp3 leaves the length 0.
     */
    private void setMusicWord(int item) {
        File lyricfile = new File(unitXMLs.get(item).getLrc());
        if (lyricfile != null && lyricfile.exists()) { // 判断歌词文件是否存在
            mLyricLoadHelper.loadLyric(unitXMLs.get(item).getLrc());
            lyricList = mLyricLoadHelper.getLyricSentences(); // 获取歌词数据
            if (!CheckUtil.isEmpty(lyricList)) {
                if (CheckUtil.isEmpty(adapter)) {
                    adapter = new LyricAdapter(DetailActivityRN.this);
                    adapter.setLyric(lyricList);
                    adapter.setCurrentSentenceIndex(lrcPosition);  // 是否是第一首,并判断是否歌词历史记录
                    lyricshowListview.setAdapter(adapter);

                } else {
                    adapter.setLyric(lyricList);
                    adapter.setCurrentSentenceIndex(lrcPosition);  // 是否是第一首,并判断是否歌词历史记录
                    adapter.notifyDataSetChanged();

                }
                setListItem(lrcPosition);// 是否是第一首,并判断是否歌词历史记录
                if (!isHasPlayHistory) {// 无播放记录时从音频文件读取总时长
                    File temp_file = new File(unitXMLs.get(item).getMp3());
                    long tempTime = 0;
                    if (temp_file != null && temp_file.exists()) {
                        // A throwaway player used only to read the length, released right away.
                        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(unitXMLs.get(item).getMp3())));
                        if (mediaPlayer != null) {
                            tempTime = mediaPlayer.getDuration();
                            mediaPlayer.release();
                        }
                        String durationText = FormatHelper.formatDuration(tempTime);
                        Log.i("总时间: == " + durationText);
                    }
                    duration = tempTime;
                    isHasPlayHistory = true;
                }
            } else {
                Log.i("info", "歌词解析失败");
            }
        } else {
            Log.i("info", "歌词文件不存在");
        }
    }

    @Override
    public void onClick(View v) {
        int iGetID = v.getId();
        if (iGetID == R.id.music_title_layout) {
            isShowPup();
            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_openUnitList_click");// 章节列表-下拉滑动点击
        } else if (iGetID == R.id.music_back_layout) {
            back();
            upLoad();
            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_backButtonClick_click");// 按钮返回-返回值选择
        } else if (iGetID == R.id.music_share_iv) {
            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_share_click");// 分享
            share();
        } else if (iGetID == R.id.music_mode_iv) {
            selectModes(); // 选择当前播放的模式
        } else if (iGetID == R.id.music_previous_iv) {
            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_previousChapter_click");// 上一章-跳转值
            if (!CheckUtil.isEmpty(unitXMLs)) {
                // Statistics for the unit being left are saved before the pay check or the track
                // change.
                savePercentMsg(false);
                if (isShowPayHint(false)) {
                    showPayHint();
                } else {
                    playNextOrPrevious(0);
                }
            }
        } else if (iGetID == R.id.music_start_stop_iv) {// 判断是否播放
            play(currentMusic);
        } else if (iGetID == R.id.music_next_iv) {
            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_nextChapter_click");// 下一章-跳转值
            if (!CheckUtil.isEmpty(unitXMLs)) {
                savePercentMsg(false);
                if (isShowPayHint(true)) {
                    Log.w(unitXMLs.toString());
                    showPayHint();
                } else {
                    Log.w("下一首播放+++");
                    playNextOrPrevious(1);
                }
            }
        } else if (iGetID == R.id.music_alarmclock_iv) {//闹钟
            savePercentMsg(false);
            if (!CheckUtil.isEmpty(unitMusicService)) {
                if (unitMusicService.getPlayStatus() == 1) {//当前正在播放中
                    unitMusicService.playPause();//暂停播放
                    music_start_stop_iv.setImageResource(R.mipmap.icon_music_play);
                    isPlayStatusIntoAlarm = true;
                }
            }
            // Request code 123; onActivityResult ignores a result code of 123.
            Intent intent = new Intent(DetailActivityRN.this, DeskClockMainActivity.class);
            intent.putExtra(malarmURL, alarmURL);
            intent.putExtra("CHOOSE_LISTEN_BOOK", bookid);
            startActivityForResult(intent, 123);

        }
    }

    /**
     * Pauses playback if playing and connected, then shows the pay dialog; cancel either restarts
     * at unit 0 for a stopped loop or cancelled point-read, or resumes playback this screen
     * paused.
     */
    private void showPayHint() {
        if (isConnect) {
            if (!CheckUtil.isEmpty(unitMusicService)) {
                if (unitMusicService.getPlayStatus() == 1) {//当前正在播放中
                    Log.w("下一首播放暂停");
                    unitMusicService.playPause();//暂停播放
                    music_start_stop_iv.setImageResource(R.mipmap.icon_music_play);
                    isPlayStatusIntoAlarm = true;
                }
            }
        }
        Log.w("支付提示框aaa");
        UIDialogUtil.getInstance().showMusicPayHint(DetailActivityRN.this, str_title, str_titleMsg, book_price, str_btnOkMsg, str_btnCancelMsg, new UIDialogUtil.ShowHintListener() {
            @Override
            public void clickOk() {
                // Payment uses type "3" with the book object from the extras.
                payBookID = bookid;
                toReactPay("3", netBookModel);
            }

            @Override
            public void clickCancel() {
                if (isLoopPlay) {
                    currentMusic = 0;
                    refreshPlayStatus(currentMusic);
                    isLoopPlay = false;
                } else if (isFromPointRead) {// 取消当前点读播放
                    currentMusic = 0;
                    refreshPlayStatus(currentMusic);
                    isFromPointRead = false;
                } else {
                    if (!CheckUtil.isEmpty(unitMusicService)) {
                        if (unitMusicService.getPlayStatus() == 2 && isPlayStatusIntoAlarm) {
                            unitMusicService.playStart();
                            music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);
                            isPlayStatusIntoAlarm = false;
                        }
                    }
                }
            }
        });
    }


    /**
     * Resets the service to status 0 at position 0 so play() takes its stopped branch and starts
     * the chosen unit from its beginning; type 0 means previous, 1 next.
     */
    private void playNextOrPrevious(int type) {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            if (!CheckUtil.isEmpty(unitMusicService)) {
                unitMusicService.setPlayStatus(0); // 先停止
                unitMusicService.setCurrentPosition(0);
            }
            if (type == 0) {
                currentMusic = getPlayPosition(false);
            } else if (type == 1) {
                currentMusic = getPlayPosition(true);
            }
            music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);
            play(currentMusic);
        }
    }

    /**
     * Only for an unbought book with a known pay position: prompts unless a selected unit before
     * the pay position lies in the chosen direction. E.g. pay position 3, current 1, going next: a
     * selected unit 2 plays, a deselected one prompts. Going back from unit 0 always prompts.
     */
    private boolean isShowPayHint(boolean isPlayNext) {
        if (!isHasBuyBook && !CheckUtil.isEmpty(pupAdapter) && pupAdapter.getPayPosition() >= 0) {
            if (!CheckUtil.isEmpty(unitXMLs)) {
                if (!isPlayNext) {//上一首
                    if (currentMusic - 1 < 0) {
                        return true;
                    } else {
                        for (int j = currentMusic - 1; j >= 0; j--) {
                            if (j < unitXMLs.size()) {
                                if (unitXMLs.get(j).isSelect()) {
                                    if (j < pupAdapter.getPayPosition()) {//开始付费的位置之前
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                } else {//下一首
                    Log.i("当前播放的位置" + (currentMusic + 1));
                    if (currentMusic + 1 < unitXMLs.size()) {
                        for (int i = currentMusic + 1; i < unitXMLs.size(); i++) {
                            if (unitXMLs.get(i).isSelect()) {
                                if (i < pupAdapter.getPayPosition()) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }


    /**
     * 获取播放的位置
     *
     * @param isNext true 是下一首， false 是上一首
     * @return
     */
    private int getPlayPosition(boolean isNext) {
        if (!CheckUtil.isEmpty(unitXMLs)) {
            if (isNext) {
                if (currentMusic + 1 < unitXMLs.size()) {
                    for (int i = currentMusic + 1; i < unitXMLs.size(); i++) {
                        if (unitXMLs.get(i).isSelect()) {
                            return i;
                        }
                    }
                    for (int i = 0; i < currentMusic + 1; i++) {
                        if (unitXMLs.get(i).isSelect()) {
                            return i;
                        }
                    }
                    return 0;
                } else {
                    for (int i = 0; i < unitXMLs.size(); i++) {
                        if (unitXMLs.get(i).isSelect()) {
                            return i;
                        }
                    }
                    return 0;
                }
            } else {
                if (currentMusic - 1 < 0) {
                    for (int i = unitXMLs.size() - 1; i >= 0; i--) {
                        if (unitXMLs.get(i).isSelect()) {
                            return i;
                        }
                    }

                    return 0;
                } else {
                    for (int i = currentMusic - 1; i >= 0; i--) {
                        if (i < unitXMLs.size()) {
                            if (unitXMLs.get(i).isSelect()) {
                                return i;
                            }
                        }
                    }
                    for (int i = unitXMLs.size() - 1; i >= 0; i--) {
                        if (unitXMLs.get(i).isSelect()) {
                            return i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Switches between 0 (single loop) and 1 (list loop), updates icon and toast, logs the event,
     * and tells the service.
     */
    private void selectModes() {
        if (musicMode == 0) {
            musicMode = 1;
            music_mode_iv.setImageResource(R.mipmap.icon_music_mode);
            ToastUtil.superToast(this, "已切换到列表循环模式");
            map2.put("type", "列表循环");
            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_repeatType_click", map2);// 循环类型点击
        } else if (musicMode == 1) {
            musicMode = 0;
            music_mode_iv.setImageResource(R.mipmap.icon_music_one_mode);
            ToastUtil.superToast(this, "已切换到单一循环模式");
            map2.put("type", "单一循环");
            MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_repeatType_click", map2);// 循环类型点击
        }
        if (!CheckUtil.isEmpty(unitMusicService)) {
            unitMusicService.setPlayMode(musicMode);
        }
    }

    /**
     * 是否显示音乐列表
     */
    private void isShowPup() {
        if (!CheckUtil.isEmpty(listen_popupwindow)) {
            if (listen_popupwindow.isShowing()) {
                listen_popupwindow.dismiss();
            } else {
                if (CheckUtil.isEmpty(listen_popupwindow)) {
                    initPopupWindowView();
                }
                backgroundAlpha(150.0f / 255);
                if (!CheckUtil.isEmpty(listen_popupwindow)) {
                    listen_popupwindow.showAsDropDown(findViewById(R.id.music_title_layout), 0, 0);
                }
                if (!CheckUtil.isEmpty(pupAdapter)) {
                    pupAdapter.setData(unitXMLs);
                    pupAdapter.notifyDataSetChanged();
                }
                showPlayLocation();
            }
        } else {
            if (CheckUtil.isEmpty(listen_popupwindow)) {
                initPopupWindowView();
            }
            backgroundAlpha(150.0f / 255);
            if (!CheckUtil.isEmpty(listen_popupwindow)) {
                listen_popupwindow.showAsDropDown(findViewById(R.id.music_title_layout), 0, 0);
            }
            if (!CheckUtil.isEmpty(pupAdapter)) {
                pupAdapter.setData(unitXMLs);
                pupAdapter.notifyDataSetChanged();
            }
            showPlayLocation();
        }
    }


    /**
     * 关闭播放列表、停止播放并退出页面
     */
    private void back() {
        // 判断列表是否显示
        if (!CheckUtil.isEmpty(listen_popupwindow)) {
            if (listen_popupwindow.isShowing()) {
                listen_popupwindow.dismiss();
            }
        }
        listen_popupwindow = null;
        if (!CheckUtil.isEmpty(unitMusicService)) {
            unitMusicService.stop();
        }
        finish();
    }

    /**
     * 播放控制
     *
     * @param currentMusic 当前的播放音乐位置
     */
    private void play(int currentMusic) {

        if (!CheckUtil.isEmpty(unitMusicService) && !CheckUtil.isEmpty(unitXMLs) && currentMusic < unitXMLs.size()) {
            int playStatus = unitMusicService.getPlayStatus();// 获取当前播放状态
            if (playStatus == 0) {
                File file = new File(unitXMLs.get(currentMusic).getMp3());
                if (file.exists()) {
                    unitMusicService.stop();
                    unitMusicService.play(currentMusic);
                }
                music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);// 图标改变
                index = 1;
                map1.put("type", "播放");

                bookReadPercent.setStartTime(System.currentTimeMillis());
                MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_playType_click", map1);// 播放类型点击
            } else if (playStatus == 1) {
                map1.put("type", "暂停");
                MobclickAgent.onEvent(DetailActivityRN.this, "zwtkw_playType_click", map1);// 播放类型点击
                unitMusicService.playPause();
                music_start_stop_iv.setImageResource(R.mipmap.icon_music_play);
                index = 0;

            } else if (playStatus == 2) { // 暂停播放
                bookReadPercent.setStartTime(System.currentTimeMillis());
                unitMusicService.playStart();
                music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);
                index = 1;
            }

            unitXMLs.get(currentMusic).setPlayStatus(index);// 设置播放状态
        }
    }

    /**
     * 更新歌词
     *
     * @param currentTime // 当前的时间
     * @param duration    // 音频播放的总时间
     */
    private void updateMusicWordList(long currentTime, long duration) {
        int location = lrcIndex(currentTime, duration); // 获取当前的位置
        if (lrcPosition != location) {
            lrcPosition = location;
            if (!CheckUtil.isEmpty(adapter)) {
                adapter.setCurrentSentenceIndex(location);
                adapter.notifyDataSetChanged();
            }
            lyricAutoScroll(lrcPosition);
        }
    }

    /**
     * From updateMusicWordList lrcPosition already equals item, so the 500 ms scroll branch is the
     * one taken there.
     */
    private void lyricAutoScroll(int item) {
        View v = lyricshowListview.getChildAt(0);
        int top = (null == v) ? 0 : v.getTop();
        if (item == lrcPosition) {
            lyricshowListview.smoothScrollToPositionFromTop(item, -top, 500);
        } else {
            lrcPosition = item;
            if (lrcPosition >= 1) {
                lyricshowListview.smoothScrollToPositionFromTop(item - 1, -top, 1500);
            }
        }
    }

    /**
     * Immediate version of lyricAutoScroll; a new item is stored in lrcPosition and the list jumps
     * to item - 1, or stays put for item 0.
     */
    private void setListItem(int item) {
        View v = lyricshowListview.getChildAt(0);
        int top = (null == v) ? 0 : v.getTop();
        if (item == lrcPosition) {
            lyricshowListview.setSelectionFromTop(item, -top);
        } else {
            lrcPosition = item;
            if (lrcPosition >= 1) {
                lyricshowListview.setSelectionFromTop(item - 1, -top);
            }
        }
    }

    /**
     * 获取歌曲的播放电位置
     *
     * @param currentTime 当前时间
     * @param duration    总播放时间
     * @return 播放的某一句
     */
    public int lrcIndex(long currentTime, long duration) {
        int index = 0;
        if (currentTime < duration) {
            for (int i = 0; i < lyricList.size(); i++) {
                if (i < lyricList.size() - 1) {
                    if (currentTime < lyricList.get(i).getStartTime() && i == 0) {
                        index = i;
                    }
                    if (currentTime >= lyricList.get(i).getStartTime() && currentTime < lyricList.get(i + 1).getStartTime()) {
                        index = i;
                    }
                }
                if (i == lyricList.size() - 1 && currentTime >= lyricList.get(i).getStartTime()) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * 接收播放进度广播，更新UI
     */
    class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.w("onReceive ACTION_SHOW_PLAY_END showShareMsg" + action);
            if ("action_update_progress".equals(action)) {
                // Progress and length in milliseconds; missing extras keep the previous values.
                currentDuration = intent.getLongExtra("action_update_progress", currentDuration);
                duration = intent.getLongExtra("action_update_duration", duration);
                // A zero position does not overwrite the time label or the bar.
                if (currentDuration > 0) {
                    music_current_time.setText(FormatHelper.formatDuration(currentDuration));
                    pbDuration.setProgress((int) (currentDuration / 1000));
                }
                if (isAutoScroll) {
                    updateMusicWordList(currentDuration, duration);
                }
            } else if ("action_update_current_music".equals(action)) {


                // Statistics for the finished unit are saved before currentMusic moves on.
                savePercentMsg(true);
                currentMusic = intent.getIntExtra("action_update_current_music", 0);
                if (isFirst) {
                    isFirst = false;
                } else {
                    lrcPosition = 0;
                }
                setMusicWord(currentMusic);
                if (!CheckUtil.isEmpty(unitXMLs) && currentMusic < unitXMLs.size()) {
                    setPlayStatus();
                    unitXMLs.get(currentMusic).setPlaying(true);
                    unitXMLs.get(currentMusic).setPlayStatus(1);
                    music_title_tv.setText(unitXMLs.get(currentMusic).getName());
                    if (!CheckUtil.isEmpty(pupAdapter) && !CheckUtil.isEmpty(listen_popupwindow)) {
                        if (listen_popupwindow.isShowing()) {
                            pupAdapter.setData(unitXMLs);
                            pupAdapter.notifyDataSetChanged();
                        }
                    }
                }


            } else if ("action_update_duration".equals(action)) {// 获取音乐文件的总时间
                // This action's extras are read as ints, while the progress action reads longs, so
                // the sender must use matching types.
                duration = intent.getIntExtra("action_update_duration", 0);
                currentDuration = intent.getIntExtra("update_current_duration", 0);
                Log.w("url==mDuration" + duration);
                tvDuration.setText(FormatHelper.formatDuration(duration));
                music_current_time.setText(FormatHelper.formatDuration(currentDuration));

                pbDuration.setMax((int) (duration / 1000));
            } else if ("action_show_pay_hint".equals(action)) {
                // The service stopped at a paid unit: its list status becomes 0 and the dialog
                // appears; isLoopPlay tells the later steps to move on.
                isLoopPlay = true;
                savePercentMsg(true);
                if (!CheckUtil.isEmpty(unitXMLs) && !CheckUtil.isEmpty(pupAdapter) && currentMusic < unitXMLs.size()) {
                    unitXMLs.get(currentMusic).setPlayStatus(0);
                    pupAdapter.setData(unitXMLs);
                    pupAdapter.notifyDataSetChanged();
                }
                showPayHint();
            } else if ("action_show_playends".equals(action)) {
                // Playback ended: it is paused and recorded as paused by this screen.
                isLoopPlay = true;
                savePercentMsg(true);
                Log.w("ACTION_SHOW_PLAY_END showShareMsg");
                unitMusicService.playPause();
                music_start_stop_iv.setImageResource(R.mipmap.icon_music_play);
                isPlayStatusIntoAlarm = true;
                isOpenShare = 0;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code.
        if (resultCode != 123) {
            if (resultCode == LISTEN_PAY_REQUESTCODE) {
                if (isLoopPlay) {
                    currentMusic = 0;
                    refreshPlayStatus(currentMusic);
                    isLoopPlay = false;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Clears all playing flags, marks and shows the given unit (only once the adapter exists), and
     * restarts the service from position 0 only while connected.
     */
    private void refreshPlayStatus(int currentMusic) {
        setPlayStatus();
        if (!CheckUtil.isEmpty(unitXMLs) && currentMusic < unitXMLs.size()) {
            if (!CheckUtil.isEmpty(pupAdapter)) {
                unitXMLs.get(currentMusic).setPlaying(true);
                unitXMLs.get(currentMusic).setPlayStatus(1);
                pupAdapter.setData(unitXMLs);
                pupAdapter.notifyDataSetChanged();
                music_title_tv.setText(unitXMLs.get(currentMusic).getName());
            }
        }
        if (!CheckUtil.isEmpty(unitMusicService) && isConnect) {
            unitMusicService.stop();
            unitMusicService.setCurrentPosition(0);
            unitMusicService.play(currentMusic);
            music_start_stop_iv.setImageResource(R.mipmap.icon_music_pause);
        }
    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
            Log.w("shareMide shareInfo" + shareInfo);
            shareMethod(0, shareInfo, bookid, String.valueOf(relateID), 2, "-", SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            Log.w("shareMide shareInfo null");
        }
        return false;
    }

    /**
     * Re-reads units after a download: "/x/appid_5_bookid_42.zip" becomes
     * "/x/appid_5_bookid_42/map.xml".
     */
    public class MusicBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.compareTo(Config.ACTION_MUSIC) == 0) {
                String filepath = intent.getStringExtra(Config.FILE_PATH);
                // The extra must contain ".zip"; otherwise indexOf returns -1 and substring
                // throws.
                filepath = filepath.substring(0, filepath.indexOf(".zip")) + "/map.xml";
                getUnitMsg(filepath);
            }
        }

    }


}
