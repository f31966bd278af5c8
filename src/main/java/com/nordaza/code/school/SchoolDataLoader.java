/*
 * Fetches the user's school and class status and stores it in preferences keyed by the user id.
 * prepare builds the request, with the current user's id and login type and a callback that writes
 * the result. load sends that request and drops it, so prepare must run first and each prepared
 * request is sent at most once.
 */
package com.nordaza.code.school;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.model.entity.StudentMsg;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 用户的学校/班级状态：主界面第一次打开时从服务器取一次（user/getuserinfo），
 * 记入 &lt;用户&gt;is_join_class（2 已加入班级，1 只有学校，0 都没有），
 * 并记下 &lt;用户&gt;school = 1，之后不再取。
 */
public class SchoolDataLoader {

    /**
     * This field is shared between prepare and load, and a second prepare before load replaces the
     * pending request.
     */
    private static RequestInfo request = null;

    /**
     * 为当前登录的用户准备请求
     */
    public static void prepare() {
        // The id is captured when the request is built, so the result is stored under the user who
        // was logged in then, even if the login changes before the reply arrives.
        final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        request = new RequestInfo(BaseApplication.getInstance(), false, 0, 0,
                "user/getuserinfo", "", Token.getInstance().getPubRequestInfo(), new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isRequestSucess) {
                // Any reply other than 200 leaves both preference keys untouched.
                if (statusCode != 200) {
                    return;
                }
                StudentMsg studentMsg = ModelParser.parseModel(json, StudentMsg.class);
                if (CheckUtil.isEmpty(studentMsg) || !studentMsg.CheckCode() || CheckUtil.isEmpty(studentMsg.data)) {
                    return;
                }
                // Ids are compared as text against "0". A class id other than "0" gives 2 even
                // when the school id is "0". Otherwise a school id other than "0" gives 1, and
                // both "0" give 0.
                if (studentMsg.data.getClassId().compareTo("0") != 0) {
                    PreferencesUtil.putPreferences(userId + "is_join_class", 2);
                } else if (studentMsg.data.getSchoolId().compareTo("0") != 0) {
                    PreferencesUtil.putPreferences(userId + "is_join_class", 1);
                } else {
                    PreferencesUtil.putPreferences(userId + "is_join_class", 0);
                }
                // This is written only after a parsed, valid reply, so failed or rejected requests
                // do not mark the check as done.
                PreferencesUtil.putPreferences(userId + "school", 1);
            }
        });
        request.put("memberId", Token.getInstance().userMsgModel.id);
        request.put("type", "" + PreferencesUtil.getPreferences("USER_LOGIN", 1));
        NetLoading.getInstance().addIsToken(request);
        NetLoading.addUid(request);
    }

    /**
     * 发送 prepare 准备好的请求
     */
    public static void load() {
        if (request != null) {
            NetRequest.getInstance().request(request);
            // The request is cleared after sending, so repeated load calls do nothing until
            // prepare runs again.
            request = null;
        }
    }
}
