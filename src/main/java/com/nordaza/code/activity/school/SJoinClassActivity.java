/*
 * Joins the user to a class using an eight-character invite code typed into a text field, and
 * offers SchoolAddressActivity to users without a code. Validation errors, server replies and
 * network problems all go through showPupop. It shows a popup and starts a thread that, after two
 * seconds, posts message 14 to the handler, which dismisses the popup on the main thread. A
 * successful join or a positive reply from the address flow closes the screen with result code
 * 1104; on a join, the service extra decides whether that code is set. onPause dismisses and drops
 * the popup so that a fresh one is built next time.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.nordaza.utils.ToastUtil;
import com.reactnativenavigation.controllers.NavigationActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 加入班级
 */
public class SJoinClassActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_school_class_pwd = null;

    private RelativeLayout rl_school_class_join = null;

    private Button btn_school_join_class, btn_school_no_classpwd;

    private ImageView iv_school_pwd, iv_school_pwd_clean;

    /**
     * Created in onCreate on the main thread, so its messages are handled there; the timer thread
     * posts to it.
     */
    private JoinclassHanlder hanlder = null;

    /**
     * Holds only the latest timer thread; an earlier thread keeps running until its own sleep
     * ends.
     */
    private JoinClassThread thread = null;

    private LinearLayout joinclass_layout = null;

    /**
     * Read from the service extra, defaulting to 0; the header back button and a successful join
     * set result code 1104 only when it is 0.
     */
    private int service = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_class_activity);
        joinclass_layout = (LinearLayout) findViewById(R.id.joinclass_layout);
        rl_school_class_join = (RelativeLayout) findViewById(R.id.rl_school_class_join);
        et_school_class_pwd = (EditText) findViewById(R.id.et_school_class_pwd);
        et_school_class_pwd.addTextChangedListener(classPasswordWatcher);
        btn_school_join_class = (Button) findViewById(R.id.btn_school_join_class);
        btn_school_join_class.setOnClickListener(this);
        btn_school_no_classpwd = (Button) findViewById(R.id.btn_school_no_classpwd);
        btn_school_no_classpwd.setOnClickListener(this);
        iv_school_pwd = (ImageView) findViewById(R.id.iv_school_pwd);
        iv_school_pwd_clean = (ImageView) findViewById(R.id.iv_school_pwd_clean);
        iv_school_pwd_clean.setOnClickListener(this);
        service = this.getIntent().getIntExtra("service", 0);
        hanlder = new JoinclassHanlder();

    }

    @Override
    protected void initHeader() {
        showTitle("学校的地区");
        showLeftButton("我的");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The hardware back key always reports 1104 with false, whereas this button
                    // reports only when service is 0.
                    if (service == 0) {
                        setResultCode(1104, false);
                    }
                    finish();
            }
        });
    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_school_join_class) {
            joinClass();
        } else if (i == R.id.btn_school_no_classpwd) {
            // Users without an invite code go to the school address flow with type 1; its reply
            // arrives in onActivityResult.
            Intent intent = new Intent(this, SchoolAddressActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1108);

        } else if (i == R.id.iv_school_pwd_clean) {
            // Clearing the text also hides this icon again, through classPasswordWatcher.
            et_school_class_pwd.setText("");
        }
    }

    // 加入班级
    private void joinClass() {
        // Checks run in order: empty, then a trimmed length of exactly eight, then connectivity.
        // Each failing check shows one popup and stops.
        String classKey = et_school_class_pwd.getText().toString().trim();
        if (CheckUtil.isEmpty(classKey)) {
            showPupop("班级邀请码不能为空");

        } else {
            if (classKey.length() != 8) {
                showPupop("班级邀请码为8位数字");

            } else {
                if (!isContentStatus(this)) {
                    showPupop("没有联网哦");

                } else {
                    String userID = PreferencesUtil.getPreferences(
                            "USER_ID_LOGIN", "");
                    NetLoading.getInstance().joinClass(this, userID, classKey,
                            new RequestInfo.NetRequestCallback() {

                                @Override
                                public void requestSuccess(Exception error,
                                                           int statusCode, String content, boolean isFromCache) {
                                    if (statusCode == 200) {
                                        // A 200 status alone is not success: the body is parsed
                                        // into a Student, and its CheckCode must also pass.
                                        Student checkCodeMsg = ModelParser.parseModel(content, Student.class);
                                        if (checkCodeMsg != null && checkCodeMsg.CheckCode()) {
                                                if (service == 0) {
                                                    setResultCode(1104, true);
                                                }
                                                NavigationActivity.updateUserInfo = true;
                                                finish();
                                        } else {
                                            // Failure codes map to messages: 10002 means a wrong
                                            // invite code and 1 means the teacher blocks joining.
                                            // A null parse result or any other code gives the
                                            // no-class message.
                                            if (!CheckUtil
                                                    .isEmpty(checkCodeMsg)
                                                    && checkCodeMsg.code == 10002) {
                                                showPupop("班级邀请码错误");
                                            } else if (!CheckUtil
                                                    .isEmpty(checkCodeMsg)
                                                    && checkCodeMsg.code == 1) {
                                                showPupop("此班级被老师禁止加入哦");
                                            } else {// 没有班级信息
                                                showPupop("没有班级信息");
                                            }
                                        }
                                    } else {
                                        showPupop("服务器繁忙,请稍候再试");
                                    }

                                }
                            });
                }
            }
        }
    }

    public void showPupop(String info) {
        // While a popup is showing, new messages are dropped rather than queued, so a second error
        // arriving quickly is not shown.
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPopupwindow(info, joinclass_layout, 100);
            thread = new JoinClassThread();
            thread.start();
        }
    }

    class JoinClassThread extends Thread {
        @Override
        public void run() {
            // Runs off the main thread and only sleeps; the dismissal itself happens in
            // JoinclassHanlder.
            super.run();
            try {
                Thread.sleep(2000);
                hanlder.sendMessage(hanlder.obtainMessage(14));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    class JoinclassHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 14:
                    // Checked again because onPause may already have dismissed and cleared the
                    // popup during the two seconds.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!CheckUtil.isEmpty(popupWindow)) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Setting the field to null makes the next showPupop build a new popup.
            popupWindow = null;
        }
    }

    public TextWatcher classPasswordWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence application, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence application, int start,
                                  int before, int count) {
            String classPassword = et_school_class_pwd.getText().toString();
            if (classPassword.length() > 0) {
                iv_school_pwd_clean.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE keeps the clear icon's space in the layout while the
                // field is empty.
                iv_school_pwd_clean.setVisibility(View.INVISIBLE);
            }
        }

        public void afterTextChanged(Editable application) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code, not the request code; a result of 1108 carrying
        // INTENT_RESULT_BACK true reports 1104 with true and closes this screen as well.
        switch (resultCode) {
            case 1108:
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if (back) {
                    setResultCode(1104, true);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit warning, used for the two-second
     * double-press window.
     */
    private long back_time = 0;

    /**
     * When true, the back key acts as an app exit instead of closing this screen.
     */
    public boolean isGroupType = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Repeat events from a held back key fall through to the default handling; so do all other
        // keys.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isGroupType) {
                // A first press, or one more than 2000 ms after the last, only warns and records
                // the time. A second press within that window notifies the analytics agent,
                // finishes the activity and exits the process.
                if (System.currentTimeMillis() - back_time > 2000) {
                    ToastUtil.superToast(this, getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    MobclickAgent.onKillProcess(this);
                    finish();
                    System.exit(0);
                }
            } else {
                setResultCode(1104, false);
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
