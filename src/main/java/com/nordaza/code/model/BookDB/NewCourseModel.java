/*
 * Maps one row of table course_score_log3, which holds a student's score, listen and record
 * counts, progress, image and audio paths, and sync flags for one curriculum item. Static helpers
 * read rows through the application-wide dbManager, filtering on courseId, unitId, studentId,
 * needUpdate or isread. They write through a delete-then-replace path that falls back to
 * saveOrUpdate and then to a plain save. A parallel set of overloads takes an explicit DbTools
 * handle, which table setup and bulk loading use instead of dbManager. Each database helper
 * catches its own exceptions, prints the stack trace, and returns null, zero or true rather than
 * throwing.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.tools.DbTools;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "course_score_log3")
public class NewCourseModel extends BaseModel {
    /**
     * Primary key column (isId = true); when built from a ScoreList it holds the parsed
     * sentenceId.
     */
    @Column(name = "id", isId = true)
    public int id = 0;

    @Column(name = "curriculumId")
    public int curriculumId = 0;

    @Column(name = "bookId")
    public int bookId = 0;

    @Column(name = "unitId")
    public int unitId = 0;

    @Column(name = "courseId")
    public int courseId = 0;

    /**
     * Defaults to -1, while the other int columns default to 0.
     */
    @Column(name = "score")
    public int score = -1;

    @Column(name = "bestScore")
    public int bestScore = 0;

    @Column(name = "listen")
    public int listen = 0;

    @Column(name = "progress")
    public int progress = 0;

    @Column(name = "record")
    public int record = 0;

    /**
     * An empty string marks a row not yet owned by any student; getAllCouseNoLoadList assigns such
     * rows to a user, and getAllCouseUpdateList excludes them with its <> "" filter.
     */
    @Column(name = "studentId")
    public String studentId = "";

    @Column(name = "createTime")
    public long createTime = 0;

    @Column(name = "syncTime")
    public long syncTime = 0;

    @Column(name = "clorDisplay")
    public String clorDisplay = "";
    @Column(name = "topimage")
    public String topimage = "";
    @Column(name = "centerimg")
    public String centerimg = "";
    @Column(name = "recordmp3")
    public String recordmp3 = "";

    @Column(name = "bestrecordmp3")
    public String bestrecordmp3 = "";

    /**
     * Rows with value 1 are the ones the update queries select; getAllCouseNoLoadList sets it to 1
     * on every row it claims.
     */
    @Column(name = "needUpdate")
    public int needUpdate = 0;

    /**
     * Compared for equality against the isRead argument of getAllCouseUpdateList and
     * getCouseUpdateNum(int).
     */
    @Column(name = "isread")
    public int isread = 0;

    @Override
    public String toString() {
        return "course_score_log3 {" +
                "id=" + id +
                ", curriculumId=" + curriculumId +
                ", bookId=" + bookId +
                ", unitId=" + unitId +
                ", courseId=" + courseId +
                ", listen=" + listen +
                ", record=" + record +
                ", score= " + score +
                ", bestScore=" + bestScore +
                ", createTime=" + createTime +
                ", progress=" + progress +
                ", syncTime=" + syncTime +
                ", studentId='" + studentId + '\'' +
                ", clorDisplay='" + clorDisplay + '\'' +
                ", topimage='" + topimage + '\'' +
                ", centerimg='" + centerimg + '\'' +
                ", bestrecordmp3='" + bestrecordmp3 + '\'' +
                ", recordmp3='" + recordmp3 + '\'' +
                ", needUpdate=" + needUpdate +
                ", isread=" + isread +
                '}';
    }

    /**
     * Drops and recreates the table, so every stored row is lost; since both calls share one try,
     * a failing drop also skips the create.
     */
    public static void initTable(DbTools dbTools) {
        try {
            dbTools.dropTable(NewCourseModel.class);
            dbTools.createTableIfNotExist(NewCourseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first row matching courseId and the current user's id from Token, or null when
     * none matches or the lookup throws (including when Token has no user message).
     */
    public static NewCourseModel getCouseModel(int courseId) {
        NewCourseModel courseModel = null;
        try {
            courseModel = BaseApplication.getInstance().dbManager.findFirst(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("courseId", "==",
                            courseId)
                            .and("studentId", "==",
                                    Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    /**
     * Returns rows for all students, not just the current user; null if the query throws.
     */
    public static List<NewCourseModel> getAllList() {
        List<NewCourseModel> courseModel = null;
        try {
            courseModel = BaseApplication.getInstance().dbManager.findAll(NewCourseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    /**
     * Counts by loading every row into memory; yields 0 for an empty table or on any error.
     */
    public static int getAllListCount() {
        int courseModelSize = 0;
        try {
            List<NewCourseModel> courseModel = BaseApplication.getInstance().dbManager.findAll(NewCourseModel.class);
            if (!CheckUtil.isEmpty(courseModel)) {
                courseModelSize = courseModel.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModelSize;
    }

    /**
     * Selects rows flagged needUpdate = 1 with the given isread value and a non-empty studentId,
     * logging each one before returning; null if the query throws.
     */
    public static List<NewCourseModel> getAllCouseUpdateList(int isRead) {
        List<NewCourseModel> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("needUpdate", "==",
                            1)
                            .and("isread", "==", isRead)
                            .and("studentId", "<>",
                                    "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; list != null && i < list.size(); i++) {
            Log.w("url==listt" + i + "=" + list.get(i));
        }
        return list;
    }


    /**
     * Claims unowned rows (studentId "") for userID, skipping any whose curriculumId the user
     * already has. Example: unowned curriculumIds [3, 5] and user rows [5] leave [3], which is set
     * to userID with needUpdate 1 and saved. Returns the claimed list, or null if the first query
     * throws.
     */
    public static List<NewCourseModel> getAllCouseNoLoadList(int isRead, String userID) {
        List<NewCourseModel> list = null;
        List<NewCourseModel> list2 = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("studentId", "==",
                            "")));
            list2 = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("studentId", "==",
                            userID)));
            // drop records without a student that the member already has
            for (int i = 0; i < list.size(); i++) {
                // Skipping the inner loop when either list is empty leaves every unowned row to be
                // claimed.
                if (list.size() > 0 && list2.size() > 0) {
                    for (int j = 0; j < list2.size(); j++) {
                        if (list.get(i).getCurriculumId() == list2.get(j).getCurriculumId()) {
                            list.remove(i);
                            // remove(i) shifts the next element into slot i, so stepping i back
                            // before the loop's i++ keeps it from being skipped; break stops
                            // comparing a row that is already removed.
                            i--;
                            break;
                        }
                    }
                }
            }

            for (int i = 0; i < list.size(); i++) {
                list.get(i).setStudentId(userID);
                list.get(i).setNeedUpdate(1);
            }
            // Writes the claimed rows back in one call, so their new studentId and needUpdate
            // values persist.
            BaseApplication.getInstance().dbManager.saveOrUpdateAll(list);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike getAllCouseUpdateList, this count also includes rows whose studentId is empty.
     */
    public static int getCouseUpdateNum(int isRead) {
        int num = 0;
        try {
            List<NewCourseModel> list = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("needUpdate", "==",
                            1)
                            .and("isread", "==", isRead)
                    ));
            num = list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Counts every row with needUpdate = 1, whatever its isread value or owner.
     */
    public static int getCouseUpdateNum() {
        int num = 0;
        try {
            List<NewCourseModel> list = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("needUpdate", "==",
                            1)));
            num = list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Same filter as getCouseModel, but returns every match rather than the first.
     */
    public static List<NewCourseModel> getCouseList(int courseId) {
        List<NewCourseModel> courseModel = null;
        try {
            courseModel = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("courseId", "==",
                            courseId)
                            .and("studentId", "==",
                                    Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    /**
     * Like the one-argument form, but with the student given explicitly instead of read from
     * Token.
     */
    public static List<NewCourseModel> getCouseList(int courseId, String studentId) {
        List<NewCourseModel> courseModel = null;
        try {
            courseModel = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("courseId", "==",
                            courseId)
                            .and("studentId", "==", studentId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    /**
     * Filters by unit instead of course, for the given student.
     */
    public static List<NewCourseModel> getUnitCouseList(int unitId, String studentId) {

        List<NewCourseModel> courseModel = null;
        try {
            courseModel = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("unitId", "==",
                            unitId)
                            .and("studentId", "==", studentId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    /**
     * Resets progress to 0 on every row of the course for the current user, writing each through
     * saveOrUpdate. Returns false only when the query step throws; write failures are caught
     * inside saveOrUpdate, so they still yield true.
     */
    public static boolean updateProgressCouseList(int courseId) {


        List<NewCourseModel> courseModel = null;
        boolean isSuc = false;
        try {
            courseModel = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel.class)
                    .where(WhereBuilder.b("courseId", "==",
                            courseId)
                            .and("studentId", "==",
                                    Token.getInstance().userMsgModel.id)));

            if (!CheckUtil.isEmpty(courseModel)) {
                for (NewCourseModel model : courseModel) {
                    model.setProgress(0);
                    NewCourseModel.saveOrUpdate(model);
                }

            }
            isSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }


    /**
     * Plain insert; reports true whether or not it succeeded.
     */
    public static boolean save1(NewCourseModel model) {
        try {
            BaseApplication.getInstance().dbManager.save(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Tries saveOrUpdate first and falls back to a plain insert if that throws; always returns
     * true.
     */
    public static boolean save(NewCourseModel model) {
        try {
            BaseApplication.getInstance().dbManager.saveOrUpdate(model);
        } catch (Exception e) {
            save1(model);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deleting any row with the same curriculumId and studentId before replace leaves one row for
     * that pair even when the stored row has a different id. If replace throws, save is tried, and
     * then save1.
     */
    public static boolean saveOrUpdate(NewCourseModel model) {
        try {
            BaseApplication.getInstance().dbManager.delete(NewCourseModel.class, WhereBuilder.b("curriculumId", "==",
                    model.curriculumId).and("studentId", "==", model.studentId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseApplication.getInstance().dbManager.replace(model);
        } catch (Exception e) {
            save(model);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Copies every column, id included, from a NewCourseModel2, overwriting all persisted fields
     * of this instance.
     */
    public void saveValues(NewCourseModel2 courseModel) {
        id = courseModel.id;
        curriculumId = courseModel.curriculumId;
        bookId = courseModel.bookId;
        unitId = courseModel.unitId;
        courseId = courseModel.courseId;
        record = courseModel.record;
        listen = courseModel.listen;
        score = courseModel.score;
        bestScore = courseModel.bestScore;
        createTime = courseModel.createTime;
        progress = courseModel.progress;
        syncTime = courseModel.syncTime;
        studentId = courseModel.studentId;
        clorDisplay = courseModel.clorDisplay;
        topimage = courseModel.topimage;
        centerimg = courseModel.centerimg;
        bestrecordmp3 = courseModel.bestrecordmp3;
        recordmp3 = courseModel.recordmp3;
        needUpdate = courseModel.needUpdate;
        isread = courseModel.isread;
    }

    /**
     * Empties the whole table, for every student, before writing the incoming list, so the table
     * ends up holding only what is passed in.
     */
    public static boolean saveOrUpdateList(DbTools dbTools, List<NewCourseModel2> model) {
        try {
            dbTools.deleteAll(NewCourseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // One instance is reused for all rows; saveValues overwrites every column each pass,
            // so no value carries over from the previous element.
            NewCourseModel info = new NewCourseModel();
            for (int i = 0; i < model.size(); i++) {
                // Per-element try lets the remaining rows still be written when one fails; a null
                // list is caught by the outer try.
                try {
                    info.saveValues(model.get(i));
                    saveOrUpdate(dbTools, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * DbTools counterpart of save1(NewCourseModel): plain insert, always true.
     */
    public static boolean save1(DbTools dbTools, NewCourseModel model) {
        try {
            dbTools.save(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * DbTools counterpart of save(NewCourseModel), falling back to save1 on the same handle.
     */
    public static boolean save(DbTools dbTools, NewCourseModel model) {
        try {
            dbTools.saveOrUpdate(model);
        } catch (Exception e) {
            save1(dbTools, model);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * DbTools counterpart of saveOrUpdate(NewCourseModel): deletes by curriculumId and studentId,
     * then replaces, falling back to save on the same handle.
     */
    public static boolean saveOrUpdate(DbTools dbTools, NewCourseModel model) {
        try {
            dbTools.delete(NewCourseModel.class, WhereBuilder.b("curriculumId", "==",
                    model.curriculumId).and("studentId", "==", model.studentId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dbTools.replace(model);
        } catch (Exception e) {
            save(dbTools, model);
            e.printStackTrace();
        }
        return true;
    }

    public String getClorDisplay() {
        return clorDisplay;
    }

    public void setClorDisplay(String clorDisplay) {
        this.clorDisplay = clorDisplay;
    }

    public String getBestrecordmp3() {
        return bestrecordmp3;
    }

    public void setBestrecordmp3(String bestrecordmp3) {
        this.bestrecordmp3 = bestrecordmp3;
    }

    public String getRecordmp3() {
        return recordmp3;
    }

    public void setRecordmp3(String recordmp3) {
        this.recordmp3 = recordmp3;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Holds score data as strings; the constructor taking a ScoreList parses them into columns.
     * Being a non-static inner class, each instance needs an enclosing NewCourseModel.
     */
    public class ScoreList extends BaseModel {
        public String sentenceId = "";
        public String score = "-1";
        public String created = "-1";
        public String listen = "-1";
        public String record = "-1";
        public String courseId = "-1";
        public List<ScoreList> data = new ArrayList();
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public NewCourseModel() {
        super();
    }

    /**
     * The item argument is ignored; this behaves like the no-argument constructor.
     */
    public NewCourseModel(int item) {
        super();
    }

    /**
     * Parses a ScoreList into a row owned by the current user. Empty courseId and sentenceId
     * become "0" on the passed object itself. Example: sentenceId "", courseId "12", score "85"
     * gives id 0, courseId 12, score 85. Unset score, listen, record and created keep their "-1"
     * defaults and parse to -1. A non-numeric string throws NumberFormatException out of the
     * constructor. curriculumId, needUpdate and the other columns keep their field defaults.
     */
    public NewCourseModel(ScoreList o) {
        super();
        if (CheckUtil.isEmpty(o.courseId)) {
            o.courseId = "0";
        }
        if (CheckUtil.isEmpty(o.sentenceId)) {
            o.sentenceId = "0";
        }
        // Only courseId and sentenceId get the empty-string guard; an empty score, listen, record
        // or created fails to parse here.
        this.id = new Integer(o.sentenceId);
        this.score = new Integer(o.score);
        this.listen = new Integer(o.listen);
        this.record = new Integer(o.record);
        // Requires a logged-in user, since it reads the id from Token's user message.
        this.studentId = Token.getInstance().userMsgModel.id;
        this.createTime = new Long(o.created);
        this.courseId = new Integer(o.courseId);


    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }


    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }


    public void setListen(int listen) {
        this.listen = listen;
    }


    public void setRecord(int record) {
        this.record = record;
    }


    public void setScore(int score) {
        this.score = score;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public int getBestScore() {
        return bestScore;
    }

    public int getBookId() {
        return bookId;
    }

    public int getListen() {
        return listen;
    }

    public int getRecord() {
        return record;
    }

    public int getScore() {
        return score;
    }

    public int getUnitId() {
        return unitId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 上次同步时间
     *
     * @return 上次同步时间
     */
    public long getSyncTime() {
        return syncTime;
    }

    /**
     * 设置同步时间
     */
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getCenterimg() {
        return centerimg;
    }

    public String getTopimage() {
        return topimage;
    }

    public void setCenterimg(String imgurl) {
        centerimg = imgurl;
    }

    public void setTopimage(String imgurl) {
        topimage = imgurl;
    }


    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getIsread() {
        return isread;
    }
}
