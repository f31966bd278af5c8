/*
 * Collects a real name and phone number after login, then submits them and routes the user on by
 * role. The role is read from preference "USER_LOGIN" and chooses the title and name hint. The
 * phone and nickname can be prefilled from intent extras. The next button is enabled only while
 * both trimmed fields are non-empty. A tap validates the name, then the phone, then sends the
 * request. On success the returned user is stored in Token, ServiceKTS is started, and role 2 goes
 * to TeacherLoginWebActivity while other roles go to JoinGroupsActivity. Leaving through the quit
 * dialog stores 1 under "NOIMPROVEINFO"+userId and success stores 0 there.
 */
package com.nordaza.code.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImproveUserInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Taken from intent extra "USER_ID_LOGIN"; it is sent with the request and forms part of the
     * "NOIMPROVEINFO" preference key.
     */
    private String userId;
	/**
	 * 主布局
	 */
	private LinearLayout improveLayout = null;
	/**
	 * 返回键
	 */
	private LinearLayout backLayout = null;
	/**
	 * 手机号输入
	 */
	private EditText phoneInput = null;
	/**
	 * 真实姓名输入
	 */
	private EditText nameInput = null;
	/**
	 * 下一步
	 */
	private TextView nextButton = null;
	/**
	 * 完善信息
	 */
	private TextView roleTitle = null;
	/**
	 * 用户角色
	 */
	public int userRole = 1;
	
	/**
	 * Read from Config.SHOW_LEFT_BUTTON, default true; besides the button's visibility it decides
	 * how onKeyDown treats the back key.
	 */
	private boolean showBackButton = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		userRole = PreferencesUtil.getPreferences("USER_LOGIN", 1);
		// initViews must run first because updateNameHint and the title lines use views it looks
		// up.
		initViews();
		loadUserId();
		updateNameHint();
		if(userRole == 1){
			roleTitle.setText("完善学生信息");
		}else{
			roleTitle.setText("完善教师信息");
		}
	}
	
	/**
	 * 姓名提示
	 */
	private void updateNameHint() {
		if(userRole == 1){
			nameInput.setHint("请输入学生真实姓名");
		}else{
			nameInput.setHint("请输入教师真实姓名");
		}
	}

	private void loadUserId() {
	    userId = getIntent().getStringExtra("USER_ID_LOGIN");
	}
	
	/**
	 * 初始化view
	 */
	private void initViews() {
		//主布局
		improveLayout = (LinearLayout) findViewById(R.id.improve_info);
		//返回键
		backLayout = (LinearLayout) findViewById(R.id.left_layout_bt);
		backLayout.setOnClickListener(this);
		//真实姓名输入
		nameInput = (EditText) findViewById(R.id.et_user_name);
		nameInput.addTextChangedListener(inputWatcher);
		//手机号输入
		phoneInput = (EditText) findViewById(R.id.et_phonenum);
		phoneInput.addTextChangedListener(inputWatcher);
		//下一页
		nextButton = (TextView) findViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);
		//完善信息
		roleTitle = (TextView) findViewById(R.id.tv_role);
		//带入的手机号码，昵称
		Intent intent = getIntent();
		String userPhone = intent.getStringExtra("USER_PHONE_LOGIN");
		String userName = intent.getStringExtra("USER_NICKNAME");
		// setText fires inputWatcher, so the button state is computed for prefilled values; this
		// only works because nextButton is assigned above these calls.
		if(!CheckUtil.isEmpty(userPhone)){
			phoneInput.setText(userPhone);
		}
		if(!CheckUtil.isEmpty(userName)){
			nameInput.setText(userName);
		}
		
		showBackButton = getIntent().getBooleanExtra(Config.SHOW_LEFT_BUTTON, true);
		if(!showBackButton){
			// INVISIBLE rather than GONE keeps the button's space in the header layout.
			backLayout.setVisibility(View.INVISIBLE);
		}else{
			backLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 输入监听
	 */
	TextWatcher inputWatcher = new TextWatcher() {
		@Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
          
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
          
        }  
  
        @Override
        public void afterTextChanged(Editable s) {
        	updateNextButton();
        }  
    };
    
    /**
	 * 更新下一步
	 */
	private void updateNextButton(){
		String name = nameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		// Both fields must hold something besides spaces; "Li" with an empty phone leaves the
		// button disabled.
		if(name.length() > 0 && phone.length() > 0){
			nextButton.setEnabled(true);
			nextButton.setBackgroundResource(R.drawable.tv_register_resume);
		}else{
			nextButton.setEnabled(false);
			nextButton.setBackgroundResource(R.drawable.tv_register_pause);
		}
	}
	
	/**
	 * 字母、中文，至少一个
	 */
	public String namePattern = "^[A-Za-z\u4e00-\u9fa5]{1,}";
	/**
	 * 验证真实姓名
	 */
	public boolean checkRealName(String name){
		// matches() requires the whole string to fit, so "LiWei" or a Chinese name passes while
		// "Li Wei" fails on the space; no upper length limit is applied here.
		Pattern pattern = Pattern.compile(namePattern);
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}
	
	/**
	 * 判断手机号是否合法
	 */
	public static boolean isPhoneValid(String phonen){
		if (TextUtils.isEmpty(phonen)){
			return false;
		}
		// Requires exactly 11 digits with a leading 1: "12345678901" passes, while "2345678901"
		// (10 digits) or any value with spaces or a "+" prefix fails.
		if(phonen.matches("[1]\\d{10}")){
			return true;
		}
		return false;
	}

	private String realName = "";
	private String phone = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout_bt:
			showQuitDialog();
			break;
			
		case R.id.tv_next:
			// Kept untrimmed in fields so submitInfo sends exactly the values validated here; a
			// trailing space makes checkRealName fail.
			realName = nameInput.getText().toString();
			phone = phoneInput.getText().toString();
			// The name is checked before the phone, so one tap shows at most one error tip.
			if(!checkRealName(realName)){
				showPupop(this, "真实姓名为1-18字母、中文", improveLayout);
			}else if (isPhoneValid(phone)) {
				submitInfo();
			}else {
				showPupop(this, "手机号格式错误", improveLayout);
			}
			break;
		}
	}
	
    public boolean confirmExit = false;
	
	private void showQuitDialog(){
		UIDialogUtil.getInstance().startDefaultDialog(this, 
				"", 
				"完善信息用于找回密码，如果您忘记账号密码将无法找回，确定要离开吗", 
				null, 
				"确定", 
				"取消", 
				new UIDialogUtil.DialogListener() {
					@Override
					public void clickOk(String content) {
						//确定退出
						Intent intent = new Intent();
						// Opens LoginActivity before finishing, so the user is sent back to the
						// login screen.
						intent.setClass(ImproveUserInfoActivity.this, LoginActivity.class);
						startActivity(intent);
						// Marks that this user left without completing the info, keyed per user
						// id; a later successful submit writes 0 under the same key.
						PreferencesUtil.putPreferences("NOIMPROVEINFO"+userId, 1);
						finish();
					}
					@Override
					public void clickCancel() {
					}
				});
	}
	
	/**
	 * 提交信息
	 */
	private void submitInfo(){
		if(!isContentStatus(this)){
			showPupop(this, "没有联网哦", improveLayout);
		}else{
			// Sends the fields saved by onClick, so it must only be reached after they pass
			// validation.
			NetLoading.getInstance().getImproveInfo(this, userId, realName, phone, new RequestInfo.NetRequestCallback() {
				@Override
				public void requestSuccess(Exception error, int statusCode, String content, boolean isUp) {
					if(statusCode == 200){
						UserMsgModel model = ModelParser.parseModel(content, UserMsgModel.class);
						// The flag is cleared only when the result code is accepted.
						if(!CheckUtil.isEmpty(model) && model.CheckCode()){
							PreferencesUtil.putPreferences("NOIMPROVEINFO"+userId, 0);
							// Holds the returned user globally in Token before putImproveUserMsg
							// is called on it.
							Token.getInstance().userMsgModel = model.data;
							Token.getInstance().userMsgModel.putImproveUserMsg();
							Intent service = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
							service.putExtra(Config.SERVICE_START_TYPE, 998);
							startService(service);
							// Writes the role back under the key it was read from in onCreate.
							PreferencesUtil.putPreferences("USER_LOGIN", userRole);
							// Role 2 opens the teacher web login with the name and password
							// returned by the server; every other role goes to class joining.
							if(!CheckUtil.isEmpty(userRole) && userRole == 2){
								Intent intent = new Intent(ImproveUserInfoActivity.this, TeacherLoginWebActivity.class);
								intent.putExtra("USER_NAME_LOGIN", model.data.getName());
								intent.putExtra("USER_PASS_LOGIN", model.data.getPassword());
								startActivity(intent);
								finish();
							}else{
								Intent intent = new Intent(ImproveUserInfoActivity.this, JoinGroupsActivity.class);
								startActivity(intent);
								finish();
							}
						}else{
							// Shows the server's msg when the model and its msg are present,
							// otherwise the generic busy text.
							showPupop(ImproveUserInfoActivity.this, CheckUtil.isEmpty(model) || CheckUtil.isEmpty(model.msg) ? "服务器繁忙,请稍候再试!" : model.msg, improveLayout);
						}
					}else{
						showPupop(ImproveUserInfoActivity.this, "服务器繁忙,请稍候再试!", improveLayout);
					}
				}
			});
		}
	}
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
		// When the back button is shown, back opens the leave dialog and is consumed, so the
		// screen stays under it. When it is hidden, a first back press is consumed and ignored.
		if(showBackButton && keyCode == KeyEvent.KEYCODE_BACK){
			showQuitDialog();
			result = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
