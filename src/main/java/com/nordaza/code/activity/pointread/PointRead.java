/*
 * Runs the tap-to-read screen for one textbook passed in the intent: it finds the book's unit file
 * under the app's file home, offers a download when the file is missing, and otherwise parses the
 * file into units and shows each unit's pages in a horizontal pager. Reading position lives in
 * preference keys built from the book id and user id, and most methods reread those keys rather
 * than trusting fields. These keys hold the current unit index, the page offset inside each unit,
 * the sound path of the current page and the play mode. Three buttons start or stop
 * single-sentence, single-page or whole-book playback by bumping static counters, and
 * BookPlayHanlder moves playback on to the next unit or stops at a pay prompt. Purchase status,
 * per-unit pay flags and share info arrive asynchronously from the network, so they can change
 * after the screen is first drawn.
 */
package com.nordaza.code.activity.pointread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.BaseBitmapActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.model.entity.PointReadButton;
import com.nordaza.code.model.entity.PointReadEntity;
import com.nordaza.code.model.entity.PointReadPage;
import com.nordaza.code.model.entity.PointReadUnitEntity;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.CopyAssetsToSD;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.HScrollView;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***********************************************点读首页*************************************************/
public class PointRead extends BaseBitmapActivity implements View.OnClickListener {
    /**
     * Static, so one popup is shared by every PointRead instance; initPopupWindowView replaces it
     * each time it runs, and isShowPup creates it only when it is still null.
     */
    public static PopupWindow pointread_popupwindow = null;
    private LinearLayout pointread_share_layout = null, pointread_back_layout = null, pointread_title_layout = null;
    private RelativeLayout hsv = null;
    private TextView pointread_title_tv = null;
    private Button pointread_left = null, pointread_middle = null, pointread_right = null;
    private ListView pointread_listview = null;
    private PointReadPupAdapter pupAdapter = null;
    private PointReadHSViewAdapter pointReadHSVAdapter;
    public static int isDanJuPlaying = 2;//单句播放状态标志位 奇数:播放中 偶数:未播放
    public static int isDanYePlaying = 2;//单页播放状态标志位 奇数:播放中 偶数:未播放
    public static int isBookPlaying = 2;//全书播放状态标志位 奇数:播放中 偶数:未播放
    private PointReadEntity data = null;
    private List<PointReadEntity> pointdatas = new ArrayList<PointReadEntity>();
    /**
     * Scratch values rebuilt for each page inside getPageData; they hold nothing between calls.
     */
    private String pagename = null, urlIMG = null, urlXML = null, soundUrl = null;
    public HScrollView pointread_hscrollview = null;
    private List<PointReadPage> pointReadPages = new ArrayList<>();
    private String mposition = null;
    private int tipNumber = 0;
    /**
     * userId is appended to the preference keys so that each account keeps its own position and
     * play mode; it is "" when no login id is stored.
     */
    private String userId = "", bookName = "", btnSize = "", pageNum = "";

