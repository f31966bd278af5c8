/*
 * Entry screen where the user chooses student or teacher login, or opens a contest page. On
 * creation it writes ISFIRST and starts a background request for the contest info, whose URL and
 * model the contest button passes on. Both login buttons open LoginActivity for a result and store
 * the role in USER_LOGIN; any return for that request finishes this screen. When opened as a
 * relogin it shows a forced-offline message once and ignores the back key; otherwise back pressed
 * twice within two seconds ends the process.
 */
package com.nordaza.code.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.ContestDisplay;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

/**
 * Title：选择角色的界面
 * ContentList：
 * 1、选择老师
 * 2、选择学生
 */
public class ChooseRoleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult finishes this screen for any result with this code, whatever the
     * resultCode.
     */
    public static final int REQUEST_LOGIN = 0;
    
    private TextView roleTextView = null;
    
    private TextView helpTextView = null;
    private TextView contestButton = null;
    
    private TextView studentLoginButton = null;
    private TextView teacherLoginButton = null;
    
    /**
     * Read from the LoginActivityreLoginActivity extra; when true, onKeyDown swallows the back
     * key.
     */
    private boolean isRelogin = false;
    /**
     * One-shot flag: onResume clears it before showing the dialog, so later resumes don't show it
     * again.
     */
    private boolean showReloginDialog = false;

    /** 角色选择布局 */
    private LinearLayout roleLayout = null;
    
    private LinearLayout contestLayout=null;
    
    private String contestIsShow="";
    private String contestUrl="";
    
    /**
     * Filled only by a contest response with a non-empty URL; until then it is null and contestUrl
     * is empty.
     */
    private ContestDisplay contestDisplay=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_chooserole_activity);
        PreferencesUtil.putPreferences("ISFIRST", 1);
        contestLayout=(LinearLayout)findViewById(R.id.ll_hava_contest);
        // The request starts before the buttons are wired. A tap on the contest button before it
        // returns passes the empty URL and a null model.
        loadContest();
        
        studentLoginButton = (TextView) findViewById(R.id.tv_student_login);
        studentLoginButton.setOnClickListener(this);
        
        teacherLoginButton = (TextView) findViewById(R.id.tv_teacher_login);
        teacherLoginButton.setOnClickListener(this);
        
        contestButton = (TextView) findViewById(R.id.tv_contest);
        contestButton.setOnClickListener(this);
        
        Intent intent = getIntent();
        isRelogin = intent.getBooleanExtra("LoginActivityreLoginActivity", false);
        if (isRelogin) {
            showReloginDialog = true;
        }
    }
    
    /**
     * 加载竞赛模块
     */
	public void loadContest() {
		// The request runs only when isContentStatus allows it, with false as the second argument
		// to getContest.
		if (isContentStatus((Context) this)) {
			NetLoading.getInstance().getContest(ChooseRoleActivity.this, false,new RequestInfo.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception e, int statusCode,
												   String result, boolean isCache) {
							if (statusCode == 200) {
								ContestDisplay ret = ModelParser.parseModel(result, ContestDisplay.class);
								// The fields change only when the data and its URL are both
								// non-empty; otherwise the earlier values stay.
								if(!CheckUtil.isEmpty(ret.data) && !CheckUtil.isEmpty(ret.data.getUrl())) {
									contestIsShow = ret.data.getIsShow();	
									contestUrl=ret.data.getUrl();
				                    contestDisplay = ret.data;
								}
							}
						}
					});
		}
	}
    
    
    
    @Override
    public void onResume() {
        super.onResume();
        
        if (showReloginDialog) {
            showReloginDialog = false;
        	UIDialogUtil.getInstance().startMessageDialog(this, "您的帐号在另一设备登录，您已被迫下线",
                    "确认",	R.layout.dialog_msg, true, true);
            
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
    public void onClick(View v) {
        switch (v.getId()) {
            
        case R.id.tv_student_login:
            startActivityForResult(new Intent(ChooseRoleActivity.this, LoginActivity.class), REQUEST_LOGIN);
            PreferencesUtil.putPreferences("USER_LOGIN", 1);//1--学生登录 ；2--老师登录
            break;
            
        case R.id.tv_teacher_login:
            startActivityForResult(new Intent(ChooseRoleActivity.this, LoginActivity.class), REQUEST_LOGIN);
            PreferencesUtil.putPreferences("USER_LOGIN", 2);
            break;
            
        case R.id.tv_contest:
				Intent intent = new Intent(ChooseRoleActivity.this,
						ContestSharedWebActivity.class);
				intent.putExtra("url", contestUrl);
				intent.putExtra("contest_share_info", contestDisplay);
				
				startActivity(intent);
				// This screen closes after opening the contest page, so back from that page does
				// not return here.
				finish();
            break;
            default:break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            finish();
        }
    }

    /**
     * 默认在2秒内双击返回键，才退出程序。
     */
    private long lastBackPressTime = 0;
    /**
     * When false, a single back press just finishes this screen instead of asking for a second
     * press.
     */
    public boolean exitOnDoublePress = true;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // b stays true on every back-key path, so the key is always consumed, including during a
        // relogin and on repeat events. Presses at 0 s and 1.5 s end the process; presses at 0 s
        // and 2.5 s show the toast twice.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isRelogin) {
                if (event.getRepeatCount() == 0) {
                    if (exitOnDoublePress) {
                        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                            ToastUtil.superToast(this, getResources().getString(R.string.exit_info));
                            lastBackPressTime = System.currentTimeMillis();
                        } else {
                            // Ends the whole process, not only this activity.
                            System.exit(0);
                        }
                    } else {
                        finish();
                    }
                }
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    


    
}
