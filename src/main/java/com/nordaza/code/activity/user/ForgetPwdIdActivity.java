/*
 * Collects an account name or email address as the first step of password recovery and routes it
 * by its form. The text watcher keeps the next button enabled only while the trimmed input is
 * non-empty. On click the network is checked first. An email then goes to the mailbox reset
 * request. Any other input of 6 to 18 characters goes to an account check that, on code 1000,
 * opens ForgetPwdPhoneActivity with the name and closes this screen. Messages go through
 * showPopup, whose popup a DismissThread closes two seconds later by posting message 14 to
 * DismissHandler, and the dialogShowing flag is shared by these and onPause.
 */
package com.nordaza.code.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.CheckAccount;
import com.nordaza.code.model.entity.ForgetPwdMailbox;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.CountDownTimerUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.ClearEditText;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

/**
 * 忘记密码输入帐号或邮箱界面
 */
public class ForgetPwdIdActivity extends BaseActivity implements View.OnClickListener {

    private TextView nextButton = null;
    private TextView titleView = null;
    private LinearLayout layout = null;
    private LinearLayout backLayout = null;
    /**
     * Holds the account or email; its watcher keeps the next button's state in step with the text.
     */
    private ClearEditText usernameEdit = null;
    /**
     * Created at the end of onCreate on the main thread, so it is bound to the main looper and may
     * touch the popup; showPopup relies on it already existing when the first click arrives.
     */
    private DismissHandler dismissHandler = null;
    private DismissThread dismissThread = null;
    private TextView callServiceView = null;
    /**
     * Account kind read from the USER_LOGIN preference, defaulting to 1; 1 selects the student
     * hint in updateHint and any other value selects the teacher hint.
     */
    public int userType = 1;

