/*
 * Changes the password. The new password is checked locally against a shared rule, while the old
 * one goes to the server unchecked. Only a 200 response that parses and passes CheckCode writes
 * the new password to the current user and closes the screen. Any other outcome shows a popup.
 * isValidPassword is static so other screens can apply the same rule.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.UpdatePwd;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;

/**
 * 修改密码。也提供注册、重置密码共用的密码规则：6-18位字符，不含空格。
 */
public class CurrentChangePassdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_old_pass = null;
    private EditText et_new_pass = null;
    private LinearLayout change_pass_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_change_pass_activity);
        change_pass_layout = (LinearLayout) findViewById(R.id.change_pass_layout);
        et_old_pass = (EditText) findViewById(R.id.et_old_pass);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        findViewById(R.id.btn_change_pass).setOnClickListener(this);
    }

    /**
     * 新密码按同一规则检查，原密码由服务器（user/resetpassword）核对；成功后新密码只留在内存中的当前用户里
     */
    @Override
    public void onClick(View v) {
        // The new password is not trimmed, so leading or trailing spaces make it fail the rule.
        final String password = et_new_pass.getText().toString();
        if (!isValidPassword(password)) {
            showPupop(this, "密码为6-18位字符，不含空格", change_pass_layout);
            return;
        }
        NetLoading.getInstance().updataUserPassword(this, et_old_pass.getText().toString(), password, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isRequestSucess) {
                // A status other than 200 is handled like a failed parse, as a null result.
                UpdatePwd result = statusCode == 200 ? ModelParser.parseModel(json, UpdatePwd.class) : null;
                if (CheckUtil.isEmpty(result) || !result.CheckCode()) {
                    showPupop(CurrentChangePassdActivity.this,
                            CheckUtil.isEmpty(result) || CheckUtil.isEmpty(result.msg) ? "服务器繁忙,请稍后重试" : result.msg,
                            change_pass_layout);
                    return;
                }
                // The user model is updated only after the server accepts the change, and then
                // putUserMsg is called on it.
                Token.getInstance().userMsgModel.password = password;
                Token.getInstance().userMsgModel.putUserMsg();
                finish();
            }
        });
    }

    /**
     * 密码为6-18位字符，不含空格
     */
    public static boolean isValidPassword(String password) {
        // matches must cover the whole string, so between 6 and 18 non-whitespace characters pass.
        // For example, "abc123" passes, "abc 1234" fails because of the space, a 19-character
        // string fails, and null returns false.
        return password != null && password.matches("\\S{6,18}");
    }

    @Override
    protected void initHeader() {
        showTitle("修改密码");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentChangePassdActivity.this.finish();
            }
        });
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
