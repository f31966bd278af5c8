/*
 * Persists reading levels for the logged-in student in one table, split by isBookSelf: 1 marks
 * grade rows saved by saveOrUpdateGradeReadList, and 0 marks personal rows saved by
 * saveOrUpdateBookSelfList. Each level row carries a list of NewReadBook entries. These are
 * written through NewReadBook.saveOrUpdateHotReadList with type 1 for grade rows and type 3 for
 * personal rows, and removed by NewReadBook.delHotRead with the same type. Reads and deletes
 * filter on the current user's id, the appid and NetBookModel.getChooseBookId(), so a row is found
 * only if its stored values match all three. Database errors are printed and swallowed.
 */
package com.nordaza.code.model.model;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "level_readbook1")
public class LevelReadBook extends BaseModel {

    /**
     * These assignments repeat the empty-string field initialisers below. Java runs those
     * initialisers before the constructor body, so every new instance starts with empty values.
     */
    public LevelReadBook() {
        super();
        levelId = "";
        levelName = "";
        levelDescribe = "";
        studentId = "";
        curriculumId = "";
        sequence = "";
    }

    @Column(name = "id", isId = true, autoGen = true)
    private int id = 0;
    @Column(name = "levelId")
    public String levelId = "";
    @Column(name = "levelName")
    public String levelName = "";
    @Column(name = "levelDescribe")
    public String levelDescribe = "";
    @Column(name = "studentId")
    public String studentId = "";
    /**
     * 1 for grade rows, 0 for personal rows; every query and delete below filters on it.
     */
    @Column(name = "isBookSelf")
    public int isBookSelf = 0;

    @Column(name = "curriculumId")
    public String curriculumId = "";//课程id

    /**
     * The column is named sequencen, not sequence, so anything that selects by column must use
     * that name.
     */
    @Column(name = "sequencen")
    public String sequence = "";

    /**
     * Starts at -1; saveOrUpdateBookSelfList overwrites it, while grade rows keep whatever value
     * the caller's object already holds.
     */
    @Column(name = "appid")
    public int appid = -1;

    /**
     * Holds the chosen book id at save time. Lookups compare it with
     * NetBookModel.getChooseBookId(), so rows saved under another book are neither returned nor
     * deleted.
     */
    @Column(name = "current_bookid")
    public String current_bookid = "";

    private List<LevelReadBook> data = new ArrayList<LevelReadBook>();
    public List<NewReadBook> list = new ArrayList<NewReadBook>();

