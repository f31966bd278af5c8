/*
 * Stores book units (rows of table bookunitwork) and their nested HomeWorkListEntity items in the
 * app's local database, scoped to the logged-in student. Two parallel families exist: the plain
 * methods match bookId against NetBookModel.getChooseBookId() and use
 * HomeWorkBookModel.getBookId() as appid, while the Ikb methods use NetBookModel.getChooseBookId()
 * as the appid itself. Writers copy the unit's student, unit, book and appid values onto each
 * child before handing it to HomeWorkListEntity, and readers rebuild each unit's children with a
 * per-unit HomeWorkListEntity query. Bulk writers delete the matching rows first and then replace
 * each unit; database errors are caught and printed rather than thrown.
 */
package com.nordaza.code.model.homework;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.BookDB.HomeWorkBookModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "bookunitwork")
public class BookWorkModel extends BaseModel {
    /**
     * The only column marked as id; autoGen lets the database assign it on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    public int id = 0;
    @Column(name = "bookId")
    private String bookId = "";
    @Column(name = "name")
    private String name = "";
    @Column(name = "munit_id")
    private String munit_id = "";
    @Column(name = "studentId")
    public String studentId = "";
    @Column(name = "appid")
    public String appid = "";
    /**
     * Defaults to "0", which checkIsFree reads as not free.
     */
    @Column(name = "is_free")
    public String is_free = "0";
    /**
     * Not persisted; only reachable through getData and setData here.
     */
    private List<BookWorkModel> data = new ArrayList<BookWorkModel>();
    /**
     * Not persisted in this row; readers fill it from HomeWorkListEntity and writers stamp and
     * save each element in place.
     */
    private List<HomeWorkListEntity> list = new ArrayList<HomeWorkListEntity>();
    private boolean isOpen = false;

    @Override
    public String toString() {
        return "bookunitwork{" +
                "id=" + id +
                ",bookId='" + bookId + '\'' +
                ",name='" + name + '\'' +
                ",munit_id='" + munit_id + '\'' +
                ",studentId='" + studentId + '\'' +
                ",appid='" + appid + '\'' +
                ",is_free='" + is_free + '\'' +
                '}';
    }

