/*
 * Base for homework screens; supplies an empty initHeader so subclasses may skip it.
 */
package com.nordaza.code.activity.homework;

import com.nordaza.code.base.BaseActivity;

/**
 * 作业里面的activity
 */
public abstract class BaseHomeWorkActivity extends BaseActivity {

    @Override
    protected void initHeader() {
    }
}
