/*
 * Reply wrapper whose data holds the display switch as a raw string, read through
 * data.getDisplay().
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 模块是否显示的开关（data.display）。
 */
public class ModuleDisplay extends BaseModel {

    public ModuleDisplay data = null;

    private String display = "";

    public String getDisplay() {
        return display;
    }
}
