package com.nordaza.code.activity;

import com.nordaza.code.base.BaseActivity;

/**
 * 单元列表界面的基类：点中的单元下载好后，由 getUnitSencentdata 取出它的句子数据。
 */
public abstract class BaseUnitActivity extends BaseActivity {

    /**
     * @param mapStr 单元的标识
     */
    public abstract void getUnitSencentdata(String mapStr);
}
