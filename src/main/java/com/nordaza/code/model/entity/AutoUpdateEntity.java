/*
 * Holds update details for the app and keeps four of them in shared preferences so they outlive
 * the running process. A response's fields land on this object or on its nested data.
 * saveAutoModel writes version_id, path, source and status under the SAVE_UPDATE_ACT_* keys.
 * getAutoModel reads them back into the same fields, and cleanAutoModel blanks both the fields and
 * the stored values. application, is_used and desc are never persisted, so an instance filled only
 * from preferences has them null.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.PreferencesUtil;

/**
 * 自动更新
 */

public class AutoUpdateEntity extends BaseModel {
    public String application;
    public String version_id;
    public String path;
    public String source;
    public String is_used;
    public String desc;
    public String status;

    /**
     * Same type nested inside, so a wrapper instance and its payload share one class and its
     * persistence methods.
     */
    public AutoUpdateEntity data;

    public final static String SAVE_UPDATE_ACT_VER = "SAVE_UPDATE_ACT_version_id";//最新版本名称
    public final static String SAVE_UPDATE_ACT_URL = "SAVE_UPDATE_ACT_version_path";//下载地址
    public final static String SAVE_UPDATE_ACT_SOURCE = "SAVE_UPDATE_ACT_version_source";//版本url
    public final static String SAVE_UPDATE_ACT_STATUS = "SAVE_UPDATE_ACT_version_status";//是否为最新版本

    /**
     * Writes the current field values as they stand, so call it only after the four fields hold
     * the values to keep.
     */
    public void saveAutoModel(){
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_VER, version_id);
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_URL, path);
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_SOURCE, source);
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_STATUS, status);
    }

    /**
     * Stored values become "" instead of being removed, so a later getAutoModel yields "" for each
     * field, the same result as when nothing was ever saved.
     */
    public void cleanAutoModel(){
        version_id = "";
        path = "";
        source = "";
        status = "";
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_VER, "");
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_URL, "");
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_SOURCE, "");
        PreferencesUtil.putPreferences(SAVE_UPDATE_ACT_STATUS, "");
    }

    /**
     * Each key not yet in preferences falls back to the default "", so a fresh install reads four
     * empty strings.
     */
    public void getAutoModel(){
        version_id = PreferencesUtil.getPreferences(SAVE_UPDATE_ACT_VER, "");
        path = PreferencesUtil.getPreferences(SAVE_UPDATE_ACT_URL, "");
        source = PreferencesUtil.getPreferences(SAVE_UPDATE_ACT_SOURCE, "");
        status = PreferencesUtil.getPreferences(SAVE_UPDATE_ACT_STATUS, "");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AutoUpdateEntity getData() {
        return data;
    }

    public void setData(AutoUpdateEntity data) {
        this.data = data;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIs_used() {
        return is_used;
    }

    public void setIs_used(String is_used) {
        this.is_used = is_used;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }
}
