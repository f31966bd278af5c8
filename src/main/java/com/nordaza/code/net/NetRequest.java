/*
 * Sends HTTP requests, file downloads and uploads through the application-wide httpTools and
 * reports each outcome to the caller's netRequestCallback as a code: 200 with the body, 500 for
 * onError, 300 for onErrorFaild. httpTools is created first if absent, and if starting a request
 * or download throws, the dialog is closed, the callback gets 500 and the HTTP layer is
 * re-initialised. A response body containing the reload marker clears the stored user and, when a
 * StartActivityInterface is registered, opens login instead of reaching the callback. The
 * singleton keeps one plain progress dialog and one percent dialog with its bar and label, shared
 * by every call. A file list is downloaded one file per call, each finish removing the first entry
 * and, depending on getFileListIsEmpty, starting the next.
 */
package com.nordaza.code.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.music.DetailActivityRN;
import com.nordaza.code.activity.pointread.PointRead;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

public class NetRequest {

	/**
	 * Searched for as a substring of the raw response body. A body such as {"code":1020,"msg":""}
	 * contains it because the marker includes the key's closing quote.
	 */
	public static final String RELOAD_STRING = "code\":1020";
	public static final int RELOAD_CODE = 1020;
	private static NetRequest ionLoading;
	/**
	 * Registered by the app to open the login screen. While it is null, reload responses only
	 * clear user data and still reach the caller's callback.
	 */
	private static StartActivityInterface startActivityInterface = null;

	public interface StartActivityInterface {
		public void startLoginActivity(Context mContext, boolean isFinish);
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls get the same instance.
	 */
	public static synchronized NetRequest getInstance() {
		if (ionLoading == null)
			ionLoading = new NetRequest();
		return ionLoading;
	}

	public static StartActivityInterface getStartActivityInterface() {
		return startActivityInterface;
	}

	public static void setStartActivityInterface(StartActivityInterface l) {
		startActivityInterface = l;
	}

	// Returns false when a reload response sent the user to the login screen
	public static boolean startLogin(Context cont1, String result) {
		boolean isRequestSuccess = true;
		if (!CheckUtil.isEmpty(result) && result.indexOf(RELOAD_STRING) >= 0) {
			// The user data is cleared even when no interface is registered; in that case the
			// method still returns true and the body goes to the callback.
			UserMsgModel.clearUserMsg();
			Token.getInstance().userMsgModel.getUserMsg();
			if (!CheckUtil.isEmpty(startActivityInterface)) {
				startActivityInterface.startLoginActivity(cont1, true);
				isRequestSuccess = false;
			}
		}
		return isRequestSuccess;
	}

	/**
	 * Opens login whenever an interface is registered and returns true only when none is set.
	 */
	public static boolean startLogin(Context con) {
		boolean isRequestSuccess = true;
		if (!CheckUtil.isEmpty(startActivityInterface)) {
			startActivityInterface.startLoginActivity(con, true);
			isRequestSuccess = false;
		}
		return isRequestSuccess;
	}

