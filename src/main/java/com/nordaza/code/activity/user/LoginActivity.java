/*
 * Runs the login screen for students and teachers: account and password login, QQ and WeChat
 * authorization through the base class, plus links to registration, password reset and a separate
 * login screen started for a result. The role saved under preference "USER_LOGIN" (default 1)
 * picks the labels and the role code sent to the server. Teacher responses go to
 * handleTeacherLogin, which stores the user and opens a web screen. Student responses go to
 * onLoginFailure, which stores the user and then chains loadChooseMaterial, loadStudyBooks and one
 * navigation helper to pick the next screen. Each successful path starts the next screen and
 * finishes this one.
 */
package com.nordaza.code.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.study.ChooseMaterialActivity;
import com.nordaza.code.activity.study.NewChooseBookActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.ClearEditText;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is its own click and check listener, so onClick dispatches every tappable view by
 * id and onCheckedChanged only serves the show-password box.
 */
public class LoginActivity extends BaseOtherLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private ClearEditText accountEdit = null;
	private ClearEditText passwordEdit = null;
	private TextView loginButton = null;
	private TextView  registerButton = null;
	private TextView  roleText = null;
	private TextView forgetPwdText = null;
	private TextView quickLoginText = null;
	private ImageView fltrpLoginIcon = null;
	private LinearLayout thirdPartyLayout = null;
	private LinearLayout backLayout = null;
	private LinearLayout loginLayout = null;
	/**
	 * Set from the third-party callback and forwarded to the teacher web screen; it stays empty
	 * after account and password login.
	 */
	private String openId ="";
	private CheckBox showPasswordCheckBox = null;
	/**
	 * 1 means student. Labels and third-party login treat any other value as teacher, but account
	 * and password login only sends a request for exactly 1 or 2.
	 */
	public int loginRole = 1;

	/**
	 * Shared by both edit fields, so the button state is recomputed whichever field changes. Both
	 * trimmed values must be non-empty; a password of only spaces keeps the button disabled.
	 */
	public TextWatcher accountTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String account = accountEdit.getText().toString().trim();
			String pwd = passwordEdit.getText().toString().trim();
			if(account.length()>0 &&pwd.length()>0){
				loginButton.setEnabled(true);
				loginButton.setBackgroundResource(R.drawable.tv_register_resume);
			} else {
				loginButton.setEnabled(false);
				loginButton.setBackgroundResource(R.drawable.tv_register_pause);
			}
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		// Read before initViews because updateRoleTexts, called at its end, branches on this
		// value.
		loginRole = PreferencesUtil.getPreferences("USER_LOGIN",1);

		initViews();
		// The QQ and WeChat icons keep no field; their clicks are told apart by id in onClick.
		findViewById(R.id.qq_login_iv).setOnClickListener(this);
		findViewById(R.id.weixin_login_iv).setOnClickListener(this);

    }

	
	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.left_layout_bt);
		backLayout.setOnClickListener(this);
		
		roleText   = (TextView) findViewById(R.id.tv_role);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		accountEdit = (ClearEditText)findViewById(R.id.et_login_id);
		accountEdit.addTextChangedListener(accountTextWatcher);
		
		passwordEdit = (ClearEditText)findViewById(R.id.et_login_pwd);
		passwordEdit.addTextChangedListener(accountTextWatcher);

		quickLoginText = (TextView) findViewById(R.id.user_choose_load);
		
		fltrpLoginIcon = (ImageView) findViewById(R.id.fltrp_login_iv);
		fltrpLoginIcon.setOnClickListener(this);
		
		loginButton =(TextView)findViewById(R.id.user_login);
		loginButton.setOnClickListener(this);
		
		forgetPwdText = (TextView)findViewById(R.id.tv_login_forget_pwd);
		forgetPwdText.setOnClickListener(this);
		
		registerButton = (TextView)findViewById(R.id.register_bt);
		registerButton.setOnClickListener(this);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.checkbox_loginpwd_display);
		showPasswordCheckBox.setOnCheckedChangeListener(this);

			updateRoleTexts();
	}
	
	/**
	 * Only the role label, quick-login label and register text differ between roles; the hints and
	 * login text are the same in both branches.
	 */
	private void updateRoleTexts(){
		//修改页面上的身份

		if(loginRole == 1){
			roleText.setText("学生登录");
			quickLoginText.setText("学生快速登录");
			accountEdit.setHint("帐号/邮箱");
			passwordEdit.setHint("密码");
			registerButton.setText("学生注册");
			loginButton.setText("登录");
		}else{
			roleText.setText("教师登录");
			quickLoginText.setText("教师快速登录");
			accountEdit.setHint("帐号/邮箱");
			passwordEdit.setHint("密码");
			registerButton.setText("教师注册");
			loginButton.setText("登录");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onLoginSuccess(String openid, String accessToken) {
		openId = openid;
		if(loginRole == 1){
			NetLoading.getInstance().getUserOtherLogin(this,1,openid,accessToken,loginType,new RequestInfo.NetRequestCallback() {
				
				@Override
				public void requestSuccess(Exception error, int httpcode,
						String msg, boolean netError) {
					onLoginFailure(httpcode, msg);
				}
				
			});
		}else{
			NetLoading.getInstance().getUserOtherLogin(this,2,openid,accessToken,loginType,new RequestInfo.NetRequestCallback() {
				
				@Override
				public void requestSuccess(Exception error, int httpcode,
						String msg, boolean netError) {
					handleTeacherLogin(httpcode, msg);
				}
			});
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		Intent selectIntent ;
		switch (v.getId()) {
		case R.id.left_layout_bt:
			// Back leads to the role choice screen and closes this one.
			selectIntent = new Intent(this,ChooseRoleActivity.class);
			finish();
            startActivity(selectIntent);
			break;

		case R.id.qq_login_iv:
			// loginType 1 marks QQ and 3 marks WeChat; onLoginSuccess sends whichever value was
			// set last.
			loginType = 1;
			QQ qq = new QQ(this);
			authorizePlatform(qq,null,null,-1);
			break;
		
		case R.id.weixin_login_iv:
			loginType = 3;
			Wechat wecaht = new Wechat(this);
			// The fallback only posts message 1; messageHandler then shows the install-WeChat
			// popup on the thread that created it, the UI thread.
			authorizePlatform(wecaht,new SessionFallbackCallback() {
					@Override
					public void onFallback() {
						messageHandler.sendMessage(messageHandler.obtainMessage(1));
					}
				},null,0);
			break;

		case R.id.fltrp_login_iv:
			// Without a connection only a dialog appears; its buttons do nothing and the other
			// screen is not opened.
			if(!isContentStatus(this)){
				UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "", "没有网络哦,\n快把网络打开吧!",
						"知道了", 
						new UIDialogUtil.DialogListener() {
							
							@Override
							public void clickOk(String str) {
							}
							
							@Override
							public void clickCancel() {
							}
						});
				return;
			}

			Intent lpadIntent = new Intent(this,FltrpLoadActivity.class);

			// 1107 is the same request code that registration uses.
			startActivityForResult(lpadIntent,1107);

			break;

		case R.id.user_login:
			// Unlike the text watcher, the values sent here are not trimmed, so surrounding spaces
			// reach the server.
			String account = accountEdit.getText().toString();
			String pwd = passwordEdit.getText().toString();
			
			if(CheckUtil.isEmpty(account)){
				showPupop(this,"要输入帐号哦",loginLayout);
				break;
			}
			
			if(CheckUtil.isEmpty(pwd)){
				showPupop(this,"要输入密码哦",loginLayout);
				break;
			}

			if(!isContentStatus(this)){
				UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "", "没有网络哦,\n快把网络打开吧!",
						"知道了", 
						new UIDialogUtil.DialogListener() {
							
							@Override
							public void clickOk(String str) {
							}
							
							@Override
							public void clickCancel() {
							}
						});
				return;
			}

			//隐藏软键盘
			if(loginRole == 1){
				((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// The keyboard is hidden only in this student branch; the teacher branch leaves it
				// open.
				NetLoading.getInstance().getUserLogin(this,1,account,pwd,new RequestInfo.NetRequestCallback() {
					
					@Override
					public void requestSuccess(Exception error, int httpcode,
							String msg, boolean netError) {
						onLoginFailure(httpcode, msg);
						// Result 0 is set after the handler runs, even if that handler has already
						// finished the activity.
						setResult(0);
					}
				});
			}else if(loginRole == 2){
				NetLoading.getInstance().getUserLogin(this,2,account,pwd,new RequestInfo.NetRequestCallback() {
					
					@Override
					public void requestSuccess(Exception error, int httpcode,
							String msg, boolean netError) {
						handleTeacherLogin(httpcode, msg);
						setResult(0);
					}
				});
			}
			break;

		case R.id.tv_login_forget_pwd:
			Intent forgetPwdIntent = new Intent(getApplicationContext(),ForgetPwdIdActivity.class);
			startActivity(forgetPwdIntent);
			break;

		case R.id.register_bt:
			Intent registerIntent = new Intent(this,NewRegisterActivity.class);
			// The role and a USER_FLTRPLPAD value of -1 are saved before registration opens. Both
			// role branches start the same intent with the same request code.
			PreferencesUtil.putPreferences("USER_LOGIN", loginRole);
			PreferencesUtil.putPreferences("USER_FLTRPLPAD", -1);
			if(loginRole == 1){
				startActivityForResult(registerIntent,1107);

			}else if(loginRole == 2){
				startActivityForResult(registerIntent,1107);
			}
			
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests the result code rather than the request code. A child that returns 1107
		// with INTENT_RESULT_BACK set to true closes this screen too.
		switch (resultCode) {

		case 1107://注册成功返回
			if(data.getBooleanExtra("INTENT_RESULT_BACK", false)){
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Handles the teacher login reply. Only HTTP 200 with a parsed model whose CheckCode passes
	 * counts as success; a parse failure or a failed check shows the wrong-credentials popup, and
	 * any other status shows the server-busy popup.
	 */
	protected void handleTeacherLogin(int httpcode, String msg){
		if(httpcode == 200){
			// Runs before the reply is parsed, so it happens even when the credentials are
			// rejected.
			MaterialModel.updateMaterialMsg();
			UserMsgModel userMsg = ModelParser.parseModel(msg, UserMsgModel.class);
			if(!CheckUtil.isEmpty(userMsg)&&userMsg.CheckCode()){
				PreferencesUtil.putPreferences("USER_FLTRPLPAD", -1);
				PreferencesUtil.putPreferences("USER_LOGIN", loginRole);

				// The new user goes into Token first, then the stored user is cleared, then the
				// Token copy is written, so the saved data ends up being the new user's.
				Token.getInstance().userMsgModel = userMsg.data;
				UserMsgModel.clearUserMsg();
				Token.getInstance().userMsgModel.putUserMsg();

				//集成友盟统计用户ID
				MobclickAgent.onProfileSignIn(Token.getInstance().userMsgModel.getId());
				Intent serverIntent = new Intent(BaseApplication.getInstance(),ServiceKTS.class);
				// The service is started with start type 998 on both login paths.
				serverIntent.putExtra(Config.SERVICE_START_TYPE, 998);
				startService(serverIntent);
				Intent intent = new Intent(this,TeacherLoginWebActivity.class);
				intent.putExtra("USER_NAME_LOGIN", userMsg.data.getName());
				intent.putExtra("USER_PASS_LOGIN", userMsg.data.getPassword());
				intent.putExtra("OPEN_ID", openId);
				startActivity(intent);
				finish();

			}else{
				showPupop(this,"帐号或密码错啦",loginLayout);
			}
		}else{
			showPupop(this,"服务器繁忙,请稍后重试",loginLayout);
		}
	}
	
	@Override
	protected void onLoginFailure(int httpcode, String msg) {
		if(httpcode == 200){
			UserMsgModel userMsg = ModelParser.parseModel(msg, UserMsgModel.class);
			if(!CheckUtil.isEmpty(userMsg)&&userMsg.CheckCode()){
				PreferencesUtil.putPreferences("USER_FLTRPLPAD", -1);
				PreferencesUtil.putPreferences("USER_LOGIN", loginRole);
				Token.getInstance().userMsgModel = userMsg.data;
				UserMsgModel.clearUserMsg();
				Token.getInstance().userMsgModel.putUserMsg();
				
				//集成友盟统计用户ID
				MobclickAgent.onProfileSignIn(Token.getInstance().userMsgModel.getId());
				Intent serverIntent = new Intent(BaseApplication.getInstance(),ServiceKTS.class);
				serverIntent.putExtra(Config.SERVICE_START_TYPE, 998);
				startService(serverIntent);

				//如果phone,nickname不为空,直接进入首页;否则要求完善资料.
				if((!CheckUtil.isEmpty(Token.getInstance().userMsgModel.getMobile())&&(!CheckUtil.isEmpty(Token.getInstance().userMsgModel.getNickname())))){
					loadChooseMaterial();
				}else{
					Intent intent = new Intent(this,ImproveUserInfoActivity.class);
					intent.putExtra("USER_ID_LOGIN", userMsg.data.getName());
					intent.putExtra("USER_PHONE_LOGIN", userMsg.data.getMobile());
					intent.putExtra("USER_NICKNAME", userMsg.data.getNickname());
					intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
					startActivity(intent);
					finish();
					
				}

			}else{
				showPupop(this,"帐号或密码错啦",loginLayout);
			}
		}else{
			showPupop(this,"服务器繁忙,请稍后重试",loginLayout);
		}
	}
	/**
	 * Success needs status 200, a parsed model, its data and a non-empty id; then the material is
	 * saved and study books are loaded. Any other outcome leads to material selection.
	 */
	private void loadChooseMaterial(){
		NetLoading.getInstance().getUserChooseMetarial(BaseApplication.context, true, new RequestInfo.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception error, int httpcode, String msg, boolean netError) {
				MaterialModel chooseMaterial = ModelParser.parseModel(msg, MaterialModel.class);
				if((httpcode == 200)&&(!CheckUtil.isEmpty(chooseMaterial))&&(!CheckUtil.isEmpty(chooseMaterial.data))
						&&(!CheckUtil.isEmpty(Integer.valueOf(chooseMaterial.data.getId())))){
					MaterialModel.setChooseMaterialMsg(chooseMaterial.data);
					loadStudyBooks();
				}else{
					goToChooseMaterial();
				}
			}
		});

	}

	private boolean hasListenBook = false;
	/**
	 * Walks the user's study books. If the request fails, only a popup appears. If parsing fails,
	 * CheckCode fails or the list is empty, the book chooser opens.
	 */
	private void loadStudyBooks(){
		NetLoading.getInstance().getNewStudyBook(this,new RequestInfo.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception error, int httpcode, String msg,boolean netError) {

				if(httpcode == 200){
					
					NetBookModel mybook = ModelParser.parseModel(msg, NetBookModel.class);
					if(!CheckUtil.isEmpty(mybook)&&mybook.CheckCode()&&(!CheckUtil.isEmpty(mybook.data))){
						NetBookModel nbm;
						for(int i = 0;i<mybook.data.size();i++){
							nbm = mybook.data.get(i);

							// Type "4" books are stored as listen data. Types "0" and "1" are
							// stored as the chosen book, and their unit list is fetched only when
							// a book id exists. Other types are skipped.
							if(nbm.getType().compareTo("4")==0){//听说课
								hasListenBook = true;
								NetBookModel.saveListenData(nbm);
								
							}else if((nbm.getType().compareTo("0")==0)||(nbm.getType().compareTo("1")==0)){
								NetBookModel.saveChooseBookMsg(nbm);
								if(!CheckUtil.isEmpty(nbm.getBookId())){
									NetBookModel.getUnitList(nbm.getBookId());
								}
							}
						}

						// Reached only after the loop, so a default listen book is requested only
						// when none of the returned books had type "4".
						if(!hasListenBook){//获取默认听说课
							NetBookModel.refreshListenData();
						}

						// The main screen opens after the loop even if no type "0" or "1" book was
						// found.
						goToMain();
					}else{
						goToChooseBook();
					}
					
				}else{
					showPupop(LoginActivity.this, "服务器连接失败,请稍后再试!", loginLayout);
				}
			}
		});
	}
	/**
	 * The material and book screens both open without a back button; only CHOOSE_BOOK differs
	 * between them, false here and true for books.
	 */
	private void goToChooseMaterial(){
		Intent materialIntent = new Intent(this,ChooseMaterialActivity.class);
		materialIntent.putExtra(Config.SHOW_LEFT_BUTTON, false);
		materialIntent.putExtra("CHOOSE_BOOK", false);
		startActivity(materialIntent);
		finish();
	}
	private void goToChooseBook(){
		Intent bookIntent = new Intent(this,NewChooseBookActivity.class);
		bookIntent.putExtra(Config.SHOW_LEFT_BUTTON, false);
		bookIntent.putExtra("CHOOSE_BOOK", true);
		startActivity(bookIntent);
		finish();
	}
	private void goToMain(){
		Intent bookIntent = new Intent(this,CActivityGroup.class);
		startActivity(bookIntent);
		finish();
	}

	protected void onLoginCancel() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//显示密码	
		if (isChecked) {
			// Both types keep TYPE_CLASS_TEXT, and only the variation switches between visible and
			// masked.
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Message 1 is the only case handled; other what values are passed to the superclass and do
	 * nothing more.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				showPupop(LoginActivity.this, "请安装微信客户端", loginLayout);
			}
		}
	};

	public SessionFallbackCallback loginCallback = new SessionFallbackCallback() {
		@Override
		public void onFallback() {
			showPupop(LoginActivity.this, "请安装微信客户端", loginLayout);
		}
	};
}