    /**
     * Recomputes the next button after every edit, whether typed, pasted or cleared.
     */
    public TextWatcher textWatcher = new TextWatcher() {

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
            updateNextButton();
        }
    };
    /**
     * True from the moment showPopup shows a message until the handler or onPause dismisses it;
     * while it is true and popupWindow is set, further showPopup calls are dropped.
     */
    private boolean dialogShowing = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_forget_id_activity);
        // Read before the views are bound and before updateHint runs, which depends on it.
        userType = PreferencesUtil.getPreferences("USER_LOGIN", 1).intValue();

        layout = (LinearLayout) findViewById(R.id.forget_pwd_id_layout);
        backLayout = (LinearLayout) findViewById(R.id.left_layout_bt);
        backLayout.setOnClickListener(this);

        usernameEdit = (ClearEditText) findViewById(R.id.et_forget_username);
        usernameEdit.addTextChangedListener(textWatcher);

        nextButton = (TextView) findViewById(R.id.tv_forget_next);
        nextButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        callServiceView = (TextView) findViewById(R.id.tv_forgetpwd_callservice);
        callServiceView.setOnClickListener(this);
        // updateNextButton is not called here, so the button keeps its layout state until the
        // first edit.
        updateHint();
        dismissHandler = new DismissHandler();
    }

    /**
     * Both branches set the same title; only the hint differs by userType.
     */
    private void updateHint() {

        if (userType == 1) {
            usernameEdit.setHint("请输入学生帐号或电子邮箱");
            titleView.setText("忘记密码");
        } else {
            usernameEdit.setHint("请输入教师帐号或电子邮箱");
            titleView.setText("忘记密码");
        }
    }

    /**
     * @功能描述 更新下一步按钮状态
     */
    private void updateNextButton() {

        // Trimmed, so input of only spaces counts as empty: "  " gives length 0 and disables the
        // button.
        String username = usernameEdit.getText().toString().trim();

        if (username.length() > 0) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.tv_register_resume);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.tv_register_pause);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_layout_bt: {
                finish();
            }
            break;
            case R.id.tv_forget_next: {
                // The trimmed value is both the email test input and the request parameter; it is
                // final because the callbacks below capture it.
                final String username = usernameEdit.getText().toString().trim();
                // Without a network no request is sent and the popup asks the user to connect.
                if (isContentStatus(this) == true) {

                    // Turns the result of isValidEmail into text and compares it with "true", so
                    // this branch runs exactly when that method returns true.
                    if (String.valueOf(NewRegisterActivity.isValidEmail(username)).compareTo("true") == 0) {
                        // Mailbox path: a reset mail is requested for the address, and the
                        // callback receives the HTTP status and raw body.
                        NetLoading.getInstance().getForgetMailbox(this, username, new RequestInfo.NetRequestCallback() {
                            @Override
                            public void requestSuccess(Exception error,
                                                       int status, String data, boolean isCache) {
                                // Any status other than 200 ends in the generic busy message.
                                if (status == 200) {
                                    ForgetPwdMailbox forgetPwdMailbox = ModelParser.parseModel(data, ForgetPwdMailbox.class);
                                    // On success the user is told to check the mailbox; confirming
                                    // starts a 60000 ms countdown with 1000 ms ticks on the next
                                    // button, i.e. 60 ticks.
                                    if (forgetPwdMailbox.CheckCode()) {
                                        UIDialogUtil.getInstance().leapfrogJoinGroups(ForgetPwdIdActivity.this,
                                                "请到电子邮箱中查收密码重置邮件",
                                                "好的",
                                                R.layout.dialog_leapfrog_joingroups,
                                                true,
                                                new UIDialogUtil.DialogListener() {
                                                    @Override
                                                    public void clickOk(String result) {
                                                        new CountDownTimerUtils(nextButton, 60000L, 1000L).start();
                                                    }

                                                    @Override
                                                    public void clickCancel() {
                                                    }
                                                });
                                    } else if (forgetPwdMailbox.getCode() == 4001) {
                                        // Code 4001 gets the too-frequent message asking to retry
                                        // after an hour.
                                        showPopup("操作过于频繁，请1小时后再试");
                                    } else if (forgetPwdMailbox.getCode() == 10004) {
                                        // Code 10004 says the mailbox is unverified and points to
                                        // account recovery; any other code shows nothing.
                                        UIDialogUtil.getInstance().leapfrogJoinGroups(ForgetPwdIdActivity.this,
                                                "您的邮箱未认证，请通过帐号找回",
                                                "好的", R.layout.dialog_leapfrog_joingroups,
                                                true,
                                                new UIDialogUtil.DialogListener() {
                                                    @Override
                                                    public void clickOk(String result) {
                                                    }

                                                    @Override
                                                    public void clickCancel() {
                                                    }
                                                });
                                    }
                                } else {
                                    showPopup("服务器繁忙,请稍候再试");
                                }
                            }
                        });
                    } else {
                        // Non-email input must be 6 to 18 characters inclusive: length 5 or 19
                        // shows the format message, while 6 or 18 passes.
                        if (username.length() > 5 && 18 >= username.length()) {
                            // Account path: the account is checked on the server before moving to
                            // the real-name or phone step.
                            NetLoading.getInstance().CheckAccount(this, username, new RequestInfo.NetRequestCallback() {
                                @Override
                                public void requestSuccess(Exception error,
                                                           int status, String data, boolean isCache) {
                                    if (status == 200) {
                                        CheckAccount checkAccount = ModelParser.parseModel(data, CheckAccount.class);
                                        // When CheckCode() is true the popup reports the account
                                        // as missing; only code 1000 moves on, and other codes
                                        // show nothing.
                                        if (checkAccount.CheckCode()) {
                                            showPopup("帐号不存在呀");
                                        } else if (checkAccount.getCode() == 1000) {
                                            // Passes the trimmed account as "username", which
                                            // ForgetPwdPhoneActivity reads back, then finishes so
                                            // that going back skips this screen.
                                            Intent intent = new Intent(ForgetPwdIdActivity.this, ForgetPwdPhoneActivity.class);
                                            intent.putExtra("username", username);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        showPopup("服务器繁忙,请稍候再试");
                                    }
                                }
                            });

                        } else {
                            showPopup("帐号为6-18位数字、字母、下划线");
                        }
                    }
                } else {
                    showPopup("请连接网络哦");
                }
            }
            break;
            case R.id.tv_forgetpwd_callservice: {

                showCallServiceDialog();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 显示呼叫客服对话框
     */
    private void showCallServiceDialog() {
        UIDialogUtil.getInstance().startDefaultDialog(this,
                false,
                "呼叫客服电话 400-555-0100",
                "服务时间 9:00-21:00",
                null,
                "呼叫",
                "取消",
                new UIDialogUtil.DialogListener() {

                    @Override
                    public void clickOk(String result) {
                        try {
                            // ACTION_CALL dials at once; if starting it throws, for example a
                            // SecurityException without call permission, the exception is only
                            // logged.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:4005550100"));
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
    }

    /**
     * Shows msg anchored to layout and schedules its dismissal; exceptions while showing are
     * logged and swallowed.
     */
    public void showPopup(String msg) {

        try {
            if (popupWindow == null || !dialogShowing) {

                showPopupwindow(msg, layout, 100);
                dialogShowing = true;
                // Each shown popup gets its own thread, which posts one dismiss message after two
                // seconds.
                dismissThread = new DismissThread();
                dismissThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses a visible popup and clears the reference so the next showPopup passes the null
        // test; a dismiss message still pending then finds popupWindow null and does nothing.
        if (!CheckUtil.isEmpty(popupWindow)) {
            if (dialogShowing) {
                popupWindow.dismiss();
                dialogShowing = false;
            }

            popupWindow = null;
        }
    }

    @Override
    public boolean shareMide() {
        return false;
    }

    @Override
    protected void initHeader() {

    }


    /**
     * 两秒后通知关闭提示窗口
     */
    class DismissThread extends Thread {

        @Override
        public void run() {

            super.run();

            try {

                // Sleeps off the main thread; the dismissal itself happens in the handler on the
                // main thread.
                Thread.sleep(2000);

                // 14 is the only what value DismissHandler acts on.
                dismissHandler.sendMessage(dismissHandler
                        .obtainMessage(14));

            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
    }

    class DismissHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 14:


                    // Both checks are needed because onPause may already have dismissed and
                    // cleared the popup before the message arrives.
                    if (popupWindow != null && dialogShowing) {
                        popupWindow.dismiss();
                        dialogShowing = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode; 1106 with INTENT_RESULT_BACK true closes this
        // screen, and a missing extra counts as false.
        switch (resultCode) {
            case 1106: {
                boolean isBack = data.getBooleanExtra(
                        "INTENT_RESULT_BACK", false);

                if (isBack) {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }
}
