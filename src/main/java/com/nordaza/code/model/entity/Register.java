/*
 * Account record with a nested data copy; setPreference stores id, name and mobile under fixed
 * login keys.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.PreferencesUtil;

public class Register extends BaseModel {

    public int id = 0;
    public String name = "";
    public String password = "";
    public String applicationId = "";
    public String type = "";
    public int status = -1;
    public int is_test = -1;
    public long limitTime = -1;
    public long created = -1;
    public long updated = -1;
    public String mobile = "";
    public Register data = null;

    public void setPreference() {
        // The int id is stored as text, so 42 becomes "42" and the default 0 becomes "0".
        PreferencesUtil.putPreferences("USER_ID_LOGIN", "" + id);
        PreferencesUtil.putPreferences("USER_NAME_LOGIN", name);
        // The password is not kept on the device.
        PreferencesUtil.putPreferences("USER_PASS_LOGIN", "");
        PreferencesUtil.putPreferences("USER_PHONE_LOGIN", mobile);
    }
}
