/*
 * Maps one unit of a book in the unit table, keyed by an int id and linked to its book through
 * bookId. Static helpers read all units ordered by id and write units through the application's
 * dbManager. save reports failure, while saveOrUpdate and saveOrUpdateList return true whatever
 * happens. isOpen lives only on the object and carries no @Column.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.nordaza.code.base.BaseModel;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

/**
 * 单元表
 */
@Table(name = "unit")
public class UnitModel extends BaseModel {

    @Column(name = "id", isId = true)
    public int id	;
    @Column(name = "name")
    public String name = "";//名称

    /**单元是否可学*/
    @Column(name = "isFree")
    public boolean isFree	;

    @Column(name = "bookId")
    public int bookId;

    @Column(name = "level")
    public int level;

    @Column(name = "page")
    public String page = "";


    /**
     * 本单元课程是否下载
     */
    @Column(name = "isDownload")
    public int isDownload = 0;

    public UnitModel() {
    }

    @Override
    public String toString() {
        return "unit[" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isFree='" + isFree +
                ", bookId=" + bookId +
                ", level=" + level +
                ", page=" + page +
                ", isDownload=" + isDownload +
                ']';
    }

    public int getId() {
        return id;
    }

    public int getLevel()
    {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getBookId()
    {
        return bookId;
    }

    public String getPage()
    {
        return page;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isOpen = false;
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public boolean getDownLoadStatus() {
        // 0 means not downloaded. Every other value, including negatives, counts as downloaded;
        // for example, 2 yields true.
        if(isDownload==0){
            return false;
        }else{
            return true;
        }
    }
    @Override
    public boolean CheckCodeMsg() {
        // Only delegates to BaseModel's check and adds nothing.
        return super.CheckCodeMsg();
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public static List<UnitModel> getAllList()
    {
        List<UnitModel> list = null;
        try {
            // Sorted by the id column; null if the query throws.
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(UnitModel.class).orderBy("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 保存
     */
    public static boolean save(UnitModel unitModel) {
        try {
            BaseApplication.getInstance().dbManager.save(unitModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // True only when the write succeeded.
        return true;
    }

    /**
     * 保存或更新
     */
    public static boolean saveOrUpdate(UnitModel unitModel) {
        try {
            // Tries replace first. On an exception it falls back to save, whose result is dropped,
            // so true is returned even if both fail.
            BaseApplication.getInstance().dbManager.replace(unitModel);
        } catch (Exception e) {
            save(unitModel);
            e.printStackTrace();
        }
        return true;
    }

    public static boolean saveOrUpdateList(List<UnitModel> unitModels)
    {
        // Writes each unit on its own and returns true regardless of individual failures; a null
        // list throws from the loop.
        for (UnitModel temp: unitModels) {
            saveOrUpdate(temp);
        }
        return true;
    }


}
