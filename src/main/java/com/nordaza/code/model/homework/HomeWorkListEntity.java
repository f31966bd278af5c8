/*
 * Stores homework rows in the SQLite table homeworklist through the annotated fields, and offers
 * static helpers that read, insert, update and delete those rows through BaseApplication's
 * dbManager. Most queries are limited to the logged-in user by comparing studentId with Token's
 * userMsgModel id, and then by bookID, appid, munit_id and type, where type 0 marks synchronized
 * practice and type 1 marks teacher homework. Two families of helpers sit side by side: one is
 * scoped by HomeWorkBookModel.getBookId() and the Ikb family by NetBookModel.getChooseBookId().
 * The save-or-update helpers first look up a matching stored row and copy its id onto the incoming
 * entity, so that dbManager.saveOrUpdate rewrites that row. Rows with taskid "-1" hold error-book
 * data.
 */
package com.nordaza.code.model.homework;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.tools.DbTools;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.BookDB.HomeWorkBookModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * =======作业列表
 */
@Table(name = "homeworklist")
public class HomeWorkListEntity extends BaseModel {
    @Column(name = "id", isId = true, autoGen = true)
    public int id = 0;// 自增ID
    @Column(name = "taskid")
    public String taskid = "";// 作业id
    @Column(name = "name")
    public String name = "";// 作业名字，是哪次作业
    @Column(name = "studentId")
    public String studentId = "";// 用户id
    @Column(name = "bookID")
    public String bookID = "";
    /**
     * Defaults to 1, so a newly built entity counts as new for selectIsNew and isShowNew until it
     * is set to 0.
     */
    @Column(name = "isNew")
    public int isNew = 1;//是否是新作业  1：是 0：否
    @Column(name = "count_done")
    public String count_done = "";//已做几套
    /**
     * getIsDoWork and getIsDoWorkReDo treat only the exact string "1" as done; an empty string or
     * any other value means not done.
     */
    @Column(name = "has_done")
    public String has_done = "";//该套作业是否已经做过 1:是 0:否
    @Column(name = "correct")
    public String correct = "";//正确率
    @Column(name = "teacher")
    public String teacher = "";
    @Column(name = "count_all")
    public String count_all = "";//共有几套
    @Column(name = "small_count")
    public String small_count = "";//小题数量
    @Column(name = "month")
    public String month = "";
    @Column(name = "chooseItem")
    public int chooseItem = 0;
    @Column(name = "chooseSubItem")
    public int chooseSubItem = 0;
    /**
     * getAllList reads only rows where this is the empty string, while the unit-scoped queries and
     * lookups compare it with a specific value.
     */
    @Column(name = "munit_id")
    private String munit_id = "";
    /**
     * The practice queries compare this with HomeWorkBookModel.getBookId() and the Ikb queries
     * compare it with NetBookModel.getChooseBookId(), each turned into a string.
     */
    @Column(name = "appid")
    private String appid = "";
    @Column(name = "iswrongquestion")
    public int iswrongquestion = 0;
    @Column(name = "member_id")
    public String member_id = "";
    @Column(name = "updated")
    public String updated = "";
    @Column(name = "score")
    public String score = "";//得分
    /**
     * Practice queries filter on 0 and teacher queries on 1, but getOnePracticeDataIkb matches
     * whatever type the passed entity carries.
     */
    @Column(name = "type")
    public int type = 0;//0：同步练习  1：老师作业
    public List<HomeWorkListEntity> list = null;
    public List<HomeWorkListEntity> data = null;

    @Override
    public String toString() {
        // Lists every mapped field, including the private munit_id and appid, but leaves out list
        // and data.
        String string = "homeworklist{id=" + id +
                "taskid='" + taskid + "'" +
                "name='" + name + "'" +
                "studentId='" + studentId + "'" +
                "bookID='" + bookID + "'" +
                "isNew=" + isNew +
                "count_done='" + count_done + "'" +
                "has_done='" + has_done + "'" +
                "correct='" + correct + "'" +
                "teacher='" + teacher + "'" +
                "count_all='" + count_all + "'" +
                "small_count='" + small_count + "'" +
                "month='" + month + "'" +
                "munit_id='" + munit_id + "'" +
                "appid='" + appid + "'" +
                "chooseItem=" + chooseItem + "" +
                "chooseSubItem=" + chooseSubItem + "" +
                "iswrongquestion=" + iswrongquestion +
                "member_id='" + member_id + "'" +
                "updated='" + updated + "'" +
                "score='" + score + "'" +
                "type=" + type + "}";

        return string;
    }

