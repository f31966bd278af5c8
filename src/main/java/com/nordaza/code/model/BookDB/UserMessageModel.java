/*
 * Persists per-user, per-unit, per-chapter records in the user_msg_model1 table, wrapping every
 * read and write in static helpers that print and swallow exceptions. Most helpers use the
 * application's dbManager, and the DbTools overloads use a database handle passed in. Writes fall
 * back from replace or saveOrUpdate to a plain save when the first call throws. Reads return null,
 * or 0 for the size, when the query fails. saveOrUpdateList(DbTools, ...) fills this table from
 * UserMessageModel2 objects by copying each one into a single reused instance through saveValues.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.tools.DbTools;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.Log;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "user_msg_model1")
public class UserMessageModel extends BaseModel{


    /**
     * Primary key column; saveValues copies it verbatim from UserMessageModel2, so rows written
     * that way keep the source's id.
     */
    @Column(name = "id",isId = true)
    public int id = 0;
    @Column(name = "userid")
    public String userid = "";
    @Column(name = "unitid")
    public int unitid = 0;
    @Column(name = "chaperid")
    public int chaperid = 0;
    /**
     * count, sumcount, length and avescore stay at -1 until the constructor, a setter or
     * saveValues sets them.
     */
    @Column(name = "count")
    public int count = -1;
    @Column(name = "sumcount")
    public int sumcount = -1;
    @Column(name = "length")
    public int length = -1;
    @Column(name = "avescore")
    public int avescore = -1;

    @Column(name = "type")
    public String type = "";

    public UserMessageModel(){
    }


    public UserMessageModel(int id, String userid, int unitid,
           int chaperid, int count, int sumcount,
    int length, int avescore, String type) {
        this.id = id;
        this.userid = userid;
        this.unitid = unitid;
        this.chaperid = chaperid;
        this.count = count;
        this.sumcount = sumcount;
        this.length = length;
        this.avescore = avescore;
        this.type = type;
    }

    @Override
    public String toString() {
        return "user_msg_model1 { id=" + id + ", userid='" +userid + '\'' +
                ", unitid=" + unitid + ", chaperid=" +chaperid +
                ", count="+count+", sumcount="+sumcount+", length="+length+ ", " +
                "avescore="+avescore+", type='"+type+'\''+ '}';
    }

    /**
     * Drops and recreates the table, so all stored rows are lost. Both steps share one try, so if
     * dropTable throws, createTableIfNotExist is skipped and the failure is only printed.
     */
    public static void initTable() {
        try {
            BaseApplication.getInstance().dbManager.dropTable(UserMessageModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(UserMessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same drop-then-create as initTable(), but on the given handle instead of the application's
     * dbManager.
     */
    public static void initTable(DbTools tools) {
        try {
            tools.dropTable(UserMessageModel.class);
            tools.createTableIfNotExist(UserMessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save(UserMessageModel userMessageModel) {
        try {
            BaseApplication.getInstance().dbManager.save(userMessageModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If saveOrUpdate throws, a plain save is tried, so a failed update still attempts an insert.
     */
    public static void saveorup(UserMessageModel userMessageModel) {
        try {
            BaseApplication.getInstance().dbManager.saveOrUpdate(userMessageModel);
        } catch (Exception e) {
            e.printStackTrace();
            save(userMessageModel);
        }
    }
    /**
     * Rows are matched here by userid, type, unitid and chaperid together, not by id. If the
     * delete throws, the outer catch still attempts the write. In both branches a replace that
     * throws falls back to save.
     */
    public static void saveOrUpdate(  UserMessageModel Data) {
        // 先删除同一用户同一章节的旧记录,再写入
        try {
            // All four conditions must hold, so a row that differs only in type is kept.
            BaseApplication.getInstance().dbManager.delete( UserMessageModel.class, WhereBuilder.b("userid","==",Data.userid).and("type","==",Data.type).and("unitid","==",Data.unitid).and("chaperid","==",Data.chaperid));
            try {
                BaseApplication.getInstance().dbManager.replace(Data);
            } catch (Exception e) {
                save(Data);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                BaseApplication.getInstance().dbManager.replace(Data);
            } catch (Exception e2) {
                save(Data);
                e2.printStackTrace();
            }
        }
    }

    /**
     * Each element gets its own delete-and-replace, in list order.
     */
    public static void saveOrUpdateList( List<UserMessageModel> list){
        for (int i=0;i<list.size();i++){
         saveOrUpdate(list.get(i));
        }
    }

    /**
     * Merges incoming rows for a login without overwriting rows already stored for userid. An
     * incoming row is dropped when any stored row has the same chaperid and unitid; type is not
     * compared. Example: stored (unit 1, chapter 2) and incoming [(1,2),(1,3)] leave only (1,3),
     * which is given userid and written. list2 is edited in place, so the caller sees the
     * shortened list.
     */
    public static void saveOrUpdateListLogin( List<UserMessageModel> list2,String userid){
        try {
            List<UserMessageModel> list=  BaseApplication.getInstance().dbManager.findAll(Selector.from(UserMessageModel.class).where(WhereBuilder.b("userid", "==", userid)));
            // If either list is empty, no filtering happens and every element of list2 is saved.
            if (list.size()>0&&list2.size()>0){
                for (int i=0;i<list2.size();i++){
                    for (int b=0;b<list.size();b++){
                        Log.w("url==list","="+list.get(b)+"--list2"+list2.get(i));
                        if (list.get(b).getChaperid()==list2.get(i).getChaperid()&&list.get(b).getUnitid()==list2.get(i).getUnitid()){
                            // i-- together with the outer i++ re-checks index i, which now holds
                            // the next element. break stops comparing the removed one.
                            list2.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
            for (int i=0;i<list2.size();i++){
                list2.get(i).setUserid(userid);
                Log.w("url==list2",""+list2.get(i).getId());
            }
            // A DbException from this batch write is only printed.
            BaseApplication.getInstance().dbManager.saveOrUpdateAll(list2);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first row matching all four keys, or null when none matches or the query throws.
     */
    public static UserMessageModel getChaper(String userid, int unitid, int chaperid,String type){
        UserMessageModel list2=null;
        try {
            list2=  BaseApplication.getInstance().dbManager.findFirst(Selector.from(UserMessageModel.class).where(WhereBuilder.b("userid", "==", userid).and("type", "==", type).and("unitid", "==", unitid).and("chaperid", "==", chaperid)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list2;
    }

    /**
     * Same four-key filter as getChaper, but returns every match, or null on failure.
     */
    public static List<UserMessageModel> getAllList(String userid, int unitid, int chaperid,String type){
        List<UserMessageModel> list2=null;
        try {
            list2=  BaseApplication.getInstance().dbManager.findAll(Selector.from(UserMessageModel.class).where(WhereBuilder.b("userid", "==", userid).and("type", "==", type).and("unitid", "==", unitid).and("chaperid", "==", chaperid)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list2;
    }

    /**
     * Filters on userid and unitid only, returning null if the query throws.
     */
    public static List<UserMessageModel> getUnitAllList(String userid,String unitid,String type){
        List<UserMessageModel> list2=null;
        try {
            list2=  BaseApplication.getInstance().dbManager.findAll(Selector.from(UserMessageModel.class).where(WhereBuilder.b("userid", "==", userid).and("unitid", "==", unitid)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list2;
    }

    public static List<UserMessageModel> getAllList(){
        List<UserMessageModel> list2=null;
        try {
            list2=  BaseApplication.getInstance().dbManager.findAll(UserMessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list2;
    }

    /**
     * Starts from an empty list, so a query that throws yields 0.
     */
    public static int getAllListSize(){
        List<UserMessageModel> list2=new ArrayList<>();
        try {
            list2=  BaseApplication.getInstance().dbManager.findAll(UserMessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list2.size();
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

    /**
     * Copies all nine fields, including id, from the given object.
     */
    public void saveValues(UserMessageModel2 userMessageModel2) {
        id=userMessageModel2.getId();
        userid=userMessageModel2.getUserid();
        unitid=userMessageModel2.getUnitid();
        chaperid=userMessageModel2.getChaperid();
        count=userMessageModel2.getCount();
        sumcount=userMessageModel2.getSumcount();
        length=userMessageModel2.getLength();
        avescore=userMessageModel2.getAvescore();
        type=userMessageModel2.getType();
    }

    /**
     * Rebuilds the table from list. deleteAll runs first, and the copy proceeds even if it throws.
     * One instance is reused, and saveValues overwrites its fields before each write. A failing
     * element is caught on its own, so later elements are still written. true is returned on every
     * path, even when writes fail.
     */
    public static boolean saveOrUpdateList(DbTools db, List<UserMessageModel2> list){
        try {
            db.deleteAll(UserMessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            UserMessageModel userMessageModel=new UserMessageModel();
            for (int i=0;i<list.size();i++){
                try {
                    userMessageModel.saveValues(list.get(i));
                    saveOrUpdate(db, userMessageModel);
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
     * Plain insert on db; returns true even when it throws.
     */
    public static boolean save1(DbTools db, UserMessageModel data) {
        try {
            db.save(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Falls back to save1 when saveOrUpdate throws, and returns true either way.
     */
    public static boolean save(DbTools db, UserMessageModel data) {
        try {
            db.saveOrUpdate(data);
        } catch (Exception e) {
            save1(db, data);
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Entry point of a three-step fallback: replace, then saveOrUpdate through save, then insert
     * through save1. Each step runs only if the previous one threw.
     */
    public static boolean saveOrUpdate(DbTools db, UserMessageModel data) {
        try {
            db.replace(data);
        } catch (Exception e) {
            save(db, data);
            e.printStackTrace();
        }
        return true;
    }
}
