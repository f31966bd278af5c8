/*
 * Shared constant keys for preferences, intent extras and broadcasts, plus the numeric jump codes
 * exchanged with the React Native side.
 */
package com.nordaza.kutingshuo.base;

public class RNConfig {


    //压缩包、语音库目录
    public static String SPEACH_LIB_DIR = "data";
    /**
     * Preference key under which BaseApplication stores the installed version code.
     */
    public static final String VERSIONCODE = "version_code_msg";
    public static final String RECORDER_MSG = "recordermsg";



    /**
     * Used both as the broadcast action BaseReactActivity listens for and as the name of the int
     * extra it reads from that broadcast.
     */
    public static final String JUMP_ACTIVITY_ACTION = "kutingshuo_jump_activity_action";
    //JS向NAV传值的BUD标签和标签值的集合
    public static final String JUMP_ACTIVITY_ACTION_PAY_BUD = "kutingshuo_jump_activity_action_json_pay_bud";
    /**
     * NativeDemo reads a JSON string under this key and a parameter bundle under the PAY_BUD key
     * above.
     */
    public static final String JUMP_ACTIVITY_ACTION_PAR = "kutingshuo_jump_activity_action_json";

    public static final int RESULT_ACTIVITY_CODE=1000;

    /**
     * Default jump action when a broadcast carries no JUMP_ACTIVITY_ACTION extra; it shares the
     * value 1000 with RESULT_ACTIVITY_CODE.
     */
    public static final int ACTON_JUMP_INIT = 1000;
    public static final int ACTON_JUMP_RECORDER = 1001;


    /**
     * Codes come in groups with gaps between them: 0 to 13 for content screens, 20 to 27 for app
     * utilities, 30 to 35 for updates and reports, 40 to 42 for user data, and 50 for the demo.
     */
    public class RNJUMP_ITEM {
        public static final int NATIVE_WEBVIEW = 0; // jumpdata为json格式数据 包含 url title 参数
        public static final int BOOK_TEXT_UNITLIST = 1;//课文朗读
        public static final int BOOK_READ_UNITLIST = 2;//唱读训练
        public static final int BOOK_LISTEN_UNITLIST = 3;//同步听力考试
        public static final int PRACTIVE_UNITLIST = 4;//同步练习
        public static final int PICTURE_BOOKS = 5;//绘本列表
        public static final int PICTURE_BOOK_OPEN = 6;//绘本列表进入绘本
        public static final int PICTURE_BOOK_READ = 7; //绘本皮肤,绘本阅读
        public static final int PICTURE_TOUCH_READ = 8; //绘本皮肤,绘本触读
        public static final int PICTURE_OLD_TOUCH_READ = 9; //绘本皮肤,绘本触读
        public static final int CHOOSE_MATERIAL_LISTEN = 10;//选材听力
        public static final int CHOOSE_MATERIAL_TOUCH_READ = 11;//选材触读
        public static final int WEIKE_VIDEO = 12;//微课视频
        public static final int KTS_TOUCHREADING = 13;//触读新皮肤
        public static final int HELP_CENTER = 20;//帮助中心
        public static final int CHECK_VERSION = 21;//检查版本
        public static final int CLEAR_RESOURCE = 22;//清空缓存
        public static final int ACTIVATI_CODE = 23;//兑换激活码
        public static final int SCHOOL = 24;//取选校信息（纯数据）
        public static final int MY_COTENT = 25;//关于我们
        public static final int FEED_BACK = 26; //意见反馈
        public static final int MARKE_TO_SCORE = 27; //去评分
        public static final int UPDATE_ALL_CHECK = 30; //更新所有的检测数据
        public static final int UPDATE_ALL_COURSE = 31; //更新所有的教材类等目录结构的数据
        public static final int UPDATE_ALL_BOOK = 32; //更新所有的资源包
        public static final int UPDATE_ALL_READ = 33; //更新所有的唱读数据
        public static final int UPDATE_ALL_PRACTICE = 34; //更新所有的练习数据
        public static final int USER_REPORT = 35; //用户报告
        public static final int USER_MSG = 40; //用户获取缓存数据
        public static final int USER_EXI_MSG = 41; //用户保存缓存数据
        public static final int PHONE_SAVE_UUID = 42; //把唯一标示符的值保存在手机
        /**
         * The value NativeDemo sends back through setBackNative, as the string "50".
         */
        public static final int DEMO = 50; //demo

    }

    /**
     * Four asset folder names.
     */
    public static final String[] ASSETPATHS = {"sound", "materials", "models", "temp"};


}
