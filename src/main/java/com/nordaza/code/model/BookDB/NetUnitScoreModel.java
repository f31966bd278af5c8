/*
 * Stores a user's spoken-answer scores in the user_unit_score1 table, where the queries select
 * rows by userid, type, unitid and chaperid. The static helpers work either on the app-wide
 * dbManager or on a DbTools passed in by the caller. Writes fall back from one call to another,
 * for example replace, then saveOrUpdate, then save. Exceptions are printed and swallowed, and the
 * read helpers return null when their query throws. saveOrUpdateListLogin merges downloaded rows
 * into the signed-in user's local rows. The DbTools form of saveOrUpdateList empties the table and
 * refills it from UserMessageModel2 objects.
 */
package com.nordaza.code.model.BookDB;

import android.text.TextUtils;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.tools.DbTools;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音答题 设置当前分数保存
 */
@Table(name = "user_unit_score1")
public class NetUnitScoreModel extends BaseModel {
    /**
     * This is the id column, and no autoGen is set here, so the value stored is whatever the
     * caller put in (0 by default).
     */
    @Column(name = "id", isId = true)
    public int id = 0;
    // 用户id或者MAC地址
    @Column(name = "userid")
    public String userid = "";
    // 单元id
    @Column(name = "unitid")
    public int unitid = 0;
    // 章节id
    @Column(name = "chaperid")
    public int chaperid = 0;
    //总共题数
    @Column(name = "count")
    public int count = -1;
    //取得了多少分
    @Column(name = "sumcount")
    public int sumcount = -1;
    //题数
    @Column(name = "length")
    public int length = -1;
    //平均分
    @Column(name = "avescore")
    public int avescore = -1;
    //type* 1课文演练 2提高配音
    @Column(name = "type")
    public String type = "";

    public NetUnitScoreModel() {
    }

    /**
     * Copies all nine values, then logs the object through toString.
     */
    public NetUnitScoreModel(int id, String userid, int unitid, int chaperid, int count, int sumcount, int length, int avescore,String type) {
        this.id = id;
        this.userid = userid;
        this.unitid = unitid;
        this.chaperid = chaperid;
        this.count = count;
        this.sumcount = sumcount;
        this.length = length;
        this.avescore = avescore;
        this.type = type;
        Log.w("getUnitListScore" + toString());
    }

    @Override
    public String toString() {
        // The type field is not included in this text, so two rows that differ only in type log
        // the same.
        return "user_unit_score1 {" +
                " id=" + id +
                ", userid='" + userid + '\'' +
                ", unitid=" + unitid +
                ", chaperid=" + chaperid +
                ", count=" + count +
                ", sumcount=" + sumcount +
                ", length=" + length +
                ", avescore=" + avescore +
                '}';
    }

