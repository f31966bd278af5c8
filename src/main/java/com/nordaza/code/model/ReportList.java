/*
 * Learning report response. One class is reused at every level of the JSON: data holds the groups
 * by date (date, syncTime, list), each list entry is a report item, and each item's detail lists
 * hold rows of the same type. Which detail list and which detail fields are filled depends on the
 * item's type.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

import java.util.List;

/**
 * 学习报告（book/getreport 的返回）。data 为按日期分组的报告，每组的 list 为报告项；
 * 报告项按 type 带课本(courseList)、作业(homewordlist)、阅读(readlist)、练习(practiceList)明细和老师评语(comment)。
 */
public class ReportList extends BaseModel {

    /**
     * data is filled only on the outer envelope, and list only on a date group. Report items and
     * detail rows leave both null.
     */
    public List<ReportList> data = null;
    private List<ReportList> list = null;

    private String type = "";//1课本 2作业 3阅读 4练习 5阅读
    private String date = "";
    private String syncTime = "";
    private String name = "";
    private List<ReportList> comment = null;//老师评语
    private List<ReportList> courseList = null;
    private List<ReportList> homewordlist = null;
    private List<ReportList> readlist = null;
    private List<ReportList> practiceList = null;

    //课本明细
    public String coursename = "";
    public String coursepage = "";
    public String record = "";
    public String score = "";
    public String listen = "";

    //作业明细
    private String count_small = "";
    private String taskTeacher = "";
    private String correct = "";
    private String bookName = "";
    private String moduleName = "";

    //练习明细
    public String courseName = "";
    private String total = "";

    //老师评语
    public String unitName = "";
    public String teacherName = "";
    public String content = "";

    public List<ReportList> getList() {
        return list;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public String getName() {
        return name;
    }

    public List<ReportList> getComment() {
        return comment;
    }

    public List<ReportList> getCourseList() {
        return courseList;
    }

    public List<ReportList> getHomewordlist() {
        return homewordlist;
    }

    public List<ReportList> getReadlist() {
        return readlist;
    }

    public List<ReportList> getPracticeList() {
        return practiceList;
    }

    public String getRecord() {
        return record;
    }

    public String getScore() {
        return score;
    }

    public String getListen() {
        return listen;
    }

    public String getCount_small() {
        return count_small;
    }

    public String getTaskTeacher() {
        return taskTeacher;
    }

    public String getCorrect() {
        return correct;
    }

    public String getBookName() {
        return bookName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTotal() {
        return total;
    }
}
