/*
 * Shows a splash or advertisement image with a countdown, loads display settings and ad data from
 * the network, then decides which screen opens next. Three paths can trigger the move on: a tap on
 * the countdown view, a background thread that waits three seconds, and the return from the ad
 * page. The static flag canSkipSplash is shared between these paths so that one route is taken
 * instead of two. All of them post MSG_NEXT_PAGE, and the handler passes it to checkLoginAndRoute.
 * That method picks the role chooser, a deep-link target, the profile page, the material chooser,
 * the teacher web page or the main tab group.
 */
package com.nordaza.code;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.BaseSplashActivity;
import com.nordaza.code.activity.study.ChooseMaterialActivity;
import com.nordaza.code.activity.user.ChooseRoleActivity;
import com.nordaza.code.activity.user.ImproveUserInfoActivity;
import com.nordaza.code.activity.user.SplashAdSharedWebActivity;
import com.nordaza.code.activity.user.TeacherLoginWebActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.code.debug.DebugConfig;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.entity.ModuleDisplay;
import com.nordaza.code.model.entity.SplashAd;
import com.nordaza.code.net.MImageUtils;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.SchemeDataMsg;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.MemoryInfo;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PermissionsChecker;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.widget.CountDownView;
import com.nordaza.kutingshuo.R;

