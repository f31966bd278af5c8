/*
 * User-info reply read through data. The ids are strings, so the no-value case is a text compare
 * against "0"; email is public, while its status is readable only through getEmail_status().
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 学生信息（user/getuserinfo 的返回）：班级、学校（"0" 为没有），邮箱及其验证状态。
 */
public class StudentMsg extends BaseModel {

    public StudentMsg data = null;

    private String classId = "";
    private String schoolId = "";
    public String email = "";
    private String email_status = "";

    public String getClassId() {
        return classId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_status() {
        return email_status;
    }
}
