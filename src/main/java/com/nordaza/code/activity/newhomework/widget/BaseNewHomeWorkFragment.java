/*
 * Abstract fragment base that holds a reading activity and its NewReadInterface callback, and
 * delays data loading until the fragment is shown. setUserVisibleHint records the state in
 * isVisible and then calls onVisible, which calls loadData, or onInvisible, which does nothing by
 * default.
 */
package com.nordaza.code.activity.newhomework.widget;

import android.support.v4.app.Fragment;

import com.nordaza.code.activity.newread.BaseNewReadActivity;
import com.nordaza.code.activity.newread.base.LibraryNewReadFragmentActivity;

/**
 * 具体单个fragment基类
 */
public abstract class BaseNewHomeWorkFragment extends Fragment {

    protected LibraryNewReadFragmentActivity.NewReadInterface readInterface = null;
    protected boolean isVisible;
    protected BaseNewReadActivity mContext = null;

    public BaseNewHomeWorkFragment() {
    }

    /**
     * Both fields can also be set later through the setters, and the no-arg constructor leaves
     * them null.
     */
    public BaseNewHomeWorkFragment(BaseNewReadActivity brac,
                                   LibraryNewReadFragmentActivity.NewReadInterface inter) {
        mContext = brac;
        readInterface = inter;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so loadData runs each time the fragment
        // becomes visible, not only the first time.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();

        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 延迟加载数据，下面是数据加载的抽象方法
     */
    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {

    }

    protected abstract void loadData();

    public LibraryNewReadFragmentActivity.NewReadInterface getReadInterface() {
        return readInterface;
    }

    public void setReadInterface(
            LibraryNewReadFragmentActivity.NewReadInterface readInterface) {
        this.readInterface = readInterface;
    }

    public BaseNewReadActivity getmContext() {
        return mContext;
    }

    public void setmContext(BaseNewReadActivity mContext) {
        this.mContext = mContext;
    }
}
