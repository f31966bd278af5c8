/*
 * Stores the same nine per-user, per-unit, per-chapter fields as UserMessageModel, but in the
 * user_msg_model table, with an id the caller must supply because autoGen is off. Static helpers
 * read, write and clear the table through a passed DbTools or through the application's dbManager,
 * printing and swallowing every exception. UserMessageModel.saveValues reads these objects when
 * user_msg_model1 is filled from them. Reads return null when the query throws, and the size
 * helper returns 0.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.tools.DbTools;
import com.nordaza.code.base.BaseModel;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "user_msg_model")
public class UserMessageModel2 extends BaseModel{


    /**
     * With autoGen = false, no id is generated on insert, so each object needs its own id set
     * before it is written.
     */
    @Column(name = "id",isId = true,autoGen = false)
    public int id = 0;
    @Column(name = "userid")
    public String userid = "";
    @Column(name = "unitid")
    public int unitid = 0;
    @Column(name = "chaperid")
    public int chaperid = 0;
    /**
     * count, sumcount, length and avescore keep their -1 defaults until a value is set.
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

    public UserMessageModel2() {
    }


    /**
     * Sets all nine values on creation.
     */
    public UserMessageModel2(int id, String userid, int unitid,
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
        return "user_msg_model[ id=" + id + ", userid='" +userid + '\'' +
                ", unitid=" + unitid + ", chaperid=" +chaperid +
                ", count="+count+", sumcount="+sumcount+", length="+length+ ", " +
                "avescore="+avescore+", type='"+type+'\''+ ']';
    }

    /**
     * Reads every row through the given handle, returning null if findAll throws.
     */
    public static List<UserMessageModel2> getAllList(DbTools db) {
        List<UserMessageModel2> list=null;
        try {
            list = db.findAll(UserMessageModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Clears the table, and returns true even when deleteAll throws.
     */
    public static boolean deleteAll(DbTools db) {
        try {
            db.deleteAll(UserMessageModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    public static void save(UserMessageModel2 userMessageModel) {
        try {
            BaseApplication.getInstance().dbManager.save(userMessageModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * replace writes the row by its id, and save is tried only if replace throws.
     */
    public static void saveOrUpdate(UserMessageModel2 userMessageModel) {
        try {
            BaseApplication.getInstance().dbManager.replace(userMessageModel);
        } catch (Exception e) {
            save(userMessageModel);
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are caught inside saveOrUpdate, so one failing element does not stop the loop.
     */
    public static void saveOrUpdateList(List<UserMessageModel2> list){
        for (int i=0;i<list.size();i++){
         saveOrUpdate(list.get(i));
        }
    }

    /**
     * Matches rows whose userid, type, unitid and chaperid all equal the arguments, or returns
     * null if the query throws.
     */
    public static List<UserMessageModel2> getAllList(String userid, int unitid, int chaperid, String type){
        List<UserMessageModel2> list2=null;
        try {
            list2=  BaseApplication.getInstance().dbManager.findAll(Selector.from(UserMessageModel2.class).where(WhereBuilder.b("userid", "==", userid).and("type", "==", type).and("unitid", "==", unitid).and("chaperid", "==", chaperid)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list2;
    }

    /**
     * Reads all rows through dbManager instead of a passed handle, returning null on failure.
     */
    public static List<UserMessageModel2> getAllList(){
        List<UserMessageModel2> list2=null;
        try {
            list2=  BaseApplication.getInstance().dbManager.findAll(UserMessageModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list2;
    }

    /**
     * A query that throws leaves the initial empty list, so the result is 0.
     */
    public static int getAllListSize(){
        List<UserMessageModel2> list2=new ArrayList<>();
        try {
            list2=  BaseApplication.getInstance().dbManager.findAll(UserMessageModel2.class);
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
}
