/*
 * Changes the phone number. It shows the current mobile, trims the new one and checks its format,
 * then sends it to the server. Only a 200 response that parses and passes CheckCode stores the
 * number in the user model, calls putImproveUserMsg and closes the screen. Any other outcome shows
 * a popup.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.UpdateMobileEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;

/**
 * 修改手机号：新号码（1开头的11位数字）保存到服务器（user/resetmobile），成功后写入保存的用户信息
 */
public class CurrentChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_change_phone = null;
    private LinearLayout change_phone_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_change_phone_activity);
        change_phone_layout = (LinearLayout) findViewById(R.id.change_phone_layout);
        ((TextView) findViewById(R.id.tv_current_phone)).setText(Token.getInstance().userMsgModel.getMobile());
        et_change_phone = (EditText) findViewById(R.id.et_change_phone);
        findViewById(R.id.btn_change_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming keeps pasted spaces from failing the format check.
        final String mobile = et_change_phone.getText().toString().trim();
        // The whole string must be 1 followed by exactly ten digits. For example, "12345678901"
        // passes, while a 10-digit number or one starting with 2 is rejected before any request is
        // made.
        if (!mobile.matches("1\\d{10}")) {
            showPupop(this, "请输入正确的手机号", change_phone_layout);
            return;
        }
        NetLoading.getInstance().updataUserMobile(this, mobile, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isRequestSucess) {
                // A status other than 200 is handled like a failed parse, as a null result.
                UpdateMobileEntity result = statusCode == 200 ? ModelParser.parseModel(json, UpdateMobileEntity.class) : null;
                if (CheckUtil.isEmpty(result) || !result.CheckCode()) {
                    showPupop(CurrentChangePhoneActivity.this,
                            CheckUtil.isEmpty(result) || CheckUtil.isEmpty(result.msg) ? "服务器繁忙,请稍后重试" : result.msg,
                            change_phone_layout);
                    return;
                }
                // The number is set only after the server confirms it, and then putImproveUserMsg
                // is called on the model.
                Token.getInstance().userMsgModel.mobile = mobile;
                Token.getInstance().userMsgModel.putImproveUserMsg();
                finish();
            }
        });
    }

    @Override
    protected void initHeader() {
        showTitle("修改手机号");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentChangePhoneActivity.this.finish();
            }
        });
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
