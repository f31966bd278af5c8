/*
 * Holds app-wide session state as a lazily created singleton. At construction it reads the app
 * version, the first-launch flag and the saved login token from preferences, and it holds the
 * current user model. Callers take the shared request parameters (version and appType) from it and
 * build share and web URLs with it. The share builders read the user id through getInstance(), so
 * userMsgModel must be non-null when they run. quitLogin clears the stored token and replaces the
 * user model, and isUserLogin judges login only by whether the user id is empty.
 */
package com.nordaza.code.net;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.util.AndroidUtils;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class Token extends BaseModel {
    /**
     * Created once by getInstance() and not reset anywhere in this class.
     */
    private static Token token = null;
    /**
     * 公共请求参数
     */
    public static Map<String, String> pubRequestInfo = new HashMap<String, String>();
    /**
     * 友盟统计的key等msg
     */
    public String[] umengKeyMsg = new String[]{"","","","","",""};
    /**
     * 版本号
     */
    public String version ="";
    /**
     * APP接口请求类型
     */
    public String appType = "Android";
    /**
     * Read from the IS_FIRST_LOAD preference with a default of true.
     */
    public boolean isFirstLoad = false;
    /**
     * 用户信息
     */
    public UserMsgModel userMsgModel = null;
    /**
     * token
     */
    public String userToken ="";
    //服务器

    public static final  String SERVER_URL = "";

    private Token() {
        version = AndroidUtils.getAppVersionCode(BaseApplication.getInstance().context);
        isFirstLoad = PreferencesUtil.getPreferences("IS_FIRST_LOAD", true);
        // An empty default means no saved login. quitLogin writes this same key back to empty.
        userToken = PreferencesUtil.getPreferences("USER_TOKEN_LOGIN", "");
        userMsgModel = new UserMsgModel(true);
    }


    /**
     * 判断是否是老师
     */
    public static boolean checkIsTeacher(UserMsgModel userMsgModel) {
        // A user counts as a teacher when its type equals "2". A null model or an empty type
        // returns false before the comparison is reached.
        return !CheckUtil.isEmpty(userMsgModel) && !CheckUtil.isEmpty(userMsgModel.getType()) && userMsgModel.getType().compareTo("2") == 0;
    }

    /**
     * 获取当前类的唯一实例
     */
    public synchronized static Token getInstance() {
        if (token == null) {
            token = new Token();
        }
        return token;
    }

    public void readToken() {

    }

    public void saveToken() {

    }

    /**
     * 获取统一的数据信息
     */
    public Map<String, String> getPubRequestInfo(){
        // The one static map is cleared and refilled on every call, so all callers share the same
        // object and lose any extra entries on the next call. After clear() the emptiness check
        // always passes.
        pubRequestInfo.clear();

        if(CheckUtil.isEmpty(pubRequestInfo)){
            pubRequestInfo.put("version",version);//版本
            pubRequestInfo.put("appType",appType);//参数请求类型
        }


        return pubRequestInfo;
    }
    public static String addBaseShareInfo(String url,int typeSM){
        String shareUrl = url+"?memberId="+Token.getInstance().userMsgModel.id+"&applicationId=5";
        if(!CheckUtil.isEmpty(typeSM))
            shareUrl  = shareUrl+ "&type="+typeSM;

        return  shareUrl;
    }

    public String setBannerOrShareInfo(String url,int typeSM,String bookId,String activityId){
        String shareUrl = url+"?memberId="+Token.getInstance().userMsgModel.id+"&applicationId=5";
        if(!CheckUtil.isEmpty(typeSM))
            shareUrl  = shareUrl+ "&type="+typeSM;
        if(!CheckUtil.isEmpty(bookId))
            shareUrl  = shareUrl+ "&bookId="+bookId;

        if(!CheckUtil.isEmpty(activityId))
            shareUrl  = shareUrl+ "&activityId="+activityId;

        return  shareUrl;
    }
    /**
     * 添加分享信息
     */
    public String addShareInfo(int fromType, String url, int typeSM, String bookId, String shareidstr,String score){
        String shareUrl ;

        // A "?" at index 1 or later means a query already exists, so the parameters are joined
        // with "&". A "?" at index 0, or none at all, starts a new query. Example: "a?x=1" becomes
        // "a?x=1&memberId=…".
        if(url.indexOf("?")>=1){
            shareUrl = url+"&memberId="+Token.getInstance().userMsgModel.id+"&applicationId=5";
        }else {
            shareUrl = url+"?memberId="+Token.getInstance().userMsgModel.id+"&applicationId=5";
        }

        if(!CheckUtil.isEmpty(typeSM))
            shareUrl  = shareUrl+ "&type="+typeSM;
        if(!CheckUtil.isEmpty(bookId))
            shareUrl  = shareUrl+ "&bookId="+bookId;
        // fromType picks the parameter name for shareidstr: 1 gives shareId, 0 gives courseId, and
        // any other value drops it.
        if(fromType== 1){
            if(!CheckUtil.isEmpty(shareidstr))
                shareUrl  = shareUrl+ "&shareId="+shareidstr;
        }
        else if(fromType== 0){
            if(!CheckUtil.isEmpty(shareidstr))
                shareUrl  = shareUrl+ "&courseId="+shareidstr;
        }
        // "-1" marks no score. Any other value, including an empty string, is appended.
        if("-1".compareTo(score)!=0){
            shareUrl  = shareUrl + "&score="+score;
        }
        return  shareUrl;
    }
    public String addListenShareInfo(String url, String unitId,String bookId) {
        String shareUrl ;
        // bookId is always appended, even when empty, while unitId is added only when it is
        // non-empty.
        shareUrl = url+"?memberId="+Token.getInstance().userMsgModel.id+"&applicationId=5&bookId="+bookId;
        if(!CheckUtil.isEmpty(unitId))
            shareUrl  = shareUrl+ "&unitId="+unitId;
        return  shareUrl;
    }
    /**
     * 获取H5上的信息
     */
    public String getWebPubInfo(String url){
        // Both branches produce the same string. Example: version "12" turns "v.html" into
        // "v.html?version=12&appType=Android".
        if(CheckUtil.isEmpty(token)){
            url = url+"?version="+version+"&appType="+appType;
        }else{
            url = url+"?version="+version+"&appType="+appType;
        }

        return url;
    }

    /**
     * 友盟保存信息
     */
    public  void putUmengKeyValue(String[] m){
        // Replaces the array reference itself. putUmengDeToken then writes index 3 of that array,
        // so an array shorter than four elements makes that write throw.
        this.umengKeyMsg = m;
    }
    public  void putUmengDeToken(String m){
        umengKeyMsg[3] = m;
    }

    public  String getUmengDeToken(){
        if(CheckUtil.isEmpty(umengKeyMsg[3]))
            return  "";
        else
            return  umengKeyMsg[3];
    }
    /**
     * 判定用户是否登录
     */
    public boolean isUserLogin(){
        return  !CheckUtil.isEmpty(userMsgModel.id);
    }

    /**
     * 用户退出登录
     */
    public boolean quitLogin(){
        // Clears the token in memory and in preferences, then replaces the user model and persists
        // it through putUserMsg. The method always returns true.
        userToken = "";
        PreferencesUtil.putPreferences("USER_TOKEN_LOGIN",userToken);
        userMsgModel = new UserMsgModel();
        userMsgModel.putUserMsg();

        return true;
    }
}
