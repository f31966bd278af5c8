/*
 * Caches a student's wrong-answer questions as parent rows in error_bigquestion_list, each linked
 * to child rows in ErrorListSmallQuestion's table by bigid and studentid. Writers stamp the
 * logged-in student's id from Token onto each row. saveOrUpdate also deletes any row with the same
 * bigid for that student before writing. saveErrorList replaces the whole set: it clears both
 * tables for the student, then writes each parent and, through saveOrUpdate, its info children.
 * getAllList reads the parents back and reattaches their children into info, which rebuilds the
 * nested structure. Database errors are printed and swallowed rather than thrown.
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

@Table(name = "error_bigquestion_list")
public class ErrorListBigQuestion extends BaseModel {
    @Column(name = "id", isId = true, autoGen = true)
    public int id = 0;
    @Column(name = "bigid")
    private String bigid = "";
    @Column(name = "type")
    private String type = "";//大题型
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
    @Column(name = "studentid")
    private String studentid = "";

    private ErrorListBigQuestion data = null;
    private List<ErrorListBigQuestion> list = null;
    private List<ErrorListSmallQuestion> info = null;

    @Override
    public String toString() {
        return "error_bigquestion_list {" +
                "id=" + id +
                ", bigid='" + bigid + '\'' +
                ", type='" + type + '\'' +
                ", type_content='" + type_content + '\'' +
                ", score='" + score + '\'' +
                ", directions='" + directions + '\'' +
                ", taskid='" + taskid + '\'' +
                ", text='" + text + '\'' +
                ", shared_info='" + shared_info + '\'' +
                ", image='" + image + '\'' +
                ", audio='" + audio + '\'' +
                ", title='" + title + '\'' +
                ", base_url='" + base_url + '\'' +
                ", studentid='" + studentid + '\'' +
                '}';
    }

    /**
     * Overwrites studentid with the current user's id and then inserts. Unlike saveOrUpdate, it
     * removes no earlier row with the same bigid.
     */
    public static void save(ErrorListBigQuestion data) {
        try {
            data.setStudentid(Token.getInstance().userMsgModel.getId());
            BaseApplication.getInstance().dbManager.save(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveOrUpdate(ErrorListBigQuestion data) {
        try {
            // studentid is stamped before writing so that the stored row matches the delete filter
            // on a later call, which keys on the current user's id.
            data.setStudentid(Token.getInstance().userMsgModel.getId());
            //删除原有的数据
            BaseApplication.getInstance().dbManager.delete(ErrorListBigQuestion.class
                    , WhereBuilder.b("bigid", "==", data.getBigid())
                            .and("studentid", "==", Token.getInstance().userMsgModel.getId()));
            //更新数据
            BaseApplication.getInstance().dbManager.replace(data);
            // Children are written only when info is non-empty. Each child gets the parent's bigid
            // and the student's id, so ErrorListSmallQuestion.getAllList can find it again by
            // those two keys.
            if (!CheckUtil.isEmpty(data) && !CheckUtil.isEmpty(data.getInfo())) {
                for (ErrorListSmallQuestion questionsInfo : data.getInfo()) {
                    questionsInfo.setStudentid(Token.getInstance().userMsgModel.getId());
                    questionsInfo.setBigid(data.getBigid());
                    // ErrorListSmallQuestion.saveOrUpdate catches its own DbException, so a
                    // failing child neither stops this loop nor reaches the catch below.
                    ErrorListSmallQuestion.saveOrUpdate(questionsInfo);
                }
            }
        } catch (DbException e) {
            // On a database error, the parent is saved again with a plain insert that re-stamps
            // studentid. If replace was what threw, the loop never ran, so none of its children
            // are written.
            save(data);
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list leaves the stored data untouched. Otherwise everything for the current
     * student is deleted first. Example: two parents with three children each end as 2 rows here
     * and 6 in the child table, whatever was stored before.
     */
    public static void saveErrorList(List<ErrorListBigQuestion> list) {
        if (!CheckUtil.isEmpty(list)) {
            delAll();
            for (ErrorListBigQuestion data : list) {
                saveOrUpdate(data);
            }
        }

    }


    public static void delBigQuestion(String bigid) {
        try {
            BaseApplication.getInstance().dbManager.delete(ErrorListBigQuestion.class
                    , WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId())
                            .and("bigid", "==", bigid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the student's parent rows and then their child rows. If the first delete throws, the
     * child delete is skipped. Rows with another studentid stay.
     */
    public static void delAll() {
        try {
            BaseApplication.getInstance().dbManager.delete(ErrorListBigQuestion.class
                    , WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId()));
            ErrorListSmallQuestion.delAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the parent query throws. Otherwise each parent's info is replaced by a
     * separate child query on its bigid, so n parents cost n extra queries. A failed child query
     * leaves that parent's info null.
     */
    public static List<ErrorListBigQuestion> getAllList() {
        List<ErrorListBigQuestion> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(
                    Selector.from(ErrorListBigQuestion.class)
                            .where(WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId())));
            if (!CheckUtil.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    List<ErrorListSmallQuestion> smallQuestions = ErrorListSmallQuestion.getAllList(list.get(i).getBigid());
                    list.get(i).setInfo(smallQuestions);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Returns the first stored row for this student and bigid, or null when nothing matches or the
     * query fails. Unlike getAllList, it does not fill info here.
     */
    public static ErrorListBigQuestion getQuestion(String bigid) {
        List<ErrorListBigQuestion> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(
                    Selector.from(ErrorListBigQuestion.class)
                            .where(WhereBuilder.b("studentid", "==", Token.getInstance().userMsgModel.getId()).and("bigid", "==", bigid)));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return CheckUtil.isEmpty(list) ? null : list.get(0);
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

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public ErrorListBigQuestion getData() {
        return data;
    }

    public void setData(ErrorListBigQuestion data) {
        this.data = data;
    }

    public List<ErrorListSmallQuestion> getInfo() {
        return info;
    }

    public void setInfo(List<ErrorListSmallQuestion> info) {
        this.info = info;
    }

    public List<ErrorListBigQuestion> getList() {
        return list;
    }

    public void setList(List<ErrorListBigQuestion> list) {
        this.list = list;
    }

    public String getBigid() {
        return bigid;
    }

    public void setBigid(String bigid) {
        this.bigid = bigid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_content() {
        return type_content;
    }

    public void setType_content(String type_content) {
        this.type_content = type_content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDirections() {
        return directions;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShared_info() {
        return shared_info;
    }

    public void setShared_info(String shared_info) {
        this.shared_info = shared_info;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
