/*
 * Response for per-lesson average scores in a unit. The same class serves as the envelope and its
 * payload. The outer object carries code and msg, and its data field holds a nested instance with
 * the unit id and the list of lesson scores.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 单元各课平均分（book/courseavgscorebyunitid 的返回）：data.id 为单元 id，curriculumscore 为每课的分数。
 */
public class NetUnitScore extends BaseModel {

    public NetUnitScore data = null;

    private String id = "";
    private List<CurriculumscoreBean> curriculumscore = null;

    public String getId() {
        return id;
    }

    public List<CurriculumscoreBean> getCurriculumscore() {
        return curriculumscore;
    }

    public static class CurriculumscoreBean implements Serializable {
        private String courseId = "";
        /**
         * Scores arrive as strings, so callers must parse them before doing any arithmetic.
         */
        private String score = "";

        public String getCourseId() {
            return courseId;
        }

        public String getScore() {
            return score;
        }
    }
}
