/*
 * Maps one row of the "rnread_book_store1" table and stores a single book-detail record through
 * BaseApplication's dbManager. saveOrUpdateList stamps the entity with the caller's appid, the
 * logged-in student's id from Token and a book id passed in by the caller, then upserts it.
 * deleteAll removes rows matching those same three values. The booklist and data fields carry
 * parsed content alongside the columns and are not mapped to columns. Database errors are printed
 * and swallowed.
 */
package com.nordaza.code.model.model;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "rnread_book_store1")
public class ReadBookDetialEntity extends BaseModel {
    public ReadBookDetialEntity data = null;
    /**
     * Primary key that the database does not generate, so the entity's own id decides which row is
     * written.
     */
    @Column(name = "id", isId = true, autoGen = false)
    public int id ;

    @Column(name = "name")
    public String name = "";

    @Column(name = "curriculumId")
    public String curriculumId = "";

    @Column(name = "photo")
    public String photo = "";

    @Column(name = "tip")
    public String tip = "";//tip

    @Column(name = "banner")
    public String banner = "";//banner

    //用户id
    @Column(name = "studentid")
    public String studentid = "";

    /**
     * Stays at -1 until saveOrUpdateList applies the caller's appid.
     */
    @Column(name = "appid")
    public int appid = -1;

    @Column(name = "current_bookid")
    public String current_bookid = "";

    @Column(name = "readcnt")
    public String readcnt = "";

    private List<LevelReadBook> booklist=new ArrayList<LevelReadBook>();

    /**
     * Prints the column fields only; data and booklist are omitted.
     */
    @Override
    public String toString() {
        return "rnread_book_store1{" +
                "id='" + id + '\'' +
                ", curriculumId='" + curriculumId + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", tip='" + tip + '\'' +
                ", banner='" + banner + '\'' +
                ", studentid='" + studentid + '\'' +
                ", appid=" + appid +
                ", current_bookid='" + current_bookid + '\'' +
                ", readcnt='" + readcnt + '\'' +
                '}';
    }

    /**
     * Prints and swallows any write error, and returns true in every case.
     */
    public static boolean save(ReadBookDetialEntity bookStoreEntity){
        try {
            BaseApplication.getInstance().dbManager.save(bookStoreEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * On an upsert failure it retries with a plain save; the returned value is always true.
     */
    public static boolean saveOrUpdate(final ReadBookDetialEntity bookStoreEntity){
        try {
            BaseApplication.getInstance().dbManager.saveOrUpdate(bookStoreEntity);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                save(bookStoreEntity);
            }catch (Exception exception){
                save(bookStoreEntity);
                exception.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Handles a single entity despite the name. When CheckUtil reports it non-empty, appid, the
     * current student id and the given bookid are stamped before the upsert. An empty input does
     * nothing, and unlike the list version it deletes no rows.
     */
    public static void saveOrUpdateList(ReadBookDetialEntity bookDetialEntity,int appid,String bookid) {
        if (!CheckUtil.isEmpty(bookDetialEntity)){
                bookDetialEntity.setAppid(appid);
                bookDetialEntity.setStudentid(Token.getInstance().userMsgModel.getId());
                bookDetialEntity.setCurrent_bookid(bookid);
            ReadBookDetialEntity.saveOrUpdate(bookDetialEntity);
        }
    }

    /**
     * Removes rows that match appid, the given bookid and the current student. String.valueOf
     * turns a null bookid into the text "null", so only rows holding that exact text would match.
     */
    public static void deleteAll(int appid,String bookid){
        try {
            BaseApplication.getInstance().dbManager.delete(ReadBookDetialEntity.class,
                    WhereBuilder.b("appid", "==", appid)
                            .and("current_bookid", "==", String.valueOf(bookid))
                            .and("studentid", "==", Token.getInstance().userMsgModel.getId())
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void setData(ReadBookDetialEntity data) {
        this.data = data;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public ReadBookDetialEntity getData() {
        return data;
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

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getCurrent_bookid() {
        return current_bookid;
    }

    public void setCurrent_bookid(String current_bookid) {
        this.current_bookid = current_bookid;
    }

    public String getReadcnt() {
        return readcnt;
    }

    public void setReadcnt(String readcnt) {
        this.readcnt = readcnt;
    }

    /**
     * Returns the live list, so changes made by the caller affect this entity.
     */
    public List<LevelReadBook> getBooklist() {
        return booklist;
    }

    public void setBooklist(List<LevelReadBook> booklist) {
        this.booklist = booklist;
    }
}
