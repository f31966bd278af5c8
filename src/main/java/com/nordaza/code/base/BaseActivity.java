/*
 * Abstract base screen that the app's activities extend, bundling shared behaviour on top of
 * TitleBarActivity. Lifecycle hooks start and stop Umeng analytics and hand this activity to
 * AudioPlayer. Popup helpers and LoadingPopThread/PupwindowThread do their waiting or loading off
 * the main thread, then post codes to PupwindowHanlder so the popup and LoadingInterface callbacks
 * finish on the main thread. The title-bar tip area is bound by initTitleBarTipMsg, updated by
 * LOAD_MSG_SHOW broadcasts and checkCourseNeedUpdate, and on tap restarts score upload through
 * ServiceKTS according to the static iUpdateStatus. Static fields such as running, courseImg and
 * shareDataMsg are shared by every instance, alongside web navigation, Umeng sharing and
 * string/number formatting helpers.
 */
package com.nordaza.code.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.code.R;
import com.nordaza.code.activity.service.WebActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.entity.DataArray;
import com.nordaza.code.model.entity.StudentMsg;
import com.nordaza.code.net.FileListModel;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.service.SchemeDataMsg;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.umeng.UMsgHelper;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.StorageUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.kutingshuo.base.KtsReactContextBaseJavaModule;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends TitleBarActivity {

    /**
     * Indexed by the LOAD_MSEG_SHOW_TYPE_* value given to showTipMsg: INIT (0) and SHOW (1) both
     * show the uploading image, CLOSE (2) success and FAILED (3) error; with four entries only
     * types 0 to 3 are valid indexes.
     */
    private final int[] SCORE_IMG_GROUP = {R.mipmap.score_upload_ing, R.mipmap.score_upload_ing,
            R.mipmap.score_upload_success, R.mipmap.score_upload_error};

    /**
     * Used both as the broadcast action registered in registerBroadcast and as the int extra key
     * that loadMsgBR reads the message type from.
     */
    public static final String LOAD_MSG_SHOW = "BASE_ACTIVYTY+LOAD_MSG_SHOW";
    /**
     * Extra key for the upload percentage that loadMsgBR appends to the tip text when the type is
     * SHOW.
     */
    public static final String LOAD_MSG_SHOW_PERCENT = "BASE_ACTIVYTY+LOAD_MSG_SHOW_PRECENT";

    /**
     * Message types carried in the LOAD_MSG_SHOW extra; the same numbers index SCORE_IMG_GROUP and
     * are compared against iUpdateStatus in updateScoreData.
     */
    public static final int LOAD_MSEG_SHOW_TYPE_INIT = 0;
    public static final int LOAD_MSEG_SHOW_TYPE_SHOW = 1;
    public static final int LOAD_MSEG_SHOW_TYPE_CLOSE = 2;

    public static final int LOAD_MSEG_SHOW_TYPE_FAILED = 3;
    public static final int LOAD_MSEG_SHOW_TYPE_CHECK = 4;

    public static final int SCHOOLNAME_INTENT_CODE = 1100;
    public static final int SERVICE_INTENT_CODE = 1101;
    public static final int SCHOOL_INTENT_CODE = 1102;
    public static final int CONFIRMCLASS_INTENT_CODE = 1103;
    public static final int JOINCLASS_INTENT_CODE = 1104;
    public static final int STUDY_LOOKANDSAY = 1105;
    public static final int PRACTICE_SENTENTCE = 1108;
    public static final int IMPROVE_INFO = 1;
    public static final int JOINCLASS_ADDRESS_CODE = 1108;
    public static final int LOGIN_REGISTER_FORGETPWD = 1107;
    public static final int LOGIN_IMPROVE_INFO = 1109;
    public static final int CHOOSE_BOOK_REQUESTCODE = 1000;
    public static final int CHOOSE_HOMEWORKBOOK_REQUESTCODE = 1300;
    public static final int FORGET_PASSWORD = 1106;
    /**
     * Result extra key written by both setResultCode (as a boolean) and setResultCount (as an
     * int), so the reader must know which of the two set it.
     */
    public static final String INTENT_RESULT_BACK = "INTENT_RESULT_BACK";
    // 交互信息
    public static final int RUNNING_NORMAL = -1;
    public static final int RUNNING_PLAY_AUDIO = 0;
    public static final int RUNNING_PLAY_AUDIO_LIST = 1;
    public static final int RUNNING_PLAY_AUDIO_STOP = 7;
    public static final int RUNNING_PLAY_AUDIO_LIST_STOP = 13;
    public static final int RUNNING_RECORDER = 2;
    public static final int RUNNING_PLAY_RECORDER = 3;
    public static final int RUNNING_PLAY_RECORDER_STOP = 6;

    public static final int RUNNING_RECORDER_SCORE = 4;
    public static final int RUNNING_RECORDER_SCORE_FINISH = 41;

    /**
     * Message codes handled by PupwindowHanlder: close the popup, finish a load, or finish a save.
     */
    public static final int CLOSE_POPUPWINDOW = 14;
    public static final int LOADING_POPUPWINDOW = 15;
    public static final int SAVE_POPUPWINDOW = 16;

    /**
     * Twelve grade labels read by parseGrade with a 1-based grade number, so grade 1 is index 0
     * and grade 12 is index 11.
     */
    private static String[] strGrade = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "高一", "高二", "高三"};
    public int isOpenShare = -1;
    /**
     * Assigned in onCreate; only its network-status method does anything, forwarding to the static
     * dialogNetStatusDialog.
     */
    public FileLoadInfo.DownLoadFileInterface downLoadFileInterface = null;
    //分享信息
    protected static SchemeDataMsg shareDataMsg = new SchemeDataMsg();
    public static final int RELOAD_COURSE_SOURCE = 20;
    public static final int PLAY_PAGE_END = 21;
    /**
     * Sent back to the caller under the practice course-id key by setResultCode.
     */
    protected int readCourseteId = 0;

    /**
     * Static cover image written by setReadPointCourseHeadImg and read through the static getter,
     * so it stays set across activity instances until replaced.
     */
    protected static Drawable courseImg = null;
    /**
     * Static playback/recording state shared by every activity, changed only through setPlayStatus
     * in this class.
     */
    protected static int running = RUNNING_NORMAL;

    /**
     * Static list handed to NetLoading by downLoadResourceList.
     */
    protected static List<FileListModel> fileListModels = new ArrayList<FileListModel>();

    /**
     * Overwritten with each successful parse in the getIsJoinClass callback.
     */
    private static StudentMsg studentMsg = null;
    /**
     * Popup, its inflated view and message text are created once per activity by the first
     * showPopupwindow call and reused afterwards, only the text being replaced.
     */
    public PopupWindow popupWindow = null;
    public View view = null;
    public TextView strMsg = null;

    protected PupwindowThread pupwindowThread = null;
    /**
     * Created with the activity, so it is bound to the main looper and handleMessage runs on the
     * UI thread even when the worker threads post to it.
     */
    protected PupwindowHanlder pupwindowHanlder = new PupwindowHanlder();
    /**
     * Set only by showLoadingPupop and only while empty, so the first interface supplied stays in
     * place for the activity's lifetime.
     */
    protected LoadingInterface loadingInterface = null;
    protected LoadingPopThread loadingPopThread = null;

    protected int iOnPauseRunning = -1;

    /**
     * Static choice of which upload updateScoreData restarts: 1 read scores, 2 practice data,
     * anything else book scores; set by checkCourseNeedUpdate.
     */
    protected static int iUpdateStatus = -1;

    String tempBookid = "";

    //分享信息
    public ShareData shareInfo = null;

    /**
     * Builds the download callback before anything else can use it and points AudioPlayer at this
     * activity each time one is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface() {
            @Override
            public void getUnitSencentdataMsg(String key) {

            }

            @Override
            public void dialogNetStatusDialog(Context mconText, String key) {
                BaseActivity.dialogNetStatusDialog(mconText, key);
            }

            @Override
            public void fragmengSendBroadcast(ReadBook readBook) {

            }
        };
        AudioPlayer.setContext(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking pairs MobclickAgent.onResume here with onPause below.
        MobclickAgent.onResume(this);
        UMsgHelper.onActivityStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Hides any popup shown by this screen when it leaves the foreground, so it does not
        // remain attached while paused.
        dismissPupwindow();
    }

    public void skipWebActivity(int type, boolean isShare, String title, String webUrl, String img) {
        // Defaults is_normal_link to 0 and uses the full instance overload.
        this.skipWebActivity(type, 0, isShare, title, webUrl, img);
    }

    /**
     * 正常链接
     */
    public void skipWebActivity(int type, int is_normal_link, boolean isShare, String title, String webUrl, String img) {
        // An empty URL opens nothing; a share-scheme URL may be consumed by shareDataMsg,
        // otherwise type decides between the in-app WebActivity and an external viewer.
        if (CheckUtil.isEmpty(webUrl)) {
            return;
        }

        // The scheme is matched anywhere in the URL, not just at the start; if jumpToActivity
        // returns false the URL is still opened below as a normal link.
        if (webUrl.indexOf("sharekutingshuo://") >= 0) {
            //分享路径拦截
            if (shareDataMsg.jumpToActivity(this, webUrl)) {
                return;
            }
        }

        // Only type 0 uses WebActivity with its extras; any other value drops title, share flag
        // and image and lets the system resolve the URI through ACTION_VIEW.
        if (type == 0) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("web_share", isShare);
            intent.putExtra("web_url", webUrl);
            intent.putExtra("web_img", img);
            // The is_normal_link argument travels under the key "web_activity_type".
            intent.putExtra("web_activity_type", is_normal_link);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(webUrl);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * 正常链接
     */
    public static void skipWebActivity(Activity context, int type, boolean isShare, String title, String webUrl, String img) {
        // Static form for callers without a BaseActivity; defaults is_normal_link to 0 like the
        // instance overload.
        BaseActivity.skipWebActivity(context, type, 0, isShare, title, webUrl, img);
    }

    /**
     * 启动web界面
     *
     * @param context          上下午环境
     * @param type             类型
     * @param is_normal_link   是否是正常的链接
     * @param isShare          是否需要分享
     * @param title            web 标题
     * @param webUrl           URL
     * @param img              分享时底图
     */
    public static void skipWebActivity(Activity context, int type, int is_normal_link, boolean isShare,
                                       String title, String webUrl, String img) {
        // Same steps as the instance overload, but every Intent is built from and started on the
        // given activity.
        if (CheckUtil.isEmpty(webUrl)) {
            return;
        }
        if (webUrl.indexOf("sharekutingshuo://") >= 0) {
            //分享路径拦截
            if (shareDataMsg.jumpToActivity(context, webUrl)) {
                return;
            }
        }
        if (type == 0) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("web_share", isShare);
            intent.putExtra("web_url", webUrl);
            intent.putExtra("web_img", img);
            intent.putExtra("web_activity_type", is_normal_link);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(webUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        }

    }

    protected boolean checkNetStatus() {
        // When offline a message dialog is shown and false returned, so callers can simply abort
        // on false.
        if (!NetworkUtils.isConnectNetwork(this)) {
            UIDialogUtil.getInstance().startMessageDialog(this, "请打开网络连接", "知道了", R.layout.dialog_msg, true, true);
            return false;
        }
        return true;
    }

    public String getMusicTime(int musicTime) {
        // Milliseconds to "minutes:seconds" with integer division; e.g. 125500 becomes 125 s,
        // giving "2:5" since seconds are not zero-padded.
        musicTime = musicTime / 1000;
        return (musicTime / 60) + ":" + (musicTime % 60);
    }

    protected void showToPayDialog() {
        // The cover name comes from preferences and is loaded from assets under bookimg/; if the
        // name is empty or loading throws, img stays null and the dialog is still shown without a
        // picture.
        String strImg = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG", "");
        Drawable img = null;
        InputStream is = null;
        try {
            if (!CheckUtil.isEmpty(strImg)) {
                AssetManager am = getAssets();
                is = am.open("bookimg/" + strImg);
                img = Drawable.createFromStream(is, PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG", "img"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not open succeeded, so a stream left null or half-used is closed
            // here.
            IOUtils.closeQuietly(is);
        }
        // The book name preference key is suffixed with the current user's id while the grade key
        // is not; both listener callbacks are empty, so neither button triggers further work here.
        UIDialogUtil.getInstance().startPayDialog(this, "购买提示", "花费"
                        + Html.fromHtml("<font color='#5ECFB9'>Y12.0<font>") + "购买"
                        + (String) PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id, "")
                        + (String) PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_GRADE", "") + "吗？", img, "取消购买", "买买买",
                new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String cancel) {
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
    }

    protected void returnMyCenter(int index) {
        // Broadcasts the requested page index under the action name "action_change_page", leaving
        // the page switch to whichever receiver listens for it.
        Intent intent = new Intent("action_change_page");
        intent.putExtra("action_change_page", index);
        sendBroadcast(intent);
    }

    protected void setResultCode(int result, boolean isRefresh) {
        // Returns the refresh flag together with readCourseteId, so subclasses must set
        // readCourseteId before calling this.
        Intent intent = new Intent();
        intent.putExtra(INTENT_RESULT_BACK, isRefresh);
        intent.putExtra(Config.PRACTICE_LOAD_FROM_ITEM_COURSEID, readCourseteId);
        setResult(result, intent);
    }

    /**
     * 上传做题成绩
     */
    public void updatePractiveData() {
        // Starts ServiceKTS with start type 1001; updateScoreData calls this when iUpdateStatus is
        // 2.
        Intent svrIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
        svrIntent.putExtra(Config.SERVICE_START_TYPE, 1001);
        startService(svrIntent);
    }

    protected void setResultCount(int result, int score) {
        // Puts an int under the same key setResultCode uses for a boolean.
        Intent intent = new Intent();
        intent.putExtra(INTENT_RESULT_BACK, score);
        setResult(result, intent);
    }

    public void setReadPointCourseHeadImg(String imgid) {
        // Path is the application's file home path with imgid appended; decoding goes through
        // extractPicture8 with ARGB_8888 requested.
        courseImg = new BitmapDrawable(extractPicture8(true, BaseApplication.getInstance().getFileHomePath() + imgid));
    }

    public static Drawable getReadPointCourseHeadImg() {
        return courseImg;
    }

    public static boolean checkFileExits(String sFileName) {
        // Side effect: when the file is missing its parent directories are created before
        // returning false, so a later write to sFileName has a folder to land in.
        File file = new File(sFileName);
        if (!file.exists()) {
            File filepath = new File(file.getParent());
            filepath.mkdirs();
            return false;
        }
        return true;
    }

    public Drawable getDrawableImg(String path) {
        Bitmap bitmap = extractPicture8(true, path);
        // Returns null rather than a drawable when decoding yields no bitmap.
        if (CheckUtil.isEmpty(bitmap)) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }

    public Drawable getDrawableImg(boolean isusArgb8888, String path) {
        Bitmap bitmap = extractPicture8(isusArgb8888, path);
        // Same as the one-argument form but lets the caller opt out of ARGB_8888.
        if (CheckUtil.isEmpty(bitmap)) return null;
        return new BitmapDrawable(bitmap);
    }


    public static Bitmap extractPicture8(boolean isUseArgb8888, String bitmap) {
        // A null path, missing file or decode failure all return null; on OutOfMemoryError the
        // app-wide memory flag is cleared and saved as PMEMORY_CAN_USED, so later calls use
        // ARGB_4444 even when ARGB_8888 is asked for.
        Bitmap currbitmap = null;
        if (bitmap != null) {
            InputStream input = null;
            try {
                input = StorageUtil.openInputStream(bitmap);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // False so the full pixel data is decoded, not just the image size.
                opts.inJustDecodeBounds = false;
                // ARGB_8888 is used only when both the caller and the application's memory flag
                // allow it; otherwise the lower-memory ARGB_4444 format is chosen.
                if (BaseApplication.getInstance().getMemoryCanUsed() && isUseArgb8888) {
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                } else {
                    opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                }
                currbitmap = BitmapFactory.decodeStream(input, null, opts);
                return currbitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (java.lang.OutOfMemoryError oom) {
                currbitmap = null;
                BaseApplication.getInstance().bMemoryCanUsed = false;
                PreferencesUtil.putPreferences("PMEMORY_CAN_USED", false);
            } catch (Exception e) {
                Log.w("test", e.toString());
            } finally {
                IOUtils.closeQuietly(input);
            }
        }
        return currbitmap;
    }

    public String getProgressBarScoreText(int iTextframe) {
        String strText = this.getResources().getString(R.string.study_score_progressbar_text);
        // Appends a cycling dot count for animated text: frame 1 gives ".", 2 "..", 3 "...", 4 "."
        // again; frames below 1 get no dots.
        if (iTextframe >= 1) {
            switch (iTextframe % 3) {
                case 0:
                    strText += "...";
                    break;
                case 1:
                    strText += ".";
                    break;
                case 2:
                    strText += "..";
                    break;
            }
        }
        return strText;
    }

    public void showPopupwindow(String msg, View parent, int iRayGate) {
        try {
            // Inflated only on first use with this activity as context; later calls reuse the view
            // and just replace the message.
            if (popupWindow == null) {
                view = LayoutInflater.from(this).inflate(R.layout.popupwindow_layout, null);
                strMsg = (TextView) view.findViewById(R.id.popup_msg_tv);
                popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            strMsg.setText(msg);

            // Non-focusable and not dismissed by outside touches, it sits at the top with a 120 px
            // vertical offset; any exception, such as a parent not yet attached, is caught and
            // printed.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPopupwindow(Context context, String msg, View parent) {
        try {
            // The given context is used only when the popup is first created; later calls reuse
            // the view built from whatever context came first.
            if (popupWindow == null) {
                view = LayoutInflater.from(context).inflate(R.layout.popupwindow_layout, null);
                strMsg = (TextView) view.findViewById(R.id.popup_msg_tv);
                popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            strMsg.setText(msg);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getPupStatus() {
        // True only when the popup exists and is currently on screen.
        return !CheckUtil.isEmpty(popupWindow) && popupWindow.isShowing();
    }

    public void dismissPupwindow() {
        try {
            // Does nothing when the popup was never created or is already hidden.
            if (!CheckUtil.isEmpty(popupWindow) && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPupop(Context context, String msg, View parent) {
        // Shows the popup only if none is showing, then starts a thread that posts
        // CLOSE_POPUPWINDOW after about 2 seconds, making the message transient.
        if (!getPupStatus()) {
            showPopupwindow(context, msg, parent);
            pupwindowThread = new PupwindowThread();
            pupwindowThread.start();
        }
    }

    /**
     * 可自动转换待loading界面的pupwindow
     *
     * @param msg
     * @param isLoading
     * @param ldf
     */
    public void showLoadingPupop(String msg, Boolean isLoading, LoadingInterface ldf) {
        // The guard checks only the popup, not the progress bar; the progress bar opens here, the
        // worker thread runs LoadingData or saveData, and the handler then calls loadingFun or
        // saveFinish on the main thread, closing the progress bar only on the save path.
        if (!getPupStatus()) {
            // An ldf passed while another interface is stored is ignored.
            if (CheckUtil.isEmpty(loadingInterface)) loadingInterface = ldf;
            NetRequest.getInstance().startProgressBar(this, msg, true, true);
            loadingPopThread = new LoadingPopThread(isLoading);
            loadingPopThread.start();
        }
    }

    /**
     * Hooks for showLoadingPupop: LoadingData/saveData run on the worker thread,
     * loadingFun/saveFinish on the main thread; the boolean results are not inspected by the code
     * here.
     */
    public interface LoadingInterface {
        /**
         * loading 之前执行的的方法
         */
        boolean LoadingData();

        /**
         * loading 之后执行的方法
         */
        boolean loadingFun();

        /**
         * 保存数据
         */
        boolean saveData();

        /**
         * 保存数据完成
         */
        boolean saveFinish();

    }

    /**
     * Sleeps 2 seconds then asks the handler to dismiss the popup; an interruption prints and
     * skips the close.
     */
    class PupwindowThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(2000);
                if (CheckUtil.isEmpty(pupwindowHanlder)) {
                    pupwindowHanlder = new PupwindowHanlder();
                }

                pupwindowHanlder.sendMessage(pupwindowHanlder.obtainMessage(CLOSE_POPUPWINDOW));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-shot worker whose flag picks the load path (LoadingData then LOADING_POPUPWINDOW) or the
     * save path (saveData then SAVE_POPUPWINDOW).
     */
    class LoadingPopThread extends Thread {
        private boolean isLoading = false;

        public LoadingPopThread(boolean isLoad) {
            this.isLoading = isLoad;
        }

        @Override
        public void run() {
            super.run();
            try {
                if (isLoading) {
                    // Runs on the worker thread, so the implementation must not touch views; UI
                    // work belongs in loadingFun, which arrives via the handler.
                    if (!CheckUtil.isEmpty(loadingInterface)) loadingInterface.LoadingData();

                    pupwindowHanlder.sendMessage(pupwindowHanlder.obtainMessage(LOADING_POPUPWINDOW));
                } else {
                    if (!CheckUtil.isEmpty(loadingInterface)) loadingInterface.saveData();

                    pupwindowHanlder.sendMessage(pupwindowHanlder.obtainMessage(SAVE_POPUPWINDOW));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the three popup codes to dismissal, loadingFun, or saveFinish plus closing the progress
     * bar; unknown codes are ignored.
     */
    public class PupwindowHanlder extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSE_POPUPWINDOW:
                    dismissPupwindow();
                    break;
                case LOADING_POPUPWINDOW:
                    if (!CheckUtil.isEmpty(loadingInterface))
                        loadingInterface.loadingFun();
                    break;
                case SAVE_POPUPWINDOW:
                    if (!CheckUtil.isEmpty(loadingInterface))
                        loadingInterface.saveFinish();

                    NetRequest.getInstance().closeProgressBar(true);
                    break;
            }
        }
    }

    public static boolean isContentStatus(Context context) {
        // True if any one of Wi-Fi, general connectivity or WAP reports a connection.
        return NetworkUtils.isWifiConnected(context) || NetworkUtils.isConnectNetwork(context) ||
                NetworkUtils.isWap(context);
    }

    public static void dialogNetStatusDialog(Context mconText, String key) {
        // The key argument is the message text of the no-Wi-Fi hint; both callbacks are empty so
        // the dialog is informational only.
        UIDialogUtil.getInstance().showNoWifiHint(mconText, true, null, "", key, "知道了", new UIDialogUtil.DialogListener() {
            @Override
            public void clickOk(String cancel) {
            }

            @Override
            public void clickCancel() {
            }
        });
    }

    public static void updateBookScoreList() {
        // Starts ServiceKTS with start type 1000 and unit item -1, built from the application
        // context so it can be called without an activity.
        Intent svrIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
        svrIntent.putExtra(Config.SERVICE_START_TYPE, 1000);
        svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
        BaseApplication.getInstance().startService(svrIntent);
    }

    public static void updateReadScoreList() {
        // Like updateBookScoreList but with start type 1004.
        Intent svrIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
        svrIntent.putExtra(Config.SERVICE_START_TYPE, 1004);
        svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
        BaseApplication.getInstance().startService(svrIntent);
    }

    public static String getHomeWorkStr(String strHomework) {
        // Drops "##160;" markers and joins a "__" blank onto the previous line when a newline,
        // optionally followed by six spaces, precedes it; e.g. "fill\n__" becomes "fill__".
        if (CheckUtil.isEmpty(strHomework)) {
            return "";
        }
        strHomework = strHomework.replaceAll("##160;", "").replaceAll("\\n__|\\n      __", "__");
        return strHomework;
    }

    public static String getHomeWorkStrBr(String strHomework) {
        if (CheckUtil.isEmpty(strHomework)) {
            return "";
        }

        // Order matters: "<br>" and newline-plus-ten-spaces become plain newlines first, so
        // "a<br>__b" turns into "a\n__b" and then into "a__b" in the last replacement.
        strHomework = strHomework.replaceAll("<br>|\\n          ", "\n").replaceAll("##160;", "").replaceAll
                ("\\n__|\\n      __", "__");
        return strHomework;
    }

    public static String getHomeWorkRemoveStr(String strHomework) {
        if (CheckUtil.isEmpty(strHomework)) {
            return "";
        }

        // Strips every "<br>" without inserting a newline and removes "##160;" markers.
        strHomework = strHomework.replaceAll("<br>", "").replaceAll("##160;", "");
        return strHomework;
    }

    public static String getDisplayStr(String str) {
        if (CheckUtil.isEmpty(str)) return "";
        // Each pass halves runs of spaces (n becomes n/2 rounded up), so three passes reduce runs
        // of up to eight spaces to one, e.g. 8 → 4 → 2 → 1, while 9 ends at 2.
        String strTest = str.replace("  ", " ");
        strTest = strTest.replace("  ", " ");
        strTest = strTest.replace("  ", " ");
        return strTest;
    }

    /**
     * 测评字符串处理
     *
     * @param curr
     * @return
     */
    public static String getRecorderStr(String curr) {
        // Prepares text for recorder scoring: the regex deletes , ? ! / = — @ " ; ( ) wherever
        // they occur, then ':' and '.' are handled by removeRecorderStr; e.g. "Hello, world!"
        // becomes "Hello world".
        curr = curr.replaceAll("," +
                "|\\?|!|/|=|—|@|\"|;|\\(|\\)", "");
        curr = removeRecorderStr(curr);
        return curr;
    }

    private static String removeRecorderStr(String curr) {
        // For ':' then '.', only the first occurrence is examined: if it sits between two digits,
        // as in "10:30" or "3.5", every occurrence of that character is kept; otherwise all are
        // removed, e.g. "Wait." becomes "Wait".
        String[] removeStr = {":", "."};

        for (String spstr : removeStr) {
            int item = curr.indexOf(spstr);
            // item below 1 covers both absent (-1) and position 0; with the upper bound it also
            // keeps charAt(item - 1) and charAt(item + 1) inside the string.
            if (item < 1 || item > curr.length() - 2) {
                curr = curr.replace(spstr, "");
            } else {
                if (!(isNum(curr.charAt(item - 1)) && isNum(curr.charAt(item + 1)))) {
                    curr = curr.replace(spstr, "");
                }
            }
            // After each character is handled, space runs are collapsed and a single trailing
            // space is cut.
            curr = getDisplayStr(curr);
            if (curr.endsWith(" ")) {
                curr = curr.substring(0, curr.length() - 1);
            }
        }
        return curr;
    }

    public static boolean isNum(char a) {
        // Checks ASCII digits '0' to '9' only.
        return a >= '0' && a <= '9';
    }

    public static boolean setPlayStatus(int play) {
        // Writes the static state shared by every activity; the return value is false in every
        // case.
        running = play;
        return false;
    }

    public int getPlayStatus() {
        return running;
    }

    public static boolean isPlaying() {
        // A stopped single-track state still counts as playing here, so callers see the
        // single-audio group as a whole.
        return (running == RUNNING_PLAY_AUDIO) || (RUNNING_PLAY_AUDIO_STOP == running);
    }

    public static boolean isPlayingList() {
        return (RUNNING_PLAY_AUDIO_LIST == running) || (RUNNING_PLAY_AUDIO_LIST_STOP == running);
    }

    public static boolean getPlayStatusIsRecorder() {
        return (running == RUNNING_RECORDER) || (RUNNING_RECORDER_SCORE == running) ||
                (RUNNING_RECORDER_SCORE_FINISH == running);
    }

    public static boolean isPlayingRecorder() {
        return (running == RUNNING_PLAY_RECORDER) || (RUNNING_PLAY_RECORDER_STOP == running);
    }

    public boolean isPaPlaying() {
        // Same groupings as the static checks but against iOnPauseRunning, with single and list
        // playback merged into one test.
        return (iOnPauseRunning == RUNNING_PLAY_AUDIO) || (RUNNING_PLAY_AUDIO_LIST == iOnPauseRunning)
                || (RUNNING_PLAY_AUDIO_STOP == iOnPauseRunning) || (RUNNING_PLAY_AUDIO_LIST_STOP == iOnPauseRunning);
    }

    public boolean getPaPlayStatusIsRecorder() {
        return (iOnPauseRunning == RUNNING_RECORDER) || (RUNNING_RECORDER_SCORE == iOnPauseRunning) ||
                (RUNNING_RECORDER_SCORE_FINISH == iOnPauseRunning);
    }

    public boolean isPaPlayingRecorder() {
        return (iOnPauseRunning == RUNNING_PLAY_RECORDER) || (RUNNING_PLAY_RECORDER_STOP == iOnPauseRunning);
    }

    public static void setCountUp(final Activity context, String type, String typeid) {
        // Sends the count only when some connection is present; the callback is empty, so the
        // result is neither checked nor retried.
        if (BaseActivity.isContentStatus(context)) {
            NetLoading.getInstance().countUp(context, type, typeid, new RequestInfo.NetRequestCallback() {

                @Override
                public void requestSuccess(Exception e, int errCode, String resultValue, boolean Cache) {
                }
            });
        }
    }

    public static void setShareCount(final Context context, String type, String typeid) {
        // Skips the request when offline or when type or typeid is empty; a successful response is
        // parsed but no further action follows.
        if (BaseActivity.isContentStatus(context) && !CheckUtil.isEmpty(type) && !CheckUtil.isEmpty
                (typeid)) {
            NetLoading.getInstance().setShareCount(context, type, typeid, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int errCode, String resultValue, boolean Cache) {
                    if (errCode == 200) {
                        DataArray dataArray = ModelParser.parseModel(resultValue, DataArray.class);
                        if (!CheckUtil.isEmpty(dataArray) && dataArray.CheckCode()) {
                        }
                    }
                }
            });
        }
    }

    public void getShareData(final int share_id, String share_type, final String bookid, final String relateid) {
        // On success the record is cached in shareInfo; only share_id 2 shares immediately, with
        // active id 2 and score "-1", while other ids just store the data for later use.
        NetLoading.getInstance().getShareData(this, share_type, relateid, new
                RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int errCode, String resultValue, boolean Cache) {
                        if (errCode == 200) {
                            ShareData shareinfo = ModelParser.parseModel(resultValue, ShareData.class);
                            if (CheckUtil.isEmpty(shareinfo) || !shareinfo.CheckCode() || CheckUtil
                                    .isEmpty(shareinfo.data)) {
                                Log.i("info", "数据访问失败");

                            } else if (!CheckUtil.isEmpty(shareinfo.data.getId())) {
                                shareInfo = shareinfo.data;
                                if (share_id == 2) {
                                    shareMethod(share_id, shareInfo, String.valueOf(bookid), relateid, 2, "-1");
                                }
                            }
                        } else {
                            Log.i("info", "分享信息获取失败错误码:" + errCode);
                        }
                    }
                });
    }

    /**
     * 单独设置分享的位置
     * @param share_id
     * @param data
     * @param _bookid
     * @param _relateid
     * @param _activeid
     * @param _score
     * @param share_media
     */
    public void shareMethod(int share_id, ShareData data, String _bookid, String _relateid,
                            int _activeid, String _score, SHARE_MEDIA share_media) {
        // For the three WEIXIN targets the client must be installed, else a toast is shown and
        // nothing is shared; share_id then picks the URL: 2 adds listen info with relate id and
        // book id, 4 uses the location unchanged, other ids add the full share parameters.
        if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE || share_media ==
                SHARE_MEDIA.WEIXIN_FAVORITE) {
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                ToastUtil.superToast(this, "未检测到微信，请安装后分享");
                return;
            }
        }

        if (CheckUtil.isEmpty(data)) return;

        final ShareData shareDatainfo = new ShareData();
        // With an empty location no webpage URL is set, though title, description and thumbnail
        // are still copied.
        if (!CheckUtil.isEmpty(data.getLocation())) {
            if (share_id == 2) {
                shareDatainfo.setWebpageUrl(com.nordaza.code.net.Token.getInstance().addListenShareInfo(data
                        .getLocation(), _relateid, _bookid));
            } else if (share_id == 4) {
                shareDatainfo.setWebpageUrl(data.getLocation());
            } else {
                shareDatainfo.setWebpageUrl(com.nordaza.code.net.Token.getInstance().addShareInfo(share_id, data
                        .getLocation(), _activeid, _bookid, _relateid, _score));
            }
        }
        shareDatainfo.setTitle(data.getTitle());
        shareDatainfo.setDescr(data.getSubtitle());
        shareDatainfo.setThumbURL(data.getImage());

        // Shares directly to the chosen media through the application's Umeng wrapper.
        BaseApplication.getInstance().umengSahreMedia(this, share_id, shareDatainfo, null, share_media);
    }

    /**
     * 集合封装直接分享方法
     *
     * @param share_id
     * @param data
     * @param _bookid
     * @param _relateid
     * @param _activeid
     * @param _score
     */
    public void shareMethod(int share_id, ShareData data, String _bookid, String _relateid, int
            _activeid, String _score) {
        // Same URL rules as the media overload, but with no client install check and no media
        // named, leaving the choice of target to umengShareStartShare.
        if (CheckUtil.isEmpty(data)) return;
        final ShareData shareDatainfo = new ShareData();
        if (!CheckUtil.isEmpty(data.getLocation())) {
            if (share_id == 2) {
                shareDatainfo.setWebpageUrl(Token.getInstance()
                        .addListenShareInfo(data.getLocation(), _relateid, _bookid));
            } else if (share_id == 4) {
                shareDatainfo.setWebpageUrl(data.getLocation());
            } else {
                shareDatainfo.setWebpageUrl(Token.getInstance()
                        .addShareInfo(share_id, data.getLocation(), _activeid, _bookid, _relateid, _score));
            }
        }

        shareDatainfo.setTitle(data.getTitle());
        shareDatainfo.setDescr(data.getSubtitle());
        shareDatainfo.setThumbURL(data.getImage());
        BaseApplication.getInstance().umengShareStartShare(this, share_id, shareDatainfo, null);
    }


    public static void shareReadBookMethod(Activity mContent, ShareData data, String _bookid, int
            _activeid, String _score) {

        // Always uses share id 5 with an empty relate id when building the URL and starting the
        // share.
        if (CheckUtil.isEmpty(data)) return;
        final ShareData shareDatainfo = new ShareData();
        if (!CheckUtil.isEmpty(data.getLocation())) {
            shareDatainfo.setWebpageUrl(com.nordaza.code.net.Token.getInstance().addShareInfo(5,
                    data.getLocation(), _activeid, _bookid, "", _score));
        }

        shareDatainfo.setTitle(data.getTitle());
        shareDatainfo.setDescr(data.getSubtitle());
        shareDatainfo.setThumbURL(data.getImage());
        BaseApplication.getInstance().umengShareStartShare(mContent, 5, shareDatainfo, null);
    }

    /**
     * 资源包下载
     */
    public static void downLoadResourceList() {
        // Passes the shared static fileListModels list; the callback is empty, so completion is
        // not observed here.
        NetLoading.getInstance().downLoadResourceFileList(BaseApplication.getInstance(), fileListModels, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int errCode, String resultValue, boolean Cache) {
            }
        });
    }

    public static void getIsJoinClass(final Activity activity, final int requestCode) {
        // Stores a per-user state under userid + "is_join_class": 2 when the class id is not "0",
        // 0 when both class and school ids are "0", else 1; e.g. class "0" with school "12" gives
        // 1.
        final String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        if (BaseActivity.isContentStatus(activity)) {
            NetLoading.getInstance().getUserMsg(activity, userid, requestCode, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int errCode, String resultValue, boolean Cache) {
                    if (errCode == 200) {
                        studentMsg = ModelParser.parseModel(resultValue, StudentMsg.class);
                        if (!CheckUtil.isEmpty(studentMsg)) {
                            if (!CheckUtil.isEmpty(studentMsg.data)) {
                                if (studentMsg.data.getClassId().compareTo("0") != 0) {
                                    PreferencesUtil.putPreferences(userid + "is_join_class", 2);
                                } else {
                                    if (studentMsg.data.getSchoolId().compareTo("0") == 0) {
                                        PreferencesUtil.putPreferences(userid + "is_join_class", 0);
                                    } else {
                                        PreferencesUtil.putPreferences(userid + "is_join_class", 1);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示数字格式化 3.22
     *
     * @param oldNumber
     */
    public static String getNumberString(String oldNumber) {
        // Only strings longer than five characters change: the last three digits are dropped and a
        // point goes before the last remaining digit, e.g. "123456" → "123" → "12.3万"; digits are
        // cut, not rounded, and "45678" is returned as is.
        if (!CheckUtil.isEmpty(oldNumber) && oldNumber.length() > 5) {
            oldNumber = oldNumber.substring(0, oldNumber.length() - 3);
            String A = oldNumber.substring(0, oldNumber.length() - 1);
            String tempA = oldNumber.substring(oldNumber.length() - 1);
            return A + "." + tempA + "万";
        }
        return oldNumber;
    }

    protected void initTitleBarTipMsg() {
        // Must run after the layout holding these ids is set; it also registers loadMsgBR, which
        // unRegisterBroadcast must later release.
        registerBroadcast();
        titlebar_tip_msg_layout = (LinearLayout) findViewById(R.id.titlebar_tip_msg_layout);
        titlebar_tip_msg_text = (TextView) findViewById(R.id.titlebar_tip_msg_text);
        titlebar_tip_msg_img = (ImageView) findViewById(R.id.titlebar_tip_msg_img);
    }

    /**
     * Stay null until initTitleBarTipMsg binds them; showTipMsg checks each one before use.
     */
    private LinearLayout titlebar_tip_msg_layout = null;
    private TextView titlebar_tip_msg_text = null;
    private ImageView titlebar_tip_msg_img = null;

    /**
     * 上方消息显示
     *
     * @param msg
     * @param score_status
     */
    protected void showTipMsg(final String msg, final int score_status) {
        // Posts to the UI thread so worker threads and the receiver can call it; FAILED text is
        // red, other types use the normal colour, and score_status also picks the icon from
        // SCORE_IMG_GROUP.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CheckUtil.isEmpty(titlebar_tip_msg_layout)) {
                    titlebar_tip_msg_layout.setVisibility(View.VISIBLE);
                }
                if (!CheckUtil.isEmpty(titlebar_tip_msg_text)) {
                    titlebar_tip_msg_text.setText(msg);
                    if (score_status == LOAD_MSEG_SHOW_TYPE_FAILED) {
                        titlebar_tip_msg_text.setTextColor(getResources().getColor(R.color.score_very_red));
                    } else {
                        titlebar_tip_msg_text.setTextColor(getResources().getColor(R.color.mid_font_color));
                    }
                }
                if (!CheckUtil.isEmpty(titlebar_tip_msg_img)) {
                    titlebar_tip_msg_img.setImageResource(SCORE_IMG_GROUP[score_status]);
                }
            }
        });
    }

    private void updateScoreData() {
        // Value 1 restarts read-score upload (1004), 2 practice upload (1001), and 0 or anything
        // else book-score upload (1000).
        switch (iUpdateStatus) {
            case LOAD_MSEG_SHOW_TYPE_SHOW:
                updateReadScoreList();
                break;
            case 2:
                updatePractiveData();
                break;
            default:
                updateBookScoreList();
                break;
        }
        // Disables the tip after one tap so the upload is not started twice; addTipClick makes it
        // clickable again.
        titlebar_tip_msg_layout.setClickable(false);
    }

    protected void addTipClick() {
        // Tapping the tip shows a hint when offline, asks for confirmation on mobile data before
        // uploading, and uploads straight away on Wi-Fi.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CheckUtil.isEmpty(titlebar_tip_msg_layout)) {
                    titlebar_tip_msg_layout.setVisibility(View.VISIBLE);
                    titlebar_tip_msg_layout.setClickable(true);
                    titlebar_tip_msg_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!BaseActivity.isContentStatus(BaseActivity.this)) {
                                //网络检查
                                UIDialogUtil.getInstance().showNoWifiHint(BaseActivity.this, true, null, "",
                                        "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
                                            @Override
                                            public void clickOk(String cancel) {
                                            }

                                            @Override
                                            public void clickCancel() {
                                            }
                                        });
                            } else if (!NetworkUtils.isWifiConnected(BaseActivity.this)) {
                                // Closes any open progress bar before the mobile-data confirmation
                                // appears; the upload only starts from clickOk.
                                UIDialogUtil.getInstance().closeProgressBar(true);
                                UIDialogUtil.getInstance().startDefaultDialog(BaseActivity.this, "", "\n当前使用的是手机流量，继续下载会产生流量费用!\n", null, "上传", "取消", new UIDialogUtil.DialogListener() {
                                    @Override
                                    public void clickOk(String cancel) {
                                        updateScoreData();
                                    }

                                    @Override
                                    public void clickCancel() {
                                    }
                                });
                            } else {
                                updateScoreData();
                            }
                        }
                    });
                }
            }
        });
    }

    protected void closeTipMsg() {
        // Waits about 2 seconds on a background thread before hiding the tip on the UI thread; an
        // interrupted sleep just hides it early.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CheckUtil.isEmpty(titlebar_tip_msg_layout)) {
                            titlebar_tip_msg_layout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    protected boolean checkCourseNeedUpdate() {
        // The check runs on a background thread and the method returns false at once, so the
        // return value never reflects the result; pending lists are tried in order 0, 1, then
        // practice, and the first hit sets iUpdateStatus and enables tap-to-upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!CheckUtil.isEmpty(NewCourseModel.getAllCouseUpdateList(0))) {
                    showTipMsg("上传成绩", LOAD_MSEG_SHOW_TYPE_FAILED);
                    iUpdateStatus = 0;
                    addTipClick();
                } else if (!CheckUtil.isEmpty(NewCourseModel.getAllCouseUpdateList(1))) {
                    showTipMsg("上传成绩", LOAD_MSEG_SHOW_TYPE_FAILED);
                    iUpdateStatus = 1;
                    addTipClick();
                } else if (PracticeQuestionXML.getCouseUpdateNum() >= 1) {
                    //做题判断
                    showTipMsg("上传成绩", LOAD_MSEG_SHOW_TYPE_FAILED);
                    iUpdateStatus = 2;
                    addTipClick();
                }
            }
        }).start();
        return false;
    }

    private void registerBroadcast() {
        // Listens only for LOAD_MSG_SHOW; paired with unRegisterBroadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOAD_MSG_SHOW);
        registerReceiver(loadMsgBR, intentFilter);
    }

    protected void unRegisterBroadcast() {
        unregisterReceiver(loadMsgBR);
    }

    protected BroadcastReceiver loadMsgBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra counts as INIT; FAILED also re-enables tap-to-retry, and values
            // outside 0 to 3 are ignored.
            int iMsgType = intent.getIntExtra(LOAD_MSG_SHOW, LOAD_MSEG_SHOW_TYPE_INIT);
            switch (iMsgType) {
                case LOAD_MSEG_SHOW_TYPE_INIT:
                    showTipMsg("上传成绩", LOAD_MSEG_SHOW_TYPE_INIT);
                    break;
                case LOAD_MSEG_SHOW_TYPE_SHOW:
                    // Percentage defaults to 0 when the sender omits it.
                    int iLoadpercent = intent.getIntExtra(LOAD_MSG_SHOW_PERCENT, 0);
                    showTipMsg("成绩上传中 " + iLoadpercent + "%", LOAD_MSEG_SHOW_TYPE_SHOW);
                    break;
                case LOAD_MSEG_SHOW_TYPE_CLOSE:
                    showTipMsg("成绩已上传", LOAD_MSEG_SHOW_TYPE_CLOSE);
                    break;
                case LOAD_MSEG_SHOW_TYPE_FAILED:
                    showTipMsg("上传失败", LOAD_MSEG_SHOW_TYPE_FAILED);
                    addTipClick();
                    break;
            }
        }
    };

    /**
     * 以万为单位显示数量
     *
     * @param playnum
     * @return
     */
    public static String getCountNum(String playnum) {
        // Whole-number strings to units of 10,000: one to three digits show the floor "0.1万", four
        // digits show the first digit ("4567" → "0.4万"), longer ones drop three digits and insert
        // a point ("56789" → "5.6万"); empty gives "0.0万".
        String s;
        if (!CheckUtil.isEmpty(playnum)) {
            switch (playnum.length()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    s = "0.1万";
                    break;
                case 4:
                    s = "0." + playnum.substring(0, 1) + "万";
                    break;
                default:
                    String A = playnum.substring(0, playnum.length() - 3);
                    String A1 = A.substring(0, A.length() - 1);
                    String tempA = A.substring(A.length() - 1);
                    s = A1 + "." + tempA + "万";
                    break;
            }
        } else {
            s = "0.0万";
        }
        return s;
    }

    public static String parseGrade(int gradeNum) {
        // Grades 1 to 12 map to their label, e.g. 10 → "高一"; zero, negatives and values above 12
        // return "0".
        if (gradeNum <= 0 || gradeNum > strGrade.length) {
            return "0";
        }
        return strGrade[gradeNum - 1];
    }

    /**
     * 将购买信息交回 React-Native 并关闭页面
     */
    public void toReactPay(String bookid, NetBookModel downLoadListener) {
        // Hands the book id and model back to the React Native module, then closes this screen.
        KtsReactContextBaseJavaModule.setBackNative(bookid, downLoadListener);
        finish();
    }

    /**
     * 直接取消支付
     */
    public void cleanPayFinish() {
        // Null arguments signal to the React Native side that no purchase was made.
        KtsReactContextBaseJavaModule.setBackNative(null, null);
        finish();
    }

    /**
     * 把InputStream转换成String
     *
     * @param is
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
        // Decodes with the platform default charset, skips lines that are empty or a single space,
        // and appends "\n" to each kept line, so "a\n\nb" reads back as "a\nb\n"; IO errors end
        // reading early, and the stream is closed here.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                if (line.equals("") || line.equals(" ")) continue;
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 保持屏幕常亮，并在锁屏时显示、点亮屏幕
     */
    protected void addFlags() {
        Window window = getWindow();
        // Applied together: keep the screen on, show over the lock screen, turn the screen on and
        // dismiss the keyguard.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams
                        .FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams
                        .FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams
                        .FLAG_DISMISS_KEYGUARD);
    }


    /**
     * Plain holder whose three fields start non-null, so readers can add to or fill them without
     * null checks.
     */
    public static class PointReadSentence {//实体
        public List<SentenceXML> sentenceXMLs = new ArrayList<>();
        public NetUnitModel netUnitModel = new NetUnitModel();
        public List<NewCourseModel> newCourseModels = new ArrayList<>();
    }

    public boolean showShareMsg(String shareInfo) {
        com.nordaza.code.util.Log.w("showShareMsg shareInfo" + shareInfo);
        // shareMide runs from the dialog's clickCancel callback while clickOk does nothing; true
        // is returned at once, before the user picks anything.
        UIDialogUtil.getInstance().startDefaultDialog(this, shareInfo, "", null,
                "取消", "立即分享", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String cancel) {

                    }

                    @Override
                    public void clickCancel() {
                        shareMide();
                    }
                });
        return true;
    }


    /**
     * Implemented by each subclass to perform the share offered by showShareMsg.
     */
    public abstract boolean shareMide();
}
