/*
 * Builds the study home screen, with a title bar and the study content stacked in code, a banner
 * carousel filled from the network or given one placeholder entry, and a list of study modules.
 * The module list first comes from local storage and is replaced by the server's list for a
 * logged-in user. Tapping a module picks a target screen by the module's type string; several
 * types first write an "appid" preference and then open the same reading screen. On resume the
 * chosen book is fetched from the server, stored, kept in currentBook, and then the modules are
 * reloaded. Pull-to-refresh reloads the banner, student info and modules together, and the static
 * bannerReady flag, set by the banner loaders, decides whether a banner tap opens its link.
 */
package com.nordaza.code.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.app.ActivityManager;
import com.nordaza.code.activity.banner.ImageCycleView;
import com.nordaza.code.activity.homework.HomeWorkListAcitvity;
import com.nordaza.code.activity.music.DetailActivityKTS;
import com.nordaza.code.activity.newread.BaseNewReadActivity;
import com.nordaza.code.activity.pay.PayActivity;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.activity.study.ChooseMaterialActivity;
import com.nordaza.code.activity.study.PointReadUnitActivity;
import com.nordaza.code.activity.study.TextReadUnitActivity;
import com.nordaza.code.activity.study.adapter.StudyModuleListAdapter;
import com.nordaza.code.activity.user.ContestSharedWebActivity;
import com.nordaza.code.activity.user.TeacherLoginWebActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.PayEntity;
import com.nordaza.code.model.entity.BannerEntity;
import com.nordaza.code.model.entity.StudentMsg;
import com.nordaza.code.model.homework.StudyModuleModel;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.utils.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XRecyclerView;
import com.nordaza.kutingshuo.R;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.kutingshuo.wxapi.WXPayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends BaseActivity implements View.OnClickListener {
    public static final int BANNER_REQUEST_CODE = 0;
    public static StudyActivity instance = null;

    public StudyActivity() {
    }

    /**
     * Fills the static field lazily on the first call, so later calls return that same object
     * until the field is reset.
     */
    public static StudyActivity getInstance() {
        if (CheckUtil.isEmpty(instance))
            instance = new StudyActivity();
        return instance;
    }

    private String chooseBookName = "";//当前所选课本名称
    /**
     * Stays null until loadNewStudyBook receives a type "0" or "1" book, or until getCurrentBook
     * finds the saved book id in the local book list.
     */
    private NetBookModel currentBook = null;//当前所选课本（课本单元、听说练习要用）
    private String selectedBookType = "0";

    private ImageCycleView bannerView = null;
    public Dialog loadingDialog = null;
    private ScrollView scrollView = null;
    private ImageView teacherJumpView = null;
    private boolean isRefreshing = false;
    /**
     * True only while a real server banner list is shown; showDefaultBanner clears it, so taps on
     * the placeholder slide are ignored.
     */
    public static boolean bannerReady = false;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Read from the USER_LOGIN preference in onCreate, with 1 when it is unset, and passed to the
     * user info request.
     */
    private int loginType = 1;


    //模块列表
    private XRecyclerView moduleListView = null;
    private StudyModuleListAdapter moduleAdapter = null;
    /**
     * Starts as the locally cached list; loadStudyModules clears and refills it when the server
     * answers, or replaces it with the cached list when the user is not logged in.
     */
    private List<StudyModuleModel> moduleList = new ArrayList<>();
    private StudentMsg studentMsg = null;

    /**
     * Must run after setContentView, because it looks the list up by id; it shows the cached
     * modules at once so the screen is not empty before any request returns.
     */
    private void initModuleView() {
        moduleListView = (XRecyclerView) findViewById(R.id.study_center_module_list);
        moduleAdapter = new StudyModuleListAdapter(StudyActivity.this, new StudyModuleListAdapter.ChooseModuleInterface() {
            @Override
            public void itemClick(int position,
                          StudyModuleModel view) {
                // Hands this screen's payCallback to PayActivity on every tap, so the callback is
                // in place before any module screen opens.
                PayActivity.setPayCallback(payCallback);
                // Type "1" is point reading, "4" is practice, "3" is morning and evening listening
                // and "8" is homework; "2", "5", "6", "7", "10" and "12" all open
                // BaseNewReadActivity with different appid values. Any other type does nothing.
                switch (view.getType()) {
                    case "1":
                        // 进入点读界面
                        Intent intent2;
                        // A CHOOSE_BOOK_TYPE of "0", which is also the value when it is unset,
                        // opens the point-read unit list; any other value opens the text-read unit
                        // list. Both get the current book, which is null if neither the server nor
                        // the local list supplied it.
                        String pointBookType = PreferencesUtil.getPreferences("CHOOSE_BOOK_TYPE", "0");
                        if (pointBookType.compareTo("0") == 0) {
                            intent2 = new Intent(StudyActivity.this, PointReadUnitActivity.class);
                            intent2.putExtra("CHOOSE_BOOK", getCurrentBook());
                            startActivity(intent2);
                        } else {
                            intent2 = new Intent(StudyActivity.this, TextReadUnitActivity.class);
                            intent2.putExtra("CHOOSE_BOOK", getCurrentBook());
                            startActivity(intent2);
                        }
                        break;
                    case "4":
                        // 听说练习
                        Intent practiceIntent = new Intent(StudyActivity.this, PracticeUnitActivity.class);
                        practiceIntent.putExtra("CHOOSE_BOOK", getCurrentBook());
                        startActivity(practiceIntent);
                        break;
                    case "2":
                        Intent intent = new Intent(StudyActivity.this, BaseNewReadActivity.class);
                        PreferencesUtil.putPreferences("appid", 0);
                        startActivity(intent);
                        break;
                    case "3":
                        String appId = "5";
                        // For example, with a listening book id of "42" the relative path is
                        // "appid_5_bookid_42/map.xml", appended to the file home path.
                        String listenMapPath = "appid_" + appId + "_bookid_" + NetBookModel.getListenBookId() + "/map.xml";
                        String abosulteListenFilePath = BaseApplication.getInstance().getFileHomePath() + listenMapPath;
                        String bookId = NetBookModel.getListenBookId();
                        // Online, the only check is that a listening book id exists. Offline, the
                        // screen opens only if its map.xml is already on disk; otherwise a network
                        // toast is shown.
                        if (BaseActivity.isContentStatus(StudyActivity.this)) {
                            if (CheckUtil.isEmpty(bookId)) {
                                ToastUtil.superToast(StudyActivity.this, "当前课本没有早晚听课文资源额");
                            }else {
                                Intent intent3 = new Intent(StudyActivity.this, DetailActivityKTS.class);
                                intent3.putExtra("alarm", false);
                                intent3.putExtra("ALARM_URL ", "com.nordaza.code.activity.alarm.kts");
                                startActivity(intent3);
                            }
                        } else {
                            File file = new File(abosulteListenFilePath);
                            if (file.exists()) {
                                Intent intent3 = new Intent(StudyActivity.this, DetailActivityKTS.class);
                                intent3.putExtra("alarm", false);
                                intent3.putExtra("ALARM_URL ", "com.nordaza.code.activity.alarm.kts");
                                startActivity(intent3);
                            } else
                                ToastUtil.superToast(StudyActivity.this, "网络有问题哦");
                        }
                        break;
                    case "8":
                        // 跳转到作业列表界面
                        Intent homeworsIntent = new Intent(StudyActivity.this, HomeWorkListAcitvity.class);
                        startActivity(homeworsIntent);
                        break;
                    case "10":
                        Intent examIntent = new Intent(StudyActivity.this, BaseNewReadActivity.class);
                        // A press id of "2" gets appid 0, the same as module type "2"; any other
                        // press id gets 7.
                        if (MaterialModel.getMPressId().compareTo("2") == 0) {
                            PreferencesUtil.putPreferences("appid", 0);
                        } else {
                            PreferencesUtil.putPreferences("appid", 7);
                        }
                        startActivity(examIntent);
                        break;
                    case "5":
                        Intent apiWordIntent = new Intent(StudyActivity.this, BaseNewReadActivity.class);
                        PreferencesUtil.putPreferences("appid", 9);
                        startActivity(apiWordIntent);
                        break;
                    case "7":
                        Intent apiSubjectIntent = new Intent(StudyActivity.this, BaseNewReadActivity.class);
                        PreferencesUtil.putPreferences("appid", 11);
                        startActivity(apiSubjectIntent);
                        break;
                    case "6":
                        Intent apiRedoubtIntent = new Intent(StudyActivity.this, BaseNewReadActivity.class);
                        PreferencesUtil.putPreferences("appid", 10);
                        startActivity(apiRedoubtIntent);
                        break;
                    case "12":
                        Intent moduleIntent = new Intent(StudyActivity.this, BaseNewReadActivity.class);
                        PreferencesUtil.putPreferences("appid", 12);
                        startActivity(moduleIntent);
                        break;
                    default:
                        break;
                }
            }
        });
        moduleListView.setAdapter(moduleAdapter);
        moduleListView.setLayoutManager(new LinearLayoutManager(this));
        moduleListView.setItemAnimator(new DefaultItemAnimator());
        moduleListView.setHasFixedSize(true);
        moduleList = StudyModuleModel.getAllList();
        moduleAdapter.setData(moduleList);
    }

    /**
     * A logged-in user's modules are requested by the current material id. On a 200 reply with
     * non-empty data the list is replaced, pushed to the adapter and saved locally, so the
     * logged-out branch shows it later. Any other reply leaves the shown list unchanged.
     */
    private void loadStudyModules() {
        if (Token.getInstance().isUserLogin() == true) {
            NetLoading.getInstance().getStudyModuleList(StudyActivity.this, false, MaterialModel.getMaterialModelId(), new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int statusCode, String response, boolean isCode) {
                    if (statusCode == 200) {
                        StudyModuleModel studyModules = ModelParser.parseModel(response, StudyModuleModel.class);
                        if (!CheckUtil.isEmpty(studyModules) && !CheckUtil.isEmpty(studyModules.getData())) {
                            moduleList.clear();
                            moduleList.addAll(studyModules.getData());
                            moduleAdapter.setData(moduleList);
                            StudyModuleModel.saveOrUpdate(moduleList);
                        }
                    }
                }
            });
        } else {
            moduleList = StudyModuleModel.getAllList();
            moduleAdapter.setData(moduleList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar is inflated and scaled by the width scale, then added first so it sits
        // above the study content.
        View home = LayoutInflater.from(this).inflate(R.layout.titlebar_activity, null);
        RelayoutViewTool.relayoutViewWithScale(home, BaseApplication.screenWidthScale);

        loginType = PreferencesUtil.getPreferences("USER_LOGIN", 1);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.layout_background));
        // setFitsSystemWindows only exists from API 14, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            linearLayout.setFitsSystemWindows(true);
        }

        linearLayout.setClipToPadding(true);
        linearLayout.addView(home);

        home = LayoutInflater.from(this).inflate(R.layout.home_study_center, null);
        linearLayout.addView(home);

        // The banner is found through linearLayout before setContentView, since findViewById on
        // the activity cannot reach it yet; it is scaled by the height scale.
        bannerView = (ImageCycleView) linearLayout.findViewById(R.id.study_banner_cycleview);
        RelayoutViewTool.relayoutViewWithScale(bannerView, BaseApplication.screenHeightScale);
        setContentView(linearLayout);

        // Must follow the bannerView lookup, because showDefaultBanner may run right away and uses
        // bannerView.
        initBanner();

        scrollView = (ScrollView) findViewById(R.id.study_scrollview);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.study_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.score_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched off only by the banner response in refreshData, or at
                // once when there is no connection.
                swipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
                refreshData();
            }
        });
        initModuleView();
        teacherJumpView = (ImageView) findViewById(R.id.jump_to_teacher);
        teacherJumpView.setOnClickListener(this);
        // The book name is stored per user id; when nothing is saved, the default text is
        // returned.
        chooseBookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id, "没有选择课本");
        Token.getInstance().isUserLogin();
        //没有选择课本
        if (CheckUtil.isEmpty(chooseBookName)) {
            NetBookModel.getChooseBook();
        }

        // Registers this screen with ActivityManager before the student info request and the
        // extension hook run.
        ActivityManager.getInstance().addActivity(StudyActivity.this);
        loadStudentInfo();
        showTeacherEntrance();
        onReservedCreate();
    }

    /**
     * Teachers see the entrance, which slides 200 px along x over 2000 ms, starting 3000 ms after
     * creation; for everyone else the view is GONE.
     */
    private void showTeacherEntrance() {
        boolean isTeacher = Token.checkIsTeacher(Token.getInstance().userMsgModel);
        if (isTeacher) {
            teacherJumpView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator trans = ObjectAnimator
                            .ofFloat(teacherJumpView, "translationX", 0f, 200.0f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(trans);
                    set.setDuration(2000);
                    set.start();
                }
            }, 3000);
        } else {
            teacherJumpView.setVisibility(View.GONE);
        }
    }


    /**
     * Runs only with a connection. It stores a per-user join state under userId + "is_join_class":
     * 2 when the class id is not "0", 0 when both class and school id are "0", and 1 when only the
     * school id is set. For example, class "0" and school "15" store 1.
     */
    public void loadStudentInfo() {
        final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        if (BaseActivity.isContentStatus(StudyActivity.this)) {
            NetLoading.getInstance().getUserMsg(StudyActivity.this, userId, loginType, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int statusCode, String response, boolean isCode) {
                    if (statusCode == 200) {
                        studentMsg = ModelParser.parseModel(response, StudentMsg.class);
                        if (!CheckUtil.isEmpty(studentMsg) && !CheckUtil.isEmpty(studentMsg.data)) {
                            //判断是否加班了  本地记录是否加班
                            if (studentMsg.data.getClassId().compareTo("0") != 0) {
                                PreferencesUtil.putPreferences(userId + "is_join_class", 2);//加班了
                            } else {
                                if (studentMsg.data.getSchoolId().compareTo("0") == 0) {
                                    //自习
                                    PreferencesUtil.putPreferences(userId + "is_join_class", 0);//自习
                                } else {//未加班 已经加了学校
                                    PreferencesUtil.putPreferences(userId + "is_join_class", 1);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops the carousel first, so it does not cycle while the list is replaced. On success
     * bannerList is refilled in place, or created if empty, and cycling restarts. With bad data
     * the placeholder is shown and the carousel stays stopped. Student info and modules load
     * alongside, and their callbacks do not touch the spinner.
     */
    private void refreshData() {
        if (BaseActivity.isContentStatus(StudyActivity.this)) {
            bannerView.stopImageCycle();
            NetLoading.getInstance().getBannerData(StudyActivity.this, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int statusCode, String response, boolean isCode) {
                    if (statusCode == 200) {
                        BannerEntity entity = ModelParser.parseModel(response, BannerEntity.class);
                        if (!CheckUtil.isEmpty(entity) && entity.CheckCode() && !CheckUtil.isEmpty(entity.data)) {
                            if (!CheckUtil.isEmpty(bannerList)) {
                                bannerList.clear();
                                bannerList.addAll(entity.data);
                            } else {
                                bannerList = new ArrayList<>();
                                bannerList.addAll(entity.data);
                            }
                            bannerView.setImageResources(bannerList, bannerListener);
                            bannerView.startImageCycle();
                            bannerReady = true;
                        } else {
                            showDefaultBanner();
                        }
                        if (!CheckUtil.isEmpty(swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        if (!CheckUtil.isEmpty(swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            });

            loadStudentInfo();

            loadStudyModules();

        } else if (!CheckUtil.isEmpty(swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Creates bannerList before either branch, so showDefaultBanner and the loader always have a
     * list to work on.
     */
    private void initBanner() {
        bannerList = new ArrayList<>();
        if (!isContentStatus(this)) {
            showDefaultBanner();
        } else {
            loadBannerData();
        }
    }

    /**
     * Replaces the bannerList reference with the server's list but does not start cycling;
     * onResume and onActivityResult start it.
     */
    private void loadBannerData() {
        NetLoading.getInstance().getBannerData(StudyActivity.this, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String response, boolean isCode) {
                if (statusCode == 200) {
                    BannerEntity entity = ModelParser.parseModel(response, BannerEntity.class);
                    if (!CheckUtil.isEmpty(entity) && entity.CheckCode() && !CheckUtil.isEmpty(entity.data)) {
                        bannerList = entity.data;
                        bannerView.setImageResources(bannerList, bannerListener);
                        bannerReady = true;
                    } else {
                        showDefaultBanner();
                    }
                } else {
                    showDefaultBanner();
                }
            }
        });
    }

    /**
     * Puts one empty BannerEntity in as the only slide and clears bannerReady, so the carousel
     * shows a single slide whose taps do nothing.
     */
    private void showDefaultBanner() {
        if (CheckUtil.isEmpty(bannerList))
            bannerList = new ArrayList<>();
        bannerReady = false;
        bannerList.clear();
        BannerEntity info = new BannerEntity();
        bannerList.add(info);
        bannerView.setImageResources(bannerList,
                bannerListener);
    }

    private ImageCycleView.BannerListener bannerListener = new ImageCycleView.BannerListener() {
        @Override
        public void onImageClick(BannerEntity info,
                      int position,
                      View imageView) {
            // Needs a real list and a non-empty location. Cycling stops while the link page is
            // open and restarts in onActivityResult under BANNER_REQUEST_CODE.
            if (bannerReady && !CheckUtil.isEmpty(info.getLocation())) {
                bannerView.stopImageCycle();
                Intent bannerIntent = new Intent(StudyActivity.this, ContestSharedWebActivity.class);
                bannerIntent.putExtra("url", info.getLocation());
                startActivityForResult(bannerIntent, BANNER_REQUEST_CODE);
            }
        }

        @Override
        public void displayImage(String imageURL,
                         ImageView imageView) {
            // An empty URL gets the no-network drawable as its background; otherwise the loader is
            // given that same drawable along with the URL.
            if (CheckUtil.isEmpty(imageURL)) {
                imageView.setBackgroundResource(R.mipmap.icon_banner_no_network_bj);
            } else {
                ImageLoading.getInstance().downLoadImage(imageView, imageURL, R.mipmap.icon_banner_no_network_bj, 0);
            }
        }
    };

    /**
     * Null until initBanner runs; shared by both loaders, the placeholder and the refresh.
     */
    private List<BannerEntity> bannerList = null;

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel so it does not cycle while the screen is hidden.
        bannerView.stopImageCycle();
        // the shared dialog does not stay up while this screen is in the background
        UIDialogUtil.getInstance().closeProgressBar(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Errors while reloading the book are printed and dropped, so resume still restarts
            // the carousel and runs the extension hook.
            reloadCurrentBook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts cycling only when the banner reports it is not already scrolling.
        if (!CheckUtil.isEmpty(bannerView) && !bannerView.getIsScorll()) {
            bannerView.startImageCycle();
        }
        onReservedResume();
    }

    /**
     * Lengths 1 to 4 are handled by the fixed cases. For longer strings the last three characters
     * are dropped and a point goes before the final remaining digit: "123456" becomes "123" and
     * then "12.3". Length 4 keeps only the first digit, so "1234" becomes "0.1".
     */
    static public String formatMoney(String money) {
        String str = "";
        if (!CheckUtil.isEmpty(money)) {
            switch (money.length()) {
                case 0:
                    str = "";
                    break;
                case 1:
                    str = "";
                    break;
                case 2:
                    str = "";
                    break;
                case 3:
                    str = "";
                    break;
                case 4:
                    str = "0." + money.substring(0, 1) + "";
                    break;
                default:
                    String moneyString = money.substring(0, money.length() - 3);
                    str = moneyString.substring(0, moneyString.length() - 1) + "." + moneyString.substring(moneyString.length() - 1) + "";
                    break;
            }
        } else {
            str = "";
        }
        return str;
    }

    static public String getModuleTypeLabel(String platFormId) {
        String label = "";
        switch (platFormId) {
            case "1":
                break;
            case "4":
                break;
            case "2":
                break;
            case "3":
                break;
            case "8":
                break;
            case "10":
                break;
            case "5":
                break;
            case "7":
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    /**
     * Online, the server book request ends by reloading the modules itself; offline, the modules
     * are reloaded directly.
     */
    private void reloadCurrentBook() {
        chooseBookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id, "没有选择课本");
        if (isContentStatus(StudyActivity.this)) {
            try {
                loadLocalBook();
                loadNewStudyBook();
            } catch (Exception e) {
            }
        } else {
            loadStudyModules();
        }
    }

    private void loadLocalBook() {
    }

    /**
     * 当前所选课本：服务器返回的那本；还没取到时（如无网）从本地书单里按所选课本 id 找
     */
    private NetBookModel getCurrentBook() {
        // Looks up the USER_CHOOSE_BOOK id saved for this user in the local book list. If several
        // books match, the last one wins; with no match currentBook stays null.
        if (CheckUtil.isEmpty(currentBook)) {
            String bookId = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id, "");
            List<NetBookModel> books = NetBookModel.getAllList();
            for (int index = 0; !CheckUtil.isEmpty(books) && index < books.size(); index++) {
                if (books.get(index).getBookId().compareTo(bookId) == 0) {
                    currentBook = books.get(index);
                }
            }
        }
        if (!CheckUtil.isEmpty(currentBook)) {
            // 课本单元页按 RN_BOOK 取单元列表
            PreferencesUtil.putPreferences("RN_BOOK", currentBook.getBookId());
        }
        return currentBook;
    }

    /**
     * 发起支付：这里没有计费，一律未支付
     */
    private void startPay(int productId, boolean isCrash, String itemId, String itemTitle, String remote) {
        WXPayUtil.getInstance(this).pay(this, null);
    }

    /**
     * Each returned entry of type "4" is saved as the listening book. Entries of type "0" or "1"
     * are saved as the chosen book, become currentBook, have their unit list fetched and refresh
     * the name; if several appear, the last one wins. Modules reload afterwards. A 200 reply with
     * a failed code or no data opens the material chooser, and a non-200 reply does nothing.
     */
    private void loadNewStudyBook() {
        if (BaseActivity.isContentStatus(StudyActivity.this)) {
            try {
                NetLoading.getInstance().getNewStudyBook(StudyActivity.this, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int statusCode, String response, boolean isCode) {
                        if (statusCode == 200) {
                            NetBookModel netBookModel = ModelParser.parseModel(response, NetBookModel.class);
                            if (!CheckUtil.isEmpty(netBookModel) && netBookModel.CheckCode() && !CheckUtil.isEmpty(netBookModel.data)) {
                                for (int index = 0; index < netBookModel.data.size(); index++) {
                                    NetBookModel info = netBookModel.data.get(index);
                                    if (info.getType().compareTo("4") == 0) {//早晚听
                                        NetBookModel.saveListenData(info);
                                    } else if (info.getType().compareTo("0") == 0 || info.getType().compareTo("1") == 0) {
                                        NetBookModel.saveChooseBookMsg(info);
                                        currentBook = info;
                                        if (!CheckUtil.isEmpty(info.getBookId())) {
                                            NetBookModel.getUnitList(info.getBookId());
                                        }
                                        chooseBookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id, "没有选择课本");
                                    }
                                }
                                loadStudyModules();
                            } else {
                                openChooseMaterial();
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onClick(View v) {
        PayActivity.setPayCallback(payCallback);
        // The teacher entrance opens the web login and finishes this screen, so back does not
        // return here.
        switch (v.getId()) {
            case R.id.jump_to_teacher:
                startActivity(new Intent(StudyActivity.this, TeacherLoginWebActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A pay request is forwarded to startPay; a ready order has its data passed to WXPayUtil with
     * the context that supplied it.
     */
    PayActivity.PayCallback payCallback = new PayActivity.PayCallback() {
        @Override
        public void onPayRequested(Context mContext, int productId, boolean isCrash, String itemId, String itemTitle, String remote) {
            StudyActivity.this.startPay(productId, isCrash, itemId, itemTitle, remote);
        }

        @Override
        public void onPayOrderReady(Context service, PayEntity pay) {
            WXPayUtil.getInstance(service).pay(service, pay.data);

        }
    };

    /**
     * onActivityResult does not handle request code 1000, so the newly picked book is loaded by
     * onResume through reloadCurrentBook when this screen returns.
     */
    private void openChooseMaterial() {
        Intent materialIntent = new Intent(StudyActivity.this,
                ChooseMaterialActivity.class);
        materialIntent.putExtra("CHOOSE_BOOK",
                true);
        materialIntent.putExtra(Config.SHOW_LEFT_BUTTON,
                true);
        startActivityForResult(materialIntent,
                1000);
    }

    @Override
    protected void initHeader() {
        showTitle(getString(R.string.group_study));
        // The right title button opens the same material chooser that loadNewStudyBook opens when
        // no book comes back.
        showRightButton(getString(R.string.group_study_changebook), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChooseMaterial();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts the carousel that the banner click stopped before opening the link.
        if (requestCode == BANNER_REQUEST_CODE) {
            bannerView.startImageCycle();
        }
    }

    /**
     * Holds the time of the last back press that showed the exit toast; 0 means none yet, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime = 0;
    public boolean doubleBackToExit = true;

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        boolean processed = false;
        // Only the first event of a press counts; repeats fall through to super. A press more than
        // 2000 ms after the last toast shows the toast again. For example, a toast at t=10000 and
        // a press at 11500 (1500 ms later) finishes the screen and ends the process, while a press
        // at 12500 shows another toast.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {

            if (doubleBackToExit) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtil.superToast(this, getResources().getString(R.string.exit_info));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            } else finish();

            processed = true;
        }

        if (!processed) {
            processed = super.onKeyDown(keyCode,
                    event);
        }

        return processed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The extension hook runs after the base class has finished its teardown.
        onReservedEnd();
    }

    // 预留给以后的界面扩展
    protected void onReservedCreate() {
    }

    protected void onReservedResume() {
    }

    protected void onReservedEnd() {
    }

    @Override
    public boolean shareMide() {
        return false;
    }

}
