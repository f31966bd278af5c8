/*
 * Handles account-and-password login. A shared text watcher enables the login button only for
 * valid field lengths, and the click re-checks them on the raw text. doLogin picks the request
 * variant from the stored login type. Type 1 leads to handleFltrpLoginResult, which either loads
 * the study books and opens the main group or asks the user to complete their profile. Other types
 * lead to handleLoginResult, which passes the returned credentials to TeacherLoginWebActivity.
 * Leaving through back or the header button reports result 1107 with false; the profile path
 * reports true.
 */
package com.nordaza.code.activity.user;

import android.content.Intent;
import android.os.Bundle;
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
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.study.NewChooseBookActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.ClearEditText;
import com.nordaza.kutingshuo.R;
import com.umeng.analytics.MobclickAgent;

public class FltrpLoadActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	private ClearEditText userIdEdit=null;
	private ClearEditText userPwdEdit=null;
	private TextView loginButton=null;
	private CheckBox showPwdBox = null;
	private LinearLayout loadLayout = null;//整个登录的布局

	/**
	 * Defaults to 1 and is overwritten in onCreate from the "USER_LOGIN" preference, whose own
	 * default is also 1.
	 */
	public int loginType =1;
	// 登录时使用的用户帐号
	private String openId = "";

	/**
	 * Attached to both input fields, so any edit to either one re-evaluates the button state.
	 */
	public TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {

			updateLoginButton();

		}
	};


	/**
	 * Filled from the raw, untrimmed field text in onClick; doLogin sends these values rather than
	 * the trimmed ones checked by updateLoginButton.
	 */
	private String userId = "";
	private String userPwd = "";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fltrpuser_load_activity);

		initViews();
		loginType = PreferencesUtil.getPreferences("USER_LOGIN", 1);

	}

	private void initViews()
	{
		loadLayout = (LinearLayout) findViewById(R.id.fltrp_load);
		userIdEdit=(ClearEditText)findViewById(R.id.et_fltrp_userid);
		userPwdEdit=(ClearEditText)findViewById(R.id.et_fltrp_userpwd);
		userIdEdit.addTextChangedListener(textWatcher);
		userPwdEdit.addTextChangedListener(textWatcher);

		showPwdBox = (CheckBox) findViewById(R.id.checkbox_wypwd_display);
		showPwdBox.setOnCheckedChangeListener(this);


		loginButton=(TextView)findViewById(R.id.tv_fltrpload);
		// Starts disabled with the paused background until updateLoginButton sees valid lengths.
		loginButton.setEnabled(false);
		loginButton.setBackgroundResource(R.drawable.tv_register_pause);
		loginButton.setOnClickListener(this);
	}

	// 刷新登录按钮
	private void updateLoginButton() {
		String userId = userIdEdit.getText().toString().trim();
		String userPwd =userPwdEdit.getText().toString().trim();
		// The single & evaluates every comparison but gives the same result as && on booleans.
		// With trimmed lengths, a password of 5 chars keeps the button off, 6 to 16 turns it on,
		// and 17 turns it off again. An empty account passes the under-51 test, so a valid
		// password alone enables the button.
		if (userId.length() < 51 & userPwd.length() > 5&userPwd.length()<17) {
			loginButton.setEnabled(true);
			loginButton.setBackgroundResource(R.drawable.tv_register_resume);
		} else {
			loginButton.setEnabled(false);
			loginButton.setBackgroundResource(R.drawable.tv_register_pause);
		}
	}

	private void doLogin(){

		if (!isContentStatus(this)) {
			showPupop(this, "没有联网哦",loadLayout);
		} else {

			// Remembers the submitted account so handleLoginResult can forward it as OPEN_ID.
			openId = userId;

					// The second argument to getFltrpLogin is the login type (1 or 2), and it also
					// decides which handler processes the response.
					if(loginType==1){
						NetLoading.getInstance().getFltrpLogin(FltrpLoadActivity.this,1,userId, userPwd,
								new RequestInfo.NetRequestCallback() {
									@Override
									public void requestSuccess(Exception arg0, int result,
															   String responseString, boolean isCache) {
										handleFltrpLoginResult(result, responseString);
									}
								});
					}else {
						NetLoading.getInstance().getFltrpLogin(FltrpLoadActivity.this,2,userId, userPwd,
								new RequestInfo.NetRequestCallback() {
									@Override
									public void requestSuccess(Exception arg0, int result,
															   String responseString, boolean isCache) {
										handleLoginResult(result, responseString);
									}
								});
					}


		}
	}

	// 处理登录结果
	protected void handleLoginResult(int result, String responseString) {
		if (result == 200) {
			UserMsgModel model = ModelParser.parseModel(responseString,
					UserMsgModel.class);
			if (!CheckUtil.isEmpty(model) && model.CheckCode()) {

				PreferencesUtil.putPreferences("USER_FLTRPLPAD", 2);

				Token.getInstance().userMsgModel = model.data;
				UserMsgModel.clearUserMsg();
				Token.getInstance().userMsgModel.putUserMsg();
				MobclickAgent.onProfileSignIn(Token
						.getInstance().userMsgModel.getId());

				Intent intent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
				intent.putExtra(Config.SERVICE_START_TYPE,998);
				startService(intent);


				Intent intentActivity = new Intent(FltrpLoadActivity.this, TeacherLoginWebActivity.class);
				intentActivity.putExtra("USER_NAME_LOGIN", model.data.getName());
				intentActivity.putExtra("USER_PASS_LOGIN", model.data.getPassword());
				intentActivity.putExtra("OPEN_ID",openId);
				startActivity(intentActivity);
				finish();
			} else {
				showPupop(this, "帐号或密码错啦",loadLayout);
			}
		} else {
			showPupop(this, "服务器繁忙,请稍后重试", loadLayout);
		}
	}

	/**
	 * Differs from handleLoginResult in persisting the user without calling clearUserMsg first. It
	 * loads study books only when both mobile and nickname are non-empty; otherwise it opens
	 * ImproveUserInfoActivity with the typed account and reports result 1107 with true.
	 */
	protected void handleFltrpLoginResult(int result, String responseString) {
		if (result == 200)
		{
			UserMsgModel model = ModelParser.parseModel(responseString,UserMsgModel.class);
			if (!CheckUtil.isEmpty(model) && model.CheckCode())
			{
				PreferencesUtil.putPreferences("USER_FLTRPLPAD", 2);


				Token.getInstance().userMsgModel=model.data;
				Token.getInstance().userMsgModel.putUserMsg();
				MobclickAgent.onProfileSignIn(Token.getInstance().userMsgModel.getId());

				Intent intent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
				intent.putExtra(Config.SERVICE_START_TYPE,998);
				startService(intent);

				// 手机号和昵称都已填写时直接加载课本
				if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.getMobile())
						&& !CheckUtil.isEmpty(Token.getInstance().userMsgModel.getNickname()))
				{
					loadStudyBook();
				}
				else
				{
					Intent intentFromQQLogin = new Intent(this, ImproveUserInfoActivity.class);
					intentFromQQLogin.putExtra("USER_ID_LOGIN", userId);
					intentFromQQLogin.putExtra("USER_PHONE_LOGIN",Token.getInstance().userMsgModel.getMobile());
					intentFromQQLogin.putExtra("USER_NICKNAME",Token.getInstance().userMsgModel.getNickname());
					intentFromQQLogin.putExtra("IMPROVE_INFO",true);
					startActivity(intentFromQQLogin);
					setResultCode(1107,true);
					finish();
				}
			} else{
                showPupop(this, "帐号或密码错啦",loadLayout);
                }
		} else
		{
			showPupop(this, "服务器繁忙,请稍候再试!", loadLayout);
		}
	}
	/**
	 * Set to true when loadStudyBook finds a type "4" entry; it is never reset, but the activity
	 * finishes right after the loop that reads it.
	 */
	private boolean hasListenData =false;

	//加载课本
	private void loadStudyBook() {
		NetLoading.getInstance().getNewStudyBook(FltrpLoadActivity.this, new RequestInfo.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception arg0, int result, String responseString, boolean isCache) {
				if (result == 200)
				{
					NetBookModel netBookModel = ModelParser.parseModel(responseString, NetBookModel.class);
					if (!CheckUtil.isEmpty(netBookModel) && netBookModel.CheckCode() && !CheckUtil.isEmpty(netBookModel.data))
					{
						String bookType ="";
						for (int iHasData = 0; iHasData < netBookModel.data.size(); iHasData++) {
							NetBookModel tmpModel = netBookModel.data.get(iHasData);
							bookType = tmpModel.getType();
							if (bookType.compareTo("4") == 0) {
								hasListenData =true;
								NetBookModel.saveListenData(tmpModel);
							} else if (bookType.compareTo("0") == 0 || bookType.compareTo("1") == 0) {
								//保存当前选中课本
								NetBookModel.saveChooseBookMsg(tmpModel);
								if (!CheckUtil.isEmpty(tmpModel.getBookId()))
									NetBookModel.getUnitList(tmpModel.getBookId());
							}
						}
						if (!hasListenData) {
							NetBookModel.refreshListenData();
						}

						Intent intent = new Intent(FltrpLoadActivity.this, CActivityGroup.class);
						startActivity(intent);
						finish();
					}
					else {
						//选择课本
						Intent intent = new Intent(FltrpLoadActivity.this, NewChooseBookActivity.class);
						intent.putExtra("CHOOSE_BOOK", true);//选择课程
						intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
						startActivity(intent);
						finish();
					}
				}else {
					showPupop(FltrpLoadActivity.this, "服务器连接失败,请稍后再试!", loadLayout);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.tv_fltrpload:
				// Unlike updateLoginButton, these lengths include surrounding spaces. A 16-char
				// password with a trailing space enables the button but fails this check, so the
				// click silently does nothing.
				userId=userIdEdit.getText().toString();
			    userPwd=userPwdEdit.getText().toString();
				if ( !(userId.length() < 51 & userPwd.length() > 5&userPwd.length()<17))
				{
					return;
				}
				// 登录
				doLogin();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1)
	{
		// Switches the password field between visible and masked text; both variants keep
		// TYPE_CLASS_TEXT.
		if(arg1){
			userPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
		}
		else{
			userPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first, non-repeated back press is handled: it reports 1107 with false and
		// finishes. Because this consumes the key, onBackPressed is not reached through it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			setResultCode(1107,false);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean shareMide() {
		return false;
	}

	/**
	 * The left button is configured twice, first with an empty label and then with a click handler
	 * that reports 1107 with false and finishes, the same as the back key.
	 */
	@Override
	protected void initHeader() {
		showLeftButton("");

		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResultCode(1107,false);
				finish();
			}
		});

		showTitle("外研社用户登录");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
