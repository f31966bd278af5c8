/*
 * Stores homework big questions locally and also models the reply, using the volley db annotations
 * to map fields to the bigquestion table. Reads go through getList, which loads matching rows in
 * id order and attaches each row's small questions of the same iswrong kind. Writes go through
 * saveOrUpdate, which deletes the matching big-question row, optionally clears its small
 * questions, inserts the row again and saves each small question stamped with the parent's keys.
 * Wrong-question reads, writes and deletes all key on the current user's id from Token.
 */
package com.nordaza.code.model.homework;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

/**
 * 作业的大题（task/subjectlist、task/errorlist 的返回：data.base_url，data.list 为大题，每题 info 为小题）。
 * 本地按 taskid、studentId、iswrong 保存；小题存在 SmallQuestion 中，以 workid = taskid、question_id = bigid 关联，
 * iswrong 与大题相同：0 作业，1 错题，2 错题类型二（服务器的错题原样）。
 */
@Table(name = "bigquestion")
public class BigQuestion extends BaseModel {
    @Column(name = "id", isId = true, autoGen = true)
    public int id = 0;
    @Column(name = "bigid")
    private String bigid = "";
    @Column(name = "type")
    private String type = "";//大题型 1填空 2判断 3选择 4连线 5纠错 6问答
    @Column(name = "type_content")
    private String type_content = "";
    @Column(name = "score")
    private String score = "";
    @Column(name = "directions")
    private String directions = "";//描述
    @Column(name = "taskid")
    private String taskid = "";
    @Column(name = "text")
    private String text = "";
    @Column(name = "shared_info")
    private String shared_info = "";
    @Column(name = "image")
    private String image = "";
    @Column(name = "audio")
    private String audio = "";
    @Column(name = "title")
    private String title = "";
    @Column(name = "base_url")
    private String base_url = "";//基本地址
    @Column(name = "bookname")
    private String bookname = "";
    @Column(name = "updated")
    private String updated = "";
    @Column(name = "studentId")
    public String studentId = "";
    @Column(name = "iswrong")
    private int iswrong = 0;//0作业，1错题，2错题类型二

    public BigQuestion data = null;
    public List<BigQuestion> list = null;
    public List<SmallQuestion> info = null;

    /**
     * 作业的大题（含小题），查询出错时返回 null
     */
    public static List<BigQuestion> getAllList(String taskId, String studentId) {
        // Reads only homework rows (iswrong 0) for the given task and student, so wrong-question
        // rows of the same task are left out.
        return getList(WhereBuilder.b("taskid", "==", taskId).and("studentId", "==", studentId).and("iswrong", "==", 0));
    }

