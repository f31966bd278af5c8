/*
 * Stores the child questions of a wrong-answer parent in error_smallquestion, each keyed by bigid,
 * smallid and studentid. Rows usually arrive from ErrorListBigQuestion.saveOrUpdate, which stamps
 * studentid and bigid before calling saveOrUpdate here; this class never stamps them itself. Every
 * read and delete filters on the logged-in student's id from Token, so a row saved under a
 * different studentid does not match them. Database errors are printed and swallowed, and query
 * results stay null when the query fails.
 */
package com.nordaza.code.model.newhomework;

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

@Table(name = "error_smallquestion")
public class ErrorListSmallQuestion extends BaseModel {
    @Column(name = "id", isId = true, autoGen = true)
    public int id = 0;
    /**
     * Unlike studentid, these fields start as null. Getters return null for any field that was
     * never set, and toString prints it as "null".
     */
    @Column(name = "useranswer")
    private String useranswer;
    @Column(name = "smallid")
    private String smallid;
    @Column(name = "question_id")
    private String question_id;
    @Column(name = "question")
    private String question;
    @Column(name = "choose")
    private String choose;
    @Column(name = "answer")
    private String answer;
    @Column(name = "score")
    private String score;
    @Column(name = "order")
    private String order;
    @Column(name = "status")
    private String status;
    @Column(name = "bigid")
    private String bigid;
    @Column(name = "studentid")
    private String studentid = "";
    @Override
    public String toString() {
        return "error_smallquestion {" +
                "id=" + id +
                ", useranswer='" + useranswer + '\'' +
                ", smallid='" + smallid + '\'' +
                ", question_id='" + question_id + '\'' +
                ", question='" + question + '\'' +
                ", choose='" + choose + '\'' +
                ", answer='" + answer + '\'' +
                ", score='" + score + '\'' +
                ", order='" + order + '\'' +
                ", status='" + status + '\'' +
                ", bigid='" + bigid + '\'' +
                ", studentid='" + studentid + '\'' +
                '}';
    }

    public static void save(ErrorListSmallQuestion data) {
        try {
            BaseApplication.getInstance().dbManager.save(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete matches the data's bigid and smallid but the current user's id rather than
     * data.getStudentid(). The two agree only when the caller has stamped studentid, as
     * ErrorListBigQuestion.saveOrUpdate does. replace then writes the row.
     */
    public static void saveOrUpdate(ErrorListSmallQuestion data) {
        try {
            //删除原有的数据
            BaseApplication.getInstance().dbManager.delete(ErrorListSmallQuestion.class
                    , WhereBuilder.b("bigid", "==", data.getBigid())
                            .and("studentid", "==", Token.getInstance().userMsgModel.getId())
                            .and("smallid","==",data.getSmallid())
            );
            //更新数据
            BaseApplication.getInstance().dbManager.replace(data);
        } catch (DbException e) {
            // Falls back to a plain insert when the delete or replace throws. That insert's own
            // errors are only printed.
            save(data);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it deletes every child row of the current
     * student under any bigid before writing each item. Example: a list holding only one parent's
     * children also wipes the stored children of all other parents.
     */
    public static void saveSmallQuestionList(List<ErrorListSmallQuestion> list) {
        if (!CheckUtil.isEmpty(list)) {
            delAll();
            for (ErrorListSmallQuestion data : list) {
                saveOrUpdate(data);
            }
        }

    }

    /**
     * Matches on smallid alone within the student, so when several parents share a smallid, the
     * rows under all of them are removed.
     */
    public static void delSmallQuestion(String smallid) {
        try {
            BaseApplication.getInstance().dbManager.delete(ErrorListSmallQuestion.class
                    , WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId())
                            .and("smallid", "==", smallid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * ErrorListBigQuestion.delAll calls this after deleting the student's parent rows, so the
     * child rows don't outlive them.
     */
    public static void delAll() {
        try {
            BaseApplication.getInstance().dbManager.delete(ErrorListSmallQuestion.class
                    , WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the student's children under one bigid. ErrorListBigQuestion.getAllList uses it to
     * fill each parent's info, and it returns null when the query fails.
     */
    public static List<ErrorListSmallQuestion> getAllList(String bigid) {
        List<ErrorListSmallQuestion> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(
                    Selector.from(ErrorListSmallQuestion.class)
                            .where(WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId())
                                    .and("bigid","==",bigid)));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The studentid and bigid conditions go into the WhereBuilder, and the smallid condition is
     * added through the Selector. Returns the first match, or null when there is none or the query
     * fails.
     */
    public static ErrorListSmallQuestion getQuestion(String bigid ,String smallid) {
        List<ErrorListSmallQuestion> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(
                    Selector.from(ErrorListSmallQuestion.class)
                            .where(WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId()).and("bigid", "==", bigid))
                            .and("smallid","==",smallid));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return CheckUtil.isEmpty(list) ? null : list.get(0);
    }

    public String getBigid() {
        return bigid;
    }

    public void setBigid(String bigid) {
        this.bigid = bigid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getUseranswer() {
        return useranswer;
    }

    public void setUseranswer(String useranswer) {
        this.useranswer = useranswer;
    }

    public String getSmallid() {
        return smallid;
    }

    public void setSmallid(String smallid) {
        this.smallid = smallid;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
