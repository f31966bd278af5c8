/*
 * Gathers the app's shared constants in one class: string keys and action names, integer codes for
 * pages, services and screen results, server base addresses, and a few length and timing limits.
 * Nothing here runs; other code reads these fields so that the side that writes a value and the
 * side that reads it agree on the same value. The static final String and int fields are
 * compile-time constants, so their values are copied into each class that reads them, and a change
 * needs those classes recompiled. Fields declared only static are read at run time and can be
 * reassigned, and every reader then sees the new value. Matching always happens on the stored
 * value, which in many fields differs from the field name.
 */
package com.nordaza.code.base;

/**
 * 系统配置
 */
public class Config
{

    /**
     * The value already ends with the scheme separator, so anything appended to it must not add
     * another one.
     */
    public static final String SCHEME_DATE = "sharekutingshuo://";
    /**
     * Declared without final, like the other String fields in this first block, so it is not a
     * compile-time constant and each reader loads its current value at run time.
     */
    public static String SHOW_LEFT_BUTTON = "SHOW_LEFT_BUTTON";
    public static String WEIKE_UNIT_NAME="weike_unitname";
    public static String SHOW_LEFT_BUTTON_NAME = "SHOW_LEFT_BUTTON_NAME";
    /**
     * The ten LOOKANDSAY_READING_UNIT* keys all start with this same stored value and differ only
     * in their suffix, so each must keep a distinct full value; exact string comparison is what
     * keeps them apart.
     */
    public static String LOOKANDSAY_READING_UNIT="lookandsay_reading_unit";
    /**
     * Stored in upper case, unlike its lower-case neighbours; string keys compare
     * case-sensitively, so it never equals a lower-case spelling of the same words.
     */
    public static String PRACTICE_MO_READING_UNIT="PRACTICE_MO_READING_UNIT";
    public static String LOOKANDSAY_READING_UNIT_NAME="lookandsay_reading_unitname";
    /**
     * The stored value ends in "ispoint", not "type", so code must use this field rather than a
     * string guessed from the name.
     */
    public static String LOOKANDSAY_READING_UNIT_TYPE="lookandsay_reading_unit_ispoint";
    public static String LOOKANDSAY_READING_UNIT_SUB="lookandsay_reading_unit_item_sub";
    public static String LOOKANDSAY_READING_UNIT_ITEM="lookandsay_reading_unit_item";
    public static String LOOKANDSAY_READING_UNIT_PATH="lookandsay_reading_unit_path";
    public static String LOOKANDSAY_READING_UNIT_ITEM_IMG="lookandsay_reading_unit_item_img";
    public static String LOOKANDSAY_READING_UNIT_ITEM_CLICK="lookandsay_reading_unit_item_click";
    public static String LOOKANDSAY_READING_UNIT_VIDEO="lookandsay_reading_unitvideo";
    public static String LOOKANDSAY_READING_UNIT_BOOK_ID="lookandsay_reading_unit_bookid";
    public static String PRACTICE_LOAD_FROM="practice_load_from";
    public static String LOOKANDSAY_FROM="LOOKANDSAY_FROM";
    public static String SECTION_ID="section_id";
    public static String UNIT_ID="UNIT_ID";
    /**
     * A bare relative name with no separator, so any path it is joined to must supply the slash
     * between them.
     */
    public static String SPEACH_LIB_DIR="data";
    /**
     * final fixes only the array reference; its four elements can still be overwritten, and such a
     * change is seen everywhere the array is read.
     */
    public static final String[] ASSETPATHS = {"sound", "materials", "models", "temp"};
    //************************************服务状态*************************************************//
    public static String SERVICE_START_TYPE="SERVICE_START_TYPE";
    //服务关闭
    public static final int SERVICE_STOP = 0;
    //服务使用时上传
    public static final int SERVICE_UPLOAD_UNIT = 1000;
    //服务使用时上传
    public static final int SERVICE_UPLOAD_PRACTICE = 1001;
    //服务使用时下载
    public static final int SERVICE_DOWNLOAD_UNIT = 1002;
    //服务使用时下载
    public static final int SERVICE_DOWNLOAD_PRACTICE = 1003;
    //服务使用时上传
    public static final int SERVICE_UPLOAD_UNIT_READ = 1004;
    //服务使用时更新和初始化
    public static final int SERVICE_INIT_AND_UPDATE_UNIT = 999;
    //服务使用初始化
    public static final int SERVICE_INIT_AND_UPDATE_DATE = 998;
    /**
     * A String key, unlike the int service codes just above it, which run from 998 to 1004 plus 0
     * for stop and are all distinct within that group.
     */
    public static String SERVICE_UPLOAD_SENCE_SCORE="SERVICE_UPLOAD_SENCE_SCORE";
    public static String PRACTICE_LOAD_FROM_ITEM="practice_load_from_item";
    public static String PRACTICE_LOAD_FROM_SUB_ITEM="practice_load_from_sub_item";
    public static String PRACTICE_LOAD_FROM_ITEM_COURSEID="practice_load_from_item_courseID";
    /**
     * The stored value mixes a lower-case prefix with the upper-case name, so retyping it from the
     * field name gives a different key.
     */
    public static String PRACTICE_REDO_STATUS="practice_PRACTICE_REDO_STATUS";
    /**
     * The value names an answer status, which the field name leaves out; always pass the field
     * itself.
     */
    public static String PRACTICE_LOAD_FROM_STATUS="practice_load_from_answer_status";
    public static String PRACTICE_COUNT="PRACTICE_COUNT";
    public static String PRACTICE_ID="PRACTICE_ID";
    public static String PRACTICE_SENTENCE_ID="PRACTICE_SENTENCE_ID";
    public static String PRACTICE_MESSAGE="PRACTICE_MESSAGE";
    /**
     * final, unlike the practice keys above it, so its value is inlined into readers at compile
     * time; it holds a single lower-case word rather than a prefixed key.
     */
    public static final String PRACTICE_TYPE = "practice";
    //************************************服务广播跳转**********************************************//
    public static String ACTION_MUSIC = "action_music";
    /**
     * ACTION_MUSIC's value is a prefix of this one, so the two stay apart only under exact string
     * comparison.
     */
    public static String ACTION_MUSIC_DOWNLOAD_FAIL="action_music_download_fail";
    public static String ACTION_POINTREAD="action_pointread";
    public static String ACTION_TOUCHREAD="action_touchpointread";
    /**
     * The values in this group end in ".msg", and several share nothing with their field name, so
     * senders and receivers must both refer to the field.
     */
    public static String ACTION_NEWREADBOOK="action_newreadbook.msg";
    public static String ACTION_ReadActivity="bookstorefragment.msg";
    public static String FILE_PATH="file_path";//解压文件
    public static String ACTION_NEW_READACTIVITY="downbookselftfragment.msg";
    public static String ACTION_NEW_LIB_READACTIVITY="ACTION_NEW_LIB_READACTIVITY.msg";
    //************广播跳转******************//
    public static final String ACTION_SHOW_PAY_HINT = "action_show_pay_hint";//（广播）
    public static final String ACTION_CHANGE_PAGE = "action_change_page";
    public static final String ACTION_CHANGE_UPDATE = "action_change_update";
    public static final String ACTIVITY_CHANGE_FRAGMENT = "ACTIVITY_CHANGE_FRAGMENT";
    /**
     * PAGE_STUDY through PAGE_SHOUPDAT_END take the values 0 to 6 with no gaps or repeats among
     * themselves; a new page code that keeps this pattern takes 7.
     */
    public static final int PAGE_STUDY = 0;
    public static final int PAGE_REPORT = 1;
    public static final int PAGE_SERVICE = 2;
    public static final int PAGE_FINISH = 3;
    public static final int PAGE_SHOUPDAT_DIALOG = 4;
    /**
     * Shares the value 0 with PAGE_STUDY and is declared among the page codes, so an int compared
     * against both sets cannot be told apart by value alone.
     */
    public static final int ACTION_CHANGE_UPDATE_D = 0;
    /**
     * A String action name placed between int page codes; its value equals its field name.
     */
    public static final String ACTION_CHANGE_PAGE_D_PROGRESS = "ACTION_CHANGE_PAGE_D_PROGRESS";
    /**
     * Continues the page numbering: PAGE_SHOUPDAT_DIALOG is 4, this is 5, and PAGE_SHOUPDAT_END is
     * 6.
     */
    public static final int PAGE_SHOUPDAT_DIALOG_PROGRESS = 5;
    public static final int PAGE_SHOUPDAT_END = 6;
    //************************************音频界面相关接口广播网络状态***************************************//
    /**
     * 音乐
     */
    public static final String ACTIVITY_INTENT_READLISTEN = "ACTIVITY_INTENT_READLISTEN151";
    /**
     * The value of ACTIVITY_INTENT_READLISTEN above ends in the digits 151, like
     * ACTIVITY_INTENT_CODE_READLISTEN, but as a String it never equals that int code.
     */
    public static final String ACTIVITY_INTENT_READLISTEN_BOOK = "ACTIVITY_INTENT_READLISTEN_BOOK";
    /** 信息和播放 */
    public static final String ACTION_UPDATE_PROGRESS = "action_update_progress";
    /**
     * Pairs with ACTION_UPDATE_PROGRESS above; both values are lower-case forms of their field
     * names.
     */
    public static final String ACTION_UPDATE_DURATION = "action_update_duration";
    /**
     * 播放结束
     */
    public static final String ACTION_SHOW_PLAY_END = "action_show_playends";
    /**
     * 更新最新播放
     */
    public static final String ACTION_UPDATE_CURRENT_MUSIC = "action_update_current_music";
    /**
     * 更新播放列表
     */
    public static final String ACTION_UPDATE_MUSIC_LIST = "action_update_music_list";
    /**
     * 更新闹钟时间
     */
    public static final int INTENT_MUSIC_TO_ALARM = 123;
    /** 更新播放时间 */
    public static final String UPDATE_CURRENT_DURATION = "update_current_duration";
    /**
     * 进入播放
     */
    public static final int ACTIVITY_INTENT_CODE_READLISTEN = 151;
    /**
     * The ACTIVITY_INTENT_CODE_* values are 100, 101, 150, 151, 152, 153 and 160, each distinct
     * within that group, so a result handler can switch on them without two cases clashing.
     */
    public static final int ACTIVITY_INTENT_CODE_PRACTIVE = 100;
    public static final int ACTIVITY_INTENT_CODE_POINTREAD = 101;
    public static final int ACTIVITY_INTENT_CODE_CART = 150;
    public static final int ACTIVITY_INTENT_CODE_READEND = 160;
    /**
     * 进入明细
     */
    public static final int ACTIVITY_INTENT_CODE_READLISTENE = 152;
    /**
     * 跳转到更多音频
     */
    public static final int ACTIVITY_INTENT_CODE_READLISTEN_MORE = 153;
    /**
     * 播放圈子停用、启用操作
     */
    public static final String ACTION_PLAY_STOP = "action_play_stop";
    /**
     * Distinct from ACTION_PLAY_STOP and ACTION_MUSIC_MODE, so each of the three action names can
     * be matched on its own.
     */
    public static final String ACTION_MUSIC_NEXT_PREVIOUS = "action_music_next_previous";
    /**
     * 播放模式设置
     */
    public static final String ACTION_MUSIC_MODE = "action_music_mode";
    /**
     * Equals ACTIVITY_INTENT_CODE_PRACTIVE (100) though it belongs to another group; neither this
     * value nor RECORDER_TIMER_NUM has a unit recorded here.
     */
    public static final int RECORDER_TIMER = 100;
    public static final int RECORDER_TIMER_NUM = 10;
    /**
     * 正式URL
     */
    public static final String HOME_URL = "http://www.app.example/";
    /**
     * HOME_URL and SERVER_URL end with a slash while SERVER_FILE_URL does not; for example
     * SERVER_URL + "a" yields a path under the host, but SERVER_FILE_URL + "a" runs the host and
     * path together unless the appended part begins with a slash.
     */
    public static final String SERVER_URL = "http://api.app.example/";// 对外
    public static final String SERVER_FILE_URL = "http://file.app.example";// 对外
    /**
     * Read as milliseconds, 5000 is five seconds; being an int, it compares directly with int
     * durations.
     */
    public static final int SLOW_REQUEST_THRESHOLD_MS = 5000;
    /**
     * 登录
     */
    public static final String WHO_LOAD = "WHO_LOAD";
    public static final String TEACHER_LOAD = "TEACHER_LOAD";
    /**
     * At 10001 and 10002, these two codes lie above every other int in this class (the next
     * highest is 3001), so they cannot collide with any request, result, page or service code.
     */
    public static final int QQ_LOAD = 10001;
    public static final int WEIXIN_LOAD = 10002;
    public static final String OPEN_ID = "OPEN_ID";
    public static final String UUID = "UUID";
    public static final String DEVICE_ID = "DEVICE_ID";
    /**
     * 首页获取数据
     */
    public static final String COUNT_PRACTICE_SUM = "count_practice_sum";
    /**
     * The COUNT_*_SUM keys hold lower-case forms of their names; POINTREAD_POSITION sits among
     * them with an upper-case value.
     */
    public static final String COUNT_BOOK_SUM = "count_book_sum";
    public static final String COUNT_LISTEN_SUM = "count_listen_sum";
    public static final String COUNT_READBOOK_SUM = "count_readbook_sum";
    public static final String COUNT_NEWREAD_SUM = "count_newread_sum";
    public static final String POINTREAD_POSITION = "POINTREAD_POSITION";
    public static final String COUNT_HIGHLIGHTSREAD_SUM = "count_highlightsread_sum";
    public static final String COUNT_HOMEWORK_SUM = "count_homework_sum";
    /**
     * coolcatread
     */
    public static final String COUNT_COOLCATREAD_SUM = "count_coolcatread_sum";
    public static final String COUNT_COOLCATREAD_TASTE_SUM = "count_coolcatread_taste_sum";
    public static final String COOL_CAT_TASTE_DISPLAY = "cool_cat_taste_display";//是否显示酷猫体验卡
    /**
     * 添加书架
     */
    public static final String CHOOSE_BOOK_SELECT = "CHOOSE_BOOK";
    public static final String CHOOSE_BOOK_USERID = "CHOOSE_BOOK_USERID"; // 用户ID
    public static final String CHOOSE_BOOK_NAME = "USER_CHOOSE_BOOK_NAME"; // 用户选择的书名
    public static final String BUY_STATUS = "buystatus"; // 购书状态
    public static final String CHOOSE_BOOK_MATERIAL_ID = "CHOOSE_BOOK_MATERIAL_ID"; // 用户选择的书MATERIAL_ID
    public static final String CHOOSE_BOOK_IMG = "USER_CHOOSE_BOOK_NAME_IMG"; // 用户选择的书IMG
    public static final String CHOOSE_BOOK_GRADE = "USER_CHOOSE_BOOK_NAME_GRADE"; // 用户选择的书年级
    public static final String CHOOSE_BOOK_BUY = "USER_CHOOSE_BOOK_NAME_BUY"; // 用户选择的书购买状态
    public static final String NOIMPROVEINFO = "NOIMPROVEINFO"; // 用户是否提交
    /**
     * This holds "USER_CHOOSE_BOOK", while CHOOSE_BOOK_SELECT holds "CHOOSE_BOOK"; one field's
     * name is the other's value, so a key typed by hand from a field name reads the wrong entry.
     */
    public static final String CHOOSE_BOOK = "USER_CHOOSE_BOOK"; // 用户数据
    public static final String CHOOSE_BOOK_PRICE = "CHOOSE_BOOK_PRICE"; // 价钱
    public static final String CHOOSE_BOOK_COUNT = "CHOOSE_BOOK_COUNT"; // 内容数量
    public static final String CHOOSE_BOOK_PHOTO = "CHOOSE_BOOK_PHOTO"; // 图片
    /**
     * Five keys extend the stored value of CHOOSE_BOOK_NAME with a suffix (_IMG, _GRADE, _BUY,
     * _IMG_HEAD, _IMG_CENTER); only exact comparison keeps them apart from it.
     */
    public static final String CHOOSE_BOOK_IMG_HEAD = "USER_CHOOSE_BOOK_NAME_IMG_HEAD";
    public static final String CHOOSE_BOOK_IMG_CENTER = "USER_CHOOSE_BOOK_NAME_IMG_CENTER";
    /**
     * 作业
     */
    public static final String HOMEWORK_SRC="homework_src";
    public static final String HOMEWORK_BOOK_NAME="homework_book_name";
    //作业列表回调
    public static final int HOMEWORK_LIST_BACK=1004;
    /**
     * Its value begins with the full value of HOMEWORK_IS_BOOK_PRACTICE on the next line; under
     * exact matching they are separate keys.
     */
    public static final String HOMEWORK_IS_BOOK_PRACTICE_REDO="HOMEWORK_IS_BOOK_PRACTICE_REDO";
    public static final String HOMEWORK_IS_BOOK_PRACTICE="HOMEWORK_IS_BOOK_PRACTICE";
    public static final String IS_FROM_HOMEWORK_PRACTICE="is_from_homework_practice";
    public static final String IS_FROM_HOMEWORK_LIST="is_from_homework_list";
    /**
     * 作业加班级
     */
    public static final int HOMEWORK_JOIN_CLASS_REQUESTCODE=1000;//作业加班级跳转
    /**
     * The request code above is 1000 and this result code is 1001, which are also the values of
     * SERVICE_UPLOAD_UNIT and SERVICE_UPLOAD_PRACTICE; codes in different groups overlap, so a
     * value means something only together with the place it is read.
     */
    public static final int HOMEWORK_JOIN_CLASS_RESULTCODE=1001;//作业加班级作业列表返回
    /**
     * 作业list到answer
     */
    public static final int HOMEWORK_LIST_TO_WORK_REQUESTCODE=1002;
    /**
     * 作业list填写报告结果
     */
    public static final int HOMEWORK_TASK_TO_REPORT=3001;
    /**
     * HOMEWORK_TASK_TO_REPORT just above is 3001, clear of the 1000-range and 2000-range homework
     * codes.
     */
    public static final String REPORT_RESET="REPORT_RESET";
    public static final String HOMEWORK_TASK_ID="homework_task_id";
    public static final String HOMEWORK_TASK_IS_UNIT_ID="homework_task_isunit_id";
    /**
     * The stored value spells the first word differently from the field name; only the value
     * matters when matching.
     */
    public static final String REGISTRE_TO_INFO="register_to_info";
    public static final String IMPROVE_USER_INFO="IMPROVE_INFO";
    /**
     *作业答题跳转
     */
    public static final int HOMEWORK_TO_ANSWER_REQUESTCODE=2001;
    /**
     * Forms a pair with the 2001 request code above, one apart, like the 1000 and 1001 pair for
     * joining a class.
     */
    public static final int HOMEWORK_TO_ANSWER_RESULTCODE=2002;
    public static final String HOMEWORK_TO_ANSWER_BACK_CHOOSEITEM="homework_to_answer_back_chooseitem";
    public static final String HOMEWORK_TO_ANSWER_BACK_CHOOSESUBITEM="homework_to_answer_back_choosesubitem";
    //公告广告
    public static final String BANNER_SHARE_INFO="banner_share_info";
    public static final String Contest_SHARE_INFO="contest_share_info";
    //阅读结束
    public static final String READ_END_PARTITON="READ_END_PARTITON";
    public static final String READ_END_PARTITON_ISREAD="READ_END_PARTITON_ISREAD";
    /**
     * At 180 it lies above every ACTIVITY_INTENT_CODE_* value, the highest of which is 160.
     */
    public static final int STUDY_LOOKANDSAY_BACK=180;
    /**
     * 购买，支付
     */
    public static final String SHOPPING_CART_LIST="SHOPPING_CART_LIST";
    public static final String SHOPPING_CART_PAY_SUCCESS="SHOPPING_CART_PAY_SUCCESS";
    //后台下载和解压
    public static final String DOWNLOAD_SECCESSFUL="DOWNLOAD_SECCESSFUL";
    public static final String CHOOSE_LISTEN_BOOK_ALARM="CHOOSE_LISTEN_BOOK_ALARM";
    //登录数据
    public static final String USER_LOGIN = "USER_LOGIN";//true登录
    /**
     * Most login keys add _LOGIN to the field name in their value; USER_PASS_LIGHT,
     * USER_LOGIN_TYPE, USER_LOGIN_MD, USER_LOGIN_UID and USER_OTHER_LOGIN do not.
     */
    public static final String USER_NAME = "USER_NAME_LOGIN";
    public static final String USER_PASS = "USER_PASS_LOGIN";
    public static final String USER_PASS_LIGHT = "USER_PASS_LIGHT";
    public static final String USER_PHONE = "USER_PHONE_LOGIN";
    public static final String USER_TOKEN = "USER_TOKEN_LOGIN";
    public static final String USER_LOGIN_TYPE = "USER_LOGIN_TYPE";
    public static final String USER_LOGIN_MD = "USER_LOGIN_MD";
    public static final String USER_LOGIN_UID = "USER_LOGIN_UID";
    public static final String USER_OTHER_LOGIN = "USER_third_bind";//第三方是否绑定
    public static final String PRACTICE_REPORT_SCORE = "PRACTICE_REPORT_SCORE";
    public static final String CHOOSE_HOMEWORKBOOK_NAME_APPID = "CHOOSE_HOMEWORKBOOK_NAME_APPID";
    public static final String CHOOSE_HOMEWORKBOOK_SELECT = "CHOOSE_HOMEWORKBOOK";
    /**
     * Differs from CHOOSE_HOMEWORKBOOK by one letter in both field and value, so swapping them
     * reads another entry without any error; CHOOSE_HOMEWORKBOOK_SELECT above follows the same
     * name-versus-value pattern as CHOOSE_BOOK_SELECT.
     */
    public static final String CHOOSE_MHOMEWORKBOOK = "USER_CHOOSE_MHOMEWORKBOOK";
    /**
     * The value ends in a digit that the field name lacks.
     */
    public static final String CHOOSE_HOMEWORKBOOK_MATERTEXT = "USER_CHOOSE_HOMEWORKBOOK_MATERTEXT1";
    public static final String CHOOSE_HOMEWORKBOOK = "USER_CHOOSE_HOMEWORKBOOK";
    public static final String CHOOSE_HOMEWORKBOOK_NAME = "USER_CHOOSE_HOMEWORKBOOK_NAME";
    public static final String CHOOSE_HOMEWORKBOOK_ISFROM_GETBOOK = "CHOOSE_HOMEWORKBOOK_ISFROM_GETBOOK";//接收作业
    public static final String CHOOSE_HOMEWORKBOOK_PHOTO = "USER_CHOOSE_HOMEWORKBOOKBOOK_NAME_PHOTO";
    public static final String CHOOSE_BOOK_ENCRYPT = "CHOOSE_BOOK_ENCRYPT"; // 加密
    public static final String CHOOSE_BOOK_CONTENT_IMG = "CHOOSE_BOOK_CONTENT_IMG";
    public static final String CHOOSE_LISTEN_BOOK="CHOOSE_LISTEN_BOOK"; // 选择音频书籍
    public static final String CHOOSE_BOOK_ATTENSION = "CHOOSE_BOOK_ATTENSION";//关注人员APPID
    public static final String CHOOSE_BOOK_TYPE= "CHOOSE_BOOK_TYPE";//添加书架书型
    public static final String CHOOSE_BOOK_LIKE= "CHOOSE_BOOK_LIKE";//喜欢
    public static final String CHOOSE_BOOK_GRADE_LEVEL= "CHOOSE_BOOK_GRADE_LEVEL";
    //阅读
    public static final String NEW_READ_TYPE="new_read_type";
    public static final String NEWREADBOOK = "NEWREADBOOK";
//新阅读引导
    public static final String IS_FIRST_INTO_READ="is_first_into_read";
    public static final String POINTREADPAGE="POINTREADPAGE";
    /**
     * Stored in mixed case, unlike TOUCH_POINTDATESNO and TOUCH_POINTREADTYPE, whose values copy
     * their names; each TOUCH_ key is separate from its plain form.
     */
    public static final String TOUCH_POINTREADPAGE="TouchPOINTREADPAGE";
    public static final String POINTDATESNO="POINTDATESNO";
    public static final String TOUCH_POINTDATESNO="TOUCH_POINTDATESNO";
    public static final String POINTDATENOVIDEO="POINTDATENOVIDEO";
    //视频作业
    public static final String POINTREADTYPE="POINTREADTYPE";
    public static final String TOUCH_POINTREADTYPE="TOUCH_POINTREADTYPE";
    public static final String POINTREADUNITPAY="POINTREADUNITPAY";
    public static final String POINTREADSELECT="POINTREADSELECT";
    public static final String IS_CLEAR_USER_ANSWER="IS_CLEAR_USER_ANSWER";
//是否已经加入过班级
public static final String IS_JOIN_CLASS="is_join_class";
    //mo推荐
    public static final String NETBOOKMODEL="NETBOOKMODEL";
    /**
     * The value carries a leading letter that the field name lacks.
     */
    public static final String MEMORY_CAN_USED="PMEMORY_CAN_USED";
    /**
     * These two hold short lower-case words instead of key-style names and differ from each other
     * and from the POINTREADTYPE key.
     */
    public static final String TEXT_READ_TYPE="textword";
    public static final String POINT_READ_TYPE="pointread";
    /**
     * The stored value spells its last word differently from the field name; matching uses the
     * stored spelling.
     */
    public static final String IS_FIRST_INTO_PLAY="is_first_into_paly";
//文字阅读
    public static final String TEXT_READ_COUNT="TEXT_READ_COUNT";
//新阅读引导book
    public static final String IS_FIRST_INTO_BOOK = "is_first_into_book";
//新阅读引导audio
    public static final String IS_FIRST_INTO_LISTEN = "is_first_into_listen";
//赞和分享
    public static final String SHARE_TOUCHREAD_VIDEO = "SHARE_TOUCHREAD_VIDEO";//视频作业赞分享recycler
    public static final String SHARE_MUSIC_DETAIL="SHARE_MUSIC_DETAIL";//音频分享
    public static final String SHARE_TOUCHREAD_NUM="SHARE_TOUCHREAD_NUM";//触点阅读分享次数
    public static final String SHARE_OLDREAD_NUM="SHARE_OLDREAD_NUM";//旧文字阅读分享次数
    public static final String SHARE_POINTREA_S="SHARE_POINTREA_S";//点读/自动阅读分享次数
    public static final String SHARE_READBOOK_NUM="SHARE_READBOOK_NUM";//查看次数
    public static final String UNIT_NAME="UNIT_NAME";
//引导读书
    public static final String IS_FIRST_INTO_CHOOSEBOOK="is_first_into_choosebook";
    public static final String USER_FLTRPLPAD = "USER_FLTRPLPAD";
    public static final String USER_ID = "USER_ID_LOGIN";
    public static final String USER_APPLICATION_ID = "USER_APPLICATION_ID_LOGIN";
    public static final String USER_NICKNAME = "USER_NICKNAME";
    /**
     * 第一次使用
     */
    public static final String ISFIRST = "ISFIRST";
    /**
     * 3 * 1000 is a constant expression folded to 3000 at compile time, and it is the only value
     * in this class written as an expression.
     */
    public static final int FLASH_ACTIVITY_WAIT_TIME = 3 * 1000;
    public static final String DISPLAY = "SplashActivitydisplay";
    public static final String CITY_MSG = "city_msg";
    /**
     * The three values carry two extra letters before the field name and differ only in their last
     * word.
     */
    public static final String AMAP_MESSAGE_PROVINCE = "MEAMAP_MESSAGE_PROVINCE";
    public static final String AMAP_MESSAGE_CITY = "MEAMAP_MESSAGE_CITY";
    public static final String AMAP_MESSAGE_DISTRICT = "MEAMAP_MESSAGE_DISTRICT";
    public static final String VERSIONCODE = "version_code_msg";
    /**
     * A bare file name with a .db extension and no directory part.
     */
    public static final String DB_DEFAULT_NAME = "ktsbook.db";
    /**
     * 修改邮箱
     */
    public static final String MAILBOX = "MAILBOX";
    public static final String MAILBOX_STATUS = "MAILBOX_STATUS";
    public static final String NEWMAILBOX = "NEWMAILBOX";
    public static final String CHANGEMAILBOX = "CHANGEMAILBOX";
    public static final String IS_FIRST_LOAD = "IS_FIRST_LOAD";
    public static final String RN_BOOK = "RN_BOOK";
    public static final int MAXIMUM_LENGTH = 18;
    public static final int WYMAXIMUM_LENGTH = 50;
    public static final int NAME_PASS_MAXLENGTH = 16;
    /**
     * Paired with NAME_PASS_MAXLENGTH above: 5 is below 16, so a range from this value to that one
     * is non-empty, and a change to either must keep this one the smaller.
     */
    public static final int NAME_PASS_LENGTH = 5;
    /**
     * 播放，单词记录标注次数
     */
    public static final String TOUCH_POINTREAD_PAGE_BUTTON = "TOUCH_POINTREAD_PAGE_BUTTON";
    public static final String POINTREAD_PAGE_BUTTON = "POINTREAD_PAGE_BUTTON";
    /**
     * The value drops the underscore after TOUCH that the field name has, so it differs from both
     * its own name and POINTREAD_PLAYTYPE.
     */
    public static final String TOUCH_POINTREAD_PLAYTYPE = "TOUCHPOINTREAD_PLAYTYPE";
    public static final String POINTREAD_PLAYTYPE = "POINTREAD_PLAYTYPE";
    public static final String ADIMG = "ADIMG";
    //PICKTYPE
    public static final String PICKTYPE = "PICKTYPE";
    /**
     * Holds a single lower-case word that shares nothing with the field name.
     */
    public static final String IS_HAS_SCHOOL = "school";//启动页用
    public static final String APPID = "appid";
    public static final String DOWNLOAD_MOBILE_TIP = "download_mobile_tip";
    public static final String ANSWER_TO_REPORT = "answer_to_report";
    public static final String POINT_READ_USER_ID = "POINT_READ_USER_ID";
    public static final String POINTREAD_BOOK_ID = "POINTREAD_BOOK_ID";
    public static final String BOOK_IS_BUY = "book_is_buy";//书籍是否已购买
}
