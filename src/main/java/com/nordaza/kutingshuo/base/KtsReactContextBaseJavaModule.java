/*
 * Shared base for React bridge modules, holding static return state that is set through
 * setBackNative.
 */
package com.nordaza.kutingshuo.base;

import com.facebook.react.bridge.ReactApplicationContext;
import com.nordaza.base.BaseReactContextBaseJavaModule;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.util.CheckUtil;

public abstract class KtsReactContextBaseJavaModule extends BaseReactContextBaseJavaModule {
    protected static NetBookModel backModle = null;

    public KtsReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * Sets the inherited jump type and bOpenPayView; bookId changes only for a non-null model, so
     * null keeps the previous id.
     */
    public static void setBackNative(String toNative, NetBookModel nbm) {
        jumpType = toNative;
        backModle = nbm;
        bOpenPayView = true;
        if (!CheckUtil.isEmpty(backModle)) {
            bookId = backModle.getBookId();
        }
    }
}
