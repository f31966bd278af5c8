/*
 * Application object that starts the app's shared services. onCreate stores the context and
 * instance in statics, then sets up sharing, network monitoring, analytics, the data folders, push
 * registration and the screen scale factors. initKTSLibrary then starts tokens, HTTP, the book
 * database, the upload helper, a background service, crash reporting and image loading. The object
 * also serves as a facade for sharing, the recorder and directory paths, reached through
 * getInstance and static helpers, so those statics hold values only after onCreate has run.
 */
package com.nordaza.kutingshuo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.ext.tools.DbTools;
import com.android.volley.ext.tools.HttpTools;
import com.nordaza.UmengShare.ShareData;
import com.norvovio.libspeechane.Recorder;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.BookDBUtil;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.NewCourseModel2;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.model.BookDB.PracticeUnitModel2;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.BookDB.UserMessageModel2;
import com.nordaza.code.net.QiNiuUtil;
import com.nordaza.code.net.Token;
import com.nordaza.code.net.netobserver.NetMonitor;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.server.CrashReportHelper;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.reactnativenavigation.NavigationApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.List;

public abstract class BaseApplication extends NavigationApplication {
    // 定义TAG
    public static final String TAG = "KutingshuoLibrary";
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    public static BaseApplication mappLication;

    public static Context context;
    //SharedPreferences
    public static SharedPreferences preferences;
    //程序主目录
    private static String SELF_FILE_HOME = "";
    /**
     * Both home paths start empty and are filled together by whichever getter runs first, so a
     * non-empty value means both are set.
     */
    private static String FILE_HOME = "";

    public static String pkgName;
    public static String app_identity;

    //默认尺寸
    private static float UI_Design_Width = 720;
    /**
     * Design reference sizes that the scale factors divide by; a subclass can replace them through
     * getWidthHeight before the scales are computed.
     */
    private static float UI_Design_Height = 1280;
    public static DisplayMetrics displayMetrics;
    /**
     * Ratio of the real screen to the design size, computed once in onCreate and then cached in
     * preferences.
     */
    public static float screenWidthScale = 1;
    public static float screenHeightScale = 1;

    public static Resources resource;

    public static DbTools.DaoConfig daoConfig = null;

    public static Context getIContext() {
        return context;
    }

