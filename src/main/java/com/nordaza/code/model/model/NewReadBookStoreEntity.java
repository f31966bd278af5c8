/*
 * Maps one row of the "new_read_book_store1" table and provides static helpers that write, delete
 * and query those rows through the shared dbManager held by BaseApplication. Each row is scoped by
 * three columns: appid, studentid and current_bookid. saveOrUpdateList fills studentid from the
 * logged-in user in Token and current_bookid from NetBookModel.getChooseBookId before each write.
 * deleteAll matches all three columns, while getAll filters only on appid and studentid. Database
 * errors are printed and swallowed, so callers never see an exception from these helpers.
 */
package com.nordaza.code.model.model;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "new_read_book_store1")
public class NewReadBookStoreEntity extends BaseModel{
    /**
     * Primary key with autoGen=false, so the row key is whatever value the entity already holds
     * when it is saved; the database does not assign one.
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
     * Stays at -1 until saveOrUpdateList stamps the caller's appid, and the delete and query
     * filters match on this column.
     */
    @Column(name = "appid")
    public int appid = -1;

    /**
     * Filled from NetBookModel.getChooseBookId during saveOrUpdateList, and deleteAll compares
     * against the same value converted with String.valueOf.
     */
    @Column(name = "current_bookid")
    public String current_bookid = "";

    @Column(name = "readcnt")
    public String readcnt = "";

    /** picture/bookstore: the curricula */
    public List<NewReadBookStoreEntity> data = new ArrayList<>();

    /**
     * Prints only the column fields; the nested data list is left out.
     */
    @Override
    public String toString() {
        return "new_read_book_store1{" +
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
     * Any exception from the write is printed and dropped, and the method returns true whether or
     * not the row was stored.
     */
    public static boolean save(NewReadBookStoreEntity bookStoreEntity){
        try {
            BaseApplication.getInstance().dbManager.save(bookStoreEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * If the upsert throws, the method falls back to a plain save of the same entity; the result
     * is always true, so it cannot signal a failed write.
     */
    public static boolean saveOrUpdate(final NewReadBookStoreEntity bookStoreEntity){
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
     * A non-empty list is stamped and upserted one entity at a time, which mutates the caller's
     * objects. An empty list instead clears the stored rows for this scope. For example, three
     * entities with appid 7 become three rows with appid 7, the current user's id and the chosen
     * book id.
     */
    public static void saveOrUpdateList(List<NewReadBookStoreEntity> bookStoreEntityList,int appid) {
        if (!CheckUtil.isEmpty(bookStoreEntityList)){
            for (NewReadBookStoreEntity bookStoreEntity : bookStoreEntityList){
                // The scope columns are set before the write so the stored row matches what
                // deleteAll and getAll later filter on.
                bookStoreEntity.setAppid(appid);
                bookStoreEntity.setStudentid(Token.getInstance().userMsgModel.getId());
                bookStoreEntity.setCurrent_bookid(NetBookModel.getChooseBookId());
                NewReadBookStoreEntity.saveOrUpdate(bookStoreEntity);
            }
        }else {
            // An empty result removes the rows for this app, the chosen book and the current
            // student, leaving no stale rows behind.
            NewReadBookStoreEntity.deleteAll(appid);
        }
    }

    /**
     * Deletes only rows where appid, current_bookid and studentid all match; the book id and
     * student id are read at call time, not passed in.
     */
    public static void deleteAll(int appid){
        try {
            BaseApplication.getInstance().dbManager.delete(NewReadBookStoreEntity.class,
                    WhereBuilder.b("appid", "==", appid)
                    .and("current_bookid", "==", String.valueOf(NetBookModel.getChooseBookId()))
                            .and("studentid", "==", Token.getInstance().userMsgModel.getId())
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns rows for every book id under this appid and student, because current_bookid is not
     * part of the filter. On DbException it returns the empty list created at the start.
     */
    public static List<NewReadBookStoreEntity> getAll(int appid){
        List<NewReadBookStoreEntity> list = new ArrayList<>();
        try {
            list = BaseApplication.getInstance().dbManager.findAll(
                    Selector.from(NewReadBookStoreEntity.class).where(
                            WhereBuilder.b("appid", "==", appid)
                                    .and("studentid", "==", Token.getInstance().userMsgModel.getId())
                    ));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getCurrent_bookid() {
        return current_bookid;
    }

    public void setCurrent_bookid(String current_bookid) {
        this.current_bookid = current_bookid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getAppid() {
        return appid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getReadcnt() {
        return readcnt;
    }

    public void setReadcnt(String readcnt) {
        this.readcnt = readcnt;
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


}