    private PointReadView pointReadView = null;
    /**
     * Unit index read back from the "POINTDATESNO" key; initHscrollView and initItem refresh it
     * before they use it.
     */
    private int intPointDataNo = 0;
    public static final int POINTREAD_PAY_REQUESTCODE = 1;
    /**
     * Texts for the pay dialog built in showPayHint.
     */
    public String str_title = " 您可以继续体验免费点读单元";
    public String str_titleMsg = "或  使用整本点读课本, 只需要支付:";
    public String str_btnOkMsg = "前往支付";
    public String str_btnCancelMsg = "继续体验";
    /**
     * True when the book counts as bought; onCreate seeds it from the book model and
     * getNewStudyBook replaces it with the server's answer.
     */
    public boolean isHasBuyPointRead = true;
    public boolean isHasPointRead = false;
    private PointreadBroadcast pointReadBroadcast = new PointreadBroadcast();
    private List<PointReadView> pointReadViews = new ArrayList<>();
    private PullPointReadParser paeserPointRead = null;
    /**
     * Page offset inside the current unit, worked out by getChoosePointitem; it keeps its old
     * value when no unit contains the stored page.
     */
    public int choosePointitem = 0;
    protected NetBookModel netBookModel = null;
    /**
     * Created once, after the unit data has loaded, in getData or in the broadcast receiver.
     */
    public BookPlayHanlder bookPlayHanlder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps below run in a fixed order: the book model must be read before the path, title
        // and preference keys can be built, and initView must bind the views before getData fills
        // them.
        setContentViewLine(R.layout.pointread_layout);
        MobclickAgent.onEvent(this,"pointRead_exposure");
        netBookModel = (NetBookModel) this.getIntent().getSerializableExtra("CHOOSE_BOOK");
        paeserPointRead = new PullPointReadParser();
        bookName = netBookModel.getName();
        // A has_buy of "1" means bought; this is only the first guess, since getNewStudyBook
        // overwrites it on every resume.
        isHasBuyPointRead = "1".compareTo(netBookModel.getHas_buy()) == 0 ? true : false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.ACTION_POINTREAD);
        // Registered here and unregistered in onDestroy, so these two calls must stay paired.
        registerReceiver(pointReadBroadcast, filter);
        userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        // PATH_DIR ends with "/", so later paths can be appended directly, such as PATH_DIR +
        // "page005/" + a file name.
        PATH_DIR = BaseApplication.getInstance().getFileHomePath() + EncryptName.getPathName(netBookModel.isEncrypt(), netBookModel.getBookId()) + "/";
        Log.w("url==filePath==" + PATH_DIR + EncryptName.getFileName(netBookModel.isEncrypt(), 0));
        initView();
        // The unit pay flags are requested before the unit file is read, but the reply comes back
        // asynchronously, so pointReadData may still be null while getData runs.
        getPointReadUnit();
        getData(PATH_DIR + EncryptName.getFileName(netBookModel.isEncrypt(), 0));
        // Every fresh open starts in single-sentence mode ("danju").
        PreferencesUtil.putPreferences("POINTREADTYPE" + userId, "danju");
    }

    @Override
    public void onBackPressed() {
        // Back goes through cleanPayFinish instead of the default handling, the same route that
        // the back button and the failure paths use.
        cleanPayFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(pointReadBroadcast);
        // Stops whichever kind of playback is active, list first and single play second, so the
        // audio does not outlive the screen.
        if (isPlayingList()) {
            AudioPlayer.stop();
            setPlayStatus(13);
        }
        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(7);
        }
        mposition = PreferencesUtil.getPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, "");
        Log.w("checkPlayType POINTREAD_PAGE_BUTTON 5" + mposition);
        PreferencesUtil.putPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, mposition);

    }

    /**
     * 获取并解析数据
     */
    private void getData(String filePath) {
        File file = new File(filePath);
        Log.w("getPointData::" + filePath);
        // An existing unit file is parsed and shown right away; without one, the user is offered a
        // download, or the screen closes when there is no network.
        if (file.exists()) {
            initPopupWindowView();
            pointdatas = getPointData();
            // An empty or corrupt unit file has nothing to show: getPointData's toast stays and the
            // screen closes, as it does with no network.
            if (CheckUtil.isEmpty(pointdatas)) {
                cleanPayFinish();
                return;
            }
            // Called here for its side effect: it stores the unit that contains the saved page
            // under "POINTDATESNO", and initHscrollView reads that key back.
            getChoosePointitem();
            if (CheckUtil.isEmpty(bookPlayHanlder)) bookPlayHanlder = new BookPlayHanlder();
            initHscrollView(0);
        } else {
            MobclickAgent.onEvent(this,"pointReadDownload_exposure");
            if (!isContentStatus(this)) {
                ToastUtil.superToast(this, "当前无网络,请连接网络!");
                cleanPayFinish();
            } else {
                final boolean isWifiUse = NetworkUtils.isWifiConnected(this);
                String msg = "";
                // "download_mobile_tip" counts the downloads the user has confirmed over mobile
                // data. Below 2, a mobile connection gets the non-wifi warning; for example, after
                // two confirmed mobile downloads the counter reads 2 and only the plain message is
                // shown.
                if (PreferencesUtil.getPreferences("download_mobile_tip", 0) < 2) {
                    if (isWifiUse) {
                        msg = "下载点读资源才能使用哦";
                    } else {
                        msg = "当前网络模式在非wifi网络下，是否继续下载";
                    }
                } else {
                    msg = "下载点读资源才能使用哦!";
                }
                UIDialogUtil.getInstance().startDefaultDialog(PointRead.this, msg, "", null, "下载", "取消",
                    new UIDialogUtil.DialogListener() {
                        @Override
                        public void clickOk(String idOrName) {
                            // Only downloads over non-wifi connections raise the warning counter.
                            if (!isWifiUse) {
                                PreferencesUtil.putPreferences("download_mobile_tip", PreferencesUtil.getPreferences("download_mobile_tip", 0) + 1);
                            }
                            // The zip is unpacked into PATH_DIR and the result is reported through
                            // downLoadFileInterface; the unit file read by getData is expected at
                            // that same path.
                            FileLoadInfo.downLoadUtilZipRead(PointRead.this, netBookModel.isEncrypt(),
                                    downLoadFileInterface, "", netBookModel.getBookId(), "2", netBookModel, "", "", PATH_DIR);
                            MobclickAgent.onEvent(PointRead.this,"pointReadDownloadClick_click");
                        }

                        @Override
                        public void clickCancel() {
                            // Cancelling the download leaves nothing to show, so the screen
                            // closes.
                            PointRead.this.cleanPayFinish();
                            MobclickAgent.onEvent(PointRead.this,"pointReadDownloadCancel_click");
                        }
                    });
            }

        }
    }

    /**
     * 点读单元数据集
     */
    private List<PointReadUnitEntity> pointReadData;

    public List<PointReadEntity> getPointData() {
        // File index 0 of EncryptName is the unit list; getPageData uses index 1 for a page's
        // button XML and index 2 for its image.
        String str = ReadFile(netBookModel.isEncrypt(), PATH_DIR + EncryptName.getFileName(netBookModel.isEncrypt(), 0));
        // An empty result covers a missing file, an unreadable file and a decode that produced
        // nothing, because ReadFile returns "" in all of these cases.
        if (CheckUtil.isEmpty(str)) {
            ToastUtil.superToast(this, "资源类型不对或文件损坏请删除资源重新下载");
            return new ArrayList<PointReadEntity>();
        } else {
            Log.w("getPointData2::" + str);
            Log.w("getPointData3::" + PATH_DIR + EncryptName.getFileName(netBookModel.isEncrypt(), 0));
            Log.w("getPointData4::" + PATH_DIR);
            // Parsed with Gson into unit entities, and also stored in the pointdatas field so that
            // firstIn and the other methods see the same list.
            pointdatas = PointReadEntity.getGsonData(str);
            Log.w("getPointData1::" + pointdatas);
            return pointdatas;
        }
    }

    /**
     * Builds the stored sound path of page i inside unit v, shaped like the
     * "POINTREAD_PAGE_BUTTON" value, with the book id appended after the file name.
     */
    public String firstIn(int v, int i) {
        int m = 0;
        String mStr = "";
        // Returns "" for an empty list or an out-of-range unit; callers that take substrings of
        // the result depend on a non-empty path.
        if (CheckUtil.isEmpty(pointdatas) || v >= pointdatas.size()) {
            Log.w("pointdatas::" + v);
            return mStr;
        }
        PointReadEntity mdata = pointdatas.get(v);
        try {
            // The absolute page number is the unit's start page plus the offset; a start page that
            // does not parse is caught below, and "" is returned.
            m = Integer.parseInt(mdata.getStartPage()) + i;

            if (netBookModel.isEncrypt()) {
                // Page numbers are zero-padded to three digits in both the folder and the file
                // name. For example, start page 4 with i = 1 gives m = 5 and
                // "page005/sound/P005001.mp3"; when encrypted, only the file part is encoded.
                if (m < 10) {
                    mStr = "page00" + m + "/sound/" + EncryptName.getECodeName
                        ("P00" + m + "001.mp3") + netBookModel.getBookId();
                } else if (m >= 10 && m < 100) {
                    mStr = "page0" + m + "/sound/" + EncryptName.getECodeName
                        ("P0" + m + "001.mp3") + netBookModel.getBookId();
                } else if (m >= 100) {
                    mStr = "page" + m + "/sound/" + EncryptName.getECodeName
                        ("P" + m + "001.mp3") + netBookModel.getBookId();
                }
            } else {
                if (m < 10) {
                    mStr = "page00" + m + "/sound/" + "P00" + m + "001.mp3" + netBookModel.getBookId();
                } else if (m >= 10 && m < 100) {
                    mStr = "page0" + m + "/sound/" + "P0" + m + "001.mp3" + netBookModel.getBookId();
                } else if (m >= 100) {
                    mStr = "page" + m + "/sound/" + "P" + m + "001.mp3" + netBookModel.getBookId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("firstIn sound m:::" + mStr);
        return mStr;

    }

    /**
     * 初始点读单元选中点读单元,和单元页.
     *
     * @return 点读单元页(偏移量)
     */
    public int getChoosePointitem() {
        // Restores the saved position: it reads the stored sound path, cuts the page number out of
        // it, finds the unit whose start..end range holds that page, and saves the unit index and
        // returns the offset inside the unit.
        String nowType;
        mposition = PreferencesUtil.getPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, "");
        Log.d("getChoosePointitem mposition m:::" + mposition);
        // A stored value shorter than 2 characters, such as the "" of a first run, is replaced
        // with the first page of the first unit and saved.
        if (mposition.length() < 2) {
            mposition = firstIn(0, 0);
            PreferencesUtil.putPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, mposition);
            Log.w("checkPlayType POINTREAD_PAGE_BUTTON 6" + mposition);
        }
        Log.d("getChoosePointitem mposition m0:::" + mposition);
        // In a plain path, characters 4 to 6 are the three-digit page number, so
        // "page012/sound/..." gives "012", which parses as 12. An encrypted value without "page"
        // is read from its first two characters instead.
        if (netBookModel.isEncrypt() && mposition.indexOf("page") < 0) {
            nowType = mposition.substring(0, 2);
        } else {
            nowType = mposition.substring(4, 7);
        }
        Log.d("getChoosePointitem mposition m:::" + nowType);
        int start;
        int end;

        // Every unit is checked, so if ranges overlap the last match wins. For example, page 12 in
        // a unit spanning 10..15 gives an offset of 2.
        for (int i = 0; i < pointdatas.size(); i++) {

            data = pointdatas.get(i);
            start = Integer.parseInt(data.getStartPage());
            end = Integer.parseInt(data.getEndPage());

            if (start <= (Integer.parseInt(nowType)) && (Integer.parseInt(nowType)) <= end) {

                choosePointitem = Integer.parseInt(nowType) - start;
                PreferencesUtil.putPreferences("POINTDATESNO" + netBookModel.getBookId(), i);
            }
        }

        return choosePointitem;

    }

    public List<PointReadPage> getPageData() {
        // The saved unit index is used when it is below the list size; otherwise the last unit is
        // used. For example, index 5 with 5 units falls back to unit 4.
        savedDataNo = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
        if (pointdatas.size() >= savedDataNo && pointdatas.size() != savedDataNo) {
            data = pointdatas.get(savedDataNo);
        } else {
            data = pointdatas.get(pointdatas.size() - 1);
        }
        // The title bar shows the name of the selected unit.
        pointread_title_tv.setText(data.getTitle());
        int pointSize = Integer.parseInt(data.getStartPage());
        int pointpsize = Integer.parseInt(data.getEndPage());
        int j = pointpsize - pointSize;
        pointReadPages.clear();
        // Adds one page entry for each page from start to end inclusive: start 3 and end 5 give
        // page003, page004 and page005, each with its button XML and background image under
        // PATH_DIR. The same list object is cleared and refilled on each call.
        for (int i = 0; i <= j; i++) {

            if (pointSize + i < 10) {
                pagename = "page00" + (pointSize + i);
            } else if (pointSize + i >= 10 && pointSize + i < 100) {
                pagename = "page0" + (pointSize + i);
            } else if (pointSize + i >= 100) {
                pagename = "page" + (pointSize + i);
            }
            urlIMG = PATH_DIR + pagename + "/" + EncryptName.getFileName(netBookModel.isEncrypt(), 2);//修改加密
            urlXML = PATH_DIR + pagename + "/" + EncryptName.getFileName(netBookModel.isEncrypt(), 1);//修改加密
            PointReadPage pointReadPage = new PointReadPage();
            pointReadPage.setPageno(pagename);
            pointReadPage.setButtonxml(urlXML);
            pointReadPage.setPagebg(urlIMG);
            pointReadPages.add(pointReadPage);
        }
        return pointReadPages;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes sure empty.mp3 is present under the app's home directory, copying it from assets
        // when it is missing; the copy callbacks ignore both success and failure.
        final File file = new File(BaseApplication.getInstance().getSelfHome() + "/empty.mp3");
        if (!file.exists()) {
            CopyAssetsToSD.getInstance(this).copyAssetsToSD("empty.mp3", "/empty.mp3").setFileOperateCallback(new CopyAssetsToSD.FileOperateCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(String error) {
                }
            });
        }

        // Clears the static payment result flags on each resume, then asks the server again
        // whether the book has been bought.
        PayEntity.isSuccess_pay = 2;
        PayEntity.setPayALipayStatus(false);
        getNewStudyBook();
    }

    /**
     * 读取文件内容,加密时解码
     */
    public static String ReadFile(boolean hase, String Path) {
        // Reads the whole file as UTF-8 and decodes it when the hase flag is set. It returns ""
        // when the file cannot be opened, because the IOException is caught and laststr is still
        // "".
        BufferedReader reader = null;
        String laststr = "";
        Log.w("getPointData ReadFile 2::" + Path);
        try {
            FileInputStream fileInputStream = new FileInputStream(Path);
            InputStreamReader inputStreamReader = new InputStreamReader(
                fileInputStream, "utf-8");
            reader = new BufferedReader(inputStreamReader);
            String tempString = null;
            // Lines are joined with no separators, so a file holding "ab" and "cd" on two lines
            // yields "abcd".
            while ((tempString = reader.readLine()) != null) {
                laststr += tempString;
            }
            Log.w("getPointData ReadFile 3::" + laststr);
            // Decoding is skipped for empty content, so an empty encrypted file still comes back
            // as "".
            if (hase) {
                if (!CheckUtil.isEmpty(laststr)) {
                    laststr = EncryptName.getDeCode(laststr);//修改加密
                }
            }
            Log.w("getPointData ReadFile 4::" + laststr);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return laststr;
    }

    /**
     * Binds views and click listeners. It is also run again by the broadcast receiver, which
     * simply sets the same listeners a second time.
     */
    private void initView() {
        pointread_title_tv = (TextView) findViewById(R.id.pointread_title_tv);

        pointread_title_tv.setText(bookName);

        pointread_back_layout = (LinearLayout) findViewById(R.id.pointread_back_layout);
        pointread_back_layout.setOnClickListener(this);
        pointread_title_layout = (LinearLayout) findViewById(R.id.pointread_title_layout);
        pointread_title_layout.setOnClickListener(this);
        pointread_share_layout = (LinearLayout) findViewById(R.id.pointread_share_layout);
        pointread_share_layout.setOnClickListener(this);
        pointread_left = (Button) findViewById(R.id.pointread_left);
        pointread_left.setOnClickListener(this);
        pointread_middle = (Button) findViewById(R.id.pointread_middle);
        pointread_middle.setOnClickListener(this);
        pointread_right = (Button) findViewById(R.id.pointread_right);
        pointread_right.setOnClickListener(this);
        pointread_title_tv.setOnClickListener(this);
        hsv = (RelativeLayout) findViewById(R.id.hsv);
        hsv.setOnClickListener(this);
        pointread_hscrollview = (HScrollView) findViewById(R.id.pointread_hscrollview);
        // Both switch callbacks return false, so paging is left to the pager's own handling.
        pointread_hscrollview.setSwitchInterface(new HScrollView.SwitchInterface() {

            @Override
            public boolean onSwitchPage(int pageIndex) {
                return false;
            }

            @Override
            public boolean onSwitchCancel(int pageIndex) {
                return false;
            }
        });
        // Share info is requested as soon as the views exist, so that the share button can be
        // hidden or shown.
        getShareInfo();
    }

    //显示share按钮
    private void getShareInfo() {
        // Runs only when online; the result arrives later on the callback, and any exception
        // thrown while sending is swallowed.
        if (isContentStatus(this)) {
            try {
                NetLoading.getInstance().getPointReadShareData(this, netBookModel.getBookId(), 3, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String result, boolean isCached) {
                        if (statusCode == 200) {
                            ShareData info = ModelParser.parseModel(result, ShareData.class);
                            if (!CheckUtil.isEmpty(info) && info.CheckCode() && !CheckUtil.isEmpty(info.data)) {
                                // A share record without an id hides the share button and stops
                                // its clicks; otherwise the record is kept in shareInfo for the
                                // share click and shareMide.
                                if (CheckUtil.isEmpty(info.data.getId())) {
                                    pointread_share_layout.setVisibility(View.INVISIBLE);
                                    pointread_share_layout.setClickable(false);
                                } else {
                                    pointread_share_layout.setVisibility(View.VISIBLE);
                                    pointread_share_layout.setClickable(true);
                                    shareInfo=info.data;
                                    MobclickAgent.onEvent(PointRead.this, "pointRead_share_success");                                }

                            } else {
                                MobclickAgent.onEvent(PointRead.this, "pointRead_share_fail");
                                ToastUtil.superToast(PointRead.this, "info 数据访问失败");
                            }
                        } else {
                            ToastUtil.superToast(PointRead.this, "info 分享信息获取失败错误码:" + statusCode);
                            MobclickAgent.onEvent(PointRead.this, "pointRead_share_fail");
                        }
                    }

                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取是否购买的信息
     */
    private void getNewStudyBook() {
        // Asks the server for the purchase state and refreshes the unit popup; nothing changes
        // when offline or when the reply is not a valid 200 response.
        if (isContentStatus(this)) {
            try {
                NetLoading.getInstance().getPayData(this, netBookModel.getBookId(), 0, false, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String result, boolean isCached) {
                        if (statusCode == 200) {
                            NewPayEntity tempPay = ModelParser.parseModel(result, NewPayEntity.class);
                            Log.w("url==tempPay" + tempPay);
                            if (!CheckUtil.isEmpty(tempPay) && tempPay.CheckCode() && !CheckUtil.isEmpty(tempPay.getData())) {
                                NewPayEntity newPayEntity = tempPay.getData();
                                Log.w("url==newPayEntity" + newPayEntity);
                                // has_buy takes precedence. Without it, a price of at least 0.01
                                // means the book is not bought: "0.00" counts as bought, while
                                // "6.00" does not.
                                if (!CheckUtil.isEmpty(newPayEntity.getHas_buy())) {
                                    String hasBuy = newPayEntity.getHas_buy();
                                    isHasBuyPointRead = "1".compareTo(hasBuy) == 0 ? true : false;
                                } else if (!CheckUtil.isEmpty(newPayEntity.getPrice())) {
                                    float pract = Float.parseFloat(newPayEntity.getPrice());
                                    if (pract >= 0.01) isHasBuyPointRead = false; else isHasBuyPointRead = true;
                                }
                                // The popup adapter exists only after the unit file has loaded, so
                                // there may be nothing to refresh yet.
                                if (!CheckUtil.isEmpty(pupAdapter)) {
                                    pupAdapter.setHasBuyPointRead(isHasBuyPointRead);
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
     * 获取点读支付的其实位置（第一个免费的索引）
     */
    private int getPointReadPay() {
        // Returns the index of the first unit whose is_free is "1", writing it into the shared
        // savedDataNo field. This happens only when the book is unbought, unit flags are loaded
        // and savedDataNo is in range; otherwise savedDataNo comes back unchanged.
        if (!isHasBuyPointRead && !CheckUtil.isEmpty(pointReadData)) {
            if (savedDataNo >= 0 && savedDataNo < pointReadData.size()) {
                for (int i = 0; i < pointReadData.size(); i++) {
                    if ("1".compareTo(pointReadData.get(i).getIs_free()) == 0) {
                        savedDataNo = i;
                        break;
                    }
                }
            }
        }
        return savedDataNo;
    }


    /****
     * 未购买且下一单元是支付起始位置时返回false,需要提示购买
     */
    private boolean isShowPayHint() {
        // Returns false, meaning the pay prompt should be shown, only when the book is unbought,
        // the popup adapter exists, unit flags are loaded and the unit after the saved one equals
        // getPointReadPay's index; for example, saved unit 2 with result 3 gives false. The local
        // savedDataNo hides the field, but getPointReadPay still reads and writes the field.
        if (!isHasBuyPointRead && !CheckUtil.isEmpty(pupAdapter)) {
            int savedDataNo = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
            if (CheckUtil.isEmpty(pointReadData)) return true;
            if (savedDataNo < pointReadData.size()) {

                if (savedDataNo + 1 == getPointReadPay()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 显示付费提示
     */
    private void showPayHint() {
        // "Pay" starts payment with type "8" for this book; "continue" only resets the controls
        // and stops audio.
        UIDialogUtil.getInstance().showMusicPayHint(this, str_title, str_titleMsg, netBookModel.getPrice(), str_btnOkMsg, str_btnCancelMsg, new UIDialogUtil.ShowHintListener() {

            @Override
            public void clickOk() {
                toReactPay("8", netBookModel);
            }

            @Override
            public void clickCancel() {
                showNoChoose();
            }
        });
    }

    /**
     * Leaving the screen always stops playback, clears the buttons and puts the mode back to
     * single-sentence.
     */
    @Override
    public void onPause() {
        super.onPause();
        showNoChoose();
        mposition = PreferencesUtil.getPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, "");
        Log.w("checkPlayType POINTREAD_PAGE_BUTTON 4" + mposition);
        PreferencesUtil.putPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, mposition);
        PreferencesUtil.putPreferences("POINTREADTYPE" + userId, "danju");
    }

    /**
     * 点读单元的付费类型
     */
    private void getPointReadUnit() {
        // Online, the unit pay flags come from the server and each unit is saved to the database;
        // offline, they are loaded from that database. The online path fills pointReadData only
        // after the reply arrives.
        if (isContentStatus(this)) {
            try {
                NetLoading.getInstance().getPointReadUnit(this, netBookModel.getBookId(), new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String result, boolean isCached) {
                        if (statusCode == 200) {
                            PointReadUnitEntity pointReadUnit = ModelParser.parseModel(result, PointReadUnitEntity.class);
                            if (!CheckUtil.isEmpty(pointReadUnit) && pointReadUnit.CheckCode() && !CheckUtil.isEmpty(pointReadUnit.getData())) {
                                pointReadData = pointReadUnit.getData();
                                pointReadData.size();
                                // Called for its side effect on savedDataNo; its return value is
                                // not used here.
                                getPointReadPay();
                                if (pointReadData.size() > 0) {
                                    for (int i = 0; i < pointReadData.size(); i++) {
                                        PointReadUnitEntity.saveOrUpdate(pointReadUnit.getData().get(i));
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        } else {
            //从数据库中获取单元的支付集合
            pointReadData = PointReadUnitEntity.getPointReadUnit(netBookModel.getBookId());
        }
    }

    /**
     * 所有的控制键都设置成未选中并停止播放
     */
    private void showNoChoose() {
        // Stops playback of either kind, draws all three mode buttons unselected, stores "danju"
        // and resets the three counters to 2, so the next tap on any button makes its counter 3,
        // which is odd and means playing.
        if (isPlayingList()) {
            AudioPlayer.stop();
            setPlayStatus(13);
        }
        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(7);
        }
        pointread_left.setTextColor(getResources().getColor(R.color.pointread_txt));
        pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointread_middle.setTextColor(getResources().getColor(R.color.pointread_txt));
        pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointread_right.setTextColor(getResources().getColor(R.color.pointread_txt));
        pointread_left.setBackgroundResource(R.drawable.button_pointread_left_normal);
        pointread_right.setBackgroundResource(R.drawable.button_pointread_right_normal);
        pointread_middle.setBackgroundResource(R.drawable.button_pointread_middle_normal);
        PreferencesUtil.putPreferences("POINTREADTYPE" + userId, "danju");
        isBookPlaying = 2;
        isDanYePlaying = 2;
        isDanJuPlaying = 2;

    }

    public NetBookModel getNetBookModel() {
        return netBookModel;
    }

    /**
     *
     * @param i  -1:单元最后一页；
     *           1:单元第一页；
     *          其他： 上次选中的页；
     */

    private boolean isScrolling=false;
    /**
     * Set while a unit picked from the popup rebuilds the pager, so that scroll callbacks in that
     * window do not reset the controls.
     */
    private boolean isPopUnit=false;
    private int lastValue = -1;//记录上一次滑动的距离
    /**
     * Rebuilds the pager for the unit stored under "POINTDATESNO" and moves to a page: i = -1 goes
     * to the last page, 1 goes to the first, and any other value restores the saved page through
     * getChoosePointitem.
     */
    private void initHscrollView(int i) {
        // The old adapter is dropped before a new one is built, so the page views always belong to
        // the current unit.
        pointReadHSVAdapter=null;
		pointread_hscrollview.setAdapter(null);
        pointReadHSVAdapter = new PointReadHSViewAdapter(this, new PointReadHSViewAdapter.PointReadPagerAdapterListener() {
            @Override
            public void clickListItemId(int arg2) {
            }
        }, new PointReadView.PointReadViewListener() {
            @Override
            public void onPoint(int i) {
            }
        });
        if (!CheckUtil.isEmpty(pointReadHSVAdapter)) {
            pointReadHSVAdapter.resetData();
            pointReadHSVAdapter.notifyDataSetChanged();
            // Keeps the adapter's page views for checkType and PointReadView.checkPlayType.
            pointReadViews = pointReadHSVAdapter.getPointReadViews();
        }
        pointread_hscrollview.setAdapter(pointReadHSVAdapter);

        pointread_hscrollview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 1 is ViewPager's dragging state, so isScrolling is true only while the
                // user drags.
                if(arg0==1) {
                     isScrolling=true;
                }else{
                    isScrolling=false;
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // During a user drag, outside a popup unit switch, the controls are reset whenever
                // the offset changes. The one exception is page 0 with an offset that does not
                // grow; for example, dragging toward the left edge of the first page leaves
                // playback running.
                if(isScrolling&&!isPopUnit){
                    if (lastValue > arg2&&arg0!=0) {//递减，向右滑动
                        showNoChoose();
                    } else if (lastValue < arg2) {//递增向左滑动
                        showNoChoose();
                    } else if (lastValue == arg2&&arg0!=0) {
                        showNoChoose();
                    }
                }
                lastValue = arg2;
            }

            @Override
            public void onPageSelected(int position) {
                savedDataNo = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
                // Remembers the page offset separately for each unit, under a key that ends with
                // the unit index.
                PreferencesUtil.putPreferences("POINTREADPAGE" + netBookModel.getBookId() + savedDataNo, position);
                // unitSize is set only by the -1 branch below, so this compares against the last
                // value that branch computed.
                if (unitSize == position) isScrolling=false;
            }

        });
        intPointDataNo = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
        if (i == -1) {
            data = pointdatas.get(intPointDataNo);
            // The last page index is end minus start; a unit spanning 10..15 lands on item 5.
            unitEndPage = Integer.parseInt(data.getEndPage());
            unitStartPage = Integer.parseInt(data.getStartPage());
            unitSize = unitEndPage - unitStartPage;
            pointread_hscrollview.setCurrentItem(unitSize);
        }else if(i==1){
            pointread_hscrollview.setCurrentItem(0);
        } else {
            pointread_hscrollview.setCurrentItem(getChoosePointitem());
        }
    }

    public List<PointReadView> getPointReadViews() {
        if (!CheckUtil.isEmpty(pointReadHSVAdapter)) {
            pointReadViews = pointReadHSVAdapter.getPointReadViews();
        }
        return pointReadViews;
    }

    private int unitEndPage = 0;//当前单元结尾;
    private int unitStartPage = 0;//当前单元开始;
    /**
     * Shared by several methods, and getPointReadPay overwrites it, so code should read
     * "POINTDATESNO" again instead of relying on this field.
     */
    private int savedDataNo = 0;//当前单元索引;
    private int unitSize = 0;//当前单元页数

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pointread_back_layout) {
            MobclickAgent.onEvent(this,"pointRead_backButtonClick_click");
            if (isPlayingList()) {
                AudioPlayer.stop();
                setPlayStatus(13);
            }
            if (isPlaying()) {
                AudioPlayer.stop();
                setPlayStatus(7);
            }
            cleanPayFinish();
        } else if (id == R.id.pointread_title_layout) {
            isShowPup();
        } else if (id == R.id.pointread_share_layout) {//分享
            getShareInfo();
            // shareInfo is whatever was loaded earlier, because the getShareInfo call just above
            // replies asynchronously.
            BaseActivity.shareReadBookMethod(PointRead.this, shareInfo, netBookModel.getBookId(), 5,"-1");
            showNoChoose();
            MobclickAgent.onEvent(PointRead.this, "pointRead_share_click");
        } else if (id == R.id.pointread_left) {
            // A tap sends ad = 1, which toggles play for that mode; the map is reused and its
            // single "style" key is overwritten on each tap.
            showType("pointread_left", 1);
            map.put("style","单句播放");
            MobclickAgent.onEvent(PointRead.this, "pointRead_playButtonClick_click",map);
        } else if (id == R.id.pointread_right) {
            showType("pointread_right", 1);
            map.put("style","政策循环");
            MobclickAgent.onEvent(PointRead.this, "pointRead_playButtonClick_click",map);
        } else if (id == R.id.pointread_middle) {
            showType("pointread_middle", 1);
            map.put("style","单页循环");
            MobclickAgent.onEvent(PointRead.this, "pointRead_playButtonClick_click",map);
        } else if (id == R.id.pointread_title_tv) {
            isShowPup();
        }
    }

    /**
     * Passes d directly to the pager's arrowScroll.
     */
    public void hScrollViewArrowScroll(int d) {
        pointread_hscrollview.arrowScroll(d);
    }

    HashMap<String,String> map=new HashMap<String,String>();

    /**
     * Starts playback for the current position. ad = 0 uses the stored sound path; any other value
     * resets the saved unit's page to 0 and uses the first page of that unit. It then counts the
     * buttons on that page and hands both to PointReadView.checkPlayType.
     */
    private void checkType(int ad) {
        String m = "";
        int k = 0;
        if (ad == 0) {
            mposition = PreferencesUtil.getPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, "");
            Log.w(netBookModel.getBookId() + "checkType mposition 0:::" + mposition);
        } else {
            savedDataNo = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
            PreferencesUtil.putPreferences("POINTREADPAGE" + netBookModel.getBookId() + savedDataNo, 0);
            mposition = firstIn(savedDataNo, 0);
            Log.w(netBookModel.getBookId() + "checkType mposition e:::" + mposition);
        }
        // A path of 8 characters or fewer cannot hold the "pageNNN/" folder, so playback is not
        // started.
        if (mposition.length() > 8) k = 0;
        else return;
        // The first 8 characters are the page folder, so "page005/sound/..." gives PATH_DIR +
        // "page005/" + the button XML file name.
        m = PATH_DIR + mposition.substring(0, 8) + EncryptName.getFileName(netBookModel.isEncrypt(), 1);//修改加密
        Log.w("checkType::" + m);
        try {
            // k is the number of buttons parsed from that file; a parse failure leaves k at 0.
            k = paeserPointRead.parse(netBookModel.isEncrypt(), m).size();//修改加密
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Log.w(mposition + "checkType mposition:::" + m);
        PointReadView.checkPlayType(mposition, k, getPointReadViews());
    }

    /**
     * Selects the mode named by s, accepting either a button name or a stored mode name. It first
     * lines up the stored sound path with the page the pager shows; then ad = 1 toggles play,
     * while any other value only marks the mode as active.
     */
    public void showType(String s, int ad) {
        mposition = PreferencesUtil.getPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, "");
        savedDataNo = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
        int mmk = PreferencesUtil.getPreferences("POINTREADPAGE" + netBookModel.getBookId() + savedDataNo, 0);
        String st = firstIn(savedDataNo, mmk);
        // Only the "pageNNN" prefix is compared. For example, a stored "page004/..." while unit
        // page offset 2 of a unit starting at 4 is shown gets replaced with the "page006/..."
        // path.
        if (mposition.length() >= 1 && mposition.substring(0, 7).compareTo(st.substring(0, 7)) != 0) {
            Log.w("checkPlayType POINTREAD_PAGE_BUTTON 3" + st);
            PreferencesUtil.putPreferences("POINTREAD_PAGE_BUTTON" + netBookModel.getBookId() + userId, st);
        }

        if (s.compareTo("pointread_left") == 0 || s.compareTo("danju") == 0) {
            pointread_left.setTextColor(getResources().getColor(R.color.white));
            pointread_left.setBackgroundResource(R.drawable.button_pointread_left_choose);
            pointread_middle.setTextColor(getResources().getColor(R.color.pointread_txt));
            pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pointread_middle.setBackgroundResource(R.drawable.button_pointread_middle_normal);
            pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pointread_right.setTextColor(getResources().getColor(R.color.pointread_txt));
            pointread_right.setBackgroundResource(R.drawable.button_pointread_right_normal);
            PreferencesUtil.putPreferences("POINTREADTYPE" + userId, "danju");

            if (ad == 1) {

                // The counter goes up by one on each tap: 3 is odd and plays, and 4 is even and
                // stops. Stopping also requires getPlayStatus() to be 0; otherwise the page plays
                // again.
                isDanJuPlaying++;
                isBookPlaying = 2;
                isDanYePlaying = 2;

                if ((isDanJuPlaying) % 2 == 0 && getPlayStatus() == 0) {

                    AudioPlayer.stop();
                    pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {

                    pointread_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null, null, null);
                    checkType(0);
                }

            } else {


                // ad other than 1 only shows the active icon and leaves isDanJuPlaying as it is.
                pointread_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null, null, null);

            }
        } else if (s.compareTo("pointread_right") == 0 || s.compareTo("quanshu") == 0) {


            pointread_left.setTextColor(getResources().getColor(R.color.pointread_txt));
            pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pointread_left.setBackgroundResource(R.drawable.button_pointread_left_normal);
            pointread_middle.setTextColor(getResources().getColor(R.color.pointread_txt));
            pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pointread_middle.setBackgroundResource(R.drawable.button_pointread_middle_normal);
            pointread_right.setTextColor(getResources().getColor(R.color.white));
            pointread_right.setBackgroundResource(R.drawable.button_pointread_right_choose);
            PreferencesUtil.putPreferences("POINTREADTYPE" + userId, "quanshu");

            if (ad == 1) {

                isBookPlaying++;
                isDanYePlaying = 2;
                isDanJuPlaying = 2;

                // An even count stops only list playback in whole-book mode.
                if ((isBookPlaying) % 2 == 0) {
                    pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (isPlayingList()) {
                        AudioPlayer.stop();
                        setPlayStatus(13);
                    }
                } else {

                    pointread_right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null, null, null);
                    checkType(0);
                }

            } else {

                pointread_right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null, null, null);
                // Marking the mode as active without a tap sets the counter to 1, so the next tap
                // makes it 2 and stops.
                isBookPlaying = 1;

            }
        } else if (s.compareTo("pointread_middle") == 0 || s.compareTo("danye") == 0) {

            pointread_left.setTextColor(getResources().getColor(R.color.pointread_txt));
            pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pointread_left.setBackgroundResource(R.drawable.button_pointread_left_normal);
            pointread_middle.setTextColor(getResources().getColor(R.color.white));
            pointread_middle.setBackgroundResource(R.drawable.button_pointread_middle_choose);
            pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pointread_right.setTextColor(getResources().getColor(R.color.pointread_txt));
            pointread_right.setBackgroundResource(R.drawable.button_pointread_right_normal);
            PreferencesUtil.putPreferences("POINTREADTYPE" + userId, "danye");
            if (ad == 1) {

                isDanYePlaying++;
                isBookPlaying = 2;
                isDanJuPlaying = 2;
                // An even count stops both list and single playback in single-page mode.
                if ((isDanYePlaying) % 2 == 0) {
                    pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (isPlayingList()) {
                        AudioPlayer.stop();
                        setPlayStatus(13);
                    }
                    if (isPlaying()) {
                        AudioPlayer.stop();
                        setPlayStatus(7);
                    }
                } else {

                    pointread_middle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null, null, null);

                    checkType(0);
                }


            } else {

                pointread_middle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null, null, null);
                // As with whole-book mode, a passive select counts as already playing.
                isDanYePlaying = 1;
            }

        }
    }

    /**
     * 展开和关闭单元页面的方法
     */
    private void isShowPup() {
        // Toggles the unit popup: a showing popup is dismissed; otherwise the popup is created if
        // it is missing, the screen is dimmed and the popup is opened under the title bar with the
        // latest unit pay flags.
        try {
            if (!CheckUtil.isEmpty(pointread_popupwindow) && pointread_popupwindow.isShowing()) {
                pointread_popupwindow.dismiss();
            } else {
                MobclickAgent.onEvent(this, "pointRead_openUnitList_click");
                if (CheckUtil.isEmpty(pointread_popupwindow))
                    initPopupWindowView();
                // 150/255 dims the window to about 59% alpha; the dismiss listener puts it back to
                // 1.
                backgroundAlpha(150.0f / 255.0f);
                if (!CheckUtil.isEmpty(pointread_popupwindow))
                    pointread_popupwindow.showAsDropDown(findViewById(R.id.pointread_title_layout), 0, 0);
                // The flags are set again on every open because getPointReadUnit may have answered
                // after the popup was created.
                if (!CheckUtil.isEmpty(pupAdapter)) {
                    pupAdapter.setData(pointReadData);
                    pupAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the unit popup and its adapter: picking a unit switches to it and closes the popup,
     * and the pay entry starts payment with type "8".
     */
    public void initPopupWindowView() {
        // 获取单元列表布局的视图
        view = LayoutInflater.from(this).inflate(R.layout.pointread_list_popupwindow_layout, null);
        pupAdapter = new PointReadPupAdapter(this, new PointReadPupAdapter.PointReadInterface() {
            @Override
            public void itemClick(int i) {
                MobclickAgent.onEvent(PointRead.this,"pointRead_chapterSelection_click");
                // initItem runs before the dismiss; isPopUnit goes back to false only when the
                // popup was still showing.
                initItem(i);
                if (!CheckUtil.isEmpty(pointread_popupwindow) && pointread_popupwindow.isShowing()) {
                    pointread_popupwindow.dismiss();
                    isPopUnit=false;
                }

            }

            @Override
            public void itemPay() {
                toReactPay("8", netBookModel);

            }
        });
        // 创建PopupWindow实例,宽度占满,高度自适应
        pointread_popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击其他地方消失
        pointread_popupwindow.setOutsideTouchable(true);
        // Focusable together with outside touch and a non-null background lets a tap outside the
        // popup close it.
        pointread_popupwindow.setFocusable(true);
        pointread_popupwindow.setBackgroundDrawable(new BitmapDrawable());

        // Each dismissal, however it happens, restores full window opacity.
        pointread_popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pointread_listview = (ListView) view.findViewById(R.id.pointread_listview);
        pointread_listview.setAdapter(pupAdapter);
        // pointReadData may still be null at this point if the network reply has not arrived;
        // isShowPup sets it again on open.
        pupAdapter.setData(pointReadData);
        pointread_popupwindow.setAnimationStyle(R.style.Music_Animation);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // 1f is fully opaque, and lower values dim the whole activity window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Switches to unit i from the popup. The title always changes, but a different unit also stops
     * audio, saves the new unit with page 0 and rebuilds the pager at its first page; an
     * out-of-range i does nothing.
     */
    private void initItem(int i) {
        if (!CheckUtil.isEmpty(pointReadData) && i < pointReadData.size()) {
            pointread_title_tv.setText(pointReadData.get(i).getName());
            intPointDataNo = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
            if (i != intPointDataNo) {
                showNoChoose();
                PreferencesUtil.putPreferences("POINTDATESNO" + netBookModel.getBookId(), i);
                PreferencesUtil.putPreferences("POINTREADPAGE" + netBookModel.getBookId() + i, 0);
                isPopUnit=true;
                initHscrollView(1);
            }
        }

    }

    @Override
    protected void initHeader() {

    }

    @Override
    public void setBitMap(String keyUrl) {

    }

    /**
     * 微信朋友圈分享
     *
     * @return
     **/
    @Override
    public boolean shareMide() {
        // Shares to WeChat Moments only when share info has loaded, and reports whether it did.
        if (!CheckUtil.isEmpty(shareInfo)) {
            shareMethod(5, shareInfo, netBookModel.getBookId(), "0", 0, "-", SHARE_MEDIA.WEIXIN_CIRCLE);
            return true;
        }
        return false;
    }

    /**
     * 是否有分享按钮
     *
     * @return
     **/
    public boolean isHasShare() {
        return !CheckUtil.isEmpty(shareInfo);
    }

    /**
     * 点读按钮配置的解析接口
     */
    public interface PointReadButtonParser {
        /**
         * Turns a page's button XML at path into button records.
         */
        List<PointReadButton> parse(String path) throws Exception;

        /**
         * Same as above, decoding the file first when isEncrypt is true; checkType uses this form.
         */
        List<PointReadButton> parse(boolean isEncrypt, String path) throws Exception;

        /**
         * Writes button records back out as text.
         */
        String serialize(List<PointReadButton> buttons) throws Exception;
    }

    /**
     * 内部广播类,收到点读广播后重新加载点读数据
     */
    public class PointreadBroadcast extends BroadcastReceiver {
        /**
         * Reacts only to this book: the intent's "msg" model must carry the same book id. It then
         * repeats getData's loaded-file path: rebind views, rebuild the popup, reparse the units,
         * restore the position and rebuild the pager.
         */
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();

            NetBookModel model = (NetBookModel) intent.getSerializableExtra("msg");
            if (!CheckUtil.isEmpty(model) && model.getBookId().compareTo(netBookModel.getBookId()) == 0) {
                if (action.compareTo(Config.ACTION_POINTREAD) == 0) {
                    initView();
                    initPopupWindowView();
                    pointdatas = getPointData();
                    if (CheckUtil.isEmpty(pointdatas)) {
                        cleanPayFinish();
                        return;
                    }
                    getChoosePointitem();
                    if (CheckUtil.isEmpty(bookPlayHanlder)) bookPlayHanlder = new BookPlayHanlder();
                    initHscrollView(0);
                }
            }

        }
    }

    /**
     * 该类用来在播放完后自动转向下一单元播放
     */
    public class BookPlayHanlder extends Handler {

        /**
         * Message 20 moves playback to the next unit, wrapping after the last. It shows the pay
         * prompt instead when isShowPayHint says so. Message 21 shows the share invitation.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20:
                    int j = PreferencesUtil.getPreferences("POINTDATESNO" + netBookModel.getBookId(), 0);
                    if (!isShowPayHint()) {
                        showPayHint();
                    } else {
                        // Wraps around: with 5 units, index 4 or anything above goes to 0, while
                        // index 2 goes to 3.
                        if (j == pointdatas.size() - 1 || j > pointdatas.size() - 1) {
                            j = 0;
                            PreferencesUtil.putPreferences("POINTDATESNO" + netBookModel.getBookId(), j);
                            initHscrollView(1);
                        } else {
                            PreferencesUtil.putPreferences("POINTDATESNO" + netBookModel.getBookId(), j + 1);
                            initHscrollView(1);
                        }
                        // Resets the new unit to its first page and starts playing from there.
                        checkType(1);
                    }
                    break;
                case 21:
                    showShareMsg("哪里不会点哪里\n 立即邀请朋友来玩转点读");
                    break;
            }

        }
    }
}
