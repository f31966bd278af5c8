/*
 * Shows the last guide page and wires its register, login and direct-login buttons. onCreateView
 * inflates the layout into the view field and then calls initView, which finds the three buttons
 * in that view and sets this fragment as the click listener for all of them.
 */
package com.nordaza.code.activity.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordaza.code.R;

public class GuideThreeFragment extends Fragment implements View.OnClickListener {

    private View view;

    private Button btn_register;   //注册按钮
    private Button btn_login;      //登录按钮
    private Button btn_directLogin;    //直接登录按钮

    private Intent intent;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.guide_three_fragment, null);
        // initView reads the view field, so it must run after the inflate has assigned it.
        initView();

        return view;
    }

    /**
     * 初始化控件的方法
     */
    private void initView() {

        btn_register = (Button) view.findViewById(R.id.btn_guide_register);
        btn_login = (Button) view.findViewById(R.id.btn_guide_login);
        btn_directLogin = (Button) view.findViewById(R.id.btn_guide_direct_login);

        // All three buttons share this fragment as their one listener.
        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_directLogin.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // 按钮点击暂不处理
        v.getId();
    }
}