    /**
     * 当前用户的错题（含小题）
     */
    public static List<BigQuestion> getWrongAllList() {
        // The student filter is the current user's id from Token rather than a parameter, so the
        // result follows whoever is logged in.
        return getList(WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.getId()).and("iswrong", "==", 1));
    }

    /**
     * 当前用户的错题类型二（含小题）
     */
    public static List<BigQuestion> getWrongAllListTypeTwo() {
        return getList(WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.getId()).and("iswrong", "==", 2));
    }

    /**
     * Shared loader: returns null when the query throws; otherwise it returns the rows in id
     * order, each with info reloaded from SmallQuestion.
     */
    private static List<BigQuestion> getList(WhereBuilder where) {
        List<BigQuestion> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(BigQuestion.class).where(where).orderBy("id"));
            if (!CheckUtil.isEmpty(list)) {
                for (BigQuestion bq : list) {
                    // The small-question query must match the big question's kind; otherwise
                    // homework answers and wrong-question copies of the same task would mix.
                    if (bq.iswrong == 1) {
                        bq.info = SmallQuestion.getWrongAllList(bq.taskid, bq.bigid, bq.studentId);
                    } else if (bq.iswrong == 2) {
                        bq.info = SmallQuestion.getWrongAllListTypeTwo(bq.taskid, bq.bigid, bq.studentId);
                    } else {
                        bq.info = SmallQuestion.getAllList(bq.taskid, bq.bigid, bq.studentId);
                    }
                }
            }
        } catch (DbException e) {
            // Errors are only printed, so a failed query reaches callers as a null result rather
            // than as an exception.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存所有大题和小题
     */
    public static void saveAllList(boolean isNew, List<BigQuestion> list) {
        if (!CheckUtil.isEmpty(list)) {
            for (BigQuestion bq : list) {
                saveOrUpdate(isNew, bq);
            }
        }
    }

    /**
     * 按 bigid、taskid、studentId、iswrong 替换保存的大题，再保存它的小题（小题带上大题的 studentId、taskid、iswrong）。
     * isNew 为 true（服务器的新数据）时先删除这道大题原来保存的小题。
     */
    public static void saveOrUpdate(boolean isNew, BigQuestion data) {
        try {
            // Deleting and then inserting makes the four keys act as a unique key. Saving the same
            // bigid, taskid, studentId and iswrong again leaves one row, while a different iswrong
            // keeps its own row.
            BaseApplication.getInstance().dbManager.delete(BigQuestion.class,
                    WhereBuilder.b("bigid", "==", data.bigid).and("taskid", "==", data.taskid)
                            .and("studentId", "==", data.studentId).and("iswrong", "==", data.iswrong));
            // When isNew is false the stored small questions are not cleared first, so what
            // happens to them depends only on SmallQuestion.saveOrUpdate.
            if (isNew) {
                BaseApplication.getInstance().dbManager.delete(SmallQuestion.class,
                        WhereBuilder.b("question_id", "==", data.bigid).and("workid", "==", data.taskid)
                                .and("studentId", "==", data.studentId).and("iswrong", "==", data.iswrong));
            }
            // 同一对象也会以另一种 iswrong 保存，id 置 0 让数据库重新编号，不覆盖别的行
            data.id = 0;
            BaseApplication.getInstance().dbManager.replace(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Small questions are saved even if the big-question write failed, because this loop sits
        // outside the try.
        if (!CheckUtil.isEmpty(data.info)) {
            for (SmallQuestion sq : data.info) {
                // Each small question takes the parent's keys so that getList can find it again:
                // workid is set to the taskid, and id is reset so the database assigns a new one.
                sq.setStudentId(data.studentId);
                sq.setWorkid(data.taskid);
                sq.setIswrong(data.iswrong);
                sq.setId(0);
                SmallQuestion.saveOrUpdate(sq);
            }
        }
    }

    /**
     * 保存为当前用户的错题
     */
    public static void saveErrorList(List<BigQuestion> list) {
        saveWrongList(list, 1);
    }

    /**
     * 保存为当前用户的错题类型二
     */
    public static void saveErrorQuestionList(List<BigQuestion> list) {
        saveWrongList(list, 2);
    }

    /**
     * Stamps each big question with the current user and the given kind before saving, overwriting
     * whatever studentId and iswrong the reply carried. isNew is always true here, so the old
     * small questions of each question are cleared.
     */
    private static void saveWrongList(List<BigQuestion> list, int iswrong) {
        if (!CheckUtil.isEmpty(list)) {
            for (BigQuestion bq : list) {
                bq.setStudentId(Token.getInstance().userMsgModel.getId());
                bq.setIswrong(iswrong);
                saveOrUpdate(true, bq);
            }
        }
    }

    /**
     * 删除当前用户的错题
     */
    public static void delWrongAll() {
        delWrong(1);
    }

    /**
     * 删除当前用户的错题类型二
     */
    public static void delWrongAllTypeTwo() {
        delWrong(2);
    }

    /**
     * Removes all rows of this kind for the current user, then asks SmallQuestion to remove its
     * rows of the same kind; the second step runs even if the first one throws.
     */
    private static void delWrong(int iswrong) {
        try {
            BaseApplication.getInstance().dbManager.delete(BigQuestion.class,
                    WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.getId()).and("iswrong", "==", iswrong));
        } catch (DbException e) {
            e.printStackTrace();
        }
        SmallQuestion.delErrorSmallQuestion(iswrong);
    }

    /**
     * 删除一个作业保存的大题和小题
     */
    public static void deleteTask(String taskId, String studentId) {
        // Only homework rows (iswrong 0) are removed, so the user's wrong-question copies of the
        // same task survive. Both deletes share one try, so a failure in the first skips the
        // second.
        try {
            BaseApplication.getInstance().dbManager.delete(BigQuestion.class,
                    WhereBuilder.b("taskid", "==", taskId).and("studentId", "==", studentId).and("iswrong", "==", 0));
            BaseApplication.getInstance().dbManager.delete(SmallQuestion.class,
                    WhereBuilder.b("workid", "==", taskId).and("studentId", "==", studentId).and("iswrong", "==", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public BigQuestion getData() {
        return data;
    }

    public List<BigQuestion> getList() {
        return list;
    }

    public List<SmallQuestion> getInfo() {
        return info;
    }

    public void setInfo(List<SmallQuestion> info) {
        this.info = info;
    }

    public List<SmallQuestion> getSmallQuestions() {
        return info;
    }

    public int getSmallQuestionNum() {
        // Gives 0 for a null or empty info list, so callers need no null check.
        return CheckUtil.isEmpty(info) ? 0 : info.size();
    }

    public String getBigid() {
        return bigid;
    }

    public String getType() {
        return type;
    }

    public String getType_content() {
        return type_content;
    }

    public String getDirections() {
        return directions;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getText() {
        return text;
    }

    public String getShared_info() {
        return shared_info;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getBookname() {
        return bookname;
    }

    public String getUpdated() {
        return updated;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setIswrong(int iswrong) {
        this.iswrong = iswrong;
    }
}
