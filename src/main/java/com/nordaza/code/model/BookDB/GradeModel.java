/*
 * Database table of grades, keyed by an id that the code supplies rather than the database.
 * getAllList loads every row through the application's database manager.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.nordaza.code.base.BaseModel;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

/**
 * 年级（id 对应课本的 grade），用来给课本列表设置年级名称。
 */
@Table(name = "grade")
public class GradeModel extends BaseModel {

    /**
     * autoGen is false, so rows keep the grade id given by the data.
     */
    @Column(name = "id", isId = true, autoGen = false)
    public int id = 0;

    @Column(name = "name")
    public String name = "";

    public int getId() {
        return id;
    }

    /**
     * 所有年级，查询出错时返回 null
     */
    public static List<GradeModel> getAllList() {
        // Any query error is printed and swallowed, and null is returned. Callers must check for
        // null before using the list.
        List<GradeModel> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(GradeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