    /**
     * Plain insert, also used as the fallback in saveOrUpdateGradeRead; returns true even if the
     * insert throws.
     */
    public static boolean save(LevelReadBook levelReadBook) {
        try {
            BaseApplication.getInstance().dbManager.save(levelReadBook);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }

    /**
     * Upserts the level, logs each child book, then stores the children under type 1. If any step
     * throws, the level is passed to save as a plain insert. Always returns true.
     */
    public static boolean saveOrUpdateGradeRead(LevelReadBook levelReadBook, int appid) {
        try {
            BaseApplication.getInstance().dbManager.saveOrUpdate(levelReadBook);
            // Children are written only when the list has entries; otherwise existing type 1 child
            // rows are left untouched.
            if (!CheckUtil.isEmpty(levelReadBook.getList())) {
                for (int i = 0; i < levelReadBook.getList().size(); i++) {
                    Log.w("readBook" + levelReadBook.getList().get(i));
                }
                NewReadBook.saveOrUpdateHotReadList(levelReadBook.getList(), 1, appid);
            }
        } catch (Exception e) {
            try {
                ThrowableExtension.printStackTrace(e);
                LevelReadBook.save(levelReadBook);
            } catch (Exception e2) {
                LevelReadBook.save(levelReadBook);
                ThrowableExtension.printStackTrace(e2);
            }
        }
        return true;
    }

    /**
     * Marks each row as a grade row of the current user before saving. appid and current_bookid
     * are not set here, so they come from the caller's objects.
     */
    public static void saveOrUpdateGradeReadList(List<LevelReadBook> levelReadBooks, int appid) {
        if (!CheckUtil.isEmpty(levelReadBooks)) {
            for (LevelReadBook readBook : levelReadBooks) {
                readBook.setIsBookSelf(1);
                readBook.setStudentId(Token.getInstance().userMsgModel.id);
                LevelReadBook.saveOrUpdateGradeRead(readBook, appid);
            }
        }
    }

    /**
     * Returns this user's grade rows (isBookSelf 1) for the appid, the chosen book and curriculum.
     * Each row's list is filled from getGradeBookList using its levelId and type. The result is
     * null if a DbException or NullPointerException is caught, and may also be empty, so callers
     * must handle both.
     */
    public static List<LevelReadBook> getLevelReadBookList(String curriculumId, int type, int appid) {
        // Stays null if the query throws, and that null is what the caller then receives.
        List<LevelReadBook> readBooks = null;
        try {
            readBooks = BaseApplication.getInstance().dbManager
                    .findAll(Selector.from(LevelReadBook.class)
                            .where(WhereBuilder.b("studentId",
                                    "==", Token.getInstance().userMsgModel.id)
                                    .and("appid", "==", appid)
                                    .and("current_bookid", "==", NetBookModel.getChooseBookId())
                                    .and("curriculumId", "==", curriculumId)
                                    .and("isBookSelf", "==", 1)));
            if (!CheckUtil.isEmpty(readBooks)) {
                for (int i = 0; i < readBooks.size(); i++) {
                    // One NewReadBook query per level, matched by levelId, curriculum and type.
                    List<NewReadBook> readbooks = NewReadBook.getGradeBookList(readBooks.get(i).getLevelId(), curriculumId, type);
                    readBooks.get(i).setList(readbooks);
                }
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return readBooks;
    }

    /**
     * Deletes the grade rows of one curriculum for the current user, appid and chosen book, then
     * the type 1 child books for that appid and curriculum. The second step is skipped if the
     * first throws.
     */
    public static void delLevelReadList(String curriculumId, int appid) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("curriculumId", "==", curriculumId)
                    .and("studentId", "==", Token.getInstance().userMsgModel.id)
                    .and("appid", "==", appid)
                    .and("current_bookid", "==", NetBookModel.getChooseBookId())
                    .and("isBookSelf", "==", 1);
            BaseApplication.getInstance().dbManager.delete(LevelReadBook.class, whereBuilder);
            NewReadBook.delHotRead(1, appid, curriculumId);
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    ////////////////////////////////个人书/////////////////////////////////
    public static void saveOrUpdateBookSelf(LevelReadBook levelReadBook, int appid) {
        try {
            BaseApplication.getInstance().dbManager.saveOrUpdate(levelReadBook);
            if (!CheckUtil.isEmpty(levelReadBook.getList())) {
                for (int i = 0; i < levelReadBook.getList().size(); i++) {
                    levelReadBook.getList().get(i).setLevel(levelReadBook.getLevelId());
                    levelReadBook.getList().get(i).setStudentId(Token.getInstance().userMsgModel.id);
                    levelReadBook.getList().get(i).setCurrent_bookid(NetBookModel.getChooseBookId());
                }
                NewReadBook.saveOrUpdateHotReadList(levelReadBook.getList(), 3, appid);
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Sets every field that getBookSelfList and delBookSelfList filter on, so rows saved here are
     * the ones those methods find.
     */
    public static void saveOrUpdateBookSelfList(List<LevelReadBook> readBookList, int appid) {
        if (!CheckUtil.isEmpty(readBookList)) {
            for (LevelReadBook readBook : readBookList) {
                readBook.setIsBookSelf(0);
                readBook.setStudentId(Token.getInstance().userMsgModel.id);
                readBook.setAppid(appid);
                readBook.setCurrent_bookid(NetBookModel.getChooseBookId());
                LevelReadBook.saveOrUpdateBookSelf(readBook, appid);
            }
        }
    }

    /**
     * Returns the personal rows of the current user, appid and chosen book, each filled from
     * getSelfBookList(levelId, appid). Returns null if a DbException is caught. Unlike
     * getLevelReadBookList, it does not catch NullPointerException, which reaches the caller.
     */
    public static List<LevelReadBook> getBookSelfList(int appid) {
        List<LevelReadBook> readBooks = null;
        try {
            readBooks = BaseApplication.getInstance().dbManager
                    .findAll(Selector.from(LevelReadBook.class)
                            .where(WhereBuilder.b("studentId",
                                    "==", Token.getInstance().userMsgModel.id)
                                    .and("appid", "==", appid)
                                    .and("current_bookid", "==", NetBookModel.getChooseBookId())
                                    .and("isBookSelf", "==", 0)));
            if (!CheckUtil.isEmpty(readBooks)) {
                for (int i = 0; i < readBooks.size(); i++) {
                    List<NewReadBook> readbooks = NewReadBook.getSelfBookList(readBooks.get(i).getLevelId(), appid);
                    readBooks.get(i).setList(readbooks);
                }
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return readBooks;
    }

    public static void delBookSelfList(int appid) {
        try {
            //删除本地数据
            BaseApplication.getInstance().dbManager.delete(LevelReadBook.class,
                    WhereBuilder.b("isBookSelf", "==", 0)
                            .and("appid", "==", appid)
                            .and("current_bookid", "==", NetBookModel.getChooseBookId())
                            .and("studentId", "==", Token.getInstance().userMsgModel.id));
            // Child books are removed by type 3 and appid only, with no curriculum argument.
            NewReadBook.delHotRead(3, appid);
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Labels the sequence value as sequencen, matching its column name.
     */
    public String toString() {
        return "level_readbook1{" +
                "id=" + id +
                ",levelId='" + levelId + "\'" +
                ", levelName='" + levelName + '\'' +
                ", levelDescribe='" + levelDescribe + '\'' +
                ", studentId='" + studentId + '\'' +
                ", isBookSelf=" + isBookSelf +
                ", curriculumId='" + curriculumId + "\'" +
                ", appid=" + appid +
                ", current_bookid='" + current_bookid + '\'' +
                ", sequencen='" + sequence + '\'' +
                '}';
    }

    public void setCurrent_bookid(String current_bookid) {
        this.current_bookid = current_bookid;
    }

    public String getCurrent_bookid() {
        return current_bookid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public List<LevelReadBook> getData() {
        return data;
    }

    public void setData(List<LevelReadBook> data) {
        this.data = data;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public List<NewReadBook> getList() {
        return list;
    }

    public void setList(List<NewReadBook> list) {
        this.list = list;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelDescribe() {
        return levelDescribe;
    }

    public void setLevelDescribe(String levelDescribe) {
        this.levelDescribe = levelDescribe;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getIsBookSelf() {
        return isBookSelf;
    }

    public void setIsBookSelf(int isBookSelf) {
        this.isBookSelf = isBookSelf;
    }

}
