/*
 * Edits the nickname. The field is prefilled from the USER_NICKNAME preference, and a tap on the
 * button trims and checks the input, then sends it with the stored user id. Only a 200 response
 * that parses and passes CheckCode updates the in-memory user and the preference, after which the
 * screen closes. Any other outcome shows a popup and keeps the screen open.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

/**
 * 修改昵称：保存到服务器（user/resetnickname），成功后写入 USER_NICKNAME，个人资料页回来时读取
 */
public class CurrentChangeNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_change_name = null;
    private LinearLayout change_name_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_change_name_activity);
        change_name_layout = (LinearLayout) findViewById(R.id.change_name_layout);
        et_change_name = (EditText) findViewById(R.id.et_change_name);
        // Falls back to an empty field when no nickname is stored.
        et_change_name.setText(PreferencesUtil.getPreferences("USER_NICKNAME", ""));
        findViewById(R.id.btn_change_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input that is only whitespace count as empty, and it keeps surrounding
        // spaces out of the saved name.
        final String name = et_change_name.getText().toString().trim();
        if (CheckUtil.isEmpty(name)) {
            showPupop(this, getString(R.string.service_change_name_hint), change_name_layout);
            return;
        }
        String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        NetLoading.getInstance().updataUserName(this, userId, name, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isRequestSucess) {
                // A status other than 200 is handled like a failed parse, as a null model.
                UserMsgModel userMsgModel = statusCode == 200 ? ModelParser.parseModel(json, UserMsgModel.class) : null;
                if (CheckUtil.isEmpty(userMsgModel) || !userMsgModel.CheckCode()) {
                    // Uses the server's msg when there is one and the generic busy text otherwise.
                    // Either way nothing is saved.
                    showPupop(CurrentChangeNameActivity.this,
                            CheckUtil.isEmpty(userMsgModel) || CheckUtil.isEmpty(userMsgModel.msg) ? "服务器繁忙,请稍后重试" : userMsgModel.msg,
                            change_name_layout);
                    return;
                }
                // The local copies change only after the server confirms the change, so a failed
                // request leaves the old nickname in both places.
                Token.getInstance().userMsgModel.nickname = name;
                PreferencesUtil.putPreferences("USER_NICKNAME", name);
                finish();
            }
        });
    }

    @Override
    protected void initHeader() {
        showTitle("修改昵称");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentChangeNameActivity.this.finish();
            }
        });
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