    public static BaseApplication getInstance() {
        return mappLication;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mappLication = this;
        //分享
        UMShareAPI.get(this);
        NetMonitor.getInstance().init(this);
        MobclickAgent.setDebugMode(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stores the installed version code under RNConfig.VERSIONCODE; a failed lookup only
            // prints the trace, and startup continues.
            PreferencesUtil.putPreferences(RNConfig.VERSIONCODE, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //创建文件夹
        FileUtils.mkHomeDir(getFileHomePath());
        //拷贝模型文件
        FileUtils.copyAssetsModels();
        //云推送
        initCloudChannel(this);
        //流量提示
        PreferencesUtil.putPreferences("download_mobile_tip", 0);
        // Display metrics must be read before the scale factors below, which use its pixel sizes.
        displayMetrics = getResources().getDisplayMetrics();
        float[] wh = getWidthHeight();
        // The design size is replaced only when the hook returns exactly two values; the default
        // returns 720 by 1280, which leaves it unchanged.
        if (wh.length == 2) {
            setWidthHeight(wh[0], wh[1]);
        }
        // -1 marks a scale that was never computed. The first launch derives it and stores it, and
        // later launches reuse the stored value even if the display changes. The shorter side is
        // divided by the design width, e.g. a 1080 by 1920 screen gives 1080 / 720 = 1.5 in either
        // orientation.
        if (PreferencesUtil.getPreferences("screenWidthScale", -1f) == -1) {
            screenWidthScale = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels / UI_Design_Width : displayMetrics.heightPixels / UI_Design_Width;
            PreferencesUtil.putPreferences("screenWidthScale", screenWidthScale);
        } else {
            screenWidthScale = PreferencesUtil.getPreferences("screenWidthScale", 1f);
        }
        if (PreferencesUtil.getPreferences("screenHeightScale", -1f) == -1) {
            // The height scale divides the longer side by the design height, e.g. 1920 / 1280 =
            // 1.5 for the same 1080 by 1920 screen.
            screenHeightScale = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.heightPixels / UI_Design_Height : displayMetrics.widthPixels / UI_Design_Height;
            PreferencesUtil.putPreferences("screenHeightScale", screenHeightScale);
        } else {
            screenHeightScale = PreferencesUtil.getPreferences("screenHeightScale", 1f);
        }
        resource = getResources();
        pkgName = getPackageName();
        initKTSLibrary();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NetMonitor.getInstance().destory();
    }

    /**
     * The device id is read before registration finishes and is saved as DEVICE_ID only in
     * onSuccess; on failure nothing is stored and only a warning is logged.
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        final String id = pushService.getDeviceId();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.w("url==云推送成功" + id);
                PreferencesUtil.putPreferences("DEVICE_ID", id);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.w("url==云推送失败" + "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Builds both paths on first use: the files dir plus KuTingShuo/ for the self home, and that
     * plus FilePath/ for the file home. onCreate creates this folder through FileUtils.mkHomeDir.
     */
    public String getFileHomePath() {
        if (CheckUtil.isEmpty(FILE_HOME)) {
            SELF_FILE_HOME = getFilesDir().getPath() + "/KuTingShuo/";
            Log.w("SELF_FILE_HOME==" + SELF_FILE_HOME);
            FILE_HOME = SELF_FILE_HOME + "FilePath/";
        }
        return FILE_HOME;
    }

    /**
     * Follows the same lazy rule as getFileHomePath but checks the self home instead; initDb
     * places the database file in this folder.
     */
    public String getSelfHome() {
        if (CheckUtil.isEmpty(SELF_FILE_HOME)) {
            SELF_FILE_HOME = getFilesDir().getPath() + "/KuTingShuo/";
            FILE_HOME = SELF_FILE_HOME + "FilePath/";
        }
        return SELF_FILE_HOME;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static void setPreferences(SharedPreferences preferences) {
        BaseApplication.preferences = preferences;
    }

    protected void setWidthHeight(float width, float height) {
        UI_Design_Width = width;
        UI_Design_Height = height;
    }

    /**
     * Hook for subclasses to supply their design size; onCreate ignores any result whose length is
     * not two.
     */
    protected float[] getWidthHeight() {
        float[] result = {720, 1280};
        return result;
    }

    public boolean bMemoryCanUsed = true;

    /**
     * 获取是否能够使用内存的开关
     */
    public boolean getMemoryCanUsed() {
        return bMemoryCanUsed;
    }

    private void initCrashReport() {
        CrashReportHelper.initialize(getApplicationContext());
    }

    public HttpTools httpTools = null;
    public DbTools dbManager = null;

    public void initHttp() {
        this.httpTools = new HttpTools(getIContext());
        HttpTools.init(getIContext());
    }

    /**
     * Unlike initHttp, this keeps an existing HttpTools instance and creates one only when none
     * exists, but it always reruns the static init.
     */
    public void reInitHttp() {
        if (CheckUtil.isEmpty(httpTools))
            this.httpTools = new HttpTools(getIContext());
        HttpTools.init(getIContext());
    }

    public void initImageLoader() {
        // Images are cached in the app's own cache directory, under the nordaza/pic subfolder.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "nordaza/pic");//获取到缓存的目录地址
        // Loads images with three threads below normal priority and keeps one size per image in
        // memory. The memory cache is limited to a quarter of the maximum heap (64 MB for a 256 MB
        // heap), and disk files older than 604800 seconds, i.e. seven days, are dropped.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache((int) Runtime.getRuntime().maxMemory() / 4))//可以通过自己的内存缓存实现
                .diskCache(new LimitedAgeDiskCache(cacheDir, 60 * 60 * 24 * 7))
                .imageDownloader(new BaseImageDownloader(this));
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Setup order is tokens, HTTP, database config and manager, table creation, upload helper,
     * background service, crash reporting, then the image loader; initDb runs before
     * BookDBUtil.createDB here.
     */
    public void initKTSLibrary() {
        //Token管理
        Token.getInstance();

        //网络缓存
        initHttp();
        //动态切换数据库
        initDb();
        //创建数据库
        BookDBUtil.createDB();
        //七牛管理
        QiNiuUtil.getInstance();
        //日志和异常单开定时器
        Intent svrIntent = new Intent( getIContext(), ServiceKTS.class);
        svrIntent.putExtra(Config.SERVICE_START_TYPE, 998);
        startService(svrIntent);
        //崩溃日志
        initCrashReport();
        //异步加载图片管理
        initImageLoader();

    }

    /**
     * Opens ktsbook.db in the self home folder at schema version 1 and keeps the manager in
     * dbManager, while daoConfig stays in a static for other code.
     */
    public void initDb() {
        daoConfig = new DbTools.DaoConfig(context);
        daoConfig.setDbName("ktsbook.db");
        daoConfig.setDbDir(getSelfHome());
        daoConfig.setDbVersion(1);
        daoConfig.setDbUpgradeListener(new DbTools.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbTools db, int oldVersion, int newVersion) {
                // Migration runs only when the versions differ and NewCourseModel holds no rows.
                // In that case, each of the three older tables that has data is copied into its
                // newer counterpart, whose table is created first, and the old rows are then
                // deleted. An older table with no rows is left alone.
                if (oldVersion != newVersion) {
                    if (NewCourseModel.getAllListCount() <= 0) {
                        List<NewCourseModel2> ncml2 = NewCourseModel2.getAllList(db);
                        if (!CheckUtil.isEmpty(ncml2)) {
                            NewCourseModel.initTable(db);
                            NewCourseModel.saveOrUpdateList(db, ncml2);
                            NewCourseModel2.deleteAll(db);
                        }
                        List<UserMessageModel2> dataList = UserMessageModel2.getAllList(db);
                        if (!CheckUtil.isEmpty(dataList)) {
                            UserMessageModel.initTable(db);
                            UserMessageModel.saveOrUpdateList(db, dataList);
                            UserMessageModel2.deleteAll(db);
                        }

                        List<PracticeUnitModel2> practiceUnitModel2s = PracticeUnitModel2.getAllList(db);
                        if (!CheckUtil.isEmpty(practiceUnitModel2s)) {
                            PracticeUnitModel.initTable(db);
                            PracticeUnitModel.saveOrUpdateList(db, practiceUnitModel2s);
                            PracticeUnitModel2.deleteAll(db);
                        }
                    }
                }
            }
        });
        dbManager = DbTools.create(daoConfig);
    }

    /**
     * 友盟分享到指定平台
     */
    public void umengSahreMedia(Activity activity, int share_id, ShareData shareData, UMShareListener listener, SHARE_MEDIA share_media) {
        // Shares straight to the given platform without showing the chooser panel; the outcome is
        // reported to listener.
        new ShareAction(activity).setPlatform(share_media).withMedia(umengShareWeb(activity, shareData)).setCallback(listener).share();
    }

    /**
     * 打开友盟分享面板
     */
    public void umengShareStartShare(Activity activity, int share_id, ShareData shareData, UMShareListener listener) {
        // The panel offers only WeChat, WeChat Moments and QQ, and the chosen platform receives
        // the same web card.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .withMedia(umengShareWeb(activity, shareData)).setCallback(listener).open();
    }

    private UMWeb umengShareWeb(Activity activity, ShareData shareData) {
        // Every share is sent as a web page card made of the page link, title, description and a
        // thumbnail loaded from the thumb URL.
        UMWeb web = new UMWeb(shareData.getWebpageUrl());
        web.setTitle(shareData.getTitle());
        web.setDescription(shareData.getDescr());
        web.setThumb(new UMImage(activity, shareData.getThumbURL()));
        return web;
    }

    /**
     * 获取系统时间戳（秒）
     */
    public long getSystemTime() {
        // Returns seconds, not milliseconds; e.g. 1700000000123 ms gives 1700000000.
        return (System.currentTimeMillis() / 1000);
    }

    public void initRecorder() {
        try {
            // Initialises the recorder with 1f and both home folders; any exception is printed and
            // swallowed.
            Recorder.getInstance().init(1f, getFileHomePath(), getSelfHome());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static wrappers also catch UnsatisfiedLinkError, so a missing native library prints a
     * trace instead of crashing the caller.
     */
    public static void startRecoder(String recordName) {
        try {
            if (!CheckUtil.isEmpty(Recorder.getInstance())) {
                Recorder.getInstance().startRecord(recordName);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void closeRecording() {
        try {
            if (!CheckUtil.isEmpty(Recorder.getInstance())) {
                Recorder.getInstance().closeRecording();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void stopRecoder() {
        try {
            if (!CheckUtil.isEmpty(Recorder.getInstance())) {
                Recorder.getInstance().stopRecord();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when there is no recorder or the call fails.
     */
    public String getResult() {
        try {
            if (!CheckUtil.isEmpty(Recorder.getInstance())) {
                return Recorder.getInstance().getResult();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return "";
    }

}
