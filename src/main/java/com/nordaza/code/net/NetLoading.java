/*
 * Builds and sends the app's HTTP requests. Each public method creates a RequestInfo (or a
 * FileLoadInfo for file transfers) for one endpoint path, fills in form fields, and passes it to
 * the NetRequest singleton. Results go back through the caller's NetRequestCallback. Many methods
 * read the current user's id, and addUid(JSONObject) also reads uid and md, from the Token
 * singleton at call time, so Token must hold the user before member-specific calls are made.
 * Shared helpers add the fixed application fields and an istoken flag that follows the single
 * bUsedToken switch of the shared instance. Score, practice and homework uploads instead turn
 * model lists into a nested JSON body attached with putJson.
 */
package com.nordaza.code.net;

import android.app.Activity;
import android.content.Context;

import com.android.volley.ext.RequestInfo;
import com.android.volley.ext.RequestInfo.NetRequestCallback;
import com.android.volley.ext.tools.HttpTools;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach it only through getInstance. Every request builder reads one piece of shared
 * mutable state, bUsedToken, while it fills its fields.
 */
public class NetLoading {
	/**
	 * Created lazily and assigned only inside the synchronized getInstance.
	 */
	private static NetLoading netLoading;
	public HttpTools httpTools  = null;
	/**
	 * Starts false, so no istoken field is sent until setbUsedToken(true) is called. The instance
	 * is shared, so the switch applies to every request built anywhere in the app after that call.
	 */
	private boolean bUsedToken = false;
	
	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private  NetLoading(){
	}
	
	/**
	 * 获取本类实例对象
	 * 
	 * @param 无
	 * @return 本类实例对象
	 */
	public synchronized static NetLoading getInstance(){
		// The check and the creation both run under the class lock held by the synchronized
		// method. Two threads calling at once therefore cannot create two instances, and every
		// caller receives the same object.
		if (netLoading == null) {
			netLoading = new NetLoading();
		}
		return netLoading;
	}
	
	/**
	 * 获取网络图片的地址
	 * @param localUrl 本地图片的地址
	 * @return
	 */
	public String getNetImgUrl(String localUrl) {
	    // The relative path is appended directly after the fixed base, which ends in a slash. No
	    // slashes are added or removed: "img/a.png" ends up right after the base's slash, a
	    // localUrl that begins with "/" produces a double slash, and a null localUrl becomes the
	    // text "null".
	    return  "http://api.learning.example/" + localUrl;
	}
	
	/**
	 *
	 * @function:添加登录令牌字段
	 * @param: @param httpInfo 继续上传的http请求实体类
	 * @return： void
	 */
	public void addIsToken(RequestInfo httpInfo){
		// The flag is read when the request is built, so changing it later does not affect
		// requests already sent. When the flag is false, nothing is added; the request does not
		// get istoken=0.
		if (bUsedToken ==true) {
			httpInfo.put("istoken","1");
		}
	}
	
	/**
	 * 添加应用id和手机类型
	 * @param httpInfo
	 */
	public static void addUid(RequestInfo httpInfo){
		// Static, and it adds only these two fixed fields, with no user identity. The JSONObject
		// overload also adds uid and md. Several builders write the same two keys directly instead
		// of calling this, so changing the application id here does not change all requests.
		httpInfo.put("applicationId", "5");
		httpInfo.put("phonetype", "android");
	}

