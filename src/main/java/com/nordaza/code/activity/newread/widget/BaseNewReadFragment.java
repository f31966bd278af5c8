package com.nordaza.code.activity.newread.widget;

import android.support.v4.app.Fragment;

import com.nordaza.code.activity.newread.BaseNewReadActivity;
import com.nordaza.code.activity.newread.base.LibraryNewReadFragmentActivity;

/**
 * Base for reader pages whose data loads on becoming visible: every visibility hint change calls
 * onVisible or onInvisible, and onVisible calls loadData.
 */
public abstract class BaseNewReadFragment extends Fragment {
    protected boolean isVisible;
    protected LibraryNewReadFragmentActivity.NewReadInterface readInterface = null;
    protected BaseNewReadActivity mContext = null;
    public BaseNewReadFragment() {
    }

    public BaseNewReadFragment(BaseNewReadActivity _context, LibraryNewReadFragmentActivity.NewReadInterface _ReadInterface) {
        mContext = _context;
        readInterface = _ReadInterface;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Replaces any constructor-supplied context with the host activity on each hint change.
        // The host must be a BaseNewReadActivity. The pager gives the first hints before the
        // fragment is attached (getActivity() null), so the constructor's context is kept then.
        if (getActivity() != null) {
            mContext = (BaseNewReadActivity) getActivity();
        }
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Runs on every change to visible, not just the first one, so loadData may run many times.
     */
    protected void onVisible() {
        loadData();
    }

    protected abstract void loadData();

    protected void onInvisible() {
    }

    public LibraryNewReadFragmentActivity.NewReadInterface getReadInterface() {
        return readInterface;
    }

    public void setReadInterface(LibraryNewReadFragmentActivity.NewReadInterface readInterface) {
        this.readInterface = readInterface;
    }

    public BaseNewReadActivity getmContext() {
        return mContext;
    }

    public void setmContext(BaseNewReadActivity mContext) {
        this.mContext = mContext;
    }
}
