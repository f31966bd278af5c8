/*
 * Second step of password recovery: takes a real name or mobile number for the account passed in
 * the "username" extra and has the server verify the pair. The text watcher enables the next
 * button only for non-empty trimmed input. The click checks the extra and the network, and then
 * verifyAccount sends the request. On code 1015 it opens ForgetResetPwdActivity for a result with
 * request code 1106, and onActivityResult finishes this screen when a result coded 1106 carries
 * INTENT_RESULT_BACK true. Messages use the same showPopup, DismissThread and DismissHandler
 * scheme, which shares the dialogShowing flag with onPause.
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
import com.nordaza.code.model.entity.UpdatePwd;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.ClearEditText;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

/**
 * 忘记密码界面
 */
public class ForgetPwdPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView nextButton = null;
    private TextView titleView = null;
    private LinearLayout layout = null;
    private LinearLayout backLayout = null;
    private ClearEditText mobileEdit = null;
    private DismissHandler dismissHandler = null;
    private DismissThread dismissThread = null;
    private TextView callServiceView = null;
    /**
     * Read from the USER_LOGIN preference with default 1; 1 selects the student hint and any other
     * value the teacher hint.
     */
    public int userType = 1;
    /**
     * Refreshed from the launching intent's "username" extra on each onResume; onClick reads the
     * extra itself rather than this field.
     */
    private String username = null;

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
     * Set while a popup message is up; further showPopup calls are dropped until the handler or
     * onPause clears it.
     */
    private boolean dialogShowing = false;

    @Override
    public void onResume() {
        super.onResume();
        username = getIntent().getStringExtra("username");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_forget_phone_activity);
        // Must be read before updateHint runs below.
        userType = PreferencesUtil.getPreferences("USER_LOGIN", 1).intValue();

        // This layout is the anchor view for every popup shown by showPopup.
        layout = (LinearLayout) findViewById(R.id.forget_pwd_id_layout);
        backLayout = (LinearLayout) findViewById(R.id.left_layout_bt);
        backLayout.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.tv_forget_next);
        nextButton.setOnClickListener(this);
        mobileEdit = (ClearEditText) findViewById(R.id.et_forget_mobile);
        mobileEdit.addTextChangedListener(textWatcher);
        titleView = (TextView) findViewById(R.id.tv_forget_pwd);
        callServiceView = (TextView) findViewById(R.id.tv_forgetpwd_callservice);
        callServiceView.setOnClickListener(this);
        updateHint();
        // Created on the main thread, so dismiss messages are handled there; it must exist before
        // the first showPopup starts a DismissThread.
        dismissHandler = new DismissHandler();
    }

    private void updateHint() {
        if (userType == 1) {
            mobileEdit.setHint("请输入学生真实姓名或手机号码");
            titleView.setText("忘记密码");
        } else {
            mobileEdit.setHint("请输入教师真实姓名或手机号码");
            titleView.setText("忘记密码");
        }
    }

    /**
     * @功能描述 更新下一步按钮状态
     */
    private void updateNextButton() {

        // The local variable holds the real-name or mobile text; trimming makes input of only
        // spaces count as empty.
        String username = mobileEdit.getText().toString().trim();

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
                // Read straight from the intent; when CheckUtil.isEmpty reports it empty, a prompt
                // is shown and nothing is sent, before the network check.
                String username = getIntent().getStringExtra("username");
                String realName = mobileEdit.getText().toString().trim();
                if (CheckUtil.isEmpty(username)) {
                    showPopup("要输入帐号哦");
                    return;
                }
                if (isContentStatus(this) == true) {
                    // An empty realName cannot reach here in normal use, because the button is
                    // disabled while the trimmed text is empty.
                    verifyAccount(username, realName);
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
     * 验证帐号真实姓名 手机号码准确性
     *
     * @param username 帐号
     * @param realName 真实姓名（或者手机号）
     */
    private void verifyAccount(final String username, final String realName) {
        // Sends the account and the name-or-mobile together, and the returned code picks the
        // outcome.
        NetLoading.getInstance().checkUserNameOrMobile(this, username, realName, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int status, String data, boolean isCache) {
                if (status == 200) {
                    UpdatePwd update = ModelParser.parseModel(data, UpdatePwd.class);
                    String msg = update.msg;
                    // Code 1015 opens the reset screen with the account; this screen is not
                    // finished, so it stays below the reset screen and receives its result.
                    if (update.code == 1015) {
                        Intent intent = new Intent(ForgetPwdPhoneActivity.this, ForgetResetPwdActivity.class);
                        intent.putExtra("username", username);
                        startActivityForResult(intent, 1106);
                    } else if (update.code == 10002) {
                        showPopup("帐号不存在呀");
                    } else if (update.code == 1016) {
                        showPopup("请检查帐号、真实姓名、手机号哦");
                    } else {
                        // Any other code shows the server's msg text as it is.
                        showPopup(msg);
                    }
                } else {
                    // Any status other than 200 shows the generic busy message.
                    showPopup("服务器繁忙,请稍候再试");
                }
            }
        });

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
                            // ACTION_CALL dials directly; a failure to start it, such as a missing
                            // call permission, is only logged.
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

    public void showPopup(String msg) {

        try {
            // Shows only when no popup exists or none is flagged as showing; each shown message
            // starts its own two-second dismiss thread.
            if (popupWindow == null || !dialogShowing) {

                showPopupwindow(msg, layout, 100);
                dialogShowing = true;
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

        // Dismissing and clearing the popup here lets a later showPopup create a new one, and
        // makes a pending dismiss message a no-op.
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

                // The wait happens off the main thread; the handler performs the dismissal.
                Thread.sleep(2000);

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


                    // Guards against onPause having already dismissed and cleared the popup before
                    // the message arrives.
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

        // Tests resultCode against 1106, the same value used as the request code above;
        // INTENT_RESULT_BACK true closes this screen, and a missing extra defaults to false.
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
