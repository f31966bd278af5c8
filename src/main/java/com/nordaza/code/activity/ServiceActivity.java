/*
 * Shows the user's nickname and account, read from preferences, and opens the profile, help or
 * question screen when its row is tapped. onCreate looks up the two text views and registers this
 * activity as the click listener of the three rows. onResume refreshes both texts every time the
 * page comes back, and onClick picks the screen by the tapped view's id.
 */
package com.nordaza.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.service.CurrentPersonActivity;
import com.nordaza.code.activity.service.HelpActivity;
import com.nordaza.code.activity.service.QuestionActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.PreferencesUtil;

/**
 * “我的”页面（主界面第三个标签）：个人资料、帮助、常见问题
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 昵称
     */
    private TextView service_name_tv = null;
    /**
     * 帐号
     */
    private TextView service_account_tv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewSplash(R.layout.service_activity);
        service_name_tv = (TextView) findViewById(R.id.service_name_tv);
        service_account_tv = (TextView) findViewById(R.id.service_account_tv);
        findViewById(R.id.service_person_layout).setOnClickListener(this);
        findViewById(R.id.service_help_layout).setOnClickListener(this);
        findViewById(R.id.service_question_layout).setOnClickListener(this);
    }

    /**
     * 每次回到本页都重新读取昵称，个人资料里改过的昵称回来就能看到
     */
    @Override
    public void onResume() {
        super.onResume();
        // A key that was never stored falls back to an empty string, so the field is shown blank
        // rather than keeping old text.
        service_name_tv.setText(PreferencesUtil.getPreferences("USER_NICKNAME", ""));
        service_account_tv.setText(PreferencesUtil.getPreferences("USER_NAME_LOGIN", ""));
    }

    @Override
    public void onClick(View view) {
        // Only the three rows registered in onCreate call this; any other id matches no case and
        // does nothing.
        switch (view.getId()) {
            case R.id.service_person_layout:
                startActivity(new Intent(this, CurrentPersonActivity.class));
                break;
            case R.id.service_help_layout:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.service_question_layout:
                startActivity(new Intent(this, QuestionActivity.class));
                break;
        }
    }

    @Override
    protected void initHeader() {
        showTitle(getString(R.string.group_service));
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
