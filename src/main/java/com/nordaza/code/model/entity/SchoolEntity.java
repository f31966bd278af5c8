/*
 * Student school and class data: school, group, the current class code, and the list of joined
 * classes, each with its place names, grade, class number and its own classId. The class has
 * getters only, so every value comes from parsing the incoming data.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 学生的学校和班级（由 RN 传来）：classId 为当前班级邀请码，classInfos 为已加入的班级。
 */
public class SchoolEntity extends BaseModel {

    private String school = "";
    private String group = "";
    private String classId = "";
    /**
     * Null by default rather than an empty list, so callers must null-check before iterating.
     */
    private List<ClassInfosBean> classInfos = null;

    public String getSchool() {
        return school;
    }

    public String getGroup() {
        return group;
    }

    public String getClassId() {
        return classId;
    }

    public List<ClassInfosBean> getClassInfos() {
        return classInfos;
    }

    public static class ClassInfosBean implements Serializable {
        private String provinceName = "";
        private String cityName = "";
        private String countyName = "";
        private String schoolName = "";
        private String grade = "";
        private String classNo = "";
        /**
         * This has the same name as the outer classId, but it belongs to one joined class.
         */
        private String classId = "";

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getGrade() {
            return grade;
        }

        public String getClassNo() {
            return classNo;
        }

        public String getClassId() {
            return classId;
        }
    }
}
