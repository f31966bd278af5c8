/*
 * Lets a student enter a class invite code to join a class or skip the step; both routes end at
 * ChooseMaterialActivity. The finish button is enabled from the start and is not tied to the
 * input, whose watcher does nothing. A tap sends the trimmed code and the stored user id to
 * joinClass, or shows a dialog when offline. The response code chooses between moving on and one
 * of several tips. Tips are shown through showTipMessage and dismissed after 2000 ms by a worker
 * thread that posts message 14 to a handler on the UI thread. onPause dismisses the popup and
 * clears it.
 */
package com.nordaza.code.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.study.ChooseMaterialActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.Student;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.ClearEditText;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

public class JoinGroupsActivity extends BaseActivity implements View.OnClickListener{
	
	public Dialog loadingDialog = null;
	/**
	 * 完成按钮
	 */
	private TextView finishButton = null;
	private TextView leapfrogButton = null;
	/**
	 * 加入班级输入框
	 */
	private ClearEditText classIdInput = null;
	/**
	 * 加入班级主布局
	 */
	private RelativeLayout joinGroupsLayout = null;
	/**
	 * 加入班级最上层
	 */
	private LinearLayout joinGroupsRoot = null;
	/**
	 * 加入班级消失处理
	 */
	private JoinDismissHandler joinDismissHandler = null;
	/**
	 * 加入班级填坑线程
	 */
	private JoinDismissThread joinDismissThread = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_join_groups);
		initViews();
		// Created after initViews but before any click can reach showTipMessage, whose thread
		// posts to this handler.
		joinDismissHandler = new JoinDismissHandler();
	}
	
	private void initViews(){
		//加入班级主布局
		joinGroupsRoot = (LinearLayout) findViewById(R.id.join_groups);
		//跳过按钮
		leapfrogButton = (TextView) findViewById(R.id.leapfrog);
		leapfrogButton.setOnClickListener(this);
		//班级输入框
		classIdInput = (ClearEditText) findViewById(R.id.et_classId);
		classIdInput.addTextChangedListener(classIdWatcher);
		//主布局
		joinGroupsLayout = (RelativeLayout) findViewById(R.id.rl_join_groups);
		//完成
		finishButton = (TextView) findViewById(R.id.tv_finish);
		finishButton.setOnClickListener(this);
		// Enabled without regard to the code field, so an empty code is still sent and the
		// server's reply decides the tip.
		finishButton.setEnabled(true);
	}
	
	public TextWatcher classIdWatcher = new TextWatcher() {

        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
          
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
          
        }  
  
        @Override
        public void afterTextChanged(Editable s) {
        }  
    };
    
	/**
	 * 加入班级消失处理
	 */
	class JoinDismissHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 14:
				// 14 is the only what value JoinDismissThread sends.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 显示提示
	 * @param msg
	 */
	public void showTipMessage(String msg){
		// A tip is ignored while another is showing, so at most one tip and one dismiss timer are
		// started here at a time.
		if (popupWindow == null || !popupWindow.isShowing()) {
			showPopupwindow(msg,joinGroupsRoot, 100);
			joinDismissThread = new JoinDismissThread();
			joinDismissThread.start();
		}
	}
	
	@Override
	public boolean shareMide() {
		return false;
	}

	@Override
	protected void initHeader() {
		// The header's back button finishes without joining and without opening
		// ChooseMaterialActivity.
		showTitle("进入班级");
		showLeftButton("返回");
		showLeftButton(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			final String classId = classIdInput.getText().toString().trim();
			// Read from preference "USER_ID_LOGIN" with default ""; no local check is made before
			// the request.
			final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN","");
			if(!isContentStatus(this)){
				UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "", "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
					@Override
					public void clickOk(String content) {
					}

					@Override
					public void clickCancel() {
					}
				});
			}else{
				NetLoading.getInstance().joinClass(this, userId, classId, new RequestInfo.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception error, int statusCode, String content, boolean isUp) {
					    if(statusCode == 200){
					        Student model = ModelParser.parseModel(content, Student.class);
					        if(!CheckUtil.isEmpty(model) && model.CheckCode()){
					            // Saves 2 under the per-user key userId+"is_join_class" before
					            // moving on to material selection.
					            PreferencesUtil.putPreferences(userId + "is_join_class", 2);
					            Intent intent = new Intent(JoinGroupsActivity.this,ChooseMaterialActivity.class);
					            startActivity(intent);
					            finish();
					        }else if(!CheckUtil.isEmpty(model) && model.code == 10002){
					            showTipMessage("班级邀请码错误");
					        }else if(!CheckUtil.isEmpty(model) && model.code == 1){
					            showTipMessage("此班级被老师禁止加入哦");
					        }else{
					            showTipMessage("没有班级信息");
					        }
					    }else{
					        showTipMessage("服务器繁忙,请稍候再试...");
					    }
					}
				});
			}
			break;
		case R.id.leapfrog:
			// Only the dialog's OK moves on to ChooseMaterialActivity; cancel keeps the user on
			// this screen.
			UIDialogUtil.getInstance().leapfrogJoinGroups(this, 
					"可以在“我”—“班级”中\n继续加入哦！", 
					"知道了",
					R.layout.dialog_leapfrog_joingroups,
					true,
					new UIDialogUtil.DialogListener() {
						@Override
						public void clickOk(String content) {
							Intent intent = new Intent(JoinGroupsActivity.this,ChooseMaterialActivity.class);
				            startActivity(intent);
				            finish();
						}
						@Override
						public void clickCancel() {
						}
					});
			break;
		default:
			break;
		}
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	// Clearing popupWindow makes a dismiss message still pending from JoinDismissThread find
    	// null and do nothing.
    	if(!CheckUtil.isEmpty(popupWindow)){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
    }
	
	/**
	 * 加入班级填坑线程
	 */
	class JoinDismissThread extends Thread{
		public void run() {
			super.run();
			try {
				// Sleeps on the worker thread so the tip stays visible about 2000 ms without
				// blocking the UI thread.
				Thread.sleep(2000);
				Message msg = joinDismissHandler.obtainMessage(14);
				joinDismissHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
