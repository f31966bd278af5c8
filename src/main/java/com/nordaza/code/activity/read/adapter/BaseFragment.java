package com.nordaza.code.activity.read.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.activity.read.ReadActivity;

/**
 * 读书页面 fragment 基类: builds the view with onCreateView(), then initWidget, addListener, initData.
 * The host activity and its callbacks are static, shared by every fragment of the reading screen.
 */
public abstract class BaseFragment extends Fragment {
    public static ReadActivity mContext = null;
    protected static ReadActivity.ReadBookInterface readBookInterface = null;

    public void setReadBookInterface(ReadActivity context, ReadActivity.ReadBookInterface readBookInterface) {
        mContext = context;
        BaseFragment.readBookInterface = readBookInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView();
        initWidget(view);
        addListener();
        initData();
        return view;
    }

    public abstract View onCreateView();

    public abstract void initWidget(View view);

    public abstract void addListener();

    public abstract void initData();

    public abstract void getData();
}
