/*
 * Joins the user to a class with an invite code typed into one field. A text watcher and a focus
 * listener toggle the clear icon by whether the field has text; the join button validates the code
 * locally, then posts it with the stored login user id. On success a per-user preference is set to
 * 2 and result code 1001 is returned as true; each error shows a popup over the page layout.
 * Leaving by the header button or back key returns 1001 as false.
 */
package com.nordaza.code.activity.homework;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.Student;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

/**
 * 通过班级邀请码加入班级
 */
public class HomeWorkJoinClassActivity extends BaseHomeWorkActivity implements View.OnClickListener{

    private EditText homework_join_class_pwd_et = null;
    private TextView homework_join_class_tv = null;
    private TextView homework_join_class_iswhat_tv = null;
    private ImageView homework_join_class_clean_img = null;
    private LinearLayout homework_join_class_layout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_join_class_layout);
        pupwindowHanlder = new BaseActivity.PupwindowHanlder();
        initView();
    }
    
    private void initView() {
        homework_join_class_layout = (LinearLayout)findViewById(R.id.homework_join_class_layout);
        homework_join_class_pwd_et = (EditText)findViewById(R.id.homework_join_class_pwd_et);
        homework_join_class_pwd_et.addTextChangedListener(watcher);
        // On focus the clear icon shows only when the trimmed text is non-empty; it hides whenever
        // focus leaves.
        homework_join_class_pwd_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(homework_join_class_pwd_et.getText().toString().trim().length() > 0){
                        homework_join_class_clean_img.setVisibility(View.VISIBLE);
                    }else{
                        homework_join_class_clean_img.setVisibility(View.GONE);
                    }
                }else {
                    homework_join_class_clean_img.setVisibility(View.GONE);
                }

            }
        });
        homework_join_class_clean_img = (ImageView)findViewById(R.id.homework_join_class_clean_img);
        homework_join_class_clean_img.setOnClickListener(this);
        homework_join_class_tv = (TextView)findViewById(R.id.homework_join_class_tv);
        homework_join_class_tv.setOnClickListener(this);
        homework_join_class_iswhat_tv = (TextView)findViewById(R.id.homework_join_class_iswhat_tv);
        homework_join_class_iswhat_tv.setOnClickListener(this);
    }
    
    private TextWatcher watcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unlike the focus listener this counts untrimmed text, so spaces alone show the icon;
            // empty text makes it INVISIBLE, keeping its space, while losing focus uses GONE.
            if(s.length() == 0){
                homework_join_class_clean_img.setVisibility(View.INVISIBLE);
            }else if(s.length() > 0){
                homework_join_class_clean_img.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {}
    };


    /**
     * Checks run in order: empty code, length other than 8, then isContentStatus; each stops with
     * a popup before any request, e.g. "1234567" stops at the length popup while "12345678" goes
     * to the server.
     */
    private void joinClass(){
        String pwd = homework_join_class_pwd_et.getText().toString().trim();
    	if(CheckUtil.isEmpty(pwd)){
    		showPupop(HomeWorkJoinClassActivity.this,"班级邀请码不能为空",homework_join_class_layout);
    		return;
    	}
    	if(pwd.length()!=8){
    		showPupop(HomeWorkJoinClassActivity.this,"班级邀请码为8位数字",homework_join_class_layout);
    		return;
    	}
    	if(!isContentStatus(this)){
            showPupop(this, "没有联网哦" ,homework_join_class_layout);
            return;
        }
    	// The user id comes from preferences and is an empty string when none is stored.
    	String userID = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
    	NetLoading.getInstance().joinClass(this, userID, pwd, new RequestInfo.NetRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
            	// Non-200 answers show a busy popup; for 200, a passing CheckCode wins, then code
            	// 10002 and code 1 get their own popups, and anything else, including an
            	// unparsable body, shows the no-class popup.
            	if(code==200){
            		Student checkCodeMsg = ModelParser.parseModel(result, Student.class);
            		if(!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.CheckCode()){
            			String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
            			// The key is the user id followed by "is_join_class", so the value 2 is
            			// recorded for this user only.
            			PreferencesUtil.putPreferences(userId+"is_join_class", 2);
            			// Result code 1001 with true tells the caller the join succeeded.
            			setResultCode(1001, true);
            			finish();
            		}else if(!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.code == 10002){
                        showPupop(HomeWorkJoinClassActivity.this, "班级邀请码错误" ,homework_join_class_layout);
                    }else if(!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.code == 1){
                    	//班级被禁止加入
                    	 showPupop(HomeWorkJoinClassActivity.this, "此班级被老师禁止加入哦" ,homework_join_class_layout);
                    }else{
                        showPupop(HomeWorkJoinClassActivity.this, "没有班级信息" ,homework_join_class_layout);
                    }
            	}else{
            		showPupop(HomeWorkJoinClassActivity.this, "服务器繁忙,请稍候再试" ,homework_join_class_layout);
            	}
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.homework_join_class_tv){
            joinClass();
        }else if(v.getId() == R.id.homework_join_class_iswhat_tv){
        	// Opens the invite code explanation page in the web screen, titled with the question.
        	String url = "";
        	if("http://rnapi.service.example/".indexOf("api")>=0){
        		url = "http://events.service.example/mobile/classpwd.html";
        	}else{
        		url = "http://test-events.service.example/mobile/classpwd.html";
        	}
        	skipWebActivity(0, 0, false, "班级邀请码是什么", url, null);
        }
        else if(v.getId() == R.id.homework_join_class_clean_img){
            // Nothing to clear when the trimmed text is empty; clearing fires the watcher, which
            // hides the icon.
            if(CheckUtil.isEmpty(homework_join_class_pwd_et.getText().toString().trim())){
                return;
            }
            homework_join_class_pwd_et.setText("");
        }
    }

    @Override
    protected void initHeader() {
        showTitle("加入班级");
        showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	setResultCode(1001, false);
                finish();
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the header button: result 1001 with false, then close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	setResultCode(1001, false);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean shareMide() {
        if(!CheckUtil.isEmpty(shareInfo)){}
        return false;
    }
}
