/*
 * Downloads zipped lesson, reading and music content, unpacks it next to the zip, and tells the
 * requesting screen that it is ready. The static downLoadUtilZip* methods check connectivity, ask
 * NetLoading for a download URL, build a target file name and remove stale copies. They then pass
 * to a showDownloadDialog* or downloadMusicData method, which may prompt the user before
 * NetLoading.downLoadFile runs. A 200 status leads to a downLoadFileFinish* method that unzips and
 * reports through DownLoadFileInterface or a broadcast; any other status goes to
 * dialogNetStatusDialog. Instances instead hold one request's settings or a queue of FileListModel
 * entries, and the static studyType and mfilename are shared by every call.
 */
package com.nordaza.code.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.newread.BaseNewReadActivity;
import com.nordaza.code.activity.newread.NewReadChooseActivity;
import com.nordaza.code.activity.newread.base.LibraryBaseNewReadActivity;
import com.nordaza.code.activity.pointread.PointRead;
import com.nordaza.code.activity.study.PointReadUnitActivity;
import com.nordaza.code.activity.study.TextReadUnitActivity;
import com.nordaza.code.activity.touchread.TouchReadActivity;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.QiNiuLoadFileModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance describes either one download (url, savePath, progress text) or a list of files
 * taken in order through getFirstFile and removeFistFile; the static methods use no instance
 * state.
 */
public class FileLoadInfo {
	/**
	 * Callback supplied by the screen that started a download; every static method checks it with
	 * CheckUtil.isEmpty before use, so null is accepted and only the notification is skipped.
	 */
	public interface DownLoadFileInterface {
		
		/**
		 * Called by downLoadFileFinish after a unit zip is extracted, with the file name minus its
		 * ".zip" suffix, which is also the name of the extracted folder.
		 */
		public void getUnitSencentdataMsg(String unitName);
		
		/**
		 * Receives the context and the failure text whenever the network check fails, the URL
		 * lookup returns a non-200 status, or a download finishes with a non-200 status.
		 */
		public void dialogNetStatusDialog(Context context, String string);
		
		public void fragmengSendBroadcast(ReadBook readBook);

	}
	
	/**
	 * Static, so every caller shares it; downLoadUtilZip sets it to 1 or 2 from the activity type
	 * and passes it to showDownloadDialog as the analytics source, and any other activity keeps
	 * whatever value was set before.
	 */
	public static int studyType = 0;
	public Map<String, Object> params = new HashMap<String, Object>();
	boolean isShowBar = true;
	boolean isResurt = true;
	/** 进度条 是否push走 */
	public boolean progressCan = true;
	/** 后台显示 */
	public boolean showNotify = false;
	/**
	 * Single-download target and local save path, set only by the first and third constructors and
	 * left as "" in list mode.
	 */
	String url = "";
	String savePath = "";
	/**
	 * Static name of the zip chosen by the latest downLoadUtilZipRead response, overwritten by
	 * each such response and shared by all callers.
	 */
	static String mfilename ;
	public RequestInfo.NetRequestCallback netRequestCallback = null;
	public Context context = null;
	/**
	 * Progress text; the constructors replace it only when a non-empty barMsg is given, so null or
	 * "" keeps this default.
	 */
	public String showBarMsg = "数据加载中……";
	/** 是否是返回list的 */
	public boolean isFileList = false;
	
	/**
	 * Single-file form with the progress bar and the isResurt flag left at their true defaults.
	 */
	public FileLoadInfo(Context activity, String url, String savePath,
			String barMsg, RequestInfo.NetRequestCallback netRequestCallback) {
		this.url = url;
		this.savePath = savePath;
		if (!CheckUtil.isEmpty(barMsg)) {
			showBarMsg = barMsg;
		}
		this.context = activity;
		this.netRequestCallback = netRequestCallback;
	}
	