    /**
     * Inserts with save rather than replace, then saves children through
     * HomeWorkListEntity.saveOrUpdate without setting their appid or type. The catch blocks of the
     * replace-based writers use it as their fallback.
     */
    public static void save(BookWorkModel bwm) {
        try {
            BaseApplication.getInstance().dbManager.save(bwm);
            if (CheckUtil.isEmpty(bwm.getList())) {
                return;
            }
            for (HomeWorkListEntity bean : bwm.getList()) {
                bean.setStudentId(Token.getInstance().userMsgModel.id);
                bean.setMunit_id(bwm.getMunit_id());
                bean.setBookID(bwm.getBookId());
                HomeWorkListEntity.saveOrUpdate(bean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true for any list CheckUtil sees as non-empty, even when the delete or a save
     * throws; false only for an empty list.
     */
    public static boolean saveOrUpdate(List<BookWorkModel> unitBeans) {
        if (!CheckUtil.isEmpty(unitBeans)) {
            try {
                // Clears this student's rows for the chosen book and current appid first, so the
                // incoming list replaces them rather than adding to them. The student id is the
                // logged-in user's, the same id the loop stamps on every element.
                BaseApplication.getInstance().dbManager.delete(BookWorkModel.class, WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.id).and("bookId", "==", NetBookModel.getChooseBookId()).and("appid", "==", HomeWorkBookModel.getBookId() + ""));
                // bookId and munit_id are kept as they arrive on each element; only student and
                // appid are overwritten.
                for (BookWorkModel bwm : unitBeans) {
                    bwm.setStudentId(Token.getInstance().userMsgModel.id);
                    bwm.setAppid(HomeWorkBookModel.getBookId() + "");
                    saveOrUpdatePracticeData(bwm);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Same as saveOrUpdatePracticeData except that children keep whatever type they already carry.
     * Always returns true.
     */
    public static boolean saveOrUpdate(BookWorkModel bean) {
        try {
            BaseApplication.getInstance().dbManager.replace(bean);
            if (CheckUtil.isEmpty(bean.getList())) {
                return true;
            }
            for (HomeWorkListEntity bookBean : bean.getList()) {
                bookBean.setStudentId(Token.getInstance().userMsgModel.id);
                bookBean.setMunit_id(bean.getMunit_id());
                bookBean.setBookID(bean.getBookId());
                bookBean.setAppid(bean.getAppid());
                HomeWorkListEntity.saveOrUpdatePracticeData(bookBean);
            }
        } catch (Exception ex) {
            // After a failed replace the unit is retried as a plain insert, which also re-saves
            // its children through a different HomeWorkListEntity method.
            save(bean);
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Matches only bookId and student, so units of every appid are returned. If findAll throws,
     * the empty list is returned; if a child query throws, units already processed keep their
     * children and the rest keep the list they had.
     */
    public static List<BookWorkModel> getAllList() {
        List<BookWorkModel> list = new ArrayList<BookWorkModel>();
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(BookWorkModel.class).where(WhereBuilder.b("bookId", "==", NetBookModel.getChooseBookId()).and("studentId", "==", Token.getInstance().userMsgModel.id)));
            if (CheckUtil.isEmpty(list)) {
                return list;
            } else {
                for (int ii = 0; ii < list.size(); ii++) {
                    // Arguments go in the order book, student, unit, unlike getPracticeList, which
                    // passes book, unit, student.
                    list.get(ii).setList(HomeWorkListEntity.getunitAllList(list.get(ii).getBookId(), list.get(ii).getStudentId(), list.get(ii).getMunit_id()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Called per unit by the list saveOrUpdate after its delete, so each unit is replaced rather
     * than duplicated.
     */
    public static boolean saveOrUpdatePracticeData(BookWorkModel bean) {
        try {
            BaseApplication.getInstance().dbManager.replace(bean);
            if (CheckUtil.isEmpty(bean.getList())) {
                return true;
            }
            for (HomeWorkListEntity bookBean : bean.getList()) {
                bookBean.setStudentId(Token.getInstance().userMsgModel.id);
                bookBean.setMunit_id(bean.getMunit_id());
                bookBean.setBookID(bean.getBookId());
                bookBean.setAppid(bean.getAppid());
                // Children written on this path always get type 0, whereas the Ikb path writes the
                // caller's practiceType.
                bookBean.setType(0);
                HomeWorkListEntity.saveOrUpdatePracticeData(bookBean);
            }
        } catch (Exception ex) {
            save(bean);
            ex.printStackTrace();
        }
        return true;
    }


    /**
     * Filters on all three keys (appid, student and chosen bookId), the same scope the list
     * saveOrUpdate deletes and rewrites.
     */
    public static List<BookWorkModel> getPracticeList() {
        List<BookWorkModel> list = new ArrayList<BookWorkModel>();
        HomeWorkBookModel.getBookId();
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(BookWorkModel.class)
                    .where(WhereBuilder.b("appid", "==", HomeWorkBookModel.getBookId() + "").and("studentId", "==", Token.getInstance().userMsgModel.id))
                    .and("bookId", "==", NetBookModel.getChooseBookId()));
            if (!CheckUtil.isEmpty(list)) {
                for (int ii = 0; ii < list.size(); ii++) {
                    // Each unit's children are looked up by its own book, unit and student values,
                    // so they match what the writers stamped.
                    List<HomeWorkListEntity> listEntities = HomeWorkListEntity.getPracticeList(list.get(ii).getBookId(), list.get(ii).getMunit_id(), list.get(ii).getStudentId());
                    list.get(ii).setList(listEntities);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * compareTo returning 0 means an exact match, so "1" or an empty value gives true; for example
     * "0" or "2" gives false.
     */
    public boolean checkIsFree() {
        if (CheckUtil.isEmpty(is_free) || is_free.compareTo("1") == 0) {
            return true;
        }
        return false;
    }

    /**
     * The delete runs before the empty check, so passing an empty or null list clears this
     * student's stored units for the chosen book.
     */
    public static void saveOrUpdateListIkb(List<BookWorkModel> unitBeans, int practiceType) {
        try {
            delAllDataIkb();
            if (!CheckUtil.isEmpty(unitBeans)) {
                for (BookWorkModel bwm : unitBeans) {
                    bwm.setStudentId(Token.getInstance().userMsgModel.id);
                    // The appid here is the chosen book id, the same value delAllDataIkb and
                    // getPracticeListIkb filter on.
                    bwm.setAppid(NetBookModel.getChooseBookId());
                    saveOrUpdateIkb(bwm, practiceType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes units by student and appid only, then has HomeWorkListEntity remove its own Ikb
     * rows. Only DbException is caught here.
     */
    public static void delAllDataIkb() {
        try {
            BaseApplication.getInstance().dbManager.delete(BookWorkModel.class, WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.getId()).and("appid", "==", NetBookModel.getChooseBookId()));
            HomeWorkListEntity.delUsersPracticeHomeworkIkb();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are tagged with practiceType and saved through the Ikb variant; on failure the unit
     * falls back to save like the other writers.
     */
    public static boolean saveOrUpdateIkb(BookWorkModel bean, int practiceType) {
        try {
            BaseApplication.getInstance().dbManager.replace(bean);
            if (CheckUtil.isEmpty(bean.getList())) {
                return true;
            }
            for (HomeWorkListEntity bookBean : bean.getList()) {
                bookBean.setStudentId(Token.getInstance().userMsgModel.id);
                bookBean.setMunit_id(bean.getMunit_id());
                bookBean.setBookID(bean.getBookId());
                bookBean.setAppid(bean.getAppid());
                bookBean.setType(practiceType);
                HomeWorkListEntity.saveOrUpdatePracticeDataIkb(bookBean);
            }
        } catch (Exception ex) {
            save(bean);
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Filters by appid and student only; because the Ikb writers set appid to the chosen book id,
     * this scopes results to that book.
     */
    public static List<BookWorkModel> getPracticeListIkb() {
        List<BookWorkModel> list = new ArrayList<BookWorkModel>();
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(BookWorkModel.class)
                    .where(WhereBuilder.b("appid", "==", NetBookModel.getChooseBookId()).and("studentId", "==", Token.getInstance().userMsgModel.id)));
            if (!CheckUtil.isEmpty(list)) {
                for (int ii = 0; ii < list.size(); ii++) {
                    // Same argument order as getPracticeList: book, unit, student.
                    List<HomeWorkListEntity> listEntities = HomeWorkListEntity.getPracticeListIkb(list.get(ii).getBookId(), list.get(ii).getMunit_id(), list.get(ii).getStudentId());
                    list.get(ii).setList(listEntities);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMunit_id() {
        return munit_id;
    }

    public void setMunit_id(String munit_id) {
        this.munit_id = munit_id;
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

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Returns the stored list itself, so the writers' stamping changes the caller's elements.
     */
    public List<HomeWorkListEntity> getList() {
        return list;
    }

    public void setList(List<HomeWorkListEntity> list) {
        this.list = list;
    }

    public List<BookWorkModel> getData() {
        return data;
    }

    public void setData(List<BookWorkModel> data) {
        this.data = data;
    }
}
