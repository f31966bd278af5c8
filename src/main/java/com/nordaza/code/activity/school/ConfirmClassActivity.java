/*
 * Lets a student join a class by entering an eight-character invitation key, or go to school
 * selection instead. The confirm button checks the key's length and the network, then sends the
 * key and the stored login user ID through NetLoading.joinClass and shows a toast for each
 * response code. A successful join closes the screen. showPupop shows a popup and starts a thread
 * that waits two seconds, then sends message 14 to a Handler that dismisses the popup. onPause
 * dismisses the popup and clears it, so a message that arrives later finds nothing to dismiss.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.Student;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.utils.ToastUtil;
import com.reactnativenavigation.controllers.NavigationActivity;

import java.net.HttpURLConnection;

/**
 * 描述 : 确认班级
 */
public class ConfirmClassActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_school_confirm_pwd;
	private ImageView iv_school_confirm_pwd_clean = null; // 清理pwd
	private ImageView iv_classkey = null;
	private Button btn_school_confirm_class,btn_school_confirm_overselect_school;
	private RelativeLayout rl_confirm_class = null; // 班级

	private LinearLayout confirm_class_layout = null;
	/**
	 * Created in onCreate, so it is bound to the main thread's looper and can touch the popup
	 * there. ConfirmClassThread depends on this field being set.
	 */
	private ConfirmClassHanlder handler = null;
	private ConfirmClassThread thread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_confirm_class_activity);
		initView();
		handler = new ConfirmClassHanlder();
	}

	// 初始化View控件
	private void initView() {
		confirm_class_layout = (LinearLayout) findViewById(R.id.confirm_class_layout);
		et_school_confirm_pwd = (EditText) findViewById(R.id.et_school_confirm_pwd);
		// The watcher shows the clear icon only while the trimmed key is non-empty.
		et_school_confirm_pwd.addTextChangedListener(classKeyWatcher);
		rl_confirm_class = (RelativeLayout) findViewById(R.id.rl_confirm_class);
		iv_classkey = (ImageView) findViewById(R.id.iv_classkey);
		iv_school_confirm_pwd_clean = (ImageView) findViewById(R.id.iv_school_confirm_pwd_clean);
		iv_school_confirm_pwd_clean.setOnClickListener(this);
		btn_school_confirm_class = (Button) findViewById(R.id.btn_school_confirm_class);
		btn_school_confirm_class.setOnClickListener(this);
		btn_school_confirm_class.setEnabled(true);
		btn_school_confirm_overselect_school = (Button)findViewById(R.id.btn_school_confirm_overselect_school);
		btn_school_confirm_overselect_school.setOnClickListener(this);
	}


	/**
	 * 显示提示框
	 */
	public void showPupop(String msg) {
		// A new popup and timer thread start only when no popup is showing, so repeated calls
		// don't stack popups.
		if (popupWindow == null || !popupWindow.isShowing()) {
			showPopupwindow(msg, confirm_class_layout, 100);
			thread = new ConfirmClassThread();
			thread.start();
		}
	}

	@Override
	protected void initHeader() {
		showTitle("认证班级");
		showLeftButton("我的");
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_school_confirm_class) {

				String classKey = et_school_confirm_pwd.getText().toString().trim();

				// Only emptiness and a length of exactly 8 are checked here, after trimming; the
				// server judges the rest.
				if (CheckUtil.isEmpty(classKey)) {
					//班级邀请码为空，请输入校验码
					ToastUtil.superToast(this, "班级邀请码不能为空");
				} else if (classKey.length() != 8) {
					//班级邀请码为8位数字，请输入校验码
					ToastUtil.superToast(this, "班级邀请码为8位数字");
				} else {

					final String userID = PreferencesUtil.getPreferences("USER_ID_LOGIN","");

					// With no network, a dialog is shown and no request is sent. Its callbacks do
					// nothing.
					if (!isContentStatus(this)) {
						UIDialogUtil.getInstance().showNoWifiHint(this,true,null, "", "没有网络哦,\n快把网络打开吧!", "知道了",
								new UIDialogUtil.DialogListener() {
									@Override
									public void clickOk(String classIdOrName) {
									}

									@Override
									public void clickCancel() {
									}
								});

					} else {
						NetLoading.getInstance().joinClass(ConfirmClassActivity.this, userID, classKey, new RequestInfo.NetRequestCallback(){

							@Override
							public void requestSuccess(Exception ex, int statusCode,
													   String result, boolean isCache) {


								if (statusCode == HttpURLConnection.HTTP_OK) {
									Student checkCodeMsg = ModelParser.parseModel(result, Student.class);

									// Set on every HTTP 200 reply, before the response code is
									// checked, so the user info is flagged for refresh even when
									// joining fails.
									NavigationActivity.updateUserInfo=true;

									// When CheckCode() is true the screen closes. Code 10002 means
									// a wrong key and code 1 means the class refuses new members.
									// Any other code, or a body that fails to parse, shows
									// "没有班级信息".
									if (!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.CheckCode()) {


										finish();
									} else if (!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.code == 10002) {

										//班级邀请码错误
										ToastUtil.superToast(ConfirmClassActivity.this, "班级邀请码错误");

									} else if (!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.code == 1) {

										//此班级被老师禁止加入哦~
										ToastUtil.superToast(ConfirmClassActivity.this, "此班级被老师禁止加入哦");

									} else {

										ToastUtil.superToast(ConfirmClassActivity.this,

												"没有班级信息");
									}
								} else {

									ToastUtil.superToast(ConfirmClassActivity.this, "服务器繁忙,请稍候再试...");
								}
							}
						});
					}
				}
		} else if (id == R.id.btn_school_confirm_overselect_school) {
				Intent intent = new Intent(this,SchoolAddressActivity.class);
				// Opens school selection with type 0. Its result is handled in onActivityResult.
				intent.putExtra("type", 0);
				startActivityForResult(intent,1103);
		} else if (id == R.id.iv_school_confirm_pwd_clean) {
				et_school_confirm_pwd.setText("");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!CheckUtil.isEmpty(popupWindow)) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	/**
	 * 班级邀请码的输入框监听事件
	 */
	public TextWatcher classKeyWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String confirmPass = et_school_confirm_pwd.getText().toString().trim();
			if (confirmPass.length() > 0) {
				iv_school_confirm_pwd_clean.setVisibility(View.VISIBLE);
			} else {
				iv_school_confirm_pwd_clean.setVisibility(View.INVISIBLE);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests resultCode, so the screen closes only when the returned result code is
		// 1103 and the INTENT_RESULT_BACK extra is true.
		switch (resultCode) {
			case 1103:
				boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",false);
				if (back) {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean shareMide() {
		if(!CheckUtil.isEmpty(shareInfo)){

		}
		return false;
	}

	class ConfirmClassHanlder extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 14 comes only from ConfirmClassThread. If onPause has already cleared
				// popupWindow, the message does nothing.
				case 14:
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					break;
				default:
					break;
			}
		}
	}

	class ConfirmClassThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				// Sleeps on a background thread so the UI is not blocked, then hands dismissal
				// back to the main-thread handler. If interrupted, no message is sent and the
				// popup stays up.
				Thread.sleep(2000);
				handler.sendMessage(handler.obtainMessage(14));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