    // 创建表
    public static void initTable() {
        // Dropping the table before creating it erases every stored score. createTableIfNotExist
        // then always builds a new, empty table.
        try {
            BaseApplication.getInstance().dbManager.dropTable(NetUnitScoreModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NetUnitScoreModel.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // 创建表
    public static void initTable(DbTools db) {
        // Does the same as the no-argument form, but on the given DbTools instead of the app-wide
        // dbManager.
        try {
            db.dropTable(NetUnitScoreModel.class);
            db.createTableIfNotExist(NetUnitScoreModel.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public static void save(NetUnitScoreModel userMessageModel) {
        try {
            BaseApplication.getInstance().dbManager.save(userMessageModel);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public static void saveorup(NetUnitScoreModel userMessageModel) {
        try {
            // Tries saveOrUpdate first. If that throws, the exception is printed and a plain save
            // is tried.
            BaseApplication.getInstance().dbManager.saveOrUpdate(userMessageModel);

        } catch (Exception e2) {

            e2.printStackTrace();
            save(userMessageModel);

        }
    }


    public static void saveOrUpdate(NetUnitScoreModel userMessageModel) {

        try {
            // Removes any rows with the same userid, type, unitid and chaperid before writing, so
            // the new score takes the place of earlier ones. A failed delete is only printed, and
            // the replace still runs.
            BaseApplication.getInstance().dbManager.delete(
                    NetUnitScoreModel.class,
                    WhereBuilder.b("userid", "==", userMessageModel.userid).and("type","==",userMessageModel.type).and("unitid", "==", userMessageModel.unitid).and("chaperid", "==", userMessageModel.chaperid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{

            // If replace throws, a plain save is tried and the exception is then printed.
            BaseApplication.getInstance().dbManager.replace(userMessageModel);

        }catch(Exception e){

            save(userMessageModel);
            e.printStackTrace();

        }
    }

    public static void saveOrUpdateList(List<NetUnitScoreModel> list) {
        // Each item goes through the delete-then-replace path one at a time. A null list throws
        // here because nothing catches it.
        for (int i = 0; i < list.size(); i++) {
            saveOrUpdate(list.get(i));
        }
    }

    public static void saveOrUpdateListLogin(List<NetUnitScoreModel> list2,
                                             String userid) {
        try {
            List<NetUnitScoreModel> list = BaseApplication.getInstance().dbManager
                    .findAll(Selector.from(NetUnitScoreModel.class).where(
                            WhereBuilder.b("userid", "==", userid)));
            // Merges incoming rows into this user's stored rows. An incoming row whose type,
            // chaperid and unitid match a stored row is dropped, so the stored score wins.
            if (list.size() > 0 && list2.size() > 0) {
                for (int i = 0; i < list2.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {

                        Log.w("url==list", "=" + list.get(j) + "--list2" + list2.get(i));
                        if (list.get(j).getChaperid() == list2.get(i).getChaperid() && list.get(j).getUnitid() == list2.get(i).getUnitid()
                                && TextUtils.equals(list.get(j).getType(), list2.get(i).getType())) {
                            // list2 is the caller's list and is changed in place. For example,
                            // with a stored row of type "1", chaperid 2 and unitid 5, and incoming
                            // rows (type "1", 2, 5) and (type "2", 2, 5), only the second row
                            // remains.
                            list2.remove(i);
                            // re-check the element that moved into index i
                            i--;
                            break;
                        }
                    }
                }
            }
            for (int i = 0; i < list2.size(); i++) {
                // The remaining rows are assigned the signed-in userid, whatever userid they
                // arrived with.
                list2.get(i).setUserid(userid);
                Log.w("url==list2", "" + list2.get(i).getId());

            }
            // Only a DbException is caught, so other runtime exceptions reach the caller.
            BaseApplication.getInstance().dbManager.saveOrUpdateAll(list2);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前用户的答题成绩
     *
     * @param userid
     * @param unitid
     * @param chaperid
     * @return
     */
    public static NetUnitScoreModel getChaper(String userid, int unitid, int chaperid,String type) {
        NetUnitScoreModel courseModel = null;
        NetUnitScoreModel courseModel2 = null;
        try {

            // findFirst returns one matching row. The result is null when no row matches or the
            // query throws, and it is logged only when a row is found.
            courseModel2 = (NetUnitScoreModel) BaseApplication.getInstance().dbManager
                    .findFirst(Selector.from(NetUnitScoreModel.class)
                            .where(WhereBuilder.b("userid", "==", userid).and("type","==",type)
                                    .and("unitid", "==", unitid).and("chaperid", "==", chaperid)));
            courseModel = courseModel2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!CheckUtil.isEmpty(courseModel)) {
            Log.w("getChaper" + courseModel.toString());
        }
        return courseModel;
    }

    public static List<NetUnitScoreModel> getAllList(String userid, int unitid, int chaperid,String type) {

        List<NetUnitScoreModel> courseModel = null;
        try {
            // Uses the same four filters as getChaper but returns every match. The result is null
            // if the query throws.
            courseModel = BaseApplication.getInstance().dbManager
                    .findAll(Selector.from(NetUnitScoreModel.class)
                            .where(WhereBuilder.b("userid", "==", userid).and("type","==",type)
                                    .and("unitid", "==", unitid).and("chaperid", "==", chaperid)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    public static List<NetUnitScoreModel> getUnitAllList(String userid, String unitid, String type) {

        List<NetUnitScoreModel> courseModel = null;
        try {
            // Matches userid, type and unitid. Returns null when the query throws.
            courseModel = BaseApplication.getInstance().dbManager
                    .findAll(Selector.from(NetUnitScoreModel.class)
                            .where(WhereBuilder.b("userid", "==", userid).and("type","==",type)
                                    .and("unitid", "==", unitid)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    /**
     * Returns every stored score for all users, or null if the query throws.
     */
    public static List<NetUnitScoreModel> getAllList() {

        List<NetUnitScoreModel> courseModel = null;
        try {
            courseModel = BaseApplication.getInstance().dbManager
                    .findAll(NetUnitScoreModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    public static int getAllListSize() {

        // Starts as an empty list, so a query that throws gives a size of 0.
        List<NetUnitScoreModel> courseModel = new ArrayList<NetUnitScoreModel>();
        try {
            courseModel = BaseApplication.getInstance().dbManager
                    .findAll(NetUnitScoreModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel.size();
    }


    /**
     * Copies all nine stored fields, including id, so the copied row uses the source's id.
     */
    public void saveValues(UserMessageModel2 userMessageModel2){
        this.id = userMessageModel2.id;
        this.userid = userMessageModel2.userid;
        this.unitid = userMessageModel2.unitid;
        this.chaperid = userMessageModel2.chaperid;
        this.count = userMessageModel2.count;
        this.sumcount = userMessageModel2.sumcount;
        this.length = userMessageModel2.length;
        this.avescore =userMessageModel2.avescore;
        this.type = userMessageModel2.type;
    }

    //批量数据（供所有存储使用）
    public static boolean saveOrUpdateList(DbTools db,
                                           List<UserMessageModel2> userMessageModel2s) {
        try {
            // Every row is deleted first, so the table ends up holding only the rows given here.
            // If the delete fails, the new rows are still written on top of the old ones.
            db.deleteAll(NetUnitScoreModel.class);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // A single object is reused for all items. saveValues overwrites its fields on each
            // pass before it is written.
            NetUnitScoreModel userMessageModel = new NetUnitScoreModel();
            for (int i = 0; i < userMessageModel2s.size(); i++) {
                try{
                    userMessageModel.saveValues(userMessageModel2s.get(i));
                    // This calls the DbTools overload, which uses replace with fallbacks and does
                    // not run the delete-by-key step of the single-argument saveOrUpdate. The try
                    // block around each item lets the loop go on after one item fails.
                    saveOrUpdate(db,userMessageModel);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        // Always returns true, whatever failed above.
        return true;
    }


    //单序保存
    public static boolean save1(DbTools db,
                                NetUnitScoreModel newCourseModel) {
        try {
            // This is the last fallback in the chain, a plain insert.
            db.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // 单序保存
    public static boolean save(DbTools db,
                               NetUnitScoreModel newCourseModel) {
        try {
            // If saveOrUpdate throws, save1 inserts the object and the exception is then printed.
            db.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            save1(db,newCourseModel);
            e.printStackTrace();
        }
        return true;
    }

    // 单序保存
    public static boolean saveOrUpdate(DbTools db,
                               NetUnitScoreModel newCourseModel) {
        try {
            // replace is tried first. On failure the chain goes to saveOrUpdate and then save1,
            // and it still returns true.
            db.replace(newCourseModel);
        } catch (Exception e) {
            save(db,newCourseModel);
            e.printStackTrace();
        }
        return true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getUnitid() {
        return unitid;
    }

    public void setUnitid(int unitid) {
        this.unitid = unitid;
    }

    public int getChaperid() {
        return chaperid;
    }

    public void setChaperid(int chaperid) {
        this.chaperid = chaperid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSumcount() {
        return sumcount;
    }

    public void setSumcount(int sumcount) {
        this.sumcount = sumcount;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getAvescore() {
        return avescore;
    }

    public void setAvescore(int avescore) {
        this.avescore = avescore;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