	/**
	 * List form: entries from fm are added to this object's own list, so later changes to the fm
	 * list object itself are not seen here, and a null or empty fm leaves an empty queue.
	 */
	public FileLoadInfo(Context activity, List<FileListModel> fm,
			RequestInfo.NetRequestCallback netRequestCallback) {
		this.context = activity;
		if (!CheckUtil.isEmpty(fm)) {
			fileListModels.addAll(fm);
		}
		isFileList =true;
		isShowBar = true;
		this.netRequestCallback = netRequestCallback;
	}

	/**
	 * Single-file form that also lets the caller turn off the progress bar and the isResurt flag.
	 */
	public FileLoadInfo(boolean isShowBar, boolean isResurt, String url,
			String savePath, String barMsg, Context activity,
			RequestInfo.NetRequestCallback netRequestCallback) {
		this.isShowBar = isShowBar;
		this.isResurt = isResurt;
		this.url = url;
		this.savePath = savePath;
		if (!CheckUtil.isEmpty(barMsg)) {
			showBarMsg = barMsg;
		}
		this.context = activity;
		this.netRequestCallback = netRequestCallback;
	}

	/**
	 * Queue of files for list mode; it starts empty, and only addAll in the list constructor or
	 * setFileListModels changes what it holds.
	 */
	private List<FileListModel> fileListModels = new ArrayList<FileListModel>();

	/**
	 * Head of the queue, or a new FileListModel("", "") when the queue is empty, so callers never
	 * get null from here.
	 */
	public FileListModel getFirstFile() {
		return !CheckUtil.isEmpty(fileListModels) ? fileListModels.get(0)
				: new FileListModel("", "");
	}

	/**
	 * Returns true when the queue still has entries and false when it is empty or null, whatever
	 * the name suggests.
	 */
	public boolean getFileListIsEmpty() {
		return !CheckUtil.isEmpty(fileListModels) ? true : false;
	}

	/**
	 * Drops the head after it is handled; on an empty queue it does nothing, so extra calls are
	 * harmless.
	 */
	public void removeFistFile() {
		if (!CheckUtil.isEmpty(fileListModels)) {
			fileListModels.remove(0);
		}

	}

	public List<FileListModel> getFileListModels() {
		return fileListModels;
	}

	/**
	 * Stores the given list object itself rather than a copy, so the caller and this object then
	 * share one list.
	 */
	public void setFileListModels(List<FileListModel> fileListModels) {
		this.fileListModels = fileListModels;
	}
	