    // 初始化表格
    public static void initTable(DbTools db) {
        // Dropping before creating throws away every stored row for all users, so the table comes
        // back empty with the current column layout. Any failure is only printed.
        try {
            db.dropTable(HomeWorkListEntity.class);
            db.createTableIfNotExist(HomeWorkListEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回所有的作业列表
     */
    public static List<HomeWorkListEntity> getAllList() {
        List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
        try {
            // Book-level list for the current user. bookID comes from
            // HomeWorkBookModel.getBookId() as a string and munit_id must be empty, which excludes
            // unit-level rows. If the query throws, the empty list created above is returned.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("bookID", "==", "" + HomeWorkBookModel.getBookId()).and("studentId", "==", Token.getInstance().userMsgModel.id).and("munit_id", "==", ""))
                    );
            list = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 返回所有的作业列表
     */
    public static List<HomeWorkListEntity> getunitAllList(String bookID, String munitid, String studentI) {
        List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
        try {
            // Same query shape as getAllList, but every filter value comes from the caller,
            // including the student id, so it does not depend on the logged-in user.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                            .where(WhereBuilder.b("bookID", "==", bookID).and("studentId", "==", studentI).and("munit_id", "==", munitid))
            );
            list = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 通过作业id返回作业
     */
    public static List<HomeWorkListEntity> selectOne(String taskid) {
        List<HomeWorkListEntity> entity = new ArrayList<HomeWorkListEntity>();
        try {
            // Matches by current user and taskid only, with no book or type filter, so rows from
            // different books or types that share a taskid all come back. Only DbException is
            // caught; when it occurs the empty list above is returned.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.id)).and("taskid", "==", taskid));
            return temp;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 通过作业id返回作业单元练习卷
     */
    public static List<HomeWorkListEntity> selectOne(String taskid, String munit_i) {
        List<HomeWorkListEntity> entity = new ArrayList<HomeWorkListEntity>();
        try {
            // Adds munit_id to the filters of the single-argument overload, narrowing the result
            // to one unit's papers.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.id)).and("taskid", "==", taskid).and("munit_id", "==", munit_i));
            return temp;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 数据库中新添一条纪录
     */

    public static void save(HomeWorkListEntity homeWorkListEntity) {
        try {
            // Plain insert with no lookup. The save-or-update helpers also fall back to it when
            // their update path throws.
            BaseApplication.getInstance().dbManager.save(homeWorkListEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有作业表格
     */
    public static void deleteAll() {
        try {
            // Removes the rows of every user, not just those of the logged-in one.
            BaseApplication.getInstance().dbManager.deleteAll(HomeWorkListEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除当前用户的指定作业
     */
    public static void deleteOne(String taskid) {
        try {
            // Deletes every row of the current user with this taskid, whatever its book, unit or
            // type.
            BaseApplication.getInstance().dbManager.delete(HomeWorkListEntity.class,
                    WhereBuilder.b("taskid", "==", taskid).and("studentId", "==", Token.getInstance().userMsgModel.id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 无记录时存储一条作业信息,有记录时修改一条作业信息
     */
    public static boolean saveOrUpdate(HomeWorkListEntity homeWorkListEntity) {
        try {
            // Uses the practice lookup, so an existing row is found only when taskid, bookID,
            // munit_id, type 0 and an appid equal to the current HomeWorkBookModel book id all
            // match. Otherwise the id stays as it is and the entity is written as given.
            if (!CheckUtil.isEmpty(homeWorkListEntity)) {
                HomeWorkListEntity tempEntity = getOnePracticeData(homeWorkListEntity);
                if (!CheckUtil.isEmpty(tempEntity)) {
                    // Copying the stored id makes dbManager.saveOrUpdate rewrite that row instead
                    // of adding a second one for the same task.
                    homeWorkListEntity.setId(tempEntity.getId());
                }
                BaseApplication.getInstance().dbManager.saveOrUpdate(homeWorkListEntity);
            }
        } catch (Exception e) {
            // On any exception the entity is inserted as a new row through save, and any failure
            // there is only printed.
            save(homeWorkListEntity);
            e.printStackTrace();
        }

        // The result is true on every path, so callers cannot use it to detect a failed write.
        return true;
    }

    /**
     * 判断作业是不是新作业
     */
    public static boolean selectIsNew(String taskid) {
        try {
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.id).and("taskid", "==", taskid)));
            // Only the first matching row is checked. No row gives false, and so does a
            // DbException.
            HomeWorkListEntity entity = CheckUtil.isEmpty(temp) ? null : temp.get(0);
            if (CheckUtil.isEmpty(entity)) {
                return false;
            } else {
                return entity.getIsNew() == 1;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断作业中是否有新作业
     */
    public static boolean isShowNew() {
        try {
            List<HomeWorkListEntity> list = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.id)));
            // An empty result for the user counts as having new homework, for example right after
            // initTable or deleteAll.
            if (CheckUtil.isEmpty(list)) {
                return true;
            }
            // Stops at the first row whose isNew is 1. The method returns false only when rows
            // exist and none has isNew 1, or when the query throws DbException.
            for (HomeWorkListEntity hm : list) {
                if (hm.getIsNew() == 1) {
                    return true;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新同步练习的作业数据信息
     */
    public static boolean saveOrUpdatePracticeData(HomeWorkListEntity homeWorkListEntity) {
        try {
            if (!CheckUtil.isEmpty(homeWorkListEntity)) {
                // Same lookup-then-write steps as saveOrUpdate, so both methods treat the same set
                // of rows as already stored.
                HomeWorkListEntity tempEntity = getOnePracticeData(homeWorkListEntity);
                if (!CheckUtil.isEmpty(tempEntity)) {
                    homeWorkListEntity.setId(tempEntity.getId());
                }
                BaseApplication.getInstance().dbManager.saveOrUpdate(homeWorkListEntity);
            }
        } catch (Exception e) {
            save(homeWorkListEntity);
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 获取同步练习的作业数据信息
     */
    public static HomeWorkListEntity getOnePracticeData(HomeWorkListEntity entity) {
        HomeWorkListEntity tempEntity = null;
        try {
            // All six conditions must hold. appid is compared with the current HomeWorkBookModel
            // book id, while bookID and munit_id come from the passed entity.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("taskid", "==", entity.getTaskid())
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("appid", "==", "" + HomeWorkBookModel.getBookId())
                            .and("type", "==", 0)//同步练习
                            .and("bookID", "==", entity.getBookID())
                            .and("munit_id", "==", entity.getMunit_id())));
            if (!CheckUtil.isEmpty(temp)) {
                // When several rows match, the last one in the returned list is used. For example,
                // if ids 4 and 9 come back in that order, the caller copies id 9.
                tempEntity = temp.get(temp.size() - 1);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return tempEntity;
    }

    // 返回所有的同步练习列表
    public static List<HomeWorkListEntity> getPracticeList(String bookID, String munitid, String studentI) {
        List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
        try {
            // Unlike getunitAllList, this also requires type 0 and an appid equal to the current
            // HomeWorkBookModel book id. It sorts by id, passing false as the second argument of
            // orderBy.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("bookID", "==", bookID).and("studentId", "==", studentI).and("munit_id", "==", munitid).and("type", "==", 0).and("appid", "==", "" + HomeWorkBookModel.getBookId())
                    ).orderBy("id", false));
            list = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除登录用户所有老师作业
     */
    public static void delTeacherHomeworkDataWYYZY() {
        try {
            // Scoped to the HomeWorkBookModel book and the current user. Practice rows (type 0)
            // are kept.
            BaseApplication.getInstance().dbManager.delete(HomeWorkListEntity.class,
                    WhereBuilder.b("bookID", "==", "" + HomeWorkBookModel.getBookId())
                            .and("type", "==", 1).and("studentId", "==", Token.getInstance().userMsgModel.id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 获取老师作业数据信息
    public static List<HomeWorkListEntity> getTeacherList() {
        List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
        try {
            // Teacher rows for the current HomeWorkBookModel book, across all units and appid
            // values. A failed query yields the empty list created above.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("bookID", "==", "" + HomeWorkBookModel.getBookId()).and("type", "==", 1).and("studentId", "==", Token.getInstance().userMsgModel.id))
                    );
            list = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新老师作业数据
     */
    public static boolean saveOrUpdateTeacherData(HomeWorkListEntity homeWorkListEntity) {
        try {
            if (!CheckUtil.isEmpty(homeWorkListEntity)) {
                // The lookup uses getOneTeacherHomeworkData, which ignores munit_id and appid, so
                // a teacher row is matched by taskid, bookID, type 1 and user alone.
                HomeWorkListEntity tempEntity = getOneTeacherHomeworkData(homeWorkListEntity);
                if (!CheckUtil.isEmpty(tempEntity)) {
                    homeWorkListEntity.setId(tempEntity.getId());
                }
                BaseApplication.getInstance().dbManager.saveOrUpdate(homeWorkListEntity);
            }
        } catch (Exception e) {
            save(homeWorkListEntity);
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 获取老师作业数据
     */
    public static HomeWorkListEntity getOneTeacherHomeworkData(HomeWorkListEntity entity) {
        HomeWorkListEntity tempEntity = null;
        try {
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("taskid", "==", entity.getTaskid())
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("type", "==", 1)//老师作业
                            .and("bookID", "==", entity.getBookID())));

            if (!CheckUtil.isEmpty(temp)) {
                // The last matching row wins, as in getOnePracticeData. The result is null when
                // nothing matches or when a DbException occurs.
                tempEntity = temp.get(temp.size() - 1);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return tempEntity;
    }

    /*=======================以下是错题本的操作=====================================*/
    public static HomeWorkListEntity getErrorData(String bigid) {
        List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
        try {
            // Error-book rows use taskid "-1" and store the passed id in bookID. Only the first
            // match is returned, and null comes back when there is none or the query throws.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("taskid", "==", "-1")
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("bookID", "==", bigid)));
            list = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CheckUtil.isEmpty(list) ? null : list.get(0);
    }

    /**
     * 更新叶子结点错题的作业信息
     */
    public static boolean saveOrUpdateErrorListData(HomeWorkListEntity homeWorkListEntity) {
        try {
            // Every row for this taskid, bookID and user is deleted first, whatever its type or
            // unit. replace then writes one row, so repeated calls do not pile up copies.
            BaseApplication.getInstance().dbManager.delete(HomeWorkListEntity.class,
                    WhereBuilder.b("taskid", "==", homeWorkListEntity.getTaskid())
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("bookID", "==", homeWorkListEntity.getBookID()));

            // replace receives the entity with whatever id it already carries. If delete or
            // replace throws, the catch below inserts the entity again with save.
            BaseApplication.getInstance().dbManager.replace(homeWorkListEntity);
        } catch (Exception e) {
            save(homeWorkListEntity);
            e.printStackTrace();
        }

        return true;
    }

    /*=======================以上是错题本的操作=====================================*/

    /*=======================以下是爱课本和老师的操作=====================================*/
    // 返回所有的同步练习列表
    public static List<HomeWorkListEntity> getPracticeListIkb(String bookID, String munitid, String studentI) {
        List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
        try {
            // Ikb variant of getPracticeList. appid comes from NetBookModel.getChooseBookId() and
            // no ordering is applied.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("bookID", "==", bookID)
                                    .and("type", "==", 0).and("studentId", "==", studentI).and("munit_id", "==", munitid)
                    ).and("appid", "==", "" + NetBookModel.getChooseBookId())
            );
            list = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新作业数据
     */
    public static boolean saveOrUpdatePracticeDataIkb(HomeWorkListEntity homeWorkListEntity) {
        try {

            if (!CheckUtil.isEmpty(homeWorkListEntity)) {
                // The lookup matches the entity's own type, so both practice and teacher rows can
                // be updated through this method.
                HomeWorkListEntity tempEntity = getOnePracticeDataIkb(homeWorkListEntity);
                if (!CheckUtil.isEmpty(tempEntity)) {
                    homeWorkListEntity.setId(tempEntity.getId());
                }
                BaseApplication.getInstance().dbManager.saveOrUpdate(homeWorkListEntity);
            }
        } catch (Exception e) {
            save(homeWorkListEntity);
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 获取作业数据信息
     * type 用来判断
     */
    public static HomeWorkListEntity getOnePracticeDataIkb(HomeWorkListEntity entity) {
        HomeWorkListEntity tempEntity = null;
        try {
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("taskid", "==", entity.getTaskid())
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("appid", "==", "" + NetBookModel.getChooseBookId())
                            .and("bookID", "==", entity.getBookID())
                            .and("type", "==", entity.getType())
                            .and("munit_id", "==", entity.getMunit_id())));
            if (!CheckUtil.isEmpty(temp)) {
                // As in the other lookups, the last matching row is returned. The result is null
                // when nothing matches or a DbException occurs.
                tempEntity = temp.get(temp.size() - 1);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return tempEntity;
    }

    /**
     * 删除登录用户所有老师作业
     */
    public static void delUsersTeacherHomeworkIkb() {
        try {
            // Matches teacher rows by bookID, while delUsersPracticeHomeworkIkb matches practice
            // rows by appid. Both compare against NetBookModel.getChooseBookId().
            BaseApplication.getInstance().dbManager.delete(HomeWorkListEntity.class,
                    WhereBuilder.b("bookID", "==", "" + NetBookModel.getChooseBookId())
                            .and("type", "==", 1)
                            .and("studentId", "==", Token.getInstance().userMsgModel.id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除登录用户所有同步练习作业
     */
    public static void delUsersPracticeHomeworkIkb() {
        try {
            // Teacher rows, and practice rows whose appid belongs to another book, are left in
            // place.
            BaseApplication.getInstance().dbManager.delete(HomeWorkListEntity.class,
                    WhereBuilder.b("appid", "==", "" + NetBookModel.getChooseBookId())
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("type", "==", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 获取所有老师作业数据信息
    public static List<HomeWorkListEntity> getTeacherListIkb() {
        List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
        try {
            // Ikb counterpart of getTeacherList, keyed on NetBookModel.getChooseBookId() and the
            // current user.
            List<HomeWorkListEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkListEntity.class)
                    .where(WhereBuilder.b("bookID", "==", "" + NetBookModel.getChooseBookId()).and("type", "==", 1).and("studentId", "==", Token.getInstance().userMsgModel.id))
                    );
            list = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /*=======================以上是爱课本和老师的操作=====================================*/

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getIswrongquestion() {
        return iswrongquestion;
    }

    public void setIswrongquestion(int iswrongquestion) {
        this.iswrongquestion = iswrongquestion;
    }

    public void setSmall_count(String small_count) {
        this.small_count = small_count;
    }

    public String getSmall_count() {
        return small_count;
    }

    public int getChooseItem() {
        return chooseItem;
    }

    public void setChooseItem(int chooseItem) {
        this.chooseItem = chooseItem;
    }

    public int getChooseSubItem() {
        return chooseSubItem;
    }

    public void setChooseSubItem(int chooseSubItem) {
        this.chooseSubItem = chooseSubItem;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<HomeWorkListEntity> getList() {
        return list;
    }

    public void setList(List<HomeWorkListEntity> list) {
        this.list = list;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public List<HomeWorkListEntity> getData() {
        return data;
    }

    public void setData(List<HomeWorkListEntity> data) {
        this.data = data;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getMunit_id() {
        return munit_id;
    }

    public void setMunit_id(String munit_id) {
        this.munit_id = munit_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getCount_all() {
        return count_all;
    }

    public void setCount_all(String count_all) {
        this.count_all = count_all;
    }

    public String getCount_done() {
        return count_done;
    }

    public void setCount_done(String count_done) {
        this.count_done = count_done;
    }

    public String getHas_done() {
        return has_done;
    }

    public void setHas_done(String has_done) {
        this.has_done = has_done;
    }

    /**
     * 该作业是否已做过
     */
    public boolean getIsDoWork() {
        // compareTo returns 0 only for equal strings, so only exactly "1" gives true. An empty
        // has_done gives false before compareTo is reached.
        return CheckUtil.isEmpty(has_done) ? false : (has_done.compareTo("1") == 0);
    }

    /**
     * 该作业是否已做过，已标记为复做时返回 false
     */
    public boolean getIsDoWorkReDo() {
        // The preference key joins a fixed prefix, the taskid and the current user id with no
        // separator. For example, taskid "12" and user id "7" give
        // HOMEWORK_IS_BOOK_PRACTICE_REDO127. The flag reads as false when it was never stored.
        boolean isDoWork = PreferencesUtil.getPreferences("HOMEWORK_IS_BOOK_PRACTICE_REDO" + getTaskid() + Token.getInstance().userMsgModel.getId(), false);
        // A stored true reports the task as not done, whatever has_done holds. Otherwise the
        // result follows the same rule as getIsDoWork.
        if (isDoWork) {
            return false;
        } else {
            return CheckUtil.isEmpty(has_done) ? false : (has_done.compareTo("1") == 0);
        }
    }


}
