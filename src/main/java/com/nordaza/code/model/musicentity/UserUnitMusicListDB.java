/*
 * Stores each user's unit selections for a listening book in the music_unit_list table through the
 * application-wide dbManager. Queries and deletes match only the logged-in user's id from Token
 * together with a listen_bookid, while save and saveOrUpdate write whatever row they are given.
 * Database errors are printed and swallowed, so callers never see an exception and must handle a
 * null list from selectAll.
 */
package com.nordaza.code.model.musicentity;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

@Table(name = "music_unit_list")
public class UserUnitMusicListDB extends BaseModel {

    @Column(name = "id",isId = true,autoGen = true)
    public int id = 0;
    @Column(name = "userid")
    public String userid = "";
    @Column(name = "listen_bookid")
    public String listen_bookid = "";
    @Column(name = "unitid")
    public String unitid = "";
    /**
     * The flag is stored as text rather than a boolean, and new rows start at "0".
     */
    @Column(name = "is_select")
    public String is_select= "0";

    @Override
    public String toString() {
        return "music_unit_list{" +
                "userid='" + userid + '\'' +
                ", listen_bookid='" + listen_bookid + '\'' +
                ", unitid='" + unitid + '\'' +
                ", is_select='" + is_select + '\'' +
                '}';
    }

    public static void save(UserUnitMusicListDB list) {
        try {
            BaseApplication.getInstance().dbManager.save(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * If saveOrUpdate throws, the same row is retried with a plain save. A failure there is also
     * only printed, so the caller cannot tell whether the row was stored.
     */
    public static void saveOrUpdate(UserUnitMusicListDB list) {

        try {
            BaseApplication.getInstance().dbManager.saveOrUpdate(list);
        } catch (DbException e) {
            save(list);
            e.printStackTrace();
        }
    }

    /**
     * Returns the current user's rows for the given listen_bookid. The local starts as null and
     * stays null when the query throws, so callers must check it before iterating.
     */
    public static List<UserUnitMusicListDB>selectAll(String music_id){
        List<UserUnitMusicListDB> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(
                    Selector.from(UserUnitMusicListDB.class).where(WhereBuilder.b("userid", "==",
                            Token.getInstance().userMsgModel.id).and("listen_bookid","==",music_id)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes every row of the current user for that listen_bookid and leaves rows that belong to
     * other user ids in place.
     */
    public static void delMusicList(String musicid) {
        try {
            BaseApplication.getInstance().dbManager.delete(UserUnitMusicListDB.class, WhereBuilder.b("userid", "==", Token.getInstance().userMsgModel.id).and("listen_bookid","==",musicid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getListen_bookid() {
        return listen_bookid;
    }

    public void setListen_bookid(String listen_bookid) {
        this.listen_bookid = listen_bookid;
    }

    public String getIs_select() {
        return is_select;
    }

    public void setIs_select(String is_select) {
        this.is_select = is_select;
    }
}
