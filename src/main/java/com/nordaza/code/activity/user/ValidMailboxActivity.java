/*
 * Lets the user enter an email address to verify. The address is prefilled from preferences under
 * the logged-in user's id. After a local format check it is sent with NetLoading.validMailbox. On
 * a 200 response whose code is OK, the address and status "0" are saved for the user and the
 * person page is opened again. On failure a popup shows the server's msg or a generic busy
 * message. The back key and the header button both go to the person page.
 */
package com.nordaza.code.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.service.CurrentPersonActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.entity.VaildMailbox;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

/**
 * 绑定/验证邮箱：服务器向填写的邮箱发验证邮件（user/validmailbox），邮箱记为未认证。
 * 个人资料页打开本页时已关闭自己，所以离开本页时重新打开个人资料页。
 */
public class ValidMailboxActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_valid_mailbox = null;
    private LinearLayout valid_mailbox_layout = null;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_valid_mailbox_activity);
        // This key is the one UserMsgModel stores the user id under. The mailbox preference keys
        // use the id as a prefix, so each account has its own saved address.
        userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        valid_mailbox_layout = (LinearLayout) findViewById(R.id.valid_mailbox_layout);
        et_valid_mailbox = (EditText) findViewById(R.id.et_valid_mailbox);
        et_valid_mailbox.setText(PreferencesUtil.getPreferences(userId + Config.MAILBOX, ""));
        findViewById(R.id.btn_valid_mailbox).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String email = et_valid_mailbox.getText().toString().trim();
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            showPupop(this, "请输入正确的邮箱", valid_mailbox_layout);
            return;
        }
        NetLoading.getInstance().validMailbox(this, email, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isRequestSucess) {
                // Any status other than 200 is treated as no result, which leads to the generic
                // message.
                VaildMailbox result = statusCode == 200 ? ModelParser.parseModel(json, VaildMailbox.class) : null;
                if (CheckUtil.isEmpty(result) || !result.CheckCode()) {
                    showPupop(ValidMailboxActivity.this,
                            CheckUtil.isEmpty(result) || CheckUtil.isEmpty(result.msg) ? "服务器繁忙,请稍后重试" : result.msg,
                            valid_mailbox_layout);
                    return;
                }
                PreferencesUtil.putPreferences(userId + Config.MAILBOX, email);
                // "0" is stored as the mailbox status after the server accepts the address.
                PreferencesUtil.putPreferences(userId + Config.MAILBOX_STATUS, "0");
                backToPerson();
            }
        });
    }

    /**
     * 回到个人资料页
     */
    private void backToPerson() {
        // The person page is started before this page finishes, so the user lands there whether
        // they saved or left.
        startActivity(new Intent(this, CurrentPersonActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        backToPerson();
    }

    @Override
    protected void initHeader() {
        showTitle("验证邮箱");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPerson();
            }
        });
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
