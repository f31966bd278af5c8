/*
 * Student profile edit payload with location, school and year fields, and a nested instance in
 * data.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 学生端信息编辑
 */

public class Student extends BaseModel {

    public String province = "";
    public String city = "";
    public String county = "";
    public String school = "";
    public int year = 0;
    public Student data = null;
}
