/*
 * Hosts the app's three main screens as tabs in one window and keeps the bottom bar in step with
 * the tab that is shown. Taps on the bar and broadcasts with the action "action_change_page" both
 * end in selectTab, which repaints the icons and texts and then switches the TabHost. Broadcast
 * values 4 and 5 drive the download service instead. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired. onCreate also triggers a one-time
 * school data load, onResume sets up payment, and the back key needs two presses within two
 * seconds to quit the process.
 */
package com.nordaza.code;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.nordaza.code.activity.ReportActivity;
import com.nordaza.code.activity.ServiceActivity;
import com.nordaza.code.activity.StudyActivity;
import com.nordaza.code.activity.pay.PayManager;
import com.nordaza.code.school.SchoolDataLoader;
import com.nordaza.code.service.apkautoupdate.DownloadService;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.utils.ToastUtil;
import com.nordaza.kutingshuo.R;
import com.nordaza.kutingshuo.base.BaseApplication;

public class CActivityGroup extends ActivityGroup implements
		View.OnClickListener {
	/**
	 * Besides naming the class, TAG is used as a boolean extra key on every tab intent built in
	 * initTabHost.
	 */
	public static final String TAG = CActivityGroup.class.getSimpleName();
	
	private ImageView studyImage=null;
	private ImageView reportImage=null; 
	private ImageView serviceImage=null;
	private TextView studyText=null;
	private TextView reportText=null; 
	private TextView serviceText=null;
	
	/**
	 * Created from the layout in initTabHost. Tab indices 0, 1 and 2 follow the order in which
	 * tabs are added there, and onClick and selectTab depend on that order.
	 */
	private TabHost tabHost=null;
	
	/** 接收页面切换广播 */
	private BroadcastReceiver pageChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so a bare broadcast selects the first tab. Values not
			// matched below, including 3, go to selectTab, where 3 closes the group.
			int pageNum = intent.getIntExtra("action_change_page", 0);
			switch (pageNum) {
			case 4: //孤立下载服务开始
				DownloadService.start(CActivityGroup.this);
				break;
			case 5: //下载进度
				// The progress value is read only for message 5 and passed straight to the
				// download service; it also falls back to 0 when absent.
				int total=intent.getIntExtra("ACTION_CHANGE_PAGE_D_PROGRESS" , 0);
				DownloadService.updateProgress(total);
				break;
			case 6:
				
				break;
			default:
				selectTab(pageNum);
				break;
			}
		}

	};
	
	public static final String OPEN_SERVICE_KEY = "isOpenService";
	public static final String GROUP_PAGE_NUM_KEY = "GroupPageNum";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.main_group_activity);
		PreferencesUtil.putPreferences("REPORT_RESET", 0);
		// Registering before initTabHost works because the receiver runs on the main thread and
		// cannot fire until onCreate returns.
		registerPageReceiver();
		initTabHost();
		// The flag is stored per user, under the logged-in user id followed by "school"; for
		// example, id "u42" gives "u42school". A value of 0, which is also the value when the key
		// is missing, means the school data is prepared and loaded now.
		int isFirst = PreferencesUtil.getPreferences(((String) PreferencesUtil
				.getPreferences("USER_ID_LOGIN", "")) + "school", 0);
		
		if(isFirst ==0){
			SchoolDataLoader.prepare();
			SchoolDataLoader.load();
		}
	}

	protected void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);
		tintManager.setNavigationBarTintResource(R.color.top_bg_color);
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// OR sets only the translucent-status bit, and AND with its complement clears only that
		// bit, leaving other window flags as they were. The change takes effect only through
		// setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	protected void setContentLayout(int layouResId) {
		View view = View.inflate(this, layouResId, null);
		// Views are rescaled by the app's screen width factor before being attached, so the layout
		// is sized for the current screen.
		RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Payment is set up again on every resume rather than once, so it is current whenever the
		// group returns to the foreground.
		PayManager.init();
		PayManager.setPayPage("wxpaykts/index");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerPageReceiver in onCreate; without this call the receiver would stay
		// registered after the activity is gone.
		unregisterReceiver(pageChangeReceiver);
	}

	/** 初始化底部tabbar */
	private void initTabHost() {
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// TabHost needs the local activity manager before any tab whose content is an Intent can
		// be added.
		tabHost.setup(getLocalActivityManager());
		
		findViewById(R.id.group_bar_study_layout).setOnClickListener(this);
		studyImage = (ImageView) findViewById(R.id.group_bar_study_img);
		studyText = (TextView) findViewById(R.id.group_bar_study_text);
		
		findViewById(R.id.group_bar_report_layout).setOnClickListener(this);
		reportImage = (ImageView) findViewById(R.id.group_bar_report_img);
		reportText = (TextView) findViewById(R.id.group_bar_report_text);
		
		findViewById(R.id.group_bar_service_layout).setOnClickListener(this);
		serviceImage = (ImageView) findViewById(R.id.group_bar_service_img);
		serviceText = (TextView) findViewById(R.id.group_bar_service_text);
		
		
		// The first tab's highlight is applied here directly, because setCurrentTab(0) below does
		// not touch the bar icons.
		studyImage.setImageResource(R.mipmap.icon_study_select);
		studyText.setTextColor(getResources().getColor(R.color.main_default_color));
		
		Intent studyI=new Intent(this, StudyActivity.class);
		studyI.putExtra(TAG, true);//啟动此activity
		studyI.putExtra(OPEN_SERVICE_KEY, true); //孤立下载服务開啟
		tabHost.addTab(tabHost.newTabSpec("StudyActivity").setIndicator("", null).setContent(studyI));
		
		Intent reportI=new Intent(this, ReportActivity.class);
		reportI.putExtra(TAG, true);//啟动此activity
		reportI.putExtra(OPEN_SERVICE_KEY, true); //孤立下载服务開啟
		tabHost.addTab(tabHost.newTabSpec("ReportActivity").setIndicator("", null).setContent(reportI));
		
		Intent serviceI=new Intent(this, ServiceActivity.class);
		serviceI.putExtra(TAG, true);//啟动此activity
		serviceI.putExtra(OPEN_SERVICE_KEY, true); //孤立下载服务開啟
		tabHost.addTab(tabHost.newTabSpec("ServiceActivity").setIndicator("", null).setContent(serviceI));
		
		tabHost.setCurrentTab(0);
		tabHost.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.group_bar_study_layout:
			selectTab(0);
			break;
		case R.id.group_bar_report_layout:
			selectTab(1);
			break;
		case R.id.group_bar_service_layout:
			selectTab(2);
			break;
		}
	}
	
	/**
	 * Puts all three bar items back into their unselected look. selectTab calls it first, so in
	 * cases 0 to 2 only the chosen item ends up highlighted.
	 */
	private void resetTabIcons(){
		studyImage.setImageResource(R.mipmap.icon_study_no_select);
		studyText.setTextColor(getResources().getColor(R.color.normal_font_color));
		
		reportImage.setImageResource(R.mipmap.icon_report_no_select);
		reportText.setTextColor(getResources().getColor(R.color.normal_font_color));
		
		serviceImage.setImageResource(R.mipmap.icon_service_no_select);
		serviceText.setTextColor(getResources().getColor(R.color.normal_font_color));
	}
	
	protected void selectTab(int position) {
		// Case 3 closes the group and returns before any tab switch. Other values outside 0 to 3
		// skip the repainting but still reach setCurrentTab.
		switch (position) {
		case 0:
			resetTabIcons();
			studyImage.setImageResource(R.mipmap.icon_study_select);
			studyText.setTextColor(getResources().getColor(R.color.main_default_color));
			break;
		case 1:
			resetTabIcons();
			reportImage.setImageResource(R.mipmap.icon_report_select);
			reportText.setTextColor(getResources().getColor(R.color.main_default_color));
			break;
		case 2:
			resetTabIcons();
			serviceImage.setImageResource(R.mipmap.icon_service_select);
			serviceText.setTextColor(getResources().getColor(R.color.main_default_color));
			break;
		case 3:
			this.finish();
			return;
		}
		tabHost.setCurrentTab(position);
		// Showing the report tab also broadcasts "action_change_page_report" with 0, so listeners
		// for that action can react each time the tab is selected.
		if(position == 1){
			Intent intent1 = new Intent("action_change_page_report");
			intent1.putExtra("action_change_page_report",0);
			sendBroadcast(intent1);
		}
		
	}

	private void registerPageReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_change_page");
		// From API 33, a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(pageChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(pageChangeReceiver, intentFilter);
		}
	}
	
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
	 * always fall into the hint branch.
	 */
	private long lastBackPressTime=0;
	/**
	 * When false, a single back press only finishes this activity, without the two-press check or
	 * the process exit.
	 */
	public boolean exitApp=true;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	if (exitApp) {
        		// Example: a press at time t shows the hint and stores t. A second press at t+1500
        		// ms finishes the activity and exits the process, while one at t+2500 ms shows the
        		// hint again and restarts the window.
        		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					// 通常防误操作
					ToastUtil.superToast(this,
							this.getResources().getString(
									R.string.exit_info));
					lastBackPressTime = System.currentTimeMillis();
				} else {
					this.finish();
					System.exit(0);
				}
			} else {
				this.finish();
			}
        	// Returning true means the default back handling never runs, so in the hint case the
        	// activity stays open.
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
}
