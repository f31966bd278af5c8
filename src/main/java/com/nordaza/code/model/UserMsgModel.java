/*
 * Logged-in user data. It holds the server's login response, whose data field carries the user,
 * and mirrors it to shared preferences. getUserMsg reads every field back, and third_bind is
 * stored as JSON text. putUserMsg writes them all, maps null to "", and always stores an empty
 * password. clearUserMsg relies on that by writing a blank instance.
 */
package com.nordaza.code.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户信息：服务器登录/注册的返回（data 为用户本身），同时保存在首选项中（密码除外）。
 */
public class UserMsgModel extends BaseModel {

    /**
     * These keys are shared with other screens. For example, ValidMailboxActivity reads
     * "USER_ID_LOGIN" directly to build its mailbox keys.
     */
    private static final String USER_ID = "USER_ID_LOGIN";
    private static final String USER_NAME = "USER_NAME_LOGIN";
    private static final String USER_PASS = "USER_PASS_LOGIN";
    private static final String USER_PHONE = "USER_PHONE_LOGIN";
    private static final String USER_TYPE = "USER_LOGIN_TYPE";
    private static final String USER_MD = "USER_LOGIN_MD";
    private static final String USER_UID = "USER_LOGIN_UID";
    private static final String USER_THIRD_BIND = "USER_third_bind";
    private static final String USER_NICKNAME = "USER_NICKNAME";

    public String id = "";
    public String name = "";
    public String password = "";
    public String mobile = "";
    public String nickname = "";
    public String type = "";//"2"老师
    public String uid = "";
    public String md = "";
    /** 第三方绑定 (source "1" QQ, "3" 微信) */
    public List<ThirdBind> third_bind = null;

    public UserMsgModel data = null;

    public UserMsgModel() {
    }

    /**
     * @param isLoad true 时从首选项读取保存的用户
     */
    public UserMsgModel(boolean isLoad) {
        // With false, every field keeps its default: empty strings and a null third_bind.
        if (isLoad) {
            getUserMsg();
        }
    }

    public static class ThirdBind implements Serializable {
        public String source = "";
        public String name = "";
    }

    /**
     * 从首选项重新读取用户信息
     */
    public void getUserMsg() {
        id = PreferencesUtil.getPreferences(USER_ID, "");
        name = PreferencesUtil.getPreferences(USER_NAME, "");
        password = PreferencesUtil.getPreferences(USER_PASS, "");
        mobile = PreferencesUtil.getPreferences(USER_PHONE, "");
        nickname = PreferencesUtil.getPreferences(USER_NICKNAME, "");
        type = PreferencesUtil.getPreferences(USER_TYPE, "");
        md = PreferencesUtil.getPreferences(USER_MD, "");
        uid = PreferencesUtil.getPreferences(USER_UID, "");
        String bind = PreferencesUtil.getPreferences(USER_THIRD_BIND, "");
        // third_bind is reset first, so a missing or unreadable JSON string leaves it null rather
        // than keeping an older value.
        third_bind = null;
        if (!CheckUtil.isEmpty(bind)) {
            try {
                third_bind = new Gson().fromJson(bind, new TypeToken<List<ThirdBind>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存用户信息
     */
    public void putUserMsg() {
        PreferencesUtil.putPreferences(USER_ID, str(id));
        PreferencesUtil.putPreferences(USER_NAME, str(name));
        // The password is not kept on the device.
        PreferencesUtil.putPreferences(USER_PASS, "");
        PreferencesUtil.putPreferences(USER_PHONE, str(mobile));
        PreferencesUtil.putPreferences(USER_NICKNAME, str(nickname));
        PreferencesUtil.putPreferences(USER_TYPE, str(type));
        PreferencesUtil.putPreferences(USER_MD, str(md));
        PreferencesUtil.putPreferences(USER_UID, str(uid));
        // An empty or null bind list is stored as "". getUserMsg then leaves third_bind null for
        // it.
        PreferencesUtil.putPreferences(USER_THIRD_BIND, CheckUtil.isEmpty(third_bind) ? "" : new Gson().toJson(third_bind));
    }

    /**
     * 保存完善资料后的信息（手机号、昵称）
     */
    public void putImproveUserMsg() {
        // Only the phone and nickname keys are written. Every other saved field is left as it was.
        PreferencesUtil.putPreferences(USER_PHONE, str(mobile));
        PreferencesUtil.putPreferences(USER_NICKNAME, str(nickname));
    }

    /**
     * 清除保存的用户信息
     */
    public static void clearUserMsg() {
        // A new instance has "" in every field and a null third_bind. Saving it blanks each key,
        // including the id.
        new UserMsgModel().putUserMsg();
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMd(String md) {
        this.md = md;
    }
}
