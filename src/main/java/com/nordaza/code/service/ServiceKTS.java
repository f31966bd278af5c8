/*
 * Uploads locally stored study results to the server from an Android Service, driven by an integer
 * start type in each start intent. onStartCommand picks the job: 1000 and 1004 load course score
 * records in mode 0 or mode 1 and send them, and 1001 loads practice question records and posts
 * them. Each reply walks a per-item flag array, clears needUpdate, saves each record, asks
 * QiNiuUtil for an upload token where the flag says so, and broadcasts progress. The static
 * ServiceType holds the running job and returns to 0 once a reply is handled.
 */
package com.nordaza.code.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.DefaultModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.QiNiuUtil;
import com.nordaza.code.umeng.UMsgHelper;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ServiceKTS extends Service {
	/**
	 * Returned from onBind so that a bound client can call getService and reach this instance
	 * directly.
	 */
	private final KtsBinder mBinder = new KtsBinder();
	/**
	 * Start type of the job in progress, with 0 meaning idle. Because it is static, it outlives a
	 * single service instance within the process.
	 */
	private static int ServiceType=0;
	/**
	 * Course records of the current upload. Cases 1000 and 1004 start only while this is empty,
	 * and it is cleared after the reply.
	 */
	private List<NewCourseModel> newCourseModels=null;
	private int courseModel=0;
	private int iQuestionList=-1;
	/**
	 * Practice records for job 1001. The case replaces the list with getUploadAllList, and it is
	 * cleared after the reply.
	 */
	private List<PracticeQuestionXML> practiceQuestionXMLs=new ArrayList<PracticeQuestionXML>();
	public class KtsBinder extends Binder {
		public  ServiceKTS getService() {
			return ServiceKTS.this;
		}
	}

	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra leaves the type at 0, and 0 falls into default, which
		// keeps the service idle.
		int iStartType=0;
		if (intent != null) {
			iStartType=intent.getIntExtra(Config.SERVICE_START_TYPE,0);
			// A request runs when the service is idle or asks for a different type. A repeat of
			// the active type is dropped until the reply resets ServiceType.
			if(ServiceType==0||ServiceType!=iStartType){
				switch (iStartType){
					// Refreshes the push device token and leaves the service idle.
					case 998:
						UMsgHelper.updateDeviceToken();
						ServiceType=0;
						break;
					case 999:
						ServiceType=0;
						break;
					// Course scores go up in mode 0, and 1004 below uses mode 1. Both only run
					// when isContentStatus passes and no course upload still awaits its reply.
					// If the update list is empty, the service goes straight back to idle.
					case 1000:
						if (BaseActivity.isContentStatus(ServiceKTS.this) && CheckUtil.isEmpty(newCourseModels)) {
							ServiceType = 1000;
							newCourseModels = NewCourseModel.getAllCouseUpdateList(
									0);
							Log.w("url==上传service",CheckUtil.isEmpty(newCourseModels) ? "0" : newCourseModels.size()+"");
							if (!CheckUtil.isEmpty(newCourseModels)) {
								uploadCourseScore(0);
							}else{
								ServiceType=0;
							}
						}
						break;
					case 1001:
						// Unlike 1000 and 1004, this case does not wait for a pending list. It
						// clears and reloads the practice records, and only posts them when the
						// stored count is at least 1.
						if (BaseActivity.isContentStatus(ServiceKTS.this)) {
							ServiceType = 1001;
							practiceQuestionXMLs.clear();
							int questionNum = PracticeQuestionXML.getCouseUpdateNum();
							if(questionNum>=1) {
								practiceQuestionXMLs = PracticeQuestionXML.getUploadAllList();
								iQuestionList=0;
								postPracticeLoginfoQuestion(iQuestionList);
							}else{
								ServiceType=0;
							}
						}
						break;

					case 1004:
						if (BaseActivity.isContentStatus(ServiceKTS.this) && CheckUtil.isEmpty(newCourseModels)) {
							ServiceType = 1004;
							newCourseModels = NewCourseModel.getAllCouseUpdateList(
									1);
							if (!CheckUtil.isEmpty(newCourseModels)) {
								uploadCourseScore(1);
							}else{
								ServiceType=0;
							}
						}
						break;
					default:
						ServiceType=0;
						break;

				}
			}
		}
		// START_NOT_STICKY means the system does not restart a killed service with a null intent,
		// so a job that was cut off is dropped.
		return START_NOT_STICKY;
	}
	/**
	 * Posts the whole practice list in one request. All later work happens in the callback, which
	 * always ends with ServiceType back at 0.
	 */
	private void postPracticeLoginfoQuestion(final int iQuestionItem){
		if(practiceQuestionXMLs.size()>=0){
			NetLoading.getInstance().postPracticeLoginfoUnitList(ServiceKTS.this,practiceQuestionXMLs, new RequestInfo.NetRequestCallback(){
				@Override
				public void requestSuccess(Exception e, int code, String result,boolean isCache) {
					try{
						DefaultModel baseModel = ModelParser.parseModel(result, DefaultModel.class);
						Log.w("url== 练习上传状态code="+code);
						// Success needs HTTP 200, non-empty data and a passing CheckCode. The flag
						// array lines up by index with the list, and the loop stops at the shorter
						// of the two.
						if ( code == 200
								&&!CheckUtil.isEmpty(baseModel.data)&&baseModel.CheckCode()
								) {
							showUploadMsg(1,15);
							if (baseModel.data.getFlag().length>=1){
								if(!CheckUtil.isEmpty(practiceQuestionXMLs)) {
									for (int j=0;j<practiceQuestionXMLs.size()&&j<baseModel.data.getFlag().length;j++) {
										// Only records with the same studentId as the first record
										// are updated. Records of other students keep needUpdate.
										if(practiceQuestionXMLs.get(j).studentId.compareTo(practiceQuestionXMLs.get(0).studentId)==0) {
											switch (baseModel.data.getFlag()[j]) {
												case "0"://不需要上传
													practiceQuestionXMLs.get(j).needUpdate = 0;
													Log.w("url==练习上传状态不需要上传");
													break;
												case "1"://需要上传
													practiceQuestionXMLs.get(j).needUpdate = 0;
													// Every flag clears needUpdate. Only "1" also
													// requests an upload token for the record's
													// recording.
													QiNiuUtil.getInstance().getUploadToken(practiceQuestionXMLs.get(j).recordmp3, baseModel.data.getFlag()[j]);
													Log.w("url==练习上传状态需要上传");
													break;
												case "2"://下次继续上传
													practiceQuestionXMLs.get(j).needUpdate = 0;
													Log.w("url==练习上传状态下次继续上传");
													break;
											}
											PracticeQuestionXML.saveOrUpdate(practiceQuestionXMLs.get(j));
											showUploadMsg(1,getPercent(j,practiceQuestionXMLs.size()));
										}
									}
								}
							}
						}else if(result.indexOf("1001")>=0||result.indexOf("1000")>=0){
							for(int i=0;i<practiceQuestionXMLs.size();i++){
								if(practiceQuestionXMLs.get(i).studentId.compareTo(practiceQuestionXMLs.get(0).studentId)==0) {
									practiceQuestionXMLs.get(i).needUpdate = 0;
									PracticeQuestionXML.saveOrUpdate(practiceQuestionXMLs.get(i));
								}
							}
						}
						// Resets shared state and broadcasts code 2. The catch below broadcasts
						// code 3 instead.
						courseModel=0;
						practiceQuestionXMLs.clear();
						ServiceType=0;
						showUploadMsg(2,0);
					}catch (Exception e1){
						e1.printStackTrace();
						showUploadMsg(3,0);
						practiceQuestionXMLs.clear();
						courseModel=0;
						ServiceType=0;
					}
				}
			});
		}else{
			showUploadMsg(2,0);
			courseModel=0;
			ServiceType=0;
		}
	}
	// Progress value between 15 and 100 for item iCur of iAll
	private static int getPercent(int iCur,int iAll){
		int iRet=0;
		int iItem1=85;
		int iItem3=iAll;
		int iItem4=iCur;
		if(iItem4!=iAll){
			// Scales the position to 0..85. For example, iCur 2 of iAll 10 gives 2*85/10 = 17, so
			// the method returns 15+17 = 32.
			iItem3=iItem4*iItem1/iAll;
		}
		if(iItem1>=iItem3){
			iItem1=iItem3;
		}
		iRet=15+iItem1;
		return iRet;
	}

	/**
	 * Handles the reply for both course modes in the same way as the practice callback, using
	 * newCourseModels and NewCourseModel.saveOrUpdate.
	 */
	private void updateSuccessListStatus(int code,String result){
		try{
			DefaultModel baseModel = ModelParser.parseModel(result, DefaultModel.class);
			Log.w("url==上传状态code="+code);
			if ( code == 200
			&&!CheckUtil.isEmpty(baseModel.data)&&baseModel.CheckCode()
			) {
				showUploadMsg(1,15);
				if (baseModel.data.getFlag().length>=1){
					if(!CheckUtil.isEmpty(newCourseModels)) {
						for (int j=0;j<newCourseModels.size()&&j<baseModel.data.getFlag().length;j++) {
							if(newCourseModels.get(j).studentId.compareTo(newCourseModels.get(0).studentId)==0) {
								switch (baseModel.data.getFlag()[j]) {
									// "0" and "2" fall through into default. After logging, they
									// clear needUpdate and save the record, just as any unknown
									// flag does.
									case "0"://不需要上传
										Log.w("url==上传状态不需要上传");
									case "2"://下次继续上传
										Log.w("url==上传状态下次继续上传");
									default:
										newCourseModels.get(j).needUpdate = 0;
										NewCourseModel.saveOrUpdate(newCourseModels.get(j));
										break;
									case "1"://需要上传
										Log.w("url==上传状态需要上传");
										newCourseModels.get(j).needUpdate=0;
										QiNiuUtil.getInstance().getUploadToken(newCourseModels.get(j).recordmp3, baseModel.data.getFlag()[j]);
										NewCourseModel.saveOrUpdate(newCourseModels.get(j));
										break;
								 }
							}
						}
					}
				}
				showUploadMsg(2,0);
			}else if(result.indexOf("1001")>=0||result.indexOf("1000")>=0){
				for(int i=0;i<newCourseModels.size();i++){
					if(newCourseModels.get(i).studentId.compareTo(newCourseModels.get(0).studentId)==0) {
						newCourseModels.get(i).needUpdate = 0;
						NewCourseModel.saveOrUpdate(newCourseModels.get(i));
					}
				}
				showUploadMsg(2,0);
			}else{
				showUploadMsg(2,0);
			}
			// Emptying the list lets the next 1000 or 1004 start pass its isEmpty check.
			newCourseModels.clear();
			ServiceType=0;
			courseModel=0;
		}catch (Exception e){
			showUploadMsg(3,0);
			newCourseModels.clear();
			e.printStackTrace();
			Log.w("url==上传状态错误"+e.getMessage());
			ServiceType=0;
			courseModel=0;
		}
	}
	private void showUploadMsg(int iMsgCode,int percent){
		// Progress goes out as a broadcast with this action. In this class code 0 means start, 1
		// means progress with a percent, 2 means finished and 3 means error.
		Intent activityIntent=new Intent("BASE_ACTIVYTY+LOAD_MSG_SHOW");
		activityIntent.putExtra("BASE_ACTIVYTY+LOAD_MSG_SHOW",iMsgCode);
		activityIntent.putExtra("BASE_ACTIVYTY+LOAD_MSG_SHOW_PRECENT",percent);
		sendBroadcast(activityIntent);
	}
	private void uploadCourseScoreMsg(int iCourseModel){
		showUploadMsg(0,0);
		// Mode 0 sends sentence scores, and any other mode sends reading scores. Both replies go
		// to updateSuccessListStatus.
		switch (iCourseModel){
			case 0://上传课程成绩
				showUploadMsg(1,5);
				NetLoading.getInstance().studyUploadSentenceScore(BaseApplication.context, newCourseModels, new RequestInfo.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception e, int code,String result,boolean isCache) {
						Log.w("url==上传状态result"+result);
						Log.w("url==上传状态e"+e+"=code="+code);
						updateSuccessListStatus(code,result);
					}
				});
				break;
			default://上传阅读成绩
				showUploadMsg(1,5);
				NetLoading.getInstance().studyUploadReadSentenceScore(BaseApplication.getInstance(), newCourseModels, false, false, new RequestInfo.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception e, int code,String result,boolean isCache) {
						Log.w("url==Success"+newCourseModels.size());
						updateSuccessListStatus(code,result);
					}
				});
				break;
		}
	}
	private void uploadCourseScore(int iCourseModel){
		if(newCourseModels.size()>=0) {
			uploadCourseScoreMsg(iCourseModel);
		}else{
			ServiceType=0;
			courseModel=0;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Static entry point that starts the service with the given job type and sets the reading unit
	 * item extra to -1.
	 */
	public static void updateScoreList(int updatetype){
		Intent svrIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
		svrIntent.putExtra( Config.SERVICE_START_TYPE,updatetype);
		svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM,-1);
		BaseApplication.getInstance().startService(svrIntent);
	}
}