	/**
	 * Does nothing when info.context is null, so neither a dialog nor a callback occurs.
	 */
	public void request(final RequestInfo info) {

		if (info.context != null) {
			if (info.isShowBar) {
				// The dialog is only built for an Activity context, since an Android dialog needs
				// an Activity window.
				if (info.context instanceof Activity) {
					startProgressBar((Activity) info.context, info.showBarMsg,
							false, false);
				}
			}
			try {
				// httpTools lives on the application object and is shared by every request.
				if (CheckUtil.isEmpty(BaseApplication.getInstance().httpTools)) {
					BaseApplication.getInstance().initHttp();
				}

				BaseApplication.getInstance().httpTools.sendRequest(
						info.requestMethod, info, new HttpCallback() {

							@Override
							public void onStart() {
								Log.i("net onStart");
							}

							@Override
							public void onFinish() {
								Log.i("net onFinish");
								// The dialog closes here rather than in onResult or onError.
								closeProgressBar(info.isShowBar);
							}

							@Override
							public void onResult(String result) {
								Log.i("net onResult" + result);
								// A reload response is dropped once login opens. Any other body
								// reaches the callback as 200 with isResultSuccess false, leaving
								// it to the caller to parse.
								if (startLogin(info.context, result)) {
									info.netRequestCallback.requestSuccess(
											null, 200, result, false);
								}
							}

							@Override
							public void onError(Exception error) {
								Log.i("net onError");
								info.netRequestCallback.requestSuccess(error,
										500, "", false);
							}

							@Override
							public void onErrorFaild(Exception error) {
								// Unlike onError, this path closes the dialog itself.
								info.netRequestCallback.requestSuccess(error,
										300, "", false);
								closeProgressBar(info.isShowBar);
							}

							@Override
							public void onCancelled() {
								Log.i("net onCancelled");
								closeProgressBar(info.isShowBar);
							}

							@Override
							public void onLoading(long count, long current) {
								Log.i("net onLoading");
							}

						});

			} 
			catch ( Exception e) {
				// Covers failures while starting the request, such as httpTools still being null
				// after initHttp. The callback gets 500, and reInitHttp rebuilds the HTTP layer
				// for the next call.
				if (!CheckUtil.isEmpty(info)) {
					closeProgressBar(info.isShowBar);
					if (!CheckUtil.isEmpty(info.netRequestCallback)) {
						info.netRequestCallback.requestSuccess(
								(Exception) e, 500, "", false);
					}
				}
				BaseApplication.getInstance().reInitHttp();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as request(RequestInfo), with isOne passed on to sendRequest. Here onErrorFaild
	 * leaves closing the dialog to onFinish or onCancelled.
	 */
	public void request(final boolean isOne, final RequestInfo info) {
		if (info.context != null) {
			if (info.isShowBar) {
				if (info.context instanceof Activity) {
					startProgressBar((Activity) info.context, info.showBarMsg,
							false, false);
				}
			}

			try {

				if (CheckUtil.isEmpty(BaseApplication.getInstance().httpTools)) {
					BaseApplication.getInstance().initHttp();
				}

				BaseApplication.getInstance().httpTools.sendRequest(isOne,
						info.requestMethod, info, new HttpCallback() {

							@Override
							public void onStart() {
								Log.i("net onStart");
							}

							@Override
							public void onFinish() {
								Log.i("net onFinish");
								closeProgressBar(info.isShowBar);
							}

							@Override
							public void onResult(String result) {
								Log.i("net onResult" + result);
								if (startLogin(info.context, result)) {
									info.netRequestCallback.requestSuccess(
											null, 200, result, false);
								}
							}

							@Override
							public void onError(Exception error) {
								Log.i("net onError");
								info.netRequestCallback.requestSuccess(error,
										500, "", false);
							}

							@Override
							public void onErrorFaild(Exception error) {
								info.netRequestCallback.requestSuccess(error,
										300, "", false);

							}

							@Override
							public void onCancelled() {
								Log.i("net onCancelled");
								closeProgressBar(info.isShowBar);
							}

							@Override
							public void onLoading(long count, long current) {

								Log.i("net onLoading");
							}
						});

				

			} 
			catch ( Exception e) {
				if (!CheckUtil.isEmpty(info)) {
					closeProgressBar(info.isShowBar);
					if (!CheckUtil.isEmpty(info.netRequestCallback)) {
						info.netRequestCallback.requestSuccess(
								(Exception) e, 500, "", false);
					}
				}
				BaseApplication.getInstance().reInitHttp();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the first entry of info's list to its path, and onFinish moves on through
	 * nextFileInfo. Because the percent dialog is already showing on later calls,
	 * startPercentProgressBar leaves it in place across files.
	 */
	public void downLoadFileList(final FileLoadInfo info) {
		if (info.context != null) {
			if (info.isShowBar) {
				if (info.context instanceof Activity) {
					// With isFileList true the dialog hides its bar layout, and this path's
					// onLoading never updates it.
					startPercentProgressBar(info, false, false);
				}
			}

			try {

				if (CheckUtil.isEmpty(BaseApplication.getInstance().httpTools)) {
					BaseApplication.getInstance().initHttp();
				}

				BaseApplication.getInstance().httpTools.download(
						info.getFirstFile().getFileUrl(), info.getFirstFile()
								.getFilePath(), false, new HttpCallback() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
								nextFileInfo(info);
							}

							@Override
							public void onResult(String result) {
								// The callback can receive a result once per file in the list.
								info.netRequestCallback.requestSuccess(null,
										200, result, false);
							}

							@Override
							public void onError(Exception error) {
								info.netRequestCallback.requestSuccess(error,
										500, "", false);
							}

							@Override
							public void onErrorFaild(Exception error) {
								info.netRequestCallback.requestSuccess(error,
										300, "", false);

							}

							@Override
							public void onCancelled() {
								Log.i("net onCancelled");
								closePercentProgressBar(info.isShowBar);
							}

							@Override
							public void onLoading(long count, long current) {
							}
						});

			} 
			catch ( Exception e) {
				if (!CheckUtil.isEmpty(info)) {
					closePercentProgressBar(info.isShowBar);
					// quitDownloadQueue stops queued downloads before the callback gets 500.
					BaseApplication.getInstance().httpTools.quitDownloadQueue();
					if (!CheckUtil.isEmpty(info.netRequestCallback)) {
						info.netRequestCallback.requestSuccess(
								(Exception) e, 500, "", false);
					}
				}
				BaseApplication.getInstance().reInitHttp();
			}
		}
	}

	/**
	 * Removes the finished first entry. While getFileListIsEmpty returns true, the next download
	 * starts through the singleton; otherwise the percent dialog closes.
	 */
	private void nextFileInfo(FileLoadInfo info) {
		info.removeFistFile();
		if (info.getFileListIsEmpty()) {
			getInstance().downLoadFileList(info);
		} else {
			closePercentProgressBar(info.isShowBar);
		}
	}
	/**
	 * Label of the current percent dialog, assigned in startPercentProgressBar and updated by
	 * downLoadFile's onLoading.
	 */
	private TextView dialog_loading_percnet_txt = null;
	/**
	 * Downloads info.url to info.savePath, showing percent progress in the shared dialog.
	 */
	public void downLoadFile(final FileLoadInfo info) {
		if (info.context != null) {
			if (info.isShowBar) {
				if (info.context instanceof Activity) {
					startPercentProgressBar(info, false, false);
				}
			}

			try {

				if (CheckUtil.isEmpty(BaseApplication.getInstance().httpTools)) {
					BaseApplication.getInstance().initHttp();
				}
				BaseApplication.getInstance().httpTools.download(info.url,
						info.savePath, false, new HttpCallback() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
								closePercentProgressBar(info.isShowBar);
							}

							@Override
							public void onResult(String result) {
								info.netRequestCallback.requestSuccess(null,
										200, result, false);
							}

							@Override
							public void onError(Exception error) {
								info.netRequestCallback.requestSuccess(error,
										500, "", false);
							}

							@Override
							public void onErrorFaild(Exception error) {
								info.netRequestCallback.requestSuccess(error,
										300, "", false);
							}

							@Override
							public void onCancelled() {
								Log.i("net onCancelled");
								closePercentProgressBar(info.isShowBar);
							}

							@Override
							public void onLoading(long count, long current) {
								Log.i(count + "net onLoading" + current);
								if (percnet_progress_bar != null) {
									// count is the total and current the progress so far. For
									// count=5000 and current=1250, count becomes 50 and current
									// 1250/50=25. A total under 100, or count equal to current,
									// skips the scaling.
									if (count != current && count >= 100) {
										count = count / 100;
										current = current / count;
									}
									// Clamps to the bar's 100, which also covers the finished
									// case, e.g. 5000 of 5000 stays 5000 before clamping.
									if (current >= 100) {
										current = 100;
									}
									percnet_progress_bar
											.setProgress((int) current);
									// The label is null until a percent dialog has been built.
									if (!CheckUtil.isEmpty(dialog_loading_percnet_txt)) {
										dialog_loading_percnet_txt.setText(current
												+ "%");
									}
								}
							}
						});

			} 
			catch ( Exception e) {
				if (!CheckUtil.isEmpty(info)) {
					closePercentProgressBar(info.isShowBar);
					BaseApplication.getInstance().httpTools.quitDownloadQueue();
					if (!CheckUtil.isEmpty(info.netRequestCallback)) {
						info.netRequestCallback.requestSuccess(
								(Exception) e, 500, "", false);
					}
				}
				BaseApplication.getInstance().reInitHttp();
			}
		}
	}

	/**
	 * Uploads info.params to info.url. If a percent dialog is already showing,
	 * startPercentProgressBar returns false and the upload is dropped with no callback. Exceptions
	 * from initHttp or upload are not caught here and reach the caller.
	 */
	public void upLoadFile(final FileLoadInfo info) {
		

		if (info.context != null) {
			if (info.isShowBar) {
				if (info.context instanceof Activity) {
					if (!startPercentProgressBar(info, false, false)) {
						return;
					}
				}
			}

			if (CheckUtil.isEmpty(BaseApplication.getInstance().httpTools)) {
				BaseApplication.getInstance().initHttp();
			}
			BaseApplication.getInstance().httpTools.upload(info.url,info.params,
					new HttpCallback() {

						@Override
						public void onStart() {
							Log.i("net onStart");

						}

						@Override
						public void onFinish() {
							Log.i("net onFinish");
							closePercentProgressBar(info.isShowBar);
						}

						@Override
						public void onResult(String result) {
							Log.i("net onResult" + result);
							info.netRequestCallback.requestSuccess(null, 200,
									result, false);
						}

						@Override
						public void onError(Exception error) {
							Log.i("net onError");
							info.netRequestCallback.requestSuccess(error, 500,
									"", false);
						}

						@Override
						public void onErrorFaild(Exception error) {
							info.netRequestCallback.requestSuccess(error, 300,
									"", false);

						}

						@Override
						public void onCancelled() {
							Log.i("net onCancelled");
							closePercentProgressBar(info.isShowBar);
							// A cancel is reported as 300 with an empty body, the same code as
							// onErrorFaild.
							info.netRequestCallback.requestSuccess(null, 300,
									"", false);
						}

						@Override
						public void onLoading(long count, long current) {
							Log.i(count + "net onLoading" + current);
							if (percnet_progress_bar != null) {
								// For example, count=5000 and current=1250 give 1250 * 100 / 5000 = 25. An
								// unknown size (0 or less) leaves the byte count, which the bar clamps.
								if (count > 0) {
									current = current * 100 / count;
								}
								percnet_progress_bar.setProgress((int) current);
							}
						}
					});

		}
	}

	/**
	 * Shared plain progress dialog, reused by startProgressBar and dismissed by closeProgressBar.
	 */
	private Dialog progressBarDialog;

	public void startProgressBar(Activity context, String msg,
			final boolean cannelable, final boolean finishactivity) {

		// The dialog is reused only when its context equals the application context. Otherwise the
		// old one is dismissed and a new one is built for this Activity.
		if (!CheckUtil.isEmpty(progressBarDialog)
				&& progressBarDialog.getContext().equals(
						context.getApplicationContext())) {
			progressBarDialog.show();
		} else {
			closeProgressBar(true);
			progressBarDialog = null;
			View view = View.inflate(context, R.layout.dialog_progressbar, null);
			// Scales the inflated layout by the screen-width factor before it goes into the
			// dialog.
			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			progressBarDialog = UIDialogUtil.getInstance().buildDialog(context,
					view, false);

			TextView dialog_loading_txt = (TextView) view
					.findViewById(R.id.dialog_loading_txt);
			dialog_loading_txt.setText(msg);

			progressBarDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					boolean isKeyDown = true;
					// Back with repeat count 0 closes the dialog only when cannelable is true. Any
					// other key returns false, so the event passes on.
					if (keyCode == KeyEvent.KEYCODE_BACK && cannelable
							&& event.getRepeatCount() == 0) {
						closeProgressBar(true);
					} else {
						isKeyDown = false;
					}
					return isKeyDown;
				}
			});
		}
	}

