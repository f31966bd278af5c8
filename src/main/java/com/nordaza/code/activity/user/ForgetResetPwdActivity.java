/*
 * Lets a user set a new password for the account named in the launching intent. The password field
 * drives the finish button: it is enabled only while the trimmed text is non-empty. Tapping it
 * runs submitReset, which checks the format, the network and the username before sending the reset
 * request. Every outcome other than success is shown as a popup tip through showTipMessage, which
 * starts a thread that posts message 14 after 2000 ms to a UI-thread handler that dismisses the
 * tip. Success and the back key both pass result code 1106 to setResultCode, with true and false
 * respectively, before finishing.
 */
package com.nordaza.code.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.service.CurrentChangePassdActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.UpdatePwd;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.code.widget.ClearEditText;
import com.nordaza.kutingshuo.R;

public class ForgetResetPwdActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	/**
	 * 密码输入
	 */
	private ClearEditText passwordInput = null;
	/**
	 * 完成按钮
	 */
	private TextView finishButton = null;
	/**
	 * 重置密码
	 */
	private TextView resetTitle = null;
	/**
	 * 主布局
	 */
	private LinearLayout resetPwdLayout = null;
	/**
	 * 返回按钮
	 */
	private LinearLayout backLayout = null;
	/**
	 * 重置消失处理
	 */
	private ResetDismissHandler resetDismissHandler = null;
	/**
	 * 重置密码填坑线程
	 */
	private ResetDismissThread resetDismissThread = null;
	/**
	 * 用户名
	 */
	private String username = "";
	/**
	 * 显示密码
	 */
	private CheckBox displayCheckBox = null;
	/**
	 * 密码提交验证
	 */
	private CurrentChangePassdActivity changePassChecker = new CurrentChangePassdActivity();
	/**
	 * 用户角色
	 */
	public int userRole = 1;
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_reset_activity);
		// Read from preference key "USER_LOGIN" with default 1; in this class it only selects the
		// title text, and both branches set the same title.
		userRole = PreferencesUtil.getPreferences("USER_LOGIN", 1);
		//主布局
		resetPwdLayout = (LinearLayout) findViewById(R.id.reset_pwd_layout);
		//返回按钮
		backLayout = (LinearLayout) findViewById(R.id.left_layout_bt);
		backLayout.setOnClickListener(this);
		//获取用户名
		username = getIntent().getStringExtra("username");
		//密码输入
		passwordInput = (ClearEditText) findViewById(R.id.et_resetpwd);
		passwordInput.addTextChangedListener(passwordWatcher);
		//完成按钮
		finishButton = (TextView) findViewById(R.id.tv_finish);
		finishButton.setOnClickListener(this);
		//重置密码title
		resetTitle = (TextView) findViewById(R.id.tv_reset_pwd);
		//显示密码
		displayCheckBox = (CheckBox) findViewById(R.id.checkbox_resetpwd_display);
		displayCheckBox.setOnCheckedChangeListener(this);
		//重置密码消失处理
		resetDismissHandler = new ResetDismissHandler();
		if(userRole == 1){
			resetTitle.setText("重置密码");
		}else{
			resetTitle.setText("重置密码");
		}
	}
	
	/**
	 * Only afterTextChanged acts, so the button state is re-evaluated after every edit, including
	 * deletions.
	 */
	public TextWatcher passwordWatcher = new TextWatcher() {

        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
          
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
          
        }  
  
        @Override
        public void afterTextChanged(Editable s) {
        	updateSubmitButton();
        }  
    };
    
    /**
	 * 更新提交按钮
	 */
	private void updateSubmitButton(){
		// Trimmed, so a field holding only spaces, e.g. "   ", counts as empty and leaves the
		// button disabled.
		String password = passwordInput.getText().toString().trim();
		if(password.length() > 0){
			finishButton.setEnabled(true);
			finishButton.setBackgroundResource(R.drawable.tv_register_resume);
		}else{
			finishButton.setEnabled(false);
			finishButton.setBackgroundResource(R.drawable.tv_register_pause);
		}
	}
	
	/**
	 * 提交修改
	 */
	private void submitReset(){
		// Not trimmed, unlike updateSubmitButton, so " abcde" has length 6 and passes the length
		// test; whether spaces are accepted is left to isValidPassword.
		final String password = passwordInput.getText().toString();
		// The password needs at least 6 characters and must pass isValidPassword. Any failure
		// shows the same format tip.
		if(password.length() > 5 && changePassChecker.isValidPassword(password)){
			// Checks run in order (format, network, username) and only the first failing one shows
			// its tip.
			if(!isContentStatus(this)){
				showTipMessage("没有联网哦");
			}else{
				if(CheckUtil.isEmpty(username)){
					showTipMessage("帐号不能为空");
				}else{
					// Only statusCode is inspected; the error argument is not read, and any status
					// other than 200 shows the busy tip.
					NetLoading.getInstance().forgetPassword(this, username, password, new RequestInfo.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception error, int statusCode, String content, boolean isUp) {
							if(statusCode == 200){
								UpdatePwd model = ModelParser.parseModel(content, UpdatePwd.class);
								if(!CheckUtil.isEmpty(model) && model.CheckCode()){
									// The request succeeded only if the body parsed and its code
									// check passed; 1106 with true is returned so the caller can
									// tell a completed reset from the back-key exit.
									setResultCode(1106, true);
									finish();
								}else{
									showTipMessage("修改失败");
								}
							}else{
								showTipMessage("服务器繁忙,请稍候再试");
							}
						}
					});
				}
			}
		}else{
			showTipMessage("密码为6-18位字符,不含空格");
		}
	}
	
	/**
	 * 重置密码消失处理
	 */
	class ResetDismissHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 14 is the only what value ResetDismissThread sends.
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
	
	public void showTipMessage(String msg){
		// A new tip is dropped while one is showing, so at most one tip, and the timer started
		// with it, is active through this method.
		if (popupWindow == null || !popupWindow.isShowing()) {
			showPopupwindow(msg,resetPwdLayout, 100);
			resetDismissThread = new ResetDismissThread();
			resetDismissThread.start();
		}
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	// Setting popupWindow to null means a dismiss message arriving after the pause finds null
    	// and does nothing.
    	if(!CheckUtil.isEmpty(popupWindow)){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
    }
	
	class ResetDismissThread extends Thread{
		public void run() {
			super.run();
			try {
				// Sleeps on this worker thread, not the UI thread, so the tip stays up about 2000
				// ms without blocking input.
				Thread.sleep(2000);
				Message msg = resetDismissHandler.obtainMessage(14);
				resetDismissHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout_bt:
			finish();
			break;
		case R.id.tv_finish:
			submitReset();
			break;
		default:
			break;
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			//选中的时候
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			//没选中的时候
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	private long lastBackTime = 0;
	/**
	 * Starts false and nothing in this class sets it, so the back key normally takes the
	 * setResultCode(1106, false) branch.
	 */
	public boolean exitOnBack = false;
	@Override
	public boolean shareMide() {
		return false;
	}

	@Override
	protected void initHeader() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(exitOnBack){
				// Two presses within 2000 ms exit: a press at t=0 shows the toast and records the
				// time, a press at t=1500 finishes and calls System.exit, while a press at t=2500
				// only shows the toast again.
				if(System.currentTimeMillis() - lastBackTime > 2000){
					ToastUtil.superToast(this, getResources().getString(R.string.exit_info));
					lastBackTime = System.currentTimeMillis();	
				}else{
					finish();
					System.exit(0);
				}
			}else{
			    setResultCode(1106, false);
				finish();
			}
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