	public static void downLoadFileListFinish() {
	}
	/**
	 * @param from 统计事件来源
	 * @param title
	 * @param msg
	 * @param downUrl 下载的Url
	 * @param fileName 下载保存的文件名
	 */
	public static void showDownloadDialog(final Activity context,final int from,
			final DownLoadFileInterface downLoadFileInterface, String title,
			String msg, final String downUrl, final String fileName) {
		// The prompt text is chosen from a counter of confirmed non-Wi-Fi downloads: below 2 and
		// off Wi-Fi the mobile-data warning replaces msg; on Wi-Fi, or once the counter reaches 2,
		// msg is shown. For example, the counter goes 0, then 1, then 2 after two confirmations
		// over mobile data, and the warning stops.
		boolean isWifiUse = NetworkUtils.isWifiConnected(context);
		String tipmsg = "";
		if (PreferencesUtil.getPreferences("download_mobile_tip", 0) >= 2) {
			tipmsg = msg;
		} else {
			if (isWifiUse) {
				tipmsg = msg;
			} else {
				tipmsg = "当前网络模式在非wifi网络下，是否继续下载";
			}
		}
		// Any open progress bar is closed first so the confirmation dialog is not hidden behind
		// it; this dialog is shown even on Wi-Fi.
		UIDialogUtil.getInstance().closeProgressBar(true);
		UIDialogUtil.getInstance().startDefaultDialog(context, "", tipmsg,
				null, "下载", "取消", new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String id_name) {
						// Only downloads confirmed while off Wi-Fi raise the counter; the
						// connection is checked again here because it may have changed while the
						// dialog was open.
						int tipNumber = PreferencesUtil.getPreferences("download_mobile_tip", 0);
						if(!NetworkUtils.isWifiConnected(context)){	
							tipNumber = tipNumber + 1;
							PreferencesUtil.putPreferences("download_mobile_tip", tipNumber);
						}
						// from selects the analytics event name: 1 and 2 each log their own event
						// and any other value logs nothing.
						if(from==1){
							MobclickAgent.onEvent(context, "twpcDownloadClick_click");
						}
						if(from==2){
							MobclickAgent.onEvent(context, "wzmsDownloadClick_click");
						}
						
						// fileName is relative; the file home path is prepended here, and
						// downLoadFileFinish prepends the same path so that it finds the file.
						String fileDir = BaseApplication.getInstance()
								.getFileHomePath() + fileName;
						NetLoading.getInstance().downLoadFile(context, downUrl,
								fileDir, new RequestInfo.NetRequestCallback() {

									@Override
									public void requestSuccess(Exception error,
											int statusCode, String content,
											boolean isCacheData) {
										// Only HTTP 200 counts as success; every other status is
										// reported as a network failure.
										if (statusCode == 200) {
											downLoadFileFinish(downLoadFileInterface, fileName);
										} else {
											if(from==1){
												MobclickAgent.onEvent(context, "twpcDownloadingCancel_click");
											}
											if(from==2){
												MobclickAgent.onEvent(context, "wzmsDownloadingCancel_click");
											}
											if (!CheckUtil
													.isEmpty(downLoadFileInterface)) {
												downLoadFileInterface
														.dialogNetStatusDialog(
																context,
																"下载失败!\n请检查网络或稍候重试!");
												
											}
										}
									}

								});
					}

					@Override
					public void clickCancel() {
						if(from==1){
							MobclickAgent.onEvent(context, "twpcDownloadCancel_click");
						}
						if(from==2){
							MobclickAgent.onEvent(context, "wzmsDownloadCancel_click");
						}
					}
				});

	}
	
	
	/**
	 * @param type 1时非wifi下也不弹提示直接下载
	 * @param title
	 * @param msg
	 * @param downUrl
	 * @param fileName
	 */
	public static void showDownloadDialogRead(final Activity context,
			final DownLoadFileInterface downLoadFileInterface, String title,
			String msg, final String downUrl, final String fileName, final BaseModel readBook, final int type) {
		// Same counter rule as showDownloadDialog, but on Wi-Fi, or when type is 1, the download
		// starts at once with no dialog, so tipmsg is shown only when type is not 1 and the device
		// is off Wi-Fi.
		boolean isWifiUse = NetworkUtils.isWifiConnected(context);
		String tipmsg = "";
		if (PreferencesUtil.getPreferences("download_mobile_tip", 0) >= 2) {
			tipmsg = msg;
		} else {
			if (isWifiUse) {
				tipmsg = msg;
			} else {
				tipmsg = "当前网络模式在非wifi网络下，是否继续下载";
			}
		}
		
		UIDialogUtil.getInstance().closeProgressBar(true);
		if(isWifiUse){
			String fileDir = BaseApplication.getInstance().getFileHomePath()
					+ fileName;
				NetLoading.getInstance().downLoadFile(context, downUrl, fileDir,
						new RequestInfo.NetRequestCallback() {
	
							@Override
							public void requestSuccess(Exception error,
									int statusCode, String content,
									boolean isCacheData) {
								if (statusCode == 200) {
									downLoadFileFinishRead(context, fileName, readBook);
								} else {
									if (!CheckUtil.isEmpty(downLoadFileInterface)) {
										downLoadFileInterface.dialogNetStatusDialog(
												context, "下载失败!\n请检查网络或稍候重试!");
									}
								}
							}
	
						});
			
		}else{
			// Type 1 is the path downLoadUtilZipRead takes for whole-book downloads, so those
			// start over mobile data without asking.
			if(type==1){
					String fileDir = BaseApplication.getInstance().getFileHomePath()
							+ fileName;
						NetLoading.getInstance().downLoadFile(context, downUrl, fileDir,
								new RequestInfo.NetRequestCallback() {
			
									@Override
									public void requestSuccess(Exception error,
											int statusCode, String content,
											boolean isCacheData) {
										if (statusCode == 200) {
											downLoadFileFinishRead(context, fileName, readBook);
										} else {
											// Only this branch, the unprompted mobile-data
											// download, logs an analytics event when the download
											// fails.
											MobclickAgent.onEvent(context, "pointReadDownloadingCancel_click");
											if (!CheckUtil.isEmpty(downLoadFileInterface)) {
												downLoadFileInterface.dialogNetStatusDialog(
														context, "下载失败!\n请检查网络或稍候重试!");
											}
										}
									}
			
								});
			}else{
				UIDialogUtil.getInstance().startDefaultDialog(context, "", tipmsg,
						null, "下载", "取消", new UIDialogUtil.DialogListener() {
	
							@Override
							public void clickOk(String id_name) {
								String fileDir = BaseApplication.getInstance()
										.getFileHomePath() + fileName;
								// The non-Wi-Fi counter is raised only when the user confirms,
								// matching showDownloadDialog, so reaching 2 removes the warning
								// from both dialogs.
								int tipNumber = PreferencesUtil.getPreferences("download_mobile_tip", 0);
								if(!NetworkUtils.isWifiConnected(context)){	
									tipNumber = tipNumber + 1;
									PreferencesUtil.putPreferences("download_mobile_tip", tipNumber);
								}
								NetLoading.getInstance().downLoadFile(context, downUrl,
										fileDir, new RequestInfo.NetRequestCallback() {
	
											@Override
											public void requestSuccess(Exception error,
													int statusCode, String content,
													boolean isCacheData) {
												if (statusCode == 200) {
													downLoadFileFinishRead(context, fileName, readBook);
												} else {
													if (!CheckUtil
															.isEmpty(downLoadFileInterface)) {
														downLoadFileInterface
																.dialogNetStatusDialog(
																		context,
																		"下载失败!\n请检查网络或稍候重试!");
														
													}
												}
											}
	
										});
										
	
							}
	
							@Override
							public void clickCancel() {
	
							}
						});
			}
		}
	}
	
	/**
	 * Unlike the other dialogs, the mobile-data warning is appended to msg with no counter, and
	 * fileName is used as a full path for both the download and the unzip.
	 */
	public static void showDownloadDialogMusic(final Activity context,
			final DownLoadFileInterface downLoadFileInterface, String msg,
			final String downUrl, final String fileName) {
		boolean isWifiUse = NetworkUtils.isWifiConnected(context);
		UIDialogUtil.getInstance().closeProgressBar(true);
		UIDialogUtil.getInstance().startDefaultDialog(
				context,
				"",
				isWifiUse ? msg : msg
						+ "\n当前网络模式在非wifi网络下，是否继续下载\n",
				null, "下载", "取消", new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String id_name) {
						// fileName goes to downLoadFile unchanged, so callers must pass an
						// absolute path; downLoadUtilZipMusic builds one from the file home path.
						NetLoading.getInstance().downLoadFile(context, downUrl,
								fileName, new RequestInfo.NetRequestCallback() {
									@Override
									public void requestSuccess(Exception error,
											int statusCode, String content,
											boolean isCacheData) {
										if (statusCode == 200) {
											downLoadFileFinishMusic(context,fileName);
										} else {
											if (!CheckUtil
													.isEmpty(downLoadFileInterface)) {
												downLoadFileInterface
														.dialogNetStatusDialog(
																context,
																"下载失败!\n请检查网络或稍候重试!");
												
											}
										}
									}
								});
					}

					@Override
					public void clickCancel() {

					}
				});
	}

	/**
	 * @param downLoadFileInterface
	 * @param downUrl
	 * @param fileName
	 */
	public static void downloadMusicData(final Activity context,
			final DownLoadFileInterface downLoadFileInterface,
			final String downUrl, final String fileName) {
		// Starts the music download without any prompt; fileName must already be a full path.
		NetLoading.getInstance().downLoadFile(context, downUrl, fileName,
				new RequestInfo.NetRequestCallback() {

					@Override
					public void requestSuccess(Exception error, int statusCode,
							String content, boolean isCacheData) {
						if (statusCode == 200) {
							downLoadFileFinishMusic(context, fileName);
						} else {
							// On failure the activity is finished only when a callback is present,
							// right after the failure dialog is requested; the analytics event is
							// logged either way.
							if (!CheckUtil.isEmpty(downLoadFileInterface)) {
								downLoadFileInterface.dialogNetStatusDialog(
										context, "下载失败!\n请检查网络或稍候重试!");
								context.finish();
							}
							MobclickAgent.onEvent(context, "zwtkwDownloadingCancel_click");
						}
					}
				});
	}

	/**
	 * Unzips the file-home-path copy of fileName into a folder named after the part before ".zip",
	 * for example "curriculum_5_book_7_unit_3.zip" into "curriculum_5_book_7_unit_3", then passes
	 * that folder name to the callback.
	 */
	public static void downLoadFileFinish(
			DownLoadFileInterface downLoadFileInterface, String fileName) {
		try {
			File file = new File(BaseApplication.getInstance().getFileHomePath()
					+ fileName);
			// When the download left no file, nothing is unzipped and the callback is not called.
			if (file.exists()) {
				ZipUtil.unzip(
						new File(BaseApplication.getInstance().getFileHomePath()
								+ fileName),
						new File(BaseApplication.getInstance().getFileHomePath()
								+ fileName.substring(0, fileName.indexOf(".zip"))));
				if (!CheckUtil.isEmpty(downLoadFileInterface)) {
					downLoadFileInterface.getUnitSencentdataMsg(fileName.substring(0, fileName.indexOf(".zip")));
				}
			}
		} catch (Exception e) {
			// A name without ".zip" makes indexOf return -1, so substring throws; that exception
			// and any unzip failure end up here, and the callback is never called.
			e.printStackTrace();
		}

	}

	/**
	 * Same unzip as downLoadFileFinish, but the result is announced by a broadcast whose action
	 * depends on the context's class; the first instanceof test that matches wins, so the order of
	 * the checks decides the action.
	 */
	public static void downLoadFileFinishRead(Context context, String fileName, BaseModel readBook) {
		try {
			File file = new File(BaseApplication.getInstance().getFileHomePath()
					+ fileName);
			if (file.exists()) {
				ZipUtil.unzip(
						new File(BaseApplication.getInstance().getFileHomePath()
								+ fileName),
						new File(BaseApplication.getInstance().getFileHomePath()
								+ fileName.substring(0, fileName.indexOf(".zip"))));
				Log.w("downLoadFileFinishRead1::"+file.getAbsolutePath());
				if(context instanceof BaseNewReadActivity){
					Intent intent = new Intent(Config.ACTION_NEW_READACTIVITY);
					// readBook goes as the "msg" extra so the receiver knows which book finished.
					intent.putExtra("msg", readBook);
					context.sendBroadcast(intent);
				}else if(context instanceof LibraryBaseNewReadActivity){
					Intent intent = new Intent(Config.ACTION_NEW_LIB_READACTIVITY);
					intent.putExtra("msg", readBook);
					context.sendBroadcast(intent);
				}else if(context instanceof PointRead){
					Intent intent = new Intent(Config.ACTION_POINTREAD);
					intent.putExtra("msg", readBook);
					context.sendBroadcast(intent);
				}else if(context instanceof TouchReadActivity){
					Intent intent = new Intent(Config.ACTION_TOUCHREAD);
					intent.putExtra("msg", readBook);
					context.sendBroadcast(intent);
				}else if(context instanceof NewReadChooseActivity){
					// This action is the only one sent without the readBook extra.
					Intent intent = new Intent(Config.ACTION_NEWREADBOOK);
					context.sendBroadcast(intent);
				}else{
					// Any other context, including a non-activity one, receives the generic read
					// action.
					Intent intent = new Intent(Config.ACTION_ReadActivity);
					intent.putExtra("msg", readBook);
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * fileName is a full path here; the zip is extracted to the same path without ".zip", and that
	 * full zip path is broadcast under Config.FILE_PATH.
	 */
	public static void downLoadFileFinishMusic(Context context, String fileName) {
		try {
			File file = new File(fileName);
			if (file.exists()) {
				ZipUtil.unzip(new File(fileName),new File(fileName.substring(0, fileName.indexOf(".zip"))));
				Intent intent = new Intent(Config.ACTION_MUSIC);
				intent.putExtra(Config.FILE_PATH, fileName);
				context.sendBroadcast(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the zip from fileName as given, but writes into the file home path followed by
	 * fileName cut at ".zip", so fileName should be a relative name for the two paths to line up.
	 */
	public static void downLoadFileFinishBack(String fileName) {
		try {
			File file = new File(fileName);
			if (file.exists()) {
				ZipUtil.unzip(
						new File(fileName),
						new File(BaseApplication.getInstance().getFileHomePath()
								+ fileName.substring(0, fileName.indexOf(
										".zip"))));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * True if any of the three NetworkUtils checks passes; used by each downLoadUtilZip* method to
	 * fail fast before asking for a URL.
	 */
	public static boolean isContentStatus(Context context){
		if(NetworkUtils.isConnectNetwork(context)||NetworkUtils.isWifiConnected(context)||NetworkUtils.isWap(context)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 弹出点读，跟读下载提示
	 * @param context
	 * @param downLoadFileInterface
	 * @param from
	 * @param unitId
	 * @param bookid
	 * @param name
	 */
	public static void downLoadUtilZip(final Activity context,
			final DownLoadFileInterface downLoadFileInterface,
			final int from, final int chooseItem, final String unitId, final String bookid,
			final String name) {
		// With no connection the failure dialog is requested and no URL request is made.
		if(!isContentStatus(context)){
			if (!CheckUtil.isEmpty(downLoadFileInterface)) {
				downLoadFileInterface
						.dialogNetStatusDialog(
								context,
								"下载失败!\n请检查网络或稍候重试!");
			}
			return;
		}
		// The literal "1" is sent unchanged with every unit URL request.
		NetLoading.getInstance().getZipDownloadUrl(context, from, unitId, "1",
				new RequestInfo.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception error, int statusCode,
							String content, boolean isCacheData) {
						try {
							if (statusCode == 200) {
								QiNiuLoadFileModel downloadQiNiuModel = ModelParser.parseModel(content,QiNiuLoadFileModel.class);
								// Requires a parsed model, its data and a non-empty data.url;
								// anything else shows the cannot-get-address toast.
								if (!CheckUtil.isEmpty(downloadQiNiuModel)
										&& !CheckUtil
												.isEmpty(downloadQiNiuModel.data)
										&& !CheckUtil
												.isEmpty(downloadQiNiuModel.data.url)) {
									// For example bookid "12" and unitId "3" give
									// "curriculum_5_book_12_unit_3.zip", or with from 1
									// "curriculum_5_book_12_exercise_unit_3.zip".
									String filename = "curriculum_5_book_" + bookid
											+ "_unit_" + unitId + ".zip";
									if (from == 1) {
										filename =  "curriculum_5_book_"+ bookid + "_exercise_unit_" + unitId+ ".zip";
									}
									// studyType is kept only for these two activity classes; for
									// others it keeps its previous static value, which still picks
									// the analytics event in showDownloadDialog.
									if(context instanceof PointReadUnitActivity){
										studyType = 1;
									}else if(context instanceof TextReadUnitActivity){
										studyType = 2;
									}
									showDownloadDialog(context,studyType,
											downLoadFileInterface, "",
											"内容未下载哦!",
											downloadQiNiuModel.data.url, filename);
								} else {
									ToastUtil
											.superToast(context, "无法获取下载地址！");
								}
							} else {
								if (!CheckUtil.isEmpty(downLoadFileInterface)) {
									downLoadFileInterface
											.dialogNetStatusDialog(
													context,
													"下载失败!\n请检查网络或稍候重试!");
								}
							}
						} catch (Exception e) {
							// Parse errors and null dereferences inside the callback end here as a
							// toast, so no failure dialog is shown for them.
							ToastUtil.superToast(context, "无法获取下载地址！");
						}
					}
				});
	}
	
	/**
	 * 弹出阅读下载提示
	 * @param context
	 * @param PicType
	 * @param PathType 为空时按书本下载
	 * @param PATH_DIR
	 */
	public static void downLoadUtilZipRead(final Activity context, final boolean hasen,
			final DownLoadFileInterface downLoadFileInterface,
			final String unitId, final String bookid, final String name, final BaseModel readBook,
			final String PicType, final String PathType, final String PATH_DIR) {
		if(!isContentStatus(context)){
			if (!CheckUtil.isEmpty(downLoadFileInterface)) {
				downLoadFileInterface
						.dialogNetStatusDialog(
								context,
								"下载失败!\n请检查网络或稍候重试!");
			}
			return;
		}
		// The logged-in user id is read from preferences, defaulting to "" when none is stored.
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		// An empty PathType means a whole-book download; otherwise a single unit is fetched with
		// PicType and PathType sent along.
		if(CheckUtil.isEmpty(PathType)){
			NetLoading.getInstance().getZipDownloadUrlReads(context, userid, bookid,hasen,
					new RequestInfo.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception error, int statusCode,
								String content, boolean isCacheData) {
							try {
								if (statusCode == 200) {
									QiNiuLoadFileModel downloadQiNiuModel = ModelParser.parseModel(content,QiNiuLoadFileModel.class);
									// data.url is read before the model is null-checked, so a null
									// model or null data throws and is caught below as the
									// cannot-get-address toast.
									if(CheckUtil.isEmpty(downloadQiNiuModel.data.url)){
										ToastUtil.superToast(context, "无法获取下载地址！");
									}else if (!CheckUtil.isEmpty(downloadQiNiuModel)){
										// For example bookid "9" gives "encrypt9.zip" when hasen
										// is true and "9.zip" otherwise; the result is stored in
										// the shared static mfilename.
										mfilename = (hasen == true?"encrypt":"") + bookid + ".zip";
										// Stale copies of the zip and its extracted folder are
										// looked up under PATH_DIR, while showDownloadDialogRead
										// saves under the file home path.
										File f = new File(PATH_DIR+mfilename);
										if(f.exists()){
											f.delete();
										}
										File f1 = new File(PATH_DIR + mfilename.substring(0, mfilename.indexOf(".zip")));
										if(f1.exists()){
											FileUtils.deleteQuietly(f1);
										}
										Log.w("getZipDownloadUrlReads::"+mfilename);
										// Type 1 makes showDownloadDialogRead start at once even
										// off Wi-Fi, with no confirmation.
										showDownloadDialogRead(context, downLoadFileInterface, "",
												"内容未下载哦!", downloadQiNiuModel.data.url, mfilename,readBook,1);
									}
								} else {
									MobclickAgent.onEvent(context, "pointReadDownloadingCancel_click");
									if (!CheckUtil.isEmpty(downLoadFileInterface)) {
										downLoadFileInterface.dialogNetStatusDialog(context, "下载失败!\n请检查网络或稍候重试!");
									}
								}
							} catch (Exception e) {
								ToastUtil.superToast(context, "无法获取下载地址！");
							}
						}
					});
		}else{
		NetLoading.getInstance().getZipDownloadUrlRead(context, userid, bookid, "1",PicType,PathType,
				new RequestInfo.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception error, int statusCode,
							String content, boolean isCacheData) {
						try {
							if (statusCode == 200) {
								QiNiuLoadFileModel downloadQiNiuModel = ModelParser.parseModel(content,QiNiuLoadFileModel.class);
								if(CheckUtil.isEmpty(downloadQiNiuModel.data.url)){
									ToastUtil.superToast(context, "无法获取下载地址！");
								}else if (!CheckUtil.isEmpty(downloadQiNiuModel)){
										// PicType "0" keeps the plain unit name; any other value
										// prefixes PicType and PathType, for example "1", "x",
										// book "9", unit "4" give
										// "1xcurriculum_5_book_9_unit_4.zip". A null PicType
										// throws here and ends in the catch.
										if(PicType.compareTo("0")==0){
											mfilename = "curriculum_5_book_"+ bookid + "_unit_" + unitId + ".zip";
										}else{
											mfilename = PicType + PathType + "curriculum_5_book_"+ bookid + "_unit_" + unitId + ".zip";
										}
										// The old zip and extracted folder under the file home
										// path are removed so the new download replaces them
										// rather than mixing with them.
										File f = new File(BaseApplication.getInstance().getFileHomePath() + mfilename);
										if(f.exists()){
											f.delete();
										}
										File f1 = new File(BaseApplication.getInstance().getFileHomePath() + mfilename.substring(0, mfilename.indexOf(".zip")));
										if(f1.exists()){
											FileUtils.deleteQuietly(f1);
										}
										// Type 2 keeps the confirmation dialog when off Wi-Fi.
										showDownloadDialogRead(context, downLoadFileInterface, "",
												"内容未下载哦!", downloadQiNiuModel.data.url, mfilename,readBook,2);
								}
							} else {
								if (!CheckUtil.isEmpty(downLoadFileInterface)) {
									downLoadFileInterface.dialogNetStatusDialog(
											context, "下载失败!\n请检查网络或稍候重试!");
								}
							}
						} catch (Exception e) {
							ToastUtil.superToast(context, "无法获取下载地址！");
						}
					}
				});
		}
	}

	public static void downLoadUtilZipMusic(final Activity context,
			final DownLoadFileInterface downLoadFileInterface, final String appid,
			final String bookid) {
		if(!isContentStatus(context)){
			if (!CheckUtil.isEmpty(downLoadFileInterface)) {
				downLoadFileInterface
						.dialogNetStatusDialog(
								context,
								"下载失败!\n请检查网络或稍候重试!");
			}
			return;
		}
		NetLoading.getInstance().getZipDownloadUrlMusic(context,appid,
				bookid, "1", new RequestInfo.NetRequestCallback() {

					@Override
					public void requestSuccess(Exception error, int statusCode,
							String content, boolean isCacheData) {
						try {
							if (statusCode == 200) {
								QiNiuLoadFileModel downloadQiNiuModel = ModelParser
										.parseModel(content,
												QiNiuLoadFileModel.class);
								// The music path also needs CheckCode() to pass and uses data.urls
								// rather than data.url.
								if (!CheckUtil.isEmpty(downloadQiNiuModel)
										&& downloadQiNiuModel.CheckCode()
										&& !CheckUtil
												.isEmpty(downloadQiNiuModel.data.urls)) {
									if (!CheckUtil.isEmpty(downloadQiNiuModel)) {
										// An absolute path, for example "appid_5_bookid_8.zip"
										// under the file home path, since downloadMusicData and
										// downLoadFileFinishMusic use it as given.
										String fileName = BaseApplication.getInstance().getFileHomePath() +"appid_"+appid+"_bookid_"+bookid +".zip";
										File f = new File(fileName);
										if(f.exists()){
											f.delete();
										}
										File f1 = new File(fileName.substring(0, fileName
												.indexOf(".zip")));
										if(f1.exists()){
											FileUtils.deleteQuietly(f1);
										}
										downloadMusicData(context,
												downLoadFileInterface,
												downloadQiNiuModel.data.urls,
												fileName);
									}
								} else {
									ToastUtil
											.superToast(context, "无法获取下载地址！");
									// With no usable URL the activity is closed after the toast,
									// as it is in the catch below; a non-200 status only requests
									// the failure dialog.
									context.finish();
								}
							} else {
								if (!CheckUtil.isEmpty(downLoadFileInterface)) {
									downLoadFileInterface
											.dialogNetStatusDialog(
													context,
													"下载失败!\n请检查网络或稍候重试!");
								}
							}
						} catch (Exception e) {
							ToastUtil.superToast(context, "无法获取下载地址！");
							context.finish();
						}
					}
				});
	}
}