	/**
	 * Dismisses only when isShow is true and the dialog is showing, keeping the object for reuse.
	 * Returns whether anything was dismissed.
	 */
	public boolean closeProgressBar(boolean isShow) {
		boolean isClose = false;
		if (isShow && !CheckUtil.isEmpty(progressBarDialog)
				&& progressBarDialog.isShowing()) {
			progressBarDialog.dismiss();
			isClose = true;
		}
		return isClose;
	}

	private ProgressBar percnet_progress_bar = null;

	private ProgressDialog progressPercentDialog = null;

	/**
	 * Builds a new percent dialog only when none is showing and returns true in that case. While
	 * one is showing it returns false and changes nothing, so a download started then shares the
	 * existing dialog.
	 */
	private synchronized boolean startPercentProgressBar(final FileLoadInfo info,
			boolean cannelable_, final boolean finishactivity) {
		boolean isStart = false;
		if (progressPercentDialog == null
				|| !progressPercentDialog.isShowing()) {
			isStart = true;
			View view = View.inflate(info.context,
					R.layout.dialog_percent_progressbar, null);
			progressPercentDialog = UIDialogUtil.getInstance()
					.buildProgressDialog(info.context, view, false);

			// A list hides the bar layout; a single file shows it.
			if (info.isFileList) {
				view.findViewById(R.id.percnet_progress_bar_layout)
						.setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.percnet_progress_bar_layout)
						.setVisibility(View.VISIBLE);
			}

			TextView dialog_loading_percnet_cancel = (TextView) view
					.findViewById(R.id.dialog_loading_percnet_cancel);
			// Cancel replaces info's callback, so the caller's callback no longer gets results,
			// and a later 200 runs the FileLoadInfo finish hooks instead. With isShowBar false,
			// later close calls for this info leave the dialog alone. The queue is stopped, the
			// dialog closed, and a DetailActivityRN or PointRead context is finished.
			dialog_loading_percnet_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					info.netRequestCallback = new RequestInfo.NetRequestCallback() {

						@Override
						public void requestSuccess(Exception e, int code,
								String result, boolean isResultSuccess) {
							if (code == 200) {
								if (info.isFileList) {
									FileLoadInfo.downLoadFileListFinish();
								} else {
									FileLoadInfo
											.downLoadFileFinishBack(info.savePath);
								}
							}
						}
					};
					info.isShowBar = false;
					BaseApplication.getInstance().httpTools.quitDownloadQueue();
					closePercentProgressBar(true);
				
					if(info.context instanceof DetailActivityRN){
						((DetailActivityRN) info.context).finish();
					}
					if(info.context instanceof PointRead){
						((PointRead) info.context).finish();
					}
				}
			});
			dialog_loading_percnet_txt = (TextView) view
					.findViewById(R.id.dialog_loading_percnet_txt);
			dialog_loading_percnet_txt.setText("0%");
			percnet_progress_bar = (ProgressBar) view
					.findViewById(R.id.percnet_progress_bar);
			// The bar starts hidden at 0 and is not made visible here, while the label shows 0%.
			percnet_progress_bar.setVisibility(View.GONE);
			percnet_progress_bar.setProgress(0);

			final boolean cannelable = cannelable_;
			progressPercentDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					boolean isKeyDown = true;
					// Back cancels like the button, but with any repeat count. The replacement
					// callback runs the finish hooks for every code, and the Activity is not
					// finished.
					if (keyCode == KeyEvent.KEYCODE_BACK && cannelable) {
						info.netRequestCallback = new RequestInfo.NetRequestCallback() {

							@Override
							public void requestSuccess(Exception e,
									int code, String result,
									boolean isResultSuccess) {
								if (info.isFileList) {
									FileLoadInfo.downLoadFileListFinish();
								} else {
									FileLoadInfo
											.downLoadFileFinishBack(info.savePath);
								}
							}
						};
						info.isShowBar = false;
						BaseApplication.getInstance().httpTools
								.quitDownloadQueue();
						closePercentProgressBar(true);
					} else {
						isKeyDown = false;
					}
					return isKeyDown;
				}
			});
		}
		return isStart;
	}

	/**
	 * Synchronized with startPercentProgressBar, so the showing check and dismiss do not
	 * interleave with building a dialog. Returns whether anything was dismissed.
	 */
	private synchronized boolean closePercentProgressBar(boolean isShow) {
		boolean isClose = false;
		if (isShow && progressPercentDialog != null
				&& progressPercentDialog.isShowing()) {
			progressPercentDialog.dismiss();
			isClose = true;
		}
		return isClose;
	}
}