public class SplashActivity extends BaseSplashActivity implements
		View.OnClickListener {
	private ImageView splashImage;
	private CountDownView countDownView;
	private String intentDataString = "";
	protected SchemeDataMsg helper = new SchemeDataMsg();
	/**
	 * Ad image URL cached in preferences under "ADIMG". It is read only in onCreate, so a URL
	 * saved by loadSplashAd is shown on a later start.
	 */
	public static String adImageUrl = null;
	/**
	 * Static, so its value outlives this instance. A countdown tap or an ad tap clears it. The
	 * background timer routes only while it is still true, and otherwise sets it back to true.
	 */
	public static boolean canSkipSplash = true;
	public static boolean splashShown;
	public static final int REQUEST_AD_SHARE = 0;
	private final int MSG_NEXT_PAGE = 100;
	private final int MSG_INIT_FAILED = 101;

	/**
	 * Read from preferences under "NOIMPROVEINFO" plus the user name; a value of 1 sends even a
	 * logged-in user to the role chooser.
	 */
	private int improveInfoState = 0;
	private String displayValue = "";
	private SplashAd splashAd = null;
	private Bitmap splashBitmap = null;
	/**
	 * Cleared after returning from the ad page, so later resumes do not start another background
	 * init and a second route.
	 */
	private boolean showAdOnResume = true;
	/**
	 * Guards the API 23+ path in onResume, so the permission check and init run on the first
	 * resume only.
	 */
	private boolean firstResume = true;

	@Override
	public void onResume() {
		super.onResume();
		refreshSplash();
		if(showAdOnResume){
			// This work runs off the main thread, and initInBackground then starts its own thread
			// for the timed wait.
			new Thread(new Runnable(){
				@Override
				public void run() {
					//6.0以下版本，直接进入 下与为6.0进行初始化
					if (Build.VERSION.SDK_INT <= 22) {
						initInBackground();
					} else {
						//6.0版本只有在第一次加载时进行初始化
						if (firstResume) {
							//验证允许需要验证的权限
							if (permissionsChecker.lacksPermissions()) {
								permissionsChecker.getPermissionInit();
							}
							initInBackground();
						}
						if (firstResume) {
							firstResume = false;
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Debug and feedback setup run before super.onCreate, ahead of any base-class work.
		DebugConfig.init();
		DebugConfig.setKey("");
		FeedbackAPI.initAnnoy(BaseApplication.getInstance(), "");
		super.onCreate(savedInstanceState);
		initContentView(R.layout.act_splash);
		Log.i("", Token.getInstance().userMsgModel.getName());
		improveInfoState = PreferencesUtil.getPreferences("NOIMPROVEINFO"
				+ Token.getInstance().userMsgModel.getName(), 0);

		splashImage = (ImageView) findViewById(R.id.iv_splash);
		splashImage.setOnClickListener(this);

		adImageUrl = PreferencesUtil.getPreferences("ADIMG", "");
		// Both module flags are fetched on every create, and the results are written to
		// preferences through saveDisplay.
		loadModuleDisplay(9);// 9酷猫品鉴；
		loadModuleDisplay(11);
		// The countdown starts before the ad request returns; loadSplashAd later only shows or
		// hides it.
		initCountDown();
		countDownView.start();
		intentDataString = getIntent().getDataString();
		NetRequest.getInstance();
		NetRequest.getInstance();
		// Registers how a login screen is opened when a network request needs one. The role
		// chooser is launched with the reLogin value passed through as an extra, and any exception
		// is only printed.
		NetRequest
				.setStartActivityInterface(new NetRequest.StartActivityInterface() {
					@Override
					public void startLoginActivity(Context context,
							boolean reLogin) {
						try {
							Intent intent = new Intent(
									context.getApplicationContext(),
									ChooseRoleActivity.class);
							intent.putExtra(
									"LoginActivityreLoginActivity",
									reLogin);
							// 从Application上下文启动需要新任务栈
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Created last in onCreate, before the thread started in onResume reads it.
		permissionsChecker = new PermissionsChecker(this);
	}

	private void initCountDown() {
		countDownView = (CountDownView) findViewById(R.id.countDownView);
		countDownView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap routes at once and clears the flag, so the three-second timer in
				// initInBackground does not route again.
				if (canSkipSplash) {
					handler.sendMessage(Message.obtain(null, MSG_NEXT_PAGE));
					canSkipSplash = false;
				}
			}
		});
		countDownView
				.setCountDownTimerListener(new CountDownView.CountDownListener() {
					@Override
					public void onTick() {

					}

					@Override
					public void onFinish() {
						// When "ISFIRST" is 0, which is also the case when it is unset, the end of
						// the countdown opens the role chooser directly and bypasses
						// checkLoginAndRoute.
						if (PreferencesUtil
								.getPreferences("ISFIRST", 0).compareTo(0) == 0) {
							Intent intent = new Intent(SplashActivity.this,
									ChooseRoleActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
	}

	public void refreshSplash() {
		// A cached URL from an earlier start is shown at once and makes the image tappable.
		// loadSplashAd may then replace this with the default image.
		if (!CheckUtil.isEmpty(adImageUrl)) {
			MImageUtils.setImageBitmap(adImageUrl, splashImage);
			splashImage.setEnabled(true);
		} else {
			splashImage.setEnabled(false);
		}
		loadSplashAd();
		MaterialModel.updateMaterialMsg();
	}

	@Override
	protected void initViews() {
	}

	private void initInBackground() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Copies the stored memory setting, which defaults to true, into the
					// application object before memory is measured.
					BaseApplication.getInstance().bMemoryCanUsed = PreferencesUtil
							.getPreferences("PMEMORY_CAN_USED", true);
					// Umeng analytics and the background service (ServiceKTS, 998) are
					// started by BaseApplication.onCreate.
					MemoryInfo.getMemortCanUsed(SplashActivity.this);

					// The wait sets the minimum splash time. After it, the timer routes only if no
					// other path has; otherwise it resets the flag for the next round.
					Thread.sleep(3000);
					if (canSkipSplash) {
						handler.sendMessage(Message.obtain(null, MSG_NEXT_PAGE));
					} else {
						canSkipSplash = true;
					}

				} catch (InterruptedException e) {
					// An interrupted wait posts MSG_INIT_FAILED, which reaches the handler's
					// default branch and triggers no action.
					Message msg = new Message();
					msg.what = MSG_INIT_FAILED;
					msg.obj = "initialization failure";
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built on the main thread together with the activity, so routing messages posted from worker
	 * threads are handled on the main thread, where activities are started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEXT_PAGE:
				// The first start's countdown may already have opened the role chooser.
				if (!isFinishing()) {
					checkLoginAndRoute();
				}
				break;
			default:
				break;
			}
		}
	};

	private void checkLoginAndRoute() {
		boolean handled = false;
		// A deep link is tried only when the launch data contains the scheme, and a true result
		// suppresses routeUser below.
		if (!CheckUtil.isEmpty(intentDataString)) {
			if (intentDataString.indexOf("sharekutingshuo://") >= 0) {
				handled = helper.jumpToActivity(this, intentDataString);
			}
		}
		// Logged-in users whose improveInfoState is not 1 are routed on. Everyone else goes to the
		// role chooser, and the splash closes.
		if (Token.getInstance().isUserLogin() && improveInfoState != 1) {
			if (!handled) {
				routeUser();
			}
		} else {
			startActivity(new Intent(this, ChooseRoleActivity.class));
			SplashActivity.this.finish();
		}
	}

	public void routeUser() {
		// Outside content status, the profile and material checks are skipped and the main page
		// opens directly.
		if (!BaseActivity.isContentStatus(this)) {
			goToMainPage();
			return;
		}
		// A missing mobile number or nickname sends the user to complete the profile, passing the
		// current values along and hiding the left button.
		if (CheckUtil.isEmpty(Token.getInstance().userMsgModel.getMobile())
				|| CheckUtil.isEmpty(Token.getInstance().userMsgModel
						.getNickname())) {
			Intent intent = new Intent(this, ImproveUserInfoActivity.class);
			intent.putExtra("USER_ID_LOGIN", Token.getInstance().userMsgModel.getName());
			intent.putExtra("USER_PHONE_LOGIN", Token.getInstance().userMsgModel.getMobile());
			intent.putExtra("USER_NICKNAME", Token.getInstance().userMsgModel.getNickname());
			intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
			startActivity(intent);
			SplashActivity.this.finish();
		} else {
			routeByMaterial();
		}
	}

	private void goToChooseMaterial() {
		Intent intent = new Intent(this, ChooseMaterialActivity.class);
		intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
		intent.putExtra("CHOOSE_BOOK", true);
		startActivity(intent);
		SplashActivity.this.finish();
	}

	private void goToMainPage() {
		// Teachers get the web page and all others the tab group. In both cases the splash
		// finishes, so back does not return to it.
		if (Token.checkIsTeacher(Token.getInstance().userMsgModel)) {
			startActivity(new Intent(this, TeacherLoginWebActivity.class));
			SplashActivity.this.finish();
		} else {
			startActivity(new Intent(this, CActivityGroup.class));
			SplashActivity.this.finish();
		}

	}
	
	private void routeByMaterial() {
		// If no material id is stored, a textbook must be chosen before the main page opens.
		if (CheckUtil.isEmpty(MaterialModel.getMaterialModelId())) {
			goToChooseMaterial();
			return;
		}
		goToMainPage();
		return;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_splash:
			startActivityForResult(new Intent(this,
					SplashAdSharedWebActivity.class), REQUEST_AD_SHARE);
			// Clearing the flag stops the pending timer from routing while the ad page is open;
			// the return is handled in onActivityResult.
			canSkipSplash = false;
			break;
		}
	}

	/**
	 * 防止回传导致重启页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AD_SHARE) {
			// Returning from the ad page routes immediately and turns off further background init
			// on resume.
			handler.sendMessage(Message.obtain(null, MSG_NEXT_PAGE));
			showAdOnResume = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void loadSplashAd() {
		// Outside content status no request is made: the built-in splash image is shown, taps are
		// off and the countdown is hidden.
		if (!BaseActivity.isContentStatus(SplashActivity.this)) {
			splashImage.setImageResource(R.mipmap.splash);
			splashImage.setEnabled(false);
			countDownView.setVisibility(View.INVISIBLE);
			return;
		}
		NetLoading
				.getInstance()
				.getSplashAd(
						this,
						false,
						new RequestInfo.NetRequestCallback() {
							@Override
							public void requestSuccess(Exception error,
									int httpCode, String result,
									boolean isFromCache) {
								// The ad is kept only for a 200 response with a valid code and
								// non-empty data, image and location. In that case the image URL
								// is saved for the next start and the countdown is shown.
								if (httpCode == 200) {
									SplashAd json = ModelParser.parseModel(
											result, SplashAd.class);
									if (!CheckUtil.isEmpty(json)
											&& json.CheckCode()
											&& !CheckUtil.isEmpty(json.data)
											&& !CheckUtil
													.isEmpty(json.data.image)
											&& !CheckUtil
													.isEmpty(json.data.location)) {
										PreferencesUtil
												.putPreferences(
														"ADIMG",
														json.data.image);
										splashImage
												.setEnabled(true);
										countDownView
												.setVisibility(View.VISIBLE);
									} else {
										splashImage
												.setImageResource(R.mipmap.splash);
										splashImage.setEnabled(false);
										PreferencesUtil.putPreferences(
												"ADIMG", "");
										countDownView
												.setVisibility(View.INVISIBLE);
									}
								} else {
									// Any other status clears the saved URL, so the next start
									// shows the default image with taps disabled.
									splashImage
											.setImageResource(R.mipmap.splash);
									splashImage.setEnabled(false);
									PreferencesUtil.putPreferences("ADIMG", "");
									countDownView
											.setVisibility(View.INVISIBLE);
								}
							}
						});
	}

	public void loadModuleDisplay(final int moduleId) {
		if (!BaseActivity.isContentStatus(SplashActivity.this)) {
			return;
		}
		NetLoading
				.getInstance()
				.getNewReadModuledisplay(
						this,
						false,
						moduleId,
						new RequestInfo.NetRequestCallback() {
							@Override
							public void requestSuccess(Exception error,
									int httpCode, String content,
									boolean isFromCache) {
								// A valid, non-empty display value is saved. Any failure or empty
								// result saves "0" instead, so each response overwrites the stored
								// flag.
								if (httpCode == 200) {
									ModuleDisplay module = ModelParser
											.parseModel(content,
													ModuleDisplay.class);
									if (!CheckUtil.isEmpty(module)
											&& module.CheckCode()
											&& !CheckUtil.isEmpty(module.data)
											&& !CheckUtil
													.isEmpty(module.data
															.getDisplay())) {
										displayValue = module.data
												.getDisplay();
										Log.i("display=  ",
												displayValue);
										saveDisplay(moduleId,
												displayValue);
									} else {
										saveDisplay(moduleId, "0");
									}
								} else {
									saveDisplay(moduleId, "0");
								}
							}
						});
	}

	private void saveDisplay(int moduleId, String displayValue) {
		// Only ids 11 and 9 have a preference key; values for any other id are not stored.
		if (moduleId == 11) {
			PreferencesUtil.putPreferences("SplashActivitydisplay",
					displayValue);
		} else if (moduleId == 9) {
			PreferencesUtil.putPreferences("cool_cat_taste_display",
					displayValue);
		}
	}

}
