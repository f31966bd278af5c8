/*
 * React Native bridge module that lets JavaScript show toasts, read and write preference strings,
 * get the size of downloaded resources, and ask native code to open screens or run actions.
 * toNative is the main path. It takes a jsonData string from the params map, turns the numeric
 * jumpType into a switch case, parses jsonData into the model that case needs, and starts the
 * matching activity, often saving the book id under "RN_BOOK" first. Clearing data uses a
 * background thread that deletes and recreates the file home folder, then sends message 1 to a
 * lazily built main-looper Handler, which closes the progress bar. toNative reports only failures
 * to JavaScript, through its callback.
 */
package com.nordaza.kutingshuo.reactinterface;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.db.DbException;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.nordaza.code.activity.ReportActivity;
import com.nordaza.code.activity.music.DetailActivityRN;
import com.nordaza.code.activity.newread.NewReadChooseActivity;
import com.nordaza.code.activity.newread.NewReadLevelDetailActivity;
import com.nordaza.code.activity.pointread.PointRead;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.activity.read.ReadActivity;
import com.nordaza.code.activity.school.ConfirmClassActivity;
import com.nordaza.code.activity.school.SJoinClassActivity;
import com.nordaza.code.activity.school.SUpdateClassActivity;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.activity.study.PointReadUnitActivity;
import com.nordaza.code.activity.study.TextReadUnitActivity;
import com.nordaza.code.activity.study.WeiKeVideoActivity;
import com.nordaza.code.activity.touchread.TouchReadActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.entity.AutoUpdateEntity;
import com.nordaza.code.model.entity.SchoolEntity;
import com.nordaza.code.model.entity.UID;
import com.nordaza.code.model.entity.WeiKeEntity;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.NewReadBookStoreEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.net.WebViewPage;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.service.apkautoupdate.UpdateDialog;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.GetFileSizeUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.NativeDemo;
import com.nordaza.kutingshuo.R;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.kutingshuo.base.KtsReactContextBaseJavaModule;
import com.nordaza.utils.ToastUtil;
import com.reactnativenavigation.bridge.BundleConverter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KtsReactNativeInterface extends KtsReactContextBaseJavaModule {

    /**
     * Keys of the constants map, which pairs them with the Toast duration values.
     */
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    private List<NewCourseModel> newCourseModels = null;
    private ReactApplicationContext mContext = null;

    /**
     * Built lazily by initHandler on the first setHandlerMessage call. It stays null until then.
     */
    private Handler handlerclear = null;

    public KtsReactNativeInterface(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module's methods under this exact name.
        return "KtsReactNativeInterface";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace another registered module with the same name
        // instead of failing registration.
        return true;
    }

    /**
     * 弹出toast
     */
    @ReactMethod
    public void show(String message, int duration) {
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    /**
     * 通过key来得到对应的值
     */

    @ReactMethod
    public void getData(String strkey, final Callback jumpCallBack) {
        // When the key was never stored, the callback receives an empty string, not null.
        jumpCallBack.invoke(PreferencesUtil.getPreferences(strkey, ""));
    }

    /**
     * 保存key对应的值
     */
    @ReactMethod
    public void setData(String strkey, String value) {
        PreferencesUtil.putPreferences(strkey, value);
    }

    @ReactMethod
    public void showToast(String msg) {
        ToastUtil.superToast(getCurrentActivity(), msg);
    }

    @ReactMethod
    public void getDownloadedResourceSize(final Callback jumpCallBack) {
        // Measures the whole file home folder. The result goes to JavaScript unconverted, in
        // whatever unit getFolderSize returns.
        double size = GetFileSizeUtil.getFolderSize(new File(BaseApplication.getInstance().getFileHomePath()));
        // Zero or negative sizes are reported as 0.0, so JavaScript never sees a negative value.
        if (size <= 0) {
            size = 0.0;
        }
        // Follows the error-first callback style: the first argument is null, meaning no error,
        // and the size is second.
        jumpCallBack.invoke(null, size);
    }

    /**
     * native  跳转 功能页面
     *
     * @param jumpType       跳转类型，为空时按 50 处理
     * @param params         参数，jsonData 中为页面所需的数据
     * @param jumpCallBack   出错时回调错误信息
     */
    @ReactMethod
    public void toNative(String jumpType, ReadableMap params, final Callback jumpCallBack) {
        // The whole dispatch runs inside one try block, so a parse failure, a missing activity or
        // an unknown model field goes to the catch and not to the bridge.
        try {
            String jsonData = "";
            // jsonData stays empty when params is empty or has no "jsonData" key. Cases that parse
            // it then get whatever ModelParser returns for empty input.
            if (!CheckUtil.isEmpty(params)) {
                if (params.hasKey("jsonData")) {
                    jsonData = params.getString("jsonData");
                    Log.w("url==jumpType" + jumpType + "\nparams" + params.toString() + "\njsonData" + jsonData.toString());
                }
            }
            // An empty jumpType falls back to 50, which opens NativeDemo with the raw params.
            if (CheckUtil.isEmpty(jumpType)) {
                jumpType = "50";
            }
            Token.getInstance();
            // A non-numeric jumpType throws NumberFormatException here, so JavaScript gets that
            // message. A number with no matching case does nothing and calls no callback.
            int ijumptype = Integer.parseInt(jumpType);
            Log.w("url==jumpType" + jumpType + "\nparams" + String.valueOf(params) + "\njsonData" + jsonData.toString());
            switch (ijumptype) {
                case 0:
                    BaseActivity.skipWebActivity(getCurrentActivity(), 0,
                            false,
                            getCurrentActivity().getResources().getString(R.string.user_service_about),
                            WebViewPage.getInstance().getWebUrl(0), null);
                    break;
                case 1:
                    // Book-based cases parse jsonData into a NetBookModel, save its book id under
                    // "RN_BOOK", and pass the model as the "CHOOSE_BOOK" extra to the started
                    // activity.
                    NetBookModel netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    setBackNative(null, null);
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    Intent tempIntent = new Intent(getCurrentActivity(), TextReadUnitActivity.class);
                    tempIntent.putExtra("CHOOSE_BOOK", netBookModel);//把选择的课本传给下一个activity
                    getCurrentActivity().startActivity(tempIntent);
                    break;
                case 2:
                    netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    setBackNative(null, null);
                    Log.w("url==PointReadUnitActivity=" + netBookModel.getBookId());
                    Intent tempIntent2 = new Intent(getCurrentActivity(), PointReadUnitActivity.class);
                    tempIntent2.putExtra("CHOOSE_BOOK", netBookModel);//把选择的课本传给下一个activity
                    getCurrentActivity().startActivity(tempIntent2);
                    break;
                case 3:
                    netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    // An empty book id shows a toast and starts nothing, but "RN_BOOK" has already
                    // been overwritten with that empty id.
                    if (CheckUtil.isEmpty(netBookModel.getBookId())) {
                        ToastUtil.superToast(getCurrentActivity(), "当前课本没有早晚听课文资源额");
                    } else {
                        setBackNative(null, null);
                        Log.w("url==listen" + netBookModel.getBookId());
                        // The local map file path for the book; for example, book id 12 gives
                        // "appid_5_bookid_12/map.xml". It is appended to the home path with no
                        // separator added.
                        String path = "appid_5_bookid_" + netBookModel.getBookId() + "/map.xml";
                        String filePath = BaseApplication.getInstance().getFileHomePath() + path;
                        // When isContentStatus is true, DetailActivityRN opens at once. Otherwise
                        // it opens only if the map file already exists on disk.
                        if (BaseActivity.isContentStatus(getCurrentActivity())) {
                            Intent tempIntent4 = new Intent(getCurrentActivity(), DetailActivityRN.class);
                            tempIntent4.putExtra("alarm", false);
                            tempIntent4.putExtra("ALARM_URL ", "com.nordaza.code.activity.music.alarm.kts");
                            tempIntent4.putExtra("CHOOSE_BOOK", netBookModel);//把选择的课本传给下一个activity
                            PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                            // The listen data is saved before the activity starts, so it is in
                            // place when DetailActivityRN starts.
                            NetBookModel.saveListenData(netBookModel.getBookId(), netBookModel);
                            Log.w("url==l" + netBookModel);
                            getCurrentActivity().startActivity(tempIntent4);
                        } else {
                            // 无网络时只有本地已有资源才能进入
                            if (new File(filePath).exists()) {
                                Intent tempIntent3 = new Intent(getCurrentActivity(), DetailActivityRN.class);
                                tempIntent3.putExtra("alarm", false);
                                tempIntent3.putExtra("ALARM_URL ", "com.nordaza.code.activity.music.alarm.kts");
                                tempIntent3.putExtra("CHOOSE_BOOK", netBookModel);//把选择的课本传给下一个activity
                                PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                                NetBookModel.saveListenData(netBookModel.getBookId(), netBookModel);
                                Log.w("url==l" + netBookModel);
                                getCurrentActivity().startActivity(tempIntent3);
                            } else {
                                ToastUtil.superToast(getCurrentActivity(), "网络有问题哦");
                            }
                        }
                    }
                    break;
                case 4:
                    netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    Log.w("url==PRACTIVE_UNITLIST" + netBookModel);
                    Intent tempIntent5 = new Intent(getCurrentActivity(), PracticeUnitActivity.class);
                    tempIntent5.putExtra("CHOOSE_BOOK", netBookModel);//把选择的课本传给下一个activity
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    getCurrentActivity().startActivity(tempIntent5);
                    break;
                case 5:
                    Intent mintent6 = new Intent(getCurrentActivity(), NewReadLevelDetailActivity.class);
                    NewReadBookStoreEntity newReadBookStoreEntity = ModelParser.parseModel(jsonData, NewReadBookStoreEntity.class);
                    mintent6.putExtra("new_read_book_detail", newReadBookStoreEntity);
                    // Cases 5 and 6 reset the "appid" preference to 0 before opening the new-read
                    // screens.
                    PreferencesUtil.putPreferences(String.valueOf("appid"), 0);
                    getCurrentActivity().startActivity(mintent6);
                    break;
                case 6:
                    NewReadBook newReadBook = ModelParser.parseModel(jsonData, NewReadBook.class);
                    setBackNative(null, null);
                    Intent mintent7 = new Intent(getCurrentActivity(), NewReadChooseActivity.class);
                    mintent7.putExtra("NEWREADBOOK", newReadBook);
                    PreferencesUtil.putPreferences(String.valueOf("appid"), 0);
                    getCurrentActivity().startActivity(mintent7);
                    break;
                case 7:
                    Intent mintent8 = new Intent(getCurrentActivity(), LookAndSayActivity.class);
                    netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    mintent8.putExtra("CHOOSE_BOOK", netBookModel);
                    mintent8.putExtra(Config.LOOKANDSAY_FROM, "2");
                    getCurrentActivity().startActivity(mintent8);
                    break;
                case 8:
                    Intent mintent9 = new Intent(getCurrentActivity(), PointRead.class);
                    netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    Log.w("url==PICTURE_TOUCH_READ" + netBookModel);
                    Log.w("url==PointRead=" + netBookModel.getBookId());
                    mintent9.putExtra("CHOOSE_BOOK", netBookModel);
                    setBackNative(null, null);
                    getCurrentActivity().startActivity(mintent9);
                    break;
                case 9:
                    Intent mintent10 = new Intent(getCurrentActivity(), ReadActivity.class);
                    netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    mintent10.putExtra("CHOOSE_BOOK", netBookModel);
                    setBackNative(null, null);
                    // A toast is shown before ReadActivity starts.
                    ToastUtil.superToast(getCurrentActivity(), "人教版本点读给的资源 是早晚听课文资源 ");
                    getCurrentActivity().startActivity(mintent10);
                    break;
                case 13:
                    Intent mintent11 = new Intent(getCurrentActivity(), TouchReadActivity.class);
                    netBookModel = ModelParser.parseModel(jsonData, NetBookModel.class);
                    PreferencesUtil.putPreferences("RN_BOOK", netBookModel.getBookId());
                    Log.w("url==TouchReadActivity" + netBookModel);
                    mintent11.putExtra("CHOOSE_BOOK", netBookModel);
                    setBackNative(null, null);
                    getCurrentActivity().startActivity(mintent11);
                    break;
                case 50:
                    Intent mintent4 = new Intent(getCurrentActivity(), NativeDemo.class);
                    // Params go to NativeDemo twice: as their string form and as a Bundle built by
                    // BundleConverter. A null params map throws here and reaches the callback.
                    mintent4.putExtra("kutingshuo_jump_activity_action_json", params.toString());
                    setBackNative("", null);
                    Log.d("paybundle", params.toString());
                    mintent4.putExtra("kutingshuo_jump_activity_action_json_pay_bud", BundleConverter.toBundle(params));
                    getCurrentActivity().startActivity(mintent4);
                    break;
                case 35:
                    Intent intent = new Intent(getCurrentActivity(), ReportActivity.class);
                    getCurrentActivity().startActivity(intent);
                    break;
                case 12:
                    Log.w("url==jsonData", "\njsonData" + jsonData.toString());
                    WeiKeEntity weiKeEntity = ModelParser.parseModel(jsonData, WeiKeEntity.class);
                    if (!CheckUtil.isEmpty(weiKeEntity.getUrl())) {
                        Intent intent5 = new Intent(getCurrentActivity(), WeiKeVideoActivity.class);
                        intent5.putExtra(Config.WEIKE_UNIT_NAME, weiKeEntity);
                        getCurrentActivity().startActivity(intent5);
                    } else {
                        ToastUtil.superToast(getCurrentActivity(), "视频播放地址错误");
                    }
                    break;
                case 27:
                    Uri uri = Uri.parse("market://details?id=" + getCurrentActivity().getPackageName());
                    Intent marketintent = new Intent(Intent.ACTION_VIEW, uri);
                    marketintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getCurrentActivity().startActivity(marketintent);
                    break;
                case 31:
                    // Case 31 runs all three score-list updates in the order 1000, 1004, 1001.
                    // Cases 32 to 34 each run one of them.
                    ServiceKTS.updateScoreList(1000);
                    ServiceKTS.updateScoreList(1004);
                    ServiceKTS.updateScoreList(1001);
                    break;
                case 32:
                    ServiceKTS.updateScoreList(1000);
                    break;
                case 33:
                    ServiceKTS.updateScoreList(1004);
                    break;
                case 34:
                    ServiceKTS.updateScoreList(1001);
                    break;
                case 24:
                    SchoolEntity schoolEntity = ModelParser.parseModel(jsonData, SchoolEntity.class);
                    Log.w("url==schoolentity" + jsonData);
                    // The class screen is chosen by the parsed fields. All three empty opens the
                    // join screen. A class id shorter than 8 characters with a group, for example
                    // "1234" with group "g", opens the confirm screen. A class id of exactly 8
                    // characters opens the update screen with the entity. Any other combination
                    // starts nothing.
                    if (CheckUtil.isEmpty(schoolEntity.getClassId()) && CheckUtil.isEmpty(schoolEntity.getGroup()) && CheckUtil.isEmpty(schoolEntity.getSchool())) {
                        Intent schoolintent1 = new Intent(getCurrentActivity(), SJoinClassActivity.class);
                        getCurrentActivity().startActivity(schoolintent1);
                    } else if (schoolEntity.getClassId().length() < 8 && !CheckUtil.isEmpty(schoolEntity.getGroup())) {
                        Intent s1 = new Intent(getCurrentActivity(), ConfirmClassActivity.class);
                        getCurrentActivity().startActivity(s1);
                    } else if (schoolEntity.getClassId().length() == 8) {
                        Intent s1 = new Intent(getCurrentActivity(), SUpdateClassActivity.class);
                        s1.putExtra("msg", schoolEntity);
                        getCurrentActivity().startActivity(s1);
                    }
                    break;
                case 22:
                    // Shows the progress bar and starts the background wipe. The bar is closed
                    // later through message 1.
                    clearAllData();
                    break;
                case 21:
                    AutoUpdateEntity updateEntity = ModelParser.parseModel(jsonData, AutoUpdateEntity.class);
                    if (!CheckUtil.isEmpty(updateEntity.getPath())) {
                        Log.w("AutoUpdateEntity" + jsonData);
                        // The download is started with true only when status equals "0" and false
                        // otherwise. An empty path only logs and downloads nothing.
                        UpdateDialog.goToDownload(getCurrentActivity(), updateEntity.getPath(), updateEntity.getStatus().compareTo("0") == 0 ? true : false);
                    } else {
                        Log.w("AutoUpdateEntity null" + jsonData);
                    }
                    break;
                case 40:
                    UserMsgModel checkCodeMsg = ModelParser.parseModel(jsonData, UserMsgModel.class);
                    // The parsed user replaces the shared Token user before putUserMsg persists
                    // it, and USER_LOGIN is set to 1.
                    Token.getInstance().userMsgModel = checkCodeMsg;
                    Log.w("url==上传课本成绩" + checkCodeMsg);
                    Token.getInstance().userMsgModel.putUserMsg();
                    PreferencesUtil.putPreferences("USER_LOGIN", 1);
                    // This query runs on the calling thread. A DbException here is caught by the
                    // outer catch and sent to the callback.
                    final List<UserMessageModel> userlist = BaseApplication.getInstance().dbManager.findAll(Selector.from(UserMessageModel.class).where(WhereBuilder.b("userid", "==", "")));
                    if (userlist.size() > 0) {//处理没有用户信息的数据
                        Log.w("url==", "" + userlist);
                        // UserMessageModel rows stored with an empty userid are passed to
                        // saveOrUpdateListLogin with the logged-in USER_ID_LOGIN.
                        UserMessageModel.saveOrUpdateListLogin(userlist, PreferencesUtil.getPreferences("USER_ID_LOGIN", ""));
                    }
                    // The course and practice queries run on a separate thread, so toNative
                    // returns before they finish. Their DbException is only printed and never
                    // reaches JavaScript.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<NewCourseModel> list = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class).where(WhereBuilder.b("studentId", "==", "")));
                                List<PracticeQuestionXML> practicelist = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeQuestionXML.class).where(WhereBuilder.b("studentId", "==", "")));
                                Log.w("url==上传课本成绩", "" + list.size());
                                // Only one branch runs. When course rows with an empty studentId
                                // exist, practice rows are not handled in this call even if they
                                // also exist.
                                if (list.size() > 0) {
                                    NewCourseModel.getAllCouseNoLoadList(0, PreferencesUtil.getPreferences("USER_ID_LOGIN", ""));
                                    BaseActivity.updateBookScoreList();
                                } else if (practicelist.size() > 0) {
                                    PracticeQuestionXML.getAllCouseNoLoadList(0, PreferencesUtil.getPreferences("USER_ID_LOGIN", ""));
                                    BaseActivity.updateBookScoreList();
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    break;
                case 41:
                    UserMsgModel.clearUserMsg();
                    // Logging out stores a user whose fields are all set to empty strings, then
                    // persists it in place of the previous user.
                    UserMsgModel checkCodeMsg1 = new UserMsgModel();
                    checkCodeMsg1.setId("");
                    checkCodeMsg1.setName("");
                    checkCodeMsg1.setPassword("");
                    checkCodeMsg1.setMobile("");
                    checkCodeMsg1.setNickname("");
                    checkCodeMsg1.setType("");
                    checkCodeMsg1.setUid("");
                    checkCodeMsg1.setMd("");
                    Token.getInstance().userMsgModel = checkCodeMsg1;
                    Token.getInstance().userMsgModel.putUserMsg();
                    // QQ and WeChat authorizations are removed through the Umeng share API. A null
                    // listener means the result is not observed.
                    UMShareAPI.get(getCurrentActivity()).deleteOauth(getCurrentActivity(), SHARE_MEDIA.QQ, null);
                    UMShareAPI.get(getCurrentActivity()).deleteOauth(getCurrentActivity(), SHARE_MEDIA.WEIXIN, null);
                    break;
                case 42:
                    UID uid = ModelParser.parseModel(jsonData, UID.class);
                    String uuid = uid.getUuid();
                    PreferencesUtil.putPreferences("UUID", uuid);
                    String deviceid = PreferencesUtil.getPreferences("DEVICE_ID", "");
                    // The UUID is saved before posting, and the post sends it with the stored
                    // DEVICE_ID. The empty callback ignores the server response.
                    NetLoading.getInstance().postUmengInfo(getCurrentActivity(), deviceid, uuid, new RequestInfo.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int requestCode, String resultjson, boolean isCache) {

                        }
                    });
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only the exception message is passed, so JavaScript sees a single error argument. A
            // successful call never invokes the callback.
            jumpCallBack.invoke(e.getMessage());
        }
    }

    /**
     * Creates the handler at most once. Passing the activity's main looper means handleMessage
     * runs on the main thread, even when setHandlerMessage is called from the clearing thread.
     */
    private void initHandler() {
        if (CheckUtil.isEmpty(handlerclear)) {
            handlerclear = new Handler(getCurrentActivity().getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    // Message 0 starts a wipe and message 1 closes the progress bar. Other values
                    // are ignored.
                    switch (message.what) {
                        case 0:
                            startClear();
                            break;
                        case 1:
                            NetRequest.getInstance().closeProgressBar(true);
                            break;
                    }
                }
            };
        }
    }

    /**
     * The wipe runs off the main thread. The home folder is deleted, then recreated, so later
     * downloads still have a directory to write into.
     */
    private void startClear() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteQuietlyFils(new File(BaseApplication.getInstance().getFileHomePath()));
                FileUtils.mkHomeDir(BaseApplication.getInstance().getFileHomePath());
                try {
                    // Waits one second after the folder is recreated before sending message 1 to
                    // close the progress bar.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setHandlerMessage(1);
            }
        }).start();
    }

    private void clearAllData() {
        // The bar must open before the wipe thread starts, because that thread's message 1 is what
        // closes it.
        NetRequest.getInstance().startProgressBar(getCurrentActivity(), "清理中...", true, true);
        startClear();
    }

    /**
     * Creates the handler on demand, then sends the message only if a handler now exists. When
     * none does, the message is dropped silently.
     */
    public void setHandlerMessage(int message) {

        if (CheckUtil.isEmpty(handlerclear)) {
            initHandler();
        }
        if (!CheckUtil.isEmpty(handlerclear)) {
            handlerclear.sendMessage(Message.obtain(null, message));
        }

    }


    @ReactMethod
    public void getBackNative(final Callback jumpCallBack) {
        // With an empty jumpType, the callback gets null and the JSON of a fresh NetBookModel.
        // Otherwise it gets jumpType and the JSON of backModle.
        if (CheckUtil.isEmpty(jumpType)) {
            jumpCallBack.invoke(null, new NetBookModel().toJsonString());
        } else {
            jumpCallBack.invoke(jumpType, backModle.toJsonString());
        }
    }

}