	public void addUid(JSONObject json) throws JSONException{
		// uid and md are added only when the Token user has a non-empty uid, so an anonymous body
		// carries only the application fields. Token.getInstance().userMsgModel is dereferenced on
		// every call, so it must not be null.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.uid)) {
			json.put("uid", Token.getInstance().userMsgModel.uid);
			json.put("md", Token.getInstance().userMsgModel.md);
		}
		json.put("applicationId", "5");
		json.put("phonetype", "android");
	}

	public void addIsToken(JSONObject json) throws JSONException{
		// Applies the same rule as the RequestInfo overload, but writes into a JSON body. The
		// score, practice and homework uploads use it to place istoken inside the data object.
		if (bUsedToken ==true) {
			json.put("istoken","1");
		}
	}

	public boolean isbUsedToken() {
		return bUsedToken;
	}
	public void setbUsedToken(boolean bUsedToken) {
		// Only affects requests built after this call, because each builder checks the flag once
		// while it fills its fields.
		this.bUsedToken = bUsedToken;
	}
	
	/**
	 * 获取分享的数据
	 */
	public void getShareData(Context act,String type,String relateId,NetRequestCallback httpResult){
		// The seventh constructor argument comes from Token.getPubRequestInfo(); some other
		// builders pass null there. The application fields are written directly rather than
		// through addUid, but the resulting keys are the same.
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "share/shareinfo", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("applicationId", "5");
    	httpInfo.put("phonetype", "android");
    	// The user's id is sent under the key id. Most other builders send it as memberId.
    	httpInfo.put("id", Token.getInstance().userMsgModel.id);
    	httpInfo.put("relateId", relateId);
		addIsToken(httpInfo);
		httpInfo.put("type",type);
    	// Set after construction, so whatever the constructor arguments imply, this request always
    	// runs with isShowBar false.
    	httpInfo.isShowBar=false;
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 获取分享的数据（无关联id）
	 */
	public void getShareData(Context act,String type,NetRequestCallback httpResult){
		// Delegates with an empty relateId, so the server still receives a relateId key, but with
		// an empty value.
		getShareData(act, type, "", httpResult);
	}
	   
	/*************************************************************************/
	
	/**
	 * 设置分享的数量
	 * @param act
	 * @param type
	 * @param activityId
	 * @param httpResult
	 */
	public void setShareCount(Context act,String type,String activityId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
	               "share/countup", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Each call adds a fixed count of 1. The activityId parameter is sent under the key
		// relateId.
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
	    addIsToken(httpInfo);
	   	httpInfo.put("type",type);
	   	httpInfo.put("relateId",activityId);
	   	httpInfo.put("count","1");
	   	httpInfo.put("applicationId","5");
	   	httpInfo.put("phonetype","android");
		NetRequest.getInstance().request(httpInfo);

	}

	/*************************************************************************/
	/**
	 * @function:推送令牌
	 * @param: @param act
	 * @return： void
	 */
	public void postUmengDeviceToken(Context act,String deverToken,NetRequestCallback httpResult){
		// Unlike most builders, the second constructor argument is false and the seventh is null,
		// and isShowBar is cleared right after construction.
		RequestInfo httpInfo = new RequestInfo(act, false, 0, 0,
               "umeng/index", "加载", null, httpResult);   
    	   httpInfo.isShowBar=false;
		   // The Token user id is sent twice, under id and under memberId. type and system are
		   // fixed constant values.
		   httpInfo.put("id", Token.getInstance().userMsgModel.id);
		   httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		   addIsToken(httpInfo);
		   httpInfo.put("token",deverToken);
		   httpInfo.put("type","1");
		   httpInfo.put("system","0");
		   httpInfo.put("applicationId","5");
		   httpInfo.put("phonetype","android");
		   NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * @function:推送令牌
	 * @param: @param act
	 * @return： void
	 */
	public void postUmengInfo(Context act,String deviceId, String uuid, NetRequestCallback httpResult){
		// Sends only the application id and the two identifiers. The uuid argument goes under the
		// key token. This request carries neither phonetype nor istoken.
		RequestInfo httpInfo = new RequestInfo(act, false, 0, 0,
               "umeng/index", "加载", null, httpResult);
    	   httpInfo.isShowBar=false;
		   httpInfo.put("applicationId","5");
		   httpInfo.put("token",uuid);
		   httpInfo.put("deviceId",deviceId);
		   NetRequest.getInstance().request(httpInfo);
	}
	
	
	/**
	 * 下载试题文件等
	 * @param act
	 * @param fromUrl
	 * @param fileName
	 * @param httpResult
	 */
	public void downLoadFile(Context act, String fromUrl, String fileName, NetRequestCallback httpResult){
		// File transfers use FileLoadInfo and the separate NetRequest.downLoadFile entry point.
		// None of the common fields (application id, member id, istoken) are added to them.
		FileLoadInfo fileRequestInfo = new FileLoadInfo(act, fromUrl , fileName, "", httpResult);
		NetRequest.getInstance().downLoadFile(fileRequestInfo);
	}
	
	/**
	 * 上传文件
	 * @param act
	 * @param fromUrl
	 * @param fileName
	 * @param httpResult
	 */
	public void upLoadFile(Context act, String fromUrl, String fileName, NetRequestCallback httpResult){
		FileLoadInfo fileRequestInfo = new FileLoadInfo(act, fromUrl , fileName, "", httpResult);
		// Uploads run without a progress bar. fileName must be a local file path, because it is
		// wrapped in a File and sent under the form key file.
		fileRequestInfo.isShowBar = false;
		// NetRequest.upLoadFile sends params, not savePath
		fileRequestInfo.params.put("file", new File(fileName));
		NetRequest.getInstance().upLoadFile(fileRequestInfo);
	}
	
	/***
	 *	收听计数
	 */
	public void countUp(Activity act, String listenId, String type, NetRequestCallback httpResult){
		// Each call counts one play. The listened item's id is sent as bookId and the Token user
		// id as id, not memberId.
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
	               "listen/countup", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.isShowBar = false;
    	httpInfo.put("id", Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		httpInfo.put("bookId", listenId);
		httpInfo.put("count", "1");
		// addUid is static and only adds the two application keys, so calling it before or after
		// the other puts gives the same fields.
		addUid(httpInfo);
		httpInfo.put("type", type);
		NetRequest.getInstance().request(httpInfo);
	}
	   
	/***
	 *	获取城市列表
	 */
	public void getCityName(Activity act, NetRequestCallback httpResult){
		// The third constructor argument is 1 here, as in the login and password builders. Nothing
		// is read from Token, so the request does not depend on a loaded user.
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
	               "user/arealist", "加载中...", null, httpResult);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 获取学校列表
	 */
	public void getSchoolName(Activity act,String areaId,String type ,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/classlist", "加载中...", null, httpResult);
		// Nothing is read from Token; only areaId and type choose the school list.
		httpInfo.put("areaId", areaId);
		httpInfo.put("type", type);
		addUid(httpInfo);
		// Forces the progress bar on, whatever the constructor set.
		httpInfo.isShowBar = true;
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 加入班级
	 */
	public void joinClass(Activity act,String userid,String classId ,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/joinclass", "加载中...", null, httpResult);
		        // memberId comes from Token, so the Token user must already be loaded before this
		        // join is requested.
		        httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		        addIsToken(httpInfo);
		        httpInfo.put("classId", classId);
				addUid(httpInfo);
				
				NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 用户信息统计
	 */
	public void userstat(Context act,String province,String city,String county,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/userstat", "加载中...", null, httpResult);
		// The three region names are sent exactly as given, under province, city and county, with
		// no checks or trimming.
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
        addIsToken(httpInfo);
        httpInfo.put("province", province);
        httpInfo.put("city", city);
        httpInfo.put("county", county);
		addUid(httpInfo);
		
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 加入非平台班级
	 */
	public void joinClassNoClass(Activity act,String userid,String classNo,String gardeName,String schoolID,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/joinfalseclass", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   // The class is identified by its class number and school id, not by a platform classId.
		   // The grade name parameter is sent under the key year.
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   addIsToken(httpInfo);
		   httpInfo.put("classNo", classNo);
		   httpInfo.put("year", gardeName);
		   httpInfo.put("schoolId", schoolID);
			addUid(httpInfo);
			
			NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 修改用户名称
	 */
	public void updataUserName(Activity act,String userid,String userName,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/resetnickname", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The new name is sent under username, and the member is identified only by the Token user
		// id.
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		httpInfo.put("username",userName);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
		
	}

	/**
	 * 修改密码
	 */
	public void updataUserPassword(Activity act,String oldPassword,String newPassword,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/resetpassword", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The old and new passwords are sent side by side under oldpassword and password. The
		// third constructor argument is 1, as in the other account-changing calls.
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		httpInfo.put("oldpassword",oldPassword);
		httpInfo.put("password",newPassword);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 修改手机号
	 */
	public void updataUserMobile(Activity act,String mobile,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/resetmobile", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Only the new mobile number is sent. The member is the Token user.
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		httpInfo.put("mobile",mobile);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 绑定邮箱：服务器向邮箱发送验证邮件
	 */
	public void validMailbox(Activity act,String email,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/validmailbox", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The address is sent under the key email. Like the other account changes, it uses the
		// Token id and istoken when enabled.
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		httpInfo.put("email",email);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 获取用户信息
	 * @param userid
	 * @param type
	 * @param httpResult
	 */
	public void getUserMsg(Activity act,String userid,int type,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/getuserinfo", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		 // The int type is turned into its decimal text, so 2 is sent as "2".
		 httpInfo.put("type",""+type);
		   addIsToken(httpInfo);
		addUid(httpInfo);
		// Runs silently, with no progress bar.
		httpInfo.isShowBar=false;
		NetRequest.getInstance().request(httpInfo);
		
	}

	/**
	 * 获取学生报告详细信息
	 */
	public void getNewReportData(Activity act,boolean isShow,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "book/getreport", "加载中...", null, httpResult);
		   // The caller's isShow decides the progress bar. No istoken field is added here, unlike
		   // most member requests in this class.
		   httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		   addUid(httpInfo);
		   httpInfo.isShowBar=isShow;
			NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 修改用户所在地区
	 * @param act
	 * @param userid
	 * @param provinceId
	 * @param cityId
	 * @param countyId
	 * @param httpResult
	 */
	public void updateProvinceCityCounty(Activity act,String userid,String provinceId,String cityId,String countyId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/areamodify", "加载中...", null, httpResult);
		   // Sends region ids rather than names, unlike userstat, and runs with no progress bar.
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   addIsToken(httpInfo);
		   httpInfo.put("provinceId",provinceId);
		   httpInfo.put("cityId",cityId);
		   httpInfo.put("countyId",countyId);
			addUid(httpInfo);
			httpInfo.isShowBar=false;
			NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 获取阅读书店
	 * @param act
	 * @param userid
	 * @param httpResult
	 */
	public void getBookStoreList(Activity act,String userid,boolean bshow,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "read/bookstore", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   // bshow controls the progress bar. memberId always comes from Token.
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
			   addIsToken(httpInfo);
			   addUid(httpInfo);
			   httpInfo.isShowBar=bshow;
			   NetRequest.getInstance().request(httpInfo);
			   
		
	}
	
	/**
	 * 获取用户书架
	 * @param act
	 * @param httpResult
	 */
	public void getBookSelfList(Activity act,boolean bshow,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "read/bookshelf", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   // Same fields as the book store request, sent to the bookshelf path.
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   addIsToken(httpInfo);
			 addUid(httpInfo);
			 httpInfo.isShowBar=bshow;
		     
				
				NetRequest.getInstance().request(httpInfo);
		
	}
	
	/**
	 * 获取最新版本数据
	 * @param act
	 * @param httpResult
	 */
	public void checkVersion(Activity act,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/checkversion", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The platform name goes under type and the app version string under version.
		// Token.version must be set before this call.
		httpInfo.put("type","android");
		addUid(httpInfo);
		httpInfo.put("version",Token.getInstance().version);
		NetRequest.getInstance().request(httpInfo);
	}
	/**
	 * 英语学习选择教材
	 * @param act
	 * @param bookID
	 * @param httpResult
	 */
	public void studyChooseBook(Activity act,String bookID,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "book/bookmodify", "加载中...", null, httpResult);
		   // Records the chosen book for the Token user. No istoken field is added.
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   addUid(httpInfo);
		   httpInfo.put("bookId",bookID);
		   NetRequest.getInstance().request(httpInfo);
		
	}
	
	/**
	 * 教材列表
	 */
	public void studyBookList(Context act,String appid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "book/booklistget", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Only the caller's appid is sent, so the server picks the list from that value alone; the
		// fixed application id used elsewhere is not sent.
		httpInfo.put("applicationId",appid);
		
				NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 选教材是更新
	 * @param httpResult
	 */
	public void getNewStudyBook(Context context,NetRequestCallback httpResult){
		// If the Token user id is empty, no request is built and httpResult is never used here, so
		// the caller gets no callback at all in that case.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
		               "book/bookinfogetbak", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
			addUid(httpInfo);
			  httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
			  httpInfo.put("type","1");
			  addIsToken(httpInfo);
			  httpInfo.isShowBar=false;
				NetRequest.getInstance().request(httpInfo);
		}
		
	}
	
	/**
	 * 获取教材的单元列表
	 * @param act
	 * @param bookId
	 * @param httpResult
	 */
	public void getBookUnitList(Context act,String bookId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "book/unitlistbybook", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// memberId is optional. With an empty Token id it is left out, and the unit list is
		// requested without a member.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		}
		   httpInfo.put("bookId",bookId);
		   addIsToken(httpInfo);
		   addUid(httpInfo);
				NetRequest.getInstance().request(httpInfo);
		
		
	}
	/**
	 * 获取课程的平均分数数据
	 * @param bookId
	 * @param unitId
	 * @param httpResult
	 */
	public void getUnitListScore(Context act,String bookId,String unitId,NetRequestCallback httpResult){
		// Builds the same kind of request as getBookUnitList, but with false as the second
		// constructor argument and no progress bar.
		RequestInfo httpInfo = new RequestInfo(act, false, 0, 0,
               "book/courseavgscorebyunitid", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		}
		httpInfo.put("bookId",bookId);
		httpInfo.put("unitId",unitId);
		 httpInfo.isShowBar=false;
		   addIsToken(httpInfo);
		   addUid(httpInfo);
				NetRequest.getInstance().request(httpInfo);
		
		
	}
	
	/**
	 * 获取教材的信息
	 * @param act
	 * @param bookId
	 * @param httpResult
	 */
	public void getPayData(Context act,String bookId,int payType,boolean showbar,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "book/bookbindinfo", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		}
		   httpInfo.put("bookId",bookId);
		   // type is sent only when payType is 1. For example, payType 1 sends type=1, while
		   // payType 0 or 2 sends no type key at all. The application id is written directly, and
		   // phonetype and istoken are not sent.
		   if (payType == 1) {
			   httpInfo.put("type",""+payType);
		}
			httpInfo.put("applicationId","5");
			httpInfo.isShowBar=showbar;
				NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 阅读书架
	 * @param act
	 * @param isShowBar
	 * @param httpResult
	 */
	public void getNewReadBookSelfData(Context act,boolean isShowBar,int appid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "picture/bookshelf", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The picture-book list builders below share this pattern: memberId, application fields,
		// an optional appId, the stored-preference check, and istoken.
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addUid(httpInfo);
		// An appid of 0 means no appId key is sent. For example, appid 7 sends appId=7.
		if (appid !=0) {
			httpInfo.put("appId", String.valueOf(appid));
		}
		httpInfo.isShowBar=isShowBar;
		// Separate from the appid argument, the stored preference "appid" (0 when missing) adds
		// ishighlights=1 only when it equals 10. For example, argument 0 with a stored 10 sends
		// ishighlights but no appId.
		int currentId = PreferencesUtil.getPreferences("appid", 0);
		if (currentId == 10) {
			httpInfo.put("ishighlights", "1");
		}
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 阅读书店
	 * @param act
	 * @param isShowBar
	 * @param httpResult
	 */
	public void getNewReadBookStoreData(Context act,boolean isShowBar,int appid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "picture/bookstore", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Same fields and rules as the bookshelf request; only the path differs.
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addUid(httpInfo);
		if (appid !=0) {
			httpInfo.put("appId", String.valueOf(appid));
		}
		httpInfo.isShowBar=isShowBar;
		int currentId = PreferencesUtil.getPreferences("appid", 0);
		if (currentId == 10) {
			httpInfo.put("ishighlights", "1");
		}
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	

	/**
	 * 热门阅读
	 * @param act
	 * @param isShowBar
	 * @param httpResult
	 */
	public void getNewReadHotRead(Context act,boolean isShowBar,int appid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "picture/hotread", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Same pattern again; only the endpoint path differs from the bookshelf and store
		// requests.
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addUid(httpInfo);
		if (appid != 0) {
			httpInfo.put("appId", String.valueOf(appid));
		}
		httpInfo.isShowBar=isShowBar;
		int currentId = PreferencesUtil.getPreferences("appid", 0);
		if (currentId == 10) {
			httpInfo.put("ishighlights", "1");
		}
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 级别列表
	 * @param act
	 * @param isShowBar
	 * @param httpResult
	 */
	public void getNewReadLevelDetail(Context act,boolean isShowBar,int appid,String level,String curriculumId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "picture/readlist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addUid(httpInfo);
		// level and curriculumId are always sent, even when empty. Only appId and ishighlights are
		// conditional.
		httpInfo.put("level",level);
		if (appid !=0) {
			httpInfo.put("appId", String.valueOf(appid));
		}
		httpInfo.put("curriculumId",curriculumId);
		httpInfo.isShowBar=isShowBar;
		int currentId = PreferencesUtil.getPreferences("appid", 0);
		if (currentId == 10) {
			httpInfo.put("ishighlights", "1");
		}
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 获取错题数据
	 */
	public void getErrorHomeWorkList(Context act,boolean isShowBar,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "task/errorlist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The error-question list is fetched for the Token user, with the progress bar as the
		// caller chooses.
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		addUid(httpInfo);
		httpInfo.isShowBar=isShowBar;
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	
	
	
	/**
	 * 上传阅读课程上的语音评测分数
	 * @param act
	 * @param list
	 * @param httpResult
	 */
	public void studyUploadReadSentenceScore(Context act,List<NewCourseModel> list,boolean isL,boolean isR,NetRequestCallback httpResult){
		   // If CheckUtil.isEmpty reports the list as empty, nothing is sent and the callback is
		   // not invoked from here.
		   if (!CheckUtil.isEmpty(list)) {
		   RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
				        "read/readlogsup", "加载中...", null, httpResult);
			   // Body shape: {"data": {"istoken": "1" when enabled, "id": first entry's studentId,
			   // "list": one object per matching entry}}.
			   JSONArray jsonArray = new JSONArray();
			   JSONObject jsonListObject = new JSONObject();
			   JSONObject jsonObjecttemp = new JSONObject();
			   Log.w("url=="+"listRead"+list.size());
			   try{
				for (int i = 0; i < list.size(); i++) {
					// Only entries with the same studentId as the first entry are sent, so a list
					// with mixed students uploads just the first student's rows. A null studentId
					// throws, and the catch below absorbs it.
					if (list.get(i).studentId.compareTo(list.get(0).studentId) == 0) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("id", list.get(i).studentId);
						jsonObject.put("bookId", list.get(i).bookId+"");
						jsonObject.put("unitId", list.get(i).unitId+"");
						jsonObject.put("courseId", list.get(i).courseId+"");
						// The model's curriculumId is what the server receives as sentenceId.
						jsonObject.put("sentenceId", list.get(i).curriculumId+"");
						// Scores of zero or below are clamped to 0 before being sent as text: a
						// score of -5 goes out as 0, and positive scores pass through unchanged.
						jsonObject.put("score",(list.get(i).score <= 0 ? 0 : list.get(i).score) + "");
						jsonObject.put("listen", list.get(i).listen+"");
						jsonObject.put("record", list.get(i).record+"");
						jsonObject.put("created", list.get(i).createTime+"");
						// path is added only for entries that have a recording.
						if (!CheckUtil.isEmpty(list.get(i).recordmp3)) {
							jsonObject.put("path", list.get(i).recordmp3);
						}
						jsonArray.put(jsonObject);
					}
				}
				addIsToken(jsonListObject);
				jsonListObject.put("id", list.get(0).studentId);
				jsonListObject.put("list", jsonArray);
				Log.w("url=="+"jsonArray"+jsonArray);
				// data is put last, so if anything above throws, jsonObjecttemp stays an empty
				// object.
				jsonObjecttemp.put("data", jsonListObject);
			  }catch(Exception e){
				  e.printStackTrace();
			  }
			  // The request is still sent after a caught exception, carrying whatever
			  // jsonObjecttemp holds at that point, possibly nothing.
			  httpInfo.putJson(jsonObjecttemp);
			  httpInfo.isShowBar = false;
			  NetRequest.getInstance().request(httpInfo);
		   }
	}

	/**
	 * 上传课程的语音评测分数
	 * @param act
	 * @param list
	 * @param httpResult
	 */
	public void studyUploadSentenceScore(Context act,List<NewCourseModel> list,NetRequestCallback httpResult){
		  if (!CheckUtil.isEmpty(list)) {
			   // Builds the same payload as the reading-score upload, including the first-student
			   // filter and score clamping, but posts it to the course sentence endpoint.
			   RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
					        "book/sentencelogsup", "加载中...", null, httpResult);
			   JSONArray jsonArray = new JSONArray();
			   JSONObject jsonListObject = new JSONObject();
			   JSONObject jsonObjecttemp = new JSONObject();
			   try{
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).studentId.compareTo(list.get(0).studentId) == 0) {
						Log.w("url=="+"listReadno"+String.valueOf(list.get(i)));
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("id", list.get(i).studentId);
						jsonObject.put("bookId", list.get(i).bookId+"");
						jsonObject.put("unitId", list.get(i).unitId+"");
						jsonObject.put("courseId", list.get(i).courseId+"");
						jsonObject.put("sentenceId", list.get(i).curriculumId+"");
						// Same clamping as above: non-positive scores become 0.
						jsonObject.put("score", ((list.get(i).score <= 0 ? 0 : list.get(i).score)) + "");
						jsonObject.put("listen", list.get(i).listen+"");
						jsonObject.put("record", list.get(i).record+"");
						jsonObject.put("created", list.get(i).createTime+"");
						if (!CheckUtil.isEmpty(list.get(i).recordmp3)) {
							jsonObject.put("path", list.get(i).recordmp3);
						}
						jsonArray.put(jsonObject);
					}
				}
				// The top-level id is the first entry's studentId, which matches every row that
				// passed the filter.
				jsonListObject.put("id", list.get(0).studentId);
				addIsToken(jsonListObject);
				jsonListObject.put("list", jsonArray);
				Log.w("url=="+"listjsonListObject="+jsonListObject);
				jsonObjecttemp.put("data", jsonListObject);
			   }catch(Exception e){
				   e.printStackTrace();
			   }
				// Logged after the try block, so it shows the body that will actually be sent,
				// even when building it failed part way.
				Log.w("url=="+"listjsonObjecttemp="+jsonObjecttemp);
			    httpInfo.putJson(jsonObjecttemp);
				httpInfo.isShowBar = false;
				NetRequest.getInstance().request(httpInfo);
		  }
	}

	/**
	 * 获取压缩包的列表
	 */
	public void getZipDownloadUrl(Context context,int from,String unitId,String packsource,
	                              NetRequestCallback httpResult){
		String url = "book/download";
		// from picks the endpoint: 1 uses the exercise path, and any other value uses the book
		// download path.
		if (from == 1) {
			url = "exercise/uniturl";
		}
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
	                                           url,"加载中...", null, httpResult);
		httpInfo.put("unitId",unitId);
		// When from is 1, only unitId and the application fields are sent. Otherwise memberId,
		// istoken and packageSource are added as well.
		if (from != 1) {
			httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
			addIsToken(httpInfo);
			httpInfo.put("packageSource",packsource);
		}
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
		
	}
	
	/**
	 * 获取阅读版本的压缩包下載地址
	 * @param context
	 * @param memberId
	 * @param httpResult
	 */
	public void getZipDownloadUrlRead(Context context,String memberId,String bookId,String packsource,String picType, String PathType,NetRequestCallback httpResult){
		String url = "read/bookdownload";
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
              url,"加载中...", null, httpResult);
		httpInfo.put("bookId",bookId);
		httpInfo.put("memberId",memberId);
		// 根据 PathType 和 picType 选择请求的图片类型
		if (PathType.compareTo("2") == 0 && picType.compareTo("2") == 0) {
			httpInfo.put("picType","0");
		}else if (PathType.compareTo("1") == 0 && picType.compareTo("2") == 0) {
			httpInfo.put("picType","2");
		}else if(picType.compareTo("1") == 0){
			if (PathType.compareTo("1") == 0) {
				httpInfo.put("picType","0");
			}else{
				httpInfo.put("picType","1");
			}
		}else{
			httpInfo.put("picType","0");
		}
		// memberId here is the caller's argument, not the Token user. istoken and the application
		// fields are added after picType.
		addIsToken(httpInfo);
		addUid(httpInfo);
		httpInfo.put("packageSource",packsource);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 获取阅读版本的压缩包下載地址
	 */
	public void getZipDownloadUrlReads(Context context,String memberId,String bookId,boolean encrypt,NetRequestCallback httpResult){
		String url = "read/bookdownload";
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
	                                           url,"加载中...", null, httpResult);
		httpInfo.put("bookId",bookId);
		httpInfo.put("memberId",memberId);
		// supportencrypt is sent only when encrypt is true. packageSource is fixed to 1 here
		// instead of coming from a parameter.
		if(encrypt)
			httpInfo.put("supportencrypt","1");
		addIsToken(httpInfo);
		httpInfo.put("applicationId","5");
		httpInfo.put("packageSource","1");
		NetRequest.getInstance().request(httpInfo);
		
	}
	
	/**
	 * 获取压缩包的列表
	 */
	public void getZipDownloadUrlMusic(Context context,String appid,String bookId,String packsource,
	                                   NetRequestCallback httpResult){
		String url = "listen/mp3url";
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
	                                           url,"加载中...", null, httpResult);
		// Only bookId and the application id are sent; there is no member or istoken field.
		httpInfo.put("bookId",bookId);
    	httpInfo.put("applicationId","5");
		NetRequest.getInstance().request(httpInfo);
		
	}
	/***
	 * 获取播放列表
	 * @param context
	 * @param bookId
	 * @param httpResult
	 */
	public void getPlayList(Context context,String bookId,NetRequestCallback httpResult){
		String url = "listen/mp3list";
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
	                                           url,"加载中...", null, httpResult);
		// Fetches the playlist silently, with no progress bar, sending only bookId and the
		// application id.
		httpInfo.put("bookId",bookId);
    	httpInfo.put("applicationId","5");
    	httpInfo.isShowBar=false;
    	NetRequest.getInstance().request(httpInfo);
	}
	   
	/**
	 * 获取上传文件的token
	 * @param file
	 * @param httpResult
	 */
	public void getUploadToken(Context act,String file,NetRequestCallback httpResult){
		  RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
	                "book/askfortoken", "加载中...", null, httpResult);
		    httpInfo.isShowBar=false;
		  // The file key is left out when the argument is empty, so the request then carries no
		  // fields added by this method.
		  if (!CheckUtil.isEmpty(file)) {
			  httpInfo.put("file", file);
		  }
		  NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 获取练习的单元
	 * @param act
	 * @param bookId
	 * @param httpResult
	 */
	public void getPracticeUnitList(Context act,String bookId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "exercise/unitlist", "加载中...", null, httpResult);
		// Sends no application fields; only bookId, memberId and istoken when enabled.
		httpInfo.put("bookId", bookId);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	
	
	/**
	 * 上传收听数据
	 */
	public void saveReadSpeak(Context context,String userid, String bookId,String unidId,String sTime,String eTime,String percent,
			NetRequestCallback httpResult) {
		// The second constructor argument is false, and the member id comes from the userid
		// argument rather than Token.
		RequestInfo httpInfo = new RequestInfo(context, false, 0, 0,
	                 "textbook/listen-speak", "加载中...",null, httpResult);
		httpInfo.put("bookId", bookId);
		// unitId is sent only when it is non-empty.
		if (!CheckUtil.isEmpty(unidId)) {
			httpInfo.put("unitId", unidId);
		}
			
		httpInfo.put("memberId", userid);
		// Appending "" to these String arguments leaves them unchanged, except that null becomes
		// the text "null".
		httpInfo.put("openTime", sTime+"");
		httpInfo.put("closeTime", eTime+"");
		httpInfo.put("percent", percent+"");
		httpInfo.isShowBar=false;
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 上传 单元练习的数据
	 */
	public void postPracticeLoginfoUnitList(Context act,List<PracticeQuestionXML> list,NetRequestCallback httpResult){
		   // Same structure, first-student filter and failure handling as the score uploads, but
		   // each entry carries practice-answer fields.
		   if (!CheckUtil.isEmpty(list)) {
			   RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
					        "exercise/logquestionup", "加载中...", null, httpResult);
			   JSONArray jsonArray = new JSONArray();
			   JSONObject jsonListObject = new JSONObject();
			   JSONObject jsonObjecttemp = new JSONObject();
			   try{
				   for (int i = 0; i < list.size(); i++) {
					if (list.get(i).studentId.compareTo(list.get(0).studentId) == 0) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("id", list.get(i).studentId);
						jsonObject.put("bookId", list.get(i).bookId+"");
						jsonObject.put("unitId", list.get(i).unitId+"");
						jsonObject.put("courseId", list.get(i).courseId+"");
						jsonObject.put("sentenceId", list.get(i).sentenceId+"");
						// The practice question's own id is sent as questionId, and sentenceId
						// comes from the model's sentenceId field.
						jsonObject.put("questionId", list.get(i).id);
						jsonObject.put("type", list.get(i).type);
						jsonObject.put("score",(list.get(i).score <= 0 ? 0 : list.get(i).score) + "");
						jsonObject.put("record", list.get(i).record+"");
						jsonObject.put("answer", list.get(i).chooseAnswer+"");
						jsonObject.put("created", list.get(i).createTime+"");
						// startTime carries the same createTime value as created.
						jsonObject.put("startTime", list.get(i).createTime+"");
						if (!CheckUtil.isEmpty(list.get(i).recordmp3)) {
							jsonObject.put("path", list.get(i).recordmp3);
						}
						jsonArray.put(jsonObject);
					}
					}
				addIsToken(jsonListObject);
				jsonListObject.put("id", list.get(0).studentId);
				jsonListObject.put("list", jsonArray);
				jsonObjecttemp.put("data", jsonListObject);
			  }catch(Exception e){
				  e.printStackTrace();
			  }
			  httpInfo.putJson(jsonObjecttemp);
			  httpInfo.isShowBar = false;
			  NetRequest.getInstance().request(httpInfo);
		  }
	
	}
	
	/**
	 * 下载数据文件列表
	 * @param act
	 * @param fileListModels
	 * @param httpResult
	 */
	public void downLoadResourceFileList(Context act, List<FileListModel> fileListModels, NetRequestCallback httpResult){
		// An empty list sends nothing. Otherwise the whole list goes into one FileLoadInfo for
		// NetRequest.downLoadFileList, with no progress bar.
		if (!CheckUtil.isEmpty(fileListModels)) {
		FileLoadInfo fileRequestInfo = new FileLoadInfo(act, fileListModels, httpResult);
		fileRequestInfo.isShowBar = false;
		NetRequest.getInstance().downLoadFileList(fileRequestInfo);
		}
	}


	//************************************************************************************************************************************************//
	//新作业逻辑
	/**
	 * 获取新作业的问题列表
	 * @param act
	 * @param isShowBar
	 * @param isDo
	 * @param taskId
	 * @param userid
	 * @param httpResult
	 */
	public void getHomeWorkQuestionList(Activity act,boolean isShowBar,boolean isDo,String taskId,String userid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "task/subjectlist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   // memberId comes from the userid argument here, not from Token.
		   httpInfo.put("memberId", userid);
		   httpInfo.isShowBar=isShowBar;
		   httpInfo.put("taskId", taskId);
		   addIsToken(httpInfo);
		   addUid(httpInfo);
		   NetRequest.getInstance().request(httpInfo);
		
	}

	/**
	 * 上传作业数据
	 * @param act
	 * @param bigQuestions
	 * @param httpResult
	 */
	public void putHomeWorkQuestionList(Activity act,List<BigQuestion> bigQuestions,NetRequestCallback httpResult){
		// Body: {"data": {istoken when enabled, "task_id": first big question's task id, "id":
		// first big question's student id, "list": one object per small question, "applicationId":
		// "5"}}.
		if (!CheckUtil.isEmpty(bigQuestions)) {
			  RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
					        "task/taskupload", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
			    JSONArray jsonArray = new JSONArray();
			    JSONObject jsonListObject = new JSONObject();
			    JSONObject jsonObjecttemp = new JSONObject();
			    try {
			    	for (BigQuestion bg : bigQuestions) {
			    		// Only big questions for the same student as the first one contribute, and
			    		// each of their small questions becomes one list entry.
			    		if (bg.studentId.compareTo(bigQuestions.get(0).studentId) == 0) {
			    		for (SmallQuestion sm : bg.getSmallQuestions()) {
			    			JSONObject jsonObject = new JSONObject();
			    			jsonObject.put("memberId",sm.getStudentId());//studentId
			    			jsonObject.put("task_id", sm.getQuestion_id());
			    			jsonObject.put("test_id", sm.getSmallid());
			    			// For big-question type "4", the stored istrue value is sent as it is.
			    			// For any other type, the boolean from getisRight is sent as 1 or 0.
			    			if (bg.getType().compareTo("4") == 0) {
			    				jsonObject.put("istrue", sm.getIstrue());
							}else{
								jsonObject.put("istrue", (sm.getisRight() ? 1 : 0));
							}
			    			jsonObject.put("answer", sm.getUseranswer());
			    			jsonArray.put(jsonObject);
						}
			       }
				}	
			    addIsToken(jsonListObject);
				jsonListObject.put("task_id", bigQuestions.get(0).getTaskid());
			    jsonListObject.put("id", bigQuestions.get(0).getStudentId());
			    jsonListObject.put("list", jsonArray);
			    jsonListObject.put("applicationId", "5");
			    jsonObjecttemp.put("data", jsonListObject);
			       }catch(Exception e){
			    	   e.printStackTrace();
			       }
			        httpInfo.putJson(jsonObjecttemp);
			        // Shows the progress bar, unlike the score and practice uploads.
			        httpInfo.isShowBar =true;
		            // istoken is added twice, once inside the JSON body and once as a request
		            // field. Both follow the same bUsedToken flag.
		            addIsToken(httpInfo);
					NetRequest.getInstance().request(httpInfo);
		  }
	}
	
	/***
	 * 上传错题
	 * @param act
	 * @param bigQuestions
	 * @param httpResult
	 */
	public void putWrongHomeWorkQuestionList(Activity act,List<BigQuestion> bigQuestions, NetRequestCallback httpResult){
		if (!CheckUtil.isEmpty(bigQuestions)) {
			// Same payload and rules as putHomeWorkQuestionList, with one extra field per entry.
			RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
					"task/errorupload", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonListObject = new JSONObject();
			JSONObject jsonObjecttemp = new JSONObject();
			try {
				for (BigQuestion bg : bigQuestions) {
					if (bg.studentId.compareTo(bigQuestions.get(0).studentId) == 0) {
						for (SmallQuestion sm : bg.getSmallQuestions()) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("memberId", sm.getStudentId());//studentId
							jsonObject.put("task_id", sm.getQuestion_id());
							jsonObject.put("test_id", sm.getSmallid());
							// temp_task_id holds each big question's own task id, while the
							// top-level task_id is always taken from the first big question.
							jsonObject.put("temp_task_id", bg.getTaskid());
							if (bg.getType().compareTo("4") == 0) {
								jsonObject.put("istrue", sm.getIstrue());
							}else{
								jsonObject.put("istrue", (sm.getisRight() ? 1 : 0));
							}
							jsonObject.put("answer", sm.getUseranswer());
							jsonArray.put(jsonObject);
						}
					}
				}
				addIsToken(jsonListObject);
				jsonListObject.put("task_id", bigQuestions.get(0).getTaskid());
				jsonListObject.put("id", bigQuestions.get(0).getStudentId());
				jsonListObject.put("list", jsonArray);
				jsonListObject.put("applicationId", "5");
				jsonObjecttemp.put("data", jsonListObject);
			}catch(Exception e){
				e.printStackTrace();
			}
			httpInfo.putJson(jsonObjecttemp);
			httpInfo.isShowBar =true;
			// As in the homework upload, istoken goes both into the body and onto the request.
			addIsToken(httpInfo);
			NetRequest.getInstance().request(httpInfo);
		}
	}
	
	
	
	/**
	 * 获取作业教材列表
	 * @param act
	 * @param isShowBar
	 * @param httpResult
	 */
	public void HomeWorkBookList(Context act,boolean isShowBar,String id,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "task/curlist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   // memberId is the caller-supplied id, and no istoken field is added.
		   addUid(httpInfo);
		   httpInfo.put("memberId",id);
		   httpInfo.isShowBar=isShowBar;
		   NetRequest.getInstance().request(httpInfo);
		
	}
	
	/**
	 * 获取阅读分享所需要的数据
	 */
	public void getReadbookShareData(Context act,String bookID,int appid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "picture/shareinfo", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   addUid(httpInfo);
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   // The progress bar is always shown for share data.
		   httpInfo.isShowBar=true;
		   httpInfo.put("bookId",bookID);
		   if (appid !=0) {
			   httpInfo.put("appId", String.valueOf(appid));
		   }
		   addIsToken(httpInfo);
		   NetRequest.getInstance().request(httpInfo);
		
	}

	/**
	 * 获取点读分享所需要的数据
	 */
	public void getPointReadShareData(Context act,String bookID,int appid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
	                                           "share/shareclickreadinfo", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		addUid(httpInfo);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		httpInfo.isShowBar=true;
		httpInfo.put("bookId",bookID);
		// type is fixed to 8 for this kind of share, and appId is sent only when nonzero.
		httpInfo.put("type","8");
		if (appid !=0) {
			httpInfo.put("appId", String.valueOf(appid));
		}
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
		
	}
	
	/**
	 * 新作业获取目录列表
	 * @param act
	 * @param httpResult
	 */
	public void getNewHomeWorkList(Activity act,boolean isShowBar,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "task/tasklist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   // memberId comes from Token, and the caller decides the progress bar.
		   httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		   httpInfo.isShowBar=isShowBar;
		   addUid(httpInfo);
		   addIsToken(httpInfo);
		   NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 新作业获取已选书籍
	 */
	public void HomeWorkBook(Context act,NetRequestCallback httpResult){
		// Skipped entirely when the Token user id is empty, so no callback fires from here in that
		// case.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
	               "task/curchoosed", "加载  中...", Token.getInstance().getPubRequestInfo(), httpResult);
			   addUid(httpInfo);
			   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
			   addIsToken(httpInfo);
			   httpInfo.isShowBar=false;
			   NetRequest.getInstance().request(httpInfo);
		}
	}
	
	/**
	 * 新作业选择教材
	 */
	public void HomeWorkChooseBook(Activity act,String curriculumId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "task/curselect", "加载中...", null, httpResult);
		   // Saves the selection for the Token user silently, with no progress bar.
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   addIsToken(httpInfo);
		   addUid(httpInfo);
		   httpInfo.put("curriculumId",curriculumId);
		   httpInfo.isShowBar=false;
		   NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 获取相关阅读列表
	 */
	public void ReadRelateList(Activity act,String bookId,int appid,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "picture/relatelist", "加载中...", null, httpResult);
		   httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		   httpInfo.isShowBar=false;
		   // Applies the same stored-preference rule as the picture-book lists: ishighlights=1
		   // only when the stored appid is 10.
		   int currentId = PreferencesUtil.getPreferences("appid", 0);
		   if (currentId == 10) {
				httpInfo.put("ishighlights", "1");
		   }
		   addIsToken(httpInfo);
		   addUid(httpInfo);
		   httpInfo.put("bookId",bookId);
		   if (appid !=0) {
			   httpInfo.put("appId", String.valueOf(appid));
		   }
		   NetRequest.getInstance().request(httpInfo);
	}
	
	/***
	 * 获取阅读列表
	 * @param act
	 * @param bookId
	 * @param httpResult
	 */
	public void ReadReadList(Activity act,String bookId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "picture/readlist", "加载中...", null, httpResult);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		addUid(httpInfo);
		// type 0 and curriculumId 11 are fixed values sent with every call.
		httpInfo.put("type","0");
		httpInfo.put("curriculumId","11");
		int currentId = PreferencesUtil.getPreferences("appid", 0);
		if (currentId == 10) {
			httpInfo.put("ishighlights", "1");
		}
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 课本作业列表
	 */
	public void getBookHomeWorkList(Activity act,boolean isShowBar,String studentID,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "task/testunitlist", "加载中...", null, httpResult);
		   // memberId comes from the studentID argument.
		   httpInfo.put("memberId", studentID);
			addIsToken(httpInfo);
			addUid(httpInfo);
		   httpInfo.isShowBar=isShowBar;
		   NetRequest.getInstance().request(httpInfo);
		
	}
	
	/**
	 * 阅读课程获取教材列表
	 * @param act
	 * @param isShowBar
	 * @param httpResult
	 */
	public void getMetarialList(Context act,boolean isShowBar,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "fourinone/curlist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Nothing is read from Token; only the application fields are sent.
		httpInfo.put("applicationId","5");
		httpInfo.put("phonetype","android");
		httpInfo.isShowBar=isShowBar;
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 获取用户选择的教材
	 * @param act
	 * @param httpResult
	 */
	public void getUserChooseMetarial(Context act,boolean isShowbar,NetRequestCallback httpResult){
		// Returns without a request or a callback when no user id is loaded.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
	               "fourinone/curchoosed", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
			httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
			addUid(httpInfo);
			httpInfo.isShowBar=isShowbar;
			NetRequest.getInstance().request(httpInfo);
		}
	}
	
	/**
	 * 获取教材对应的课程
	 * @param act
	 * @param isShowBar
	 * @param metarialId
	 * @param httpResult
	 */
	public void getMetarialBookList(Context act,boolean isShowBar,String metarialId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "fourinone/booklist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		// metarialId is sent under the key curriculumId.
		httpInfo.put("curriculumId", metarialId);
		addUid(httpInfo);
		httpInfo.isShowBar=isShowBar;
		NetRequest.getInstance().request(httpInfo);
	}
	
	/***
	 *	获取教材的模块列表
	 */
	public void getStudyModuleList(Context act,boolean isShowBar,String metarialId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "fourinone/modulelist", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		httpInfo.put("curriculumId", metarialId);
		// The application fields are written directly here instead of through addUid, producing
		// the same keys.
		httpInfo.put("applicationId","5");
		httpInfo.put("phonetype","android");
		httpInfo.isShowBar=isShowBar;
		NetRequest.getInstance().request(httpInfo);
			
	}
	
	/***
	 * 获取点读列表
	 * @param context
	 * @param bookID
	 * @param httpResult
	 */
	public void getPointReadUnit(Context context,String bookID,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
              "book/unitlistclickread", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		   // memberId is optional and is sent only when a user is loaded.
		   if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
				httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		    }
		   addUid(httpInfo);
		   httpInfo.put("bookId",bookID);
		   httpInfo.isShowBar=false;
		   NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 获取阅读书详情
	 * @param act
	 * @param isShowBar
	 * @param httpResult
	 */
	public void getRNNewReadBookDetail(Context act,boolean isShowBar,String curriculumId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
              "picture/pictureinfo", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addUid(httpInfo);
		httpInfo.put("curriculumId",curriculumId);
		httpInfo.isShowBar=isShowBar;
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 切班
	 * @param context
	 * @param classId
	 * @param httpResult
	 */
	public void switchClass(Context context,String classId, NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
	                                           "banji/switch","加载中...", null, httpResult);
		httpInfo.put("classId",classId);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		httpInfo.put("applicationId","5");
		// Also sends the app version from Token. switchClass and logoutClass build identical
		// fields for different paths.
		httpInfo.put("version",Token.getInstance().version);
		httpInfo.put("phonetype","android");
		httpInfo.isShowBar=false;
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
		
	}
	/**
	 * 登出班级
	 * @param context
	 * @param httpResult
	 */
	public void logoutClass(Context context,String classId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0,
	                                           "banji/logout","加载中...",null,httpResult);
		httpInfo.put("classId",classId);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		httpInfo.put("applicationId","5");
		httpInfo.put("version",Token.getInstance().version);
		httpInfo.put("phonetype","android");
		httpInfo.isShowBar=false;
		addIsToken(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/*************************************************************************/
	//帐号

	/**
	 * 用户登录
	 * @param type 1 学生 2 老师
	 */
	public void getUserLogin(Context act,int type,String userName,String password,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/login", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// type is sent as its decimal text. No memberId or istoken is added, because the user is
		// identified by username and password.
		httpInfo.put("type",""+type);
		httpInfo.put("username",userName);
		httpInfo.put("password",password);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 外研社用户登录
	 */
	public void getFltrpLogin(Context act,int type,String userName,String password,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/fltrplogin", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Same fields as getUserLogin, sent to a different endpoint.
		httpInfo.put("type",""+type);
		httpInfo.put("username",userName);
		httpInfo.put("password",password);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 第三方登录
	 * @param loginType 1 QQ 3 微信
	 */
	public void getUserOtherLogin(Context act,int type,String openId,String accessToken,int loginType,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/otherlogin", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// type and loginType are both turned into decimal text.
		httpInfo.put("type",""+type);
		httpInfo.put("openId",openId);
		httpInfo.put("accessToken",accessToken);
		httpInfo.put("loginType",""+loginType);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 绑定第三方帐号
	 */
	public void getUserOtherbindLogin(Context act,String openId,String nickName,int loginType,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/otherbind", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The external account is bound to the Token user, with istoken when enabled.
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		httpInfo.put("openId",openId);
		httpInfo.put("nickName",nickName);
		httpInfo.put("loginType",""+loginType);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 注册
	 */
	public void getUserRegister(Context act,int type,String userName,String password,String extra,String email,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/register", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// extra and email are always sent, even when empty.
		httpInfo.put("type",""+type);
		httpInfo.put("username",userName);
		httpInfo.put("password",password);
		httpInfo.put("extra",extra);
		httpInfo.put("email",email);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 完善用户信息
	 */
	public void getImproveInfo(Context act,String userName,String realName,String mobile,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/improveinfo", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		httpInfo.put("username",userName);
		httpInfo.put("realname",realName);
		httpInfo.put("mobile",mobile);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 忘记密码--检查帐号
	 */
	public void CheckAccount(Context act,String userName,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/checkaccount", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Only the username and the application fields are sent; no Token data is read.
		httpInfo.put("username",userName);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 忘记密码--验证真实姓名或手机号
	 */
	public void checkUserNameOrMobile(Context act,String userName,String realName,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/checkidentity", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The username and real name are sent together for the identity check.
		httpInfo.put("username",userName);
		httpInfo.put("realname",realName);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 忘记密码--重置密码
	 */
	public void forgetPassword(Context act,String userName,String password,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
               "user/forgetpassword", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The new password is set by username alone, and no old password is sent.
		httpInfo.put("username",userName);
		httpInfo.put("password",password);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 忘记密码--邮箱找回
	 */
	public void getForgetMailbox(Context act,String email,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "user/forgetmailbox", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Only the email and the application fields are sent.
		httpInfo.put("email",email);
		addUid(httpInfo);
		NetRequest.getInstance().request(httpInfo);
	}

	/*************************************************************************/

	/**
	 * 启动页广告
	 */
	public void getSplashAd(Context act,boolean isShowBar,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "ad/splash", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// memberId is sent only when a user is loaded, so the splash ad can also be requested
		// without one.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		}
		addUid(httpInfo);
		httpInfo.isShowBar=isShowBar;
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 首页banner
	 */
	public void getBannerData(Context act,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "ad/banner", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Same optional-member rule as the splash request; runs silently.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		}
		addUid(httpInfo);
		httpInfo.isShowBar=false;
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 竞赛模块
	 */
	public void getContest(Context act,boolean isShowBar,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "contest/display", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// Same optional-member rule; the caller decides the progress bar.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		}
		addUid(httpInfo);
		httpInfo.isShowBar=isShowBar;
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 模块是否显示
	 */
	public void getNewReadModuledisplay(Context act,boolean isShowBar,int moduleId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "picture/moduledisplay", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// moduleId is sent as its decimal text; no member fields are added.
		httpInfo.put("moduleId",""+moduleId);
		addUid(httpInfo);
		httpInfo.isShowBar=isShowBar;
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * 用户选择教材
	 */
	public void setUserChooseMetarial(Context act,boolean isShowBar,String curriculumId,NetRequestCallback httpResult){
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 0,
               "fourinone/curselect", "加载中...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The selection is saved for the Token user, with istoken when enabled.
		httpInfo.put("memberId",Token.getInstance().userMsgModel.id);
		addIsToken(httpInfo);
		addUid(httpInfo);
		httpInfo.put("curriculumId",curriculumId);
		httpInfo.isShowBar=isShowBar;
		NetRequest.getInstance().request(httpInfo);
	}
	
}
